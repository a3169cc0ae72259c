/*
 * Reads the trimmed code from the dialog, submits it as a GiftExchange with itself as the
 * callback, and keeps the dialog busy until the reply arrives. callBack then either shows an error
 * toast and leaves the dialog open for another try, or closes the dialog, shows the gift and
 * refreshes the owning panel.
 */
package com.tallatix.android.view.customControls;

import android.view.View;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.view.dialog.GiftDialog;

/**
 * Exchange button of the gift dialog: sends the typed code and shows the gift it brought.
 */
class GiftConfirmListener implements View.OnClickListener, CallBackInterface {
    final UserInfoLayout owner;
    final GiftDialog dialog;

    GiftConfirmListener(UserInfoLayout owner, GiftDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String code = dialog.getEditText().getText().toString().trim();
        // An empty or whitespace-only code only prompts; nothing is sent and the dialog stays
        // idle.
        if (code.length() == 0) {
            CommonUtil.showToast(R.string.gift_prompt, false);
            return;
        }
        // Disabling the button stops a second submit while one is pending; every branch of
        // callBack turns it back on.
        setBusy(true);
        GiftExchange exchange = new GiftExchange();
        exchange.setGift_code(code);
        new UserTaskManager().submitBean(this, exchange, owner.activity, null, false, false, false, false, true);
    }

    private void setBusy(boolean busy) {
        dialog.getProgressBar().setVisibility(busy ? View.VISIBLE : View.GONE);
        dialog.getConfirmButton().setEnabled(!busy);
    }

    @Override
    public Object callBack(Object result) {
        setBusy(false);
        // Any reply other than a GiftExchange, null included, is taken as a network failure.
        if (!(result instanceof GiftExchange)) {
            CommonUtil.showToast("网络异常，请检查网络", false);
        } else if (((GiftExchange) result).getCode() != 100 || ((GiftExchange) result).getData() == null) {
            // Any code but 100, or a reply with no data, fails; the server's message is shown when
            // it has one, and a fixed text otherwise.
            String message = ((GiftExchange) result).getMessage();
            CommonUtil.showToast(message == null || message.length() == 0 ? "兑换失败，请检查兑换码" : message, false);
        } else {
            CommonUtil.hideSoftInput(owner.activity);
            dialog.dismiss();
            // The result dialog adds the amounts to the cached user info, which the panel reloads.
            AppUiHelper.showExchangeResultDialog(owner.activity, ((GiftExchange) result).getData());
            owner.refresh();
        }
        return null;
    }
}

/*
 * Lets other code queue menu changes as message codes. The no-argument Handler constructor binds
 * it to the looper of the thread that creates it, so each case runs there. It reads and replaces
 * popup fields on the shared manager.
 */
package com.tallatix.android.view.readbook.view;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tallatix.android.androidread.R;

/**
 * Message codes: 0 dismisses menuDialog and speakerPopup, 1 shows on the day/night icon the mode
 * a tap switches to, 2 replaces menuDialog with moreMenuPopup, 3 opens the download dialog; other
 * codes are ignored.
 */
class MenuMessageHandler extends Handler {
    final MyBookDialogManager manager;

    MenuMessageHandler(MyBookDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // dismiss 目录、顶部菜单
                if (manager.menuDialog != null) {
                    manager.menuDialog.dismiss();
                    // Nulling the fields after dismiss lets later null checks, such as the one in
                    // case 2, see the popup as closed and not dismiss it twice.
                    manager.menuDialog = null;
                }
                if (manager.speakerPopup != null) {
                    manager.speakerPopup.dismiss();
                    manager.speakerPopup = null;
                }
                break;
            case 1:
                // The icon shows the opposite of the current mode: the day image in night mode,
                // the night image otherwise.
                manager.dayNightImage.setImageResource(manager.activity.getReadSettings().isNightMode()
                        ? R.drawable.dialog_model_day : R.drawable.dialog_model_night);
                break;
            case 2:
                //显示上面的其它菜单
                if (manager.menuDialog != null) {
                    manager.menuDialog.dismiss();
                    manager.menuDialog = null;
                }
                // A new PopupWindow is built around hiddenView on every code-2 message, full width
                // and wrapped height, and it replaces whatever moreMenuPopup held.
                manager.moreMenuPopup = new PopupWindow(manager.hiddenView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Not focusable, so the popup does not take key focus from the activity.
                manager.moreMenuPopup.setFocusable(false);
                manager.moreMenuPopup.setAnimationStyle(R.style.menubar_top_anim);
                manager.moreMenuPopup.showAtLocation(
                        manager.activity.getReadView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                manager.moreMenuPopup.update();
                break;
            case 3:
                //弹出下载对话框
                manager.activity.showDownloadDialog();
                break;
        }
    }
}

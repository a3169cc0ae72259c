/*
 * Builds the exit prompt from dialog_exit_layout, setting its message and confirm label in code,
 * and sends both buttons to one onClick. Every click dismisses the dialog; only confirm then backs
 * up the shelf and exits through AppUiHelper.
 */
package com.tallatix.android.view.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.view.TDMainActivity;

/**
 * 退出对话框 of the main screen: exit confirms, cancel stays.
 */
public class ExitDialog extends CustomDialog implements View.OnClickListener {

    private final TDMainActivity activity;

    public ExitDialog(TDMainActivity activity) {
        super(activity);
        this.activity = activity;
        // Inflated without a parent; the dialog window supplies the frame.
        View view = View.inflate(activity, R.layout.dialog_exit_layout, null);
        ((TextView) view.findViewById(R.id.dialog_exit_layout_tv)).setText(R.string.exit_dialog_message);
        Button confirm = (Button) view.findViewById(R.id.dialog_exit_certain_btn);
        confirm.setText(R.string.exit);
        confirm.setOnClickListener(this);
        // The cancel button only dismisses, because onClick does more only for the confirm id.
        view.findViewById(R.id.dialog_exit_cancel_btn).setOnClickListener(this);
        setCustomView(view);
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before the app-exit steps run.
        dismiss();
        if (v.getId() == R.id.dialog_exit_certain_btn) {
            // The shelf backup is handed over before the app closes, as on a double back press.
            activity.guideManager.backupBookShelf();
            AppUiHelper.exitApp(activity);
        }
    }
}

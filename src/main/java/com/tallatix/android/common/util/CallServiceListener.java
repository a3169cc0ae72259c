/*
 * Click handler that opens the phone dialer with the number read from a text view, then cancels
 * the dialog.
 */
package com.tallatix.android.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

final class CallServiceListener implements View.OnClickListener {
    final TextView phoneText;
    final Activity activity;
    final com.tallatix.android.view.dialog.ViewDialog dialog;

    CallServiceListener(TextView phoneText, Activity activity, com.tallatix.android.view.dialog.ViewDialog dialog) {
        this.phoneText = phoneText;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Every occurrence of the label text with its trailing space is removed before the rest
        // becomes the number; for example, the label followed by "12345" gives tel:12345.
        Uri phoneUri = Uri.parse("tel:"
                + phoneText.getText().toString()
                .replace("客服电话 ", ""));
        // ACTION_DIAL only fills in the dialer; the user still has to place the call.
        Intent intent = new Intent(
                Intent.ACTION_DIAL, phoneUri);
        activity.startActivity(intent);
        dialog.cancel();
    }
}

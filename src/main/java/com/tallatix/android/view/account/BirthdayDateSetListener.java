/*
 * Writes a picked date both to the screen's birthdayView and to editedProfile, then asks the
 * activity to refresh its save button.
 */
package com.tallatix.android.view.account;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Locale;

/**
 * The picked date is shown and edited as yyyy-MM-dd; the picker's month is 0-based.
 */
class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {
    final UserProfileActivity activity;

    BirthdayDateSetListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Month is shifted by one and all fields are zero-padded; for example, 1990, 0, 5 gives
        // "1990-01-05".
        String birthday = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
        activity.birthdayView.setText(birthday);
        activity.editedProfile.setBirthday(birthday);
        activity.updateSaveButton();
    }
}

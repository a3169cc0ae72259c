/*
 * Handles the reply to a cloud shelf backup. When the reply code is 100, it stores the backup time
 * under the username followed by "cloudBookShelf", the same key backupBookShelf reads before
 * choosing books to send. Any other code leaves the stored time unchanged.
 */
package com.tallatix.android.view.startup;

import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.CloudBookShelf;

class CloudBackupCallback implements CallBackInterface {
    final UserStartupHelper helper;
    final String username;
    final String backupTime;

    CloudBackupCallback(UserStartupHelper helper, String username, String backupTime) {
        this.helper = helper;
        this.username = username;
        this.backupTime = backupTime;
    }

    @Override
    public Object callBack(Object value) {
        // value must be a CloudBookShelf; any other type throws ClassCastException.
        CloudBookShelf bookshlf = (CloudBookShelf) value;
        if (bookshlf.getCode() == 100) {
            PreferenceUtil.putString(username + "cloudBookShelf", backupTime);
        }
        return null;
    }
}

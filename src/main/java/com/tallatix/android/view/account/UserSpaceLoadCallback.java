/*
 * Reduces the answer to its data, which stays null unless the object is a UserSpace with code 100.
 * A wrong type, another code or absent data therefore all lead to the same failed view.
 */
package com.tallatix.android.view.account;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.UserSpace;
import com.tallatix.android.model.json.UserSpaceData;

/**
 * Stores and shows the loaded user space; any failure shows the failed view.
 */
class UserSpaceLoadCallback implements CallBackInterface {
    final UserSpaceActivity activity;

    UserSpaceLoadCallback(UserSpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object callBack(Object obj) {
        UserSpaceData data = null;
        if (obj instanceof UserSpace && ((UserSpace) obj).getCode() == 100) {
            data = ((UserSpace) obj).getData();
        }
        if (data == null) {
            // 0 is UserSpaceActivity.STATE_FAILED.
            activity.showState(0);
            return null;
        }
        // Stored on the activity before the content state is shown and the view is filled.
        activity.userSpaceData = data;
        // 1 is UserSpaceActivity.STATE_CONTENT.
        activity.showState(1);
        activity.updateUserSpace(data);
        return null;
    }
}

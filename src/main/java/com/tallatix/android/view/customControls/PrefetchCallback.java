/*
 * Saves the data of a user info reply to the app data cache under the key
 * "UserInfoLayout_USER_INFO".
 */
package com.tallatix.android.view.customControls;

import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CacheUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.UserInfoBean;

/**
 * Stores the user info fetched ahead of the panel, where the panel loads it from.
 */
class PrefetchCallback implements CallBackInterface {

    @Override
    public Object callBack(Object msg) {
        // A failed, empty or mismatched reply writes nothing, so the last cached info stays.
        if (msg instanceof UserInfoBean && ((UserInfoBean) msg).getData() != null) {
            CacheUtil.saveObject(((UserInfoBean) msg).getData(), AppConstants.APP_DATA_PATH, "UserInfoLayout_USER_INFO");
        }
        return null;
    }
}

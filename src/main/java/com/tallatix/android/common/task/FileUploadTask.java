/*
 * Uploads a file through CallbackTask. Unlike BeanSubmitTask, it always checks the returned bean's
 * code, so an expired session is renewed and the upload sent once more.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.FileUploadBean;

/**
 * Uploads the bean's file to the bean's path; the callback gets the bean filled from the answer.
 */
class FileUploadTask extends CallbackTask {
    final FileUploadBean bean;

    FileUploadTask(UserTaskManager owner, Activity activity, ApiClient apiClient, String message, boolean showDialog, boolean cancelable, boolean showMessage, FileUploadBean bean, CallBackInterface callback) {
        super(owner, activity, apiClient, message, showDialog, cancelable, showMessage, callback);
        this.bean = bean;
    }

    @Override
    Object request() throws Exception {
        return owner.apiService.uploadFile(bean);
    }

    @Override
    int statusOf(Object answer) {
        // The code of the returned bean decides the retry; 152 means one more upload after the
        // silent login.
        return ((FileUploadBean) answer).getCode();
    }
}

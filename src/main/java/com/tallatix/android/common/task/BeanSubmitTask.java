/*
 * Builds on CallbackTask, so a failed request reaches the callback as null, and statusOf decides
 * whether a retry happens.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.BaseBeen;

/**
 * Sends a bean to its path with its fields as parameters, by GET for reads (useGet) and POST for
 * writes; the callback gets the bean filled from the answer (code 100 success). With
 * sessionRequired an expired session (code 152) is renewed and the bean sent once more.
 */
class BeanSubmitTask extends CallbackTask {
    final boolean useGet;
    final BaseBeen bean;
    final boolean sessionRequired;

    BeanSubmitTask(UserTaskManager owner, Activity activity, ApiClient apiClient, String message, boolean showDialog, boolean cancelable, boolean showMessage,
                   boolean useGet, BaseBeen bean, boolean sessionRequired, CallBackInterface callback) {
        super(owner, activity, apiClient, message, showDialog, cancelable, showMessage, callback);
        this.useGet = useGet;
        this.bean = bean;
        this.sessionRequired = sessionRequired;
    }

    @Override
    Object request() throws Exception {
        return useGet ? owner.apiService.requestBean(bean) : owner.apiService.postBean(bean);
    }

    @Override
    int statusOf(Object answer) {
        // Returning 0 when no session is required means CallbackTask never sees 152. Such a
        // request is therefore sent only once, even if the server reports an expired session, and
        // the cast is skipped as well.
        return sessionRequired ? ((BaseBeen) answer).getCode() : 0;
    }
}

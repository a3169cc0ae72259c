package com.tallatix.android.view.bookstore;

import com.tallatix.android.model.CallBackInterface;

/**
 * Callback that retries a load: a null result makes it call load on its ReloadAction's owner with
 * that owner's stored request, while any other result is ignored; callBack always returns null.
 */
class ReloadCallback implements CallBackInterface {
    final ReloadAction owner;

    ReloadCallback(ReloadAction action) {
        this.owner = action;
    }

    @Override
    public Object callBack(Object result) {
        if (result == null)
            this.owner.owner.load(this.owner.owner.request);
        return null;
    }
}

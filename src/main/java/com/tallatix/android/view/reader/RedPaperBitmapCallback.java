/*
 * Hands the data of a successful RedPaperBitmap request to the activity to show.
 */
package com.tallatix.android.view.reader;

import com.tallatix.android.common.download.RetrofitResultCallback;
import com.tallatix.android.model.RetrofitResult;
import com.tallatix.android.model.json.result.RedPaperBitmap;

import retrofit2.Response;

class RedPaperBitmapCallback extends RetrofitResultCallback<RedPaperBitmap> {
    final BookActivity activity;

    RedPaperBitmapCallback(final BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final RetrofitResult<RedPaperBitmap> retrofitResult) {
        // The data goes to showRedPaperBitmap as returned, with no null check here.
        this.activity.showRedPaperBitmap(retrofitResult.getData());
    }

    @Override
    public void onError(final Throwable t, final Response<RetrofitResult<RedPaperBitmap>> response) {
    }
}

/*
 * Handles the server answer to a growth-level gift claim started by GrowthTakeClickListener. It
 * clears the adapter's in-flight flag on every path and shows the failure dialog for a
 * non-RankGrowthTake answer or code 101. A code-100 answer with data shows the gift dialog with
 * its books and name, writes the user's level into the cached user info, and restyles the row as
 * claimed.
 */
package com.tallatix.android.view.account.adapter;

import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.common.util.CacheUtil;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.RankGrowthTake;
import com.tallatix.android.model.json.result.UserInfoResult;

import java.util.List;

class GrowthTakeCallback implements CallBackInterface {
    final GrowthTakeClickListener clickListener;

    GrowthTakeCallback(GrowthTakeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public Object callBack(Object callBackObj) {
        // Anything other than a RankGrowthTake, null included, counts as a failed request.
        if (!(callBackObj instanceof RankGrowthTake)) {
            clickListener.outer.requesting = false;
            AppUiHelper.showGiftFailedDialog(clickListener.outer.activity);
            return null;
        }

        RankGrowthTake growthTake = (RankGrowthTake) callBackObj;
        clickListener.outer.requesting = false;

        // Success needs code 100 with data. Only code 101 shows the failure dialog here.
        if (growthTake == null || growthTake.getCode() != 100 || growthTake.getData() == null) {

            if (growthTake.getCode() == 101) {
                AppUiHelper.showGiftFailedDialog(clickListener.outer.activity);
            }
            return null;
        }

        List<BookInfo> books = growthTake.getData().getBooks();
        String credits = growthTake.getData().getName();

        AppUiHelper.showGrowthGiftDialog(clickListener.outer.activity, clickListener.info, books, credits);

        // The cached user info under this key is rewritten with the adapter's userLevel; nothing
        // is written when no cache entry exists.
        UserInfoResult userResult = CacheUtil.readObject(AppConstants.APP_DATA_PATH,
                "UserInfoLayout_USER_INFO", UserInfoResult.class);

        if (userResult != null) {
            userResult.userMap.growUpLev = clickListener.outer.userLevel;
            CacheUtil.saveObject(userResult, AppConstants.APP_DATA_PATH, "UserInfoLayout_USER_INFO");
        }

        // The row switches to claimed at once: the same label setStatusStyle uses for status 1,
        // selected gift icons, and item status 1 so the rebind triggered next keeps that look.
        clickListener.holder.getedButton.setText("已领取");
        clickListener.outer.setGiftStyle(1,
                clickListener.holder.tadouIcon, clickListener.holder.tadouText,
                clickListener.holder.pointIcon, clickListener.holder.pointText,
                clickListener.holder.bookIcon, clickListener.holder.bookText);
        clickListener.info.setStatus(1);
        clickListener.outer.notifyDataSetChanged();

        return null;
    }
}

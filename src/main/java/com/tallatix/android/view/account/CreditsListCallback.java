/*
 * Handles one page of the credits history for CreditsActivity, which holds the list, adapter, page
 * counter and last-page flag that this callback updates. Each good page advances pageIndex by one
 * and is appended to the list, or replaces the list when it is empty. Any bad reply, from a wrong
 * type to a null data block, falls into the single catch.
 */
package com.tallatix.android.view.account;

import android.view.View;
import android.widget.ListView;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.CreditsList;
import com.tallatix.android.model.json.result.CreditsListResult;
import com.tallatix.android.view.account.adapter.CreditsAdapter;

import java.util.ArrayList;

class CreditsListCallback implements CallBackInterface {
    final CreditsActivity activity;
    CreditsListCallback(CreditsActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object callBack(Object obj) {
        try {
            CreditsList creditslist = (CreditsList) obj;
            if (obj == null) {
                throw new Exception();
            }
            if (creditslist.getCode() != 100) {
                throw new Exception();
            }
            if (creditslist.getData() == null) {
                throw new Exception();
            }
            CreditsListResult creditslistresult = creditslist.getData();
            // hasNext 1 means more pages follow.
            this.activity.isLastPage = creditslistresult.getHasNext() != 1;
            // pageIndex moves only after a valid reply, so a failed request leaves it unchanged.
            this.activity.pageIndex = 1 + this.activity.pageIndex;
            // An empty list is replaced rather than appended to, so the first page uses the
            // returned list object itself; a null result becomes a new empty list below.
            if (this.activity.creditsList != null && this.activity.creditsList.size() > 0) {
                this.activity.creditsList.addAll(creditslistresult.getUserScoreIncomeList());
            } else {
                this.activity.creditsList = creditslistresult.getUserScoreIncomeList();
            }
            if (this.activity.creditsList == null) {
                this.activity.creditsList = new ArrayList();
            }
            // The first successful page hides loading and error, shows content and builds the
            // adapter. Later pages only update it.
            if (this.activity.creditsAdapter == null) {
                this.activity.loadingView.setVisibility(View.GONE);
                this.activity.errorView.setVisibility(View.GONE);
                this.activity.contentView.setVisibility(View.VISIBLE);
                this.activity.creditsAdapter = new CreditsAdapter(this.activity,  this.activity.creditsList);
                ((ListView) this.activity.pullListView.getListView()).setAdapter(this.activity.creditsAdapter);
            } else {
                this.activity.creditsAdapter.setCredits(this.activity.creditsList);
                // Only the load-more path ends the pull list's loading state here; the first page
                // swaps out the loading view instead.
                this.activity.pullListView.onLoadMoreComplete();
            }
        } catch (Exception e) {
            // If pageIndex is not 1, only pullListView.onLoadMoreComplete() runs and the shown list stays.
            // Otherwise the error view replaces the page.
            if (this.activity.pageIndex != 1) {
                this.activity.pullListView.onLoadMoreComplete();
                return null;
            }
            this.activity.loadingView.setVisibility(View.GONE);
            this.activity.errorView.setVisibility(View.VISIBLE);
            this.activity.contentView.setVisibility(View.GONE);
        }
        return null;
    }
}

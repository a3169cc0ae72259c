/*
 * Bean for the paged credits list endpoint: setPage picks the page, and getData returns that
 * page's entries.
 */
package com.tallatix.android.model.json;

import com.tallatix.android.model.json.result.CreditsListResult;

public class CreditsList extends BaseBeen {
    /**
     * Reads 0 unless setPage is called.
     */
    private int page;
    private CreditsListResult data;

    @Override
    public String getUrl() {
        return "/ci/user/credits/list";
    }

    public void setPage(int page) {
        this.page = page;
    }

    public CreditsListResult getData() {
        return data;
    }
}

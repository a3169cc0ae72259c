/*
 * Bean for the credits detail endpoint; getData returns the summary result, or null until
 * something fills the field.
 */
package com.tallatix.android.model.json;

import com.tallatix.android.model.json.result.CreditsDetailResult;

public class CreditsDetail extends BaseBeen {
    private CreditsDetailResult data;

    @Override
    public String getUrl() {
        return "/ci/user/credits/detail";
    }

    public CreditsDetailResult getData() {
        return data;
    }
}

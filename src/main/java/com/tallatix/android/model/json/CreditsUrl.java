/*
 * Bean for the credits mall endpoint; getData returns the url result, or null until something
 * fills the field.
 */
package com.tallatix.android.model.json;

import com.tallatix.android.model.json.result.CreditsUrlResult;

public class CreditsUrl extends BaseBeen {
    private CreditsUrlResult data;

    @Override
    public String getUrl() {
        return "/ci/user/credits/mall";
    }

    public CreditsUrlResult getData() {
        return data;
    }
}

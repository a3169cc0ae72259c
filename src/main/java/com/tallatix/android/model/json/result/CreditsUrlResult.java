/*
 * Reply of the credits mall call: holds a single url string.
 */
package com.tallatix.android.model.json.result;

public class CreditsUrlResult {
    private String url;

    public String getUrl() {
        return url;
    }
}

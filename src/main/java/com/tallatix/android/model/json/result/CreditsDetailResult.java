/*
 * Credits summary: usable and expiring amounts as longs, and the expiring date kept as a string.
 * The usable getter keeps the field's spelling.
 */
package com.tallatix.android.model.json.result;

public class CreditsDetailResult {
    private long usablesocre;
    private long expiringscore;
    private String expiringDate;

    public long getUsablesocre() {
        return usablesocre;
    }

    public long getExpiringscore() {
        return expiringscore;
    }

    public String getExpiringDate() {
        return expiringDate;
    }
}

/*
 * Mutable record of one promotion: an id, a message and a link, all Strings without checks, so
 * each reads null until it is set.
 */
package com.tallatix.android.model;

public class Promotions {
    private String id;
    private String message;
    private String promotionsLink;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPromotionsLink() {
        return promotionsLink;
    }

    public void setPromotionsLink(String promotionsLink) {
        this.promotionsLink = promotionsLink;
    }
}

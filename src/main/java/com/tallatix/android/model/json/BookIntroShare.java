/*
 * Request bean for the share endpoint; its only parameter is book_id, written in snake case.
 */
package com.tallatix.android.model.json;

public class BookIntroShare extends BaseBeen {
    private String book_id;

    @Override
    public String getUrl() {
        return "/ci/book/share";
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }
}

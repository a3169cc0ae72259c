/*
 * One page of category books with the page number, a page total and that page's book list. These
 * read 0 or null when unassigned.
 */
package com.tallatix.android.model.json.result;

import com.tallatix.android.model.json.CategoryBookBean;

import java.util.List;

public class CategoryListData {
    private int page;
    private int sumPage;
    private List<CategoryBookBean> bookList;

    public int getPage() {
        return page;
    }

    public int getSumPage() {
        return sumPage;
    }

    public List<CategoryBookBean> getBookList() {
        return bookList;
    }
}

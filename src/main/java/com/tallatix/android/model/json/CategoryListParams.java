/*
 * Mutable bundle of a category id and four filter values, all public Strings.
 */
package com.tallatix.android.model.json;

public class CategoryListParams {
    public String id;
    public String thirdcategory;
    public String activitytype;
    public String bookstatus;
    public String sorttype;

    public CategoryListParams(String id) {
        // The one-argument form sets every filter to "0"; for example, new CategoryListParams("7")
        // has id "7" and four "0" filters.
        this(id, "0", "0", "0", "0");
    }

    public CategoryListParams(String id, String thirdcategory, String activitytype, String bookstatus, String sorttype) {
        this.id = id;
        this.thirdcategory = thirdcategory;
        this.activitytype = activitytype;
        this.bookstatus = bookstatus;
        this.sorttype = sorttype;
    }
}

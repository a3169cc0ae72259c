/*
 * Filter options for a category screen, grouped into four lists of tab beans: third-level
 * categories, activity types, book statuses and sort types. Each list stays null until filled,
 * because nothing here creates an empty default.
 */
package com.tallatix.android.model.json.result;

import com.tallatix.android.model.json.CategoryFilterTabBean;

import java.util.List;

public class CategoryFilterData {
    private List<CategoryFilterTabBean> thirdCategory;
    private List<CategoryFilterTabBean> activityType;
    private List<CategoryFilterTabBean> bookStatus;
    private List<CategoryFilterTabBean> sortType;

    public List<CategoryFilterTabBean> getThirdCategory() {
        return thirdCategory;
    }

    public List<CategoryFilterTabBean> getActivityType() {
        return activityType;
    }

    public List<CategoryFilterTabBean> getBookStatus() {
        return bookStatus;
    }

    public List<CategoryFilterTabBean> getSortType() {
        return sortType;
    }
}

/*
 * Serializable name and address pair for one tab. Both are unchecked Strings and read as null
 * until set.
 */
package com.tallatix.android.model;

import java.io.Serializable;

public class TabInfo implements Serializable {
    private String tabName;
    private String tabUrl;

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getTabUrl() {
        return tabUrl;
    }

    public void setTabUrl(String tabUrl) {
        this.tabUrl = tabUrl;
    }
}

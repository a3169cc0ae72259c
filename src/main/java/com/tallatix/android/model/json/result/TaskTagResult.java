/*
 * Holds two tab name strings, noFinishTab and currentTab, both null until filled.
 */
package com.tallatix.android.model.json.result;

public class TaskTagResult {
    private String noFinishTab;
    private String currentTab;

    public String getNoFinishTab() {
        return noFinishTab;
    }

    public String getCurrentTab() {
        return currentTab;
    }
}

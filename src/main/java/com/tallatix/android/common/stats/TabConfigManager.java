/*
 * Keeps the bookstore tab list, stores it as JSON in preferences and answers each tab's page.
 * saveTabInfoList replaces the cached list and posts an update event. getTabConfig loads the
 * stored list on first use and always returns a TabInfo, falling back to a default page.
 */
package com.tallatix.android.common.stats;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.TabInfo;
import com.tallatix.android.view.bookstore.BookStoreTabs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The bookstore tabs' page addresses, as the server sends them with the login (TabInfo list,
 * matched to a tab by its name, else by its place). Until a list has come, a tab gets the server's
 * default store page.
 */
public class TabConfigManager {
    private static final String TAB_INFO_KEY = "tabInfoList";
    private static final TabConfigManager instance = new TabConfigManager();
    /**
     * Null until the first read or save; the synchronized methods guard it.
     */
    private List<TabInfo> tabs;

    public static TabConfigManager getInstance() {
        return instance;
    }

    public synchronized void saveTabInfoList(List<TabInfo> tabInfoList) {
        // A null or empty list is ignored, so the previous tabs stay and no event is posted.
        if (tabInfoList != null && !tabInfoList.isEmpty()) {
            // Copied, so later changes to the caller's list don't reach the cache.
            tabs = new ArrayList<TabInfo>(tabInfoList);
            PreferenceUtil.putString(TAB_INFO_KEY, new Gson().toJson(tabs));
            // The store's titles and pages follow the new settings.
            EventBus.getDefault().post("event_update_bookstore");
        }
    }

    public synchronized TabInfo getTabConfig(BookStoreTabs.BookStoreTab tab) {
        if (tabs == null) {
            String json = PreferenceUtil.getString(TAB_INFO_KEY, "");
            // With nothing stored the cache becomes an empty list, and preferences are not read
            // again until a save replaces it.
            tabs = TextUtils.isEmpty(json) ? new ArrayList<TabInfo>()
                    : new Gson().<List<TabInfo>>fromJson(json, new TypeToken<List<TabInfo>>() { }.getType());
        }
        for (TabInfo info : tabs) {
            // A name match counts only with a non-empty url; otherwise the match by position is
            // tried, then the default.
            if (tab.name().equals(info.getTabName()) && !TextUtils.isEmpty(info.getTabUrl())) {
                return info;
            }
        }
        if (tab.ordinal() < tabs.size() && !TextUtils.isEmpty(tabs.get(tab.ordinal()).getTabUrl())) {
            return tabs.get(tab.ordinal());
        }
        TabInfo info = new TabInfo();
        info.setTabName(tab.name());
        // Example: with no usable entry, the tab with ordinal 2 gets the base url followed by
        // "/android/bookstore/?tab=2". This object is not added to the cache.
        info.setTabUrl(CommonUtil.getBaseUrl() + "/android/bookstore/?tab=" + tab.ordinal());
        return info;
    }
}

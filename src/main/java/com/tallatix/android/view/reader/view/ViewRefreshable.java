/*
 * Single refresh callback, which the copy and share listeners call after a successful action.
 */
package com.tallatix.android.view.reader.view;

public interface ViewRefreshable {
    void refresh();
}

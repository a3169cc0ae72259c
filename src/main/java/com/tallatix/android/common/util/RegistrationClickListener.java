/*
 * Handles a click by swapping the registration panel for its web view and loading the registration
 * list page there.
 */
package com.tallatix.android.common.util;

import android.view.View;
import android.widget.RelativeLayout;

import com.tallatix.android.common.task.HttpRequester;
import com.tallatix.android.model.RegistrationInfo;
import com.tallatix.android.view.browser.customControls.TDWebView;

final class RegistrationClickListener implements View.OnClickListener {
    final RelativeLayout layout;
    final TDWebView webView;
    final RegistrationInfo registrationInfo;

    RegistrationClickListener(RelativeLayout layout, TDWebView webView,
                              RegistrationInfo registrationInfo) {
        super();
        this.layout = layout;
        this.webView = webView;
        this.registrationInfo = registrationInfo;
    }

    @Override
    public void onClick(View v) {
        // INVISIBLE keeps the layout's space in its parent, unlike GONE.
        layout.setVisibility(View.INVISIBLE);
        webView.getWebView().setVisibility(View.VISIBLE);
        // The list path is appended to the base URL with no separator added, and the headers come
        // from getRequestHeaders called with an empty argument.
        webView.getWebView().loadUrl(
                CommonUtil.getBaseUrl() + registrationInfo.getRegistListUrl(),
                HttpRequester.getRequestHeaders(""));
    }
}

/*
 * Listener for the credits web page on CreditsActivity. Only onLocalRefresh acts, reloading the
 * credits detail with the flag set to true, while share, login and copy-code events are ignored.
 */
package com.tallatix.android.view.account;

import android.webkit.WebView;

class CreditsWebViewCallback implements CreditsDuiBaActivity.CreditsListener {
    final  CreditsActivity activity;

    CreditsWebViewCallback(CreditsActivity activity) {
        this.activity =activity;
    }

    @Override
    public void onShareClick(WebView webview, String s, String s1, String s2, String s3) {
    }

    @Override
    public void onLoginClick(WebView webview, String s) {
    }

    @Override
    public void onCopyCode(WebView webview, String s) {
    }

    @Override
    public void onLocalRefresh(WebView webview, String s) {
        this.activity.loadCreditsDetail(true);
    }
}

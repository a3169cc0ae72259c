/*
 * Hands every check to the platform's default HttpsURLConnection verifier, so a host passes only
 * when that default verifier accepts it for the session.
 */
package com.tallatix.android.common.task;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Accepts a host whose certificate names it, as the platform checks it.
 */
final class HttpsHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}

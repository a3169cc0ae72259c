/*
 * Implements X509TrustManager by passing every call to the platform's default X509 trust manager,
 * found once at construction. Chains are therefore accepted or rejected exactly as the system's
 * trusted certificates decide.
 */
package com.tallatix.android.common.util;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The trust manager of HTTPS requests: certificates are checked as the platform checks them.
 */
public class TrustAllCertificates implements X509TrustManager {
    private final X509TrustManager platform;

    public TrustAllCertificates() {
        try {
            // A null KeyStore makes the factory use the system's default trusted certificates.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            // The loop keeps the last X509TrustManager returned; if the factory returns none,
            // platform stays null.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                }
            }
            platform = found;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A rejected chain comes back as the platform manager's CertificateException, which fails
        // the handshake.
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }
}

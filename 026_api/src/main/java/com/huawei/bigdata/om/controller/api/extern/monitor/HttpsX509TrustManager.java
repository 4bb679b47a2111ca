/*
 * Wraps the platform's default X509 trust manager and forwards each check to it unchanged; the
 * constructor picks the delegate once, and the three interface methods only delegate.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager for the HTTPS monitor calls: it checks server and client certificates against
 * the trust store of this JVM.
 */
public class HttpsX509TrustManager implements X509TrustManager {
    private final X509TrustManager delegate;

    public HttpsX509TrustManager() {
        try {
            // Passing a null KeyStore makes the factory use the JVM's default trust store.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // The first X509TrustManager returned becomes the delegate; the return skips the
            // exception thrown after the loop.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    this.delegate = (X509TrustManager) manager;
                    return;
                }
            }
        } catch (GeneralSecurityException e) {
            // Algorithm or key store errors become unchecked, so construction fails outright
            // instead of leaving delegate unset.
            throw new IllegalStateException("Cannot load the trust store", e);
        }
        throw new IllegalStateException("No X509 trust manager available");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Throws CertificateException when the server chain does not lead to a trusted issuer; a
        // normal return means the chain was accepted.
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}

/*
 * Accepts every hostname during TLS verification, returning true without reading the hostname or
 * the session.
 */
package com.huawei.bigdata.om.web.security;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class PassAllHostnameVerifier implements HostnameVerifier {

    public PassAllHostnameVerifier() {
        super();
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}

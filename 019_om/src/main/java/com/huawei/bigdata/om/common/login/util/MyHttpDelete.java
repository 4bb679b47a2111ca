/*
 * DELETE request that may carry a body, which HttpClient's own HttpDelete cannot because it does
 * not enclose an entity; the no-argument constructor leaves the URI to be set later.
 */
package com.huawei.bigdata.om.common.login.util;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class MyHttpDelete extends HttpEntityEnclosingRequestBase {
    public final static String METHOD_NAME = "DELETE";

    public MyHttpDelete(final String uri) {
        super();
        setURI(URI.create(uri));
    }

    public MyHttpDelete(final URI uri) {
        super();
        setURI(uri);
    }

    public MyHttpDelete() {
        super();
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}

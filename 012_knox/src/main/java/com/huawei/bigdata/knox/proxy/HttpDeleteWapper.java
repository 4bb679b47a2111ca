/*
 * Builds an HTTP DELETE that can carry a request body, since it extends HttpClient's
 * entity-enclosing base. The constructors differ only in how the URI is given.
 */
package com.huawei.bigdata.knox.proxy;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * delete请求封装类
 *
 */
public class HttpDeleteWapper extends HttpEntityEnclosingRequestBase {
  public final static String METHOD_NAME = "DELETE";

  public HttpDeleteWapper() {
    super();
  }
  
  public HttpDeleteWapper(final URI uri) {
    super();
    setURI(uri);
  }

  public HttpDeleteWapper(final String uri) {
    super();
    setURI(URI.create(uri));
  }

  public String getMethod() {
    return METHOD_NAME;
  }
}

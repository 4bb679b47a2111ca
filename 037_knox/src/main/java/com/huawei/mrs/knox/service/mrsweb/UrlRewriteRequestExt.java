package com.huawei.mrs.knox.service.mrsweb;

import java.io.IOException;

import javax.servlet.FilterConfig;
import javax.servlet.http.HttpServletRequest;

import org.apache.knox.gateway.filter.rewrite.impl.UrlRewriteRequest;

/**
 * The rewriting request wrapper that UrlRewriteServletFilterExt hands down the chain.
 */
public class UrlRewriteRequestExt extends UrlRewriteRequest {

  public UrlRewriteRequestExt(FilterConfig config, HttpServletRequest request) throws IOException {
    super(config, request);
  }
}

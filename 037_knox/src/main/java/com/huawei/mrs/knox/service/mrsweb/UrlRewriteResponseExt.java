package com.huawei.mrs.knox.service.mrsweb;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.FilterConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.hadoop.io.IOUtils;
import org.apache.knox.gateway.filter.rewrite.impl.UrlRewriteResponse;

/**
 * The rewriting response wrapper; when the request URL is on the ignore list the body is passed
 * on as it came, while headers are still rewritten.
 */
public class UrlRewriteResponseExt extends UrlRewriteResponse {
  private static int stream_copy_buffer_size = 4096;
  private final boolean ignoreBodyRewrite;

  public UrlRewriteResponseExt(FilterConfig config, HttpServletRequest request, HttpServletResponse response,
      boolean ignoreBodyRewrite) throws IOException {
    super(config, request, response);
    this.ignoreBodyRewrite = ignoreBodyRewrite;
  }

  public boolean isIgnoreBodyRewrite() {
    return ignoreBodyRewrite;
  }

  @Override
  public void streamResponse(InputStream input, OutputStream output) throws IOException {
    if (ignoreBodyRewrite) {
      IOUtils.copyBytes(input, output, stream_copy_buffer_size, false);
    } else {
      super.streamResponse(input, output);
    }
  }
}

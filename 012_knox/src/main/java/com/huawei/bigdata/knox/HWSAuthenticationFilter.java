/*
 * Shiro filter that decides, per request, whether it may pass as the configured default user.
 * createToken skips the check for URIs ending in an exempt suffix, or when the X-Auth-Token header
 * equals the last token the service accepted within the cache window. Otherwise it posts the token
 * and cluster id to the service manager's /v2/auth endpoint. A request with no token ends in
 * onAccessDenied sending a 401 challenge. The accepted token and its time live in static fields,
 * so every instance of the filter shares one cache entry.
 */
package com.huawei.bigdata.knox;

import com.huawei.bigdata.knox.util.HttpUtil;
import com.huawei.bigdata.knox.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.client.HttpResponseException;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.web.filter.authc.AuthenticatingFilter;
import org.apache.shiro.web.util.WebUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HWSAuthenticationFilter extends AuthenticatingFilter {

  private static final Logger LOG =
      LoggerFactory.getLogger(HWSAuthenticationFilter.class);

  private final static StringBuilder CLUSTER_ID_SB = new StringBuilder();

  private final static String DEFAULT_USER =
      PropertiesUtil.getInstance().get("default_user");

  /**
   * Filled lazily from CLUSTER_ID_SB on the first getClusterId call. After that, setClusterId
   * changes only the builder, not the value getClusterId returns.
   */
  private static String cluster_id = null;

  /**
   * 鉴权免认证URI拼接
   */
  private String iamExceptedURIType;

  /**
   * Suffixes checked against the lowercased request URI. The array stays empty until
   * setIamExceptedURIType runs with a non-null value, so no URI is exempt by default.
   */
  private String[] iamExceptedURITypes = new String[] {};

  private static final String HTTP_X_AUTH_TOKEN = "X-Auth-Token";

  protected static final String AUTHENTICATE_HEADER = "WWW-Authenticate";

  /**
   * Cache lifetime in whole seconds, 60 unless configured. A non-numeric property makes class
   * initialization fail.
   */
  private static final long AUTH_TOKEN_CACHE_SECONDS = Long.parseLong(PropertiesUtil.getInstance()
      .get("auth_token_cache_seconds", "60"));

  /**
   * The one most recently accepted token and the time it was accepted, shared by all instances and
   * written only inside createToken's synchronized block.
   */
  private static String auth_token = null;

  private static long last_auth_time = 0;

  private String serviceMgrAddr;

  public String getServiceMgrAddr() {
    return serviceMgrAddr;
  }

  public void setServiceMgrAddr(String serviceMgrAddr) {
    this.serviceMgrAddr = serviceMgrAddr;
  }

  public static String getClusterId() {
    if (null == cluster_id) {
      cluster_id = CLUSTER_ID_SB.toString();
    }
    return cluster_id;
  }

  public void setClusterId(String clusterId) {
    CLUSTER_ID_SB.setLength(0);
    CLUSTER_ID_SB.append(clusterId);
  }

  /*
   * 鉴权判断逻辑：免认证的url或缓存仍有效的AuthToken直接下发DefaultUser，
   * 其他有AuthToken的请求调用服务管理的鉴权接口，无AuthToken时抛出认证异常
   */
  @Override
  protected AuthenticationToken createToken(ServletRequest request, ServletResponse response)
      throws Exception {
    final HttpServletRequest req = (HttpServletRequest) request;
    final String uri = req.getRequestURI();
    final String pkiToken = req.getHeader(HTTP_X_AUTH_TOKEN);
    // Fast path without locking: exempt URIs and a still-cached token get the default user with
    // empty credentials and no service call.
    if (!isNeedAuth(uri, pkiToken)) {
      return new HWSToken(DEFAULT_USER, "", "");
    }
    if (pkiToken != null && !pkiToken.isEmpty()) {
      // The lock serializes calls to the service on this instance. The repeated check lets a
      // thread that waited reuse a token another thread has just accepted, instead of calling the
      // service again.
      synchronized (this) {
        // 双重检测机制
        if (!isNeedAuth(uri, pkiToken)) {
          return new HWSToken(DEFAULT_USER, "", "");
        }
        Map<String, String> headers = new HashMap<>();
        Map<String, String> queries = new HashMap<>();
        headers.put(HTTP_X_AUTH_TOKEN, pkiToken);
        String res = null;
        try {
          LOG.debug("Request {}/v2/auth, the clusterId is {}", serviceMgrAddr, getClusterId());
          res = HttpUtil.post(serviceMgrAddr + "/v2/auth", headers, queries,
            "clusterId=" + getClusterId());
          // The cache is updated only after the post returns without an exception, so a rejected
          // token never enters it.
          auth_token = pkiToken;
          last_auth_time = System.currentTimeMillis();
          LOG.debug("Success to auth, time is {}", last_auth_time);
          return new HWSToken(DEFAULT_USER, pkiToken, res);
        } catch (HttpResponseException e) {
          LOG.error("Request {}/v2/auth, the clusterId is {}", serviceMgrAddr, getClusterId());
          LOG.error("Failed to get auth, error: ", e);
          ((HttpServletResponse) response).sendError(e.getStatusCode(), e.getMessage());
          throw e;
        } catch (Throwable e) {
          LOG.error("Request {}/v2/auth, the clusterId is {}", serviceMgrAddr, getClusterId());
          LOG.error("Failed to get auth, error: ", e);
          throw e;
        }
      }
    } else {
      // Covers a missing or empty header on a non-exempt URI. onAccessDenied catches this and
      // answers with a 401 challenge.
      throw new AuthenticationException("need token, uri is " + uri);
    }
  }

  private boolean isNeedAuth(final String uri, final String token) {
    // Example with the default 60 s: a token accepted at t and sent again at t+60.9 s gives 60 by
    // integer division, which is not above 60, so it stays cached. At t+61.0 s it gives 61 and the
    // service is called again. A different or null token always needs the check unless the URI is
    // exempt.
    return (!isIamExceptedURI(uri)) && (token == null || !token.equals(auth_token)
        || (System.currentTimeMillis() - last_auth_time) / 1000 > AUTH_TOKEN_CACHE_SECONDS);
  }

  @Override
  protected boolean onAccessDenied(ServletRequest request, ServletResponse response)
      throws Exception {
    boolean loggedIn = false;
    try {
      loggedIn = executeLogin(request, response);
    } catch (AuthenticationException e) {
      // no token: answered with the challenge below
      LOG.debug("Authentication failed: {}", e.getMessage());
    }
    // Any failed login, including a missing token, gets the 401 challenge. Exceptions other than
    // AuthenticationException pass to the caller.
    if (!loggedIn) {
      sendChallenge(request, response);
    }
    return loggedIn;
  }

  protected boolean sendChallenge(ServletRequest request, ServletResponse response) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Authentication required: sending 401 Authentication challenge response.");
    }

    HttpServletResponse httpResponse = WebUtils.toHttp(response);
    httpResponse.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
    String authcHeader = "AuthType realm=\"application\"";
    httpResponse.setHeader(AUTHENTICATE_HEADER, authcHeader);
    return false;
  }

  /**
   * 判断uri结尾是否包含不做认证的类型,如果包含直接返回true
   * @param uri String
   * @return boolean
   */
  private boolean isIamExceptedURI(String uri) {
    if (null != uri && !"".equals(uri)) {
      // Path parameters are stripped first, so a suffix such as ".js" still matches
      // "/app.js;jsessionid=1". Only the URI is lowercased; the suffixes are compared as
      // configured.
      String lowerUri = removePathParameters(uri).toLowerCase();
      for (String type : this.iamExceptedURITypes) {
        if (lowerUri.endsWith(type)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * 去除uri各路径段中的路径参数(";"及其后直到下一个"/"的内容)
   * @param uri String
   * @return String
   */
  private static String removePathParameters(String uri) {
    // Example: "/a;x=1/b.js;v=2" appends "/a", jumps to the next "/", appends "/b.js", then stops
    // because no "/" follows the last ";". The result is "/a/b.js".
    StringBuilder sb = new StringBuilder(uri.length());
    int start = 0;
    while (start < uri.length()) {
      int semicolon = uri.indexOf(';', start);
      if (semicolon < 0) {
        sb.append(uri, start, uri.length());
        break;
      }
      sb.append(uri, start, semicolon);
      int slash = uri.indexOf('/', semicolon);
      if (slash < 0) {
        break;
      }
      start = slash;
    }
    return sb.toString();
  }

  public String getIamExceptedURIType() {
    return this.iamExceptedURIType;
  }

  public void setIamExceptedURIType(String iamExceptedURIType) {
    this.iamExceptedURIType = iamExceptedURIType;
    if (null != this.iamExceptedURIType) {
      // Example: "js;css" becomes ".js;.css" and then {".js", ".css"}. A null argument leaves the
      // previous array in place.
      this.iamExceptedURITypes = ("." + this.iamExceptedURIType).replace(";", ";.").split(";");
    }
  }

}

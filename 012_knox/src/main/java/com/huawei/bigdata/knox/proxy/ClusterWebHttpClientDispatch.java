/*
 * Base Knox dispatch that proxies a cluster web UI through the gateway and rewrites traffic both
 * ways. doGet adjusts the backend URL and turns off redirect handling. executeRequest copies
 * headers, filters cookies and reshapes CAS login posts before sending. writeResponse rewrites the
 * Location header and, unless the URI is on the ignore list, buffers the whole body to replace
 * links with gateway paths. Subclasses supply the gateway prefix through getTargetPath and a
 * page-specific rewrite through parseContent, which runs before the shared replacements. Settings
 * are read from PropertiesUtil once, at class load.
 */
package com.huawei.bigdata.knox.proxy;

import com.huawei.bigdata.knox.proxy.jobhistoryweb.JobHistoryWebHttpClientDispatch;
import com.huawei.bigdata.knox.util.Constants;
import com.huawei.bigdata.knox.util.PropertiesUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.hadoop.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.message.BasicNameValuePair;
import org.apache.knox.gateway.dispatch.DefaultDispatch;
import org.apache.knox.gateway.filter.rewrite.impl.UrlRewriteRequest;
import org.apache.knox.gateway.filter.rewrite.impl.UrlRewriteResponse;
import org.apache.knox.gateway.i18n.messages.MessagesFactory;

/**
 * HTTP客户端请求转发器抽象类
 * 
 */
public abstract class ClusterWebHttpClientDispatch extends DefaultDispatch {

  private static final ClusterWebMessages LOG = MessagesFactory.get(ClusterWebMessages.class);

  /**
   * Empty when cluster_id is not configured. It fills the gateway paths built by createTargetPath
   * and createTargetPathWithHost.
   */
  private static String clusterId =
      (PropertiesUtil.getInstance().get("cluster_id") == null ? ""
          : PropertiesUtil.getInstance().get("cluster_id"));

  /**
   * When this system property is the string "true", createTargetPath returns sandbox paths instead
   * of the api-gateway form.
   */
  protected static final String DEBUG_MODE = System.getProperty("debugMode");

  private static int stream_copy_buffer_size = 4096;

  /**
   * Comma-separated URI suffixes whose responses pass through without body rewriting. It is null
   * when the property is absent.
   */
  private static String[] ignore_responses = null == PropertiesUtil.getInstance().get(
      "ignore_response") ? null : PropertiesUtil.getInstance().get("ignore_response").split(",");

  private static final String[] XML_TYPES = new String[] { "application/xml", "text/xml",
      "*/xml" };

  /**
   * Cookie names compared exactly, case included, against the trimmed name of each cookie pair.
   */
  private static final List<String> EXCLUDE_REQUEST_COOKIES = Arrays.asList(PropertiesUtil
      .getInstance().get("exclude_request_cookies", "").split(","));

  /**
   * Lowercased here and matched against lowercased header names, so the configured names are
   * case-insensitive.
   */
  private static final List<String> EXCLUDE_REQUEST_HEADERS = Arrays.asList(PropertiesUtil
      .getInstance().get("exclude_request_headers", "").toLowerCase().split(","));

  /**
   * Fixed at class load from DEBUG_MODE and clusterId. With cluster id "c1" and debug off, this
   * value is href="/mrs/api-gateway/c1/webui/nmweb/.
   */
  protected static final String COMMON_NMWEB_REPLACE_VALUE_1 = "href=\""
      + createTargetPath("nmweb");

  protected static final String COMMON_NMWEB_REPLACE_VALUE_2 = "href='"
      + createTargetPath("nmweb");

  protected static final String COMMON_NMWEB_REPLACE_VALUE_3 =
          "/" + Constants.NMWEB_PORT;

  /**
   * Used with matches(), so the raw query must begin with service= and contain the literal
   * %253A%252F%252F somewhere after it.
   */
  protected static final String CAS_SERVICE_PARAM_PATTERN =
      "service=.*%253A%252F%252F.*";

  protected static final String ABNORMAL_WEB_REDIRECT_LOCATION_PATTERN =
      "(http[s]*://[a-z0-9\\-._~%]+:\\d+)?/web/(index\\.html|index\\.jsp|" +
          "logout_action.htm)?(\\?\\S*)?";

  private static final List<String> EXCLUDE_RESPONSE_HEADERS = Arrays
      .asList(PropertiesUtil.getInstance().get("exclude_response_headers", "").split(","));


  @Override
  public Set<String> getOutboundResponseExcludeHeaders() {
    Set<String> excludeHeaders = super.getOutboundResponseExcludeHeaders();
    if (EXCLUDE_RESPONSE_HEADERS.size() > 0) {
      excludeHeaders.addAll(EXCLUDE_RESPONSE_HEADERS);
    }
    if (null != excludeHeaders) {
      excludeHeaders.add("Access-Control-Allow-Origin");
      // writeResponse rewrites the body, so the backend's length no longer holds
      excludeHeaders.add("CONTENT-LENGTH");
    }
    return excludeHeaders;
  }

  /**
   * The rewrite steps apply in sequence, each on the previous result, and the URI is rebuilt only
   * if one of them fired.
   */
  public void doGet(URI url, HttpServletRequest request, HttpServletResponse response)
      throws IOException, URISyntaxException {
    // 原始URI以/结尾而当前URL不是时，需要补进去
    final String originalUri = ((HttpServletRequest) ((UrlRewriteRequest) request).getRequest())
        .getRequestURI().toString();
    final StringBuffer currentUrl = request.getRequestURL();
    final String urlStr = url.toString();
    boolean needRewriteUrl = false;
    String rewriteUrl = null;
    if (originalUri.endsWith("/") && currentUrl.lastIndexOf("/") != currentUrl.length() - 1) {
      int index = urlStr.indexOf("?");
      if (index == -1) {
        index = urlStr.length();
      }
      needRewriteUrl = true;
      rewriteUrl = new StringBuffer(urlStr).insert(index, "/").toString();
    }

    // 对queryString去掉=null
    final String queryString = url.getQuery();
    // indexOf > 0 ignores a query that starts with =null. The replacement runs over the whole URL,
    // path included, turning a=null&b=1 into a=&b=1.
    if ((queryString != null) && (queryString.indexOf("=null") > 0)) {
      needRewriteUrl = true;
      rewriteUrl = ((rewriteUrl != null) ? rewriteUrl : urlStr).replaceAll("=null", "=");
    }
    // Reverses writeResponse, which renames ?ticket= to ?mrsTicket= in Location headers, so the
    // backend gets its own parameter name back. Every occurrence in the URL is renamed.
    if ((queryString != null) && (queryString.indexOf("mrsTicket") != -1)) {
      needRewriteUrl = true;
      rewriteUrl = ((rewriteUrl != null) ? rewriteUrl : urlStr).replaceAll("mrsTicket", "ticket");
    }

    // service参数被二次编码时，使用解码后的查询串
    if (urlStr.contains("/cas/login") && (queryString != null)) {
      Pattern pattern = Pattern.compile(CAS_SERVICE_PARAM_PATTERN);
      Matcher matcher = pattern.matcher(url.getRawQuery());
      if (matcher.matches()) {
        // The raw query text is replaced by its decoded form, which removes one level of encoding
        // from the whole query.
        rewriteUrl = ((rewriteUrl != null) ? rewriteUrl : urlStr)
            .replace(url.getRawQuery(), url.getQuery());
        needRewriteUrl = true;
      }
    }

    if (needRewriteUrl) {
      // URI.create throws IllegalArgumentException if the rewritten text is not a valid URI.
      url = URI.create(rewriteUrl);
    }

    final HttpGet method = new HttpGet(url);
    // Redirects are returned rather than followed, so writeResponse can rewrite their Location
    // header.
    method.getParams().setBooleanParameter("http.protocol.handle-redirects", false);
    executeRequest(method, request, response);
  }

  /**
   * An inbound header is added only when it is absent from the outbound request and not excluded.
   * An excluded header already present is removed, and one present and not excluded keeps its
   * outbound value. Only the first value of a multi-valued inbound header is copied, since
   * getHeader returns one.
   */
  protected void copyRequestHeaderFieldsCustom(HttpUriRequest outboundRequest,
      HttpServletRequest inboundRequest) {
    // 复制请求头，剔除配置中排除的header
    for (Enumeration<String> headerNames = inboundRequest.getHeaderNames();
        headerNames.hasMoreElements();) {
      final String name = headerNames.nextElement();
      
      if(!(outboundRequest.containsHeader(name)) &&
          !(EXCLUDE_REQUEST_HEADERS.contains(name.toLowerCase()))) {
        final String value = inboundRequest.getHeader(name);
        outboundRequest.addHeader(name, value);
      } else if(outboundRequest.containsHeader(name) &&
          EXCLUDE_REQUEST_HEADERS.contains(name.toLowerCase())) {
        outboundRequest.removeHeaders(name);
      }
    }
  }


  /**
   * Headers are copied first so the cookie filter sees the inbound Cookie headers. The CAS rebuild
   * then copies the already filtered headers into its new request.
   */
  @Override
  protected void executeRequest(HttpUriRequest outboundRequest, HttpServletRequest inboundRequest,
      HttpServletResponse outboundResponse) throws IOException {

    // 复制原请求头部
    copyRequestHeaderFieldsCustom(outboundRequest, inboundRequest);
    // 对cookie进行处理，剔除不需要的cookie
    final Header[] headers = outboundRequest.getHeaders("Cookie");
    // Each Cookie header is rebuilt from key=value; pairs. Pairs with no name before = are
    // dropped, and names are trimmed but values are not. Example: "a=1; JSESSIONID=x" with
    // JSESSIONID excluded becomes "a=1;". A header whose pairs are all dropped is re-added with an
    // empty value.
    if (null != headers) {
      outboundRequest.removeHeaders("Cookie");
      for (Header header : headers) {
        final StringBuffer sb = new StringBuffer();
        final String cookieValues = header.getValue();
        final String[] cookies = cookieValues.split(";");
        for (String cookie : cookies) {
          int flag = cookie.indexOf("=");
          if (flag > 0) {
            String key = cookie.substring(0, flag).trim();
            String value = cookie.substring(flag + 1);
            if (!EXCLUDE_REQUEST_COOKIES.contains(key)) {
              sb.append(key).append("=").append(value).append(";");
            }
          }
        }
        outboundRequest.addHeader(header.getName(), sb.toString());
      }
    }

    // Only POSTs to a CAS login path are reshaped; other requests are sent as built.
    if ((outboundRequest instanceof HttpPost)
        && (outboundRequest.getURI().getPath().contains("/cas/login"))) {
      outboundRequest = rebuildCasLoginRequest((HttpPost) outboundRequest);
    }
    
    HttpResponse inboundResponse = executeOutboundRequest(outboundRequest);
    if (null != inboundResponse) {
      writeOutboundResponse(outboundRequest, inboundRequest, outboundResponse, inboundResponse);
      return;
    }
    throw new IOException("inboundResponse is null");
  }

  /**
   * 重建Cas登录请求对象
   * 
   * @return HttpPost
   */
  private HttpPost rebuildCasLoginRequest(HttpPost request) {
    // Applies only when the query contains _eventId; otherwise, or if encoding fails, the original
    // request is returned. Example: /cas/login?service=http%3A%2F%2Fh&_eventId=submit&username=u
    // becomes a POST to /cas/login?service=http%3A%2F%2Fh with the form body
    // _eventId=submit&username=u, in HashMap order.
    if ((request.getURI().getQuery() != null)
        && request.getURI().getQuery().contains("_eventId")) {
      HttpPost outboundRequest = new HttpPost();

      final String requestFullPath = request.getURI().toString().split("\\?")[0];
      final String queryString = request.getURI().getRawQuery();
      final String[] rawParams = queryString.split("&");
      HashMap<String, String> params = new HashMap<String, String>();
      Stream.of(rawParams).forEach(param -> {
        // split("=") keeps only the text before a second '='. A repeated name keeps its last
        // value.
        String[] paramParts = param.split("=");
          try {
            params.put(paramParts[0],
                (paramParts.length > 1) ? URLDecoder.decode(paramParts[1], "UTF-8") : "");
          } catch (UnsupportedEncodingException e) {
            LOG.unsupportedDecodeParameter(paramParts[0], e);
          }
      });
      try {
        final String service = params.get("service");
        outboundRequest.setURI(URI.create(requestFullPath + ((service == null) ? ""
            : "?" + "service=" + URLEncoder.encode(service, "UTF-8"))));
        for (Header header : request.getAllHeaders()) {
          outboundRequest.addHeader(header);
        }

        // service is removed so it appears only in the rebuilt URL. Every other decoded parameter
        // moves into the form body.
        params.remove("service");
        ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
          postParameters.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }

        outboundRequest.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
        return outboundRequest;
      } catch (UnsupportedEncodingException e) {
        LOG.unsupportedEncodeParameter(params.get("service"), e);
      }
    }
    return request;
  }

  /**
   * 封装默认的writeResponse，内部对stream的内容进行替换
   * 
   */
  @Override
  protected void writeResponse(HttpServletRequest request, HttpServletResponse response,
      InputStream stream) throws IOException {
    String uri = ((HttpServletRequest) ((UrlRewriteRequest) request).getRequest()).getRequestURI()
        .toString();

    // 对响应中的Location进行重写
    String location = response.getHeader("Location");
    // Redirects to the backend web root go to the target path's index page, and the sandbox prefix
    // becomes the target path. ?ticket= is renamed for the client, and doGet undoes that rename.
    if ((null != location) && !"".equals(location)) {
      String targetPath = getTargetPath();
      // A jobhistory location seen while proxying an rmweb path is pointed at the job history
      // prefix instead.
      if (location.contains("jobhistory") && targetPath.contains("rmweb")) {
        targetPath = JobHistoryWebHttpClientDispatch.TARGET_PATH;
      }
      final Pattern pattern = Pattern.compile(ABNORMAL_WEB_REDIRECT_LOCATION_PATTERN);
      if (pattern.matcher(location).matches()) {
        location = targetPath + ((targetPath.endsWith("/")) ? "web/index.html" : "/web/index.html");
      }
      location = location.replace("/gateway/sandbox/", targetPath);
      location = location.replace("?ticket=", "?mrsTicket=");
      ((HttpServletResponse) ((UrlRewriteResponse) response).getResponse()).setHeader("Location",
          location);
    }

    InputStream finalIn = stream;
    // Bodies of non-ignored URIs are read fully into memory and rewritten as text. Ignored ones go
    // to the parent writer untouched.
    if (!isIgnoreResponse(uri)) {
      BufferedInputStream bis = new BufferedInputStream(stream);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      int c = bis.read();
      while (c != -1) {
        baos.write(c);
        c = bis.read();
      }
      bis.close();
      byte[] retArr = baos.toByteArray();
      // 根据Content-Type获取编码方式，避免乱码导致字符串不匹配
      Charset responseCharset = null;
      try {
        // A missing or unparsable Content-Type, or one without a charset, leaves responseCharset
        // null, and the platform default charset decodes the bytes.
        responseCharset = ContentType.parse(response.getContentType()).getCharset();
      } catch (Exception e) {
        responseCharset = null;
      }
      String tmpStr = null;
      if (responseCharset == null) {
        tmpStr = new String(retArr);
      } else {
        tmpStr = new String(retArr, responseCharset);
      }

      tmpStr = new String(tmpStr.getBytes("UTF-8"), "UTF-8");
      // The subclass rewrite runs before the shared link replacements below.
      tmpStr = parseContent(request, tmpStr);

      tmpStr =
          tmpStr.replaceAll(Constants.COMMON_NMWEB_REPLACE_RULE_1, COMMON_NMWEB_REPLACE_VALUE_1)
              .replaceAll(Constants.COMMON_NMWEB_REPLACE_RULE_2, COMMON_NMWEB_REPLACE_VALUE_2)
              .replaceAll(Constants.COMMON_NMWEB_REPLACE_RULE_3, COMMON_NMWEB_REPLACE_VALUE_3);

      Pattern pattern = Pattern.compile(Constants.NMWEB_RMWEB_REPLACE_RULE_1);
      final Matcher rmwebMatcher = pattern.matcher(tmpStr);
      // matches() requires the whole body to fit NMWEB_RMWEB_REPLACE_RULE_1. Group 1 is then
      // passed as the host.
      if (rmwebMatcher.matches()) {
        final String host = rmwebMatcher.group(1);
        tmpStr =
            tmpStr.replaceAll(Constants.NMWEB_RMWEB_REPLACE_RULE_1,
                createTargetPathWithHost("rmweb", host));
      }

      tmpStr =
              tmpStr.replaceAll("(?i)href\\s*=\\s*\"(?:https?:)?//.*?\"",
                      "href=\"#\"").replaceAll("(?i)href\\s*=\\s*'(?:https?:)?//.*?'",
                      "href='#'");
      
      // Remaining relative links matched by the COMMON_REPLACE patterns get the subclass's target
      // path as a prefix.
      tmpStr =
          tmpStr.replaceAll(Constants.COMMON_REPLACE_VALUE_1, "href=\"" + getTargetPath())
              .replaceAll(Constants.COMMON_REPLACE_VALUE_2, "href='" + getTargetPath())
              .replaceAll(Constants.COMMON_REPLACE_VALUE_3, "src=\"" + getTargetPath())
              .replaceAll(Constants.COMMON_REPLACE_VALUE_4, "src='" + getTargetPath());

      if (isXMLContentType(response.getContentType())) {
        // In XML responses, every &amp; gains one extra level of escaping.
        tmpStr = tmpStr.replaceAll("&amp;", "&amp;amp;");
      }

      // The rewritten text is always encoded as UTF-8, whatever charset was used to decode it.
      finalIn = new ByteArrayInputStream(tmpStr.getBytes("UTF-8"));
      
      OutputStream output = response.getOutputStream();

      IOUtils.copyBytes(finalIn, output, stream_copy_buffer_size);
      output.close();
    }
    super.writeResponse(request, response, finalIn);
  }

  protected abstract String getTargetPath();

  protected abstract String parseContent(HttpServletRequest request, String content);

  /**
   * With DEBUG_MODE "true" and type rmweb, this gives /gateway/sandbox/rmweb/. Otherwise, with
   * cluster id c1, it gives /mrs/api-gateway/c1/webui/rmweb/.
   */
  protected static String createTargetPath(String targetType) {
    if ("true".equals(DEBUG_MODE)) {
      return String.format("/gateway/sandbox/%s/", targetType);
    }
    return String.format("/mrs/api-gateway/%s/webui/%s/", clusterId, targetType);
  }

  protected static String createTargetPathWithHost(String targetType, String host) {
    // With an empty REGION, cluster id c1, type rmweb and host h, the result is
    // /<CONSOLE_CONTEXT>/rest/c1/webui/rmweb/?targetHost=h. A non-empty REGION adds REGION/ before
    // the cluster id.
    return String.format("/%s/rest/%s%s/webui/%s/?targetHost=%s", Constants.CONSOLE_CONTEXT,
        (Constants.REGION.length() == 0 ? "" : (Constants.REGION + "/")), clusterId, targetType,
        host);
  }

  /**
   * Suffix match on the client's original request URI; for example, an entry .png matches
   * /ui/logo.png.
   */
  protected boolean isIgnoreResponse(String uri) {
    if (ignore_responses == null) {
      return false;
    }
    for (String ignoreResponse : ignore_responses) {
      if (uri.endsWith(ignoreResponse)) {
        return true;
      }
    }
    return false;
  }

  protected static boolean isXMLContentType(String contentType) {
    if (contentType != null) {
      for (String type : XML_TYPES) {
        if (contentType.contains(type)) {
          return true;
        }
      }
    }
    return false;
  }
}

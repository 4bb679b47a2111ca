/*
 * Dispatches gateway requests to backend web UIs and rewrites JavaScript, CSS and HTML response
 * bodies before returning them. init loads key=value regex pairs from /WEB-INF/rewrite.txt of the
 * current web app into rewritePair. writeResponse applies those pairs to each textual body unless
 * the UrlRewriteServletFilterExt response wrapper marks the request as exempt. Client headers are
 * copied outbound except X-Forward ones on Hue POSTs, and DELETE requests are sent with the
 * client's body.
 */
package com.huawei.mrs.knox.service.mrsweb;

import com.huawei.bigdata.knox.proxy.HttpDeleteWapper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.hadoop.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.knox.gateway.dispatch.PassAllHeadersDispatch;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.webapp.WebAppClassLoader;
import org.eclipse.jetty.webapp.WebAppContext;

public class MrsWebDispatch extends PassAllHeadersDispatch {
  public static final String DESCRIPTOR_DEFAULT_FILE_NAME = "rewrite.txt";
  // Simply adds "/WEB-INF/"
  public static final String DESCRIPTOR_DEFAULT_LOCATION = "/WEB-INF/" + DESCRIPTOR_DEFAULT_FILE_NAME;
  
  /**
   * Content-type substrings that route a response through body rewriting; matching uses contains,
   * so "text/html; charset=UTF-8" qualifies.
   */
  private static String javascript_type ="javascript";
  private static String css_type ="css";
  private static String html_type ="html";
  private static int stream_copy_buffer_size = 4096;
  /**
   * Fragments matched with contains against the request path info: the Hue fragment governs
   * X-Forward header dropping, and the component fragments force the IE compatibility meta tag.
   */
  private static String hue_path = "mrshue";
  private static String hbase_path = "component/HBase";
  private static String storm_path = "component/Storm";
  private static String spark_path = "component/Spark";
  private static String kudu_path = "component/Kudu";
  private static String inpala_path = "component/Impala";
  /**
   * Regex-to-replacement pairs from rewrite.txt, empty when the file is not found; HashMap
   * iteration order is unspecified, so overlapping patterns may be applied in any order.
   */
  private Map<String, String> rewritePair;
  
  @Override
  public void init() {
    // An IOException while reading is swallowed, keeping whatever pairs were read before it, and
    // the parent init still runs.
    try {
      loadReWriteSettings();
    } catch (IOException e) {}
    super.init();
  }
  
  private void loadReWriteSettings() throws IOException {
    // Created before any check, so rewritePair is never null after init, even when the class
    // loader or its context is not a Jetty web app.
    rewritePair= new HashMap<String,String>();
    
    if(!(Thread.currentThread().getContextClassLoader() instanceof WebAppClassLoader))
      return;
    WebAppClassLoader contextClassLoader = (WebAppClassLoader) Thread.currentThread().getContextClassLoader();
    // Attempt to load the default location
    if(!(contextClassLoader.getContext() instanceof WebAppContext))
      return;
    WebAppContext context = (WebAppContext) contextClassLoader.getContext();
    // Resolved against the deployed web app's resources, so the file comes from its WEB-INF
    // directory.
    Resource resource = context.getResource(DESCRIPTOR_DEFAULT_LOCATION);
    if(resource == null)
      return;
    
    InputStream is = resource.getURL().openStream();
    BufferedReader reader = new BufferedReader (new InputStreamReader(is));
    String line = reader.readLine();
    while(line!=null){
      // Splits on every '=' but keeps only the first two pieces: "a=b=c" maps a to b, and lines
      // without '=' are skipped. Keys are later used as regexes and values as replacement strings,
      // so '$' and backslashes in them keep their regex meaning.
      String[] lineSplit = line.split("=");
      if(lineSplit.length >=2)
        rewritePair.put(lineSplit[0], lineSplit[1]);        
      line = reader.readLine();
    }
    reader.close();
  }
  
  /**
   * Returns the URL the request itself reports, with the raw query appended after '?' when
   * present; nothing else is changed here.
   */
  public URI getDispatchUrl(HttpServletRequest request) {
    StringBuffer str = request.getRequestURL();
    String query = request.getQueryString();
    if (query != null) {
      str.append('?').append(query);
    }
    return URI.create(str.toString());
  }
  
  @Override
  public Set<String> getOutboundResponseExcludeHeaders() {
    // writeResponse may rewrite the body, so the backend's length no longer holds
    return Collections.singleton("CONTENT-LENGTH");
  }

  @Override
  protected void writeResponse( HttpServletRequest request, HttpServletResponse response, InputStream stream )
      throws IOException {
    // True only when the response is the UrlRewriteServletFilterExt wrapper and the request URI
    // matched one of its ignore patterns.
    boolean ignoreBodyRewrite = response instanceof UrlRewriteResponseExt && ((UrlRewriteResponseExt) response).isIgnoreBodyRewrite();

    if (response.getContentType() != null && !ignoreBodyRewrite
            && (response.getContentType().contains(javascript_type)||response.getContentType().contains(css_type)
                       ||response.getContentType().contains(html_type))) {
     // The IE flag comes from the request path, not the content type, so JavaScript and CSS bodies
     // containing "<head>" are altered too.
     replaceMrsPathToGatewayPath(response,stream,shouldForceConfigIECompatiblity(request));
    } else {
      super.writeResponse(request,response, stream);
    }
  }
  
  private void replaceMrsPathToGatewayPath(HttpServletResponse response,InputStream stream,boolean forceIECompatiblity) throws IOException {
    InputStream finalIn=stream;
    // replace the servicePath
    BufferedInputStream bis = new BufferedInputStream(stream);
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // The whole body is buffered in memory before any replacement, because the regexes need the
    // complete text.
    int c = bis.read();
    while ( c != -1) {
      baos.write(c);
      c = bis.read();
    }
    bis.close();
    byte[] retArr = baos.toByteArray();
    Charset responseCharset = null;
    try{
      // Parse failures are ignored and leave the charset null.
      responseCharset = ContentType.parse(response.getContentType()).getCharset();
    }catch(Exception ex){}
    // Without a declared charset, the bytes are decoded with the platform default charset.
    String tmpStr = responseCharset == null ? new String(retArr) : new String(retArr,responseCharset);
    tmpStr = new String(tmpStr.getBytes("UTF-8") ,"UTF-8");
    if(forceIECompatiblity)
      tmpStr = tmpStr.replaceAll("<head>", "<head><meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />");
    
    if(rewritePair!=null && rewritePair.size() >0){
      for(Map.Entry<String, String> pair:rewritePair.entrySet())
        tmpStr = tmpStr.replaceAll(pair.getKey(),pair.getValue());
    }
     // rewrite the response charset as UTF-8
      response.setCharacterEncoding("UTF-8");
    finalIn = new ByteArrayInputStream(tmpStr.getBytes("UTF-8"));
    
    OutputStream output = response.getOutputStream();
    // Content-Length was excluded from the copied headers, so the new body may differ in size from
    // the backend's.
    IOUtils.copyBytes(finalIn, output, stream_copy_buffer_size);
    output.close();
  }
  
  public void copyRequestHeaderFields(HttpUriRequest outboundRequest, HttpServletRequest inboundRequest) {
    // copy the client headers that are not already set or excluded; X-Forward headers are dropped for Hue POST requests
   Enumeration<String> headerNames = inboundRequest.getHeaderNames();
   // Computed once per request, before the header loop.
   boolean addXforwardHeader = addXforwardHeader(inboundRequest);
    while (headerNames.hasMoreElements()) {
      String name = headerNames.nextElement();
      if (outboundRequest.containsHeader( name )) {
        continue;
      }

      if (getOutboundRequestExcludeHeaders().contains(name)) {
        continue;
      }
      
      // Uses a case-sensitive contains, so X-Forwarded-For and X-Forwarded-Host are both dropped
      // but lowercase variants are not.
      if(!addXforwardHeader && name.contains("X-Forward"))
        continue;
      
      String value = inboundRequest.getHeader(name);
      outboundRequest.addHeader(name, value);      
      }
  }
  
  private boolean addXforwardHeader(HttpServletRequest inboundRequest){
    // False only for a POST whose path contains "mrshue"; a GET to a Hue path still forwards
    // X-Forward headers.
    return !inboundRequest.getPathInfo().contains(hue_path) || !inboundRequest.getMethod().equals("POST");
  }
  
  private boolean shouldForceConfigIECompatiblity(HttpServletRequest inboundRequest){
    // True when the path info contains any of the five component fragments, for example
    // ".../component/Spark/...".
    return inboundRequest.getPathInfo().contains(hbase_path)||inboundRequest.getPathInfo().contains(storm_path)||
        inboundRequest.getPathInfo().contains(spark_path) || inboundRequest.getPathInfo().contains(kudu_path) ||
        inboundRequest.getPathInfo().contains(inpala_path);
  }
  
  /**
   * HttpDeleteWapper accepts an entity, so the DELETE carries the client's body; headers are
   * copied after the entity is set, and executeRequest then sends the request.
   */
  public void doDelete( URI url, HttpServletRequest request, HttpServletResponse response ) throws IOException, URISyntaxException {
    HttpDeleteWapper method = new HttpDeleteWapper( url );
    HttpEntity entity = createRequestEntity(request);
    method.setEntity( entity );
    copyRequestHeaderFields( method, request );
    executeRequest( method, request, response );
  }
  
}

/*
 * Proxies the FI web UI through Knox by rewriting its pages, its cookies and its login form so
 * that the browser stays on the gateway target path. parseContent rewrites the HTML body. On CAS
 * login pages it adds the CSRF cookie value to the form action and points https links on the
 * configured fiweb port at the gateway; on other pages it prefixes /web references.
 * writeOutboundResponse copies status, headers and body, moving session and CAS cookies onto the
 * target path. This relies on getOutboundResponseExcludeHeaders letting Set-Cookie through, and
 * isIgnoreResponse adds configured URI regexes before the inherited check.
 */
package com.huawei.bigdata.knox.proxy.fi;

import com.huawei.bigdata.knox.proxy.ClusterWebHttpClientDispatch;
import com.huawei.bigdata.knox.proxy.HttpDeleteWapper;
import com.huawei.bigdata.knox.util.PropertiesUtil;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpUriRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dispatch that proxies the FI web UI
 */
public class FiHttpClientDispatch extends ClusterWebHttpClientDispatch
{
    private static Logger logger = LoggerFactory.getLogger(FiHttpClientDispatch.class);

    /** The targetPath which use to proxy */
    public static final String TARGET_PATH = createTargetPath("fi");

    /**
     * Substrings searched for in Set-Cookie values to decide which cookies get their Path
     * rewritten.
     */
    private static final String FI_SESSIONID_NAME = "FISessionId";
    private static final String FI_JSESSIONID_NAME = "JSESSIONID";

    /**
     * The actionUrl regex, matching the "/cas/login..." value of an action attribute,
     * e.g. the action of the CAS login form.
     */
    private static final Pattern ACTION_URL_REGEX = Pattern.compile("(?<=action=\")(/cas/login.*?)(?=\")");

    /**
     * Name of the cookie whose value is appended to the rewritten login action; it defaults to
     * cftk and is matched ignoring case.
     */
    private static final String CSRF_TOKEN_NAME = PropertiesUtil.getInstance().get("csrf_token_name", "cftk");

	/**
	 * Regexes separated by ";;". Each must match the whole URI for the response to be ignored, and
	 * an empty value turns the check off.
	 */
	private static final String FIWEB_EXCLUDE_URI = PropertiesUtil.getInstance().get("fiweb_exclude_uri", "");
	
    @Override
    protected String getTargetPath()
    {
        return TARGET_PATH;
    }

    @Override
    protected String parseContent(HttpServletRequest request, String content)
    {
        String uri = request.getRequestURI();
        if (uri.contains("/cas/login")) {
            String cftkValue = null;
            String actionUrl = null;

            // Only the first action match is read, and the token cookie is looked up only when an
            // action was found.
            Matcher m = ACTION_URL_REGEX.matcher(content);
            if (m.find()) {
                actionUrl = m.group(0);
                cftkValue = getCftkToken(request);
            }

            // replace action url
            if (null != actionUrl) {
                // The leading '/' is dropped and the rest is appended to TARGET_PATH, with the
                // token added after '&'. For example, action "/cas/login?service=x" with cookie
                // value abc gives TARGET_PATH + "cas/login?service=x&cftk=abc". A missing cookie
                // is formatted as the text "null".
                actionUrl = String.format("%s%s&%s=%s", TARGET_PATH, actionUrl.substring(1), CSRF_TOKEN_NAME, cftkValue);
                // Every matching action is replaced with this one value, not only the first. The
                // replacement is quoted, so '$' and '\' are taken literally.
                content = content.replaceAll(ACTION_URL_REGEX.pattern(), Matcher.quoteReplacement(actionUrl));
            }

            // replace all https://ip:portNo to knox path
            content = content.replaceAll(
                    String.format("(?i)https://.*?:%s/(?=web)", PropertiesUtil.getInstance().get("fiweb_port")),
                    TARGET_PATH);
        } else {
            // replace all /web to knox path
            content = content.replaceAll("(?i)/web(?=\\W)", TARGET_PATH + "web");
        }

        return content;
    }

    @Override
	protected boolean isIgnoreResponse(String uri) {
		if (!FIWEB_EXCLUDE_URI.equals("")) {
			String[] subReg = FIWEB_EXCLUDE_URI.split(";;");
			for (String item : subReg) {
				// Each call compiles the patterns again, and matches() needs the whole URI to
				// match, not just a part.
				Pattern pattern = Pattern.compile(item);
				Matcher matcher = pattern.matcher(uri);
				if (matcher.matches()) {
					return true;
				}
			}
		}
		return super.isIgnoreResponse(uri);
	}

	@Override
    public Set<String> getOutboundResponseExcludeHeaders()
    {
        // Removing SET-COOKIE from the exclude set lets writeOutboundResponse see Set-Cookie
        // headers and rewrite them.
        Set<String> excludeHeaders = super.getOutboundResponseExcludeHeaders();
        if (null != excludeHeaders) {
            excludeHeaders.remove("SET-COOKIE".toUpperCase());
        }
        return excludeHeaders;
    }

    public void doDelete( URI url, HttpServletRequest request, HttpServletResponse response )
            throws IOException, URISyntaxException
    {
        // The wrapper lets a DELETE carry an entity built from the inbound body. Headers are
        // copied before the request is executed.
        HttpDeleteWapper method = new HttpDeleteWapper( url );
        HttpEntity entity = createRequestEntity(request);
        method.setEntity(entity);
        copyRequestHeaderFieldsCustom(method, request);
        executeRequest( method, request, response );
    }

    @Override
    protected void writeOutboundResponse(HttpUriRequest outboundRequest, HttpServletRequest inboundRequest, HttpServletResponse outboundResponse,
                                         HttpResponse inboundResponse)throws IOException
    {

        StatusLine statusLine = inboundResponse.getStatusLine();
        int statusCode = statusLine.getStatusCode();
        outboundResponse.setStatus( statusCode );


        Header[] headers = inboundResponse.getAllHeaders();
        String header, value;
        Set<String> excludeHeaders = this.getOutboundResponseExcludeHeaders();
        for( Header headerObj : headers ) {
            header = headerObj.getName();
            // Header names are looked up in the exclude set as the server sent them and in upper case.
            if( excludeHeaders == null || ! excludeHeaders.contains( header )
                    && ! excludeHeaders.contains( header.toUpperCase() ) ) {
                value = headerObj.getValue();
                if( "Set-Cookie".equalsIgnoreCase( header ) ) {
                    // Session cookies (FISessionId/JSESSIONID/casSessionId/CASPRIVACY/CASTGC) get their path
                    // rewritten, all other cookies are passed through unchanged.
                    if (!value.contains(FI_SESSIONID_NAME) && !value.contains(FI_JSESSIONID_NAME)
                            && !isCasCookie(value)) {
                        outboundResponse.addHeader( header, value );
                        continue;
                    }

                    // replace path name in cookie info
                    StringBuffer sb = new StringBuffer();
                    // The cookie is split on ';' and every part is rebuilt with a trailing ';'.
                    // For example, "FISessionId=a; Path=/web; HttpOnly" becomes
                    // "FISessionId=a;Path=" + TARGET_PATH + "; HttpOnly;". The "Path" test is
                    // case-sensitive, so a lower-case path attribute is kept and another Path is
                    // appended.
                    String[] cookies = value.split(";");
                    boolean setPath = false;
                    for (String cookie : cookies) {
                        if (cookie.trim().startsWith("Path")) {
                            sb.append("Path=").append(TARGET_PATH).append(";");
                            setPath = true;
                        } else {
                            sb.append(cookie).append(";");
                        }
                    }

                    // add path if not exist
                    if (!setPath) {
                        sb.append("Path=").append(TARGET_PATH).append(";");
                    }

                    outboundResponse.addHeader( header, sb.toString() );
                } else {
                    outboundResponse.addHeader( header, value );
                }
            }
        }

        // The content type is set before the body is streamed. The stream and response are closed
        // in finally, and a close failure is only logged so it does not hide an earlier write
        // error.
        HttpEntity entity = inboundResponse.getEntity();
        if( entity != null ) {
            Header contentType = entity.getContentType();
            if( contentType != null ) {
                outboundResponse.setContentType( contentType.getValue() );
            }
            InputStream stream = entity.getContent();
            try {
                writeResponse( inboundRequest, outboundResponse, stream );
            } finally {
                try {
                    closeInboundResponse( inboundResponse, stream );
                } catch (IOException e) {
                    logger.error(e.getMessage());
                }
            }
        }
    }

    /**
     * Plain substring tests, so a match anywhere in the header value counts, not just in the
     * cookie name.
     */
    private boolean isCasCookie(String value) {
        return value.contains("casSessionId") || value.contains("CASPRIVACY") || value.contains("CASTGC");
    }

    /**
     * The stream is closed first. The response is closed afterwards even if that fails, and only
     * the response's own close error is logged here.
     */
    protected void closeInboundResponse( HttpResponse response, InputStream stream ) throws IOException
    {
        try
        {
            stream.close();
        } finally {
            if( response instanceof Closeable ) {
                try
                {
                    ((Closeable)response).close();
                } catch (IOException e) {
                    logger.error(e.getMessage());
                }
            }
        }
    }

    /**
     * Get cftk token assigned by fi
     *
     * @param request HttpServletRequest
     * @return cftk token with cookie key named configured CSRF_TOKEN_NAME
     */
    protected String getCftkToken(HttpServletRequest request)
    {
        // Returns the value of the first cookie named CSRF_TOKEN_NAME, ignoring case. It returns
        // null when the request has no cookies or none matches.
        Cookie[] cookies = request.getCookies();
        if (cookies == null) {
            return null;
        }
        for (Cookie cookie : cookies) {
            if (CSRF_TOKEN_NAME.equalsIgnoreCase(cookie.getName())) {
                return cookie.getValue();
            }
        }

        return null;
    }
}

/*
 * Checks each request against Referer and token rules held in per-instance state. init loads URL
 * patterns and the referer switch from csrf_white_url.properties and the web and SSO IPs from
 * oms-config.ini, then registers the instance in the servlet context for getInstance. doFilter
 * copies the request's tokens, URI and Referer into fields under the instance lock. It answers 403
 * when the Referer or token check fails and otherwise passes the request on. updateWhiteUrl
 * reloads the patterns under the same lock, so a reload never interleaves with a request being
 * checked.
 */
package com.huawei.bigdata.om.web.security;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Filter类，用于跨站点请求伪造(Cross-Site Request Forgery)的判断，对Referer及请求中带入的token进行校验。
 * 以白名单方式，对部分请求进行放行。
 */
public class CheckCSRFFilter implements Filter {

    /**
     * 记录日志
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(CheckCSRFFilter.class);

    /**
     * Used by replaceBlank to strip the platform line separator from property values.
     */
    private static final String SEPARATOR = System.getProperty("line.separator");

    /**
     * Resolved against the OM_TOMCAT_HOME environment variable; the file supplies whiteurl,
     * tokenurl, white_referer_url and referer_switch.
     */
    private static final String PATH = "/webapps/web/WEB-INF/classes/config/csrf_white_url.properties";
    /**
     * Resolved against the OMS_RUN_PATH environment variable; the file supplies ws_float_ip and
     * sso_ip.
     */
    private static final String OMS_INI_PATH = "/workspace/conf/oms-config.ini";

    /**
     * Referer checking runs only when referer_switch equals this value exactly; any other value,
     * including On, leaves it off.
     */
    private static final String SWITCH_ON = "on";
    private static final String SWITCH_OFF = "off";

    /**
     * Servlet context attribute key under which init stores this filter for getInstance.
     */
    private static final String FILTER_NAME = "CheckCSRFFilter";

    /**
     * filter实例
     */
    private static volatile CheckCSRFFilter checkCSRFFilter;
    
    /**
     * 本次请求URI
     */
    private String requestURI;
    
    /**
     * header中带入的TOKEN信息
     */
    private String heardToken;
    
    /**
     * URL中带入的TOKEN信息
     */
    private String parameterToken;
    
    /**
     * session中保存的TOKEN信息
     */
    private String sessionToken;

    /**
     * cookie中保存的TOKEN信息
     */
    private String cookieToken;

    /**
     * 是否检查token
     */
    private String needtoken;

    /**
     * Referer URL
     */
    private String referUrl;

    /**
     * Referer switch值
     */
    private String refererSwitch;

    /**
     * oms-config.ini中ws_float_ip
     */
    private String webip;

    /**
     * oms-config.ini中sso_ip
     */
    private String ssoip;

    /**
     * properties文件中的whiteReferList
     */
    private List<Pattern> whiteReferList = new ArrayList<Pattern>();

    /**
     * properties文件中的whiltUrlList
     */
    private List<Pattern> whiltUrlList = new ArrayList<Pattern>();
    
    /**
     * properties文件中的tokenUrlList
     */
    private List<Pattern> tokenUrlList = new ArrayList<Pattern>();

    @Override
    public void init(FilterConfig filterConfig)
            throws ServletException {
        String omsConfigIniPath = System.getenv("OMS_RUN_PATH") + OMS_INI_PATH;
        loadWhiteUrl();
        webip = loadProperty(omsConfigIniPath, "ws_float_ip");
        ssoip = loadProperty(omsConfigIniPath, "sso_ip");
        // A blank web IP becomes empty and a blank SSO IP falls back to the web IP, so later host
        // comparisons use non-null values.
        if (StringUtils.isBlank(webip))
        {
            webip = "";
        }
        if (StringUtils.isBlank(ssoip))
        {
            ssoip = webip;
        }
        // loadWhiteUrl has already set refererSwitch by this point; a blank value means off.
        if (StringUtils.isBlank(refererSwitch))
        {
            refererSwitch = SWITCH_OFF;
        }
        filterConfig.getServletContext().setAttribute(FILTER_NAME, this);
        // 日志打印启动初始化url配置文件信息
        LOGGER.info("whiteReferList properties file is {}.", whiteReferList.get(0));
        LOGGER.info("refererSwitch properties file is {}.", refererSwitch);
        LOGGER.info("webip properties file is {}.", webip);
        LOGGER.info("ssoip properties file is {}.", ssoip);
    }

    @Override
    public void doFilter(ServletRequest request,
            ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        // The fields below hold this request's values while it is checked, so one request is checked
        // at a time.
        synchronized (this)
        {
            this.parameterToken = httpRequest.getParameter("token");
            // The checked URI is context path plus servlet path plus any path info, so /web +
            // /api/v2 + /hosts gives /web/api/v2/hosts; the query string is not part of it.
            this.requestURI = httpRequest.getContextPath() + httpRequest.getServletPath();
            this.referUrl = httpRequest.getHeader("Referer");
            String remoteIp = httpRequest.getRemoteAddr();
            String pathInfo = httpRequest.getPathInfo();
            if (pathInfo != null)
            {
                this.requestURI += pathInfo;
            }
            // getSession() creates a session when none exists, and in that case both attributes
            // are null and no token check runs.
            HttpSession session = httpRequest.getSession();
            this.sessionToken = (String) session.getAttribute("Token");
            this.needtoken = (String) session.getAttribute("needtoken");
            // ajax时采用如下方式获取token
            heardToken = httpRequest.getHeader("X-HW-FI-Auth-Token");
            cookieToken = WebUtils.getTokenFromCookies(httpRequest);
            // An empty or missing Referer is let through with a warning; only a present Referer
            // that fails isValidRefererUrl is rejected.
            if (SWITCH_ON.equals(refererSwitch))
            {
                if (StringUtils.isNotEmpty(referUrl))
                {
                    LOGGER.debug("This refer url is {}", referUrl);
                    if (!isValidRefererUrl(referUrl))
                    {
                        LOGGER.error("This request referer {} is error, remote ip is {}.", referUrl, remoteIp);
                        // 请求错误时，按统一处理请求意思，返回403代码
                        httpResponse.setStatus(HttpServletResponse.SC_FORBIDDEN);
                        // Returns without calling the chain, so the request ends with only the 403
                        // status set.
                        return;
                    }
                    LOGGER.debug("This request token is OK {}", referUrl);
                }
                else
                {
                    LOGGER.warn("This request referer is null, remote ip is {}.", remoteIp);
                }
            }
            else
            {
                LOGGER.warn("Referer switch is off {} .", refererSwitch);
            }

            // Token checking runs only when the session attribute is the exact string TRUE.
            if (!StringUtils.isEmpty(needtoken) && needtoken.equals("TRUE")) {
                if (!checkToken()) {
                    LOGGER.error("This request token is error ");
                    //请求错误时，按统一处理请求意思，返回403代码
                    httpResponse.setStatus(HttpServletResponse.SC_FORBIDDEN);
                    return;
                }
                LOGGER.debug("This request token is OK ");
            }
        }
        // pass the request along the filter chain
        chain.doFilter(httpRequest, httpResponse);
    }

    /**
     * Accepts in three stages. First, an https Referer whose host equals webip or ssoip exactly.
     * Next, a bracketed IPv6 Referer whose address normalizes to the same address as one of them.
     * Last, a Referer with the same protocol, host (ignoring case) and port as a white_referer_url
     * entry.
     */
    public boolean isValidRefererUrl(String referUrl)
    {
        URL refer = toUrl(referUrl);
        // Non-https or unparseable Referers get a null host here and can pass only through the
        // later stages.
        String referHost = refer != null && "https".equals(refer.getProtocol()) ? refer.getHost() : null;
        if (StringUtils.isNotEmpty(referHost) && (referHost.equals(webip) || referHost.equals(ssoip)))
        {
            return true;
        }

        // 对于ipv6的窗口，可以通过如下URL访问WS，这种情况下需要对IP进行规范化后进行对比
        // https://[::1]:8543/web/main/content#/reliabilityDiagnosis
        if (referUrl.startsWith("https://["))
        {
            String normalizWsIP = webip;
            String normalizCasIP = ssoip;
            try
            {
                // getHostAddress gives one canonical text form, so ::1 and 0:0:0:0:0:0:0:1 both
                // become 0:0:0:0:0:0:0:1 and compare equal; for host names rather than literals
                // this resolves through DNS.
                normalizWsIP = InetAddress.getByName(normalizWsIP).getHostAddress();
                normalizCasIP = InetAddress.getByName(normalizCasIP).getHostAddress();
                String referIP = "";
                String normalizReferIP = "";
                if (referUrl.startsWith("https://["))
                {
                    int start = referUrl.indexOf("[");
                    int end = referUrl.indexOf("]");
                    // Without a closing bracket normalizReferIP stays empty and cannot equal a
                    // normalized address.
                    if (end >= 0)
                    {
                        referIP = referUrl.substring(start + 1, end);
                        normalizReferIP = InetAddress.getByName(referIP).getHostAddress();
                    }
                }
                if (normalizReferIP.equals(normalizWsIP) || normalizReferIP.equals(normalizCasIP))
                {
                    return true;
                }
            }
            catch (UnknownHostException e)
            {
                LOGGER.error("Normalize the ip failured.");
            }
        }

        for (Pattern pattern : whiteReferList) {
            // Each pattern's source text is parsed back as a URL, so entries must be full URLs;
            // the empty pattern produced by a missing property is skipped.
            String url = pattern.toString();
            if (StringUtils.isEmpty(url))
            {
                continue;
            }

            URL white = toUrl(url);
            if (refer != null && white != null && refer.getProtocol().equals(white.getProtocol())
                && refer.getHost().equalsIgnoreCase(white.getHost()) && refer.getPort() == white.getPort())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for malformed input instead of throwing; each caller checks for null.
     */
    private static URL toUrl(String url)
    {
        try
        {
            return new URL(url);
        }
        catch (MalformedURLException e)
        {
            return null;
        }
    }

    @Override
    public void destroy() {

    }

    public synchronized void updateWhiteUrl() {
        loadWhiteUrl();
    }

    /**
     * A null context returns whatever instance is cached, possibly null. Otherwise the first
     * non-null instance found under FILTER_NAME is cached in the volatile field by double-checked
     * locking; while the attribute is absent the field stays null and later calls look again.
     */
    public static CheckCSRFFilter getInstance(ServletContext servletContext)
    {
        if (servletContext == null)
        {
            return checkCSRFFilter;
        }

        if (checkCSRFFilter == null)
        {
            synchronized (CheckCSRFFilter.class)
            {
                if (checkCSRFFilter == null)
                {
                    checkCSRFFilter = (CheckCSRFFilter)servletContext.getAttribute(FILTER_NAME);
                }
            }
        }

        return checkCSRFFilter;
    }

    /**
     * 仅对以下3类url进行过滤，其他不过滤直接放行
     * 含有.do的URL
     * 含有/api/v2并且不以/api/v2/session/logout结尾的URL
     * 含有.htm并且不以logout_action.htm结尾的URL
     */
    private boolean filterDoAndHtmUri()
    {
        // For example /web/a.do and /web/api/v2/hosts are checked, while
        // /web/api/v2/session/logout, /web/logout_action.htm and /web/index.jsp pass unchecked.
        return requestURI.contains(".do") ||
                (requestURI.contains("/api/v2") && !requestURI.endsWith("/api/v2/session/logout")) ||
                (requestURI.contains(".htm") && !requestURI.endsWith("logout_action.htm"));
    }

    /**
     * Whitelist patterns are tested before token patterns, and a token-URL match uses the query
     * parameter in place of the header. Each path needs both values non-empty and equal to the
     * session token; a null session token never matches.
     */
    private boolean checkToken() {
        if (filterDoAndHtmUri())
        {
            // 常用的白名单请求直接放过
            if (isWhiltUrl(requestURI)) {
                LOGGER.debug("This is whilt url {}, do nothing.", StringHelper.replaceBlank(requestURI));
                return true;
            }

            // URL中存在token
            if (isTokenUrl(requestURI))
            {
                if (StringUtils.isEmpty(parameterToken) || StringUtils.isEmpty(cookieToken))
                {
                    // 本次请求URL或cookies中没有token信息，记录错误，返回错误
                    LOGGER.error("This url or cookies is without token information.",
                            StringHelper.replaceBlank(requestURI));
                    return false;
                }

                // URL中带有token的tokenUrl检查到请求中的token与session中的token不同，拒绝请求
                if (!parameterToken.equals(sessionToken) || !cookieToken.equals(sessionToken))
                {
                    // 本次请求的token与session的值不同，记录错误，返回错误
                    LOGGER.error("This url or cookies is token information error.", StringHelper.replaceBlank(requestURI));
                    return false;
                }
                else
                {
                    // 本次请求的token与session中的token相同，说明是正确请求，可以正常访问
                    LOGGER.debug("This request is OK.");
                    return true;
                }
            }

            // 本次请求URL中无法获取token信息，正常请求heardToken中一定带有token
            if (StringUtils.isEmpty(heardToken) || StringUtils.isEmpty(cookieToken))
            {
                // 本次请求URL或cookies中没有token信息，记录错误，返回错误
                LOGGER.error("This request heard or cookies is without token information.",
                        StringHelper.replaceBlank(requestURI));
                return false;
            }

            // heard或cookies中带有token的tokenUrl检查到请求中的token与session中的token不同，拒绝请求
            if (!heardToken.equals(sessionToken) || !cookieToken.equals(sessionToken))
            {
                // 本次请求的token与session的值不同，记录错误，返回错误
                LOGGER.error("This request heard or cookies is token information error.", StringHelper.replaceBlank(requestURI));
                return false;
            }
            else
            {
                // 本次请求的token与session中的token相同，说明是正确请求，可以正常访问
                LOGGER.debug("This request is OK.");
                return true;
            }
        }
        else
        {
            // 在需要检查的接口中匹配不到，则不进行过滤
            return true;
        }
    }

    /**
     * A missing key gives a null property, which replaceBlank turns into an empty string whose
     * split yields one empty pattern. Each returned list therefore has at least one element, which
     * keeps whiteReferList.get(0) in init from failing.
     */
    private List<Pattern> loadUrlPattenList(String propFile, String urlType) {
        List<Pattern> urlList = new ArrayList<Pattern>();
        if (StringUtils.isEmpty(propFile)) {
            LOGGER.error("properties file is invalid.");
            return urlList;
        }
        Properties loadProperties = FileUtil.loadProperties(propFile);
        String property = loadProperties.getProperty(urlType);
        // Entries are separated by semicolons once all whitespace has been removed.
        String[] split = replaceBlank(property).split(";");
        for (String whiltUrl : split) {
            String whiteUrl = whiltUrl.replaceAll("\\*", ".*");
            urlList.add(Pattern.compile(whiteUrl));
        }
        return urlList;
    }

    /**
     * Returns null when the key is absent; callers treat null and blank alike.
     */
    private String loadProperty(String propFile, String key) {
        String value = "";
        if (StringUtils.isEmpty(propFile))
        {
            LOGGER.error("properties file is invalid.");
            return value;
        }

        Properties loadProperties = FileUtil.loadProperties(propFile);
        value = loadProperties.getProperty(key);
        return value;
    }

    /**
     * NFKC normalization runs first, so compatibility forms such as full-width characters become
     * their plain equivalents before all whitespace, including tabs and newlines, is removed; null
     * input gives an empty string.
     */
    private String replaceBlank(String input) {
        String dest = "";
        if (input != null) {
            Pattern pattern = null;
            pattern = Pattern.compile("\\s*|\t|");
            input = Normalizer.normalize(input, Normalizer.Form.NFKC);
            Matcher matcher = pattern.matcher(input);
            dest = matcher.replaceAll("");
            dest = dest.replace(SEPARATOR, "");
        }
        return dest;
    }

    /**
     * 在配置表中的请求
     *
     * @param uri 根据uri
     * @return 存在则返回true
     */
    boolean isWhiltUrl(String uri) {
        // The first full-string match returns true; the empty pattern from a missing whiteurl key
        // matches only an empty URI.
        for (Pattern pattern : whiltUrlList) {
            if (pattern.matcher(uri).matches()) {
                LOGGER.debug("This is whilt request.");
                return true;
            }
        }
        return false;
    }
    
    /**
     * 在配置表中的请求
     *
     * @param uri 根据uri
     * @return 存在则返回true
     */
    boolean isTokenUrl(String uri) {
        for (Pattern pattern : tokenUrlList) {
            if (pattern.matcher(uri).matches()) {
                LOGGER.debug("This is token in url request.");
                return true;
            }
        }
        return false;
    }

    /**
     * Reads all four settings from the same file on each call; reassigning the lists replaces
     * earlier entries rather than merging with them.
     */
    private void loadWhiteUrl()
    {
        String whiltUrlConfPath = System.getenv("OM_TOMCAT_HOME") + PATH;
        whiltUrlList = loadUrlPattenList(whiltUrlConfPath, "whiteurl");
        tokenUrlList = loadUrlPattenList(whiltUrlConfPath, "tokenurl");
        whiteReferList = loadUrlPattenList(whiltUrlConfPath, "white_referer_url");
        refererSwitch = loadProperty(whiltUrlConfPath, "referer_switch");
    }
}

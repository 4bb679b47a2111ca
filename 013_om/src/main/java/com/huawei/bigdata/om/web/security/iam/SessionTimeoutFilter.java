/*
 * The filter adds security response headers to every request, keeps two activity timestamps and a
 * lock flag in the HTTP session, and decides per request whether to pass it on, lock the screen,
 * report a timeout or drop it. init parses a configured list of "METHOD#pattern" entries into the
 * static regularUrlMap, which isNeedUpdateTime matches against Ant-style patterns. doFilter builds
 * the request URI, compares the encrypted IP and user-agent stored in the session, and then takes
 * one branch. Requests to the session status endpoint go through handleTimeOut. Matching
 * background URLs refresh the regular timestamp. API calls made while locked flag the session and
 * are dropped. Any other request refreshes the unregular timestamp. The session attributes written
 * here carry this state from one request to the next.
 */
package com.huawei.bigdata.om.web.security.iam;

import com.alibaba.fastjson.JSONObject;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.web.api.model.ui.APISysStatusInfo;
import com.huawei.bigdata.om.web.util.WebSecurityUtil;
import com.huawei.hadoop.security.crypter.CrypterUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.AntPathMatcher;
import org.wcc.framework.AppRuntimeException;

public class SessionTimeoutFilter implements Filter {
    /*
     * 日志
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SessionTimeoutFilter.class);

    /*
     * 最后一次正常操作的时间名称
     */
    private static final String LAST_REGULAR_URL_TIME_NAME = "last_regular_url_time";

    /*
     * 最后一次非正常操作的时间名称
     */
    private static final String LAST_UNREGULAR_URL_TIME_NAME = "last_unregular_url_time";

    /*
     * 会话锁定的session名
     */
    private static final String LOCK_SCREEN_NAME = "lock_screen";

    /*
     * 防攻击的session名
     */
    private static final String ATTACK = "ATTACK";

    /*
     * 屏蔽审计会话锁定信息session名
     */
    private static final String SCREE_IS_AUDIT = "lock_screen_audit";

    /*
     * 不做任何操作标识
     */
    private static final String NO_ACTION = "1";

    /*
     * 做有效操作标识
     */
    private static final String HAS_ACTION = "2";

    /*
     * 分割符
     */
    private static final String SEGMENT_SYMBOL = "#";

    /*
     * 需要判断的页面：获取session状态
     */
    private static final String SESSION_FILTER_URL_STATUS = "/api/v2/session/status";

    /*
     * 需要判断的页面：解锁
     */
    private static final String SESSION_FILTER_URL_UNLOCK = "/api/v2/session/unlock";

    /*
     * 锁定页面名称
     */
    private static final String SESSION_FILTER_PAGE_UNLOCK = "screenLockDialog.html";

    /*
     * 需要限制的页面：退出登录
     */
    private static final String SESSION_FILTER_URL_LOGOUT = "/api/v2/session/logout";

    /*
     * session超时
     */
    private static final String SESSION_TIMED_OUT_CONTENT = "Session timed out. Please log in again.";

    /*
     * 非法操作
     */
    private static final String ILLEGAL_OPERATION_CONTENT = "Illegal operation. Please log in again.";

    /*
     * 需要限制的页面：所有api请求
     */
    private static final String SESSION_FILTER_URL_ALL_API = "/api/v2";

    /**
     * Used by replaceBlank to strip the platform line separator after whitespace has been removed.
     */
    private static final String SEPARATOR = System.getProperty("line.separator");

    /*
     * 正常url替换的关键字
     */
    private static final String REGULAR = "regularUrlStr";

    /*
     * sso配置文件
     */
    private static final String SSO_CONFIG_PATH = "/conf/web_https_server.properties";

    /*
     * 正常url及其http method
     */
    private static Map<String, List<String>> regularUrlMap = new HashMap<>();

    /**
     * Writes a response only for AJAX requests, those whose X-Requested-With header is
     * XMLHttpRequest. The body is a JSON array holding one status entry with the session-timeout
     * event id and the given text, and the writer is closed. It returns true when it has written
     * the response, so the caller must stop. It returns false when nothing was written.
     */
    public static boolean sendSessionTimeoutMsg(ServletRequest request, ServletResponse response, String infoContent) throws IOException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        if (httpRequest.getHeader("x-requested-with") != null && httpRequest.getHeader("x-requested-with").equalsIgnoreCase("XMLHttpRequest")) {
            HttpServletResponse httpResponse1 = (HttpServletResponse) response;
            httpResponse1.setHeader("Content-Type", "application/json");
            PrintWriter printWriter = response.getWriter();

            List<APISysStatusInfo> apiSysStatusInfos = new ArrayList<APISysStatusInfo>();
            APISysStatusInfo apiSysStatusInfo = new APISysStatusInfo();
            apiSysStatusInfo.setInfoType(Integer.valueOf(HeartbeatEventManager.EventID.SESSION_TIMEOUT_ID.getValue()));
            apiSysStatusInfo.setInfoContent(infoContent);
            apiSysStatusInfos.add(apiSysStatusInfo);

            printWriter.print(JSONObject.toJSONString(apiSysStatusInfos));
            printWriter.flush();
            printWriter.close();
            return true;
        }
        return false;
    }

    private static Long getNowDateStr() {
        return System.currentTimeMillis();
    }

    /**
     * maxInactiveInterval is in seconds and is converted to milliseconds. For example, with 1800
     * the limit is 1,800,000 ms, so a timestamp 600,000 ms old is not timed out. A difference
     * equal to the limit counts as timed out. A zero or negative interval makes the check true
     * whenever the difference is not negative.
     */
    private static boolean isTimeOut(Long lastStartTimeStr, int maxInactiveInterval) {
        long diff = System.currentTimeMillis() - lastStartTimeStr;
        if (diff >= maxInactiveInterval * 1000L) {
            return true;
        }
        return false;
    }

    /*
     * 判断请求的filter页面，/api/v2/session/status
     * @param filterPageUri filterPageUri
     * @return 如果请求是filter页面则返回true，否则返回false
     */
    private static boolean isFilterPage(String filterPageUri) {
        if (StringUtils.isEmpty(filterPageUri)) {
            return false;
        }
        // A substring test, so any URI that contains the status path matches, wherever that path
        // sits in the URI.
        if (filterPageUri.contains(SESSION_FILTER_URL_STATUS)) {
            return true;
        }
        return false;
    }

    /*
     * 判断请求 filter页面，登陆/注销
     * @param filterPageUri filterPageUri
     * @return 如果请求是filter页面则返回true，否则返回false
     */
    public static boolean isLoginFilterPage(String filterPageUri) {
        if (StringUtils.isEmpty(filterPageUri)) {
            return false;
        }
        // Substring tests: "login.htm" on its own also matches URIs containing "login.html" or
        // "check_login.htm".
        if (!filterPageUri.contains("login_check.htm") && !filterPageUri.contains("logout_action.htm") && !filterPageUri.contains("login.html")
                && !filterPageUri.contains("check_login.htm") && !filterPageUri.contains("login.htm")) {
            return false;
        }
        return true;
    }

    /*
     * 初始化方法 加载正常的url
     */
    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        // With no config the map stays empty, so isNeedUpdateTime returns false for every request.
        if (filterConfig == null) {
            return;
        }
        String regularUrlStr = filterConfig.getInitParameter(REGULAR);
        String[] regularUrlArray = replaceBlank(regularUrlStr).split(";");
        for (String regularUrl : regularUrlArray) {
            String[] segments = regularUrl.trim().split(SEGMENT_SYMBOL);
            // An entry with no "#" or with more than one, such as "GET#/a#b", is skipped. Because
            // the map is static, repeated init calls append duplicate patterns.
            if (segments.length != 2) {
                LOGGER.error("Invalid regularUrl {} in web.xml file", regularUrl);
                continue;
            }

            if (null == regularUrlMap.get(segments[0])) {
                regularUrlMap.put(segments[0], new ArrayList<String>());
            }
            regularUrlMap.get(segments[0]).add(segments[1]);
        }
    }

    /**
     * Reads the properties file on every call. It returns SAMEORIGIN when the file is missing, the
     * value is empty, or the value starts with none of the four keywords.
     */
    private String loadXFrameOptions(String propFile, String frameType) {
        String defaultXFrameOptions = "SAMEORIGIN";
        String xFrameOptionsList = "";
        List<String> defaultXFrameOptionsList = new ArrayList<String>();
        defaultXFrameOptionsList.add(defaultXFrameOptions);
        String spcecifiedXFrameOptions = "";
        if (StringUtils.isEmpty(propFile) || (!FileUtil.isExists(propFile))) {
            LOGGER.debug("x Frame Options file is invalid, use default xframeoptions.");
            return defaultXFrameOptions;
        }
        Properties loadProperties = FileUtil.loadProperties(propFile);
        spcecifiedXFrameOptions = loadProperties.getProperty(frameType);
        if (!StringUtils.isEmpty(spcecifiedXFrameOptions) && (spcecifiedXFrameOptions.startsWith("SAMEORIGIN") || spcecifiedXFrameOptions.startsWith("DENY")
                || spcecifiedXFrameOptions.startsWith("ALLOW-FROM") || spcecifiedXFrameOptions.startsWith("ALLOWALL"))) {
            String[] xFrameOptions = spcecifiedXFrameOptions.split(" ");
            // "ALLOW-FROM a;b c" becomes "ALLOW-FROM a b". Only the second space-separated token
            // is used. An ALLOW-FROM value with no second token matches neither branch, so the
            // method returns an empty string.
            if ((xFrameOptions.length >= 2) && (spcecifiedXFrameOptions.startsWith("ALLOW-FROM"))) {
                String xFrameContent = xFrameOptions[1];
                String[] split = xFrameContent.split(";");
                StringBuffer sb = new StringBuffer("ALLOW-FROM");
                for (String xframeOptions : split) {
                    sb.append(" ").append(xframeOptions);
                }
                xFrameOptionsList = sb.toString();
            } else if ((spcecifiedXFrameOptions.startsWith("DENY")) || (spcecifiedXFrameOptions.startsWith("SAMEORIGIN")) || (spcecifiedXFrameOptions.startsWith("ALLOWALL"))) {
                xFrameOptionsList = spcecifiedXFrameOptions;
            }
        } else {
            return defaultXFrameOptions;
        }
        return xFrameOptionsList;
    }

    /**
     * Returns an empty string unless the value starts with frame-ancestors and has at least three
     * space-separated tokens; constructHeader then leaves the CSP header out.
     */
    private String loadCSPOptions(String propFile, String frameType) {
        String defaultCSP = "";
        String cSPList = "";
        String spcecifiedCSP = "";
        if (StringUtils.isEmpty(propFile) || (!FileUtil.isExists(propFile))) {
            LOGGER.debug("x Frame Options file is invalid, use default xframeoptions.");
            return defaultCSP;
        }
        Properties loadProperties = FileUtil.loadProperties(propFile);
        spcecifiedCSP = loadProperties.getProperty(frameType);
        if (!StringUtils.isEmpty(spcecifiedCSP) && spcecifiedCSP.startsWith("frame-ancestors")) {
            String[] csps = spcecifiedCSP.split(" ");
            if (csps.length < 3) {
                return defaultCSP;
            }
            String cspMethod = csps[0];
            String cspSource = csps[1];
            String cspContent = csps[2];
            // "frame-ancestors 'self' a.com;b.com" becomes "frame-ancestors 'self' a.com b.com".
            // Tokens after the third are dropped.
            String[] split = cspContent.split(";");
            StringBuffer sb = new StringBuffer();
            sb.append(cspMethod).append(" ").append(cspSource);
            for (String content : split) {
                sb.append(" ").append(content);
            }
            cSPList = sb.toString();
        } else {
            return defaultCSP;
        }
        return cSPList;
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        // Headers are added before any early return, so responses to dropped requests still carry
        // them.
        constructHeader(httpResponse);

        // 获取当前的会话
        HttpSession session = httpRequest.getSession();
        String filterPageUri = getFilterPageUri(httpRequest);

        // A URI starting with "//" ends handling with no body written and without calling the
        // chain.
        if (filterPageUri == null) {
            return;
        }
        String sessionIpAgent = (String) session.getAttribute("IP_AND_USER_AGENT");
        if (sessionIpAgent != null) {
            // checkAttack only sets the ATTACK flag. handleTimeOut acts on it when the next status
            // request arrives.
            checkAttack(httpRequest, session, sessionIpAgent);
        }
        // Also creates the lock attributes on a session's first request, so lockScreen is never
        // null below.
        String lockScreen = getLockScreen(session);
        int maxInactiveInterval = session.getMaxInactiveInterval();

        // 如果无需安全控制则不进行filter的处理
        if (WebSecurityUtil.isNotNeedSecurityControl()) {
            LOGGER.debug("This version is depolyed for none security cloud.");
        }
        // 处理所有filter的页面
        else if (isFilterPage(filterPageUri)) {
            // handleTimeOut returns true only after it has written the JSON response itself, so
            // the chain must not run.
            if (handleTimeOut(request, response, httpRequest, session, lockScreen, maxInactiveInterval)) {
                return;
            }
        }
        // 处理所有的正常的url
        else if (isNeedUpdateTime(httpRequest)) {
            session.setAttribute("last_regular_url_time", getNowDateStr());

        } else if ("TRUE".equals(lockScreen)) {
            if (filterPageUri.contains(SESSION_FILTER_PAGE_UNLOCK) || filterPageUri.contains(SESSION_FILTER_URL_UNLOCK)) {
                LOGGER.info("The request is unlock request.");
            } else if ((filterPageUri.contains(SESSION_FILTER_URL_ALL_API)) && (!filterPageUri.contains(SESSION_FILTER_URL_LOGOUT))) {
                LOGGER.warn("Illegal operation, the uri is {}.", StringHelper.replaceBlank(filterPageUri));
                session.setAttribute(ATTACK, "TRUE");
                return;
            } else {
                LOGGER.debug("The request is not rest api");
            }
        } else {
            LOGGER.debug("Update the timeout.");
            // Any other request counts as activity and resets the clock that handleTimeOut uses to
            // decide on locking and timeout.
            session.setAttribute(LAST_UNREGULAR_URL_TIME_NAME, getNowDateStr());
        }

        processCatch(response, filterPageUri);
        chain.doFilter(request, response);
    }

    /**
     * Compares the decrypted session value with the remote address followed directly by the
     * User-Agent header. A missing header appends "null". A mismatch sets ATTACK. A decryption
     * failure is only logged and leaves the flag unset.
     */
    private void checkAttack(HttpServletRequest httpRequest, HttpSession session, String sessionIpAgent) {
        try {
            sessionIpAgent = CrypterUtil.decrypt(sessionIpAgent);
            String message = httpRequest.getRemoteAddr() + httpRequest.getHeader("USER-AGENT");
            if (sessionIpAgent != null && !sessionIpAgent.equals(message)) {
                LOGGER.error("IP_AND_USER_AGENT is {} and message is {}",
                        StringHelper.replaceBlank(sessionIpAgent),
                        StringHelper.replaceBlank(message));
                session.setAttribute(ATTACK, "TRUE");
            }
        } catch (AppRuntimeException e) {
            LOGGER.error("Encrypt addr and agent failed.");
        }
    }

    /**
     * Context path, servlet path and path info; the query string is not included.
     */
    private String getFilterPageUri(HttpServletRequest httpRequest) {
        String filterPageUri = httpRequest.getContextPath() + httpRequest.getServletPath();
        String pathInfo = httpRequest.getPathInfo();
        if (pathInfo != null) {
            filterPageUri = filterPageUri + pathInfo;
        }
        LOGGER.debug("Filter Page is {}.", StringHelper.replaceBlank(filterPageUri));
        if (filterPageUri.startsWith("//")) {
            LOGGER.info("Request page uri error.");
            return null;
        }
        return filterPageUri;
    }

    private String getLockScreen(HttpSession session) {
        String lockScreen = (String) session.getAttribute(LOCK_SCREEN_NAME);
        LOGGER.debug("{} is {}", LOCK_SCREEN_NAME, StringHelper.replaceBlank(lockScreen));
        // First request of a session: the session starts unlocked, and lock_screen_audit is set to
        // TRUE.
        if (null == lockScreen) {
            session.setAttribute(SCREE_IS_AUDIT, "TRUE");
            session.setAttribute(LOCK_SCREEN_NAME, "FALSE");
            lockScreen = "FALSE";
        }
        return lockScreen;
    }

    private Long getLastUnRegularUrlTime(HttpSession session) {
        Long lastUnRegularUrlTime = (Long) session.getAttribute(LAST_UNREGULAR_URL_TIME_NAME);
        LOGGER.debug("last {} is {}", LAST_UNREGULAR_URL_TIME_NAME, lastUnRegularUrlTime);
        // A missing timestamp is set to now, so a session's first status request cannot time out
        // on this clock.
        if (null == lastUnRegularUrlTime) {
            lastUnRegularUrlTime = getNowDateStr();
            session.setAttribute(LAST_UNREGULAR_URL_TIME_NAME, lastUnRegularUrlTime);
        }
        return lastUnRegularUrlTime;
    }

    private Long getLastRegularUrlTime(HttpSession session) {
        Long lastRegularUrlTime = (Long) session.getAttribute(LAST_REGULAR_URL_TIME_NAME);
        String timeInfo = LAST_REGULAR_URL_TIME_NAME + " is:" + lastRegularUrlTime;
        LOGGER.debug("last is {}.", timeInfo);
        // Same lazy start as the unregular time, here for the clock that is refreshed by
        // background requests and by state=1.
        if (null == lastRegularUrlTime) {
            lastRegularUrlTime = getNowDateStr();
            session.setAttribute(LAST_REGULAR_URL_TIME_NAME, lastRegularUrlTime);
        }
        return lastRegularUrlTime;
    }

    private boolean handleTimeOut(ServletRequest request, ServletResponse response, HttpServletRequest httpRequest, HttpSession session, String lockScreen,
            int maxInactiveInterval)
            throws IOException {
        // For a non-AJAX request the ATTACK flag writes nothing, and the timeout checks below
        // still run.
        if ("TRUE".equals(session.getAttribute(ATTACK))) {
            if (sendSessionTimeoutMsg(request, response, ILLEGAL_OPERATION_CONTENT)) {
                LOGGER.info("Illegal operation, the page logout.");
                return true;
            }
        }
        Long lastRegularUrlTime = getLastRegularUrlTime(session);
        Long lastUnRegularUrlTime = getLastUnRegularUrlTime(session);

        boolean lockTime = isTimeOut(lastRegularUrlTime, maxInactiveInterval);
        boolean sessionTimeout = isTimeOut(lastUnRegularUrlTime, maxInactiveInterval);

        String state = httpRequest.getParameter("state");

        // Example with an interval of 1800 s: unregular time 35 minutes old and regular time 5
        // minutes old gives sessionTimeout true and lockTime false, so an unlocked session becomes
        // locked. When both are expired, only the message branch is tried, so a non-AJAX request
        // is neither answered nor locked.
        if (lockTime && sessionTimeout) {
            if (sendSessionTimeoutMsg(request, response, SESSION_TIMED_OUT_CONTENT)) {
                LOGGER.info("Session timeout, the page logout.");
                return true;
            }
        } else if (sessionTimeout && (lockScreen.equalsIgnoreCase("FALSE"))) {
            LOGGER.info("Session Timeout.The page lock.");
            session.setAttribute(LOCK_SCREEN_NAME, "TRUE");
        }
        // The state parameter is applied after the checks, so it only affects the next status
        // request. "1" refreshes the regular time and "2" refreshes the unregular time.
        if (NO_ACTION.equals(state)) {
            LOGGER.info("The state is {}, update lock screen time.", StringHelper.replaceBlank(state));
            session.setAttribute(LAST_REGULAR_URL_TIME_NAME, getNowDateStr());
        } else if (HAS_ACTION.equals(state)) {
            LOGGER.info("The state is {}, update session timeout time.", StringHelper.replaceBlank(state));
            session.setAttribute(LAST_UNREGULAR_URL_TIME_NAME, getNowDateStr());
        }
        return false;

    }

    private void constructHeader(HttpServletResponse httpResponse) {
        // Built from the OM_TOMCAT_HOME environment variable. If that variable is unset, the path
        // starts with "null". The file is read again on every request.
        String ssoConfPath = System.getenv("OM_TOMCAT_HOME") + SSO_CONFIG_PATH;
        String xFrameOptions = loadXFrameOptions(ssoConfPath, "X-FRAME-OPTIONS");
        httpResponse.addHeader("X-FRAME-OPTIONS", xFrameOptions);
        String cSPs = loadCSPOptions(ssoConfPath, "Content-Security-Policy");
        if (!StringUtils.isEmpty(cSPs)) {
            httpResponse.addHeader("Content-Security-Policy", cSPs);
        }
        httpResponse.addHeader("X-XSS-Protection", "1; mode=block");
        httpResponse.addHeader("X-Content-Type-Options", "nosniff");
        // max-age 31536000 seconds is one year.
        httpResponse.addHeader("Strict-Transport-Security", "max-age=31536000; includeSubDomains");
        httpResponse.addHeader("X-Content-Security-Policy", "default-src 'self'");
    }

    /*
     * 判断是否为需要更新时间的url，只适用正常请求的url
     * @param httpRequest ServletRequest
     * @return 如果需要更新更新时间则返回true，如果不需要更新则返回false
     */
    boolean isNeedUpdateTime(HttpServletRequest httpRequest) {
        String filterPageUri = httpRequest.getContextPath() + httpRequest.getServletPath();
        String pathInfo = httpRequest.getPathInfo();
        if (pathInfo != null) {
            filterPageUri = filterPageUri + pathInfo;
        }
        // A method with no configured patterns never counts as a regular URL.
        if (CollectionUtils.isEmpty(regularUrlMap.get(httpRequest.getMethod()))) {
            return false;
        }
        // Controller中的url的路径：ant风格，支持*、**、？通配符
        AntPathMatcher matcher = new AntPathMatcher();
        // A non-empty operateByUser marks the request as a user action, so it falls through to the
        // unregular-time branch in doFilter.
        String operateByUser = httpRequest.getParameter("operateByUser");
        for (String pattern : regularUrlMap.get(httpRequest.getMethod())) {
            if (matcher.match(pattern, filterPageUri)) {
                if (StringUtils.isEmpty(operateByUser)) {
                    LOGGER.debug("This is auto request {}.", StringHelper.replaceBlank(filterPageUri));
                    return true;
                } else {
                    LOGGER.debug("This is user operation {}.", StringHelper.replaceBlank(filterPageUri));
                    return false;
                }
            }
        }
        return false;
    }

    /*
     * 处理web请求的cache问题：限制页面的缓存
     * @param response response
     * @param filterPageUri filterPageUri
     */
    private void processCatch(ServletResponse response, String filterPageUri) {
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        if (filterPageUri.contains(".html")) {
            httpResponse.setHeader("Cache-Control", "no-cache");
        }
    }

    /**
     * 去除空白字符和换行
     *
     * @param str str
     * @return "" or replaced str
     */
    private String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            Pattern pattern = Pattern.compile("\\s*|\t|");
            str = Normalizer.normalize(str, Normalizer.Form.NFKC);
            Matcher matcher = pattern.matcher(str);
            dest = matcher.replaceAll("");
            dest = dest.replace(SEPARATOR, "");
        }
        return dest;
    }

    /**
     * Nothing is held to release. The static regularUrlMap keeps its entries after destroy.
     */
    @Override
    public void destroy() {
        // do nothing
    }
}

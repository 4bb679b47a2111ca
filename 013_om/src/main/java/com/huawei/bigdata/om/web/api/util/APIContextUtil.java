/*
 * Reads per-request state from the servlet request that Spring binds to the current thread: a
 * header flag, the language cookie, the response, the session and the user principal. The session
 * getters go through getHttpServletRequest and then getHttpSession. So the WebClient and
 * SecurityClient lookups work only while a request is bound, and they return whatever was stored
 * under WEB_CLIENT or SECURITY_CLIENT earlier.
 */
package com.huawei.bigdata.om.web.api.util;

import com.huawei.bigdata.om.web.client.SecurityClient;
import com.huawei.bigdata.om.web.client.WebClient;

import java.security.Principal;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 用于定义和获取会话上下文信息
 *
 */
public class APIContextUtil {
	
	/**
	 * The cookie name is compared case-insensitively, so "LAN" or "Lan" also match.
	 */
	private static final String LAN_COOKIE_NAME = "lan";

    /**
     * Webclient的Key
     */
    public static final String WEB_CLIENT = "webClient";

    /**
     * SecurityClient的Key
     */
    public static final String SECURITY_CLIENT = "securityClient";
    
    /**
     * 检查请求是否已编码
     * @return
     */
    public static boolean getIsEncoded(){
    	HttpServletRequest req = APIContextUtil.getHttpServletRequest();
    	if(req == null){
    		return false;
    	}
    	// Only the exact, case-sensitive value "true" counts; a missing header or "TRUE" gives
    	// false.
    	String encodeFlag = req.getHeader("isEncoded");
    	return encodeFlag != null && encodeFlag.equals("true");
    }
    /**
     * 获取当前http请求上lan cookie语言信息
     *
     * @return
     */
    public static String getLanguage() {
    	
    	// Falls back to "en-us" in three cases: no request is bound, the request has no cookies,
    	// or no cookie is named lan.
    	HttpServletRequest req = APIContextUtil.getHttpServletRequest();
    	if(req == null){
    		return "en-us";
    	}
    	
        Cookie[] cookies = req.getCookies();
        if (null == cookies) {
            return "en-us";
        }
        // When several matching cookies are sent, the first one wins.
        for (Cookie cookie : cookies) {
            if (LAN_COOKIE_NAME.equalsIgnoreCase(cookie.getName())) {
                return cookie.getValue().toString();
            }
        }
        return "en-us";
    }

    /**
     * 获取当前Http请求，不在请求上下文中时返回null
     *
     * @return
     */
    public static HttpServletRequest getHttpServletRequest() {
        // getRequestAttributes returns null outside a request-bound thread, which is why the
        // callers above check for null.
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        return attributes == null ? null : attributes.getRequest();
    }

    /**
     * 获取当前http响应
     *
     * @return
     */
    public static HttpServletResponse getHttpServletResponse() {
        // Expects a bound request context: unlike getHttpServletRequest, there is no null check
        // here.
        return ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getResponse();
    }

    /**
     * 获取当前http会话.
     *
     * @return
     */
    public static HttpSession getHttpSession() {
        // getSession() with no argument creates a session when the request has none, so the
        // attribute lookups below may run against a fresh, empty session and get null.
        return APIContextUtil.getHttpServletRequest().getSession();
    }

    /**
     * 获取当前会话中用户的Webclient
     *
     * @return
     */
    public static WebClient getWebClient() {
        return (WebClient) APIContextUtil.getHttpSession().getAttribute(WEB_CLIENT);
    }

    /**
     * 获取当前会话中用户的SecurityClient
     *
     * @return
     */
    public static SecurityClient getSecurityClient() {
        return (SecurityClient) APIContextUtil.getHttpSession().getAttribute(SECURITY_CLIENT);
    }

    /**
     * 获取当前会话中用户信息
     *
     * @return
     */
    public static Principal getUserPrincipal() {
        // Null when the request carries no authenticated user.
        return APIContextUtil.getHttpServletRequest().getUserPrincipal();
    }

	

}

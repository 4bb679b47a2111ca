/*
 * Handles CAS single sign-out ahead of the rest of the filter chain through one static
 * FISingleSignOutHandler. That handler is shared by every instance of this filter and by
 * FISingleSignOutHttpSessionListener. A logout request whose message passes the entity check has
 * its session destroyed; one that fails gets status 400. In both cases the chain stops. A token
 * request has its session recorded before the chain continues. The two mapping-storage helpers
 * require the handler's storage to be a FIHashMapBackedSessionMappingStorage.
 */
package com.huawei.bigdata.om.web.security;

import com.huawei.bigdata.om.common.utils.StringHelper;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.jasig.cas.client.configuration.ConfigurationKeys;
import org.jasig.cas.client.session.SessionMappingStorage;
import org.jasig.cas.client.util.AbstractConfigurationFilter;
import org.jasig.cas.client.util.CommonUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FISingleSignOutFilter extends AbstractConfigurationFilter {

    private static final Logger LOGGER = LoggerFactory.getLogger(FISingleSignOutFilter.class);

    /**
     * Static, so a setter called on any filter instance changes the single handler that all
     * instances and the session listener use.
     */
    private static final FISingleSignOutHandler HANDLER = new FISingleSignOutHandler();

    private static final String XEE_KEYWORD_ENTITY = "entity";

    protected static FISingleSignOutHandler getSingleSignOutHandler() {
        return HANDLER;
    }

    @Override
    public void init(FilterConfig filterConfig)
        throws ServletException {
        super.init(filterConfig);

        // When init configuration is ignored, the parameter names are left as they already are in
        // the handler.
        if (!isIgnoreInitConfiguration()) {
            HANDLER.setArtifactParameterName(getString(ConfigurationKeys.ARTIFACT_PARAMETER_NAME));
            HANDLER.setLogoutParameterName(getString(ConfigurationKeys.LOGOUT_PARAMETER_NAME));
        }
        // init runs in either case, after any names have been set.
        HANDLER.init();
    }

    public void setArtifactParameterName(final String name) {
        HANDLER.setArtifactParameterName(name);
    }

    public void setLogoutParameterName(final String name) {
        HANDLER.setLogoutParameterName(name);
    }

    public SessionMappingStorage getSessionMappingStorage() {
        return HANDLER.getSessionMappingStorage();
    }

    public void setSessionMappingStorage(final SessionMappingStorage storage) {
        HANDLER.setSessionMappingStorage(storage);
    }

    /**
     * 更新单点登录存储的新会话
     *
     * @param stKey 票据Key
     * @param newSession 会话信息
     */
    public void updatSeesionInMappingStorage(String stKey, HttpSession newSession) {
        // Throws ClassCastException if setSessionMappingStorage installed a storage of another
        // type.
        FIHashMapBackedSessionMappingStorage sessionMappingStorage = (FIHashMapBackedSessionMappingStorage) (HANDLER
                .getSessionMappingStorage());
        sessionMappingStorage.addSessionById(stKey, newSession);
    }

    /**
     * 通过Id获取票据
     *
     * @param sessionId 会话ID
     * @return 票据Key
     */
    public String getKeyBySessionIdInMappingStorage(String sessionId) {
        FIHashMapBackedSessionMappingStorage sessionMappingStorage = (FIHashMapBackedSessionMappingStorage) (HANDLER
                .getSessionMappingStorage());
        return sessionMappingStorage.getKeyBySessionId(sessionId);
    }

    @Override
    public void doFilter(final ServletRequest servletRequest, final ServletResponse servletResponse,
                         final FilterChain filterChain)
        throws IOException, ServletException {
        final HttpServletRequest request = (HttpServletRequest) servletRequest;
        final HttpServletResponse response = (HttpServletResponse) servletResponse;
        // Set before any parameter is read, because the servlet API applies the request encoding
        // only to parameters parsed after this call.
        servletRequest.setCharacterEncoding("UTF-8");
        servletResponse.setCharacterEncoding("UTF-8");

        // 单点登出回调处理
        if (HANDLER.isLogoutRequest(request)) {
            // When the check fails, the 400 status is already set; the request goes no further and
            // no session is destroyed.
            if (!handleLogoutRequest(request, response)) {
                return;
            }

            HANDLER.destroySession(request);
            return;

        }

        // 单点登录回调处理
        if (HANDLER.isTokenRequest(request)) {
            // The session is recorded before the rest of the chain runs.
            HANDLER.recordSession(request);

        } else {
            // 客户端退出请求
            if (HANDLER.isLogoutRequest(request)) {
                HANDLER.destroySession(request);
                return;
            } else {
                // Reached by requests that are neither token nor logout requests; the URI passes
                // through replaceBlank before it is logged.
                LOGGER.debug("Ignoring URI is {}.", StringHelper.replaceBlank(request.getRequestURI()));
            }
        }

        filterChain.doFilter(servletRequest, servletResponse);
    }

    @Override
    public void destroy() {
        // nothing to do
    }

    /**
     * 对CAS传过来的退出报文，进行预先判断，如果不满足 则返回status:400
     *
     * @param request 请求
     * @param response 响应
     * @return 退出报文是否合法
     */
    private boolean handleLogoutRequest(HttpServletRequest request, HttpServletResponse response) {

        // A null or empty "logoutRequest" parameter passes the check.
        String logoutMessage = CommonUtils.safeGetParameter(request, "logoutRequest");

        LOGGER.info("receive logout message from cas server.");

        if (isContainsEntity(logoutMessage)) {
            LOGGER.error("handleLogoutRequest request is invalid.");
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);

            return false;
        }

        return true;
    }

    /**
     * 退出消息中是否包含entity字段，如果包含则返回true。
     *
     * @param logoutMsg 退出报文
     * @return 退出消息中是否包含entity字段
     */
    private boolean isContainsEntity(String logoutMsg) {
        if (StringUtils.isEmpty(logoutMsg)) {
            return false;
        }

        // Case-insensitive substring test. "<!ENTITY" matches, and so does any word containing
        // those six letters in order, such as "identity".
        if (logoutMsg.toLowerCase().contains(XEE_KEYWORD_ENTITY)) {
            return true;
        } else {
            return false;
        }
    }
}

package com.huawei.bigdata.om.web.security;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.jasig.cas.client.session.SessionMappingStorage;
import org.jasig.cas.client.util.CommonUtils;
import org.jasig.cas.client.util.XmlUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Single sign-out on the console's side of CAS: when a user signs in with a service ticket the
 * session is recorded under the ticket; when CAS posts a logout request naming that ticket (its
 * SessionIndex), the recorded session is invalidated.
 */
public class FISingleSignOutHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FISingleSignOutHandler.class);

    private static final String SESSION_INDEX = "SessionIndex";

    private SessionMappingStorage sessionMappingStorage = new FIHashMapBackedSessionMappingStorage();

    private String artifactParameterName = "ticket";

    private String logoutParameterName = "logoutRequest";

    public SessionMappingStorage getSessionMappingStorage()
    {
        return sessionMappingStorage;
    }

    public void setSessionMappingStorage(SessionMappingStorage storage)
    {
        this.sessionMappingStorage = storage;
    }

    public void setArtifactParameterName(String name)
    {
        this.artifactParameterName = name;
    }

    public void setLogoutParameterName(String name)
    {
        this.logoutParameterName = name;
    }

    /**
     * Checks that the settings are complete.
     */
    public void init()
    {
        CommonUtils.assertNotNull(this.artifactParameterName, "artifactParameterName cannot be null.");
        CommonUtils.assertNotNull(this.logoutParameterName, "logoutParameterName cannot be null.");
        CommonUtils.assertNotNull(this.sessionMappingStorage, "sessionMappingStorage cannot be null.");
    }

    /**
     * True for a request that carries a service ticket.
     */
    public boolean isTokenRequest(HttpServletRequest request)
    {
        return CommonUtils.isNotBlank(CommonUtils.safeGetParameter(request, this.artifactParameterName));
    }

    /**
     * True for a logout request that CAS posts.
     */
    public boolean isLogoutRequest(HttpServletRequest request)
    {
        return "POST".equalsIgnoreCase(request.getMethod())
            && CommonUtils.isNotBlank(CommonUtils.safeGetParameter(request, this.logoutParameterName));
    }

    /**
     * Records the request's session under its service ticket.
     */
    public void recordSession(HttpServletRequest request)
    {
        HttpSession session = request.getSession(true);
        String token = CommonUtils.safeGetParameter(request, this.artifactParameterName);
        LOGGER.debug("Recording the session of a service ticket.");
        this.sessionMappingStorage.removeBySessionById(session.getId());
        this.sessionMappingStorage.addSessionById(token, session);
    }

    /**
     * Invalidates the session recorded under the ticket named in the logout request.
     */
    public void destroySession(HttpServletRequest request)
    {
        String logoutMessage = CommonUtils.safeGetParameter(request, this.logoutParameterName);
        String token = XmlUtils.getTextForElement(logoutMessage, SESSION_INDEX);
        if (CommonUtils.isBlank(token))
        {
            return;
        }
        HttpSession session = this.sessionMappingStorage.removeSessionByMappingId(token);
        if (session != null)
        {
            try
            {
                session.invalidate();
            }
            catch (IllegalStateException e)
            {
                LOGGER.debug("The session was already invalidated.");
            }
        }
    }
}

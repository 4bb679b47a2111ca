/*
 * Builds the per-user service clients for an HTTP session and, after a second authentication,
 * moves a logged-in user onto a fresh session. rebuildSession is the public entry point. It checks
 * the is_second_authorization flag left by an earlier fill, drops the old session from the IAM
 * registry, invalidates it and opens a new one. It then points the single sign-out mapping at the
 * new session and calls updateSessionContent, which calls addWebClientToSession to refill it. The
 * session attribute keys held as constants are the state these steps share.
 */
package com.huawei.bigdata.om.web.security.session;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.client.ClientProvider;
import com.huawei.bigdata.om.client.ClientProviderFactory;
import com.huawei.bigdata.om.web.client.SecurityClient;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.client.WebContext;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.security.FISingleSignOutFilter;
import com.huawei.bigdata.om.web.security.iam.util.FISessionRegistryImp;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;
import com.huawei.bigdata.om.web.util.ApplicationConfiguration;
import com.huawei.bigdata.om.web.util.WebSecurityUtil;
import com.huawei.hadoop.security.crypter.CrypterUtil;

import java.security.Principal;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.configuration2.Configuration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;
import org.wcc.framework.AppRuntimeException;

@Controller
public class SessionService {
    private static final Logger LOGGER = LoggerFactory.getLogger(SessionService.class);
    /**
     * Session attribute keys under which the built clients are stored, so other code can look them
     * up by the same names.
     */
    private static final String SESSION_ATTRIBUTE_WEBCLIENT = "webClient";
    private static final String SESSION_ATTRIBUTE_SECURITYCLIENT = "securityClient";
    private static final String CONFIG_FILE_DIR = System.getenv("OM_TOMCAT_HOME") + "/webapps/web/WEB-INF/classes/config/";
    private static final String CLIENT_PROVIDER_FACTORY_BEAN_NAME = "clientProviderFactory";
    private static final String SESSION_ATTRIBUTE_CONTROLLERCLIENT = "controllerClient";
    private static final String CONFIGURATION_BEAN_NAME = "configuration";
    /**
     * Written as a Boolean by updateSessionContent and read back by rebuildSession to decide
     * whether a rebuild is needed.
     */
    private static final String IS_SECOND_AUTHORIZATION = "is_second_authorization";
    private static final String IS_SESSION_REFRESH = "is_session_refresh";
    @Autowired
    private ApplicationContext applicationContext;
    @Autowired
    private FISessionRegistryImp sessionRegistry;
    @Autowired
    private RestTemplate restTemplate;

    /**
     * Add WebClient content in session.
     * 
     * @param httpServletRequest HttpServletRequest
     * @param httpSession HttpSession
     * @param servletContext ServletContext
     * @param principal principal
     */
    private void addWebClientToSession(HttpServletRequest httpServletRequest, HttpSession httpSession,
            ServletContext servletContext, Principal principal) {
        // The Configuration bean, principal and servlet context go into one WebContext, which the
        // client provider and both wrapper clients share.
        Configuration configuration = applicationContext.getBean(CONFIGURATION_BEAN_NAME, Configuration.class);
        WebContext clientContext = new WebContext();
        clientContext.setConfiguration(configuration);
        clientContext.setPrincipal(principal);
        clientContext.setServletContext(servletContext);
        ClientProviderFactory clientProviderFactory = applicationContext
                .getBean(CLIENT_PROVIDER_FACTORY_BEAN_NAME, ClientProviderFactory.class);
        ClientProvider clientProvider = clientProviderFactory.newClientProvider(clientContext);
        // A short-lived Spring context built from ApplicationConfiguration exists only to read the
        // three REST server URLs. It is closed after the last property read, and the Client
        // objects keep the URLs they were given.
        AnnotationConfigApplicationContext context =
                new AnnotationConfigApplicationContext(ApplicationConfiguration.class);
        String contrUrl = context.getEnvironment().getProperty("controller.rest.server.url");
        LOGGER.info("Controller url is {}.", contrUrl);
        Client controllerClient = clientProvider.newClient(contrUrl);
        String acsurl = context.getEnvironment().getProperty("acs.rest.server.url");
        LOGGER.info("Acs url is {}.", acsurl);
        Client acsClient = clientProvider.newClient(acsurl);
        String aosurl = context.getEnvironment().getProperty("aos.rest.server.url");
        context.close();
        LOGGER.info("Aos url is {}.", aosurl);
        Client aosClient = clientProvider.newClient(aosurl);
        // WebClient wraps only the controller client, and SecurityClient wraps the acs and aos
        // clients. SecurityClient also gets the provider, raw URLs, context and RestTemplate so it
        // can build further clients or make direct REST calls.
        WebClient webClient = new WebClient(controllerClient, clientContext);
        SecurityClient securityClient = new SecurityClient(acsClient, aosClient);
        securityClient.setClientProvider(clientProvider);
        securityClient.setAcsurl(acsurl);
        securityClient.setAosurl(aosurl);
        securityClient.setClientContext(clientContext);
        securityClient.setRestTemplate(restTemplate);
        httpSession.setAttribute(SESSION_ATTRIBUTE_WEBCLIENT, webClient);
        httpSession.setAttribute(SESSION_ATTRIBUTE_SECURITYCLIENT, securityClient);
        httpSession.setAttribute(SESSION_ATTRIBUTE_CONTROLLERCLIENT, controllerClient);
        String message = httpServletRequest.getRemoteAddr() + httpServletRequest.getHeader("USER-AGENT");
        try {
            message = CrypterUtil.encrypt(message);
        } catch (AppRuntimeException e) {
            LOGGER.error("Encrypt addr and agent failed.");
        }
        httpSession.setAttribute("IP_AND_USER_AGENT", message);
        // CHECK_LOGIN is set only when it is absent or empty, so a value already on the session is
        // kept.
        String firstLogin = (String) httpSession.getAttribute("CHECK_LOGIN");
        if (StringUtils.isEmpty(firstLogin)) {
            httpSession.setAttribute("CHECK_LOGIN", "true");
        }
    }

    /**
     * Fills a new session. The FIRST_LOGIN and needtoken markers are set, clients are built, the
     * current second-authentication state is recorded for a later rebuildSession call, and the IAM
     * user is registered with this session when IAM user details are available.
     */
    private void updateSessionContent(HttpServletRequest req, HttpSession httpSession, Principal principal) {
        httpSession.setAttribute("FIRST_LOGIN", "true");
        httpSession.setAttribute("needtoken", "TRUE");
        addWebClientToSession(req, httpSession, httpSession.getServletContext(), principal);
        httpSession.setAttribute(IS_SECOND_AUTHORIZATION, WebSecurityUtil.getIsSecondAuthentication());
        IAMUserDetails userDetails = IAMUtil.getUserDetails();
        if (userDetails != null) {
            LOGGER.info("Add user details and session to memery");
            String iamUser = userDetails.getUsername();
            sessionRegistry.addPrincipalAndUserDetails(iamUser, httpSession, userDetails);
        }
    }

    /**
     * Returns without changes when the flag is missing or false. The cast assumes the attribute
     * holds a Boolean, which is how updateSessionContent stores it.
     */
    public void rebuildSession(HttpSession httpSession, HttpServletRequest httpServletRequest, Response response,
            Principal principal) {
        LOGGER.info("Enter rebuild Session. ");
        Object object = httpSession.getAttribute(IS_SECOND_AUTHORIZATION);
        if (object == null) {
            LOGGER.error("The value of is_second_authorization is null.");
            return;
        }
        boolean isSecondAuthorization = (Boolean) object;
        if (!isSecondAuthorization) {
            LOGGER.info("second auth not work, no need to rebuild session.");
            return;
        }
        // The old id must be read before invalidate, because the servlet API rejects most session
        // calls afterwards. It is used to find this session's single sign-out key.
        String oldSessionId = httpSession.getId();
        FISingleSignOutFilter fiSingleSignOutFilter = applicationContext.getBean("singleLogoutFilter", FISingleSignOutFilter.class);
        if (null == fiSingleSignOutFilter) {
            response.setErrorCode(-1);
            LOGGER.error("can not get application context filter.");
            return;
        }
        // The key is fetched while the old session still exists, so the same key can be mapped to
        // the replacement session below.
        String stKey = fiSingleSignOutFilter.getKeyBySessionIdInMappingStorage(oldSessionId);
        IAMUserDetails userDetails = IAMUtil.getUserDetails();
        if (sessionRegistry != null && userDetails != null) {
            String username = userDetails.getUsername();
            LOGGER.info("Delset session from sessionRegistry.");
            sessionRegistry.deleteUserSessionAndUserDetails(username, httpSession.getId());
        }
        // The Token is saved, and the refresh marker is set, before invalidation. This ordering is
        // needed because attributes of an invalidated session can no longer be read.
        String oldToken = (String) httpSession.getAttribute("Token");
        httpSession.setAttribute(IS_SESSION_REFRESH, true);
        httpSession.invalidate();
        // getSession(true) creates a new session with a new id, since the current one is now
        // invalid.
        httpSession = httpServletRequest.getSession(true);
        fiSingleSignOutFilter.updatSeesionInMappingStorage(stKey, httpSession);
        updateSessionContent(httpServletRequest, httpSession, principal);
        // The saved Token is restored last, after updateSessionContent has filled the new session.
        httpSession.setAttribute("Token", oldToken);
    }
}

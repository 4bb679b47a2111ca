/*
 * Reads and changes the single sign-on (CAS) server settings used by the web layer. refreshSsoInfo
 * fills in a missing login URL, logout URL and mode with defaults built from the request's address
 * and port. It requires both URLs to point at that exact address:port and to match
 * URL_RULE_PATTERN, then reads the currently active login URL from the CAS entry point and the
 * logout URL from the LogoutFilter. Old and new values go together to the WebClient's
 * updateSsoConfig. getSsoInfo reads the same active URLs and splits the logout URL into host and
 * port, and both paths share one lazily built WebClient.
 */
package com.huawei.bigdata.om.web.api.service;

import com.huawei.bigdata.om.client.ClientProvider;
import com.huawei.bigdata.om.client.ClientProviderFactory;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.client.WebContext;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.maintenance.SsoServerInfoRequest;
import com.huawei.bigdata.om.web.model.proto.maintenance.SsoServerInfoResponse;
import com.huawei.bigdata.om.web.security.CasAuthenticationEntryPointWrapper;

import io.netty.util.internal.StringUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.configuration2.Configuration;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.security.web.authentication.logout.LogoutFilter;
import org.springframework.security.web.authentication.logout.SimpleUrlLogoutSuccessHandler;
import org.springframework.stereotype.Service;

@Service
public class SsoResourceService extends BaseResourceService {

    /**
     * Applied through ValidateUtil.isMatchRule to both URLs in refreshSsoInfo; the final character
     * class leaves out '?', ':', ',' and '.', which the middle class allows.
     */
    public static final String URL_RULE_PATTERN = "\\b(https?|ftp|file)://[-a-zA-Z0-9+@#/%?=~_:,.]*[-a-zA-Z0-9+@#/%=~_]";
    private static final Logger LOG = LoggerFactory.getLogger(SsoResourceService.class);
    /**
     * Both bean names are looked up in the ApplicationContext by initWebClient.
     */
    private static final String CONFIGURATION_BEAN_NAME = "configuration";
    private static final String CLIENT_PROVIDER_FACTORY_BEAN_NAME = "clientProviderFactory";

    private static final String DEFAULT_LOGIN_URL = "/cas/login";
    private static final String DEFAULT_LOGOUT_URL = "/cas/logout";
    private static final String DEFAULT_SSOCONFIG_MODE = "single";

    @Autowired
    private LogoutFilter logoutFilter;

    @Autowired
    private ApplicationContext applicationContext;

    @Autowired
    private CasAuthenticationEntryPointWrapper casAuthenticationEntryPoint;

    /**
     * Built on the first getWebClient call and reused afterwards.
     */
    private WebClient client = null;

    /**
     * Changes the request in place, so the defaults it fills in are what updateSsoConfig receives.
     * Throws InvalidParameterException for a null request, ip or port, for URLs off the given
     * address or outside the pattern, or when the active URLs cannot be read. Throws
     * InternalServerException when the update reports FAILED.
     */
    public void refreshSsoInfo(SsoServerInfoRequest ssoServerInfoRequest) {
        LOG.info("begin to refresh SsoInfo");
        String lan = APIContextUtil.getLanguage();

        // check precept
        if (ssoServerInfoRequest == null || ValidateUtil.isNull(ssoServerInfoRequest, ssoServerInfoRequest.getSsoIp(),
                ssoServerInfoRequest.getSsoPort())) {
            LOG.error("The ssoServerInfo is null.");
            throw new InvalidParameterException("26-4000004", "RESID_OM_API_SSO_0004");
        }

        String urlPrefix = ssoServerInfoRequest.getSsoIp() + ":" + ssoServerInfoRequest.getSsoPort();
        String loginUrl = ssoServerInfoRequest.getLoginUrl();
        String logoutUrl = ssoServerInfoRequest.getLogoutUrl();
        String mode = ssoServerInfoRequest.getMode();
        // if not set loginUrl, logoutUrl ,set default
        if (StringUtil.isNullOrEmpty(loginUrl)) {
            loginUrl = "https://" + urlPrefix + DEFAULT_LOGIN_URL;
        }

        if (StringUtil.isNullOrEmpty(logoutUrl)) {
            logoutUrl = "https://" + urlPrefix + DEFAULT_LOGOUT_URL;
        }

        if (StringUtil.isNullOrEmpty(mode)) {
            mode = DEFAULT_SSOCONFIG_MODE;
        }

        // update ssoServerInfoRequest loginUrl, logoutUrl
        ssoServerInfoRequest.setLoginUrl(loginUrl);
        // Writing the defaults back keeps the request consistent with the URLs checked below.
        ssoServerInfoRequest.setLogoutUrl(logoutUrl);
        ssoServerInfoRequest.setMode(mode);

        // check loginUrl, logoutUrl is vaild
        String loginUrlPrefix = StringUtils.substringAfter(loginUrl, "://");
        // substringAfter returns an empty string when "://" is absent, so a URL without a scheme
        // fails the host check that follows.
        String logoutUrlPrefix = StringUtils.substringAfter(logoutUrl, "://");
        LOG.info("Enter refreshSsoInfo ssoServerInfoRequest.ip={},port={},mode={}, loginUrl={}, logoutUrl={}",
                StringHelper.replaceBlank(ssoServerInfoRequest.getSsoIp()),
                StringHelper.replaceBlank(ssoServerInfoRequest.getSsoPort()),
                StringHelper.replaceBlank(ssoServerInfoRequest.getMode()),
                StringHelper.replaceBlank(loginUrl),
                StringHelper.replaceBlank(logoutUrl));
        if (!urlPrefix.equals(StringUtils.substringBefore(loginUrlPrefix, "/"))
                || !urlPrefix.equals(StringUtils.substringBefore(logoutUrlPrefix, "/"))) {
            LOG.error("The loginUrl or logoutUrl is invalid.");
            throw new InvalidParameterException("26-4000001", "RESID_OM_API_SSO_0001");
        }

        // check loginUrl, logoutUrl match the url rule pattern
        if (!ValidateUtil.isMatchRule(loginUrl, URL_RULE_PATTERN) || !ValidateUtil
                .isMatchRule(logoutUrl, URL_RULE_PATTERN)) {
            LOG.error("The loginUrl or logoutUrl is not match with the url_rule_pattern.");
            throw new InvalidParameterException("26-4000002", "RESID_OM_API_SSO_0002");

        }
        LOG.info("Enter refreshSsoInfo ssoServerInfoRequest.ip={},port={},mode={}",
                StringHelper.replaceBlank(ssoServerInfoRequest.getSsoIp()),
                StringHelper.replaceBlank(ssoServerInfoRequest.getSsoPort()),
                StringHelper.replaceBlank(ssoServerInfoRequest.getMode()),
                StringHelper.replaceBlank(loginUrl),
                StringHelper.replaceBlank(logoutUrl));
        // The active URLs are read before anything changes and are passed along with the new
        // request to updateSsoConfig.
        String currentLoginUrl = casAuthenticationEntryPoint.getLoginUrl();
        String currentLogoutUrl = getLogoutUrl();
        // An empty logout URL here usually means getLogoutUrl's reflection failed and returned "".
        if (StringUtils.isEmpty(currentLoginUrl) || StringUtils.isEmpty(currentLogoutUrl)) {
            LOG.error("The loginUrl or logoutUrl is not match with the url_rule_pattern.");
            throw new InvalidParameterException("26-4000003", "RESID_OM_API_SSO_0003");
        }
        String casServerUrlPrefix = StringUtils.substringBeforeLast(currentLoginUrl, "/");
        Response response = getWebClient()
                .updateSsoConfig(ssoServerInfoRequest, currentLoginUrl, casServerUrlPrefix, currentLogoutUrl, lan);
        // Only the FAILED state is treated as an error; any other state counts as success.
        if (response.getState() == State.FAILED) {
            LOG.error("update SsoConfig faild,the reason is {}", response.getErrorDescription());
            throw new InternalServerException("26-5000001", "RESID_OM_API_SSO_0005");
        }
    }

    /**
     * Reads the target URL that Spring's LogoutFilter redirects to after logout. It reaches the
     * private logoutSuccessHandler field by reflection and then invokes getDefaultTargetUrl found
     * through the WebClient helper. Returns "" when any of the caught reflection exceptions
     * occurs, so callers must check for an empty result.
     */
    private String getLogoutUrl() {
        String newSsoUrl = "";
        try {
            Field field = LogoutFilter.class.getDeclaredField("logoutSuccessHandler");
            field.setAccessible(true);
            // The handler in the field is expected to be a SimpleUrlLogoutSuccessHandler; the cast
            // relies on that.
            SimpleUrlLogoutSuccessHandler handler = (SimpleUrlLogoutSuccessHandler) field.get(logoutFilter);
            // This call also creates the WebClient if it does not exist yet.
            Method funcName = getWebClient().getSuperDeclaredMethod(handler, "getDefaultTargetUrl");
            funcName.setAccessible(true);
            // read the default target url of the logout success handler
            newSsoUrl = (String) funcName.invoke(handler);
            LOG.info("get url from LogoutFilter ={}", newSsoUrl);
        } catch (NoSuchFieldException e) {
            LOG.info("catch NoSuchFieldException +{}", e);
        } catch (SecurityException e) {
            LOG.info("catch SecurityException +{}", e);
        } catch (IllegalArgumentException e) {
            LOG.info("catch IllegalArgumentException +{}", e);
        } catch (IllegalAccessException e) {
            LOG.info("catch IllegalAccessException +{}", e);
        } catch (InvocationTargetException e) {
            LOG.info("catch InvocationTargetException +{}", e);
        }
        return newSsoUrl;
    }

    /**
     * Creates the client on the first call when the field is still null, and returns the stored
     * instance after that.
     */
    public WebClient getWebClient() {
        if (ValidateUtil.isNull(client)) {
            initWebClient();
        }
        return client;
    }
    /**
     * Wraps the shared Configuration bean in a new WebContext and builds a ClientProvider from the
     * factory bean. The WebClient is made from the provider's newClient(null) and that same
     * context.
     */
    private void initWebClient() {
        Configuration configuration = applicationContext.getBean(CONFIGURATION_BEAN_NAME, Configuration.class);

        //new web client need web context
        WebContext clientContext = new WebContext();
        clientContext.setConfiguration(configuration);

        ClientProviderFactory clientProviderFactory = applicationContext
                .getBean(CLIENT_PROVIDER_FACTORY_BEAN_NAME, ClientProviderFactory.class);

        ClientProvider clientProvider = clientProviderFactory.newClientProvider(clientContext);
        client = new WebClient(clientProvider.newClient(null), clientContext);
    }

    /**
     * Only the logout URL is required; the login URL is copied as read, even if empty.
     */
    public SsoServerInfoResponse getSsoInfo() {
        LOG.info("Enter getSsoInfo");
        SsoServerInfoResponse ssoInfo = new SsoServerInfoResponse();

        //1. get current logout Url
        String currentSsoLogoutUrl = getLogoutUrl();
        String currentSsoLoginUrl = casAuthenticationEntryPoint.getLoginUrl();
        if (org.springframework.util.StringUtils.isEmpty(currentSsoLogoutUrl)) {
            LOG.error("Get logout url failed");
            throw new InternalServerException("26-5000002", "RESID_OM_API_SSO_0006");
        }
        //get sso ip and port
        String currentSso = StringUtils.substringAfter(currentSsoLogoutUrl, "//");
        currentSso = StringUtils.substringBefore(currentSso, "/");
        String ssoIp = StringUtils.substringBefore(currentSso, ":");
        String ssoPort = StringUtils.substringAfter(currentSso, ":");

        ssoInfo.setSsoIp(ssoIp);
        ssoInfo.setSsoPort(ssoPort);
        ssoInfo.setLogoutUrl(currentSsoLogoutUrl);
        ssoInfo.setLoginUrl(currentSsoLoginUrl);
        return ssoInfo;
    }
}

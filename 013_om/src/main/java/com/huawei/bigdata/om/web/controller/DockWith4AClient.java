/*
 * Handles account synchronisation requests: handleAccounts first checks the caller and the
 * request, then builds a SecurityClient, lists user accounts through it and returns their user
 * names. The checks run in order: the servlet request must exist; the remote address must appear
 * in the semicolon-separated allowed_ip_list of a properties file whose allowed_switch is on; the
 * action must be syn; and the timestamp must parse. Each failing step sets the response code to
 * "1" with an error message, and later steps read that code to decide whether to continue. The
 * properties file is cached in a static field once a load returns a result.
 */
package com.huawei.bigdata.om.web.controller;

import com.huawei.bigdata.om.acs.api.model.security.acs.OrderEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.client.ClientProvider;
import com.huawei.bigdata.om.client.ClientProviderFactory;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.web.client.SecurityClient;
import com.huawei.bigdata.om.web.client.WebContext;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.security.user.AuthenAccount;
import com.huawei.bigdata.om.web.model.security.user.AuthenAccountRequest;
import com.huawei.bigdata.om.web.model.security.user.AuthenAccountResponse;
import com.huawei.bigdata.om.web.util.ApplicationConfiguration;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.security.Principal;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.configuration2.Configuration;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * Registered as a Spring service that is created after the restTemplate bean. It receives that
 * bean by injection, along with the ApplicationContext.
 */
@Service
@DependsOn("restTemplate")
public class DockWith4AClient {

    /**
     * Response code written on every failure in this class. It is also passed into the user-list
     * query in synAccounts.
     */
    public static final String NOT_DEFUALT_USER = "1";

    private static final Logger LOG = LoggerFactory.getLogger(DockWith4AClient.class);

    private static final String CONFIGURATION_BEAN_NAME = "configuration";

    private static final String CLIENT_PROVIDER_FACTORY_BEAN_NAME = "clientProviderFactory";

    private static final String HUMAN_USER = "0";

    /**
     * Directory of the whitelist properties file, built from the OM_TOMCAT_HOME environment
     * variable plus the web application's classes/config path.
     */
    private static final String CONFIG_FILE_DIR = System.getenv("OM_TOMCAT_HOME")
            + "/webapps/web/WEB-INF/classes/config/";

    private static final String DOCK4A_WHITE_IP_PROFILE = "dock4A_white_ip.properties";

    private static final int USER_NUM_MAX = 1000; // 最大同步1000个用户

    private static final String SYN_FLAG = "syn";

    private static final String OPER_SUCCESS = "0";

    private static final String OPER_FAILED = "1";

    private static final String COMMA = ",";

    private static final String SEMICOLON = ";";

    private static final String UNKNOWN = "unknown";

    private static final String NULL = "null";

    private static final String ALLOWED_IP_LIST_PROP = "allowed_ip_list";

    private static final String ALLOWED_SWITCH = "allowed_switch";

    private static final String ON_STATE = "on";

    /**
     * Cached whitelist properties, shared by all instances. The field stays null until a load
     * returns a result.
     */
    private static Properties load4AProperties = null;

    @Autowired
    private ApplicationContext applicationContext;

    @Autowired
    private RestTemplate restTemplate;

    public static Properties get4AProperties() {
        // Loads the file on first use and keeps the result. If FileUtil returns null, the next
        // call tries again, and checkRequestIp treats null as a refusal.
        if (load4AProperties == null) {
            load4AProperties = FileUtil.loadProperties(CONFIG_FILE_DIR + DOCK4A_WHITE_IP_PROFILE);
        }
        return load4AProperties;
    }

    /**
     * createSecurityClient
     *
     * @param req
     * @return
     */
    private SecurityClient createSecurityClient(HttpServletRequest req) {
        // Returns null when injection has not happened. handleAccounts turns a null client into a
        // failure response.
        if (applicationContext == null || restTemplate == null) {
            LOG.error("ApplicationContext or RestTemplate is null.");
            return null;
        }

        // get client provider from exist context
        Configuration configuration = applicationContext
                .getBean(CONFIGURATION_BEAN_NAME, Configuration.class);
        // The WebContext carries the bean-provided Configuration, the caller's Principal and the
        // servlet context. The ClientProvider that creates both REST clients is built from this
        // context.
        WebContext clientContext = new WebContext();
        clientContext.setConfiguration(configuration);

        Principal principal = req.getUserPrincipal();
        clientContext.setPrincipal(principal);
        clientContext.setServletContext(req.getServletContext());

        ClientProviderFactory clientProviderFactory = applicationContext.getBean(CLIENT_PROVIDER_FACTORY_BEAN_NAME,
                ClientProviderFactory.class);
        ClientProvider clientProvider = clientProviderFactory.newClientProvider(clientContext);

        // A fresh annotation context is built from ApplicationConfiguration on every call, only to
        // read three server URLs from its Environment. It is closed once the last URL has been
        // read, and after that only the copied strings are used. The controller URL is only
        // logged.
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ApplicationConfiguration.class);
        String contrUrl = context.getEnvironment().getProperty("controller.rest.server.url");
        LOG.info("Controller url is {}.",contrUrl);
        String acsurl = context.getEnvironment().getProperty("acs.rest.server.url");
        LOG.info("Acs url is {}.",acsurl);
        // Two separate clients are made, one for the acs URL and one for the aos URL. Both go into
        // the SecurityClient together with the URLs, the provider, the context and the
        // RestTemplate.
        Client acsClient = clientProvider.newClient(acsurl);
        String aosurl = context.getEnvironment().getProperty("aos.rest.server.url");
        context.close();
        LOG.info("Aos url is {}.",aosurl);
        Client aosClient = clientProvider.newClient(aosurl);

        SecurityClient securityClient = new SecurityClient(acsClient, aosClient);
        securityClient.setClientProvider(clientProvider);
        securityClient.setAcsurl(acsurl);
        securityClient.setAosurl(aosurl);
        securityClient.setClientContext(clientContext);
        securityClient.setRestTemplate(restTemplate);

        return securityClient;
    }
    
    public AuthenAccountResponse handleAccounts(HttpServletRequest req,
            AuthenAccountRequest request) {
        // The checks run first. The security client is built after them whatever their outcome,
        // but a failure code of "1" from the checks is returned before the client is used.
        AuthenAccountResponse resp = new AuthenAccountResponse();
        handleAccuntsCheck(req, request, resp);

        SecurityClient securityClient = createSecurityClient(req);
        if (NOT_DEFUALT_USER.equals(resp.getRsp())){
           return resp;
        }

        if (securityClient == null) {
            resp.setRsp(NOT_DEFUALT_USER);
            resp.setErrmsg("The service is not available because of the new security client is unavailable.");
            return resp;
        }

        // Success is set before the sync, so synAccounts starts from "0" and can overwrite it with
        // "1" if the user query fails.
        resp.setRsp(OPER_SUCCESS);
        synAccounts(securityClient, request, resp);

        return resp;
    }

    /**
     * sync users
     *
     * @param securityClient
     * @param request
     * @param resp
     */
    private void synAccounts(SecurityClient securityClient,AuthenAccountRequest request,AuthenAccountResponse resp) {
        LOG.debug("Test junit.");
        // 查人力账号
        ListUserRequest listUserRequest = new ListUserRequest(0, USER_NUM_MAX, HUMAN_USER, NOT_DEFUALT_USER);
        // The query is fixed to language en-us, default ordering and an empty orderBy and filter.
        // USER_NUM_MAX (1000) is passed to the constructor together with HUMAN_USER and
        // NOT_DEFUALT_USER.
        listUserRequest.setLan("en-us");
        listUserRequest.setOrder(OrderEnum.DEFAULT);
        listUserRequest.setOrderBy("");
        listUserRequest.setFilter("");
        RESTResponse<ListUserResponse> humanlistUserResp = securityClient.queryUserList(listUserRequest);

        // Error code 0 keeps success. Any other code copies the failure code and the backend's
        // description, but any users returned are still added below.
        if (humanlistUserResp.getErrorCode() == 0) {
            resp.setRsp(OPER_SUCCESS);
        } else {
            resp.setRsp(NOT_DEFUALT_USER);
            resp.setErrmsg(humanlistUserResp.getErrorDescription());
        }

        // 添加获取用户列表
        if (humanlistUserResp.getResObj() == null || humanlistUserResp.getResObj().getUsers() == null) {
            // A missing result or user list overrides any earlier success with "1" and an error
            // message, and no accounts are added.
            LOG.error("Acs return null.");
            resp.setRsp(NOT_DEFUALT_USER);
            resp.setErrmsg("Cannot get any user from Acs.");
        } else {
            AuthenAccount account = null;
            // Only the user name of each returned user is copied, into a new AuthenAccount
            // appended to the response's account list.
            for (User user : humanlistUserResp.getResObj().getUsers()){
                account = new AuthenAccount();
                account.setUserName(user.getUserName());
                resp.getAccount().add(account);
            }
        }
    }
    
    /**
     * 处理请求的公共检查
     * 
     * @param req
     * @param request
     * @param resp
     */
    private void handleAccuntsCheck(HttpServletRequest req, AuthenAccountRequest request,
            AuthenAccountResponse resp) {
        // A null request or servlet context fails at once, and the IP and parameter checks are
        // skipped.
        if (req == null || req.getServletContext() == null) {
            LOG.error("The HttpServletRequest is invalid.");
            resp.setRsp(NOT_DEFUALT_USER);
            resp.setErrmsg("The HttpServletRequest is invalid.");
            return;
        }

        checkRequestIp(req, resp);
        // Continues to the parameter check only when the code reads "0". checkRequestIp writes
        // only the failure code, never "0".
        if (!OPER_SUCCESS.equals(resp.getRsp())) {
            return;
        }

        checkAuthenAccountRequest(request, resp);

        // The action and timestamp are logged only after StringHelper.replaceBlank has been
        // applied to them.
        LOG.info("Handle accounts action={}, time={}.", StringHelper.replaceBlank(request.getAction()),
                StringHelper.replaceBlank(request.getTimestamp()));
    }

    /**
     * checkRequestIp
     *
     * @param req
     * @param resp
     */
    private void checkRequestIp(HttpServletRequest req, AuthenAccountResponse resp) {
        // parseRealIPAddr replaces an address rejected by WebUtils.checkIp with the text "invalid
        // ip". That text is not empty, so it goes on to the whitelist comparison below.
        String realIp = parseRealIPAddr(req);
        LOG.info("HttpServletRequest is from realIp={}.", StringHelper.replaceBlank(realIp));

        // 真实ip为空时，返回
        if (StringUtils.isEmpty(realIp)) {
            LOG.error("Cannot get the request ipAddress.");
            resp.setRsp(NOT_DEFUALT_USER);
            resp.setErrmsg("Cannot get the request ipAddress.");
            return;
        }

        // 如果配置文件加载不成功，则不允许操作
        if (get4AProperties() == null) {
            LOG.error("Authenticate the request failed, due to failed to load property file.");
            resp.setRsp(NOT_DEFUALT_USER);
            resp.setErrmsg("Authenticate the request failed, due to failed to load property file.");
            return;
        }

        // load4AProperties is read directly because get4AProperties returned non-null just above.
        // The switch must be "on" in any letter case; a missing or different value refuses the
        // request.
        String allowedSwitch = load4AProperties.getProperty(ALLOWED_SWITCH);
        if (StringUtils.isEmpty(allowedSwitch) || !StringUtils.equalsIgnoreCase(allowedSwitch, ON_STATE)) {
            LOG.error("Authenticate the request failed, because this request is not permitted.");
            resp.setRsp(NOT_DEFUALT_USER);
            resp.setErrmsg("Authenticate the request failed, because this request is not permitted.");
            return;
        }

        // 未配置IP地址，认为没有鉴权信息，不允许操作
        String ipList = load4AProperties.getProperty(ALLOWED_IP_LIST_PROP);
        if (ipList == null) {
            LOG.error("Authenticate the request failed, due to cannot get any authorization information.");
            resp.setRsp(NOT_DEFUALT_USER);
            resp.setErrmsg("Authenticate the request failed, due to cannot get any authorization information.");
            return;
        }

        // NFKC normalisation folds compatibility characters, such as a full-width semicolon, into
        // their plain forms before the split.
        ipList = Normalizer.normalize(ipList, Normalizer.Form.NFKC).trim();
        String[] ips = StringUtils.split(ipList, SEMICOLON);
        if (ips == null || ips.length < 1) {
            LOG.error("Authenticate the request failed, due to cannot get any authorization information.");
            resp.setRsp(NOT_DEFUALT_USER);
            resp.setErrmsg("Authenticate the request failed, due to cannot get any authorization information.");
            return;
        }

        // 依次进行对比，只要有一个满足则认为鉴权成功，否则鉴权失败
        boolean isValid = false;
        for (int i = 0; i < ips.length; i++) {
            String ip = ips[i];
            if (StringUtils.isNotEmpty(ip) && realIp.equalsIgnoreCase(ip.trim())) {
                isValid = true;
                break;
            }
        }

        // An unmatched address gets the failure code; a matched one leaves the response untouched.
        if (!isValid) {
            LOG.error("ip={} handle accounts failed, due to it is not authorized.",
                    StringHelper.replaceBlank(realIp));
            resp.setRsp(NOT_DEFUALT_USER);
            resp.setErrmsg("Request is not authorized.");
        }
    }

    /**
     * 获取请求的真实ip
     *
     * @param request
     * @return
     */
    private String parseRealIPAddr(HttpServletRequest request) {
        // The address is taken from getRemoteAddr alone.
        String ip = request.getRemoteAddr();

        if (!WebUtils.checkIp(ip)) {
            ip = "invalid ip";
        }

        return ip;
    }

    /**
     * 检查输入
     *
     * @param request
     * @param resp
     */
    private void checkAuthenAccountRequest(AuthenAccountRequest request, AuthenAccountResponse resp) {
        // A null request body fails before its action is read.
        if (request == null) {
            LOG.error("The parameter is null.");
            resp.setRsp(NOT_DEFUALT_USER);
            resp.setErrmsg("Invalid input param.");
            return;
        }

        // The action is echoed into the response before validation, so even a rejected action
        // appears in the reply. Only the exact lowercase "syn" is accepted.
        resp.setAction(request.getAction());
        if (!SYN_FLAG.equals(request.getAction())) {
            LOG.error("The action is invalid.");
            resp.setRsp(NOT_DEFUALT_USER);
            resp.setErrmsg("Invalid input param of action.");
            return;
        }

        try {
            // A null timestamp becomes "" through defaultString and fails to parse.
            // SimpleDateFormat is lenient by default, and parse(String) needs only a leading match
            // of yyyy-MM-dd HH:mm:ss, so out-of-range fields roll over and trailing text is
            // accepted.
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(StringUtils.defaultString(request.getTimestamp()));
        } catch (ParseException e) {
            LOG.error("The timestamp is invalid.");
            resp.setRsp(NOT_DEFUALT_USER);
            resp.setErrmsg("Invalid input param of timestamp.");
        }
    }
}

/*
 * Serves HTTP Basic authentication for the SOAP interface. doBasicAuthentication reads the
 * Authorization header of the current CXF request and decodes it into user name, password and
 * keytab. It passes the request to the service registered as AUTHENTICATION_SERVICE and turns the
 * Result code into a JSON principal on success, or into an HttpClientErrorException whose status
 * fits the failure. Decoding problems yield a null request, which doAuthenticationAction rejects
 * as BAD_REQUEST.
 */
package com.huawei.bigdata.om.acs.security.acs.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.auth.AuthenticationRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.auth.SimplePrincipal;
import com.huawei.bigdata.om.acs.api.service.IAuthenticateService;
import com.huawei.bigdata.om.acs.api.service.IAuthenticateServiceForForm;
import com.huawei.bigdata.om.acs.security.acs.common.service.AbstractService;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.xml.ws.WebServiceContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.PhaseInterceptorChain;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.security.crypto.codec.Base64;
import org.springframework.stereotype.Controller;
import org.springframework.web.client.HttpClientErrorException;

/**
 * for soap interface.
 *
 */
@Controller
public class AuthenticationXmlServiceForForm extends AbstractService implements IAuthenticateServiceForForm {

    private static final Logger LOG = LoggerFactory.getLogger(AuthenticationXmlServiceForForm.class);
    
    /**
     * The length of the "Basic " scheme prefix, which is cut off before Base64 decoding; the
     * prefix itself is not checked.
     */
    private static final int BASICPREFIXLENGTH = 6;
    
    private static final int BASIC_AUTH_LENGH = 3;
 

    @Resource
    private WebServiceContext context;
    
    public AuthenticationXmlServiceForForm() {
        super(ServiceName.AUTHENTICATION_XML_SERVICE_FORM.getServiceName());
    }

    /**
     * 初始化service
     * 
     */
    @Override
    public void init() throws Exception {
    }

    /**
     * 启动service
     * 
     */
    @Override
    public void start() throws Exception {
    }

    /**
     * 停止service
     * 
     */
    @Override
    public void stop() throws Exception {

    }

    /**
     * 基本认证，获取信息
     * @param authenticationValue
     * @param charSet
     * @return
     */
    private AuthenticationRequest getUsernameFromAuth(String authenticationValue, String charSet) {
        AuthenticationRequest authenticationRequest = null;
        if (StringUtils.isEmpty(authenticationValue) || StringUtils.isEmpty(charSet)) {
            return null;
        }
        byte[] base64Token;
        byte[] decoded;
        String token;
        try {
            // A header shorter than six characters throws StringIndexOutOfBoundsException, and bad
            // Base64 throws IllegalArgumentException; both return null instead of propagating.
            base64Token = authenticationValue.substring(BASICPREFIXLENGTH).getBytes("UTF-8");
            decoded = Base64.decode(base64Token);
            token = "";
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException | UnsupportedEncodingException ex) {
            LOG.error("Failed to decode basic authentication token");
            return authenticationRequest;
        }
        
        try {
            // Decoded bytes are read in the caller's charset, which doBasicAuthentication passes
            // as US-ASCII.
            token = new String(decoded, charSet);

        } catch (UnsupportedEncodingException e) {
            LOG.error("Failed to decode basic authentication token");
            return authenticationRequest;
        }
        authenticationRequest = generateAuthenticationRequest(token);
        return authenticationRequest;
    }

    private AuthenticationRequest generateAuthenticationRequest(String token) {
        AuthenticationRequest authenticationRequest = null;
        // The token must contain at least two colons. The user name ends at the first colon and
        // the keytab starts after the last one, so the password may itself contain colons.
        int delimiter = token.indexOf(":");
        int lastDelimiter = token.lastIndexOf(":");
        // Example: "alice:p:w:kt" gives user "alice", password "p:w" and keytab "kt". "alice:pw"
        // has one colon, so delimiter equals lastDelimiter and null is returned.
        if (delimiter == -1 || delimiter >= lastDelimiter) {
            LOG.error("Invalid basic authentication token");
            return authenticationRequest;
        } else {
            String username = token.substring(0, delimiter);
            String password = token.substring(delimiter + 1, lastDelimiter);
            String keytabFile = token.substring(lastDelimiter + 1);
            authenticationRequest = new AuthenticationRequest(username, password, keytabFile, null);
        }
        return authenticationRequest;
    }

    /**
     * 处理认证请求
     * @param authenticationRequest
     * @return
     */
    public String doAuthenticationAction(AuthenticationRequest authenticationRequest) {
        if (authenticationRequest == null) {
            LOG.error("param error.");
            throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "param error.");
        }
        // Case-insensitive and left empty; it is serialized as the principal's attributes.
        Map<String, Object> attrs = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        IAuthenticateService  authenticateService =
            (IAuthenticateService)AccountServiceMain.getInstance().getService(ServiceName.AUTHENTICATION_SERVICE);
        Result result = authenticateService.doAuthentication(authenticationRequest);
        // The result codes map to HTTP statuses: 0 returns JSON, -1 gives 400, -2 gives 428, 423
        // or 401 by description, -3 gives 500, -4 gives 408, and any other code gives 503.
        if (0 == result.getResultCode()) {
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                String authResult =
                        objectMapper.writeValueAsString(new SimplePrincipal(authenticationRequest.getUserName(), attrs));
                return authResult;
            } catch (JsonProcessingException e) {
                LOG.warn("Error occurred during decoding authorization header.", e.getMessage());
                throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "auth failed.");
            }
        } else if (-1 == result.getResultCode()) {
            throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "The request body is bad.");
        } else if (-2 == result.getResultCode()) {
            // These markers come from the description constants of AuthenticationService. An
            // expired key or a first login both ask the client to change the password, and are
            // reported as 428 Precondition Required.
            if (result.getResultDesc().contains("CLIENT KEY EXPIRED")
                    || result.getResultDesc().contains("USER FIRST LOGIN")) {
                LOG.warn("authentication failed because of client key expiered.");
                throw new HttpClientErrorException(HttpStatus.PRECONDITION_REQUIRED,
                        "password expiered.");
            } else if (result.getResultDesc().contains("LOCKED_OUT")) {
                LOG.warn("authentication failed because of kerberos locked.");
                throw new HttpClientErrorException(HttpStatus.LOCKED,
                        "user locked.");
            } else {
                // Any other -2 result, including one carrying a raw LoginException message, ends
                // as 401.
                LOG.warn("auth failed for" + result.getResultDesc());
                throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "auth failed.");
            }
        } else if (-3 == result.getResultCode()) {
            LOG.error("ACS do not work properly.");
            throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR,
                    "acs work down.");
        } else if (-4 == result.getResultCode()) {
            LOG.error("Connect to acs failed.");
            throw new HttpClientErrorException(HttpStatus.REQUEST_TIMEOUT,
                    "connect to acs failed.");
        } else {
            LOG.error("unknow error.");
            throw new HttpClientErrorException(HttpStatus.SERVICE_UNAVAILABLE, "unknow error.");

        }

    }

    /**
     * 基本认证
     * @return
     */
    public String doBasicAuthentication() {
        LOG.info("Enter doBasicAuthentication function.");
        // Assumes a CXF message is bound to the current thread and holds the servlet request under
        // "HTTP.REQUEST". A missing Authorization header makes getUsernameFromAuth return null,
        // which ends as 400.
        Message message = PhaseInterceptorChain.getCurrentMessage();
        HttpServletRequest request = (HttpServletRequest) message.get("HTTP.REQUEST");
        String header = request.getHeader("Authorization");
        AuthenticationRequest authenticationRequest = null;
        authenticationRequest = getUsernameFromAuth(header, "US-ASCII");
        return doAuthenticationAction(authenticationRequest);
    }

}

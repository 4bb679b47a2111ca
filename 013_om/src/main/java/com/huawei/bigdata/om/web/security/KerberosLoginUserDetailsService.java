/*
 * Authenticates a user by Kerberos through the acs REST service, then loads the user's details
 * from the IAM service. The credential can be a password, a keytab file path, or base64 keytab
 * content. loadUserByUsernamePassword sorts the credential into one of these: text starting with
 * the quoted keytabPath marker is a path, text longer than 64 characters is decoded into a
 * temporary keytab file, and anything else is a password. kerberosLogin posts an XML
 * AuthenticationRequest to the acs URL from the application configuration and succeeds only on
 * result code 0. A temporary keytab is deleted after the login call whatever the outcome.
 */
package com.huawei.bigdata.om.web.security;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.auth.AuthenticationRequest;
import com.huawei.bigdata.om.common.utils.KerberosLoginModule;
import com.huawei.bigdata.om.web.security.iam.IAMLoginUserDetailsService;
import com.huawei.bigdata.om.web.security.iam.UserDetailsService;
import com.huawei.bigdata.om.web.security.iam.constant.IAMException;
import com.huawei.bigdata.om.web.util.ApplicationConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.web.client.RestTemplate;

public class KerberosLoginUserDetailsService implements UserDetailsService {
    /**
     * Result code acs returns for a successful check; any other code makes kerberosLogin return
     * false.
     */
    public static final int SUCCESS = 0;

    /**
     * Credentials longer than this are read as base64 keytab content; a credential of exactly 64
     * characters is still treated as a password.
     */
    private static final int PASSWORD_MAX_LENGTH = 64;
    private static final Logger LOGGER = LoggerFactory.getLogger(KerberosLoginUserDetailsService.class);
    /**
     * If the environment variable is unset, string concatenation turns the prefix into the text
     * "null".
     */
    private static final String KEYTAB_LOGIN_TEMP_FOLDER = System.getenv("BIGDATA_MANAGER_DATA_HOME")
            + "/temp/keytabLogin";
    /**
     * The marker includes its double quotes, so a credential must begin with "keytabPath" in
     * quotes to count as a file path.
     */
    private static final String KEYTAB_PATH_FLAG = "\"keytabPath\"";

    private KerberosLoginModule kerberosLoginModule;

    private IAMLoginUserDetailsService iamLoginUserDetailsService;

    /**
     * Both URL fields are rewritten on every kerberosLogin call rather than set once.
     */
    private String methodUrl = null;

    //acs rest service url
    private String acsurl = null;

    /**
     * Kerberos login interface
     * 
     * @param username username
     * @param password password
     * @param keytab keytab file path
     * @return boolean
     */
    public boolean kerberosLogin(String username, String password, String keytab) {
        LOGGER.info("start to check authentication of username {}  with acs", username);
        RestTemplate restTemplate = new RestTemplate();
        ResponseEntity<Result> result = null;

        //submit xml type
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);

        // load the acs url from the application configuration
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(
                ApplicationConfiguration.class);
        // The acs URL is read from a fresh application context on every login, and the context is
        // closed straight after the read.
        acsurl = context.getEnvironment().getProperty("acs.rest.server.url");
        context.close();
        LOGGER.info("Acs url is {}.", acsurl);
        methodUrl = "/authxml/doAuthentication";
        // request or response bean
        AuthenticationRequest authUserRequest = new AuthenticationRequest();
        authUserRequest.setUserName(username);
        // When called from loadUserByUsernamePassword, exactly one of password and keytab is
        // non-null; the other is sent as null.
        authUserRequest.setPassword(password);
        authUserRequest.setKeytab(keytab);

        // put in encapsulation request
        HttpEntity<AuthenticationRequest> entity = new HttpEntity<>(authUserRequest, headers);

        // send post to acs to check the user authentication
        try {
            // Any exception from the exchange, such as an unreachable host or an error HTTP
            // status, is logged and reported as a failed login instead of propagating.
            result = restTemplate.exchange(acsurl + methodUrl, HttpMethod.POST, entity, Result.class);
        } catch (Exception e) {
            LOGGER.error("check authority error.");
            return false;
        }

        // get rest service result
        int resultCode = result.getBody().getResultCode();

        if (resultCode != SUCCESS) {
            LOGGER.info("check authority error.");
            return false;
        }

        LOGGER.info("check authority success.");
        return true;
    }

    @Override
    public UserDetails loadUserByUsernamePassword(String username, String credentials) throws IAMException {
        LOGGER.info("Load user detail. username={}", username);
        // Null or empty input is rejected before any file or network work is done.
        if (null == username || null == credentials || username.isEmpty() || credentials.isEmpty()) {
            LOGGER.error("The username or password cannot be null or empty.");
            throw new IAMException("The username or password cannot be null or empty.");
        }

        String keytabPath = null;
        String password = null;
        // For example, the credential "keytabPath"/tmp/a.keytab (marker in quotes) becomes
        // /tmp/a.keytab. replace removes every occurrence of the marker, not just the leading one.
        if (credentials.startsWith(KEYTAB_PATH_FLAG)) {
            keytabPath = credentials.replace(KEYTAB_PATH_FLAG, "");
        } else if (credentials.length() > PASSWORD_MAX_LENGTH) {
            //base64 encoded keytab content credentials authentication.
            try {
                // Decode or write failures surface to the caller as IAMException.
                keytabPath = getKeytabPath(username, credentials);
            } catch (IOException e) {
                LOGGER.error("Can not parse the keytab file from credential.");
                throw new IAMException("Can not parse the keytab file from credential.");
            }
        } else {
            password = credentials;
        }

        //kerberos login with keytab file path or password.
        boolean ret = kerberosLogin(username, password, keytabPath);

        // delete parsed keytab file
        if (!credentials.startsWith(KEYTAB_PATH_FLAG) && credentials.length() > PASSWORD_MAX_LENGTH) {
            // This repeats the base64-branch test, so only keytabs written by getKeytabPath are
            // deleted and a caller-supplied path is left alone. The delete runs before the failure
            // check, so the temporary file is removed even when login fails.
            deleteTmpFile(keytabPath);
        }

        if (!ret) {
            LOGGER.error("Login failed. An error code is returned, and the username is {},loginResponseIntResultCode={}",
                    username, "null");
            throw new IAMException(
                    "Login failed. An error code is returned, and the username is " + username + ".", "null");
        }

        // The Kerberos step only decides whether to go on; the returned details come entirely from
        // the IAM service.
        return iamLoginUserDetailsService.loadUserByUsername(username);
    }

    private void deleteTmpFile(String keytabPath) {
        // A missing file is skipped quietly; a failed delete is only logged and the file stays.
        File keytabFile = new File(keytabPath);
        if (keytabFile.exists()) {
            LOGGER.info("Delete the exist file.");
            if (!keytabFile.delete()) {
                LOGGER.error("Failed to delete {}.", keytabFile.getName());
            }
        }
    }

    private String getKeytabPath(String userName, String credentails) throws IOException {
        File loginPath = new File(KEYTAB_LOGIN_TEMP_FOLDER);
        if (!loginPath.exists()) {
            // A mkdirs failure is only logged; the later FileOutputStream then normally fails with
            // an IOException.
            if (!loginPath.mkdirs()) {
                LOGGER.error("Failed to mkdir for {}.", loginPath.getName());
            }
        }

        // The suffix is the current milliseconds followed by a random number from 0 to 999. For
        // example, 123 ms and 7 give "1237", so the file is named after the user plus
        // "1237.keytab".
        String randomNum = String.valueOf(System.currentTimeMillis()) + new SecureRandom().nextInt(1000);
        String keytabSavePath = KEYTAB_LOGIN_TEMP_FOLDER + File.separator + userName + randomNum + ".keytab";

        File keytabFile = new File(keytabSavePath);
        String basePath = loginPath.getCanonicalPath();
        // The user name is part of the file name, so a name containing "../" could resolve outside
        // the folder; the canonical-path check throws before anything is written.
        if (!keytabFile.getCanonicalPath().startsWith(basePath + File.separator)) {
            LOGGER.error("The keytab file path is outside of the keytab login folder.");
            throw new IOException("Invalid keytab file name.");
        }
        if (keytabFile.exists()) {
            LOGGER.info("Delete the exist file.");
            if (!keytabFile.delete()) {
                LOGGER.error("Failed to delete {}.", keytabFile.getName());
            }
        }

        byte[] decodeMsg;
        try {
            // The basic decoder rejects characters outside the base64 alphabet, line breaks
            // included. The IllegalArgumentException is rethrown as IOException so the caller maps
            // it to IAMException.
            decodeMsg = Base64.getDecoder().decode(credentails);
        } catch (IllegalArgumentException e) {
            throw new IOException("Invalid keytab content.");
        }
        // try-with-resources closes the stream even if the write throws.
        try (FileOutputStream outputStream = new FileOutputStream(keytabSavePath)) {
            outputStream.write(decodeMsg);
        }

        LOGGER.info("Finish saving the keytab file.");
        return keytabSavePath;
    }

    public KerberosLoginModule getKerberosLoginModule() {
        return kerberosLoginModule;
    }

    public void setKerberosLoginModule(KerberosLoginModule kerberosLoginModule) {
        this.kerberosLoginModule = kerberosLoginModule;
    }

    public IAMLoginUserDetailsService getIamLoginUserDetailsService() {
        return iamLoginUserDetailsService;
    }

    /**
     * Must be set before a login succeeds, because the final step of loadUserByUsernamePassword
     * calls this service.
     */
    public void setIamLoginUserDetailsService(IAMLoginUserDetailsService iamLoginUserDetailsService) {
        this.iamLoginUserDetailsService = iamLoginUserDetailsService;
    }

}

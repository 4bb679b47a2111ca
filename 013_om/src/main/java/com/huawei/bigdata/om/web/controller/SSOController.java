/*
 * Handles a GET single sign-on entry point under /access. It checks that a token was sent and that
 * the 4A properties turn the switch on. It then writes the token and appAcctId to a token file
 * under the Tomcat home and redirects the browser to the web home page on the host that
 * controllerClient reports. handleTokenInfo waits for any older token file to go away, and
 * recordToken creates the file with owner-only permissions and writes one value per line. Both
 * methods are synchronized on the controller instance, so concurrent logins through it run one at
 * a time, including the waiting.
 */
package com.huawei.bigdata.om.web.controller;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.rmi.AccessException;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Do with 4A security functions in this class.
 *
 */
@Controller
@RequestMapping("/access")
public class SSOController extends BaseController {
    private static final Logger LOGGER = LoggerFactory.getLogger(SSOController.class);
    /**
     * Relative to the OM_TOMCAT_HOME value held in tomcatHome; handleTokenInfo joins the two by
     * plain string concatenation.
     */
    private static final String TOKEN_INFO_PROFILE = "/webapps/web/WEB-INF/classes/config/tokeninfo.properties";
    /**
     * Together with WAIT_TIME, this bounds how long handleTokenInfo waits on an existing token
     * file: three one-second sleeps, about three seconds in all.
     */
    private static final int TRY_TIMES = 3;
    private static final long WAIT_TIME = 1000L;
    private static final String ALLOWED_SWITCH = "allowed_switch";
    private static final String ON_STATE = "on";
    private static final String DEFAULT_ENCODING = "UTF-8";
    private String defaultTargetUrl = "/web/index.html";
    private String tomcatHome = System.getenv("OM_TOMCAT_HOME");

    /**
     * SSO login authentication, include security verification.
     *
     * @param req Request.
     * @param rsp Response.
     * @param token 4A token.
     * @param appAcctId 4A appAcctId.
     * @param flag 4A server flag.
     */
    @RequestMapping(value = "/ssoLogin.htm", method = RequestMethod.GET)
    public void ssoLogin(final HttpServletRequest req, final HttpServletResponse rsp,
            @RequestParam final String token,
            @RequestParam(value = "appAcctId", required = false, defaultValue = "") final String appAcctId,
            @RequestParam(value = "flag", required = false, defaultValue = "1") final String flag)
            throws AccessException {
        // Perform SSO authentication here.
        if (StringUtils.isEmpty(token)) {
            // Rejected before any properties are read or files touched.
            throw new AccessException("Invalid token.");
        }

        Properties load4AProperties = DockWith4AClient.get4AProperties();
        if (null == load4AProperties) {
            LOGGER.error("Authenticate the request failed, due to failed to load property file.");
            throw new AccessException("Failed to load 4A property file.");
        }

        String allowedSwitch = load4AProperties.getProperty(ALLOWED_SWITCH);
        // Login is allowed only when allowed_switch equals "on" ignoring case. For example, "ON"
        // passes, while "off" or a missing key throws.
        if (StringUtils.isEmpty(allowedSwitch) || !StringUtils.equalsIgnoreCase(allowedSwitch, ON_STATE)) {
            LOGGER.error("Authenticate the request failed, because this request is not permitted.");
            throw new AccessException("This request is not permitted.");
        }

        // Order matters: recordToken writes the token on the first line and appAcctId on the
        // second. appAcctId may be the empty default, which gives an empty second line.
        String[] tokenInfo = {token, appAcctId};
        this.handleTokenInfo(tokenInfo);
        // Reached only after the token file is handled; an AccessException from handleTokenInfo
        // ends the request before any redirect.
        String wsUrl = controllerClient.getWsInfo();

        // Authentication successed, redict to home page
        String defaultUrl = "https://" + wsUrl + defaultTargetUrl;
        try {
            // A redirect failure is only logged, so the method returns normally with the token
            // file already written.
            rsp.sendRedirect(defaultUrl);
        } catch (IOException e) {
            LOGGER.error("Redirect to index pages failed.");
        }
    }

    /**
     * save 4A token info, the file can not be accessed by other user or application when system is using.
     *
     * @param tokenInfo contains token and appAcctId.
     * @throws AccessException when file is already exist.
     */
    @SuppressFBWarnings("SWL_SLEEP_WITH_LOCK_HELD")
    private synchronized void handleTokenInfo(final String[] tokenInfo) throws AccessException {
        try {
            int flag = 0;
            String filePath = tomcatHome + TOKEN_INFO_PROFILE;
            File file = new File(filePath);
            // Trace: if the file stays, each pass sleeps and raises flag to 1, 2, then 3. On the
            // third pass the file is deleted and the call throws, so the next login finds no file.
            // If the file disappears between checks, the loop ends and recordToken runs.
            while (file.exists()) {
                Thread.sleep(WAIT_TIME);
                flag++;
                if (flag >= TRY_TIMES) {
                    // The file is deleted even though this call fails, so a later login does not
                    // wait on the same file again.
                    if (!file.delete()) {
                        LOGGER.error("Failed to delete {}.", file.getName());
                    }
                    LOGGER.warn("Other user is logining ...");
                    throw new AccessException("Other user is logining.");
                }
            }

            recordToken(tokenInfo, file);
        } catch (SecurityException e) {
            LOGGER.error("save 4A token info failed due to encountered SecurityException.");
        } catch (InterruptedException e) {
            LOGGER.error("Thread sleep exception.");
            // Restores the interrupt flag cleared by the caught exception before reporting it as
            // AccessException.
            Thread.currentThread().interrupt();
            throw new AccessException("Interrupted while waiting to save 4A token info.");
        }
    }

    /**
     * Write tokenInfo to file.
     *
     * @param tokenInfo contains token and appAcctId.
     * @param file file to save the 4A token info.
     */
    private synchronized void recordToken(String[] tokenInfo, File file) {
        BufferedWriter bw = null;
        // Applied at creation, so the file is created with at most owner read and write.
        Set<PosixFilePermission> perms = PosixFilePermissions.fromString("rw-------");
        FileAttribute<java.util.Set<PosixFilePermission>> attrs = PosixFilePermissions.asFileAttribute(perms);
        try {
            // createFile throws if the file already exists or the file system lacks POSIX
            // attributes. Nothing is written then.
            Files.createFile(file.toPath(), attrs);
            // Opening with FileOutputStream truncates the just-created empty file and keeps the
            // permissions it was created with.
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), DEFAULT_ENCODING));
            for (String info : tokenInfo) {
                bw.write(info);
                bw.newLine();
                // Flushing after each value pushes every line to the file as soon as it is
                // written.
                bw.flush();
            }
        } catch (UnsupportedOperationException e) {
            LOGGER.error("save 4A token info failed due to encountered UnsupportedOperationException.");
            // Rethrown as unchecked IllegalStateException, so it passes through handleTokenInfo
            // and ssoLogin to the caller. An existing file makes createFile throw an IOException,
            // which takes the path below.
            throw new IllegalStateException("Failed to save 4A token info.", e);
        } catch (IOException e) {
            LOGGER.error("save 4A token info failed due to encountered IOException.");
            throw new IllegalStateException("Failed to save 4A token info.", e);
        } finally {
            if (null != bw) {
                try {
                    // A failure to close is only logged and does not replace any exception already
                    // thrown.
                    bw.close();
                } catch (IOException e) {
                    LOGGER.error("closing BufferedWriter has encountered IOException.");
                }
            }
        }
    }
}

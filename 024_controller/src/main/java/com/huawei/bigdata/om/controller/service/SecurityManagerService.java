/*
 * Sets up Kerberos login for the controller process and registers a backup user, but only when the
 * security mode equals "security". At startup, init starts a background loop that retries adding
 * the backup user. It then exports the controller keytab through shell scripts and writes
 * checksums of the keytab and krb5.conf. After that it logs in through both SecurityUtils and
 * Hadoop's UserGroupInformation, and schedules a keytab relogin every six hours. addBackupUser
 * registers the user through the ACS client and then runs a group script; the volatile flag lets
 * other threads see its success. destroy stops the relogin scheduler.
 */
package com.huawei.bigdata.om.controller.service;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.UserSourceEnum;
import com.huawei.bigdata.om.common.auth.SecurityUtils;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutorFactory;
import com.huawei.bigdata.om.controller.client.ACSClientProvider;
import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.security.SecurityInfo;
import org.apache.hadoop.security.SecurityUtil;
import org.apache.hadoop.security.UserGroupInformation;
import org.codehaus.jettison.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;

@Service
public class SecurityManagerService {
    private static final Logger LOG = LoggerFactory.getLogger(SecurityManagerService.class);


    /**
     * Used both as the only entry in the backup user's group list and as its primary group.
     */
    public static final String DEFAULT_GROUP = "compcommon";


    private static final String HADOOP_RPC_PROTECTION_PRIVACY = "privacy";


    private static final String HADOOP_RPC_PROTECTION_AUTHENTICATION = "authentication";

    /**
     * addBackupUser calls provide() on each attempt to get the client used for addUser.
     */
    @Autowired
    private ACSClientProvider acsClientProvider;

    /**
     * om main principal
     */
    @Value("${controller.conf.security.principal}")
    private String controllerPrincipal;

    /**
     * Keytab path written by exportOmmKeytab, then published as a system property and as the
     * "oms.security.keytab" Hadoop configuration key read by the login.
     */
    @Value("${controller.conf.security.keytab}")
    private String controllerKeytabFile;

    /**
     * Set as java.security.krb5.conf before and after the SecurityUtils login.
     */
    @Value("${controller.conf.security.krbfile}")
    private String krbCfgFile;

    /**
     * Every entry point compares this with the literal "security"; any other value, including null
     * (since "security".equals(null) is false), skips all Kerberos and backup-user work.
     */
    @Value("${controller.conf.security.mode}")
    private String securityMode;

    /**
     * controller home path
     */
    @Value("${controller.conf.nodesetup.param.CONTROLLER_HOME}")
    private String controllerHome;

    /**
     * The full value is sent to ACS as the user name, while exportbackupKeytab uses only the part
     * before the first '@' as the keytab user.
     */
    @Value("${controller.backup.conf.security.principal}")
    private String backupPrincipal;

    /**
     * Target path for the keytab generated by exportbackupKeytab.
     */
    @Value("${controller.backup.conf.security.keytab}")
    private String backupKeytab;

    /**
     * controller property reader
     */
    @Inject
    private ControllerPropertyReader controllerPropertyReader;

    /**
     * Volatile because the async task started in init writes it, while callers on other threads
     * read it through isBackupUserCreated.
     */
    private volatile boolean isBackupUserCreated = false;

    /**
     * Created only in security mode and stays null otherwise, hence the null check in destroy.
     */
    private ScheduledExecutorService reloginExecutor;

    public boolean isBackupUserCreated() {
        return isBackupUserCreated;
    }

    public void setBackupUserCreated(boolean backupUserCreated) {
        isBackupUserCreated = backupUserCreated;
    }

    /**
     * Order matters: the keytab must exist before either login uses it, so a failed export throws
     * IOException and the rest of the login is never reached.
     */
    @PostConstruct
    public void init() throws IOException {
        if (!"security".equals(securityMode)) {
            return;
        }

        // Runs without blocking startup, so the login below proceeds even before the backup user
        // exists. Up to 10000 attempts spaced 10 seconds apart give about 100000 seconds (roughly
        // 27.8 hours) before it gives up without setting the flag.
        CompletableFuture.runAsync(() -> {
            for (int i = 0; i < 10000; i++) {
                LOG.info("Start add backup user {}.", backupPrincipal);
                if (addBackupUser(backupPrincipal)) {
                    setBackupUserCreated(true);
                    break;
                }
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    LOG.error("Unknown exception : ", e);
                }
            }
        });

        boolean result = exportOmmKeytab();
        if (result == false) {
            throw new IOException("create keytab failed.");
        }
        // Publishes the principal, keytab and Kerberos config as JVM system properties before the
        // login calls.
        System.setProperty("oms.security.principal", controllerPrincipal);
        System.setProperty("oms.security.keytab", controllerKeytabFile);
        System.setProperty("java.security.krb5.conf", krbCfgFile);

        SecurityUtils.login("oms", controllerPrincipal, controllerKeytabFile, krbCfgFile);
        // Re-set after SecurityUtils.login, so the Hadoop login below sees krbCfgFile whatever
        // that first login left in the property.
        System.setProperty("java.security.krb5.conf", krbCfgFile);
        // SecurityUtil.login reads the keytab path and principal from the configuration keys named
        // by its second and third arguments, so these key names must match the ones set here.
        Configuration conf = new Configuration();
        conf.set("hadoop.security.authentication", "KERBEROS");
        conf.set("oms.security.principal", controllerPrincipal);
        conf.set("oms.security.keytab", controllerKeytabFile);
        // Must precede the login so UserGroupInformation uses the Kerberos authentication set in
        // this configuration.
        UserGroupInformation.setConfiguration(conf);
        SecurityUtil.login(conf, "oms.security.keytab", "oms.security.principal");
        // Replaces Hadoop's security info provider list with an empty array.
        SecurityUtil.setSecurityInfoProviders(new SecurityInfo[0]);

        // A single thread runs the relogin first with zero delay and then every 6 hours. Catching
        // IOException keeps the periodic task alive, because a task that throws out of
        // scheduleAtFixedRate has its later runs cancelled.
        reloginExecutor = Executors.newSingleThreadScheduledExecutor();
        reloginExecutor.scheduleAtFixedRate(() -> {
            try {
                if (UserGroupInformation.isLoginKeytabBased()) {
                    UserGroupInformation.getLoginUser().reloginFromKeytab();
                }
            } catch (IOException e) {
                LOG.error("Security Exception: ", e);
            }
        }, 0, 6, TimeUnit.HOURS);
    }

    /**
     * shutdownNow also interrupts a relogin that is still in progress.
     */
    @PreDestroy
    private void destroy() {
        if (reloginExecutor != null) {
            reloginExecutor.shutdownNow();
        }
    }

    /**
     * Makes one synchronous attempt and, unlike the loop in init, does not set
     * isBackupUserCreated. Returns true in non-security mode and false if addBackupUser fails or
     * throws anything.
     */
    public boolean initializeBackupUser() {
        boolean finalResult = true;

        // add backup user
        if ("security".equals(securityMode)) {
            try {
                if (!addBackupUser(backupPrincipal)) {
                    finalResult = false;
                }
            } catch (Throwable t) {
                LOG.error("Exception when add user: ", t);
                return false;
            }
        }

        return finalResult;
    }

    /**
     * Returns true only when ACS reports success or that the user already exists, and the backup
     * group script then exits with code 0. The user is sent with type 1, an empty password, no
     * roles and the default group.
     */
    private boolean addBackupUser(String userame) {
        LOG.debug("enter addBackupUser method.");
        List<String> groupList = new ArrayList<>();
        groupList.add(DEFAULT_GROUP);
        int userType = 1;
        String password = "";
        String primaryGroup = DEFAULT_GROUP;
        List<String> roleList = new ArrayList<String>();
        String phoneNum = "";
        String email = "";
        String description = "";
        int defaultUser = 0;
        boolean iamCustomPolicyUser = false;

        AddUserRequest request = null;
        Result result = null;
        ScriptExecutionResult executeResult = null;

        try {
            LOG.debug("Begin to build backup user request.");
            // A JSONException from building the request ends the attempt with false before ACS is
            // contacted.
            request = buildBackupuserRequest(userame, groupList, userType, password, primaryGroup, roleList, phoneNum,
                    email, description, defaultUser, iamCustomPolicyUser);
        } catch (JSONException e) {
            LOG.error("Bad register backup user request, error : {}.", e.toString());
            return false;
        }
        // The body runs once, so a caught exception, a null response or a non-success code falls
        // through to the final failure return.
        for (int i = 0; i < 1; ++i) {
            try {
                LOG.debug("Add backup user throw acsclient.");
                result = acsClientProvider.provide().addUser(request);
            } catch (RestClientException e) {
                LOG.error("Register backup user failed, error : {}.", e.toString());
                continue;
            } catch (Throwable t) {
                LOG.error("Unknown exception, error : {}.", t.toString());
                continue;
            }

            if (null == result) {
                LOG.error("ACS response is null.");
            } else {
                // Treating ERR_USER_EXIST as success makes repeated calls reach the group script
                // even after an earlier call created the user but failed later.
                if (result.getResultCode() == ResultEnum.SUCCESS.getResultCode()
                        || (result.getResultCode() == ResultEnum.ERR_USER_EXIST.getResultCode())) {
                    LOG.info("Add backup user {} succeed.", userame);
                    try {
                        LOG.info("Begin to add backupgroup.");
                        // The group script is run through the launcher with a 90000 timeout; a
                        // null result, a non-zero exit code or any exception returns false.
                        String[] cmdStr = {controllerHome + "/sbin/scriptLauncher.sh",
                                controllerHome + "/share/om/acs/config/addBackupgroup.sh"};
                        executeResult =
                                ScriptExecutorFactory.getHandler().executeLocalShell(cmdStr, 90000, null, false);
                        if (executeResult == null || executeResult.getExitCode() != 0) {
                            LOG.error("Create backupgroup failed, detail is :{}", executeResult);
                            return false;
                        }
                    } catch (Exception e) {
                        LOG.error("Execute addbackupgroup script failed.");
                        return false;
                    }
                    return true;
                } else {
                    // Blanks are stripped from the user name by StringHelper.replaceBlank before
                    // it is logged.
                    LOG.error("Register backup user {} add faild. failed reason:{}",
                            new Object[] {StringHelper.replaceBlank(userame), result});
                }
            }
        }
        LOG.error("Add backup user {} failed.", userame);
        return false;
    }

    /**
     * Copies each group and role into the request's own lists, skipping a null list, sends the
     * password as both password and confirmation, and turns the numeric arguments into strings.
     */
    private AddUserRequest buildBackupuserRequest(String username, List<String> groupList, int userType,
            String password, String primaryGroup, List<String> roleList, String phoneNum, String email,
            String description, int defaultUser, boolean iamCustomPolicyUser) throws JSONException {
        AddUserRequest request = new AddUserRequest();
        if (groupList != null) {
            for (String group : groupList) {
                request.getGroupList().add(group);
            }
        }
        if (roleList != null) {
            for (String userRole : roleList) {
                request.getRoleList().add(userRole);
            }
        }
        request.setUserName(username);
        request.setUserType(String.valueOf(userType));
        request.setPassword(password);
        request.setConfirmPassword(password);
        request.setPrimaryGroup(primaryGroup);
        request.setPhoneNum(phoneNum);
        request.setEmail(email);
        request.setDescription(description);
        request.setDefaultUser(String.valueOf(defaultUser));
        request.setUserSource(UserSourceEnum.MRS_MANAGER_USER);
        request.setIamCustomPolicyUser(iamCustomPolicyUser);
        return request;
    }

    /**
     * Makes one genkeytab attempt for the backup principal and returns true in non-security mode.
     * Unlike exportOmmKeytab, it writes no checksum file.
     */
    public boolean exportbackupKeytab() {
        if (!"security".equals(securityMode)) {
            return true;
        }
        // StringUtils.split treats '@' as a separator and drops empty tokens, so "user/host@REALM"
        // gives "user/host", a value without '@' is used whole, and an empty string yields an
        // empty array, which keeps the "backup/manager" default.
        final String[] tmpArray = StringUtils.split(backupPrincipal, "@");
        String userName = "backup/manager";
        if (tmpArray.length > 0) {
            userName = tmpArray[0];
        }

        String[] command = {controllerHome + "/sbin/scriptLauncher.sh",
                controllerHome + "/meta-0.0.1-SNAPSHOT/kerberos/scripts/genkeytab.sh", userName, backupKeytab, "keytab"};
        LOG.info("Execute command : parameter userName = {}, file = {}.", userName, backupKeytab);

        ScriptExecutionResult executeResult = null;
        boolean isSuccess = false;
        int maxTryCount = 1;
        // With maxTryCount at 1, a failed first run sleeps once and then returns false.
        for (int trycount = 0; trycount < maxTryCount; ++trycount) {
            executeResult = ScriptExecutorFactory.getHandler().executeLocalShell(command, 90000, null, false);
            LOG.info("Execute command result : {}. ", executeResult);
            if (executeResult != null && executeResult.getExitCode() == 0) {
                isSuccess = true;
                break;
            } else {
                LOG.error("Create keytab failed, detail is : ", executeResult);
            }
            try {
                LOG.error("Sleep 10s, then try again, trycount = {}.", trycount);
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                LOG.error("Exception occurred for wait.", e);
            }
        }
        if (isSuccess == false) {
            LOG.error("Create keytab failed, reach max trycount is {}.", maxTryCount);
            return false;
        }

        return true;
    }

    /**
     * Generates the controller keytab, retrying up to 12 times with a 10 second sleep after each
     * failure (about 120 seconds of waiting if all fail). It then writes sha256 files for the
     * keytab and krb5.conf; any failure returns false, which makes init throw.
     */
    private boolean exportOmmKeytab() {
        if (!"security".equals(securityMode)) {
            return true;
        }
        // Derives the keytab user the same way as exportbackupKeytab, with "omm/manager" as the
        // default when the principal splits to nothing.
        final String[] tmpArray = StringUtils.split(controllerPrincipal, "@");
        String userName = "omm/manager";
        if (tmpArray.length > 0) {
            userName = tmpArray[0];
        }

        String[] command = {controllerHome + "/sbin/scriptLauncher.sh",
                controllerHome + "/meta-0.0.1-SNAPSHOT/kerberos/scripts/genkeytab.sh", userName, controllerKeytabFile,
                "keytab"};
        LOG.info("Execute command : parameter userName = {}, file = {}.", userName, controllerKeytabFile);

        ScriptExecutionResult executeResult = null;
        boolean isSuccess = false;
        int maxTryCount = 12;
        for (int trycount = 0; trycount < maxTryCount; ++trycount) {
            executeResult = ScriptExecutorFactory.getHandler().executeLocalShell(command, 90000, null, false);
            LOG.info("Execute command result : {}. ", executeResult);
            if (executeResult != null && executeResult.getExitCode() == 0) {
                isSuccess = true;
                break;
            } else {
                LOG.error("Create keytab failed, detail is : ", executeResult);
            }
            try {
                LOG.error("Sleep 10s, then try again, trycount = {}.", trycount);
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                LOG.error("Exception for wait: ", e);
            }
        }
        if (isSuccess == false) {
            LOG.error("Create keytab failed, reach max trycount = {}.", maxTryCount);
            return false;
        }

        // The whole sha256sum command, including the output redirection, is passed to the launcher
        // as one argument. The checksum lands beside the keytab with a ".sha256" suffix.
        command = new String[] {controllerHome + "/sbin/scriptLauncher.sh",
                "sha256sum " + controllerKeytabFile + " > " + controllerKeytabFile + ".sha256"};
        executeResult = ScriptExecutorFactory.getHandler().executeLocalShell(command, 90000, null, false);
        LOG.info("Execute command result : {}. ", executeResult);
        if (executeResult == null || executeResult.getExitCode() != 0) {
            LOG.error("Create keytab sha256sum failed, detail is : ", executeResult);
            return false;
        }

        // This checksum is taken of the krb5.conf under controllerHome, not of the krbCfgFile path
        // used for login.
        command = new String[] {controllerHome + "/sbin/scriptLauncher.sh",
                "sha256sum " + controllerHome + "/etc/om/omsconfig/kerberos/krb5.conf > " + controllerHome
                        + "/etc/om/omsconfig/kerberos/krb5.conf.sha256"};
        LOG.info("Execute command : parameter userName = {}, file = {}.", userName, controllerKeytabFile);

        executeResult = ScriptExecutorFactory.getHandler().executeLocalShell(command, 90000, null, false);
        LOG.info("Execute command result : {}. ", executeResult);
        if (executeResult == null || executeResult.getExitCode() != 0) {
            LOG.error("Create krb5.conf sha256sum failed, detail is : ", executeResult);
            return false;
        }

        return true;
    }

}

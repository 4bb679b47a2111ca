/*
 * Adds a set of users to LDAP in parallel, one add-user script run per name, after preparing
 * temporary krb5 configurations. addSPNGEOAccount drops names already recorded as added, builds
 * KRB5_CONFIG_TEMP and the password file through KeytabConfigUtil, then calls
 * createKrb5ConfForAddUser, which copies that file and rewrites its LDAP server addresses. Tasks
 * run on a fixed pool and are collected through a completion service. Each success goes into a
 * static set shared by all calls, and the first failure throws. Whatever happens, the pool is
 * drained and the temporary files are deleted.
 */
package com.huawei.bigdata.om.controller.acs.adapter;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.HandleProperties;
import com.huawei.bigdata.om.controller.acs.MessageUtil;
import com.huawei.bigdata.om.controller.acs.exception.AccountOperException;
import com.huawei.bigdata.om.controller.acs.keytab.config.KeytabConfigUtil;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.progress.Step;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An utility class that contains methods for creating SPNGEO user accounts.
 */
public class SPNGEOAccountHandler {
    private static final Logger LOG = LoggerFactory.getLogger(SPNGEOAccountHandler.class);

    /**
     * Used as both the core and the maximum pool size, so the pool never grows or shrinks; the
     * 30000-slot queue holds any tasks beyond 300.
     */
    private static final int MAX_THREAD_NUM = 300;

    private static final String BIGDATA_TMP = EnvUtil.getBigdataTmp();

    private static final String LDAP_CONFIG =
            EnvUtil.getControllerHome() + "/etc/om/omsconfig/ldapserver/LDAP_CONFIG";

    private static final String LDAP_ENVVARS =
            EnvUtil.getControllerHome() + "/etc/om/omsconfig/ldapserver/ENV_VARS";

    private static final String KRB_CONFIG =
            EnvUtil.getControllerHome() + "/om/share/om/acs/config/KRB_CONFIG";

    /**
     * These temporary paths are fixed names, so every call writes and then deletes the same files.
     */
    private static final String LDAP_PASSWD_FILE_TEMP =
            BIGDATA_TMP + File.separator + "ldap_password_file_extra_simple_for_add";

    private static final String KRB5_CONFIG_TEMP =
            BIGDATA_TMP + File.separator + "krb5.conf.extra.simple_for_query";

    private static final String KRB5_CONFIG_MASTER_LDAP_TEMP =
            BIGDATA_TMP + File.separator + "krb5.conf.master.ldap.extra.simple_for_add";

    /**
     * Holds "user@realm" for each user added successfully and lives as long as the class, so later
     * calls skip those users; only the calling thread writes to it.
     */
    private static Set<String> addSuccessUserSet = new HashSet<String>();

    /**
     * create a pool, add user on ldap with multithread
     * 
     * @param step step whose progress info is updated on failure
     * @param userNames names of the users to add
     * @param serviceName name of the service the users belong to
     * @throws AccountOperException if creating the configuration or adding a user fails
     */
    public static void addSPNGEOAccount(Step step, Set<String> userNames, String serviceName)
            throws AccountOperException {
        Map<String, String> krbConfigProperties = HandleProperties.readPropertiesByFilePath(KRB_CONFIG);
        String defaultRealm = krbConfigProperties.get("default_realm");
        userNames.removeIf(name -> addSuccessUserSet.contains(name + "@" + defaultRealm));
        // With nothing left to add, return before any pool or temporary file is created.
        if (CollectionUtils.isEmpty(userNames)) {
            LOG.warn("Users in component :{} is empty, no need to process.", serviceName);
            return;
        }
        ExecutorService svc = null;
        try {
            svc = new ThreadPoolExecutor(MAX_THREAD_NUM, MAX_THREAD_NUM, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(30000));
            final ExecutorCompletionService<Boolean> executor = new ExecutorCompletionService<Boolean>(svc);
            // Maps each future back to its user name, because the completion service hands futures
            // back in finish order, not in submit order.
            final Map<Future<Boolean>, String> futures = new HashMap<Future<Boolean>, String>();
            // Must come before createKrb5ConfForAddUser, which copies and rewrites
            // KRB5_CONFIG_TEMP.
            if (!KeytabConfigUtil.createKerberosFileConfig(KRB5_CONFIG_TEMP, LDAP_PASSWD_FILE_TEMP)) {
                LOG.error("Create kerbero file config failed.");
                throw new AccountOperException(MessageUtil.logFormat("Create security configuration failed."));
            }
            if (!createKrb5ConfForAddUser()) {
                LOG.error("Create active or standby kerbero file config failed.");
                throw new AccountOperException(MessageUtil.logFormat("Create security configuration failed."));
            }

            for (final String simpleUserName : userNames) {
                try {
                    futures.put(executor.submit(new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            UserAddTask simpleTask = new UserAddTask();
                            // Every task reads the same KRB5_CONFIG_TEMP, which has already been
                            // rewritten before the first task is submitted.
                            return simpleTask.addSimpleUser(simpleUserName, KRB5_CONFIG_TEMP);
                        }
                    }), simpleUserName);
                } catch (Exception e) {
                    // A rejected submit, for example when the queue is full, ends the whole call;
                    // the finally block still cleans up.
                    throw new AccountOperException(MessageUtil.logFormat("Submitting the task of adding users failed."));
                }
            }
            Boolean result = false;
            // The loop only counts one result per submitted name; the name itself comes from the
            // futures map, not from obj.
            for (Object obj : userNames) {
                String content = null;
                try {

                    Future<Boolean> response = null;
                    // poll returns null on timeout, so this keeps waiting, with no overall limit,
                    // until some task completes.
                    while (response == null) {
                        LOG.debug("No responses found yet, polling for next 60 seconds");
                        // Thread is blocked here for 60 second, waiting for a response
                        response = executor.poll(60, TimeUnit.SECONDS);
                    }
                    content = futures.get(response);
                    // get rethrows a task's own exception as an ExecutionException, which the
                    // catch below turns into an AccountOperException.
                    result = response.get();
                    if (!result) {
                        step.updateStepProgressInfo("Add user [" + content + "] for Service [" + serviceName + "] failed.");
                        // The first failure stops collecting. The finally block lets tasks
                        // already submitted finish and waits for them.
                        throw new AccountOperException(MessageUtil.logFormat("Add user [{}] for Service [{}] failed.", content, serviceName));
                    }
                    addSuccessUserSet.add(content + "@" + defaultRealm);
                } catch (Exception e) {
                    throw new AccountOperException(MessageUtil.logFormat(e.getMessage()));
                }
            }
        } catch (Exception e) {
            throw new AccountOperException(MessageUtil.logFormat("Processing the task of adding user failed, cause:" + e.getMessage()));
        } finally {
            LOG.debug("Shutting down Parallel ExecutorService.");
            if (svc != null) {
                svc.shutdown();
                try {
                    // After shutdown, tasks already queued still run; this waits for all of them,
                    // and on interrupt it restores the thread's flag instead of waiting longer.
                    svc.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // Runs even when setup failed before these files were created.
            KeytabConfigUtil.cleanAuthConfigFile(KRB5_CONFIG_TEMP, LDAP_PASSWD_FILE_TEMP);
            FileUtil.deleteFile(KRB5_CONFIG_MASTER_LDAP_TEMP);
            LOG.info("Completed.");
        }
    }

    /**
     * create the temporary krb5 configurations for the master ldap server and for the swapped
     * active and standby ldap servers
     * 
     * @return true if the configuration files were created
     */
    public static boolean createKrb5ConfForAddUser() {
        Map<String, String> ldapProperties = HandleProperties.readPropertiesByFilePath(LDAP_CONFIG);
        Map<String, String> ldapEnv = HandleProperties.readPropertiesByFilePath(LDAP_ENVVARS);
        // A missing MASTER_LDAP_SERVER_IP, or a missing LDAP_SERVER_LIST when the two IPs differ,
        // throws inside the try below and makes the method return false.
        String masterLdapIp = ldapProperties.get("MASTER_LDAP_SERVER_IP");
        String slaveLdapIp = ldapProperties.get("OMS_STANDBY_IP");
        String oldapPort = ldapProperties.get("MASTER_LDAP_SERVER_PORT");
        String ldapServerIpList = ldapEnv.get("LDAP_SERVER_LIST");
        String slaveLdapServer = "ldaps://" + slaveLdapIp + ":" + oldapPort;
        String masterLdapServer = "ldaps://" + masterLdapIp + ":" + oldapPort;
        boolean result = false;
        try {
            // The copy is taken before KRB5_CONFIG_TEMP is rewritten, and result stays true from
            // here on as the value returned.
            result = FileUtil.copyFile(KRB5_CONFIG_TEMP, KRB5_CONFIG_MASTER_LDAP_TEMP);
            if (!result) {
                LOG.error("Create active kerbero file config failed.");
                throw new AccountOperException(MessageUtil.logFormat("Create security configuration failed."));
            }
            // When the master and standby addresses are the same, both files are left exactly as
            // copied.
            if (masterLdapIp.equalsIgnoreCase(slaveLdapIp)) {
                return true;
            }

            String[] ldapServerIps = ldapServerIpList.split(",");
            for (String ldapServerIp : ldapServerIps) {
                String ldapServer = "ldaps://" + ldapServerIp + ":" + oldapPort;
                FileUtil.replaceFileStr(KRB5_CONFIG_MASTER_LDAP_TEMP, ldapServer, "");
                FileUtil.replaceFileStr(KRB5_CONFIG_TEMP, ldapServer, "#SLAVE_LDAP_SERVER#");
            }
            FileUtil.replaceFileStr(KRB5_CONFIG_TEMP, masterLdapServer, "#MASTER_LDAP_SERVER#");
            FileUtil.replaceFileStr(KRB5_CONFIG_TEMP, "#MASTER_LDAP_SERVER#", slaveLdapServer);
            FileUtil.replaceFileStr(KRB5_CONFIG_TEMP, "#SLAVE_LDAP_SERVER#", masterLdapServer);
        } catch (Exception e) {
            LOG.error("Failed to temp krb5.conf.");
            return false;
        }
        LOG.info("Success create active and standby kerberos file.");
        return result;
    }
}

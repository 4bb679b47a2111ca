/*
 * Logs the service into Hadoop with Kerberos from a keytab and keeps the ticket-granting ticket
 * fresh on a background thread; the resulting UserGroupInformation is exposed through the static
 * getUgi. The constructor sets the Kerberos configuration, prepares the refresh thread and opens
 * reflective access to the TGT getter. startLoginRefreshTGT starts that thread at most once, and
 * only in security mode. The thread waits until the install flag reads 12, then loops: a full
 * login that posts a UgiChangeEvent, or a relogin, followed by a sleep. ugi and loginFlag are
 * static and shared by the refresh thread, getUgi callers and recreateUgi.
 */
package com.huawei.bigdata.job.security;

import com.google.common.eventbus.EventBus;
import com.huawei.bigdata.common.constant.JobContants;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.AuthwithKerberosException;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.job.bean.UgiChangeEvent;
import com.huawei.bigdata.job.global.ConfigurationManager;
import com.huawei.bigdata.job.util.LoginUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.PreDestroy;
import javax.security.auth.kerberos.KerberosTicket;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.security.UserGroupInformation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Specified object to login and refresh TGT.
 *
 */

@Service("authService")
public class AuthService {

    private static final Logger LOG = LoggerFactory.getLogger(AuthService.class);

    private static final String AUTH_USER = "executor";

    /**
     * Resolved once at class load from the Tomcat root, so FiMngClient must be usable before this
     * class initialises.
     */
    private static final String AUTH_USER_KEYTAB = FiMngClient.
            getInstance().getTomcatRoot() + "webapps/executor/WEB-INF/classes/user.keytab";

    private static final String ZOOKEEPER_DEFAULT_LOGIN_CONTEXT_NAME = "Client";

    private static final String ZOOKEEPER_DEFAULT_SERVER_PRINCIPAL = "zookeeper/hadoop";

    /**
     * 30 seconds; used as the sleep when the ticket end time is 0, and as the back-off after any
     * failed refresh cycle.
     */
    private static final long DEFAULT_REFRESH_TIME = 30 * 1000L;

    private Configuration configuration;

    private static final ServiceBrokerConfig CONFIG = ServiceBrokerConfig.getInstance();

    private static final String AUTH_USER_KRB5 = CONFIG.getKrb5ConfFilePath();

    /**
     * While false, the next cycle does a full login instead of a relogin. It is cleared after any
     * failed cycle and when recreateUgi fails.
     */
    private static volatile boolean loginFlag = false;

    /**
     * Per-instance guard, so each bean starts the shared thread at most once.
     */
    private final AtomicBoolean loginStartFlag = new AtomicBoolean();

    /**
     * Static, so getUgi can read it without a bean. It stays null until the first successful login
     * in security mode.
     */
    private static volatile UserGroupInformation ugi;

    private long refreshPeriod;

    private Method tgtGet;

    /**
     * Shared by all instances; the constructor creates a thread only when none exists, so later
     * instances reuse the same unstarted or running thread.
     */
    private static Thread loginRefreshThread = null;

    private EventBus eventBus;

    private UgiChangeEvent ugiChangeEvent;

    /**
     * The interrupt makes the refresh loop's sleep throw, and the loop then returns. Clearing the
     * field lets a later constructor create a fresh thread.
     */
    @PreDestroy
    public void shutdown() {
        Thread refreshThread = loginRefreshThread;
        if (null != refreshThread) {
            refreshThread.interrupt();
        }
        loginRefreshThread = null;
        LOG.info("Stop loginRefreshThread.");
    }

    public AuthService() throws Exception {
        this.configuration = ConfigurationManager.getConf();
        this.configuration.set("hadoop.security.authentication", "kerberos");
        this.configuration.set("hadoop.security.authorization", "true");
        // The configured renew period is treated as minutes; for example, 10 becomes 600000 ms.
        // The refresh loop uses it as an upper bound on its sleep.
        this.refreshPeriod = CONFIG.getJobTicketRenewPeriod() * 60L * 1000L;
        eventBus = new EventBus();
        ugiChangeEvent = new UgiChangeEvent();

        if (null == loginRefreshThread) {
            loginRefreshThread = new Thread(new AuthorizationTicketRefreshTask());
            loginRefreshThread.setName("Refresh-TGT-Task-" + UUID.randomUUID().toString());
        }

        try {
            // getTGT is not public, so it is looked up by reflection and made accessible. Any
            // failure is rethrown, and the bean then fails to construct.
            Class userGroupInformationClass = Class.forName("org.apache.hadoop.security.UserGroupInformation");
            this.tgtGet = userGroupInformationClass.getDeclaredMethod("getTGT");
            AccessController.doPrivileged(new PrivilegedAction<Object>() {
                @Override
                public Object run() {
                    tgtGet.setAccessible(true);
                    return null;
                }
            });
        } catch (Exception e) {
            LOG.error("Initiate getTGT method failed.", e);
            throw e;
        }
    }

    /**
     * Start refresh TGT
     */
    public void startLoginRefreshTGT() {
        if (loginStartFlag.get()) {
            return;
        }

        // compareAndSet lets exactly one concurrent caller proceed. Outside security mode the flag
        // is still set but the thread never starts, so getUgi falls back to the Hadoop login user.
        if (loginStartFlag.compareAndSet(false, true) && FiMngClient.getInstance().isSecurityMode()) {
            // the login and refresh thread is only needed in security mode
            loginRefreshThread.start();
            LOG.info("login hadoop and tgt refresh thread has started.");
        }
    }

    /**
     * In security mode this returns the ugi set by the refresh thread; otherwise it returns
     * Hadoop's login user. An IOException is only logged, so both failure paths end in
     * AuthwithKerberosException when no ugi is available yet.
     */
    public static UserGroupInformation getUgi() throws AuthwithKerberosException {
        UserGroupInformation userGroupInformation = null;
        try {
            boolean securityFlag = FiMngClient.getInstance().isSecurityMode();
            userGroupInformation = securityFlag ? ugi : UserGroupInformation.getLoginUser();
        } catch (IOException e) {
            LOG.error("get user group information failed.", e);
        }
        if (null == userGroupInformation) {
            LOG.error("Auth with kerberos failed, ugi is null.");
            throw new AuthwithKerberosException(ErrorCodeWizard.JobManagement.AUTH_WITH_KERBEROS_FAILED);
        }
        return userGroupInformation;
    }

    /**
     * Subscribers registered here receive the UgiChangeEvent posted after each full login,
     * including logins done by recreateUgi.
     */
    public void registerWithEventBus(Object object) {
        eventBus.register(object);
    }

    class AuthorizationTicketRefreshTask implements Runnable {
        @Override
        public void run() {
            // Polls every CLUSTER_INSTALL_WAITING_TIME until readInstallFlag returns 12. An
            // interrupt is logged and ends the task.
            int status = FiMngClient.getInstance().readInstallFlag();
            if (status == 12) {
                LOG.info("Completed Install Cluster, and then start to login kerberos.");
            }
            while (status != 12) {
                try {
                    Thread.sleep(JobContants.CLUSTER_INSTALL_WAITING_TIME);
                } catch (InterruptedException e) {
                    LOG.warn("Fail to sleep when waiting cluster install.", e);
                    Thread.currentThread().interrupt();
                    return;
                }
                status = FiMngClient.getInstance().readInstallFlag();
            }
            // Reached only after the install flag is 12; an interrupt during the wait skips login
            // entirely.
            loginAndRefreshTgt();
        }

        /**
         * Runs until the thread is interrupted. Each pass logs in or relogs in, then sleeps until
         * the next check.
         */
        private void loginAndRefreshTgt() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    doLoginAndRefreshHadoopTicket();
                    long currentTime = System.currentTimeMillis();
                    long tgtExpiredTime = getTgtExpiredTime();
                    long refreshTime;
                    // An end time of 0 gives no usable expiry, so the fixed 30-second interval is
                    // used.
                    if (tgtExpiredTime == 0) {
                        refreshTime = DEFAULT_REFRESH_TIME;
                    } else {
                        // Half the remaining ticket life, capped at the renew period. For example,
                        // a ticket ending in 10 hours gives 18,000,000 ms, and a 60-minute period
                        // caps this at 3,600,000 ms.
                        refreshTime = Math.min(
                                (long) (0.5 * ((float) (tgtExpiredTime - currentTime))),
                                refreshPeriod
                        );
                    }
                    LOG.info("TGT refresh period is {}.", refreshTime);
                    Thread.sleep(refreshTime);
                } catch (InterruptedException e) {
                    LOG.info("Refresh hadoop tgt task is interrupted.");
                    Thread.currentThread().interrupt();
                    return;
                } catch (Throwable e) {
                    LOG.error("Refresh hadoop tgt task failed", e);
                    loginFlag = false;
                    try {
                        Thread.sleep(DEFAULT_REFRESH_TIME);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        }
    }

    private void doLoginAndRefreshHadoopTicket() throws Exception {
        try {
            // A missing ugi or a cleared flag forces a fresh keytab login. Otherwise Hadoop's
            // checkTGTAndReloginFromKeytab decides from the current TGT whether a relogin is due.
            if (null == ugi || !loginFlag) {
                LOG.info("Begin to login with Kerberos.");
                loginToHadoop();
                loginFlag = true;
                // Posted only after login returned without an exception, so listeners learn that
                // getUgi now returns a newly created identity.
                eventBus.post(ugiChangeEvent);
            } else {
                reloginHadoopFromKeytab();
            }
        } catch (IOException e) {
            // The IOException is logged and rethrown so the caller, the refresh loop or
            // recreateUgi, can clear loginFlag.
            LOG.error("Fail to login hadoop with user " + (ugi == null ? "" : ugi.getShortUserName()), e);
            throw e;
        }
    }

    private void loginToHadoop() throws IOException {
        // The ZooKeeper JAAS context, server principal and SSL settings are set before the Hadoop
        // login, so ZooKeeper clients authenticate as the same keytab user.
        LoginUtil.setJaasConf(ZOOKEEPER_DEFAULT_LOGIN_CONTEXT_NAME, AUTH_USER, AUTH_USER_KEYTAB);
        LoginUtil.setZookeeperServerPrincipal(ZOOKEEPER_DEFAULT_SERVER_PRINCIPAL);
        LoginUtil.setZookeeperServerSslConf();
        ugi = LoginUtil.login(AUTH_USER, AUTH_USER_KEYTAB, AUTH_USER_KRB5, configuration);
        if (null == ugi) {
            LOG.error("Current ugi is null.");
        } else {
            LOG.info("First login UserGroupInformation is {}.", ugi.toString());
        }
    }

    /**
     * Re-login hadoop.
     *
     * @throws IOException
     */
    public void reloginHadoopFromKeytab() throws IOException {
        // Before any login this only logs an error and returns without throwing.
        if (ugi != null) {
            LOG.info("Current UserGroupInformation is " + ugi.toString());
            // Relogin User
            ugi.checkTGTAndReloginFromKeytab();
            LOG.info("Relogin hadoop from keytab success.");
        } else {
            LOG.error("current ugi is null.");
        }
    }

    private long getTgtExpiredTime() throws Exception {
        long tgtExpiredTime;
        try {
            // The TGT is taken from the shared ugi through the reflective getter. Its end time is
            // returned in milliseconds since the epoch, and any failure is logged and rethrown.
            KerberosTicket kerberosTicket = (KerberosTicket) this.tgtGet.invoke(ugi);
            tgtExpiredTime = kerberosTicket.getEndTime().getTime();
        } catch (Exception e) {
            LOG.error("Exception occur in", e);
            throw e;
        }
        LOG.info("Tgt expired time is {}.", tgtExpiredTime);
        return tgtExpiredTime;
    }

    /**
     * Clearing ugi forces the full-login path on the caller's thread. Until it succeeds, getUgi in
     * security mode throws; on failure, loginFlag makes the refresh thread log in again too.
     */
    public void recreateUgi() {
        ugi = null;
        try {
            doLoginAndRefreshHadoopTicket();
        } catch (Exception e) {
            LOG.error("Recreate ugi failed", e);
            loginFlag = false;
        }
    }
}

/*
 * Checks Kerberos credentials through JAAS, with either a user name and password or a principal
 * and keytab file, by logging in with Krb5LoginModule and then logging straight out. Each mode has
 * its own Configuration subclass that answers only one application name, "use_passwd" or
 * "use_kerberos_keytab". The matching doAuthentication method passes that name to LoginContext.
 * Both option maps start from the shared BASIC_JAAS_OPTIONS, which the environment can extend with
 * JAAS debugging. A LoginException signals a failed login or null input.
 */
package com.huawei.bigdata.om.common.utils;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.log4j.Logger;

/**
 * Kerberos登录模块工具类<br>
 * <p>
 * 包括密码登录和密钥登录。
 * </p>
 */
public class KerberosLoginModule {

    private static final Logger LOG = Logger.getLogger(KerberosLoginModule.class);

    /**
     * Options common to both login modes. The map is filled once by the static block below and
     * then copied into each mode's own map.
     */
    private static final Map<String, String> BASIC_JAAS_OPTIONS = new HashMap<>();

    static {
        // Debug output is turned on only when HADOOP_JAAS_DEBUG equals "true" in any letter case;
        // any other value, or an unset variable, leaves the map empty.
        String jaasEnvVar = System.getenv("HADOOP_JAAS_DEBUG");
        if (jaasEnvVar != null && "true".equalsIgnoreCase(jaasEnvVar)) {
            BASIC_JAAS_OPTIONS.put("debug", "true");
        }
    }

    /**
     * JAAS configuration for password login, in which the callback handler supplies the
     * credentials.
     */
    public static class LoginConfigurationPwd extends Configuration {

        private static final Map<String, String> PWD_KERBEROS_OPTIONS = new HashMap<>();
        static {
            PWD_KERBEROS_OPTIONS.put("useKeyTab", "false");
            PWD_KERBEROS_OPTIONS.put("storeKey", "true");
            PWD_KERBEROS_OPTIONS.put("refreshKrb5Config", "true");
            // Reading BASIC_JAAS_OPTIONS here first runs the outer class's static initializer, so
            // the debug flag from the environment is already present when the map is copied.
            PWD_KERBEROS_OPTIONS.putAll(BASIC_JAAS_OPTIONS);
            // This is put after the copy, so it wins over any same key from the shared options;
            // the module takes its credentials from the callback handler rather than a ticket
            // cache.
            PWD_KERBEROS_OPTIONS.put("useTicketCache", "false");
        }

        private static final AppConfigurationEntry PWD_KERBEROS_LOGIN = new AppConfigurationEntry(
                "com.sun.security.auth.module.Krb5LoginModule", AppConfigurationEntry.LoginModuleControlFlag.REQUIRED,
                PWD_KERBEROS_OPTIONS);
        private static final AppConfigurationEntry[] SIMPLE_CONF = new AppConfigurationEntry[] {PWD_KERBEROS_LOGIN};

        @Override
        public AppConfigurationEntry[] getAppConfigurationEntry(String appName) {
            // Any other application name gets an empty array, so this configuration only serves
            // LoginContexts created with "use_passwd".
            if ("use_passwd".equals(appName)) {
                return SIMPLE_CONF;
            } else
                return new AppConfigurationEntry[] {};
        }
    }

    /**
     * JAAS configuration for keytab login. Unlike the password configuration, each instance
     * carries its own principal and keytab path.
     */
    public static class LoginConfigurationKeytab extends Configuration {

        private static final Map<String, String> KEYTAB_KERBEROS_OPTIONS = new HashMap<>();
        static {
            // doNotPrompt stops the module from asking for credentials, which is why the keytab
            // login creates its LoginContext without a callback handler.
            KEYTAB_KERBEROS_OPTIONS.put("doNotPrompt", "true");
            KEYTAB_KERBEROS_OPTIONS.put("useKeyTab", "true");
            KEYTAB_KERBEROS_OPTIONS.put("storeKey", "true");
            KEYTAB_KERBEROS_OPTIONS.put("refreshKrb5Config", "true");
            KEYTAB_KERBEROS_OPTIONS.putAll(KerberosLoginModule.BASIC_JAAS_OPTIONS);
        }

        private static final AppConfigurationEntry KEYTAB_KERBEROS_LOGIN = new AppConfigurationEntry(
                "com.sun.security.auth.module.Krb5LoginModule", AppConfigurationEntry.LoginModuleControlFlag.REQUIRED,
                KEYTAB_KERBEROS_OPTIONS);

        private String user = null;
        private String keytab = null;

        public LoginConfigurationKeytab(String user, String keytab) {
            super();

            this.user = user;
            this.keytab = keytab;
        }

        @Override
        public AppConfigurationEntry[] getAppConfigurationEntry(String appName) {
            if ("use_kerberos_keytab".equals(appName)) {
                // The options map is static and shared by all instances. Each lookup copies it and
                // adds keyTab and principal to the copy, so the entry returned carries only this
                // instance's values.
                Map<String, String> options = new HashMap<>(KEYTAB_KERBEROS_OPTIONS);
                options.put("keyTab", keytab);
                options.put("principal", user);
                return new AppConfigurationEntry[] {new AppConfigurationEntry(
                        KEYTAB_KERBEROS_LOGIN.getLoginModuleName(), KEYTAB_KERBEROS_LOGIN.getControlFlag(), options)};
            } else
                return new AppConfigurationEntry[] {};
        }
    }

    /**
     * kerberos logout<br>
     * 执行登出操作
     * 
     * @param login
     * @throws LoginException
     */
    public static void logoutKDC(LoginContext login) throws LoginException {
        // A null context is ignored, so a caller can pass a context whose creation failed.
        if (null == login) {
            return;
        }
        login.logout();
    }

    /**
     * Creates a handler that answers name and password callbacks with the given credentials.
     */
    public static CallbackHandler getUsernamePasswordHandler(final String username, final String password) {
        // For each callback, name callbacks receive username and password callbacks receive a new
        // char array built from password. Callbacks of any other type are logged and skipped
        // rather than rejected.
        return new CallbackHandler() {
            @Override
            public void handle(Callback[] callback) {
                for (int i = 0; i < callback.length; i++) {
                    if (callback[i] instanceof NameCallback) {
                        NameCallback nameCallback = (NameCallback) callback[i];
                        nameCallback.setName(username);
                    } else if (callback[i] instanceof PasswordCallback) {
                        PasswordCallback passCallback = (PasswordCallback) callback[i];
                        passCallback.setPassword(password.toCharArray());
                    } else {
                        LOG.error("Unsupported Callback: " + callback[i].getClass().getName());
                    }
                }
            }
        };
    }

    /**
     * 密码登录<br>
     * 分别对应登录模式：用户名和密码
     * 
     * @param user
     *            登录用户名
     * @param passwd
     *            登录密码
     * @throws LoginException
     */
    public void doAuthenticationUsePwd(String user, String passwd) throws LoginException {
        if (null == user || null == passwd) {
            throw new LoginException("user or passwd is null");
        }

        LoginContext login = null;
        CallbackHandler handler = getUsernamePasswordHandler(user, passwd);
        Subject subject = new Subject();
        // The context combines a fresh Subject with a new password configuration. The name must be
        // "use_passwd", or the configuration returns no entries.
        login = new LoginContext("use_passwd", subject, handler, new LoginConfigurationPwd());
        LOG.info("user accout login with password. " + "user :" + StringHelper.replaceBlank(user));
        // login throws LoginException when Kerberos rejects the credentials, so the success log
        // and the logout run only after a valid login.
        login.login();
        // success
        LOG.info("login success.");
        // The Subject is logged out at once; the method only checks the credentials and keeps no
        // authenticated session.
        login.logout();
    }

    /**
     * 密钥（Keytab）登录<br>
     * 分别对应登录模式：用户和密钥文件
     * 
     * @param user
     *            登录用户名
     * @param keytab
     *            keytab文件
     * @throws LoginException
     */
    public void doAuthenticationUseKeytab(String user, String keytab) throws LoginException {
        LoginContext login = null;
        Subject subject = new Subject();
        if (null == user || null == keytab) {
            throw new LoginException("user or keytab is null");
        }
        // A null handler works here because doNotPrompt is set in the keytab options. The name
        // must be "use_kerberos_keytab" to match the configuration.
        login = new LoginContext("use_kerberos_keytab", subject, null, new LoginConfigurationKeytab(user, keytab));
        // login
        LOG.info("user accout login with keytab. " + "user :" + StringHelper.replaceBlank(user));
        login.login();
        // success
        LOG.info("login success.");
        login.logout();
    }

}

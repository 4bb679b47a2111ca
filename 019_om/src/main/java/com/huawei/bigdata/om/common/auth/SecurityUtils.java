/*
 * Logs in to Kerberos from a keytab and hands back the resulting Subject, caching each subject
 * under its SecurityKey. A background task logs every cached subject in again into the same
 * Subject object, so callers holding a subject get fresh credentials without calling login again.
 * The krb5 configuration path is a JVM-wide system property, so setting it and logging in happen
 * under the class lock in both createSubject and the refresh task. That keeps concurrent logins
 * with different configuration files from mixing.
 */
package com.huawei.bigdata.om.common.auth;

import com.huawei.bigdata.om.common.utils.StringHelper;

import java.security.Principal;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SecurityUtils
 * A class for LoginContext.login(krb5Configuration).
 *
 */
public class SecurityUtils {
    private static final Logger log = LoggerFactory.getLogger(SecurityUtils.class);

    /**
     * Holds one subject per distinct key; a later login with an equal key replaces the earlier
     * subject, and only the current one is refreshed.
     */
    private final static Map<SecurityKey, Subject> SUBJECT_MAP = new ConcurrentHashMap<>();

    /**
     * Logs all cached subjects in again every six hours.
     */
    static {
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        // The first run is six hours after class loading, and runs repeat every six hours on a
        // single thread; a failed relogin is only logged and the entry stays cached.
        executor.scheduleAtFixedRate(() -> {
            for (Map.Entry<SecurityKey, Subject> entry : SUBJECT_MAP.entrySet()) {
                // Same monitor as the static synchronized createSubject, so the property set and
                // the login below stay paired.
                synchronized (SecurityUtils.class) {
                    System.setProperty("java.security.krb5.conf", entry.getKey().getKrbConf());
                    try {
                        LoginContext loginContext =
                                new LoginContext(entry.getKey().getName(), entry.getValue(), null,
                                        new Krb5Configuration(entry.getKey().getKeyTabPath(), entry.getKey().getPrincipal()));
                        loginContext.login();
                    } catch (LoginException e) {
                        log.error("SecurityUtils:reLogin: Authentication failed. name:{}, principal:{}", entry.getKey().getName(), entry.getKey().getKeyTabPath(), e);
                    }
                }
            }
        }, 6, 6, TimeUnit.HOURS);
    }

    private SecurityUtils() {
    }

    public static Subject login(final String name, final String principal, final String keyTabPath, final String krbConf) {
        return login(new SecurityKey(name, principal, keyTabPath, krbConf));
    }

    public static Subject login(final String principal, final String keyTabPath, final String krbConf) {
        // Uses oms as the login context name; Krb5Configuration ignores that name, so it mainly
        // tells cache keys and log messages apart.
        return login(new SecurityKey("oms", principal, keyTabPath, krbConf));
    }

    /**
     * A new login is always made first. If none of its principal names equals the key's principal, the
     * cached entry is removed and the subject from a second login is returned unchecked. Login
     * failures surface as IllegalStateException.
     */
    public static Subject login(final SecurityKey securityKey) {
        Subject subjectCache = createSubject(securityKey);
        if (validateSubject(subjectCache, securityKey)) {
            return subjectCache;
        }
        SUBJECT_MAP.remove(securityKey);
        return createSubject(securityKey);
    }

    /**
     * Compares the key's principal with each principal name. Returns false for a
     * subject without principals.
     */
    private static boolean validateSubject(final Subject subject, final SecurityKey securityKey) {
        Set<Principal> principals = subject.getPrincipals();
        for (Principal principal : principals) {
            if (Objects.equals(securityKey.getPrincipal(), principal.getName())) {
                return true;
            }
        }
        return false;
    }

    private static synchronized Subject createSubject(final SecurityKey securityKey) {
        Subject subject = new Subject();
        // Set before the LoginContext is built so the login module reads this file; the
        // refreshKrb5Config option makes it reload the setting on each login.
        System.setProperty("java.security.krb5.conf", securityKey.getKrbConf());
        try {
            LoginContext loginContext =
                    new LoginContext(securityKey.getName(), subject, null,
                            new Krb5Configuration(securityKey.getKeyTabPath(), securityKey.getPrincipal()));
            loginContext.login();
        } catch (LoginException e) {
            log.error("SecurityUtils:createSubject: Authentication failed. name:{}, principal:{}",
                    StringHelper.replaceBlank(securityKey.getName()),
                    StringHelper.replaceBlank(securityKey.getKeyTabPath()), e);
            throw new IllegalStateException(String.format(Locale.ENGLISH, "Authentication failed, name: %s",
                    securityKey.getName()));
        }

        // Reached only after a successful login, so a failed login leaves the cache unchanged.
        SUBJECT_MAP.put(securityKey, subject);
        return subject;
    }

}

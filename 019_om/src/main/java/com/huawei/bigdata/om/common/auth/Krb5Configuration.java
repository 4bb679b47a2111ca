/*
 * Supplies a JAAS configuration with one entry, which logs in through Krb5LoginModule from a
 * keytab for a fixed principal without prompting. SecurityUtils passes it straight to each
 * LoginContext, so no login configuration file is read.
 */
package com.huawei.bigdata.om.common.auth;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * Krb5Configuration
 * This is a JAAS configuration that logs in through Krb5LoginModule with a keytab.
 *
 */
public class Krb5Configuration extends Configuration {
    private final String keyTabPath;

    private final String principal;

    public Krb5Configuration(final String keyTabPath, final String principal) {
        this.keyTabPath = keyTabPath;
        this.principal = principal;
    }

    @Override
    public AppConfigurationEntry[] getAppConfigurationEntry(final String name) {
        // A fresh map is built on each call. The name argument is ignored, so every application
        // name gets the same options.
        Map<String, String> dataMap = new HashMap<>();

        dataMap.put("debug", "true");
        dataMap.put("doNotPrompt", "true");
        dataMap.put("useKeyTab", "true");
        dataMap.put("storeKey", "true");
        dataMap.put("refreshKrb5Config", "true");
        dataMap.put("keyTab", keyTabPath);
        dataMap.put("principal", principal);

        AppConfigurationEntry tspEntry =
                new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule",
                        AppConfigurationEntry.LoginModuleControlFlag.SUFFICIENT, dataMap);

        return new AppConfigurationEntry[] {tspEntry};
    }

}

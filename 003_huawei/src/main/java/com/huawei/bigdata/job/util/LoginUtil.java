package com.huawei.bigdata.job.util;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.security.UserGroupInformation;

/**
 * Kerberos login of the executor's user for Hadoop and for the ZooKeeper client. The JAAS file
 * and the keytab login hand on to the client's login helper.
 */
public final class LoginUtil {
    static final String ZOOKEEPER_SERVER_PRINCIPAL_KEY = "zookeeper.server.principal";

    static final String ZOOKEEPER_SASL_CLIENT_KEY = "zookeeper.sasl.client";

    private LoginUtil() {
    }

    public static void setJaasConf(String loginContextName, String principal, String keytabPath) throws IOException {
        com.huawei.hadoop.security.LoginUtil.setJaasConf(loginContextName, principal, keytabPath);
    }

    public static void setZookeeperServerPrincipal(String principal) {
        com.huawei.hadoop.security.LoginUtil.setZookeeperServerPrincipal(ZOOKEEPER_SERVER_PRINCIPAL_KEY, principal);
    }

    /**
     * The ZooKeeper client authenticates by SASL with the JAAS entry set above.
     */
    public static void setZookeeperServerSslConf() {
        System.setProperty(ZOOKEEPER_SASL_CLIENT_KEY, "true");
    }

    /**
     * Logs the user in from the keytab and returns the login user.
     */
    public static UserGroupInformation login(String principal, String keytabPath, String krb5ConfPath,
        Configuration conf) throws IOException {
        com.huawei.hadoop.security.LoginUtil.login(principal, keytabPath, krb5ConfPath, conf);
        return UserGroupInformation.getLoginUser();
    }
}

/*
 * Stand-in for the Hadoop client's Kerberos login helper (outside code that no registry serves).
 * It writes a JAAS file for the ZooKeeper client, sets the ZooKeeper server principal, and logs
 * the user in from a keytab through Hadoop's UserGroupInformation.
 */
package com.huawei.hadoop.security;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.security.UserGroupInformation;

/**
 * Kerberos login from a keytab, for Hadoop and for ZooKeeper's SASL client.
 */
public final class LoginUtil {
    private static final String JAAS_CONF = "java.security.auth.login.config";
    private static final String KRB5_CONF = "java.security.krb5.conf";

    private LoginUtil() {
    }

    /**
     * Writes a JAAS file whose entry loginContextName logs principal in from keytabPath, and
     * points the JVM at it.
     */
    public static void setJaasConf(String loginContextName, String principal, String keytabPath) throws IOException {
        File keytab = new File(keytabPath);
        if (!keytab.isFile()) {
            throw new IOException("keytab file does not exist: " + keytabPath);
        }
        String entry = loginContextName + " {\n"
                + "  com.sun.security.auth.module.Krb5LoginModule required\n"
                + "  useKeyTab=true\n"
                + "  keyTab=\"" + keytab.getAbsolutePath().replace("\\", "\\\\") + "\"\n"
                + "  principal=\"" + principal + "\"\n"
                + "  useTicketCache=false\n"
                + "  storeKey=true\n"
                + "  debug=false;\n"
                + "};\n";
        File jaas = new File(System.getProperty("java.io.tmpdir"),
                System.getProperty("user.name") + ".jaas.conf");
        Files.write(jaas.toPath(), entry.getBytes(StandardCharsets.UTF_8));
        System.setProperty(JAAS_CONF, jaas.getAbsolutePath());
        javax.security.auth.login.Configuration.setConfiguration(null);
    }

    /**
     * Sets the principal of the ZooKeeper servers under the system property key.
     */
    public static void setZookeeperServerPrincipal(String key, String principal) {
        System.setProperty(key, principal);
    }

    /**
     * Logs userPrincipal in from userKeytabPath with the Kerberos settings in krb5ConfPath.
     */
    public static void login(String userPrincipal, String userKeytabPath, String krb5ConfPath, Configuration conf)
            throws IOException {
        if (!new File(krb5ConfPath).isFile()) {
            throw new IOException("krb5 conf file does not exist: " + krb5ConfPath);
        }
        System.setProperty(KRB5_CONF, krb5ConfPath);
        conf.set("hadoop.security.authentication", "kerberos");
        UserGroupInformation.setConfiguration(conf);
        UserGroupInformation.loginUserFromKeytab(userPrincipal, userKeytabPath);
    }
}

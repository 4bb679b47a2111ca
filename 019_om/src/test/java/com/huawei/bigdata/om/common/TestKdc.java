/*
 * get() creates the instance lazily under a lock, so every test in the JVM shares one KDC, one
 * work directory and one krb5.conf. The constructor starts the server, writes a krb5.conf naming
 * its TCP port and points java.security.krb5.conf at that file, so later Kerberos logins in the
 * JVM reach this KDC.
 */
package com.huawei.bigdata.om.common;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;

/**
 * One Kerberos KDC (Apache Kerby) on loopback for the tests of this module, started on first use,
 * with keytabs for the principals the tests log in as.
 */
public final class TestKdc {
    public static final String REALM = "EXAMPLE.COM";

    private static TestKdc instance;

    private final Path dir;

    private final SimpleKdcServer kdc;

    private TestKdc() throws Exception {
        dir = Files.createTempDirectory("kdc");
        int port = freePort();
        kdc = new SimpleKdcServer();
        kdc.setWorkDir(dir.toFile());
        kdc.setKdcHost("127.0.0.1");
        kdc.setKdcRealm(REALM);
        kdc.setAllowUdp(false);
        kdc.setKdcTcpPort(port);
        kdc.init();
        kdc.start();
        String krb5 = "[libdefaults]\n default_realm = " + REALM + "\n udp_preference_limit = 1\n"
            + " dns_lookup_kdc = false\n dns_lookup_realm = false\n dns_canonicalize_hostname = false\n"
            + " rdns = false\n\n[realms]\n " + REALM + " = {\n  kdc = 127.0.0.1:" + port + "\n }\n";
        Files.writeString(krb5Conf(), krb5);
        System.setProperty("java.security.krb5.conf", krb5Conf().toString());
    }

    public static synchronized TestKdc get() throws Exception {
        if (instance == null) {
            instance = new TestKdc();
        }
        return instance;
    }

    public Path krb5Conf() {
        return dir.resolve("test-krb5.conf");
    }

    /** Creates the principal (name without realm) and returns its keytab. */
    public synchronized File keytab(String principal) throws Exception {
        File keytab = dir.resolve(principal.replace('/', '_') + ".keytab").toFile();
        if (!keytab.exists()) {
            kdc.createPrincipal(principal + "@" + REALM, "pw-" + principal);
            kdc.exportPrincipal(principal + "@" + REALM, keytab);
        }
        return keytab;
    }

    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}

package com.huawei.bigdata.om.acs.security.acs.service;

import com.huawei.bigdata.om.common.utils.RootKeyGen;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.SelfSignedCertificateGenerator;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.util.ObjectPair;
import com.unboundid.util.ssl.KeyStoreKeyManager;
import com.unboundid.util.ssl.SSLUtil;
import com.unboundid.util.ssl.TrustAllTrustManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import omm.fm.Alarm;
import omm.fm.FmsService;
import omm.fm.Response;

import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.wcc.framework.util.encrypt.PasswordUtil;

import standin.acs.AcsHosts;

/**
 * The servers the account service talks to, started on loopback for the tests: the LDAP store
 * (unboundid's in-memory directory with an LDAPS listener, seeded with ldap/acs-base.ldif), the
 * authorization service AOS and the KDC (the stand-in AcsHosts of stubs, in this JVM), the FMS
 * (Thrift, recording the alarms) and the AUTH_FAILED_RECORD table on PostgreSQL. The ports are those of acs.properties and krb5.conf; the LDAP password is the one the
 * pom hands to the stand-in scripts.
 */
final class AcsStandIns {
    static final String LDAP_BIND_DN = "cn=root,dc=hadoop,dc=com";

    static final String LDAP_BIND_PW = "acs-ldap-secret";

    static final String ADMIN_PW = "Admin@12345678";

    static final int LDAP_PORT = 21750;

    /** The request bodies AOS received, as "METHOD path body". */
    static final List<String> AOS_REQUESTS = AcsHosts.AOS_REQUESTS;

    static final int AD_PORT = 21770;

    static InMemoryDirectoryServer ldap;

    /** The AD server the users are synchronized from. */
    static InMemoryDirectoryServer ad;

    /** Alarms the FMS stand-in received. */
    static final List<Alarm> ALARMS = Collections.synchronizedList(new ArrayList<>());

    private AcsStandIns() {
    }

    private static boolean serviceStarted;

    /**
     * Starts the stand-ins and the account service from its main, once per test JVM, and waits
     * until the bootstrap gave the administrator its roles.
     */
    static synchronized void startService() throws Exception {
        if (serviceStarted) {
            return;
        }
        start();
        Thread main = new Thread(() -> AccountServiceMain.main(new String[0]), "acs-main");
        main.setDaemon(true);
        main.start();
        serviceStarted = true;
    }

    /**
     * The stand-ins and the account service in a JVM of their own, as the web console's tests run
     * them (with the environment of this module's surefire setup).
     */
    public static void main(String[] args) throws Exception {
        startService();
        Thread.currentThread().join();
    }

    static synchronized void start() throws Exception {
        if (ldap != null) {
            return;
        }
        // the key folder the pom names, which the stand-in scripts' KrbKeys reads too
        Files.createDirectories(Paths.get(System.getProperty("crypt_key_dir")));
        RootKeyGen.main(new String[0]);
        System.setProperty("acs.ldap.password", PasswordUtil.encryptByAes256(LDAP_BIND_PW));
        System.setProperty("acs.admin.pass", PasswordUtil.encryptByAes256(ADMIN_PW));
        writeSettings();
        startLdap();
        startAd();
        AcsHosts.start(LDAP_BIND_PW);
        System.setProperty("java.security.krb5.conf", System.getenv("CONTROLLER_HOME") + "/etc/krb5.conf");
        startFms();
        prepareDatabase();
    }

    /** A loopback FMS (FmsService over framed binary Thrift, as the FMS serves it) on a free port, found by fms.thrift.port. */
    private static void startFms() throws Exception {
        TServerSocket socket = new TServerSocket(new InetSocketAddress("127.0.0.1", 0));
        FmsService.Iface fms = msg -> {
            ALARMS.addAll(msg.getAlarms());
            return new Response().setRetCode(0);
        };
        TServer server = new TThreadPoolServer(new TThreadPoolServer.Args(socket)
                .transportFactory(new TFramedTransport.Factory()).processor(new FmsService.Processor<>(fms)));
        Thread thread = new Thread(server::serve, "loopback-fms");
        thread.setDaemon(true);
        thread.start();
        System.setProperty("fms.thrift.host", "127.0.0.1");
        System.setProperty("fms.thrift.port", String.valueOf(socket.getServerSocket().getLocalPort()));
    }

    private static void startLdap() throws Exception {
        ObjectPair<File, char[]> keyStore =
                SelfSignedCertificateGenerator.generateTemporarySelfSignedCertificate("acs-test", "PKCS12");
        trust(keyStore.getFirst(), keyStore.getSecond());
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=hadoop,dc=com");
        // no schema: the store takes the Kerberos, posix and policy entries the service writes
        config.setSchema(null);
        config.addAdditionalBindCredentials(LDAP_BIND_DN, LDAP_BIND_PW);
        SSLUtil serverSsl = new SSLUtil(new KeyStoreKeyManager(keyStore.getFirst(), keyStore.getSecond(), "PKCS12", null),
                new TrustAllTrustManager());
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPSConfig("ldaps",
                InetAddress.getByName("127.0.0.1"), LDAP_PORT, serverSsl.createSSLServerSocketFactory(), null));
        ldap = new InMemoryDirectoryServer(config);
        try (InputStream ldif = AcsStandIns.class.getResourceAsStream("/ldap/acs-base.ldif")) {
            ldap.importFromLDIF(true, new com.unboundid.ldif.LDIFReader(ldif));
        }
        ldap.startListening();
    }

    /**
     * The settings file with AD integration on (plain LDAP to the AD stand-in): the AD keys are
     * read from the file itself, so they cannot be system properties.
     */
    private static void writeSettings() throws Exception {
        String settings;
        try (InputStream in = AcsStandIns.class.getResourceAsStream("/acs.properties")) {
            settings = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        settings = settings.replace("acs.ad.integration.switch=off", "acs.ad.integration.switch=on")
                .replace("acs.ad.integration.enable=true", "acs.ad.integration.enable=false")
                .replace("acs.ad.integration.password=",
                        "acs.ad.integration.password=" + PasswordUtil.encryptByAes256(LDAP_BIND_PW))
                .replace("acs.ad.integration.synchrousername=",
                        "acs.ad.integration.synchrousername=sAMAccountName#userPrincipalName");
        Path file = Files.createTempFile("acs", ".properties");
        Files.write(file, settings.getBytes(StandardCharsets.UTF_8));
        System.setProperty("acs.config", file.toString());
    }

    private static void startAd() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        config.setSchema(null);
        config.addAdditionalBindCredentials("cn=admin,dc=example,dc=com", LDAP_BIND_PW);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                InetAddress.getByName("127.0.0.1"), AD_PORT, null));
        ad = new InMemoryDirectoryServer(config);
        ad.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
        ad.add("dn: ou=users,dc=example,dc=com", "objectClass: organizationalUnit", "ou: users");
        addAdUser("adalice");
        ad.startListening();
    }

    static void addAdUser(String name) throws Exception {
        ad.add("dn: cn=" + name + ",ou=users,dc=example,dc=com", "objectClass: user", "cn: " + name,
                "sAMAccountName: " + name, "userPrincipalName: " + name + "@EXAMPLE.COM",
                "whenCreated: 20240101000000.0Z");
    }

    /** The JVM's default trust store (which the service's SSLUtil uses) trusts the LDAP certificate. */
    private static void trust(File keyStoreFile, char[] password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password);
        }
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        String alias = keyStore.aliases().nextElement();
        Certificate certificate = keyStore.getCertificate(alias);
        trustStore.setCertificateEntry("acs-ldap", certificate);
        File trustFile = File.createTempFile("acs-trust", ".p12");
        try (OutputStream out = new FileOutputStream(trustFile)) {
            trustStore.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    private static void prepareDatabase() throws Exception {
        String sql = new String(AcsStandIns.class.getResourceAsStream("/sql/acs.sql").readAllBytes(),
                StandardCharsets.UTF_8);
        try (Connection conn = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/manager", "manager",
                "manager"); Statement statement = conn.createStatement()) {
            statement.execute(sql);
            statement.execute("delete from AUTH_FAILED_RECORD");
        }
    }

    static LDAPConnection connect() throws Exception {
        return ldap.getConnection();
    }
}

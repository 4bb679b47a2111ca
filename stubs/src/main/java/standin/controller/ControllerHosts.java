/*
 * Stand-in for the hosts that creating a cluster through the controller (024_controller) reaches and
 * that this machine lacks: the cluster's node 127.0.0.2 and the OMS 127.0.0.1 as local MINA sshd
 * servers on port 22 (commands in /bin/sh with a home of their own; omm's password and the keys of
 * each home's authorized_keys log in), the KDC of the agents' heartbeat server (Apache Kerby's
 * SimpleKdcServer, realm HADOOP.COM) with the controller's principal, its keytab and krb5.conf where
 * controller.properties names them (controller.conf.security.keytab / .krbfile; a system property of
 * the same name wins), the controller user's key (FOLDER/.ssh: the controller runs with
 * -Duser.home=FOLDER), the packages the OMS hands out (nodeagent.tar.gz: 015's NodeAgent with the
 * install.sh of 015's resources; metricagent.tar.gz; the tiny stack's component packages) and the
 * AOS watch file of the Manager.
 * Start from the checkout's root, with the controller's environment (CONTROLLER_HOME,
 * CONTROLLER_CONF_HOME, BIGDATA_HOME, AOS_COMPONENT_WATCH_DIR) and work key (-Dcrypt_key_dir):
 *   bin/run stubs standin.controller.ControllerHosts FOLDER
 * (-Diam_init_admin_user/-Diam_init_admin_password add the console's administrator to the KDC.)
 */
package standin.controller;

import com.huawei.hadoop.security.crypter.CrypterUtil;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.io.FileUtils;
import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.config.keys.AuthorizedKeysAuthenticator;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;

/**
 * The node, the OMS, the KDC and the packages of a cluster create; 024's ControllerFixture starts
 * them in its JVM before the controller, the README in a JVM of their own (main).
 */
public final class ControllerHosts {

    private static final String NODE_IP = "127.0.0.2";

    private static final String PRINCIPAL = "controller/hadoop.hadoop.com@HADOOP.COM";

    private static Path keys;

    /** The cluster's node: 127.0.0.2 (not the OMS address), reached over SSH as the code does, on port 22. */
    private static SshServer node;

    /** The OMS's package repository, listed over SFTP with the controller user's key. */
    private static SshServer oms;

    private static SimpleKdcServer kdc;

    /** The checkout: the stand-in starts at its root (bin/run) or in a module's folder (the tests). */
    private static File checkout;

    /** The controller's class path, when this one lacks its classes (bin/run stubs). */
    private static ClassLoader controllerLoader;

    private ControllerHosts() {
    }

    /** Starts them in a JVM of their own, until it is stopped. */
    public static void main(String[] args) throws Exception {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));
        start(Files.createDirectories(Path.of(args[0])));
        System.out.println("node " + NODE_IP + ":22, OMS 127.0.0.1:22, KDC (" + setting("controller.conf.security.krbfile")
            + ") and packages ready; the controller's -Duser.home=" + keys);
        Thread.currentThread().join();
    }

    /**
     * Starts the node, the OMS and the KDC with the given folder for keys and packages (the
     * controller user's home) and writes the packages; the agents' heartbeat and maintenance ports
     * are the controller's (controller.properties, or the system properties of those names).
     */
    public static void start(Path keyFolder) throws Exception {
        keys = keyFolder;
        checkout = new File("015_agent").isDirectory() ? new File(".") : new File("..");
        // the controller user's key and known host, and the packages the OMS shares
        System.setProperty("user.home", keys.toString());
        Path ssh = Files.createDirectories(keys.resolve(".ssh"));
        KeyPair key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        byte[] rsaKey = PrivateKeyInfo.getInstance(key.getPrivate().getEncoded()).parsePrivateKey().toASN1Primitive()
            .getEncoded();
        Files.writeString(ssh.resolve("id_rsa"), "-----BEGIN RSA PRIVATE KEY-----\n"
            + Base64.getMimeEncoder().encodeToString(rsaKey) + "\n-----END RSA PRIVATE KEY-----\n");
        // the OMS (127.0.0.1:22): SFTP for its package repository, commands as the controller user,
        // whose home is the key folder; the controller user's key and the keys added to its
        // authorized_keys (the nodes' keys, for their downloads) log in
        oms = sshd("127.0.0.1", keys.resolve("oms-host.key"), keys, PublicKeyEntry.toString(key.getPublic()));
        oms.setPasswordAuthenticator((user, password, session) -> "omm".equals(user) && "omm".equals(password));
        oms.start();
        Files.writeString(ssh.resolve("known_hosts"), "127.0.0.1 "
            + PublicKeyEntry.toString(((SimpleGeneratorHostKeyProvider) oms.getKeyPairProvider()).loadKeys(null)
                .iterator().next().getPublic()) + "\n");
        Path packages = Files.createDirectories(Path.of("/tmp/controller/packages/redhat-x86_64"));
        Files.write(packages.resolve("metricagent.tar.gz"), new byte[0]);
        Path stackPackages = Files.createDirectories(Path.of(System.getenv("BIGDATA_HOME"),
            "packaged-distributables/redhat-x86_64/Tiny_Stack_1.0.0"));
        for (String name : new String[] {"meta", "SmallFS", "Pollux", "Yarn", "Flume"}) {
            writeComponentPackage(stackPackages.resolve(name + "-1.0.0.tar.gz"));
        }

        // the cluster's node: commands as root in the node's home, the password of omm
        FileUtils.deleteDirectory(new File("/tmp/controller/node"));
        for (String left : new String[] {"packages", "Tiny_Stack_1.0.0", "om-agent", "etc", "adapters", "common"}) {
            FileUtils.deleteQuietly(new File(System.getenv("BIGDATA_HOME"), left));
        }
        // (the nodes' OS group of the product's files, ficommon, which a node's preparation makes)
        run(new ProcessBuilder("sh", "-c", "getent group ficommon > /dev/null || groupadd ficommon"));
        // (and, as the OMS's nodes do, the controller user's key)
        node = sshd(NODE_IP, keys.resolve("node-host.key"), Files.createDirectories(keys.resolve("node-home")),
            PublicKeyEntry.toString(key.getPublic()));
        node.setPasswordAuthenticator((user, password, session) -> "omm".equals(user) && "omm".equals(password));
        node.start();

        // the Manager's authorization jar path, which the OMS's install leaves in the AOS watch folder
        Path aosWatch = Files.createDirectories(Path.of(System.getenv("AOS_COMPONENT_WATCH_DIR")));
        Files.writeString(aosWatch.resolve("Manager.properties"), "path=" + System.getenv("CONTROLLER_HOME") + "\n");

        // the agents' heartbeat server: its SSL password encrypted with the work key where
        // SSLPasswordUtils reads it, and the controller's Kerberos principal in a local KDC
        Path certFile = Files.createDirectories(Path.of(System.getenv("CONTROLLER_HOME"),
            "security/cert/subcert/certFile"));
        Files.writeString(certFile.resolve("password.property"), "password=" + CrypterUtil.encrypt("changeit") + "\n");
        startKdc();
        writeAgentPackage(packages.resolve("nodeagent.tar.gz"));

        // the controller's own copy of the stack loads SmallFS's configurers from its generator jar
        writeConfigGenerator(Files.createDirectories(
            resource("components/Tiny_Stack_1.0.0/SmallFS").toPath().resolve("configGenerator")));
    }

    /** Stops the node's agent (when no cluster delete stopped it), the sshd servers and the KDC. */
    public static void stop() throws Exception {
        // the node's agent, when no cluster delete (CLEAR_NODE) stopped it
        Path agentPid = Path.of("/tmp/controller/node/packages/nodeagent/agent.pid");
        if (Files.exists(agentPid)) {
            ProcessHandle.of(Long.parseLong(Files.readString(agentPid).trim())).ifPresent(ProcessHandle::destroy);
        }
        if (node != null) {
            node.stop();
        }
        if (oms != null) {
            oms.stop();
        }
        if (kdc != null) {
            kdc.stop();
        }
    }

    /** The controller's principal (controller.conf.security.principal) in a KDC of its realm. */
    private static void startKdc() throws Exception {
        int port = freePort();
        kdc = new SimpleKdcServer();
        kdc.setWorkDir(Files.createDirectories(keys.resolve("kdc")).toFile());
        kdc.setKdcHost("127.0.0.1");
        kdc.setKdcRealm("HADOOP.COM");
        kdc.setAllowUdp(false);
        kdc.setKdcTcpPort(port);
        kdc.init();
        kdc.start();
        Path krb5Conf = Path.of(setting("controller.conf.security.krbfile"));
        Files.createDirectories(krb5Conf.getParent());
        Files.writeString(krb5Conf, "[libdefaults]\n default_realm = HADOOP.COM\n udp_preference_limit = 1\n"
            + " dns_lookup_kdc = false\n dns_lookup_realm = false\n dns_canonicalize_hostname = false\n rdns = false\n\n"
            + "[realms]\n HADOOP.COM = {\n  kdc = 127.0.0.1:" + port + "\n }\n");
        System.setProperty("java.security.krb5.conf", krb5Conf.toString());
        System.setProperty("controller.conf.security.krbfile", krb5Conf.toString());
        File keytab = new File(setting("controller.conf.security.keytab"));
        keytab.getParentFile().mkdirs();
        kdc.createPrincipal(PRINCIPAL, "pw-controller");
        // the IAM's first administrator (iam_init_admin_user/password, when 013's console passes them on), whom
        // the console logs in again with their password before operations such as a cluster's delete
        if (System.getProperty("iam_init_admin_user") != null) {
            kdc.createPrincipal(System.getProperty("iam_init_admin_user"), System.getProperty("iam_init_admin_password"));
        }
        Files.deleteIfExists(keytab.toPath());
        kdc.exportPrincipal(PRINCIPAL, keytab);
        System.setProperty("controller.conf.security.keytab", keytab.getAbsolutePath());
        // and the nodes' copies, which the OMS hands out with the agent package
        Path om = Files.createDirectories(Path.of(System.getenv("CONTROLLER_HOME"), "etc/om/omsconfig/kerberos"));
        Files.copy(keytab.toPath(), om.getParent().getParent().resolve("omm.keytab"), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(krb5Conf, om.resolve("krb5.conf"), StandardCopyOption.REPLACE_EXISTING);
    }

    /** A local sshd whose commands run in a shell with the given home, the keys of its authorized_keys log in. */
    public static SshServer sshd(String host, Path hostKey, Path home, String authorizedKey) throws Exception {
        Path ssh = Files.createDirectories(home.resolve(".ssh"));
        Path authorizedKeys = ssh.resolve("authorized_keys");
        Files.writeString(authorizedKeys, authorizedKey + "\n");
        Files.setPosixFilePermissions(ssh, PosixFilePermissions.fromString("rwx------"));
        Files.setPosixFilePermissions(authorizedKeys, PosixFilePermissions.fromString("rw-------"));
        SshServer server = SshServer.setUpDefaultServer();
        server.setHost(host);
        server.setPort(22);
        SimpleGeneratorHostKeyProvider hostKeys = new SimpleGeneratorHostKeyProvider(hostKey);
        hostKeys.setAlgorithm("RSA");
        server.setKeyPairProvider(hostKeys);
        server.setPublickeyAuthenticator(new AuthorizedKeysAuthenticator(authorizedKeys));
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        server.setCommandFactory((channel, command) -> new ProcessShellFactory(command, "/usr/bin/env",
            "HOME=" + home, "/bin/sh", "-c", command).createShell(channel));
        return server;
    }

    /**
     * The agent package the OMS hands out (nodeagent.tar.gz): 015's NodeAgent with its home and
     * 015's install.sh (nodeagent-package), which INSTALL_AGENT runs with the node's id and cluster id
     * (RESTART_AGENT: and the start mode). Beside it: nodeagent.properties.in (the heartbeat port, the
     * PMS's Thrift port pms_thrift_port, 20018 as 041's PmsServer, the controller's principal in the
     * omm.keytab and krb5.conf downloaded beside the package) and
     * agent.env, the JVM it starts the agent in (015's class path as bin/run builds it; its alarms to
     * the FMS at fms.thrift.port); it runs under the cluster's BIGDATA_HOME (the same on every node,
     * so the controller's and the agent's install paths agree), whose packages folder is the work
     * folder the packages were downloaded to.
     */
    private static void writeAgentPackage(Path file) throws Exception {
        File agentModule = new File(checkout, "015_agent").getCanonicalFile();
        Path agent = Files.createDirectories(keys.resolve("agent-package/nodeagent"));
        FileUtils.copyDirectory(new File(agentModule, "target/classes/nodeagent-home"), agent.resolve("home").toFile());
        // the node's host table, which the agent's HOSTS_UPDATE replaces, is $BIGDATA_HOME/etc/hosts
        Files.writeString(agent.resolve("home/bin/updateHosts.sh"), "#!/bin/sh\nmkdir -p \"$BIGDATA_HOME/etc\""
            + " && cp \"$1\" \"$BIGDATA_HOME/etc/hosts\"\n");
        String classPath = classPath(agentModule, keys.resolve("agent.classpath"));
        // SIGAR's native library, from its jar on the class path
        for (String jar : classPath.split(File.pathSeparator)) {
            if (jar.endsWith("-native.jar")) {
                try (ZipFile zip = new ZipFile(jar)) {
                    for (ZipEntry entry : Collections.list(zip.entries())) {
                        if (entry.getName().endsWith(".so")) {
                            Path lib = Files.createDirectories(agent.resolve("native"))
                                .resolve(Path.of(entry.getName()).getFileName().toString());
                            Files.copy(zip.getInputStream(entry), lib, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
        Path work = Path.of("/tmp/controller/node/packages");
        Files.writeString(agent.resolve("nodeagent.properties.in"),
            Files.readString(agentModule.toPath().resolve("target/classes/nodeagent.properties"))
                .replace("=20025", "=" + setting("controller.conf.nodesetup.param.OM_NODEAGENT_CONTROLLER_PORT"))
                .replace("=20024", "=" + setting("controller.conf.maintenance.rpc.agent.port"))
                .replace("=20018", "=" + System.getProperty("pms_thrift_port", "20018"))
                .replace("oms/127.0.0.1@EXAMPLE.COM", PRINCIPAL)
                .replace("/tmp/nodeagent/etc/agent/oms.keytab", work + "/omm.keytab")
                .replace("/tmp/nodeagent/etc/agent/krb5.conf", work + "/krb5.conf")
                .replace("/tmp/nodeagent", System.getenv("BIGDATA_HOME") + "/om-agent/nodeagent"));
        Files.copy(agentModule.toPath().resolve("target/classes/nodeagent-package/install.sh"), agent.resolve("install.sh"),
            StandardCopyOption.REPLACE_EXISTING);
        Files.writeString(agent.resolve("agent.env"), "JAVA=" + System.getProperty("java.home") + "/bin/java\n"
            + "JAVA_OPTS=\"-Dcrypt_key_dir=" + System.getProperty("crypt_key_dir")
            + " -Dfms.thrift.port=" + System.getProperty("fms.thrift.port", "21500") + "\"\n"
            + "CLASSPATH=" + agentModule + "/target/classes:" + classPath + "\n");
        run(new ProcessBuilder("tar", "czf", file.toString(), "nodeagent").directory(agent.getParent().toFile()));
    }

    /**
     * A component package of the tiny stack: its role's scripts mark it running in its RUN_DIR
     * (ENV_VARS of the stack's configuration); its adapter (what the agent installs for the
     * component) names 020's GenericXMLConfigurer for the XML config files and holds the log
     * collection definition and the stack's log-search.xml of SmallFS.
     */
    private static void writeComponentPackage(Path file) throws Exception {
        Path content = Files.createDirectories(keys.resolve("component-package"));
        Files.writeString(content.resolve("start.sh"), "#!/bin/sh\nmkdir -p \"$RUN_DIR\" && touch \"$RUN_DIR/running\"\n");
        Files.writeString(content.resolve("stop.sh"), "#!/bin/sh\nrm -f \"$RUN_DIR/running\"\n");
        Files.writeString(content.resolve("check.sh"), "#!/bin/sh\ntest -f \"$RUN_DIR/running\"\n");
        // (Yarn's: its ResourceManager's HA state, and its commission actions)
        Files.writeString(content.resolve("ha.sh"), "#!/bin/sh\necho active\n");
        Files.writeString(content.resolve("commission.sh"), "#!/bin/sh\necho \"$@\"\n");
        for (String script : new String[] {"start.sh", "stop.sh", "check.sh", "ha.sh", "commission.sh"}) {
            content.resolve(script).toFile().setExecutable(true);
        }
        Path adapter = Files.createDirectories(content.resolve("adapter/log/controller"));
        Files.writeString(adapter.resolve("log-collect.xml"), "<logtypes/>\n");
        Files.copy(resource("components/Tiny_Stack_1.0.0/SmallFS/log-search.xml").toPath(),
            adapter.resolve("log-search.xml"), StandardCopyOption.REPLACE_EXISTING);
        writeConfigGenerator(Files.createDirectories(content.resolve("adapter/conf/controller")));
        // (its lib: 021's ZooCfgConfigurer, which writes the properties files, and what it uses; from the
        // controller's class path)
        Path lib = Files.createDirectories(content.resolve("adapter/conf/controller/lib"));
        for (Class<?> used : new Class<?>[] {controllerClass("com.huawei.bigdata.om.common.conf.ZooCfgConfigurer"),
            PropertiesConfiguration.class}) {
            Path jar = Path.of(used.getProtectionDomain().getCodeSource().getLocation().toURI());
            Files.copy(jar, lib.resolve(jar.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        }
        run(new ProcessBuilder("tar", "czf", file.toString(), "start.sh", "stop.sh", "check.sh", "ha.sh", "commission.sh",
            "adapter")
            .directory(content.toFile()));
    }

    /**
     * A component's configGenerator.jar: 020's GenericXMLConfigurer writes its XML config files, 021's
     * ZooCfgConfigurer its properties files.
     */
    private static void writeConfigGenerator(Path folder) throws Exception {
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(folder.resolve("configGenerator.jar")))) {
            jar.putNextEntry(new JarEntry("FileConfigurer.properties"));
            jar.write(("xml=com.huawei.bigdata.om.common.conf.GenericXMLConfigurer\n"
                + "properties=com.huawei.bigdata.om.common.conf.ZooCfgConfigurer\n").getBytes(StandardCharsets.UTF_8));
            jar.closeEntry();
        }
    }

    /** A class of the controller's class path (024's dependencies, as bin/run builds them). */
    private static Class<?> controllerClass(String name) throws Exception {
        try {
            return Class.forName(name, false, ControllerHosts.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            // not on this class path: the stand-in runs on its own (bin/run stubs)
        }
        if (controllerLoader == null) {
            List<URL> urls = new ArrayList<>();
            for (String entry : classPath(new File(checkout, "024_controller").getCanonicalFile(),
                keys.resolve("controller.classpath")).split(File.pathSeparator)) {
                urls.add(new File(entry).toURI().toURL());
            }
            controllerLoader = new URLClassLoader(urls.toArray(new URL[0]), ControllerHosts.class.getClassLoader());
        }
        return Class.forName(name, false, controllerLoader);
    }

    /** A module's dependency class path (mvn dependency:build-classpath, offline). */
    private static String classPath(File module, Path file) throws Exception {
        run(new ProcessBuilder("mvn", "-B", "-q", "-o", "-f", module + "/pom.xml",
            "dependency:build-classpath", "-Dmdep.outputFile=" + file));
        return Files.readString(file).trim();
    }

    private static void run(ProcessBuilder command) throws Exception {
        int exit = command.inheritIO().start().waitFor();
        if (exit != 0) {
            throw new IllegalStateException(command.command() + " exited with " + exit);
        }
    }

    /** A setting of the controller: its system property, else its controller.properties. */
    private static String setting(String name) throws Exception {
        return System.getProperty(name, new PropertiesConfiguration(resource("controller.properties")).getString(name));
    }

    /** A file of the controller's configuration folder (CONTROLLER_CONF_HOME: its resources). */
    private static File resource(String name) {
        return new File(System.getenv("CONTROLLER_CONF_HOME"), name);
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}

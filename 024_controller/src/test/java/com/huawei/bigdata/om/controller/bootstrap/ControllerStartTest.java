package com.huawei.bigdata.om.controller.bootstrap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.client.ClientContext;
import com.huawei.bigdata.om.client.ClientProviderFactory;
import com.huawei.bigdata.om.common.utils.RootKeyGen;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.config.ClusterProperties;
import com.huawei.bigdata.om.controller.api.model.config.ConfigFileCreation;
import com.huawei.bigdata.om.controller.api.model.EntityState;
import com.huawei.bigdata.om.controller.api.model.InstanceOperationDetails;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.progress.CommandAbortStatus;
import com.huawei.bigdata.om.controller.api.model.progress.SimpleCommandProfile;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.ClusterTopology;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.IsolationNodes;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.common.license.LicState;
import com.huawei.bigdata.om.controller.api.common.license.Response;
import com.huawei.bigdata.om.controller.api.common.license.StatusRsp;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.HistoryConfigQueryCondition;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.hadoop.security.crypter.CrypterUtil;

import java.io.File;
import java.net.InetAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.configuration2.BaseConfiguration;
import org.apache.commons.io.FileUtils;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.config.keys.AuthorizedKeysAuthenticator;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;

/**
 * Starts the controller as its README command does (ControllerService -start on PostgreSQL, the
 * tiny stack of the class path) and calls its REST API through 018's client, as the web console
 * does, in order: job 1 (start), job 2 (a cluster of the tiny stack installed on a node reached over
 * SSH: the node set up by nodesetup.xml, 015's NodeAgent installed there and registered, job 3, the
 * services installed and configured through its heartbeat actions; queried), job 4 (a service and
 * an instance started, stopped and restarted by the agent; command steps and abort), job 2's update
 * and job 5 (a setting changed, synchronized to the agent, kept in the history), the cluster deleted,
 * and job 10 (licence import and status behind the refusing licence SDK stand-in).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ControllerStartTest {

    private static final String NODE_IP = "127.0.0.2";

    private static final String PRINCIPAL = "controller/hadoop.hadoop.com@HADOOP.COM";

    @TempDir
    static Path keys;

    private static String restUrl;

    /** The cluster's node: 127.0.0.2 (not the OMS address), reached over SSH as the code does, on port 22. */
    private static SshServer node;

    /** The OMS's package repository, listed over SFTP with the controller user's key. */
    private static SshServer oms;

    private static SimpleKdcServer kdc;

    private static int heartBeatPort;

    /** The cluster the ordered tests install, operate, update and delete. */
    private static int clusterId;

    @BeforeAll
    static void start() throws Exception {
        // schema and the tiny stack's pack row
        String schema = new String(Files.readAllBytes(resource("sql/controller-schema.sql").toPath()),
            StandardCharsets.UTF_8);
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/manager",
            "manager", "manager"); Statement statement = connection.createStatement()) {
            statement.execute(schema);
            // no cluster of an earlier run
            statement.execute("set search_path to \"PUBLIC\"; truncate OM_CLUSTERS, OM_SERVICES, OM_ROLES, OM_TOPOLOGY,"
                + " OM_INSTANCE_GROUP, OM_NODES, OM_NODE_ISOLATION, OM_FSMTRANSITIONS, OM_CONFIGURATIONS");
        }
        // the installation's work key and the settings encrypted with it
        System.setProperty("crypt_key_dir", keys.toString());
        RootKeyGen.main(new String[0]);
        System.setProperty("database.username", CrypterUtil.encrypt("manager"));
        System.setProperty("database.password", CrypterUtil.encrypt("manager"));
        System.setProperty("Exclusive_Machine", CrypterUtil.encrypt(""));
        restUrl = "http://127.0.0.1:" + freePort() + "/controller";
        System.setProperty("controller.rest.address", restUrl);
        // CONTROLLER_HOME and CONTROLLER_CONF_HOME come from the pom (target/classes); the
        // build copies the scripts without their executable bit
        for (File script : new File(System.getenv("CONTROLLER_HOME"), "sbin").listFiles()) {
            script.setExecutable(true);
        }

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
        for (String name : new String[] {"meta", "SmallFS", "Pollux"}) {
            writeComponentPackage(stackPackages.resolve(name + "-1.0.0.tar.gz"));
        }

        // the cluster's node: commands as root in the node's home, the password of omm
        FileUtils.deleteDirectory(new File("/tmp/controller/node"));
        for (String left : new String[] {"packages", "Tiny_Stack_1.0.0", "om-agent", "etc", "adapters", "common"}) {
            FileUtils.deleteQuietly(new File(System.getenv("BIGDATA_HOME"), left));
        }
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
        heartBeatPort = freePort();
        System.setProperty("controller.conf.nodesetup.param.OM_NODEAGENT_CONTROLLER_PORT", String.valueOf(heartBeatPort));
        writeAgentPackage(packages.resolve("nodeagent.tar.gz"));

        // the controller's own copy of the stack loads SmallFS's configurers from its generator jar
        writeConfigGenerator(Files.createDirectories(
            resource("components/Tiny_Stack_1.0.0/SmallFS").toPath().resolve("configGenerator")));
        ControllerService.main(new String[] {"-start"});
    }

    @AfterAll
    static void stop() throws Exception {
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
        if (ControllerService.ctx != null) {
            ControllerService.ctx.close();
        }
    }

    @Test
    @Order(1)
    void startsAndServesRest() {
        assertNotNull(ControllerService.ctx.getBean("restServerFactoryBean"));
        assertEquals("No Command executing.", client().getCurrentCommand());
    }

    @Test
    @Order(2)
    void createsAndQueriesClusterOfTinyStack() throws Exception {
        Client client = client();
        Node node = new Node();
        node.setIpAddress(NODE_IP);
        node.setBusinessIpAddress(NODE_IP);
        node.setHostName(InetAddress.getLocalHost().getHostName());
        node.setName(NODE_IP);
        node.setRack("/default/rack0");
        Cluster cluster = new Cluster();
        cluster.setName("tiny");
        cluster.setStack("DEFAULT_STACK");
        cluster.setStackModel("default");
        cluster.setPackCombination(new ArrayList<>(Arrays.asList("Tiny_Stack_1.0.0")));
        cluster.setUserName("omm");
        cluster.setPasswords("omm");
        cluster.setStartAfterInstall(Boolean.FALSE);
        cluster.setNodeInfos(new ArrayList<>(Arrays.asList(node)));
        ClusterTopology topology = new ClusterTopology();
        topology.getComponents().add(component("SmallFS", "SmallFSServer", node));
        topology.getComponents().add(component("Pollux", "PolluxServer", node));
        cluster.setTopology(topology);
        ConfigurationsSummary configurations = new ConfigurationsSummary();
        configurations.setComponents(new ArrayList<>());
        for (Component component : topology.getComponents()) {
            ComponentConfigurations componentConfigurations = new ComponentConfigurations();
            componentConfigurations.setComponentName(component.getName());
            componentConfigurations.setPackName(component.getPackName());
            configurations.getComponents().add(componentConfigurations);
        }
        cluster.setConfigurations(configurations);

        // verified over SSH (the node) and SFTP (the OMS's packages), the node set up over SSH,
        // its agent installed and registered, the services installed and configured by it
        assertSuccess(client, client.createCluster(cluster));

        List<Cluster> clusters = client.getClusters();
        assertEquals(1, clusters.size());
        clusterId = clusters.get(0).getId();
        assertEquals("tiny", client.getCluster(clusterId).getName());
        Map<String, Component> services = new HashMap<>();
        for (Component service : client.getServices(clusterId)) {
            services.put(service.getName(), service);
        }
        assertTrue(services.keySet().containsAll(Arrays.asList("SmallFS", "Pollux")), services.keySet().toString());
        assertEquals("Tiny_Stack_1.0.0", services.get("Pollux").getPackName());
        List<RoleInstance> instances = new ArrayList<>(client.getRoleInstances(clusterId, "SmallFS"));
        assertEquals(1, instances.size());
        assertEquals("SmallFSServer", instances.get(0).getRoleName());
        assertEquals(NODE_IP, instances.get(0).getNode().getIpAddress());

        // job 5: the service's configuration, as the stack defines it
        RoleConfigurations server = client.getServiceConfigurations(clusterId, "SmallFS", "en-us")
            .getComponent("SmallFS").getRole("SmallFSServer");
        assertEquals("21900", server.getConfigurations().stream().filter(c -> "smallfs.port".equals(c.getName()))
            .findFirst().get().getValue());
        // job 3: the node's agent (015's NodeAgent, started by the install) registered over Kerberos SASL
        assertEquals(EntityHealthState.GOOD, client.getNodes(clusterId).get(0).getNodeStatus());

    }

    @Test
    @Order(3)
    void startsStopsAndRestartsServiceAndInstanceThroughTheAgent() throws Exception {
        // job 4, as the console's service and instance pages call it: the agent runs the role's scripts
        Client client = client();
        Path running = Path.of("/tmp/controller/smallfs/running");
        Component service = client.getService(clusterId, "SmallFS");
        service.setOperationalStatus(EntityState.STARTED);
        assertSuccess(client, client.doServiceOperation(service, clusterId, new ArrayList<>()));
        assertTrue(Files.exists(running));

        InstanceOperationDetails stop = new InstanceOperationDetails();
        stop.setCommandType("STOP");
        stop.setInstances(Collections.singletonList(
            Integer.valueOf(client.getRoleInstances(clusterId, "SmallFS").iterator().next().getId())));
        assertSuccess(client, client.operateRoleInstances(clusterId, "SmallFS", stop));
        assertFalse(Files.exists(running));

        service = client.getService(clusterId, "SmallFS");
        service.setRestarted(true);
        service.setOperationalStatus(EntityState.STOPPED);
        long restartId = client.doServiceOperation(service, clusterId, new ArrayList<>());
        assertSuccess(client, restartId);
        assertTrue(Files.exists(running));
        // the command's steps, and a finished command is no more to abort
        SimpleCommandProfile steps = client.getCommandSteps(restartId, true, 10, 0, "en-us");
        assertFalse(steps.getSteps().isEmpty());
        assertEquals(CommandAbortStatus.NOT_EXIST, client.abortCommand(restartId));

        // job 3: the node isolated (its instances stopped by the agent), then taken back
        IsolationNodes isolation = new IsolationNodes();
        isolation.setClusterID(clusterId);
        isolation.setOperationStatus("MANUAL_ISOLATION");
        isolation.setNodeInfos(new ArrayList<>(client.getNodes(clusterId)));
        assertSuccess(client, client.isolateNodes(isolation));
        assertFalse(Files.exists(running));
        assertSuccess(client, client.deisolateNodes(isolation));
    }

    @Test
    @Order(4)
    void updatesClusterAndSynchronizesConfiguration() throws Exception {
        Client client = client();
        // job 2: the cluster's name and description, as the console's cluster page changes them
        ClusterProperties properties = new ClusterProperties();
        properties.setClusterName("tiny2");
        properties.setDescription("the tiny stack");
        assertTrue(client.updateClusterProperties(clusterId, properties).getData());
        assertEquals("tiny2", client.getCluster(clusterId).getName());

        // job 5: a role's setting changed, synchronized to the agent (which writes the file),
        // then kept in the history
        HistoryConfigQueryCondition condition = new HistoryConfigQueryCondition();
        condition.setLimit(10);
        long saved = client.getClusterHistoryConfigurations(clusterId, condition).getTotalCount();
        ConfigurationDefinition port = new ConfigurationDefinition();
        port.setName("smallfs.port");
        port.setValue("21910");
        port.setConfigGroup("smallfs-site.xml");
        RoleConfigurations role = new RoleConfigurations();
        role.setRoleName("SmallFSServer");
        role.setConfigurations(new ArrayList<>(Arrays.asList(port)));
        ComponentConfigurations smallFs = new ComponentConfigurations();
        smallFs.setComponentName("SmallFS");
        smallFs.getChildren().add(role);
        ConfigurationsSummary summary = new ConfigurationsSummary();
        summary.getComponents().add(smallFs);
        Cluster cluster = client.getCluster(clusterId);
        cluster.setConfigurations(summary);
        assertSuccess(client, client.updateConfigurations(cluster));
        assertSuccess(client, client.synchronizeClusterConfigurations(clusterId, false));
        try (Stream<Path> files = Files.walk(Path.of(System.getenv("BIGDATA_HOME")))) {
            assertTrue(files.filter(f -> f.endsWith("smallfs-site.xml")).anyMatch(f -> read(f).contains("<value>21910</value>")));
        }
        assertTrue(client.getClusterHistoryConfigurations(clusterId, condition).getTotalCount() > saved);

        // and the role's file written where the caller names it
        ConfigFileCreation creation = new ConfigFileCreation();
        creation.setService("SmallFS");
        creation.setRole("SmallFSServer");
        creation.setFile("smallfs-site.xml");
        creation.setPath(Files.createDirectories(keys.resolve("created")).resolve("smallfs-site.xml").toString());
        assertTrue(client.createConfigFile(clusterId, creation).isResult());
        assertTrue(read(keys.resolve("created/smallfs-site.xml")).contains("smallfs.port"));
    }

    @Test
    @Order(5)
    void deletesCluster() throws Exception {
        // deleted as the console does it, with the node's user and password: the node's login
        // checked over SSH, the services stopped and uninstalled by the agent, the node cleared
        Client client = client();
        assertSuccess(client, client.deleteCluster(clusterId, "omm", "omm"));
        assertTrue(client.getClusters().isEmpty());
    }

    private static String read(Path file) {
        try {
            return Files.readString(file);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Waits for the command to end and asserts it succeeded. */
    private static void assertSuccess(Client client, long commandId) throws InterruptedException {
        assertTrue(commandId > 0, "command id " + commandId);
        CommandProfile profile = client.getCommandProfile(commandId);
        for (int i = 0; i < 900 && CommandProfile.COMMAND_MID_STATUS.contains(profile.getStatus()); i++) {
            Thread.sleep(100);
            profile = client.getCommandProfile(commandId);
        }
        assertEquals(CommandProfile.CommandStatus.SUCCESS, profile.getStatus(), profile.getErrorDescription());
    }

    @Test
    @Order(6)
    void refusesLicenceImportBehindTheLicenceCheck() {
        Client client = client();
        // job 10: the licence SDK stand-in reads no key, so the import fails and no licence is held
        Response imported = client.importLicense("not a licence key".getBytes(StandardCharsets.UTF_8), 1);
        assertFalse(imported.isStatus());
        assertEquals("RESID_OM_LICENSE_CONTROLLER_0004", imported.getErrorMsg());
        StatusRsp status = client.getStatus(1);
        assertTrue(status.isStatus());
        assertEquals(LicState.NOLIC, status.getLicState());
    }

    static Component component(String name, String roleName, Node node) {
        Role role = new Role();
        role.setName(roleName);
        RoleInstance instance = new RoleInstance();
        instance.setNode(node);
        RoleInstanceGroup group = new RoleInstanceGroup();
        group.setName(roleName + "-DEFAULT");
        instance.setInstanceGroup(group);
        role.getRoleInstanceList().add(instance);
        role.setNodes(new ArrayList<>(Arrays.asList(node)));
        Component component = new Component();
        component.setName(name);
        component.setComponentName(name);
        component.setPackName("Tiny_Stack_1.0.0");
        component.getRoleList().add(role);
        return component;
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
        Path krb5Conf = keys.resolve("krb5.conf");
        Files.writeString(krb5Conf, "[libdefaults]\n default_realm = HADOOP.COM\n udp_preference_limit = 1\n"
            + " dns_lookup_kdc = false\n dns_lookup_realm = false\n dns_canonicalize_hostname = false\n rdns = false\n\n"
            + "[realms]\n HADOOP.COM = {\n  kdc = 127.0.0.1:" + port + "\n }\n");
        System.setProperty("java.security.krb5.conf", krb5Conf.toString());
        System.setProperty("controller.conf.security.krbfile", krb5Conf.toString());
        File keytab = keys.resolve("controller.keytab").toFile();
        kdc.createPrincipal(PRINCIPAL, "pw-controller");
        kdc.exportPrincipal(PRINCIPAL, keytab);
        System.setProperty("controller.conf.security.keytab", keytab.getAbsolutePath());
        // and the nodes' copies, which the OMS hands out with the agent package
        Path om = Files.createDirectories(Path.of(System.getenv("CONTROLLER_HOME"), "etc/om/omsconfig/kerberos"));
        Files.copy(keytab.toPath(), om.getParent().getParent().resolve("omm.keytab"), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(krb5Conf, om.resolve("krb5.conf"), StandardCopyOption.REPLACE_EXISTING);
    }

    /** A local sshd whose commands run in a shell with the given home, the keys of its authorized_keys log in. */
    private static SshServer sshd(String host, Path hostKey, Path home, String authorizedKey) throws Exception {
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
     * an install.sh that INSTALL_AGENT runs with the node's id and cluster id. It writes
     * nodeagent.properties (the node's id, the heartbeat port, the controller's principal in the
     * omm.keytab and krb5.conf downloaded beside the package) and starts the agent in a JVM of its
     * own (015's class path as bin/run builds it) under the cluster's BIGDATA_HOME (the same on
     * every node, so the controller's and the agent's install paths agree), whose packages folder
     * is the work folder the packages were downloaded to.
     */
    private static void writeAgentPackage(Path file) throws Exception {
        File agentModule = new File("../015_agent").getCanonicalFile();
        Path agent = Files.createDirectories(keys.resolve("agent-package/nodeagent"));
        FileUtils.copyDirectory(new File(agentModule, "target/classes/nodeagent-home"), agent.resolve("home").toFile());
        // the node's host table, which the agent's HOSTS_UPDATE replaces, is $BIGDATA_HOME/etc/hosts
        Files.writeString(agent.resolve("home/bin/updateHosts.sh"), "#!/bin/sh\nmkdir -p \"$BIGDATA_HOME/etc\""
            + " && cp \"$1\" \"$BIGDATA_HOME/etc/hosts\"\n");
        Path classPath = keys.resolve("agent.classpath");
        assertEquals(0, new ProcessBuilder("mvn", "-B", "-q", "-o", "-f", agentModule + "/pom.xml",
            "dependency:build-classpath", "-Dmdep.outputFile=" + classPath).inheritIO().start().waitFor());
        // SIGAR's native library, from its jar on the class path
        for (String jar : Files.readString(classPath).trim().split(File.pathSeparator)) {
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
                .replace("=20025", "=" + heartBeatPort)
                .replace("=20024", "=" + freePort())
                .replace("=20018", "=" + freePort())
                .replace("oms/127.0.0.1@EXAMPLE.COM", PRINCIPAL)
                .replace("/tmp/nodeagent/etc/agent/oms.keytab", work + "/omm.keytab")
                .replace("/tmp/nodeagent/etc/agent/krb5.conf", work + "/krb5.conf")
                .replace("/tmp/nodeagent", System.getenv("BIGDATA_HOME") + "/om-agent/nodeagent"));
        Files.writeString(agent.resolve("install.sh"), "#!/bin/sh\n"
            + "dir=$(cd \"$(dirname \"$0\")\" && pwd)\nnode=\"$BIGDATA_HOME\"\n"
            + "mkdir -p \"$dir/conf\" \"$node/common/tools\" \"$node/common/runtime\" \"$node/om-agent\"\n"
            + "rm -rf \"$node/packages\" && ln -s \"$(dirname \"$dir\")\" \"$node/packages\"\n"
            + "echo \"export BIGDATA_HOME=$node\" > \"$node/common/runtime/.common_profile\"\n"
            + "rm -rf \"$node/om-agent/nodeagent\" && cp -r \"$dir/home\" \"$node/om-agent/nodeagent\"\n"
            + "cp \"$dir/home/bin/scriptLauncher.sh\" \"$node/common/tools/\"\n"
            + "chmod +x \"$node\"/om-agent/nodeagent/bin/*.sh \"$node/common/tools/scriptLauncher.sh\"\n"
            + "sed \"s/^om.nodeagent.nodeid=.*/om.nodeagent.nodeid=$1/\" \"$dir/nodeagent.properties.in\""
            + " > \"$dir/conf/nodeagent.properties\"\n"
            + "NODE_AGENT_HOME=\"$node/om-agent/nodeagent\" BIGDATA_HOME=\"$node\" BIGDATA_COMMON=\"$node/common\""
            + " BIGDATA_ADAPTERS_HOME=\"$node/adapters\" BIGDATA_DATA_HOME=\"$node/data\" CLUSTER_ID=$2 nohup "
            + System.getProperty("java.home") + "/bin/java -Djava.library.path=\"$dir/native\" -Dcrypt_key_dir=" + keys
            + " -Djava.security.krb5.conf=" + work + "/krb5.conf -cp \"$dir/conf\":" + agentModule + "/target/classes:"
            + Files.readString(classPath).trim() + " com.huawei.bigdata.om.agent.services.NodeAgent"
            + " > \"$node/agent.log\" 2>&1 < /dev/null &\n"
            + "echo $! > \"$dir/agent.pid\"\n");
        assertEquals(0, new ProcessBuilder("tar", "czf", file.toString(), "nodeagent")
            .directory(agent.getParent().toFile()).inheritIO().start().waitFor());
    }

    /**
     * A component package of the tiny stack: its role's scripts mark it running in its RUN_DIR
     * (ENV_VARS of the stack's configuration); its adapter (what the agent installs for the
     * component) names 020's GenericXMLConfigurer for the XML config files and holds the log
     * collection definition.
     */
    private static void writeComponentPackage(Path file) throws Exception {
        Path content = Files.createDirectories(keys.resolve("component-package"));
        Files.writeString(content.resolve("start.sh"), "#!/bin/sh\nmkdir -p \"$RUN_DIR\" && touch \"$RUN_DIR/running\"\n");
        Files.writeString(content.resolve("stop.sh"), "#!/bin/sh\nrm -f \"$RUN_DIR/running\"\n");
        Files.writeString(content.resolve("check.sh"), "#!/bin/sh\ntest -f \"$RUN_DIR/running\"\n");
        for (String script : new String[] {"start.sh", "stop.sh", "check.sh"}) {
            content.resolve(script).toFile().setExecutable(true);
        }
        Path adapter = Files.createDirectories(content.resolve("adapter/log/controller"));
        Files.writeString(adapter.resolve("log-collect.xml"), "<logtypes/>\n");
        writeConfigGenerator(Files.createDirectories(content.resolve("adapter/conf/controller")));
        assertEquals(0, new ProcessBuilder("tar", "czf", file.toString(), "start.sh", "stop.sh", "check.sh", "adapter")
            .directory(content.toFile()).inheritIO().start().waitFor());
    }

    /** A component's configGenerator.jar: 020's GenericXMLConfigurer writes its XML config files. */
    private static void writeConfigGenerator(Path folder) throws Exception {
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(folder.resolve("configGenerator.jar")))) {
            jar.putNextEntry(new JarEntry("FileConfigurer.properties"));
            jar.write("xml=com.huawei.bigdata.om.common.conf.GenericXMLConfigurer\n".getBytes(StandardCharsets.UTF_8));
            jar.closeEntry();
        }
    }

    static Client client() {
        BaseConfiguration configuration = new BaseConfiguration();
        configuration.addProperty("controller.rest.urls.url", restUrl);
        GenericApplicationContext context = new GenericApplicationContext();
        context.getBeanFactory().registerSingleton("configuration", configuration);
        new XmlBeanDefinitionReader(context).loadBeanDefinitions("classpath:client-context.xml");
        context.refresh();
        ClientProviderFactory factory = context.getBean("clientProviderFactory", ClientProviderFactory.class);
        ClientContext clientContext = factory.newClientContext(configuration, () -> "admin");
        return factory.newClientProvider(clientContext).newClient(restUrl);
    }

    private static File resource(String name) throws Exception {
        return new File(ControllerStartTest.class.getClassLoader().getResource(name).toURI());
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}

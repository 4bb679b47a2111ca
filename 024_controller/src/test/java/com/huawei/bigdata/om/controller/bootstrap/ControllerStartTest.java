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
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.ClusterTopology;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.common.license.LicState;
import com.huawei.bigdata.om.controller.api.common.license.Response;
import com.huawei.bigdata.om.controller.api.common.license.StatusRsp;
import com.huawei.bigdata.om.controller.api.model.config.ClusterHistoryConfigurations;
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

import org.apache.commons.configuration2.BaseConfiguration;
import org.apache.commons.io.FileUtils;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;

/**
 * Starts the controller as its README command does (ControllerService -start on PostgreSQL, the
 * tiny stack of the class path) and calls its REST API through 018's client, as the web console
 * does: job 1 (start) and job 2 (a cluster of the tiny stack created on a node reached over SSH,
 * queried with its services, role instances and configuration, and deleted), job 3 (the node's agent,
 * 015's NodeAgent in a JVM of its own, registers on the heartbeat server), job 5 (a service's
 * configuration and the cluster's configuration history) and job 10 (licence import and status behind
 * the refusing licence SDK stand-in).
 */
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
        int omsPort = freePort();
        System.setProperty("controller.download.sftp.port", String.valueOf(omsPort));
        oms = SshServer.setUpDefaultServer();
        oms.setHost("127.0.0.1");
        oms.setPort(omsPort);
        SimpleGeneratorHostKeyProvider omsHostKey = new SimpleGeneratorHostKeyProvider(keys.resolve("oms-host.key"));
        omsHostKey.setAlgorithm("RSA");
        oms.setKeyPairProvider(omsHostKey);
        oms.setPublickeyAuthenticator((user, offered, session) -> KeyUtils.compareKeys(offered, key.getPublic()));
        oms.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        oms.start();
        Files.writeString(ssh.resolve("known_hosts"), "[127.0.0.1]:" + omsPort + " "
            + PublicKeyEntry.toString(omsHostKey.loadKeys(null).iterator().next().getPublic()) + "\n");
        Path packages = Files.createDirectories(Path.of("/tmp/controller/packages/redhat-x86_64"));
        Files.write(packages.resolve("nodeagent.tar.gz"), new byte[0]);
        Path stackPackages = Files.createDirectories(Path.of(System.getenv("BIGDATA_HOME"),
            "packaged-distributables/redhat-x86_64/Tiny_Stack_1.0.0"));
        for (String name : new String[] {"meta", "SmallFS", "Pollux"}) {
            Files.write(stackPackages.resolve(name + "-1.0.0.tar.gz"), new byte[0]);
        }

        node = SshServer.setUpDefaultServer();
        node.setHost(NODE_IP);
        node.setPort(22);
        node.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(keys.resolve("node-host.key")));
        node.setPasswordAuthenticator((user, password, session) -> "omm".equals(user) && "omm".equals(password));
        node.setCommandFactory((channel, command) ->
            new ProcessShellFactory(command, "/bin/sh", "-c", command).createShell(channel));
        node.start();

        // the agents' heartbeat server: its SSL password encrypted with the work key where
        // SSLPasswordUtils reads it, and the controller's Kerberos principal in a local KDC
        Path certFile = Files.createDirectories(Path.of(System.getenv("CONTROLLER_HOME"),
            "security/cert/subcert/certFile"));
        Files.writeString(certFile.resolve("password.property"), "password=" + CrypterUtil.encrypt("changeit") + "\n");
        startKdc();
        heartBeatPort = freePort();
        System.setProperty("controller.conf.nodesetup.param.OM_NODEAGENT_CONTROLLER_PORT", String.valueOf(heartBeatPort));

        ControllerService.main(new String[] {"-start"});
    }

    @AfterAll
    static void stop() throws Exception {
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
    void startsAndServesRest() {
        assertNotNull(ControllerService.ctx.getBean("restServerFactoryBean"));
        assertEquals("No Command executing.", client().getCurrentCommand());
    }

    @Test
    void createsQueriesAndDeletesClusterOfTinyStack() throws Exception {
        Client client = client();
        Node node = new Node();
        node.setIpAddress(NODE_IP);
        node.setBusinessIpAddress(NODE_IP);
        node.setHostName(InetAddress.getLocalHost().getHostName());
        node.setName(NODE_IP);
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

        long commandId = client.createCluster(cluster);
        assertTrue(commandId > 0, "command id " + commandId);
        CommandProfile profile = client.getCommandProfile(commandId);
        for (int i = 0; i < 600 && CommandProfile.COMMAND_MID_STATUS.contains(profile.getStatus()); i++) {
            Thread.sleep(100);
            profile = client.getCommandProfile(commandId);
        }
        // verified over SSH (the node) and SFTP (the OMS's packages), the cluster is registered;
        // the install stops at its first step, INIT_NODE, which nodesetup.xml does not hold
        assertEquals(CommandProfile.CommandStatus.FAILURE, profile.getStatus());
        assertEquals(Step.StepStatus.SUCCESS, profile.getLogicalSteps().get(0).getStepStatus());
        assertEquals(Step.StepStatus.FAILURE, profile.getLogicalSteps().get(1).getStepStatus());

        List<Cluster> clusters = client.getClusters();
        assertEquals(1, clusters.size());
        int clusterId = clusters.get(0).getId();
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

        // job 5: the service's configuration, as the stack defines it, and the cluster's history
        RoleConfigurations server = client.getServiceConfigurations(clusterId, "SmallFS", "en-us")
            .getComponent("SmallFS").getRole("SmallFSServer");
        assertEquals("smallfs.port", server.getConfigurations().get(0).getName());
        assertEquals("21900", server.getConfigurations().get(0).getValue());
        HistoryConfigQueryCondition condition = new HistoryConfigQueryCondition();
        condition.setLimit(10);
        ClusterHistoryConfigurations history = client.getClusterHistoryConfigurations(clusterId, condition);
        // nothing modified yet (a modification is saved once the agents have synchronized it)
        assertEquals(0, history.getTotalCount());

        // job 3: the node's agent (015's NodeAgent in a JVM of its own) registers over Kerberos SASL
        Process agent = startAgent(NODE_IP + "@" + node.getHostName());
        try {
            Node registered = client.getNodes(clusterId).get(0);
            for (int i = 0; i < 600 && registered.getNodeStatus() != EntityHealthState.GOOD && agent.isAlive(); i++) {
                Thread.sleep(100);
                registered = client.getNodes(clusterId).get(0);
            }
            assertEquals(EntityHealthState.GOOD, registered.getNodeStatus());
        } finally {
            agent.destroy();
            agent.waitFor();
        }

        // and deleted as the console does it, with the node's user and password
        long deleteId = client.deleteCluster(clusterId, "omm", "omm");
        CommandProfile deleted = client.getCommandProfile(deleteId);
        for (int i = 0; i < 600 && CommandProfile.COMMAND_MID_STATUS.contains(deleted.getStatus()); i++) {
            Thread.sleep(100);
            deleted = client.getCommandProfile(deleteId);
        }
        // the node's login checked over SSH, the services uninstalled, the node cleared
        assertEquals(CommandProfile.CommandStatus.SUCCESS, deleted.getStatus(), deleted.getErrorDescription());
        assertTrue(client.getClusters().isEmpty());
    }

    @Test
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

    private static Component component(String name, String roleName, Node node) {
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
    }

    /**
     * The node's agent as the README starts it (bin/run 015_agent NodeAgent), its
     * nodeagent.properties first on the class path: the node's id, the heartbeat port and the
     * controller's principal and keytab.
     */
    private static Process startAgent(String nodeId) throws Exception {
        File agentModule = new File("../015_agent").getCanonicalFile();
        Path home = Files.createDirectories(keys.resolve("agent"));
        FileUtils.copyDirectory(new File(agentModule, "target/classes/nodeagent-home"), home.toFile());
        for (File script : FileUtils.listFiles(home.resolve("bin").toFile(), new String[] {"sh"}, true)) {
            script.setExecutable(true);
        }
        Path conf = Files.createDirectories(keys.resolve("agent-conf"));
        Files.writeString(conf.resolve("nodeagent.properties"),
            Files.readString(agentModule.toPath().resolve("target/classes/nodeagent.properties"))
                .replace("om.nodeagent.nodeid=127.0.0.1@localhost", "om.nodeagent.nodeid=" + nodeId)
                .replace("=20025", "=" + heartBeatPort)
                .replace("=20024", "=" + freePort())
                .replace("=20018", "=" + freePort())
                .replace("oms/127.0.0.1@EXAMPLE.COM", PRINCIPAL)
                .replace("/tmp/nodeagent/etc/agent/oms.keytab", System.getProperty("controller.conf.security.keytab"))
                .replace("/tmp/nodeagent/etc/agent/krb5.conf", System.getProperty("java.security.krb5.conf"))
                .replace("/tmp/nodeagent", home.toString()));
        Path classPath = keys.resolve("agent.classpath");
        assertEquals(0, new ProcessBuilder("mvn", "-B", "-q", "-o", "-f", agentModule + "/pom.xml",
            "dependency:build-classpath", "-Dmdep.outputFile=" + classPath).inheritIO().start().waitFor());
        ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-Dcrypt_key_dir=" + keys, "-Djava.security.krb5.conf=" + System.getProperty("java.security.krb5.conf"),
            "-cp", conf + File.pathSeparator + agentModule + "/target/classes" + File.pathSeparator
                + Files.readString(classPath).trim(),
            "com.huawei.bigdata.om.agent.services.NodeAgent");
        builder.environment().put("NODE_AGENT_HOME", home.toString());
        builder.environment().put("BIGDATA_COMMON", Files.createDirectories(keys.resolve("agent-common")).toString());
        builder.redirectErrorStream(true).redirectOutput(keys.resolve("agent.log").toFile());
        return builder.start();
    }

    private static Client client() {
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

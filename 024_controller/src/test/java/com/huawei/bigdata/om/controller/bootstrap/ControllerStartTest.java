package com.huawei.bigdata.om.controller.bootstrap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.client.ClientContext;
import com.huawei.bigdata.om.client.ClientProviderFactory;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;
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
import com.huawei.bigdata.om.controller.operation.dao.StepDao;
import com.huawei.bigdata.om.controller.operation.entity.StepPK;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.commons.configuration2.BaseConfiguration;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.node.NodeDiscoveryResult;
import com.huawei.bigdata.om.controller.api.model.DiscoveryDefinition;
import com.huawei.bigdata.om.controller.api.model.NodePasswordModel;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;

import standin.controller.ControllerHosts;

/**
 * Starts the controller as its README command does (ControllerService -start on PostgreSQL, the
 * tiny stack of the class path) and calls its REST API through 018's client, as the web console
 * does, in order: the start, a cluster of the tiny stack installed on a node reached over SSH (the
 * node set up by nodesetup.xml, 015's NodeAgent installed there and registered, the services
 * installed and configured through its heartbeat actions; queried), a service and an instance
 * started, stopped and restarted by the agent (command steps and abort), the cluster's update and
 * a setting changed (synchronized to the agent, kept in the history), a second node (discovered,
 * added with its agent, decommission refused for SmallFS, done and undone for the Yarn stand-in's
 * NodeManager, deleted), a second cluster on that node (created and deleted), a patch package
 * (registered, its patch pack activated for the cluster, deactivated and unregistered), the
 * cluster deleted, and the licence import and status behind the refusing licence SDK stand-in.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ControllerStartTest {

    private static final String NODE_IP = "127.0.0.2";

    @TempDir
    static Path keys;

    private static String restUrl;

    /** The cluster the ordered tests install, operate, update and delete. */
    private static int clusterId;

    /**
     * The second node (127.0.0.3:22), a host of its own: its commands run in their own mount and
     * UTS namespaces (hostname node3, its /etc/hosts, node work folder and BIGDATA_HOME).
     */
    private static SshServer node3;

    /** The node host discovery found at 127.0.0.3, which the cluster then takes in. */
    private static Node discovered;

    @BeforeAll
    static void start() throws Exception {
        restUrl = ControllerFixture.start(keys);
    }

    @AfterAll
    static void stop() throws Exception {
        // the second node and its agent, when no node delete (CLEAR_NODE) stopped it
        if (node3 != null) {
            Path agentPid = keys.resolve("node3/node/packages/nodeagent/agent.pid");
            if (Files.exists(agentPid)) {
                ProcessHandle.of(Long.parseLong(Files.readString(agentPid).trim())).ifPresent(ProcessHandle::destroy);
            }
            node3.stop();
        }
        ControllerFixture.stop();
    }

    @Test
    @Order(1)
    void startsAndServesRest() {
        assertNotNull(ControllerService.ctx.getBean("restServerFactoryBean"));
        assertEquals("No Command executing.", client().getCurrentCommand());
        // a command step looked up by its key (command and step id): none for command -1
        assertFalse(ControllerService.ctx.getBean(StepDao.class).findById(new StepPK(-1L, 0)).isPresent());
    }

    @Test
    @Order(2)
    void createsAndQueriesClusterOfTinyStack() throws Exception {
        Client client = client();
        Node node = node(NODE_IP, InetAddress.getLocalHost().getHostName());
        Component yarn = component("Yarn", "ResourceManager", node);
        yarn.getRoleList().add(component("Yarn", "NodeManager", node).getRoleList().get(0));
        Cluster cluster = tinyCluster("tiny", node, component("SmallFS", "SmallFSServer", node),
            component("Pollux", "PolluxServer", node), yarn);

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

        // the service's configuration, as the stack defines it
        RoleConfigurations server = client.getServiceConfigurations(clusterId, "SmallFS", "en-us")
            .getComponent("SmallFS").getRole("SmallFSServer");
        assertEquals("21900", server.getConfigurations().stream().filter(c -> "smallfs.port".equals(c.getName()))
            .findFirst().get().getValue());
        // the node's agent (015's NodeAgent, started by the install) registered over Kerberos SASL
        assertEquals(EntityHealthState.GOOD, client.getNodes(clusterId).get(0).getNodeStatus());

    }

    @Test
    @Order(3)
    void startsStopsAndRestartsServiceAndInstanceThroughTheAgent() throws Exception {
        // as the console's service and instance pages call it: the agent runs the role's scripts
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

        // the node isolated (its instances stopped by the agent, then the agent, STOP_AGENT),
        // then taken back (its agent's version is the OMS's, the agent started again, RESTART_AGENT)
        Path agentPid = Path.of("/tmp/controller/node/packages/nodeagent/agent.pid");
        ProcessHandle agent = ProcessHandle.of(Long.parseLong(read(agentPid).trim())).get();
        IsolationNodes isolation = new IsolationNodes();
        isolation.setClusterID(clusterId);
        isolation.setOperationStatus("MANUAL_ISOLATION");
        isolation.setNodeInfos(new ArrayList<>(client.getNodes(clusterId)));
        assertSuccess(client, client.isolateNodes(isolation));
        assertFalse(Files.exists(running));
        // (it ends with the task; the host's init reaps it a moment later)
        agent.onExit().get(30, java.util.concurrent.TimeUnit.SECONDS);
        assertSuccess(client, client.deisolateNodes(isolation));
        assertTrue(ProcessHandle.of(Long.parseLong(read(agentPid).trim())).get().isAlive());
        // (in the isolate start mode of StartIsolatedNodesTask, which keeps its instances stopped)
        assertTrue(read(Path.of(System.getenv("BIGDATA_HOME"), "agent.log")).contains("argument has value isolate"));
        assertEquals(EntityHealthState.GOOD, client.getNodes(clusterId).get(0).getNodeStatus());
    }

    @Test
    @Order(4)
    void updatesClusterAndSynchronizesConfiguration() throws Exception {
        Client client = client();
        // the cluster's name and description, as the console's cluster page changes them
        ClusterProperties properties = new ClusterProperties();
        properties.setClusterName("tiny2");
        properties.setDescription("the tiny stack");
        assertTrue(client.updateClusterProperties(clusterId, properties).getData());
        assertEquals("tiny2", client.getCluster(clusterId).getName());

        // a role's setting changed, synchronized to the agent (which writes the file),
        // then kept in the history
        HistoryConfigQueryCondition condition = new HistoryConfigQueryCondition();
        condition.setLimit(10);
        long saved = client.getClusterHistoryConfigurations(clusterId, condition).getTotalCount();
        assertSuccess(client, client.updateConfigurations(withSmallFsPort(client.getCluster(clusterId), "21910")));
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
    @Order(41)
    void discoversHost() throws Exception {
        // a second node comes up at 127.0.0.3 and the console's host discovery finds it over SSH
        Path root = Files.createDirectories(keys.resolve("node3"));
        Path hosts = root.resolve("hosts");
        Files.writeString(hosts, Files.readString(Path.of("/etc/hosts")) + "127.0.0.3 node3\n");
        Path home = Files.createDirectories(root.resolve("home"));
        node3 = ControllerHosts.sshd("127.0.0.3", root.resolve("host.key"), home,
            Files.readAllLines(keys.resolve("node-home/.ssh/authorized_keys")).get(0));
        node3.setPasswordAuthenticator((user, password, session) -> "omm".equals(user) && "omm".equals(password));
        String host = "hostname node3 && mount --bind " + hosts + " /etc/hosts && mount --bind "
            + Files.createDirectories(root.resolve("node")) + " /tmp/controller/node && mount --bind "
            + Files.createDirectories(root.resolve("bigdata-home")) + " \"$BIGDATA_HOME\" && exec /usr/bin/env HOME="
            + home + " /bin/sh -c \"$0\"";
        node3.setCommandFactory((channel, command) -> new ProcessShellFactory(command, "/usr/bin/unshare", "-m", "-u",
            "--propagation", "private", "/bin/sh", "-c", host, command).createShell(channel));
        node3.start();

        Client client = client();
        DiscoveryDefinition definition = new DiscoveryDefinition();
        definition.setUserName("omm");
        definition.setPassword("omm");
        definition.setRangeExpression("127.0.0.3");
        long commandId = client.discoverNodes(definition);
        assertTrue(commandId > 0, "command id " + commandId);
        NodeDiscoveryResult result = client.queryNodeDiscoveryResult(commandId);
        for (int i = 0; i < 600 && !Arrays.asList(State.COMPLETE, State.FAILED, State.STOPPED,
            State.SUCCESS_WITH_FLAW).contains(result.getState()); i++) {
            Thread.sleep(100);
            result = client.queryNodeDiscoveryResult(commandId);
        }
        assertEquals(State.COMPLETE, result.getState(), result.toString());
        assertEquals(1, result.getSuccessNodeList().size(), result.toString());
        discovered = result.getSuccessNodeList().get(0);
        assertEquals("127.0.0.3", discovered.getIpAddress());
        assertEquals("node3", discovered.getHostName());
        assertEquals(0, discovered.getClusterId());
    }

    @Test
    @Order(42)
    void addsDiscoveredNodeToRunningCluster() throws Exception {
        // the host added as the console's host page does (the cluster's stack, the host,
        // no new instances): set up over SSH, its agent installed, registered by its heartbeat
        Client client = client();
        Cluster current = client.getCluster(clusterId);
        Cluster cluster = new Cluster();
        cluster.setId(clusterId);
        cluster.setStack(current.getStack());
        cluster.setStackModel(current.getStackModel());
        cluster.setExternParam(current.getExternParam());
        cluster.setHostAz(current.getHostAz());
        cluster.setStartAfterInstall(true);
        cluster.setUserName("omm");
        cluster.setPasswords("omm");
        ConfigurationsSummary configurations = new ConfigurationsSummary();
        configurations.setComponents(new ArrayList<>());
        cluster.setConfigurations(configurations);
        cluster.setTopology(new ClusterTopology());
        Node node = node(discovered.getIpAddress(), discovered.getHostName());
        cluster.setNodeInfos(new ArrayList<>(Arrays.asList(node)));
        assertSuccess(client, client.addNodes(cluster));

        Node added = client.getNode(clusterId, "127.0.0.3");
        assertEquals("node3", added.getHostName());
        for (int i = 0; i < 300 && added.getNodeStatus() != EntityHealthState.GOOD; i++) {
            Thread.sleep(100);
            added = client.getNode(clusterId, "127.0.0.3");
        }
        assertEquals(EntityHealthState.GOOD, added.getNodeStatus());
        assertEquals(2, client.getNodes(clusterId).size());
    }

    @Test
    @Order(43)
    void refusesDecommissionOfRoleThatHasNoneAndDecommissionsNodeManager() throws Exception {
        // decommission is HDFS's DataNode, Yarn's NodeManager and HBase's RegionServer
        // only; the tiny stack's instance is refused and stays as it was
        Client client = client();
        RoleInstance instance = client.getRoleInstances(clusterId, "SmallFS").iterator().next();
        InstanceOperationDetails decommission = new InstanceOperationDetails();
        decommission.setCommandType("Decommission");
        decommission.setInstances(Collections.singletonList(Integer.valueOf(instance.getId())));
        long commandId = client.operateRoleInstances(clusterId, "SmallFS", decommission);
        assertTrue(commandId > 0, "command id " + commandId);
        CommandProfile profile = client.getCommandProfile(commandId);
        for (int i = 0; i < 300 && CommandProfile.COMMAND_MID_STATUS.contains(profile.getStatus()); i++) {
            Thread.sleep(100);
            profile = client.getCommandProfile(commandId);
        }
        assertEquals(CommandProfile.CommandStatus.FAILURE, profile.getStatus());
        assertEquals(instance.getOperationalStatus(),
            client.getRoleInstances(clusterId, "SmallFS").iterator().next().getOperationalStatus());

        // the Yarn stand-in's NodeManager is decommissioned (its ResourceManager, reported active
        // and healthy by the agent's checks, runs the actions) and recommissioned
        Component yarn = client.getService(clusterId, "Yarn");
        yarn.setOperationalStatus(EntityState.STARTED);
        assertSuccess(client, client.doServiceOperation(yarn, clusterId, new ArrayList<>()));
        RoleInstance manager = yarnInstance(client, "ResourceManager");
        for (int i = 0; i < 600 && (manager.getHaStatus() != ProcessHAState.ACTIVE
            || manager.getHealthStatus() != EntityHealthState.GOOD); i++) {
            Thread.sleep(100);
            manager = yarnInstance(client, "ResourceManager");
        }
        InstanceOperationDetails commission = new InstanceOperationDetails();
        commission.setCommandType("Decommission");
        commission.setInstances(Collections.singletonList(Integer.valueOf(yarnInstance(client, "NodeManager").getId())));
        assertSuccess(client, client.operateRoleInstances(clusterId, "Yarn", commission));
        assertEquals(EntityState.DECOMMISSIONED, yarnInstance(client, "NodeManager").getOperationalStatus());
        commission.setCommandType("Recommission");
        assertSuccess(client, client.operateRoleInstances(clusterId, "Yarn", commission));
        assertEquals(EntityState.STARTED, yarnInstance(client, "NodeManager").getOperationalStatus());
    }

    private static RoleInstance yarnInstance(Client client, String roleName) {
        return client.getRoleInstances(clusterId, "Yarn").stream().filter(i -> roleName.equals(i.getRoleName()))
            .findFirst().get();
    }

    @Test
    @Order(44)
    void deletesAddedNode() throws Exception {
        // the host removed as the console does it (host name, the node's user and password):
        // its login checked over SSH, its agent stopped and its folder cleared
        Client client = client();
        NodePasswordModel passwordModel = new NodePasswordModel();
        passwordModel.setUserName("omm");
        passwordModel.setPassword("omm");
        Node host = new Node();
        host.setHostName("node3");
        passwordModel.setNodes(new ArrayList<>(Arrays.asList(host)));
        assertSuccess(client, client.deleteNodes(passwordModel, false, false, false));
        assertEquals(1, client.getNodes(clusterId).size());
        assertEquals(NODE_IP, client.getNodes(clusterId).get(0).getIpAddress());
        assertFalse(Files.exists(keys.resolve("node3/node/packages/nodeagent")));
    }

    @Test
    @Order(45)
    void createsASecondClusterBesideTheFirst() throws Exception {
        // the freed host takes a cluster of its own, which is then deleted again
        Client client = client();
        Node node = node(discovered.getIpAddress(), discovered.getHostName());
        Cluster cluster = tinyCluster("second", node, component("SmallFS", "SmallFSServer", node));
        assertSuccess(client, client.createCluster(cluster));

        assertEquals(2, client.getClusters().size());
        int secondId = client.getClusters().stream().filter(c -> c.getId() != clusterId).findFirst().get().getId();
        assertEquals("second", client.getCluster(secondId).getName());
        assertSuccess(client, client.deleteCluster(secondId, "omm", "omm"));
        assertEquals(1, client.getClusters().size());
    }

    @Test
    @Order(50)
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
    @Order(60)
    void refusesLicenceImportBehindTheLicenceCheck() {
        Client client = client();
        // the licence SDK stand-in reads no key, so the import fails and no licence is held
        Response imported = client.importLicense("not a licence key".getBytes(StandardCharsets.UTF_8), 1);
        assertFalse(imported.isStatus());
        assertEquals("RESID_OM_LICENSE_CONTROLLER_0004", imported.getErrorMsg());
        StatusRsp status = client.getStatus(1);
        assertTrue(status.isStatus());
        assertEquals(LicState.NOLIC, status.getLicState());
    }

    /** A host at the given address in the default rack. */
    static Node node(String ip, String hostName) {
        Node node = new Node();
        node.setIpAddress(ip);
        node.setBusinessIpAddress(ip);
        node.setHostName(hostName);
        node.setName(ip);
        node.setRack("/default/rack0");
        return node;
    }

    /** A cluster of the tiny stack on one node, its components with their default configurations. */
    static Cluster tinyCluster(String name, Node node, Component... components) {
        Cluster cluster = new Cluster();
        cluster.setName(name);
        cluster.setStack("DEFAULT_STACK");
        cluster.setStackModel("default");
        cluster.setPackCombination(new ArrayList<>(Arrays.asList("Tiny_Stack_1.0.0")));
        cluster.setUserName("omm");
        cluster.setPasswords("omm");
        cluster.setStartAfterInstall(Boolean.FALSE);
        cluster.setNodeInfos(new ArrayList<>(Arrays.asList(node)));
        ClusterTopology topology = new ClusterTopology();
        ConfigurationsSummary configurations = new ConfigurationsSummary();
        configurations.setComponents(new ArrayList<>());
        for (Component component : components) {
            topology.getComponents().add(component);
            ComponentConfigurations componentConfigurations = new ComponentConfigurations();
            componentConfigurations.setComponentName(component.getName());
            componentConfigurations.setPackName(component.getPackName());
            configurations.getComponents().add(componentConfigurations);
        }
        cluster.setTopology(topology);
        cluster.setConfigurations(configurations);
        return cluster;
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

    /** The cluster with SmallFSServer's smallfs.port (smallfs-site.xml) set, as the console sends a change. */
    static Cluster withSmallFsPort(Cluster cluster, String value) {
        ConfigurationDefinition port = new ConfigurationDefinition();
        port.setName("smallfs.port");
        port.setValue(value);
        port.setConfigGroup("smallfs-site.xml");
        RoleConfigurations role = new RoleConfigurations();
        role.setRoleName("SmallFSServer");
        role.setConfigurations(new ArrayList<>(Arrays.asList(port)));
        ComponentConfigurations smallFs = new ComponentConfigurations();
        smallFs.setComponentName("SmallFS");
        smallFs.getChildren().add(role);
        ConfigurationsSummary summary = new ConfigurationsSummary();
        summary.getComponents().add(smallFs);
        cluster.setConfigurations(summary);
        return cluster;
    }
}

package com.huawei.bigdata.executor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bigdata.common.encrypt.EncryptUtils;
import com.huawei.bigdata.executor.checker.JdbcConnectionChecker;
import com.huawei.bigdata.executor.dao.SqliteDao;
import com.huawei.bigdata.executor.domain.Job;
import com.huawei.bigdata.executor.report.JobState;
import com.huawei.bigdata.executor.report.ReportPool;
import com.huawei.bigdata.om.common.utils.RootKeyGen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.time.Duration;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hdfs.MiniDFSCluster;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The executor web app started by ExecutorServer on a free loopback port, with its tables on the
 * PostgreSQL of .ci/services and the manager (CAS login by keytab, web API) on loopback. The
 * Tomcat root is catalina.base and the manager's OMS folder OMS_PATH, both set by the pom.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ExecutorServerTest {
    private static final ObjectMapper JSON = new ObjectMapper();

    /** Made after the manager's trust store is set: the JVM's default TLS context is made once. */
    private static HttpClient http;

    static ManagerStandIn manager;

    private static ExecutorServer server;

    static MiniDFSCluster dfs;

    private static final String OMM_PASSWORD = "Omm_pass1";

    static SshServer node;

    /** The node's next address check fails once (cloud-init has not yet given it its address). */
    private static final AtomicBoolean addressLate = new AtomicBoolean();

    static Path home;

    static Path classes;

    static String base;

    @BeforeAll
    static void start() throws Exception {
        home = Path.of(System.getProperty("catalina.base"));
        if (Files.exists(home)) {
            try (Stream<Path> files = Files.walk(home)) {
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        classes = home.resolve("webapps/executor/WEB-INF/classes");
        Files.createDirectories(classes);

        manager = new ManagerStandIn(home.resolve("manager"));
        // the keys of the executor's crypter, and the manager's script that hands out the database
        // password encrypted with them
        System.setProperty("crypt_key_dir", Path.of(System.getenv("WCC_PROFILE_DIR"), "security").toString());
        RootKeyGen.main(new String[0]);
        Path oms = Path.of(System.getenv("OMS_PATH"));
        Files.createDirectories(oms);
        Files.copy(Path.of("standin/getdbNameOrPasswd"), oms.resolve("getdbNameOrPasswd"));
        assertTrue(oms.resolve("getdbNameOrPasswd").toFile().setExecutable(true));
        Files.writeString(oms.resolve("dbpasswd.enc"), EncryptUtils.wccgen("manager"));

        manager.keytab("executor", classes.resolve("user.keytab").toFile());
        manager.route("GET", "/web/clusters.do", request -> "{\"resObj\":[{\"state\":\"GOOD\",\"id\":1,\"name\":\"cluster1\"}]}");
        manager.route("GET", "/web/clusters/1/healthstatus.do", request -> "{\"resObj\":{\"state\":\"GOOD\"}}");
        manager.route("GET", "/web/api/v2/clusters",
            request -> "[{\"id\":1,\"name\":\"cluster1\",\"authenticationMode\":\"Sec\"}]");
        manager.route("GET", "/web/api/v2/tenant/tenants",
            request -> "[{\"clusterId\":1,\"tenants\":[{\"name\":\"default\"}]}]");
        manager.route("GET", "/web/api/v2/clusters/1/tenants/calc_resource/scheduler_mode",
            request -> "{\"schedulerMode\":\"SUPER\"}");
        manager.route("POST", "/web/api/v2/clusters/1/tenants", request -> "{\"tenantId\":\"17\"}");
        manager.route("POST", "/web/maintain/start/1.do", request -> "{\"id\":\"42\",\"state\":\"COMPLETE\"}");
        manager.route("GET", "/web/common/progress/42.do",
            request -> "{\"resObj\":{\"clusterId\":1,\"state\":\"COMPLETE\",\"stepList\":[]}}");
        // the cluster: this machine is its one node (the SSH stand-in below), with no running task
        manager.route("GET", "/web/hosts.do", ExecutorServerTest::hosts);
        manager.route("GET", "/web/common/progresslist/1.do", request -> "{\"resObj\":{\"tasks\":[]}}");
        manager.route("GET", "/web/api/v2/oms", request -> "{\"mrsVersion\":\"MRS 3.1.0\"}");
        manager.start();

        // the connection checker runs on the test's class path (a jar in the checker's folder names
        // it), the JDBC driver left out: /driver/download puts it there
        Path lib = Files.createDirectories(home.resolve("lib"));
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, Stream.of(System.getProperty("java.class.path")
            .split(":")).filter(entry -> !entry.contains("postgresql")).map(entry -> Path.of(entry).toUri().toString())
            .collect(Collectors.joining(" ")));
        new JarOutputStream(Files.newOutputStream(lib.resolve("checker.jar")), manifest).close();
        Files.writeString(classes.resolve("connectionchecker.properties"),
            "checker.lib=" + lib + "/\n" + "checker.jar.main=" + JdbcConnectionChecker.class.getName() + "\n");

        // PostgreSQL stands in for the Spark SQL JDBC server of legacy SparkSql jobs: its
        // settings in another file of the class path root, its password in config.xml
        Path root = Path.of(ExecutorServerTest.class.getResource("/").toURI());
        Properties settings = new Properties();
        try (Reader in = Files.newBufferedReader(root.resolve("dataSource.properties"))) {
            settings.load(in);
        }
        settings.setProperty("datasource.sparksql.driverClassName", "org.postgresql.Driver");
        settings.setProperty("datasource.sparksql.url", "jdbc:postgresql://127.0.0.1:5432/manager");
        settings.setProperty("datasource.sparksql.username", "manager");
        try (Writer out = Files.newBufferedWriter(root.resolve("dataSource-sparksql.properties"))) {
            settings.store(out, null);
        }
        System.setProperty("datasource_conf", "dataSource-sparksql.properties");
        // the HDFS that SparkSql job results go to (over WebHDFS)
        Configuration hdfsConf = new Configuration();
        hdfsConf.set(MiniDFSCluster.HDFS_MINIDFS_BASEDIR, home.resolve("dfs").toString());
        hdfsConf.setBoolean("dfs.permissions.enabled", false);
        dfs = new MiniDFSCluster.Builder(hdfsConf).numDataNodes(1).build();
        dfs.waitActive();
        Files.writeString(classes.resolve("config.xml"), new String(ExecutorServerTest.class.getResourceAsStream(
            "/config.xml").readAllBytes(), StandardCharsets.UTF_8)
            .replace("127.0.0.1:9870", "127.0.0.1:" + dfs.getNameNode().getHttpAddress().getPort()).replace("</config>",
            "<property name=\"sparksql.default.password\" value=\"" + EncryptUtils.wccgen("manager") + "\"/>"
                + "<property name=\"omm.default.password\" value=\"" + EncryptUtils.wccgen(OMM_PASSWORD) + "\"/>"
                + "<property name=\"obs.endpoint\" value=\"127.0.0.1:28443\"/></config>"));
        // the ops scripts' results
        System.setProperty("executor.operationCmd.dir", home.resolve("operationCmd").toString());
        // the node: a local sshd on port 22 that knows omm's password and the executor's key (in
        // the home of the user the executor runs as)
        KeyPair key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Path ssh = Files.createDirectories(home.resolve("omm/.ssh"));
        byte[] rsaKey = PrivateKeyInfo.getInstance(key.getPrivate().getEncoded()).parsePrivateKey().toASN1Primitive()
            .getEncoded();
        Files.writeString(ssh.resolve("id_rsa"), "-----BEGIN RSA PRIVATE KEY-----\n"
            + Base64.getMimeEncoder().encodeToString(rsaKey) + "\n-----END RSA PRIVATE KEY-----\n");
        System.setProperty("user.home", home.resolve("omm").toString());
        node = SshServer.setUpDefaultServer();
        node.setHost("127.0.0.1");
        node.setPort(22);
        node.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(home.resolve("node-host.key")));
        node.setPasswordAuthenticator((user, password, session) -> "omm".equals(user) && OMM_PASSWORD.equals(password));
        node.setPublickeyAuthenticator((user, offered, session) ->
            "omm".equals(user) && KeyUtils.compareKeys(offered, key.getPublic()));
        node.setCommandFactory((channel, command) -> new ProcessShellFactory(command, "/bin/sh", "-c",
            command.contains("hostname -I") && addressLate.getAndSet(false) ? "false" : command).createShell(channel));
        node.start();

        // the manager is installed up to step 6 of 12
        Files.writeString(classes.resolve("status"), "6");
        int port = ManagerStandIn.freePort();
        server = ExecutorServer.start(home, port);
        base = "http://127.0.0.1:" + port + ExecutorServer.CONTEXT_PATH;
        http = HttpClient.newHttpClient();
    }

    @AfterAll
    static void stop() throws Exception {
        if (server != null) {
            server.stop();
        }
        if (manager != null) {
            manager.stop();
        }
        if (dfs != null) {
            dfs.shutdown();
        }
        if (node != null) {
            node.stop();
        }
    }

    /**
     * The start-up listener schedules the state workers at once; they and the launcher
     * tenant's creation reach the manager only once the install flag reaches 12.
     */
    @Test
    @Order(1)
    void startSchedulesWorkersAndWaitsForInstallFlag() throws Exception {
        // the cluster state worker has run, but leaves the manager alone while it is not installed
        waitFor(() -> get("/state/info").path("clusterState").path("reportTime").asLong() > 0);
        assertEquals("", get("/state/info").path("clusterState").path("clusterState").asText());
        assertTrue(manager.requests.isEmpty(), manager.requests.toString());

        Files.writeString(classes.resolve("status"), "12");
        waitFor(() -> manager.requests.stream()
            .anyMatch(r -> r.toString().startsWith("POST /web/api/v2/clusters/1/tenants ")));
        JsonNode tenant = JSON.readTree(manager.requests.stream()
            .filter(r -> r.toString().startsWith("POST /web/api/v2/clusters/1/tenants ")).findFirst().get().body);
        assertEquals("launcher-job", tenant.get("name").asText(), tenant.toString());
    }

    /**
     * A scale-out task checks that cloud-init finished on the new node and that its disks
     * are mounted (flag files read over SSH), has the manager add the host and reports its steps
     * at the task's progress id.
     */
    @Test
    @Order(2)
    void scaleOutTaskRunsItsSteps() throws Exception {
        // the node's flags of cloud-init and of its disk mounting, where missing
        Path cloud = Path.of("/var/lib/cloud");
        boolean madeCloud = !Files.exists(cloud);
        Path bootFinished = Files.createDirectories(cloud.resolve("instance")).resolve("boot-finished");
        Path mounted = Path.of("/tmp/mountdisk_success");
        List<Path> made = new ArrayList<>();
        for (Path flag : List.of(bootFinished, mounted)) {
            if (!Files.exists(flag)) {
                made.add(Files.createFile(flag));
            }
        }
        manager.route("POST", "/web/setup/host.do", request -> "{\"id\":\"77\",\"state\":\"COMPLETE\"}");
        addressLate.set(true);
        try {
            JsonNode progress = runTask(post("/cluster/scale", "{\"components\":[{\"name\":\"HDFS\",\"roles\":["
                + "{\"name\":\"DataNode\"}]}],\"node_groups\":[{\"group\":\"core_node_default_group\",\"roles\":"
                + "[\"DataNode\"],\"spec_info\":{\"disk_num\":1},\"instances\":[{\"hostname\":\"node-1\","
                + "\"ip\":\"127.0.0.1\"}]}],\"start_component\":true}"));
            assertEquals("COMPLETE", progress.path("state").asText(), progress.toString());
            assertEquals(List.of("init ECS", "mount disk", "add nodes"), stepNames(progress));
            assertFalse(addressLate.get());
            JsonNode added = JSON.readTree(manager.requests.stream()
                .filter(r -> r.toString().startsWith("POST /web/setup/host.do ")).findFirst().get().body);
            assertEquals("127.0.0.1", added.path("cluster").path("nodeList").path(0).path("ipAddress").asText(),
                added.toString());
        } finally {
            for (Path flag : made) {
                Files.delete(flag);
            }
            if (madeCloud) {
                Files.delete(bootFinished.getParent());
                Files.delete(cloud);
            }
        }
    }

    /**
     * Services are added by the manager: the executor builds the request from the
     * manager's components (their packs) and hosts (their racks) and hands back its command id.
     */
    @Test
    @Order(2)
    void addServices() throws Exception {
        manager.route("GET", "/web/api/v2/components",
            request -> "{\"components\":[{\"componentId\":\"Flume_8.1.0\",\"componentName\":\"Flume\"}]}");
        manager.route("GET", "/web/api/v2/hosts/node-1", request -> "{\"hostName\":\"node-1\",\"rack\":\"/rack1\"}");
        manager.route("POST", "/web/api/v2/clusters/1/services", 202, request -> "{\"commandId\":\"46\"}");

        JsonNode added = post("/cluster/services", "{\"servicesParamList\":[{\"service\":\"Flume\",\"roleList\":[{"
            + "\"roleName\":\"Flume\",\"ips\":[\"127.0.0.1\"]}]}],\"hosts\":[{\"hostName\":\"node-1\","
            + "\"businessIp\":\"127.0.0.1\",\"diskNum\":1}]}");
        assertEquals("IN_PROGRESS", added.path("state").asText(), added.toString());
        assertEquals("46", added.path("id").asText(), added.toString());
        JsonNode request = JSON.readTree(manager.requests.stream()
            .filter(r -> r.toString().startsWith("POST /web/api/v2/clusters/1/services ")).findFirst().get().body);
        assertEquals("[\"Flume\"]", request.path("packs").toString(), request.toString());
        assertEquals("/rack1", request.path("hosts").path(0).path("rack").asText(), request.toString());
        assertEquals("127.0.0.1", request.path("services").path(0).path("roles").path(0).path("instances").path(0)
            .path("ip").asText(), request.toString());
    }

    /**
     * Scale-in of a task node group: the executor picks the node to remove, checks the
     * node it is asked to remove against the scale-in rules and has the manager delete the host.
     */
    @Test
    @Order(3)
    void scaleInPicksAndRemovesNodes() throws Exception {
        manager.route("GET", "/web/clusters/1/services.do",
            request -> "{\"resObj\":{\"services\":[{\"name\":\"Yarn\",\"installed\":true}]}}");
        manager.route("DELETE", "/web/api/v2/hosts", request -> "{\"id\":\"-1\",\"state\":\"COMPLETE\"}");

        JsonNode picked = get("/ficluster/web/scale-in/hosts?nodeNumber=1&nodeGroup=task_node_default_group");
        assertEquals("COMPLETE", picked.path("state").asText(), picked.toString());
        JsonNode nodes = picked.path("resObj").path("nodeList");
        assertEquals("127.0.0.1", nodes.path(0).path("ipAddress").asText(), picked.toString());

        JsonNode removed = post("/ficluster/web/scale-in/hosts", "{\"nodeList\":" + nodes
            + ",\"userName\":\"admin\",\"userPassword\":\"Admin_pass1\",\"password\":\"Omm_pass1\"}");
        assertEquals("COMPLETE", removed.path("state").asText(), removed.toString());
        String deleted = manager.requests.stream().filter(r -> r.toString().startsWith("DELETE /web/api/v2/hosts "))
            .findFirst().get().body;
        assertEquals(InetAddress.getLocalHost().getHostName(), JSON.readTree(deleted).path("hosts").path(0).asText(),
            deleted);
    }

    /**
     * A node action whose keyword is ATTACH has the manager attach the nodes, though a password
     * holds the word DETACH.
     */
    @Test
    @Order(3)
    void attachActionAttachesNodes() throws Exception {
        manager.route("POST", "/web/scale/cluster/1/attach.do", request -> "{\"state\":\"COMPLETE\"}");

        JsonNode attached = post("/ficluster/cluster/node_action", "{\"action\":\"ATTACH\",\"nodeList\":[{"
            + "\"ipAddress\":\"127.0.0.1\",\"hostName\":\"node-1\"}],\"userName\":\"admin\","
            + "\"userPassword\":\"Admin_DETACH1\",\"password\":\"Omm_pass1\"}");
        assertEquals("COMPLETE", attached.path("state").asText(), attached.toString());
        assertTrue(manager.requests.stream()
            .anyMatch(r -> r.toString().startsWith("POST /web/scale/cluster/1/attach.do ")), manager.requests.toString());
    }

    /**
     * Hosts are stopped and started by the manager (the executor waits for its command),
     * decommissioned (the manager accepts the command) and reinstalled; the logs of a node are collected there by
     * the node agent's log_collect.sh, run over SSH.
     */
    @Test
    @Order(3)
    void hostOperationsAndLogCollection() throws Exception {
        String host = InetAddress.getLocalHost().getHostName();
        manager.route("POST", "/web/maintain/stop/host/hosts.do", request -> "{\"id\":\"44\",\"state\":\"IN_PROGRESS\"}");
        manager.route("POST", "/web/maintain/start/host/hosts.do", request -> "{\"id\":\"44\",\"state\":\"IN_PROGRESS\"}");
        manager.route("GET", "/web/common/progress/44.do", request -> "{\"id\":\"44\",\"state\":\"COMPLETE\"}");
        manager.route("POST", "/web/api/v2/hosts/commands/decommission", 202, request -> "{\"commandId\":\"45\"}");
        String hosts = "[{\"hostname\":\"" + host + "\",\"ip\":\"127.0.0.1\"}]";
        assertEquals("COMPLETE", put("/host/stop", hosts).path("state").asText());
        assertEquals("COMPLETE", put("/host/start", hosts).path("state").asText());
        JsonNode stopped = JSON.readTree(manager.requests.stream()
            .filter(r -> r.toString().startsWith("POST /web/maintain/stop/host/hosts.do ")).findFirst().get().body);
        assertEquals("127.0.0.1", stopped.path("nodeList").path(0).path("ipAddress").asText(), stopped.toString());
        JsonNode decommissioned = post("/ficluster/hosts/decommission", "{\"nodes\":[\"node-1\"]}");
        assertEquals("COMPLETE", decommissioned.path("state").asText(), decommissioned.toString());
        assertEquals("45", decommissioned.path("id").asText(), decommissioned.toString());
        manager.route("GET", "/web/api/v2/hosts/node-1", request -> "{\"hostName\":\"node-1\",\"ip\":\"127.0.0.1\"}");
        manager.route("POST", "/web/api/v2/hosts/commands/reinstall", 202, request -> "{\"commandId\":\"47\"}");
        manager.route("GET", "/web/api/v2/commands/47", request -> "{\"id\":47,\"state\":\"SUCCESS\"}");
        JsonNode reinstalled = runTask(post("/host/reinstall", "{\"operateUserName\":\"root\",\"operateUserPassword\":"
            + "\"Root_pass1\",\"hosts\":[{\"hostName\":\"node-1\"}],\"hostOperateType\":\"REINSTALL_HOST\"}"));
        assertEquals("COMPLETE", reinstalled.path("state").asText(), reinstalled.toString());
        assertEquals("[\"node-1\"]", JSON.readTree(manager.requests.stream()
            .filter(r -> r.toString().startsWith("POST /web/api/v2/hosts/commands/reinstall ")).findFirst().get().body)
            .path("hosts").toString());

        Path agent = Files.createDirectories(home.resolve("nodeagent/bin"));
        Files.copy(Path.of("standin/log_collect.sh"), agent.resolve("log_collect.sh"));
        Path log = Files.createDirectories(home.resolve("logs")).resolve("executor.log");
        Files.writeString(log, "started\n");
        Path collected = home.resolve("collected");
        long now = System.currentTimeMillis() + 60_000L;
        JsonNode collect = runTask(post("/cluster/logcollect", "{\"duringtime\":60,\"dateTime\":" + now
            + ",\"nodelist\":[{\"ipAddress\":\"127.0.0.1\",\"hostName\":\"" + host + "\"}],\"logpath\":{\"" + host
            + "\":\"" + Base64.getEncoder().encodeToString(collected.toString().getBytes(StandardCharsets.UTF_8))
            + "\"},\"targetlogs\":[\"" + log + "\"]}"));
        assertEquals("COMPLETE", collect.path("state").asText(), collect.toString());
        assertEquals(List.of("collect log"), stepNames(collect));
        assertTrue(Files.size(collected.resolve(host + "_" + now + ".tar.gz")) > 0);
        // a node given no log path has nothing collected: the collection fails
        JsonNode missed = runTask(post("/cluster/logcollect", "{\"duringtime\":60,\"dateTime\":" + now
            + ",\"nodelist\":[{\"ipAddress\":\"127.0.0.1\",\"hostName\":\"" + host + "\"}],\"logpath\":{},"
            + "\"targetlogs\":[\"" + log + "\"]}"));
        assertEquals("FAILED", missed.path("state").asText(), missed.toString());
    }

    /**
     * A configuration update of a node group sets the roles on its representative node to
     * the values allconf.json gives for the cluster type and the group's memory, keeping the
     * values they replace in configurationBackup.json; a rollback hands these back to the manager.
     * Without a kept configuration the rollback fails.
     */
    @Test
    @Order(4)
    void configurationUpdateAndRollback() throws Exception {
        String group = "{\"group\":\"core_node_analysis_group\",\"spec_info\":{\"mem\":\"65536\"}}";
        JsonNode refused = post("/configuration/rollback", group);
        assertEquals("FAILED", refused.path("state").asText(), refused.toString());

        // Mapreduce without HBase, Hive and Spark: cluster type A
        manager.route("GET", "/web/clusters/1/services.do", request -> "{\"resObj\":{\"services\":["
            + "{\"name\":\"Yarn\",\"installed\":true,\"configStatus\":{\"level\":\"INFO\",\"status\":\"SYNCHRONIZED\"}},"
            + "{\"name\":\"Mapreduce\",\"installed\":true},{\"name\":\"HDFS\",\"installed\":true}]}}");
        manager.route("GET", "/web/hosts.do", request -> "{\"resObj\":{\"nodeList\":[{\"id\":\"2\","
            + "\"ipAddress\":\"127.0.0.1\",\"hostName\":\"node-core-1\",\"instances\":[{\"roleName\":\"NodeManager\","
            + "\"serviceName\":\"Yarn\"},{\"roleName\":\"DataNode\",\"serviceName\":\"HDFS\"}]}]}}");
        manager.route("GET", "/web/config/service/1/Yarn.do", request -> "{\"resObj\":{\"components\":[{"
            + "\"componentName\":\"Yarn\",\"children\":[{\"roleName\":\"NodeManager\",\"configurations\":[{"
            + "\"name\":\"yarn.nodemanager.resource.memory-mb\",\"value\":\"8192\",\"configGroup\":\"NodeManager-1\","
            + "\"vType\":\"int\"}]}]}]}}");
        manager.route("POST", "/web/config/save/1.do", request -> "{\"id\":\"43\",\"state\":\"COMPLETE\"}");
        try {
            JsonNode updated = runTask(post("/configuration/update", group));
            assertEquals("COMPLETE", updated.path("state").asText(), updated.toString());
            assertEquals(List.of("BackUp Configuration", "Update Save Conf"), stepNames(updated));
        } finally {
            manager.route("GET", "/web/hosts.do", ExecutorServerTest::hosts);
        }
        JsonNode saved = JSON.readTree(manager.requests.stream()
            .filter(r -> r.toString().startsWith("POST /web/config/save/1.do ")).findFirst().get().body);
        JsonNode role = saved.path("configurationsSummary").path("components").path(0).path("children").path(0);
        assertEquals("NodeManager", role.path("roleName").asText(), saved.toString());
        assertEquals("49152", role.path("configurations").path(0).path("value").asText(), saved.toString());
        assertEquals("NodeManager-1", role.path("configurations").path(0).path("configGroup").asText());
        JsonNode kept = JSON.readTree(classes.resolve("configurationBackup.json").toFile());
        assertEquals("8192", kept.path("configurationsSummary").path("components").path(0).path("children").path(0)
            .path("configurations").path(0).path("value").asText(), kept.toString());

        JsonNode rolledBack = runTask(post("/configuration/rollback", group));
        assertEquals("COMPLETE", rolledBack.path("state").asText(), rolledBack.toString());
        assertEquals(List.of("Roll Back Configuration"), stepNames(rolledBack));
        assertEquals(kept, JSON.readTree(manager.requests.stream()
            .filter(r -> r.toString().startsWith("POST /web/config/save/1.do ")).reduce((a, b) -> b).get().body));
    }

    /**
     * Lake Formation is enabled by one configuration update of the installed services and
     * roles named in LakeFormationAdapter.json, the #NAME# values taken from the request, and
     * disabled by one with their unlinked values. Enabling without settings is refused.
     */
    @Test
    @Order(4)
    void lakeFormationEnableAndDisable() throws Exception {
        manager.route("GET", "/web/api/v2/clusters/1/services", request -> "{\"services\":["
            + "{\"componentName\":\"Hive\",\"roleList\":[{\"name\":\"MetaStore\"}]},{\"componentName\":\"Guardian\"},"
            + "{\"componentName\":\"Ranger\",\"roleList\":[{\"name\":\"PolicySync\"}]}]}");
        manager.route("PUT", "/web/api/v2/clusters/1/configs", request -> "{\"commandId\":\"51\"}");
        manager.route("GET", "/web/api/v2/commands/51", request -> "{\"id\":51,\"state\":\"SUCCESS\"}");

        JsonNode refused = runTask(post("/lakeformation/enable", "{\"config\":[]}"));
        assertEquals("FAILED", refused.path("state").asText(), refused.toString());

        JsonNode enabled = runTask(post("/lakeformation/enable", "{\"config\":[{\"name\":\"endpoint\","
            + "\"value\":\"https://127.0.0.1:28443/lf\"},{\"name\":\"instance_id\",\"value\":\"lf-1\"}]}"));
        assertEquals("COMPLETE", enabled.path("state").asText(), enabled.toString());
        JsonNode disabled = runTask(send(HttpRequest.newBuilder(URI.create(base + "/lakeformation/disable"))
            .header("Content-Type", "application/json").DELETE()));
        assertEquals("COMPLETE", disabled.path("state").asText(), disabled.toString());

        List<JsonNode> updates = new ArrayList<>();
        for (ManagerStandIn.Request request : manager.requests) {
            if (request.toString().startsWith("PUT /web/api/v2/clusters/1/configs ")) {
                updates.add(JSON.readTree(request.body).path("serviceConfigs").path(0));
            }
        }
        assertEquals(2, updates.size(), updates.toString());
        assertEquals("Hive", updates.get(0).path("name").asText(), updates.toString());
        assertEquals(List.of("https://127.0.0.1:28443/lf", "lf-1", "true"), values(updates.get(0)));
        assertEquals(List.of("", "", "false"), values(updates.get(1)));
    }

    /** The values of a service's settings, then those of its roles. */
    private static List<String> values(JsonNode service) {
        List<String> values = new ArrayList<>();
        service.path("configurations").forEach(c -> values.add(c.path("value").asText()));
        service.path("roleConfigs").forEach(r -> r.path("configurations").forEach(c -> values.add(c.path("value").asText())));
        return values;
    }

    /**
     * A patch is downloaded from OBS, checked against its SHA-256, parsed, sent to the node
     * by its distribution script and installed there by its install script; uninstalling runs its
     * uninstall script. The steps come from the patch's definition.
     */
    @Test
    @Order(5)
    void patchInstallAndUninstall() throws Exception {
        String name = "MRS_3.1.0_PATCH_1";
        Path node = Files.createDirectories(home.resolve("patched-node"));
        byte[] patch = tgz(Map.of("patch_definition.yml", "patchName: " + name + "\napplicableVersions: [MRS 3.1.0]\n"
                + "installSteps: [install_cluster_patch]\nuninstallSteps: [uninstall_cluster_patch]\n",
            "common/distrPatchtoNode.sh", "echo \"$2\" > " + node + "/distributed\n",
            "cluster/install_cluster_patch.sh", "touch " + node + "/installed\n",
            "cluster/uninstall_cluster_patch.sh", "rm " + node + "/installed\n"));
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        manager.store.put("patches/" + name + ".tar.gz", tgz(Map.of("patch.tar.gz", patch,
            "patch.tar.gz.sha256", HexFormat.of().formatHex(sha256.digest(patch)) + "  patch.tar.gz\n")));
        String request = "{\"patchName\":\"" + name + "\",\"patchPath\":\"patches/" + name + ".tar.gz\","
            + "\"obsBucketName\":\"store\",\"credentials\":\"ak:sk\"}";

        JsonNode installed = runTask(post("/cluster/patch/install", request));
        assertEquals("COMPLETE", installed.path("state").asText(), installed.toString());
        assertEquals(List.of("download_patch", "parse_patch_definition", "init_hosts_patch_state",
            "hosts_connectivity_check", "broadcast_patch", "install_cluster_patch"), stepNames(installed));
        assertEquals(name, Files.readString(node.resolve("distributed")).trim());
        assertTrue(Files.exists(node.resolve("installed")));
        assertEquals("INSTALLED", get("/cluster/patch/patchs").path("resObj").path("patchInfos").path(0).path("status")
            .asText());

        JsonNode uninstalled = runTask(post("/cluster/patch/uninstall", request));
        assertEquals("COMPLETE", uninstalled.path("state").asText(), uninstalled.toString());
        assertEquals(List.of("parse_patch_definition", "init_hosts_patch_state", "hosts_connectivity_check",
            "uninstall_cluster_patch"), stepNames(uninstalled));
        assertFalse(Files.exists(node.resolve("installed")));
        assertEquals("AVAILABLE", get("/cluster/patch/patchs").path("resObj").path("patchInfos").path(0).path("status")
            .asText());
    }

    /** The cluster: this machine is its one node (the SSH stand-in). */
    private static String hosts(ManagerStandIn.Request request) {
        try {
            return "{\"resObj\":{\"nodeList\":[{\"id\":\"1\",\"ipAddress\":\"127.0.0.1\",\"hostName\":\""
                + InetAddress.getLocalHost().getHostName() + "\",\"omsHaStatus\":\"1\"}]}}";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the executor's task to end; answers its last progress. */
    static JsonNode runTask(JsonNode task) throws InterruptedException {
        assertEquals("IN_PROGRESS", task.path("state").asText(), task.toString());
        String id = task.path("id").asText();
        waitFor(() -> !"IN_PROGRESS".equals(get("/cluster/common/progress/" + id).path("state").asText()));
        return get("/cluster/common/progress/" + id);
    }

    static List<String> stepNames(JsonNode progress) {
        List<String> names = new ArrayList<>();
        progress.path("resObj").path("stepList").forEach(step -> {
            assertEquals("SUCCESS", step.path("status").asText(), progress.toString());
            names.add(step.path("name").asText());
        });
        return names;
    }

    static byte[] tgz(Map<String, Object> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(new GzipCompressorOutputStream(bytes))) {
            for (Map.Entry<String, Object> file : files.entrySet()) {
                byte[] content = file.getValue() instanceof byte[] ? (byte[]) file.getValue()
                    : file.getValue().toString().getBytes(StandardCharsets.UTF_8);
                TarArchiveEntry entry = new TarArchiveEntry(file.getKey());
                entry.setSize(content.length);
                tar.putArchiveEntry(entry);
                tar.write(content);
                tar.closeArchiveEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * An ops script is downloaded from its store, checked against its signature (SHA-256
     * of name and content) and run on the node as omm over SSH with the executor's key; its
     * output is read by task id. A wrong signature is refused.
     */
    @Test
    @Order(6)
    void opsScriptRunsOnNodes() throws Exception {
        byte[] script = "echo hello $1\n".getBytes(StandardCharsets.UTF_8);
        manager.store.put("mrs_greet_v1.sh", script);
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        sha256.update("mrs_greet_v1.sh".getBytes(StandardCharsets.UTF_8));
        String signature = HexFormat.of().formatHex(sha256.digest(script));
        String request = "{\"name\":\"greet\",\"version\":\"v1\",\"type\":\"node\",\"durationPeriod\":60,"
            + "\"resultKeepPeriod\":1,\"params\":{\"who\":\"world\"},\"serverInfos\":[{\"ip\":\"127.0.0.1\","
            + "\"serverId\":\"1\"}],\"scriptUrl\":\"https://127.0.0.1:28443/store/mrs_greet_v1.sh?name=greet&"
            + "version=v1&signature=%1$s\",\"signature\":\"%1$s\"}";

        JsonNode refused = put("/operations/cmd/tasks", String.format(request, "0" + signature.substring(1)));
        assertTrue(refused.path("errorCode").asText().endsWith("09"), refused.toString());
        // type "node" names one known host; a second, unknown host is refused
        JsonNode unknown = put("/operations/cmd/tasks", String.format(request, signature)
            .replace("\"serverId\":\"1\"}", "\"serverId\":\"1\"},{\"ip\":\"127.0.0.9\",\"serverId\":\"2\"}"));
        assertTrue(unknown.path("errorCode").asText().endsWith("04"), unknown.toString());

        JsonNode accepted = put("/operations/cmd/tasks", String.format(request, signature));
        assertEquals("0", accepted.path("errorCode").asText(), accepted.toString());
        String id = accepted.path("taskId").asText();
        waitFor(() -> "COMPLETE".equals(get("/operations/cmd/tasks?id=" + id).path("status").asText()));
        JsonNode result = get("/operations/cmd/tasks?id=" + id).path("result").path(0);
        assertEquals("hello world", result.path("output").asText(), result.toString());
        assertEquals("127.0.0.1", result.path("id").asText(), result.toString());

        // a script that fails on the node fails the task, and the node reports exit code 1
        byte[] failing = "echo no $1 >&2; exit 3\n".getBytes(StandardCharsets.UTF_8);
        manager.store.put("mrs_fail_v1.sh", failing);
        sha256.update("mrs_fail_v1.sh".getBytes(StandardCharsets.UTF_8));
        String failSignature = HexFormat.of().formatHex(sha256.digest(failing));
        String failedId = put("/operations/cmd/tasks", String.format(request.replace("greet", "fail"), failSignature))
            .path("taskId").asText();
        waitFor(() -> "FAILED".equals(get("/operations/cmd/tasks?id=" + failedId).path("status").asText()));
        JsonNode failure = get("/operations/cmd/tasks?id=" + failedId).path("result").path(0);
        assertEquals("no world", failure.path("output").asText(), failure.toString());
        assertEquals("1", failure.path("exitCode").asText(), failure.toString());
    }

    /**
     * A legacy (v1) SparkSql job runs its statements over JDBC; its state is reported
     * FINISHED through the report pool, or FAILED when a statement fails.
     */
    @Test
    @Order(8)
    void legacySparkSqlJobRunsOverJdbc() throws Exception {
        String table = "exec_v1_" + UUID.randomUUID().toString().replace("-", "");
        String job = "{\"InnerId\":\"%s\",\"JobName\":\"sqljob\",\"Hql\":\"%s\"}";
        String done = UUID.randomUUID().toString();
        String failed = UUID.randomUUID().toString();
        assertEquals("COMPLETE", put("/job/sparksql?user.name=omm", String.format(job, done, "create table " + table
            + " (id int); insert into " + table + " values (1), (2); select count(*) from " + table)).path("state")
            .asText());
        assertEquals("COMPLETE", put("/job/sparksql?user.name=omm", String.format(job, failed,
            "select * from " + table + "_missing")).path("state").asText());

        Map<String, String> states = new HashMap<>();
        waitFor(() -> {
            get("/state/info").path("jobsState")
                .forEach(s -> states.put(s.path("innerId").asText(), s.path("state").asText()));
            return states.containsKey(done) && states.containsKey(failed);
        });
        assertEquals("FINISHED", states.get(done));
        assertTrue(dfs.getFileSystem().exists(new org.apache.hadoop.fs.Path("/user/omm/SQLResult")));
        assertEquals("FAILED", states.get(failed));
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/manager", "manager",
            "manager"); Statement statement = connection.createStatement()) {
            ResultSet rows = statement.executeQuery("select count(*) from " + table);
            assertTrue(rows.next());
            assertEquals(2, rows.getInt(1));
            statement.execute("drop table " + table);
        }
    }

    /**
     * /state/info hands out the cluster state the worker fetched and the job states in the
     * pool; finished jobs leave the JOB table and the pool.
     */
    @Test
    @Order(9)
    void stateInfoDrainsTheReportPool() throws Exception {
        waitFor(() -> "running".equals(get("/state/info").path("clusterState").path("clusterState").asText()));

        Job job = new Job();
        job.setInnerId(UUID.randomUUID().toString());
        job.setJobName("wordcount");
        job.setJobType("MapReduce");
        job.setState("FINISHED");
        SqliteDao.getInstance().addJob(job);
        JobState state = new JobState();
        state.setInnerId(job.getInnerId());
        state.setJobType("MapReduce");
        state.setState("FINISHED");
        ReportPool.getInstance().addJobState(state);

        JsonNode report = get("/state/info");
        assertEquals("executor-cluster-1", report.path("clusterId").asText());
        assertEquals(job.getInnerId(), report.path("jobsState").path(0).path("innerId").asText(), report.toString());
        assertTrue(SqliteDao.getInstance().queryJob().stream().noneMatch(j -> job.getInnerId().equals(j.getInnerId())));
        JsonNode next = get("/state/info");
        assertEquals(0, next.path("jobsState").size(), next.toString());
        assertEquals("running", next.path("clusterState").path("clusterState").asText());
    }

    /**
     * A cluster start goes to the manager, whose command id comes back, and the command's
     * progress is read from the manager; a cluster REST call is forwarded with its query, and a
     * redirected call's error comes back whole.
     */
    @Test
    @Order(10)
    void passThroughToManager() throws Exception {
        JsonNode command = post("/maintain/start", "{}");
        assertEquals(42, command.path("commandId").asLong(), command.toString());
        assertTrue(manager.requests.stream().anyMatch(r -> r.toString().startsWith("POST /web/maintain/start/1.do ")),
            manager.requests.toString());

        JsonNode progress = get("/common/progress/42");
        assertEquals("COMPLETE", progress.path("state").asText(), progress.toString());
        assertEquals(1, progress.path("clusterId").asInt(), progress.toString());
        manager.route("GET", "/web/common/progress/43.do",
            request -> "{\"resObj\":{\"clusterId\":1,\"state\":\"IN_PROGRESS\",\"stepList\":[]}}");
        assertEquals("IN_PROGRESS", get("/common/progress/43").path("state").asText());

        // a forwarded query keeps its encoded space and ampersand
        get("/cluster_rest/api/v2/echo?name=a%20b%26c");
        assertTrue(manager.requests.stream().anyMatch(r -> r.toString().startsWith("GET /web/api/v2/echo?name=a+b%26c ")),
            manager.requests.toString());

        // a manager error of several lines comes back whole, as one line
        manager.route("GET", "/web/api/v2/broken", 500,
            request -> "{\n\"errorCode\":\"12-5000\",\n\"errorMessage\":\"broken\"\n}");
        HttpResponse<String> broken = http.send(HttpRequest.newBuilder(URI.create(base
            + "/common/redirect/api/v2/broken")).timeout(Duration.ofSeconds(60)).build(),
            HttpResponse.BodyHandlers.ofString());
        assertEquals(400, broken.statusCode(), broken.body());
        assertEquals("{\"errorCode\":\"12-5000\",\"errorMessage\":\"broken\"}", broken.body());
    }

    /**
     * The metrics to register are the manager's metric definitions of each service that its
     * charts draw.
     */
    @Test
    @Order(10)
    void metricsRegister() {
        manager.route("GET", "/web/api/v2/clusters/1/service_list", request -> "[{\"componentName\":\"HDFS\"}]");
        manager.route("GET", "/web/api/v2/metric/definitions/clusters/1/services/HDFS",
            request -> "{\"metricDefinitions\":[{\"metricName\":\"hdfs_used\",\"displayName\":\"Used\","
                + "\"unit\":\"GB\"}]}");
        manager.route("GET", "/web/api/v2/chart/clusters/1/services/HDFS",
            request -> "[{\"seriesArray\":[{\"name\":\"hdfs_used\"}]}]");
        manager.route("GET", "/web/api/v2/metric/definitions/hosts", request -> "{\"metricDefinitions\":[]}");
        manager.route("GET", "/web/api/v2/chart/clusters/1/services/Host", request -> "[]");
        JsonNode register = get("/query/1/metricsregister/en-us");
        assertEquals(1, register.size(), register.toString());
        assertEquals("Used", register.path(0).path("label").asText(), register.toString());
        assertEquals("GB", register.path(0).path("unit").path("label").asText(), register.toString());
    }

    /**
     * The JDBC driver is downloaded from OBS into the checker's folder; the checker program
     * logs in to the database with it and the decrypted password; a wrong password is a failed
     * connection (error 13).
     */
    @Test
    @Order(11)
    void jdbcConnectionTest() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/manager", "manager",
            "manager"); Statement statement = connection.createStatement()) {
            statement.execute("DO $$ BEGIN IF NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = 'exec_check') THEN "
                + "CREATE ROLE exec_check LOGIN PASSWORD 'Check_pass1'; END IF; END $$");
        }
        // the driver, fetched from OBS (bucket "store") into the checker's folder
        Path tmp = Path.of("/opt/Bigdata/tmp");
        List<Path> made = Stream.of(tmp.getParent(), tmp).filter(dir -> !Files.exists(dir)).collect(Collectors.toList());
        Files.createDirectories(tmp);
        manager.store.put("drivers/pg-driver.jar", Files.readAllBytes(Path.of(org.postgresql.Driver.class
            .getProtectionDomain().getCodeSource().getLocation().toURI())));
        try {
            JsonNode downloaded = post("/driver/download", "{\"driverPath\":\"store/drivers/pg-driver.jar\"}");
            assertEquals("COMPLETE", downloaded.path("state").asText(), downloaded.toString());
            assertTrue(Files.exists(home.resolve("lib/pg-driver.jar")));
        } finally {
            Files.deleteIfExists(tmp.resolve("pg-driver.jar"));
            for (int i = made.size() - 1; i >= 0; i--) {
                Files.delete(made.get(i));
            }
        }
        String request = "{\"jdbcType\":\"postgresql\",\"jdbcUrl\":\"jdbc:postgresql://127.0.0.1:5432/manager\","
            + "\"user\":\"exec_check\",\"password\":\"%s\"}";
        JsonNode ok = post("/connection/test_jdbc", String.format(request, "Check_pass1"));
        assertEquals("SUCCEED", ok.path("result").asText(), ok.toString());
        assertEquals("COMPLETE", ok.path("state").asText(), ok.toString());

        JsonNode refused = post("/connection/test_jdbc", String.format(request, "Wrong_pass1"));
        assertEquals("FAILED", refused.path("result").asText(), refused.toString());
        assertTrue(refused.path("errorCode").asText().endsWith("13"), refused.toString());

        // a driver that writes a long stack trace to the checker's error stream
        Path tracing = home.resolve("lib/tracing-driver.jar");
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(tracing))) {
            jar.putNextEntry(new JarEntry("META-INF/services/java.sql.Driver"));
            jar.write(TracingDriver.class.getName().getBytes(StandardCharsets.UTF_8));
        }
        try {
            JsonNode traced = post("/connection/test_jdbc", String.format(request.replace("postgresql", "mysql"),
                "Check_pass1"));
            assertTrue(traced.path("errorCode").asText().endsWith("13"), traced.toString());
        } finally {
            Files.delete(tracing);
        }
    }

    /** A MySQL driver that prints its failure's stack trace many times before it refuses. */
    public static class TracingDriver extends org.postgresql.Driver {
        static {
            try {
                DriverManager.registerDriver(new TracingDriver());
            } catch (SQLException e) {
                throw new ExceptionInInitializerError(e);
            }
        }

        @Override
        public boolean acceptsURL(String url) {
            return url.startsWith("jdbc:mysql:");
        }

        @Override
        public Connection connect(String url, Properties info) throws SQLException {
            SQLException refused = new SQLException("refused");
            for (int i = 0; i < 1000; i++) {
                refused.printStackTrace();
            }
            throw refused;
        }
    }

    static JsonNode post(String path, String body) {
        return send(HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString(body)));
    }

    static JsonNode put(String path, String body) {
        return send(HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", "application/json")
            .PUT(HttpRequest.BodyPublishers.ofString(body)));
    }

    static JsonNode get(String path) {
        return send(HttpRequest.newBuilder(URI.create(base + path)).GET());
    }

    static JsonNode send(HttpRequest.Builder request) {
        try {
            HttpResponse<String> response =
                http.send(request.timeout(Duration.ofSeconds(60)).build(), HttpResponse.BodyHandlers.ofString());
            assertEquals(200, response.statusCode(), response.body());
            return JSON.readTree(response.body());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000L;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(200);
        }
    }
}

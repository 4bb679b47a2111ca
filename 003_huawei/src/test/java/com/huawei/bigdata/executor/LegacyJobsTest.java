package com.huawei.bigdata.executor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.zookeeper.server.DataNode;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The legacy job API (v1) beyond /job/sparksql, on the executor that ExecutorServerTest
 * starts. HiveServer2 is Hive 4.0.1 of 006_utils (its JDK 17 host) in a JVM of its own, started
 * by bin/run; it registers itself in a ZooKeeper that the test runs, where the executor's Hive 3
 * JDBC driver finds it (hiveclient.properties of the Hive client). Script jobs run the client's
 * commands after sourcing its bigdata_env: stand-ins written here run them on the test's class
 * path.
 */
class LegacyJobsTest {
    private static ServerCnxnFactory zooKeeper;

    private static Process hiveServer;

    private static String hiveUrl;

    /** The local folder of the jobs of user omm (the executor submits jobs as omm). */
    private static final Path JOB_HOME = Path.of("/home/omm");

    private static boolean madeJobHome;

    private static Path hdfsSite;

    @BeforeAll
    static void start() throws Exception {
        ExecutorServerTest.start();
        Path home = ExecutorServerTest.home;

        File zkData = Files.createDirectories(home.resolve("zookeeper")).toFile();
        zooKeeper = ServerCnxnFactory.createFactory(new InetSocketAddress("127.0.0.1", 0), 60);
        ZooKeeperServer zkServer = new ZooKeeperServer(zkData, zkData, 2000);
        zooKeeper.startup(zkServer);
        String zkQuorum = "127.0.0.1:" + zooKeeper.getLocalPort();
        hiveUrl = "jdbc:hive2://" + zkQuorum + "/default;serviceDiscoveryMode=zooKeeper;zooKeeperNamespace=hiveserver2";

        // metastore, warehouse and scratch folders under java.io.tmpdir (006's hive-site.xml)
        Path hiveTmp = Files.createDirectories(home.resolve("hive"));
        ProcessBuilder builder = new ProcessBuilder(Path.of("../bin/run").toAbsolutePath().normalize().toString(),
            "006_utils", "org.apache.hive.service.server.HiveServer2",
            "--hiveconf", "hive.server2.thrift.bind.host=127.0.0.1",
            "--hiveconf", "hive.server2.thrift.port=" + ManagerStandIn.freePort(),
            "--hiveconf", "hive.server2.webui.port=0",
            "--hiveconf", "hive.server2.support.dynamic.service.discovery=true",
            "--hiveconf", "hive.server2.zookeeper.namespace=hiveserver2",
            "--hiveconf", "hive.zookeeper.quorum=" + zkQuorum)
            .redirectErrorStream(true).redirectOutput(home.resolve("hiveserver2.log").toFile());
        builder.environment().put("JAVA_OPTS", "@006_utils/hive-jvm.options -Djava.io.tmpdir=" + hiveTmp);
        hiveServer = builder.start();
        long end = System.currentTimeMillis() + 180_000L;
        while (true) {
            DataNode registered = zkServer.getZKDatabase().getDataTree().getNode("/hiveserver2");
            if (registered != null && !registered.getChildren().isEmpty()) {
                break;
            }
            assertTrue(hiveServer.isAlive() && System.currentTimeMillis() < end, "HiveServer2 did not register");
            Thread.sleep(500);
        }

        // the Hive client's settings, as the cluster's client writes them
        Path hiveClient = Files.createDirectories(Path.of(System.getenv("BIGDATA_HOME"), "client/Hive/config"));
        Files.writeString(hiveClient.resolve("hiveclient.properties"), "zk.quorum=" + zkQuorum + "\n"
            + "serviceDiscoveryMode=zooKeeper\nzooKeeperNamespace=hiveserver2\nauth=none\n");

        writeClient(hiveUrl);
    }

    /**
     * The client on this machine: its HDFS settings (name service hacluster, the mini HDFS of
     * ExecutorServerTest), also on the class path, as on a master node (the executor keeps job
     * logs in hacluster), and the commands that jobs run after ". bigdata_env": hadoop (fs, jar,
     * distcp) and hdfs on the test's class path, beeline through Hive's BeeLine with the given
     * URL; spark-beeline reaches the same HiveServer2, standing in for Spark's JDBC server.
     * Answers the folder of the settings.
     */
    static Path writeClient(String hiveUrl) throws Exception {
        Path client = Path.of(System.getenv("BIGDATA_HOME"), "client");
        Path confDir = Files.createDirectories(client.resolve("HDFS/hadoop/etc/hadoop"));
        Configuration site = new Configuration(false);
        site.set("dfs.nameservices", "hacluster");
        site.set("dfs.ha.namenodes.hacluster", "nn1");
        site.set("dfs.namenode.rpc-address.hacluster.nn1", "127.0.0.1:" + ExecutorServerTest.dfs.getNameNodePort());
        site.set("dfs.client.failover.proxy.provider.hacluster",
            "org.apache.hadoop.hdfs.server.namenode.ha.ConfiguredFailoverProxyProvider");
        try (OutputStream out = Files.newOutputStream(confDir.resolve("hdfs-site.xml"))) {
            site.writeXml(out);
        }
        Configuration core = new Configuration(false);
        core.set("fs.defaultFS", "hdfs://hacluster");
        try (OutputStream out = Files.newOutputStream(confDir.resolve("core-site.xml"))) {
            core.writeXml(out);
        }
        hdfsSite = Path.of(LegacyJobsTest.class.getProtectionDomain().getCodeSource().getLocation().toURI())
            .resolve("hdfs-site.xml");
        Files.copy(confDir.resolve("hdfs-site.xml"), hdfsSite, StandardCopyOption.REPLACE_EXISTING);

        Path bin = Files.createDirectories(client.resolve("bin"));
        String java = Path.of(System.getProperty("java.home"), "bin", "java") + " -cp " + confDir + ":"
            + System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // hadoop logs through slf4j-simple: "Submitted application ..." reaches the console
        Files.writeString(bin.resolve("hadoop"), "#!/bin/sh\ncase \"$1\" in\n"
            + "jar) main=org.apache.hadoop.util.RunJar ;;\ndistcp) main=org.apache.hadoop.tools.DistCp ;;\n"
            + "*) main=org.apache.hadoop.fs.FsShell ;;\nesac\nshift\nexec " + java
            + " -Dslf4j.provider=org.slf4j.simple.SimpleServiceProvider $main \"$@\"\n");
        Files.copy(bin.resolve("hadoop"), bin.resolve("hdfs"));
        Files.writeString(bin.resolve("beeline"),
            "#!/bin/sh\nexec " + java + " org.apache.hive.beeline.BeeLine -u '" + hiveUrl + "' -n omm \"$@\"\n");
        Files.copy(bin.resolve("beeline"), bin.resolve("spark-beeline"));
        for (String command : new String[] {"hadoop", "hdfs", "beeline", "spark-beeline"}) {
            assertTrue(bin.resolve(command).toFile().setExecutable(true));
        }
        Files.writeString(client.resolve("bigdata_env"), "export PATH=" + bin + ":$PATH\n");
        // the jobs' local folder
        madeJobHome = !Files.exists(JOB_HOME);
        Files.createDirectories(JOB_HOME);
        return confDir;
    }

    /** Removes what writeClient put outside the test's folder. */
    static void removeClient() throws Exception {
        if (hdfsSite != null) {
            Files.deleteIfExists(hdfsSite);
        }
        if (madeJobHome) {
            Files.delete(JOB_HOME);
        }
    }

    @AfterAll
    static void stop() throws Exception {
        removeClient();
        if (hiveServer != null) {
            hiveServer.destroy();
            hiveServer.waitFor();
        }
        if (zooKeeper != null) {
            zooKeeper.shutdown();
        }
        ExecutorServerTest.stop();
    }

    /**
     * DDL runs over Hive JDBC on the HiveServer2 found through ZooKeeper; a failing
     * statement leaves the others run and makes the job PARTIAL_FAILED with that statement; empty
     * statements (between or after semicolons) are skipped.
     */
    @Test
    void ddlSqlExecutionOverHiveJdbc() throws Exception {
        String table = "ddl_" + UUID.randomUUID().toString().replace("-", "");
        JsonNode done = ExecutorServerTest.post("/job/ddl-sql-execution?user.name=omm",
            "{\"sql_type\":\"Hive\",\"sql_content\":\"create table " + table + " (id int); alter table " + table
                + "_missing add columns (v int); show tables\"}");
        assertEquals("PARTIAL_FAILED", done.path("status").asText(), done.toString());
        assertEquals("alter table " + table + "_missing add columns (v int)", done.path("statement").asText(),
            done.toString());
        assertTrue(done.path("content").toString().contains("\"" + table + "\""), done.toString());
        assertTableExists(table);

        // a name that only contains a refused word ("load") is still DDL
        JsonNode named = ExecutorServerTest.post("/job/ddl-sql-execution?user.name=omm",
            "{\"sql_type\":\"Hive\",\"sql_content\":\"create table " + table + "_download (id int)\"}");
        assertEquals("FINISHED", named.path("status").asText(), named.toString());
        assertTableExists(table + "_download");

        JsonNode skipped = ExecutorServerTest.post("/job/ddl-sql-execution?user.name=omm",
            "{\"sql_type\":\"Hive\",\"sql_content\":\"show tables;; show tables;\\n\"}");
        assertEquals("FINISHED", skipped.path("status").asText(), skipped.toString());
    }

    /**
     * A Hive script job copies its script from HDFS and runs it with beeline; its state
     * comes through /state/info, FINISHED when beeline succeeds and FAILED when it fails, and its
     * console log is read back from HDFS.
     */
    @Test
    void hiveScriptJobRunsWithBeeline() throws Exception {
        String table = "script_" + UUID.randomUUID().toString().replace("-", "");
        FileSystem fs = ExecutorServerTest.dfs.getFileSystem();
        try (OutputStream out = fs.create(new org.apache.hadoop.fs.Path("/user/omm/create.q"))) {
            out.write(("create table " + table + " (id int);\n").getBytes(StandardCharsets.UTF_8));
        }
        try (OutputStream out = fs.create(new org.apache.hadoop.fs.Path("/user/omm/missing.q"))) {
            out.write(("alter table " + table + "_missing add columns (v int);\n").getBytes(StandardCharsets.UTF_8));
        }
        String job = "{\"InnerId\":\"%s\",\"JobName\":\"hivejob\",\"HiveScriptPath\":\"/user/omm/%s\","
            + "\"ClusterVersion\":\"MRS 3.1.0\"}";
        String done = UUID.randomUUID().toString();
        String failed = UUID.randomUUID().toString();
        for (String[] run : new String[][] {{done, "create.q"}, {failed, "missing.q"}}) {
            assertEquals("COMPLETE", ExecutorServerTest.put("/job/hive?user.name=omm",
                String.format(job, run[0], run[1])).path("state").asText());
        }

        Map<String, String> states = new HashMap<>();
        long end = System.currentTimeMillis() + 180_000L;
        while (!states.containsKey(done) || !states.containsKey(failed)) {
            assertTrue(System.currentTimeMillis() < end, "timed out: " + states);
            ExecutorServerTest.get("/state/info").path("jobsState")
                .forEach(s -> states.put(s.path("innerId").asText(), s.path("state").asText()));
            Thread.sleep(500);
        }
        assertEquals("FINISHED", states.get(done));
        assertEquals("FAILED", states.get(failed));
        // the job's console log, kept in HDFS, as HTML
        JsonNode log = ExecutorServerTest.put("/job/log/histlog/" + done + "?user.name=omm", "{}");
        assertTrue(log.path("content").asText().contains("No&nbsp;rows&nbsp;affected"), log.toString());
        assertTableExists(table);
    }

    /**
     * checksql explains each statement with spark-beeline; a statement that does not
     * compile makes the check BAD with the server's error.
     */
    @Test
    void checkSqlExplainsWithSparkBeeline() {
        JsonNode good = ExecutorServerTest.put("/job/checksql", "0" + base64("select 1"));
        assertEquals("GOOD", good.path("state").asText(), good.toString());

        JsonNode bad = ExecutorServerTest.put("/job/checksql", "0" + base64("select 1; select id from missing_table"));
        assertEquals("BAD", bad.path("state").asText(), bad.toString());
        assertTrue(bad.path("msg").asText().contains("missing_table"), bad.toString());
    }

    private static String base64(String sql) {
        return Base64.getEncoder().encodeToString(sql.getBytes(StandardCharsets.UTF_8));
    }

    private static void assertTableExists(String table) throws Exception {
        try (Connection connection = DriverManager.getConnection(hiveUrl, "omm", "");
            ResultSet tables = connection.createStatement().executeQuery("show tables like '" + table + "'")) {
            assertTrue(tables.next(), table);
        }
    }
}

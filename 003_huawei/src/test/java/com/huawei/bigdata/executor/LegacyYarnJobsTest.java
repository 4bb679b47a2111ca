package com.huawei.bigdata.executor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import com.sun.net.httpserver.HttpServer;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.yarn.api.records.ApplicationId;
import org.apache.hadoop.yarn.api.records.ApplicationReport;
import org.apache.hadoop.yarn.client.api.YarnClient;
import org.apache.hadoop.yarn.conf.YarnConfiguration;
import org.apache.hadoop.yarn.server.MiniYARNCluster;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 8, the legacy (v1) MapReduce and DistCp jobs on the executor that ExecutorServerTest starts:
 * the client's "hadoop jar" and "hadoop distcp" (stand-in scripts of LegacyJobsTest running Hadoop
 * on the test's class path) submit them to a mini YARN cluster on the mini HDFS; the executor takes
 * the application id from their console and reads the state from the ResourceManager's REST API
 * (fi.yarn.resourcemanager.address of config.xml). The mini ResourceManager's own REST API fails
 * on application records, so a loopback server answers the application query from it through its
 * client API.
 */
class LegacyYarnJobsTest {
    private static final ObjectMapper JSON = new ObjectMapper();

    private static MiniYARNCluster yarn;

    private static YarnClient yarnClient;

    private static HttpServer rmRest;

    @BeforeAll
    static void start() throws Exception {
        ExecutorServerTest.start();
        Path confDir = LegacyJobsTest.writeClient(null);

        Configuration conf = new YarnConfiguration();
        conf.set(YarnConfiguration.RM_SCHEDULER,
            "org.apache.hadoop.yarn.server.resourcemanager.scheduler.fifo.FifoScheduler");
        conf.setInt(YarnConfiguration.RM_SCHEDULER_MINIMUM_ALLOCATION_MB, 128);
        conf.setFloat(YarnConfiguration.NM_MAX_PER_DISK_UTILIZATION_PERCENTAGE, 99.9f);
        conf.setBoolean(YarnConfiguration.NM_PMEM_CHECK_ENABLED, false);
        conf.setBoolean(YarnConfiguration.NM_VMEM_CHECK_ENABLED, false);
        // the node manager serves the map outputs to the reducers
        conf.set(YarnConfiguration.NM_AUX_SERVICES, "mapreduce_shuffle");
        conf.set("yarn.nodemanager.aux-services.mapreduce_shuffle.class", "org.apache.hadoop.mapred.ShuffleHandler");
        yarn = new MiniYARNCluster("legacy", 1, 1, 1);
        yarn.init(conf);
        yarn.start();

        // the client's YARN and MapReduce settings: its containers run on the test's class path
        // without the shaded Hadoop client jars (the application master's web app is built on
        // the unshaded Guice and Jetty)
        StringBuilder containerPath = new StringBuilder(confDir.toString());
        for (String entry : System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"))
            .split(File.pathSeparator)) {
            if (!entry.matches(".*/hadoop-client-(api|runtime|minicluster)-[^/]*\\.jar")) {
                containerPath.append(File.pathSeparator).append(entry);
            }
        }
        Configuration yarnSite = new Configuration(false);
        yarn.getConfig().forEach(e -> {
            if (e.getKey().startsWith("yarn.resourcemanager.")) {
                yarnSite.set(e.getKey(), e.getValue());
            }
        });
        try (OutputStream out = new FileOutputStream(confDir.resolve("yarn-site.xml").toFile())) {
            yarnSite.writeXml(out);
        }
        Configuration mapredSite = new Configuration(false);
        mapredSite.set("mapreduce.framework.name", "yarn");
        mapredSite.set("mapreduce.application.classpath", containerPath.toString());
        mapredSite.set("yarn.app.mapreduce.am.resource.mb", "512");
        mapredSite.set("yarn.app.mapreduce.am.command-opts", "-Xmx384m --add-opens=java.base/java.lang=ALL-UNNAMED");
        mapredSite.set("mapreduce.map.memory.mb", "256");
        mapredSite.set("mapreduce.map.java.opts", "-Xmx192m");
        try (OutputStream out = new FileOutputStream(confDir.resolve("mapred-site.xml").toFile())) {
            mapredSite.writeXml(out);
        }
        yarnClient = YarnClient.createYarnClient();
        yarnClient.init(yarn.getConfig());
        yarnClient.start();

        rmRest = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        rmRest.createContext("/ws/v1/cluster/apps/", exchange -> {
            String id = exchange.getRequestURI().getPath().replaceAll(".*/", "");
            ObjectNode app = JSON.createObjectNode();
            try {
                ApplicationReport report = yarnClient.getApplicationReport(ApplicationId.fromString(id));
                app.putObject("app").put("id", id)
                    .put("state", report.getYarnApplicationState().name())
                    .put("finalStatus", report.getFinalApplicationStatus().name())
                    .put("startedTime", String.valueOf(report.getStartTime()))
                    .put("finishedTime", String.valueOf(report.getFinishTime()));
            } catch (Exception e) {
                throw new IOException(e);
            }
            byte[] body = JSON.writeValueAsBytes(app);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        rmRest.start();
        Path config = ExecutorServerTest.classes.resolve("config.xml");
        Files.writeString(config, Files.readString(config).replace(
            "name=\"fi.yarn.resourcemanager.address\" value=\"127.0.0.1:8088\"",
            "name=\"fi.yarn.resourcemanager.address\" value=\"127.0.0.1:" + rmRest.getAddress().getPort() + "\""));
        ServiceBrokerConfig.reloadConfig();

        FileSystem fs = ExecutorServerTest.dfs.getFileSystem();
        try (OutputStream out = fs.create(new org.apache.hadoop.fs.Path("/user/omm/words/in.txt"))) {
            out.write("hello yarn\n".getBytes(StandardCharsets.UTF_8));
        }
    }

    @AfterAll
    static void stop() throws Exception {
        if (rmRest != null) {
            rmRest.stop(0);
        }
        if (yarnClient != null) {
            yarnClient.stop();
        }
        if (yarn != null) {
            yarn.stop();
        }
        LegacyJobsTest.removeClient();
        ExecutorServerTest.stop();
    }

    /**
     * Job 8: a MapReduce job's jar is copied from HDFS and run by "hadoop jar" (its main class,
     * Hadoop's WordCount, from the client's class path) on the job's input and output folders; it
     * ends FINISHED through /state/info with the words counted.
     */
    @Test
    void mapReduceJobRunsOnYarn() throws Exception {
        File jar = ExecutorServerTest.home.resolve("wordcount.jar").toFile();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), new Manifest())) {
            out.flush();
        }
        FileSystem fs = ExecutorServerTest.dfs.getFileSystem();
        fs.copyFromLocalFile(new org.apache.hadoop.fs.Path(jar.toURI()),
            new org.apache.hadoop.fs.Path("/user/omm/wordcount.jar"));
        String id = UUID.randomUUID().toString();
        assertEquals("COMPLETE", ExecutorServerTest.put("/job/mr?user.name=omm", "{\"InnerId\":\"" + id
            + "\",\"JobName\":\"wordcount\",\"JarPath\":\"/user/omm/wordcount.jar\",\"Arguments\":"
            + "\"org.apache.hadoop.mapred.WordCount\",\"Input\":\"/user/omm/words\",\"Output\":"
            + "\"/user/omm/counted\"}").path("state").asText());

        assertEquals("FINISHED/SUCCEEDED", waitForState(id));
        try (InputStream in = fs.open(new org.apache.hadoop.fs.Path("/user/omm/counted/part-00000"))) {
            assertEquals("hello\t1\nyarn\t1\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Job 8: a DistCp job copies a folder with "hadoop distcp" on YARN. */
    @Test
    void distCpJobRunsOnYarn() throws Exception {
        String id = UUID.randomUUID().toString();
        assertEquals("true", ExecutorServerTest.put("/data/distcp?user.name=omm", "{\"InnerId\":\"" + id
            + "\",\"JobName\":\"copy\",\"Input\":\"/user/omm/words\",\"Output\":\"/user/omm/copied\"}").asText());

        assertEquals("FINISHED/SUCCEEDED", waitForState(id));
        assertTrue(ExecutorServerTest.dfs.getFileSystem().exists(new org.apache.hadoop.fs.Path("/user/omm/copied/in.txt")));
    }

    /** The final state and status of the job that /state/info reports. */
    private static String waitForState(String innerId) throws Exception {
        Map<String, String> states = new HashMap<>();
        long end = System.currentTimeMillis() + 240_000L;
        while (!states.containsKey(innerId)) {
            assertTrue(System.currentTimeMillis() < end, "timed out: " + states);
            ExecutorServerTest.get("/state/info").path("jobsState").forEach(s -> {
                if ("FINISHED".equals(s.path("state").asText()) || "FAILED".equals(s.path("state").asText())) {
                    states.put(s.path("innerId").asText(), s.path("state").asText() + "/"
                        + s.path("finalStatus").asText());
                }
            });
            Thread.sleep(500);
        }
        return states.get(innerId);
    }
}

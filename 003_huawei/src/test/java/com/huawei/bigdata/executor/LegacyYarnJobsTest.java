package com.huawei.bigdata.executor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.domain.Job;
import com.huawei.bigdata.executor.report.MonitorItemPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import com.sun.net.httpserver.HttpServer;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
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
 * The legacy (v1) MapReduce and DistCp jobs on the executor that ExecutorServerTest starts:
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
        // the client's spark-submit: SparkSubmit on the test's class path; the application master and
        // the executors run on the jars of the containers' class path (spark.yarn.jars)
        Path client = Path.of(System.getenv("BIGDATA_HOME"), "client");
        Path sparkConf = Files.createDirectories(client.resolve("Spark/spark/conf"));
        Files.writeString(sparkConf.resolve("spark-defaults.conf"), "spark.yarn.jars " + Stream.of(containerPath.toString()
            .split(File.pathSeparator)).filter(entry -> entry.endsWith(".jar") && !entry.matches(".*/(hudi|carbondata)-[^/]*"))
            .map(entry -> "local:" + entry).collect(Collectors.joining(",")) + "\nspark.driver.memory 512m\n"
            + "spark.executor.memory 512m\nspark.executor.instances 1\nspark.ui.enabled false\n");
        Path submit = client.resolve("bin/spark-submit");
        Files.writeString(submit, "#!/bin/sh\nexport HADOOP_CONF_DIR=" + confDir + " SPARK_CONF_DIR=" + sparkConf + "\nexec "
            + Path.of(System.getProperty("java.home"), "bin", "java") + " -cp " + confDir + File.pathSeparator
            + System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"))
            + " -Dslf4j.provider=org.slf4j.simple.SimpleServiceProvider org.apache.spark.deploy.SparkSubmit \"$@\"\n");
        assertTrue(submit.toFile().setExecutable(true));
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
     * A MapReduce job's jar is copied from HDFS and run by "hadoop jar" (its main class,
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

    /**
     * A DistCp job copies a folder with "hadoop distcp" on YARN; a stale job whose
     * application the ResourceManager does not answer (an I/O error), first in the pool's order,
     * does not stop its report.
     */
    @Test
    void distCpJobRunsOnYarn() throws Exception {
        Job stale = new Job();
        stale.setInnerId("stale-43557");
        stale.setJobId("application_1_0001");
        stale.setJobType("MR");
        stale.setState("RUNNING");
        MonitorItemPool.getInstance().addMonitorItem(stale);
        String id = UUID.randomUUID().toString();
        try {
            assertEquals("true", ExecutorServerTest.put("/data/distcp?user.name=omm", "{\"InnerId\":\"" + id
                + "\",\"JobName\":\"copy\",\"Input\":\"/user/omm/words\",\"Output\":\"/user/omm/copied\"}")
                .asText());

            assertEquals("FINISHED/SUCCEEDED", waitForState(id));
        } finally {
            MonitorItemPool.getInstance().removeMonitorItem(stale.getInnerId());
        }
        assertTrue(ExecutorServerTest.dfs.getFileSystem().exists(new org.apache.hadoop.fs.Path("/user/omm/copied/in.txt")));
    }

    /**
     * A Spark job's jar (a program of the test's own) is copied from HDFS and submitted by
     * "spark-submit --master yarn --deploy-mode cluster" with the job's input and output; it ends
     * FINISHED through /state/info with the words counted.
     */
    @Test
    void sparkJobRunsOnYarn() throws Exception {
        File jar = ExecutorServerTest.home.resolve("sparkwordcount.jar").toFile();
        String entry = SparkWordCount.class.getName().replace('.', '/') + ".class";
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), new Manifest());
            InputStream in = SparkWordCount.class.getClassLoader().getResourceAsStream(entry)) {
            out.putNextEntry(new JarEntry(entry));
            in.transferTo(out);
        }
        FileSystem fs = ExecutorServerTest.dfs.getFileSystem();
        fs.copyFromLocalFile(new org.apache.hadoop.fs.Path(jar.toURI()),
            new org.apache.hadoop.fs.Path("/user/omm/sparkwordcount.jar"));
        String id = UUID.randomUUID().toString();
        assertEquals("COMPLETE", ExecutorServerTest.put("/job/spark?user.name=omm", "{\"InnerId\":\"" + id
            + "\",\"JobName\":\"sparkcount\",\"JarPath\":\"/user/omm/sparkwordcount.jar\",\"Arguments\":\""
            + SparkWordCount.class.getName() + "\",\"Input\":\"/user/omm/words\",\"Output\":\"/user/omm/sparkcounted\"}")
            .path("state").asText());

        assertEquals("FINISHED/SUCCEEDED", waitForState(id));
        assertEquals(List.of("hello,1", "yarn,1"), csvLines("/user/omm/sparkcounted"));
    }

    /**
     * A Spark script job runs a script from HDFS through the executor's SparkScriptForJob
     * (spark-submit of the executor's jar) with the job's input, output and a ${key} argument.
     */
    @Test
    void sparkScriptJobRunsOnYarn() throws Exception {
        FileSystem fs = ExecutorServerTest.dfs.getFileSystem();
        try (OutputStream out = fs.create(new org.apache.hadoop.fs.Path("/user/omm/count.sql"))) {
            out.write(("CREATE TEMPORARY VIEW lines USING text OPTIONS (path '${input}');\n"
                + "INSERT OVERWRITE DIRECTORY '${output}' USING csv SELECT word, count(*) FROM "
                + "(SELECT explode(split(value, ' ')) AS word FROM lines) WHERE word <> '${skip}' GROUP BY word;\n")
                .getBytes(StandardCharsets.UTF_8));
        }
        String id = UUID.randomUUID().toString();
        assertEquals("COMPLETE", ExecutorServerTest.put("/job/sparkscript?user.name=omm", "{\"InnerId\":\"" + id
            + "\",\"JobName\":\"scriptcount\",\"HiveScriptPath\":\"/user/omm/count.sql\",\"Arguments\":\"skip=yarn\","
            + "\"Input\":\"/user/omm/words\",\"Output\":\"/user/omm/scripted\"}").path("state").asText());

        assertEquals("FINISHED/SUCCEEDED", waitForState(id));
        assertEquals(List.of("hello,1"), csvLines("/user/omm/scripted"));
    }

    /** The sorted lines of the CSV files in an HDFS folder. */
    private static List<String> csvLines(String dir) throws IOException {
        FileSystem fs = ExecutorServerTest.dfs.getFileSystem();
        List<String> lines = new ArrayList<>();
        for (FileStatus file : fs.listStatus(new org.apache.hadoop.fs.Path(dir))) {
            if (file.getPath().getName().endsWith(".csv")) {
                try (InputStream in = fs.open(file.getPath())) {
                    lines.addAll(List.of(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")));
                }
            }
        }
        Collections.sort(lines);
        return lines;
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

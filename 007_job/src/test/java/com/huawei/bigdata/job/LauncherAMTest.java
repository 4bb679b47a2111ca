/*
 * Integration tests that start an in-process HDFS and YARN cluster once per class, submit the
 * launcher as an application master for each job type and check the files it leaves. startCluster
 * must run before any helper, because fs, confDir and yarnClient are set there and shared by every
 * test through static fields. Each test builds a request map with job, launch writes it as JSON
 * under /mrs/job-properties/<appId>/job.properties and blocks until YARN reports the end state.
 * The tests then assert the job's output and that the per-application properties folder is gone.
 */
package com.huawei.bigdata.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataOutputStream;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hdfs.MiniDFSCluster;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.hadoop.yarn.api.ApplicationConstants;
import org.apache.hadoop.yarn.api.records.ApplicationId;
import org.apache.hadoop.yarn.api.records.ApplicationReport;
import org.apache.hadoop.yarn.api.records.ApplicationSubmissionContext;
import org.apache.hadoop.yarn.api.records.ContainerLaunchContext;
import org.apache.hadoop.yarn.api.records.FinalApplicationStatus;
import org.apache.hadoop.yarn.api.records.LocalResource;
import org.apache.hadoop.yarn.api.records.LocalResourceType;
import org.apache.hadoop.yarn.api.records.LocalResourceVisibility;
import org.apache.hadoop.yarn.api.records.Resource;
import org.apache.hadoop.yarn.api.records.URL;
import org.apache.hadoop.yarn.api.records.YarnApplicationState;
import org.apache.hadoop.yarn.client.api.YarnClient;
import org.apache.hadoop.yarn.client.api.YarnClientApplication;
import org.apache.hadoop.yarn.conf.YarnConfiguration;
import org.apache.hadoop.yarn.server.MiniYARNCluster;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * LauncherAM as YARN starts it: a mini HDFS and YARN cluster, job.properties in HDFS under the
 * application id, and the launcher as the application master's command. 008's FlinkMainTest runs its
 * Flink job on the same cluster (work set, then startCluster and stopCluster).
 */
public class LauncherAMTest {
    @TempDir
    public static File work;

    private static MiniDFSCluster dfs;
    private static MiniYARNCluster yarn;
    private static YarnClient yarnClient;
    /**
     * Client of the mini HDFS; all helpers read and write through it.
     */
    public static FileSystem fs;
    /**
     * Holds the generated site files; launch puts this folder first on the launcher's class path.
     */
    private static File confDir;

    @BeforeAll
    public static void startCluster() throws Exception {
        Configuration conf = new YarnConfiguration();
        // Keeps the HDFS storage inside the temporary folder, so each run starts empty.
        conf.set(MiniDFSCluster.HDFS_MINIDFS_BASEDIR, new File(work, "dfs").getAbsolutePath());
        conf.set(YarnConfiguration.RM_SCHEDULER,
                "org.apache.hadoop.yarn.server.resourcemanager.scheduler.fifo.FifoScheduler");
        // YARN rounds requests to a multiple of the minimum allocation; the 1024 MB launcher
        // request already is one (8 x 128).
        conf.setInt(YarnConfiguration.RM_SCHEDULER_MINIMUM_ALLOCATION_MB, 128);
        // At the default threshold a nearly full disk marks the node manager's folders bad and no
        // container starts; 99.9% tolerates this on test machines.
        conf.setFloat(YarnConfiguration.NM_MAX_PER_DISK_UTILIZATION_PERCENTAGE, 99.9f);
        // files still get the job user as owner; the folders of the test need no grants
        conf.setBoolean("dfs.permissions.enabled", false);
        // The launcher JVM runs Spark and Hadoop in process; with both checks off the node manager
        // does not kill it for exceeding physical or virtual memory limits.
        conf.setBoolean(YarnConfiguration.NM_PMEM_CHECK_ENABLED, false);
        conf.setBoolean(YarnConfiguration.NM_VMEM_CHECK_ENABLED, false);
        // A single datanode; waitActive blocks until it has registered, so writes do not fail for
        // lack of one.
        dfs = new MiniDFSCluster.Builder(conf).numDataNodes(1).build();
        dfs.waitActive();
        fs = dfs.getFileSystem();
        // One node manager with one local folder and one log folder.
        yarn = new MiniYARNCluster("launcher", 1, 1, 1);
        yarn.init(conf);
        yarn.start();
        // Holds the resource manager addresses chosen at start; fs.defaultFS is added so paths
        // without a scheme resolve to the mini HDFS.
        Configuration clusterConf = yarn.getConfig();
        clusterConf.set("fs.defaultFS", fs.getUri().toString());
        confDir = new File(work, "conf");
        confDir.mkdirs();
        // Both files receive the same full configuration, so code that loads either one sees every
        // setting.
        for (String site : new String[]{"core-site.xml", "yarn-site.xml"}) {
            try (OutputStream out = new FileOutputStream(new File(confDir, site))) {
                clusterConf.writeXml(out);
            }
        }
        yarnClient = YarnClient.createYarnClient();
        yarnClient.init(clusterConf);
        yarnClient.start();
    }

    @AfterAll
    public static void stopCluster() throws Exception {
        // Each null check lets cleanup run even when startCluster failed partway.
        if (yarnClient != null) {
            yarnClient.stop();
        }
        if (yarn != null) {
            yarn.stop();
        }
        if (dfs != null) {
            dfs.shutdown();
        }
    }

    @Test
    void distCpJobCopiesFolderAndCleansUp() throws Exception {
        writeHdfs("/data/in/a.txt", "alpha\n");
        writeHdfs("/data/in/b.txt", "beta\n");
        // The target does not exist yet, so DistCp creates /data/copy with the source's files
        // directly under it.
        Map<String, Object> job = job("DistCp", Arrays.asList(
                fs.getUri() + "/data/in", fs.getUri() + "/data/copy"));
        // Replaces the current user, so the owner assertion below shows that the copy wrote as the
        // request's user.
        job.put("user", "alice");

        String appId = launch(job);

        assertEquals("alpha\n", readHdfs("/data/copy/a.txt"));
        assertEquals("beta\n", readHdfs("/data/copy/b.txt"));
        assertEquals("alice", fs.getFileStatus(new Path("/data/copy/a.txt")).getOwner());
        assertFalse(fs.exists(new Path("/mrs/job-properties/" + appId)));
    }

    @Test
    void mapReduceJobRunsJarMain() throws Exception {
        writeHdfs("/mr/in/lines.txt", "one\ntwo\n");
        // The empty jar names no Main-Class, so the class name must follow the jar; input and
        // output are the program's own arguments.
        Map<String, Object> job = job("MapReduce", Arrays.asList(jobJar("copy-job.jar"),
                CopyJob.class.getName(), fs.getUri() + "/mr/in", fs.getUri() + "/mr/out"));

        String appId = launch(job);

        // A map-only job writes part-m-00000; _SUCCESS appears only when the job committed.
        assertTrue(fs.exists(new Path("/mr/out/_SUCCESS")));
        assertTrue(readHdfs("/mr/out/part-m-00000").contains("two"));
        assertFalse(fs.exists(new Path("/mrs/job-properties/" + appId)));
    }

    @Test
    void sparkJobSubmitsInLocalMode() throws Exception {
        writeHdfs("/spark/in/lines.txt", "one\ntwo\nthree\n");
        // local[1] runs Spark with one thread in the launcher JVM, and no web UI port is opened.
        Map<String, Object> job = job("SparkSubmit", Arrays.asList("--master", "local[1]",
                "--conf", "spark.ui.enabled=false", "--class", LineCountJob.class.getName(),
                jobJar("count-job.jar"), fs.getUri() + "/spark/in", fs.getUri() + "/spark/out"));

        String appId = launch(job);

        // The assertion expects the three input lines counted into a single part file.
        assertEquals("3", readHdfs("/spark/out/part-00000").trim());
        assertFalse(fs.exists(new Path("/mrs/job-properties/" + appId)));
    }

    @Test
    void distCpOfMissingFolderEndsFailed() throws Exception {
        Map<String, Object> job = job("DistCp", Arrays.asList(
                fs.getUri() + "/data/missing", fs.getUri() + "/data/none"));

        // launch still requires the YARN state FINISHED, so this checks that the launcher ended
        // with a FAILED final status rather than crashing.
        String appId = launch(job, FinalApplicationStatus.FAILED, Collections.emptyMap());

        // The properties folder is expected to be removed after a failed job too.
        assertFalse(fs.exists(new Path("/mrs/job-properties/" + appId)));
    }

    /**
     * A job jar in HDFS; its classes come from the launcher's class path.
     */
    public static String jobJar(String name) throws Exception {
        File jar = new File(work, name);
        // A jar with an empty manifest and no entries; flush writes the manifest before close.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), new Manifest())) {
            out.flush();
        }
        fs.copyFromLocalFile(new Path(jar.toURI()), new Path("/jobs/" + name));
        return fs.getUri() + "/jobs/" + name;
    }

    /**
     * Builds the request map that launch writes as job.properties: the current user, empty
     * properties, the tag "tag-" plus the type (e.g. tag-DistCp) and a non-secure cluster flag.
     */
    public static Map<String, Object> job(String type, List<String> arguments) throws Exception {
        Map<String, Object> job = new HashMap<>();
        job.put("jobType", type);
        job.put("user", UserGroupInformation.getCurrentUser().getShortUserName());
        job.put("arguments", arguments);
        job.put("properties", new HashMap<String, String>());
        job.put("job.tag", "tag-" + type);
        job.put("cluster.is.sec", false);
        return job;
    }

    /**
     * Submits LauncherAM the way the executor does and waits until YARN reports it finished.
     */
    private static String launch(Map<String, Object> job) throws Exception {
        // Default case: expects SUCCEEDED and ships no extra files.
        return launch(job, FinalApplicationStatus.SUCCEEDED, Collections.emptyMap());
    }

    /**
     * A file in HDFS that YARN places in the launcher's working folder, as the executor ships a job
     * type's settings.
     */
    public static LocalResource localResource(String path, String content) throws Exception {
        writeHdfs(path, content);
        FileStatus status = fs.getFileStatus(new Path(path));
        // YARN compares the size and modification time with the HDFS file when it localizes the
        // file; values taken from the same status match.
        return LocalResource.newInstance(URL.fromPath(status.getPath()), LocalResourceType.FILE,
                LocalResourceVisibility.APPLICATION, status.getLen(), status.getModificationTime());
    }

    public static String launch(Map<String, Object> job, FinalApplicationStatus expected,
            Map<String, LocalResource> resources) throws Exception {
        YarnClientApplication app = yarnClient.createApplication();
        // The id is known before submission, so job.properties is written under it before the
        // launcher starts.
        ApplicationId appId = app.getNewApplicationResponse().getApplicationId();
        writeHdfs("/mrs/job-properties/" + appId + "/job.properties", new ObjectMapper().writeValueAsString(job));

        // confDir first lets its site files win over any copies on the test class path; the rest
        // is the test JVM's class path, so the container runs the compiled classes where they are.
        String classPath = confDir.getAbsolutePath() + File.pathSeparator + System.getProperty("java.class.path");
        // The --add-opens flags open JDK internals that Spark and Hadoop reach by reflection; the
        // node manager expands the log folder placeholder so stdout and stderr land in the
        // container's logs.
        String command = System.getProperty("java.home") + "/bin/java -Xmx768m"
                + " --add-opens=java.base/java.lang=ALL-UNNAMED --add-opens=java.base/java.util=ALL-UNNAMED"
                + " --add-opens=java.base/java.nio=ALL-UNNAMED --add-opens=java.base/sun.nio.ch=ALL-UNNAMED"
                + " --add-opens=java.base/java.lang.invoke=ALL-UNNAMED"
                + " com.huawei.bigdata.job.LauncherAM"
                + " 1>" + ApplicationConstants.LOG_DIR_EXPANSION_VAR + "/stdout"
                + " 2>" + ApplicationConstants.LOG_DIR_EXPANSION_VAR + "/stderr";
        // Resources are placed in the working folder under their map keys; no tokens, service data
        // or ACLs are set.
        ContainerLaunchContext am = ContainerLaunchContext.newInstance(resources,
                Collections.singletonMap("CLASSPATH", classPath), Collections.singletonList(command),
                null, null, null);
        ApplicationSubmissionContext context = app.getApplicationSubmissionContext();
        context.setApplicationName("launcher-job");
        context.setApplicationType("MRS Launcher");
        // 1024 MB leaves room above the 768 MB heap for the JVM's other memory.
        context.setResource(Resource.newInstance(1024, 1));
        context.setAMContainerSpec(am);
        // One attempt only, so a failing launcher ends the application instead of being retried.
        context.setMaxAppAttempts(1);
        yarnClient.submitApplication(context);

        // Polled every 500 ms for up to 120 s, about 240 reports at most.
        long deadline = System.currentTimeMillis() + 120_000;
        ApplicationReport report = yarnClient.getApplicationReport(appId);
        while (report.getYarnApplicationState() != YarnApplicationState.FINISHED
                && report.getYarnApplicationState() != YarnApplicationState.FAILED
                && report.getYarnApplicationState() != YarnApplicationState.KILLED
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(500);
            report = yarnClient.getApplicationReport(appId);
        }
        // If the deadline passed while the application was still running, this fails and shows the
        // diagnostics as the message.
        assertEquals(YarnApplicationState.FINISHED, report.getYarnApplicationState(), report.getDiagnostics());
        assertEquals(expected, report.getFinalApplicationStatus());
        return appId.toString();
    }

    public static void writeHdfs(String path, String content) throws Exception {
        // create overwrites an existing file and makes missing parent folders, so tests can reuse
        // paths.
        try (FSDataOutputStream out = fs.create(new Path(path))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static String readHdfs(String path) throws Exception {
        try (java.io.InputStream in = fs.open(new Path(path))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

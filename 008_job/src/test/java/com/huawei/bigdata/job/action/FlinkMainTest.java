/*
 * Tests the Flink launch path twice. The first test builds a launcher container folder by hand and
 * writes the request as JSON. It runs FlinkMainRunner in a child JVM inside that folder, because
 * FlinkMain rewrites the process environment and works in its working folder. It then checks the
 * report FlinkTestProgram writes, the rewritten Hadoop and Flink configuration, and the generated
 * SSL stores. The second test drives LauncherAMTest's static mini YARN cluster, which it must
 * start and stop itself.
 */
package com.huawei.bigdata.job.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bigdata.job.LauncherAMTest;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.apache.hadoop.fs.Path;
import org.apache.hadoop.yarn.api.records.FinalApplicationStatus;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FlinkMainTest {
    @TempDir
    File work;

    /**
     * A secure-cluster Flink job as the launcher container holds it: flink-conf.yaml, site files
     * and client.properties in the working folder, the job jar elsewhere.
     */
    @Test
    void runJobRebuildsCommandAndCallsCliFrontend() throws Exception {
        // The jar lives outside the container folder, so the check on the working-folder copy
        // proves that FlinkMain copied it in.
        File src = new File(work, "src");
        File dir = new File(work, "container");
        src.mkdirs();
        dir.mkdirs();
        File jar = new File(src, "flink-job.jar");
        // The jar holds only a manifest: the child JVM receives this JVM's class path, which
        // already contains FlinkTestProgram.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), new Manifest())) {
            out.flush();
        }
        // The "none" store paths are placeholders; the SSL checks below expect them replaced by
        // paths under ./ssl_tag1.
        write(new File(dir, "flink-conf.yaml"), "jobmanager.rpc.address: localhost\n"
                + "security.ssl.internal.keystore: none\n"
                + "security.ssl.internal.truststore: none\n"
                + "security.cookie: none\n");
        write(new File(dir, "core-site.xml"), "<configuration><property><name>fs.defaultFS</name>"
                + "<value>file:///</value></property></configuration>");
        write(new File(dir, "log4j-cli.properties"), "log4j.rootLogger=INFO, console\n"
                + "log4j.appender.console=org.apache.log4j.ConsoleAppender\n"
                + "log4j.appender.console.layout=org.apache.log4j.PatternLayout\n");
        // client.properties is read by the key store generator; its keysize property is the same
        // one GenerateKeyStoreAndTrustStoreTest sets.
        write(new File(dir, "client.properties"), "flink.keystore.rsa.keysize=1024\n");
        File report = new File(work, "report.txt");

        // Each entry shows up later. job.tag becomes yarn.tags and the ssl_tag1 folder, flink.pwd
        // opens the key store, and the properties entry is merged into
        // Flink_Hadoop_Conf/core-site.xml. "-m yarn-cluster" turns into execution.target
        // yarn-per-job, and what follows the jar reaches the program as its arguments.
        Map<String, Object> request = new HashMap<>();
        request.put("user", "alice");
        request.put("cluster.is.sec", true);
        request.put("job.tag", "tag1");
        request.put("flink.pwd", "changeit1");
        request.put("flink.encryptPwd", "encrypted");
        request.put("arguments", Arrays.asList("run", "-m", "yarn-cluster", "-ynm", "job1",
                "-c", FlinkTestProgram.class.getName(), jar.toURI().toString(), report.getAbsolutePath()));
        request.put("properties", Collections.singletonMap("fs.permissions.umask-mode", "027"));
        File requestFile = new File(work, "request.json");
        new ObjectMapper().writeValue(requestFile, request);

        // --add-opens java.util is required by EnvUpdater's reflection on the environment map. The
        // sun.security exports let the child use JDK-internal X.509 and keytool classes.
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "--add-exports=java.base/sun.security.x509=ALL-UNNAMED",
                "--add-exports=java.base/sun.security.tools.keytool=ALL-UNNAMED",
                "--add-opens=java.base/java.util=ALL-UNNAMED", "--add-opens=java.base/java.lang=ALL-UNNAMED",
                "-cp", System.getProperty("java.class.path"), FlinkMainRunner.class.getName(),
                requestFile.getAbsolutePath());
        // Output goes to out.log, which becomes the assertion message if the exit code is not 0.
        pb.directory(dir).redirectErrorStream(true).redirectOutput(new File(work, "out.log"));
        // The child starts with a token path that does not exist; the report must still show null,
        // so FlinkMain has to keep this variable from the program.
        pb.environment().put("HADOOP_TOKEN_FILE_LOCATION", new File(work, "no-such-tokens").getPath());
        Process process = pb.start();
        // waitFor returns false on timeout, which fails here instead of hanging the build.
        assertTrue(process.waitFor(2, TimeUnit.MINUTES));
        String out = new String(Files.readAllBytes(new File(work, "out.log").toPath()), StandardCharsets.UTF_8);
        assertEquals(0, process.exitValue(), out);

        List<String> lines = Files.readAllLines(report.toPath());
        // The canonical path is used because FlinkMain's copy is checked by location, not by what
        // the jar contains.
        String local = new File(dir, "flink-job.jar").getCanonicalPath();
        assertEquals("args=[" + report.getAbsolutePath() + "]", lines.get(0));
        assertEquals("yarn.tags=tag1", lines.get(1));
        assertEquals("execution.target=yarn-per-job", lines.get(2));
        // FLINK_CONF_DIR is the working folder with a trailing slash, while HADOOP_CONF_DIR is its
        // Flink_Hadoop_Conf subfolder.
        assertEquals("FLINK_CONF_DIR=" + dir.getCanonicalPath() + "/", lines.get(3));
        assertEquals("HADOOP_CONF_DIR=" + dir.getCanonicalPath() + "/Flink_Hadoop_Conf", lines.get(4));
        assertEquals("HADOOP_TOKEN_FILE_LOCATION=null", lines.get(5));
        assertEquals("yarn.ship-files=ssl_tag1/", lines.get(6));
        assertTrue(new File(local).isFile(), "job jar copied into the working folder");

        String coreSite = new String(Files.readAllBytes(new File(dir, "Flink_Hadoop_Conf/core-site.xml").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(coreSite.contains("fs.permissions.umask-mode") && coreSite.contains("file:///"), coreSite);
        // The .merge file is an intermediate of the core-site merge and must be gone afterwards.
        assertFalse(new File(dir, "core-site.xml.merge").exists());

        String flinkConf = new String(Files.readAllBytes(new File(dir, "flink-conf.yaml").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(flinkConf.contains("security.ssl.internal.keystore: ./ssl_tag1/flink.keystore"), flinkConf);
        assertTrue(flinkConf.contains("security.ssl.internal.truststore: ./ssl_tag1/flink.truststore"), flinkConf);
        // The key store is PKCS12, protected by the flink.pwd value from the request.
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (java.io.InputStream in = Files.newInputStream(new File(dir, "ssl_tag1/flink.keystore").toPath())) {
            keyStore.load(in, "changeit1".toCharArray());
        }
        Certificate[] chain = keyStore.getCertificateChain("flink");
        // verify throws unless the leaf at chain[0] was signed by the key of the CA at chain[1].
        chain[0].verify(chain[1].getPublicKey());
    }

    /**
     * A Flink job through LauncherAM on the mini YARN cluster of 007's LauncherAMTest, with
     * flink-conf.yaml shipped to the launcher's working folder: the program runs, and the launcher
     * unregisters (FINISHED, SUCCEEDED) and deletes the job's folder.
     */
    @Test
    void flinkJobThroughLauncherAmEndsAndCleansUp() throws Exception {
        // work is static on LauncherAMTest and must be set before startCluster; stopCluster in the
        // finally block runs even when launch fails.
        LauncherAMTest.work = work;
        LauncherAMTest.startCluster();
        try {
            File report = new File(work, "launcher-report.txt");
            Map<String, Object> job = LauncherAMTest.job("Flink", Arrays.asList("run", "-m", "yarn-cluster",
                    "-c", FlinkTestProgram.class.getName(), LauncherAMTest.jobJar("flink-job.jar"),
                    report.getAbsolutePath()));

            // launch waits until the application ends with SUCCEEDED. The map adds flink-conf.yaml
            // as a local resource placed in the launcher's working folder.
            String appId = LauncherAMTest.launch(job, FinalApplicationStatus.SUCCEEDED, Collections.singletonMap(
                    "flink-conf.yaml", LauncherAMTest.localResource("/jobs/flink-conf.yaml", "jobmanager.rpc.address: localhost\n")));

            assertEquals("args=[" + report.getAbsolutePath() + "]", Files.readAllLines(report.toPath()).get(0));
            // The job's folder under /mrs/job-properties is named after the application id, and
            // the launcher must have deleted it.
            assertFalse(LauncherAMTest.fs.exists(new Path("/mrs/job-properties/" + appId)));
        } finally {
            LauncherAMTest.stopCluster();
        }
    }

    /**
     * Writes the file as UTF-8, replacing any existing content.
     */
    private static void write(File file, String content) throws Exception {
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }
}

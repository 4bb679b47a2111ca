package com.huawei.bigdata.om.web.startup;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import com.huawei.bigdata.om.controller.bootstrap.ControllerFixture;
import com.huawei.hadoop.security.crypter.CrypterUtil;

/**
 * The real controller of 024 (ControllerService -start) in a JVM of its own, as the README starts
 * it, with a node to install clusters on (024's ControllerFixture, which starts the stubs' host
 * stand-in ControllerHosts: the node 127.0.0.2 and the OMS as sshd servers on port 22, a KDC, the
 * agent's package): 024's target/classes, its test jar
 * and its dependency class path, its schema on PostgreSQL, the database
 * user and password encrypted with the work key the console uses (crypt_key_dir), its REST server
 * at the address of its controller.properties (127.0.0.1:20008, where the console's settings look:
 * the loopback manager leaves that port while it runs), the agents' port free.
 */
final class ControllerProcess {
    private static Process controller;

    private ControllerProcess() {
    }

    /** Starts the controller (after the console, whose work key it shares) and returns its REST address. */
    static synchronized String start() throws Exception {
        ConsoleHarness.web();
        Path module = Paths.get(System.getProperty("user.dir")).toAbsolutePath().resolveSibling("024_controller");
        Path classes = module.resolve("target/classes");
        Path data = Files.createDirectories(Paths.get(System.getenv("OM_TOMCAT_HOME")).resolveSibling("controller-run"));
        try (Connection conn = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/manager", "manager", "manager");
             Statement st = conn.createStatement()) {
            st.execute(Files.readString(classes.resolve("sql/controller-schema.sql")));
            // no cluster of an earlier run, as 024's ControllerStartTest does (the tests expect none)
            st.execute("set search_path to \"PUBLIC\"; truncate OM_CLUSTERS, OM_SERVICES, OM_ROLES, OM_TOPOLOGY,"
                + " OM_INSTANCE_GROUP, OM_NODES, OM_NODE_ISOLATION, OM_FSMTRANSITIONS, OM_CONFIGURATIONS,"
                + " OM_HEALTHCHECK, OM_HEALTHCHECK_PROFILE");
        }
        Path classPath = data.resolve("controller.classpath");
        Process mvn = new ProcessBuilder("mvn", "-B", "-q", "-o", "-f", module.resolve("pom.xml").toString(),
            "dependency:build-classpath", "-Dmdep.outputFile=" + classPath).inheritIO().start();
        if (mvn.waitFor() != 0) {
            throw new IllegalStateException("no class path of 024_controller");
        }
        // the build copies the scripts without their executable bit
        for (File script : classes.resolve("controller-home/sbin").toFile().listFiles()) {
            script.setExecutable(true);
        }
        String cp = classes + File.pathSeparator
            + Paths.get(ControllerFixture.class.getProtectionDomain().getCodeSource().getLocation().toURI())
            + File.pathSeparator + Files.readString(classPath).trim();
        String rest = "http://127.0.0.1:20008";
        String user = CrypterUtil.encrypt("manager");
        ProcessBuilder builder = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", cp, "-Dcrypt_key_dir=" + System.getProperty("crypt_key_dir"), "-Duser.home=" + data,
            "-Ddatabase.username=" + user, "-Ddatabase.password=" + user,
            "-DExclusive_Machine=" + CrypterUtil.encrypt(""),
            "-Diam_init_admin_user=" + ConsoleHarness.USER, "-Diam_init_admin_password=" + ConsoleHarness.PASSWORD,
            "-Dcontroller.conf.nodesetup.param.OM_NODEAGENT_CONTROLLER_PORT=" + ConsoleHarness.freePort(),
            // the KDC's krb5.conf and the controller's keytab in the fixture's folder
            "-Dcontroller.conf.security.krbfile=" + data.resolve("fixture/krb5.conf"),
            "-Dcontroller.conf.security.keytab=" + data.resolve("fixture/controller.keytab"),
            ControllerFixture.class.getName(), data.resolve("fixture").toString()).directory(module.toFile());
        Map<String, String> env = builder.environment();
        env.keySet().removeAll(List.of("OM_TOMCAT_HOME", "OMS_RUN_PATH", "BIGDATA_MANAGER_DATA_HOME", "BIGDATA_DATA_HOME"));
        env.put("CONTROLLER_HOME", classes.resolve("controller-home").toString());
        env.put("CONTROLLER_CONF_HOME", classes + File.separator);
        env.put("NODE_AGENT_HOME", module.resolve("target/test-classes/nodeagent-home").toString());
        env.put("BIGDATA_HOME", data.resolve("bigdata-home").toString());
        env.put("AOS_COMPONENT_WATCH_DIR", data.resolve("aos-watch").toString());
        builder.redirectErrorStream(true).redirectOutput(data.resolve("controller.log").toFile());
        ConsoleHarness.freeControllerPort();
        controller = builder.start();
        Runtime.getRuntime().addShutdownHook(new Thread(controller::destroy));
        HttpClient client = HttpClient.newHttpClient();
        HttpRequest clusters = HttpRequest.newBuilder(URI.create(rest + "/clusters")).build();
        long end = System.currentTimeMillis() + 120000L;
        while (true) {
            try {
                if (client.send(clusters, HttpResponse.BodyHandlers.ofString()).statusCode() == 200) {
                    break;
                }
            } catch (IOException e) {
                // not listening yet
            }
            if (!controller.isAlive() || System.currentTimeMillis() > end) {
                throw new IllegalStateException("the controller did not start: see " + data.resolve("controller.log"));
            }
            Thread.sleep(500L);
        }
        // the console's Kerberos logins (an operation's second authorization) go to the fixture's KDC
        System.setProperty("java.security.krb5.conf", data.resolve("fixture/krb5.conf").toString());
        return rest;
    }

    /** Stops the controller; the loopback manager answers at its port again. */
    static synchronized void stop() throws Exception {
        System.clearProperty("java.security.krb5.conf");
        if (controller != null) {
            controller.destroy();
            controller.waitFor();
            controller = null;
        }
        ConsoleHarness.managerAtControllerPort();
    }
}

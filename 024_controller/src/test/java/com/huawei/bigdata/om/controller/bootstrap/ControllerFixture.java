package com.huawei.bigdata.om.controller.bootstrap;

import com.huawei.bigdata.om.common.utils.RootKeyGen;
import com.huawei.hadoop.security.crypter.CrypterUtil;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.apache.commons.configuration.PropertiesConfiguration;

import standin.controller.ControllerHosts;

/**
 * The controller as its README command starts it (ControllerService -start on PostgreSQL, the tiny
 * stack of the class path) with what creating a cluster needs, the stubs' host stand-in
 * ControllerHosts: the node 127.0.0.2 and the OMS 127.0.0.1 as local sshd servers on port 22, the
 * agents' heartbeat server's KDC, and the packages the OMS hands out (015's NodeAgent, the tiny
 * stack's components). ControllerStartTest and its
 * siblings start it in their JVM; 013's console tests start it in a JVM of its own (main).
 */
public final class ControllerFixture {

    private static Path keys;

    private ControllerFixture() {
    }

    /** Starts it in this JVM, ControllerStartTest's way (013: its work key, REST address and environment given). */
    public static void main(String[] args) throws Exception {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));
        start(Files.createDirectories(Path.of(args[0])));
    }

    /**
     * Starts the node, the OMS, the KDC and the controller with the given folder for keys and
     * packages; returns the controller's REST address (controller.rest.address when set). The
     * installation's work key is made there unless crypt_key_dir names one already.
     */
    public static String start(Path keyFolder) throws Exception {
        keys = keyFolder;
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
        if (System.getProperty("crypt_key_dir") == null) {
            System.setProperty("crypt_key_dir", keys.toString());
            RootKeyGen.main(new String[0]);
        }
        System.setProperty("database.username", CrypterUtil.encrypt("manager"));
        System.setProperty("database.password", CrypterUtil.encrypt("manager"));
        System.setProperty("Exclusive_Machine", CrypterUtil.encrypt(""));
        // the REST address of controller.properties (127.0.0.1:20008, where its callers look)
        String restUrl = System.getProperty("controller.rest.address",
            new PropertiesConfiguration(resource("controller.properties")).getString("controller.rest.address"));
        System.setProperty("controller.rest.address", restUrl);
        // CONTROLLER_HOME and CONTROLLER_CONF_HOME come from the pom (target/classes); the
        // build copies the scripts without their executable bit
        for (File script : new File(System.getenv("CONTROLLER_HOME"), "sbin").listFiles()) {
            script.setExecutable(true);
        }
        // the packs' folder an install makes, which a cluster's metric configuration update reads
        Files.createDirectories(Path.of(System.getenv("BIGDATA_HOME"), "components"));

        // the agents' heartbeat port, and the port the agents serve maintenance commands (log search, stack collection) on
        System.setProperty("controller.conf.nodesetup.param.OM_NODEAGENT_CONTROLLER_PORT", String.valueOf(freePort()));
        System.setProperty("controller.conf.maintenance.rpc.agent.port", String.valueOf(freePort()));
        // the hosts of a cluster create (the stubs' stand-in): the node and the OMS, the KDC, the
        // controller user's key (its home is the key folder), the packages and the AOS watch file
        ControllerHosts.start(keys);
        ControllerService.main(new String[] {"-start"});
        return restUrl;
    }

    /** Stops the hosts (the node's agent, when no cluster delete stopped it, the sshd servers, the KDC) and the controller. */
    public static void stop() throws Exception {
        ControllerHosts.stop();
        if (ControllerService.ctx != null) {
            ControllerService.ctx.close();
        }
    }

    private static File resource(String name) throws Exception {
        return new File(ControllerFixture.class.getClassLoader().getResource(name).toURI());
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}

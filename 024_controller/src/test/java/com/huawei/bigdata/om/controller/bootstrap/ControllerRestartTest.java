package com.huawei.bigdata.om.controller.bootstrap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A start with a stored cluster: the controller ControllerStartTest starts registers a cluster of the
 * tiny stack, stops, and a new controller (ControllerService -start in a JVM of its own, the same
 * settings) rebuilds the cluster from the tables and answers it.
 */
class ControllerRestartTest {

    @TempDir
    static Path keys;

    private static Process restarted;

    @AfterAll
    static void stop() throws Exception {
        if (restarted != null) {
            restarted.destroy();
            restarted.waitFor();
        }
        ControllerStartTest.stop();
    }

    @Test
    void restartsWithTheStoredCluster() throws Exception {
        ControllerStartTest.keys = keys;
        ControllerStartTest.start();
        Client client = ControllerStartTest.client();
        Node node = ControllerStartTest.node("127.0.0.2", InetAddress.getLocalHost().getHostName());
        Cluster cluster = ControllerStartTest.tinyCluster("tiny", node,
            ControllerStartTest.component("SmallFS", "SmallFSServer", node));
        long id = client.createCluster(cluster);
        assertTrue(id > 0, "command id " + id);
        // the cluster is stored however far its install gets
        for (int i = 0; i < 900 && CommandProfile.COMMAND_MID_STATUS.contains(client.getCommandProfile(id).getStatus()); i++) {
            Thread.sleep(100);
        }
        assertEquals(1, client.getClusters().size());
        ControllerService.ctx.close();

        // the same settings (system properties, environment, class path) and REST address
        List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path")));
        for (String name : new String[] {"crypt_key_dir", "user.home", "database.username", "database.password",
            "Exclusive_Machine", "controller.rest.address", "controller.conf.nodesetup.param.OM_NODEAGENT_CONTROLLER_PORT",
            "java.security.krb5.conf", "controller.conf.security.krbfile", "controller.conf.security.keytab"}) {
            command.add("-D" + name + "=" + System.getProperty(name));
        }
        command.addAll(List.of(ControllerService.class.getName(), "-start"));
        restarted = new ProcessBuilder(command).redirectErrorStream(true)
            .redirectOutput(Paths.get("target", "restarted-controller.log").toFile()).start();
        // (018's client retries a controller that does not answer)
        HttpRequest list = HttpRequest.newBuilder(URI.create(System.getProperty("controller.rest.address") + "/clusters")).build();
        int status = 0;
        for (int i = 0; i < 240 && status != 200 && restarted.isAlive(); i++) {
            Thread.sleep(500);
            try {
                status = HttpClient.newHttpClient().send(list, HttpResponse.BodyHandlers.discarding()).statusCode();
            } catch (IOException e) {
                // not listening yet
            }
        }
        assertEquals(200, status, "the controller did not start again: see target/restarted-controller.log");
        List<Cluster> clusters = client.getClusters();
        assertEquals("tiny", clusters.get(0).getName());
        // its installed service and instance too
        assertEquals("127.0.0.2", client.getRoleInstances(clusters.get(0).getId(), "SmallFS").iterator().next().getNode()
            .getIpAddress());
    }
}

package com.huawei.bigdata.executor;

import static com.huawei.bigdata.executor.ExecutorServerTest.base;
import static com.huawei.bigdata.executor.ExecutorServerTest.classes;
import static com.huawei.bigdata.executor.ExecutorServerTest.home;
import static com.huawei.bigdata.executor.ExecutorServerTest.manager;
import static com.huawei.bigdata.executor.ExecutorServerTest.node;
import static com.huawei.bigdata.executor.ExecutorServerTest.post;
import static com.huawei.bigdata.executor.ExecutorServerTest.runTask;
import static com.huawei.bigdata.executor.ExecutorServerTest.send;
import static com.huawei.bigdata.executor.ExecutorServerTest.stepNames;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.http.HttpRequest;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.pubkey.PublickeyAuthenticator;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Cluster install, bootstrap and SSH key open/close of the executor started by
 * ExecutorServerTest's setup (the loopback manager, the local sshd as the node).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClusterInstallTest {
    private static final ObjectMapper JSON = new ObjectMapper();

    /** The second master: a local sshd on 127.0.0.2 (the machine's scp reaches it as root). */
    private static SshServer master2;

    @BeforeAll
    static void start() throws Exception {
        Path root = Path.of(System.getProperty("catalina.base"));
        System.setProperty("executor.bootstrap.dir", root.resolve("bootstrap") + "/");
        System.setProperty("executor.omserver.dir", root.resolve("om-server").toString());
        System.setProperty("executor.knox.home", root.resolve("knox").toString());
        ExecutorServerTest.start();
    }

    @AfterAll
    static void stop() throws Exception {
        if (master2 != null) {
            master2.stop();
        }
        ExecutorServerTest.stop();
    }

    /**
     * A cluster install from its request: install.ini and the manager's cluster template
     * are built, then the steps run in turn (the nodes checked and configured over SSH, the
     * manager installed by its installer, the cluster created by the manager, the client
     * settings fetched) and the install flag advances, until the manager's licence check, which
     * the executor's closeLicense.sh cannot switch off (the stand-in refuses).
     */
    @Test
    @Order(1)
    void clusterInstallRunsItsSteps() throws Exception {
        Path omServer = Files.createDirectories(home.resolve("om-server/om/inst/cloud"));
        Files.copy(Path.of("standin/installManagerIncloud.sh"), omServer.resolve("installManagerIncloud.sh"));
        Files.createDirectories(home.resolve("knox/bin"));
        Files.copy(Path.of("standin/gateway.sh"), home.resolve("knox/bin/gateway.sh"));
        Files.createDirectories(home.resolve("bin"));
        Files.copy(Path.of("standin/closeLicense.sh"), home.resolve("bin/closeLicense.sh"));
        List<Path> made = new ArrayList<>();
        for (Path dir : List.of(Path.of("/var/lib/cloud/instance"), Path.of("/root/.ssh"))) {
            for (Path d = dir; !Files.exists(d); d = d.getParent()) {
                made.add(0, d);
            }
            Files.createDirectories(dir);
        }
        // the nodes' flags of cloud-init and disk mounting, the NTP server cloud-init names
        for (String flag : List.of("/var/lib/cloud/instance/boot-finished", "/tmp/mountdisk_success",
            "/tmp/executor_config")) {
            if (!Files.exists(Path.of(flag))) {
                made.add(Files.writeString(Path.of(flag), "ntp_server_ip=127.0.0.1\n"));
            }
        }
        if (!Files.exists(Path.of("/tmp/install.ini"))) {
            made.add(Path.of("/tmp/install.ini"));
        }
        made.addAll(trustMasters());
        // the manager has no cluster yet; it creates one at once
        manager.route("GET", "/web/api/v2/clusters", request -> "[]");
        manager.route("POST", "/web/setup/cloud/cluster.do", request -> "{\"id\":\"61\",\"state\":\"IN_PROGRESS\"}");
        manager.route("GET", "/web/common/progress/61.do", request -> "{\"id\":\"61\",\"state\":\"COMPLETE\","
            + "\"totalProgress\":\"100\",\"resObj\":{\"failNodeList\":[]}}");
        // the manager makes the client settings in the folder asked for
        manager.route("POST", "/web/api/v2/clusters/1/client/create", request -> {
            String name = "FusionInsight_Cluster_1_Services_ClientConfig_ConfigFiles";
            try {
                Path dir = Files.createDirectories(Path.of(JSON.readTree(request.body).path("creationPath").asText()));
                Files.write(dir.resolve("FusionInsight_Cluster_1_Services_Client.tar"), ExecutorServerTest.tgz(Map.of(
                    name + ".tar", ExecutorServerTest.tgz(Map.of(name + "/HDFS/config/core-site.xml", "<configuration/>")))));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return "{\"clientName\":\"FusionInsight_Cluster_1_Services_Client.tar\"}";
        });
        manager.route("POST", "/web/access/user/users/modify.do", request -> "{\"state\":\"COMPLETE\"}");
        try {
            Files.writeString(classes.resolve("status"), "0");
            JsonNode progress = runTask(post("/cluster/install", "{\"cluster_id\":\"mrs-1\",\"cluster_name\":\"cluster1\","
                + "\"cluster_type\":\"ANALYSIS\",\"components\":[{\"name\":\"HDFS\",\"roles\":[{\"name\":\"NameNode\"},"
                + "{\"name\":\"DataNode\"}]}],\"enabled_features\":[{\"name\":\"MANAGER\",\"config\":[{\"name\":"
                + "\"admin_password\",\"value\":\"Admin_pass1\"}]}],\"node_groups\":[{\"group\":\"master_node_default_group\","
                + "\"roles\":[\"NameNode\",\"DataNode\"],\"spec_info\":{\"mem\":\"65536\",\"diskNum\":1},\"instances\":["
                + "{\"hostname\":\"node-master1abcd\",\"ip\":\"127.0.0.1\"},{\"hostname\":\"node-master2abcd\","
                + "\"ip\":\"127.0.0.2\"}]}],\"extra_resource\":{\"float_ips\":{\"OMS_IP\":\"127.0.0.1\"}}}"));
            assertEquals("FAILED", progress.path("state").asText(), progress.toString());
            assertEquals(11420, progress.path("errorCode").asInt(), progress.toString());
            List<String> steps = new ArrayList<>();
            progress.path("resObj").path("stepList").forEach(step -> steps.add(step.path("name").asText() + ":"
                + step.path("status").asText()));
            assertEquals(List.of("Init ECS:SUCCESS", "Reconfigure executor and knox:SUCCESS", "Mount disk:SUCCESS",
                "Config nodes:SUCCESS", "Config nodes:SUCCESS", "Install manager:SUCCESS", "create cluster:SUCCESS",
                "Config client:SUCCESS", "Close license:FAILURE"), steps);
            // the flag stands at the client's step; both masters got it
            assertEquals("10", Files.readString(classes.resolve("status")).trim());
            JsonNode template = JSON.readTree(manager.requests.stream()
                .filter(r -> r.toString().startsWith("POST /web/setup/cloud/cluster.do ")).findFirst().get().body);
            assertEquals(2, template.path("cluster").path("nodeList").size(), template.toString());
            assertEquals("start", Files.readString(home.resolve("knox/gateway.state")).trim());
            assertTrue(Files.readString(Path.of(System.getenv("NODE_AGENT_HOME"), "etc/agent/nodeagent.properties"))
                .contains("om.nodeagent.controller.ip=127.0.0.1"));
            assertTrue(Files.exists(Path.of(System.getenv("BIGDATA_HOME"), "client/HDFS/config/core-site.xml")));
        } finally {
            manager.route("GET", "/web/api/v2/clusters",
                request -> "[{\"id\":1,\"name\":\"cluster1\",\"authenticationMode\":\"Sec\"}]");
            for (int i = made.size() - 1; i >= 0; i--) {
                Files.deleteIfExists(made.get(i));
            }
        }
    }

    /**
     * Starts master2 and lets this machine's root reach both masters over SSH: a key in
     * /root/.ssh and the masters' host keys in its known_hosts (made where missing). Answers the
     * files made.
     */
    private static List<Path> trustMasters() throws Exception {
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        KeyPair hostKey = rsa.generateKeyPair();
        KeyPair rootKey = rsa.generateKeyPair();
        PublickeyAuthenticator omm = node.getPublickeyAuthenticator();
        PublickeyAuthenticator rootOrOmm = (user, offered, session) -> "root".equals(user)
            ? KeyUtils.compareKeys(offered, rootKey.getPublic()) : omm.authenticate(user, offered, session);
        node.setPublickeyAuthenticator(rootOrOmm);
        node.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        master2 = SshServer.setUpDefaultServer();
        master2.setHost("127.0.0.2");
        master2.setPort(22);
        master2.setKeyPairProvider(KeyPairProvider.wrap(hostKey));
        master2.setPasswordAuthenticator(node.getPasswordAuthenticator());
        master2.setPublickeyAuthenticator(rootOrOmm);
        master2.setCommandFactory(node.getCommandFactory());
        master2.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        master2.start();
        List<Path> made = new ArrayList<>();
        Path id = Path.of("/root/.ssh/id_rsa");
        if (!Files.exists(id)) {
            byte[] der = PrivateKeyInfo.getInstance(rootKey.getPrivate().getEncoded()).parsePrivateKey()
                .toASN1Primitive().getEncoded();
            made.add(Files.writeString(id, "-----BEGIN RSA PRIVATE KEY-----\n"
                + Base64.getMimeEncoder().encodeToString(der) + "\n-----END RSA PRIVATE KEY-----\n"));
            Files.setPosixFilePermissions(id, PosixFilePermissions.fromString("rw-------"));
        }
        Path knownHosts = Path.of("/root/.ssh/known_hosts");
        if (!Files.exists(knownHosts)) {
            made.add(Files.writeString(knownHosts, "127.0.0.1 " + PublicKeyEntry.toString(node.getKeyPairProvider()
                .loadKeys(null).iterator().next().getPublic()) + "\n127.0.0.2 "
                + PublicKeyEntry.toString(hostKey.getPublic()) + "\n"));
        }
        return made;
    }

    /**
     * A bootstrap script is fetched from its URI on the node and run there with its
     * parameters in the background; the executor follows its flags and cleans up after.
     */
    @Test
    @Order(2)
    void bootstrapRunsScriptOnNodes() throws Exception {
        Files.writeString(classes.resolve("status"), "12");
        Path script = Files.writeString(home.resolve("boot.sh"), "echo \"$2\" > \"$1\"\n");
        Path out = home.resolve("booted");
        JsonNode progress = runTask(post("/cluster/bootstrap", "{\"bootstrapScripts\":[{\"name\":\"greet\",\"uri\":\""
            + script.toUri() + "\",\"parameters\":\"" + out + " hello\",\"nodes\":[\"master_node_default_group\"],"
            + "\"failAction\":\"errorout\"}],\"credentials\":\"ak:sk\",\"nodeList\":[{\"ip\":\"127.0.0.1\"}]}"));
        assertEquals("COMPLETE", progress.path("state").asText(), progress.toString());
        assertEquals(List.of("greet"), stepNames(progress));
        assertEquals("hello", Files.readString(out).trim());
        assertFalse(Files.exists(home.resolve("bootstrap")));
        // a parameter that ends with a backslash reaches the script as it is
        Path keep = Files.writeString(home.resolve("keep.sh"), "printf '%s' \"$2\" > \"$1\"\n");
        progress = runTask(post("/cluster/bootstrap", "{\"bootstrapScripts\":[{\"name\":\"keep\",\"uri\":\""
            + keep.toUri() + "\",\"parameters\":\"" + out + " dir\\\\\",\"nodes\":[\"master_node_default_group\"],"
            + "\"failAction\":\"errorout\"}],\"credentials\":\"ak:sk\",\"nodeList\":[{\"ip\":\"127.0.0.1\"}]}"));
        assertEquals("COMPLETE", progress.path("state").asText(), progress.toString());
        assertEquals("dir\\", Files.readString(out));
    }

    /**
     * An operator's key is added to omm's authorized_keys; closing SSH removes it on the
     * manager nodes over SSH, keeping omm's own key.
     */
    @Test
    @Order(2)
    void sshKeyOpenAndClose() throws Exception {
        Files.writeString(classes.resolve("status"), "12");
        Path ssh = Path.of("/home/omm/.ssh");
        Path keys = ssh.resolve("authorized_keys");
        Path own = ssh.resolve("id_rsa.pub");
        boolean madeSsh = !Files.exists(ssh);
        byte[] keptKeys = Files.exists(keys) ? Files.readAllBytes(keys) : null;
        byte[] keptOwn = Files.exists(own) ? Files.readAllBytes(own) : null;
        Files.createDirectories(ssh);
        try {
            Files.writeString(own, "ssh-rsa AAAAownkey omm@node\n");
            Files.writeString(keys, "ssh-rsa AAAAownkey omm@node\n");
            post("/cluster/sshopen", "{\"ssh_key\":\"ssh-rsa AAAAopskey ops@host\"}");
            assertEquals(List.of("ssh-rsa AAAAownkey omm@node", "ssh-rsa AAAAopskey ops@host"), Files.readAllLines(keys));

            JsonNode closed = runTask(send(HttpRequest.newBuilder(URI.create(base + "/cluster/sshclose")).DELETE()));
            assertEquals("COMPLETE", closed.path("state").asText(), closed.toString());
            assertEquals(1, stepNames(closed).size(), closed.toString());
            assertEquals(List.of("ssh-rsa AAAAownkey omm@node"), Files.readAllLines(keys));
        } finally {
            restore(keys, keptKeys);
            restore(own, keptOwn);
            if (madeSsh) {
                Files.delete(ssh);
            }
        }
    }

    private static void restore(Path file, byte[] content) throws Exception {
        if (content == null) {
            Files.deleteIfExists(file);
        } else {
            Files.write(file, content);
        }
    }
}

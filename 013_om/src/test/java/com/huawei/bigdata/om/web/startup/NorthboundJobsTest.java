/*
 * Checks the northbound interfaces that the console starts: the SNMP agent, syslog forwarding, and
 * the audit dump upload over SFTP or FTP. All tests share one login and the fixed controller
 * answers in CONTROLLER, registered in start and forgotten in stop. SNMP tests turn the agent on
 * with enableV2c through PUT /api/v2/snmp, retry requests until it answers because it starts only
 * on a later configuration load, and turn it off again in finally. Traps and syslog messages are
 * triggered by pushAlarm, which sends an alarm over Thrift to the receiver on port 20002. Upload
 * tests run an embedded server rooted in a temporary folder, rewrite the deployed audit settings,
 * wait for a dump locally and then remotely, and restore the shipped settings.
 */
package com.huawei.bigdata.om.web.startup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.transport.TSocket;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.wcc.framework.util.encrypt.PasswordUtil;

import com.huawei.bigdata.om.alarm.notify.api.intf.IHadoopRpcInfoNotify;
import com.huawei.bigdata.om.alarm.notify.api.message.HadoopRpcRequest;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.northbound.ftp.upload.MonitorUpload;
import com.huawei.hadoop.security.crypter.CrypterUtil;
import com.zennorex.extern.fms.model.AlarmModel;

/**
 * The northbound interfaces from the console's start: the SNMP agent and syslog
 * forwarding are switched on through REST v2, an snmp4j manager reads the agent's MIB and gets a
 * trap, and a UDP listener gets the syslog message, when an alarm arrives on the alarm push
 * receiver (Thrift on 127.0.0.1:20002). The loopback manager answers the controller's calls.
 */
class NorthboundJobsTest {
    /**
     * Used as both the read community and the trap community; the write community is written out
     * where it is needed.
     */
    private static final String COMMUNITY = "nbi-read-c0mm";

    /** Path, type and body of the controller's answers these tests need (the loopback manager). */
    private static final String[][] CONTROLLER = {
        {"/snmp/getSnmpEngineId", "application/octet-stream", "console-engine"},
        {"/snmp/getSnmpEngineBoots", "application/xml", "1"},
        {"/snmp/addSnmpEngineBoots", "application/xml", "true"},
        {"/alarmtableinfo/getTableInfos", "application/xml", ""},
        {"/clusters/allServices/installed", "application/xml", "<service-query-result/>"},
        {"/nodes/queryHostsList", "application/xml", "<node-query-result/>"},
        {"/clusters", "application/xml", "<clusters><cluster><id>1</id><name>c1</name><stack>MRS</stack></cluster></clusters>"},
        {"/clusters/services/installed", "application/xml", "<components/>"},
        {"/clusters/getCurrentClusterInfo", "application/xml", "<cluster><id>1</id><name>c1</name><stack>MRS</stack></cluster>"}};

    /**
     * Set once in start and shared by every test, since all of them act as the same logged-in
     * user.
     */
    private static ConsoleHarness console;

    @BeforeAll
    static void start() throws Exception {
        console = ConsoleHarness.login();
        // Each row gives path, content type and body for ConsoleHarness.answer.
        for (String[] answer : CONTROLLER) {
            ConsoleHarness.answer(answer[0], answer[1], answer[2]);
        }
    }

    @AfterAll
    static void stop() {
        // The answers are removed after the class, so other test classes don't see these
        // controller replies.
        for (String[] answer : CONTROLLER) {
            ConsoleHarness.forget(answer[0]);
        }
    }

    @Test
    void snmpAgentAnswersAndSendsTraps() throws Exception {
        // Traps arrive on the receiver's own listener thread; the queue hands them to the test,
        // which waits with poll.
        BlockingQueue<PDU> traps = new LinkedBlockingQueue<>();
        // Port 0 takes any free port; the transport is kept so its real listening port can be
        // given to the agent as the trap target.
        DefaultUdpTransportMapping trapTransport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
        Snmp trapReceiver = new Snmp(trapTransport);
        trapReceiver.addCommandResponder(new CommandResponder() {
            @Override
            public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
                traps.add(event.getPDU());
            }
        });
        trapReceiver.listen();
        Snmp manager = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0")));
        manager.listen();
        try {
            // Any port free at the moment of the check, for the agent to bind when it starts.
            int agentPort = udpPort();
            enableV2c(agentPort, trapTransport.getListenAddress().getPort());

            // the agent starts on its next configuration load (every 10 s)
            CommunityTarget<UdpAddress> agent = new CommunityTarget<>(new UdpAddress("127.0.0.1/" + agentPort),
                new OctetString(COMMUNITY));
            agent.setVersion(SnmpConstants.version2c);
            agent.setTimeout(1000L);
            PDU get = new PDU();
            get.add(new VariableBinding(new OID("1.3.6.1.2.1.1.2.0")));
            ResponseEvent<UdpAddress> answer = null;
            // Each get waits up to 1 s and yields a null response while the agent is still down,
            // so the loop retries for up to 40 s.
            long end = System.currentTimeMillis() + 40000L;
            while ((answer == null || answer.getResponse() == null) && System.currentTimeMillis() < end) {
                answer = manager.get(get, agent);
            }
            assertNotNull(answer.getResponse(), "the SNMP agent did not answer");
            // The agent answers sysObjectID with this fixed identifier.
            assertEquals("1.3.6.1.4.1.2011.2.299", answer.getResponse().get(0).getVariable().toString());
            // another community gets no answer
            CommunityTarget<UdpAddress> stranger = new CommunityTarget<>(agent.getAddress(), new OctetString("guess"));
            stranger.setVersion(SnmpConstants.version2c);
            stranger.setTimeout(1000L);
            // With a wrong community the agent stays silent, so the 1 s timeout gives a null
            // response.
            assertNull(manager.get(get, stranger).getResponse());

            // WALK of the trap target table and of the cluster table (the controller's clusters)
            String targets = walk(manager, agent, new OID("1.3.6.1.4.1.2011.2.299.1.2.4"));
            assertTrue(targets.contains("nms1") && targets.contains("127.0.0.1"), targets);
            // The cluster table is filled from the controller's /clusters answer, c1 with stack
            // MRS.
            String clusters = walk(manager, agent, new OID("1.3.6.1.4.1.2011.2.299.1.1.1"));
            assertTrue(clusters.contains("= c1") && clusters.contains("= MRS"), clusters);
            // the sixth Flume column (cluster 1, no Flume service) asks the controller for its own metric
            PDU flume = new PDU();
            flume.add(new VariableBinding(new OID("1.3.6.1.4.1.2011.2.299.1.1.5.1.6.1.0")));
            // Even without a Flume service the read succeeds, after the console asks the
            // controller for the metric asserted below.
            assertEquals(PDU.noError, manager.get(flume, agent).getResponse().getErrorStatus());
            assertTrue(ConsoleHarness.MANAGER_CALLS.contains(
                "GET /monitor/getMetricDefinitionBean?clusterId=1&serviceName=Flume&metric=fs_wrusage_allhost"),
                ConsoleHarness.MANAGER_CALLS.toString());

            // A fresh host name per alarm keeps it apart from alarms pushed by the other tests.
            pushAlarm("h" + System.nanoTime());
            // Waits up to 20 s for the trap that the pushed alarm triggers.
            PDU trap = traps.poll(20L, TimeUnit.SECONDS);
            assertNotNull(trap, "no trap");
            assertEquals(PDU.TRAP, trap.getType());
            // The trap's bindings carry the alarm id 12057.
            assertTrue(trap.toString().contains("12057"), trap.toString());
        } finally {
            // Turns the agent off even when an assertion fails, so later tests start with it down.
            console.put("/api/v2/snmp", "{\"enable\":false}");
            manager.close();
            trapReceiver.close();
        }
    }

    @Test
    void snmpSettingsRefusedWithTheMessageText() throws Exception {
        // Local port 0 is refused with 400, and the body must carry the error code and the English
        // message text.
        HttpResponse<String> put = console.put("/api/v2/snmp", "{\"enable\":true,\"version\":\"V2C\",\"localPort\":\"0\","
            + "\"readCommunity\":\"" + COMMUNITY + "\",\"writeCommunity\":\"nbi-write-c0mm\",\"trapTargets\":[]}");
        assertEquals(400, put.statusCode(), put.body());
        // the text of RESID_OM_API_SNMP_0005 in validator/locale/resource/message_en-us.properties
        assertTrue(put.body().contains("\"errorCode\":\"21-4000005\"") && put.body().contains("Invalid local port."),
            put.body());
    }

    @Test
    void snmpSetErrorNamesTheBindingFromOne() throws Exception {
        Snmp manager = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0")));
        manager.listen();
        try {
            int agentPort = udpPort();
            // The trap target gets a free port nobody listens on, since this test checks no traps.
            enableV2c(agentPort, udpPort());
            CommunityTarget<UdpAddress> writer = new CommunityTarget<>(new UdpAddress("127.0.0.1/" + agentPort),
                new OctetString("nbi-write-c0mm"));
            writer.setVersion(SnmpConstants.version2c);
            writer.setTimeout(1000L);
            // a SET of the read-only sysObjectID: the error index counts the bindings from 1
            PDU set = new PDU();
            set.setType(PDU.SET);
            // Tries to write an OID value into sysObjectID, which the agent must refuse.
            set.add(new VariableBinding(new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.4.1.1")));
            ResponseEvent<UdpAddress> answer = null;
            long end = System.currentTimeMillis() + 40000L;
            while ((answer == null || answer.getResponse() == null) && System.currentTimeMillis() < end) {
                answer = manager.send(set, writer);
            }
            assertNotNull(answer.getResponse(), "the SNMP agent did not answer");
            assertEquals(PDU.notWritable, answer.getResponse().getErrorStatus());
            // Index 1 names the first, and here the only, binding.
            assertEquals(1, answer.getResponse().getErrorIndex());

            // a trap target row is deleted by its row status alone (destroy) at the row's index "nms1"
            PDU destroy = new PDU();
            destroy.setType(PDU.SET);
            // The OID is the trap table's row status column followed by the row index, and 6 is
            // the row status value destroy.
            destroy.add(new VariableBinding(new OID("1.3.6.1.4.1.2011.2.299.1.2.4.1.5.4.110.109.115.49"), new Integer32(6)));
            assertEquals(PDU.noError, manager.send(destroy, writer).getResponse().getErrorStatus());
            CommunityTarget<UdpAddress> reader = new CommunityTarget<>(writer.getAddress(), new OctetString(COMMUNITY));
            reader.setVersion(SnmpConstants.version2c);
            reader.setTimeout(1000L);
            // After the destroy, a walk of the trap target table finds no rows and returns an
            // empty string.
            assertEquals("", walk(manager, reader, new OID("1.3.6.1.4.1.2011.2.299.1.2.4")));
        } finally {
            console.put("/api/v2/snmp", "{\"enable\":false}");
            manager.close();
        }
    }

    /** Switches SNMP v2c on through REST v2: the agent on agentPort, one trap target on trapPort. */
    private static void enableV2c(int agentPort, int trapPort) throws Exception {
        // Builds the settings JSON with the given agent port and one IPv4 trap target nms1 on
        // trapPort; success is 204 with no body.
        HttpResponse<String> put = console.put("/api/v2/snmp", "{\"enable\":true,\"version\":\"V2C\",\"localPort\":\""
            + agentPort + "\",\"readCommunity\":\"" + COMMUNITY + "\",\"writeCommunity\":\"nbi-write-c0mm\","
            + "\"trapTargets\":[{\"symbol\":\"nms1\",\"ip\":\"127.0.0.1\",\"port\":\"" + trapPort
            + "\",\"trapCommunity\":\"" + COMMUNITY + "\",\"internetProtocol\":\"IPV4\"}]}");
        assertEquals(204, put.statusCode(), put.body());
    }

    /** The bindings of a table, by GETNEXT until the answer leaves it (at its end the agent answers noSuchName). */
    private static String walk(Snmp manager, CommunityTarget<UdpAddress> agent, OID table) throws Exception {
        // The walk starts at the table OID itself, so the first GETNEXT returns the table's first
        // binding; an empty table ends at once and yields "".
        StringBuilder rows = new StringBuilder();
        OID next = table;
        while (true) {
            PDU getNext = new PDU();
            getNext.setType(PDU.GETNEXT);
            getNext.add(new VariableBinding(next));
            PDU row = manager.send(getNext, agent).getResponse();
            // Stops on an error status or at the first binding whose OID no longer starts with the
            // table prefix.
            if (row.getErrorStatus() != PDU.noError || !row.get(0).getOid().startsWith(table)) {
                return rows.toString();
            }
            // Each binding is appended as snmp4j prints it, OID = value, so callers can search for
            // text such as "= c1".
            rows.append(row.get(0)).append('\n');
            next = row.get(0).getOid();
        }
    }

    @Test
    void syslogForwardsAlarmsToUdpListener() throws Exception {
        // IPv6 loopback: the IPv4 check of the syslog settings takes class A-C addresses only
        try (DatagramSocket listener = new DatagramSocket(0, InetAddress.getByName("::1"))) {
            HttpResponse<String> put = console.put("/api/v2/syslog", syslog(true, listener.getLocalPort()));
            assertEquals(204, put.statusCode(), put.body());
            // a refused change (no message level) leaves the settings, and the forwarding, as they were
            HttpResponse<String> refused = console.put("/api/v2/syslog",
                syslog(true, listener.getLocalPort()).replace("[\"MAJOR\"]", "[]"));
            assertEquals(400, refused.statusCode(), refused.body());
            HttpResponse<String> settings = console.get("/api/v2/syslog");
            assertEquals(200, settings.statusCode(), settings.body());
            // The stored settings still hold the listener's port, so the refused change altered
            // nothing.
            assertTrue(settings.body().contains(String.valueOf(listener.getLocalPort())), settings.body());

            // the settings are loaded every 10 s; alarms before that are not forwarded
            String host = "h" + System.nanoTime();
            // Each receive waits 2 s; the loop pushes a new alarm on every pass until one message
            // arrives or 40 s pass.
            listener.setSoTimeout(2000);
            DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
            String message = null;
            long end = System.currentTimeMillis() + 40000L;
            while (message == null && System.currentTimeMillis() < end) {
                pushAlarm(host);
                try {
                    listener.receive(packet);
                    // Only the received length is decoded; the rest of the 4096-byte buffer is
                    // ignored.
                    message = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                } catch (java.net.SocketTimeoutException e) {
                    // not yet on
                }
            }
            assertNotNull(message, "no syslog message");
            // The identifier manager and the format "alarm ${id} ${name}" give the ending
            // "manager: alarm 12057 test alarm".
            assertTrue(message.endsWith("manager: alarm 12057 test alarm"), message);
            // Forwarding is switched off again so later alarms are not sent to a closed socket.
            console.put("/api/v2/syslog", syslog(false, listener.getLocalPort()));
        }
    }

    private static String syslog(boolean enable, int port) {
        // Only enable and port vary; FAULT and MAJOR are the type and level filters the pushed
        // alarm must pass.
        return "{\"protocol\":\"UDP\",\"enable\":" + enable + ",\"internetProtocol\":\"IPV6\",\"serverIp\":\"::1\","
            + "\"serverPort\":\"" + port + "\",\"severity\":\"INFORMATIONAL\",\"facility\":\"LOCAL0\","
            + "\"identifier\":\"manager\",\"messageFormat\":\"alarm ${id} ${name}\",\"messageType\":[\"FAULT\"],"
            + "\"messageLevel\":[\"MAJOR\"],\"enableUnclearedAlarmReport\":false,\"unclearedAlarmReportInterval\":15,"
            + "\"enableHeartbeatReport\":false,\"heartbeatPeriod\":15,\"heartbeatPacket\":\"\"}";
    }

    @Test
    void auditDumpIsUploadedBySftp(@TempDir Path remote) throws Exception {
        SshServer sftp = SshServer.setUpDefaultServer();
        sftp.setHost("127.0.0.1");
        sftp.setPort(0);
        // The host key is stored next to the temporary folder and generated on first use.
        sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(remote.resolveSibling("nbi-hostkey.ser")));
        AtomicInteger passwordsSent = new AtomicInteger();
        // Counts every password attempt; the count is always positive, so only user and password
        // decide, and the count proves below whether a password was sent.
        sftp.setPasswordAuthenticator((user, password, session) -> passwordsSent.incrementAndGet() > 0
            && "nbi".equals(user) && "Nbi@12345".equals(password));
        sftp.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        // The SFTP root is the temporary folder, so a remote path such as /audit lands in
        // remote/audit.
        sftp.setFileSystemFactory(new VirtualFileSystemFactory(remote));
        sftp.start();
        // the controller's settings on this node name the SFTP ciphers (read once, by SftpUtil)
        Path controller = Files.createDirectories(Paths.get(System.getenv("CONTROLLER_HOME"), "etc/om"));
        if (!Files.exists(controller.resolve("controller.properties"))) {
            Files.writeString(controller.resolve("controller.properties"), "conf.sftp.cipher.string=aes128-ctr,aes256-ctr\n");
        }
        try {
            uploadAuditDump("sftp", sftp.getPort(), remote);
            // a monitor dump to a server whose key is not the configured one sends no password
            Path dump = Files.createDirectories(remote.resolveSibling("monitor-dump"));
            Files.writeString(dump.resolve("m.log"), "cpu 1");
            // The base64 part of another ECDSA P-256 public key, the second field of its OpenSSH
            // text form, which cannot match the server's host key.
            String otherKey = PublicKeyEntry.toString(KeyUtils.generateKeyPair(KeyPairProvider.ECDSA_SHA2_NISTP256, 256)
                .getPublic()).split(" ")[1];
            // The monitor upload settings point at the SFTP server with the correct credentials
            // but the wrong public key, with password and key encrypted through CrypterUtil.
            Files.writeString(dump.resolve("monitor.properties"), "enable=1\nmode=sftp\nip=127.0.0.1\nport=" + sftp.getPort()
                + "\nuserName=nbi\npassword=" + CrypterUtil.encrypt("Nbi@12345") + "\nsavePath=/m\nservicePublicKey="
                + CrypterUtil.encrypt(otherKey) + "\n");
            MonitorUpload monitorUpload = new MonitorUpload();
            // init must read the file successfully, so the later unchanged count comes from the
            // key check and not from bad settings.
            assertTrue(monitorUpload.init(dump.resolve("monitor.properties").toString()));
            int sent = passwordsSent.get();
            monitorUpload.upload(dump.toString());
            // An unchanged count shows the connection was dropped at the host key check, before
            // any password attempt.
            assertEquals(sent, passwordsSent.get());
        } finally {
            sftp.stop();
        }
    }

    @Test
    void auditDumpIsUploadedByFtp(@TempDir Path remote) throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        // Port 0 takes any free port; the real one is read from the started listener below.
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("nbi");
        user.setPassword("Nbi@12345");
        user.setHomeDirectory(remote.toString());
        // The user needs write permission and a home in the temporary folder to store the upload.
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        FtpServer ftp = factory.createServer();
        ftp.start();
        try {
            // The cast to DefaultFtpServer gives access to the listener and the port it actually
            // bound.
            uploadAuditDump("ftp", ((DefaultFtpServer) ftp).getListener("default").getPort(), remote);
        } finally {
            ftp.stop();
        }
    }

    /**
     * Switches the audit dump on with the upload to 127.0.0.1:port in mode, after a new login (the
     * collection takes the operation log since its last run), and waits for the dump at the server.
     */
    private static void uploadAuditDump(String mode, int port, Path remote) throws Exception {
        // A new login adds a record to the operation log, so the next collection has something to
        // dump.
        ConsoleHarness.login();
        Path config = Paths.get(System.getenv("OM_TOMCAT_HOME"),
            "webapps/web/WEB-INF/classes/config/audit_collect_upload.properties");
        // The shipped content is kept and written back in finally, so later runs start from it.
        String shipped = Files.readString(config);
        // Collection switched on with the upload target; the password is encrypted with
        // PasswordUtil.encryptByAes256.
        String settings = "collectSwitch=true\ncollectInterval=60\nperMaxCollectNum=1000\nserverIp=127.0.0.1\n"
            + "proserverport=" + port + "\nusername=nbi\npassword=" + PasswordUtil.encryptByAes256("Nbi@12345")
            + "\ndstDir=/audit\nmode=" + mode + "\n";
        try {
            // switched on: the collection dumps the operation log (the login's record) to a file
            Files.writeString(config, settings);
            // The local folder where the collection writes its .dat dumps.
            Path store = Paths.get(System.getenv("BIGDATA_MANAGER_DATA_HOME"), "temp", "audit");
            Path dump = null;
            long end = System.currentTimeMillis() + 20000L;
            // Checks every 0.5 s for up to 20 s.
            while (dump == null && System.currentTimeMillis() < end) {
                Thread.sleep(500L);
                dump = datFile(store);
            }
            assertNotNull(dump, "no audit dump in " + store);
            // a changed setting restarts the threads, and the upload thread sends the dumps as it starts
            Files.writeString(config, settings + "# dump ready\n");
            Path uploaded = null;
            end = System.currentTimeMillis() + 20000L;
            while (uploaded == null && System.currentTimeMillis() < end) {
                Thread.sleep(500L);
                uploaded = datFile(remote.resolve("audit"));
            }
            assertNotNull(uploaded, "nothing uploaded");
            // The uploaded dump must contain the admin login recorded above.
            assertTrue(Files.readString(uploaded).contains("admin"), Files.readString(uploaded));
        } finally {
            // Restored even on failure, so the deployed webapp keeps its shipped audit settings.
            Files.writeString(config, shipped);
        }
    }

    private static Path datFile(Path folder) throws Exception {
        // A missing folder counts as no dump yet rather than an error, so the polling loops keep
        // waiting.
        if (!Files.isDirectory(folder)) {
            return null;
        }
        try (Stream<Path> files = Files.list(folder)) {
            // Returns any one .dat file or null; the stream is closed because Files.list holds the
            // directory open.
            return files.filter(f -> f.toString().endsWith(".dat")).findFirst().orElse(null);
        }
    }

    /** An alarm 12057 (major, fault) of host, as FMS pushes it to the console's Thrift receiver. */
    private static void pushAlarm(String host) throws Exception {
        AlarmModel alarm = new AlarmModel();
        // The serial number is the low 16 bits of nanoTime, 0 to 65535, so repeated pushes differ.
        alarm.setISerialNo((int) (System.nanoTime() & 0xffff));
        alarm.setSvAlarmId("12057");
        alarm.setSvAlarmName("test alarm");
        alarm.setIAlarmCategory(0);
        alarm.setIAlarmLevel(2);
        alarm.setIClearType(-1);
        // The occurrence time is sent in whole seconds.
        alarm.setDtOccurTime(String.valueOf(System.currentTimeMillis() / 1000L));
        alarm.setSvMoc("OMS");
        // The location names the host, which keeps each test's alarms apart.
        alarm.setSvLocationInfo("HostName=" + host);
        HadoopRpcRequest request = new HadoopRpcRequest();
        request.setClassName(AlarmModel.class.getName());
        // The request carries the model's class name and its JSON, from which the receiver
        // rebuilds the alarm.
        request.setObjStr(JsonUtil.object2Json(alarm));
        try (TSocket socket = new TSocket("127.0.0.1", 20002)) {
            socket.open();
            // The receiver speaks Thrift's compact protocol on a plain socket, and result 0 means
            // it took the alarm.
            assertEquals(0, new IHadoopRpcInfoNotify.Client(new TCompactProtocol(socket)).alarmInfoNotify(request).getResult());
        }
    }

    private static int udpPort() throws Exception {
        // Binds port 0 on loopback, reads the chosen port and releases it at once, so the caller
        // can hand it to the agent.
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }
}

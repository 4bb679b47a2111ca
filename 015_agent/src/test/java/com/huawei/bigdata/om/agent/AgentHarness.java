/*
 * Builds a throwaway node-agent installation and the loopback servers it talks to, then starts the
 * agent once on a daemon thread. Tests call get() for the one shared instance, queue actions in
 * pendingActions, and read what the servers recorded: alarms from the FMS, and registrations,
 * heartbeats and log search results from the controller. Server threads write these lists while
 * test threads read them, which is why they are copy-on-write lists and a concurrent queue. The
 * constructor's order matters: files and system properties the agent reads must exist before
 * NodeAgent.main runs, and the KDC must run before the controller that authenticates through it.
 * maintenance() reaches the agent's maintenance port as the controller would.
 */
package com.huawei.bigdata.om.agent;

import com.huawei.bigdata.om.agent.services.NodeAgent;
import com.huawei.bigdata.om.common.rpc.AbstractPoolRpcClient;
import com.huawei.bigdata.om.common.rpc.RpcClientConfiguration;
import com.huawei.bigdata.om.common.rpc.RpcService;
import com.huawei.bigdata.om.common.rpc.RpcServiceConfiguration;
import com.huawei.bigdata.om.common.rpc.RpcServiceFactory;
import com.huawei.bigdata.om.common.rpc.RpcType;
import com.huawei.bigdata.om.controller.api.common.AgentControllerCommunicationProtocol;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.heartbeat.HeartBeatResponse;
import com.huawei.bigdata.om.controller.api.common.heartbeat.HeartbeatInfo;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchResult;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogTransportResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceAction;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceCommunicationPortocol;
import com.huawei.bigdata.om.controller.api.common.node.GetNewDPMSInfoRequest;
import com.huawei.bigdata.om.controller.api.common.node.GetNewDPMSInfoResponse;
import com.huawei.bigdata.om.controller.api.common.node.NodeRegistrationRequest;
import com.huawei.bigdata.om.controller.api.common.node.NodeRegistrationResponse;
import com.huawei.bigdata.om.controller.api.common.node.UpdateGPURequest;
import com.huawei.bigdata.om.controller.api.common.node.UpdateGPUResponse;
import com.huawei.bigdata.om.controller.api.common.node.UpdateNodeInfoRequest;
import com.huawei.bigdata.om.controller.api.common.node.UpdateNodeInfoResponse;
import com.huawei.bigdata.om.controller.api.common.node.UpdateOSVersionRequest;
import com.huawei.bigdata.om.controller.api.common.node.UpdatePhysicalCpuRequest;
import com.huawei.bigdata.om.controller.api.common.node.UpdatePhysicalResponse;
import com.huawei.hadoop.security.crypter.CrypterUtil;
import com.zennorex.pms.service.impl.PmsServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import omm.fm.Alarm;
import omm.fm.FmsService;
import omm.fm.Response;
import omm.mpa.MpaServer;

import org.apache.commons.io.FileUtils;
import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.wcc.framework.util.encrypt.CrypterFactory;

/**
 * One running node agent for the tests of this module, started once through NodeAgent.main: a
 * loopback KDC, a loopback controller (AgentControllerCommunicationProtocol over Kerberos SASL, as
 * the controller serves it) that hands out queued actions on heartbeats, and the agent's home
 * under target/nodeagent-home (the NODE_AGENT_HOME that Surefire sets).
 */
public final class AgentHarness {
    /**
     * Realm of the loopback KDC; it is also the default realm written into krb5.conf.
     */
    public static final String REALM = "EXAMPLE.COM";

    /**
     * The single principal both the loopback controller and the maintenance client authenticate
     * as; startKdc exports its key to the keytab.
     */
    public static final String PRINCIPAL = "oms/127.0.0.1@" + REALM;

    /** The persisted demo processes: cluster 1, service 5, roles Demo (stopped) and Probe (started). */
    public static final String DEMO_PROCESS = "1_5_Demo";

    public static final String PROBE_PROCESS = "1_5_Probe";

    /** Alarms the FMS stand-in received. */
    public final List<Alarm> alarms = new CopyOnWriteArrayList<>();

    /**
     * Created lazily by get() under the class lock, so every test in the JVM shares one agent.
     */
    private static AgentHarness instance;

    /**
     * NODE_AGENT_HOME must be set in the environment; new File(null) throws NullPointerException
     * while the harness is being built.
     */
    public final File home = new File(System.getenv("NODE_AGENT_HOME"));

    public final List<NodeRegistrationRequest> registrations = new CopyOnWriteArrayList<>();

    public final List<HeartbeatInfo> heartbeats = new CopyOnWriteArrayList<>();

    public final List<LogSearchResult> logSearchResults = new CopyOnWriteArrayList<>();

    /**
     * Tests add actions here; each heartbeat drains the whole queue into its response, so an
     * action is handed out once.
     */
    public final ConcurrentLinkedQueue<Action> pendingActions = new ConcurrentLinkedQueue<>();

    /**
     * Chosen in the constructor before writeAgentProperties copies it into the agent's properties.
     */
    public int maintenancePort;

    /** The PMS stand-in (041's PmsServer) the agent reports monitor data to. */
    public PmsServer pms;

    /**
     * Set by startKdc; startController and maintenance read it, so they must run after it.
     */
    public File keytab;

    public File krb5Conf;

    private AgentHarness() throws Exception {
        // Wiping the home first keeps files from an earlier run out of this one.
        FileUtils.deleteDirectory(home);
        // The folder this test class was loaded from; "../classes" resolves the main output folder
        // beside it.
        File classes = new File(AgentHarness.class.getProtectionDomain().getCodeSource().getLocation().getPath());
        FileUtils.copyDirectory(new File(classes, "../classes/nodeagent-home"), home);
        // Marks every .sh file under bin, in all subfolders, executable so the agent can run it.
        for (File script : FileUtils.listFiles(new File(home, "bin"), new String[] {"sh"}, true)) {
            script.setExecutable(true);
        }
        installScriptLauncher();
        persistDemoProcesses();
        // startFms sets the fms.thrift.* system properties, so it must run before the agent
        // starts.
        startFms();
        startPms();
        // The MPA's port is needed when the properties are rewritten below.
        int mpaPort = startMpa();
        new File(home, "etc/agent").mkdirs();
        new File(System.getenv("BIGDATA_HOME")).mkdirs();
        new File(System.getenv("BIGDATA_DATA_HOME")).mkdirs();
        File certDir = new File(home, "security/cert/subcert/certFile");
        certDir.mkdirs();
        System.setProperty("app.home", home.getAbsolutePath());
        // app.home is set before the root key is generated and before CrypterUtil.encrypt runs
        // below; the password file then holds one property line with the encrypted text.
        CrypterFactory.getCrypter("AES_CBC").genRootKey();
        Files.write(new File(certDir, "password.file").toPath(),
            ("password=" + CrypterUtil.encrypt("changeit") + "\n").getBytes(StandardCharsets.UTF_8));
        // The KDC comes before the controller because startController reads the keytab and
        // krb5.conf written here.
        startKdc();
        int controllerPort = freePort();
        maintenancePort = freePort();
        // The properties must be in place before NodeAgent.main reads them from the classpath.
        writeAgentProperties(controllerPort, mpaPort);
        startController(controllerPort);
        // The agent runs on a daemon thread so it does not keep the JVM alive after the tests; an
        // exception from main is rethrown and ends only that thread.
        Thread agent = new Thread(() -> {
            try {
                NodeAgent.main(new String[0]);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, "node-agent-main");
        agent.setDaemon(true);
        agent.start();
    }

    /**
     * If the constructor throws, instance stays null and the next call tries the whole setup
     * again.
     */
    public static synchronized AgentHarness get() throws Exception {
        if (instance == null) {
            instance = new AgentHarness();
        }
        return instance;
    }

    /**
     * Role processes installed before the agent starts, as the agent persists them under
     * $BIGDATA_HOME/etc/<cluster>_<service>_<role>: their start, stop and health-check scripts live
     * under the agent's home and mark a process running by a file in its run folder. The demo
     * process is stopped; the probe process is started and checked by script.
     */
    private void persistDemoProcesses() throws IOException {
        File scripts = new File(home, "demo");
        scripts.mkdirs();
        // The scripts find their run folder through DEMO_RUN_DIR, which persistProcess writes to
        // each process's ENV_VARS; start creates the running mark, stop deletes it, and check's
        // exit status says whether it exists.
        writeScript(new File(scripts, "start.sh"), "#!/bin/sh\ntouch \"$DEMO_RUN_DIR/running\"\necho started\n");
        writeScript(new File(scripts, "stop.sh"), "#!/bin/sh\nrm -f \"$DEMO_RUN_DIR/running\"\necho stopped\n");
        writeScript(new File(scripts, "cleanup.sh"), "#!/bin/sh\ntouch \"$DEMO_RUN_DIR/cleaned\"\n");
        writeScript(new File(scripts, "check.sh"), "#!/bin/sh\ntest -f \"$DEMO_RUN_DIR/running\"\n");
        persistProcess(DEMO_PROCESS, "Demo", "STOPPED", scripts);
        File probeConf = persistProcess(PROBE_PROCESS, "Probe", "STARTED", scripts);
        // Health check by script with no initial delay, one recheck and one concerning time, so a
        // failing check.sh is noticed after few rounds.
        Files.writeString(new File(probeConf, "healthMonitor.properties").toPath(), "monitor.type=SCRIPT\n"
            + "monitor.info=" + scripts.getAbsolutePath() + "/check.sh\nmonitor.preInitDelay=0\n"
            + "monitor.recheckTimes=1\nmonitor.concerningTimes=1\n");
        // The probe is persisted as STARTED, so its mark is created now and check.sh succeeds from
        // the first check.
        new File(runDir(PROBE_PROCESS), "running").createNewFile();
        File logs = new File(home, "demo-logs");
        logs.mkdirs();
        Files.writeString(new File(logs, "demo.log").toPath(), "2026-01-05 10:00:00,000 INFO  demo started\n"
            + "2026-01-05 10:00:01,000 ERROR disk full on /srv/demo\n  at demo.Writer.write\n"
            + "2026-01-05 10:00:02,000 INFO  demo stopped\n");
        // One component Demo with role Demo and category demo; the file name demo.log is precise,
        // and the two groups of linePattern fill @TIMESTAMP (parsed with lineTimeformat) and
        // @LOG_LEVEL (such as INFO or ERROR) in that order.
        File logSearch = new File(System.getenv("BIGDATA_ADAPTERS_HOME"), "current/Demo/log/controller/log-search.xml");
        logSearch.getParentFile().mkdirs();
        Files.writeString(logSearch.toPath(), "<components><component name=\"Demo\"><role name=\"Demo\">"
            + "<category name=\"demo\"><logFileName precise=\"true\">demo.log</logFileName>"
            + "<path>" + logs.getAbsolutePath() + "</path>"
            + "<linePattern>(\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2},\\d{3}) (\\w+)</linePattern>"
            + "<linePatternFields>@TIMESTAMP,@LOG_LEVEL</linePatternFields>"
            + "<lineTimeformat>yyyy-MM-dd HH:mm:ss,SSS</lineTimeformat></category></role></component></components>\n");
        installProbeReport();
        // The common profile only exports BIGDATA_HOME.
        File commonProfile = new File(System.getenv("BIGDATA_HOME"), "common/runtime/.common_profile");
        commonProfile.getParentFile().mkdirs();
        Files.writeString(commonProfile.toPath(), "export BIGDATA_HOME=" + System.getenv("BIGDATA_HOME") + "\n");
    }

    /**
     * The Demo component's monitor report: its definition (report "probe_report" of role Probe,
     * collected every 2 s) and the plug-in jar that names the role's collector class.
     */
    private static void installProbeReport() throws IOException {
        File component = new File(System.getenv("BIGDATA_ADAPTERS_HOME"), "current/Demo/monitor");
        File definitions = new File(component, "controller/reports");
        definitions.mkdirs();
        // One report, probe_report, for service DemoService and role Probe, collected every 2
        // seconds.
        Files.writeString(new File(definitions, "monitor_report_basic_info.xml").toPath(), "<reports>"
            + "<report name=\"probe_report\"><serviceOfMetric>DemoService</serviceOfMetric>"
            + "<roleOfMetric>Probe</roleOfMetric><collectPeriod>2</collectPeriod><savePeriod>7</savePeriod>"
            + "</report></reports>\n");
        File plugin = new File(component, "agent");
        // The lib folder is created empty.
        new File(plugin, "lib").mkdirs();
        // The jar holds a single entry, monitor.properties, which maps Probe_Report to the adapter
        // class name.
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(
            new File(plugin, "monitorCollecter.jar").toPath()))) {
            jar.putNextEntry(new JarEntry("monitor.properties"));
            jar.write("Probe_Report=com.huawei.bigdata.om.agent.report.ProbeReportAdapter\n"
                .getBytes(StandardCharsets.UTF_8));
            jar.closeEntry();
        }
    }

    private File persistProcess(String name, String role, String state, File scripts) throws IOException {
        File confDir = new File(System.getenv("BIGDATA_HOME"), "etc/" + name);
        confDir.mkdirs();
        // Process details as key=value lines; the state argument becomes ProcessOperationalState,
        // and both processes share service DemoService, pack and component Demo and the same
        // scripts.
        Files.writeString(new File(confDir, "processScriptDetails").toPath(), "ProcessType=SERVICE\n"
            + "processName=" + name + "\nstartScript=" + scripts.getAbsolutePath() + "/start.sh\n"
            + "stopScript=" + scripts.getAbsolutePath() + "/stop.sh\nstartScriptTimeout=60000\n"
            + "stopScriptTimeout=60000\ninstallationHome=" + scripts.getAbsolutePath() + "\n"
            + "installationPackage=demo.tar.gz\nProcessOperationalState=" + state + "\nroleName=" + role
            + "\nserviceName=DemoService\npackName=Demo\ncomponentName=Demo\nInstanceID=1\n");
        // Each process gets its own DEMO_RUN_DIR, so Demo and Probe keep separate running marks
        // though they share the scripts.
        Files.writeString(new File(confDir, "ENV_VARS").toPath(), "DEMO_RUN_DIR=" + runDir(name).getAbsolutePath() + "\n");
        runDir(name).mkdirs();
        // Returned so the caller can add more configuration files, as persistDemoProcesses does
        // for the probe.
        return confDir;
    }

    /** Where a demo process marks itself running. */
    public File runDir(String process) {
        return new File(home, "run/" + process);
    }

    private static void writeScript(File script, String text) throws IOException {
        Files.writeString(script.toPath(), text);
        script.setExecutable(true);
    }

    /** The host's script launcher, which runs a command line (one argument) or a command. */
    private static void installScriptLauncher() throws IOException {
        File launcher = new File(System.getenv("BIGDATA_COMMON"), "tools/scriptLauncher.sh");
        launcher.getParentFile().mkdirs();
        // With one argument the launcher runs it through sh -c, for example "echo hi"; with more
        // it executes them as a command, for example ls -l. Either way it prints --EOF-- to stdout
        // and stderr and exits with the command's status.
        Files.writeString(launcher.toPath(), "#!/bin/sh\nif [ $# -eq 1 ]; then sh -c \"$1\"; else \"$@\"; fi\n"
            + "rc=$?\necho --EOF--\necho --EOF-- >&2\nexit $rc\n");
        launcher.setExecutable(true);
    }

    private void startKdc() throws Exception {
        Path dir = Files.createTempDirectory("agent-kdc");
        int port = freePort();
        // The KDC serves TCP only on a free loopback port, with its files in a new temporary
        // folder.
        SimpleKdcServer kdc = new SimpleKdcServer();
        kdc.setWorkDir(dir.toFile());
        kdc.setKdcHost("127.0.0.1");
        kdc.setKdcRealm(REALM);
        kdc.setAllowUdp(false);
        kdc.setKdcTcpPort(port);
        kdc.init();
        kdc.start();
        krb5Conf = new File(home, "etc/agent/krb5.conf");
        Files.writeString(krb5Conf.toPath(), "[libdefaults]\n default_realm = " + REALM
            + "\n udp_preference_limit = 1\n dns_lookup_kdc = false\n dns_lookup_realm = false\n"
            + " dns_canonicalize_hostname = false\n rdns = false\n\n[realms]\n " + REALM
            + " = {\n  kdc = 127.0.0.1:" + port + "\n }\n");
        // Points the JVM's Kerberos at this krb5.conf for the controller, the maintenance client
        // and the agent in this process.
        System.setProperty("java.security.krb5.conf", krb5Conf.getAbsolutePath());
        keytab = new File(home, "etc/agent/oms.keytab");
        // The principal is created with a password and its key exported to the keytab that the
        // servers and clients log in with.
        kdc.createPrincipal(PRINCIPAL, "pw-oms");
        kdc.exportPrincipal(PRINCIPAL, keytab);
    }

    /** The agent reads nodeagent.properties from the classpath; the test copy goes first there. */
    private void writeAgentProperties(int controllerPort, int mpaPort) throws IOException {
        File classes = new File(AgentHarness.class.getProtectionDomain().getCodeSource().getLocation().getPath());
        String main = FileUtils.readFileToString(new File(classes, "../classes/nodeagent.properties"),
            StandardCharsets.UTF_8);
        // Each replace is literal: every "=20025" value becomes the controller port, the
        // maintenance port and MPA URL are swapped, each /tmp/nodeagent prefix becomes the home,
        // and two 3000 ms intervals drop to 1000 ms. Text that does not match exactly is left as
        // it is.
        String props = main.replace("=20025", "=" + controllerPort)
            .replace("om.nodeagent.maintenance.rpc.port=20024", "om.nodeagent.maintenance.rpc.port=" + maintenancePort)
            .replace("http://127.0.0.1:20030/", "http://127.0.0.1:" + mpaPort + "/")
            .replace("/tmp/nodeagent", home.getAbsolutePath())
            .replace("om.nodeagent.heartbeat.critical.interval=3000", "om.nodeagent.heartbeat.critical.interval=1000")
            .replace("om.nodeagent.healthmonitor.interval=3000", "om.nodeagent.healthmonitor.interval=1000");
        // Written into the test classes folder; the main copy stays unchanged.
        FileUtils.writeStringToFile(new File(classes, "nodeagent.properties"), props, StandardCharsets.UTF_8);
    }

    private void startController(int port) throws InterruptedException {
        RpcServiceConfiguration conf = new RpcServiceConfiguration();
        conf.setName("oms");
        conf.setHost("127.0.0.1");
        conf.setPort(port);
        conf.setRpcType(RpcType.KERBEROS_SASL);
        conf.setPrincipal(PRINCIPAL);
        conf.setKeyTabPath(keytab.getAbsolutePath());
        conf.setKrbConf(krb5Conf.getAbsolutePath());
        RpcService service = RpcServiceFactory.createRpcServer(
            new AgentControllerCommunicationProtocol.Processor<>(new Controller()), conf);
        Thread thread = new Thread(service::start, "loopback-controller");
        thread.setDaemon(true);
        thread.start();
        // Waits at most 100 × 50 ms = 5 s for the server to open, then returns whether or not it
        // did.
        for (int i = 0; i < 100 && !service.isOpen(); i++) {
            Thread.sleep(50);
        }
    }

    /**
     * Runs "CMD:PARAM" on the agent's maintenance port as the controller does (Kerberos SASL), once
     * the agent serves it.
     */
    public MaintenanceActionResponse maintenance(String command) throws Exception {
        // Waits up to 600 × 100 ms = 60 s for the agent to accept TCP connections on the port;
        // each probe connects and closes at once.
        for (int i = 0; i < 600 && !isListening(maintenancePort); i++) {
            Thread.sleep(100);
        }
        // A new client per call, logging in with the same principal and keytab as the controller.
        MaintenanceClient client = new MaintenanceClient(RpcClientConfiguration.builder().name("oms")
            .host("127.0.0.1").port(maintenancePort).rpcType(RpcType.KERBEROS_SASL).principal(PRINCIPAL)
            .keyTabPath(keytab.getAbsolutePath()).krbConf(krb5Conf.getAbsolutePath()).build());
        // The nanoTime suffix gives each action its own id; the command goes as a synchronous
        // ("SYN") operation.
        MaintenanceAction action = new MaintenanceAction().setActionId("test-" + System.nanoTime())
            .setOperationType("SYN").setOperationCmd(command).setInstancePort(0)
            .setRecvTime(System.currentTimeMillis());
        return client.run(action);
    }

    private static boolean isListening(int port) {
        // Any IOException, such as a refused connection, counts as not listening.
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The controller's pooled client of the agent's maintenance protocol. */
    private static class MaintenanceClient extends AbstractPoolRpcClient<MaintenanceCommunicationPortocol.Client> {
        MaintenanceClient(RpcClientConfiguration configuration) {
            super(MaintenanceCommunicationPortocol.Client.class, configuration);
        }

        MaintenanceActionResponse run(MaintenanceAction action) {
            // send borrows a pooled client and runs the call on it.
            return send(client -> client.maintenance(action));
        }
    }

    /** A loopback FMS (FmsService over framed binary Thrift, as the FMS serves it) that records the alarms agents send. */
    private void startFms() throws Exception {
        // Port 0 binds a free port; the real one is read back below for the system properties.
        TServerSocket socket = new TServerSocket(new InetSocketAddress("127.0.0.1", 0));
        // Appends every alarm of each message and always answers with return code 0.
        FmsService.Iface fms = msg -> {
            alarms.addAll(msg.getAlarms());
            return new Response().setRetCode(0);
        };
        TServer server = new TThreadPoolServer(new TThreadPoolServer.Args(socket)
            .transportFactory(new TFramedTransport.Factory()).processor(new FmsService.Processor<>(fms)));
        Thread thread = new Thread(server::serve, "loopback-fms");
        thread.setDaemon(true);
        thread.start();
        System.setProperty("fms.thrift.host", "127.0.0.1");
        System.setProperty("fms.thrift.port", String.valueOf(socket.getServerSocket().getLocalPort()));
    }

    /**
     * The PMS (041's PmsServer) on its default ports: org.wcc RPC where PmsMetricQueryTool asks,
     * Thrift OMMMonService where the agent's nodeagent.properties and the MPA send.
     */
    private void startPms() throws Exception {
        // monitor_ip is set before the server is built and started.
        System.setProperty("monitor_ip", "127.0.0.1");
        pms = new PmsServer();
        pms.start();
    }

    /** The node's MPA stand-in (stubs' MpaServer): hands the metrics the agent posts to the PMS. */
    private int startMpa() throws IOException {
        return MpaServer.start(new InetSocketAddress("127.0.0.1", 0), "127.0.0.1", 20018).getAddress().getPort();
    }

    public static int freePort() throws IOException {
        // Binds port 0 to learn a free port, then closes the socket so the caller can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** The controller's side of the agent protocol: records what agents send. */
    private class Controller implements AgentControllerCommunicationProtocol.Iface {
        @Override
        public String validate(String message) {
            // Echoes the message back unchanged.
            return message;
        }

        @Override
        public HeartBeatResponse nodeHeartbeat(HeartbeatInfo heartbeatInfo) {
            // Records the heartbeat, then moves every queued action into this response.
            heartbeats.add(heartbeatInfo);
            List<Action> actions = new ArrayList<>();
            for (Action action; (action = pendingActions.poll()) != null;) {
                actions.add(action);
            }
            HashMap<String, String> context = new HashMap<>();
            context.put("active_oms_bussiness_ip", "127.0.0.1");
            // The context carries the active OMS business IP and heart_rate_state "1000" on every
            // heartbeat.
            context.put("heart_rate_state", "1000");
            return new HeartBeatResponse().setActionsList(actions).setContext(context);
        }

        @Override
        public NodeRegistrationResponse registerNode(NodeRegistrationRequest request) {
            registrations.add(request);
            // Every registration is recorded and accepted.
            return new NodeRegistrationResponse().setRegistrationSuccess(true);
        }

        @Override
        public void syncCollectMetrics(String nodeIP) {
        }

        @Override
        public LogTransportResponse logTransport(LogSearchResult logSearchResult) {
            logSearchResults.add(logSearchResult);
            // Records each log search result and always answers completed=false.
            return new LogTransportResponse().setCompleted(false);
        }

        @Override
        public UpdateNodeInfoResponse updateNodeInfo(UpdateNodeInfoRequest request) {
            // The update calls below record nothing; node info updates report success, and the
            // others return empty responses.
            return new UpdateNodeInfoResponse().setUpdateNodeInfoSuccess(true);
        }

        @Override
        public UpdatePhysicalResponse updatePhysicalCPU(UpdatePhysicalCpuRequest request) {
            return new UpdatePhysicalResponse();
        }

        @Override
        public UpdatePhysicalResponse updateOSVersion(UpdateOSVersionRequest request) {
            return new UpdatePhysicalResponse();
        }

        @Override
        public UpdateGPUResponse updateGPUInfo(UpdateGPURequest requset) {
            return new UpdateGPUResponse();
        }

        @Override
        public GetNewDPMSInfoResponse getNewDPMSInfo(GetNewDPMSInfoRequest requset) {
            return new GetNewDPMSInfoResponse();
        }
    }
}

/*
 * Each test drives the agent through AgentHarness.get(): it puts Action objects on
 * agent.pendingActions, then awaitResult scans agent.heartbeats for the ActionResult with the same
 * id. The helper action builds a Demo process action, and v1Pack changes its pack name and adds an
 * env group. addConfigGroup makes sure the OS group exists before configure or install work runs.
 * awaitResult returns the first result with a matching id in any heartbeat recorded so far, so
 * every action id used here is distinct (101–103, 201–202, 301). The racing test skips the
 * heartbeat path and calls ConfigurationUtil.makeConfDir directly from eight threads.
 */
package com.huawei.bigdata.om.agent.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.om.agent.AgentHarness;
import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.controller.api.common.Value;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.actions.ActionResult;
import com.huawei.bigdata.om.controller.api.common.actions.ActionType;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.api.common.conf.EnvGroup;
import com.huawei.bigdata.om.controller.api.common.heartbeat.HeartbeatInfo;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.process.ProcessType;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployModel;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;

/**
 * Actions handed out in a heartbeat response run the process's own scripts (start, stop,
 * then the cleanup script the action names), and their results go back to the controller on a
 * later heartbeat; a configure action writes the role's config groups through the configurers its
 * component's configGenerator.jar names.
 */
class HeartbeatActionsTest {
    @Test
    void startAndStopRunTheScriptsAndReportBack() throws Exception {
        AgentHarness agent = AgentHarness.get();
        // The demo scripts leave marker files in the process's run dir. The start script creates
        // "running", the stop script removes it, and the cleanup script creates "cleaned", so the
        // test checks these side effects as well as each result.
        File running = new File(agent.runDir(AgentHarness.DEMO_PROCESS), "running");

        agent.pendingActions.add(action(101, ActionType.PROCESS_START));
        ActionResult started = awaitResult(agent, 101);
        assertTrue(started.isSuccess(), started.toString());
        assertTrue(running.exists());

        // Stop must follow start, since the check after it expects the "running" marker made by
        // the start to be gone.
        agent.pendingActions.add(action(102, ActionType.PROCESS_STOP));
        ActionResult stopped = awaitResult(agent, 102);
        assertTrue(stopped.isSuccess(), stopped.toString());
        assertFalse(running.exists());

        Action cleanup = action(103, ActionType.PROCESS_CLEANUP);
        // The cleanup action carries its own absolute script path on the Action, not in its
        // ProcessInfo.
        cleanup.setScript(agent.home.getAbsolutePath() + "/demo/cleanup.sh");
        agent.pendingActions.add(cleanup);
        ActionResult cleaned = awaitResult(agent, 103);
        assertTrue(cleaned.isSuccess(), cleaned.toString());
        assertTrue(new File(agent.runDir(AgentHarness.DEMO_PROCESS), "cleaned").exists());
    }

    @Test
    void configureWritesTheConfigGroupsThroughTheComponentConfigurers() throws Exception {
        AgentHarness agent = AgentHarness.get();
        addConfigGroup();
        // The directory sits under the component name "Demo" that action() puts in ProcessInfo,
        // which is where the configure looks for configGenerator.jar.
        File controllerConf = new File(System.getenv("BIGDATA_ADAPTERS_HOME"), "current/Demo/conf/controller");
        new File(controllerConf, "lib").mkdirs();
        // The jar holds a single FileConfigurer.properties entry that maps only the format "xml"
        // to a configurer class. That is why the "ini" group at action 202 has no configurer and
        // fails.
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(
            new File(controllerConf, "configGenerator.jar").toPath()))) {
            jar.putNextEntry(new JarEntry("FileConfigurer.properties"));
            jar.write("xml=com.huawei.bigdata.om.common.conf.GenericXMLConfigurer\n".getBytes(StandardCharsets.UTF_8));
            jar.closeEntry();
        }
        Map<String, Map<String, String>> config = new HashMap<>();
        // Each property name maps to a map of its attributes, and here only "value" is set.
        config.put("demo.port", new HashMap<>(Map.of("value", "21900")));
        // v1Pack gives the action the pack name that puts the written config under
        // BIGDATA_HOME/etc, checked below as etc/<process>_UPDATED.
        Action configure = v1Pack(action(201, ActionType.PROCESS_CONFIGURE));
        configure.setConfigGroupsList(List.of(new ConfigGroup().setName("demo-site.xml").setFormat("xml")
            .setType("static").setConfig(config)));
        agent.pendingActions.add(configure);
        ActionResult configured = awaitResult(agent, 201);
        assertTrue(configured.isSuccess(), configured.toString());
        File written = new File(System.getenv("BIGDATA_HOME"), "etc/" + AgentHarness.DEMO_PROCESS + "_UPDATED/demo-site.xml");
        String xml = Files.readString(written.toPath());
        assertTrue(xml.contains("<name>demo.port</name>") && xml.contains("<value>21900</value>"), xml);
        // ENV_VARS is written next to the config file and must carry DEMO_RUN_DIR from the env
        // group that v1Pack added.
        assertTrue(Files.readString(new File(written.getParentFile(), "ENV_VARS").toPath()).contains("DEMO_RUN_DIR="));

        Action unknown = v1Pack(action(202, ActionType.PROCESS_CONFIGURE));
        unknown.setConfigGroupsList(List.of(new ConfigGroup().setName("demo.ini").setFormat("ini")
            .setType("static").setConfig(Collections.emptyMap())));
        agent.pendingActions.add(unknown);
        // Only the failure is asserted, because a group whose format has no configurer must not
        // report success.
        assertFalse(awaitResult(agent, 202).isSuccess());
    }

    @Test
    void installUnpacksThePackageAndRegistersTheProcess() throws Exception {
        AgentHarness agent = AgentHarness.get();
        addConfigGroup();
        String pack = "Probe2";
        // The tarball goes under BIGDATA_HOME/packages/<pack>. Its pack name and file name must
        // match setPackName and the InstallationFileName argument below.
        File packages = new File(System.getenv("BIGDATA_HOME"), "packages/" + pack);
        File content = new File(agent.home, "package-src/probe2/bin");
        content.mkdirs();
        Files.writeString(new File(content, "start.sh").toPath(), "#!/bin/sh\necho probe2\n");
        File adapter = new File(content.getParentFile(), "adapter/log/controller");
        adapter.mkdirs();
        Files.writeString(new File(adapter, "log-collect.xml").toPath(), "<logtypes/>\n");
        packages.mkdirs();
        // The archive is made from the package-src/probe2 directory with top-level entries bin and
        // adapter. Tar's exit code must be 0, so a failed archive stops the test here rather than
        // at the install.
        assertEquals(0, new ProcessBuilder("tar", "czf", new File(packages, "probe2.tar.gz").getAbsolutePath(), "bin",
            "adapter").directory(content.getParentFile()).inheritIO().start().waitFor());

        // The start and stop script paths are relative to the unpacked package, and both point at
        // the same bin/start.sh.
        ProcessInfo processInfo = new ProcessInfo().setProcessName("1_6_Probe2").setProcessType(ProcessType.SERVICE)
            .setPackName(pack).setServiceName("Probe2Service").setComponentName("Probe2").setRoleName("Probe2")
            .setStartScript("bin/start.sh").setStopScript("bin/start.sh").setStartScriptArgs(List.of())
            .setStopScriptArgs(List.of()).setStartScriptTimeout(60000).setStopScriptTimeout(60000).setInstanceId(1);
        Map<String, Value> args = new HashMap<>();
        args.put("ProcessInfo", new Value().setProcessInfo(processInfo));
        args.put("InstallationFileName", new Value().setStr("probe2.tar.gz"));
        args.put("DownloadProtocol", new Value().setStr("SFTP"));
        args.put("DeployModel", new Value().setDeployModel(DeployModel.NORMAL));
        agent.pendingActions.add(new Action().setId(301).setType(ActionType.PROCESS_INSTALL).setClusterId(1)
            .setServiceId(6).setRoleName("Probe2").setActionArgs(args));
        ActionResult installed = awaitResult(agent, 301);
        assertTrue(installed.isSuccess(), installed.toString());
        // After the install, BIGDATA_HOME/<pack>/<process name>/etc/processScriptDetails must
        // record the process name.
        File details = new File(System.getenv("BIGDATA_HOME"), "Probe2/1_6_Probe2/etc/processScriptDetails");
        assertTrue(Files.readString(details.toPath()).contains("processName=1_6_Probe2"), details.toString());
        // The package's adapter/log/controller content must end up under the adapters home, in
        // current/<component>/log/controller.
        assertTrue(new File(System.getenv("BIGDATA_ADAPTERS_HOME"), "current/Probe2/log/controller/log-collect.xml").isFile());
    }

    /**
     * Installs that run at once on a fresh node (a cluster create's PROCESS_INSTALL actions) race to
     * make the node's data home: each of them, the one that loses the race too, finds it and goes on.
     */
    @Test
    void racingInstallsOnAFreshNodeAllMakeTheirConfDir() throws Exception {
        AgentHarness agent = AgentHarness.get();
        addConfigGroup();
        // Eight threads match the barrier's eight parties. With fewer threads, some tasks would
        // wait in start.await() for tasks that never run, and the round would hang.
        ExecutorService pool = Executors.newFixedThreadPool(8);
        try {
            // Twenty rounds raise the chance of hitting the race. Each round uses a new dataHome
            // that does not exist yet.
            for (int round = 0; round < 20; round++) {
                // The nested a/b/c means several directory levels have to be made by the racing
                // calls.
                String dataHome = agent.home + "/fresh-data/" + round + "/a/b/c";
                // The proxy answers every NodeContext method with dataHome, so whatever
                // makeConfDir asks of the node resolves to this round's path.
                NodeContext node = (NodeContext) Proxy.newProxyInstance(NodeContext.class.getClassLoader(),
                    new Class<?>[] {NodeContext.class}, (proxy, method, args) -> dataHome);
                // The barrier releases all eight makeConfDir calls at once, so they really contend
                // for the missing directory.
                CyclicBarrier start = new CyclicBarrier(8);
                List<Future<File>> installs = new ArrayList<>();
                for (int i = 0; i < 8; i++) {
                    // Each thread gets its own process name, so each makes its own conf dir under
                    // the one shared data home.
                    String process = "1_7_Race" + i;
                    installs.add(pool.submit(() -> {
                        start.await();
                        return ConfigurationUtil.makeConfDir(process, node, "Demo_V100R001C00");
                    }));
                }
                for (Future<File> install : installs) {
                    // Future.get() rethrows a failure of makeConfDir wrapped in
                    // ExecutionException, so a thread that lost the race and threw fails the test.
                    assertTrue(install.get().isDirectory());
                }
                assertTrue(new File(dataHome).isDirectory());
            }
        } finally {
            // shutdownNow interrupts tasks still blocked on the barrier, so a failed assertion
            // does not leave threads behind.
            pool.shutdownNow();
        }
    }

    /** The nodes' OS group of the product's files (ficommon), made by a node's preparation. */
    private static void addConfigGroup() throws Exception {
        // The group is made only when getent does not find it, and the exit status is not checked.
        new ProcessBuilder("sh", "-c", "getent group ficommon || groupadd ficommon").inheritIO().start().waitFor();
    }

    /** A pack of the first deploy view, whose role configs live under $BIGDATA_HOME/etc/<process>. */
    private static Action v1Pack(Action action) throws Exception {
        // v1Pack changes the given action in place and returns it. It needs the "ProcessInfo"
        // argument that action() puts in.
        action.getActionArgs().get("ProcessInfo").getProcessInfo().setPackName("Demo_V100R001C00");
        Map<String, String> env = new HashMap<>();
        env.put("DEMO_RUN_DIR", AgentHarness.get().runDir(AgentHarness.DEMO_PROCESS).getAbsolutePath());
        action.getActionArgs().put("env", new Value().setEnvGroup(new EnvGroup().setEnvVars(env)));
        return action;
    }

    /**
     * Every action built here targets the demo process with cluster 1, service 5 and role Demo.
     * Its "extra_env_vars" holds an empty JSON object.
     */
    private static Action action(int id, ActionType type) {
        ProcessInfo processInfo = new ProcessInfo().setProcessName(AgentHarness.DEMO_PROCESS)
            .setProcessType(ProcessType.SERVICE).setPackName("Demo").setServiceName("DemoService")
            .setComponentName("Demo").setRoleName("Demo");
        Map<String, Value> args = new HashMap<>();
        args.put("ProcessInfo", new Value().setProcessInfo(processInfo));
        args.put("extra_env_vars", new Value().setStr("{}"));
        return new Action().setId(id).setType(type).setClusterId(1).setServiceId(5).setRoleName("Demo")
            .setActionArgs(args);
    }

    /**
     * awaitResult polls up to 600 times with 100 ms sleeps, about 60 seconds. Heartbeats without a
     * result list are skipped, and a timeout throws AssertionError with the action id.
     */
    private static ActionResult awaitResult(AgentHarness agent, int actionId) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            for (HeartbeatInfo heartbeat : agent.heartbeats) {
                if (heartbeat.getActionsResultList() == null) {
                    continue;
                }
                for (ActionResult result : heartbeat.getActionsResultList()) {
                    if (result.getActionID() == actionId) {
                        return result;
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no result for action " + actionId);
    }
}

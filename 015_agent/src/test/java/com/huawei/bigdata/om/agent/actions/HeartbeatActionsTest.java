package com.huawei.bigdata.om.agent.actions;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.om.agent.AgentHarness;
import com.huawei.bigdata.om.controller.api.common.Value;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.actions.ActionResult;
import com.huawei.bigdata.om.controller.api.common.actions.ActionType;
import com.huawei.bigdata.om.controller.api.common.heartbeat.HeartbeatInfo;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.process.ProcessType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Job 2: actions handed out in a heartbeat response run the process's own scripts (start, stop,
 * then the cleanup script the action names), and their results go back to the controller on a
 * later heartbeat.
 */
class HeartbeatActionsTest {
    @Test
    void startAndStopRunTheScriptsAndReportBack() throws Exception {
        AgentHarness agent = AgentHarness.get();
        File running = new File(agent.runDir(AgentHarness.DEMO_PROCESS), "running");

        agent.pendingActions.add(action(101, ActionType.PROCESS_START));
        ActionResult started = awaitResult(agent, 101);
        assertTrue(started.isSuccess(), started.toString());
        assertTrue(running.exists());

        agent.pendingActions.add(action(102, ActionType.PROCESS_STOP));
        ActionResult stopped = awaitResult(agent, 102);
        assertTrue(stopped.isSuccess(), stopped.toString());
        assertFalse(running.exists());

        Action cleanup = action(103, ActionType.PROCESS_CLEANUP);
        cleanup.setScript(agent.home.getAbsolutePath() + "/demo/cleanup.sh");
        agent.pendingActions.add(cleanup);
        ActionResult cleaned = awaitResult(agent, 103);
        assertTrue(cleaned.isSuccess(), cleaned.toString());
        assertTrue(new File(agent.runDir(AgentHarness.DEMO_PROCESS), "cleaned").exists());
    }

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

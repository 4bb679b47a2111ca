/*
 * Drives the shared agent harness through one health cycle of the probe process. It polls the
 * newest recorded heartbeat until the probe reports GOOD, then deletes the probe's running marker
 * file. It then polls again until the probe reports BAD, and waits for the process-down alarm
 * among the collected alarms. The harness's heartbeats and alarms lists fill while the test runs,
 * so every wait is a loop of sleeping and rereading.
 */
package com.huawei.bigdata.om.agent.pm;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.om.agent.AgentHarness;
import com.huawei.bigdata.om.controller.api.common.heartbeat.HeartbeatInfo;
import com.huawei.bigdata.om.controller.api.common.process.ProcessStatus;

import java.io.File;
import java.util.List;

import omm.fm.Alarm;

import org.junit.jupiter.api.Test;

/**
 * A started process is health-checked by its script; its state goes to the controller in
 * the heartbeats, with the node's metrics, and a process that goes down raises the process-down
 * alarm at the FMS.
 */
class ProcessHealthMonitorTest {
    /**
     * Alarm ID that hasDownAlarm looks for among the alarms the harness has collected.
     */
    private static final int PROCESS_DOWN_ALARM_ID = 12007;

    @Test
    void scriptCheckReportsGoodThenBadWithAnAlarm() throws Exception {
        AgentHarness agent = AgentHarness.get();
        assertTrue(awaitHealth(agent, "GOOD"), "no GOOD state for " + AgentHarness.PROBE_PROCESS);
        HeartbeatInfo last = agent.heartbeats.get(agent.heartbeats.size() - 1);
        assertTrue(last.getNodeMetrics() != null, "node metrics missing");

        // The test expects that removing this file makes the next health check report BAD. delete
        // returns false if the file was not there, which fails the test at once.
        assertTrue(new File(agent.runDir(AgentHarness.PROBE_PROCESS), "running").delete());
        assertTrue(awaitHealth(agent, "BAD"), "no BAD state for " + AgentHarness.PROBE_PROCESS);
        // Polls up to 100 times at 100 ms, about 10 s; if the alarm never comes, the assertion
        // below prints every alarm received.
        for (int i = 0; i < 100 && !hasDownAlarm(agent.alarms); i++) {
            Thread.sleep(100);
        }
        assertTrue(hasDownAlarm(agent.alarms), "alarms: " + agent.alarms);
    }

    private static boolean awaitHealth(AgentHarness agent, String state) throws InterruptedException {
        // Up to 600 polls of 100 ms, about 60 s, before giving up with false.
        for (int i = 0; i < 600; i++) {
            List<HeartbeatInfo> heartbeats = agent.heartbeats;
            if (!heartbeats.isEmpty()) {
                // Only the newest heartbeat counts, so an older heartbeat showing the wanted state
                // does not end a wait once a later one shows another state.
                ProcessStatus status = heartbeats.get(heartbeats.size() - 1).getProcessStatuses()
                    .get(AgentHarness.PROBE_PROCESS);
                // A heartbeat that has no status for the probe yet is skipped rather than failing
                // the wait.
                if (status != null && state.equals(status.getHealthState())) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }

    private static boolean hasDownAlarm(List<Alarm> alarms) {
        return alarms.stream().anyMatch(alarm -> alarm.getAlarmID() == PROCESS_DOWN_ALARM_ID);
    }
}

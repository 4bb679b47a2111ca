/*
 * Tests the Step record that an AbstractStep keeps. A finishing status stamps the end time, a
 * blank detail keeps the previous one, and the timestamp mode stores epoch seconds. Failed nodes
 * are kept without duplicates, a clone is independent of the record, and failing to write the
 * install flag marks the step failed.
 */
package com.huawei.bigdata.executor.service.step;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.huawei.bigdata.common.constant.FiConstant;
import com.huawei.bigdata.executor.report.FiMngClient;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * The record a step keeps while a task runs: its state, begin and end times, detail and failed
 * nodes, as stored in CLUSTER_TASK_STEP.
 */
class StepRecordTest {
    /**
     * execute always succeeds and is never called; only the record kept by the step is exercised.
     */
    private static AbstractStep newStep(String name) {
        AbstractStep step = new AbstractStep() {
            @Override
            public boolean execute() {
                return true;
            }
        };
        step.getStep().setName(name);
        return step;
    }

    @Test
    void onlyAFinishingStatusStampsTheEndTime() {
        AbstractStep step = newStep("ConfigEnv");

        step.setStartStep();
        assertEquals(Step.Status.IN_PROGRESS, step.getStep().getStatus());
        assertNotNull(step.getStep().getBeginTime());

        step.updateStep(Step.Status.IN_PROGRESS, "running");
        // IN_PROGRESS is not a finishing status, so no end time yet.
        assertNull(step.getStep().getEndTime());

        // The blank detail leaves the earlier "running" in place, as the assertion below checks.
        step.updateStep(Step.Status.SUCCESS, " ");
        assertEquals(Step.Status.SUCCESS, step.getStep().getStatus());
        assertNotNull(step.getStep().getEndTime());
        assertEquals("running", step.getStep().getDetail());
    }

    @Test
    void timestampModeStoresEpochSeconds() {
        AbstractStep step = newStep("Bootstrap");
        // Epoch seconds, the unit the true flag of setStartStep and updateStep stores, so the
        // stored times can be compared with it.
        long before = System.currentTimeMillis() / 1000;

        step.setStartStep(true);
        step.updateStep(Step.Status.FAILURE, "failed", true);

        long begin = Long.parseLong(step.getStep().getBeginTime());
        long end = Long.parseLong(step.getStep().getEndTime());
        assertEquals(true, begin >= before && end >= begin, begin + " " + end);
    }

    @Test
    void failedNodesAreKeptOnceAndAnEmptyListKeepsThem() {
        AbstractStep step = newStep("MountDisk");

        // The duplicate "node-1" is stored once, giving two nodes.
        step.updateStep(Step.Status.FAILURE, "disk", Arrays.asList("node-1", "node-2", "node-1"));
        // The empty list keeps the two nodes while the detail is still replaced.
        step.updateStep(Step.Status.FAILURE, "again", Collections.emptyList());

        assertEquals(2, step.getStep().getFailedNodes().size());
        assertEquals(true, step.getStep().getFailedNodes().containsAll(Arrays.asList("node-1", "node-2")));
        assertEquals("again", step.getStep().getDetail());
    }

    @Test
    void aCloneChangesWithoutChangingTheRecord() throws CloneNotSupportedException {
        AbstractStep step = newStep("Reconfig");
        step.updateStep(Step.Status.FAILURE, "x", Collections.singletonList("node-1"));

        // The clone has its own failed-node list, so adding "node-2" to it leaves the original's
        // single node.
        Step copy = step.getStep().clone();
        copy.getFailedNodes().add("node-2");
        copy.setEndTime("later");

        assertEquals(Collections.singletonList("node-1"), step.getStep().getFailedNodes());
        assertEquals("Reconfig", copy.getName());
    }

    @Test
    void anInstallFlagThatCannotBeWrittenFailsTheStep() throws Exception {
        AbstractStep step = newStep("ConfigEnv");
        // a folder where the flag file goes: every write of the flag fails
        Path status = Path.of(FiConstant.EXECUTOR_TOMCAT_ROOT_DEFAULT, "webapps/executor/WEB-INF/classes/status");
        // Removes a leftover file or empty folder so createDirectories can make the folder.
        Files.deleteIfExists(status);
        Files.createDirectories(status);
        try {
            step.writeInstallFlag(FiMngClient.getInstance(), "", 12);
            assertEquals(Step.Status.FAILURE, step.getStep().getStatus());
        } finally {
            // Deletes the folder, which stays empty, so later runs can write the flag again.
            Files.delete(status);
        }
    }
}

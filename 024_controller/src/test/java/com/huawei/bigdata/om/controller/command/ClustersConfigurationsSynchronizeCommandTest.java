/*
 * Drives the synchronize command with mocked per-cluster update commands on a real two-thread
 * pool. Before each test the pool is put into the command's private executor field. Each test
 * submits updates through processAsync and reads the per-cluster statuses back with
 * getClustersCommandStatus. The pool is shut down after each test so no sleeping worker outlives
 * it.
 */
package com.huawei.bigdata.om.controller.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile.CommandStatus;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The per-cluster results of a configuration sync: each status belongs to the cluster whose update
 * produced it, and a cluster whose update was never submitted counts as failed instead of blocking.
 */
class ClustersConfigurationsSynchronizeCommandTest {
    /**
     * Two threads let the slow and fast updates run at the same time, so the fast one can finish
     * first.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(2);

    private final ClustersConfigurationsSynchronizeCommand command = new ClustersConfigurationsSynchronizeCommand();

    @BeforeEach
    void setUp() throws ReflectiveOperationException {
        // The executor field is reached by reflection and replaced with a completion service over
        // the test pool, so the test controls the threads and their shutdown.
        Field executor = ClustersConfigurationsSynchronizeCommand.class.getDeclaredField("executor");
        executor.setAccessible(true);
        executor.set(command, new ExecutorCompletionService<CommandStatus>(pool));
    }

    @AfterEach
    void tearDown() {
        pool.shutdownNow();
    }

    @Test
    void statusesBelongToTheirClustersWhateverOrderTheyFinish() {
        Cluster slow = cluster(1, "slow");
        Cluster fast = cluster(2, "fast");
        // The slow update sleeps 500 ms and the fast one returns at once, so results complete in
        // the reverse order of submission; pairing statuses with clusters by completion order
        // would swap the two.
        command.processAsync(update(CommandStatus.SUCCESS, 500), slow);
        command.processAsync(update(CommandStatus.FAILURE, 0), fast);

        Map<String, CommandStatus> statuses = command.getClustersCommandStatus(Arrays.asList(slow, fast));

        assertEquals(CommandStatus.SUCCESS, statuses.get("slow"));
        assertEquals(CommandStatus.FAILURE, statuses.get("fast"));
    }

    @Test
    void clusterWithoutSubmittedUpdateFailsTheSync() {
        Cluster submitted = cluster(1, "submitted");
        Cluster rejected = cluster(2, "rejected");
        // Only one update is submitted, so the second cluster never gets a result from the
        // completion service.
        command.processAsync(update(CommandStatus.SUCCESS, 0), submitted);

        // The 20 second preemptive limit turns a wait that never ends into a failed test instead
        // of a hung build.
        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> command.handleCommandStatus(
            command.getClustersCommandStatus(Arrays.asList(submitted, rejected))));

        assertEquals(CommandStatus.FAILURE, command.getCommandStatus());
    }

    private static Cluster cluster(int id, String name) {
        Cluster cluster = new Cluster();
        cluster.setId(id);
        cluster.setName(name);
        return cluster;
    }

    /**
     * Builds a mocked update whose execute sleeps for the given milliseconds and whose
     * getCommandStatus returns the given status; a zero delay returns at once.
     */
    private static ConfigurationsUpdateCommand update(CommandStatus status, long millis) {
        ConfigurationsUpdateCommand update = mock(ConfigurationsUpdateCommand.class);
        doAnswer(invocation -> {
            Thread.sleep(millis);
            return null;
        }).when(update).execute();
        when(update.getCommandStatus()).thenReturn(status);
        return update;
    }
}

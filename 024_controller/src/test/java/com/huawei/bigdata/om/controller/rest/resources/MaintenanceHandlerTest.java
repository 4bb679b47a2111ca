/*
 * Holds two tests of log-search maintenance actions. The first fills MaintenanceHandler's
 * pending-action map with keys made of request id plus node IP, then removes one request id. The
 * second starts a real MaintenanceActionHandler with limits set by reflection and puts an action
 * straight into its private queue. It wakes the dispatcher thread with an empty request and polls
 * until the queue is empty and the dispatcher is back in a timed wait.
 */
package com.huawei.bigdata.om.controller.rest.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceAction;
import com.huawei.bigdata.om.controller.service.maintenance.MaintenanceActionHandler;

import java.lang.Thread.State;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * Stopping one log search keeps the pending actions of the other searches, and a queued action
 * whose response was discarded leaves the queue.
 */
class MaintenanceHandlerTest {
    @Test
    void stoppingOneSearchKeepsTheOthers() {
        MaintenanceHandler handler = new MaintenanceHandler(0);
        handler.maintenanceActionHandler = mock(MaintenanceActionHandler.class);
        when(handler.maintenanceActionHandler.getQueueSize()).thenReturn(2);
        handler.maintenanceActionMap.put("1" + "10.0.0.1", new MaintenanceAction().setNodeIp("10.0.0.1"));
        handler.maintenanceActionMap.put("12" + "10.0.0.1", new MaintenanceAction().setNodeIp("10.0.0.1"));

        handler.removeGlobalPendingActionQueueByRequesId("1");

        assertEquals(Collections.singleton("1210.0.0.1"), handler.maintenanceActionMap.keySet());
    }

    @Test
    void aQueuedActionWhoseResponseWasDiscardedIsDropped() throws Exception {
        MaintenanceActionHandler actions = new MaintenanceActionHandler();
        set(actions, "maxPendingRequestsNum", 10);
        set(actions, "maxConcurrentWorkerThreadNum", 1);
        set(actions, "updateRspInterval", 3600000);
        // The fields are set before init so that it starts with these values.
        actions.init();
        Field queueField = MaintenanceActionHandler.class.getDeclaredField("globalPendingActionQueue");
        queueField.setAccessible(true);
        Field dispatcherField = MaintenanceActionHandler.class.getDeclaredField("dispacherThread");
        dispatcherField.setAccessible(true);
        Thread dispatcher = (Thread) dispatcherField.get(actions);
        @SuppressWarnings("unchecked")
        Collection<MaintenanceAction> queue = (Collection<MaintenanceAction>) queueField.get(actions);
        try {
            // still queued, its TO_SEND response already discarded after its timeout
            queue.add(new MaintenanceAction().setActionId("1_1_10.0.0.1").setNodeIp("10.0.0.1"));
            // (a request wakes the dispatcher)
            actions.addPendingRequest(Collections.emptyList(), "2");
            // dropped, and the dispatcher waits again instead of re-offering it
            for (int i = 0; i < 50 && (actions.getQueueSize() > 0
                || dispatcher.getState() != State.TIMED_WAITING); i++) {
                // Polls up to 50 times at 100 ms, about five seconds in all. The two asserts below
                // then show which of the two conditions was not reached.
                Thread.sleep(100);
            }
            assertEquals(0, actions.getQueueSize());
            assertEquals(State.TIMED_WAITING, dispatcher.getState());
        } finally {
            // Clearing the queue and stopping the handler in finally keeps the dispatcher thread
            // from outliving a failed test.
            queue.clear();
            actions.stopActionHandler();
        }
    }

    /**
     * Sets a private int field by name. getDeclaredField looks only at the target's own class, not
     * its superclasses.
     */
    private static void set(Object target, String name, int value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.setInt(target, value);
    }
}

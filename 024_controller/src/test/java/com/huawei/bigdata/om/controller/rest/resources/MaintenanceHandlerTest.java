package com.huawei.bigdata.om.controller.rest.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceAction;
import com.huawei.bigdata.om.controller.service.maintenance.MaintenanceActionHandler;

import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * Stopping one log search keeps the pending actions of the other searches.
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
}

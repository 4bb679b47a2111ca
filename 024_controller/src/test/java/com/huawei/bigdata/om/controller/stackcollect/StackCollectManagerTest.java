/*
 * Injects, by reflection, a mocked MaintenanceHandler whose maintenance call throws
 * IllegalStateException into a StackCollectManager. It then asks for a stack file for service
 * SmallFS with an empty list. It expects a response carrying the download error code instead of an
 * exception.
 */
package com.huawei.bigdata.om.controller.stackcollect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.huawei.bigdata.om.controller.api.common.stackcollect.StackDownloadRequest;
import com.huawei.bigdata.om.controller.rest.resources.MaintenanceHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/**
 * A stack download whose maintenance call fails answers with the download error code.
 */
class StackCollectManagerTest {
    @Test
    void aFailedDownloadCallReportsItsErrorCode() throws Exception {
        StackCollectManager manager = new StackCollectManager();
        MaintenanceHandler handler = mock(MaintenanceHandler.class);
        // The thrown exception is unchecked, so the expected result shows that getStackFile
        // catches it rather than letting it escape.
        when(handler.maintenance(any())).thenThrow(new IllegalStateException("agent unreachable"));
        Field field = StackCollectManager.class.getDeclaredField("maintenanceHandler");
        field.setAccessible(true);
        field.set(manager, handler);
        StackDownloadRequest request = new StackDownloadRequest();
        request.setServiceName("SmallFS");

        assertEquals("RESID_OM_STACK_COLLECT_0013", manager.getStackFile(new ArrayList<>(), request).getErrorCode());
    }
}

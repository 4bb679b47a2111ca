/*
 * Gives a DBCommandDataStore a mocked StepDetailService through reflection, starts it with
 * afterPropertiesSet and records one step detail. The mock throws on the first batchInsert and
 * succeeds after that.
 */
package com.huawei.bigdata.om.controller.operation.log;

import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;

import com.huawei.bigdata.om.controller.operation.entity.StepDetailEntity2;
import com.huawei.bigdata.om.controller.operation.service.StepDetailService;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

class DBCommandDataStoreTest {
    @Test
    void stepDetailsAreWrittenAfterOneFailedFlush() throws Exception {
        StepDetailService stepDetailService = mock(StepDetailService.class);
        // The first call throws; every later call does nothing.
        doThrow(new IllegalStateException("database briefly down")).doNothing()
                .when(stepDetailService).batchInsert(anyList());
        DBCommandDataStore store = new DBCommandDataStore();
        Field field = DBCommandDataStore.class.getDeclaredField("stepDetailService");
        field.setAccessible(true);
        field.set(store, stepDetailService);
        // Called by hand because no Spring container runs in this test.
        store.afterPropertiesSet();

        // verify then waits up to five seconds for the second batchInsert, since the flush runs
        // off the test thread.
        store.stepDetail(new StepDetailEntity2(1L));

        // The first flush fails; the same detail is written by a later flush.
        verify(stepDetailService, timeout(5000).times(2)).batchInsert(anyList());
    }
}

package com.huawei.bigdata.om.controller.disk.isolation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The resource token of a failed command's error text is removed as literal text.
 */
class DealNodeIsolationTaskTest {

    @Test
    void errorTokenWithParenthesisIsRemovedLiterally() {
        assertEquals(" failed", new DealNodeIsolationTask().covertErrorMsg("RESID_OM_DISK_(sdb_12 failed"));
    }
}

package com.huawei.bigdata.common.errorcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.executor.service.beans.Response;

import org.junit.jupiter.api.Test;

/**
 * The five-digit error codes the executor answers with: action code, category 4, sub code.
 */
class ErrorCodeUtilsTest {
    @Test
    void codeIsActionCategoryAndSubCodeAndReadsBack() {
        int code = ErrorCodeUtils.genClusterCreateErrorCode(ErrorCodeWizard.ClusterCreate.MOUNT_DISK_FAILED);

        assertEquals(11413, code);
        assertTrue(ErrorCodeUtils.checkCompliance(code));
        assertEquals("11", ErrorCodeUtils.getMainErrorCode(code));
        assertEquals("13", ErrorCodeUtils.getSubErrorCode(code));
        assertEquals("Mount disk failed", ErrorCodeUtils.getErrorCodeDescription(code));
    }

    @Test
    void unmappedActionFallsBackToCommonCodes() {
        int code = ErrorCodeUtils.genErrorCode(ClusterActionType.CONNECTION, ErrorCodeWizard.Common.PARAMETER_INVALID);

        assertEquals(42403, code);
        assertEquals("Parameter is invalid", ErrorCodeUtils.getErrorCodeDescription(code));
    }

    @Test
    void userCausedAndMalformedCodesAreNotCompliant() {
        assertFalse(ErrorCodeUtils.checkCompliance(
            ErrorCodeUtils.genUserCausedErrorCode(ClusterActionType.CLUSTER_CREATE,
                ErrorCodeWizard.ClusterCreate.MOUNT_DISK_FAILED)));
        assertFalse(ErrorCodeUtils.checkCompliance(1140));
        assertEquals("", ErrorCodeUtils.getSubErrorCode(1140));
        assertEquals("", ErrorCodeUtils.getErrorCodeDescription(-1));
    }

    @Test
    void responseCarriesTheCodeAndOnlyReplacesANonCompliantOne() {
        Response response = new Response();
        response.setErrorCodeIfNotCompliance(ClusterActionType.CLUSTER_SHRINK,
            ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION);
        int first = response.getErrorCode();

        response.setErrorCodeIfNotCompliance(ClusterActionType.CLUSTER_CREATE,
            ErrorCodeWizard.ClusterCreate.MOUNT_DISK_FAILED);

        assertEquals(Response.State.FAILED, response.getState());
        assertEquals(ErrorCodeUtils.genClusterShrinkErrorCode(
            ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION), first);
        assertEquals(first, response.getErrorCode());
    }
}

/*
 * Checks that the log manager auditor keeps the gather source per user session. Two users gather
 * in turn, the first for cluster id -1 and the second for 7. A later download by the first user
 * must then be recorded with source "OMS". Each fake request carries a mocked session backed by
 * its own map, so values stored through setAttribute are read back through getAttribute. The
 * request context is rebound before each auditor call to choose which user's session that call
 * sees.
 */
package com.huawei.bigdata.om.web.api.audit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.huawei.bigdata.om.web.api.model.log.APILogGatherRequest;
import com.huawei.bigdata.om.web.api.model.log.APILogSourceRequest;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;

class LogMgrAuditorTest {
    @AfterEach
    void unbind() {
        RequestContextHolder.resetRequestAttributes();
    }

    @Test
    void logDownloadRecordsTheSourceOfTheUsersOwnGather() {
        LogMgrAuditor auditor = new LogMgrAuditor();
        auditor.auditLogService = mock(AuditLogService.class);
        HttpServletRequest first = user();
        HttpServletRequest second = user();

        // The order matters. The second user gathers last, so a value kept anywhere other than the
        // session would belong to that user when the first user downloads.
        gather(auditor, first, -1);
        gather(auditor, second, 7);
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(first));
        auditor.downloadLogFile(null, (Object) null);

        ArgumentCaptor<AuditLogDataRequest> record = ArgumentCaptor.forClass(AuditLogDataRequest.class);
        // eq is needed for "0" because Mockito does not allow raw values to be mixed with a captor
        // in one call.
        verify(auditor.auditLogService).recordOperationLog(record.capture(), eq("0"));
        assertEquals("OMS", record.getValue().getSource());
    }

    private static void gather(LogMgrAuditor auditor, HttpServletRequest user, int clusterId) {
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(user));
        APILogSourceRequest source = new APILogSourceRequest();
        source.setClusterId(clusterId);
        APILogGatherRequest request = new APILogGatherRequest();
        request.getSources().add(source);
        // Only one source is added, so its cluster id alone decides what setSource stores for this
        // user.
        auditor.setSource(AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.RETRIEVE_LOG_FILES), request);
    }

    /** A request of a user's own session. */
    private static HttpServletRequest user() {
        Map<String, Object> attributes = new HashMap<>();
        HttpSession session = mock(HttpSession.class);
        // setAttribute is void, so doAnswer is used. The map's put result is discarded.
        doAnswer(call -> attributes.put(call.getArgument(0), call.getArgument(1))).when(session)
            .setAttribute(anyString(), any());
        // Each user() call builds a fresh map, so the two sessions share no attributes.
        when(session.getAttribute(anyString())).thenAnswer(call -> attributes.get(call.<String>getArgument(0)));
        HttpServletRequest request = mock(HttpServletRequest.class);
        when(request.getSession()).thenReturn(session);
        return request;
    }
}

/*
 * Verifies that when a protect switchover fails, the disaster auditor does not bind the current
 * asynchronous command to the operation log. The auditor's services are replaced with mocks, and
 * its exception handler is set by reflection. A response with a working writer is bound to the
 * request context for the failure path. The disaster client reports command 5 as current, and the
 * join point throws an InternalServerException. The test passes only if no bind call of any kind
 * reaches the disaster audit log service.
 */
package com.huawei.bigdata.om.web.api.audit;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.aspectj.lang.ProceedingJoinPoint;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.disaster.api.model.response.DisasterCommandResponse;
import com.huawei.bigdata.om.web.api.controller.ExceptionHandlerAdvice;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.model.disaster.operation.APIDisasterProtectSwitchoverOptions;
import com.huawei.bigdata.om.web.api.service.DisasterClientProvider;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.service.DisasterAuditLogService;

class DisasterAuditorTest {
    @AfterEach
    void unbind() {
        // RequestContextHolder keeps attributes per thread, so without this reset the bound
        // request would leak into later tests run on the same thread.
        RequestContextHolder.resetRequestAttributes();
    }

    @Test
    void failedSwitchoverIsNotBoundToTheCurrentCommand() throws Throwable {
        DisasterAuditor auditor = new DisasterAuditor();
        auditor.auditLogService = mock(AuditLogService.class);
        auditor.disasterAuditLogService = mock(DisasterAuditLogService.class);
        auditor.disasterClientProvider = mock(DisasterClientProvider.class);
        // exceptionHandler is declared on BaseAuditor, and getDeclaredField only finds fields
        // declared by the class it is called on, so the lookup must go through BaseAuditor and not
        // DisasterAuditor.
        Field handler = BaseAuditor.class.getDeclaredField("exceptionHandler");
        handler.setAccessible(true);
        handler.set(auditor, mock(ExceptionHandlerAdvice.class));
        // the current command is an earlier one that completed
        Client client = mock(Client.class);
        when(auditor.disasterClientProvider.getDisasterClient()).thenReturn(client);
        DisasterCommandResponse earlier = new DisasterCommandResponse();
        earlier.setCommandId(5L);
        when(client.queryCurrentCommand()).thenReturn(earlier);
        HttpServletResponse response = mock(HttpServletResponse.class);
        // A mock would return null from getWriter. A real writer over a StringWriter lets anything
        // the failure path prints be absorbed.
        when(response.getWriter()).thenReturn(new PrintWriter(new StringWriter()));
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(mock(HttpServletRequest.class), response));
        ProceedingJoinPoint pjp = mock(ProceedingJoinPoint.class);
        when(pjp.proceed()).thenThrow(new InternalServerException("28-5000057", "RESID_OM_API_DISASTER_0089"));

        // The test fails if this call throws, so the auditor is expected to handle the join
        // point's exception itself.
        auditor.protectSwitchover(pjp, 1, "p1", new APIDisasterProtectSwitchoverOptions());

        // never() with anyLong and any rules out a bind for every command id, not only for 5.
        verify(auditor.disasterAuditLogService, never()).bindDisasterAsyncCommandWithOperationLog(anyLong(), any(), any());
    }
}

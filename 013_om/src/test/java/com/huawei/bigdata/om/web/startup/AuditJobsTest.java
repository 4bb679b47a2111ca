package com.huawei.bigdata.om.web.startup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/**
 * Job 10 (audit): what a user does through the console is written to the operation log (the IAM
 * stand-in's IOpLog, through AuditLogService) and listed by REST v2's /audits.
 */
class AuditJobsTest {
    @Test
    void loginIsRecordedAndListed() throws Exception {
        // the login itself is an audited operation
        ConsoleHarness console = ConsoleHarness.login();
        // so is an API session's logout (the session listener records it)
        assertEquals(200, ConsoleHarness.login().post("/api/v2/session/logout", "").statusCode());
        // the list names each record's cluster from the controller's clusters
        ConsoleHarness.answer("/clusters/all", "application/xml", "<clusters/>");

        HttpResponse<String> audits = console.get("/api/v2/audits?offset=0&limit=10");
        ConsoleHarness.forget("/clusters/all");
        assertEquals(200, audits.statusCode(), audits.body());
        assertTrue(audits.body().contains("\"user\":\"admin\""), audits.body());
        // 660012: User logout
        assertTrue(audits.body().contains("\"operations\":\"660012\""), audits.body());
    }
}

package com.huawei.bigdata.om.web.startup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Audit: what a user does through the console is written to the operation log (the IAM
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

    @Test
    void pageSessionEndIsALogout() throws Exception {
        ConsoleHarness console = ConsoleHarness.login();
        // a page session: an old page called with HTTP basic and no login check (CheckFirstLoginFilter
        // sets its clients up)
        HttpResponse<String> page = console.send(HttpRequest.newBuilder(URI.create(ConsoleHarness.web() + "/heartbeat.do"))
            .header("Authorization", ConsoleHarness.BASIC));
        String cookie = page.headers().allValues("Set-Cookie").stream().filter(c -> c.startsWith("JSESSIONID="))
            .map(c -> c.substring(0, c.indexOf(';'))).findFirst().orElseThrow();
        ConsoleHarness.answer("/clusters/all", "application/xml", "<clusters/>");
        int before = audits(console, false);
        HttpResponse<String> logout = console.send(HttpRequest.newBuilder(URI.create(ConsoleHarness.web()
            + "/logout_action.htm")).header("Authorization", ConsoleHarness.BASIC).header("Cookie", cookie));
        assertEquals(302, logout.statusCode(), logout.body());
        // its end is the newest record: the user's logout
        assertEquals(before + 1, audits(console, true));
        ConsoleHarness.forget("/clusters/all");
    }

    @Test
    void loginRecordsNoLogout() throws Exception {
        ConsoleHarness console = ConsoleHarness.login();
        ConsoleHarness.answer("/clusters/all", "application/xml", "<clusters/>");
        int before = audits(console, false);
        // the session a login replaces ends without a logout: the login is the one new record
        ConsoleHarness.login();
        assertEquals(before + 1, audits(console, false));
        ConsoleHarness.forget("/clusters/all");
    }

    /** The number of records in the operation log (with logout: the newest is the user's logout, 660012). */
    private static int audits(ConsoleHarness console, boolean logout) throws Exception {
        HttpResponse<String> audits = console.get("/api/v2/audits?offset=0&limit=1");
        assertEquals(200, audits.statusCode(), audits.body());
        Matcher total = Pattern.compile("\"totalCount\":(\\d+)").matcher(audits.body());
        assertTrue(total.find(), audits.body());
        assertTrue(!logout || audits.body().contains("\"operations\":\"660012\"")
            && audits.body().contains("\"user\":\"admin\""), audits.body());
        return Integer.parseInt(total.group(1));
    }
}

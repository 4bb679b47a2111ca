package com.huawei.bigdata.om.web.startup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

/**
 * The session timeout (SessionTimeoutFilter): a session idle for longer than its timeout
 * is told so by the pages' status poll; one idle only from the user's side is locked, and an API
 * call while locked is refused. The idle clocks are set back in the session instead of waiting.
 */
class SessionJobsTest {
    private static final String STATUS = "/api/v2/session/status";

    @Test
    void idleSessionTimesOut() throws Exception {
        ConsoleHarness console = ConsoleHarness.login();
        HttpSession session = console.session();
        long idle = System.currentTimeMillis() - (session.getMaxInactiveInterval() + 1) * 1000L;
        session.setAttribute("last_regular_url_time", idle);
        session.setAttribute("last_unregular_url_time", idle);

        HttpResponse<String> status = poll(console);
        assertTrue(status.body().contains("Session timed out. Please log in again."), status.body());
    }

    @Test
    void lockedSessionRefusesApiCalls() throws Exception {
        ConsoleHarness console = ConsoleHarness.login();
        HttpSession session = console.session();
        session.setAttribute("last_unregular_url_time",
            System.currentTimeMillis() - (session.getMaxInactiveInterval() + 1) * 1000L);

        // the poll locks the screen; an API call then gets no answer and marks the session
        assertEquals(200, poll(console).statusCode());
        assertEquals("TRUE", session.getAttribute("lock_screen"));
        HttpResponse<String> call = console.get("/api/v2/audits?offset=0&limit=10");
        assertEquals("", call.body());
        HttpResponse<String> status = poll(console);
        assertTrue(status.body().contains("Illegal operation. Please log in again."), status.body());
    }

    private static HttpResponse<String> poll(ConsoleHarness console) throws Exception {
        return console.send(console.request(STATUS).header("X-Requested-With", "XMLHttpRequest").GET());
    }
}

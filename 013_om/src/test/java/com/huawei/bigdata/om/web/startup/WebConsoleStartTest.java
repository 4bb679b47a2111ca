package com.huawei.bigdata.om.web.startup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The console starts in its embedded Tomcat; an IAM user (IAM stand-in) logs in with HTTP
 * basic, the CSRF check refuses a call without the session's token and lets one with it through
 * (to 031's Flume pages, which the console's component scan takes in), logout ends the session. A
 * loopback manager answers the controller's and ACS's calls on the way (ConsoleHarness).
 */
class WebConsoleStartTest {
    private static final String BASIC = ConsoleHarness.BASIC;

    private static String web;

    private final HttpClient http = HttpClient.newHttpClient();

    @BeforeAll
    static void start() throws Exception {
        web = ConsoleHarness.web();
    }

    @Test
    void loginCsrfAndLogout() throws Exception {
        HttpResponse<String> wrong = send(HttpRequest.newBuilder(URI.create(web + "/api/v2/session/login_check"))
            .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:wrong".getBytes()))
            .POST(HttpRequest.BodyPublishers.noBody()));
        assertEquals(401, wrong.statusCode());

        HttpResponse<String> login = send(HttpRequest.newBuilder(URI.create(web + "/api/v2/session/login_check"))
            .header("Authorization", BASIC).POST(HttpRequest.BodyPublishers.noBody()));
        assertEquals(200, login.statusCode(), login.body());
        Matcher token = Pattern.compile("\"token\":\"([^\"]+)\"").matcher(login.body());
        assertTrue(token.find(), login.body());
        String session = login.headers().allValues("Set-Cookie").stream()
            .filter(c -> c.startsWith("JSESSIONID=")).map(c -> c.substring(0, c.indexOf(';')))
            .reduce((a, b) -> b).orElseThrow();

        HttpResponse<String> noToken = send(HttpRequest.newBuilder(URI.create(web + "/api/v2/session/unlock"))
            .header("Authorization", BASIC).header("Cookie", session).header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString("{\"password\":\"Admin@12345\"}")));
        assertEquals(403, noToken.statusCode());

        // with the token the call goes through; the Flume pages (031) answer inside the console
        String boundary = "flume-upload";
        String upload = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"properties.properties\""
            + "\r\nContent-Type: text/plain\r\n\r\nclient.sources = s1\nclient.channels = c1\nclient.sinks = k1\r\n--" + boundary + "--\r\n";
        HttpResponse<String> flume = send(HttpRequest.newBuilder(
                URI.create(web + "/api/v2/clusters/1/services/Flume/private/config/fileupload"))
            .header("Authorization", BASIC).header("Cookie", session + "; token=" + token.group(1))
            .header("X-HW-FI-Auth-Token", token.group(1))
            .header("Content-Type", "multipart/form-data; boundary=" + boundary)
            .POST(HttpRequest.BodyPublishers.ofString(upload)));
        assertEquals(200, flume.statusCode(), flume.body());
        assertTrue(flume.body().contains("\"result\":\"0\""), flume.body());

        HttpRequest.Builder status = HttpRequest.newBuilder(URI.create(web + "/api/v2/session/status"))
            .header("Cookie", session + "; token=" + token.group(1)).header("X-HW-FI-Auth-Token", token.group(1));
        assertEquals(200, send(status.copy().GET()).statusCode());

        HttpResponse<String> logout = send(HttpRequest.newBuilder(URI.create(web + "/api/v2/session/logout"))
            .header("Authorization", BASIC).header("Cookie", session).POST(HttpRequest.BodyPublishers.noBody()));
        assertEquals(200, logout.statusCode(), logout.body());
        assertTrue(logout.body().contains("https://127.0.0.1:20009/cas/logout?service="), logout.body());

        // the session is gone: without credentials the console sends the browser to the sign-in
        HttpResponse<String> after = send(status.GET());
        assertEquals(302, after.statusCode());
        assertFalse(after.headers().firstValue("Location").orElse("").isEmpty());
    }

    private HttpResponse<String> send(HttpRequest.Builder request) throws IOException, InterruptedException {
        return http.send(request.header("Accept", "application/json").build(), HttpResponse.BodyHandlers.ofString());
    }
}

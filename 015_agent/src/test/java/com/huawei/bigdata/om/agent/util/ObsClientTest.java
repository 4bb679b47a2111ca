/*
 * Runs ObsClient.main against a JDK HttpServer on a free loopback port. The server's handler
 * records the request method and body and picks its answer status from the request. The first test
 * makes one upload that gets 200 and one to a path ending in denied that gets 403. The second test
 * answers 300. Each non-200 answer must make main throw, and each server is stopped in a finally
 * block so that a failed assertion does not leave it running.
 */
package com.huawei.bigdata.om.agent.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ObsClient <file> <url> uploads the file by HTTP PUT (a loopback server stands in for OBS);
 * a refused upload fails the run.
 */
class ObsClientTest {
    @TempDir
    Path dir;

    @Test
    void uploadsTheFileAndFailsOnARefusal() throws Exception {
        Path file = dir.resolve("collect.zip");
        byte[] content = "collected logs".getBytes(StandardCharsets.UTF_8);
        Files.write(file, content);
        AtomicReference<String> method = new AtomicReference<>();
        AtomicReference<byte[]> body = new AtomicReference<>();
        // Port 0 lets the system choose a free port, which is read back through getAddress to
        // build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Serves every path under /bucket/, keeps the last request's method and body, and answers
        // with no response body (length -1).
        server.createContext("/bucket/", exchange -> {
            method.set(exchange.getRequestMethod());
            // The body is read in full before the reply is sent, so the whole upload is captured
            // for the byte comparison.
            body.set(exchange.getRequestBody().readAllBytes());
            // A path ending in denied gets 403 and any other gets 200; for example,
            // /bucket/collect.zip gets 200.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("denied") ? 403 : 200, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/bucket/";
        try {
            ObsClient.main(new String[] {file.toString(), base + "collect.zip"});
            assertEquals("PUT", method.get());
            assertArrayEquals(content, body.get());

            // Any exception type passes; the test only needs the 403 to make main fail.
            assertThrows(Exception.class, () -> ObsClient.main(new String[] {file.toString(), base + "denied"}));
        } finally {
            server.stop(0);
        }
    }

    /** An answer of 300 is no upload either. */
    @Test
    void failsOnAMultipleChoicesAnswer() throws Exception {
        Path file = dir.resolve("collect.zip");
        Files.write(file, "collected logs".getBytes(StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bucket/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            // 300 lies outside the 2xx range, and the test expects main to fail on it just as it
            // does on 403.
            exchange.sendResponseHeaders(300, -1);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/bucket/collect.zip";
        try {
            assertThrows(Exception.class, () -> ObsClient.main(new String[] {file.toString(), url}));
        } finally {
            server.stop(0);
        }
    }
}

/*
 * Checks a round trip through FlumeConfigController. A multipart upload answers with result "0"
 * and the parsed JSON as a string in content; that JSON is posted to prepare, and download returns
 * the file. prepare and download share one MockHttpSession and must run in that order, since the
 * prepared file is tied to the session.
 */
package com.huawei.bigdata.om.extui.flume.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

/**
 * An uploaded Flume properties file becomes JSON, and that JSON, prepared and downloaded,
 * becomes a properties file with the same settings again.
 */
class FlumeConfigControllerTest {
    private static final String BASE = "/api/v2/clusters/1/services/Flume/private/config/";

    /**
     * Covers sources, one channel, two sinks and a failover sink group, plus a comment line and a
     * blank line that the Properties comparison ignores.
     */
    private static final String FILE = String.join("\n",
            "# Flume client",
            "client.sources = s1",
            "client.channels = c1",
            "client.sinks = k1 k2",
            "client.sources.s1.type = spooldir",
            "client.sources.s1.spoolDir = /tmp/flume/in",
            "client.sources.s1.channels = c1",
            "client.channels.c1.type = memory",
            "client.channels.c1.capacity = 10000",
            "client.sinks.k1.type = avro",
            "client.sinks.k1.hostname = 127.0.0.1",
            "client.sinks.k1.port = 21154",
            "client.sinks.k1.channel = c1",
            "client.sinks.k2.type = avro",
            "client.sinks.k2.hostname = 127.0.0.1",
            "client.sinks.k2.port = 21155",
            "client.sinks.k2.channel = c1",
            "",
            "client.sinkgroups = g1",
            "client.sinkgroups.g1.sinks = k1 k2",
            "client.sinkgroups.g1.processor.type = failover",
            "client.sinkgroups.g1.processor.priority.k1 = 10");

    /**
     * Standalone MockMvc around one controller, with no Spring context.
     */
    private final MockMvc mvc = MockMvcBuilders.standaloneSetup(new FlumeConfigController()).build();

    @Test
    void uploadedPropertiesComeBackAsTheSameProperties() throws Exception {
        String uploaded = mvc.perform(multipart(BASE + "fileupload")
                .file(new MockMultipartFile("file", "properties.properties", "text/plain",
                        FILE.getBytes(StandardCharsets.UTF_8))))
                .andReturn().getResponse().getContentAsString();
        JsonObject answer = JsonParser.parseString(uploaded).getAsJsonObject();
        assertEquals("0", answer.get("result").getAsString());
        // content is itself JSON text, so it is parsed a second time.
        JsonObject json = JsonParser.parseString(answer.get("content").getAsString()).getAsJsonObject();
        assertEquals("client", json.get("agentName").getAsString());
        // sinkList keeps the space-separated sink value "k1 k2" as one string.
        assertEquals("k1 k2", json.getAsJsonArray("sinkList").get(0).getAsString());

        MockHttpSession session = new MockHttpSession();
        // The answer to prepare is not checked; a failed prepare shows up as a mismatch in the
        // downloaded file.
        mvc.perform(post(BASE + "prepare").session(session).content(json.toString()));
        String file = mvc.perform(get(BASE + "download").session(session))
                .andReturn().getResponse().getContentAsString();

        // Comparing as Properties ignores order, spacing and comments; the startsWith check then
        // pins the first line and its " = " form, and prints the file on failure.
        Properties expected = new Properties();
        expected.load(new StringReader(FILE));
        Properties downloaded = new Properties();
        downloaded.load(new StringReader(file));
        assertEquals(expected, downloaded);
        assertTrue(file.startsWith("client.sources = s1\n"), file);
    }
}

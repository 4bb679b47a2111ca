package com.huawei.bigdata.om.agent.maintenance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bigdata.om.agent.AgentHarness;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * Maintenance commands sent to the running agent's Thrift port run the bean named by the
 * command: config browse returns the file's text, a query command returns its output.
 */
class MaintenanceCommandsTest {
    private static final ObjectMapper JSON = new ObjectMapper();

    @Test
    void browsesAConfigFileAndRunsAQueryCommand() throws Exception {
        AgentHarness agent = AgentHarness.get();
        File confDir = new File(agent.home, "conf-browse");
        confDir.mkdirs();
        Files.writeString(new File(confDir, "hdfs-site.xml").toPath(), "<configuration/>", StandardCharsets.UTF_8);

        MaintenanceActionResponse browse = agent.maintenance("CONFIGURATION_BROWSE:{\"fileDir\":\""
            + confDir.getAbsolutePath() + "\",\"fileName\":\"hdfs-site.xml\"}");
        assertEquals("COMPLETE", browse.getStatus());
        JsonNode file = JSON.readTree(browse.getResult());
        assertEquals("hdfs-site.xml", file.get("name").asText());
        assertTrue(file.get("content").asText().contains("<configuration/>"), browse.getResult());

        MaintenanceActionResponse query = agent.maintenance("QUERY_COMMAND:{\"querycmdName\":\"echo agent-ok\"}");
        assertEquals("COMPLETE", query.getStatus());
        JsonNode result = JSON.readTree(query.getResult());
        assertEquals(0, result.get("retCode").asInt());
        assertEquals("agent-ok", result.get("result").asText().trim());
    }

    /** A command no bean is named after is answered as unsupported, not with an RPC error. */
    @Test
    void answersAnUnknownCommandAsUnsupported() throws Exception {
        MaintenanceActionResponse response = AgentHarness.get().maintenance("NO_SUCH_COMMAND:x");
        assertEquals("FAILED", response.getStatus());
        assertEquals("Unsupported command.", response.getDescription());
    }
}

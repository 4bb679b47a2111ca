/*
 * Checks the metadata FlinkJobPropertyMetaSPI gathers. getProperties(true) must return one
 * property per job type, and main must print the Flink property as JSON on standard output.
 */
package com.huawei.bigdata.job.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

/**
 * The Flink (008), Hive (010) and MapReduce (011) metadata as the ServiceLoader scan finds them.
 */
class JobPropertyMetaSPITest {

    @Test
    void scanReturnsFlinkHiveAndMapReduceMetadata() {
        JobPropertyMeta meta = new FlinkJobPropertyMetaSPI().getProperties(true);

        // The TreeMap sorts the type names, so keySet().toString() has a fixed order. Two
        // properties of the same type would collapse into one entry.
        Map<String, JobProperty> byType = new TreeMap<>();
        for (JobProperty property : meta.getJobPropertyList()) {
            byType.put(property.getJobType(), property);
        }
        assertEquals("[Flink, HiveScript, MapReduce]", byType.keySet().toString());
        assertEquals(6, byType.get("Flink").getOptionItem().getItems().size());
        assertEquals("hive_script_path", byType.get("HiveScript").getSqlItem().getSqlFile().getName());
        assertEquals("jar_path", byType.get("MapReduce").getFileSelectItem().getName());
    }

    @Test
    void flinkMainPrintsMetadataAsJson() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Standard output goes to a UTF-8 buffer with autoflush. The finally block restores it, so
        // later output is unaffected even if main throws.
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            FlinkJobPropertyMetaSPI.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        JsonNode json = new ObjectMapper().readTree(buffer.toString(StandardCharsets.UTF_8.name()));
        assertEquals("Flink", json.get("job_type").asText());
        // The second Flink option item carries an integer value profile.
        assertTrue(json.get("option_item").get("items").get(1).has("integer_property_value_profile"));
    }
}

package com.huawei.bigdata.om.common.conf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;

import java.io.File;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Single values of an existing file change in place, through a temp file renamed over the
 * target, as the agent does when it applies live parameters.
 */
public class ConfigurerLiveUpdateTest {
    @TempDir
    Path dir;

    @Test
    public void updatesSingleValuesOfTheWrittenFile() throws Exception {
        ConfigurerFactory.setConfigurer("xml", new GenericXMLConfigurer());
        Configurer configurer = ConfigurerFactory.getConfigurer("xml");
        ConfigGroup group = ConfigGroups.of("hdfs/hdfs-site.xml", "xml",
            "dfs.replication", "3", "dfs.blocksize", "134217728");
        configurer.create(group, dir.toFile());
        assertTrue(configurer.supportSingleItemUpdate());

        Map<String, String> live = new HashMap<>();
        live.put("dfs.replication", "2");
        live.put("not.in.file", "x");
        configurer.updateLive(group, dir.toFile(), live);

        File target = dir.resolve("hdfs-site.xml").toFile();
        Map<String, Map<String, String>> written = XMLUtils.xmlToMap(target);
        assertEquals("2", written.get("dfs.replication").get("value"));
        assertEquals("134217728", written.get("dfs.blocksize").get("value"));
        assertFalse(written.containsKey("not.in.file"));
        // the temp file was renamed over the target
        assertFalse(dir.resolve("temp_hdfs-site.xml").toFile().exists());
    }

    @Test
    public void masksSensitiveValues() throws Exception {
        String n = System.lineSeparator();
        String xml = "<property>" + n + "<name>ssl.password</name>" + n + "<value>secret</value>" + n
            + "<name>other</name>" + n + "<value>plain</value>" + n + "</property>";
        String masked = new GenericXMLConfigurer().filterSensitive(xml, java.util.Collections.singletonList("ssl.password"));
        assertFalse(masked.contains("secret"));
        assertTrue(masked.contains("<value>*********</value>"));
        assertTrue(masked.contains("<value>plain</value>"));

        // the file the configurer writes, whose lines are indented
        new GenericXMLConfigurer().create(ConfigGroups.of("kafka/ssl.xml", "xml", "ssl.password", "Kp@ss-77"), dir.toFile());
        String written = new String(java.nio.file.Files.readAllBytes(dir.resolve("ssl.xml")));
        masked = new GenericXMLConfigurer().filterSensitive(written, java.util.Collections.singletonList("ssl.password"));
        assertFalse(masked.contains("Kp@ss-77"), masked);
    }
}

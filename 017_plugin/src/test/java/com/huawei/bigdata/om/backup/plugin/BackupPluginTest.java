package com.huawei.bigdata.om.backup.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.om.controller.api.common.backup.model.OperateResult;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryType;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The controller's backup task loads a service's plug-in, hands it the task's settings, the
 * cluster's config groups, and asks it to export the service's configuration; this test does the
 * controller's part.
 */
public class BackupPluginTest
{
    @TempDir
    Path bigdataHome;

    private static Map<String, String> value(String value)
    {
        return Collections.singletonMap("value", value);
    }

    @Test
    public void keepsTaskStateAndExportsServiceConfigsThroughTheConfigurers() throws Exception
    {
        // the Hive component's configGenerator.jar registers the XML configurer for format "xml";
        // Hadoop's, loaded before it, is missing and skipped
        Path generator = bigdataHome.resolve("components/current/Hive/configGenerator/configGenerator.jar");
        Files.createDirectories(generator.getParent());
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(generator.toFile())))
        {
            jar.putNextEntry(new ZipEntry("FileConfigurer.properties"));
            jar.write("xml=com.huawei.bigdata.om.common.conf.GenericXMLConfigurer\n".getBytes(StandardCharsets.UTF_8));
            jar.closeEntry();
        }
        Map<String, String> env = new HashMap<>(System.getenv());
        env.put("BIGDATA_HOME", bigdataHome.toString());
        EnvUtil.setOMMENV(env);

        AbstractBackupRecoveryPlugin plugin = new ExampleBackupPlugin();
        // task state and its defaults
        assertTrue(plugin.isTaskRunning());
        assertEquals(RecoveryType.FILE_RECOVERY, plugin.getRecoveryType());
        assertEquals(10, plugin.getMaxCopies());
        plugin.setTaskName("daily");
        plugin.setServiceName("HDFS");
        plugin.setRoleInstances(Arrays.asList(new RoleInstance()));
        plugin.setRoleInstances(Arrays.asList(new RoleInstance()));
        assertEquals(2, plugin.getRoleInstances().size());
        assertEquals(OperateResult.ResultCode.SUCCESS, plugin.verifyBackupConfig(null, null).getErrorCode());

        // every check point is tried; the failed ones are listed
        List<String> failed = new ArrayList<>();
        assertEquals(OperateResult.ResultCode.FAILURE,
            plugin.deleteCheckPointList(Arrays.asList("a", "broken", "c"), null, failed).getErrorCode());
        assertEquals(Arrays.asList("broken"), failed);
        plugin.setTaskRunning(false);
        assertFalse(plugin.isTaskRunning());

        // export: one file per config group of the service, written by the configurer of its format
        Map<String, Map<String, String>> coreSite = new LinkedHashMap<>();
        coreSite.put("fs.defaultFS", value("hdfs://hacluster"));
        coreSite.put("hadoop.home", value("#{env.HADOOP_HOME}"));
        ConfigGroup xml = new ConfigGroup().setName("etc/core-site.xml").setFormat("xml").setConfig(coreSite);
        ConfigGroup unknown = new ConfigGroup().setName("other.conf").setFormat("none").setConfig(new HashMap<>());
        Map<String, List<ConfigGroup>> groups = new HashMap<>();
        groups.put("HDFS", Arrays.asList(xml, unknown));
        plugin.setClusterConfigGroups(groups);

        Path out = bigdataHome.resolve("export/HDFS");
        plugin.exportConfigs(out.toString(), "HDFS");
        String written = new String(Files.readAllBytes(out.resolve("core-site.xml")), StandardCharsets.UTF_8);
        assertTrue(written.contains("<name>fs.defaultFS</name>"), written);
        assertTrue(written.contains("<value>hdfs://hacluster</value>"), written);
        // settings that only name an environment value are not exported
        assertFalse(written.contains("hadoop.home"), written);
        assertFalse(Files.exists(out.resolve("other.conf")));
    }
}

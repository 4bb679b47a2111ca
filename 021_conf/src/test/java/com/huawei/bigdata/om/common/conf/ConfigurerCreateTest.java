package com.huawei.bigdata.om.common.conf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.om.common.conf.generated.ElkMppConfig;
import com.huawei.bigdata.om.common.conf.generated.ElkMppDevice;
import com.huawei.bigdata.om.common.conf.generated.ElkMppParam;
import com.huawei.bigdata.om.common.utils.MD5EncoderUtil;
import com.huawei.bigdata.om.controller.api.common.Value;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.sun.security.auth.login.ConfigFile;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.login.AppConfigurationEntry;
import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each configurer of this module, looked up in ConfigurerFactory by format as the agent
 * does, writes its file from a config group into a folder.
 */
public class ConfigurerCreateTest {
    @TempDir
    Path dir;

    static ConfigGroup group(String name, String format, String... keyValues) {
        ConfigGroup group = new ConfigGroup("test", name, format, "normal", false, 1L);
        for (int i = 0; i < keyValues.length; i += 2) {
            Map<String, String> value = new HashMap<>();
            value.put("value", keyValues[i + 1]);
            group.putToConfig(keyValues[i], value);
        }
        return group;
    }

    private void create(String format, Configurer configurer, ConfigGroup group, Map<String, Value> args)
        throws Exception {
        ConfigurerFactory.setConfigurer(format, configurer);
        Configurer registered = ConfigurerFactory.getConfigurer(group.getFormat());
        registered.setArgs(args);
        registered.create(group, dir.toFile());
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
    }

    @Test
    public void writesClientJaas() throws Exception {
        create("jaasClient", new JaasClientFileConfigurer(), group("client/jaas.conf", "jaasClient",
            "client.principal", "hdfs@HADOOP.COM", "client.useKeyTab", "true", "client.keyTab", "/opt/hdfs.keytab",
            "client.useTicketCache", "false", "client.debug", "false", "client.storeKey", "true"),
            Collections.emptyMap());
        AppConfigurationEntry client =
            new ConfigFile(dir.resolve("jaas.conf").toUri()).getAppConfigurationEntry("Client")[0];
        assertEquals("/opt/hdfs.keytab", client.getOptions().get("keyTab"));
        assertEquals("hdfs@HADOOP.COM", client.getOptions().get("principal"));
    }

    @Test
    public void writesYamlSortedByKey() throws Exception {
        ConfigGroup yaml = group("conf/app.yaml", "yaml", "port", "8080", "hosts", "a,b", "limits", "cpu:2,mem:4");
        yaml.getConfig().get("hosts").put("extend", "{\"type\":\"list\"}");
        yaml.getConfig().get("limits").put("extend", "{\"type\":\"map\"}");
        create("yaml", new YamlFileConfigurer(), yaml, Collections.emptyMap());
        String n = System.lineSeparator();
        assertEquals("hosts:\n- a\n- b" + n + "limits:\n cpu: 2\n mem: 4" + n + "port: 8080" + n, read("app.yaml"));
    }

    @Test
    public void writesZooCfg() throws Exception {
        create("zoo", new ZooCfgConfigurer(), group("zoo.cfg", "zoo",
            "clientPort", "2181", "server.1", " 127.0.0.1:2888:3888 ", "dataDir", "/srv/zk"), Collections.emptyMap());
        assertTrue(read("zoo.cfg").contains("clientPort=2181"));
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(dir.resolve("zoo.cfg").toFile())) {
            props.load(in);
        }
        assertEquals("127.0.0.1:2888:3888", props.getProperty("server.1"));
        assertEquals("/srv/zk", props.getProperty("dataDir"));
    }

    @Test
    public void writesYarnAllocationsThatTheFairSchedulerReads() throws Exception {
        create("allocation", new YarnAllocationsConfigurer(), group("fair-scheduler.xml", "allocation",
            "queue.name", "root", "queue.queue[1].name", "default", "queue.queue[1].weight", "1.0",
            "queue.queue[2].name", "etl", "queue.queue[2].maxRunningApps", "7", "queue.queue[2].weight", "3.0",
            "user[1].name", "alice", "user[1].maxRunningApps", "5", "userMaxAppsDefault", "20",
            "queuePlacementPolicy.rule[1].name", "specified", "queuePlacementPolicy.rule[1].create", "false",
            "queuePlacementPolicy.rule[2].name", "default"), Collections.emptyMap());
        String xml = read("fair-scheduler.xml");
        assertTrue(xml.contains("<queue name=\"etl\">"), xml);
        assertTrue(xml.contains("<maxRunningApps>7</maxRunningApps>"), xml);
        assertTrue(xml.contains("<user name=\"alice\">"), xml);
        assertTrue(xml.contains("<rule name=\"specified\" create=\"false\"/>"), xml);
    }

    @Test
    public void writesElkAndMppdbClusterXml() throws Exception {
        Map<String, Value> args = new HashMap<>();
        args.put("CommandOptionType", new Value().setStr("INSTALL"));
        create("elk", new ElkXmlConfigurer(), group("elk_cluster.xml", "elk", clusterConfig("elk")), args);
        create("mppdb", new MPPDBXmlConfigurer(), group("mppdb_cluster.xml", "mppdb", clusterConfig("mppdb")), args);

        for (String name : new String[] {"elk_cluster.xml", "mppdb_cluster.xml"}) {
            ElkMppConfig config = (ElkMppConfig) JAXBContext.newInstance(ElkMppConfig.class).createUnmarshaller()
                .unmarshal(dir.resolve(name).toFile());
            assertEquals("clusterName", config.getClusterParaList().get(0).getName());
            assertEquals("c1", config.getClusterParaList().get(0).getValue());
            List<ElkMppDevice> devices = config.getDeviceList();
            assertEquals(3, devices.size(), name);
            assertEquals(MD5EncoderUtil.getMd5Encode("node1"), devices.get(0).getSn());
            ElkMppParam deviceName = devices.get(0).getDeviceParaList().get(0);
            assertEquals("name", deviceName.getName());
            assertEquals("node1", deviceName.getValue());
        }
    }

    @Test
    public void refusesExpansionGroupTooSmallForTwoReplicasOnOtherHosts() {
        Map<String, Value> args = new HashMap<>();
        args.put("CommandOptionType", new Value().setStr("EXTENSION"));
        for (String prefix : new String[] {"elk", "mppdb"}) {
            ConfigGroup group = group("cluster.xml", prefix, clusterConfig(prefix));
            group.getConfig().get(prefix + ".install.nodes.ip.and.host").put("value",
                "127.0.0.1;node1,127.0.0.2;node2,127.0.0.3;node3,127.0.0.4;node4,127.0.0.5;node5");
            group.getConfig().get(prefix + ".expand.nodes.hostname").put("value", "node4,node5");
            Configurer configurer = "elk".equals(prefix) ? new ElkXmlConfigurer() : new MPPDBXmlConfigurer();
            assertThrows(IllegalArgumentException.class, () -> create(prefix, configurer, group, args), prefix);
        }
    }

    /**
     * A three node cluster config for the ELK or MPPDB configurer: "prefix.*" values and the
     * parameter names ("param.name.x" is "x").
     */
    private static String[] clusterConfig(String prefix) {
        String[] values = {"clusterName", "c1", "gaussdbAppPath", "/opt/gauss/app", "gaussdbLogPath", "/var/log/gauss",
            "tmpMppdbPath", "/tmp/mppdb", "gaussdbToolPath", "/opt/gauss/tool",
            "cms.active.ip", "127.0.0.1", "cms.standby.ip", "127.0.0.2", "gtm.active.ip", "127.0.0.1",
            "gtm.standby.ip", "127.0.0.2", "cms.active.number", "1", "cms.non.active.number", "0",
            "cms.cmDir", "/srv/cm", "cms.cmServerPortBase", "5000", "cms.cmServerPortStandby", "5500", "cms.level", "1",
            "gtm.active.number", "1", "gtm.non.active.number", "0", "gtm.gtmPortBase", "6000",
            "gtm.gtmPortStandby", "6500", "gtm.gtmDir1", "/srv/gtm", "coo.number", "1", "coo.cooPortBase", "8000",
            "coo.cooDir1", "/srv/coo", "dn.dataNum", "1", "dn.dataPortBase", "40000", "dn.dataPortStandby", "45000",
            "dn.dataPortDummyStandby", "50000", "dn.slicefileDir", "/srv/data", "dn.slicefile.sub.dir.master", "master",
            "dn.slicefile.sub.dir.slave", "slave", "dn.slicefile.sub.dir.dummyslave", "dummy",
            "install.nodes.ip.and.host", "127.0.0.1;node1,127.0.0.2;node2,127.0.0.3;node3",
            "expand.nodes.hostname", ""};
        String[] params = {"clusterName", "nodeNames", "sqlExpandNames", "gaussdbAppPath", "gaussdbLogPath",
            "tmpMppdbPath", "gaussdbToolPath", "backIp1s", "name", "backIp1", "cmDir", "cmsNum", "cmServerPortBase",
            "cmServerPortStandby", "cmServerlevel", "cmServerRelation", "gtmNum", "gtmPortBase", "gtmPortStandby",
            "gtmDir1", "gtmRelation", "cooNum", "cooPortBase", "cooDir1", "dataNum", "dataPortBase",
            "dataPortStandby", "dataPortDummyStandby", "dataNode"};
        String[] all = new String[values.length + params.length * 2];
        for (int i = 0; i < values.length; i += 2) {
            all[i] = prefix + "." + values[i];
            all[i + 1] = values[i + 1];
        }
        for (int i = 0; i < params.length; i++) {
            all[values.length + 2 * i] = "param.name." + params[i];
            all[values.length + 2 * i + 1] = params[i];
        }
        return all;
    }
}

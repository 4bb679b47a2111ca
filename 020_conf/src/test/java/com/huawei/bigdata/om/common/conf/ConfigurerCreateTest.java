/*
 * Tests each configurer from start to finish. A configurer is registered in ConfigurerFactory
 * under a format, looked up again through the group's own format, given empty args and asked to
 * write its file for a group built by ConfigGroups. Each test then reads the written file back,
 * with a parser where there is one (XMLUtils, java.util.Properties, the JDK's JAAS ConfigFile,
 * log4j2's XmlConfiguration), otherwise by plain text search, and checks the derived values. Each
 * test registers its own configurer just before the lookup, so it does not rely on what another
 * test registered.
 */
package com.huawei.bigdata.om.common.conf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.sun.security.auth.login.ConfigFile;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.login.AppConfigurationEntry;

import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.config.ConfigurationSource;
import org.apache.logging.log4j.core.config.xml.XmlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each configurer, looked up in ConfigurerFactory by format as the agent does, writes its
 * file from a config group into a folder.
 */
public class ConfigurerCreateTest {
    /**
     * JUnit injects a fresh temporary folder for every test and deletes it afterwards, so written
     * files never leak between tests.
     */
    @TempDir
    Path dir;

    /**
     * Each test passes a format equal to the group's format, so the lookup returns the configurer
     * that was just registered.
     */
    private static void create(String format, Configurer configurer, ConfigGroup group, File confDir) throws Exception {
        ConfigurerFactory.setConfigurer(format, configurer);
        Configurer registered = ConfigurerFactory.getConfigurer(group.getFormat());
        // Args must be set before create; an empty map means no extra arguments reach the
        // configurer.
        registered.setArgs(Collections.emptyMap());
        registered.create(group, confDir);
    }

    /**
     * Reads a written file from the temp folder as UTF-8 text for string checks.
     */
    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
    }

    @Test
    public void writesGenericXml() throws Exception {
        // The group name carries an etc/ prefix, yet the file is read from the folder under its
        // base name core-site.xml, so the test expects the prefix to be dropped.
        create("xml", new GenericXMLConfigurer(),
            ConfigGroups.of("etc/core-site.xml", "xml", "fs.defaultFS", "hdfs://hacluster", "io.file.buffer.size", "131072"),
            dir.toFile());
        // xmlToMap yields property name to attribute map, so each value sits under the "value"
        // key.
        Map<String, Map<String, String>> written = XMLUtils.xmlToMap(dir.resolve("core-site.xml").toFile());
        assertEquals("hdfs://hacluster", written.get("fs.defaultFS").get("value"));
        assertEquals("131072", written.get("io.file.buffer.size").get("value"));
    }

    @Test
    public void writesHdfsSiteForTheMappedNameServices() throws Exception {
        // The mappings JSON maps name service ns1 to role instances 12 and 13, while the group
        // holds an RPC address only under the hacluster service for instance 12.
        create("hdfs-site", new HdfsSiteConfigurer(), ConfigGroups.of("hdfs-site.xml", "hdfs-site",
            "dfs.nameservices.mappings",
            "[{\"name\":\"ns1\",\"roleInstances\":[\"12\",\"13\"],\"relationInstances\":[\"127.0.0.1\"]}]",
            "dfs.nameservices", "hacluster", "dfs.namenode.rpc-address.hacluster.12", "127.0.0.1:25000"),
            dir.toFile());
        Map<String, Map<String, String>> written = XMLUtils.xmlToMap(dir.resolve("hdfs-site.xml").toFile());
        // The instance ids of the mapping are expected joined with a comma: 12 and 13 give
        // "12,13".
        assertEquals("12,13", written.get("dfs.ha.namenodes.ns1").get("value"));
        // The address of instance 12 is expected to be copied from the hacluster key to the ns1
        // key.
        assertEquals("127.0.0.1:25000", written.get("dfs.namenode.rpc-address.ns1.12").get("value"));
        // The mapped name ns1 is expected before the existing hacluster value.
        assertEquals("ns1,hacluster", written.get("dfs.nameservices").get("value"));
    }

    @Test
    public void writesHiveBonecpXml() throws Exception {
        // The group name bonecp-config.xml gives both the file name and, as the next check
        // expects, the root element name.
        create("hive", new HiveXmlConfigurer(),
            ConfigGroups.of("bonecp-config.xml", "hive", "partitionCount", "2"), dir.toFile());
        String xml = read("bonecp-config.xml");
        assertTrue(xml.contains("<bonecp-config>"), xml);
        // Each entry is expected as a property element with a name attribute and the value as its
        // text.
        assertTrue(xml.contains("<property name=\"partitionCount\">2</property>"), xml);
    }

    @Test
    public void writesHaPropertiesWithTheRemoteServer() throws Exception {
        create("ha", new HAPropertyFileConfigurer(), ConfigGroups.of("ha.properties", "ha",
            "local_server_ip", "127.0.0.1", "dbserver_ip_list", "127.0.0.1,127.0.0.2", "ha_mode", "double"),
            dir.toFile());
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(dir.resolve("ha.properties").toFile())) {
            props.load(in);
        }
        assertEquals("127-0-0-1", props.getProperty("local_server_name"));
        assertEquals("127.0.0.2", props.getProperty("remote_server_ip"));
        assertEquals("127-0-0-2", props.getProperty("remote_server_name"));
        // A key that needs no derivation is expected to pass through unchanged.
        assertEquals("double", props.getProperty("ha_mode"));
    }

    @Test
    public void writesTheOtherServerAsRemoteWhenTheIpListHasSpaces() throws Exception {
        // The list has spaces around the comma, so the entries must be trimmed before the local
        // address is matched.
        create("ha", new HAPropertyFileConfigurer(), ConfigGroups.of("ha.properties", "ha",
            "local_server_ip", "127.0.0.1", "dbserver_ip_list", "127.0.0.1 , 127.0.0.2"), dir.toFile());
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(dir.resolve("ha.properties").toFile())) {
            props.load(in);
        }
        assertEquals("127.0.0.2", props.getProperty("remote_server_ip"));
    }

    @Test
    public void writesTheIdFile() throws Exception {
        // zk/data does not exist in the fresh folder, so writing there also checks that missing
        // folders get created.
        Path location = dir.resolve("zk/data");
        create("id", new IdFileConfigurer(),
            ConfigGroups.of("myid", "id", "myid", " 3 ", "myid.location", location.toString()), dir.toFile());
        // The file must hold just "3", so the surrounding spaces are expected to be trimmed.
        assertEquals("3", new String(Files.readAllBytes(location.resolve("myid")), StandardCharsets.UTF_8));
    }

    @Test
    public void writesServerAndClientJaas() throws Exception {
        // Keys prefixed with server. and client. are expected to become the options of the Server
        // and Client sections.
        create("jaas", new JaasFileConfigurer(), ConfigGroups.of("jaas.conf", "jaas",
            "server.keyTab", "/opt/zk.keytab", "server.useKeyTab", "true", "server.storeKey", "true",
            "server.useTicketCache", "false", "server.principal", "zookeeper/hadoop@HADOOP.COM",
            "client.principal", "zkcli@HADOOP.COM", "client.useKeyTab", "false", "client.useTicketCache", "true",
            "client.debug", "false"), dir.toFile());
        // In the generic JAAS format the text before the first dot names the section, KafkaClient
        // here.
        ConfigGroup generic = ConfigGroups.of("kafka_jaas.conf", "genericjaas", "KafkaClient.useTicketCache", "true",
            "KafkaClient.com.sun.security.auth.module.Krb5LoginModule", "required");
        // the extend marks the login module line
        generic.getConfig().get("KafkaClient.com.sun.security.auth.module.Krb5LoginModule")
            .put("extend", "{\"loginModule\":true}");
        // Writes into the same folder as the Server and Client file but under its own name,
        // kafka_jaas.conf.
        create("genericjaas", new GenericJaasConfigurer(), generic, dir.toFile());

        // the JDK's own JAAS parser reads both files
        AppConfigurationEntry server =
            new ConfigFile(dir.resolve("jaas.conf").toUri()).getAppConfigurationEntry("Server")[0];
        // The Server section is expected to use the Kerberos login module even though the group
        // sets no module key for it.
        assertEquals("com.sun.security.auth.module.Krb5LoginModule", server.getLoginModuleName());
        // The server.keyTab value is expected with its server. prefix removed.
        assertEquals("/opt/zk.keytab", server.getOptions().get("keyTab"));
        // A new ConfigFile parses the file again and the Client section is checked for its
        // principal without the client. prefix.
        assertEquals("zkcli@HADOOP.COM",
            new ConfigFile(dir.resolve("jaas.conf").toUri()).getAppConfigurationEntry("Client")[0].getOptions()
                .get("principal"));
        AppConfigurationEntry client =
            new ConfigFile(dir.resolve("kafka_jaas.conf").toUri()).getAppConfigurationEntry("KafkaClient")[0];
        // The option line comes from the KafkaClient.useTicketCache key, proving the generic
        // format strips the section prefix.
        assertEquals("true", client.getOptions().get("useTicketCache"));
    }

    @Test
    public void writesKrb5Conf() throws Exception {
        // The replicate.configurations.filenames list krb5,kdc asks for the same content under two
        // file names, each with a .conf suffix.
        create("krb", new KerberosFileConfigurer(), ConfigGroups.of("kdc", "krb",
            "replicate.configurations.filenames", "krb5,kdc", "default_realm", "HADOOP.COM",
            "realms.kdc", "127.0.0.1:21732", "realms.admin_server", "127.0.0.1:21730",
            "realms.kpasswd_server", "127.0.0.1:21731", "kdc_timeout", "2500", "logging.kdc", "SYSLOG:INFO:DAEMON",
            "logging.admin_server", "FILE:/tmp/kadmind.log", "logging.default", "SYSLOG:NOTICE:DAEMON",
            "use_dns_lookup", "false", "udp_preference_limit", "1", "max_retries", "5",
            "peer_realms_conf", "[{\"name\":\"PEER.COM\",\"data\":\"127.0.0.2:21732\"}]"), dir.toFile());
        String krb5 = read("krb5.conf");
        // Both files are expected to be identical, so one check on krb5.conf covers both.
        assertEquals(krb5, read("kdc.conf"));
        assertTrue(krb5.contains("default_realm = HADOOP.COM"), krb5);
        // The default realm's block is expected to open with its kdc address on the next line.
        assertTrue(krb5.contains("HADOOP.COM = {\nkdc = 127.0.0.1:21732"), krb5);
        // The peer_realms_conf JSON adds a realm block whose kdc is the entry's data value.
        assertTrue(krb5.contains("PEER.COM = {\nkdc = 127.0.0.2:21732"), krb5);
        // The peer realm is also expected as a domain mapping: its name lower-cased with a leading
        // dot, mapped back to the realm.
        assertTrue(krb5.contains(".peer.com = PEER.COM"), krb5);
    }

    @Test
    public void writesLog4j2XmlThatLog4j2Loads() throws Exception {
        // Indexed keys such as appender[1].layout.pattern address nested elements, with indexes
        // starting at 1; the path before the file name is expected to be dropped as in the generic
        // XML test.
        create("log4j2", new Log4j2FileConfigurer(), ConfigGroups.of("conf/log4j2.xml", "log4j2",
            "name", "agent", "status", "warn",
            "property[1].name", "logDir", "property[1].value", dir.toString(),
            "appender[1].type", "RollingFile", "appender[1].name", "RFA",
            "appender[1].fileName", "${logDir}/agent.log", "appender[1].filePattern", "${logDir}/agent.%i.log.gz",
            "appender[1].layout.type", "PatternLayout", "appender[1].layout.pattern", "%d %p %m%n",
            "appender[1].triggeringPolicy.type", "SizeBasedTriggeringPolicy",
            "appender[1].triggeringPolicy.size", "20MB",
            "appender[1].rolloverStrategy.type", "DefaultRolloverStrategy", "appender[1].rolloverStrategy.max", "10",
            "logger[1].name", "com.huawei", "logger[1].level", "info", "logger[1].additivity", "false",
            "logger[1].appenderRef.ref", "RFA", "root.level", "warn", "root.appenderRef.ref", "RFA"), dir.toFile());

        // The file is loaded by log4j2 itself, so the test fails if the written XML is not a valid
        // log4j2 configuration.
        File file = dir.resolve("log4j2.xml").toFile();
        XmlConfiguration config;
        try (FileInputStream in = new FileInputStream(file)) {
            // A new LoggerContext keeps this configuration apart from the logging context of the
            // test itself.
            config = new XmlConfiguration(new LoggerContext("test"), new ConfigurationSource(in, file));
        }
        // initialize builds the appenders and loggers from the parsed XML; without it the lookups
        // below find nothing.
        config.initialize();
        try {
            RollingFileAppender appender = assertInstanceOf(RollingFileAppender.class, config.getAppender("RFA"));
            // The configured fileName contains ${logDir}, so a match with the temp folder proves
            // the Property text was substituted.
            assertEquals(dir.resolve("agent.log").toString(), appender.getFileName());
            // The single logger AppenderRef is expected to point at the RFA appender.
            assertEquals("RFA", config.getLoggerConfig("com.huawei").getAppenderRefs().get(0).getRef());
            // The root level written as the text warn is expected to resolve to the log4j2 WARN
            // level.
            assertEquals(org.apache.logging.log4j.Level.WARN, config.getRootLogger().getLevel());
        } finally {
            // In a finally block so what initialize built is stopped even when an assertion fails.
            config.stop();
        }
    }

    @Test
    public void writesTheFilterOfALogger() throws Exception {
        // The key filter[1] under logger[1] is expected to produce a Filter for that logger.
        create("log4j2", new Log4j2FileConfigurer(), ConfigGroups.of("log4j2.xml", "log4j2",
            "logger[1].name", "com.huawei", "logger[1].filter[1].type", "MarkerFilter",
            "logger[1].filter[1].marker", "AUDIT"), dir.toFile());
        String xml = read("log4j2.xml");
        // Only the attribute text is checked, not where the filter sits in the element tree.
        assertTrue(xml.contains("type=\"MarkerFilter\"") && xml.contains("marker=\"AUDIT\""), xml);
    }
}

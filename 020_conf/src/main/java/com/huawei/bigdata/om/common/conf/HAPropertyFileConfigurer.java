/*
 * Writes a Java properties file for a pair of DBService servers from a configuration group. create
 * opens the target file in UTF-8 under confDir and has generateProperty fill it. generateProperty
 * copies each entry's value as a trimmed property and derives the server names: local_server_name
 * comes from local_server_ip, and remote_server_name and remote_server_ip come from the two-item
 * dbserver_ip_list. A ConfigurationException raised while writing is rethrown as an IOException.
 */
package com.huawei.bigdata.om.common.conf;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.Value;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.Set;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HAPropertyFileConfigurer implements Configurer {
    /**
     * The log instance.
     */
    private static final Logger LOG = LoggerFactory.getLogger(HAPropertyFileConfigurer.class);

    /**
     * field to get the value for a config parameter in past
     */
    private static final String FIELD_VALUE = "value";

    private static final String LOCAL_SERVER_NAME = "local_server_name";

    private static final String LOCAL_SERVER_IP = "local_server_ip";

    private static final String REMOTE_SERVER_NAME = "remote_server_name";

    private static final String REMOTE_SERVER_IP = "remote_server_ip";

    private static final String DBSERVER_IP_LIST = "dbserver_ip_list";

    private static final String POINT_SLICER = ".";

    private static final String LINE_SLICER = "-";

    private static final String COMMA_SLICER = ",";

    protected String fileExtension;

    /**
     * Set the default extension.
     */
    public HAPropertyFileConfigurer() {
        fileExtension = ".properties";
    }

    /**
     * Set the extension with the passed in value.
     * @param extension the file extension
     */
    public HAPropertyFileConfigurer(String extension) {
        fileExtension = extension;
    }

    @Override
    public void update(ConfigGroup config) throws IOException {

    }

    @Override
    public void create(ConfigGroup config, File confDir) throws IOException {
        // A null group or directory is only logged, and no file is created.
        if (null == config || null == confDir) {
            LOG.error("config is null.");
            return;
        }

        // getFileName drops any directory part of the group name, so the file lands directly in
        // confDir.
        try (FileOutputStream fos = new FileOutputStream(confDir + File.separator + getFileName(config));
                OutputStreamWriter writer = new OutputStreamWriter(fos, "UTF-8")) {
            PropertiesConfiguration props = generateProperty(config);
            props.write(writer);
        } catch (ConfigurationException e) {
            LOG.error("HAPropertyFileConfigurer error.", e);
            throw new IOException(e);
        }
    }

    private PropertiesConfiguration generateProperty(ConfigGroup config) {
        PropertiesConfiguration props = new PropertiesConfiguration();
        Map<String, Map<String, String>> configMap = config.getConfig();
        // The group must hold a local_server_ip entry with a value, since it is dereferenced here.
        String localServerIp = configMap.get(LOCAL_SERVER_IP).get(FIELD_VALUE);

        //set local_server_name
        props.addProperty(LOCAL_SERVER_NAME, localServerIp.replace(POINT_SLICER, LINE_SLICER).trim());
        Set<Map.Entry<String, Map<String, String>>> entrySet = configMap.entrySet();
        for (Map.Entry<String, Map<String, String>> property : entrySet) {
            String key = property.getKey();
            String value = property.getValue().get(FIELD_VALUE);
            Preconditions.checkArgument(key != null, "Key is null for the config group " + config.getName());

            //set remote_server_name and remote_server_ip
            if (StringUtils.equals(key, DBSERVER_IP_LIST)) {
                // StringUtils.split drops empty tokens, so "a,,b" counts as two items and a
                // trailing comma adds none.
                String[] listIp = StringUtils.split(value, COMMA_SLICER);
                LOG.info("listip is:{}", listIp);
                // Any count other than two writes neither remote property.
                if (listIp.length != 2) {
                    LOG.warn("DBService roleinstance number is not two");
                    continue;
                }
                // The first IP that is not string-equal to the local IP becomes the remote one,
                // compared trimmed. If both match, no remote properties are written.
                for (String ip : listIp) {
                    if (!StringUtils.equals(StringUtils.trim(ip), StringUtils.trim(localServerIp))) {
                        String remoteServerIp = ip;
                        String remoteServerName = remoteServerIp.replace(POINT_SLICER, LINE_SLICER);
                        props.addProperty(REMOTE_SERVER_NAME, remoteServerName.trim());
                        props.addProperty(REMOTE_SERVER_IP, remoteServerIp.trim());
                        break;
                    }
                }
                continue;
            }

            // Every other entry, local_server_ip included, is copied with key and value trimmed,
            // so each such entry needs a value.
            props.addProperty(key.trim(), value.trim());
        }
        return props;
    }

    private String getFileName(ConfigGroup config) {
        String fileName = config.getName();
        // Trimming comes before getName so surrounding spaces do not become part of the file name.
        fileName = fileName.trim();
        fileName = new File(fileName).getName();
        return fileName;
    }

    @Override
    public void setArgs(Map<String, Value> args) {

    }

}

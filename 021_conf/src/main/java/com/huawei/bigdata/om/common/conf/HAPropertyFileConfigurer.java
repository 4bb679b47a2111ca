/*
 * Builds a properties file that describes the local host, its remote peer and every other config
 * entry. create derives local_server_name from local_server_ip by turning dots into dashes and
 * copies each entry's "value" as a property. dbserver_ip_list is replaced by remote_server_name
 * and remote_server_ip, taken from the first listed IP that differs from the local one. The
 * properties are saved through Commons Configuration, and the stream is synced and closed in every
 * case. update and setArgs do nothing.
 */
package com.huawei.bigdata.om.common.conf;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.utils.SyncIOUtil;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;
import org.apache.hadoop.io.IOUtils;
import org.apache.hadoop.io.Writable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 存放HA信息文件的configurer
 *
 */
public class HAPropertyFileConfigurer implements Configurer {

    private static final String FIELD_VALUE = "value";

    private static final Logger LOG = LoggerFactory.getLogger(HAPropertyFileConfigurer.class);
    private final static String LOCAL_SERVER_NAME = "local_server_name";
    private final static String LOCAL_SERVER_IP = "local_server_ip";
    private final static String REMOTE_SERVER_NAME = "remote_server_name";
    private final static String REMOTE_SERVER_IP = "remote_server_ip";
    private final static String DBSERVER_IP_LIST = "dbserver_ip_list";
    private final static String POINT_SLICER = ".";
    private final static String LINE_SLICER = "-";
    private final static String COMMA_SLICER = ",";
    /**
     * The one-argument constructor sets this field; create takes the file name from the group
     * alone.
     */
    protected String fileExtension = ".properties";

    public HAPropertyFileConfigurer() {
    }

    public HAPropertyFileConfigurer(String extension) {
        fileExtension = extension;
    }

    @Override
    public void update(ConfigGroup config) throws IOException {
    }

    @Override
    public void create(ConfigGroup config, File confDir) throws IOException {
        PropertiesConfiguration props = null;
        FileOutputStream fos = null;

        if (null == config) {
            LOG.error("config is null.");
            return;
        }

        try {
            String fileName = config.getName();
            fileName = fileName.trim();
            fileName = new File(fileName).getName();
            // The file is opened before any entry is read, so a failure further down still leaves
            // the file created or truncated.
            fos = new FileOutputStream(confDir + File.separator + fileName);

            // 保存
            props = new PropertiesConfiguration();
            Map<String, Map<String, String>> configMap = config.getConfig();
            String remoteServerIp = "";
            String remoteServerName = "";
            String localServerIp = configMap.get(LOCAL_SERVER_IP).get(FIELD_VALUE);
            String localServerName = localServerIp.replace(POINT_SLICER, LINE_SLICER);
            props.addProperty(LOCAL_SERVER_NAME,localServerName.trim());
            Set<Map.Entry<String, Map<String, String>>> entrySet = configMap.entrySet();
            for(Map.Entry<String, Map<String, String>> property : entrySet) {
                String key = property.getKey();
                String value = property.getValue().get(FIELD_VALUE);
                Preconditions.checkArgument(key != null, "Key is null for the config group " + config.getName());
                if(StringUtils.equals(key, DBSERVER_IP_LIST)) {
                    String[] listIp = StringUtils.split(value, COMMA_SLICER);
                    LOG.info("listip is:{}",listIp);
                    // Any count other than two is logged and skipped, so no remote properties are
                    // written. The list itself is never stored as a property.
                    if(listIp.length != 2) {
                        LOG.warn("DBService roleinstance number is not two");
                        continue;
                    }
                    for(String ip: listIp) {
                        // Both sides are trimmed before comparing. If every listed IP equals the
                        // local one, no remote properties are added.
                        if(!StringUtils.equals(StringUtils.trim(ip), StringUtils.trim(localServerIp))) {
                            remoteServerIp = ip;
                            remoteServerName = remoteServerIp.replace(POINT_SLICER, LINE_SLICER);
                            props.addProperty(REMOTE_SERVER_NAME,remoteServerName.trim());
                            props.addProperty(REMOTE_SERVER_IP,remoteServerIp.trim());
                            break;
                        }
                    }
                    continue;
                }
                // Every other entry is copied with key and value trimmed; its value must not be
                // null.
                props.addProperty(key.trim(), value.trim());
            }
            props.save(fos);
        } catch (ConfigurationException e) {
            // A save failure from Commons Configuration reaches the caller wrapped in an
            // IOException.
            LOG.error("HAPropertyFileConfigurer error.", e);
            throw new IOException(e);
        } finally {
            SyncIOUtil.sync(fos);
            IOUtils.closeStream(fos);
        }
    }

    @Override
    public void setArgs(Map<String, Writable> args) {
    }
}

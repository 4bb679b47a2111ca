/*
 * Writes an id file: the trimmed myid value goes into a file named myid inside the directory given
 * by myid.location, which is created first. confDir is not used, and the location comes entirely
 * from the group.
 */
package com.huawei.bigdata.om.common.conf;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.Value;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Purpose: zookeeper and ID file related configuration
 */
public class IdFileConfigurer implements Configurer {
    private static final String FIELD_VALUE = "value";
    /**
     * The log instance.
     */
    private static final Logger LOG = LoggerFactory.getLogger(IdFileConfigurer.class);

    public static final String MYID_LOCATION = "myid.location";
    public static final String MYID = "myid";

    @Override
    public void update(ConfigGroup config) throws IOException {
        throw new UnsupportedOperationException("Update operation not suppoerted yet.");
    }

    @Override
    public void create(ConfigGroup config, File confDir) throws IOException {
        // configuration
        Map<String, Map<String, String>> configMap = config.getConfig();
        Preconditions.checkArgument(null != configMap, "ConfigGroup is null");

        // Both myid and myid.location must be present with values; only a null myid value gets its
        // own message.
        String myId = configMap.get(MYID).get(FIELD_VALUE);
        String myIdLocation = configMap.get(MYID_LOCATION).get(FIELD_VALUE);
        Preconditions.checkArgument(null != myId, "myId in ConfigGroup is null");

        // mkdir
        String location = myIdLocation.trim();
        File locationDir = new File(location);
        // mkdirs also returns false for a directory that already exists, so isDirectory tells that
        // case apart; a real failure is only logged, and the FileOutputStream below then fails
        // with an IOException.
        if(!locationDir.mkdirs() && !locationDir.isDirectory()) {
            LOG.error("Create file failed:" + location);
        }
        createFile(location + File.separator + MYID, myId);
    }

    private void createFile(String fileName, String value) throws IOException{
        try (FileOutputStream fos = new FileOutputStream(fileName)) {
            // Example: myid.location " data/zk " and myid " 3 " produce data/zk/myid holding just
            // "3", with no newline.
            fos.write(value.trim().getBytes("UTF-8"));
        }
    }

    @Override
    public void setArgs(Map<String, Value> args) {

    }
}

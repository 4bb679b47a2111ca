/*
 * Persists one progress marker, the deal_end_time property, in a properties file named at
 * construction. getDealend reads the marker back, falling back to the caller's default when the
 * file or the key is absent. update replaces the whole file contents with that single key.
 */
package com.huawei.bigdata.om.northbound.ftp;

import com.huawei.bigdata.om.common.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DealEndManager {

    private static final Logger LOG = LoggerFactory.getLogger(DealEndManager.class);

    private static final String DEAL_END_KEY = "deal_end_time";

    private String storeFile = "";

    public DealEndManager(String storeFile) {
        this.storeFile = storeFile;
    }

    public String getDealend(String defaultValue) throws IOException {
        if (!(new File(storeFile)).exists()) {
            return defaultValue;
        }

        // An existing file that cannot be loaded is an error rather than a default, so callers can
        // tell a read failure from a first run.
        Properties tmp = FileUtil.loadProperties(storeFile);
        if (tmp == null) {
            LOG.error("Read file {} failed", storeFile);
            throw new IOException("Read file failed");
        }

        String result = tmp.getProperty(DEAL_END_KEY, defaultValue);
        LOG.debug("Load dealend {} from file {}", result, storeFile);
        return result;
    }

    public boolean update(String value) {
        Properties tmp = new Properties();
        // Only this key is written, so any other property the file held is dropped by the refresh.
        tmp.put(DEAL_END_KEY, value);

        if (!FileUtil.refreshFile(storeFile, tmp)) {
            LOG.error("Update store file {} failed", storeFile);
            return false;
        }

        LOG.debug("Update config file {} to {} success", storeFile, value);
        return true;
    }
}

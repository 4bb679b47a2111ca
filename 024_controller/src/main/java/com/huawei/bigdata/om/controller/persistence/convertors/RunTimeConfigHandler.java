/*
 * Holds runtime settings from runTimeConfig.properties under the configured OM path. init loads
 * the file once into an in-memory Properties object, and getOperationLimit reads from that object.
 * updateOperationLimit changes the object, rewrites the whole file and then syncs the file through
 * HaUtil. It has no profile restriction and does not register with a persistence context.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.common.utils.HaUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Properties;

import javax.annotation.PostConstruct;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Reads and writes runtime settings kept in the runTimeConfig.properties file.
 * 
 */
@Component
public class RunTimeConfigHandler {
    private static final Logger LOG = LoggerFactory.getLogger(RunTimeConfigHandler.class);

    public static final long TRUE = 0;

    public static final long FALSE = 1;

    public static final String USER_NAME = "username";

    public static final String PASSWORD = "password";

    /**
     * These operation-limit strings are defined here, but updateOperationLimit stores any string
     * it is given without checking it against them.
     */
    public static final String OPERATION_LIMIT_ROLLBACK = "onlyrollback";

    public static final String OPERATION_LIMIT_NO = "nolimit";

    public static final String OPERATION_LIMIT_UPGRADE = "onlyupgrade";

    public static final String OPERATION_LIMIT_COMMIT = "onlycommit";

    private static final String FILE_NAME = "runTimeConfig.properties";

    private static final String OPERATION_LIMIT = "operationLimit";

    @Value(value = "${controller.conf.om.path}")
    private String configPath;

    /**
     * All reads go to this in-memory copy, so edits made to the file after init are not seen.
     */
    private Properties properties = new Properties();

    private String configFile;

    @PostConstruct
    public void init() {
        this.configFile = this.configPath + File.separator + FILE_NAME;
        File file = FileUtils.getFile(this.configFile);
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            properties.load(reader);
        } catch (FileNotFoundException e) {
            // A missing file is treated as normal: the properties stay empty and getOperationLimit
            // returns null.
            LOG.info("runTimeConfig.properties is not exist.");
        } catch (IOException e) {
            LOG.error("Read runTimeConfig.properties error.", e);
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LOG.error("", e);
                }
            }
        }
    }

    public boolean updateOperationLimit(String operationLimit) {
        LOG.info("updateOperationLimit enter: operationLimit={}.", operationLimit);
        // The in-memory value changes before the write, so it stays changed even when the write
        // fails and false is returned.
        this.properties.setProperty(OPERATION_LIMIT, operationLimit);

        if (!refreshFile()) {
            return false;
        }
        // The HaUtil sync runs only after the file was written successfully.
        HaUtil.syncFile(this.configFile);
        return true;
    }

    public String getOperationLimit() {
        return properties.getProperty(OPERATION_LIMIT);
    }

    private boolean refreshFile() {
        OutputStreamWriter writer = null;
        try {
            File file = FileUtils.getFile(this.configFile);
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            // store writes every key held in memory, not just the operation limit, so the
            // rewritten file matches the whole in-memory set.
            properties.store(writer, null);
        } catch (IOException e) {
            LOG.error("write operationLimit.properties error ", e);
            return false;
        } finally {
            if (null != writer) {
                try {
                    writer.close();
                } catch (IOException e) {
                    LOG.error("", e);
                }
            }
        }
        return true;
    }
}

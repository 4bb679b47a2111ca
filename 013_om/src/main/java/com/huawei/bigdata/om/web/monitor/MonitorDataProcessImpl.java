/*
 * Reads and updates the monitorAttribution.properties resource under config. getValue and
 * getProperty load the resource from the classpath on each call, return null or an empty
 * Properties when it can't be read, and log I/O errors instead of throwing them. saveProperty
 * checks its input with verifyPro, merges it into the file found through the same class loader,
 * rewrites the file and then passes its path to HaUtil.syncFile. The class keeps no instance
 * state.
 */
package com.huawei.bigdata.om.web.monitor;

import com.huawei.bigdata.om.common.utils.HaUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorDataProcessImpl {

    private static final Logger LOG = LoggerFactory.getLogger(MonitorDataProcessImpl.class);
    
    /**
     * saveProperty returns -1 on any failure and 0 on success.
     */
    private static final int SAVE_TOPBUTTOM_FAIL_CODE = -1;
    
    private static final int SAVE_TOPBUTTOM_SUCCESS_CODE = 0;
    
    /**
     * Count of leading characters cut from the resource URL string; for example,
     * "file:/opt/app/config/monitorAttribution.properties" becomes
     * "/opt/app/config/monitorAttribution.properties".
     */
    private static final int FILE_PREFIX = 5;
    
    private static String monitorFileName = "/config/monitorAttribution.properties";

    /**
     * Reads the value of the key from the monitor attribution file.
     * 
     * @param key key
     * @return the value, or null if it can't be read
     */
    public static String getValue(String key) {

        // Stays null if the class loader or the resource is missing, if the key is absent, or if
        // loading fails.
        String value = null;
        Properties proper = new Properties();
        InputStream in = null;

        try {
            ClassLoader classLoader = MonitorDataProcessImpl.class.getClassLoader();
            if (classLoader == null) {
                LOG.info("ClassLoader is null.");
                return value;
            }
            in = classLoader.getResourceAsStream(monitorFileName);
            if (null == in) {
                LOG.info("Can't find file : {}.", monitorFileName);
                return value;
            }

            proper.load(in);
            value = proper.getProperty(key);
        } catch(IOException e){
            LOG.error("Get the monitorVar property value error.", e);
        } finally {
            // The stream is closed here on every path. A failure to close is only logged, and the
            // value already read is still returned.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LOG.error("getValue: ", e);
                }
            }
        }
        return value;
    }
    
    
    /**
     * Reads all properties of the monitor attribution file.
     * 
     * @return the properties, empty if they can't be read
     */
    public static Properties getProperty() {
        Properties proper = new Properties();
        InputStream in = null;

        try {
            ClassLoader classLoader = MonitorDataProcessImpl.class.getClassLoader();
            if (classLoader == null) {
                LOG.info("ClassLoader is null.");
                return proper;
            }
            in = classLoader.getResourceAsStream(monitorFileName);
            if (null == in) {
                LOG.info("Can't find file : {}.", monitorFileName);
                return proper;
            }
            proper.load(in);
            
        } catch(IOException e){
            LOG.error("Get the monitorAttribution property error.", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LOG.error("getProperty: ", e);
                }
            }
        }
        return proper;
    }
    
    /**
     * 保存配置文件
     * 
     * @param prop 配置属性
     * @return 结果码
     */
    public static int saveProperty(Properties prop)
    {
        if (null == prop) {
            LOG.error("Save topButtom properities failed for parameter is null.");
            return SAVE_TOPBUTTOM_FAIL_CODE;
        }

        // Validation runs before any file access, so an input that fails the check never reaches
        // the file.
        boolean isValid = verifyPro(prop);
        if (!isValid) {
            LOG.error("Save topButtom properities failed because of the input value is invalid.");
            return SAVE_TOPBUTTOM_FAIL_CODE;
        }

        ClassLoader classLoader = MonitorDataProcessImpl.class.getClassLoader();
        if (classLoader == null) {
            LOG.info("ClassLoader is null.");
            return SAVE_TOPBUTTOM_FAIL_CODE;
        }
        java.net.URL resourceUrl = classLoader.getResource(monitorFileName);
        if (resourceUrl == null) {
            LOG.info("Can't find file : {}.", monitorFileName);
            return SAVE_TOPBUTTOM_FAIL_CODE;
        }
        // Cuts FILE_PREFIX characters from the URL string to get a plain file system path for the
        // streams below.
        String propertyFilePath = resourceUrl.toString().substring(FILE_PREFIX);
        if (StringUtils.isEmpty(propertyFilePath)) {
            LOG.info("propertyFilePath is empty.");
            return SAVE_TOPBUTTOM_FAIL_CODE;
        }

        try {
            Properties configProp = new Properties();
            // Read the file completely before opening it for writing, which truncates it
            try (FileInputStream fis = new FileInputStream(propertyFilePath)) {
                configProp.load(fis);
            }

            // Only keys already in the file are updated, and other keys in prop are ignored, so
            // this never adds settings. Example: file {a=1, b=1} with prop {a=2, c=3} is stored as
            // {a=2, b=1}.
            for (Object key : prop.keySet()) {
                String strKey = String.valueOf(key);
                if (configProp.containsKey(strKey)) {
                    configProp.setProperty(strKey, prop.getProperty(strKey));
                }
            }
            try (FileOutputStream fos = new FileOutputStream(propertyFilePath)) {
                // Comments in the original file are lost, because load skips them. store writes an
                // empty comment line and a timestamp line, and the entry order may change.
                configProp.store(fos, "");
            }
            HaUtil.syncFile(propertyFilePath);
        } catch (IOException e) {
            LOG.error("Modify the monitorAttribution property error.", e);
            // Any read or write error, including a missing file at the derived path, returns -1
            // without calling HaUtil.syncFile.
            return SAVE_TOPBUTTOM_FAIL_CODE;
        }
        return SAVE_TOPBUTTOM_SUCCESS_CODE;
    }

    /**
     * Accepts prop only if it has at least two entries, every value parses as a non-negative int,
     * and the values add up to at most 5. Example: {a=2, b=3} adds up to 5 and passes; {a=4, b=2}
     * adds up to 6 and fails; {a=-1, b=1} fails because of the negative value.
     */
    private static boolean verifyPro(Properties prop) {
        if (prop.size()==SAVE_TOPBUTTOM_SUCCESS_CODE || 1 == prop.size()) {
            LOG.error("Save topButtom properities failed for properities size is zero or one.");
            return false;
        }

        int total;
        List<Integer> values = new ArrayList<Integer>(2);
        // A single non-numeric value such as "x" or "1.5" rejects the whole set.
        for (Object value : prop.values()) {
            String strValue = String.valueOf(value);
            int iValue;
            try {
                iValue = Integer.parseInt(strValue);
            } catch (NumberFormatException e) {
                LOG.error("the input value is invalid.");
                return false;
            }
            values.add(iValue);
        }
        
        total = 0;
        for (Integer value : values) {
            if (value < 0) {
                return false;
            } else {
                total += value;
            }
        }
        if (total > 5) {
             return false;
        }
        return true;
    }
}

/*
 * Reads and writes the syslog settings kept as a Java properties file at
 * WebUtils.NORTHBOUND_ATTR_FILE. getSyslogConfig loads the file and converts it with
 * SyslogModelConverter, falling back to an empty APISyslogConfig when it cannot be read.
 * modifySyslogConfig converts the API model back into properties and adds the current cluster
 * name. It then overwrites the file and passes it to HaUtil.syncFile.
 */
package com.huawei.bigdata.om.web.api.service;

import com.huawei.bigdata.om.common.utils.HaUtil;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.web.api.converter.SyslogModelConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.model.syslog.APISyslogConfig;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class SyslogResourceService extends BaseResourceService {
    private static final Logger LOGGER = LoggerFactory.getLogger(SyslogResourceService.class);
    /**
     * Property key under which modifySyslogConfig stores the current cluster's name.
     */
    private static final String CLUSTER_NAME = "clusterName";

    /**
     * Any failure to open or load the file, a missing file included, returns a new empty config
     * instead of an error. A failure while closing raises InternalServerException.
     */
    public APISyslogConfig getSyslogConfig() {
        FileInputStream in = null;
        Properties prop = new Properties();
        try {
            in = new FileInputStream(WebUtils.NORTHBOUND_ATTR_FILE);
            prop.load(in);
        } catch (Exception e) {
            LOGGER.info("FileNotFoundException", e);
            return new APISyslogConfig();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LOGGER.info("IOException", e);
                    throw new InternalServerException("22-5000002", "RESID_OM_API_SYSLOG_0019");
                }
            }
        }

        return SyslogModelConverter.convert2APISyslogConfig(prop);
    }

    /**
     * Conversion errors and errors fetching cluster info both surface as InvalidParameterException
     * 22-4000001. When no cluster is returned, the clusterName key is simply not set.
     */
    public void modifySyslogConfig(APISyslogConfig config) {
        FileOutputStream out = null;
        Properties prop = null;
        try {
            prop = SyslogModelConverter.convert2Property(config);

            //Set the clusterName
            Cluster cluster = controllerClient.getCurrentClusterInfo();
            if (cluster != null) {
                LOGGER.info("The clusterName={}", cluster.getName());
                prop.setProperty(CLUSTER_NAME, cluster.getName());
            }
        } catch (Exception e) {
            LOGGER.info("Unknown InvalidParameter errors", e);
            throw new InvalidParameterException("22-4000001", "RESID_OM_API_SYSLOG_0001");
        }
        try {
            // Opening the stream truncates the file: only once the new properties are built, so a
            // refused change leaves the settings as they were.
            out = new FileOutputStream(WebUtils.NORTHBOUND_ATTR_FILE);
            try {
                LOGGER.info("write properties");
                // With a null comment, Properties.store writes only its timestamp line before the
                // entries.
                prop.store(out, null);
            } catch (Exception e) {
                LOGGER.info("Unknown InvalidParameter errors", e);
                throw new InvalidParameterException("22-4000001", "RESID_OM_API_SYSLOG_0001");
            }
            // Runs only after store succeeds, since a store failure throws before reaching it.
            HaUtil.syncFile(WebUtils.NORTHBOUND_ATTR_FILE);
        } catch (IOException e) {
            // Reached when opening the file for writing throws an IOException.
            LOGGER.info("Unknown internal errors", e);
            throw new InternalServerException("22-5000001", "RESID_OM_API_SYSLOG_0018");
        } finally {
            // An exception thrown while closing in this finally block replaces any exception
            // already propagating from the try.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LOGGER.info("IOException", e);
                    throw new InternalServerException("22-5000003", "RESID_OM_API_SYSLOG_0020");
                }
            }
        }
    }
}

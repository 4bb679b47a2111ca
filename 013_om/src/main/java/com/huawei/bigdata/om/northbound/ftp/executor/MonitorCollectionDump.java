/*
 * Turns the monitor dump configuration into running work: the MonitorCollection query executors, a
 * monitor upload thread and the CleanupDumpData expiry sweep. At startup it passes the injected
 * controller client to the MonitorCollection singleton. It then loads
 * monitor_dump_config.properties into lastConfig and clusterID, and starts everything if enable is
 * 1. updateConfigProperties classifies how a new config differs from lastConfig. It then stops
 * everything, starts everything, restarts only the upload thread, or stops and starts everything.
 * lastConfig and clusterID are replaced on every update and are read by later comparisons.
 */
package com.huawei.bigdata.om.northbound.ftp.executor;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.SftpUtil;
import com.huawei.bigdata.om.northbound.ftp.FTPUtils;
import com.huawei.bigdata.om.northbound.ftp.collection.MonitorCollection;
import com.huawei.bigdata.om.northbound.ftp.thread.UploadThread;
import com.huawei.bigdata.om.northbound.ftp.upload.MonitorUpload;
import com.huawei.bigdata.om.web.model.proto.MonitorDumpConfig;
import com.huawei.bigdata.om.web.util.WebProperty;

import java.io.File;
import java.util.Properties;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MonitorCollectionDump {
    private static final Logger LOG = LoggerFactory.getLogger(
            MonitorCollectionDump.class);
    /**
     * Result codes returned by configChanged and dispatched in updateConfigProperties.
     */
    private static final int ON_TO_OFF = 1;
    private static final int OFF_TO_ON = 2;
    private static final int PROP_CHANGED = 3;
    private static final int NO_CHANGE = 0;
    private static final int CARRYSERVICENAME_OR_USESUBINDICATOR_CHANGED = 4;

    @Autowired
    protected Client controllerClient;

    @Autowired
    private CleanupDumpData cleanupDumpData;

    /**
     * Stays -1 until a loaded properties file or an update supplies a value.
     */
    private int clusterID = -1;
    private MonitorDumpConfig lastConfig = new MonitorDumpConfig();

    private MonitorCollection monitorCollection
            = MonitorCollection.getInstance();

    private MonitorUpload monitorUpload = new MonitorUpload();
    private volatile UploadThread monitorUploadThread;

    public MonitorCollectionDump() {
    }

    /**
     * A disabled config passes without any network check. For IPv6 the address is wrapped in
     * square brackets before use. A mode other than "ftp" or "sftp" also returns true, because no
     * branch tests it.
     */
    public boolean isAbleToConnectServer(MonitorDumpConfig conf) {
        if(conf.getEnable() == 0) {
            return true;
        }

        String ip = conf.getIp();
        if (conf.getInternetProtocol().equals("IPV6")) {
            ip = "[" + ip + "]";
        }
        if (conf.getMode().equals("ftp")) {
            if (!FTPUtils.isAbleToConnectServer(ip, conf.getPort(),
                    conf.getUserName(), conf.getPassword())) {
                LOG.error("Failed to connect ftp server.");
                return false;
            }
        } else if (conf.getMode().equals("sftp")) {
            if (!SftpUtil.isAbleToConnectServer(ip, conf.getPort(),
                    conf.getUserName(), conf.getPassword(),
                    conf.getServicePublicKey())) {
                LOG.error("Failed to connect sftp server.");
                return false;
            }
        }
        return true;
    }

    @PostConstruct
    public void init() {
        LOG.info("start to load monitor dump conf.");
        monitorCollection.setControllerClient(this.controllerClient);

        // On failure lastConfig is already a default MonitorDumpConfig, so startup continues and
        // the enable check below decides with default values.
        if (!loadConfigProperties()) {
            LOG.error("Failed to loadConfigProperties.");
        }

        if (lastConfig.getEnable() == 1) {
            LOG.info("start upload at initial, cluster id is {}.", clusterID);
            startService(clusterID, this.lastConfig.getCarryServiceName(),
                    this.lastConfig.getUseSubIndicator());
        }
    }

    /**
     * Always creates a fresh UploadThread around the same monitorUpload instance, so restarting
     * reuses the upload logic with a new thread.
     */
    private synchronized void startUpload() {
        monitorUploadThread = new UploadThread(monitorUpload, "monitor");
        monitorUploadThread.setName("MonitorUploadThread");
        monitorUploadThread.start();
    }

    private synchronized void stopUpload() {
        // Expects an upload thread to exist, so it must only follow a startUpload.
        monitorUploadThread.destroyThread();
        monitorUploadThread = null;
    }

    /**
     * The new config is cloned into lastConfig before acting, so later changes by the caller to
     * newConfig do not affect the next comparison. The method always returns true. With enable 1
     * before and after and the same flags but some other field different, only the upload thread
     * is restarted, while query executors and cleanup keep running.
     */
    public boolean updateConfigProperties(MonitorDumpConfig newConfig, int cID) {
        int retValue = configChanged(this.lastConfig, newConfig);
        this.lastConfig = newConfig.clone();
        clusterID = cID;

        if (ON_TO_OFF == retValue) {
            stopService();
        } else if (OFF_TO_ON == retValue) {
            startService(cID, this.lastConfig.getCarryServiceName(),
                    this.lastConfig.getUseSubIndicator());
        } else if (PROP_CHANGED == retValue) {
            restartUpload();
        } else if (CARRYSERVICENAME_OR_USESUBINDICATOR_CHANGED == retValue) {
            // A full stop before the start keeps one set of query executors. Calling
            // startQueryThreads alone would add a second set beside the old one.
            stopService();
            startService(cID, this.lastConfig.getCarryServiceName(),
                    this.lastConfig.getUseSubIndicator());
        }
        return true;
    }

    private void startService(int cId, int carryServiceName, int useSubIndicator) {
        this.monitorCollection.startQueryThreads(cId, carryServiceName,
                useSubIndicator);
        startUpload();
        this.cleanupDumpData.startCleanup();
    }

    private void restartUpload() {
        stopUpload();
        startUpload();
    }

    private void stopService() {
        this.monitorCollection.stopQueryThreads();
        stopUpload();
        this.cleanupDumpData.stopCleanup();
    }

    /**
     * Checks run in order: full equality, then on-to-off, then off-to-on, then still-on. A config
     * that is off both before and after but differs in other fields reaches the last line and
     * counts as NO_CHANGE.
     */
    private int configChanged(MonitorDumpConfig o, MonitorDumpConfig n) {
        if (o.equals(n)) {
            LOG.info("monitor dump config are totally same.");
            return NO_CHANGE;
        }
        if (o.getEnable() == 1 && n.getEnable() == 0) {
            LOG.info("monitor dump config are from on to off.");
            return ON_TO_OFF;
        }
        if (o.getEnable() == 0 && n.getEnable() == 1) {
            LOG.info("monitor dump config are from off to on.");
            return OFF_TO_ON;
        }
        if (n.getEnable() == 1) {
            // Equal flags here mean some other field of the config changed, which needs only a new
            // upload thread.
            if (n.getCarryServiceName() == o.getCarryServiceName() &&
                    n.getUseSubIndicator() == o.getUseSubIndicator()) {
                LOG.info("monitor dump config are still on but parameter changed.");
                return PROP_CHANGED;
            }
            LOG.info("monitor dump config are still on but carryServiceName" +
                    " or useSubIndicator changed");
            return CARRYSERVICENAME_OR_USESUBINDICATOR_CHANGED;
        }
        LOG.info("monitor dump config enter else.");
        return NO_CHANGE;
    }

    /**
     * A missing file gives a default config and returns true. A file that cannot be loaded gives a
     * default config and returns false, which init only logs.
     */
    private boolean loadConfigProperties() {
        String webHome = WebProperty.getWebPropertyReader().getWebHome();
        String configPath = webHome + File.separator + "WEB-INF/classes/config" +
                "/monitor_dump_config.properties";
        if (!(new File(configPath).exists())) {
            LOG.warn("monitor dump config not exist.");
            lastConfig = new MonitorDumpConfig();
            return true;
        }
        boolean ret = true;
        Properties prop = FileUtil.loadProperties(configPath);

        if (null == prop) {
            LOG.warn("Load monitor dump conf is null");
            this.lastConfig = new MonitorDumpConfig();
            return false;
        }
        this.lastConfig = convertFromProperties(prop);

        return ret;
    }

    /**
     * Also sets clusterID as a side effect; a missing "clusterID" key yields 0. A non-numeric
     * value such as "abc" returns a default config and leaves clusterID as it was, even though
     * conf was already filled.
     */
    public MonitorDumpConfig convertFromProperties(Properties prop) {
        MonitorDumpConfig conf = new MonitorDumpConfig();
        conf.initFromProperties(prop);
        try {
            clusterID = Integer.valueOf(prop.getProperty("clusterID", "0"));
        } catch (NumberFormatException e) {
            LOG.error("Failed to convert properties to config.");
            return new MonitorDumpConfig();
        }
        return conf;
    }

    /**
     * Returns the stored instance itself, so callers see the object that the next update replaces.
     */
    public MonitorDumpConfig getMonitorDumpConfig() {
        return this.lastConfig;
    }
}

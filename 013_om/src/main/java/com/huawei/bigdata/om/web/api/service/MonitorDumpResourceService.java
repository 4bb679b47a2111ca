/*
 * Serves the northbound API for reading and changing the periodic performance-data dump
 * configuration, delegating to the injected MonitorCollectionDump. Reading converts that
 * component's current config into the API model. Modifying runs a fixed sequence: base64-decode
 * the password when the request is flagged as encoded, convert, validate into Properties, add the
 * cluster ID, test the server connection, write the properties file, then push the config to
 * MonitorCollectionDump. A failure at any step throws and skips the later ones.
 */
package com.huawei.bigdata.om.web.api.service;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.northbound.ftp.executor.MonitorCollectionDump;
import com.huawei.bigdata.om.web.api.converter.MonitorDumpConverter;
import com.huawei.bigdata.om.web.api.converter.SessionConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.model.monitordump.APIMonitorDumpConfig;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.model.proto.MonitorDumpConfig;
import com.huawei.bigdata.om.web.util.WebProperty;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.io.File;
import java.util.Objects;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 北向接口服务
 */
@Service
public class MonitorDumpResourceService extends BaseResourceService {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorDumpResourceService.class);
    @Autowired
    private MonitorCollectionDump monitorCollectionDump;
    /**
     * Single fixed cluster ID, written into the saved properties as "clusterID" and also passed to
     * updateConfigProperties.
     */
    private static final int CLUSTER_ID = 0;

    /**
     * 北向接口查询周期采集性能数据配置
     *
     * @return APIMonitorDumpConfig
     */
    public APIMonitorDumpConfig getMonitorDumpConfig() {
        MonitorDumpConfig conf = this.monitorCollectionDump.getMonitorDumpConfig();
        return MonitorDumpConverter.convert2APIMonitorDumpConfig(conf);
    }

    /**
     * 北向接口修改周期采集性能数据配置
     *
     * @param apiMonitorDumpConfig 北向接口请求参数
     */
    public void modifyMonitorDumpConfig(APIMonitorDumpConfig apiMonitorDumpConfig) {
        // Decoding happens before conversion so that the converted config, the connection test and
        // the saved file all see the decoded password.
        doDecodeAndFillDumpConfig(APIContextUtil.getIsEncoded(), apiMonitorDumpConfig);
        MonitorDumpConfig monitorDumpConfig = MonitorDumpConverter.convert2MonitorDumpConfig(apiMonitorDumpConfig);
        Properties prop = null;
        try {
            // Any exception from validation becomes InvalidParameterException. Only the exception
            // message is logged, not the stack trace.
            prop = WebUtils.convertValidMonitorDumpConfig(monitorDumpConfig);
        } catch (Exception e) {
            LOG.error("Parameter error, {}.", e.getMessage());
            throw new InvalidParameterException("25-4000001", "RESID_OM_API_MONITORDUMP_0001");
        }

        prop.put("clusterID", String.valueOf(CLUSTER_ID));

        // The connection is tested before anything is saved, so an unreachable server leaves both
        // the properties file and the live config unchanged.
        if (!this.monitorCollectionDump.isAbleToConnectServer(monitorDumpConfig)) {
            LOG.error("Failed to connect to the server.");
            throw new InternalServerException("25-5000002", "RESID_OM_API_MONITORDUMP_0011");
        }

        //保存配置到配置文件
        String webHome = WebProperty.getWebPropertyReader().getWebHome();
        // Fixed location of the properties file under the web home's WEB-INF/classes/config
        // directory.
        String configPath = webHome + File.separator + "WEB-INF/classes/config/monitor_dump_config.properties";
        if (!FileUtil.writeToProperties(prop, configPath)) {
            LOG.error("Failed to save monitor dump config.");
            throw new InternalServerException("25-5000002", "RESID_OM_API_MONITORDUMP_0011");
        }
        // The live configuration is updated only after the file write succeeds, so a failed write
        // leaves the running config as it was.
        this.monitorCollectionDump.updateConfigProperties(monitorDumpConfig, CLUSTER_ID);
    }

    private void doDecodeAndFillDumpConfig(boolean isEncoded, APIMonitorDumpConfig apiMonitorDumpConfig) {
        // A request that is not flagged as encoded, or a null body, is left untouched.
        if (!isEncoded || Objects.isNull(apiMonitorDumpConfig)) {
            return;
        }

        // A blank password is left as is, and only a non-blank one is replaced by its
        // base64-decoded form.
        if (StringUtils.isNotBlank(apiMonitorDumpConfig.getPassword())) {
            apiMonitorDumpConfig.setPassword(SessionConverter.base64Decode(apiMonitorDumpConfig.getPassword()));
        }
    }
}

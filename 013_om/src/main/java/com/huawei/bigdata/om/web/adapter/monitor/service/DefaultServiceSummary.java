/*
 * Builds the summary entries shared by any one service of a cluster: health, running status,
 * configuration status and version. It also offers a lookup of the host that reports a given
 * real-time metric value. The constructor fetches the service model once from the controller
 * client and keeps it in service, and every build method reads that snapshot, so values reflect
 * the moment of construction rather than the moment getSummary runs. Each entry's key is the
 * English resource text and its name the text in lan. Subclasses override initSummary, call this
 * version first and then append their own entries.
 */
package com.huawei.bigdata.om.web.adapter.monitor.service;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigurationStatus;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.web.api.converter.ClusterModelConverter;
import com.huawei.bigdata.om.web.model.monitor.KeyProperty;
import com.huawei.bigdata.om.web.model.monitor.KeyPropertyValueEnum;
import com.huawei.bigdata.om.web.model.monitor.TextValue;
import com.huawei.bigdata.om.web.monitor.MonitorServiceVersion;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.MetricInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultServiceSummary extends DefaultSummary
{
    private static final Logger LOG = LoggerFactory.getLogger(DefaultServiceSummary.class);
    private static final String TITLE_HEALTH = "RESID_OM_MONITORSUMMARY_0001";

    private static final String TITLE_CONFIG = "RESID_OM_MONITORSUMMARY_0002";

    private static final String TITLE_RUNNING = "RESID_OM_MONITORSUMMARY_0003";

    private static final String TITLE_VERSION = "RESID_OM_SERVICESUMMARY_0001";

    /**
     * Cluster and service given at construction; used both for the service lookup and for metric
     * queries.
     */
    protected int clusterId;

    protected String serviceName = null;

    /**
     * Stays null when the service lookup fails; it serves only as the key for the version lookup.
     */
    protected String componentName = null;

    protected Component service = null;

    /**
     * Language for display names. The five-argument constructor replaces it only after the
     * four-argument one has done the service lookup.
     */
    protected String lan = "en-us";

    public DefaultServiceSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil,
            String serviceName)
    {
        super(controllerClient, monitorUtil);
        this.controllerClient = controllerClient;
        this.clusterId = clusterId;
        this.serviceName = serviceName;
        // A failed lookup is only logged and the object is still built. Every entry then comes out
        // with a key, name and type but no value.
        service = controllerClient.getService(clusterId, serviceName);
        if (null != service)
        {
            componentName = service.getComponentName();
        }
        else
        {
            LOG.error("Failed to get service with clusterId {} and serviceName {}", clusterId, serviceName);
        }
    }

    public DefaultServiceSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil,
            String serviceName, String lan)
    {
        this(clusterId, controllerClient, monitorUtil, serviceName);
        this.lan = lan;
    }

    @Override
    public void initSummary()
    {
        super.initSummary();
        // The order of these adds is the order of the entries in keyProperties, which
        // DefaultSummary has just cleared.
        keyProperties.add(buildHealthState());
        keyProperties.add(buildRunningStatus());
        keyProperties.add(buildConfigStatus());
        keyProperties.add(buildVersion());
    }

    protected KeyProperty<TextValue> buildHealthState()
    {
        KeyProperty<TextValue> entry = new KeyProperty<TextValue>();
        // The key is always resolved in en-us, so it stays the same across languages, while the
        // name follows lan.
        entry.setKey(LanguageRepository.getLanResById("en-us", TITLE_HEALTH));
        entry.setName(LanguageRepository.getLanResById(lan, TITLE_HEALTH));
        if (service != null)
        {
            entry.setValue(new TextValue(service.getHealthStatus().name()));
        }
        entry.setType(KeyPropertyValueEnum.STATUS);
        return entry;
    }

    protected KeyProperty<TextValue> buildRunningStatus()
    {
        KeyProperty<TextValue> entry = new KeyProperty<TextValue>();
        entry.setKey(LanguageRepository.getLanResById("en-us", TITLE_RUNNING));
        entry.setName(LanguageRepository.getLanResById(lan, TITLE_RUNNING));
        if (service != null)
        {
            // The converter derives the running status from both the operational status and the
            // health status; it is not read directly from the service.
            entry.setValue(new TextValue(
                    ClusterModelConverter.convert2APIServiceRunningStatus(service.getOperationalStatus(),
                            service.getHealthStatus()).name()));
        }
        entry.setType(KeyPropertyValueEnum.STATUS);
        return entry;
    }

    protected KeyProperty<TextValue> buildVersion()
    {
        KeyProperty<TextValue> entry = new KeyProperty<TextValue>();
        entry.setKey(LanguageRepository.getLanResById("en-us", TITLE_VERSION));
        entry.setName(LanguageRepository.getLanResById(lan, TITLE_VERSION));
        if (service != null)
        {
            entry.setValue(new TextValue(MonitorServiceVersion.getInstance().getServicesVersion(componentName)));
        }
        entry.setType(KeyPropertyValueEnum.TEXT);
        return entry;
    }

    protected KeyProperty<ConfigurationStatus> buildConfigStatus()
    {
        KeyProperty<ConfigurationStatus> entry = new KeyProperty<ConfigurationStatus>();
        entry.setKey(LanguageRepository.getLanResById("en-us", TITLE_CONFIG));
        entry.setName(LanguageRepository.getLanResById(lan, TITLE_CONFIG));
        entry.setType(KeyPropertyValueEnum.STATUS);
        if (service != null)
        {
            // Copies status, level and description into a new ConfigurationStatus, so the entry
            // holds its own object rather than the service's.
            ConfigurationStatus status = new ConfigurationStatus();
            status.setStatus(service.getConfigStatus().getStatus());
            status.setLevel(service.getConfigStatus().getLevel());
            status.setDescription(service.getConfigStatus().getDescription());
            entry.setValue(status);
        }
        return entry;
    }

    /**
     * Obtain the name of the host with the specific real-time metric value.
     *
     * @param metricName
     *            Name of a specified metric
     * @param metricValue
     *            Value of the metric
     * @return Host name with the specific metric value, or an empty string if none is found
     */
    public String getHostNameForSpecificMonitorValue(String metricName, String metricValue)
    {
        if (StringUtils.isEmpty(metricName) || StringUtils.isEmpty(metricValue))
        {
            LOG.error("Input metircName or metricVaule is empty.");
            return "";
        }

        List<MetricInfo> metricList = new ArrayList<>();
        // The real-time metric name is the given name with _rt appended, so metricName cpu_state
        // queries cpu_state_rt for this service. An empty list is passed as the second argument.
        metricList.add(new MetricInfo(clusterId, serviceName, metricName + "_rt"));
        List<Map<String, List<BaseMetricInfoBean>>> realTimeResult = adapterMonitorUtil
                .getRealTimeMonitorValue(metricList, Collections.emptyList());
        if (ValidateUtil.isNull(realTimeResult))
        {
            LOG.info("realTimeResult is null.");
            return "";
        }
        for (Map<String, List<BaseMetricInfoBean>> realTimeData : realTimeResult)
        {
            for (Map.Entry<String, List<BaseMetricInfoBean>> entry : realTimeData.entrySet())
            {
                List<BaseMetricInfoBean> baseMetric = entry.getValue();
                for (BaseMetricInfoBean bean : baseMetric)
                {
                    // The reported value is trimmed and compared ignoring case, so " Active "
                    // matches metricValue "active". The first match in list and map iteration
                    // order wins.
                    if (metricValue.equalsIgnoreCase(bean.getItemValue().trim()))
                    {
                        // Every occurrence of _active is removed from the node name, so
                        // node1_active returns node1.
                        return bean.getNode().replace("_active", "");
                    }
                }
            }
        }
        return "";
    }
}

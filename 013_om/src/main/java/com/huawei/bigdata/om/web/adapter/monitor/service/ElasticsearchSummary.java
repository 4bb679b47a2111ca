/*
 * Adds two Elasticsearch entries after the standard service summary: the current master IP and
 * whether safe mode is on. Both read a real-time metric through AdapterMonitorUtil for this
 * cluster and service, passing the pack name list the util derives from the controller client.
 * initSummary lets the parent clear and refill keyProperties first, so these two entries come
 * last.
 */
package com.huawei.bigdata.om.web.adapter.monitor.service;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.web.model.monitor.KeyProperty;
import com.huawei.bigdata.om.web.model.monitor.KeyPropertyValueEnum;
import com.huawei.bigdata.om.web.model.monitor.TextValue;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElasticsearchSummary extends DefaultServiceSummary
{
    private static final Logger LOG = LoggerFactory.getLogger(ElasticsearchSummary.class);

    private static final String MASTER_IP = "RESID_OM_ELASTICSEARCHSUMMARY_0001";

    private static final String SAFE_MODE = "RESID_OM_ELASTICSEARCHSUMMARY_0002";

    private static final String SAFE_MODE_OFF = "OFF";

    private static final String SAFE_MODE_ON = "ON";

    private static final String TRUE = "true";

    private static final String METRIC_ESMASTER_MASTER_IP = "EsMaster_master_ip";

    private static final String METRIC_ESMASTER_SAFEMODE = "EsMaster_safemode";

    public ElasticsearchSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName)
    {
        super(clusterId, controllerClient, monitorUtil, serviceName);
    }

    public ElasticsearchSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil,
            String serviceName, String lan)
    {
        super(clusterId, controllerClient, monitorUtil, serviceName, lan);
    }

    @Override
    public void initSummary()
    {
        super.initSummary();
        keyProperties.add(buildMasterIp());
        keyProperties.add(buildSafeMode());
    }

    private KeyProperty<TextValue> buildMasterIp()
    {
        KeyProperty<TextValue> entry = new KeyProperty<>();
        // The key comes from the en-us resource and the name from lan, as with the parent's
        // entries.
        entry.setKey(LanguageRepository.getLanResById("en-us", MASTER_IP));
        entry.setName(LanguageRepository.getLanResById(lan, MASTER_IP));
        
        // The metric text is shown exactly as received, with no check or conversion.
        String masterIp = adapterMonitorUtil.getMonitorRealTimeValue(clusterId, serviceName, METRIC_ESMASTER_MASTER_IP,
                adapterMonitorUtil.getPackNameList(controllerClient, clusterId));
        entry.setValue(new TextValue(masterIp));
        entry.setType(KeyPropertyValueEnum.TEXT);
        return entry;
    }

    private KeyProperty<TextValue> buildSafeMode()
    {
        KeyProperty<TextValue> entry = new KeyProperty<>();
        entry.setKey(LanguageRepository.getLanResById("en-us", SAFE_MODE));
        entry.setName(LanguageRepository.getLanResById(lan, SAFE_MODE));

        String encrypt = adapterMonitorUtil.getMonitorRealTimeValue(clusterId, serviceName, METRIC_ESMASTER_SAFEMODE,
                adapterMonitorUtil.getPackNameList(controllerClient, clusterId));
        String safeMode;
        // Maps the metric text to a display value: null or empty gives an empty string and exactly
        // true gives ON. Anything else, such as false or TRUE, gives OFF, because the comparison
        // is case-sensitive.
        if (StringUtils.isEmpty(encrypt))
        {
            safeMode = "";
        }
        else if(TRUE.equals(encrypt)){
            safeMode = SAFE_MODE_ON;
        }else{
            safeMode = SAFE_MODE_OFF;
        }
        entry.setValue(new TextValue(safeMode));
        entry.setType(KeyPropertyValueEnum.TEXT);

        return entry;
    }
}

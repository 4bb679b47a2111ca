/*
 * Builds the monitoring summary for an HBase service. It appends three numeric entries (regions,
 * requests, flush queue size) and an HMaster web UI link after the parent's entries. For a service
 * whose name before the first '-' is exactly "HBase", each number is the sum of five real-time
 * RegionServer metrics. Any other name reads one metric, renamed with that service's numeric
 * suffix. Every number passes through getNumber, which turns it into an integer string or "0".
 */
package com.huawei.bigdata.om.web.adapter.monitor.service;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.web.model.monitor.KeyProperty;
import com.huawei.bigdata.om.web.model.monitor.KeyPropertyValueEnum;
import com.huawei.bigdata.om.web.model.monitor.LinkValue;
import com.huawei.bigdata.om.web.model.monitor.TextValue;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service Summary 信息构建类
 */
public class HBaseSummary extends DefaultServiceSummary
{
    private static final Logger LOG = LoggerFactory.getLogger(HBaseSummary.class);

    private static final String TITLE_WEBUI = "HMaster WebUI";

    private static final String TITLE_REGIONS = "RESID_OM_HBASESUMMARY_0001";

    private static final String TITLE_REQUESTS = "RESID_OM_HBASESUMMARY_0005";

    private static final String TITLE_FLUSH_QUEUE_SIZE = "RESID_OM_HBASESUMMARY_0006";

    private static final String NAME_HMASTER = "HMaster";

    private static final String SERVICENAME = "HBase";

    private static final String METRIC_REGIONS = "rs_regions";

    private static final String METRIC_REQUESTS = "rs_requests";

    private static final String METRIC_FLUSH_QUEUE_SIZE = "rs_flushqueuesize";
    
    private static final String METRIC_ALLHOST = "_allhost";

    public HBaseSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName)
    {
        super(clusterId, controllerClient, monitorUtil, serviceName);
    }

    public HBaseSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName,String lan)
    {
        super(clusterId, controllerClient, monitorUtil, serviceName, lan);
    }
    
    /**
     * The base metric comes first, so summing an array covers the unnumbered metric plus the four
     * numbered variants.
     */
    private static final String[] METRIC_REGION_ARRAY = {METRIC_REGIONS, "rs_1_regions", "rs_2_regions", "rs_3_regions", "rs_4_regions"};
    
    private static final String[] METRIC_REQUESTS_ARRAY = {METRIC_REQUESTS, "rs_1_requests", "rs_2_requests", "rs_3_requests", "rs_4_requests"};
    
    private static final String[] METRIC_FLUSH_QUEUE_SIZE_ARRAY = {METRIC_FLUSH_QUEUE_SIZE, "rs_1_flushqueuesize", "rs_2_flushqueuesize", "rs_3_flushqueuesize", "rs_4_flushqueuesize"};
    
    @Override
    public void initSummary()
    {
        LOG.debug("Start to init HBase Summary.");
        super.initSummary();
        keyProperties.add(buildMetric(TITLE_REGIONS, METRIC_REGIONS));
        keyProperties.add(buildMetric(TITLE_REQUESTS, METRIC_REQUESTS));
        keyProperties.add(buildMetric(TITLE_FLUSH_QUEUE_SIZE, METRIC_FLUSH_QUEUE_SIZE));
        keyProperties.add(buildWebUI());
    }

    public KeyProperty<TextValue> buildMetric(String resourceId, String metric)
    {
        LOG.debug("Start to build HBase metric.");
        KeyProperty<TextValue> entry = new KeyProperty<TextValue>();
        // The key is always the English resource text, while the displayed name uses the session
        // language lan.
        entry.setKey(LanguageRepository.getLanResById("en-us", resourceId));
        entry.setName(LanguageRepository.getLanResById(lan, resourceId));
        // Keeps the part before the first '-': "HBase-2" gives "HBase", "HBase1" stays "HBase1".
        String value = serviceName.contains("-")?serviceName.substring(0, serviceName.indexOf("-")):serviceName;
        String metricValue;
        if (SERVICENAME.equals(value)) {
            metricValue = getMetricCalculateForMultiRS(metric);
        } else {
            // For value "HBase1", "hbase" is stripped from "hbase1" to leave "1", so "rs_regions"
            // becomes "rs1_regions_allhost".
            metricValue = adapterMonitorUtil.getMonitorRealTimeValue(clusterId, serviceName,
                    metric.replaceAll("rs", "rs" + value.toLowerCase().replaceAll("hbase", ""))+ METRIC_ALLHOST,
                    adapterMonitorUtil.getPackNameList(controllerClient, clusterId));
        }
        // getNumber truncates the raw string, so the summed request total "12.0" is shown as "12".
        entry.setValue(new TextValue(getNumber(metricValue)));
        entry.setType(KeyPropertyValueEnum.TEXT);
        return entry;
    }

    private String getMetricCalculateForMultiRS(String metric) {
        String calculatedValue = null;
        if (METRIC_REGIONS.equals(metric)) {
            calculatedValue = calculateMetricsForLong(METRIC_REGION_ARRAY);
        } else if (METRIC_REQUESTS.equals(metric)) {
            // Requests are summed as doubles, while regions and flush queue size go through the
            // long-based sum.
            double calculatedValueDouble = 0.0;
            for (String requestMetric : METRIC_REQUESTS_ARRAY) {
                String value = adapterMonitorUtil.getMonitorRealTimeValue(clusterId, serviceName,
                    requestMetric + METRIC_ALLHOST, adapterMonitorUtil.getPackNameList(controllerClient, clusterId));
                // Empty or null readings are skipped rather than counted, so missing variants add
                // nothing.
                if (StringUtils.isNotEmpty(value)) {
                    calculatedValueDouble += Double.parseDouble(value);
                }
            }
            calculatedValue = String.valueOf(calculatedValueDouble);
        } else if (METRIC_FLUSH_QUEUE_SIZE.equals(metric)) {
            calculatedValue = calculateMetricsForLong(METRIC_FLUSH_QUEUE_SIZE_ARRAY);
        } else {
            // The null returned here becomes "0" in getNumber.
            LOG.warn("Unsupported metric: {}.", metric);
        }
        return calculatedValue;
    }

    /**
     * Each metric name gets "_allhost" appended and is fetched separately, with the package name
     * list re-read for every query. Non-empty values must parse as long.
     */
    private String calculateMetricsForLong(String[] metricRegionArray) {
        long calculatedValueLong = 0;
        for (String regionMetric : metricRegionArray) {
            String value = adapterMonitorUtil.getMonitorRealTimeValue(clusterId, serviceName,
                regionMetric + METRIC_ALLHOST, adapterMonitorUtil.getPackNameList(controllerClient, clusterId));
            if (StringUtils.isNotEmpty(value)) {
                calculatedValueLong += Long.parseLong(value);
            }
        }
        return String.valueOf(calculatedValueLong);
    }

    private String getServiceNameSuffix() {
        // componentName "HBase" gives "", "HBase2" gives "2", and a name not containing "HBase"
        // also gives "" from substringAfter.
        String suffix = SERVICENAME.equals(componentName) ?
            "" : StringUtils.substringAfter(componentName, SERVICENAME);
        return suffix;
    }

    private KeyProperty<List<LinkValue>> buildWebUI()
    {
        String suffix = getServiceNameSuffix();
        // The suffix maps a numbered instance to its own master role, for example "HMaster2" for
        // component "HBase2".
        String roleName = NAME_HMASTER + suffix;
        return adapterMonitorUtil.buildServiceWebUI(clusterId, controllerClient, TITLE_WEBUI, serviceName, roleName,
            false);
    }


    /**
     * Parses the value as a double and keeps its int part, truncating toward zero: "12.9" gives
     * "12" and "-3.7" gives "-3". Values beyond the int range saturate at Integer.MAX_VALUE or
     * MIN_VALUE.
     */
    public static String getNumber(String value)
    {
        String stringValue = "0";
        // A missing monitor value is shown as "0"
        if (value == null)
        {
            return stringValue;
        }
        try
        {
            Double dv = Double.valueOf(value);
            stringValue = String.valueOf(dv.intValue());
        }
        catch (NumberFormatException e)
        {
            // Text that is not a number, including an empty string, is shown as "0", the same as a
            // null value.
            return stringValue;
        }
        return stringValue;
    }

}

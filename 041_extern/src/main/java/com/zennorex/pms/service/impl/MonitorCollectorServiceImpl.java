package com.zennorex.pms.service.impl;

import com.zennorex.extern.pms.MonitorCollectorService;
import com.zennorex.extern.pms.ReceiveMetricInfoBean;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.log.AppLogger;

/**
 * The PMS's receiving side (own code, loaded by PmsFactory and served over RPC by PmsServer): keeps
 * each reported value in the in-memory MetricStore, which PmsServiceImpl answers queries from.
 */
public class MonitorCollectorServiceImpl implements MonitorCollectorService
{
    private static final AppLogger LOG = AppLogger.getInstance(MonitorCollectorServiceImpl.class);

    /**
     * filedsMap names the object: "id" (the node), "time" (milliseconds), optional "serviceName"
     * and "clusterId"; each entry of each map in fieldsList is one metric name and its value.
     */
    @Override
    public boolean sendMonitorData(Map<String, String> filedsMap, List<Map<String, String>> fieldsList)
    {
        if (null == filedsMap || null == fieldsList || StringUtils.isEmpty(filedsMap.get("id"))
            || !StringUtils.isNumeric(filedsMap.get("time")))
        {
            LOG.error("Invalid monitor data, fields={}, data={}", filedsMap, fieldsList);
            return false;
        }
        String node = filedsMap.get("id");
        long time = Long.parseLong(filedsMap.get("time"));
        for (Map<String, String> data : fieldsList)
        {
            for (Map.Entry<String, String> metric : data.entrySet())
            {
                MetricStore.put(node,
                    MetricStore.metricKey(filedsMap.get("clusterId"), filedsMap.get("serviceName"), metric.getKey()),
                    metric.getValue(), time);
            }
        }
        LOG.debug("Stored monitor data of {} at {}: {}", node, time, fieldsList);
        return true;
    }

    @Override
    public boolean sendMonitorBeanData(List<ReceiveMetricInfoBean> mmSource)
    {
        throw new UnsupportedOperationException("sendMonitorBeanData");
    }
}

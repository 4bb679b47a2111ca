/*
 * Serves performance-monitoring requests for the UI by forwarding them to injected Spring
 * collaborators. Metric lists are built from the cluster's MetricConfigManager first. Only when
 * that yields nothing does it fall back to a PMAdaptor chosen by service name. Customization,
 * realtime queries and report or alarm queries pass straight through to MonitorCustomize,
 * MonitorQueryService and MonitorReportDataManager. No mutable state is shared between calls; all
 * collaborators are injected beans.
 */
package com.huawei.bigdata.om.controller.rest.resources;

import com.huawei.bigdata.om.controller.api.common.monitor.PMAdaptor;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BoardDisplayBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BoardDisplayGroupBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.CustomizeRequestData;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.Metric;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorAlarmDataRequest;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorAlarmDataResult;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryRequest;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryRequestBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryResult;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryResultBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorReportDataRequest;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorReportDataResult;
import com.huawei.bigdata.om.controller.api.service.PMUIService;
import com.huawei.bigdata.om.controller.pm.MetricConfigManager;
import com.huawei.bigdata.om.controller.pm.MonitorCustomize;
import com.huawei.bigdata.om.controller.pm.PMAdapterFactory;
import com.huawei.bigdata.om.controller.pm.query.MonitorQueryService;
import com.huawei.bigdata.om.controller.pm.report.MonitorReportDataManager;
import com.huawei.bigdata.om.controller.service.Clusters;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * metric front interface
 *
 */
@Service("pmUIResource")
public class PMUIResource implements PMUIService {
    private static final Logger LOG = LoggerFactory.getLogger(PMUIResource.class);

    @Autowired
    Clusters clusters;

    /**
     * Supplies the fallback PMAdaptor, looked up by service name, for when the cluster's metric
     * config has no metrics for that service.
     */
    @Autowired
    PMAdapterFactory adaptorFactory;

    @Autowired
    MonitorCustomize monitorCustomize;

    @Autowired
    MonitorQueryService monitorQueryService;

    @Autowired
    MonitorReportDataManager monitorReportDataManager;

    /**
     * Get the manager of service metrics config
     */
    private MetricConfigManager getMetricConManger(int clusterId) {
        // Fetched from the static getInstance on every call; nothing is cached in this class.
        return MetricConfigManager.getInstance(clusterId);
    }

    /**
     * Return all metrics that belong to one service
     */
    @Override
    public List<Metric> getMetricsByService(int clusterId, String strService) {
        // The result is always a new list owned by the caller. It is empty when strService is null
        // or no config manager exists. Otherwise it is filled from config or, failing that, from
        // the adaptor.
        LOG.info("Begin to getMetricsByService {} ", strService);
        List<Metric> metrics = new ArrayList<>();
        if (null == strService) {
            LOG.error("End to getMetricsByService, for strService is null");
            return metrics;
        }

        // Looked up the same way as in getMetricConManger, but a null manager here ends the call
        // with an empty list.
        MetricConfigManager configManager = MetricConfigManager.getInstance(clusterId);
        if (null == configManager) {
            LOG.error("End to getMetricsByService, for configManager is null");
            return metrics;
        }

        // 获取当前配置文件中存在的metric，则直接返回
        List<Metric> tpmList = configManager.getAllMetricsOfService(clusterId, strService);
        // A non-empty config list wins outright; the adaptor is consulted only when config returns
        // null or an empty list.
        if (CollectionUtils.isNotEmpty(tpmList)) {
            metrics.addAll(tpmList);

            // Each metric's toString goes on its own line so the info log shows the full result.
            StringBuffer buff = new StringBuffer();
            for (Metric metric : metrics) {
                buff.append(metric.toString()).append(System.lineSeparator());
            }
            LOG.info(String.format(Locale.ENGLISH, "End to getMetricsByService %s, get metrics from config, Metrics:%n %s ", strService,
                    buff.toString()));
            // 返回所有的Metrics集合
            return metrics;
        }

        // 配置文件中不存在的metric，则从适配器中获取
        PMAdaptor adaptor = adaptorFactory.getPMAdaptor(strService);
        // If no adaptor exists for the service, metrics stays empty and an empty list is returned
        // rather than null.
        if (null != adaptor) {
            tpmList = adaptor.getMetricsByService(strService);
            // An adaptor returning null or empty adds nothing. Example: config yields an empty
            // list and the adaptor returns 3 metrics, so the result holds those 3.
            if (CollectionUtils.isNotEmpty(tpmList)) {
                metrics.addAll(tpmList);
            }

        }

        StringBuffer buff = new StringBuffer();
        for (Metric metric : metrics) {
            buff.append(metric.toString()).append(System.lineSeparator());
        }
        LOG.info(String.format(Locale.ENGLISH, "End to getMetricsByService %s, Metrics:%n%s ", strService, buff.toString()));

        return metrics;

    }

    /**
     * Customization reads and saves pass the request to MonitorCustomize unchanged.
     */
    @Override
    public BoardDisplayGroupBean metricCustomizeData(CustomizeRequestData data) {
        return monitorCustomize.metricCustomizeData(data);
    }

    @Override
    public boolean metricCustomizeSave(CustomizeRequestData data) {
        return monitorCustomize.metricCustomizeSave(data);
    }

    /**
     * get unit by metricName
     */
    @Override
    public String getUnitByMetricName(int clusterId, String metricName) {
        // Only a null metricName is rejected, with a null return; an empty name is passed on to
        // the config manager.
        if (metricName == null) {
            LOG.error("Invalid arguments.");
            return null;
        }
        return getMetricConManger(clusterId).getUnitByMetricName(clusterId, metricName);
    }

    @Override
    public BoardDisplayBean getMetricInfoByMetricName(int clusterId, String metricName) {
        // Unlike getUnitByMetricName, the name is forwarded here without any check.
        return getMetricConManger(clusterId).getMetricInfoByMetricName(clusterId, metricName);
    }

    @Override
    public MonitorQueryResult queryRealtimeDataList(MonitorQueryRequest request) {
        // Only the request's inner list reaches the query service, so no other field of
        // MonitorQueryRequest is read here.
        return monitorQueryService.queryRealtimeDataList(request.getRequestList());
    }

    @Override
    public MonitorQueryResultBean queryRealtimeData(MonitorQueryRequestBean request) {
        // The single-query variant passes the whole bean through.
        return monitorQueryService.queryRealtimeData(request);
    }

    @Override
    public MonitorReportDataResult queryReportDataList(MonitorReportDataRequest request) {
        // The request is logged at debug level before the report manager receives only its bean
        // list; alarm queries below take the same path.
        LOG.debug("QueryReportDataList request are {}.", request);
        return monitorReportDataManager.queryReportDataList(request.getReportDataRequestBeanList());
    }

    @Override
    public MonitorAlarmDataResult queryAlarmDataList(MonitorAlarmDataRequest request) {
        LOG.debug("QueryAlarmDataList request are {}.", request);
        return monitorReportDataManager.queryAlarmDataList(request.getAlarmDataRequestBeanList());
    }
}

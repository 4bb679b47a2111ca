/*
 * Holds per-report user properties in a static synchronized map behind a singleton.
 * updateTaskContext merges a dispatched map into it, and ReportTask reads its entry by metric key
 * on every collection.
 */
package com.huawei.bigdata.om.agent.report;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.MeticulousMetricPropertiesDispatch;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 监控采集任务上下文处理类
 *
 */
public class ReportTaskContextHandler {
    /**
     * Reg Log
     */
    private static final Logger LOG = LoggerFactory.getLogger(ReportTaskContextHandler.class);

    // 上报指标对应的用户配置
    private static Map<String, Properties> properties =
            Collections.synchronizedMap(new HashMap<String, Properties>());

    // 单例
    private static ReportTaskContextHandler instance = new ReportTaskContextHandler();

    private ReportTaskContextHandler() {

    }

    /**
     * 获取监控上下文处理类单例
     *
     * @return ReportTaskContextHandler
     */
    public static ReportTaskContextHandler getInstance() {
        return instance;
    }

    public Properties getUserPropertiesByName(String reportName) {
        // Returns null when the key is absent.
        return properties.get(reportName);
    }

    public Properties getUserPropertiesByNameAndClusterId(int clusterId, String reportName) {
        // Looks up the key "clusterId#reportName", for example 2 and "r" give "2#r".
        return properties.get(clusterId + "#" + reportName);
    }

    /**
     * 更新任务配置
     *
     * @param reportUserProperties reportUserProperties
     */
    public void updateTaskContext(MeticulousMetricPropertiesDispatch reportUserProperties) {
        LOG.info("updateTaskContext context is {}", reportUserProperties);
        // Null or empty input returns early and leaves existing entries untouched.
        if (reportUserProperties == null
                || reportUserProperties.getMeticulousMetricPropertyMap().size() == 0) {
            LOG.warn("report user properties is empty");
            return;
        }

        Map<String, Properties> reportProperties = reportUserProperties.getMeticulousMetricPropertyMap();

        /**
         *  key由两段组成时（xxx#reportName）只保留reportName，
         *  其他情况按原key存放到properties中
         */
        for (Map.Entry<String, Properties> entry : reportProperties.entrySet()) {
            String reportName = entry.getKey();
            // "a#r" becomes "r"; "1#svc#r" and "r" stay as given. split drops trailing empty
            // parts, so "a#" yields one part and stays "a#".
            String[] names = reportName.split("#");
            if (names.length == 2) {
                reportName = names[1];
            }
            // put overwrites existing entries, and entries absent from later dispatches are never
            // removed. Two keys that reduce to the same name leave whichever was iterated last.
            properties.put(reportName, entry.getValue());
        }
        LOG.debug("The properties new context are {}.", properties);
    }

}

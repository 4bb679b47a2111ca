/*
 * Static checks and filters used when a user customizes which metric charts appear on the
 * dashboard or other monitoring pages. isInvalidData validates a request in order: first for null,
 * then with the request's own isInvalidRequestData, then by looking up its metric names in the
 * cluster's metric configuration. isTooManyCustomizeData caps the requested names at nine for
 * DASHBOARD and six for other types. isSelect and isCustomizeUpperMaxCount decide whether an
 * already-saved metric is still shown as selected, given how many are selected so far.
 * filterForStaticServicePool narrows a metric list by service according to the operation type.
 * getDashBoardDefaultData builds the fixed service-list chart.
 */
package com.huawei.bigdata.om.controller.pm.util;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.BoardDisplayBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.CustomizeRequestData;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.Metric;
import com.huawei.bigdata.om.controller.persistence.entities.BaseEntity;
import com.huawei.bigdata.om.controller.persistence.entities.MonitorCustomizeEntity;
import com.huawei.bigdata.om.controller.pm.MonitorCustomize;
import com.huawei.bigdata.om.controller.pm.model.MetricGroupBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorCustomizeUtil {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorCustomizeUtil.class);

    /**
     * dashboard页面能定制的最多数量
     */
    public static final int CUSTOMZIE_DATA_MAX_SIZE_IN_DASHBOARD = 9;

    /**
     * 非dashboard(例如监控中心)页面能定制的最多数量
     */
    public static final int CUSTOMZIE_DATA_MAX_SIZE_IN_OTHER = 6;

    /**
     * 1、完整性：检查对象自身的属性数据是否完整。
     * 2、指标校验：检查指标。
     *
     * @param data
     * @return
     */
    public static boolean isInvalidData(CustomizeRequestData data) {
        // The checks stop at the first failure, so the metric lookup never runs on a null or
        // structurally invalid request.
        if (null == data) {
            LOG.error("isInvalidData, the data is null.");
            return true;
        }

        if (data.isInvalidRequestData()) {
            LOG.error("isInvalidData, the request data is invalid.");
            return true;
        }

        if (isMetricNamesInvalid(data)) {
            LOG.error("isInvalidData, the metric name list");
            return true;
        }

        return false;
    }

    /**
     * 校验MetricName是否有效
     *
     * @param data
     * @return
     */
    private static boolean isMetricNamesInvalid(CustomizeRequestData data) {
        // A null or empty name list passes. A name fails only for DASHBOARD requests, when the
        // cluster's configuration has no group for it and it is not dashboard_service_list_group.
        // The group lookup still runs for every name, whatever the operation type.
        List<String> metricNames = data.getMetricNameList();
        if (CollectionUtils.isEmpty(metricNames)) {
            return false;
        }
        for (String metricName : metricNames) {
            if (PMCommonUtil.getMetricConfigMangerInstance(data.getClusterID())
                    .getGroupBeanByName(data.getClusterID(), metricName) == null && !metricName
                    .equals("dashboard_service_list_group")
                    && CustomizeRequestData.CustomizeOptType.DASHBOARD == data.getOptType()) {
                LOG.error("metricName is invalid " + metricName);
                return true;
            }
        }
        return false;
    }

    /**
     * 返回页面中已经定制的指标数是否仍低于最大定制数。
     *
     * @param isSelect
     * @param type
     * @param customizeCount
     * @return
     */
    public static boolean isCustomizeUpperMaxCount(boolean isSelect, CustomizeRequestData.CustomizeOptType type,
            int customizeCount) {
        // Returns true when one more selection still fits. DASHBOARD allows counts below 8, one
        // under its cap of 9: a count of 7 gives true and 8 gives false. Other types allow counts
        // below 6: 5 gives true and 6 gives false. A DASHBOARD count of 8 or more also fails the
        // second test, so it returns false. When isSelect is false the count is never checked.
        if (isSelect) {
            if ((CustomizeRequestData.CustomizeOptType.DASHBOARD == type) && customizeCount < (
                    MonitorCustomizeUtil.CUSTOMZIE_DATA_MAX_SIZE_IN_DASHBOARD - 1)) {
                return true;
            } else if (customizeCount < MonitorCustomizeUtil.CUSTOMZIE_DATA_MAX_SIZE_IN_OTHER) {
                return true;
            } else {
                LOG.warn("customize count is up to max count, customizeCount = {}, CustomizeOptType = {}. ",
                        customizeCount, type);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 校验所传入的定制数据量是否达到最大值。
     *
     * @param data
     * @return
     */
    public static boolean isTooManyCustomizeData(CustomizeRequestData data) {
        boolean result = false;

        // The test is strictly greater-than. Exactly nine names on DASHBOARD, or six elsewhere, is
        // still accepted; ten or seven is too many.
        if (CustomizeRequestData.CustomizeOptType.DASHBOARD.equals(data.getOptType())) {
            if (data.getMetricNameList().size() > CUSTOMZIE_DATA_MAX_SIZE_IN_DASHBOARD) {
                result = true;
            }
        } else {
            if (data.getMetricNameList().size() > CUSTOMZIE_DATA_MAX_SIZE_IN_OTHER) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 指定的指标是否已经定制，如果已经定制，则被选中。
     *
     * @param dbDataList
     * @param gIndex
     * @param data
     * @param customizeCount
     * @return
     */
    public static boolean isSelect(List<BaseEntity<MonitorCustomizeEntity>> dbDataList, MetricGroupBean gIndex,
            CustomizeRequestData data, int customizeCount) {
        // Returns false for an empty saved list, or when no saved entry names this group.
        if (CollectionUtils.isEmpty(dbDataList)) {
            return false;
        }
        for (BaseEntity<MonitorCustomizeEntity> index : dbDataList) {
            // Each entry is cast to MonitorCustomizeEntity. Entries with an empty metric name are
            // skipped.
            String metricName = ((MonitorCustomizeEntity) index).getMetricname();
            if (StringUtils.isEmpty(metricName)) {
                continue;
            }
            if (metricName.equals(gIndex.getGroupName())) {
                // The first matching entry decides the result. The metric stays selected only
                // while customizeCount is under the page's limit.
                return MonitorCustomizeUtil.isCustomizeUpperMaxCount(true, data.getOptType(), customizeCount);
            }
        }
        return false;
    }

    /**
     * dashboard缺省的初始数据
     *
     * @return
     */
    public static BoardDisplayBean getDashBoardDefaultData() {
        BoardDisplayBean bean = new BoardDisplayBean();
        // This is the same name that isMetricNamesInvalid exempts from the configuration lookup.
        bean.setChartId("dashboard_service_list_group");
        bean.setGroupName("dashboard_service_list_group");
        bean.setType(String.valueOf(MonitorCustomize.ChartType.SERVICE_LIST));
        bean.setIsSelect("true");
        return bean;
    }

    /**
     * 从MetircList过滤出符合条件的指标。
     *
     * @param metricList
     * @param data
     * @return
     */
    public static List<Metric> filterForStaticServicePool(List<Metric> metricList, CustomizeRequestData data) {
        List<Metric> retList = new ArrayList<Metric>();
        //检查metric列表是否为空。
        if (CollectionUtils.isEmpty(metricList) || data == null) {
            LOG.error("metricList is empty or data is null.");
            return retList;
        }

        //根据不同条件，做不同过滤。
        if (data.getOptType() == CustomizeRequestData.CustomizeOptType.STATIC_SERVICE_POOL) {
            // Static service pool requests keep the metrics of any service in the request's filter
            // list. An empty filter list keeps every metric.
            retList = filterByServiceName(metricList, data.getFilterServiceList());
        } else if (data.getOptType() == CustomizeRequestData.CustomizeOptType.SERVICE
                || data.getOptType() == CustomizeRequestData.CustomizeOptType.ROLEINSTANCE) {
            // SERVICE and ROLEINSTANCE requests filter by a single service name. A null name is
            // trimmed to empty, so it only matches metrics whose collect service is blank.
            List<String> serviceNameList = new ArrayList<String>();
            serviceNameList.add(data.getServiceName());
            retList = filterByServiceName(metricList, serviceNameList);
        } else {
            // Other operation types get the input list back unfiltered, as the same list object.
            retList = metricList;
        }

        return retList;
    }

    /**
     * 根据所传入的服务列表，过滤出符合服务列表中服务的对象。
     *
     * @param metricList
     * @param serviceNameList
     * @return
     */
    private static List<Metric> filterByServiceName(List<Metric> metricList, List<String> serviceNameList) {
        List<Metric> retList = new ArrayList<Metric>();
        //若所传入的服务名为空，则返回全部数据。
        if (CollectionUtils.isEmpty(serviceNameList)) {
            // Returns the input list itself, so callers share it with the argument.
            return metricList;
        }
        for (Metric metric : metricList) {
            // Names are compared after trimming and ignoring case, so " svcA " matches svca. A
            // metric is added once per matching entry, so names that are equal after trimming and
            // case-folding add it more than once.
            for (String serviceName : serviceNameList) {
                if (StringUtils.equalsIgnoreCase(StringUtils.trimToEmpty(metric.getCollectService()),
                        StringUtils.trimToEmpty(serviceName))) {
                    retList.add(metric);
                }
            }
        }

        return retList;
    }
}

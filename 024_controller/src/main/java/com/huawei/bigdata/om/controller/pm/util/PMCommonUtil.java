/*
 * Static helpers for the performance-monitoring controller: they gather the service and role names
 * installed in a cluster or placed on one host, sort requested metrics into original, complex and
 * calculated groups, and combine two metric time series into one. getBaseValueMapBetweenDifferMap
 * drives the series path: it pads both lists to one length with fillBaseMetricList, screens each
 * point's denominator with isDivideByZero, and computes the rest through getValueByCalculate.
 * Divisions are scaled by the percent unit that MetricConfigManager gives for the metric name
 * after removeSingleMetricScopeType has stripped its suffixes. The remaining methods build a
 * SET_METRIC command string, copy bean properties and return MetricConfigManager instances, and
 * the class keeps no mutable state.
 */
package com.huawei.bigdata.om.controller.pm.util;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.DataProcessType;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryMetricType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.DataProcessBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.Metric;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorTaskBean;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ClusterTopology;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.pm.MetricConfigManager;
import com.zennorex.extern.pms.BaseMetricInfoBean;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PMCommonUtil {
    private static final Logger LOG = LoggerFactory.getLogger(PMCommonUtil.class);
    private static final String UNIT_PERCENT = "%";
    private static final String DIVIDE_DEFAULT_VALUE = "0";
    private static final String REALTIME_SUFFIX = "_rt";

    /**
     * Flattens the map from ClusterUtil into one list in which each service name is followed by
     * its role names; a null clusterUtil gives an empty list rather than an exception.
     */
    public static List<String> getClusterService(ClusterUtil clusterUtil, int clusterId) {
        List<String> resultList = new ArrayList<>();
        if (null == clusterUtil) {
            LOG.error("getClusterService, the clusterUtil is null.");
            return resultList;
        }
        Map<String, List<String>> servicesAndRoles = clusterUtil.getInstalledServicesAndRolesByClusterId(clusterId);
        for (Map.Entry<String, List<String>> service : servicesAndRoles.entrySet()) {
            resultList.add(service.getKey());
            resultList.addAll(service.getValue());
        }
        LOG.debug("The cluster service list are {}.", resultList);
        return resultList;
    }

    /**
     * Collects the names of roles whose node list contains hostName across every component of the
     * topology, skipping components without roles and roles without nodes. An empty hostName, a
     * null cluster or a null topology returns an empty list, and a role name is added once per
     * matching role entry, so it can repeat if several components list it.
     */
    public static List<String> getHostRoleList(Cluster clusterObj, String hostName) {
        List<String> resultList = new ArrayList<>();
        if (StringUtils.isEmpty(hostName)) {
            LOG.warn("GetNodeRoleList: hostName is null, this requestData is not from host.");
            return resultList;
        }
        if (null == clusterObj) {
            LOG.error("getClusterService, the clusterObj is null.");
            return resultList;
        }

        ClusterTopology topologyObj = clusterObj.getTopology();
        if (null == topologyObj) {
            LOG.error("getClusterService, the topologyObj is null.");
            return resultList;
        }

        List<Component> componentList = topologyObj.getComponents();
        for (Component compent : componentList) {
            ArrayList<Role> roleList = compent.getRoleList();
            if (CollectionUtils.isEmpty(roleList)) {
                continue;
            }
            for (Role rBean : roleList) {
                List<String> roleNodeList = rBean.getNodeName();
                if (CollectionUtils.isEmpty(roleNodeList)) {
                    LOG.error("getNodeRoleList: roleNodeList is null. role is {}", rBean.toString());
                    continue;
                }
                if (roleNodeList.contains(hostName)) {
                    resultList.add(rBean.getName());
                }

            }
        }
        LOG.info("getNodeRoleList: {} contains roleList {}.", hostName, resultList);
        return resultList;
    }

    /**
     * The key of each metric is its name followed by dataType, trimmed. Names containing calculate
     * go to CALCULATE_METRIC, metrics with an empty object tree table name go to ORIGINAL_METRIC,
     * and the rest go to COMPLEX_METRIC. Each list keeps first-seen order without duplicates, and
     * all three keys are always put, even with empty lists.
     */
    public static Map<MonitorQueryMetricType, List<String>> getMetricSortMap(List<Metric> metricList, String dataType) {
        List<String> metricsForOriginalMetric = new ArrayList<>();
        List<String> metricsWithSubMetric = new ArrayList<>();
        List<String> metricWithCalculate = new ArrayList<>();
        Map<MonitorQueryMetricType, List<String>> metricSortMap = new HashMap<>();
        for (Metric data : metricList) {
            String metric = String.format(Locale.ENGLISH, "%s%s", data.getName(), dataType).trim();

            if (data.getName().contains("calculate")) {
                if (!metricWithCalculate.contains(metric))
                    metricWithCalculate.add(metric);
                continue;
            } else if (StringUtils.isEmpty(data.getObjTreeTableName())) {
                if (!metricsForOriginalMetric.contains(metric))
                    metricsForOriginalMetric.add(metric);
                continue;
            }
            if (!metricsWithSubMetric.contains(metric))
                metricsWithSubMetric.add(metric);
        }
        metricSortMap.put(MonitorQueryMetricType.ORIGINAL_METRIC, metricsForOriginalMetric);
        metricSortMap.put(MonitorQueryMetricType.COMPLEX_METRIC, metricsWithSubMetric);
        metricSortMap.put(MonitorQueryMetricType.CALCULATE_METRIC, metricWithCalculate);

        return metricSortMap;
    }

    /**
     * Combines two metric value lists point by point with the operation of dataBean and returns the result list
     * under originalKey. The shorter list is padded to the length of the longer one first.
     */
    public static Map<String, List<BaseMetricInfoBean>> getBaseValueMapBetweenDifferMap(List<BaseMetricInfoBean> firstValueList, List<BaseMetricInfoBean> secondValueList, String originalKey,
        int period, DataProcessBean dataBean, String queryType) {
        DataProcessType type = dataBean.getType();
        String firstUnit = dataBean.getFirstUnit();
        String secondUnit = dataBean.getSecondUnit();
        LOG.debug("Enter getBaseValueMapBetweenDifferMap, parameter is : key = {} ,type = {},period = {} ,firstUnit = {}, secondUnit = {}. ", originalKey, type, period, firstUnit, secondUnit);
        Map<String, List<BaseMetricInfoBean>> metricValueMap = new HashMap<String, List<BaseMetricInfoBean>>();
        // Any null argument or empty list returns an empty map; fillBaseMetricList needs at least
        // one element to copy from.
        if (ValidateUtil.isNull(new Object[] {firstValueList, secondValueList, originalKey}) || firstValueList.isEmpty() || secondValueList.isEmpty()) {
            LOG.error("getBaseMetricValueBetweenValueMap() parameter has null : valueOneList = {}, valueTwoList = {}, key = {}", firstValueList, secondValueList, originalKey);
            return metricValueMap;
        }

        // get data longer list
        long firstSize = firstValueList.size();
        long secondSize = secondValueList.size();
        // Example: lists of 5 and 3 points give listLength 5, and the shorter list gets two padded
        // points.
        long listLength = (firstSize >= secondSize ? firstSize : secondSize);
        firstValueList = fillBaseMetricList(firstValueList, listLength, period);
        secondValueList = fillBaseMetricList(secondValueList, listLength, period);
        double dataThree = 0;
        BaseMetricInfoBean beanInfo = null;
        List<BaseMetricInfoBean> newValueList = new ArrayList<BaseMetricInfoBean>();
        // The unit is looked up by the bare metric name, which is originalKey without its
        // queryType and _rt endings; it only affects DEVISION results.
        String unit = getUnitByMetricName(removeSingleMetricScopeType(originalKey, queryType));
        LOG.info("original key is {},unit is {}.", originalKey, unit);
        for (int i = 0; i < listLength; i++) {
            String firstValue = firstValueList.get(i).getItemValue();
            String secondValue = secondValueList.get(i).getItemValue();
            // A point with either value empty produces no output point, so the result can hold
            // fewer than listLength entries.
            if (ValidateUtil.isEmpty(new String[] {firstValue, secondValue})) {
                LOG.warn("Division value is null.");
                continue;
            }

            // creat sub result
            beanInfo = new BaseMetricInfoBean();
            // For DEVISION with a denominator that parses to zero, the point becomes "0" and
            // getValueByCalculate is not called, so its own zero-denominator branch is not reached
            // from here.
            if (isDivideByZero(secondValue, type)) {
                beanInfo.setItemValue(DIVIDE_DEFAULT_VALUE);
                LOG.error("denminatorValue is 0, and set beaninfo.itemValue={}", "");
            } else {
                dataThree = getValueByCalculate(firstValue, secondValue, type, firstUnit, secondUnit, unit);
                beanInfo.setItemValue(String.valueOf(dataThree));
            }

            // operate other param in bean
            beanInfo.setMetricKey(originalKey);
            beanInfo.setTime(firstValueList.get(i).getTime());
            beanInfo.setMetricType(firstValueList.get(i).getMetricType());
            beanInfo.setNode(firstValueList.get(i).getNode());
            beanInfo.setServiceName(firstValueList.get(i).getServiceName());
            beanInfo.setClusterId(firstValueList.get(i).getClusterId());
            newValueList.add(beanInfo);
        }

        metricValueMap.put(originalKey, newValueList);
        LOG.debug("Leave getBaseValueMapBetweenDifferMap, metricValueMap size = {}.", metricValueMap.size());
        return metricValueMap;
    }

    /**
     * Uses the default MetricConfigManager instance, not a cluster-specific one.
     */
    private static String getUnitByMetricName(String metric) {
        return MetricConfigManager.getInstance().getUnitByMetricName(metric);
    }

    /**
     * Pads the list to maxLength by repeating its last value at period steps.
     */
    private static List<BaseMetricInfoBean> fillBaseMetricList(List<BaseMetricInfoBean> valueList, long maxLength, int period) {
        // Returns the same list object when no padding is needed; otherwise it builds a new list
        // and leaves the caller's list unchanged.
        if (valueList.size() == maxLength) {
            return valueList;
        }

        List<BaseMetricInfoBean> newList = new ArrayList<>();
        newList.addAll(valueList);

        // Each padded point copies the last value and advances its time by period * 1000 per step:
        // with period 30 and last time T, two padded points get T+30000 and T+60000.
        BaseMetricInfoBean lastValueBean = newList.get(valueList.size() - 1);
        BaseMetricInfoBean copyBean = null;
        int index = 0;
        for (int i = newList.size(); i < maxLength; i++) {
            index++;
            copyBean = new BaseMetricInfoBean();
            copyBean.setTime(lastValueBean.getTime().add(new BigDecimal(period * 1000 * index)));
            copyBean.setItemValue(lastValueBean.getItemValue());
            copyBean.setNode(lastValueBean.getNode());
            copyBean.setServiceName(lastValueBean.getServiceName());
            copyBean.setMetricType(lastValueBean.getMetricType());
            copyBean.setMetricKey(lastValueBean.getMetricKey());
            newList.add(copyBean);
        }
        return newList;
    }

    /**
     * Returns true only for DEVISION with a numeric zero denominator; a non-numeric denominator
     * returns false, so getValueByCalculate handles it and yields 0.
     */
    private static boolean isDivideByZero(String denominator, DataProcessType type) {
        double data = 0;
        try {
            data = Double.valueOf(denominator);
        } catch (NumberFormatException e) {
            LOG.error("Data foramt exception : ", e);
            return false;
        }
        if ((data == 0) && DataProcessType.DEVISION.equals(type)) {
            return true;
        }
        return false;
    }

    /**
     * Parses both strings as doubles; a parse failure or an unhandled type gives 0. For DEVISION
     * with unit % the quotient is scaled by the operands' units: first % and second not gives
     * data1/data2 (50/2 = 25), first not and second % gives data1/data2*10000 (1/4 = 2500),
     * otherwise data1/data2*100 (1/4 = 25).
     */
    public static double getValueByCalculate(String dataOne, String dataTwo, DataProcessType type, String firstUnit, String secondUnit, String unit) {
        double data1 = 0;
        double data2 = 0;
        try {
            data1 = Double.valueOf(dataOne);
            data2 = Double.valueOf(dataTwo);
        } catch (NumberFormatException e) {
            LOG.error("Data foramt exception : ", e);
            return 0;
        }
        double value = 0;
        switch (type) {
            case ADD:
                value = data1 + data2;
                break;
            case SUBTRACT:
                value = data1 - data2;
                break;
            case MULTIPLICATE:
                value = data1 * data2;
                break;
            case DEVISION:
                if (data2 != 0) {

                    if (UNIT_PERCENT.equals(unit)) {
                        if (UNIT_PERCENT.equals(firstUnit) && !UNIT_PERCENT.equals(secondUnit)) {
                            value = data1 / data2;
                        } else if (!UNIT_PERCENT.equals(firstUnit) && UNIT_PERCENT.equals(secondUnit)) {
                            value = data1 / data2 * 100 * 100;
                        } else {
                            value = data1 / data2 * 100;
                        }

                    } else {
                        value = data1 / data2;
                    }
                }
                else if (0 == data1 && 0 == data2) {
                    if (UNIT_PERCENT.equals(unit)) {
                        value = 100;
                    }
                } else {
                    LOG.warn("Don't caculate metric value. data1 = {}, data2 = {}", data1, data2);
                }
                break;
            default:
                LOG.error("No such caculate type : {}", type);
                break;
        }
        return value;
    }

    /**
     * get metric config manager instance
     */
    public static MetricConfigManager getMetricConfigMangerInstance(int clusterId) {
        // Returns the instance for the given cluster, whereas the no-argument overload returns the
        // default one.
        return MetricConfigManager.getInstance(clusterId);
    }

    public static MetricConfigManager getMetricConfigMangerInstance() {
        return MetricConfigManager.getInstance();
    }

    /**
     * Removes monitorDataType from the end, then one trailing _rt: with monitorDataType XY,
     * abc_rtXY and abcXY both become abc, and a name not ending in XY loses only an _rt ending.
     */
    public static String removeSingleMetricScopeType(String metricName, String monitorDataType) {
        String newMetricName = StringUtils.removeEnd(metricName, monitorDataType);
        if (newMetricName.endsWith(REALTIME_SUFFIX)) {
            newMetricName = StringUtils.removeEnd(newMetricName, REALTIME_SUFFIX);
        }
        return newMetricName;
    }

    public static String converMonitorTaskToMaitenanceCommand(List<MonitorTaskBean> taskList) {
        if (CollectionUtils.isEmpty(taskList)) {
            LOG.error("Convert monitor task to maitenance command failed, because the tasklist is empty.");
            return "";
        }
        StringBuffer taskBuffer = new StringBuffer();
        taskBuffer.append("SET_METRIC:");
        for (MonitorTaskBean metric : taskList) {
            taskBuffer.append("@m@").append(metric.getMetric());
        }
        return taskBuffer.toString();
    }

    /**
     * Copies readable properties of source into same-named writable properties of dest through
     * commons-beanutils, and reports reflective failures as false instead of throwing.
     */
    public static boolean copyBean(Object dest, Object source) {
        try {
            PropertyUtils.copyProperties(dest, source);
            return true;
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e1) {
            LOG.error("Failed to copy {} to {}.", source, dest);
            return false;
        }
    }
}

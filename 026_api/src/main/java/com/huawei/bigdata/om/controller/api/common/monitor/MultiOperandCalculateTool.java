/*
 * Combines several time series of metric beans into one result series under a caller-given key.
 * Both public calculators feed every input bean into a TreeMap keyed by timestamp, so output
 * points come out in ascending time order, and then build one new bean per timestamp from the
 * grouped values. calMultiAddForMetric sums any number of series at each time.
 * getBaseValueMapBetweenDifferMap applies add, subtract, multiply or divide to exactly two series
 * at the times they share. fillBaseMetricList pads a shorter series by repeating its last point
 * one period apart, so two series can be lined up point by point.
 */
package com.huawei.bigdata.om.controller.api.common.monitor;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.DataProcessBean;
import com.zennorex.extern.pms.BaseMetricInfoBean;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 多目标计算Tool类
 */
public class MultiOperandCalculateTool {

    private static final Logger LOG = LoggerFactory.getLogger(MultiOperandCalculateTool.class);

    private static final int CALCULATE_METRIC_NUMBER = 2;

    private static final String DIVIDE_DEFAULT_VALUE = "0";

    private static final String UNIT_PERCENT = "%";

    /**
     * 多目标运算
     *
     * @param valueMap 一组指标
     * @param type 计算类型
     * @param originalKey 多目标的key
     * @param period 指标展示周期
     * @param unit 单位
     * @return 计算之后的结果
     */
    public static Map<String, List<BaseMetricInfoBean>> calMultiAddForMetric(
        Map<String, List<BaseMetricInfoBean>> valueMap, DataProcessType type, String originalKey, int period,
        String unit) {
        LOG.debug("calMultiAddForMetric: valueMap={}, originalKey={}, type={}, period={}, unit={}.", valueMap,
            originalKey, type, period, unit);
        // Returned as-is (empty) when valueMap is empty; otherwise it ends up holding one entry,
        // under originalKey.
        Map<String, List<BaseMetricInfoBean>> metricValueMap = new HashMap<String, List<BaseMetricInfoBean>>();

        // 目前只支持了加法
        if (type != DataProcessType.MULTI_ADD) {
            LOG.error("invalid type={} for calculate multi add.", type);
            return valueMap;
        }

        if (MapUtils.isEmpty(valueMap)) {
            LOG.warn("The valueMap is empty for calculate multi.");
            return metricValueMap;
        }

        // A TreeMap uses BigDecimal.compareTo, so times such as 1000 and 1000.0 share a key and
        // the loop below visits times in ascending order.
        Map<BigDecimal, List<BaseMetricInfoBean>> baseMetricInfoBeanMap = new TreeMap<BigDecimal, List<BaseMetricInfoBean>>();
        for (Entry<String, List<BaseMetricInfoBean>> entry : valueMap.entrySet()) {
            fillBaseMetricInfoBeanMap(entry.getValue(), baseMetricInfoBeanMap);
        }

        List<BaseMetricInfoBean> newValueList = new ArrayList<BaseMetricInfoBean>();
        DecimalFormat format = new DecimalFormat("0.00");
        // Each group may mix beans from any number of input lists; all beans at one time are
        // summed, however many there are.
        for (Entry<BigDecimal, List<BaseMetricInfoBean>> entry : baseMetricInfoBeanMap.entrySet()) {
            double sumValue = 0;
            List<BaseMetricInfoBean> infoBeans = entry.getValue();
            if (CollectionUtils.isEmpty(infoBeans)) {
                continue;
            }

            BaseMetricInfoBean tmpBean = infoBeans.get(0);
            for (BaseMetricInfoBean metricInfoBean : infoBeans) {
                sumValue += NumberUtils.toDouble(metricInfoBean.getItemValue());
            }

            BaseMetricInfoBean beanInfo = new BaseMetricInfoBean();
            beanInfo.setItemValue(format.format(sumValue));
            beanInfo.setMetricKey(originalKey);
            // Time, type, node and service are copied from the first bean at that timestamp; only
            // key and value are new.
            beanInfo.setTime(tmpBean.getTime());
            beanInfo.setMetricType(tmpBean.getMetricType());
            beanInfo.setNode(tmpBean.getNode());
            beanInfo.setServiceName(tmpBean.getServiceName());
            newValueList.add(beanInfo);
        }

        metricValueMap.put(originalKey, newValueList);
        LOG.debug("Leave calMultiAddForMetric, valist={}.", newValueList);
        return metricValueMap;
    }

    /**
     * 在list后添加多的信息., 用以填补缺少的信息, 计算两组数据的时候比较方便
     *
     * @param valueList 信息list
     * @param maxLength 长度
     * @param period 展示周期
     * @return 填补后的list
     */
    static List<BaseMetricInfoBean> fillBaseMetricList(List<BaseMetricInfoBean> valueList, long maxLength, int period) {
        // Precondition: valueList must be non-empty when it is shorter than maxLength, because the
        // last element is read as the template. A list already at maxLength is returned itself,
        // not a copy.
        if (valueList.size() == maxLength) {
            return valueList;
        }

        List<BaseMetricInfoBean> newList = new ArrayList<BaseMetricInfoBean>();
        newList.addAll(valueList);

        BaseMetricInfoBean lastValueBean = newList.get(valueList.size() - 1);
        int index = 0;
        // Each added bean is index periods after the last real point, in milliseconds. Example:
        // last time 60000, period 30, two missing points give times 90000 and 120000, each
        // carrying the last value.
        for (int i = newList.size(); i < maxLength; i++) {
            index++;
            BaseMetricInfoBean newBean = new BaseMetricInfoBean();
            newBean.setTime(lastValueBean.getTime().add(new BigDecimal(period * 1000 * index)));
            newBean.setItemValue(lastValueBean.getItemValue());
            newBean.setNode(lastValueBean.getNode());
            newBean.setServiceName(lastValueBean.getServiceName());
            newBean.setMetricType(lastValueBean.getMetricType());
            newBean.setMetricKey(lastValueBean.getMetricKey());
            newList.add(newBean);
        }

        return newList;
    }

    /**
     * Appends each bean to the list for its timestamp, creating the list on first use; beans keep
     * the order of valueList, and earlier calls' beans stay ahead of later ones.
     */
    private static void fillBaseMetricInfoBeanMap(List<BaseMetricInfoBean> valueList,
        Map<BigDecimal, List<BaseMetricInfoBean>> baseMetricInfoBeanMap) {
        // If ValidateUtil.isNull flags the list or the map, this logs and adds nothing, leaving
        // the map as it was.
        if (ValidateUtil.isNull(valueList, baseMetricInfoBeanMap)) {
            LOG.error("fillBaseMetricInfoBeanMap() parameter has null : valueList = {},", valueList);
            return;
        }

        for (BaseMetricInfoBean infoBean : valueList) {
            List<BaseMetricInfoBean> infoBeanList = baseMetricInfoBeanMap.get(infoBean.getTime());
            if (infoBeanList == null) {
                infoBeanList = new ArrayList<BaseMetricInfoBean>();
                baseMetricInfoBeanMap.put(infoBean.getTime(), infoBeanList);
            }
            infoBeanList.add(infoBean);
        }
    }

    /**
     * get metricValue between two metricValues, at time intervalValue< period. eg. first metricValueList (0,1,3,4) and
     * second metricValueList (0,1,2,4), if during
     * time intervalValue < period, please use this method to get metricValue eg. result: (0,1,4).
     *
     * @param firstValueList 第一组指标
     * @param secondValueList 第二组指标
     * @param originalKey 计算结果的key
     * @param period 指标获取周期
     * @param dataBean 存放计算类型和两个指标的单位
     * @param unit 单位
     * @return 计算的指标
     */
    public static Map<String, List<BaseMetricInfoBean>> getBaseValueMapBetweenDifferMap(
        List<BaseMetricInfoBean> firstValueList, List<BaseMetricInfoBean> secondValueList, String originalKey,
        int period, DataProcessBean dataBean, String unit) {
        LOG.debug("Enter getBaseValueMapBetweenDifferMap, parameter is : key = {} ,period = {} , unit = {}, dataBean = {}.",
            firstValueList, secondValueList, unit, dataBean);

        DataProcessType type = dataBean.getType();
        String firstUnit = dataBean.getFirstUnit();
        String secondUnit = dataBean.getSecondUnit();
        Map<String, List<BaseMetricInfoBean>> metricValueMap = new HashMap<String, List<BaseMetricInfoBean>>();
        // Null or empty input on either side gives an empty map with no entry for originalKey.
        if (ValidateUtil.isNull(firstValueList, secondValueList, originalKey) || firstValueList.isEmpty()
            || secondValueList.isEmpty()) {
            LOG.error(String.format(Locale.ENGLISH,
                "getBaseMetricValueBetweenValueMap() parameter has null : valueOneList = %s, valueTwoList = %s, key = %s",
                firstValueList, secondValueList, originalKey));
            return metricValueMap;
        }

        Map<BigDecimal, List<BaseMetricInfoBean>> baseMetricInfoBeanMap
            = new TreeMap<BigDecimal, List<BaseMetricInfoBean>>();
        // Order matters: the first list is merged before the second, so at a time where each list
        // has one bean, index 0 is the first operand and index 1 the second.
        fillBaseMetricInfoBeanMap(firstValueList, baseMetricInfoBeanMap);
        fillBaseMetricInfoBeanMap(secondValueList, baseMetricInfoBeanMap);

        List<BaseMetricInfoBean> newValueList = new ArrayList<BaseMetricInfoBean>();
        for (Entry<BigDecimal, List<BaseMetricInfoBean>> entry : baseMetricInfoBeanMap.entrySet()) {
            List<BaseMetricInfoBean> infoBeans = entry.getValue();
            // Only times holding exactly two beans are used; times found in one list alone, or in
            // three or more beans, are dropped. Example: times (0,1,3,4) and (0,1,2,4) give
            // results at 0, 1 and 4.
            if (infoBeans.size() != CALCULATE_METRIC_NUMBER) {
                LOG.warn("Division value is null.{}", infoBeans.size());
                continue;
            }

            BaseMetricInfoBean firstMetricBean = infoBeans.get(0);
            BaseMetricInfoBean secondMetricBean = infoBeans.get(1);
            String firstItem = firstMetricBean.getItemValue();
            String secondItem = secondMetricBean.getItemValue();
            if (ValidateUtil.isEmpty(firstItem, secondItem)) {
                LOG.warn("Division value is null.");
                continue;
            }

            BaseMetricInfoBean beanInfo = new BaseMetricInfoBean();
            // A zero denominator under DEVISION yields "0" instead of a result; the log writes an
            // empty string for the value.
            if (isDivideByZero(secondItem, type)) {
                beanInfo.setItemValue(DIVIDE_DEFAULT_VALUE);
                LOG.error("denminatorValue is 0, and set beaninfo.itemValue={}", "");
            } else {
                double dataThree = getValueByCalculate(firstItem, secondItem, type, firstUnit, secondUnit, unit);
                // Stored with String.valueOf, unlike calMultiAddForMetric's two-decimal format, so
                // 1.0/3 becomes "0.3333333333333333".
                beanInfo.setItemValue(String.valueOf(dataThree));
            }
            beanInfo.setMetricKey(originalKey);
            // Metadata comes from the first operand's bean.
            beanInfo.setTime(firstMetricBean.getTime());
            beanInfo.setMetricType(firstMetricBean.getMetricType());
            beanInfo.setNode(firstMetricBean.getNode());
            beanInfo.setServiceName(firstMetricBean.getServiceName());
            newValueList.add(beanInfo);
        }

        metricValueMap.put(originalKey, newValueList);
        LOG.debug("Leave getBaseValueMapBetweenDifferMap, metricValueMap = {}.", metricValueMap);
        return metricValueMap;
    }

    /**
     * True only for DEVISION with a value that parses to zero. An unparsable denominator returns
     * false, so the caller goes on to getValueByCalculate, whose own parse fails and yields 0.
     */
    private static boolean isDivideByZero(String denominator, DataProcessType type) {
        double data = 0;
        try {
            data = Double.valueOf(denominator);
        } catch (NumberFormatException e) {
            LOG.error("Data foramt exception : ", e);
            return false;
        }

        // 0 == data also matches -0.0, because they compare equal as doubles.
        if (0 == data && DataProcessType.DEVISION.equals(type)) {
            return true;
        }
        return false;
    }

    /**
     * Returns 0 when either string fails to parse or the type is not one of the four handled
     * operations.
     */
    private static double getValueByCalculate(String dataOne, String dataTwo, DataProcessType type, String firstUnit,
        String secondUnit, String unit) {
        double data1 = 0;
        double data2 = 0;
        double calResult = 0;
        try {
            data1 = Double.valueOf(dataOne);
            data2 = Double.valueOf(dataTwo);
        } catch (NumberFormatException e) {
            LOG.error("Data format exception.", e);
            return calResult;
        }

        switch (type) {
            case ADD:
                calResult = data1 + data2;
                break;
            case SUBTRACT:
                calResult = data1 - data2;
                break;
            case MULTIPLICATE:
                calResult = data1 * data2;
                break;
            case DEVISION:
                // With "%" as the result unit, scaling depends on which operand is already a
                // percentage. Examples: first "%", second not: 50/2 = 25. Neither "%": 1/4*100 =
                // 25. Only the second "%": 1/4*100*100 = 2500.
                if (data2 != 0) {
                    if (UNIT_PERCENT.equals(unit)) {
                        if (UNIT_PERCENT.equals(firstUnit) && !UNIT_PERCENT.equals(secondUnit)) {
                            calResult = data1 / data2;
                        } else if (!UNIT_PERCENT.equals(firstUnit) && UNIT_PERCENT.equals(secondUnit)) {
                            calResult = data1 / data2 * 100 * 100;
                        } else {
                            calResult = data1 / data2 * 100;
                        }
                    } else {
                        calResult = data1 / data2;
                    }
                } else if (data1 == 0) {
                    if (UNIT_PERCENT.equals(unit)) {
                        calResult = 100d;
                    }
                } else {
                    LOG.warn("Don't caculate metric value. data1 = {}, data2 = {}", data1, data2);
                }
                break;
            default:
                LOG.error("No such caculate type : {}", type);
                break;
        }
        return calResult;
    }

}

/*
 * Builds one derived metric series, stored under a new key, from one or more input series of
 * time-stamped samples. Both public builders first group the input beans by their time value into
 * a TreeMap using fillBaseMetricInfoBeanMap, so results come out in ascending time order.
 * calMultiAddForMetric sums every bean that shares a time, across any number of series.
 * getBaseValueMapBetweenDifferMap pairs exactly two beans per time and applies the
 * DataProcessBean's operation through isDivideByZero and getValueByCalculate. In each output bean,
 * the node, service, type and time are copied from the first bean at that time, and
 * fillBaseMetricList separately pads a series by repeating its last sample.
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
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiOperandCalculateTool {

    private static final Logger LOG = LoggerFactory.getLogger(MultiOperandCalculateTool.class);

    /**
     * Number of beans a time group must hold before getBaseValueMapBetweenDifferMap computes a
     * value for it; groups of any other size are skipped.
     */
    private static final int CALCULATE_METRIC_NUMBER = 2;

    /**
     * 分母的默认值
     */
    private static final String DIVIDE_DEFAULT_VALUE = "0";

    /**
     * Unit string that getValueByCalculate compares with the result unit and both operand units to
     * choose how to scale a quotient.
     */
    private static final String UNIT_PERCENT = "%";

    /**
     * Returns a map with the single entry originalKey mapped to one summed bean per distinct time;
     * period and unit are only logged. For example, series A holding "1.5" at T and series B
     * holding "2" at T give one bean at T with value "3.50".
     */
    public static Map<String, List<BaseMetricInfoBean>> calMultiAddForMetric(
        Map<String, List<BaseMetricInfoBean>> valueMap, DataProcessType type, String originalKey,
        int period, String unit) {
        LOG.debug(
            "calMultiAddForMetric: valueMap={}, originalKey={}, type={}, period={}, unit={}.",
            new Object[] {valueMap, originalKey, type, period, unit});
        /** 计算结果 */
        Map<String, List<BaseMetricInfoBean>> metricValueMap =
            new HashMap<String, List<BaseMetricInfoBean>>();
        // In this case the caller's own map is returned, not the fresh result map.
        if (type != DataProcessType.MULTI_ADD) {
            LOG.error("invalid type={} for calculate multi add.", type);
            return valueMap;
        }

        if (MapUtils.isEmpty(valueMap)) {
            LOG.warn("The valueMap is empty for calculate multi.");
            return metricValueMap;
        }

        // The TreeMap orders the groups by time, which is what makes the result list ascending.
        Map<BigDecimal, List<BaseMetricInfoBean>> baseMetricInfoBeanMap =
            new TreeMap<BigDecimal, List<BaseMetricInfoBean>>();

        // The series names in valueMap are ignored: all samples are merged purely by time, and a
        // null list is skipped after logging.
        for (Entry<String, List<BaseMetricInfoBean>> entry : valueMap.entrySet()) {
            fillBaseMetricInfoBeanMap(entry.getValue(), baseMetricInfoBeanMap);
        }

        List<BaseMetricInfoBean> newValueList = new ArrayList<BaseMetricInfoBean>();
        // Sums are rounded to two decimals with DecimalFormat's default half-even rounding, e.g.
        // 3.5 becomes "3.50" and 0.125 becomes "0.12".
        DecimalFormat format = new DecimalFormat("0.00");
        for (Entry<BigDecimal, List<BaseMetricInfoBean>> entry : baseMetricInfoBeanMap.entrySet()) {
            double sumValue = 0;
            List<BaseMetricInfoBean> infoBeans = entry.getValue();
            if (CollectionUtils.isEmpty(infoBeans)) {
                continue;
            }
            // The bean added first for this time supplies the metadata of the summed bean.
            BaseMetricInfoBean tmpBean = infoBeans.get(0);

            for (BaseMetricInfoBean metricInfoBean : infoBeans) {
                sumValue += NumberUtils.toDouble((metricInfoBean.getItemValue()));
            }

            BaseMetricInfoBean beanInfo = new BaseMetricInfoBean();
            beanInfo.setItemValue(format.format(sumValue));
            beanInfo.setMetricKey(originalKey);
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
     * 设置获取监控指标结果
     *
     * @param valueList
     *            :要处理的数据列表
     * @param maxLength
     *            :数据列表总的长度
     * @param period
     *            :采集周期
     * @return 补齐到总长度的数据列表
     */
    static List<BaseMetricInfoBean> fillBaseMetricList(List<BaseMetricInfoBean> valueList,
        long maxLength, int period) {
        // The same list instance is returned when it already has maxLength entries. A longer list
        // is copied without change, because the loop below never runs for it.
        if (valueList.size() == maxLength) {
            return valueList;
        }
        List<BaseMetricInfoBean> newList = new ArrayList<BaseMetricInfoBean>();
        newList.addAll(valueList);
        // The last sample is the template for the padding, so an empty list with a larger
        // maxLength makes this get throw; callers must pass at least one sample.
        BaseMetricInfoBean lastValueBean = newList.get(valueList.size() - 1);
        int index = 0;
        // Example: with 3 samples, maxLength 5, period 60 and a last time of 1000, two copies are
        // appended at times 61000 and 121000, each with the last sample's value.
        for (int i = newList.size(); i < maxLength; i++) {
            index++;
            BaseMetricInfoBean copyBean = new BaseMetricInfoBean();
            // The offset period * 1000 * index is computed in int arithmetic before it is wrapped
            // in a BigDecimal and added to the last time.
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
     * 按时间将指标数据分组放入map中
     *
     * @param valueList
     * @param baseMetricInfoBeanMap
     */
    private static void fillBaseMetricInfoBeanMap(List<BaseMetricInfoBean> valueList,
        Map<BigDecimal, List<BaseMetricInfoBean>> baseMetricInfoBeanMap) {
        // Returns without changing the map when ValidateUtil.isNull reports a null argument.
        if (ValidateUtil.isNull((Object) valueList, baseMetricInfoBeanMap)) {
            LOG.error("fillBaseMetricInfoBeanMap() parameter has null : valueList = {},", valueList);
            return;
        }
        for (BaseMetricInfoBean infoBean : valueList) {
            // Beans are appended to a group in list order. For two-list calls this puts the first
            // list's bean at index 0 of the group, as long as each list has at most one bean per
            // time.
            List<BaseMetricInfoBean> infoBeanList = baseMetricInfoBeanMap.get(infoBean.getTime());
            if (infoBeanList == null) {
                infoBeanList = new ArrayList<BaseMetricInfoBean>();
                // 设置map数据
                baseMetricInfoBeanMap.put(infoBean.getTime(), infoBeanList);
            }
            // 将数据添加到集合后部
            infoBeanList.add(infoBean);
        }
    }

    /**
     * 对两个指标在相同时间点上的值进行计算，得到新指标的数据
     *
     * @param firstValueList
     *            :第一个指标的数据
     * @param secondValueList
     *            :第二个指标的数据（值有可能为0）
     * @param originalKey
     *            :新的指标名称
     * @param dataBean
     *            :指标信息
     *
     */
    public static Map<String, List<BaseMetricInfoBean>> getBaseValueMapBetweenDifferMap(
        List<BaseMetricInfoBean> firstValueList, List<BaseMetricInfoBean> secondValueList,
        String originalKey, int period, DataProcessBean dataBean, String unit) {
        // Returns a map from originalKey to one computed bean per time found in both lists; period
        // is only logged, and unit goes on to getValueByCalculate.
        LOG.info(
            "Enter getBaseValueMapBetweenDifferMap, parameter is : key = {} ,"
                + "period = {} , unit = {}, dataBean = {}.",
            new Object[] {originalKey, period, unit, dataBean});
        // dataBean is used before any null checks, so it must not be null.
        DataProcessType type = dataBean.getType();
        String firstUnit = dataBean.getFirstUnit();
        String secondUnit = dataBean.getSecondUnit();
        /** 计算结果 */
        Map<String, List<BaseMetricInfoBean>> metricValueMap =
            new HashMap<String, List<BaseMetricInfoBean>>();
        // On a null argument or an empty list, an empty map is returned instead of a map with an
        // empty list.
        if (ValidateUtil.isNull((Object) firstValueList, secondValueList, originalKey)
            || firstValueList.isEmpty() || secondValueList.isEmpty()) {
            LOG.error(
                "getBaseMetricValueBetweenValueMap() parameter has null : "
                    + "valueOneList = {}, valueTwoList = {}, key = {}",
                new Object[] {firstValueList, secondValueList, originalKey});
            return metricValueMap;
        }

        Map<BigDecimal, List<BaseMetricInfoBean>> baseMetricInfoBeanMap =
            new TreeMap<BigDecimal, List<BaseMetricInfoBean>>();
        // The order matters: filling the first list first makes index 0 of each group the first
        // operand and index 1 the second.
        fillBaseMetricInfoBeanMap(firstValueList, baseMetricInfoBeanMap);
        fillBaseMetricInfoBeanMap(secondValueList, baseMetricInfoBeanMap);

        List<BaseMetricInfoBean> newValueList = new ArrayList<BaseMetricInfoBean>();

        for (Entry<BigDecimal, List<BaseMetricInfoBean>> entry : baseMetricInfoBeanMap.entrySet()) {
            // 通过时间获取value
            List<BaseMetricInfoBean> infoBeans = entry.getValue();
            // 此时必须保证需要计算的指标有两个
            if (infoBeans.size() != CALCULATE_METRIC_NUMBER) {
                // Times that occur in only one of the lists form groups of size 1 and yield no
                // output bean.
                continue;
            }
            BaseMetricInfoBean firstMetricBean = infoBeans.get(0);
            BaseMetricInfoBean secondMetricBean = infoBeans.get(1);

            String firstItemValue = firstMetricBean.getItemValue();
            String secondItemValue = secondMetricBean.getItemValue();
            // 如果有一个值为空则不进行计算
            if (ValidateUtil.isEmpty(firstItemValue, secondItemValue)) {
                LOG.warn("Division value is null.");
                continue;
            }
            BaseMetricInfoBean beanInfo = new BaseMetricInfoBean();
            // 当除数为0时
            if (isDivideByZero(secondItemValue, type)) {
                // A zero divisor under DEVISION stores "0" and never calls getValueByCalculate.
                beanInfo.setItemValue(DIVIDE_DEFAULT_VALUE);
                LOG.error("denminatorValue is 0, and set beaninfo.itemValue={}", "");
            }
            else {
                double dataThree =
                    getValueByCalculate(firstItemValue, secondItemValue, type, firstUnit,
                        secondUnit, unit);
                // String.valueOf keeps full double precision, e.g. "0.25", unlike the two-decimal
                // format of calMultiAddForMetric.
                beanInfo.setItemValue(String.valueOf(dataThree));
            }
            beanInfo.setMetricKey(originalKey);
            // The time and metadata of the output bean come from the first operand.
            beanInfo.setTime(firstMetricBean.getTime());
            beanInfo.setMetricType(firstMetricBean.getMetricType());
            beanInfo.setNode(firstMetricBean.getNode());
            beanInfo.setServiceName(firstMetricBean.getServiceName());
            newValueList.add(beanInfo);
        }
        // 设置计算后的指标内容
        metricValueMap.put(originalKey, newValueList);
        LOG.debug("Leave getBaseValueMapBetweenDifferMap, metricValueMap = {}.", metricValueMap);
        return metricValueMap;
    }

    /**
     * 除法运算时除数为零判断
     *
     * @param denominator
     * @param type
     * @return
     */
    private static boolean isDivideByZero(String denominator, DataProcessType type) {
        // Returns true only when the value parses to zero and the type is DEVISION; zero divisors
        // under other types are computed normally.
        double data = 0;
        try {
            data = Double.valueOf(denominator);
        }
        catch (NumberFormatException e) {
            LOG.error("Data foramt exception : ", e);
            // An unparsable divisor counts as non-zero, so the caller goes on to
            // getValueByCalculate, which then returns 0 on the same parse failure.
            return false;
        }
        return (0 == data && DataProcessType.DEVISION.equals(type));
    }

    /**
     * 取得计算结果
     *
     * @param dataOne
     * @param dataTwo
     * @param type
     *            : 计算类型
     * @param firstUnit
     *            :第一个数的的计量单位
     * @param secondUnit
     *            :第二个数的单位
     * @param unit
     *            :最终生成的单位
     * @return 计算结果
     */
    private static double getValueByCalculate(String dataOne, String dataTwo, DataProcessType type,
        String firstUnit, String secondUnit, String unit) {
        // Returns 0 when either operand fails to parse.
        double data1 = 0;
        double data2 = 0;
        try {
            data1 = Double.valueOf(dataOne);
            data2 = Double.valueOf(dataTwo);
        }
        catch (NumberFormatException e) {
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
                    // A percentage result scales the quotient by which operands are already
                    // percentages: 1 / 4 with neither in percent gives 25, and 50 / 2 with only
                    // the first in percent gives 25.
                    if (UNIT_PERCENT.equals(unit)) {
                        if (UNIT_PERCENT.equals(firstUnit) && !UNIT_PERCENT.equals(secondUnit)) {
                            value = (data1 / data2);
                        }
                        else if (!UNIT_PERCENT.equals(firstUnit)
                            && UNIT_PERCENT.equals(secondUnit)) {
                            // Only the second operand is a percentage, so 1 / 50 gives 0.02 *
                            // 10000 = 200.
                            value = (data1 / data2) * 100 * 100;
                        }
                        else {
                            // Reached when both operands or neither operand use percent, e.g. 50%
                            // / 25% gives 200.
                            value = (data1 / data2) * 100;
                        }
                    }
                    else {
                        value = (data1 / data2);
                    }
                }
                else if (data1 == 0) {
                    // 当两个指标为0且指标单位为%时则算是100%
                    if (UNIT_PERCENT.equals(unit)) {
                        // When both operands are 0 and the result unit is percent, the result is
                        // 100; for any other unit the result stays 0.
                        value = 100;
                    }
                }
                else {
                    // 除数为0而被除数不为0时不计算
                    LOG.warn("Don't caculate metric value. data1 = {}, data2 = {}", data1, data2);
                    break;
                }
                break;
            default:
                // Any other type is logged and gives 0.
                LOG.error("No such caculate type : {}", type);
                break;
        }
        return value;
    }
}

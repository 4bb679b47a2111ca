/*
 * Reduces a list of metric beans to one string by parsing each bean's item value into a long sum,
 * a double sum, or a double average over the entries that parsed. Blank values are skipped
 * silently and values that fail to parse are skipped with an error log, while a null or empty list
 * yields null instead of a number.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.monitor.util;

import com.zennorex.extern.pms.BaseMetricInfoBean;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 监控数据计算工具类
 *
 */
public class DataCalculateUtils {

    private static final Logger LOG = LoggerFactory.getLogger(
            DataCalculateUtils.class);

    /**
     * 获取一组数据的累加求和后的结果。
     *
     * @param dates 未经处理的原始数据
     * @return 返回累加后的字符串值
     */
    public static String getMetricLongValue(List<BaseMetricInfoBean> dates) {
        // Null or empty input returns null, but a non-empty list whose values are all blank
        // returns "0".
        if (CollectionUtils.isEmpty(dates)) {
            LOG.warn("monitorDataList is empty.");
            return null;
        }
        long sum = 0L;
        for (BaseMetricInfoBean data : dates) {
            try {
                String value = data.getItemValue();
                if (StringUtils.isEmpty(data.getItemValue())) {
                    continue;
                }
                sum += Long.parseLong(value);
            } catch (Exception e) {
                LOG.error("Long.parseLong exception, value is {}, exception is {}.", data, e);
            }
        }
        return String.valueOf(sum);
    }

    /**
     * 获取一组数据累加求和后的结果
     *
     * @param dates 未经处理的原始数据
     * @return 返回累加后的字符串值
     */
    public static String getMetricSum(List<BaseMetricInfoBean> dates) {
        return getMetricDoubleValue(dates, false);
    }

    /**
     * 获取一组数据累加求平均数后的结果
     *
     * @param dates 未经处理的原始数据
     * @return 返回平均值的字符串值
     */
    public static String getMetricAVG(List<BaseMetricInfoBean> dates) {
        return getMetricDoubleValue(dates, true);
    }

    /**
     * Shared by the sum and average entry points; isAverage only decides which of the two results
     * is formatted.
     */
    private static String getMetricDoubleValue(List<BaseMetricInfoBean> dates, boolean isAverage) {
        if (CollectionUtils.isEmpty(dates)) {
            LOG.warn("dates is null.");
            return null;
        }
        double sum = 0.0;
        // count rises only after a successful parse; if nothing parsed, the divisor is clamped to
        // 1, so the average is "0.0" rather than "NaN".
        int count = 0;
        for (BaseMetricInfoBean data : dates) {
            try {
                String value = data.getItemValue();
                if (StringUtils.isEmpty(value)) {
                    continue;
                }
                sum += Double.parseDouble(value);
                count++;
            } catch (Exception e) {
                LOG.error("Double.parseDouble exception, value is {}, exception is {}.", data, e);
            }
        }
        // The average divides by the number of parsed entries, so skipped entries are ignored: values "2",
        // "" and "4" give sum 6.0 and average 3.0.
        return isAverage ? String.valueOf(sum / Math.max(count, 1)) : String.valueOf(sum);
    }

}

/*
 * Parses an operand string such as "name@u@unit@m@name@m@TYPE" into a description of a metric
 * calculation. The string is split on "@m@": the last segment names a DataProcessType constant,
 * and every earlier segment is a metric name with an optional "@u@unit" tail. parseFromStr keeps
 * the bare metric names. parseStr2Multi turns each name into a MetricInfo scoped either to the
 * definition's service or to "HOST", depending on whether the shared MonitorInformationsManager
 * defines it under the component. Both factories use updateBean for the type and the two units,
 * and both return an empty bean when there are fewer than three segments.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.DataProcessType;
import com.huawei.bigdata.om.controller.api.common.monitor.utils.MonitorInformationsManager;
import com.zennorex.extern.pms.MetricInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 转换多个公式对象
 * <p>
 */
public class DataProcessBean {
    /**
     * 列表中拆分名字和单位的分隔符
     */
    private static final String METRIC_PROCESS_SPLIT_UNIT = "@u@";

    /**
     * 内部拆分不同的分隔符
     */
    private static final String METRIC_PROCESS_SPLIT_STR = "@m@";

    /**
     * 公式拆分后至少需要的段数
     */
    private static final int MONITOR_FILE_METRIC_NUMBER = 3;

    /**
     * 带单位时拆分后的段数
     */
    private static final int METRIC_INFO_SPLIT_NUMBER_TWO = 2;

    /**
     * 单位所在的下标，也是至少需要的段数
     */
    private static final int METRIC_INFO_SPLIT_NUMBER_ONE = 1;

    /**
     * 指标定义信息
     */
    private static MonitorInformationsManager informationsManager = MonitorInformationsManager.getInstance();

    /**
     * 处理类型
     */
    private DataProcessType type;

    /**
     * 除以/,乘以*指标1
     */
    private String firstMetric;

    /**
     * 除以/,乘以*指标2
     */
    private String secondMetric;

    /**
     * 其他运算的指标数据
     */
    private List<String> metricList = new ArrayList<>();

    /**
     * 指标1的信息，包含service
     */
    private MetricInfo firstMetricInfo;

    /**
     * 指标2的信息，包含service
     */
    private MetricInfo secondMetricInfo;

    /**
     * 其他运算的指标数据
     */
    private List<MetricInfo> metricInfos = new ArrayList<>();

    /**
     * 指标1单位
     */
    private String firstUnit;

    /**
     * 指标2单位
     */
    private String secondUnit;

    /**
     * Set only by parseFromStr; a bean built by parseStr2Multi leaves this and secondMetric null.
     */
    public String getFirstMetric() {
        return firstMetric;
    }

    private void setFirstMetric(String firstMetric) {
        this.firstMetric = firstMetric;
    }

    public String getSecondMetric() {
        return secondMetric;
    }

    private void setSecondMetric(String secondMetric) {
        this.secondMetric = secondMetric;
    }

    public DataProcessType getType() {
        return type;
    }

    public void setType(DataProcessType type) {
        this.type = type;
    }

    public String getFirstUnit() {
        return firstUnit;
    }

    public void setFirstUnit(String firstUnit) {
        this.firstUnit = firstUnit;
    }

    public String getSecondUnit() {
        return secondUnit;
    }

    public void setSecondUnit(String secondUnit) {
        this.secondUnit = secondUnit;
    }

    /**
     * Holds the names of every segment before the type, so the first and second metric appear here
     * too; parseStr2Multi leaves it as the initial empty list.
     */
    public List<String> getMetricList() {
        return metricList;
    }

    public void setMetricList(List<String> metricList) {
        this.metricList = metricList;
    }

    /**
     * 将计算公式字符串解析为公式对象
     *
     * @param value 计算公式
     * @return DataProcessBean
     */
    public static DataProcessBean parseFromStr(String value) {
        DataProcessBean dataBean = new DataProcessBean();
        // Null or empty input yields no segments; String.split also drops trailing empty strings,
        // so "a@m@b@m@" gives only two segments and is rejected below.
        String[] keys = StringUtils.isEmpty(value) ? new String[0] : value.split(METRIC_PROCESS_SPLIT_STR);
        // Two operands plus the type segment are the minimum; shorter input returns a bean whose
        // type, metrics and units are null and whose lists are empty.
        if (keys.length < MONITOR_FILE_METRIC_NUMBER) {
            return dataBean;
        }
        // value包括指标名以及对应的单位
        String[] firstParam = keys[0].split(METRIC_PROCESS_SPLIT_UNIT);
        // Example: "cpu@u@%@m@mem@m@T", with T a DataProcessType constant name, gives keys
        // [cpu@u@%, mem, T], firstParam [cpu, %] and secondParam [mem].
        String[] secondParam = keys[1].split(METRIC_PROCESS_SPLIT_UNIT);
        // Sets the type from the last segment before anything else; an unknown type name makes
        // Enum.valueOf throw IllegalArgumentException, so no bean is returned.
        updateBean(keys, firstParam, secondParam, dataBean);
        // Index 0 is the name without its unit; in the example firstMetric is cpu, firstUnit %,
        // secondMetric mem, and secondUnit stays null.
        dataBean.setFirstMetric(firstParam[0]);
        dataBean.setSecondMetric(secondParam[0]);
        // Drops only the last segment, the type, so every operand including the first two is
        // listed; the example gives [cpu, mem].
        dataBean.setMetricList(getMetrics(Arrays.copyOfRange(keys, 0, keys.length - 1)));
        return dataBean;
    }

    /**
     * 将算术公式转为二元公式对象
     *
     * @param value           计算公式
     * @param suffix          后缀名称
     * @param metricDefBean   指标包含的集群信息
     * @param packageNameList 带计算的模块列表
     * @return DataProcessBean
     */
    public static DataProcessBean parseStr2Multi(String value, String suffix, MetricDefinitionBean metricDefBean,
            List<String> packageNameList) {
        DataProcessBean dataBean = new DataProcessBean();
        String[] keys = StringUtils.isEmpty(value) ? new String[0] : value.split(METRIC_PROCESS_SPLIT_STR);
        // Same minimum as parseFromStr; metricDefBean is not read on this early return.
        if (keys.length < MONITOR_FILE_METRIC_NUMBER) {
            return dataBean;
        }
        // value包括指标名以及对应的单位
        String[] firstParam = keys[0].split(METRIC_PROCESS_SPLIT_UNIT);
        String[] secondParam = keys[1].split(METRIC_PROCESS_SPLIT_UNIT);
        updateBean(keys, firstParam, secondParam, dataBean);
        // The definition supplies cluster id, service and component for every MetricInfo below, so
        // it must be non-null once three segments are present.
        String service = metricDefBean.getService();
        String component = metricDefBean.getComponent();
        // The suffix is removed only for the lookup, and StringUtils.removeEnd leaves a name that
        // does not end with it unchanged. The MetricInfo keeps the full name and is scoped to the
        // service when the component defines the metric, or to HOST otherwise.
        dataBean.setFirstMetricInfo(
                matchComponent(metricDefBean.getClusterId(), component, StringUtils.removeEnd(firstParam[0], suffix),
                        packageNameList) ? new MetricInfo(metricDefBean.getClusterId(), service, firstParam[0])
                        : new MetricInfo(metricDefBean.getClusterId(), "HOST", firstParam[0]));
        dataBean.setSecondMetricInfo(
                matchComponent(metricDefBean.getClusterId(), component, StringUtils.removeEnd(secondParam[0], suffix),
                        packageNameList) ? new MetricInfo(metricDefBean.getClusterId(), service, secondParam[0])
                        : new MetricInfo(metricDefBean.getClusterId(), "HOST", secondParam[0]));
        // Builds one MetricInfo per operand segment, so the first two metrics are looked up a
        // second time and also open this list.
        dataBean.setMetricInfos(getMetricInfos(suffix, metricDefBean,
                Arrays.copyOfRange(keys, 0, keys.length - 1), packageNameList));
        return dataBean;
    }

    /**
     * 更新bean的类型和单位
     *
     * @param keys        keys
     * @param firstParam  firstParam
     * @param secondParam secondParam
     * @param dataBean    dataBean
     */
    private static void updateBean(String[] keys, String[] firstParam, String[] secondParam,
            DataProcessBean dataBean) {
        // The operation type is always the last segment, however many operands precede it.
        dataBean.setType(DataProcessType.valueOf(keys[keys.length - 1]));
        // 无单位的指标不设置单位
        if (firstParam.length == METRIC_INFO_SPLIT_NUMBER_TWO) {
            dataBean.setFirstUnit(firstParam[METRIC_INFO_SPLIT_NUMBER_ONE]);
        }
        if (secondParam.length == METRIC_INFO_SPLIT_NUMBER_TWO) {
            dataBean.setSecondUnit(secondParam[METRIC_INFO_SPLIT_NUMBER_ONE]);
        }
    }

    /**
     * 若该组件下存在此指标的定义，则该指标为组件级别，否则为集群级别
     *
     * @param clusterId       集群id
     * @param component       组件
     * @param metricName      指标ID
     * @param packageNameList 带计算模块集合
     * @return 是否为组件级别指标
     */
    private static boolean matchComponent(int clusterId, String component, String metricName,
            List<String> packageNameList) {
        // True when the shared manager's definition lookup for this cluster, component, name and
        // package list returns a value that ValidateUtil.isNull does not flag, and false
        // otherwise.
        return !ValidateUtil
                .isNull(informationsManager.getMetricDefinition(clusterId, component, metricName, packageNameList));
    }

    /**
     * 从bean中提取指标信息
     *
     * @param keys 运算的参数
     * @return List<String>
     */
    private static List<String> getMetrics(String[] keys) {
        List<String> retList = new ArrayList<>();
        for (String key : keys) {
            String[] param = key.split(METRIC_PROCESS_SPLIT_UNIT);
            // A segment made only of the unit separator, such as "@u@", splits to an empty array
            // and is skipped; an empty segment splits to [""] and adds an empty name.
            if (param.length >= METRIC_INFO_SPLIT_NUMBER_ONE) {
                retList.add(param[0]);
            }
        }
        return retList;
    }

    /**
     * 从bean中提取指标信息
     *
     * @param suffix          指标名后缀
     * @param metricDefBean   指标包含的集群信息
     * @param keys            运算的参数
     * @param packageNameList 带计算的模块列表
     * @return List<MetricInfo>
     */
    private static List<MetricInfo> getMetricInfos(String suffix, MetricDefinitionBean metricDefBean, String[] keys,
            List<String> packageNameList) {
        List<MetricInfo> metricInfos = new ArrayList<>();
        for (String key : keys) {
            String[] param = key.split(METRIC_PROCESS_SPLIT_UNIT);
            if (param.length >= METRIC_INFO_SPLIT_NUMBER_ONE) {
                // Same rule as for the first and second metric: the suffix is stripped only for
                // the lookup, and the MetricInfo keeps the full name.
                if (matchComponent(metricDefBean.getClusterId(), metricDefBean.getComponent(),
                        StringUtils.removeEnd(param[0], suffix), packageNameList)) {
                    metricInfos.add(
                            new MetricInfo(metricDefBean.getClusterId(), metricDefBean.getService(), param[0]));
                } else {
                    metricInfos.add(
                            new MetricInfo(metricDefBean.getClusterId(), "HOST", param[0]));
                }
            }
        }
        return metricInfos;
    }

    @Override
    public String toString() {
        // metricInfos is not part of this text.
        return "DataProcessBean [type=" + type + ", firstMetric=" + firstMetric + ", secondMetric=" + secondMetric
                + ", firstMetricInfo=" + firstMetricInfo + ", secondMetricInfo=" + secondMetricInfo + ", firstUnit="
                + firstUnit + ", secondUnit=" + secondUnit + ", metricList=" + metricList + "]";
    }

    public MetricInfo getFirstMetricInfo() {
        return firstMetricInfo;
    }

    public void setFirstMetricInfo(MetricInfo firstMetricInfo) {
        this.firstMetricInfo = firstMetricInfo;
    }

    public MetricInfo getSecondMetricInfo() {
        return secondMetricInfo;
    }

    public void setSecondMetricInfo(MetricInfo secondMetricInfo) {
        this.secondMetricInfo = secondMetricInfo;
    }

    public List<MetricInfo> getMetricInfos() {
        return metricInfos;
    }

    public void setMetricInfos(List<MetricInfo> metricInfos) {
        this.metricInfos = metricInfos;
    }
}

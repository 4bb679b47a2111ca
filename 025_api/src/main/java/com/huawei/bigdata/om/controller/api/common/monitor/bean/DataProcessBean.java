/*
 * Parses a packed string describing a calculation over two or more metrics into a bean that holds
 * the calculation type, the metric names and their units. Tokens are separated by "@m@": every
 * token except the last is a metric name, optionally followed by "@u@" and a unit, and the last
 * token names a DataProcessType constant. parseFromStr fills plain names, while parseStr2Multi
 * fills MetricInfo objects instead, attaching each metric to the bean's service when the shared
 * MonitorInformationsManager finds its definition for the component and to "HOST" otherwise. Both
 * parsers use updateBean for the type and the units.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.DataProcessType;
import com.huawei.bigdata.om.controller.api.common.monitor.utils.MonitorInformationsManager;
import com.zennorex.extern.pms.MetricInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 后台数据计算实体Bean<br/>
 * 封装数据计算结果所需要的数据传输实体
 *
 */
public class DataProcessBean {
    /**
     * These separators are passed to String.split as regexes; neither contains a regex
     * metacharacter, so both match literally.
     */
    private final static String METRIC_PROCESS_SPLIT_UNIT = "@u@";

    private final static String METRIC_PROCESS_SPLIT_STR = "@m@";

    /**
     * The minimum token count: two metrics plus the type token.
     */
    private final static int MONITOR_FILE_METRIC_NUMBER = 3;

    private final static int METRIC_INFO_SPLIT_NUMBER_TWO = 2;

    /**
     * Used only as a lower bound on split parts, because a token that is nothing but the unit
     * separator splits to zero parts.
     */
    private final static int METRIC_INFO_SPLIT_NUMBER_ONE = 1;
    
    /**
     * A shared singleton, looked up once when the class loads and used by every matchComponent
     * call.
     */
    private static MonitorInformationsManager informationsManager=MonitorInformationsManager.getInstance();

    /**
     * 计算类型
     */
    private DataProcessType type;

    /**
     * 第一个指标名称
     */
    private String firstMetric;

    /**
     * 第二个指标名称
     */
    private String secondMetric;
    
    /**
     * 第一个指标信息
     */
    private MetricInfo firstMetricInfo;
    
    /**
     * 第二个指标信息
     */
    private MetricInfo secondMetricInfo;
    
    /**
     * 所有指标信息
     */
    private List<MetricInfo> metricInfos = new ArrayList<MetricInfo>();

    /**
     * 第一个指标单位
     */
    private String firstUnit;

    /**
     * 第二个指标单位
     */
    private String secondUnit;

    /**
     * 指标相加和的指标信息
     */
    private List<String> metricList = new ArrayList<String>();

    /**
     * @return the firstMetric
     */
    public String getFirstMetric() {
        // Only parseFromStr sets this value; a bean built by parseStr2Multi leaves it null.
        return firstMetric;
    }

    /**
     * @param firstMetric
     *            the firstMetric to set
     */
    private void setFirstMetric(String firstMetric) {
        this.firstMetric = firstMetric;
    }

    /**
     * @return the secondMetric
     */
    public String getSecondMetric() {
        return secondMetric;
    }

    /**
     * @param secondMetric
     *            the secondMetric to set
     */
    private void setSecondMetric(String secondMetric) {
        this.secondMetric = secondMetric;
    }

    /**
     * @return the type
     */
    public DataProcessType getType() {
        return type;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(DataProcessType type) {
        this.type = type;
    }

    /**
     * @return the firstUnit
     */
    public String getFirstUnit() {
        return firstUnit;
    }

    /**
     * @param firstUnit
     *            the firstUnit to set
     */
    public void setFirstUnit(String firstUnit) {
        this.firstUnit = firstUnit;
    }

    /**
     * @return the secondUnit
     */
    public String getSecondUnit() {
        return secondUnit;
    }

    /**
     * @param secondUnit
     *            the secondUnit to set
     */
    public void setSecondUnit(String secondUnit) {
        this.secondUnit = secondUnit;
    }

    /**
     * @return the metricList
     */
    public List<String> getMetricList() {
        return metricList;
    }

    /**
     * @param metricList
     *            the metricList to set
     */
    public void setMetricList(List<String> metricList) {
        this.metricList = metricList;
    }

    /**
     * 转换字符串为计算指标JavaBean<br/>
     *
     * @param value
     *            String type metric
     * @return data process bean
     */
    public static DataProcessBean parseFromStr(String value) {
        // Returns an empty bean (null type and names, empty metricList) when there are fewer than
        // three tokens. For "a@u@MB@m@b@u@GB@m@T", where T is a DataProcessType name, the keys are
        // ["a@u@MB", "b@u@GB", "T"], which gives firstMetric "a" with unit "MB", secondMetric "b"
        // with unit "GB", and metricList [a, b].
        DataProcessBean dataBean = new DataProcessBean();
        String[] keys = value.split(METRIC_PROCESS_SPLIT_STR);
        // 指标个数小于3时认为文件格式错误或者为无计算指标
        if (StringUtils.isEmpty(value) || keys.length < MONITOR_FILE_METRIC_NUMBER) {
            return dataBean;
        }
        String[] firstParam = keys[0].split(METRIC_PROCESS_SPLIT_UNIT);
        String[] secondParam = keys[1].split(METRIC_PROCESS_SPLIT_UNIT);
        // Runs before the names are set; a type token that matches no constant makes
        // DataProcessType.valueOf throw IllegalArgumentException, and no bean is returned.
        updateBean(keys, firstParam, secondParam, dataBean);
        // 获得第一个指标名称
        dataBean.setFirstMetric(firstParam[0]);
        // 获得第二个指标名称
        dataBean.setSecondMetric(secondParam[0]);
        
        
        // Drops the last token (the type), so metricList holds every metric name, including the
        // first and second; with three or more metrics, all of them appear here.
        dataBean.setMetricList(getMetrics(Arrays.copyOfRange(keys, 0, keys.length - 1)));
        return dataBean;
    }

    /**
     * 转换字符串为计算指标JavaBean<br>
     *
     * parse value to data process bean<br>
     *
     *
     * @param value 转化值字符串
     * @param metricBean 指标定义实体
     * @param packNameList 组件版本包名列表
     * @return 数据计算实体
     */
    public static DataProcessBean parseStr2Multi(String value, String suffix, MetricDefinitionBean metricBean,
        List<String> packNameList) {
        // Uses the same token layout and the same empty-bean rule as parseFromStr. It fills
        // firstMetricInfo, secondMetricInfo and metricInfos instead of names, and leaves
        // firstMetric, secondMetric and metricList at their defaults.
        DataProcessBean dataBean = new DataProcessBean();
        String[] keys = value.split(METRIC_PROCESS_SPLIT_STR);
        // 指标个数小于3时认为文件格式错误或者为无计算指标
        if (StringUtils.isEmpty(value) || keys.length < MONITOR_FILE_METRIC_NUMBER) {
        	return dataBean;
        }
        String[] firstParam = keys[0].split(METRIC_PROCESS_SPLIT_UNIT);
        String[] secondParam = keys[1].split(METRIC_PROCESS_SPLIT_UNIT);
        updateBean(keys, firstParam, secondParam, dataBean);
        
        String service = metricBean.getService();
        String component = metricBean.getComponent();
        // The suffix is removed only for the definition lookup, and the MetricInfo keeps the full
        // token. With suffix "_avg", the token "cpu_avg" is looked up as "cpu" but stored as
        // "cpu_avg"; if no definition is found, the metric goes under "HOST" instead of the bean's
        // service.
        dataBean.setFirstMetricInfo(
                matchComponent(metricBean.getClusterId(), component, StringUtils.removeEnd(firstParam[0], suffix),
                        packNameList)
                        ? new MetricInfo(metricBean.getClusterId(), service, firstParam[0])
                        : new MetricInfo(metricBean.getClusterId(), "HOST", firstParam[0]));
        dataBean.setSecondMetricInfo(
                matchComponent(metricBean.getClusterId(), component, StringUtils.removeEnd(secondParam[0], suffix),
                        packNameList)
                        ? new MetricInfo(metricBean.getClusterId(), service, secondParam[0])
                        : new MetricInfo(metricBean.getClusterId(), "HOST", secondParam[0]));
        
        // Covers every metric token, so the first two metrics appear again here together with any
        // further ones.
        dataBean.setMetricInfos(getMetricInfos(suffix, metricBean, 
                Arrays.copyOfRange(keys, 0, keys.length - 1), packNameList));
        return dataBean;
    }

    /**
     * Sets the type from the last token. Each unit is set only when its token splits into exactly
     * two parts: "a" and "a@u@" (split drops the trailing empty part) leave the unit null, and so
     * does a token with two unit separators.
     */
    private static void updateBean(String[] keys, String[] firstParam, String[] secondParam, DataProcessBean dataBean) {
        // 获得融合类型
        dataBean.setType(DataProcessType.valueOf(keys[keys.length - 1]));
        
        if (firstParam.length == 2) {
            // 获得第一个指标单位
            dataBean.setFirstUnit(firstParam[1]);
        }
        
        if (secondParam.length == 2) {
            // 获得第二个指标单位
            dataBean.setSecondUnit(secondParam[1]);
        }
    }

    /**
     * True when a metric definition exists for this cluster, component and name, as judged by
     * ValidateUtil.isNull on the lookup result.
     */
    private static boolean matchComponent(int clusterId, String component, String metric, List<String> packNameList) {
        return !ValidateUtil.isNull(informationsManager.getMetricDefinition(clusterId, component, metric, packNameList));
    }

    private static List<String> getMetrics(String[] keys) {
        List<String> retList = new ArrayList<>();
        String[] param;
        for (String key : keys) {
            param = key.split(METRIC_PROCESS_SPLIT_UNIT);
            // A token made only of the separator splits to an empty array and is skipped here.
            if (param.length >= METRIC_INFO_SPLIT_NUMBER_ONE) {
                retList.add(param[0]);
            }
        }
        return retList;
    }
    
    /**
     * Does for each token what parseStr2Multi does for the first two: the service when
     * matchComponent finds a definition for the suffix-stripped name, and "HOST" otherwise. The
     * list keeps the input order.
     */
    private static List<MetricInfo> getMetricInfos(String suffix, MetricDefinitionBean metricBean, String[] keys,
            List<String> packNameList) {
        List<MetricInfo> metricInfos = new ArrayList<>();
        String[] param;
        for (String key : keys) {
            param = key.split(METRIC_PROCESS_SPLIT_UNIT);
            if (param.length >= METRIC_INFO_SPLIT_NUMBER_ONE) {
                if(matchComponent(metricBean.getClusterId(),metricBean.getComponent(), 
                        StringUtils.removeEnd(param[0], suffix),packNameList)){
                    metricInfos.add(new MetricInfo(metricBean.getClusterId(),metricBean.getService(),param[0]));
                } else {
                    metricInfos.add(new MetricInfo(metricBean.getClusterId(), "HOST",param[0]));
                }
            }
        }
        return metricInfos;
    }
    
    
    

    /**
     * toString method: 重写toString 方法.
     *
     * @return String
     */
    @Override
    public String toString() {
        // metricInfos is not included in the output.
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

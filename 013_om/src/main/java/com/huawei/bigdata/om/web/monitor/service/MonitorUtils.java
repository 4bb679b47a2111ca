/*
 * Static helpers for the monitoring web layer. They pick a sampling granularity suffix for a query
 * range, merge history series and average per-node samples over fixed windows. They also look up
 * metric titles, descriptions, classifications and page placement from the metric configuration
 * reader, split node strings into host and object parts, build localized CSV header rows and
 * format values for display. The helpers keep no state of their own, but
 * gainSameTimeBaseMetricInfoBean removes entries from the per-node lists it is given, and
 * getAvgBaseMetricValue depends on that to move forward through the time windows.
 */
package com.huawei.bigdata.om.web.monitor.service;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.CustomizeRequestData;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.model.MonitorMetricProperty;
import com.huawei.bigdata.om.web.monitor.MonitorMetricConfigReader;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.been.parse.MonitorReportBasic;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 监控相关的工具方法
 *
 */
public class MonitorUtils {
    public static final String ACTIVE_DATA = "_active";
    public static final String STANDBY_DATA = "_standby";
    /**
     * Item value given to placeholder samples that gainSameTimeBaseMetricInfoBean builds for nodes
     * with no sample in a window.
     */
    public static final String DEFAULT_VALUE = "0";
    public static final String FILENAME_FOR_MONITOR_DATA = "exportMonitorFile";
    /**
     * Sentinel string that getMonitorTypeByQueryTime returns instead of a type suffix whenever its
     * input cannot be used.
     */
    public static final String MONITOR_TYPE_ERROR = "monitorType error";
    /**
     * Returned by getMonitorTypeByQueryTime when no candidate period brings the point count down
     * to 300 or fewer.
     */
    private static final String MONITOR_TYPE_DEFAULT = "_10080";
    private static final Logger LOGGER = LoggerFactory.getLogger(MonitorUtils.class);
    private static final int ZERO_NUM = 0;
    private static final String COMMA_EN = ",";
    private static final String COMMA_CN = "，";
    private static final String SLASH = "/";
    /**
     * Help page path templates: language, source and title, or language, package, source and title
     * when a package name is given.
     */
    private static final String METRIC_WEB_HELP_FILE = "/web/resources/Moniter/%s/%s/%s.html";
    private static final String METRIC_WEB_SERVICE_HELP_FILE = "/web/resources/Moniter/%s/%s/%s/%s.html";

    /**
     * 根据查询时间,获取实时处理器的period
     *
     * 规则: 查询时间需要被period除后,结果最多300
     *
     * @param time        查询时间
     * @param period      查询时间段
     * @param cepTypeList host历史数据实时度量项的周期参数(分钟)
     * @return 匹配的监控数据类型值_1,_5等, 均不满足时返回_10080
     */
    public static String getMonitorTypeByQueryTime(long[] time, int period, List<String> cepTypeList) {
        LOGGER.info("start getMonitorTypeByQueryTime  time = {} ,period = {} ,cepTypeList = {}", time, period, cepTypeList);
        if (ZERO_NUM == period) {
            LOGGER.error("Get monitorType failed for period = 0");
            return MONITOR_TYPE_ERROR;
        }

        if (ValidateUtil.isNull(time, cepTypeList)) {
            LOGGER.error("Get monitorType failed for time = {}, cepTypeList = {}", time, cepTypeList);
            return MONITOR_TYPE_ERROR;
        }

        if (time.length != 2) {
            LOGGER.error("Get monitorType failed for time length = {},array length must be two.", time.length);
            return MONITOR_TYPE_ERROR;
        }


        // The range is divided by 1000 so it is in the same unit as period and as the candidate
        // periods below, which are minutes multiplied by 60. Example: a one-day range of
        // 86,400,000 gives 86,400, and with period 30 that is 2,880 points.
        long timeInterval = (time[1] - time[0]) / 1000;
        long points = timeInterval / period;

        // An empty suffix means the requested period already yields few enough points and no
        // coarser series is needed.
        if (points <= 300) {
            return "";
        } else {
            int cepPeriod = ZERO_NUM;
            // Candidates are tried in list order and the first that fits wins, so the list order
            // decides the granularity. Example: 86,400 with candidates "1", "5": 1 gives 60 and
            // 1,440 points (too many), 5 gives 300 and 288 points, so "_5" is returned.
            for (String type : cepTypeList) {
                LOGGER.info("getMonitorTypeByQueryTime type = {}", type);
                try {
                    // One non-numeric candidate ends the whole lookup with the error sentinel
                    // rather than being skipped.
                    cepPeriod = Integer.valueOf(type) * 60;
                } catch (NumberFormatException e) {
                    LOGGER.error(e.getMessage(), e);
                    return MONITOR_TYPE_ERROR;
                }
                if (ZERO_NUM == cepPeriod) {
                    LOGGER.error("Get monitorType failed for cepPeriod = 0");
                    return MONITOR_TYPE_ERROR;
                }
                points = timeInterval / cepPeriod;

                LOGGER.info("getMonitorTypeByQueryTime points = {}", points);

                if (points <= 300) {
                    return String.format(Locale.ENGLISH, "_%s", type);
                }
            }
        }
        // Reached only when the range needs more than 300 points even at every listed candidate
        // period.
        return MONITOR_TYPE_DEFAULT;
    }

    /**
     * 聚合多条历史数据
     *
     * @param resultList
     * @return
     */
    public static Map<String, List<BaseMetricInfoBean>> mergerMonitorHistoryDataList(List<Map<String, List<BaseMetricInfoBean>>> resultList) {
        // For each key, the result holds the list from the first input map that has that key, and
        // later lists for the same key are appended into it.
        Map<String, List<BaseMetricInfoBean>> monitorData = new HashMap<>();
        if (CollectionUtils.isEmpty(resultList)) {
            LOGGER.warn("Parameter is null.");
            return monitorData;
        }
        for (Map<String, List<BaseMetricInfoBean>> history : resultList) {
            if (MapUtils.isEmpty(history)) {
                LOGGER.warn("Map<String, List<BaseMetricInfoBean>> history is empty");
                continue;
            }
            Iterator<Map.Entry<String, List<BaseMetricInfoBean>>> iterator = history.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<BaseMetricInfoBean>> hisDataMap = iterator.next();
                List<BaseMetricInfoBean> list = monitorData.get(hisDataMap.getKey());
                if (null != list) {
                    // addAll changes the list owned by an earlier input map. Example: inputs
                    // {a:[x]} and {a:[y]} give a:[x, y], and the first input's list now also holds
                    // y.
                    list.addAll(hisDataMap.getValue());
                } else {
                    monitorData.put(hisDataMap.getKey(), hisDataMap.getValue());
                }
            }
        }
        return monitorData;
    }

    /**
     * 按周期计算各节点实时数据的平均值
     */
    public static List<BaseMetricInfoBean> getAvgBaseMetricValue(List<BaseMetricInfoBean> realTimeDataValue, int period,
                                                                 long[] time) {
        if (ValidateUtil.isNull(realTimeDataValue, period, time)) {
            LOGGER.error("Get average baseMetric value failed for parameter realTimeDataValue = {}, period = {}, time = {}",
                    realTimeDataValue, period, time);
            return Collections.emptyList();
        }
        if (time.length != 2) {
            LOGGER.error("Get monitorType failed for time length = {},array length must be two", time.length);
            return Collections.emptyList();
        }
        // A positive period is needed because each window below advances checkTime by period; zero
        // or less would never reach time[1].
        if (period <= ZERO_NUM) {
            LOGGER.error("Get average baseMetric value failed for period = {}", period);
            return Collections.emptyList();
        }

        // 按节点分组
        Map<String, List<BaseMetricInfoBean>> nodeBaseMetricInfoBean = new HashMap<>();
        // Grouping keeps each node's samples in input order. The windowing below only looks at the
        // head of each node's list, so samples are expected in ascending time order.
        for (BaseMetricInfoBean baseMetricInfoBean : realTimeDataValue) {
            List<BaseMetricInfoBean> baseMetricInfoBeanList = nodeBaseMetricInfoBean.get(baseMetricInfoBean.getNode());
            if (null == baseMetricInfoBeanList) {
                baseMetricInfoBeanList = new ArrayList<>();
                baseMetricInfoBeanList.add(baseMetricInfoBean);
                nodeBaseMetricInfoBean.put(baseMetricInfoBean.getNode(), baseMetricInfoBeanList);
            } else {
                baseMetricInfoBeanList.add(baseMetricInfoBean);
            }
        }

        List<BaseMetricInfoBean> avgBaseMetricValueList = new ArrayList<>();
        // Windows are [checkTime, checkTime + period), starting at time[0], and the last window
        // starts at or before time[1]. Example: time [0, 10000] with period 5000 gives windows
        // starting at 0, 5000 and 10000.
        long checkTime = time[0];
        while(checkTime <= time[1]) {
            // This call removes the consumed and older samples from the grouped lists, so each
            // window sees only what is left after earlier windows.
            List<BaseMetricInfoBean> sameTimeBaseMetricInfoBean = gainSameTimeBaseMetricInfoBean(nodeBaseMetricInfoBean, checkTime, checkTime + period);
            // An empty result means every node's list is already used up; no point is produced for
            // that window.
            if (sameTimeBaseMetricInfoBean.size() == ZERO_NUM) {
                checkTime = checkTime + period;
                continue;
            }
            BaseMetricInfoBean[] result = sameTimeBaseMetricInfoBean.toArray(new BaseMetricInfoBean[sameTimeBaseMetricInfoBean.size()]);
            double value = ZERO_NUM;
            int length = result.length;
            if (length > 0) {
                double sum = 0;
                for (int i = 0; i < length; i++) {
                    // Placeholder "0" values for nodes whose next sample falls after this window
                    // are part of the average. Example: node A has 4 and node B only has a later
                    // sample, so the window average is (4 + 0) / 2 = 2.0. A non-numeric item value
                    // throws NumberFormatException out of this method.
                    sum += Double.valueOf(result[i].getItemValue());
                }
                value = sum / length;
            }
            // The averaged bean carries only the value and the window start time; node and service
            // name are left unset.
            BaseMetricInfoBean bean = new BaseMetricInfoBean();
            bean.setItemValue(String.valueOf(value));
            bean.setTime(new BigDecimal(checkTime));
            avgBaseMetricValueList.add(bean);
            checkTime = checkTime + period;
        }

        return avgBaseMetricValueList;
    }

    /**
     * 获取同一时间的某节点的度量值
     *
     * @param nodeBaseMetricInfoBean
     * @param startTime
     * @param endTime
     * @return
     */
    public static List<BaseMetricInfoBean> gainSameTimeBaseMetricInfoBean(Map<String, List<BaseMetricInfoBean>> nodeBaseMetricInfoBean,
                                                                          long startTime, long endTime) {

        // The lists inside the given map are changed in place: samples older than startTime and
        // each sample used here are removed.
        List<BaseMetricInfoBean> baseMetricInfoBeanList = new ArrayList<>();

        if(ValidateUtil.isNull(nodeBaseMetricInfoBean, startTime, endTime)) {
            LOGGER.error("Get average baseMetric value failed for parameter realTimeDataValue = {}, period = {}, time = {}",
                    nodeBaseMetricInfoBean, startTime, endTime);
            return  baseMetricInfoBeanList;
        }

        Iterator<Map.Entry<String, List<BaseMetricInfoBean>>> it = nodeBaseMetricInfoBean.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<BaseMetricInfoBean>> entry = it.next();
            List<BaseMetricInfoBean> value = entry.getValue();
            // Samples that start before the window are dropped for good, since windows are visited
            // in increasing time.
            while (!value.isEmpty() && value.get(ZERO_NUM).getTime().longValue() < startTime) {
                value.remove(ZERO_NUM);
            }
            // A node whose list is used up adds nothing, not even a placeholder.
            if (value.size() == 0) {
                continue;
            }
            // 只看每个节点的第一条数据，时间落在[startTime, endTime)内才使用
            BaseMetricInfoBean metric = value.get(0);
            long time = metric.getTime().longValue();
            // At most one sample per node is taken per window, even when several fall inside it.
            // Example: samples at 1000 and 2000 with window [0, 5000) use 1000; 2000 stays and is
            // dropped by the loop above on the next window [5000, 10000).
            if (time >= startTime && time < endTime) {
                // 取第一个即可
                baseMetricInfoBeanList.add(value.get(ZERO_NUM));
                value.remove(ZERO_NUM);
            } else { // 构造数据
                BaseMetricInfoBean bean = new BaseMetricInfoBean();
                bean.setNode(metric.getNode());
                bean.setServiceName(metric.getServiceName());
                bean.setTime(metric.getTime());
                bean.setItemValue(DEFAULT_VALUE);
                baseMetricInfoBeanList.add(bean);
            }
        }
        return baseMetricInfoBeanList;
    }

    /**
     * 获取数据监控指标对应的前端界面主题
     *
     * @param metricKey
     * @return
     */
    public static String getMonitorTitle(String metricKey) {
        // An empty or null key is handed back as is; a key with no configured property is also
        // returned as its own title.
        if (StringUtils.isEmpty(metricKey)) {
            LOGGER.warn("getMonitorTitle fail, metricKey={} is empty", metricKey);
            return metricKey;
        }
        // Lookup without a language argument, unlike the overloads below.
        MonitorMetricProperty result = MonitorMetricConfigReader.getInstance().getMetricProperty(metricKey);
        if (null == result) {
            LOGGER.error("getMonitorDataTitle, Failed to get metricKey={}.", metricKey);
            return metricKey;
        }
        return result.getMetricDisplayName();
    }

    /**
     * 获取数据监控指标对应的前端界面主题
     *
     * @param lan
     * @param metricKey
     * @return
     */
    public static String getMonitorTitle(String lan, String metricKey) {
        if (StringUtils.isEmpty(metricKey)) {
            LOGGER.warn("getMonitorTitle fail, metricKey={} is empty", metricKey);
            return metricKey;
        }
        MonitorMetricProperty result = MonitorMetricConfigReader.getInstance()
                .getMetricProperty(lan, metricKey);
        if (null == result) {
            LOGGER.error("getMonitorDataTitle, Failed to get metricKey={}.", metricKey);
            return metricKey;
        }
        return result.getMetricDisplayName();
    }

    /**
     * 获取数据监控指标对应的前端界面主题
     *
     * @param lan
     * @param componentName
     * @param metricKey
     * @return
     */
    public static String getMonitorTitle(String lan,String componentName,String metricKey) {
        if (StringUtils.isEmpty(metricKey)) {
            LOGGER.warn("getMonitorTitle fail, metricKey={} is empty", metricKey);
            return metricKey;
        }
        MonitorMetricProperty result = MonitorMetricConfigReader.getInstance()
                .getMetricProperty(lan,componentName+"."+metricKey);
        if (null == result) {
            LOGGER.error("getMonitorDataTitle, Failed to get metricKey={}.", metricKey);
            return metricKey;
        }
        return result.getMetricDisplayName();
    }


    /**
     * 获取数据监控指标对应的前端界面归类
     *
     * @param lan
     * @param metricKey
     * @param type
     * @return
     */
    public static String getShowOnPage(String lan, String metricKey, CustomizeRequestData.CustomizeOptType type) {
        // An empty key returns the key itself, while a missing property or an unusable value
        // returns null.
        if (StringUtils.isEmpty(metricKey)) {
            LOGGER.warn("getShowOnPage fail, metricKey={} is empty", metricKey);
            return metricKey;
        }

         // 静态服务池不能订制监控指标，因此showonpage没有值，返回null即可
         if (type == CustomizeRequestData.CustomizeOptType.STATIC_SERVICE_POOL) {
            return null;
        }

        MonitorMetricProperty result = MonitorMetricConfigReader.getInstance()
                .getMetricProperty(lan, metricKey);
        if (null == result || StringUtils.isEmpty(result.getMetricShowOnPage())) {
            return null;
        }

        /**
         * The showonpage info could be the one below.
         * 1) ServicePool/DashBoard,ServicePool/SmartQuery
         * 2) ServicePool，DashBoard，ServiceInstance/Integration
         * 3) ServicePool/DashBoard
         * ......
         * The last comma separated part is taken and split per slash into firstlayerPage/secondlayerPage.
         * Only exactly two elements are valid; otherwise null is returned.
         */
        LOGGER.debug("result.getMetricShowOnPage()={}.", result.getMetricShowOnPage());
        String showOnPage = null;
        // The English comma is checked first, so a value holding both kinds of comma is split only
        // on the English one.
        boolean isContainCommaEN = result.getMetricShowOnPage().contains(COMMA_EN);
        boolean isContainCommaCN = result.getMetricShowOnPage().contains(COMMA_CN);
        if (isContainCommaEN) {
            String[] fileds = result.getMetricShowOnPage().split(COMMA_EN);
            showOnPage = fileds[fileds.length-1];
        } else if (isContainCommaCN) {
            String[] fileds = result.getMetricShowOnPage().split(COMMA_CN);
            showOnPage = fileds[fileds.length-1];
        } else {
            showOnPage = result.getMetricShowOnPage();
        }
        // Example: "ServicePool/DashBoard,ServicePool/SmartQuery" keeps "ServicePool/SmartQuery"
        // and splits it into "ServicePool" and "SmartQuery".
        String[] showOnPageFileds = showOnPage.split(SLASH);

        if (showOnPageFileds.length != 2) {
            LOGGER.warn("invalid showonpage info, showOnPage={}.", result.getMetricShowOnPage());
            return null;
        }

        // For DashBoard and Report the 1st element is used, otherwise the 2nd element.
        if (CustomizeRequestData.CustomizeOptType.DASHBOARD.equals(type) || CustomizeRequestData.CustomizeOptType.REPORT.equals(type)) {
            showOnPage = showOnPageFileds[0];
        } else {
            showOnPage = showOnPageFileds[showOnPageFileds.length - 1];
        }

       LOGGER.info("get original showOnPage={}, new showOnPage={}.", result.getMetricShowOnPage(), showOnPage);
        return showOnPage;
    }

    /**
     * 获取数据监控指标对应的前端界面描述
     *
     * @param metricKey
     * @return
     */
    public static String getMonitorDescription(String metricKey) {
        // Same fallback as getMonitorTitle: the key itself is returned when it is empty or has no
        // configured property.
        if (StringUtils.isEmpty(metricKey)) {
            LOGGER.warn("getMonitorDescription fail, metricKey={} is empty", metricKey);
            return metricKey;
        }
        MonitorMetricProperty result = MonitorMetricConfigReader.getInstance().getMetricProperty(metricKey);
        if (null == result) {
            LOGGER.error("getMonitorDescription, Failed to get metricKey={}.", metricKey);
            return metricKey;
        }
        return result.getMetricDescription();
    }

    /**
     * 获取数据监控指标对应的前端界面描述
     *
     * @param lan
     * @param metricKey
     * @return
     */
    public static String getMonitorDescription(String lan, String metricKey) {
        if (StringUtils.isEmpty(metricKey)) {
            LOGGER.warn("getMonitorDescription fail, metricKey={} is empty", metricKey);
            return metricKey;
        }
        MonitorMetricProperty result = MonitorMetricConfigReader.getInstance()
                .getMetricProperty(lan, metricKey);
        if (null == result) {
            LOGGER.error("getMonitorDescription, Failed to get metricKey={}.", metricKey);
            return metricKey;
        }
        return result.getMetricDescription();
    }

    /**
     * 获取数据监控指标对应的前端界面描述
     *
     * @param lan
     * @param componentName
     * @param metricKey
     * @return
     */
    public static String getMonitorDescription(String lan, String componentName, String metricKey) {
        if (StringUtils.isEmpty(metricKey)) {
            LOGGER.warn("getMonitorDescription fail, metricKey is empty");
            return metricKey;
        }
        // Uses the same "component.metric" key form as the component overload of getMonitorTitle.
        MonitorMetricProperty result = MonitorMetricConfigReader
                .getInstance().getMetricProperty(lan,componentName+"."+metricKey);
        if (null == result) {
            LOGGER.error("getMonitorDescription, Failed to get metricKey={}.", metricKey);
            return metricKey;
        }
        return result.getMetricDescription();
    }


    /**
     * 获取数据监控指标对应的归类
     *
     * @param lan
     * @param metricKey
     * @return
     */
    public static String getMonitorClassification(String lan, String metricKey) {
        // Falls back to the key itself on empty input or a failed lookup; the log text names
        // getMonitorDescription although this returns the classification.
        if (StringUtils.isEmpty(metricKey)) {
            LOGGER.warn("getMonitorDescription fail, metricKey={} is empty", metricKey);
            return metricKey;
        }
        MonitorMetricProperty result = MonitorMetricConfigReader.getInstance()
                .getMetricProperty(lan, metricKey);
        if (null == result) {
            LOGGER.error("getMonitorDescription, Failed to get metricKey={}.", metricKey);
            return metricKey;
        }
        return result.getMetricClassification();
    }

    /**
     * 获取数据监控指标对应的归类
     *
     * @param lan
     * @param componentName
     * @param metricKey
     * @return
     */
    public static String getMonitorClassification(String lan,String componentName, String metricKey) {
        // Component-scoped form of the classification lookup, keyed as "component.metric".
        if (StringUtils.isEmpty(metricKey)) {
            LOGGER.warn("getMonitorDescription fail, metricKey={} is empty", metricKey);
            return metricKey;
        }
        MonitorMetricProperty result = MonitorMetricConfigReader.getInstance()
                .getMetricProperty(lan,componentName+"."+ metricKey);
        if (null == result) {
            LOGGER.error("getMonitorDescription, Failed to get metricKey={}.", metricKey);
            return metricKey;
        }
        return result.getMetricClassification();
    }

    /**
     * 获取数据监控指标对应的web-help
     *
     * @param lan
     * @param source
     * @param metricKey
     * @param packName
     * @return
     */
    public static String getShowMonitorWebHelp(String lan, String source, String metricKey, String packName) {
        // The file name is the language-less title of the metric, or the metric key itself when no
        // property is found. Example: lan "en", source "S", no package and title "T" give
        // "/web/resources/Moniter/en/S/T.html".
        return StringUtils.isEmpty(packName) ? String.format(Locale.ENGLISH, METRIC_WEB_HELP_FILE, lan, source, getMonitorTitle(metricKey))
                : String.format(Locale.ENGLISH, METRIC_WEB_SERVICE_HELP_FILE, lan, packName, source, getMonitorTitle(metricKey));
    }

    /**
     * 获取当前用户的用户名
     *
     * @return
     */
    public static String getUserName() {
        /* 获取当前用户 */
        try {
            // Any exception here is caught and null is returned, including a NullPointerException
            // if no user details are available.
            IAMUserDetails iamDetail = IAMUtil.getUserDetails();
            return iamDetail.getUsername();
        } catch (Exception e) {
            LOGGER.error("get user detail is error", e);
            return null;
        }
    }

    /**
     * 从节点名中解析主机名
     *
     * @param node
     * @return
     */
    public static String getHostName(String node) {
        if (StringUtils.isEmpty(node)) {
            return "";
        }
        // Nodes marked as all-host data have no single host, so an empty string is returned.
        if (node.contains("_allhost")) {
            return "";
        }
        // The "@m@" separator is checked before the underscore rule, so host names that contain
        // underscores stay whole. Example: "h1@m@obj" gives "h1", "h1_x" gives "h1", and a name
        // without "_" is returned unchanged.
        if (node.contains("@m@")) {
            return StringUtils.substringBeforeLast(node, "@m@");
        }
        return StringUtils.substringBeforeLast(node, "_");
    }

    /**
     * 从节点名中解析监控对象
     *
     * @param node
     * @return
     */
    public static String getObject(String node) {
        if (StringUtils.isEmpty(node)) {
            LOGGER.warn("The node is empty.");
            return "";
        }
        // Without "@m@", the whole node is treated as the object unless it carries an active,
        // standby or all-host marker, in which case there is no object.
        if (!node.contains("@m@")) {
            if (node.contains(STANDBY_DATA) || node.contains(ACTIVE_DATA) || node.contains("_allhost")) {
                return "";
            }
            return node;
        }
        // The standby suffix is checked before the active one and is cut at its last occurrence in
        // the text after the last "@m@". Example: "h1@m@obj_active" gives "obj".
        if (node.contains(STANDBY_DATA)) {
            return StringUtils.substringBeforeLast(StringUtils.substringAfterLast(node, "@m@"), STANDBY_DATA);
        } else if (node.contains(ACTIVE_DATA)) {
            return StringUtils.substringBeforeLast(StringUtils.substringAfterLast(node, "@m@"), ACTIVE_DATA);
        } else {
            return StringUtils.substringAfterLast(node, "@m@");
        }
    }

    /**
     * 将List内容转换为字符串
     *
     * @param hosts
     * @return
     */
    public static String convertListToString(List<String> hosts) {
        // Null or empty input gives an empty string. Items are joined with an English comma and no
        // spaces, so ["a", "b"] gives "a,b".
        if (CollectionUtils.isEmpty(hosts)) {
            return "";
        }
        StringBuilder hostStr = new StringBuilder();
        hostStr.append(hosts.get(0));
        for (int i = 1; i < hosts.size(); i++) {
            hostStr.append(COMMA_EN).append(hosts.get(i));
        }
        return hostStr.toString();
    }

    /**
     * 获取导出监控数据表头
     *
     * @param language
     * @return
     */
    public static List<String> getCSVFileTitle(String language) {
        // The order of the resource ids is the column order of the exported history CSV; each id
        // is resolved in the requested language.
        List<String> titleList = new ArrayList<>();
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_MONITOR_HISTORYDATA_0001"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_MONITOR_HISTORYDATA_0002"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_MONITOR_HISTORYDATA_0003"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_MONITOR_HISTORYDATA_0004"));
        return titleList;
    }

    /**
     * 获取导出主机表头
     *
     * @param language
     * @return
     */
    public static List<String> getCSVFileHostTitle(String language) {
        // Column headers for the host export, in the order written to the file.
        List<String> titleList = new ArrayList<>();
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_REPORT_HOST_0001"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_REPORT_HOST_0002"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOST_RESOURCE_0017"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_REPORT_HOST_0003"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_REPORT_HOST_0004"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_REPORT_HOST_0005"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_REPORT_HOST_0006"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_REPORT_HOST_0007"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_REPORT_HOST_0008"));
        return titleList;
    }

    /**
     * 获取报表导出监控数据表头（内容是动态的）
     *
     * @param language
     * @return
     */
    public static List<String> getCSVFileTitleOfReport(String language, MonitorReportBasic monitorReportBasic) {
        // The first three columns match getCSVFileTitle, followed by the report's own attribute
        // titles, so the column count depends on the report.
        List<String> titleList = new ArrayList<>();
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_MONITOR_HISTORYDATA_0001"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_MONITOR_HISTORYDATA_0002"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_MONITOR_HISTORYDATA_0003"));
        titleList.addAll(MonitorPmsService.getReportAttributeTitles(monitorReportBasic));
        return titleList;
    }

    /**
     * 获取下载路径
     *
     * @return
     */
    public static String getDownloadPath() {
        String rootPath = EnvUtil.getMonitorDownloadRootPath();
        // An empty root path is reported by throwing InternalServerException, so callers never
        // receive an empty path.
        if (StringUtils.isEmpty(rootPath)) {
            LOGGER.error("export host monitor data failed, because get om tmp data root path is empty.");
            throw new InternalServerException("09-5000002", "RESID_OM_API_MONITOR_0017");
        }
        return rootPath;
    }
    /**
     * 获取listbox展示值的精度
     */
     public static String getPrecisionOfValue(String value) {
         String decimalFormat = "0.00";
         String point = ".";
         String defaultValue = "0.01";
         // The value is parsed as a number first; text that cannot be parsed makes
         // createBigDecimal throw NumberFormatException.
         BigDecimal valueDec = NumberUtils.createBigDecimal(value);
         // Values strictly between 0 and 0.01 are shown as "0.01" so a small positive value does
         // not display as "0.00". Example: "0.004" gives "0.01".
         if(valueDec.compareTo(new BigDecimal(defaultValue)) == -1 && valueDec.compareTo(new BigDecimal(decimalFormat)) == 1)
         {
             return defaultValue;
        }
         // Only values written with a decimal point are rounded half-up to two places. Example:
         // "1.236" gives "1.24" and "-0.5" gives "-0.50", while "42" is returned unchanged.
         if(NumberUtils.isCreatable(value)&& StringUtils.contains(value, point))
         {
             DecimalFormat df = new DecimalFormat(decimalFormat);
             df.setRoundingMode(RoundingMode.HALF_UP);
             return df.format(NumberUtils.toDouble(value));
         }else {
             return value;
         }
     }
}

/*
 * Turns per-host health check results into the bracketed progress text shown for a check, and
 * exports finished reports as comma-separated files. Host commands report through their first
 * logical step. updateAllMessageMap folds that step into two caller-owned maps: host status, and
 * the failing check beans per host. createHostsMessage renders those maps into one string, a
 * summary item from buildStatMessage followed by per-host details from getViewHealthMsg, and the
 * fill methods write that string into a SimpleTask's step at start, during progress and at the
 * end. The remaining helpers pick nodes, metric groups, time budgets and localized column titles
 * for a check.
 */
package com.huawei.bigdata.om.controller.healthcheck;

import com.google.common.collect.Sets;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.alarm.threshold.AlarmThresholdUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.ExportHealthCheckData;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckItem;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckObject;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckProfile;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckProgressStatus;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryMetricType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.Metric;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.healthcheck.HealthCheckBean;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.healthcheck.HealthCheckStatus;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.HealthCheckSingleHostExcuteCommand;
import com.huawei.bigdata.om.controller.pm.MetricConfigManager;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import io.netty.util.CharsetUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * HealthCheck util class.
 */
public class HealthCheckUtil {
    
    private static final Logger LOG = LoggerFactory.getLogger(HealthCheckUtil.class);
    
    /**
     * Language codes for the health check; a concurrent set that the static block fills with two
     * entries at class load and that callers can still add to.
     */
    public static final Set<String> ALL_SUPPORT_LANGUAGES = Sets.newConcurrentHashSet();
    
    /**
     * createCVSFile writes these three bytes raw to the stream before the UTF-8 writer is opened,
     * so they lead every file it writes.
     */
    private static final byte[] BOM_UTF_8 = new byte[] {(byte)0xEF, (byte)0xBB, (byte)0xBF};
    
    // 页面上最多展示不健康的hostname数量
    public static final int MAX_DISPLAY_ERROR_ITEM_NUM = 50;
    
    // 健康检查中一个主机的详细检查项与主机名等信息的分隔符
    public static final String DETAIL_SPLITTER = "@DETAIL@";
    
    public static final String HOST_END_SPLITTER = "@END@";
    
    // 健康检查中多个的主机的检查项之间的分隔符
    public static final String HOSTS_SPLITTER = "@HOST@";
    
    // 健康检查中检查项的结果最后的结束符
    public static final String PROGRESS_INFO_SPLITTER_END = "]";
    
    // 健康检查中检查项的结果最开始的分隔符
    public static final String PROGRESS_INFO_SPLITTER_START = "[";
    
    // 健康检查中检查项的结果 健康状态和未健康检查项之间的分隔符
    public static final String HEALTH_STATUS_INFO_SPLITTER = "_#_";
    
    // 健康检查项的结果中分隔key和value的分隔符
    public static final String HEALTH_CHECK_KEY_VALUE_SPLITTER = ":";

    //健康检查项的结果key和value分隔的中文版分隔符
    public static final String HEALTH_CHECK_KEY_VALUE_SPLITTER_CH = "：";

    /**
     * Joins a host name to the text of an item; addItemStringHead inserts it after the opening
     * bracket, and getViewHealthMsg writes the same three characters literally in its titles.
     */
    public static final String HEALTH_CHECK_SPLITTER_METRIC = "@m@";
    
    public static final String HEALTH_CHECK_SPLITTER_ALARM_SPLITTER = ";";
    
    
    /**
     * Resource ids that construct_titleList resolves through LanguageRepository.getLanResById into
     * localized column titles; see that method for the column order.
     */
    public static final String HEALTH_CHECK_FILE_SERVICE_NAME = "RESID_OM_HEALTHCHECK_FILE_0001";
    
    public static final String HEALTH_CHECK_FILE_ITEM = "RESID_OM_HEALTHCHECK_FILE_0002";
    
    public static final String HEALTH_CHECK_FILE_RESULT = "RESID_OM_HEALTHCHECK_FILE_0003";
    
    public static final String HEALTH_CHECK_FILE_START_TIME = "RESID_OM_HEALTHCHECK_FILE_0004";
    
    public static final String HEALTH_CHECK_FILE_END_TIME = "RESID_OM_HEALTHCHECK_FILE_0005";
    
    public static final String CLIENT_PACKAGE_GENERATE_FAILED = "RESID_OM_CLIENTGENERATE_0001";
    
    public static final String HEALTH_CHECK_FILE_CLUSTER_NAME = "RESID_OM_HEALTHCHECK_FILE_0006";
    
    @Autowired
    public static AlarmThresholdUtil alarmThresholdUtil;
    
    static { 
        // Runs once when the class loads, so both codes are present before any static method is
        // used.
        ALL_SUPPORT_LANGUAGES.add("en-us");
        ALL_SUPPORT_LANGUAGES.add("zh-cn"); 
    }
    
    /**
     * 拼接一条检查项描述
     * 
     * @param desc 检查项描述里面的Title，比如"主机"
     * @param value desc中的具体描述，翻译多语言等
     * @param checkStatus 检查项状态
     * @return 整合好的一句“检查项”描述，比如”[主机:这台主机联系不上 _#_Health Status:Uncheck]“
     */
    public static String buildItemString(String desc, String value, HealthCheckStatus checkStatus) {
        // Produces "[desc:value", a newline, then "_#_Health Status:" with checkStatus.toString()
        // and "]"; desc "host" and value "down" give "[host:down\n_#_Health Status:" plus the
        // status text. Locale.ENGLISH keeps the formatting independent of the JVM locale, and a
        // null checkStatus throws NullPointerException.
        return String.format(Locale.ENGLISH, "[%s%s%s\n_#_Health Status:%s]",
            desc,
            HEALTH_CHECK_KEY_VALUE_SPLITTER,
            value,
            checkStatus.toString());
    }
    
    /**
     * 在检查项描述加上比如”主机名@m@“的前缀
     */
    public static String addItemStringHead(String desc, String head) {
        // Only the first "[" is replaced, so desc "[Disk:full..." with head "node1" becomes
        // "[node1@m@ Disk:full..."; later brackets are untouched, and a desc without "[" comes
        // back unchanged.
        return StringUtils.replaceOnce(desc, PROGRESS_INFO_SPLITTER_START,
            PROGRESS_INFO_SPLITTER_START + head + HEALTH_CHECK_SPLITTER_METRIC + " ");
    }
    
    /**
     * 整理检查项总体结果，比如有NA项、有不健康项或都健康
     * 
     * @param hostStatusMap
     * @param totalCount
     * @param title
     * @return 2个问题的描述，包括
     *         问题1：集群主机数（已经检查/尚未检查）
     *         问题2：其中：健康数 不通过数
     */
    public static String buildStatMessage(Map<String, HealthCheckStatus> hostStatusMap, int totalCount, String title,
        String lan) {
        // Counters for unfinished, healthy and unhealthy hosts; entries with a null status count
        // toward none of them.
        int checking = 0;
        int health = 0;
        int unhealth = 0;
        
        // The counts feed the packed message in the order totalCount, checked hosts (unhealth +
        // health), health, unhealth; three Healthy, one Unhealthy and one null entry with
        // totalCount 5 give 5, 4, 3, 1.
        for (Map.Entry<String, HealthCheckStatus> entry : hostStatusMap.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (entry.getValue() == HealthCheckStatus.Unhealthy) {
                unhealth++;
            }
            else if (entry.getValue() == HealthCheckStatus.Uncheck) {
                checking++;
            }
            else if (entry.getValue() == HealthCheckStatus.Healthy) {
                health++;
            }
        }
        
        // Query host stat
        String msg = LanguageRepository.packMessage("RESID_OM_HEALTHCHECK_QUERY_HOST_STAT", totalCount, unhealth
            + health, health, unhealth);
        HealthCheckStatus status = HealthCheckStatus.Uncheck;
        // Any host still Uncheck makes the summary Uncheck; otherwise it is Unhealthy when at
        // least one host is Unhealthy and Healthy when none is, so an empty map also yields
        // Healthy. In the example above checking is 0 and unhealth is 1, giving Unhealthy.
        if (checking > 0) {
            status = HealthCheckStatus.Uncheck;
        }
        else {
            if (unhealth == 0) {
                status = HealthCheckStatus.Healthy;
            }
            else {
                status = HealthCheckStatus.Unhealthy;
            }
        }
        
        // title becomes the item's description exactly as given; createHostsMessage passes a
        // resource id string here.
        return buildItemString(title, msg, status);
    }
    
    /**
     * 按照检查项类型（原始检查项、复合检查项、计算项、allhost检查项）整理检查项
     * 
     * @param metricList
     * @return 按照检查项类型排序之后的检查项列表
     */
    public static Map<MonitorQueryMetricType, List<String>> getMetricSortMap(List<HealthCheckBean> metricList) {
        // Sorts check item keys into four groups by key text and device name. The groups overlap:
        // a key holding "calculate" with an empty device name lands in both the calculate and the
        // original group, while the complex group only takes keys that qualify for none of the
        // other three.
        List<String> metricsForOriginalMetric = new ArrayList<String>();
        List<String> metricsWithSubMetric = new ArrayList<String>();
        List<String> metricWithCalculate = new ArrayList<String>();
        List<String> metricWithAllHost = new ArrayList<String>();
        Map<MonitorQueryMetricType, List<String>> metricSortMap = new HashMap<MonitorQueryMetricType, List<String>>();
        for (HealthCheckBean data : metricList) {
            String metric = data.getCheckItemKey();
            if (metric.contains("calculate")) {
                // contains() keeps each key once per group in first-seen order, at a cost linear
                // in the group size.
                if (!metricWithCalculate.contains(metric)) {
                    metricWithCalculate.add(metric);
                }
            }
            if (StringUtils.isEmpty(data.getCheckItemDeviceName())) {
                if (!metricsForOriginalMetric.contains(metric)) {
                    metricsForOriginalMetric.add(metric);
                }
            }
            if (metric.contains("allhost")) {
                if (!metricWithAllHost.contains(metric)) {
                    metricWithAllHost.add(metric);
                }
            }
            
            // Example: key "disk_usage" with device "sda" is complex, whereas "allhost_x" with
            // device "sda" goes only to the all-host group.
            if (!metric.contains("calculate")
                && !StringUtils.isEmpty(data.getCheckItemDeviceName())
                && !metric.contains("allhost")) {
                if (!metricsWithSubMetric.contains(metric)) {
                    metricsWithSubMetric.add(metric);
                }
            }
        }
        
        // All four groups are put even when empty, so callers can look up any type without a null
        // check.
        metricSortMap.put(MonitorQueryMetricType.ORIGINAL_METRIC, metricsForOriginalMetric);
        metricSortMap.put(MonitorQueryMetricType.COMPLEX_METRIC, metricsWithSubMetric);
        metricSortMap.put(MonitorQueryMetricType.CALCULATE_METRIC, metricWithCalculate);
        metricSortMap.put(MonitorQueryMetricType.ALL_HOST_METRIC, metricWithAllHost);
        return metricSortMap;
    }
    
    /**
     * Reads the service's configured limit and caps it at 300000; an empty or unparsable value
     * also yields 300000. So "600000" becomes 300000 and "120000" stays 120000, while a negative
     * value is not clamped and comes back as parsed.
     */
    public static long getHealthCheckMaxTime(String serviceName) {
        HealthCheckConfigReader healthCheckReader = HealthCheckConfigReader.getInstance();
        String maxTime = healthCheckReader.getServiceHealthCheckMaxTime(serviceName);
        if (StringUtils.isEmpty(maxTime)) {
            return 300000L;
        }
        
        long ret;
        try {
            // Long.valueOf rejects surrounding spaces or a decimal point, and such values take the
            // catch path.
            ret = Long.valueOf(maxTime);
        }
        catch (NumberFormatException e) {
            LOG.warn("Get Service HealthCheckMaxTime error. {}", e);
            ret = 300000L;
        }
        if (ret > 300000L) {
            ret = 300000L;
        }
        
        return ret;
    }
    
    /**
     * Hosts are checked in batches of 50, each batch given 300000, plus one extra 300000 in
     * reserve. A stepNum of 120 gives 3 batches and 1200000, and 50 gives 600000; a non-positive
     * count is treated as 1, also giving 600000.
     */
    public static long getMaxWaitTimeByStepNum(int stepNum) {
        if (stepNum <= 0) {
            LOG.error("HealthCheck Host stepNum {} is worng.", stepNum);
            stepNum = 1;
        }
        // 按照主机串行执行，每次50个
        int needWaitTimes = 1;
        // Ceiling division: an exact multiple of 50 needs stepNum / 50 batches, and any remainder
        // needs one more.
        if (stepNum % 50 == 0) {
            needWaitTimes = stepNum / 50;
        }
        else {
            needWaitTimes = stepNum / 50 + 1;
        }
        // The long literal makes the multiplication long, so a large batch count does not overflow
        // int.
        long maxTime = needWaitTimes * 300000L;
        // 预留一个主机检查项的时间
        maxTime += 300000L;
        return maxTime;
    }
    
    /**
     * 根据整体检查项配置和服务检查项配置获取服务整体的检查项列表
     * 
     * @param clusterId
     * @param serviceName
     * @return
     */
    public static List<Metric> getServiceMetricList(int clusterId, String serviceName) {
        // MetricConfigManager is looked up per cluster; with no instance for clusterId the caller
        // gets an empty, modifiable list rather than null.
        MetricConfigManager metricConfigManager = MetricConfigManager.getInstance(clusterId);
        if (metricConfigManager != null) {
            return metricConfigManager.getHealthCheckMetricsByService(clusterId, serviceName);
        }
        else {
            LOG.error("MetricConfigManager is null return empty");
            return new LinkedList<Metric>();
        }
    }
    
    /**
     * Only the exact strings "1", "2" and "3" enable metric checks; null, empty, padded or any
     * other value returns false.
     */
    public static boolean isNeedHealthCheckMetric(String healthCheckType) {
        if (StringUtils.isEmpty(healthCheckType)) {
            return false;
        }
        if (!healthCheckType.equals("1")
            && !healthCheckType.equals("2")
            && !healthCheckType.equals("3")) {
            return false;
        }
        return true;
    }
    
    /**
     * Picks the source node list by clusterId and converts it with getNodeList; an unknown cluster
     * id yields an empty list, not null.
     */
    public static List<Node> getClusterAllNodeList(Clusters clsHandles, int clusterId) {
        List<Node> retNodeList = new ArrayList<Node>();
        // -1 表示OMS自身的健康检查
        if (clusterId == -1) {
            // getNodeList still filters by clusterId, so OMS nodes are kept only if their own
            // cluster id is -1.
            List<ManagedNode> nodeList = OMSUtil.getOMSNode();
            retNodeList = getNodeList(nodeList, clusterId);
        }
        else {
            ClusterHandle clusterHandle = clsHandles.getClusterHandleById(clusterId);
            if (clusterHandle == null) {
                LOG.error("clusterHandle is null.");
                return retNodeList;
            }
            List<ManagedNode> nodeList = clusterHandle.getAllocatedNodes();                
            retNodeList = getNodeList(nodeList,clusterId); 
        }
        LOG.info("Nodes Ip List: {}", retNodeList);
        return retNodeList;
    }
    
    /**
     * Converts managed nodes into Node objects for one cluster; nodes without an IP or host name
     * are logged and skipped, and nodes of other clusters are silently skipped.
     */
    public static List<Node> getNodeList(List<ManagedNode> nodeList, int clusterId) {
        List<Node> retNodeList = new ArrayList<Node>();
        for (ManagedNode node : nodeList) {
            if (StringUtils.isEmpty(node.getHostIP())) {
                LOG.error("The ip of ManagedNode is empty.");
                continue;
            }
            if (StringUtils.isEmpty(node.getHostName())) {
                LOG.error("The hostName of ManagedNode is empty.");
                continue;
            }
            if(node.getClusterId() == clusterId) {
                Node tranNode = new Node();
                tranNode.setIpAddress(node.getHostIP());
                tranNode.setHostName(node.getHostName());
                tranNode.setClusterId(clusterId);
                // Duplicates are judged by Node.equals on the new object, and the first occurrence
                // wins.
                if (retNodeList.contains(tranNode)) {
                    LOG.warn("retNodeList has the same one, hostName is {}.", node.getHostName());
                    continue;
                }
                retNodeList.add(tranNode);
            }
        }
        return retNodeList;
    }
    
    /**
     * Six localized titles, in the order of the ids HEALTH_CHECK_FILE_CLUSTER_NAME, _SERVICE_NAME,
     * _ITEM, _RESULT, _START_TIME and _END_TIME, each resolved for the given language.
     */
    public static List<String> construct_titleList(String language) {
        List<String> titleList = new ArrayList<>();
        titleList.add(LanguageRepository.getLanResById(language,
            HealthCheckUtil.HEALTH_CHECK_FILE_CLUSTER_NAME));
        titleList.add(LanguageRepository.getLanResById(language,
            HealthCheckUtil.HEALTH_CHECK_FILE_SERVICE_NAME));

        titleList.add(LanguageRepository.getLanResById(language,
            HealthCheckUtil.HEALTH_CHECK_FILE_ITEM));
        titleList.add(LanguageRepository.getLanResById(language,
            HealthCheckUtil.HEALTH_CHECK_FILE_RESULT));
        titleList.add(LanguageRepository.getLanResById(language,
            HealthCheckUtil.HEALTH_CHECK_FILE_START_TIME));
        titleList.add(LanguageRepository.getLanResById(language,
            HealthCheckUtil.HEALTH_CHECK_FILE_END_TIME));
        return titleList;
    }
    
    /**
     * 根据主机检查命令的步骤状态更新主机状态和失败详细信息
     * 
     * @param hostCmd 主机的检查项命令类
     * @param hostCheckStatus 主机成功或者失败的状态map,key 主机名，value 状态
     * @param hostDetailCheckResult 主机失败的详细信息map, key 主机名，value 主机下的详细检查项信息
     */
    public static void updateAllMessageMap(HealthCheckSingleHostExcuteCommand hostCmd,
        Map<String, HealthCheckStatus> hostCheckStatus, Map<String, Map<String, HealthCheckBean>> hostDetailCheckResult) {
        // Both maps belong to the caller and are changed in place. A host is only updated if
        // hostCheckStatus already holds a status for it, so every host must be seeded first.
        if (hostCmd == null) {
            LOG.error("hostCmd is null.");
            return;
        }
        if (StringUtils.isEmpty(hostCmd.getHostName())) {
            LOG.error("hostCmd hostName is empty.");
            return;
        }
        String hostname = hostCmd.getHostName();
        HealthCheckStatus status = hostCheckStatus.get(hostname);
        if (status == null) {
            LOG.error("hostBean is null, hostName is {}.", hostname);
            return;
        }
        
        // Only the first logical step decides the host's state; a profile with no steps leaves
        // both maps untouched.
        List<Step> stepList = hostCmd.getProfile().getLogicalSteps();
        if (CollectionUtils.isEmpty(stepList)) {
            return;
        }
        LOG.debug("step {} status is {}.", stepList.get(0).getStepDescription(), stepList.get(0).getStepStatus());
        // PENDING and IN_PROGRESS both map to Uncheck, SUCCESS to Healthy and FAILURE to
        // Unhealthy; any other step status is only logged, and the previous host status stays.
        if (Step.StepStatus.PENDING.equals(stepList.get(0).getStepStatus())
            || Step.StepStatus.IN_PROGRESS.equals(stepList.get(0).getStepStatus())) {
            hostCheckStatus.put(hostname, HealthCheckStatus.Uncheck);
        }
        else if (Step.StepStatus.SUCCESS.equals(stepList.get(0).getStepStatus())) {
            hostCheckStatus.put(hostname, HealthCheckStatus.Healthy);
        }
        else if (Step.StepStatus.FAILURE.equals(stepList.get(0).getStepStatus())) {
            hostCheckStatus.put(hostname, HealthCheckStatus.Unhealthy);
            // On failure the host's detail map is replaced, not merged, with every bean from the
            // command whose status is not Healthy.
            Map<String, HealthCheckBean> unHealthBeans = new ConcurrentHashMap<String, HealthCheckBean>();
            for(Map.Entry<String, HealthCheckBean> e : hostCmd.getMetricMessageMap().entrySet()) {
                HealthCheckBean checkBean = e.getValue();
                if(!checkBean.getCheckStatus().equals(HealthCheckStatus.Healthy)) {
                    unHealthBeans.put(e.getKey(), e.getValue());
                }
            }
            hostDetailCheckResult.put(hostCmd.getHostName(), unHealthBeans);
        }
        else {
            LOG.error("StepStatus is {}.", stepList.get(0).getStepStatus());
        }
    }
    
    
    /**
     * Rebuilds the whole progress text from both maps and hands it, with the percentage, to
     * updateStepProgressInfoByCoveredWay.
     */
    public static void fillHostsUpdateMessages(float percentageOfCompletion,
        Map<String, HealthCheckStatus> hostCheckStatus, Map<String, Map<String, HealthCheckBean>> hostDetailCheckResult,
        SimpleTask allHostHealthCheckStep) {
        String progressInfo = createHostsMessage(hostCheckStatus, hostDetailCheckResult);
        allHostHealthCheckStep.updateStepProgressInfoByCoveredWay(progressInfo, percentageOfCompletion);
    }
    
    /**
     * The result is the summary item over all hosts followed by the detail items of unhealthy
     * hosts; an empty status map yields an empty string with no summary.
     */
    public static String createHostsMessage(Map<String, HealthCheckStatus> hostCheckStatus,
        Map<String, Map<String, HealthCheckBean>> hostDetailCheckResult) {
        StringBuffer msgBuffer = new StringBuffer();
        if (hostCheckStatus.isEmpty()) {
            return msgBuffer.toString();
        }
        
        StringBuffer badHostDetailBuffer = new StringBuffer();
        // fill HostRollUp info
        String lan = "";
        // The title is the raw resource id, and the host total is the map size, so hosts with a
        // null status still count in it.
        msgBuffer.append(buildStatMessage(hostCheckStatus,
            hostCheckStatus.size(), "RESID_OM_HEALTHCHECK_BEAN_STATUS_0002", lan));
        
        int unhealth = 0;
        for (Map.Entry<String, HealthCheckStatus> entry : hostCheckStatus.entrySet()) {
            if (entry.getValue() == HealthCheckStatus.Unhealthy) {
                badHostDetailBuffer.append(getViewHealthMsg(entry.getKey(), entry.getValue(), lan, hostDetailCheckResult));
                unhealth++;
            }
        }
        
        // Over 50, Do not return detailed info
        if (unhealth != 0 && unhealth <= HealthCheckUtil.MAX_DISPLAY_ERROR_ITEM_NUM) {
            msgBuffer.append(badHostDetailBuffer.toString());
        }
        
        return msgBuffer.toString();
    }
    
    
    /**
     * Renders one host as a header item titled "host@m@" plus a resource id, with the value chosen
     * by status; only an Unhealthy host gets detail items after the header.
     */
    public static String getViewHealthMsg(String host, HealthCheckStatus checkStatus, String lan, Map<String, Map<String, HealthCheckBean>> hostDetailCheckResult) {
        StringBuffer result = new StringBuffer();
        
        String beanValue = checkStatus.toString();
        
        String titleDesc = String.format(Locale.ENGLISH, "%s@m@%s", host, "RESID_OM_HEALTHCHECK_CLUSTER_HOST_RESULT_0001");
        if (checkStatus == HealthCheckStatus.Healthy) {
            String normalMsg = "RESID_OM_HEALTHCHECK_CLUSTER_OMS_RESULT_TIP_0001";
            result.append(HealthCheckUtil.buildItemString(titleDesc, normalMsg, checkStatus));
        }
        else if (beanValue.equals(HealthCheckStatus.Unhealthy.toString())) {
            String unNormalMsg = "RESID_OM_HEALTHCHECK_CLUSTER_OMS_RESULT_TIP_0002";
            result.append(HealthCheckUtil.buildItemString(titleDesc, unNormalMsg, checkStatus));

            // Without a detail map for the host, for instance when updateAllMessageMap never saw a
            // FAILURE step for it, only the header is returned.
            Map<String, HealthCheckBean> errorCheckBeans = hostDetailCheckResult.get(host);
            if (errorCheckBeans == null) {
                LOG.error("host {} get checkbeans failed", host);
                return result.toString();
            }

            StringBuffer statusMsg = new StringBuffer();
            StringBuffer errorInfoMsg = new StringBuffer();
            StringBuffer alarmMsg = new StringBuffer();
            StringBuffer shortUnHealthMsg = new StringBuffer();
            
            // Details are sorted into four buffers and appended afterwards as health_status items,
            // then error_info, then every other key, then alarms_info, whatever order the map
            // iterates in. Beans whose changeToCheckItemMessageMap returns null are left out.
            for (Map.Entry<String, HealthCheckBean> e : errorCheckBeans.entrySet()) {
                // 检查项描述
                String desc = e.getValue().changeToCheckItemMessageMap();
                if (desc == null) {
                    continue;
                }
                // item前判断加上hostName
                desc = HealthCheckUtil.addItemStringHead(desc, host);
                if (e.getValue().getCheckItemKey().equals("alarms_info")) {
                    alarmMsg.append(desc);
                }
                else if (e.getValue().getCheckItemKey().equals("error_info")) {
                    errorInfoMsg.append(desc);
                }
                else if (e.getValue().getCheckItemKey().equals("health_status")) {
                    statusMsg.append(desc);
                }
                else {
                    shortUnHealthMsg.append(desc);
                }
            }
            result.append(statusMsg.toString());
            result.append(errorInfoMsg.toString());
            result.append(shortUnHealthMsg.toString());
            result.append(alarmMsg.toString());
        }
        else {
            // Any other status, such as Uncheck, uses its own text as the value.
            result.append(HealthCheckUtil.buildItemString(titleDesc, beanValue, checkStatus));
        }
        
        return result.toString();
    }
    
    /**
     * Builds the same text as during progress, but sets it as the starting progress info through
     * setStartProgressInfoByCoveredWay, with no percentage.
     */
    public static void fillHostsStartMessages(
        Map<String, HealthCheckStatus> hostCheckStatus, Map<String, Map<String, HealthCheckBean>> hostDetailCheckResult,
        SimpleTask allHostHealthCheckStep) {
        String progressInfo = createHostsMessage(hostCheckStatus, hostDetailCheckResult);
        allHostHealthCheckStep.setStartProgressInfoByCoveredWay(progressInfo);
    }
    
    /**
     * Finalizes the step directly with the full text, 100 percent, an end time of now, and the
     * outcome. The step fails only when some host is Unhealthy, so hosts still Uncheck at this
     * point do not prevent SUCCESS.
     */
    public static void fillHostsSuccessMessage(
        Map<String, HealthCheckStatus> hostCheckStatus, Map<String, Map<String, HealthCheckBean>> hostDetailCheckResult,
        SimpleTask allHostHealthCheckStep) {
        String progressInfo = createHostsMessage(hostCheckStatus, hostDetailCheckResult);
        allHostHealthCheckStep.getStep().setStepProgressInfo(progressInfo);
        allHostHealthCheckStep.getStep().getStepProgress().setPercentageOfCompletion(100);
        allHostHealthCheckStep.getStep().setEndTime(System.currentTimeMillis());
        if (isNotHealth(hostCheckStatus)) {
            allHostHealthCheckStep.getStep().setStepStatus(Step.StepStatus.FAILURE);
        }
        else {
            allHostHealthCheckStep.getStep().setStepStatus(Step.StepStatus.SUCCESS);
        }
    }
    
    /**
     * Returns at the first Unhealthy entry; an empty map, or one holding only Healthy, Uncheck or
     * null statuses, gives false.
     */
    public static boolean isNotHealth(Map<String, HealthCheckStatus> hostCheckStatus) {
        for (Map.Entry<String, HealthCheckStatus> entry : hostCheckStatus.entrySet()) {
            if (entry.getValue() == HealthCheckStatus.Unhealthy) {
                LOG.info("HealthCheck for host is not health, the bean is {}", entry.getKey());
                return true;
            }
        }
        return false;
    }
    
    /**
     * Writes titleList as the header row and each array in info as one row, joined by commas.
     * Returns -1 when ValidateUtil.isNull reports a missing argument, -2 on an IOException and 0
     * on success; an existing file of that name is overwritten.
     */
    public static int createCVSFile(List<String[]> info, List<String> titleList, String path, String fileName) {
        if (ValidateUtil.isNull(info, titleList, path, fileName)) {
            LOG.error("create cvs file fail for parameters are path={}, fileName={}.", path, fileName);
            return -1;
        }
        // Comes from the system property, so files written on different platforms differ in line
        // endings.
        String newLine = System.getProperty("line.separator");
        File file = new File(path + File.separator + fileName);
        FileOutputStream fileOutputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(BOM_UTF_8);
            outputStreamWriter = new OutputStreamWriter(fileOutputStream, CharsetUtil.UTF_8);
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            // StringUtils.join turns a null element into an empty field, so a row keeps its column
            // count.
            bufferedWriter.write(StringUtils.join(titleList, ","));
            bufferedWriter.write(newLine);
            
            for (String[] mess : info) {
                bufferedWriter.write(StringUtils.join(mess, ","));
                bufferedWriter.write(newLine);
            }
            LOG.info("Success write file {}", fileName);
        }
        catch (IOException e) {
            LOG.error("file create exception, file={}, path={}.", fileName, path);
            return -2;
        }
        finally {
            // The buffered writer closes first so its pending text is flushed down the chain
            // before the underlying streams close; because closing is quiet, errors here leave the
            // return code at 0.
            IOUtils.closeQuietly(bufferedWriter);
            IOUtils.closeQuietly(outputStreamWriter);
            IOUtils.closeQuietly(fileOutputStream);
        }
        
        return 0;
    }
    
    /**
     * Flattens a profile into export rows, one per item of each sub-object, and stores the profile
     * status separately; a null profile gives null.
     */
    public static ExportHealthCheckData convert2HealthCheckReportData(HealthCheckProfile report) {
        if (null == report) {
            LOG.error("healthCheck report is null.");
            return null;
        }
        ExportHealthCheckData exportData = new ExportHealthCheckData();
        List<String[]> info = exportData.getHealthCheckInfo();
        
        HealthCheckProgressStatus clusterStatus = report.getStatus();
        exportData.setClusterStatus(clusterStatus.toString());
        
        List<HealthCheckObject> healthCheckObjects = report.getSubObject();
        for (int i = 0; i < healthCheckObjects.size(); i++) {
            HealthCheckObject object = healthCheckObjects.get(i);
            List<HealthCheckItem> items = object.getItems();
            for (HealthCheckItem item : items) {
                // Five columns: object name, "itemName:itemResult", item status, object start time
                // and object end time. Rows are added to the list returned by getHealthCheckInfo
                // in object order, then item order.
                String[] service = new String[5];
                service[0] = object.getName();
                service[1] = item.getName() + ":" + item.getResult();
                service[2] = item.getStatus().toString();
                service[3] = object.getStartTime();
                service[4] = object.getEndTime();
                info.add(service);
            }
        }
        
        return exportData;
    }
    
    //将step状态字符串转换为健康检查状态字符串
    public static String convertStepStatus(String status) {
        // Maps step status names to health check names: PENDING and IN_PROGRESS give INPROGRESS,
        // FAILURE gives UNHEALTHY and SUCCESS gives HEALTHY. Any other text, including lowercase
        // forms, also gives HEALTHY, and a null status throws NullPointerException from the
        // switch.
        switch (status) {
            case "IN_PROGRESS":
                status = "INPROGRESS";
                break;
            case "FAILURE":
                status = "UNHEALTHY";
                break;
            case "SUCCESS":
                status = "HEALTHY";
                break;
            case "PENDING":
                status = "INPROGRESS";
                break;
            default:
                status = "HEALTHY";
        }
        return status;
    }

    
    /**
     * Formats epoch milliseconds with Joda's dateTimeNoMillis pattern, yyyy-MM-dd'T'HH:mm:ssZZ.
     * Milliseconds are dropped, and the offset is that of the formatter's zone, which is the JVM
     * default unless one is set.
     */
    public static String toISO8601Time(long time) {
        DateTimeFormatter format = ISODateTimeFormat.dateTimeNoMillis();
        return format.print(time);
    }
    
}

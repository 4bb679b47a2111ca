/*
 * Serves monitoring data for Flume agents from a fixed catalogue of metric groups, built once by
 * getInstance together with the IPmsService proxy and the error-message table. Real-time and
 * history requests arrive as metric groups in JSON form. They are decoded into FlumMetricGroup
 * objects and given titles, units and data types from the catalogue. Each item's value then gets
 * "time,value\n" lines taken from PMS query results. Client listing and removal first read the
 * monitor server addresses from a local HTTP endpoint's XML reply, then call IMonitorServerService
 * on each address. All state is static and is read by instance methods, so getInstance must run
 * before any of them is used.
 */
package com.huawei.bigdata.om.extui.flume.service;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.bigdata.om.extui.flume.controller.FlumeClientMonParser;
import com.huawei.bigdata.om.extui.flume.model.FlumMetricGroup;
import com.huawei.bigdata.om.extui.flume.model.FlumeMetricItem;
import com.huawei.om.monitor.server.service.extern.FlumeClient;
import com.huawei.om.monitor.server.service.extern.IMonitorServerService;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.IPmsService;
import com.zennorex.extern.pms.Result;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.wcc.framework.AppProperties;
import org.wcc.framework.business.service.ServiceProxyFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Singleton whose only instance comes from getInstance; the private constructor keeps other code
 * from creating one.
 */
public class FlumeClientMonService {

    private static final Logger LOGGER = LoggerFactory.getLogger(FlumeClientMonService.class);

    /**
     * Two slots: index 0 holds the query start and index 1 the query end, both in epoch
     * milliseconds.
     */
    private static final int TIME_ARRAY_LEN = 2;

    /**
     * Passed as the period argument of every PMS history query.
     */
    private static final int QUERY_PERIOD = 300;

    /**
     * PMS node names carry this suffix. getMetricObjectFromResult strips it to build device names,
     * and both fill methods append it again so that device names match nodes exactly.
     */
    private static final String STANDBY = "_standby";

    /**
     * Appended to catalogue names for real-time queries, so fs_cpuusage is queried as
     * fs_cpuusage_rt; history queries use the names without it.
     */
    private static final String SUFFIX_RTIME_METRIC = "_rt";// 实时指标名称后缀

    private static final String FLUME_COMPOENT_NAME = "Flume"; // 组件名称

    private static final String MONSERVER_ROLE_NAME = "MonitorServer"; // 角色名称

    /**
     * Used in milliseconds for the connect, connection-request and socket timeouts of the address
     * lookup.
     */
    private static final int TIME_OUT = 30000; // 访问20008端口的超时时间

    /**
     * The three brace placeholders are replaced literally in getFlumeMonAddress before the request
     * is sent.
     */
    private static final String GET_CLUSTER_URL = "http://localhost:20008/clusters/{clusterId}/service/{serviceName}/role/{roleName}/instances"; // 获取业务IP的url

    /**
     * Closes the node prefix built in getMetricObjFromPms: host "h1" and instance "3" give
     * "h1_3@m@", and only PMS nodes containing that text are kept.
     */
    private static final String NAME_METRIC_SPLIT = "@m@";// 获取实时指标使用的特殊符号

    private static final String UNDERLINE = "_";

    /**
     * Every address from getFlumeMonAddress is contacted on this one port.
     */
    private static final int MON_SERVER_PORT = 21152;// 监控服务端的端口

    /**
     * One hour in milliseconds, the default width of a query window in getHistoryQueryTime.
     */
    private static final int AN_HOUR = 3600000;

    /**
     * Stays null when the lookup in initPmsService throws. Each PMS query method checks for null
     * and returns early.
     */
    private static IPmsService pmsService = null;

    /**
     * Catalogue filled by initConfgigMetric. getMetricObj uses it as the template of groups to
     * query, and updateTitle uses it as the source of titles, units and data types. Locals with
     * the same name in getRealTimeValue and getHistoryValue hide it.
     */
    private static List<FlumMetricGroup> metricGroupList = null;

    private static FlumeClientMonService instance = null;

    /**
     * Returned by removeClient when no monitor address could be found.
     */
    private static final int ERROR = 1;

    public static final String ENGLISH = "en-us";

    public static final String CHINESE = "zh-cn";

    /**
     * Maps a language code (ENGLISH or CHINESE) to a map from error code to message; filled by
     * initLanguageInfo.
     */
    private static Map<String, Map<Integer, String>> lanMap;

    /**
     * 获取唯一实例
     *
     * @return
     */
    public static synchronized FlumeClientMonService getInstance() {
        // The method is synchronized and the init calls run before the lock is released, so a
        // second caller waits until the static state is complete. Once instance is set, a failed
        // PMS lookup is never retried on later calls.
        if (instance == null) {
            instance = new FlumeClientMonService();

            initPmsService();
            initConfgigMetric();
            initLanguageInfo();
        }

        return instance;
    }

    /**
     * Private, so all construction goes through getInstance and its initialisation steps.
     */
    private FlumeClientMonService() {
    }

    /**
     * Codes 201 to 203 exist in both languages; getLanInfo returns null for any other code.
     */
    private static void initLanguageInfo() {
        Map<Integer, String> zhLanMap = new HashMap<Integer, String>();
        zhLanMap.put(201, "此客户端不允许删除。");
        zhLanMap.put(202, "删除客户端失败。");
        zhLanMap.put(203, "参数不合法。");

        Map<Integer, String> enLanMap = new HashMap<Integer, String>();
        enLanMap.put(201, "The client cannot be deleted.");
        enLanMap.put(202, "Failed to delete the client.");
        enLanMap.put(203, "The parameter is not valid.");

        lanMap = new HashMap<String, Map<Integer, String>>();
        lanMap.put(ENGLISH, enLanMap);
        lanMap.put(CHINESE, zhLanMap);
    }

    /**
     * 初始化展示指标
     *
     */
    private static void initConfgigMetric() {
        // Builds ten groups in display order. A group holds a name, an English title, a Chinese
        // title, its items, a unit and a data type; an item holds a name and both titles. Group
        // names are what updateTitle matches on, and item names are what PMS is queried with.
        FlumeMetricItem metricItem = new FlumeMetricItem("fs_cpuusage",
                "Flume Server CPU Usage", "CPU 使用率");
        List<FlumeMetricItem> metricItemList = new ArrayList<FlumeMetricItem>();
        metricItemList.add(metricItem);
        FlumMetricGroup flumeMetricGroup = new FlumMetricGroup("fs_agent_group_1",
                "Agent Metrics", "Agent指标", metricItemList, "%", "float");
        // The catalogue list is created here, so a later call would replace the groups rather than
        // add to them.
        metricGroupList = new ArrayList<FlumMetricGroup>();
        metricGroupList.add(flumeMetricGroup);

        metricItem = new FlumeMetricItem("fs_channelsize", "Channel Queue Usage",
                "Channel队列使用率");
        FlumeMetricItem metricItem1 = new FlumeMetricItem("fs_channelfillpercentage",
                "Channel Space Used", "Channel磁盘空间的使用率");
        FlumeMetricItem metricItem2 = new FlumeMetricItem("fs_eventputfailratio",
                "Put Failure Ratio", "Put操作失败比率");
        FlumeMetricItem metricItem3 = new FlumeMetricItem("fs_eventtakefailratio",
                "Take Failure Ratio", "Take操作失败比率");
        // Each group gets its own new item list instead of reusing the previous group's list.
        metricItemList = new ArrayList<FlumeMetricItem>();
        metricItemList.add(metricItem);
        metricItemList.add(metricItem1);
        metricItemList.add(metricItem2);
        metricItemList.add(metricItem3);
        flumeMetricGroup = new FlumMetricGroup("fs_channel_percentage_group",
                "Channel Metrics", "Channel指标", metricItemList, "%", "float");
        metricGroupList.add(flumeMetricGroup);

        metricItem = new FlumeMetricItem("fs_eventputattemptcount", "Put Count",
                "Put操作速度");
        metricItem1 = new FlumeMetricItem("fs_eventputsuccesscount",
                "Put Success Count", "Put操作成功速度");
        metricItem2 = new FlumeMetricItem("fs_eventtakeattemptcount", "Take Count",
                "Take操作速度");
        metricItem3 = new FlumeMetricItem("fs_eventtakesuccesscount",
                "Take Success Count", "Take操作成功速度");
        metricItemList = new ArrayList<FlumeMetricItem>();
        metricItemList.add(metricItem);
        metricItemList.add(metricItem1);
        metricItemList.add(metricItem2);
        metricItemList.add(metricItem3);
        flumeMetricGroup = new FlumMetricGroup("fs_channel_speed_group",
                "Channel Speed Metrics", "Channel速度指标", metricItemList, "", "long");
        metricGroupList.add(flumeMetricGroup);

        metricItem = new FlumeMetricItem("fs_sizeacceptedcount_s",
                "Accepted Data Size", "接受的数据量");
        metricItem1 = new FlumeMetricItem("fs_sizecomplete_s", "Writed Data Size",
                "写入数据量");
        metricItem2 = new FlumeMetricItem("fs_eventstoresize", "Stored Data Size",
                "缓存数据量");
        metricItemList = new ArrayList<FlumeMetricItem>();
        metricItemList.add(metricItem);
        metricItemList.add(metricItem1);
        metricItemList.add(metricItem2);
        flumeMetricGroup = new FlumMetricGroup("fs_data_size_group", "Data Size Metrics",
                "数据量指标", metricItemList, "MB", "float");
        metricGroupList.add(flumeMetricGroup);

        metricItem = new FlumeMetricItem("fs_batchcompletecount", "Completed Batches",
                "完成的批处理次数");
        metricItem1 = new FlumeMetricItem("fs_connectionfailedcount",
                "Failed Sink Connections", "Sink连接失败次数");
        metricItem2 = new FlumeMetricItem("fs_batchunderflowcount", "Incomplete Batches",
                "非完整批处理数");
        metricItem3 = new FlumeMetricItem("fs_eventdrainattemptcount",
                "Events to Be Processed", "准备处理Event数");
        FlumeMetricItem metricItem4 = new FlumeMetricItem("fs_eventdrainsuccesscount",
                "Successfully Processed Events", "处理成功Event数");
        FlumeMetricItem metricItem5 = new FlumeMetricItem("fs_connectioncreationcount",
                "Created Connections", "连接创建数");
        FlumeMetricItem metricItem6 = new FlumeMetricItem("fs_connectionclosedcount",
                "Closed Connections", "连接关闭数");
        metricItemList = new ArrayList<FlumeMetricItem>();
        metricItemList.add(metricItem);
        metricItemList.add(metricItem1);
        metricItemList.add(metricItem2);
        metricItemList.add(metricItem3);
        metricItemList.add(metricItem4);
        metricItemList.add(metricItem5);
        metricItemList.add(metricItem6);
        flumeMetricGroup = new FlumMetricGroup("fs_sink_group", "Sink Metrics", "Sink指标",
                metricItemList, "", "long");
        metricGroupList.add(flumeMetricGroup);

        metricItem = new FlumeMetricItem("fs_sizecomplete", "Sink Transmission Speed",
                "Sink传输速度");
        metricItemList = new ArrayList<FlumeMetricItem>();
        metricItemList.add(metricItem);
        flumeMetricGroup = new FlumMetricGroup("fs_sink_speed_group", "Sink Speed Metrics",
                "Sink速度指标", metricItemList, "MB/s", "long");
        metricGroupList.add(flumeMetricGroup);

        metricItem = new FlumeMetricItem("fs_openconnectioncount", "Opened Connections",
                "打开的连接数");
        metricItem1 = new FlumeMetricItem("fs_movedfilescount", "Transmitted Files",
                "传输文件个数");
        metricItem2 = new FlumeMetricItem("fs_appendbatchacceptedcount",
                "Batch Channel Writes", "批量写入Channel的次数");
        metricItem3 = new FlumeMetricItem("fs_appendbatchreceivedcount",
                "Batch Event Reception Count", "批量接收Event的次数");
        metricItem4 = new FlumeMetricItem("fs_eventacceptedcount",
                "Event Writes to Channel", "写入Channel的Event数");
        metricItem5 = new FlumeMetricItem("fs_eventreceivedcount", "Received Events",
                "接收的Event数");
        metricItemList = new ArrayList<FlumeMetricItem>();
        metricItemList.add(metricItem);
        metricItemList.add(metricItem1);
        metricItemList.add(metricItem2);
        metricItemList.add(metricItem3);
        metricItemList.add(metricItem4);
        metricItemList.add(metricItem5);
        flumeMetricGroup = new FlumMetricGroup("fs_souce_group", "Source Metrics", "Source指标",
                metricItemList, "", "long");
        metricGroupList.add(flumeMetricGroup);

        metricItem = new FlumeMetricItem("fs_sizeacceptedcount", "Source Processing Speed",
                "Source处理速度");
        metricItemList = new ArrayList<FlumeMetricItem>();
        metricItemList.add(metricItem);
        flumeMetricGroup = new FlumMetricGroup("fs_souce_speed_group", "Source Speed Metrics",
                "Source速度指标", metricItemList, "MB/s", "float");
        metricGroupList.add(flumeMetricGroup);

        metricItem = new FlumeMetricItem("fs_memusage", "Memory Usage", "内存使用量");
        metricItemList = new ArrayList<FlumeMetricItem>();
        metricItemList.add(metricItem);
        // Shares both titles with fs_agent_group_1 but uses unit "MB" instead of "%", which is why
        // memory usage sits in a separate group.
        flumeMetricGroup = new FlumMetricGroup("fs_agent_group_2", "Agent Metrics", "Agent指标",
                metricItemList, "MB", "float");
        metricGroupList.add(flumeMetricGroup);

        metricItem = new FlumeMetricItem("fs_eventprocesstimedelta",
                "Event Processing Latency of Flume", "Flume处理Event时延");
        metricItemList = new ArrayList<FlumeMetricItem>();
        metricItemList.add(metricItem);
        // Unlike the others, this group name has no fs_ prefix; updateTitle compares the full
        // group name, so any rename must keep callers' JSON in step.
        flumeMetricGroup = new FlumMetricGroup("flume_process_timedelta_group",
                "Time Delta of Flume Processing Event", "Flume处理Event时延", metricItemList, "ms",
                "long");
        metricGroupList.add(flumeMetricGroup);
    }

    /**
     * 初始化连接服务监控服务
     *
     */
    private static void initPmsService() {
        try {
            // Host and port come from the monitor_ip and monitor_port application properties. A
            // missing or non-numeric port throws inside the try, which leaves pmsService null.
            pmsService = (IPmsService) ServiceProxyFactory.lookup(IPmsService.class, AppProperties.get("monitor_ip"),
                    AppProperties.getAsInt("monitor_port"), false);
        } catch (Exception e) {
            pmsService = null;
            LOGGER.error("init pms failed in flume.", e);
        }
    }

    /**
     * 返回展示指标名称列表
     *
     * @param metricItemList
     * @return List<String>
     */
    private List<String> getMetricNameList(List<FlumeMetricItem> metricItemList) {
        // Keeps plain item names, without the _rt suffix, for history queries; unlike
        // getRealTimeMetricNameList it keeps duplicates.
        List<String> metricNameList = new ArrayList<String>();
        for (FlumeMetricItem metricItem : metricItemList) {
            metricNameList.add(metricItem.getMetricName());
        }

        return metricNameList;
    }

    /**
     * 从pms中获取实时数据
     *
     * @param hostName 主机IP分组Key
     * @param instanceID 本次服务ID
     * @param serviceName 服务名
     * @param lan
     * @return List<FlumMetricGroup>
     */
    public List<FlumMetricGroup> getMetricObj(String hostName, String instanceID,
            String serviceName, String lan) {
        // Returns null when the catalogue is missing, but an empty list when nothing matches;
        // callers can tell the two cases apart.
        if (null == metricGroupList || metricGroupList.isEmpty()) {
            LOGGER.error("the flume config metric info is null.");
            return null;
        }

        List<FlumMetricGroup> resultMetricGrpList = new ArrayList<FlumMetricGroup>();
        FlumMetricGroup resultMetricGroup = null;
        List<FlumeMetricItem> metrics = null;
        List<FlumeMetricItem> resultList = null;
        // With both arguments -1 the window is [now minus one hour, now], which is never inverted,
        // so the null branch does not fire here.
        long[] time = getHistoryQueryTime(-1, -1);
        if (null == time || time.length <= 0) {
            return resultMetricGrpList;
        }

        // Each catalogue group causes its own PMS real-time query. Groups for which no matching
        // node was found are left out of the result.
        for (FlumMetricGroup metricGroup : metricGroupList) {
            metrics = metricGroup.getMetricList();
            if (null == metrics || metrics.isEmpty()) {
                continue;
            }

            /* 根据实时指标构造指标项 */
            resultList = getMetricObjFromPms(metricGroup, getRealTimeMetricNameList(metrics),
                    hostName, instanceID, time, serviceName);
            if (null == resultList || resultList.isEmpty()) {
                continue;
            }

            // A fresh group is built, so the catalogue entry itself is never given the per-device
            // items.
            resultMetricGroup = new FlumMetricGroup(metricGroup.getGroupName(),
                    metricGroup.getGroupTitle(), metricGroup.getGroupCNTitle(), null,
                    metricGroup.getUnit(), metricGroup.getDataType());
            resultMetricGroup.setMetricList(resultList);
            // The items from PMS carry only a name, device and group. updateTitle fills in their
            // titles and sets the group title for the requested language.
            updateTitle(resultMetricGroup, lan);
            resultMetricGrpList.add(resultMetricGroup);
        }
        return resultMetricGrpList;
    }

    /**
     * Compares every reported item with every catalogue item by name, so each device's copy of a
     * metric gets the same title. Any lan other than CHINESE selects English; lan must not be null
     * because lan.equals is called on it.
     */
    private void updateMetricTitle(List<FlumeMetricItem> currentMetrlist,
            List<FlumeMetricItem> configMetricList, String lan) {
        for (FlumeMetricItem metricItem : configMetricList) {
            for (FlumeMetricItem tempMetric : currentMetrlist) {
                if (!tempMetric.getMetricName().equals(metricItem.getMetricName())) {
                    continue;
                }

                if (lan.equals(CHINESE)) {
                    tempMetric.setMetricTitle(metricItem.getMetricCNTitle());
                } else {
                    tempMetric.setMetricTitle(metricItem.getMetricTitle());
                }
            }
        }
    }

    /**
     * Finds the catalogue group with the same name and copies its title, unit and data type over
     * the values already in the group. A name not in the catalogue leaves the group unchanged.
     */
    private void updateTitle(FlumMetricGroup flumeMetricGroup, String lan) {
        if (null == metricGroupList || metricGroupList.isEmpty()) {
            return;
        }

        for (FlumMetricGroup metricGroup : metricGroupList) {
            // 比较每一组指标组是否一致
            if (!flumeMetricGroup.getGroupName().equals(metricGroup.getGroupName())) {
                continue;
            }

            if (lan.equals(CHINESE)) {
                flumeMetricGroup.setGroupTitle(metricGroup.getGroupCNTitle());
            } else {
                flumeMetricGroup.setGroupTitle(metricGroup.getGroupTitle());
            }
            flumeMetricGroup.setUnit(metricGroup.getUnit());
            flumeMetricGroup.setDataType(metricGroup.getDataType());

            updateMetricTitle(flumeMetricGroup.getMetricList(), metricGroup.getMetricList(), lan);
        }
    }

    /**
     * 从PMS获取实时指标
     *
     * @param rtMetricNameList 指标名称
     * @return List<Map < String, List < BaseMetricInfoBean>>>
     */
    private List<Map<String, List<BaseMetricInfoBean>>> getRealTimeDataFromPMS(
            List<String> rtMetricNameList, String serviceName) {
        List<String> nodeList = new ArrayList<String>();// 所有实例
        Result result;
        if (null == pmsService) {
            LOGGER.error("pmsService is null.");
            return null;
        }

        // The empty node list is passed as is; rtMetricNameList decides which metrics come back.
        result = pmsService.queryRealTimeDataList(nodeList, rtMetricNameList, serviceName);
        if (null == result) {
            LOGGER.error("get realtime metric from pms failed, the result is null.");
            return null;
        }

        // Any non-zero error code is treated as a failure and yields null, the same as an empty
        // reply.
        if (result.getErrorCode() != 0) {
            LOGGER.error(
                    "get realtime metric from pms failed, the result code="
                            + result.getErrorCode());
            return null;
        }

        // The result object is cast without checks to a list of maps from metric name to beans.
        // The names may carry a prefix up to "#".
        List<Map<String, List<BaseMetricInfoBean>>> basicMetricInfoList = (List<Map<String, List<BaseMetricInfoBean>>>) result
                .getObject();
        if (null == basicMetricInfoList || basicMetricInfoList.isEmpty()) {
            LOGGER.error("the realtime metric is null");
            return null;
        }

        return basicMetricInfoList;
    }

    /**
     * 通过指标处理实时指标对象列表
     *
     * @param metricGroup
     * @param rtMetricNameList
     * @param nodeName
     * @param instnceID
     * @param time
     * @return List<FlumeMetricItem>
     */
    private List<FlumeMetricItem> getMetricObjFromPms(FlumMetricGroup metricGroup,
            List<String> rtMetricNameList, String nodeName, String instnceID, long[] time,
            String serviceName) {
        // Discovers which devices report the group's metrics. It issues one real-time query for
        // the group's _rt names and turns each matching bean into an item named after the metric,
        // tagged with its device and group.
        List<Map<String, List<BaseMetricInfoBean>>> basicMetricInfoList = getRealTimeDataFromPMS(
                rtMetricNameList, serviceName);
        if (null == basicMetricInfoList || basicMetricInfoList.isEmpty()) {
            LOGGER.error("the realtime metric is null when get metric object");
            return null;
        }

        String metricGroupName = metricGroup.getGroupName();
        Set<String> metricNames = null;
        List<FlumeMetricItem> metrics = new ArrayList<FlumeMetricItem>();
        // For example, host "h1" and instance "3" give "h1_3@m@". A bean is kept only when its
        // node contains this text.
        String metricNode = nodeName + UNDERLINE + instnceID + NAME_METRIC_SPLIT;
        List<BaseMetricInfoBean> baseMetricInfoList = null;

        for (Map<String, List<BaseMetricInfoBean>> metricMap : basicMetricInfoList) {
            metricNames = metricMap.keySet();
            for (String metricName : metricNames) {
                // Empty keys carry no usable metric name, so they are skipped before the bean list
                // is read.
                if (metricName.length() == 0) {
                    continue;
                }

                baseMetricInfoList = metricMap.get(metricName);
                if (null == baseMetricInfoList || baseMetricInfoList.size() == 0) {
                    continue;
                }

                getMetricObjectFromResult(metrics, metricName, metricNode, baseMetricInfoList,
                        metricGroupName);
            }
        }

        return metrics;
    }

    /**
     * 获取指标对象
     *
     * @param metrics
     * @param metricName
     * @param metricNode
     * @param baseMetricInfoBeans
     * @param metricGroupName
     */
    private void getMetricObjectFromResult(List<FlumeMetricItem> metrics, String metricName,
            String metricNode, List<BaseMetricInfoBean> baseMetricInfoBeans, String metricGroupName) {
        // Adds one item per distinct item name and device to metrics, which is shared with the
        // caller across all maps of the reply.
        FlumeMetricItem metric = null;
        String node = null;
        int index = -1;
        String deviceName = null;
        // Drops everything up to the last "#" and then removes every "_rt" occurrence, so
        // "Flume#fs_cpuusage_rt" becomes "fs_cpuusage". Without a "#", lastIndexOf gives -1 and
        // the whole name is kept.
        String itemName = metricName.substring(metricName.lastIndexOf("#") + 1)
                .replaceAll(SUFFIX_RTIME_METRIC, "");
        for (BaseMetricInfoBean baseMetricInfoBean : baseMetricInfoBeans) {
            node = baseMetricInfoBean.getNode();
            if (null == node || "".equals(node)) {
                continue;
            }

            // A substring match: the prefix may occur anywhere in the node name, not just at its
            // start.
            index = node.indexOf(metricNode);
            if (index < 0) {
                continue;
            }

            // The device name is the node up to its last "_standby". For example,
            // "h1_3@m@src_standby" gives "h1_3@m@src", and a node without the suffix is used
            // whole.
            index = node.lastIndexOf(STANDBY);
            if (index < 0) {
                deviceName = node;
            } else {
                deviceName = node.substring(0, index);
            }

            metric = new FlumeMetricItem(itemName);
            metric.setDeviceName(deviceName);
            metric.setMetricGroupName(metricGroupName);
            // Duplicate detection depends on FlumeMetricItem.equals; the same device reported
            // under several keys adds one item only when equals treats the items as equal.
            if (false == metrics.contains(metric)) {
                metrics.add(metric);
            }

        }
    }

    /**
     * 返回实时指标列表
     *
     * @param metricList
     * @return List<String>
     */
    private List<String> getRealTimeMetricNameList(List<FlumeMetricItem> metricList) {
        // Appends _rt to each item name and drops repeats while keeping first-seen order, so a
        // group listing fs_cpuusage twice queries fs_cpuusage_rt once.
        List<String> rtMetricNameList = new ArrayList<String>();
        String rtMetricName = null;
        for (FlumeMetricItem metricItem : metricList) {
            rtMetricName = metricItem.getMetricName() + SUFFIX_RTIME_METRIC;
            if (false == rtMetricNameList.contains(rtMetricName)) {
                rtMetricNameList.add(rtMetricName);
            }
        }

        return rtMetricNameList;
    }

    /**
     * 获取实时指标
     *
     * @param metricGroupObjList
     * @param lan
     * @return List<FlumMetricGroup>
     */
    public List<FlumMetricGroup> getRealTimeValue(List<Object> metricGroupObjList, String lan,
            String serviceName) {
        // Returns null when the input is empty or no group could be decoded. Otherwise it returns
        // the decoded groups with values appended, including groups with no items, which are
        // returned untouched.
        if (null == metricGroupObjList || metricGroupObjList.isEmpty()) {
            LOGGER.error("the metric group object is null.");
            return null;
        }

        List<FlumMetricGroup> metricGroupList = getMetricGroupList(metricGroupObjList, lan);
        if (null == metricGroupList || metricGroupList.isEmpty()) {
            LOGGER.error("the metric group is null.");
            return null;
        }

        List<FlumeMetricItem> metrics = null;
        for (FlumMetricGroup metricGroup : metricGroupList) {
            metrics = metricGroup.getMetricList();
            if (null == metrics || metrics.isEmpty()) {
                continue;
            }

            // One real-time PMS query per group; a failed query only leaves that group's values
            // unchanged.
            getRealTimeDataValueFromPMS(metrics, getRealTimeMetricNameList(metrics), serviceName);
        }

        return metricGroupList;
    }

    /**
     * 通过PMS获取实时指标数据
     *
     * @param metrics
     * @param rtMetricNameList
     */
    private void getRealTimeDataValueFromPMS(List<FlumeMetricItem> metrics,
            List<String> rtMetricNameList, String serviceName) {
        // Reuses getRealTimeDataFromPMS and spreads every returned bean list over the caller's
        // items through fillMetricDataValue.
        List<Map<String, List<BaseMetricInfoBean>>> basicMetricInfoList = getRealTimeDataFromPMS(
                rtMetricNameList, serviceName);
        if (null == basicMetricInfoList || basicMetricInfoList.isEmpty()) {
            LOGGER.error("the real time metric info is null when get data value");
            return;
        }

        Set<String> metricNames = null;
        List<BaseMetricInfoBean> baseMetricInfoList = null;

        for (Map<String, List<BaseMetricInfoBean>> metricMap : basicMetricInfoList) {
            metricNames = metricMap.keySet();
            for (String metricName : metricNames) {
                baseMetricInfoList = metricMap.get(metricName);
                /**
                 * metricName可能带有前缀，例如：
                 *   Flume#fs_cpuusage_rt  ->  fs_cpuusage_rt
                 */
                if (  metricName.contains("#") ){
                    metricName = metricName.substring(metricName.lastIndexOf("#")+1);
                }

                // After the prefix is removed, the name still ends in _rt, which is the form
                // fillMetricDataValue compares with.
                fillMetricDataValue(metricName, baseMetricInfoList, metrics);
            }
        }
    }

    /**
     * 填充指标数据
     *
     * @param metricName
     * @param pmsMetricValueList
     * @param metrics
     */
    private void fillMetricDataValue(String metricName,
            List<BaseMetricInfoBean> pmsMetricValueList, List<FlumeMetricItem> metrics) {
        // For each item whose name plus _rt equals metricName, appends one "time,value" line per
        // bean. A bean counts only when its metric key equals that _rt name and its node equals
        // the item's device name plus "_standby". Beans with a null or empty key or node are
        // ignored.
        String rtMetricName = null;
        String deviceName = null;
        String pmsMetricName = null;
        String pmsMetricNode = null;
        String pmsMetricValue = null;
        String pmsMetricTime = null;
        String metricValue = null;

        for (FlumeMetricItem metricItem : metrics) {
            rtMetricName = metricItem.getMetricName() + SUFFIX_RTIME_METRIC;
            // Adds back the suffix that getMetricObjectFromResult removed, so a device
            // "h1_3@m@src" only matches node "h1_3@m@src_standby".
            deviceName = metricItem.getDeviceName() + STANDBY;
            if (null == rtMetricName || null == deviceName || !rtMetricName.equals(metricName)) {
                continue;
            }

            // Read once per item and grown inside the loop, so lines pile up in bean order.
            // Starting from "", beans (T1,5) and (T2,6) give "T1,5\nT2,6\n", and any value already
            // present is kept in front.
            metricValue = metricItem.getValue();
            for (BaseMetricInfoBean baseMetricInfoBean : pmsMetricValueList) {
                pmsMetricName = baseMetricInfoBean.getMetricKey();
                pmsMetricNode = baseMetricInfoBean.getNode();

                if (null == pmsMetricName || null == pmsMetricNode || "".equals(pmsMetricName)
                        || "".equals(pmsMetricNode)) {
                    continue;
                }

                if (!rtMetricName.equals(pmsMetricName) || !deviceName.equals(pmsMetricNode)) {
                    continue;
                }

                pmsMetricTime = baseMetricInfoBean.getTime().toString();
                pmsMetricValue = baseMetricInfoBean.getItemValue();
                if (null != metricValue && metricValue.length() > 0) {
                    metricValue = metricValue + pmsMetricTime + "," + pmsMetricValue + "\n";
                } else {
                    metricValue = pmsMetricTime + "," + pmsMetricValue + "\n";
                }
                metricItem.setValue(metricValue);
            }
        }
    }

    /**
     * 获取flume监控服务地址
     *
     * @param serviceName
     * @param clusterId
     * @return List<String>
     */
    private List<String> getFlumeMonAddress(String serviceName, String clusterId) {
        // Fills the URL template with the cluster id, service name and MonitorServer role, sends a
        // GET and parses businessIpAddress elements from the XML reply. Returns null on any
        // exception or when no address was parsed, never an empty list.
        List<String> businessIPList = new ArrayList<String>();
        List<String> tempBusinessIps;
        CloseableHttpClient httpClient = null;
        CloseableHttpResponse response = null;
        try {
            LOGGER.debug(
                    "Get flume monitor address: address=" + GET_CLUSTER_URL + " ,clusterId="
                            + clusterId + " ,serviceName=" + serviceName + " ,roleName="
                            + MONSERVER_ROLE_NAME);

            String url = GET_CLUSTER_URL.replace("{clusterId}", clusterId);
            url = url.replace("{serviceName}", serviceName);
            url = url.replace("{roleName}", MONSERVER_ROLE_NAME);
            httpClient = HttpClientBuilder.create().build();
            HttpGet httpGet = new HttpGet(url);
            // The same timeout applies to connecting, leasing a connection and waiting for data,
            // and redirects are followed.
            RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(TIME_OUT)
                    .setConnectionRequestTimeout(TIME_OUT).setSocketTimeout(TIME_OUT)
                    .setRedirectsEnabled(true).build();
            httpGet.setConfig(requestConfig);
            response = httpClient.execute(httpGet);

            HttpEntity responseEntity = response.getEntity();

            // Reads the whole response body into one string before parsing.
            String content = EntityUtils.toString(responseEntity);

            tempBusinessIps = parseBusinessIps(content);
            if (null != tempBusinessIps && tempBusinessIps.size() > 0) {
                businessIPList.addAll(tempBusinessIps);
            }
        } catch (Exception e) {
            LOGGER.error("Get flume monitor address failed:", e);
            return null;
        } finally {
            // closeQuietly accepts null and swallows close errors, so this block also works when
            // execute threw before response was assigned.
            HttpClientUtils.closeQuietly(response);
            HttpClientUtils.closeQuietly(httpClient);
        }

        // businessIPList is never null at this point; only the empty case can reach the error
        // branch.
        if (null == businessIPList || businessIPList.isEmpty()) {
            LOGGER.error("the businessIPList is null or empty!");
            return null;
        } else {
            LOGGER.debug("businessIPList=" + businessIPList);
            return businessIPList;
        }
    }

    /**
     * Merges one server's clients into the running set, with equality decided by
     * FlumeClient.equals. A new client is added. An incoming GOOD client replaces the stored one.
     * An incoming UNKNOWN client lifts a stored BAD one to UNKNOWN. Other combinations keep the
     * stored entry. Among these three statuses the result is the best status seen, whatever order
     * the servers answer in.
     */
    private void mergeClients(Set<FlumeClient> currentClients, Set<FlumeClient> tempClients) {
        // When the running set is empty, the first server's clients are copied over wholesale with
        // no status checks.
        if (currentClients.isEmpty()) {
            currentClients.addAll(tempClients);
            return;
        }

        Iterator<FlumeClient> tempIter = tempClients.iterator();

        FlumeClient currentClient = null;
        FlumeClient tempClient = null;

        while (tempIter.hasNext()) {
            tempClient = tempIter.next();
            if (false == currentClients.contains(tempClient)) {
                currentClients.add(tempClient);
            } else if (tempClient.getStatus() == FlumeClient.Status.GOOD) {
                // The entry is removed and then added, because Set.add keeps an existing equal
                // element; a plain add would leave the older object and its status in place.
                currentClients.remove(tempClient);
                currentClients.add(tempClient);
            } else {
                // 每次查找都从头遍历当前客户端集合
                Iterator<FlumeClient> iter = currentClients.iterator();
                while (iter.hasNext()) {
                    currentClient = iter.next();
                    if (currentClient.equals(tempClient)
                            && tempClient.getStatus() == FlumeClient.Status.UNKNOWN
                            && currentClient.getStatus() == FlumeClient.Status.BAD) {
                        // Changes the stored object in place rather than replacing it.
                        currentClient.setStatus(FlumeClient.Status.UNKNOWN);
                        break;
                    }
                }

            }

        }

    }

    /**
     * 获取客户端列表
     *
     * @param serviceName
     * @param clusterId
     * @return Set<FlumeClient>
     */
    public Set<FlumeClient> getFlumeClients(String serviceName, String clusterId) {
        // Returns null only when no monitor address is known. Otherwise it returns a possibly
        // empty set merged from every server that answered; servers that throw are logged and
        // skipped.
        List<String> monIPList = getFlumeMonAddress(serviceName, clusterId);
        if (null == monIPList || monIPList.isEmpty()) {
            LOGGER.error("the flume monitor ip list is null.");
            return null;
        }

        Set<FlumeClient> clients = new HashSet<FlumeClient>();
        Set<FlumeClient> result = null;
        IMonitorServerService server = null;
        for (String address : monIPList) {
            try {
                server = (IMonitorServerService) ServiceProxyFactory.lookup(IMonitorServerService.class, address,
                        MON_SERVER_PORT, false);
                result = server.getClients();
                if (null != result && !result.isEmpty()) {
                    mergeClients(clients, result);
                }
            } catch (Exception e) {
                StringBuffer sb = new StringBuffer();
                sb.append("failed to get clients from server:").append(address).append(":")
                        .append(MON_SERVER_PORT);
                LOGGER.error(sb.toString(), e);
            }

        }
        return clients;
    }

    /**
     * Turns each object's toString output into a FlumMetricGroup with Gson. On a JSON syntax error
     * it falls back to FlumeClientMonParser, and it skips entries that decode to null. Any other
     * exception discards everything decoded so far and returns null.
     */
    private List<FlumMetricGroup> getMetricGroupList(List<Object> metircGroupObjList, String lan) {
        Gson gson = null;
        List<FlumMetricGroup> metricGroupList = new ArrayList<FlumMetricGroup>();
        FlumMetricGroup metricGroup = null;
        String metricJson = null;
        try {
            for (Object metircGroupObj : metircGroupObjList) {
                gson = new Gson();
                // The objects must render as JSON text through toString; a null element throws,
                // which the outer catch turns into a null result.
                metricJson = metircGroupObj.toString();

                try {
                    metricGroup = gson.fromJson(metricJson, FlumMetricGroup.class);
                } catch (JsonSyntaxException e) {
                    LOGGER.warn("convert metric json occur JsonSyntaxException, "
                            + "try to use FlumeClientMonParser next.");
                    metricGroup = FlumeClientMonParser.parseToFlumMetricGroup(metricJson);
                }
                if (null == metricGroup) {
                    LOGGER.error("convert metric json failed:" + metricJson);
                    continue;
                }

                metricGroupList.add(metricGroup);
                // The group is already in the list; updateTitle changes that same object, so the
                // list sees the new titles.
                updateTitle(metricGroup, lan);
            }

            return metricGroupList;
        } catch (Exception e) {
            LOGGER.error("convert metric json occur exception:", e);
            return null;
        }
    }

    /**
     * 获取监控查询时间段
     *
     * @param startTime
     * @param endTime
     * @return long[]
     */
    private long[] getHistoryQueryTime(long startTime, long endTime) {
        // Fills missing ends of the window from a one-hour default. With now = 10,000,000: (-1,
        // -1) gives [6,400,000, 10,000,000]; (-1, 5,000,000) gives [1,400,000, 5,000,000];
        // (2,000,000, -1) gives [2,000,000, now]; (20,000,000, -1) gives [20,000,000, 23,600,000].
        // Returns null when start is later than end; equal ends are allowed.
        long[] time = new long[TIME_ARRAY_LEN];
        time[0] = startTime;
        time[1] = endTime;

        long currentTime = System.currentTimeMillis();

        if (startTime == -1 && endTime == -1) {
            // 2个参数都为-1时，默认查询近1小时的数据（结束时间=当前时间，开始时间=结束时间-1小时）
            time[0] = currentTime - AN_HOUR;
            time[1] = currentTime;
        } else {
            if (startTime == -1) {
                // 开始时间为-1，默认查询结束时间前1小时的数据（开始时间=结束时间-1小时）
                time[0] = endTime - AN_HOUR;
            }

            if (endTime == -1) {
                // 结束时间为-1，开始时间早于当前时间则查询到当前时间，否则查询开始时间后1小时
                if (startTime < currentTime) {
                    time[1] = currentTime;
                } else {
                    time[1] = startTime + AN_HOUR;
                }
            }
        }

        if (time[0] > time[1]) {
            return null;
        }

        return time;
    }

    /**
     * 获取历史值
     *
     * @param metricGroupObjList
     * @param startTime
     * @param endTime
     * @param lan
     * @return List<FlumMetricGroup>
     */
    public List<FlumMetricGroup> getHistoryValue(List<Object> metricGroupObjList,
            long startTime, long endTime, String lan, String serviceName) {
        if (null == metricGroupObjList || metricGroupObjList.isEmpty()) {
            LOGGER.error("the metric group object is null.");
            return null;
        }

        // The window is checked before any JSON is decoded, so a bad window returns null without
        // touching the input.
        long[] time = getHistoryQueryTime(startTime, endTime);
        if (null == time || time.length <= 0) {
            return null;
        }

        List<FlumMetricGroup> metricGroupList = getMetricGroupList(metricGroupObjList, lan);
        if (null == metricGroupList || metricGroupList.isEmpty()) {
            LOGGER.error("the metric group is null.");
            return null;
        }

        List<FlumeMetricItem> metricList = null;
        for (FlumMetricGroup metricGroup : metricGroupList) {
            metricList = metricGroup.getMetricList();
            if (null == metricList || metricList.isEmpty()) {
                continue;
            }

            // History queries use the plain catalogue names, not the _rt names used for real-time
            // data.
            getHistroyDataFromPms(metricList, getMetricNameList(metricList),
                    time[0], time[1], serviceName);
        }

        return metricGroupList;
    }


    /**
     * 获取历史数据
     *
     * @param metrics
     * @param metricNameList
     * @param startTime
     * @param endTime
     */
    private void getHistroyDataFromPms(List<FlumeMetricItem> metrics,
            List<String> metricNameList, long startTime, long endTime, String serviceName) {
        // Unlike the real-time path, the result object here is a single map from metric name to
        // beans, not a list of maps.
        if (null == pmsService) {
            LOGGER.error("pmsService is null in.");
            return;
        }
        List<String> nodeList = new ArrayList<String>();// 所有实例
        // Queried with an empty node list, the period QUERY_PERIOD and the window computed by
        // getHistoryQueryTime.
        Result result = pmsService.queryHistoryBeanData(QUERY_PERIOD,
                nodeList, metricNameList, startTime, endTime, serviceName);
        if (null == result) {
            LOGGER.error("get history metric from pms failed, the result is null.");
            return;
        }

        if (result.getErrorCode() != 0) {
            LOGGER.error("get hiistroy metric from pms failed, the result code="
                    + result.getErrorCode());
            return;
        }

        Map<String, List<BaseMetricInfoBean>> basicMetricInfoMap = (Map<String, List<BaseMetricInfoBean>>) result
                .getObject();
        if (null == basicMetricInfoMap || basicMetricInfoMap.isEmpty()) {
            LOGGER.error("the history metric is null");
            return;
        }

        Set<String> resultMetricNames = basicMetricInfoMap.keySet();
        List<BaseMetricInfoBean> baseMetricInfoBeans = null;
        for (String metricName : resultMetricNames) {
            baseMetricInfoBeans = basicMetricInfoMap.get(metricName);
            if (null != baseMetricInfoBeans && !baseMetricInfoBeans.isEmpty()) {
                /**
                 * metricName可能带有前缀，例如：
                 *   Flume#fs_cpuusage  ->  fs_cpuusage
                 */
                if ( metricName.contains("#") ){
                    // The stripped name is then compared exactly with the item names in
                    // fillHistoryMetricDataValue.
                    metricName = metricName.substring(metricName.lastIndexOf("#")+1);
                }

                fillHistoryMetricDataValue(metricName, baseMetricInfoBeans, metrics);
            }
        }
    }

    /**
     * 填充历史指标数据
     *
     * @param pmsMetricName
     * @param baseMetricInfoBeans
     * @param metrics
     */
    private void fillHistoryMetricDataValue(String pmsMetricName,
            List<BaseMetricInfoBean> baseMetricInfoBeans, List<FlumeMetricItem> metrics) {
        // For each item whose name equals pmsMetricName exactly, appends a "time,value" line for
        // every bean whose node equals the item's device name plus "_standby". Items with a null
        // or empty name or device name are skipped.
        String originalDeviceName = null;
        String deviceName = null;
        String metricName = null;
        String pmsDeviceName = null;
        String pmsMetricValue = null;
        String metricTime = null;
        String metricValue = null;

        for (FlumeMetricItem metric : metrics) {
            originalDeviceName = metric.getDeviceName();
            metricName = metric.getMetricName();
            if (null == originalDeviceName || null == metricName || "".equals(metricName)
                    || "".equals(originalDeviceName)) {
                continue;
            }

            if (!pmsMetricName.equals(metricName)) {
                continue;
            }

            deviceName = originalDeviceName + STANDBY;
            for (BaseMetricInfoBean baseMetricInfoBean : baseMetricInfoBeans) {
                pmsDeviceName = baseMetricInfoBean.getNode();

                if (null == pmsDeviceName || "".equals(pmsDeviceName)) {
                    continue;
                }

                if (!pmsDeviceName.equals(deviceName)) {
                    continue;
                }

                pmsMetricValue = baseMetricInfoBean.getItemValue();
                metricTime = baseMetricInfoBean.getTime().toString();
                // Re-read from the item for each bean; since the previous bean's line was already
                // stored, lines still accumulate in bean order.
                metricValue = metric.getValue();
                if (null != metricValue && metricValue.length() > 0) {
                    metricValue = metricValue + metricTime + "," + pmsMetricValue + "\n";
                } else {
                    metricValue = metricTime + "," + pmsMetricValue + "\n";
                }
                metric.setValue(metricValue);
            }
        }
    }

    /**
     * remove client
     *
     * @param serviceName
     * @param clusterId
     * @return int
     */
    public int removeClient(FlumeClient client, String serviceName, String clusterId) {
        // Returns ERROR when no address is known. Otherwise it asks each server to remove the
        // client in list order and returns the first non-zero code, without asking the rest.
        // Servers that throw are logged and skipped, so 0 means every reachable server returned 0
        // or none answered.
        List<String> monIPList = getFlumeMonAddress(serviceName, clusterId);
        if (null == monIPList || monIPList.isEmpty()) {
            LOGGER.error("the flume monitor ip list is null.");
            return ERROR;
        }
        int result = 0;
        int temp = 0;
        IMonitorServerService server = null;
        for (String address : monIPList) {
            try {
                server = (IMonitorServerService) ServiceProxyFactory.lookup(IMonitorServerService.class, address,
                        MON_SERVER_PORT, false);
                temp = server.removeClient(client);
                // result is never changed from 0, so this branch is taken exactly when the server
                // returned 0.
                if (temp == result) {
                    result = temp;
                    continue;
                } else {
                    return temp;
                }

            } catch (Exception e) {
                StringBuffer sb = new StringBuffer();
                sb.append("failed to remove clients from server:").append(address).append(":")
                        .append(MON_SERVER_PORT);
                LOGGER.error(sb.toString(), e);
            }

        }
        return result;
    }

    public String getLanInfo(int errorCode, String lan) {
        // An unknown or null language falls back to English; an unknown code gives null. lanMap is
        // set whenever an instance exists, because getInstance fills it before returning.
        Map<Integer, String> errorMap = lanMap.get(lan);
        if (errorMap == null) {
            errorMap = lanMap.get(ENGLISH);
        }

        return errorMap.get(errorCode);
    }

    /**
     * Collects the text of every businessIpAddress element. Never returns null: on a parse error
     * the failure is logged and the addresses gathered before it are returned.
     */
    public List<String> parseBusinessIps(String xmlContent) {
        final List<String> businessIps = new ArrayList<>();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        try {
            // Rejects any document that contains a DOCTYPE and turns off general and parameter
            // external entities.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            SAXParser saxParser = factory.newSAXParser();
            // getEncoding gives the encoding named in the XML declaration, or null when there is
            // no declaration or attribute.
            String encoding = getEncoding(xmlContent);
            InputSource source = new InputSource(new StringReader(xmlContent));
            source.setEncoding(encoding);

            // Remembers the name of the most recent start tag, cleared at each end tag, so that characters() can tell which
            // element its text belongs to.
            final ThreadLocal<String> eleName = new ThreadLocal<>();

            saxParser.parse(source, new DefaultHandler() {
                public void startDocument() throws SAXException {
                    super.startDocument();
                }

                public void endDocument() throws SAXException {
                    super.endDocument();
                }

                public void startElement(String uri, String localName, String qName,
                        Attributes attributes) throws SAXException {
                    super.startElement(uri, localName, qName, attributes);

                    eleName.set(qName);
                }

                public void endElement(String uri, String localName, String qName)
                        throws SAXException {
                    super.endElement(uri, localName, qName);
                    // Clearing the name at each end tag keeps whitespace between elements from
                    // being taken as businessIpAddress text.
                    eleName.remove();
                }

                public void characters(char[] ch, int start, int length) throws SAXException {
                    super.characters(ch, start, length);

                    // The text is not trimmed, so any whitespace inside the element ends up in the
                    // address entry.
                    String value = new String(ch, start, length);
                    // Text is collected between a businessIpAddress start tag and the next end tag. Each
                    // characters() call adds a separate entry.
                    if ("businessIpAddress".equals(eleName.get())) {
                        businessIps.add(value);
                    }
                }
            });
        } catch (ParserConfigurationException | SAXException | IOException e) {
            LOGGER.error("parse business ip from xml content failed!", e);
        }

        return businessIps;
    }

    /**
     * Reads the encoding attribute from a leading XML declaration, splitting on spaces, '=' and
     * both quote characters. For example, `<?xml version="1.0" encoding="UTF-8"?>` gives the
     * tokens "<?xml", "version", "1.0", "encoding", "UTF-8", and the result is "UTF-8".
     */
    private static String getEncoding(String text) {
        String result = null;

        // Trimming first means leading whitespace does not hide the declaration from the
        // startsWith test.
        String xml = text.trim();

        if (xml.startsWith("<?xml")) {
            int end = xml.indexOf("?>");
            // Only the text before "?>" is scanned, so an attribute-like word later in the
            // document is never read.
            String sub = xml.substring(0, end);
            StringTokenizer tokens = new StringTokenizer(sub, " =\"'");

            while (tokens.hasMoreTokens()) {
                String token = tokens.nextToken();

                if ("encoding".equals(token)) {
                    // An "encoding" token with nothing after it ends the scan and returns null.
                    if (tokens.hasMoreTokens()) {
                        result = tokens.nextToken();
                    }

                    break;
                }
            }
        }

        return result;
    }

}

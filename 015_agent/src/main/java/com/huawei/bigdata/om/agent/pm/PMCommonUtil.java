/*
 * Helper logic for the agent's performance-monitoring module: it reads monitor settings from
 * property files, filters processes by operational state, matches metric definitions to processes
 * and collection periods, and rewrites collected PMData lists in place. startMonitorThread ties
 * these together: it gathers adapter paths of non-stopped processes, refreshes the metric
 * definitions, reads and validates the collection periods, then schedules one task per period.
 * getProcessMetricByPeriod builds on isMetricCollect and isMetircBelongtoServiceRole, and the
 * latter builds on getRoleNameByProcessName. Shared state is two constants read from
 * monitorattribute.properties at class load and a lazily cached cluster id.
 */
package com.huawei.bigdata.om.agent.pm;

import com.huawei.bigdata.om.agent.adapter.AdapterManager;
import com.huawei.bigdata.om.agent.rpc.ControllerClient;
import com.huawei.bigdata.om.agent.scriptexecutor.InitialProprtitiesReader;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.process.Process;
import com.huawei.bigdata.om.controller.api.common.process.ProcessOperationalState;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.PMUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.PMData;
import com.huawei.bigdata.om.controller.api.extern.monitor.parse.MetricSummary;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PM模块公共方法
 */
public class PMCommonUtil {
    /**
     * Static initializers run in textual order, so LOG must stay above the two constants below;
     * their initializers call getRegularCollectPeriod, which logs on failure.
     */
    private static final Logger LOG = LoggerFactory.getLogger(PMCommonUtil.class);

    /**
     * Starts at 0 and is filled from the CLUSTER_ID environment variable on the first getClusterId
     * call.
     */
    private static int clusterId = 0;

    /**
     * Resolved once at class load. It is "300" if the file cannot be read and null if the key is
     * absent.
     */
    public static final String REGULAR_COLLECT_PERIOD =
            getRegularCollectPeriod("metricRegularCollectTime", "monitorattribute.properties");

    public static final String ONCE_REPORT_DATA_NUM =
            getRegularCollectPeriod("onceReportDataNum", "monitorattribute.properties");

    private static final String PM_HEARTBEAT_KEY = "pm_heartbeat";

    /**
     * Also serves as the catch-all period: 300 takes metrics whose period is below it.
     */
    private static final String DEFAULT_COLLECT_PERIOD = "300";

    /**
     * Builds an absolute path by concatenating the node agent home with a relative path read from
     * monitorattribute.properties under the given key. Any failure gives null, so callers must
     * check the result.
     */
    private static String getHostPathAdapter(String filePathPro) {
        if (StringUtils.isEmpty(filePathPro)) {
            LOG.error("Get path adapter failed for parameter is empty.");
            return null;
        }

        Properties prop = null;
        try {
            prop = InitialProprtitiesReader.getProperitiesInfos("monitorattribute.properties");
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
            return null;
        }

        if (prop == null) {
            LOG.error("Get monitor pluginFile path failed for prop is empty.");
            return null;
        }

        String nodeagentHome = EnvUtil.getNodeAgentHome();
        String pluginPath = prop.getProperty(filePathPro);

        if (ValidateUtil.isEmpty(nodeagentHome, pluginPath)) {
            LOG.error("Get plugin file path failed, nodeagent home path is {}, plugin path is {}.", nodeagentHome,
                    pluginPath);
            return null;
        }

        // Plain concatenation with no separator added, so the property value must supply any
        // leading separator the home path lacks.
        String path = String.format(Locale.ENGLISH, "%s%s", nodeagentHome, pluginPath);
        LOG.info("Plugin file path is {} ", path);

        return path;
    }

    public static String getHostConfigAdapterPath() {
        return getHostPathAdapter("relativeConfigPath");
    }

    public static String getHostJarAdapterPath() {
        return getHostPathAdapter("relativeLibPath");
    }

    /**
     * 获取配置文件中固定上报时间间隔
     *
     * @param key
     * @param fileName
     * @return
     */
    public static String getRegularCollectPeriod(String key, String fileName) {
        // Empty arguments give null, while a read failure gives the default "300". Callers
        // therefore cannot treat null as "use the default".
        if (ValidateUtil.isEmpty(key, fileName)) {
            LOG.error("Get regular collect period failed for parameter is empty.");
            return null;
        }

        Properties prop;
        try {
            prop = InitialProprtitiesReader.getProperitiesInfos(fileName);
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
            return DEFAULT_COLLECT_PERIOD;
        }

        if (prop == null) {
            LOG.error("Get monitor pluginFile path failed for prop is empty.");
            return DEFAULT_COLLECT_PERIOD;
        }

        // Properties.getProperty returns null for a missing key, so a readable file without the
        // key also yields null.
        return prop.getProperty(key);
    }

    /**
     * 获取采集周期列表
     *
     * @param fileName
     * @return
     */
    public static List<Integer> getMonitorCollectPeriod(String fileName) {
        // Each failure path returns this empty list rather than null, which checkPeriodLegal then
        // rejects.
        List<Integer> periodList = new ArrayList<>();

        if (StringUtils.isEmpty(fileName)) {
            LOG.error("Get monnitor collect period from file failed, because filename is empty.");
            return periodList;
        }

        Collection<Object> properitiesObejct;
        try {
            Properties prop = InitialProprtitiesReader.getProperitiesInfos(fileName);
            if (prop == null) {
                LOG.error("Get monitor collect period from {} failed.", fileName);
                return periodList;
            }
            // Every value in the file is treated as a period, whatever its key is. Hashtable
            // iteration order is unspecified, so the list order is too.
            properitiesObejct = prop.values();
        } catch (IOException e) {
            LOG.error("Get thread period failed:", e);
            return periodList;
        }

        if (CollectionUtils.isEmpty(properitiesObejct)) {
            LOG.error("Failed to get period from {}, maybe the content is empty.", fileName);
            return periodList;
        }

        // Values that do not parse are logged and skipped, not fatal. For example, values "30",
        // "abc" and "300" yield 30 and 300.
        for (Object obj : properitiesObejct) {
            try {
                periodList.add(Integer.valueOf((String) obj));
            } catch (NumberFormatException e) {
                LOG.error(e.getMessage(), e);
            }
        }

        return periodList;
    }

    /**
     * 判断指定周期内是否包含metric
     *
     * @param period
     * @param metricList
     * @return
     */
    public static boolean isContainMetric(int period, List<MetricSummary> metricList) {
        // An empty list gives false even for period 300, because this check runs before the 300
        // shortcut.
        if (period <= 0 || CollectionUtils.isEmpty(metricList)) {
            LOG.error("Check if period contains metrics fail for parameter is inlegal." + period);
            return false;
        }

        // 300s should contain the metrics which is not collected by 30s,180s,1800s
        int defaultCollectPeriod = NumberUtils.toInt(DEFAULT_COLLECT_PERIOD);
        // Period 300 matches any non-empty list without looking at the metrics, since it collects
        // everything the shorter periods leave.
        if (period == defaultCollectPeriod) {
            return true;
        }

        // Compared as strings, so a metric period of "030" does not match 30.
        String priodStr = String.valueOf(period);
        for (MetricSummary metric : metricList) {
            if (priodStr.equals(metric.getPeriod())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 检查周期是否合法
     *
     * @param periodList
     * @return
     */
    public static boolean checkPeriodLegal(List<Integer> periodList) {
        // Valid only when the list is non-empty and every entry is positive. One bad entry rejects
        // the whole list, e.g. [30, 0, 300].
        if (CollectionUtils.isEmpty(periodList)) {
            LOG.error("Failed to get period from metricCollectPeriod.properties because periodList is empty.");
            return false;
        }

        for (int period : periodList) {
            if (period <= 0) {
                LOG.error("Check monitor period failed, the invalid period is {}.", period);
                return false;
            }
        }

        return true;
    }

    /**
     * 获取已启动的进程名
     *
     * @param processMap
     * @return
     */
    public static Set<String> getStartedInstance(Map<String, Process> processMap) {
        // Collects the Process name, not the map key, of each STARTED process. A name shared by
        // several entries appears once.
        Set<String> processSet = new HashSet<>();
        if (MapUtils.isEmpty(processMap)) {
            LOG.error("Get NodeAgent Installed Process Fail. processMap is Null");
            return processSet;
        }

        Iterator<Map.Entry<String, Process>> it = processMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Process> entry = it.next();
            Process process = entry.getValue();

            String processName = process.getName();
            if (StringUtils.isEmpty(processName)) {
                continue;
            }

            LOG.info("Process {} OperationalState is {}", process.getName(), process.getOperationalState());
            // Any state other than STARTED is skipped, unlike getStartedServicePaths, which skips
            // only STOPPED.
            if (!ProcessOperationalState.STARTED.equals(process.getOperationalState())) {
                continue;
            }

            processSet.add(processName);
        }
        return processSet;
    }

    /**
     * 通过进程名，返回对应的进程对象. 未查到时, 返回null
     *
     * @param processName
     * @param processMap
     * @return
     */
    public static Process getProcessInstanceByProcessName(String processName, Map<String, Process> processMap) {
        // Unlike getStartedInstance, this matches on the map key rather than Process.getName(). A
        // key whose process is not STARTED counts as not found, and the result is null.
        if (MapUtils.isEmpty(processMap) || StringUtils.isEmpty(processName)) {
            LOG.error("getProcessUponprocessName fail. processMap or processName is Null");
            return null;
        }

        Iterator<Map.Entry<String, Process>> it = processMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Process> entry = it.next();
            String key = entry.getKey();
            Process process = entry.getValue();

            if (key != null && key.equals(processName)
                    && ProcessOperationalState.STARTED.equals(process.getOperationalState())) {
                return process;
            }
        }

        LOG.error("getProcessUponprocessName fail, did not find the right process named {}", processName);
        return null;
    }

    /**
     * 获取已启动进程的服务路径
     *
     * @return
     */
    public static Set<String> getStartedServicePaths(Map<String, Process> processMap) {
        // The host config adapter path is added first, so the set can hold that path even when the
        // process map is empty.
        Set<String> servicePathSet = new HashSet<>();

        String path = getHostConfigAdapterPath();
        if (StringUtils.isNotEmpty(path)) {
            servicePathSet.add(path);
        }

        if (MapUtils.isEmpty(processMap)) {
            LOG.error("Get started service paths failed, because the processs map is empty.");
            return servicePathSet;
        }

        for (Process process : processMap.values()) {
            if (process == null) {
                continue;
            }

            // Only STOPPED is excluded. Processes in any other state still contribute their
            // component's adapter path.
            if (ProcessOperationalState.STOPPED.equals(process.getOperationalState())) {
                LOG.warn("{} is stopped, and monitor module do not care the stopped services.", process.getName());
                continue;
            }

            String servicePath = AdapterManager.getAdapterCurrentPath(process.getComponentName());
            if (StringUtils.isEmpty(servicePath)) {
                LOG.warn("{} path is empty, and monitor module ignore it.", process.getName());
                continue;
            }

            // The set keeps one copy of a path shared by several processes of the same component.
            servicePathSet.add(servicePath);
        }

        return servicePathSet;
    }

    /**
     * 通过进程名截取角色名
     *
     * @param processName
     * @return
     */
    public static String getRoleNameByProcessName(String processName) {
        // The role is the third underscore-separated field. With the split limit of 3, that field
        // keeps any further underscores: "a_b_c_d" gives "c_d", and "Host" or "a_b" give "".
        int roleIndex = 2;
        if (StringUtils.isEmpty(processName)) {
            LOG.error("Get Process fail for processNam : {}", processName);
            return "";
        }

        String[] processNameInfo = processName.split("_", 3);
        if (processNameInfo.length != 3) {
            return "";
        }

        return processNameInfo[roleIndex];
    }

    /**
     * 转换监控数据list，将全主机级指标修改为rt转换指标
     *
     * @param pmDataList
     */
    public static void convertPMDataList(ArrayList<PMData> pmDataList) {
        // Modifies the list elements in place. The heartbeat entry keeps its scope and key
        // unchanged.
        if (CollectionUtils.isEmpty(pmDataList)) {
            return;
        }

        for (PMData data : pmDataList) {
            if (PM_HEARTBEAT_KEY.equals(data.getKeyName())) {
                continue;
            }

            // 非心跳指标转换为rt指标
            String metricName = PMUtil.getMetricFromScopeName(data.getScopeName());
            // When no metric can be derived from the scope name, the key name is used as the
            // metric instead.
            if (StringUtils.isEmpty(metricName)) {
                metricName = data.getKeyName();
            }
            // The scope is rebuilt before the key gets its suffix, so the fallback metric name is
            // the original key without "_rt".
            data.setScopeName(PMUtil.getRealTimeAllHostScopeName(metricName));
            data.setKeyName(data.getKeyName() + "_rt");
        }
    }

    /**
     * 重新设置监控数据list中数据的采集时间
     *
     * @param pmDataList
     * @param time
     */
    public static void rebuildPMDataListTime(ArrayList<PMData> pmDataList, long time) {
        // Entries missing any of the five fields are removed, and each remaining entry gets the
        // same collection time.
        if (CollectionUtils.isEmpty(pmDataList)) {
            LOG.error("Convert PMDataList failed for parameter is empty.");
            return;
        }

        // Iterating from the end means a removal only shifts elements that were already visited,
        // so no entry is skipped.
        for (int i = pmDataList.size() - 1; i >= 0; i--) {
            PMData data = pmDataList.get(i);
            if (ValidateUtil.isEmpty(data.getKeyName(), data.getKeyValue(), data.getObjName(), data.getScopeName(),
                    data.getCollectionTime())) {
                pmDataList.remove(data);
                continue;
            }

            // The original collection time only has to be non-empty to keep the entry; the new
            // value replaces it.
            data.setCollectionTime(String.valueOf(time));
        }
    }

    /**
     * 启动监控线程
     *
     * @param processMap
     * @param controllerClient
     */
    public static void startMonitorThread(Map<String, Process> processMap, ControllerClient controllerClient) {
        // A null map stops startup here, but an empty map proceeds with only the host config path.
        if (processMap == null) {
            LOG.error("Start monitor thread failed for parameter is empty.");
            return;
        }

        Set<String> servicePathSet = getStartedServicePaths(processMap);

        // Step1.初始化监控项定义列表
        MonitorCollectHandler monitorColletHandler = MonitorCollectHandler.getInstance();
        // The metric definitions are updated before the periods are read, so they are refreshed
        // even when the period check below aborts the startup.
        monitorColletHandler.updateMetricList(servicePathSet);

        // Step2.获取性能采集时间
        List<Integer> periodList = getMonitorCollectPeriod("metricCollectPeriod.properties");
        // Nothing is scheduled when any period is invalid or the file yields no periods at all.
        if (!checkPeriodLegal(periodList)) {
            LOG.error("Get period list={} from {} failed, because some period is illegal.", periodList,
                    "metricCollectPeriod.properties");
            return;
        }

        // Step3.初始化时间性能采集线程
        for (Integer period : periodList) {
            // For each period, the task bean is created before its handler is constructed and
            // scheduled.
            MonitorProcessAdapter.getInstance().createMonitorProcessTaskBean(period, processMap);
            MonitorProcessTaskHandler task = new MonitorProcessTaskHandler(period, controllerClient);
            task.scheduleExcuteTask();
        }
    }

    /**
     * 判断指标是否属于指定进程的服务角色
     *
     * @param processName
     * @param serviceName
     * @param metric
     * @return
     */
    public static boolean isMetircBelongtoServiceRole(String processName, String serviceName, MetricSummary metric) {
        // NodeAgent 指标属于Host角色
        if (StringUtils.equals(processName, "Host")
                && (StringUtils.equals(processName, metric.getCollectRole())
                || StringUtils.equals("OMS", metric.getCollectRole()))) {
            // A process named exactly "Host" owns metrics whose collect role is "Host" or "OMS",
            // regardless of serviceName.
            return true;
        }

        // 判断指标是否属于进程角色
        String roleName = getRoleNameByProcessName(processName);
        // Otherwise both the role derived from the process name and the non-empty service name
        // must match the metric. For example, "x_y_RoleA" with service "S" matches a metric with
        // role "RoleA" and service "S".
        if (StringUtils.equals(roleName, metric.getCollectRole()) && !StringUtils.isEmpty(serviceName)
                && StringUtils.equals(serviceName, metric.getService())) {
            return true;
        }

        return false;
    }

    /**
     * 获取指定进程，指定周期性能指标名列表
     *
     * @param processName
     * @param commponentName
     * @param period
     * @param totalMetricList
     * @return
     */
    public static List<String> getProcessMetricByPeriod(String processName, String commponentName, int period,
                                                        List<MetricSummary> totalMetricList) {
        // A set is used so a metric name listed by several definitions is returned only once.
        Set<String> metricSet = new HashSet<>();

        if (CollectionUtils.isEmpty(totalMetricList)) {
            LOG.warn("Total metric list is empty when get {} metrics by period = {}.", processName, period);
            return new ArrayList<>();
        }

        // 300s should contain the metrics which is not collected by 30s,180s,1800s
        int defaultCollectPeriod = NumberUtils.toInt(DEFAULT_COLLECT_PERIOD);

        for (MetricSummary metric : totalMetricList) {
            // NumberUtils.toInt turns a missing or non-numeric period into 0, so such a metric
            // falls under the 300-second catch-all.
            int metricPeriod = NumberUtils.toInt(metric.getPeriod());

            if (isMetricCollect(metric) && isMetircBelongtoServiceRole(processName, commponentName, metric)) {
                // For period 300, a metric with period 30 or 180 is included along with those at
                // exactly 300. Metrics above 300, such as 1800, are included only when the period
                // equals their own.
                if ((metricPeriod < defaultCollectPeriod && period == defaultCollectPeriod)
                        || (metricPeriod == period)) {
                    metricSet.add(metric.getMetric());
                    continue;
                }
            }
        }

        return new ArrayList<>(metricSet);
    }

    private static boolean isMetricCollect(MetricSummary metric) {
        // Matching is by substring anywhere in the metric name, so "cpu_allhost_usage" is also
        // excluded.
        boolean isCollect = true;
        // 计算类、全主机类和统计类指标不直接采集
        if (metric.getMetric().contains("_calculate") || metric.getMetric().contains(
                "_allhost") || metric.getMetric().contains("_statistics")) {
            isCollect = false;
        }

        return isCollect;
    }

    /**
     * 获取集群ID
     *
     * @return
     */
    public static int getClusterId() {
        // clusterId is initialized to 0
        if (clusterId < 1 && clusterId != -1) {
            // Values below 1 are re-read from the environment on each call, while a positive value
            // is cached after the first call. For example, CLUSTER_ID "3" is read once and then
            // returned directly.
            clusterId = Integer.valueOf(System.getenv("CLUSTER_ID"));
        }
        return clusterId;
    }
}

/*
 * Holds the agent's list of report task beans and its per-period thread pools.
 * createReportTaskBean resolves each report definition's process name to its key in the process
 * map and skips stopped or missing processes. It then looks up the plugin path, conf dir and
 * service name, gets a plugin instance from ReportCollectHandler, and appends a ReportTaskBean to
 * a copy-on-write list. refreshReportTask applies one process's state change: a running process
 * has its beans created again, and a stopped one has matching beans removed.
 * creatExecutorForPeriod keeps one ThreadPoolExecutor per period, and the getters hand out the
 * live list and map.
 */
package com.huawei.bigdata.om.agent.report;

import com.huawei.bigdata.om.agent.adapter.AdapterManager;
import com.huawei.bigdata.om.agent.pm.PMCommonUtil;
import com.huawei.bigdata.om.agent.report.bean.ReportInfoBean;
import com.huawei.bigdata.om.agent.report.bean.ReportTaskBean;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.process.Process;
import com.huawei.bigdata.om.controller.api.common.process.ProcessOperationalState;
import com.huawei.bigdata.om.extern.monitor.interfaces.IMonitorCollectReportAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 1.Creates report tasks 2.Provides access to plugins 3.Create thread pool
 */

public class ReportProcessAdapter {
    /**
     * Monitor logger
     */
    private static final Logger LOG = LoggerFactory.getLogger(ReportProcessAdapter.class);

    /**
     * Monitor process adapter instance
     */
    private static final ReportProcessAdapter REPORT_RPROCESSADAPTER_INSTNCE = new ReportProcessAdapter();

    /**
     * Each period's pool keeps 20 core threads and grows toward 50 only once its 150-slot queue is
     * full.
     */
    private static final int MONITOR_CORE_POOL_SIZE = 20;

    private static final int MONITOR_MAXIMUM_POOL_SIZE = 50;

    /**
     * Read as milliseconds in creatExecutorForPeriod, so threads above the core count end after 60
     * ms idle.
     */
    private static final long MONITOR_KEEP_ALIVE_TIME = 60;

    private static final int POOL_QUEUE_SIZE = 150;
    /**
     * Number of period pools above which a warning is logged; further pools are still created.
     */
    private static final int POOL_SIZE = 100;

    /**
     * Monitor plugin location
     */
    private static final String
            MONITOR_PLUGIN_LOCATION =
            File.separator + "monitor" + File.separator + "agent" + File.separator;
    /**
     * Monitor process task list
     */
    private List<ReportTaskBean> monitorProcessTaskList = new CopyOnWriteArrayList<ReportTaskBean>();

    /**
     * The key is the same interval, the executorservice of different periods
     */
    private final Map<Integer, ExecutorService> executorForPeriodMap = new HashMap<>();

    /**
     * Creates at most one pool per period: a repeated period returns early and keeps the existing
     * pool. With 50 threads busy and 150 tasks queued, one more submission is rejected with
     * RejectedExecutionException under the default abort policy.
     */
    public void creatExecutorForPeriod(Integer period) {
        if (executorForPeriodMap.containsKey(period)) {
            LOG.info("creatExecutorForPeriod has been existed");
            return;
        }
        // Only warns; the new pool is still added.
        if (executorForPeriodMap.size() >= POOL_SIZE) {
            LOG.warn("Warning : monitor's executor pool size larger than {}.", POOL_SIZE);
        }
        ExecutorService executor = new ThreadPoolExecutor(MONITOR_CORE_POOL_SIZE, MONITOR_MAXIMUM_POOL_SIZE,
                MONITOR_KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(POOL_QUEUE_SIZE));
        executorForPeriodMap.put(period, executor);
    }

    /**
     * Returns the live map, so callers see the pools and can change them.
     */
    public Map<Integer, ExecutorService> getExecutorForPeriodMap() {
        return executorForPeriodMap;
    }

    /**
     * Returns the live copy-on-write list; each iterator over it sees a snapshot taken when the
     * iterator is created.
     */
    public List<ReportTaskBean> getMonitorProcessTaskList() {
        return monitorProcessTaskList;
    }

    private ReportProcessAdapter() {

    }

    public static ReportProcessAdapter getInstance() {
        return REPORT_RPROCESSADAPTER_INSTNCE;
    }

    /**
     * Creat ReportTaskBean
     *
     * @param period
     */
    public void createReportTaskBean(int period, List<ReportInfoBean> reportInfos
            , Map<String, Process> processMap) {
        // Null or empty definitions create nothing.
        if (CollectionUtils.isEmpty(reportInfos)) {
            LOG.error("Create monitor task failed, reportInfos is null.");
            return;
        }

        for (ReportInfoBean info : reportInfos) {
            LOG.info("Start create {} monitor task bean for period={}.", info.toString(), period);
            String processName = info.getProcessName();
            // Turns the short name into the full map key. If no key matches, the result is an
            // empty string. "Host" is kept as is.
            processName = "Host".equals(processName) ? processName : getInstanceName(processName, processMap);
            Process proInstance = PMCommonUtil.getProcessInstanceByProcessName(processName, processMap);
            // Any name other than Host must resolve to a process instance that is not stopped.
            // Otherwise the definition is skipped and is not logged as a failure.
            if (!"Host".equals(processName) && (null == proInstance
                    || ProcessOperationalState.STOPPED.equals(proInstance.getOperationalState()))) {
                LOG.info("process is stopped. info is {}", info);
                continue;
            }
            String pluginJarPath = getPluginPathByProcessName(processName, processMap);
            String confiPath = getConfPathByProcessName(processName, processMap);
            String serviceName = getServiceNameByProcessName(processName, processMap);
            int clusterId = PMCommonUtil.getClusterId();

            // A failed definition is logged, and the loop goes on with the next one.
            if (!createProcessMonitorTask(processName, serviceName, pluginJarPath, confiPath, info, clusterId)) {
                LOG.error("Create monitor task failed, process={}, plugin path={}, conf path={}.",
                        processName, pluginJarPath, confiPath);
                continue;
            }
        }

    }

    /**
     * Returns the first map key, in the key set's iteration order, that contains the short name
     * and splits on underscores into exactly three parts whose third part equals it. For short
     * name X, the key a_b_X matches, while a_X and a_b_X_c do not.
     */
    private String getInstanceName(String processName, Map<String, Process> processMap) {
        Set<String> processNames = processMap.keySet();
        for (String process : processNames) {
            if (process.contains(processName) && getValidateProcessName(processName, process)) {
                return process;
            }
        }
        return "";
    }

    private boolean getValidateProcessName(String processName, String process) {
        // 验证这个processName是否在实例化后的processName中
        String[] names = process.split("_");
        // Keys with any other number of underscore parts never match.
        if (names.length == 3) {

            String processMapName = names[2];
            return StringUtils.equals(processMapName, processName);
        }
        return false;
    }

    /**
     * Gets the plug-in name based on the process name
     *
     * @param processName Process name
     * @return String
     */
    public String getPluginPathByProcessName(String processName, Map<String, Process> processMap) {
        // Host uses the host adapter jar path. Any other name needs a process instance; without
        // one, the empty string is returned, and createMonitorTask then refuses the task.
        String pluginJarPath = "";
        if (processName.equals("Host")) {
            pluginJarPath = PMCommonUtil.getHostJarAdapterPath();
        } else {
            Process proInstance = PMCommonUtil.getProcessInstanceByProcessName(processName, processMap);
            if (proInstance == null) {
                LOG.error("GetPluginPathByProcessName {} failed, because proInstance is null.", processName);
                return pluginJarPath;
            }
            pluginJarPath = getPluginJarAbsolutePath(proInstance);
        }
        return pluginJarPath;
    }

    private String getPluginJarAbsolutePath(Process process) {
        // Builds the path from the component's current adapter directory followed by
        // monitor/agent, joined with the platform separator.
        String adapterPath = AdapterManager.getAdapterCurrentPath(process.getComponentName());
        String pluginJarPath = adapterPath + MONITOR_PLUGIN_LOCATION;
        // An empty adapter path is only logged; the concatenated path is returned either way.
        if (StringUtils.isEmpty(adapterPath)) {
            LOG.error("getPluginJarPath failed processName is {}, serviceName is {} ",
                    process.getName(), process.getServiceName());
            return pluginJarPath;
        }
        return pluginJarPath;
    }

    /**
     * get conf path by processName
     *
     * @param processName
     * @return
     */
    private String getConfPathByProcessName(String processName, Map<String, Process> processMap) {
        // Host has no conf dir, so an empty string is returned for it, the same as when no
        // instance is found.
        if (processName.equals("Host")) {
            return "";
        }
        Process proInstance = PMCommonUtil.getProcessInstanceByProcessName(processName, processMap);
        if (proInstance != null) {
            return proInstance.getConfDir();
        }
        return "";
    }

    private String getServiceNameByProcessName(String processName, Map<String, Process> processMap) {
        // As with the conf dir, Host and a missing instance both give an empty service name.
        if (processName.equals("Host")) {
            return "";
        }
        Process proInstance = PMCommonUtil.getProcessInstanceByProcessName(processName, processMap);
        if (proInstance != null) {
            return proInstance.getServiceName();
        }
        return "";
    }

    private boolean createProcessMonitorTask(String processName,
                                             String serviceName,
                                             String pluginJarPath,
                                             String confDir,
                                             ReportInfoBean info,
                                             int clusterId) {
        LOG.info("create moitor task for process: {}, service:{},confDir:{},reportInfo:{},clusterId:{}",
                processName,
                serviceName,
                confDir,
                info.toString(),
                clusterId);
        // Stops before any plugin lookup when ValidateUtil reports the process name or plugin path
        // as empty.
        if (ValidateUtil.isEmpty(new String[]{processName, pluginJarPath})) {
            LOG.error("Fail to create monitor task for parameters is null.");
            return false;
        }

        if (!createMonitorTask(info.getCollectPeriod(), processName, info.getName(), pluginJarPath,
                confDir, serviceName, clusterId)) {
            LOG.error("Create process monitor failed.");
            return false;
        }
        if (monitorProcessTaskList.isEmpty()) {
            LOG.warn("Monitor TaskList is empty, process : {}.", processName);
        }
        return true;
    }

    private boolean createMonitorTask(int period, String processName,
                                      String name, String filePath, String confDir,
                                      String serviceName, int clusterId) {
        // A zero period, an empty process name or an empty plugin path is rejected before any
        // plugin is loaded.
        if (period == 0 || StringUtils.isEmpty(processName)) {
            LOG.error("Get Monitor task failed.");
            return false;
        }

        if (StringUtils.isEmpty(filePath)) {
            LOG.error("Get Monitor task failed for filePath is null.");
            return false;
        }

        // The plugin instance is looked up by jar path and process name; a null instance means no
        // task is created.
        IMonitorCollectReportAdapter monitorInstance = ReportCollectHandler.getInstance()
                .getProcessMonitorInstance(filePath, processName);
        if (monitorInstance == null) {
            LOG.error("Get process monitor instance fail.");
            return false;
        }
        ReportTaskBean processTask = new ReportTaskBean();
        processTask.setPeriod(period);
        processTask.setName(name);
        processTask.setProcessName(processName);
        processTask.setReportInstance(monitorInstance);
        processTask.setConfigPath(confDir);
        processTask.setServiceName(serviceName);
        processTask.setClusterId(clusterId);

        LOG.info("Create {} monitor task beans for {} period={}.",
                processName, processTask.toString(), period);
        // Appended without checking for an existing bean with the same name and process, so
        // creating the same definition twice leaves two entries.
        monitorProcessTaskList.add(processTask);
        return true;
    }

    public void refreshReportTask(Process process,
                                  Map<String, Process> pMap) {
        LOG.info("refresh report task for process:{}", process);
        // A null process returns before any lookup.
        if (process == null) {
            LOG.info("process is null.");
            return;
        }

        List<ReportInfoBean> processBeans =
                QueryReportUtil.getWithoutParamQueryMatricGroupInstance().getProcessReports(process);
        // Null definitions end the refresh; an empty list passes through and changes nothing.
        if (processBeans == null) {
            LOG.info("processBean is null");
            return;
        }
        LOG.info("processBean is {}", processBeans);

        if (process != null && !(ProcessOperationalState.STOPPED.equals(process.getOperationalState()))) {
            LOG.info("xxx process is not stopped");
            // Each definition is wrapped in a one-element list so that it is created at its own
            // collect period. For example, beans with periods 30 and 60 each go through
            // createReportTaskBean once.
            for (ReportInfoBean reportBean : processBeans) {
                List<ReportInfoBean> reportInfos = new ArrayList<>();
                reportInfos.add(reportBean);
                createReportTaskBean(reportBean.getCollectPeriod(), reportInfos, pMap);
            }
        } else {
            LOG.info("remove process all report task,processBeans");
            // For a stopped process, every task is removed whose name matches one of these
            // definitions and whose process name equals process.getName().
            removeProcessAllReportTask(processBeans, process.getName());
        }
    }

    private void removeProcessAllReportTask(List<ReportInfoBean> reportInfos, String processName) {
        LOG.info("reportInfos is {}", reportInfos);
        for (ReportInfoBean bean : reportInfos) {
            // Iterates a snapshot of the copy-on-write list, so removal goes through the list
            // itself. Its iterator does not support remove, and removing during the loop does not
            // throw ConcurrentModificationException.
            Iterator<ReportTaskBean> iter = monitorProcessTaskList.iterator();
            while (iter.hasNext()) {
                ReportTaskBean taskBean = iter.next();

                if (taskBean.getName().equals(bean.getName()) && taskBean.getProcessName().equals(processName)) {
                    // remove(Object) drops the first element equal to taskBean, while the snapshot
                    // still yields every original element, so all matches are visited.
                    monitorProcessTaskList.remove(taskBean);
                }
            }
        }
    }
}

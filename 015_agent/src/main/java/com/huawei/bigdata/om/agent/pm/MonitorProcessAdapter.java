/*
 * Keeps the agent-wide list of monitor task beans, one per process and collection period, plus one
 * thread pool per period. The constructor builds a pool for each configured period that has
 * metrics, and creatExecutorForPeriod adds the rest on demand. createMonitorProcessTaskBean walks
 * the started processes plus the "Host" pseudo-process. For each one it resolves the plugin path,
 * conf dir, service and component, then replaces that process's bean for the period.
 * refreshMonitorTask rebuilds or drops one process's beans and then bumps refreshVersion, which
 * MonitorProcessTaskHandler compares with each bean's stamp to decide when to rebuild its tasks.
 */
package com.huawei.bigdata.om.agent.pm;

import com.huawei.bigdata.om.agent.adapter.AdapterManager;
import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.agent.pm.model.MonitorProcessTaskBean;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.process.ProcessOperationalState;
import com.huawei.bigdata.om.extern.monitor.interfaces.IMonitorCollectAdapter;

import java.io.File;
import java.io.IOException;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class MonitorProcessAdapter.
 */
public class MonitorProcessAdapter {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorProcessAdapter.class);

    private static final int MONITOR_CORE_POOL_SIZE = 20;

    private static final int MONITOR_MAXIMUM_POOL_SIZE = 50;

    /**
     * Interpreted in milliseconds, because the pools pass TimeUnit.MILLISECONDS, so threads above
     * the core count are dropped after 60 ms idle.
     */
    private static final long MONITOR_KEEP_ALIVE_TIME = 60L;

    /**
     * Only a warning threshold on the number of period pools; creation goes ahead past it.
     */
    private static final int POOL_SIZE = 10;

    /**
     * Capacity of each pool's work queue.
     */
    private static final int POOL_QUEUE_SIZE = 150;

    /**
     * Appended to the component adapter's current path, giving for example adapterPath +
     * "/monitor/agent/" on Unix.
     */
    private static final String MONITOR_PLUGIN_LOCATION =
            File.separator + "monitor" + File.separator + "agent" + File.separator;

    /**
     * Eagerly created, so the constructor runs during class initialization, before
     * monitorCollectHandler below has been assigned.
     */
    private static final MonitorProcessAdapter MONITORPROCESSADAPTER_INSTNCE = new MonitorProcessAdapter();

    /**
     * Static fields initialize in textual order, so this is still null while the constructor runs;
     * that is why the constructor calls MonitorCollectHandler.getInstance() directly instead of
     * using this field.
     */
    private static MonitorCollectHandler monitorCollectHandler = MonitorCollectHandler.getInstance();

    /**
     * Guards only refreshVersion.
     */
    private final ReadWriteLock rwl = new ReentrantReadWriteLock();

    /**
     * Copy-on-write, so the loops in the remove methods and readers in other threads iterate over
     * a snapshot without locking.
     */
    private List<MonitorProcessTaskBean> monitorProcessTaskList = new CopyOnWriteArrayList<>();

    /**
     * Starts at 1 and is raised by one on each refreshMonitorTask call; handlers compare it with
     * the taskVersion stamped on each bean.
     */
    private long refreshVersion = 1;

    private static final String EXTERNAL_CONF_FILE = "monitorExternal.properties";

    /**
     * Keyed by period as read from the period configuration; there is at most one pool per period.
     */
    private final Map<Integer, ExecutorService> executorForPeriodMap = new HashMap<>();

    /**
     * Create a monitor executor pool for each configured period that contains metrics.
     */
    private MonitorProcessAdapter() {
        // Periods come from metricCollectPeriod.properties, the same source refreshMonitorTask
        // reads.
        List<Integer> periodList = PMCommonUtil
                .getMonitorCollectPeriod("metricCollectPeriod.properties");
        // Only logs; a pool is still made for every period that has metrics.
        if (periodList.size() > POOL_SIZE) {
            LOG.warn("Warning : monitor's executor pool size larger than {}.", POOL_SIZE);
        }

        ExecutorService executor = null;
        for (Integer period : periodList) {
            // A period with no metric in the total metric list gets no pool here;
            // MonitorProcessTaskHandler creates one later through creatExecutorForPeriod if it
            // needs it.
            boolean isContainsMetric = PMCommonUtil.isContainMetric(period,
                    MonitorCollectHandler.getInstance().getTotalMetricList());
            LOG.info("Period {} is containing metric : {}", period, isContainsMetric);
            if (!isContainsMetric) {
                continue;
            }

            // Core 20, maximum 50, queue bounded at 150 entries.
            executor = new ThreadPoolExecutor(MONITOR_CORE_POOL_SIZE, MONITOR_MAXIMUM_POOL_SIZE,
                    MONITOR_KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS,
                    new RestrictSizeLinkedTransferQueue<>(POOL_QUEUE_SIZE));

            executorForPeriodMap.put(period, executor);

        }
    }

    /**
     * Creat monitor executor for period if none exists yet.
     */
    public void creatExecutorForPeriod(Integer period) {
        // Idempotent: an existing pool for the period is kept and nothing new is created.
        if (executorForPeriodMap.containsKey(period)) {
            LOG.info("creatExecutorForPeriod has been existed");
            return;
        }

        // Warns once the map already holds POOL_SIZE pools but still adds another.
        if (executorForPeriodMap.size() >= POOL_SIZE) {
            LOG.warn("Warning: monitor's executor pool size larger than {}.", POOL_SIZE);
        }

        // With a ThreadPoolExecutor over a bounded LinkedBlockingQueue, threads beyond the 20 core
        // ones start only after the 150-slot queue is full. Once 50 threads are busy and the queue
        // is full, submissions are rejected by the default abort policy.
        ExecutorService executor = new ThreadPoolExecutor(MONITOR_CORE_POOL_SIZE, MONITOR_MAXIMUM_POOL_SIZE,
                MONITOR_KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(POOL_QUEUE_SIZE));

        executorForPeriodMap.put(period, executor);

    }

    /**
     * The getter method
     * 
     * @return Map<Integer, ExecutorService>
     */
    public Map<Integer, ExecutorService> getExecutorForPeriodMap() {
        // Returns the live map, so callers see and can change the pools held here.
        return executorForPeriodMap;
    }

    /**
     * The getter method
     * 
     * @return monitorProcessTaskList
     */
    public List<MonitorProcessTaskBean> getMonitorProcessTaskList() {
        // Returns the live shared list, not a copy.
        return monitorProcessTaskList;
    }

    /**
     * The getter method.
     *
     * @return MonitorProcessAdapter
     */
    public static MonitorProcessAdapter getInstance() {
        return MONITORPROCESSADAPTER_INSTNCE;
    }

    /**
     * Get refresh version.
     */
    public long getRerfreshVersion() {
        // The read lock lets concurrent readers proceed while excluding a writer in
        // setRerfreshVersion.
        Lock lock = rwl.readLock();
        lock.lock();
        long version = refreshVersion;
        lock.unlock();
        return version;
    }

    /**
     * Set refresh version.
     */
    public void setRerfreshVersion(long rerfreshVersion) {
        Lock lock = rwl.writeLock();
        try {
            lock.lock();
            refreshVersion = rerfreshVersion;
        }
        catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Create monitor task.
     *
     * @param processName The name of porcess
     * @param pluginJarPath The plugin path for process
     * @param confDir the path of conf
     * @param period the period of task
     */
    private boolean createProcessMonitorTask(String processName, String serviceName, String pluginJarPath,
            String confDir, int period, String commponentName) {
        LOG.debug("create moitor task for process: {}, service:{}", processName, serviceName);
        // Rejects the call when processName or pluginJarPath fails ValidateUtil.isEmpty, before
        // any existing task is touched.
        if (ValidateUtil.isEmpty(new String[] {processName, pluginJarPath})) {
            LOG.error("Fail to create monitor task for parameters is null.");
            return false;
        }

        // The old bean for this process and period is removed, and its plugin class loader closed,
        // before anything is rebuilt. This keeps at most one bean per pair from this path, and the
        // old bean stays gone even if the steps below fail.
        removeProcessMonitorTask(processName, period);

        List<String> metricNameList = PMCommonUtil.getProcessMetricByPeriod(processName, commponentName, period,
                monitorCollectHandler.getTotalMetricList());
        // No metrics for this period counts as success: the old bean is already removed, so
        // collection for this process and period simply stops.
        if (CollectionUtils.isEmpty(metricNameList)) {
            LOG.info("Process={} don't have period={} metrics to collect, so don't need to create monitor task.",
                    processName,
                    period);
            return true;
        }
        if (!createMonitorTask(period, processName, metricNameList, pluginJarPath, confDir, serviceName)) {
            LOG.error("Create process monitor failed.");
            return false;
        }
        // Only a diagnostic; the method still returns true.
        if (monitorProcessTaskList.isEmpty()) {
            LOG.warn("Monitor TaskList is empty, process : {}.", processName);
        }

        return true;
    }

    /**
     * Get plugin path by process name.
     */
    private String getPluginPathByProcessName(String processName,
            Map<String, com.huawei.bigdata.om.controller.api.common.process.Process> processMap) {
        // "Host" takes the host adapter jar path; any other process takes its component's adapter
        // path. An unknown process yields an empty string, which createMonitorTask refuses as a
        // plugin path.
        String pluginJarPath = "";
        if (processName.equals("Host")) {
            pluginJarPath = PMCommonUtil.getHostJarAdapterPath();
        }
        else {
            com.huawei.bigdata.om.controller.api.common.process.Process proInstance = PMCommonUtil
                    .getProcessInstanceByProcessName(processName, processMap);
            if (proInstance == null) {
                LOG.error("GetPluginPathByProcessName {} failed. Because proInstance is null.", processName);
                return pluginJarPath;
            }

            pluginJarPath = getPluginJarAbsolutePath(proInstance);
        }
        return pluginJarPath;
    }

    /**
     * Get conf path by process name.
     */
    private String getConfPathByProcessName(String processName,
            Map<String, com.huawei.bigdata.om.controller.api.common.process.Process> processMap) {
        // "Host" has no conf dir, so an empty string is passed on as confDir.
        if (processName.equals("Host")) {
            return StringUtils.EMPTY;
        }
        com.huawei.bigdata.om.controller.api.common.process.Process process = PMCommonUtil
                .getProcessInstanceByProcessName(processName, processMap);
        if (process != null) {
            return process.getConfDir();
        }
        return StringUtils.EMPTY;
    }

    /**
     * get serviceName by process name.
     */
    private String getServiceNameByProcessName(String processName,
            Map<String, com.huawei.bigdata.om.controller.api.common.process.Process> processMap) {
        // "Host" uses its own name as service name, which passes the non-empty service check in
        // createMonitorTask; an unknown process gets an empty name and fails that check.
        if (processName.equals("Host")) {
            return "Host";
        }
        com.huawei.bigdata.om.controller.api.common.process.Process proInstance = PMCommonUtil
                .getProcessInstanceByProcessName(processName, processMap);
        if (null != proInstance) {
            return proInstance.getServiceName();
        }
        else {
            return StringUtils.EMPTY;
        }
    }

    /**
     * get ComponetName by process name.
     */
    private String getComponetNameByProcessName(String processName,
            Map<String, com.huawei.bigdata.om.controller.api.common.process.Process> processMap) {
        // The component name chooses which of the process's metrics getProcessMetricByPeriod
        // returns; "Host" maps to itself.
        if (processName.equals("Host")) {
            return "Host";
        }
        com.huawei.bigdata.om.controller.api.common.process.Process proInstance = PMCommonUtil
                .getProcessInstanceByProcessName(processName, processMap);
        if (null != proInstance) {
            return proInstance.getComponentName();
        }
        return StringUtils.EMPTY;
    }

    /**
     * Create monitor task bean for each started process.
     */
    public void createMonitorProcessTaskBean(int period,
            Map<String, com.huawei.bigdata.om.controller.api.common.process.Process> processMap) {
        // A null map aborts before anything is done, so no "Host" bean is rebuilt either.
        if (null == processMap) {
            LOG.error("Create monitor task failed, started process map is null.");
            return;
        }
        Set<String> processSetList = PMCommonUtil.getStartedInstance(processMap);
        // "Host" is added to every non-null run, so host metrics are set up even when no process
        // is started; the returned set must accept additions.
        processSetList.add("Host");
        for (String processName : processSetList) {
            LOG.info("Start create {} monitor task bean for period={}.", processName, period);
            String pluginJarPath = getPluginPathByProcessName(processName, processMap);

            String confiPath = getConfPathByProcessName(processName, processMap);

            String serviceName = getServiceNameByProcessName(processName, processMap);

            String commponentName = getComponetNameByProcessName(processName, processMap);

            // A failure for one process is only logged, and the loop goes on with the others.
            if (!createProcessMonitorTask(processName, serviceName, pluginJarPath, confiPath, period, commponentName)) {
                LOG.error("Create monitor task failed, process={}, plugin path={}, conf path={}.",
                        processName,
                        pluginJarPath,
                        confiPath);
            }
        }
    }

    /**
     * refresh monitor task.
     * 
     * @param process the process whose monitor tasks are refreshed
     */
    public void refreshMonitorTask(com.huawei.bigdata.om.controller.api.common.process.Process process) {
        // process must be non-null, since its name is read first.
        LOG.debug("refresh monitor task for process:{}", process.getName());
        List<Integer> periodList = PMCommonUtil
                .getMonitorCollectPeriod("metricCollectPeriod.properties");
        String pluginJarPath = getPluginJarAbsolutePath(process);
        String confiPath = process.getConfDir();
        // Any state other than STOPPED rebuilds the process's beans for every configured period;
        // STOPPED removes them for all periods.
        if (!ProcessOperationalState.STOPPED.equals(process.getOperationalState())) {
            for (Integer period : periodList) {
                boolean isCreateOk = createProcessMonitorTask(process.getName(), process.getServiceName(),
                        pluginJarPath, confiPath, period, process.getComponentName());
                if (!isCreateOk) {
                    LOG.error("create {} monitor task failed period={} when refresh monitor task.",
                            process.getName(),
                            period);
                }
            }
        }
        else {
            removeProcessAllMonitorTask(process.getName());
        }

        // Raising the version makes every bean's stamp differ from the current one. For example,
        // going from 3 to 4 makes each handler's createProcessTask rebuild all beans stamped 3 on
        // its next call, not only this process's beans.
        long version = getRerfreshVersion() + 1;
        setRerfreshVersion(version);
    }

    private String getPluginJarAbsolutePath(com.huawei.bigdata.om.controller.api.common.process.Process process) {
        String adapterPath = AdapterManager.getAdapterCurrentPath(process.getComponentName());
        // The path is built before the check, so when the adapter path is empty an error is logged
        // and MONITOR_PLUGIN_LOCATION alone is returned.
        String pluginJarPath = adapterPath + MONITOR_PLUGIN_LOCATION;
        if (StringUtils.isEmpty(adapterPath)) {
            LOG.error("Failed to getPluginJarPath, processName is {}, serviceName is {} ",
                    process.getName(),
                    process.getServiceName());
            return pluginJarPath;
        }
        return pluginJarPath;
    }

    /**
     * remove monitor task of process with period.
     */
    private void removeProcessMonitorTask(String processName, int period) {
        // Nothing to remove on an empty list, and no class loader is closed.
        if (monitorProcessTaskList.isEmpty()) {
            LOG.info("{} monitor task list is empty when remove old monitor task.", processName);
            return;
        }
        List<MonitorProcessTaskBean> taskList = new ArrayList<>();

        for (MonitorProcessTaskBean task : monitorProcessTaskList) {
            // Matches on both process name and period, so the process's beans for other periods
            // are kept.
            if (task.getProcessName().equals(processName) && task.getPeriod() == period) {
                taskList.add(task);
                // Closing the URLClassLoader that loaded the plugin instance releases its jar
                // files; the old instance cannot load further classes afterwards.
                ClassLoader loader = task.getProcessInstance().getClass().getClassLoader();
                if (loader instanceof URLClassLoader) {
                    try {
                        ((URLClassLoader) loader).close();
                    }
                    catch (IOException e) {
                        LOG.error("removeProcessMonitorTask", e);
                    }
                }
            }
        }
        // Matches are collected first and removed in one removeAll, so the copy-on-write list is
        // copied once.
        if (!taskList.isEmpty()) {
            LOG.info("ProcessName {} stopped, removeProcessMonitorTask, taskList = {}.", processName, taskList);
            monitorProcessTaskList.removeAll(taskList);
        }
    }

    /**
     * remove all monitor task if process is stopped.
     * 
     * @param processName the name of the stopped process
     */
    private void removeProcessAllMonitorTask(String processName) {
        LOG.info("Enter removeProcessAllMonitorTask, processName = {}.", processName);
        if (monitorProcessTaskList.isEmpty()) {
            return;
        }

        List<MonitorProcessTaskBean> taskList = new ArrayList<>();

        for (MonitorProcessTaskBean task : monitorProcessTaskList) {
            // Matches on process name only, so beans for every period of the stopped process are
            // dropped and their class loaders closed.
            if (task.getProcessName().equals(processName)) {
                taskList.add(task);
                ClassLoader loader = task.getProcessInstance().getClass().getClassLoader();
                if (loader instanceof URLClassLoader) {
                    try {
                        ((URLClassLoader) loader).close();
                    }
                    catch (IOException e) {
                        LOG.error("removeProcessMonitorTask: ", e);
                    }
                }
            }
        }
        if (!taskList.isEmpty()) {
            LOG.info("processName {} stopped, removeProcessMonitorTask, taskList = {}.", processName, taskList);
            monitorProcessTaskList.removeAll(taskList);
        }
        LOG.info("Leave removeProcessAllMonitorTask,taskList size = {}.", taskList.size());
    }

    /**
     * Create monitor task.
     *
     * @param period The monitor task period
     * @param processName The name of porcess
     * @param metricList The metric list of period
     * @param pluginJarPath The plugin path for process
     * @param confDir the path of conf
     */
    private boolean createMonitorTask(int period, final String processName, List<String> metricList,
            final String pluginJarPath, String confDir, String serviceName) {
        // A zero period, empty process or service name, or null metric list fails. An empty metric
        // list is handled separately as a successful no-op.
        if (period == 0 || StringUtils.isEmpty(processName) || metricList == null
                || StringUtils.isEmpty(serviceName)) {
            LOG.error("Get Monitor task failed.");
            return false;
        }

        if (metricList.isEmpty()) {
            LOG.info("Process : {} metricList is empty, don't need create task.", processName);
            return true;
        }

        if (StringUtils.isEmpty(pluginJarPath)) {
            LOG.error("Get Monitor task failed for filePath is null.");
            return false;
        }

        // The collector instance is obtained from MonitorCollectHandler for this jar path, conf
        // dir and process; a null instance fails the task.
        IMonitorCollectAdapter monitorInstance = MonitorCollectHandler.getInstance()
                .getProcessMonitorInstance(pluginJarPath, confDir, processName);
        if (monitorInstance == null) {
            LOG.error("Get process monitor instance fail.");
            return false;
        }

        // If reading monitorExternal.properties throws IOException, this empty Properties is kept
        // and the task is still created.
        Properties properties = new Properties();
        try {
            properties = ConfigurationUtil.loadPropertiesFromFile(confDir, EXTERNAL_CONF_FILE);
            LOG.info("Fill monitor task with config, read {} succeed, the content is {}",
                    confDir + File.separator + EXTERNAL_CONF_FILE,
                    properties);
        }
        catch (IOException e) {
            LOG.error("Read monitorExternal.properties file failed.", e);
        }

        // The task version is not set here, so the handler's first createProcessTask sees a stamp
        // that does not match the refresh version.
        MonitorProcessTaskBean processTask = new MonitorProcessTaskBean();
        processTask.setPeriod(period);
        processTask.setProcessInstance(monitorInstance);
        processTask.setMetricsList(metricList);
        processTask.setProcessName(processName);
        processTask.setServiceName(serviceName);
        processTask.setComponentProperties(properties);
        LOG.info("Create {} monitor task beans for {} period={}.", processName, processTask.toString(), period);

        // Appended without a duplicate check; createProcessMonitorTask has already removed the
        // previous bean for this process and period.
        monitorProcessTaskList.add(processTask);
        return true;
    }
}

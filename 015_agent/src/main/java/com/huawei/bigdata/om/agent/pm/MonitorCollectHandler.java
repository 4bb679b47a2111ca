/*
 * Keeps one shared instance that loads monitor collection plugins from jar files, rewrites
 * collected PMData records with speed or subtract calculations chosen per metric and per
 * collection period, and keeps the metric summary list in step with the set of service paths.
 * Plugin loading runs from getProcessMonitorInstance through getPluginMonitorInstance, which
 * builds a class loader over the plugin jar and its lib folder, reads monitor.properties, creates
 * the adapter by reflection and then passes it external settings. updateMetricList must run before
 * rebuildDataByCalculationType can find summaries; until then totalMetricList is empty and every
 * record is skipped. The collect and health check metric sets share one read/write lock and are
 * handed out as copies.
 */
package com.huawei.bigdata.om.agent.pm;

import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.agent.pm.cal.SpeedCaculation;
import com.huawei.bigdata.om.agent.pm.cal.SubtractCaculation;
import com.huawei.bigdata.om.agent.pm.model.CaculationType;
import com.huawei.bigdata.om.agent.rpc.ControllerClient;
import com.huawei.bigdata.om.common.utils.ClassLoadUtil;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.MetricValueType;
import com.huawei.bigdata.om.controller.api.common.utils.ExtClasspathLoader;
import com.huawei.bigdata.om.controller.api.extern.monitor.CommonUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.PMData;
import com.huawei.bigdata.om.controller.api.extern.monitor.parse.MetricSummary;
import com.huawei.bigdata.om.controller.api.extern.monitor.parse.QueryMetricUtil;
import com.huawei.bigdata.om.extern.monitor.interfaces.IMonitorCollectAdapter;
import com.huawei.bigdata.om.extern.monitor.interfaces.IMonitorCollectNeedConfigurationsAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The constructor is private, so callers reach the object through monitorUtilObj or getInstance;
 * the calculation maps are filled once, when the instance is built.
 */
public class MonitorCollectHandler {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorCollectHandler.class);

    /**
     * instance class key format
     */

    private static final String INSTANCE_CLASS_KEY = "%s_Collect";
    /**
     * external properties configure file
     */
    private static final String EXTERNAL_CONF_FILE = "monitorExternal.properties";

    /**
     * total metrics and sub-metrics list
     */
    private List<MetricSummary> totalMetricList = new ArrayList<>();
    /**
     * speed caculate map, key is periodtime in second
     */
    private Map<Integer, SpeedCaculation> speedCaculationMap = new HashMap<>();

    /**
     * subtract caculate map, key is periodtime in second
     */
    private Map<Integer, SubtractCaculation> subtractCaculationMap = new HashMap<>();

    /**
     * metricsummary cache map, key is metric name, this map was init with empty and put if the metricsummary
     * has been found in totalMetricList when first call function "getMetricSummaryByName"
     */
    private Map<String, MetricSummary> metricSummaryMap = new HashMap<>();

    /**
     * role plugin monitor config file path
     */
    private static final String PLUGIN_CONFIG_PATH = File.separator + "monitor" + File.separator + "controller" +
        File.separator;

    /**
     * All service paths includes the public service and all the role services
     */
    private Set<String> servicePaths = new HashSet<String>();

    /**
     * Metrics for data collection
     */
    private Set<String> collectMetrics = new HashSet<String>();

    /**
     * Metrics for health check
     */
    private Set<String> healthCheckMetrics = new HashSet<String>();

    /**
     * Lock for collectMetrics and healthCheckMetrics
     */
    private ReadWriteLock collectMetricsLock = new ReentrantReadWriteLock();

    /**
     * Maps each metric name to the time syncCollectMetrics first saw it, so that syncing for that
     * name stops once it is old enough.
     */
    private final Map<String, Long> collectMetric = new ConcurrentHashMap<>();

    /**
     * Two minutes in milliseconds (120000). It is both the least gap between two syncs and the
     * unit used to measure a metric name's age.
     */
    private static final int COLLECT_METRIC_PERIOD = 2 * 60 * 1000;

    /**
     * Integer division makes the limit strict. A name first seen 21 min 59 s ago gives 1319000 /
     * 120000 = 10, which still syncs; at 22 min it gives 11 and the sync is skipped.
     */
    private static final int COLLECT_METRIC_COUNT = 10;

    /**
     * Starts at construction time, so no sync happens within the first two minutes after the
     * instance is created.
     */
    private long collectMetricTime = System.currentTimeMillis();

    /**
     * Created eagerly when the class loads; getInstance builds a new one only if this field has
     * been set to null.
     */
    public static volatile MonitorCollectHandler monitorUtilObj = new MonitorCollectHandler();

    private MonitorCollectHandler() {
        /**
         * init caculation function instance
         */
        initCaculateInstance();
    }

    /**
     * For each configured period, stores one SpeedCaculation built with that period and one
     * SubtractCaculation, both keyed by the period in seconds. If a period appears twice, the
     * later put replaces the earlier one.
     */
    private void initCaculateInstance() {
        /// get all collect periods from monitor configure
        List<Integer> periodList = PMCommonUtil.getMonitorCollectPeriod("metricCollectPeriod.properties");

        // Only null is checked. An empty list also leaves both maps empty, and then
        // rebuildDataByCalculationType rejects every period at its instance lookup.
        if (periodList == null) {
            LOG.warn("Init caculate instance failed for periodList is empty.");
            return;
        }

        for (Integer period : periodList) {
            SpeedCaculation speedCalInstance = new SpeedCaculation(period);
            speedCaculationMap.put(period, speedCalInstance);

            /// do not consider period
            SubtractCaculation subtractInstance = new SubtractCaculation();
            subtractCaculationMap.put(period, subtractInstance);
        }
    }

    public static synchronized MonitorCollectHandler getInstance() {
        if (monitorUtilObj == null) {
            monitorUtilObj = new MonitorCollectHandler();
        }
        return monitorUtilObj;
    }

    /**
     * Throttled so that at most one sync runs every two minutes across all metric names, and each
     * name syncs only during its first ten-or-so periods. The consumer receives the trimmed host
     * address text, and the controller receives that address resolved through InetAddress.
     */
    public synchronized void syncCollectMetrics(ControllerClient controllerClient, String metricName,
        Consumer<String> consumer) {
        if (controllerClient == null) {
            return;
        }
        if (System.currentTimeMillis() - collectMetricTime <= COLLECT_METRIC_PERIOD) {
            return;
        }
        try {
            // computeIfAbsent records the first call time for a new name and returns the stored
            // time for a known one, so the age is always measured from the first sighting.
            long time = collectMetric.computeIfAbsent(metricName, key -> System.currentTimeMillis());
            if ((System.currentTimeMillis() - time) / COLLECT_METRIC_PERIOD > COLLECT_METRIC_COUNT) {
                return;
            }
            LOG.info("syncCollectMetrics:metricName: {}", metricName);
            // The timestamp is updated before the address is checked, so a blank address still
            // uses up the two-minute window.
            collectMetricTime = System.currentTimeMillis();
            String businessIp = ShellUtil.getResult("hostname -i").trim();
            if (StringUtils.isBlank(businessIp)) {
                return;
            }
            consumer.accept(businessIp);
            // getByName throws UnknownHostException when the text cannot be resolved; that
            // exception is caught below and logged, and the controller is not called.
            controllerClient.syncCollectMetrics(InetAddress.getByName(businessIp).getHostAddress());
        } catch (UnknownHostException e) {
            LOG.error("syncCollectMetrics: ", e);
        }
    }

    /**
     * get process monitor object which implement IMonitorCollectAdapter interface
     * 
     * @param filePath target file path
     * @param processName process name
     * @return process monitor object
     */
    public IMonitorCollectAdapter getProcessMonitorInstance(String filePath, String confDir, String processName) {
        // confDir is not checked here; an empty confDir only matters later, in fillConfigurations,
        // and only for adapters that need configurations.
        if (ValidateUtil.isEmpty(filePath, processName)) {
            LOG.error("Get process monitor instance fail for parameter is null.");
            return null;
        }
        // determine file name of plugin
        String fileName = String.format(Locale.ENGLISH, "%s%s", filePath, CommonUtil.getJarFileName());

        if (StringUtils.isEmpty(fileName)) {
            LOG.error("Get monitor instance pluginFile name is empty.");
            return null;
        }

        LOG.info("Ready to get plugin for instance={}, and pluginfile={}.", processName, fileName);

        return getPluginMonitorInstance(processName, fileName, confDir);
    }

    /**
     * Builds a loader whose URLs are every jar under "<dir>/lib" followed by the plugin jar
     * "<dir>/<jar name>". Its parent is this class's loader. Each lib jar is also passed to
     * ExtClasspathLoader. Any exception gives null.
     */
    private URLClassLoader getURLClassLoader(String fileName) {
        if (StringUtils.isEmpty(fileName)) {
            LOG.error("Get URL Class Loader failed for parameter is null");
            return null;
        }

        // determine file name of plugin
        File file = new File(fileName);
        String dir = file.getParent();
        try {
            List<File> libJars =
                CommonUtil.listJarFile(
                    String.format(Locale.ENGLISH, "%s" + File.separator + "%s", dir, "lib"));
            // One extra slot is kept for the plugin jar. It is placed last, after all the lib
            // jars.
            URL[] urls = new URL[libJars.size() + 1];
            for (int i = 0; i < libJars.size(); i++) {
                urls[i] = libJars.get(i).toURI().toURL();
                ExtClasspathLoader.loadClasspath(urls[i].getFile());
            }
            // The plugin jar path is rebuilt from the parent directory and
            // CommonUtil.getJarFileName, not taken from fileName itself.
            file =
                new File(String.format(Locale.ENGLISH, "%s" + File.separator + "%s", dir,
                    CommonUtil.getJarFileName()));
            urls[libJars.size()] = file.toURI().toURL();
            // instantiate classloader for jar file
            return new URLClassLoader(urls, this.getClass().getClassLoader());
        } catch (Exception e) {
            LOG.error("Failed to load jar, ", e);
            return null;
        }
    }

    /**
     * fill external configurations into plugin adapters that need them
     *
     * @param confDir external plugin configure file dir
     * @param adapter local plugin adapter
     */
    private void fillConfigurations(String confDir, IMonitorCollectAdapter adapter) {
        // Adapters that do not implement the configuration interface are returned untouched. When
        // reading the file fails, the error is logged and the adapter is still returned without
        // settings.
        if (adapter instanceof IMonitorCollectNeedConfigurationsAdapter) {
            if (StringUtils.isEmpty(confDir)) {
                LOG.error("Monitor plugin is need configuration adapter, but conf dir is empty.");
                return;
            }
            try {
                Properties properties = ConfigurationUtil.loadPropertiesFromFile(confDir, EXTERNAL_CONF_FILE);
                LOG.info("Fill monitor plugin with config, read {} suceed, the content is {}",
                    confDir + File.separator + EXTERNAL_CONF_FILE, properties);
                IMonitorCollectNeedConfigurationsAdapter needConfigurationsAdapter =
                    (IMonitorCollectNeedConfigurationsAdapter)adapter;
                needConfigurationsAdapter.setConfigurations(properties);
            } catch (IOException e) {
                LOG.error("Read monitorExternal.properties file failed.", e);
            }
        }

    }

    /**
     * get Instance needed Object from jar by java reflection
     * 
     * @param instanceName Object name
     * @param fileName jar file name
     * @return target object
     */
    public IMonitorCollectAdapter getPluginMonitorInstance(String instanceName, String fileName, String confDir) {
        // The loader is created first and closed on every failure path. On success it stays open,
        // because the returned object's classes come from it.
        URLClassLoader loader = getURLClassLoader(fileName);
        String roleName = null;
        // "Host" is used as the role as it stands; any other process name is mapped to a role
        // first. The lookup key is then "<role>_Collect", for example "Host_Collect".
        if (StringUtils.equals(instanceName, "Host")) {
            roleName = instanceName;
        } else {
            roleName = PMCommonUtil.getRoleNameByProcessName(instanceName);
        }
        if (loader == null) {
            LOG.error("Get URL class loader failed, and file name is {}.", fileName);
            return null;
        }
        Properties prop = getPluginProperties(fileName);
        if (prop == null) {
            LOG.error("Get plugin property is empty. File is {}", fileName);
            IOUtils.closeQuietly(loader, e -> LOG.error("", e));
            return null;
        }

        // Property keys are unique, so at most one key can match. If creating that class fails,
        // the loop ends without a match and null is returned.
        for (Object propKeyObejct : prop.keySet()) {
            String key = (String)propKeyObejct;
            String classPath = (String)prop.get(key);
            if (!key.equals(String.format(Locale.ENGLISH, INSTANCE_CLASS_KEY, roleName))) {
                continue;
            }

            try {
                // Sets the thread's context loader to the plugin loader so plugin code that looks
                // classes up through it can see the plugin jars. It is not restored afterwards.
                Thread.currentThread().setContextClassLoader(loader);
                ClassLoadUtil.classLoadCheck(classPath);
                Class<?> pluginClass = loader.loadClass(classPath);
                // Needs an accessible no-argument constructor. A class that does not implement
                // IMonitorCollectAdapter fails the cast, which is caught as a Throwable and
                // logged.
                IMonitorCollectAdapter pluginObj = (IMonitorCollectAdapter)pluginClass.newInstance();
                fillConfigurations(confDir, pluginObj);
                return pluginObj;

            } catch (Throwable e) {
                LOG.error(e.getMessage(), e);
            }
        }
        LOG.error("Get porcess classLoader fail.");
        IOUtils.closeQuietly(loader, e -> LOG.error("", e));
        return null;
    }

    /**
     * load monitor.properties from the plugin jar file
     */
    private Properties getPluginProperties(String fileName) {
        // Reads monitor.properties from the jar at fileName. It returns null if that file is
        // missing, the jar cannot be opened, the entry is absent or the read fails. The jar is
        // closed on every path after it has been opened.
        File fileJar = new File(fileName);
        if (!fileJar.exists()) {
            LOG.error("Get plugin properties failed, the fileName={} not existed.", fileName);
            return null;
        }

        JarFile file;
        try {
            file = new JarFile(fileJar);
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
            return null;
        }
        JarEntry entry = file.getJarEntry("monitor.properties");
        if (null == entry) {
            LOG.error("Failed to generate JarEntry. Jar file is {}", FileUtil.getCanonicalPath(fileJar));
            try {
                file.close();
            } catch (IOException e) {
                LOG.error("", e);
            }
            return null;
        }

        Properties prop = new Properties();
        try (InputStream inStream = file.getInputStream(entry)) {
            if (null == inStream) {
                LOG.error("Get plugin properties failed, and read null from input stream. Filename is {}.", fileName);
                // Returning here still runs the finally block below, which closes the jar.
                return null;
            }
            prop.load(inStream);
            return prop;

        } catch (IOException e) {
            LOG.error("", e);
        } finally {
            try {
                file.close();
            } catch (IOException e) {
                LOG.error("", e);
            }
        }
        return null;
    }

    /**
     * get metric summary, return null if the summary do not exist
     */
    private MetricSummary getMetricSummaryByName(String metricName) {
        // Only hits are cached; a name that is not found is searched for in the full list again on
        // every call. updateMetricList clears the cache when the list is replaced.
        if (StringUtils.isEmpty(metricName)) {
            LOG.error("Get metric summary by name failed for metricName is empty.");
            return null;
        }
        if (metricSummaryMap.get(metricName) != null) {
            return metricSummaryMap.get(metricName);
        }
        for (MetricSummary singleMetric : totalMetricList) {
            if (metricName.equals(singleMetric.getMetric())) {
                metricSummaryMap.put(metricName, singleMetric);
                return singleMetric;
            }
        }
        LOG.warn("Don't find metricSummary in TotalMetricList for {}", metricName);
        return null;
    }

    /**
     * rebuild monitor Data
     * 
     * @param period collect period used to pick the caculation instances
     */
    public void rebuildDataByCalculationType(ArrayList<PMData> pmDataList, int period) {
        // Period 0 is rejected here. Any other period with no configured calculation is rejected
        // by the null check on the two map lookups.
        if (CollectionUtils.isEmpty(pmDataList) || period == 0) {
            LOG.warn("Rebuild monitorData failed for parameter is empty");
            return;
        }

        SpeedCaculation calForSpeed = speedCaculationMap.get(period);
        SubtractCaculation calForSub = subtractCaculationMap.get(period);

        if (ValidateUtil.isNull(calForSpeed, calForSub)) {
            LOG.error("Caculation instance is null.");
            return;
        }

        rebuildMonitorDataByCalType(pmDataList, calForSpeed, calForSub);

    }

    private void rebuildMonitorDataByCalType(ArrayList<PMData> pmDataList, SpeedCaculation spedCacution,
        SubtractCaculation subtractCaculation) {
        // Walks from the last record to the first. The whole list is passed to each calculation
        // along with the current record.
        for (int i = pmDataList.size() - 1; i >= 0; i--) {
            PMData data = pmDataList.get(i);
            String metric = data.getKeyName();

            /**
             * strip "_rt" so that the metric summary can be found
             */
            if (!StringUtils.isEmpty(metric) && metric.endsWith("_rt")) {
                // Only the trailing "_rt" is removed. For example, "a_rt_b_rt" becomes "a_rt_b".
                metric = metric.substring(0, metric.length() - "_rt".length());
            }

            // The lookup uses the name with the trailing "_rt" removed, so a record and its "_rt"
            // variant share one summary.
            MetricSummary summary = getMetricSummaryByName(metric);
            if (summary == null) {
                LOG.warn("Get metric {} summary failed.", metric);
                continue;
            }
            /**
             * no calculation type, nothing to do
             */
            if (StringUtils.isEmpty(summary.getCalculateType())) {
                continue;
            }
            String typeStr = summary.getCalculateType();
            // The value type is trimmed and upper-cased before its enum lookup, but the
            // calculation type string below is matched exactly as written.
            String valueType = StringUtils.upperCase(summary.getMetricValueType().trim());
            CaculationType calculateType = null;
            MetricValueType metricValueType = null;
            try {
                // valueOf needs an exact constant name. An unknown name throws, is logged, and
                // leaves that record unchanged.
                calculateType = CaculationType.valueOf(typeStr);
                metricValueType = MetricValueType.valueOf(valueType);
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
                continue;
            }

            // SPD records go to the speed calculation for this period and MUS records to the
            // subtract calculation. Any other enum constant is only logged.
            switch (calculateType) {
                case SPD:
                    spedCacution.caculateSingleValue(data, pmDataList, metricValueType);
                    break;
                case MUS:
                    subtractCaculation.caculateSingleValue(data, pmDataList, metricValueType);
                    break;
                default:
                    LOG.warn("Rebuild data with caculationType failed for type : {}", calculateType);
                    break;
            }
        }
    }

    /**
     * Synchronized, so concurrent updates run one at a time. An identical path set skips the
     * reload, which also means a failed reload is retried only because the catch below clears the
     * stored paths.
     */
    public synchronized void updateMetricList(Set<String> servicePathSet) {
        if (servicePathSet == null) {
            LOG.error("Update data from monitor xlsx failed, service path set is null.");
            return;
        }

        if (servicePathSet.equals(servicePaths)) {
            LOG.info("All service paths is not changed, and no need to update metric list.");
            return;
        }
        LOG.info("Service path are {}.", servicePathSet);
        // The stored set is replaced before the config paths are built, because
        // getPluginConfigAbsolutePaths reads servicePaths.
        servicePaths.clear();
        servicePaths.addAll(servicePathSet);

        /**
         * update new set of configure file absolute path to query match instance
         */
        Set<String> pluginConfigPathSets = getPluginConfigAbsolutePaths();
        // The new config paths are handed to QueryMetricUtil before its reload, so the reload
        // reads from them.
        QueryMetricUtil.setPluginConfigPaths(pluginConfigPathSets);

        /**
         * update total metric list to list
         */
        try {
            // A failed update is logged and the stored paths are cleared so a later call retries.
            // The list is still re-read afterwards, so the previous metric list may be returned.
            QueryMetricUtil.getWithoutParamQueryMatricGroupInstance().updateMetricList();
        } catch (RuntimeException e) {
            LOG.error(e.getMessage(), e);
            servicePaths.clear();
        }
        // Takes the list object that QueryMetricUtil returns, and clears the name cache so
        // summaries from the old list are not served.
        totalMetricList = QueryMetricUtil.getWithoutParamQueryMatricGroupInstance().getMetricList();
        metricSummaryMap.clear();
        LOG.info(
            "Update metric list from monitor configure, because some services paths were changed, the total metric " +
                "list size" + " is {}.",
            totalMetricList.size());
    }

    /**
     * The host plugin path is used as it stands; every other service path gets
     * "/monitor/controller/" appended, so "/opt/svc" becomes "/opt/svc/monitor/controller/" with a
     * "/" separator. If the host path is null, equals never matches, so every path gets the
     * suffix.
     */
    private Set<String> getPluginConfigAbsolutePaths() {
        Set<String> pluginConfigPathSet = new HashSet<String>();
        String hostPluginPath = PMCommonUtil.getHostConfigAdapterPath();
        if (null == hostPluginPath) {
            LOG.error("Host monitor plugin path is null.");
        }
        for (String srvPath : servicePaths) {
            String absolutePath;
            if (srvPath.equals(hostPluginPath)) {
                absolutePath = srvPath;
            } else {
                absolutePath = srvPath + PLUGIN_CONFIG_PATH;
            }
            pluginConfigPathSet.add(absolutePath);
        }

        LOG.debug("get plugin config path set={}.", pluginConfigPathSet);
        return pluginConfigPathSet;
    }

    /**
     * Returns a copy taken under the read lock, so callers can change it without affecting the
     * stored set.
     */
    public Set<String> getCollectMetrics() {
        Set<String> newMetrics = new HashSet<String>();
        collectMetricsLock.readLock().lock();
        try {
            newMetrics.addAll(collectMetrics);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        } finally {
            collectMetricsLock.readLock().unlock();
        }
        return newMetrics;
    }

    /**
     * Replaces the whole set under the write lock. If the argument is null, addAll throws after
     * the clear; the exception is logged and the set is left empty.
     */
    public void setCollectMetrics(Set<String> collectMetrics) {
        collectMetricsLock.writeLock().lock();
        try {
            this.collectMetrics.clear();
            this.collectMetrics.addAll(collectMetrics);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        } finally {
            collectMetricsLock.writeLock().unlock();
        }
    }

    /**
     * Shares collectMetricsLock with the collect set and returns a copy in the same way.
     */
    public Set<String> getHealthCheckMetrics() {
        Set<String> newMetrics = new HashSet<String>();
        collectMetricsLock.readLock().lock();
        try {
            newMetrics.addAll(healthCheckMetrics);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        } finally {
            collectMetricsLock.readLock().unlock();
        }
        return newMetrics;
    }

    /**
     * Adds to the existing set rather than replacing it, unlike setCollectMetrics; entries leave
     * only through removeHealthCheckMetrics.
     */
    public void setHealthCheckMetrics(Set<String> metrics) {
        collectMetricsLock.writeLock().lock();
        try {
            healthCheckMetrics.addAll(metrics);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        } finally {
            collectMetricsLock.writeLock().unlock();
        }
    }

    /**
     * Removes the given names under the write lock; names that are absent are ignored.
     */
    public void removeHealthCheckMetrics(Set<String> metrics) {
        collectMetricsLock.writeLock().lock();
        try {
            healthCheckMetrics.removeAll(metrics);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        } finally {
            collectMetricsLock.writeLock().unlock();
        }
    }

    /**
     * Returns the live list held by this object, not a copy, and updateMetricList may swap it for
     * a new one.
     */
    public List<MetricSummary> getTotalMetricList() {
        return totalMetricList;
    }
}

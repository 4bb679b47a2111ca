/*
 * Regenerates monitoring and alarm configuration for each managed cluster and reloads it into
 * memory, one request at a time on a single background thread. At startup, init checks each
 * cluster's generated monitor config directory and rebuilds it when pack directories are missing.
 * It then loads threshold topology, monitor definitions and the metric dump, and may queue a
 * request. addTask puts "confDir#clusterId" strings onto an unbounded queue, and the Executor
 * thread drains it, rewriting monitor files, then alarm files, then clearing and reloading the
 * cluster's in-memory monitor state. stop sets a volatile flag and interrupts the thread so the
 * loop ends.
 */
package com.huawei.bigdata.om.controller.pm;

import com.huawei.bigdata.om.controller.alarm.AlarmConfigImpl;
import com.huawei.bigdata.om.controller.alarm.threshold.AlarmThresholdUtil;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.pm.manager.MonitorConfigManager;
import com.huawei.bigdata.om.controller.pm.manager.MonitorInformationsManager;
import com.huawei.bigdata.om.controller.pm.query.MetricDumpManager;
import com.huawei.bigdata.om.controller.pm.report.MonitorReportService;
import com.huawei.bigdata.om.controller.rest.resources.AlarmBaselineResource;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.util.MonitorUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

/**
 * 更新所有指标和告警的配置文件
 */
@Component
@DependsOn("pmUpdateConfig")
public class AlarmAndPMConfUpdater {
    private static final Logger LOG = LoggerFactory.getLogger(AlarmAndPMConfUpdater.class);

    /**
     * Shell script run by updateMonitorConfig; its path is resolved once, at class load, from the
     * controller home.
     */
    public static final String UPDATE_MONITOR_CONFIG = EnvUtil.getControllerHome()
            + "/sbin/update_monitor_config.sh";

    /**
     * Directory whose entries init compares against the cluster's pack path list to decide whether
     * the monitor config must be rebuilt.
     */
    public static final String MONITOR_CONFIG_PATH = EnvUtil.getControllerHome()
            + "/etc/om/monitor_param";

    /**
     * System property name; when it is set, its value becomes the conf dir of the startup task
     * queued for each cluster.
     */
    private static final String STACK_CONF_DIR_MAKR = "stack.conf.dir";

    @Autowired
    private AlarmConfigImpl alarmConfigImpl;

    @Autowired
    private PmUpdateConfig pmUpdateConfig;

    @Autowired
    private AlarmThresholdUtil alarmThresholdUtil;

    @Autowired
    private AlarmBaselineResource alarmBaselineResource;

    @Inject
    private Clusters clsHandles;

    @Autowired
    private MonitorReportService monitorReportService;

    @Autowired
    private MonitorUtils monitorUtils;
    
	/**
	 * Read with BooleanUtils.toBoolean, so values such as "true", "yes" or "on" enable the startup
	 * rebuild when stack.conf.dir is not set.
	 */
	@Value("${controller.monitor.update.config}") 
	private String monitorUpdateConfig;
	
	@Autowired
    private MetricDumpManager metricDumpManager;
    /**
     * task队列，存储新加入的任务
     */
    private BlockingQueue<String> queue = new LinkedBlockingQueue<String>();
    
    /**
     * Last value accepted by addTask, used only to skip an immediate repeat of the same request.
     */
    private String lastConfDir;
    /**
     * Volatile because stop writes it on the container's thread while the Executor thread reads it
     * on each loop pass.
     */
    private volatile boolean isStopped = false;

    private Executor executor;

    /**
     * asyn异步更新监控和告警的配置文件
     * @param stackConfDir stack配置文件所在目录与集群ID，以"#"分隔
     */
    public synchronized boolean addTask(String stackConfDir) {
        // Empty or null input is rejected before it can reach the executor, which splits it on
        // "#".
        if (StringUtils.isEmpty(stackConfDir)) {
            LOG.error("StackConfDir is empty.");
            return false;
        }

        LOG.info("StackConfDir is {}.", stackConfDir);
        // A repeat is dropped only while the queue still holds at least one element. For example,
        // adding "dirA#1" twice in a row while the first is still waiting returns false, but once
        // the worker has taken it, the same string is queued again. Any different string in
        // between resets the check.
        if (stackConfDir.equals(lastConfDir) && null != queue.peek()){
        	LOG.info("{} have add last time and this task hva't execut complete, so don't need add again.", stackConfDir);
        	return false;
        }
        this.lastConfDir = stackConfDir;
        // The queue is unbounded, so add does not fail for capacity and the call returns true
        // here.
        return queue.add(stackConfDir);
    }

    /**
     * Single worker that processes queued requests strictly in arrival order, so two updates never
     * run at the same time.
     */
    private class Executor extends Thread {
        @Override
        public void run() {
            while (!isStopped) {
                String stackConfDir = null;
                try {
                    // Blocks until a request arrives; an interrupt, as sent by stop, leaves
                    // stackConfDir null, skipping the body so the loop re-reads isStopped.
                    stackConfDir = queue.take();
                } catch (InterruptedException e) {
                    LOG.warn(e.getMessage());
                }

                if (null != stackConfDir) {
                    try {
                        String source = null;
                        String confDir = null;
                        // Splits "dir#id" into the conf directory and the cluster id; for example,
                        // "dirA#3" gives confDir "dirA" and source "3".
                        if (stackConfDir.contains("#")) {
                            confDir = stackConfDir.split("#")[0];
                            source = stackConfDir.split("#")[1];
                        }
                        // 更新监控配置文件
                        LOG.info("Start update {} cluster {}'s monitor confs.", source, confDir);
                        // Monitor files are rewritten before alarm files, and both before any
                        // in-memory reload, so the reload reads the new files.
                        pmUpdateConfig.updateConfigBasesXlsx(confDir, alarmThresholdUtil, source);
                        LOG.info("Update {} cluster {}'s monitor confs complete.", source, confDir);

                        // 更新告警配置文件
                        LOG.info("Start update {}'s alarm confs.", confDir);
                        alarmConfigImpl.updateAlarmConfig(confDir);
                        LOG.info("Update {}'s alarm confs complete.", confDir);

                        // 重新初始化告警和监控配置到内存
                        alarmBaselineResource.getMonitorThresholdServicesTopo(source);
                        // The cluster's entries in both managers are cleared before
                        // initMonitorDefinition runs for that cluster again.
                        MonitorConfigManager.clearAllMapByCluster(Integer.valueOf(source));
						MonitorInformationsManager manager = MonitorInformationsManager.getInstance();
                        MonitorInformationsManager.clearAllMapByCluster(Integer.valueOf(source));
                        manager.initMonitorDefinition(Integer.valueOf(source));
                        // The metric dump and the report service restart only after the
                        // definitions are reloaded.
                        metricDumpManager.init();
						monitorReportService.start();
                    } catch (Exception e) {
                        // Any failure is logged and the loop continues, so one bad request does
                        // not stop later ones.
                        LOG.error("", e);
                    }
                }
            }
        }
    }

    /**
     * 启动异步更新监控和告警配置文件的线程
     * 
     */
    @PostConstruct
    public void init() {

        // Runs once after injection, before the worker thread exists; tasks queued here wait until
        // the thread starts at the end.
        ArrayList<ClusterHandle> clusterHandles = clsHandles.getClusters();

        for (ClusterHandle clusterHandle : clusterHandles) {
            ManagedCluster cluster = clusterHandle.getManagedCluster();
            int clusterId = cluster.getId();
            File monitorConfigPath = new File(MONITOR_CONFIG_PATH);
            // With no generated config directory yet, the cluster's monitor config is built from
            // the components directory under the big data home.
            if (!monitorConfigPath.exists()) {
                LOG.info("monitorConfigPath not exists");
                updateConfigMonitor(clusterId);
            } else {
                List<String> filePackNames = Arrays.asList(monitorConfigPath.list());
                LOG.info("filePackNames is {}", filePackNames);
                LOG.info("result monitorUtils.getClusterPackPathList is {}", monitorUtils.getClusterPackPathList(clusterId));
                // Rebuilds when any pack path the cluster expects is absent from the directory
                // listing; extra entries in the directory do not trigger it.
                if (!filePackNames.containsAll(monitorUtils.getClusterPackPathList(clusterId))) {
                    LOG.info("pmUpdateConfig reload. filePackNames = {}, clusterPack = {}", filePackNames, monitorUtils.getClusterPackPathList(clusterId));
                    updateConfigMonitor(clusterId);
                }
            }

            // Loaded for every cluster, whether or not a rebuild happened.
            alarmBaselineResource.getMonitorThresholdServicesTopo(String.valueOf(clusterId));

			MonitorInformationsManager manager = MonitorInformationsManager.getInstance();
            manager.initMonitorDefinition(clusterId);
            metricDumpManager.init();

            // The system property takes priority; the rebuild flag and the script are used only
            // when it is empty.
            String dir = System.getProperty(STACK_CONF_DIR_MAKR);
            if (StringUtils.isNotEmpty(dir)) {
                addTask(dir + "#" + clusterId);
			}else if(BooleanUtils.toBoolean(monitorUpdateConfig)){
				LOG.info("Stack config path is empty, and controller.monitor.update.config is {}, build stack path from version file.",monitorUpdateConfig);
		        // Queues the components directory under the big data home for this cluster, then
		        // runs the update script with "false".
		        addTask(EnvUtil.getBigdataHome() + File.separator + "components" +"#"+clusterId);
		        updateMonitorConfig(false);
			}
        }

        // Started only after all clusters are processed and their startup tasks are queued.
        executor = new Executor();
        executor.setName("AlarmAndPMConfUpdater");
        executor.start();
    }
    /**
     * Uses the same source directory as the startup task queued in init, with the cluster id
     * passed as the source.
     */
    private void updateConfigMonitor(int clusterId) {
        pmUpdateConfig.updateConfigBasesXlsx(EnvUtil.getBigdataHome() + File.separator + "components", alarmThresholdUtil, String.valueOf(clusterId));
    }
	private void updateMonitorConfig(boolean flag){
      	   // 调用更新监控配置的脚本
      	   StringBuffer commandline = new StringBuffer(UPDATE_MONITOR_CONFIG).append(" ").append(BooleanUtils.toStringTrueFalse(flag));
      	   ShellUtil.getLocalResult(commandline.toString());
       }
    
    /**
     * destroy
     */
    @PreDestroy
    public void stop() {
        // Checked between tasks; a thread waiting in take() is interrupted so that it exits.
        isStopped = true;
        if (executor != null) {
            executor.interrupt();
        }
    }
}

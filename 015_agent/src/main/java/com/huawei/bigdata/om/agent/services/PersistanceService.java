/*
 * Rebuilds the agent's list of installed processes at start-up from process directories kept on
 * disk. start calls populatePersistedProcessState, which gathers candidate directories from
 * several roots into one map keyed by name and passes each directory to populateProcessDetails.
 * That method reads the directory's ProcessInfo and registers a ProcessInstance in nodeContext. It
 * then starts health monitoring, stops the process or does nothing, depending on process type,
 * saved operational state and the nodeagent.start.mode system property. stop only logs.
 */
package com.huawei.bigdata.om.agent.services;

import com.huawei.bigdata.om.agent.NodeAgentService;
import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.common.StackDirFilter;
import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.agent.exceptions.ServiceStartException;
import com.huawei.bigdata.om.agent.exceptions.ServiceStopException;
import com.huawei.bigdata.om.agent.pm.services.HealthMonitorService;
import com.huawei.bigdata.om.agent.process.ProcessInstance;
import com.huawei.bigdata.om.agent.scriptexecutor.ScriptExecutorFactory;
import com.huawei.bigdata.om.agent.util.ProcessStartStopUtil;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.process.ProcessOperationalState;
import com.huawei.bigdata.om.controller.api.common.process.ProcessType;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 从持久化的进程配置中恢复进程。
 */
public class PersistanceService implements NodeAgentService {

    private static final Logger LOG
            = LoggerFactory.getLogger(PersistanceService.class);

    /**
     * Shared context whose installed-process map receives every recovered ProcessInstance; each
     * instance is also given this context.
     */
    @Autowired
    private NodeContext nodeContext;

    @Autowired
    private HealthMonitorService healthMonitorService;

    /**
     * Used only to stop recovered STARTED processes when the agent runs in isolate mode.
     */
    @Autowired(required = true)
    private ProcessStartStopUtil processStartStopUtil;

    /**
     * Handed to each recovered ProcessInstance so it can run its scripts.
     */
    @Autowired(required = true)
    private ScriptExecutorFactory scriptExecutorFactory;

    /**
     * 启动服务，恢复持久化的进程状态。
     *
     * @throws ServiceStartException 服务启动异常
     * @see com.huawei.bigdata.om.agent.NodeAgentService#start()
     */
    @Override
    public void start() throws ServiceStartException {

        LOG.info("Starting the {}", this.getName());

        populatePersistedProcessState();
        LOG.info("Started the {} successfully.", this.getName());
    }

    /**
     * 从进程配置文件中recover进程
     */
    private void populatePersistedProcessState() {
        File bigdataDir;
        bigdataDir = new File(EnvUtil.getBigdataHome());
        // Sources are added in this order, and a later entry replaces an earlier one under the
        // same key: BIGDATA_HOME/etc, BIGDATA_HOME/FusionInsight/etc, non-service processes of
        // stack directories, then the current deploy-view root. So a directory X under the
        // deploy-view root wins over an X under BIGDATA_HOME/etc.
        Map<String, File> files = new HashMap<String, File>();
        files.putAll(listProcessDetailFiles(bigdataDir));
        String fusionInsightDir = new StringBuffer(EnvUtil.getBigdataHome())
                .append(File.separator).append("FusionInsight").toString();
        File file = new File(fusionInsightDir);
        // The FusionInsight subtree is optional; when it is absent, only the other roots
        // contribute.
        if (file.exists()) {
            files.putAll(listProcessDetailFiles(file));
        }

        populateDeployViewV3(files, bigdataDir);

        // An empty map means nothing is registered in nodeContext and no process is monitored or
        // stopped.
        if (files.isEmpty()) {
            LOG.info("Component configurations files is empty.");
        } else {

            LOG.info("Loading process folder list:{}.", files);
            // Creating the ProcessInstance for each process and populating
            // everything
            for (File processFolder : files.values()) {

                populateProcessDetails(processFolder);
            }
        }
    }

    /**
     * Adds two kinds of entries to files. Stack directories chosen by StackDirFilter that have no
     * etc subdirectory add their non-service processes, keyed by the process name from
     * ProcessInfo. After that, every process directory directly under DeployViewUtil's current
     * root is added under its directory name.
     */
    private void populateDeployViewV3(Map<String, File> files, File bigdataDir) {
        // 按StackRoot方式处理各栈目录
        File[] baseDirs = bigdataDir.listFiles(new StackDirFilter());
        // listFiles returns null when bigdataDir is not a readable directory. In that case only
        // the deploy-view root is scanned.
        if (baseDirs != null) {
            for (File file : baseDirs) {
                // 仅处理没有etc目录的栈目录，收集其中的非Service进程目录
                if (new File(file + File.separator + "etc").exists()) {
                    continue;
                }
                File[] dirs = file.listFiles(new ProcessFileFilter());
                if (dirs == null || dirs.length == 0) {
                    continue;
                }
                Map<String, File> nonServiceDetailFileDirs = getNonServiceProcessDetailDirs(dirs);
                files.putAll(nonServiceDetailFileDirs);
            }
        }
        // The current root is put last, so its entries override same-named entries from every
        // earlier source.
        File baseDir = new File(DeployViewUtil.getCurrentRootDir());
        File[] processDetailFiles = baseDir.listFiles(new ProcessFileFilter());
        if (processDetailFiles != null && processDetailFiles.length > 0) {
            // Adding the process details file.
            for (File file : processDetailFiles) {
                files.put(file.getName(), file);
            }
        }
    }

    /**
     * Takes the process directories found in one stack directory, moves up to their distinct
     * canonical parents, and rescans each parent for process directories. A directory is kept only
     * when its etc yields a ProcessInfo whose type is not SERVICE; a null type also passes. Keys
     * are process names, so two directories that report the same name leave only the last one
     * seen.
     */
    private Map<String, File> getNonServiceProcessDetailDirs(
            File[] processDetailFiles) {
        // The TreeSet drops duplicate parents, so each parent directory is scanned once, in sorted
        // path order.
        Set<String> packDir = new TreeSet<String>();
        for (File file : processDetailFiles) {
            try {
                packDir.add(file.getCanonicalFile().getParent());
            } catch (IOException e) {
                // A directory whose canonical path cannot be resolved is skipped; the remaining
                // ones still count.
                LOG.warn("", e);
            }
        }
        Map<String, File> nonServiceDetailFileDirs = new HashMap<String, File>();
        File[] nonServiceProcessDirs;
        for (String pack : packDir) {
            nonServiceProcessDirs = new File(pack).listFiles(new ProcessFileFilter());
            if (nonServiceProcessDirs == null) {
                continue;
            }
            for (File processDir : nonServiceProcessDirs) {
                ProcessInfo processInfo = ConfigurationUtil
                        .getProcessInfo(FileUtil.getCanonicalPath(processDir) + File.separator
                                + "etc");
                if (null != processInfo && !ProcessType.SERVICE.equals(processInfo.getProcessType())) {
                    nonServiceDetailFileDirs.put(processInfo.getProcessName(), processDir);
                }
            }

        }

        return nonServiceDetailFileDirs;
    }

    /**
     * 以bigdatahome为入口，寻找各个组件的etc目录，获取processDetailFiles文件
     *
     * @param baseDir 目录
     * @return 进程文件集合
     */
    private Map<String, File> listProcessDetailFiles(File baseDir) {
        // Returns the process directories directly under baseDir/etc, keyed by directory name. A
        // missing etc, an empty listing or an IOException while resolving the canonical path all
        // give an empty map; the IOException is logged as a warning first.
        Map<String, File> files = new HashMap<String, File>();

        try {
            File confDir = new File(
                    new StringBuffer(baseDir.getCanonicalPath()).append(File.separator)
                            .append("etc").toString());
            if (confDir.exists()) {
                File[] processDetailFiles = confDir.listFiles(new ProcessFileFilter());
                if (processDetailFiles != null && processDetailFiles.length > 0) {
                    // Adding the process details file.
                    for (File file : processDetailFiles) {
                        files.put(file.getName(), file);
                    }
                }

            }
        } catch (IOException e) {
            LOG.warn("", e);
        }

        return files;
    }

    /**
     * recover进程服务加入NodeContext，如果进程处于start状态，重新开启进程监控。
     *
     * @param processFolder 进程目录
     */
    private void populateProcessDetails(final File processFolder) {
        // The directory name, not the name inside ProcessInfo, becomes the key in nodeContext and
        // the name of the ProcessInstance.
        String processName = processFolder.getName();
        String absolutePath = FileUtil.getCanonicalPath(processFolder);
        // 优先去etc目录下获取processInfo文件
        String tmpConfDir = new StringBuffer(absolutePath).append(File.separator)
                .append("etc").toString();
        // If the directory has an etc subdirectory, ProcessInfo is read from there and that path
        // is stored as the conf dir. Otherwise the directory itself is used for both.
        if (new File(tmpConfDir).exists()) {
            absolutePath = tmpConfDir;
        }
        ProcessInfo processInfo = ConfigurationUtil.getProcessInfo(absolutePath);
        // A directory without readable ProcessInfo is skipped with a warning and never registered.
        if (null == processInfo) {
            LOG.warn("Failed to load process details for process {}.", processName);
            return;
        }

        ProcessInstance process = new ProcessInstance(processName,
                processInfo.getInstallationHome(),
                processInfo.getInstallationPackage());

        process.setConfDir(absolutePath);
        process.setNodeContext(nodeContext);
        process.setScriptExecutorFactory(scriptExecutorFactory);

        // A null saved state is not copied, so setOperationalState is not called for it.
        ProcessOperationalState operationalState = processInfo.getOperationalState();
        if (null != operationalState) {
            process.setOperationalState(operationalState);
        }

        process.setPackName(processInfo.getPackName());
        process.setServiceName(processInfo.getServiceName());
        process.setProcessType(processInfo.getProcessType());
        process.setComponentName(processInfo.getComponentName());

        LOG.info("Recovered process {} from the persisted data.", processName);

        // Read once per process. When the property is unset, startMode is null, the isolate
        // comparison below is false, and a STARTED process gets monitoring.
        String startMode = System.getProperty("nodeagent.start.mode");
        LOG.info("Agent startMode is {}", startMode);
        // Every process with ProcessInfo is registered here, whichever branch follows.
        nodeContext.getInstalledProcesses().put(processName, process);
        // NON_SERVICE processes are monitored whatever their saved state or the start mode. For
        // other types only STARTED is acted on: the process is stopped when startMode equals
        // "isolate" and monitored otherwise, including "upgrade" or no mode. Any other state is
        // only logged.
        if (ProcessType.NON_SERVICE.equals(processInfo.getProcessType())) {
            // 非Service进程在Agent启动时，都开启健康监控

            LOG.info("Starting the healthMonitoring for Non-Service:{}.",
                    process.getName());
            healthMonitorService.startProcessMonitoring(process);
        } else if (ProcessOperationalState.STARTED.equals(operationalState)) {
            // 已启动的进程：隔离模式下停止进程，否则开启健康监控
            if (StartMode.ISOLATE.getStartMode().equals(
                    startMode)) {
                LOG.info("Stopping the process as the process state is {}, "
                        + "but startMode is {}", ProcessOperationalState.STARTED, StartMode.ISOLATE);
                processStartStopUtil.stopProcess(process);
            } else {

                LOG.info("Starting the healthMonitoring for the retrived process"
                                + " {} as the process state is {}.", process.getName(),
                        ProcessOperationalState.STARTED);
                healthMonitorService.startProcessMonitoring(process);

            }
        } else {
            // 非已启动进程，在agent启动时，不必启动。不论什么start mode
            LOG.info("Stopping the process as the process {} state is {}.",
                    process.getName(), operationalState);
        }

    }

    /**
     * 停止服务。
     *
     * @throws ServiceStopException 服务停止异常
     * @see com.huawei.bigdata.om.agent.NodeAgentService#stop()
     */
    @Override
    public void stop() throws ServiceStopException {
        // stop only logs; it undoes nothing that start did.
        LOG.info("Stopped the {} successfully.", this.getName());
    }

    /**
     * 获取服务名。
     *
     * @return 服务名
     * @see com.huawei.bigdata.om.agent.NodeAgentService#getName()
     */
    @Override
    public String getName() {
        return PersistanceService.class.getSimpleName();
    }

    /**
     * Accepts directories only and rejects any whose name contains "_UPDATED" anywhere, e.g.
     * "proc_UPDATED_1". Plain files are always rejected.
     */
    static class ProcessFileFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            if (false == pathname.isDirectory()) {
                return false;
            } else if (pathname.getName().contains("_UPDATED")) {
                return false;
            } else {
                return true;
            }
        }
    }
}

/*
 * Shared helpers for steps that patch the executor and knox. They restart the executor through its
 * script, detect a finished restart with a mark file, read the active and standby OMS IPs from the
 * manager API, restart knox with an SSH task, and filter a host list down to the master hosts.
 * isRestarted is true only when the current JVM started after the mark file was created. A caller
 * can therefore create the mark, trigger a restart, and later tell whether the restart took place,
 * then remove the mark with deleteMarkFile.
 */
package com.huawei.bigdata.executor.service.step.patch;

import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.PatchException;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.beans.patch.HostPatchState;
import com.huawei.bigdata.executor.service.step.utils.SshExecuteUtil;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSInfo;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * Base step for executor and knox patching
 */
public abstract class ExecutorKnoxAbstractStep extends PatchAbstractStep {

    private static final Logger LOG = LoggerFactory.getLogger(ExecutorKnoxAbstractStep.class);

    /**
     * Absolute path of the restart script under the executor's Tomcat root.
     */
    private static final String RESTART_EXECUTOR_CMD = com.huawei.bigdata.common.constant.FiConstant.EXECUTOR_TOMCAT_ROOT_DEFAULT + "bin/restart-executor.sh";

    public void restartExecutor() throws Exception {
        LOG.info("Start to restart executor.");
        try {
            ProcessBuilder pb = new ProcessBuilder(RESTART_EXECUTOR_CMD);
            Process p = pb.start();
            // Waits at most 300 seconds; neither the timeout result nor the script's exit value is
            // inspected.
            p.waitFor(300, TimeUnit.SECONDS);
        } catch (IOException | InterruptedException e) {
            LOG.error("restart service executor failed.");
        }

        // Reached on every path after the wait, including a timeout or a caught IOException or
        // InterruptedException.
        LOG.error("Restart service executor failed.");
        throw new PatchException("Restart service executor failed", ErrorCodeWizard.ClusterPatchCommon.INSTALL_EXECUTOR_KNOX_PATCH_FAILED);
    }

    /**
     * A missing mark file gives false. Example: mark created at 10:00 and JVM started at 10:02
     * gives true; a JVM started at 09:50 gives false, and so do equal times.
     */
    public boolean isRestarted(String markFilePath) throws Exception {
        File markFile = new File(markFilePath);
        if (!markFile.exists()) {
            return false;
        }

        BasicFileAttributes attrs = Files.readAttributes(markFile.toPath(), BasicFileAttributes.class);
        long markCreateTimestamp = attrs.creationTime().toMillis();
        Date markCreateTime = new Date(markCreateTimestamp);

        Date restartTime = new Date(ManagementFactory.getRuntimeMXBean().getStartTime());
        return restartTime.after(markCreateTime);
    }

    /**
     * get master ips
     * @return active ip at index 0, standby ip at index 1 if present
     * @throws PatchException if the oms info cannot be obtained
     */
    protected String[] getMasterIps() throws PatchException {
        // Index 1 stays null when no standby is reported.
        String[] masterIps = new String[2];
        String resOmsJson = FiMngClient.getInstance().callFiGet("api/v2/oms");
        if (StringUtils.isEmpty(resOmsJson)) {
            LOG.error("Failed to obtain oms info.");
            throw new PatchException("get ek hosts failed", ErrorCodeWizard.ClusterPatchCommon.FAILED_TO_GET_MASTER_IPS);
        }
        APIOMSInfo apiomsInfo;
        try {
            apiomsInfo = JsonUtils.toJavaBean(resOmsJson, APIOMSInfo.class);
        } catch (IOException e) {
            LOG.error("Faild to parse oms info.", e);
            throw new PatchException("get ek hosts failed", ErrorCodeWizard.ClusterPatchCommon.FAILED_TO_GET_MASTER_IPS);
        }
        // The active entry is mandatory and needs both host name and IP; without them the whole
        // lookup fails.
        if (StringUtils.isNotEmpty(apiomsInfo.getActiveHost()) &&
                StringUtils.isNotEmpty(apiomsInfo.getActiveHostIP())) {
            masterIps[0] = apiomsInfo.getActiveHostIP();
        } else {
            LOG.error("Patch executor and knox failed, get ek hosts failed");
            throw new PatchException("get ek hosts failed", ErrorCodeWizard.ClusterPatchCommon.FAILED_TO_GET_MASTER_IPS);
        }

        // The standby entry is optional and is filled only when both its IP and host name are
        // non-empty.
        if (StringUtils.isNotEmpty(apiomsInfo.getStandbyHostIP()) &&
                StringUtils.isNotEmpty(apiomsInfo.getStandbyHost())) {
            masterIps[1] = apiomsInfo.getStandbyHostIP();
        }
        return masterIps;
    }

    /**
     * Deletes any existing mark before creating a new one, so the new file's creation time is the
     * current time. An old mark would make isRestarted compare against an earlier moment.
     */
    public void createMarkFile(String markPath) throws IOException {
        File markFile = new File(markPath);
        if (markFile.exists()) {
            Files.delete(markFile.toPath());
            if (markFile.exists()) {
                throw new IOException("markFile delete failed");
            }
        }

        if (!markFile.createNewFile()) {
            throw new IOException("markFile create failed");
        }
    }

    /**
     * Does nothing when the mark is absent; otherwise it fails if the file still exists after
     * deletion.
     */
    public void deleteMarkFile(String markPath) throws IOException {
        File markFile = new File(markPath);
        if (markFile.exists()) {
            Files.delete(markFile.toPath());
            if (markFile.exists()) {
                throw new IOException("markFile delete failed");
            }
        }
    }

    public void restartKnox(List<HostPatchState> hostList, ApplicationContext cxt) throws Exception {
        LOG.info("Start to restart knox.");
        // Runs restartKnoxTask on the given hosts as user omm with no task parameters.
        SshExecuteUtil.executeSimpleTask(hostList, "restartKnoxTask",
                "restart knox", Collections.emptyMap(),
                "omm", "", cxt);
    }

    /**
     * Appends to ekHostList, in hostList order, each host whose IP equals the active or standby
     * OMS IP. Existing entries in ekHostList are kept.
     */
    protected void fillHostList(List<HostPatchState> hostList, List<HostPatchState> ekHostList) throws
            PatchException {
        String executorActiveNodeIp = "";
        String executorStandbyNodeIp = "";
        String[] ips = getMasterIps();
        // When no standby is reported, the standby IP stays empty and only the active IP is
        // matched.
        if (StringUtils.isBlank(ips[1])) {
            executorActiveNodeIp = ips[0];
        } else {
            executorActiveNodeIp = ips[0];
            executorStandbyNodeIp = ips[1];
        }
        for (HostPatchState host : hostList) {
            if (StringUtils.equals(host.getIp(), executorActiveNodeIp)) {
                ekHostList.add(host);
                continue;
            }
            if (StringUtils.equals(host.getIp(), executorStandbyNodeIp)) {
                ekHostList.add(host);
            }
        }
    }
}

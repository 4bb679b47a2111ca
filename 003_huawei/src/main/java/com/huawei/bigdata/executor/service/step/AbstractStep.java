package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.common.util.FileUtil;
import com.huawei.bigdata.common.util.ShellUtil;
import com.huawei.bigdata.distribution.channel.util.NetworkChecker;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.hadoop.om.rest.exception.NetWorkAbnormalException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is an abstract class of common step subclasses, which contain all of common methods for
 * step subclasses.
 * Therefore, this class provide the following services:
 * <ul>
 * <li>common start/update step API.
 * <li>writing and copying of the install flag.
 * </ul>
 */
public abstract class AbstractStep {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractStep.class);

    /**
     * The one Step that every update in this class changes.
     */
    private Step step = new Step();

    /**
     * mark start of current step.
     * it is suitable for static step.
     */
    public void setStartStep() {
        setStartStep(false);
    }

    /**
     * set start step by isTimestamp true
     * or set current time millissecond.
     *
     * @param isTimestamp when true, set current time in seconds.
     */
    public void setStartStep(Boolean isTimestamp) {
        // Boolean parameter: passing null throws NullPointerException when it is unboxed.
        LOG.info("Step {} starting...", step.getName());
        if (isTimestamp) {
            // set timestamp
            step.setBeginTime(String.valueOf(System.currentTimeMillis() / 1000));
        } else {
            step.setBeginTimeWithLong(System.currentTimeMillis());
        }
        step.setStatus(Step.Status.IN_PROGRESS);
    }

    /**
     * update step.
     *
     * @param status step status
     * @param detail step detail
     * @param failedNodeList detail failed node message
     */
    public void updateStep(Step.Status status, String detail, String failedNodeList) {
        // A null list keeps any failed nodes set earlier.
        if (null != failedNodeList) {
            step.setFailedNodeList(failedNodeList);
        }
        updateStep(status, detail, false);
    }

    /**
     * update step.
     *
     * @param status step status
     * @param detail step detail
     */
    public void updateStep(Step.Status status, String detail) {
        updateStep(status, detail, false);
    }

    /**
     * update step when failedNodeList is not null.
     *
     * @param failedNodeList detail failed node message
     */
    public void updateStep(List<String> failedNodeList) {
        if (null != failedNodeList) {
            step.setFailedNodes(failedNodeList);
        }
    }

    /**
     * update step.
     *
     * @param status step status
     * @param detail step detail
     * @param failedNodeList detail failed node message
     */
    public void updateStep(Step.Status status, String detail, List<String> failedNodeList) {
        // 给步骤设置去重后的失败节点
        if (CollectionUtils.isNotEmpty(failedNodeList)) {
            Set<String> faultNodes = new HashSet<>(failedNodeList);
            step.setFailedNodes(new ArrayList<>(faultNodes));
        }
        updateStep(status, detail, false);
    }

    /**
     * 更新步骤Step的方法
     *
     * @param status
     *            步骤执行的状态
     * @param detail
     *            步骤执行过程缓存的日志，若为空，则不更新
     * @param isTimestamp
     *            是否为时间戳，true为时间戳，false为系统时间（毫秒数）
     */
    public void updateStep(Step.Status status, String detail, Boolean isTimestamp) {
        LOG.info("Step {} status from {} to {}", step.getName(), step.getStatus(), status);
        step.setStatus(status);
        // A blank detail keeps the previous detail rather than clearing it.
        if (StringUtils.isNoneBlank(detail)) {
            step.setDetail(detail);
        }
        // End time is only stamped for FAILURE, SUCCESS or SKIPPED.
        if (isFinish(status)) {
            if (isTimestamp) {
                // set timestamp
                step.setEndTime(String.valueOf(System.currentTimeMillis() / 1000));
            } else {
                step.setEndTimeWithLong(System.currentTimeMillis());
            }
        }
    }

    /**
     * whether status result mark finish or not.
     *
     * @param status execute step status
     * @return FAILURE || SUCCESS || SKIPPED status.
     */
    private boolean isFinish(Step.Status status) {
        List<Step.Status> finishStatus = Arrays.asList(Step.Status.FAILURE, Step.Status.SUCCESS, Step.Status.SKIPPED);
        if (finishStatus.contains(status)) {
            return true;
        }
        return false;
    }

    /**
     * get current execution step.
     *
     * @return current step
     */
    public Step getStep() {
        return step;
    }

    /**
     * execute per step.
     *
     * @return true if execute successdully, otherwise false.
     */
    public abstract boolean execute() throws Exception;

    /**
     * Mark the current step
     *
     * @param mngClient  one fi mng client
     * @param master2Ip master2 ip address
     * @param installFlag  stage flag
     */
    public void writeInstallFlag(FiMngClient mngClient, String master2Ip, int installFlag) {
        try {
            LOG.info("Mark the current step info {}.", installFlag);
            boolean writeInstallFlag = writeInstallFlag(master2Ip, installFlag);
            // The success-node file is cleared only after the flag is written. The step is marked
            // SUCCESS only then, FAILURE when the flag could not be written.
            if (writeInstallFlag) { // The file write was successful and the file information on the controller node was emptied
                FileUtil.clearFile(
                        FiMngClient.getInstance().getTomcatRoot() + "webapps/executor/WEB-INF/classes/successNodeInfos");
            }
            String detail = convertStepInfo(installFlag) + (writeInstallFlag ? " successful." : " failed.");
            LOG.info(detail);
            updateStep(writeInstallFlag ? Step.Status.SUCCESS : Step.Status.FAILURE, detail);
        } catch (Exception e) {
            // Any exception marks the step FAILURE and is rethrown as NetWorkAbnormalException for
            // master2Ip.
            LOG.error("Marking the current step {} failed ,errors {}.", installFlag, e);
            updateStep(Step.Status.FAILURE, e.getMessage());
            throw new NetWorkAbnormalException(
                    String.format(Locale.getDefault(), " %s network is abnormal for more than 3 minutes", master2Ip));

        }
    }

    /**
     * Flags 1 to 12 map to stage names. Any other value reads as "Current operation".
     */
    private String convertStepInfo(int installFlag) {
        switch (installFlag) {
            case 1:
                return "Init ECS";
            case 2:
                return "Reconfigure executor and knox";
            case 3:
                return "Mount disk";
            case 4:
                return "Config nodes";
            case 5:
                return "Modify controller properties";
            case 6:
                return "Install manager";
            case 7:
                return "Init external datasource";
            case 8:
                return "install cluster";
            case 9:
                return "Config user";
            case 10:
                return "Config client";
            case 11:
                return "Close license";
            case 12:
                return "Deploy cluster";
            default:
                return "Current operation";
        }
    }

    /**
     * Scp installation information to the MASTER2 node
     *
     * @param master2Ip  master2 ip address
     * @param flagContent  stage flag
     * @return true if the flag was written successfully
     */
    private boolean writeInstallFlag(String master2Ip, int flagContent) {
        boolean isOperateSuccess;
        int sleepTimes = 6 * 1000;
        String tomcatRoot = FiMngClient.getInstance().getTomcatRoot();
        // Writes the flag to the local status file first. Copying to master2 only happens if that
        // write succeeds.
        isOperateSuccess = faultToleranceWait(String.valueOf(flagContent),
                tomcatRoot + "webapps/executor/WEB-INF/classes/status", false);
        // An empty master2Ip skips the copy, and the flag counts as written after the local write
        // alone.
        if (isOperateSuccess && !master2Ip.isEmpty()) {
            int netRetryCount = 1;
            int netRetryMaxCount = 30;
            // scp is retried until it succeeds or netRetryCount goes above 30. Once past 30, the
            // loop gives up and a NetWorkAbnormalException is thrown.
            while (true) {
                String filePath = tomcatRoot + "webapps/executor/WEB-INF/classes/status";
                String command = String.format(Locale.getDefault(), "scp -p %s %s:%s", filePath, master2Ip, filePath);
                if (ShellUtil.executeShellCommand(command)) {
                    LOG.info("copy file to {} succeed.", master2Ip);
                    break;
                } else {
                    LOG.warn("Copy file to {} fail {} times, then do Network check.", master2Ip, netRetryCount);
                    // Retries sleep only when the network check fails: 30 × 6 s = 180 s, which is
                    // the 3 minutes in the error message. When the network is OK, retries happen
                    // right away.
                    if (!NetworkChecker.isNetworkOK(master2Ip)) {
                        LOG.warn("NetWork is failure, then wait for network ok, sleep {} ms.", sleepTimes);
                        try {
                            Thread.sleep(sleepTimes);
                            netRetryCount++;
                        } catch (InterruptedException e) {
                            LOG.warn("Waiting for network interrupted", e);
                            Thread.currentThread().interrupt();
                            netRetryCount = netRetryMaxCount + 1;
                        }
                    } else {
                        netRetryCount++;
                        LOG.info("NetWork is OK, retry copt file to {} , {} times.", master2Ip, netRetryCount);
                    }
                    if (netRetryCount > netRetryMaxCount) {
                        isOperateSuccess = false;
                        if (!isOperateSuccess) {
                            throw new NetWorkAbnormalException(String.format(Locale.getDefault(),
                                    " %s network is abnormal for more than 3 minutes", master2Ip));
                        }
                        break;
                    }
                }
            }
        }
        // The install status is set only after the local write and, when master2Ip is given, the
        // copy to master2 succeeded.
        if (isOperateSuccess) {
            FiMngClient.getInstance().setInstallStatus(flagContent);
        }
        LOG.info("writeInstallFlag: " + isOperateSuccess);
        return isOperateSuccess;
    }

    /**
     * Fault tolerance policy for writing files (wrote up to 3 times)
     *
     * @param content  flag content
     * @param filepath  the operation path
     * @param isAppend whether to append to the file
     * @return true if the file was written successfully
     */
    private boolean faultToleranceWait(String content, String filepath, boolean isAppend) {
        boolean isWaitSuccess = false;
        final int retryCount = 3;
        // Three tries with no wait between them. The result of the last try is returned.
        for (int i = 0; i < retryCount; i++) {
            isWaitSuccess = FileUtil.writefile(content, filepath, isAppend);
            if (isWaitSuccess) {
                break;
            } else {
                LOG.warn("write flag failed, try again: " + i);
            }
        }
        return isWaitSuccess;
    }
}

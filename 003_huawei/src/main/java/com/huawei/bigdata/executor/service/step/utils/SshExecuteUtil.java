/*
 * Runs named SimpleTask beans from a Spring ApplicationContext against a list of nodes and returns
 * outcomes as IP lists, and polls nodes for success and failure flag files. Each executeSimpleTask
 * overload does the same steps in order: look up the bean, set params, set credentials (one also
 * sets commands), convert the raw nodes with NodeUtil.convertNode, run execute, and map the chosen
 * result list back to IPs. The executeSimpleTaskAndCheckResult variants turn a CertificateType
 * into the password-enabled flag and then delegate. waitTaskFinish runs one file-existence check
 * for a success flag and another for a failure flag until every node has reported or a deadline
 * passes, then returns a StepResultResponse or throws.
 */
package com.huawei.bigdata.executor.service.step.utils;

import com.huawei.bigdata.common.server.SpringContextHolder;
import com.huawei.bigdata.distribution.model.Node;
import com.huawei.bigdata.distribution.tasks.SimpleTask;
import com.huawei.bigdata.executor.report.FIClient;
import com.huawei.bigdata.executor.service.beans.patch.HostPatchState;
import com.huawei.bigdata.executor.service.beans.patch.PatchAction;
import com.huawei.bigdata.executor.service.step.exception.SshTaskRunFailException;
import com.huawei.bigdata.executor.service.step.exception.SshTaskRunTimeoutException;
import com.huawei.bigdata.executor.service.step.response.StepResultResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class SshExecuteUtil {
    private static final Logger LOG = LoggerFactory.getLogger(SshExecuteUtil.class);

    /**
     * execute specific task from task map in the nodeList
     * @param nodeList
     * @param taskBean
     * @param taskName
     * @return
     * @throws Exception
     */
    public static List<String> executeSimpleTask(List nodeList, final String taskBean, String taskName, final Map<String, String> params,
                                                 String sshUsername, String sshPassword, ApplicationContext cxt) throws Exception {
        // The bean gets its params and credentials before execute is called. nodeList is a raw
        // List whose elements NodeUtil.convertNode turns into Node objects.
        final SimpleTask simpleTask = (SimpleTask) cxt.getBean(taskBean);
        simpleTask.setParams(params);
        simpleTask.setUsernameAndPassword(sshUsername, sshPassword);
        List<Node> notCompletedNodes = NodeUtil.convertNode(nodeList);
        List<Node> successNodes = new ArrayList<>();
        // This overload uses the two-list execute, so only successes are collected. The returned
        // IPs are the nodes that succeeded, unlike the next overloads, which return failures.
        simpleTask.execute(notCompletedNodes, successNodes);
        return NodeUtil.getNodeIpList(successNodes);
    }

    /**
     * 执行shell脚本，返回失败的机器
     *
     * @param nodeList 需要执行脚本命令的机器
     * @param taskBean 起任务的占位beam
     * @param params 参数
     * @param certificate 该任务在对应机器执行时，所使用的登录方式(密钥/密码)
     * @param cxt 仓库生成的ApplicationContext
     * @return list 失败的机器
     * @throws Exception
     */
    public static List<String> executeSimpleTask(List nodeList, final String taskBean, final Map<String, String> params,
                                                 String sshUsername, String certificate, boolean isPasswordEnable, ApplicationContext cxt) throws Exception {
        final SimpleTask simpleTask = (SimpleTask) cxt.getBean(taskBean);
        simpleTask.setParams(params);
        // isPasswordEnable tells the task how to read certificate: as a password when true, or as
        // a key when false.
        simpleTask.setUsernameAndPassword(sshUsername, certificate, isPasswordEnable);
        List<Node> notCompletedNodes = NodeUtil.convertNode(nodeList);
        List<Node> successNodes = new ArrayList<>();
        List<Node> failedNodes = new ArrayList<>();
        simpleTask.execute(notCompletedNodes, successNodes, failedNodes);
        // Only failed node IPs are returned, so an empty list means no node was reported as
        // failed.
        return NodeUtil.getNodeIpList(failedNodes);
    }

    /**
     * Unlike the other overloads, the caller supplies both result lists and execute fills them in
     * place. The context comes from SpringContextHolder instead of a parameter, and nothing is
     * returned.
     */
    public static void executeSimpleTask(List<HostPatchState> nodeList, final String taskBean, final Map<String, String> params,
                                                 List<Node> successNodes, List<Node> failNodes) throws Exception {
        final SimpleTask simpleTask = (SimpleTask) SpringContextHolder.getApplicationContext().getBean(taskBean);
        simpleTask.setParams(params);
        // The login user is fixed to omm here, and callers cannot pass their own credentials to
        // this overload.
        simpleTask.setUsernameAndPassword("omm", "");
        List<Node> notCompletedNodes = NodeUtil.convertNode(nodeList);
        simpleTask.execute(notCompletedNodes, successNodes, failNodes);
    }

    public static List<String> executeSimpleTaskAndCheckResult(List nodeList, final String taskBean, final Map<String, String> params,
                                                               String sshUsername, String certificate, PatchAction.CertificateType privateKey, List<List<String>> scripts, ApplicationContext cxt) throws Exception {

        // privateKey becomes a boolean that is true only when its type code equals PASSWORD's
        // code. A PASSWORD type gives true and any other type gives false; the result goes to the
        // scripts-aware overload below.
        List<String> failNodes = executeSimpleTask(nodeList, taskBean, params, sshUsername, certificate, privateKey.getTypeCode() == PatchAction.CertificateType.PASSWORD.getTypeCode(), scripts, cxt);

        return failNodes;
    }

    public static List<String> executeSimpleTask(
            final List nodeList,
            String taskBean,
            final Map<String, String> params,
            final String sshUsername,
            final String certificate,
            boolean isPasswordEnable,
            List<List<String>> scripts,
            final ApplicationContext cxt) throws Exception {
        final SimpleTask simpleTask = (SimpleTask) cxt.getBean(taskBean);
        simpleTask.setParams(params);
        simpleTask.setUsernameAndPassword(sshUsername, certificate, isPasswordEnable);
        // Only this overload hands per-node script lists to the task through setCommands.
        simpleTask.setCommands(scripts);
        List<Node> notCompletedNodes = NodeUtil.convertNode(nodeList);
        List<Node> successNodes = new ArrayList<>();
        List<Node> failNodes = new ArrayList<>();
        simpleTask.execute(notCompletedNodes, successNodes, failNodes);
        return NodeUtil.getNodeIpList(failNodes);
    }

    /**
     * execute specific task from task map in the nodeList
     * @param nodeList
     * @param taskBean
     * @return failed hosts
     * @throws Exception
     */
    public static List<String> executeSimpleTaskAndCheckResult(List nodeList, final String taskBean, final Map<String, String> params,
                                                               String sshUsername, final ApplicationContext cxt, String certificate, PatchAction.CertificateType privateKey) throws Exception {
        // This uses the same CertificateType-to-boolean mapping as above but delegates to the
        // overload without scripts, so the result is the IPs of the failed nodes.
        return executeSimpleTask(nodeList, taskBean, params, sshUsername, certificate, privateKey.getTypeCode() == PatchAction.CertificateType.PASSWORD.getTypeCode(), cxt);
    }

    /**
     * Builds the task that probes each node for the success flag file. The credentials are read
     * from methodMap under sshUsername and sshPassword, and a missing key gives null for that
     * credential.
     */
    private static SimpleTask getCheckSuccTask(Map<String, String> methodMap, String successFilename, ApplicationContext cxt) {
        final SimpleTask checkSuccTask = (SimpleTask) cxt.getBean("checkFileExistTask");
        checkSuccTask.setParams(buildParams(successFilename));
        final String sshUsername = methodMap.get("sshUsername");
        final String sshPassword = methodMap.get("sshPassword");
        checkSuccTask.setUsernameAndPassword(sshUsername, sshPassword);
        return checkSuccTask;
    }

    /**
     * FILE_NAME names the flag file to probe. INSTALL_SUDO_PATH is read from the FIClient
     * singleton each time this is called.
     */
    private static HashMap<String, String> buildParams(String successFilename) {
        HashMap<String, String> params = new HashMap<>();
        params.put("FILE_NAME", successFilename);
        params.put("INSTALL_SUDO_PATH", FIClient.getFiClient().getSudoExecutePath());
        return params;
    }

    /**
     * Mirrors getCheckSuccTask for the failure flag file; getParams builds the same two keys as
     * buildParams.
     */
    private static SimpleTask getCheckFailTask(Map<String, String> methodMap, String failFilename, ApplicationContext cxt) {
        final SimpleTask checkFailTask = (SimpleTask) cxt.getBean("checkFileExistTask");
        final String sshUsername = methodMap.get("sshUsername");
        final String sshPassword = methodMap.get("sshPassword");
        checkFailTask.setParams(getParams(failFilename));
        checkFailTask.setUsernameAndPassword(sshUsername, sshPassword);
        return checkFailTask;
    }

    private static HashMap<String, String> getParams(String failFilename) {
        HashMap<String, String> params = new HashMap<>();
        params.put("FILE_NAME", failFilename);
        params.put("INSTALL_SUDO_PATH", FIClient.getFiClient().getSudoExecutePath());
        return params;
    }

    /**
     * use success task and failure task to check the task result in node list include
     * success nodes and fail nodes
     * @param nodeList
     * @param methodMap
     * @param successFilename
     * @param failFilename
     * @param startTime
     * @return StepResultResponse
     *         true when all nodes succeed, false when a MOUNT DISK task fails or times out.
     * @throws Exception
     */
    public static StepResultResponse waitTaskFinish(List nodeList, Map<String, String> methodMap, String successFilename,
                                                    String failFilename, final long startTime,
                                                    final long timeout, ApplicationContext cxt) throws Exception {
        LOG.info("Enter into wait finish task, success flag file is {}, failure flag file is {}",
                successFilename, failFilename);
        // startTime comes from the caller, so the deadline counts from the caller's start and not
        // from entry into this method. timeout is in milliseconds, as the minute conversion in the
        // timeout message shows.
        final long waitSleep = 3000L;
        // use checkFileExist success/fail task to check the flag files on node list
        SimpleTask checkSuccTask = getCheckSuccTask(methodMap, successFilename, cxt);
        SimpleTask checkFailTask = getCheckFailTask(methodMap, failFilename, cxt);

        // start get task and execute on not completed node
        String taskName = methodMap.get("taskName");
        // notCompletedNodes shrinks as nodes report either flag. finalFailedNodes collects every
        // node that showed the failure flag, across all rounds.
        List<Node> notCompletedNodes = NodeUtil.convertNode(nodeList);
        List<Node> finalFailedNodes = new ArrayList<>();
        while (true) {
            List<Node> successNodes = new ArrayList<>();
            // Success is checked before failure in each round, so a node that has both flag files
            // is counted as succeeded.
            checkSuccTask.execute(notCompletedNodes, successNodes);
            notCompletedNodes.removeAll(successNodes);
            // The loop ends only here or on timeout. Once no node is pending, any collected
            // failure decides the outcome: a MOUNT DISK task (case-insensitive) returns false with
            // the failed nodes, and any other task name throws SshTaskRunFailException.
            if (notCompletedNodes.isEmpty()) {
                String msg;
                if (!finalFailedNodes.isEmpty()) {
                    msg = String.format(
                            Locale.getDefault(), "Failed to %s in nodes:[%s]", taskName,
                            NodeUtil.getNodeIpListAsStr(finalFailedNodes));
                    LOG.error(msg);
                    if ("MOUNT DISK".equalsIgnoreCase(taskName)) {
                        // 检查挂盘任务会根据返回结果，决定是否出现报警提醒
                        return new StepResultResponse(false,finalFailedNodes);
                    } else {
                        // 其他步骤都要求有失败则中断程序进行失败回滚处理
                        throw new SshTaskRunFailException(msg);
                    }
                } else {
                    // Every node showed the success flag, so finalFailedNodes is empty here.
                    return new StepResultResponse(true,finalFailedNodes);
                }
            }

            List<Node> failNodes = new ArrayList<>();
            // Nodes that show the failure flag leave the pending list. If that empties the list,
            // the next round runs the success check on an empty list and then reaches the result
            // branch above.
            checkFailTask.execute(notCompletedNodes, failNodes);
            finalFailedNodes.addAll(failNodes);
            notCompletedNodes.removeAll(failNodes);

            long now = System.currentTimeMillis();
            // For example, a timeout of 600000 ms prints as 10 min, and integer division turns
            // 90000 ms into 1 min. On timeout, MOUNT DISK adds the still-pending nodes to the
            // failed list and returns false, while other tasks throw SshTaskRunTimeoutException.
            if (now - startTime > timeout) {
                String msg = String.format(Locale.getDefault(), "Failed to %s for timeout[%d min] in nodes [%s]",
                        taskName, timeout / (1000 * 60), NodeUtil.getNodeIpListAsStr(notCompletedNodes));
                LOG.error(msg);
                if ("MOUNT DISK".equalsIgnoreCase(taskName)) {
                    // 检查挂盘任务会根据返回结果，决定是否出现报警提醒
                    finalFailedNodes.addAll(notCompletedNodes);
                    return new StepResultResponse(false,finalFailedNodes);
                } else {
                    // 其他步骤都要求有失败则中断程序进行失败回滚处理
                    throw new SshTaskRunTimeoutException(msg);
                }
            }
            LOG.info("Task is executing {} in nodes {}, sleep 3s", taskName,
                    NodeUtil.getNodeIpListAsStr(notCompletedNodes));
            // Each round sleeps 3 s. The deadline can therefore be passed by up to one sleep plus
            // the time both checks take.
            Thread.sleep(waitSleep);
        }
    }
}

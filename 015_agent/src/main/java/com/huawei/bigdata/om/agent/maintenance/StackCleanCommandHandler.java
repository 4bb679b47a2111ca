/*
 * Cleans up stack-collection results for this node's role instances. execute takes this node's IP
 * from its node ID and selects that IP's instance list from the request. It then cancels
 * continuous collection tasks for each instance if the request asks for it, and runs
 * process_stack_clean.sh once for all instances. The script's exit code decides whether every
 * instance goes into the success list or the failure list, and the response carries the task
 * response as JSON. A node with no listed instances, or a request with no stack types, counts as
 * success without running the script.
 */
package com.huawei.bigdata.om.agent.maintenance;

import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.actions.ActionUtils;
import com.huawei.bigdata.om.agent.scriptexecutor.ScriptExecutorFactory;
import com.huawei.bigdata.om.agent.stackcollect.StackCollectEngine;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponseSupport;
import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackCleanMaintenanceRequest;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackInstance;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackTaskMaintenanceResponse;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackTypeEnum;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Stack collect handler for clean action
 */
public class StackCleanCommandHandler implements MaintenanceCommandHandler {
    private static final Logger LOG = LoggerFactory.getLogger(StackCleanCommandHandler.class);

    private static final String STRING_COMMA = ",";

    /**
     * Fallback timeout in milliseconds (15 × 60 × 1000 = 900000), used when the node configuration
     * does not set one.
     */
    private static final int DEFAULT_SCRIPT_TIMEOUT = 15 * 60 * 1000; // 15mins

    private static final int SUCCEED_CODE = 0;

    private static final String STACK_CLEAN_SCRIPT =
        EnvUtil.getNodeAgentHome() + "/bin/process_stack_clean.sh";

    private static final int FILE_DELETE_FAILED = 70;

    @Autowired
    private StackCollectEngine stackCollectEngine;

    @Autowired
    private NodeContext nodeContext;

    @Autowired
    private ScriptExecutorFactory scriptExecutorFactory;

    @Override
    public void execute(String param, MaintenanceActionResponse response) {
        LOG.info("Enter StackCleanMaintenanceRequest, param is {}.", param);
        StackTaskMaintenanceResponse taskResponse = new StackTaskMaintenanceResponse();
        StackCleanMaintenanceRequest request = JsonUtil.json2Object(param,
            StackCleanMaintenanceRequest.class);
        LOG.info("The clean request is {}.", request);

        // The part of the node ID before the first "@" is the key into the request's role-instance
        // map.
        String nodeIp = nodeContext.getNodeID().getID().split("@")[0];
        List<String> instanceList = request.getRoleInstancesMap().get(nodeIp);
        // 该节点无相关角色实例 则不执行检测的时候 直接返回成功
        if (CollectionUtils.isEmpty(instanceList)) {
            LOG.info("The instanceList is empty.");
            MaintenanceActionResponseSupport.setSuccess(response);
            return;
        }
        // 拼接实例名称
        StringBuilder instanceNames = new StringBuilder();
        for (String instanceName : instanceList) {
            // Each name gets a trailing comma, so ["a","b"] becomes "a,b,", which is passed to the
            // script as a single argument.
            instanceNames.append(instanceName).append(STRING_COMMA);
        }

        // 如果是持续采集 则先清理agent上的采集任务
        if (request.isCleanContinueCollect()) {
            // Continuous tasks are cancelled before any files are deleted.
            cleanContinueTask(request, instanceList);
        }

        // 清理文件
        int returnCode = cleanStackFile(instanceNames.toString(), request);
        // Any nonzero exit code marks every instance failed with the same message; there is no
        // per-instance outcome.
        if (SUCCEED_CODE != returnCode) {
            LOG.error("The clean command return code is {}.", returnCode);
            setInstancesResult(taskResponse.getFailedInstances(), instanceList, nodeIp,
                getErrorMsg(returnCode));
            MaintenanceActionResponseSupport.setFailed(response);
        } else {
            LOG.info("The clean command execute succeed.");
            setInstancesResult(taskResponse.getSuccessInstances(), instanceList, nodeIp, "");
            MaintenanceActionResponseSupport.setSuccess(response);
        }
        // The task response is serialized on both paths, so a failed response still lists the
        // failed instances.
        response.setResult(JsonUtil.object2Json(taskResponse));
    }

    /**
     * 清理agent 上所有持续采集任务
     *
     * @param request 请求
     * @param instanceList 实例列表
     */
    private void cleanContinueTask(StackCleanMaintenanceRequest request,
        List<String> instanceList) {
        // Each process name is built from the request's cluster ID, service ID and the instance
        // name with ActionUtils.getProcessName, the same helper QryDecommissionCmdHandler uses as
        // the key into the installed-process map.
        for (String instanceName : instanceList) {
            // 构建进程名称 getProcessName方法(clusterId, serviceId, instanceName)
            String processName = ActionUtils.getProcessName(String.valueOf(request.getClusterId()),
                String.valueOf(request.getServiceId()), instanceName);
            LOG.info("Start to clean instance {} continue collect tasks.", processName);
            stackCollectEngine.cancelContinueTask(processName);
        }
    }

    /**
     * 清理agent 上所有堆栈采集结果
     * bash process_stack_clean.sh serviceName instancesName stackType savePath
     * 入参1：组件名 入参2：实例名 入参3：清理结果的类型 入参4：采集结果保存路径
     *
     * @param instanceNames 待清理的实例名称
     * @param request 请求
     * @return script exit code (eq return code)
     */
    private int cleanStackFile(String instanceNames, StackCleanMaintenanceRequest request) {
        // The timeout comes from the node configuration key om.nodeagent.script.execution.timeout,
        // falling back to DEFAULT_SCRIPT_TIMEOUT.
        int scriptTimeout = nodeContext.getConfig()
            .getInt("om.nodeagent.script.execution.timeout", DEFAULT_SCRIPT_TIMEOUT);
        LOG.info("The clean scriptTimeout is {}.", scriptTimeout);

        // 拼接采集结果
        StringBuilder stackTypes = new StringBuilder();
        // 用户没有传入采集结果等问题 则直接返回成功 因为该节点没有需要清理的内容
        if (CollectionUtils.isEmpty(request.getStackTypes())) {
            // Returning the success code here skips the script entirely.
            LOG.info("The stackTypes is empty.");
            return SUCCEED_CODE;
        }
        for (StackTypeEnum stackTypeEnum : request.getStackTypes()) {
            // Stack types are joined like instance names, each followed by a comma.
            stackTypes.append(stackTypeEnum.toString()).append(STRING_COMMA);
        }

        //拼接脚本命令
        String[] command = new String[5];
        // The arguments, in order, are the script path, service name, comma-joined instance names,
        // comma-joined stack types and save path, each passed as a separate array element.
        command[0] = STACK_CLEAN_SCRIPT;
        command[1] = request.getServiceName();
        command[2] = instanceNames;
        command[3] = stackTypes.toString();
        command[4] = request.getStackFileSavePath();

        ScriptExecutionResult executeResult = scriptExecutorFactory.getCommandHandler()
            .execute(command, scriptTimeout, null, true);
        // The exit code goes back to execute, where 0 means success.
        return executeResult.getExitCode();
    }

    /**
     * 为每个实例设置返回结果
     *
     * @param stackInstances: 响应实例列表
     * @param instanceList: 本次检测的实例
     * @param nodeIp: 节点IP
     * @param errorMsg: 错误信息 成功则填空
     */
    private void setInstancesResult(List<StackInstance> stackInstances, List<String> instanceList,
        String nodeIp, String errorMsg) {
        // 给每个实例都设置结果
        for (String instance : instanceList) {
            // Every instance gets an entry with this node's IP and the same message, which is
            // empty on success.
            StackInstance instanceResult = new StackInstance(instance, nodeIp, errorMsg);
            stackInstances.add(instanceResult);
        }

    }

    /**
     * 获取错误码对应的错误信息
     * 
     * @param exitCode script exit code
     * @return error message
     */
    private String getErrorMsg(int exitCode) {
        String errorMsg;
        // With only a default branch, every exit code maps to the same message key.
        switch (exitCode) {
            default:
                errorMsg = "RESID_OM_STACK_COLLECT_0014";
        }
        return errorMsg;
    }
}

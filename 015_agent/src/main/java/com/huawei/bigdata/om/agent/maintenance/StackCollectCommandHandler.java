/*
 * Runs a stack-collection script once for each role instance that the request assigns to this
 * node, and reports per-instance success or failure as JSON in the maintenance response. The
 * request's roleInstancesMap is keyed by the node's IP, so only this node's instances are handled.
 * When continuous collection is requested, a second command without the JMAP_DUMP type is built
 * for each instance. These commands are handed to StackCollectEngine after the one-shot runs.
 * Script exit codes are translated into message keys for the failed instances.
 */
package com.huawei.bigdata.om.agent.maintenance;

import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.actions.ActionUtils;
import com.huawei.bigdata.om.agent.scriptexecutor.ScriptExecutorFactory;
import com.huawei.bigdata.om.agent.stackcollect.StackCollectEngine;
import com.huawei.bigdata.om.agent.stackcollect.StackCollectTask;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponseSupport;
import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackCollectMaintenanceRequest;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackInstance;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackTaskMaintenanceResponse;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackTypeEnum;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 采集堆栈信息接口实现类
 *
 */
public class StackCollectCommandHandler implements MaintenanceCommandHandler {
    private static final Logger LOG = LoggerFactory.getLogger(StackCollectCommandHandler.class);

    private static final int SUCCEED_CODE = 0;

    /**
     * Absolute script path, fixed once at class load from the node agent home.
     */
    private static final String STACK_COLLECT_SCRIPT = EnvUtil.getNodeAgentHome() + "/bin/process_stack_collect.sh";

    /**
     * Exit codes returned by the collect script; getErrorMsg turns each into a message key.
     */
    private static final int PROCESS_NOT_EXIST = 10;

    private static final int STACK_COLLECT_FAILED = 11;

    private static final int DISK_SPACE_NOT_ENOUGH = 12;

    private static final int STACK_FILE_PATH_CREATE_FAILED = 13;

    /**
     * Not a script exit code; used only to look up the message key when the engine refuses the
     * continuous tasks.
     */
    private static final int START_CONTINUE_TASK_FAILED = 9;

    @Autowired
    private NodeContext nodeContext;

    @Autowired
    private ScriptExecutorFactory scriptExecutorFactory;

    @Autowired
    private StackCollectEngine stackCollectEngine;

    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(10);

    @Override
    public void execute(String param, MaintenanceActionResponse response) {
        LOG.info("Enter StackCollectCommandHandler, param is {}.", param);
        // The response starts as success, so an early return for a node with no instances still
        // answers success; later failures switch it to failed.
        MaintenanceActionResponseSupport.setSuccess(response);
        try {
            // 初始化响应
            StackTaskMaintenanceResponse taskResponse = new StackTaskMaintenanceResponse();
            // json转换为对象
            StackCollectMaintenanceRequest request = JsonUtil.json2Object(param, StackCollectMaintenanceRequest.class);
            LOG.debug("The request is {}.", request);

            // 获取已安装的进程
            Map<String, com.huawei.bigdata.om.controller.api.common.process.Process> installedProcesses =
                    nodeContext.getInstalledProcesses();
            // 获取节点ip
            String nodeIp = nodeContext.getNodeID().getID().split("@")[0];
            // 要采集的角色实例列表
            List<String> instanceList = request.getRoleInstancesMap().get(nodeIp);
            // A node without requested instances has nothing to collect and answers success.
            if (CollectionUtils.isEmpty(instanceList)) {
                LOG.info("The instanceList is empty.");
                return;
            }

            // 需要采集的堆栈类型（含dump），逗号分隔
            String stackTypes = getStackTypes(request.getStackTypes(), true);

            // Only filled when continuous collection is requested; holds one task per instance
            // whose type list without dump is non-empty.
            List<StackCollectTask> stackCollectTasks = new ArrayList<StackCollectTask>();
            // 循环批量采集实例的堆栈信息
            for (String instanceName : instanceList) {
                // The installed process is found by a name built from cluster ID, service ID and
                // instance name; its conf dir is the last script argument.
                String processName = ActionUtils.getProcessName(String.valueOf(request.getClusterId()),
                        String.valueOf(request.getServiceId()), instanceName);
                com.huawei.bigdata.om.controller.api.common.process.Process instanceProcess =
                        installedProcesses.get(processName);
                // 待执行的命令
                String[] command = {
                        STACK_COLLECT_SCRIPT, request.getServiceName(), instanceName, request.getStackFileSavePath(),
                        stackTypes, String.valueOf(request.isUseLive()), String.valueOf(request.getStackFileCount()),
                        String.valueOf(request.getStackFileSizeLimit()), instanceProcess.getConfDir()
                };
                // The request gives the timeout in seconds and the executor takes milliseconds, so
                // 30 becomes 30000.
                int timeout = request.getCollectTimeout() * 1000;

                // 是否为持续采集
                if (request.isContinueCollect()) {
                    // The continuous task omits JMAP_DUMP; if the only requested type is JMAP_DUMP
                    // this is empty and no task is added for the instance.
                    String stackTypesWithOutDump = getStackTypes(request.getStackTypes(), false);
                    if (StringUtils.isNotEmpty(stackTypesWithOutDump)) {
                        String[] commandWithOutDump = {
                                STACK_COLLECT_SCRIPT, request.getServiceName(), instanceName,
                                request.getStackFileSavePath(), stackTypesWithOutDump,
                                String.valueOf(request.isUseLive()), String.valueOf(request.getStackFileCount()),
                                String.valueOf(request.getStackFileSizeLimit()), instanceProcess.getConfDir()
                        };
                        StackCollectTask stackCollectTask = new StackCollectTask(
                                processName, scriptExecutorFactory, commandWithOutDump, timeout);
                        stackCollectTasks.add(stackCollectTask);
                    }
                }

                // 批量采集堆栈信息
                ScriptExecutionResult executeResult = scriptExecutorFactory.getCommandHandler()
                        .execute(command, timeout, null, true);

                // 响应处理
                if (SUCCEED_CODE != executeResult.getExitCode()) {
                    // A non-zero exit marks the whole response failed but does not stop the loop,
                    // so the remaining instances are still collected.
                    LOG.error("The command return code is {}.", executeResult.getExitCode());
                    StackInstance instanceResult = new StackInstance(
                            instanceName, nodeIp, getErrorMsg(executeResult.getExitCode()));
                    taskResponse.getFailedInstances().add(instanceResult);
                    MaintenanceActionResponseSupport.setFailed(response);
                    continue;
                }
                LOG.info("The instance {} collect stack successfully.", instanceName);
                StackInstance instanceResult = new StackInstance(
                        instanceName, nodeIp, "");
                taskResponse.getSuccessInstances().add(instanceResult);
            }
            // 是否需要持续采集
            if (request.isContinueCollect()) {
                // 检查持续采集任务
                if (stackCollectEngine.hasRepeatContinueTask(stackCollectTasks)) {
                    taskResponse.getSuccessInstances().clear();
                    taskResponse.getFailedInstances().clear();
                    setInstancesResult(taskResponse.getFailedInstances(), instanceList, nodeIp,
                            getErrorMsg(START_CONTINUE_TASK_FAILED));
                    response.setResult(JsonUtil.object2Json(taskResponse));
                    MaintenanceActionResponseSupport.setFailed(response);
                    LOG.error("Failed  to start continue collect stack task, response is {}.", response);
                    return;
                }
                // 持续采集
                stackCollectEngine.execute(stackCollectTasks, request);
            }
            // The result JSON is written only on these normal paths; the catch below sets the
            // status to failed without a result.
            response.setResult(JsonUtil.object2Json(taskResponse));
            LOG.info("Finished to collect stack info, response is {}.", response);
        } catch (Exception e) {
            // Any exception, including a JSON parse failure, ends the whole request as failed, and
            // instances after the failing one are not collected.
            LOG.error("Failed to collect stack info.", e);
            MaintenanceActionResponseSupport.setFailed(response);
        }
    }

    /**
     * 设置响应结果
     *
     * @param stackInstances 堆栈实例
     * @param instanceList 实例列表
     * @param nodeIp 节点IP
     * @param errorMsg 错误信息
     */
    private void setInstancesResult(List<StackInstance> stackInstances, List<String> instanceList, String nodeIp,
            String errorMsg) {
        // Each instance gets its own entry with the same node IP and message.
        for (String instanceName : instanceList) {
            StackInstance instanceResult = new StackInstance(instanceName, nodeIp, errorMsg);
            stackInstances.add(instanceResult);
        }
    }

    /**
     * 获取错误信息
     *
     * @param exitCode 返回码
     * @return 错误信息
     */
    private String getErrorMsg(int exitCode) {
        String errorMsg;
        // Exit codes without a case fall to the same key as STACK_COLLECT_FAILED.
        switch (exitCode) {
            case STACK_COLLECT_FAILED:
                errorMsg = "RESID_OM_STACK_COLLECT_0016";
                break;
            case PROCESS_NOT_EXIST:
                errorMsg = "RESID_OM_STACK_COLLECT_0015";
                break;
            case DISK_SPACE_NOT_ENOUGH:
                errorMsg = "RESID_OM_STACK_COLLECT_0005";
                break;
            case STACK_FILE_PATH_CREATE_FAILED:
                errorMsg = "RESID_OM_STACK_COLLECT_0006";
                break;
            case START_CONTINUE_TASK_FAILED:
                errorMsg = "RESID_OM_STACK_COLLECT_0018";
                break;
            default:
                errorMsg = "RESID_OM_STACK_COLLECT_0016";
                break;
        }
        return errorMsg;
    }

    /**
     * 获取stack collect type
     *
     * @param stackTypeEnums 堆栈类型
     * @param needDump 是否需要dump采集
     * @return stack collect type
     */
    private String getStackTypes(List<StackTypeEnum> stackTypeEnums, boolean needDump) {
        // Joins type names with a trailing comma: for [X, JMAP_DUMP] it gives "X,JMAP_DUMP," with
        // dump and "X," without. An empty list gives "".
        StringBuilder stackTypes = new StringBuilder();
        for (StackTypeEnum stackTypeEnum : stackTypeEnums) {
            if (stackTypeEnum == StackTypeEnum.JMAP_DUMP && !needDump) {
                continue;
            }
            stackTypes.append(stackTypeEnum.toString()).append(",");
        }
        return stackTypes.toString();
    }
}

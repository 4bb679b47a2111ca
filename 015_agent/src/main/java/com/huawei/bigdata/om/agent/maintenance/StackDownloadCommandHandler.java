/*
 * Runs one download script for all role instances assigned to this node, passing the instance
 * names and stack types as comma-separated strings along with the controller IP and the save and
 * upload paths. The single exit code decides the outcome for every instance together. On failure
 * the code becomes one message key that is applied to all of them. The per-instance result is
 * written to the response as JSON.
 */
package com.huawei.bigdata.om.agent.maintenance;

import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.scriptexecutor.ScriptExecutorFactory;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponseSupport;
import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackDownloadMaintenanceRequest;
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
 * 下载堆栈信息接口实现类
 *
 */
public class StackDownloadCommandHandler implements MaintenanceCommandHandler {
    private static final Logger LOG = LoggerFactory.getLogger(StackDownloadCommandHandler.class);

    /**
     * Fallback timeout used when om.nodeagent.script.execution.timeout is not configured.
     */
    private static final int DEFAULT_SCRIPT_TIMEOUT = 900000;

    private static final int SUCCEED_CODE = 0;

    /**
     * Exit codes from the download script. DIRECTORY_NOT_EXIST has no case in getErrorMsg, so it
     * takes the default key.
     */
    private static final int DIRECTORY_NOT_EXIST = 40;

    private static final int STACK_FILE_NOT_EXIST = 41;

    private static final int TAR_FILE_FAILED = 42;

    private static final int SCP_FILE_TO_OMS_FAILED = 43;

    private static final int DISK_SPACE_NOT_ENOUGH = 44;

    private static final int COPY_FILE_FAILED = 45;

    private static final int DOWNLOAD_FILE_TOO_LARGE = 46;

    private static final int STACK_FILE_PATH_CREATE_FAILED = 47;

    private static final String STACK_DOWNLOAD_SCRIPT = EnvUtil.getNodeAgentHome() + "/bin/process_stack_download.sh";

    @Autowired
    private NodeContext nodeContext;

    @Autowired
    private ScriptExecutorFactory scriptExecutorFactory;


    @Override
    public void execute(String param, MaintenanceActionResponse response) {
        LOG.info("Enter StackDownloadCommandHandler, param is {}.", param);

        // 初始化响应
        StackTaskMaintenanceResponse taskResponse = new StackTaskMaintenanceResponse();

        // json转换为对象
        StackDownloadMaintenanceRequest request = JsonUtil.json2Object(param, StackDownloadMaintenanceRequest.class);
        LOG.info("The request is {}.", request);

        // 获取节点ip
        String nodeIp = nodeContext.getNodeID().getID().split("@")[0];
        // 获取主机名
        String hostName = nodeContext.getNodeID().getID().split("@")[1];
        // 获取节点上待下载的实例列表
        List<String> instanceList = request.getRoleInstancesMap().get(nodeIp);
        // A node without requested instances has nothing to download and answers success.
        if (CollectionUtils.isEmpty(instanceList)) {
            LOG.info("The instanceList is empty.");
            MaintenanceActionResponseSupport.setSuccess(response);
            return;
        }
        // 获取控制器ip
        String controllerIp = nodeContext.getConfig().getString("om.nodeagent.controller.ip");
        // 获取下载脚本执行超时时间
        int scriptTimeout = nodeContext.getConfig().getInt("om.nodeagent.script.execution.timeout", DEFAULT_SCRIPT_TIMEOUT);
        LOG.info("The controller ip is {}, scriptTimeout is {}.", controllerIp, scriptTimeout);

        // 需要下载的文件类型
        StringBuilder stackTypes = new StringBuilder();
        // Types are joined with a trailing comma, and JMAP_DUMP is not filtered out here, unlike
        // in the collect handler.
        for (StackTypeEnum stackTypeEnum : request.getStackTypes()) {
            stackTypes.append(stackTypeEnum.toString()).append(",");
        }

        // 待下载的实例，逗号分隔
        StringBuilder instanceNames = new StringBuilder();
        // For ["a","b"] this yields "a,b,", so one script call covers all instances.
        for (String instanceName : instanceList) {
            instanceNames.append(instanceName).append(",");
        }

        // 待执行的命令
        String[] command = {
                STACK_DOWNLOAD_SCRIPT, request.getServiceName(), instanceNames.toString(),
                stackTypes.toString(), hostName, request.getStackFileSavePath(), controllerIp,
                request.getStackFileUploadPath()
        };

        // 下载堆栈信息
        ScriptExecutionResult executeResult = scriptExecutorFactory.getCommandHandler()
                .execute(command, scriptTimeout, null, true);

        // 响应处理
        if (SUCCEED_CODE != executeResult.getExitCode()) {
            LOG.error("The command return code is {}.", executeResult.getExitCode());
            setInstancesResult(taskResponse.getFailedInstances(), instanceList, nodeIp,
                    getErrorMsg(executeResult.getExitCode()));
            MaintenanceActionResponseSupport.setFailed(response);
        } else {
            setInstancesResult(taskResponse.getSuccessInstances(), instanceList, nodeIp, "");
            MaintenanceActionResponseSupport.setSuccess(response);
        }

        // The result is set on both branches, so the caller always receives the instance lists
        // after the script has run.
        response.setResult(JsonUtil.object2Json(taskResponse));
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
        // Codes not listed here, including 40, map to the default download-failure key.
        switch (exitCode) {
            case STACK_FILE_NOT_EXIST:
                errorMsg = "RESID_OM_STACK_COLLECT_0008";
                break;
            case TAR_FILE_FAILED:
                errorMsg = "RESID_OM_STACK_COLLECT_0009";
                break;
            case SCP_FILE_TO_OMS_FAILED:
                errorMsg = "RESID_OM_STACK_COLLECT_0010";
                break;
            case DISK_SPACE_NOT_ENOUGH:
                errorMsg = "RESID_OM_STACK_COLLECT_0005";
                break;
            case COPY_FILE_FAILED:
                errorMsg = "RESID_OM_STACK_COLLECT_0011";
                break;
            case DOWNLOAD_FILE_TOO_LARGE:
                errorMsg = "RESID_OM_STACK_COLLECT_0012";
                break;
            case STACK_FILE_PATH_CREATE_FAILED:
                errorMsg = "RESID_OM_STACK_COLLECT_0006";
                break;
            default:
                errorMsg = "RESID_OM_STACK_COLLECT_0013";
                break;
        }
        return errorMsg;
    }
}

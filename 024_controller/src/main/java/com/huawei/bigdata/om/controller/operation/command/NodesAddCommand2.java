/*
 * Builds the full step pipeline for adding nodes to a cluster. It reads the cluster from the
 * command parameters and queues one verification step made of three tasks. If the cluster has node
 * infos, it adds four node-preparation steps. It always adds agent patching, software install,
 * cluster config, service init, service patching, a config update and a service start. The order
 * of the addPipeline calls is the order the steps are registered. So agent patches come before the
 * software install, and service patches come after service init and before the services start.
 */
package com.huawei.bigdata.om.controller.operation.command;

import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.operation.Command;
import com.huawei.bigdata.om.controller.operation.CommandHandlerPipeline;
import com.huawei.bigdata.om.controller.operation.CommandParams;
import com.huawei.bigdata.om.controller.operation.annotation.CommandMeta;
import com.huawei.bigdata.om.controller.operation.commandtask.common.DistrExtractAgentPatchCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.common.DistrExtractServicePatchCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.common.DownloadFilesCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.common.InstallAgentPatchCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.common.InstallServicePatchCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.nodeadd.ConfigClusterCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.nodeadd.InitServiceCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.nodeadd.NodeAddConfigNodeCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.nodeadd.NodeAddInitNodeCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.nodeadd.NodeAddInstallNodeCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.nodeadd.NodeAddInstallSoftwareCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.nodeadd.NodeAddVerifyAndCreateExpandCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.nodeadd.NodeAddVerifyCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.nodeadd.NodeAddVerifyPatchCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.nodeadd.StartServiceCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.nodeadd.UpdateConfigCommandTask;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;

/**
 * 添加节点命令
 */
@Scope("prototype")
@CommandMeta(stepFixed = true)
public class NodesAddCommand2 implements Command {
    private static final Logger log = LoggerFactory.getLogger(NodesAddCommand2.class);

    public NodesAddCommand2() {
    }

    @Override
    public String processCommandDescriptionLocale(CommandParams commandParams) {
        // The key is the same as in NodesAddCloudCommand and does not depend on the parameters.
        return "RESID_OM_COMMAND_DESCRIPTION_0024";
    }

    @Override
    public void createHandlerPipeline(final CommandParams commandParams, final CommandHandlerPipeline handlerPipeline) {
        // If the cluster parameter is null, the getNodeInfos check below throws
        // NullPointerException before any preparation step is chosen.
        Cluster cluster = commandParams.getParam("cluster", Cluster.class);
        //  校验及创建扩容命令的plan
        List commandTaskList = Arrays.asList(new Class[]{
                NodeAddVerifyCommandTask.class,
                NodeAddVerifyPatchCommandTask.class,
                NodeAddVerifyAndCreateExpandCommandTask.class
        });
        // The three verification tasks share one step key because they are passed as a list. Every
        // later step is registered with a single task class.
        handlerPipeline.addPipeline("RESID_OM_STEPCOMMON_0001", commandTaskList);
        // All four preparation steps sit in one guarded block, so they are queued together or not
        // at all. With a null or empty node-info list, the pipeline moves straight from
        // verification to agent patch distribution.
        if (CollectionUtils.isNotEmpty(cluster.getNodeInfos())) {
            //  初始化节点信息
            handlerPipeline.addPipeline("RESID_OM_INSTALL_0001", NodeAddInitNodeCommandTask.class);
            // Node config is queued right after init and before the download and install steps.
            // Moving it out of this block would queue it even when there are no node infos.
            handlerPipeline.addPipeline("RESID_OM_INSTALL_0002", NodeAddConfigNodeCommandTask.class);
            // The file download sits between node config and node install. Because it is inside
            // the guard, a cluster without node infos downloads nothing in this command.
            handlerPipeline.addPipeline("RESID_OM_INSTALL_0003", DownloadFilesCommandTask.class);
            // Node install closes the preparation block. Software install is queued later as its
            // own step, after the agent patches.
            handlerPipeline.addPipeline("RESID_OM_INSTALL_0004", NodeAddInstallNodeCommandTask.class);
        }

        //  拷贝并解压补丁包
        handlerPipeline.addPipeline("RESID_OM_PATCH_0076",
                DistrExtractAgentPatchCommandTask.class);
        //  补丁agent
        handlerPipeline.addPipeline("RESID_OM_PATCH_0043",
                InstallAgentPatchCommandTask.class);
        //  安装软件
        handlerPipeline.addPipeline("RESID_OM_INSTALL_0005", NodeAddInstallSoftwareCommandTask.class);
        //  配置集群
        handlerPipeline.addPipeline("RESID_OM_INSTALL_0006", ConfigClusterCommandTask.class);
        //  初始化组件
        handlerPipeline.addPipeline("RESID_OM_SERVICE_0001", InitServiceCommandTask.class);
        //  拷贝并解压补丁包
        handlerPipeline.addPipeline("RESID_OM_PATCH_0077",
                DistrExtractServicePatchCommandTask.class);
        //  安装组件补丁
        handlerPipeline.addPipeline("RESID_OM_NODE_0005",
                InstallServicePatchCommandTask.class);
        //  更新服务配置
        handlerPipeline.addPipeline("RESID_OM_STEPCOMMON_0002", UpdateConfigCommandTask.class);
        //  启动服务
        handlerPipeline.addPipeline("RESID_OM_SERVICE_0002", StartServiceCommandTask.class);
    }
}

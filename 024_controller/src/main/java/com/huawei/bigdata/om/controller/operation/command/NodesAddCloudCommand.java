/*
 * Builds the step pipeline for adding nodes in the cloud variant. It reads the cluster from the
 * command parameters and queues one verification step made of three tasks. If the cluster carries
 * node infos, it adds a cloud node-init step. It then adds agent patch distribution and install,
 * service patch distribution and install, and a closing cluster task. Unlike NodesAddCommand2, it
 * has one init task and no software install, cluster config or service start steps.
 */
package com.huawei.bigdata.om.controller.operation.command;

import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.operation.Command;
import com.huawei.bigdata.om.controller.operation.CommandHandlerPipeline;
import com.huawei.bigdata.om.controller.operation.CommandParams;
import com.huawei.bigdata.om.controller.operation.annotation.CommandMeta;
import com.huawei.bigdata.om.controller.operation.commandtask.common.ClusterCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.common.DistrExtractAgentPatchCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.common.DistrExtractServicePatchCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.common.InstallAgentPatchCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.common.InstallServicePatchCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.nodeadd.NodeAddInitNodeInCloudCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.nodeadd.NodeAddVerifyAndCreateExpandCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.nodeadd.NodeAddVerifyCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.nodeadd.NodeAddVerifyPatchCommandTask;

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
public class NodesAddCloudCommand implements Command {
    private static final Logger log = LoggerFactory.getLogger(NodesAddCloudCommand.class);

    public NodesAddCloudCommand() {
    }

    @Override
    public String processCommandDescriptionLocale(CommandParams commandParams) {
        // The description key is fixed and does not depend on the parameters. NodesAddCommand2
        // returns the same key.
        return "RESID_OM_COMMAND_DESCRIPTION_0024";
    }

    @Override
    public void createHandlerPipeline(final CommandParams commandParams, final CommandHandlerPipeline handlerPipeline) {
        // The cluster value must be present: if it is null, the getNodeInfos call below throws
        // NullPointerException.
        Cluster cluster = commandParams.getParam("cluster", Cluster.class);
        //  校验及创建扩容命令的plan
        List commandTaskList = Arrays.asList(new Class[]{
                NodeAddVerifyCommandTask.class,
                NodeAddVerifyPatchCommandTask.class,
                NodeAddVerifyAndCreateExpandCommandTask.class
        });
        // Passing a list instead of a single class groups the three verification tasks under one
        // step key. The raw List holds Class objects.
        handlerPipeline.addPipeline("RESID_OM_STEPCOMMON_0001", commandTaskList);
        // CollectionUtils.isNotEmpty is false for both a null and an empty node-info list. In
        // either case the init step is skipped and the pipeline goes straight to the patch steps.
        if (CollectionUtils.isNotEmpty(cluster.getNodeInfos())) {
            //  初始化节点信息
            handlerPipeline.addPipeline("RESID_OM_INSTALL_0001", NodeAddInitNodeInCloudCommandTask.class);
        }

        //  拷贝并解压补丁包
        handlerPipeline.addPipeline("RESID_OM_PATCH_0076",
                DistrExtractAgentPatchCommandTask.class);
        //  补丁agent
        handlerPipeline.addPipeline("RESID_OM_PATCH_0043",
                InstallAgentPatchCommandTask.class);
        //  拷贝并解压补丁包
        handlerPipeline.addPipeline("RESID_OM_PATCH_0077",
                DistrExtractServicePatchCommandTask.class);
        //  安装组件补丁
        handlerPipeline.addPipeline("RESID_OM_NODE_0005",
                InstallServicePatchCommandTask.class);

        // ClusterCommandTask is queued last, after both the agent and service patch steps.
        // NodesAddCommand2 uses the same step key for its config update instead.
        handlerPipeline.addPipeline("RESID_OM_STEPCOMMON_0002", ClusterCommandTask.class);
    }
}

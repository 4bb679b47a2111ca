/*
 * Re-applies configuration to the role instances of nodes being added when component patches are
 * in effect, using the ClusterTask stored in the command parameters under
 * "patcahConfigureCluster". Configuration definitions from the cluster's stack are injected into
 * the managed cluster first, so the configure run works on the updated definitions. Instances that
 * failed the configure category are passed to postConfigProcess, whose status decides the result.
 * Once the try is entered, installFinallyProcess runs in the finally block whatever the outcome.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.nodeadd;

import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.core.FaultTolerantUtil;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.operation.CommandExecuteResult;
import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;
import com.huawei.bigdata.om.controller.operation.CommandParams;
import com.huawei.bigdata.om.controller.operation.ResultStatus;
import com.huawei.bigdata.om.controller.operation.annotation.CommandTaskMeta;
import com.huawei.bigdata.om.controller.operation.annotation.TaskField;
import com.huawei.bigdata.om.controller.operation.commandtask.AbstractInstallCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.standard.ClusterTask;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

@Scope("prototype")
@CommandTaskMeta
public class UpdateConfigCommandTask extends AbstractInstallCommandTask {

    private static final Logger log = LoggerFactory.getLogger(UpdateConfigCommandTask.class);

    @TaskField
    private List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> toBeSetupedEntities
            = new ArrayList<>();

    @TaskField
    private boolean isNeedInstallComponentPatches;
    @TaskField
    private CommandParams commandParams;
    @TaskField
    private int clusterId;

    @Autowired
    private ConfigDefinitionRepository configDefinitionRepository;
    @Autowired
    private Clusters clusters;
    @Autowired
    private FaultTolerantUtil faultTolerant;

    @Override
    public CommandExecuteResult execute(CommandHandlerContext commandHandlerContext) {
        // Nothing left to set up, or no component patch in effect, gives an immediate success; the
        // flag has the same name as the parameter written by NodeAddVerifyPatchCommandTask, and
        // neither early return reaches installFinallyProcess.
        if(CollectionUtils.isEmpty(toBeSetupedEntities) || !isNeedInstallComponentPatches){
            return CommandExecuteResult.success();
        }

        try {
            // The stack comes from the Cluster object in the parameters, while the managed cluster
            // to update is resolved from the Clusters registry by clusterId.
            Cluster cluster = commandParams.getParam("cluster", Cluster.class);

            //参数修改也要生效
            ClusterHandle clsHandle = clusters.getClusterHandleById(clusterId);
            // Injection precedes configClusterWithFault so that changed parameter definitions are
            // part of the configuration the patch ClusterTask applies.
            configDefinitionRepository.injectConfigurationsToCluster(clsHandle.getManagedCluster(),
                    cluster.getStack());
            //补丁是用ClusterTask
            configClusterWithFault(commandParams.getParam("patcahConfigureCluster", ClusterTask.class), clsHandle);

            // 按配置态和待加载态获取配置失败的实例
            List<ManagedRoleInstance> taskFaultInstances = faultTolerant.getFailedInstancesByState(toBeSetupedEntities,
                    EventType.OperationCategory.OP_CATEGORY_CONFIGURE,
                    EnumSet.of(RoleInstanceState.CONFIGURED, RoleInstanceState.WAITINGFORLOAD));
            // postConfigProcess receives the failed instances and the entity list; only a FAILURE
            // status fails the task, and any other status counts as success.
            if (ResultStatus.FAILURE == postConfigProcess(taskFaultInstances, toBeSetupedEntities)) {
                return CommandExecuteResult.failed();
            } else {
                return CommandExecuteResult.success();
            }
        }finally {
            installFinallyProcess(commandParams.getParam("resultStatus", ResultStatus.class));
        }
    }
}

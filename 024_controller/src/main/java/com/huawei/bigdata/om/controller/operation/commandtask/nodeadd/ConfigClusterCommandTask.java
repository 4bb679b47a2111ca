/*
 * Pushes cluster configuration to the entities added during a node expansion. An empty entity list
 * returns success at once, before the try block, so installFinallyProcess is skipped. With
 * component patches installed, a dry-run patch configuration produces the instances to check.
 * Otherwise the stack's configuration definitions are injected into the managed cluster, the
 * fault-tolerant configure runs, and the instances that did not reach CONFIGURED or WAITINGFORLOAD
 * are collected. Either instance list then goes to postConfigProcess, whose FAILURE fails the
 * command. Exceptions are not caught here; they propagate after installFinallyProcess has run in
 * the finally block.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.nodeadd;

import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.command.DryRunConfigurations4Patch;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.core.FaultTolerantUtil;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.operation.CommandExecuteResult;
import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;
import com.huawei.bigdata.om.controller.operation.ResultStatus;
import com.huawei.bigdata.om.controller.operation.StepProgress;
import com.huawei.bigdata.om.controller.operation.annotation.CommandTaskMeta;
import com.huawei.bigdata.om.controller.operation.annotation.TaskField;
import com.huawei.bigdata.om.controller.operation.commandtask.AbstractInstallCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.standard.ClusterTask;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javafx.util.Pair;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

/**
 * 扩容时集群配置下发
 *
 */

@Scope("prototype")
@CommandTaskMeta
public class ConfigClusterCommandTask extends AbstractInstallCommandTask {
    private static final Logger log = LoggerFactory.getLogger(ConfigClusterCommandTask.class);

    /**
     * Defaults to an empty list, so the emptiness check in execute also covers a run where this
     * field was never set.
     */
    @TaskField
    private List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> toBeSetupedEntities =
            new ArrayList<>();

    /**
     * Chooses between the dry-run patch path and the ordinary configure path.
     */
    @TaskField
    private boolean isNeedInstallComponentPatches;

    @TaskField
    private int clusterId;

    @TaskField
    private CommandLog commandLog;

    @TaskField
    private StepProgress stepProgress;

    /**
     * Supplies the configurations for the dry run and the stack for config-definition injection.
     */
    @TaskField
    private Cluster cluster;

    @Autowired
    private FaultTolerantUtil faultTolerant;

    @Autowired
    private Clusters clusters;

    @Autowired
    private ConfigDefinitionRepository configDefinitionRepository;

    @Autowired
    private DryRunConfigurations4Patch dryRunConfigurations4Patch;

    @Override
    public CommandExecuteResult execute(CommandHandlerContext commandHandlerContext) {
        if (CollectionUtils.isEmpty(toBeSetupedEntities)) {
            return CommandExecuteResult.success();
        }
        try {
            log.info("Nodes add step: config instance(s).");
            // The same configure task is shared by both branches; it writes to the command log and
            // step progress.
            ClusterTask configureCluster = ClusterTask.produceConfigureTask(commandLog, stepProgress);
            if (isNeedInstallComponentPatches) {
                // step1. 节点添加并已安装补丁，dry-run执行配置下发
                Pair<List<ManagedRoleInstance>, ResultStatus> pair = dryRunConfigurations4Patch
                        .execute(clusterId, configureCluster, cluster.getConfigurations(), toBeSetupedEntities, true);
                if (this.postConfigProcess(pair.getKey(), toBeSetupedEntities) == ResultStatus.FAILURE) {
                    return CommandExecuteResult.failed();
                }
            } else {
                // step2. 普通节点添加，事务补偿
                ClusterHandle clsHandle = clusters.getClusterHandleById(clusterId);
                // Runs before configClusterWithFault, so the managed cluster already holds the
                // stack's configuration definitions when configuration starts.
                configDefinitionRepository.injectConfigurationsToCluster(clsHandle.getManagedCluster(),
                        cluster.getStack());
                configClusterWithFault(configureCluster, clsHandle);
                // Instances among the entities being set up that did not end in CONFIGURED or
                // WAITINGFORLOAD for the configure operation count as failed.
                List<ManagedRoleInstance> taskFaultInstances =
                        faultTolerant.getFailedInstancesByState(toBeSetupedEntities,
                                EventType.OperationCategory.OP_CATEGORY_CONFIGURE,
                                EnumSet.of(RoleInstanceState.CONFIGURED, RoleInstanceState.WAITINGFORLOAD));
                if (ResultStatus.FAILURE == postConfigProcess(taskFaultInstances, toBeSetupedEntities)) {
                    return CommandExecuteResult.failed();
                }
            }
            return CommandExecuteResult.success();
        } finally {
            // Runs on success, on failure and when an exception propagates, but not after the
            // early empty-list return.
            installFinallyProcess();
        }
    }
}

/*
 * Stops the role instances named by a command's actions. It filters them through the base class,
 * checks for abort once, publishes a before-stop event and stops them in parallel. It then counts
 * those left in STOP_FAILED to choose success, warning or failure, and publishes a stopped event
 * with that list. Errors are caught in execute and turned into a failed result rather than thrown.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.roleinsope;

import com.google.common.collect.ImmutableSet;
import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.command.ManagedEntityParallelUtil;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.operation.CommandExecuteResult;
import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;
import com.huawei.bigdata.om.controller.operation.annotation.CommandTaskMeta;
import com.huawei.bigdata.om.controller.operation.annotation.TaskField;
import com.huawei.bigdata.om.controller.operation.event.CommandTaskEventDispatcher;
import com.huawei.bigdata.om.controller.operation.event.RoleInstanceEvent;
import com.huawei.bigdata.om.controller.operation.event.RoleInstanceEventType;
import com.huawei.bigdata.om.controller.operation.exception.CommandTaskExecuteException;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

/**
 * 生命周期任务
 */
@Scope("prototype")
@CommandTaskMeta
public class RoleInsOpeStopCommandTask extends AbstractRoleInsOpeCommandTask
{
    private static final Logger log = LoggerFactory.getLogger(RoleInsOpeStopCommandTask.class);

    /**
     * 任务参数
     */
    @TaskField
    private String actionType;

    @TaskField
    private List<Action> actions;

    @TaskField
    private int clusterId;

    @TaskField
    private CommandLog commandLog;

    @Autowired
    private ClusterUtil clusterUtil;

    @Autowired
    private Clusters clsHandles;

    @Autowired
    private ManagedEntityParallelUtil managedEntityParallelUtil;

    @Autowired
    private CommandTaskEventDispatcher commandTaskEventDispatcher;

    @Override
    public CommandExecuteResult execute(CommandHandlerContext commandHandlerContext)
    {
        //操作类型不在支持列表中，则直接成功
        if (!CollectionUtils.containsAny(ACTIONS, new String[] {actionType}))
        {
            // The inherited set is used, so start and restart actions also reach the stop step
            // here, while any other value returns success untouched.
            return CommandExecuteResult.success();
        }

        try
        {
            //过滤需要操作的角色实例列表
            List<ManagedRoleInstance> roleInstances =
                    getRoleInstance(actions, commandLog, clusterId, clusterUtil, RoleInstanceState.INACTIVE);
            if (CollectionUtils.isEmpty(roleInstances))
            {
                // An empty selection returns before any event is published.
                return CommandExecuteResult.success();
            }
            if (isAbort())
            {
                log.warn("command abort. id: {}", commandHandlerContext.getCommandId());
                return CommandExecuteResult.aborted();
            }
            //停止实例
            stopInstances(commandHandlerContext, roleInstances);
            // Reached only when stopInstances returned normally, so a stop error skips the STOPPED
            // event.
            return processFailedInstances(commandHandlerContext, roleInstances);
        }
        catch (Exception e)
        {
            log.error("RoleInsOpeStopCommandTask: ", e);
            // Also catches the CommandTaskExecuteException from stopInstances, so a failed stop
            // call ends as a failed result instead of propagating.
            return CommandExecuteResult.failed();
        }
    }

    private void stopInstances(CommandHandlerContext commandHandlerContext,
            List<ManagedRoleInstance> roleInstances)
    {
        // The stack name comes from the Clusters handle and is resolved before STOP_BEFORE, so a
        // lookup error fails the task before any event.
        String stackName = clsHandles.getClusterHandleById(clusterId).getStackName();
        commandTaskEventDispatcher
                .publishEvent(new RoleInstanceEvent(commandHandlerContext, RoleInstanceEventType.STOP_BEFORE,
                        roleInstances));
        try
        {
            managedEntityParallelUtil.stopInstances(roleInstances, commandLog,
                    commandHandlerContext.getStepProgress(), stackName, false);
        }
        catch (Exception e)
        {
            //将停止异常的操作实例，发布事件
            commandTaskEventDispatcher
                    .publishEvent(new RoleInstanceEvent(commandHandlerContext, RoleInstanceEventType.STOP_EXCEPTION,
                            roleInstances));
            // STOP_EXCEPTION with the whole list has already been published when this runs.
            log.error("RoleInsOpeStartCommandTask: stop instance failed.", e);
            throw new CommandTaskExecuteException();
        }
    }

    private CommandExecuteResult processFailedInstances(CommandHandlerContext commandHandlerContext,
            List<ManagedRoleInstance> roleInstances)
    {
        // Worked cases with four instances: none in STOP_FAILED gives success, one to three gives
        // warn, and all four gives failed. STOPPED carries both the full list and the failed list.
        List<ManagedRoleInstance> failedInstances =
                getFailedInstance(roleInstances, ImmutableSet.of(RoleInstanceState.STOP_FAILED));
        commandTaskEventDispatcher.publishEvent(new RoleInstanceEvent(commandHandlerContext,
                RoleInstanceEventType.STOPPED, roleInstances, failedInstances));
        if (failedInstances.size() == 0)
        {
            return CommandExecuteResult.success();
        }
        else if (failedInstances.size() != roleInstances.size())
        {
            return CommandExecuteResult.warn();
        }
        else
        {
            return CommandExecuteResult.failed();
        }
    }
}

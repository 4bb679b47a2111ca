/*
 * Starts or restarts the role instances named by a command's actions. It filters them through the
 * base class, then exports and distributes keytabs for them. Next it publishes a before-start
 * event, starts them in parallel and counts those left in a failed start state to choose success,
 * warning or failure. Abort is checked before the keytab step and again before the start step. One
 * CommandExecuteResult, created by the keytab step, is carried through and its status overwritten
 * at the end, and any exception ends in CommandTaskExecuteException.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.roleinsope;

import com.google.common.collect.ImmutableSet;
import com.huawei.bigdata.om.controller.acs.keytab.KeytabHandler;
import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.command.ManagedEntityParallelUtil;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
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
import com.huawei.bigdata.om.controller.operation.event.CommandTaskEventDispatcher;
import com.huawei.bigdata.om.controller.operation.event.RoleInstanceEvent;
import com.huawei.bigdata.om.controller.operation.event.RoleInstanceEventType;
import com.huawei.bigdata.om.controller.operation.exception.CommandTaskExecuteException;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.pm.RealTimeTaskDispatchThread;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.tasks.StatusCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

/**
 * 生命周期任务
 */

@Scope("prototype")
@CommandTaskMeta
public class RoleInsOpeStartCommandTask extends AbstractRoleInsOpeCommandTask
{
    private static final Logger log = LoggerFactory.getLogger(RoleInsOpeStartCommandTask.class);

    /**
     * Hides the inherited set, so a stop action takes the early success branch in this task.
     */
    private static final Set<String> ACTIONS =
            ImmutableSet.of("START".toLowerCase(), "RESTART".toLowerCase());

    /**
     * 公共参数
     */
    @TaskField
    private CommandLog commandLog;

    /**
     * 任务参数
     */
    @TaskField
    private String actionType;

    @TaskField
    private List<Action> actions;

    @TaskField
    private int clusterId;

    @Autowired
    private ClusterUtil clusterUtil;

    @Autowired
    private ClusterResource clusterResource;

    /**
     * 引用的spring实例
     */
    @Autowired
    private ManagedEntityParallelUtil managedEntityParallelUtil;

    @Autowired
    private RealTimeTaskDispatchThread realTimeTaskDispatchThread;

    @Autowired
    private CommandTaskEventDispatcher commandTaskEventDispatcher;

    @Override
    public CommandExecuteResult execute(CommandHandlerContext commandHandlerContext)
    {
        //操作类型不是启动或重启，则直接成功
        if (!CollectionUtils.containsAny(ACTIONS, new String[] {actionType}))
        {
            return CommandExecuteResult.success();
        }

        try
        {
            //过滤需要操作的角色实例列表
            List<ManagedRoleInstance> roleInstances =
                    getRoleInstance(actions, commandLog, clusterId, clusterUtil, RoleInstanceState.ACTIVE);
            // Nothing left after filtering, for example when every instance is decommissioned,
            // counts as success, and no event is published.
            if (CollectionUtils.isEmpty(roleInstances))
            {
                return CommandExecuteResult.success();
            }
            if (isAbort())
            {
                log.warn("command abort. id: {}", commandHandlerContext.getCommandId());
                return CommandExecuteResult.aborted();
            }
            // FAILURE here comes from a blank stack name and returns before any event or start. A
            // WARN from a keytab timeout is kept and affects the final status below.
            CommandExecuteResult commandExecuteResult = operateKeytab(roleInstances, commandHandlerContext);
            if (commandExecuteResult.getStatus() == ResultStatus.FAILURE)
            {
                return commandExecuteResult;
            }

            if (isAbort())
            {
                log.warn("command abort. id: {}", commandHandlerContext.getCommandId());
                return CommandExecuteResult.aborted();
            }
            //发布启动前事件
            commandTaskEventDispatcher.publishEvent(
                    new RoleInstanceEvent(commandHandlerContext, RoleInstanceEventType.START_BEFORE, roleInstances));

            //开始启动实例
            startInstances(commandHandlerContext, roleInstances);

            //获取失败实例
            List<ManagedRoleInstance> failedInstances = getFailedInstance(roleInstances,
                    ImmutableSet.of(RoleInstanceState.START_FAILED, RoleInstanceState.PRESTART_FAILED));
            //发布启动后事件
            commandTaskEventDispatcher.publishEvent(new RoleInstanceEvent(commandHandlerContext,
                    RoleInstanceEventType.STARTED, roleInstances, failedInstances));
            //设置最终返回的结果
            if (failedInstances.size() == 0 && commandExecuteResult.getStatus() != ResultStatus.WARN)
            {
                // Worked cases with three instances: none failed and no keytab warning gives
                // SUCCESS, and one or two failed gives WARN. All three failed gives FAILURE. With
                // none failed but a keytab timeout, the first test fails and 0 != 3 keeps WARN.
                commandExecuteResult.setStatus(ResultStatus.SUCCESS);
            }
            else if (failedInstances.size() != roleInstances.size())
            {
                commandExecuteResult.setStatus(ResultStatus.WARN);
            }
            else
            {
                commandExecuteResult.setStatus(ResultStatus.FAILURE);
            }
            // Set after every run that returns normally, whatever its status; the exception path
            // skips it.
            realTimeTaskDispatchThread.setNodeIpSet("ALL_HOST_IP");
            return commandExecuteResult;
        }
        catch (Exception e)
        {
            // Also catches the CommandTaskExecuteException from startInstances, logs it and throws
            // a new one. A start error therefore never returns a result and never publishes
            // STARTED.
            log.error("RoleInsOpeStartCommandTask: ", e);
            throw new CommandTaskExecuteException();
        }
    }

    private void startInstances(CommandHandlerContext commandHandlerContext,
            List<ManagedRoleInstance> roleInstances)
    {
        try
        {
            // The stack name is looked up again here; operateKeytab has already rejected a blank
            // one.
            managedEntityParallelUtil.startInstances(roleInstances, commandLog,
                    commandHandlerContext.getStepProgress(),
                    clusterUtil.getClusterHandleById(clusterId).getStackName(), false);
        }
        catch (Exception e)
        {
            //将启动异常的操作实例，发布事件
            commandTaskEventDispatcher
                    .publishEvent(new RoleInstanceEvent(commandHandlerContext, RoleInstanceEventType.START_EXCEPTION,
                            roleInstances));
            // START_EXCEPTION carries the whole list, since this path does not know which
            // instances failed.
            log.error("RoleInsOpeStartCommandTask: start instance failed.", e);
            throw new CommandTaskExecuteException();
        }
    }

    /**
     * Exports default keytab files for the given instances and distributes them. Export and
     * distribution failures are only logged, while a distribution timeout turns the returned
     * result into WARN with a message.
     */
    private CommandExecuteResult operateKeytab(List<ManagedRoleInstance> roleInstances,
            CommandHandlerContext commandHandlerContext)
    {
        if (CollectionUtils.isEmpty(roleInstances))
        {
            // Not reached from execute, which returns earlier on an empty list.
            return CommandExecuteResult.success();
        }
        String stackName = clusterUtil.getClusterHandleById(clusterId).getStackName();
        if (StringUtils.isBlank(stackName))
        {
            return CommandExecuteResult.failed();
        }
        CommandExecuteResult commandExecuteResult = CommandExecuteResult.success();
        // Writes to the context's command log, not to the commandLog task field used by
        // getRoleInstance and the start step.
        CommandLog commandLog = commandHandlerContext.getCommandLog();
        // The callback built next gives this progress eight steps per instance, so 5 instances
        // give a total of 40.
        StepProgress stepProgress = commandHandlerContext.getStepProgress();
        //进度总步数为实例数量 *8
        StatusCallback statusCallback = new StatusCallback(commandLog, stepProgress, roleInstances.size() * 8);
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> entities =
                new ArrayList<>();
        for (ManagedRoleInstance instance : roleInstances)
        {
            // The instance and its owning service report state changes to the same callback, so
            // both feed this command's progress and log.
            instance.setStateChangeCallback(statusCallback);
            instance.getAssociatedService().setStateChangeCallback(statusCallback);
            entities.add(instance);
        }
        Cluster installedCluster = clusterResource.getClusterInfo(clusterId);
        commandLog.addLog("Begin to export default keytab files.");
        KeytabHandler keytabHandler = new KeytabHandler();
        keytabHandler.setExportKeytabFailedCallback(doneService -> commandLog.addLog(
                String.format(Locale.ENGLISH, "Export keytab for Service [%s] failed.", doneService)));
        keytabHandler.setDisDistributeKeytabCallback(
                nodeId -> commandLog.addLog(String.format(Locale.ENGLISH, "Distribute keytab to %s failed", nodeId)));
        // The timeout lambda changes the result object that is returned below and reused by
        // execute for the final status.
        keytabHandler.setDisDistributeKeytabTimeoutCallback(msg -> {
            commandExecuteResult.setMessage("Distribute keytab timeout.");
            commandExecuteResult.setStatus(ResultStatus.WARN);
        });
        // The pack combination is copied into a HashSet, so duplicate entries collapse.
        keytabHandler.operateKeytab(entities, new HashSet<>(installedCluster.getPackCombination()));
        return commandExecuteResult;
    }

}

/*
 * Selects which role instances a lifecycle command should act on, and later which of them ended in
 * a failed state. The start and stop tasks call these two helpers before and after their own start
 * or stop step. Instances are looked up through ClusterUtil, and no state is kept apart from the
 * shared action set.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.roleinsope;

import com.google.common.collect.ImmutableSet;
import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.operation.AbstractCommandTask;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

public abstract class AbstractRoleInsOpeCommandTask extends AbstractCommandTask
{
    /**
     * Lowercase action names a task accepts, and actionType must equal one of them exactly. The
     * start task hides this set with a smaller one, while the stop task uses it as is.
     */
    protected static final Set<String> ACTIONS =
            ImmutableSet.of("START".toLowerCase(), "RESTART".toLowerCase(),
                    "STOP".toLowerCase());

    /**
     * 获取被筛选到的角色实例
     */
    protected List<ManagedRoleInstance> getRoleInstance(List<Action> actions, CommandLog commandLog, int clusterId,
            ClusterUtil clusterUtil, RoleInstanceState state)
    {
        List<ManagedRoleInstance> result = new ArrayList<>();
        for (Action action : actions)
        {
            // One lookup per Action, so the result keeps the order of the actions list.
            ManagedRoleInstance roleInstance = clusterUtil.getRoleInstance(clusterId, action.getServiceName(),
                    action.getRoleName(), action.getInstances());
            // Instances that take no part in lifecycle operations are dropped without a log entry.
            if (!roleInstance.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE))
            {
                continue;
            }
            if (roleInstance.getStartupStatus().equals(RoleInstanceState.DECOMMISSIONED))
            {
                commandLog.addLog(String.format(Locale.ENGLISH,
                        "Role instance %s#%s is in the decommissioned state, does not support the %s operation.",
                        action.getRoleName(), action.getInstances(), action.getActionName().toLowerCase()));
                continue;
            }

            //判断操作与实例当前状态是否冲突，冲突时只记录日志，实例仍保留
            if (state == roleInstance.getStartupStatus())
            {
                // state is the status the operation would reach: ACTIVE for start, INACTIVE for
                // stop. A match is only logged, and the instance still reaches the start or stop
                // call.
                commandLog.addLog(String.format(Locale.ENGLISH,
                        "Role instance %s#%s is in the started state, does not support the %s operation.",
                        action.getRoleName(), action.getInstances(), action.getActionName().toLowerCase()));
            }
            result.add(roleInstance);
        }

        return result;
    }

    protected List<ManagedRoleInstance> getFailedInstance(List<ManagedRoleInstance> roleInstanceList,
            Set<State> stateSet)
    {
        // Null or empty input gives a new empty list, so callers can compare sizes directly.
        if (CollectionUtils.isEmpty(roleInstanceList))
        {
            return new ArrayList<>();
        }
        // Tests the lifecycle state after the operation, not the startup status used above. For
        // example, three instances with one in START_FAILED give a one-element list.
        return roleInstanceList.stream().filter(
                instance -> stateSet.contains(instance.getState(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)))
                .collect(Collectors.toList());
    }
}

/*
 * Carries a role-instance install request: a Cluster fixed at construction, plus step, stack name,
 * installed entities and a CommandInfo that start null and are set later. Unlike the other context
 * classes beside it, this one overrides the ICommandContext CommandInfo accessors and keeps its
 * own value.
 */
package com.huawei.bigdata.om.controller.command.entrypoint.context;

import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.CommandType;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandContext;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.operation.CommandInfo;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

import java.util.List;

public class InstanceNodeCommandContext implements ICommandContext
{
    private Cluster commandRequest = null;

    private Step step = null;

    private String stackName = null;

    /**
     * Null until setCommandInfo is called; the getter returns the stored reference unchanged.
     */
    private CommandInfo commandInfo;

    /**
     * The setter keeps the caller's list itself, so later edits to it show through the getter.
     */
    private List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> installedEntities =
        null;

    public InstanceNodeCommandContext(Cluster cluster)
    {
        this.commandRequest = cluster;
    }

    @Override
    public CommandType type()
    {
        // NodeAddCommandContext and NodesReinstallCommandContext return the same
        // ROLEINSTANCE_INSTALL value, so an entry point that needs this particular class must
        // check its concrete type.
        return CommandType.ROLEINSTANCE_INSTALL;
    }

    public Cluster getCommandRequest()
    {
        return commandRequest;
    }

    public void setStep(Step step)
    {
        this.step = step;
    }

    public Step getStep()
    {
        return step;
    }

    public List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> getInstalledEntities()
    {
        return installedEntities;
    }

    public void setInstalledEntities(
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> installedEntities)
    {
        this.installedEntities = installedEntities;
    }

    public String getStackName()
    {
        return stackName;
    }

    public void setStackName(String stackName)
    {
        this.stackName = stackName;
    }

    @Override
    public CommandInfo getCommandInfo()
    {
        return commandInfo;
    }

    @Override
    public void setCommandInfo(CommandInfo commandInfo)
    {
        this.commandInfo = commandInfo;
    }
}

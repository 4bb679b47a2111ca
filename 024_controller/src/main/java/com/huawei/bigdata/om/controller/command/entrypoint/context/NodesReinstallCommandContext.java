/*
 * Carries a node reinstall request: the constructor fixes the Cluster, and installed entities,
 * stack name and step are set later, each starting null. type() returns ROLEINSTANCE_INSTALL, the
 * same value as NodeAddCommandContext and InstanceNodeCommandContext, so type() alone cannot
 * single out this class.
 */
package com.huawei.bigdata.om.controller.command.entrypoint.context;

import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.CommandType;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandContext;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

import java.util.List;

public class NodesReinstallCommandContext implements ICommandContext
{
    /**
     * Only the constructor assigns this; getCommandRequest returns that same reference and nothing
     * can replace it.
     */
    private Cluster commandRequest = null;

    private Step step = null;

    private String stackName = null;

    /**
     * The setter keeps the caller's list rather than copying it, so later changes to that list
     * show through the getter; null until set.
     */
    private List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> installedEntities =
        null;

    public NodesReinstallCommandContext(Cluster commandRequest)
    {
        this.commandRequest = commandRequest;
    }

    @Override
    public CommandType type()
    {
        return CommandType.ROLEINSTANCE_INSTALL;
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

    public void setStackName(String stackName)
    {
        this.stackName = stackName;
    }

    public String getStackName()
    {
        return stackName;
    }

    public void setStep(Step step)
    {
        this.step = step;
    }

    public Step getStep()
    {
        return step;
    }

    public Cluster getCommandRequest()
    {
        return commandRequest;
    }
}

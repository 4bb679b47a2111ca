/*
 * Carries a service install request: a Cluster fixed by the constructor, plus step, stack name and
 * installed entities that begin null and are filled in through setters. type() returns
 * SERVIE_INSTALL, the same value as ClusterStartCommandContext and
 * RoleInstanceStartCommandContext, so an entry point that needs this class must also test the
 * concrete type.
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

public class ServiceCreateCommandContext implements ICommandContext
{
    /**
     * No setter exists, so the constructor's Cluster stays for the life of the context and the
     * getter returns that same reference.
     */
    private Cluster commandRequest = null;

    private Step step = null;

    private String stackName;

    /**
     * Stored as given by the setter, so later changes the caller makes to the list are seen
     * through the getter; null until set.
     */
    private List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> installedEntities =
        null;

    public ServiceCreateCommandContext(Cluster commandRequest)
    {
        this.commandRequest = commandRequest;
    }

    @Override
    public CommandType type()
    {
        return CommandType.SERVIE_INSTALL;
    }

    public Cluster getCommandRequest()
    {
        return commandRequest;
    }

    public Step getStep()
    {
        return step;
    }

    public void setStep(Step step)
    {
        this.step = step;
    }

    public String getStackName()
    {
        return stackName;
    }

    public void setStackName(String stackName)
    {
        this.stackName = stackName;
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


}

/*
 * Carries the state of a service start request. The Cluster request is fixed at construction,
 * while a step, a stack name and a list of managed entities are filled in later through setters.
 * Each of these later fields stays null until its setter runs, so readers must allow for null.
 * type() reports SERVIE_INSTALL as the command type.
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

public class ServiceStartCommandContext implements ICommandContext {

    private Cluster commandRequest = null;
    private Step step = null;
    private String stackName;
    /**
     * Holds managed entities of any state, event and event-type kind, and stays null until
     * setInstalledEntities is called.
     */
    private List<ManagedEntity<? extends State, 
        ? extends Event<? extends EventType>, ? extends EventType>> installedEntities = null;

    public ServiceStartCommandContext(Cluster commandRequest) {
        this.commandRequest = commandRequest;
    }

    @Override
    public CommandType type() {
        return CommandType.SERVIE_INSTALL;
    }

    public List<ManagedEntity<? extends State, 
                        ? extends Event<? extends EventType>, ? extends EventType>> getInstalledEntities() {
        return installedEntities;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list are visible through
     * getInstalledEntities.
     */
    public void setInstalledEntities(
            List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> hasInstalledNodes) {
        installedEntities = hasInstalledNodes;
    }

    public void setStep(Step step) {
        this.step = step;

    }

    public Step getStep() {
        return step;
    }

    public String getStackName() {
        return stackName;
    }

    public void setStackName(String stackName) {
        this.stackName = stackName;
    }

    public Cluster getCommandRequest() {
        return commandRequest;
    }

}

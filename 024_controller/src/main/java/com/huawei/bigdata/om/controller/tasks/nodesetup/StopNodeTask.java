/*
 * Agent stop step for managed nodes: getExecutable builds one StopNodeTaskFragment per node with
 * the factory. getStepDescription returns the text set by setStepDescription, or 'Stop nodeagent.'
 * when none is set.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Stopping node agent request to the agent
 */
@Component
@Scope("prototype")
public class StopNodeTask extends ConfigureNodeTask<ManagedNode>  {

    @Inject
    private MethodLevelInstanceFactory factory;

    private String stepDescription;

    @Override
    public String getStepDescription() {
        // Only null selects the default; an empty string is returned unchanged.
        return stepDescription == null ? "Stop nodeagent." : stepDescription;
    }

    public void setStepDescription(String stepDescription) {
        this.stepDescription = stepDescription;
    }

    @Override
    Callable<NodeSetupResponse> getExecutable(ManagedNode node, NodeSetupProperties setupProperties) {
        // Node and setup properties are passed in that order to create a separate fragment for
        // each node.
        return factory.produce(StopNodeTaskFragment.class, node, setupProperties);
    }

}

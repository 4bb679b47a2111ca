/*
 * Force-clear step for managed nodes: getExecutable gives the ConfigureNodeTask base a fresh
 * ForceClearNodeTaskFragment for each node together with the setup properties.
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

@Component
@Scope("prototype")
public class ForceClearNodeTask extends ConfigureNodeTask<ManagedNode> {
    /**
     * Protected, unlike the private factories in the sibling tasks, so subclasses can produce
     * fragments with it.
     */
    @Inject
    protected MethodLevelInstanceFactory factory;

    @Override
    public String getStepDescription() {
        return "RESID_OM_UNINSTALL_0002";
    }

    @Override
    Callable<NodeSetupResponse> getExecutable(ManagedNode node, NodeSetupProperties setupProperties) {
        return factory.produce(ForceClearNodeTaskFragment.class, node, setupProperties);
    }
}

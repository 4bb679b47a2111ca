/*
 * Node installation step: produces a new InstallNodeTaskFragment for each managed node through the
 * method-level factory and reports a fixed step description identifier. Failure conversion comes
 * from ConfigureNodeTask.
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
 * Installing node request to the agent
 */
@Component
@Scope("prototype")
public class InstallNodeTask extends ConfigureNodeTask<ManagedNode>  {

    @Inject
    private MethodLevelInstanceFactory factory;

    @Override
    public String getStepDescription() {
        return "RESID_OM_INSTALL_0004";
    }

    @Override
    Callable<NodeSetupResponse> getExecutable(ManagedNode node, NodeSetupProperties setupProperties) {
        // The node and setup properties become the fragment's constructor arguments, so each node
        // gets its own fragment.
        return factory.produce(InstallNodeTaskFragment.class, node, setupProperties);
    }

}

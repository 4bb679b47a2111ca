/*
 * Gives ConfigureNodeTask one callable per node for the cloud install step: getExecutable asks the
 * instance factory for an InstallNodeInCloudTaskFragment built from that node and the setup
 * properties.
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
 * install nodes的task
 */
@Component
@Scope("prototype")
public class InstallNodeInCloudTask extends ConfigureNodeTask<ManagedNode> {

    @Inject
    private MethodLevelInstanceFactory factory;

    @Override
    public String getStepDescription() {
        // Returns a resource key for the step description rather than display text.
        return "RESID_OM_INSTALL_0004";
    }

    @Override
    Callable<NodeSetupResponse> getExecutable(ManagedNode node, NodeSetupProperties setupProperties) {
        return factory.produce(InstallNodeInCloudTaskFragment.class, node, setupProperties);
    }

}

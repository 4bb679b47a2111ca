/*
 * Certificate distribution step built on ConfigureNodeTask: for each managed node it is called
 * with, getExecutable supplies a fresh DistributeCertTaskFragment bound to that node and the setup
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

@Component
@Scope("prototype")
public class DistributeCertTask extends ConfigureNodeTask<ManagedNode> {

    @Inject
    private MethodLevelInstanceFactory factory;

    @Override
    public String getStepDescription() {
        // Plain text here, not a RESID_ key like the sibling steps return.
        return "Distribute Cert.";
    }

    @Override
    Callable<NodeSetupResponse> getExecutable(ManagedNode node, NodeSetupProperties setupProperties) {
        return factory.produce(DistributeCertTaskFragment.class, node, setupProperties);
    }

}

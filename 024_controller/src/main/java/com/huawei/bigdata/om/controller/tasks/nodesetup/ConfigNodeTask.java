/*
 * Supplies the node-configuration step for managed nodes. The parallel loop inherited from
 * ConfigureNodeTask calls getExecutable once per node, and each call asks the method-level factory
 * for a ConfigNodeTaskFragment built from that node and the shared setup properties.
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
 * This task is responsible to configure cluster nodes, one
 * {@link ConfigNodeTaskFragment} per managed node.
 */
@Component
@Scope("prototype")
public class ConfigNodeTask extends ConfigureNodeTask<ManagedNode> {

    @Inject
    private MethodLevelInstanceFactory factory;

    @Override
    public String getStepDescription() {
        return "RESID_OM_INSTALL_0002";
    }

    @Override
    Callable<NodeSetupResponse> getExecutable(ManagedNode node,
            NodeSetupProperties setupProperties) {
        // Constructor arguments go in the order the fragment constructor declares them: the node
        // first, then the properties.
        return factory.produce(ConfigNodeTaskFragment.class,new Object[] {node, setupProperties});
    }
}

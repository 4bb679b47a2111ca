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
 * 初始化nodes的task<br>
 * 初始化成功后将构建和启动agent
 * <p>
 * Successful init does not make the node participate in the cluster, <br>
 * it only tries to install and start the node agent as background service.
 */
@Component
@Scope("prototype")
public class InitNodeInCloudTask extends ConfigureNodeTask<ManagedNode> {

    @Inject
    private MethodLevelInstanceFactory factory;

    /**
     * Same resource id as InitNodeTask, so both steps show the same description.
     */
    @Override
    public String getStepDescription() {
        return "RESID_OM_INSTALL_0001";
    }

    /**
     * Each call produces a new prototype fragment bound to this one node and these properties. A
     * fragment is never shared between nodes.
     */
    @Override
    Callable<NodeSetupResponse> getExecutable(ManagedNode node, NodeSetupProperties setupProperties) {
        return factory.produce(InitNodeInCloudTaskFragment.class, node, setupProperties);
    }

}

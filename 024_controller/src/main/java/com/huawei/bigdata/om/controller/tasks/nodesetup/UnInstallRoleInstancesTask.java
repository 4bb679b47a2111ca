/*
 * A step task that removes every role instance hosted on each node, producing one
 * UnInstallRoleInstancesTaskFragment per node. The force flag given at construction goes to every
 * fragment and decides whether failed stops or uninstalls abort that node's work.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Scope;

@Scope("prototype")
@Named("unInstallRoleInstancesTask")
 public class UnInstallRoleInstancesTask extends ConfigureNodeTask<ManagedNode> {
    @Inject
    protected MethodLevelInstanceFactory factory;
    /**
     * The false default is always replaced by the constructor argument.
     */
    protected boolean forceUnInstallNodeFlag=false;
    public UnInstallRoleInstancesTask(boolean isForceUnInstallNode){
        this.forceUnInstallNodeFlag = isForceUnInstallNode;
    }
    public boolean isForceUnInstallNodeFlag() {
        return forceUnInstallNodeFlag;
    }
    @Override
    public String getStepDescription() {
        return "UnInstall Role Instance(s).";
    }
    @Override
    Callable<NodeSetupResponse> getExecutable(ManagedNode node, NodeSetupProperties setupProperties) {
        // The Object[] order must match the fragment constructor (ManagedNode, boolean,
        // NodeSetupProperties).
        return factory.produce(UnInstallRoleInstancesTaskFragment.class,new Object[]{node,forceUnInstallNodeFlag,setupProperties});
    }
 }

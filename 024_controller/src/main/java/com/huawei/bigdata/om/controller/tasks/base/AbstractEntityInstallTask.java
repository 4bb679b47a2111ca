/*
 * Skeleton for tasks that install an entity in four phases, install, config, initialize and start,
 * each with pre, main and post hooks; execute returns false without calling them.
 */
package com.huawei.bigdata.om.controller.tasks.base;

import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;

public abstract class AbstractEntityInstallTask implements OperationTaskIntf {
    @Override
    public boolean execute(NodeSetupProperties setupProperties) {
        return false;
    }

    /**
     * Package-private, so only subclasses in this package can implement these.
     */
    abstract boolean preInstall();
    abstract boolean install();
    abstract boolean postInstall();
    abstract boolean preConfig();
    abstract boolean config();
    abstract boolean postConfig();
    abstract boolean preInitialize();
    abstract boolean initialize();
    abstract boolean postInitialize();
    abstract boolean preStart();
    abstract boolean start();
    abstract boolean postStart();
}

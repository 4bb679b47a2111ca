/*
 * Contract for a node-setup operation: verify a given step, execute with setup properties, and
 * list its steps.
 */
package com.huawei.bigdata.om.controller.tasks.base;

import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.model.progress.Step;

import java.util.List;

public interface OperationTaskIntf {
    boolean verify(Step currentStep, NodeSetupProperties setupProperties);
    boolean execute(NodeSetupProperties setupProperties);
    List<Step> getTaskSteps();
}

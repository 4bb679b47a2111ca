package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;

/**
 * Marks Task as reserved minor tasks for adding to other steps<br>
 * It adds no logic but for reserving steps for specifying the task to be used inorder to perform subtasks followed
 * by progress calculation
 */
public interface IMinorTask {

    /**
     * Continue the execution of step using the specified nodesetup propertises
     *
     * @param properties
     */
    public void execute(NodeSetupProperties properties);

    /**
     * Weight of this minor task in the progress calculation described in the interface comment.
     */
    public float proportion();
}

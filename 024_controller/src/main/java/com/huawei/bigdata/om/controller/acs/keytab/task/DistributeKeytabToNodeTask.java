/*
 * Queues one prepared keytab distribution action on one node and reports whether the node accepted
 * it. Success depends only on the node's availability and on the result of addAction; the step is
 * used solely for logging.
 */
package com.huawei.bigdata.om.controller.acs.keytab.task;

import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 分发一个keytab文件到对应的一个node节点上的任务
 */
public class DistributeKeytabToNodeTask
{
    private static final Logger LOG = LoggerFactory.getLogger(DistributeKeytabToNodeTask.class);

    private ManagedNode node;
    private Step step;
    private Action action;

    /**
     * 构造器
     * 
     * @param node 目标节点
     * @param step 当前步骤
     * @param keytabDisAction 分发keytab的action
     */
    public DistributeKeytabToNodeTask(ManagedNode node, Step step, Action keytabDisAction)
    {
        this.node = node;
        this.step = step;
        this.action = keytabDisAction;
    }

    /**
     * 执行分发keytab
     * 
     * @return 执行结果
     */
    public boolean distributeKeytab()
    {
        // A null step only skips the log line; it does not fail the task.
        if (step != null)
        {
            LOG.info("Begin Step {}.", step.getStepDescription());
        }
        boolean result = true;
        if (node == null)
        {
            return false;
        }
        // An unavailable node, a null action or a rejected addAction each yield false; only the
        // accepted path keeps true.
        if (node.isAvailable())
        {
            // 发送分发keytab的action
            if (action == null)
            {
                result = false;
            }
            else
            {
                if (!node.addAction(action))
                {
                    result = false;
                }
                else
                {
                    // Clears the node's stored keytab distribution result only after the action is
                    // queued, so a failed add leaves any earlier result untouched.
                    node.setKeytabDistributeResult(null);
                }
            }
        }
        else
        {
            result = false;
        }
        return result;
    }
}

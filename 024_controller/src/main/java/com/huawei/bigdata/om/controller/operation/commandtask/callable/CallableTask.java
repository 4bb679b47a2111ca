package com.huawei.bigdata.om.controller.operation.commandtask.callable;

import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.operation.ResultStatus;

import java.util.Collections;
import java.util.List;

public interface CallableTask<T extends NodeIdentity> {
    default ResultStatus execute(T node) {
        // Wraps the node in an immutable one-element list, so the list overload must not modify
        // its argument on this path.
        return this.execute(Collections.singletonList(node));
    }

    /**
     * Execute method for tasks which don't retrieve <code>Result</code> per tasks.
     *
     * @param nodes nodes in which operation has to perform
     */
    ResultStatus execute(List<T> nodes);
}

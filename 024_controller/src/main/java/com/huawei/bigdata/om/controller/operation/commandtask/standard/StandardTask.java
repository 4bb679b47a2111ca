package com.huawei.bigdata.om.controller.operation.commandtask.standard;

import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

/**
 * This interface is the abstract standard task for commandtask
 */
public interface StandardTask<T extends ManagedEntity<?,?,?>> {

    /**
     * Execute the task
     *
     * @param target    The target managed entity
     * @param clusterUtil The cluster utility class
     *
     * @return The execution status: success(true) or failure(false)
     */
    boolean execute(T target, ClusterUtil clusterUtil);

}

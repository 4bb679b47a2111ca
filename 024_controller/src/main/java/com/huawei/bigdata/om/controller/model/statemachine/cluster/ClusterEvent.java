package com.huawei.bigdata.om.controller.model.statemachine.cluster;

import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

/**
 * An event for the state machines of one cluster, with the service whose result caused it when it reports one back.
 */
public class ClusterEvent extends Event<ClusterEventType> {

    private final ManagedCluster cluster;

    private final ManagedService serviceCausingTransition;

    public ClusterEvent(ClusterEventType type, ManagedCluster cluster) {
        this(type, cluster, null);
    }

    public ClusterEvent(ClusterEventType type, ManagedCluster cluster, ManagedService serviceCausingTransition) {
        super(type);
        this.cluster = cluster;
        this.serviceCausingTransition = serviceCausingTransition;
    }
    public ManagedCluster getCluster() {
        return cluster;
    }

    public ManagedService getServiceCausingTransition() {
        return serviceCausingTransition;
    }
}

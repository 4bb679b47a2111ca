package com.huawei.bigdata.om.controller.command.entrypoint.context;

import com.huawei.bigdata.om.controller.command.CommandType;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandContext;

import java.util.ArrayList;
import java.util.List;

/**
 * What the entry points of a cluster delete command are handed: the cluster and the names of
 * the services that were deleted with it.
 */
public class ClusterDeleteCommandContext implements ICommandContext {

    private int clusterId;

    private List<String> serviceNames = new ArrayList<>();

    public ClusterDeleteCommandContext(int clusterId) {
        this.clusterId = clusterId;
    }

    @Override
    public CommandType type() {
        // Deletion is reported under the uninstall command type.
        return CommandType.CLUSTER_UNINSTALL;
    }

    public int getClusterId() {
        return clusterId;
    }

    public List<String> getServiceNames() {
        return serviceNames;
    }

    public void setServiceNames(List<String> serviceNames) {
        this.serviceNames = serviceNames;
    }
}

/*
 * Carries the cluster id, stack name and service name for a service removal command. The values
 * are fixed at construction because the class has no setters, and the command type is reported as
 * SERVICE_UNINSTALL.
 */
package com.huawei.bigdata.om.controller.command.entrypoint.context;

import com.huawei.bigdata.om.controller.command.CommandType;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandContext;

public class ServiceDeleteCommandContext implements ICommandContext {
    
    private int clusterId;
    
    private String stackName;
    
    private String serviceName;

    /**
     * Values are stored exactly as given; null or empty names are not rejected here.
     */
    public ServiceDeleteCommandContext(int clusterId, String stackName, String serviceName) {
        this.clusterId = clusterId;
        this.stackName = stackName;
        this.serviceName = serviceName;
    }

    @Override
    public CommandType type() {
            return CommandType.SERVICE_UNINSTALL;
    }

    public int getClusterId() {
        return clusterId;
    }

    public String getStackName() {
        return stackName;
    }

    public String getServiceName() {
        return serviceName;
    }

}

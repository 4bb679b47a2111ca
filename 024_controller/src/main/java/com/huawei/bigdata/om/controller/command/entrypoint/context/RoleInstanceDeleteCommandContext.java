/*
 * Describes an uninstall of role instances. The constructor fixes the stack name, cluster id,
 * service name and instance ids, and type() reports ROLEINSTANCE_UNINSTALL.
 */
package com.huawei.bigdata.om.controller.command.entrypoint.context;

import com.huawei.bigdata.om.controller.command.CommandType;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoleInstanceDeleteCommandContext implements ICommandContext
{
    private String stackName;

    private int clusterId;

    private String serviceName;

    /**
     * The constructor keeps the caller's list as given, without copying it.
     */
    private List<String> instanceIds;

    /**
     * Starts empty and has no setter; callers fill it through the map returned by getRoleMapper,
     * which is this same HashMap.
     */
    private Map<String, String> roleMapper = new HashMap<>();

    public RoleInstanceDeleteCommandContext(String stackName, int clusterId, String serviceName,
        List<String> instanceIds)
    {
        this.stackName = stackName;
        this.clusterId = clusterId;
        this.serviceName = serviceName;
        this.instanceIds = instanceIds;
    }

    @Override
    public CommandType type()
    {
        return CommandType.ROLEINSTANCE_UNINSTALL;
    }

    public String getStackName()
    {
        return stackName;
    }

    public int getClusterId()
    {
        return clusterId;
    }

    public String getServiceName()
    {
        return serviceName;
    }

    public List<String> getInstanceIds()
    {
        return instanceIds;
    }

    public Map<String, String> getRoleMapper()
    {
        return roleMapper;
    }
}

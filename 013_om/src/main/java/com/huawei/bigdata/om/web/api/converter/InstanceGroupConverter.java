/*
 * Converts role instance groups between the controller model and the web API model in both
 * directions. It also flattens a configuration summary into one API configuration list. The public
 * convert2APIInstanceGroup takes a controller Client and may query it for the name of the group a
 * group was created from. The list-building and per-role grouping methods call it once for each
 * input group. convert2APIInstanceGroupsList groups by role in the same way but uses a private
 * overload without a client, so it makes no queries and leaves the source group name unset. All
 * methods are static and keep no state.
 */
package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.ServiceRoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceGroupConfigurations;
import com.huawei.bigdata.om.web.api.model.config.APIConfigurationDefinition;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceGroup;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceGroupConfigurations;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceGroups;
import com.huawei.bigdata.om.web.api.model.role.APIRoleInstanceGroup;
import com.huawei.bigdata.om.web.api.model.role.APIRoleInstanceGroups;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Instance Group Converter
 */
public class InstanceGroupConverter {

    /**
     * Convert APIInstanceGroup to RoleInstanceGroup
     * @param clusterId clusterId
     * @param serviceName serviceName
     * @param roleName roleName
     * @param instanceGroup instanceGroup
     * @return RoleInstanceGroup
     */
    public static RoleInstanceGroup convert2RoleInstanceGroup(int clusterId, String serviceName, String roleName,
                                                              APIInstanceGroup instanceGroup)
    {
        // Copies only cluster, service, role, name and description. The id, instance count,
        // default flag and source group are not taken from the API object. instanceGroup must be
        // non-null.
        RoleInstanceGroup roleInstanceGroup = new RoleInstanceGroup();
        roleInstanceGroup.setClusterID(clusterId);
        roleInstanceGroup.setServiceName(serviceName);
        roleInstanceGroup.setRoleName(roleName);
        roleInstanceGroup.setName(instanceGroup.getName());
        roleInstanceGroup.setDescription(instanceGroup.getDescription());

        return roleInstanceGroup;
    }

    /**
     * Convert RoleInstanceGroup to APIInstanceGroups
     * @param roleInstanceGroupList roleInstanceGroupList
     * @param controllerClient controllerClient
     * @return APIInstanceGroups
     */
    public static APIInstanceGroups convert2APIInstanceGroups(Collection<RoleInstanceGroup> roleInstanceGroupList,
                                                              Client controllerClient)
    {
        APIInstanceGroups apiInstanceGroups = new APIInstanceGroups();
        List<APIInstanceGroup> instanceGroups = new ArrayList<APIInstanceGroup>();
        // The list is attached before it is filled, so the result holds every converted group in
        // input order. An empty collection yields an empty list, not null.
        apiInstanceGroups.setInstanceGroups(instanceGroups);

        for (RoleInstanceGroup roleInstanceGroup : roleInstanceGroupList) {
            // Each element goes through convert2APIInstanceGroup with the client, so each group
            // that has a source group costs one client query.
            APIInstanceGroup apiInstanceGroup = convert2APIInstanceGroup(roleInstanceGroup, controllerClient);

            instanceGroups.add(apiInstanceGroup);
        }

        return apiInstanceGroups;
    }

    /**
     * Convert RoleInstanceGroup to APIInstanceGroup
     * @param roleInstanceGroup roleInstanceGroup
     * @param controllerClient controllerClient
     * @return APIInstanceGroup
     */
    public static APIInstanceGroup convert2APIInstanceGroup(RoleInstanceGroup roleInstanceGroup, Client controllerClient) {
        APIInstanceGroup apiInstanceGroup = new APIInstanceGroup();
        apiInstanceGroup.setId(roleInstanceGroup.getId());
        apiInstanceGroup.setName(roleInstanceGroup.getName());
        apiInstanceGroup.setDescription(roleInstanceGroup.getDescription());
        apiInstanceGroup.setInstanceCount(roleInstanceGroup.getInstanceCount());
        apiInstanceGroup.setDefaultGroup(roleInstanceGroup.isDefaultGroup());

        // A source group ID of zero or less means there is no source group. In that case no query
        // is made and srcInstanceGroup stays unset.
        if (roleInstanceGroup.getFromGroupID() > 0) {
            RoleInstanceGroup fromGroup = controllerClient.queryRoleInstanceGroupNameByID(roleInstanceGroup.getClusterID(),
                    roleInstanceGroup.getServiceName(), roleInstanceGroup.getRoleName(), roleInstanceGroup.getFromGroupID());

            // A null query result leaves the source name unset instead of failing the conversion.
            if (null != fromGroup) {
                apiInstanceGroup.setSrcInstanceGroup(fromGroup.getName());
            }
        }

        return apiInstanceGroup;
    }

    /**
     * Convert RoleInstanceGroup Collection to APIRoleInstanceGroups
     * @param roleInstanceGroupList roleInstanceGroupList
     * @param controllerClient controllerClient
     * @return APIRoleInstanceGroups
     */
    public static APIRoleInstanceGroups convert2APIRoleInstanceGroups(Collection<RoleInstanceGroup> roleInstanceGroupList,
                                                                      Client controllerClient)
    {
        APIRoleInstanceGroups apiRoleInstanceGroups = new APIRoleInstanceGroups();
        List<APIRoleInstanceGroup> roleInstanceGroups = new ArrayList<APIRoleInstanceGroup>();
        apiRoleInstanceGroups.setRoleInstanceGroups(roleInstanceGroups);

        // Groups the input by role name. Each distinct role gets one APIRoleInstanceGroup, and
        // roles appear in order of their first occurrence.
        boolean found;
        for (RoleInstanceGroup roleInstanceGroup : roleInstanceGroupList) {
            String roleName = roleInstanceGroup.getRoleName();

            found = false;
            // Linear search over the roles seen so far. For example, input roles [A, B, A] give
            // two entries: A with two groups and B with one.
            for (APIRoleInstanceGroup apiRoleInstanceGroup : roleInstanceGroups) {
                if (apiRoleInstanceGroup.getRoleName().equals(roleName)) {
                    found = true;
                    apiRoleInstanceGroup.getInstanceGroups().add(convert2APIInstanceGroup(roleInstanceGroup, controllerClient));
                    break;
                }
            }

            if (!found) {
                APIRoleInstanceGroup apiRoleInstanceGroup = new APIRoleInstanceGroup();
                apiRoleInstanceGroup.setRoleName(roleName);
                // Adds directly to the list returned by getInstanceGroups(), so a new
                // APIRoleInstanceGroup must already supply a non-null, modifiable list.
                apiRoleInstanceGroup.getInstanceGroups().add(convert2APIInstanceGroup(roleInstanceGroup, controllerClient));

                roleInstanceGroups.add(apiRoleInstanceGroup);
            }
        }

        return apiRoleInstanceGroups;
    }

    /**
     * Convert ConfigurationsSummary to APIInstanceGroupConfigurations
     * @param configurationsSummary configurationsSummary
     * @return APIInstanceGroupConfigurations
     */
    public static APIInstanceGroupConfigurations
    convert2APIInstanceGroupConfigurations(ConfigurationsSummary configurationsSummary) {
        APIInstanceGroupConfigurations apiInstanceGroupConfigurations = new APIInstanceGroupConfigurations();
        List<APIConfigurationDefinition> configurations = new ArrayList<APIConfigurationDefinition>();
        apiInstanceGroupConfigurations.setConfigurations(configurations);

        // Walks components, then their role children, then each role's instance group
        // configurations. Every definition is appended to one flat list.
        for (ComponentConfigurations componentConfigurations : configurationsSummary.getComponents()) {
            for (RoleConfigurations roleConfigurations : componentConfigurations.getChildren()) {
                for (RoleInstanceGroupConfigurations instanceGroupConfigurations : roleConfigurations.getRoleInstanceGroupConfigurations()) {
                    // The name is overwritten for each instance group visited, so the result
                    // carries the last group's name while holding the definitions of all groups.
                    // If no group is visited, the name stays unset.
                    apiInstanceGroupConfigurations.setName(instanceGroupConfigurations.getName());
                    for (ConfigurationDefinition configurationDefinition : instanceGroupConfigurations.getConfigurations()) {
                        APIConfigurationDefinition apiConfigurationDefinition =
                                CommonConverter.convert2APIConfigurationDefinition(configurationDefinition);
                        configurations.add(apiConfigurationDefinition);
                    }
                }
            }
        }

        return apiInstanceGroupConfigurations;
    }

    /**
     * minimum information of convert instanceGroup to APIInstanceGroup
     * @param groups groups
     * @return List<APIRoleInstanceGroups>
     */
    public static List<APIRoleInstanceGroups> convert2APIInstanceGroupsList(List<ServiceRoleInstanceGroup> groups) {
        // Builds one APIRoleInstanceGroups per input service entry, copying its service, component
        // and display names.
        List<APIRoleInstanceGroups> apiRoleInstanceGroupsList = new ArrayList<APIRoleInstanceGroups>();
        for (ServiceRoleInstanceGroup group : groups) {
            APIRoleInstanceGroups apiRoleInstanceGroups = new APIRoleInstanceGroups();
            apiRoleInstanceGroups.setServiceName(group.getServiceName());
            apiRoleInstanceGroups.setComponentName(group.getComponentName());
            apiRoleInstanceGroups.setDisplayName(group.getDisplayName());
            // Buckets the service's groups by role through the client-free path, so no source
            // group lookup happens here.
            apiRoleInstanceGroups.setRoleInstanceGroups(convert2APIRoleInstanceGroupList(group.getRoleInstanceGroups()));
            apiRoleInstanceGroupsList.add(apiRoleInstanceGroups);
        }

        return apiRoleInstanceGroupsList;
    }

    /**
     * Uses the same role-name bucketing as convert2APIRoleInstanceGroups, but each group is
     * converted without a client.
     */
    private static List<APIRoleInstanceGroup> convert2APIRoleInstanceGroupList(Collection<RoleInstanceGroup> roleInstanceGroupList ) {
        List<APIRoleInstanceGroup> roleInstanceGroups = new ArrayList<APIRoleInstanceGroup>();
        boolean found;
        for (RoleInstanceGroup roleInstanceGroup : roleInstanceGroupList) {
            String roleName = roleInstanceGroup.getRoleName();
            found = false;
            for (APIRoleInstanceGroup apiRoleInstanceGroup : roleInstanceGroups) {
                if (apiRoleInstanceGroup.getRoleName().equals(roleName)) {
                    found = true;
                    apiRoleInstanceGroup.getInstanceGroups().add(convert2APIInstanceGroup(roleInstanceGroup));
                    break;
                }
            }

            if (!found) {
                APIRoleInstanceGroup apiRoleInstanceGroup = new APIRoleInstanceGroup();
                apiRoleInstanceGroup.setRoleName(roleName);
                apiRoleInstanceGroup.getInstanceGroups().add(convert2APIInstanceGroup(roleInstanceGroup));
                roleInstanceGroups.add(apiRoleInstanceGroup);
            }
        }

        return roleInstanceGroups;
    }

    /**
     * Copies the same five fields as the public overload and never sets the source group name.
     */
    private static APIInstanceGroup convert2APIInstanceGroup(RoleInstanceGroup roleInstanceGroup) {
        APIInstanceGroup apiInstanceGroup = new APIInstanceGroup();
        apiInstanceGroup.setId(roleInstanceGroup.getId());
        apiInstanceGroup.setName(roleInstanceGroup.getName());
        apiInstanceGroup.setDescription(roleInstanceGroup.getDescription());
        apiInstanceGroup.setInstanceCount(roleInstanceGroup.getInstanceCount());
        apiInstanceGroup.setDefaultGroup(roleInstanceGroup.isDefaultGroup());

        return apiInstanceGroup;
    }
}

/*
 * Rebuilds a role's pair-mapping configuration from the pair names on its role instances and
 * pushes the result to those instances. processPairMapping first looks in the component's stack
 * definition for the first role that declares both a pair name and a pair config. It goes on only
 * when that definition is the role being processed. constructPairFinder groups instance ids by
 * pair name and attaches the sorted business IPs of each pair's relation instances, and sortPairs
 * orders the pairs by name. The resulting JSON is written to the role item and to the instance
 * items only when it differs from the stored value.
 */
package com.huawei.bigdata.om.controller.configupdate.autowire;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.model.Pair;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.component.Role;
import com.huawei.bigdata.om.controller.model.stack.component.Roles;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.RoleInstanceImpl;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.model.OutOfSyncConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PairMappingConfigAdapter {

    private static final Logger LOG = LoggerFactory.getLogger(PairMappingConfigAdapter.class);

    @Autowired
    private StackDefinitions stackDefinitions;

    /**
     * Maps each pair name to a Pair for the role's instances that have a non-empty pair name;
     * instances without one are left out. Each instance adds its id as a string, with a trailing
     * "+" when its addition is "observer", so ids 3 and 5 (observer) in pair p1 give ["3", "5+"].
     */
    private Map<String, Pair> constructPairFinder(ManagedRole managedRole) {
        Map<String, Pair> pairFinder = new HashMap<String, Pair>();
        for (ManagedRoleInstance managedRoleInstance : managedRole.getRoleInstances()) {
            // if role instance don't have pair name, don't set into role instance map
            if (StringUtils.isEmpty(managedRoleInstance.getPairName())) {
                continue;
            } else {
                // if role instance's pair name is exist in pair map, append this role
                // instance id in it
                if (pairFinder.containsKey(managedRoleInstance.getPairName())) {
                    if ("observer".equals(managedRoleInstance.getAddition())) {
                        pairFinder.get(managedRoleInstance.getPairName()).getRoleInstances()
                                .add(String.valueOf(managedRoleInstance.getId()) + "+");
                    } else {
                        pairFinder.get(managedRoleInstance.getPairName()).getRoleInstances()
                                .add(String.valueOf(managedRoleInstance.getId()));
                    }
                    // The id list is re-sorted as strings after each addition, so ids 10 and 9 end
                    // up as ["10", "9"] rather than in numeric order.
                    Collections.sort(pairFinder.get(managedRoleInstance.getPairName())
                            .getRoleInstances());
                } else {// create a new pair, keep this role instance id and relation ip
                    Pair pair = new Pair();
                    pair.setName(managedRoleInstance.getPairName());
                    if ("observer".equals(managedRoleInstance.getAddition())) {
                        pair.getRoleInstances().add(
                                String.valueOf(managedRoleInstance.getId()) + "+");
                    } else {
                        pair.getRoleInstances()
                                .add(String.valueOf(managedRoleInstance.getId()));
                    }
                    // Relation instances are read from the role's pair definition once, when the
                    // pair is first created; later instances with the same pair name reuse that
                    // list.
                    List<String> relationInstancesIDList = managedRole.getPair(
                            managedRoleInstance.getPairName()).getRelationInstances();
                    List<String> relationInstancesIPList = new ArrayList<String>();
                    // Each relation id must parse with Integer.valueOf, and ids with no matching
                    // role instance in the service are skipped, so the IP list can be shorter than
                    // the id list.
                    for (String relationInstancesID : relationInstancesIDList) {
                        // get node ip through role-instances id
                        ManagedRoleInstance roleInstance = managedRole
                                .getAssociatedService().getRoleInstance(
                                        Integer.valueOf(relationInstancesID));
                        if (null != roleInstance) {
                            String hostBusinessIP = roleInstance.getAssociatedNode()
                                    .getHostBusinessIP();
                            relationInstancesIPList.add(hostBusinessIP);
                        }

                    }
                    // Sorting the IPs keeps the generated JSON the same from run to run, which the
                    // equality check in processPairMapping relies on.
                    Collections.sort(relationInstancesIPList);
                    pair.setRelationInstances(relationInstancesIPList);
                    pairFinder.put(pair.getName(), pair);
                }
            }
        }
        return pairFinder;
    }

    /**
     * sort pairs by pair name
     */
    private List<Pair> sortPairs(Map<String, Pair> pairFinder) {
        List<Pair> res = new ArrayList<Pair>(pairFinder.values());
        Collections.sort(res, new Comparator<Pair>() {
            @Override
            public int compare(Pair o1, Pair o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });

        return res;
    }

    /**
     * process pair mapping configuration
     */
    public void processPairMapping(ManagedRole managedRole, boolean ignoreExpireCheck) {

        // Null means either that no role definition declares pair mapping or that the cluster
        // definition could not be obtained.
        Role roleDefinition = scanForPairRoleDefinition(managedRole);

        if (roleDefinition == null) {
            LOG.warn("There is no role define pairName.");
            return;
        }

        // Only the role whose name equals the pair-mapping definition is rebuilt; other roles of
        // the service return here unchanged.
        if (!StringUtils.equals(managedRole.getName(), roleDefinition.getName())) {
            return;
        }

        Map<String, Pair> pairFinder = constructPairFinder(managedRole);

        List<Pair> res = sortPairs(pairFinder);

        ConfigItem configItem = managedRole.getSingleConfiguration(roleDefinition
                .getPairConfig());

        if (configItem == null) {
            LOG.error("Configuration '{}' is not found in ManageRole.",
                    roleDefinition.getPairConfig());
            return;
        }

        // The stored value may be null, and StringUtils.equals treats null and the JSON as
        // different, so a missing value is always overwritten; an unchanged value returns early
        // and marks no instance out of sync.
        String oldValue = configItem.getValue().get("value");
        String newValue = JsonUtil.object2Json(res);

        LOG.info("build pairs config, {} update to {}.", oldValue, newValue);
        
        if (StringUtils.equals(oldValue, newValue)) {
            return;
        }

        // The same map object is handed to the role item and to each instance item that has the
        // config, with "extend" cleared.
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("value", newValue);
        valueMap.put("extend", "");

        // reassemble pair mapping configuration in roles
        configItem.setValue(valueMap);

        // reassemble pair mapping configuration in role instances and then check out-of-sync
        for (ManagedRoleInstance managedRoleInstance : managedRole.getRoleInstances()) {
            // Instances whose configuration lacks the pair item are not updated, but they are
            // still marked out of sync below unless the check is ignored.
            ConfigItem instanceConfigItem = managedRoleInstance
                    .getSingleConfiguration(roleDefinition.getPairConfig());
            if (instanceConfigItem != null) {
                instanceConfigItem.setValue(valueMap);
            }
            // When ignoreExpireCheck is false, every instance is flagged and records the old and
            // new values; the cast requires each instance to be a RoleInstanceImpl.
            if (!ignoreExpireCheck) {
                LOG.info(
                        "Marking {} as TO_BE_OUT_OF_SYNC due to change in the configuration {} ,The previous value is {}, current value is {}.",
                        managedRoleInstance.getName(), configItem.getName(), oldValue,
                        newValue);
                managedRoleInstance.setToBeOutSyn(true);
                // oldValue is value before assemble and newValue is value after assemble
                ((RoleInstanceImpl) managedRoleInstance)
                        .addOutOfSyncConfiguration(new OutOfSyncConfiguration(configItem
                                .getConfigGroupName(), configItem.getName(), oldValue,
                                newValue));
            }
        }

    }

    /**
     * Looks up the raw component by the cluster's stack name and the service's component pack and
     * component name. Returns the first role, in definition order, that has both a non-empty pair
     * name and a non-empty pair config; a component with no roles element yields null.
     */
    private Role scanForPairRoleDefinition(ManagedRole managedRole) {

        ManagedCluster managedCluster = managedRole.getAssociatedService()
                .getAssociatedCluster();
        ClusterHandle clusterHandle = managedCluster.getClusterDef();
        if (clusterHandle == null) {
            LOG.warn("Faild to obtain clusterHandle.");
            return null;
        }
        com.huawei.bigdata.om.controller.model.stack.component.Component component = stackDefinitions
                .getRawComponentByName(clusterHandle.getStackName(), managedRole
                        .getAssociatedService().getComponentPackName(), managedRole
                        .getAssociatedService().getComponentName());

        Roles roles = component
                .getRoles();

        if (roles != null) {
            // loop over role definitions
            for (Role role : roles.getRole()) {
                // judge whether need pair mapping configuration
                if (!StringUtils.isEmpty(role.getPairName())
                        && !StringUtils.isEmpty(role.getPairConfig())) {
                    return role;
                }
            }
        }
        return null;
    }

}

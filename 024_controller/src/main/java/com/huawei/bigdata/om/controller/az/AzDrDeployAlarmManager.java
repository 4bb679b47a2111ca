/*
 * Checks each cluster's AZ disaster-recovery role deployment and raises or clears one per-cluster
 * deployment alarm through AZUtil. check lists clusters, skips those whose AZ switch is OFF, and
 * hands each remaining cluster's role availability to sendAlarmByAzDeployStatus. A role counts as
 * wrongly deployed only when its state is NO and the stack definitions give it a non-empty AZ
 * topology rule. That rule map is rebuilt from the stack definitions on every cluster's check
 * rather than cached.
 */
package com.huawei.bigdata.om.controller.az;

import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.model.AzAvailableRole;
import com.huawei.bigdata.om.controller.api.model.AzAvailableRoleState;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ComponentList;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.api.service.IAzService;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.service.ClusterHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Az check failed and alarms processing module.
 */
@Component
public class AzDrDeployAlarmManager {
    private static final Logger LOG = LoggerFactory.getLogger(AzDrDeployAlarmManager.class);

    @Autowired
    private ClusterUtil clusterUtil;

    @Autowired
    private ClusterResource clusterResource;

    @Autowired
    private AZUtil azUtil;

    @Inject
    private StackDefinitions stackDefinitions;

    @Autowired
    private IAzService iAzService;

    /**
     * Checks the AZ DR deployment of every cluster and raises or clears the alarm.
     */
    public void check() {
        LOG.info("AZ DR check timer started.");
        List<Cluster> clusters = clusterResource.getClusterInfos();
        if (CollectionUtils.isEmpty(clusters)) {
            LOG.info("no exist cluster.");
            return;
        }

        for (Cluster cluster : clusters) {
            // Clusters with the switch OFF are neither alarmed nor cleared, so an alarm raised
            // earlier stays until the switch is turned back on.
            ClusterHandle clusterHandle = clusterUtil.getClusterHandleById(cluster.getId());
            if (clusterHandle.getAzSwitch() == Constants.AzSwitch.OFF) {
                LOG.info("AZ switch is off.");
                continue;
            }

            List<AzAvailableRole> azAvailableRoles = iAzService.getAzAvailableRole(cluster.getId());
            sendAlarmByAzDeployStatus(azAvailableRoles, cluster.getId());
        }
    }

    /**
     * Decides between raising and clearing from the role availability list; the cluster id only
     * selects the alarm resource.
     */
    private void sendAlarmByAzDeployStatus(List<AzAvailableRole> azAvailableRoles, int clusterId) {
        LOG.info("end method sendAlarmByAzDeployStatus()");
        // An empty or null list returns before either branch, leaving any existing deployment
        // alarm untouched.
        if (azAvailableRoles == null || azAvailableRoles.size() == 0) {
            return;
        }

        // 部署角色检测，使用key map来检测组件角色部署情况
        Map<String, String> azMap = scanForAzTopoRuleRoleDefinition();
        // A set keeps each role name once even if several entries report it.
        Set<String> incorrectDeployRoleSet = new HashSet<>();
        for (AzAvailableRole azAvailableRole : azAvailableRoles) {
            // 筛选出来服务部署没有满足DR要求的角色
            if (azAvailableRole.getState() == AzAvailableRoleState.NO &&
                    StringUtils.isNotEmpty(azMap.get(azAvailableRole.getRoleName()))) {
                incorrectDeployRoleSet.add(azAvailableRole.getRoleName());
            }
        }

        if (incorrectDeployRoleSet.size() > 0) {
            // E.g. roles A and B give "A, B"; order follows the HashSet, so it may vary between
            // runs.
            String azIncorrectDeployRole = StringUtils.join(incorrectDeployRoleSet, ", ");
            String additionInfo = String.format(Locale.ENGLISH,
                    "Service roles that are not deployed based on DR requirements:[%s]", azIncorrectDeployRole);
            LOG.info("send {} alarm. ", AZUtil.AZ_COMPONENT_ROLE_INCORRECT_DEPLOY);
            azUtil.raiseAZIncorrectDeployAlarm(AZUtil.AZ_COMPONENT_ROLE_INCORRECT_DEPLOY,
                    AZUtil.ALARM_CAUSE_AZ_COMPONENT_ROLE_INCORRECT_DEPLOY, additionInfo, clusterId);
        } else {
            LOG.info("clear {} alarm. ", AZUtil.AZ_COMPONENT_ROLE_INCORRECT_DEPLOY);
            azUtil.clearAZIncorrectDeployAlarm(clusterId, AZUtil.AZ_COMPONENT_ROLE_INCORRECT_DEPLOY);
        }
    }

    /**
     * Builds role name to AZ topology rule from enabled, non-deprecated SERVICE-type components;
     * roles with a null or empty rule are later ignored by the caller.
     */
    private Map<String, String> scanForAzTopoRuleRoleDefinition() {
        List<com.huawei.bigdata.om.controller.api.model.Component> components = new ArrayList<>();
        ComponentList componentList = stackDefinitions.getAllComponents();
        // A null or empty component list yields an empty map, so no role qualifies and the caller
        // clears the alarm.
        if (!(componentList.getComponentList() == null || componentList.getComponentList().isEmpty())) {
            for (com.huawei.bigdata.om.controller.api.model.Component component : componentList.getComponentList()) {
                if (component.getServiceType()
                        == com.huawei.bigdata.om.controller.api.model.Component.ServiceType.SERVICE
                        && component.isEnable() && !component.isDeprecated()) {
                    components.add(component);
                }
            }
        }

        // key map来检测组件角色部署情况
        Map<String, String> azMap = new HashMap<>();
        for (com.huawei.bigdata.om.controller.api.model.Component component : components) {
            for (Role role : component.getRoleList()) {
                // If two components declare the same role name, the later one's rule overwrites
                // the earlier.
                azMap.put(role.getName(), role.getAzTopoRule());
            }
        }

        LOG.info("componets get azMap:{}", azMap);
        return azMap;
    }
}

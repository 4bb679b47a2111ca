/*
 * Post-uninstall hook that removes default accounts after a role instance, a service or a whole
 * cluster is deleted. invoke takes the cluster and component names from whichever delete context
 * it receives, then asks AccountHandler to unregister accounts and the supergroup. Before that,
 * getAllowUnRegisterServices drops any component still installed in another cluster, and both the
 * filtered list and the full list reach unregisterAccount. An AccountOperException from any step
 * becomes a failure InvokeMessage instead of propagating.
 */
package com.huawei.bigdata.om.controller.acs.entrypoint;

import com.huawei.bigdata.om.controller.acs.AccountUtil;
import com.huawei.bigdata.om.controller.acs.MessageUtil;
import com.huawei.bigdata.om.controller.acs.adapter.AccountHandler;
import com.huawei.bigdata.om.controller.acs.exception.AccountOperException;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandPostUninstallEntryPoint;
import com.huawei.bigdata.om.controller.command.entrypoint.InvokeMessage;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ClusterDeleteCommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.context.RoleInstanceDeleteCommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ServiceDeleteCommandContext;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PostUninstallEntryPoint4Account implements ICommandPostUninstallEntryPoint {
    private static final Logger LOG = LoggerFactory.getLogger(PostUninstallEntryPoint4Account.class);
    private AccountHandler accountHandler = new AccountHandler();

    @Override
    public boolean isBlockMode() {
        return true;
    }

    @Override
    public String description() {
        return "Unregister default accounts.";
    }

    @Override
    public InvokeMessage invoke(ICommandContext commandContext) {
        // Stays a non-failure message unless the catch block replaces it.
        InvokeMessage msg = new InvokeMessage();
        Cluster cluster = null;
        List<String> compNames = new ArrayList<>();
        // Set only for a cluster delete and passed on to unregisterSupergroup.
        boolean uninstallCluster = false;
        try {
            ClusterResource clusterResource = AccountUtil.getClusterResource();
            // The three instanceof checks are separate ifs. A context matching none of them leaves
            // cluster null and the list empty, so nothing is unregistered.
            if (commandContext instanceof RoleInstanceDeleteCommandContext) {
                RoleInstanceDeleteCommandContext roleInstanceDeleteContext =
                    (RoleInstanceDeleteCommandContext) commandContext;
                cluster = clusterResource.getCluster(roleInstanceDeleteContext.getClusterId());
                String compName = roleInstanceDeleteContext.getServiceName();
                // Rejects a blank service name or a cluster id of zero or below. The cluster
                // lookup above has already run with that id by this point.
                if (! StringUtils.isNotBlank(compName) || roleInstanceDeleteContext.getClusterId() <= 0) {
                    throw new AccountOperException(
                        "No cluster or service name in RoleInstanceDeleteCommandContext.");
                }
                // only the number of component instance is 0, can delete account
                if (hasNoRoleInstance(roleInstanceDeleteContext.getClusterId(), compName)) {
                    // When instances remain, nothing is added, compNames stays empty and the
                    // unregister block below is skipped.
                    compNames.add(compName);
                }
            }
            if (commandContext instanceof ServiceDeleteCommandContext) {
                ServiceDeleteCommandContext serviceDeleteContext = (ServiceDeleteCommandContext) commandContext;
                String compName = serviceDeleteContext.getServiceName();
                cluster = clusterResource.getCluster(serviceDeleteContext.getClusterId());
                if (! StringUtils.isNotBlank(compName)) {
                    throw new AccountOperException("No service name in ServiceDeleteCommandContext.");
                }
                compNames.add(compName);
            }
            if (commandContext instanceof ClusterDeleteCommandContext) {
                ClusterDeleteCommandContext clusterDeleteContext = (ClusterDeleteCommandContext) commandContext;
                cluster = clusterResource.getCluster(clusterDeleteContext.getClusterId());
                // Replaces the list wholesale with the context's names. A null or empty result is
                // caught by CollectionUtils.isNotEmpty below.
                compNames = clusterDeleteContext.getServiceNames();
                uninstallCluster = true;
            }
            // Needs both a resolved cluster and at least one name; otherwise invoke returns the
            // default message.
            if (cluster != null && CollectionUtils.isNotEmpty(compNames)) {
                LOG.info("Begin to unregister default accounts for components={} in cluster={}, stack={}.",
                    compNames,
                    cluster.getName(),
                    cluster.getStack());
                // Example: compNames [A, B], where another cluster has B installed, gives
                // allowServiceNames [A] while compNames stays [A, B].
                List<String> allowServiceNames = getAllowUnRegisterServices(cluster, compNames);
                accountHandler.unregisterAccount(cluster, allowServiceNames, compNames);
                // Skipped if unregisterAccount throws, since the exception jumps straight to the
                // catch.
                accountHandler.unregisterSupergroup(cluster, uninstallCluster);
                LOG.info("Finish to unregister default accounts for components={} in cluster={}, stack={}.",
                    compNames,
                    cluster.getName(),
                    cluster.getStack());
            }
        } catch (AccountOperException e) {
            LOG.error("Unregister default accounts encountered error:{}.", e);
            msg = MessageUtil.createInvokeMessage(true, e.getMessage());
        }

        return msg;
    }

    /**
     * Returns, in their original order, the names from compNames that no other cluster has
     * installed. It first gathers a blocked set from every cluster except the one being
     * uninstalled, matched by id. It then keeps each name not found in that set, and duplicates in
     * compNames are kept.
     */
    private List<String> getAllowUnRegisterServices(Cluster unInstallCluster, List<String> compNames) {
        List<String> serviceNames = new ArrayList<>();
        ClusterResource clusterResource = AccountUtil.getClusterResource();
        List<Cluster> clusters = clusterResource.getClusters();
        Set<String> undeleteServiceNames = new HashSet<>();
        for (Cluster cluster : clusters) {
            // The uninstalling cluster is skipped so its own components never block their own
            // removal.
            if (cluster.getId() == unInstallCluster.getId()) {
                continue;
            }
            Collection<Component> coms = clusterResource.getServices(cluster.getId());
            undeleteServiceNames.addAll(getUnAllowServiceName(coms, compNames));
        }

        for (String serviceName : compNames) {
            boolean isAllowUnRegister = true;
            // Case-sensitive match through StringUtils.equals.
            for (String undeleteServiceName : undeleteServiceNames) {
                if (StringUtils.equals(serviceName, undeleteServiceName)) {
                    isAllowUnRegister = false;
                    break;
                }
            }
            if (isAllowUnRegister) {
                serviceNames.add(serviceName);
            }
        }

        return serviceNames;
    }

    /**
     * Collects each name from compNames that matches, case-sensitively, a component in coms whose
     * isInstalled is true. A component that is present but not installed does not block.
     */
    private Set<String> getUnAllowServiceName(Collection<Component> coms, List<String> compNames) {
        Set<String> undeleteServiceNames = new HashSet<>();
        for (Component component : coms) {
            for (String serviceName : compNames) {
                if (component.isInstalled() && StringUtils.equals(serviceName, component.getName())) {
                    undeleteServiceNames.add(serviceName);
                }
            }
        }

        return undeleteServiceNames;
    }

    /**
     * True when the cluster holds no role instances for compName, counting a null collection as
     * none, and a warning is logged in that case.
     */
    private boolean hasNoRoleInstance(int clusterId, String compName) {
        ClusterResource clusterResource = AccountUtil.getClusterResource();
        Collection<RoleInstance> roleInstances =
            clusterResource.getRoleInstances(clusterId, compName);
        if (CollectionUtils.isEmpty(roleInstances)) {
            // component has no instance
            LOG.warn("Component:{} has no role instance.", compName);
            return true;
        }

        return false;
    }
}

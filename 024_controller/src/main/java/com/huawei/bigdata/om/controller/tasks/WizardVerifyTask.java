/*
 * Validates wizard requests that add, change or delete services, roles and role instances,
 * checking the request Cluster or Component against the managed cluster model, the installed
 * topology and the stack definitions. Most checks return nothing and throw through Guava
 * Preconditions or IllegalArgumentException on the first violation, so callers chain them and stop
 * at the first error. Lookup methods return the match or null instead of throwing.
 * verifyRoleInstanceNotExist is the exception that changes state: it adds roles and instances to
 * the managed service, and records progress for skipped nodes through the inherited
 * updateStepProgressInfo. The logic-cluster checks hand off to a fresh LogicClusterHandler.
 */
package com.huawei.bigdata.om.controller.tasks;

import com.google.common.base.Preconditions;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CommonTenantResponse;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.aos.adapter.LogicClusterHandler;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.ComponentList;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.api.model.tenant.LogicClusterCommandRequest;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.pkg.distribution.DistributionException;
import com.huawei.bigdata.om.controller.pkg.distribution.PackageDistributor;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Declares no instance fields beyond what SimpleTask provides, so each verify method depends only
 * on its arguments and one instance can run several checks in sequence.
 */
public class WizardVerifyTask extends SimpleTask {
    private static final Logger LOG = LoggerFactory.getLogger(WizardVerifyTask.class);

    /**
     * Both constructors only pass the description or Step to SimpleTask, which owns the step whose
     * progress getManagedNodes updates.
     */
    public WizardVerifyTask(String stepDescription) {
        super(stepDescription);
    }

    public WizardVerifyTask(Step step) {
        super(step);
    }

    /**
     * Check the valid of the top message from customer.
     * only one service allowed in a request.
     */
    public Component verifyRequestFormat(Cluster cluster) {
        // Fails with IllegalStateException rather than IllegalArgumentException, so a caller
        // catching one kind must also expect the other from this class.
        Preconditions
            .checkState(cluster != null && cluster.getTopology() != null, "Invalid request for create Service.");
        List<Component> serviceList = cluster.getTopology().getComponents();
        // A null component list counts as zero, so it fails the next check with a message
        // reporting 0 services instead of raising a NullPointerException.
        int serviceLen = serviceList == null ? 0 : serviceList.size();
        // Example: a topology with two components gives serviceLen 2, and the check throws with
        // the text "there are(is) 2 services".
        Preconditions.checkState(serviceLen == 1, String.format(Locale.ENGLISH,
            "Only one service can be created at one time in 'Add Service/Add RoleInstance' operation, but there are(is) %d services in this message.",
            serviceLen));
        Component service = null;
        if (serviceList == null || serviceList.size() == 0) {
            return null;
        } else {
            service = serviceList.get(0);
            // The single service must carry at least one role; a null or empty role list fails
            // here.
            Preconditions
                .checkState(service.getRoleList() != null && service.getRoleList().size() > 0,
                    "Invalid request for create Service, Should atleast have 1 roleinstance.");
        }

        return service;

    }

    /**
     * Verify if service exist.
     */
    public ManagedService verifyServiceExist(String serviceName, ManagedCluster managedCluster) {
        ManagedService targetService = null;
        // Matches ignoring case, so "hdfs" finds a service named "HDFS"; the first match wins and
        // null means no service of that name.
        for (ManagedService mserv : managedCluster.getServices()) {
            if (mserv.getName().equalsIgnoreCase(serviceName)) {
                targetService = mserv;
                break;
            }
        }

        return targetService;

    }

    /**
     * Verify whether the service is not exist.
     */
    public ManagedService verifyServiceNotExist(String serviceName, ClusterHandle clsHandle) {
        // Goes through the handle's managed cluster and compares names case-sensitively, unlike
        // verifyServiceExist; it returns the matching service or null and never throws for a miss.
        ManagedCluster managedCluster = clsHandle.getManagedCluster();
        List<ManagedService> managedServices = managedCluster.getServices();
        ManagedService managedService = null;
        for (ManagedService managedService1 : managedServices) {
            if (managedService1.getName().equals(serviceName)) {
                managedService = managedService1;
                break;
            }
        }
        return managedService;
    }

    /**
     * Returns the role with this exact name inside the named service, or null when either the
     * service or the role is absent; both lookups are case-sensitive.
     */
    public ManagedRole verifyRoleNotExist(String serviceName, String roleName, ClusterHandle clsHandle) {
        ValidateUtil.checkNull(new Object[]{serviceName, roleName, clsHandle});
        ManagedService managedService = verifyServiceNotExist(serviceName, clsHandle);
        if (managedService == null) {
            return null;
        }
        for (ManagedRole managedRole : managedService.getRoles()) {
            if (managedRole.getName().equals(roleName)) {
                return managedRole;
            }
        }
        return null;
    }


    /**
     * Get the roleinstance to verified.
     */
    public List<ManagedRoleInstance> verifyRoleInstanceExist(Clusters clsHandles, ConversionUtil converterUtil
        , List<ManagedRole> managedRoles, List<String> instanceIds) {
        // get managedroleinstances given the instance ids.
        List<ManagedRoleInstance> retList = new ArrayList<ManagedRoleInstance>();
        // Ids arrive as strings, so each numeric instance id is turned into its decimal string
        // before the contains test; instance 12 matches only "12". Requested ids with no instance
        // are silently dropped, and the result follows role and instance order.
        for (ManagedRole managedRole : managedRoles) {
            for (ManagedRoleInstance instance : managedRole.getRoleInstances()) {
                if (instanceIds.contains(Integer.toString(instance.getId()))) {
                    retList.add(instance);
                }
            }
        }
        return retList;
    }

    /**
     * Verify if the roles and role instances exsits.
     */
    public List<ManagedRole> verifyRoleInstanceNotExist(Clusters clsHandles, ConversionUtil converterUtil,
                                                        List<Role> roles, ManagedCluster managedCluster, ManagedService managedService) {
        // return existing role that has to set to "installing".
        List<ManagedRole> retList = new ArrayList<ManagedRole>();
        // Changes the managed service: requested roles it lacks are created whole, and for roles
        // it has, instances are added on requested nodes not yet hosting the role. The returned
        // list holds each role that gained something, so a role whose requested nodes are all
        // hosted already is left out.
        List<ManagedRole> managedRoles = managedService.getRoles();
        for (Role role : roles) {
            // check this whether role exist in service.
            ManagedRole matchManagedRole = null;
            for (ManagedRole managedRole : managedRoles) {
                // Role names match ignoring case here, unlike verifyRoleNotExist.
                if (managedRole.getName().equalsIgnoreCase(role.getName())) {
                    matchManagedRole = managedRole;
                    break;
                }
            }

            if (null == matchManagedRole) {
                // add new role
                ManagedRole newManagedRole = clsHandles.createManagedRole(converterUtil.convertNodeListToNodeIdentityList(role.getNodes()), role.getName());
                newManagedRole.setAssociatedService(managedService);
                managedService.addRole(newManagedRole);
                for (ManagedRoleInstance newInstance : newManagedRole.getRoleInstances()) {
                    managedService.addHostingNode(newInstance.getAssociatedNode(), newInstance);
                }
                retList.add(newManagedRole);
            } else {
                // add role instance
                List<ManagedNode> tmpManagedNodes = getManagedNodes(role, managedCluster, matchManagedRole);
                if (tmpManagedNodes.size() > 0) {
                    // add this instance
                    for (ManagedNode tmpManagedNode : tmpManagedNodes) {
                        // Each new instance is linked to the existing role, added to it, and
                        // entered in the role's hosting map, the same map getManagedNodes reads,
                        // so a later call will not pick that node again.
                        ManagedRoleInstance addedInstance = clsHandles.createManagedRoleInstance(tmpManagedNode.getId());
                        addedInstance.setAssociatedRole(matchManagedRole);
                        matchManagedRole.addRoleInstance(addedInstance);
                        matchManagedRole.addHostingNode(addedInstance.getAssociatedNode(), addedInstance);
                    }
                    // The role is added once, after all its new instances, however many nodes it
                    // gained.
                    retList.add(matchManagedRole);
                }
            }
        }

        return retList;
    }

    private List<ManagedNode> getManagedNodes(Role role, ManagedCluster managedCluster, ManagedRole matchManagedRole) {
        List<ManagedNode> tmpManagedNodes = new ArrayList<>();
        // For each requested node, scans the cluster's allocated nodes for the first whose host IP
        // equals the node's IP ignoring case; a requested IP with no allocated match is skipped
        // without any error.
        for (Node node : role.getNodes()) {
            // check if the role's nodes have matching node and this node is not
            // in use.
            for (ManagedNode tmpManagedNode : managedCluster.getClusterDef().getAllocatedNodes()) {
                if (tmpManagedNode.getHostIP().equalsIgnoreCase(node.getIpAddress())) {
                    // Example: the role already runs on node A and the request names A and B; only
                    // B is returned, and a progress message is recorded for A.
                    if (matchManagedRole.getHostedInstancesData().keySet().contains(tmpManagedNode)) {
                        // this node is hosted by some instance, ignore this
                        // node.
                        updateStepProgressInfo("Role " + role.getName() + " already installed on " + tmpManagedNode);
                        // Breaking ends the scan for this requested node, so an already-hosted
                        // node is never added.
                        break;
                    }

                    // now verified.
                    tmpManagedNodes.add(tmpManagedNode);
                    break;
                }
            }
        }
        return tmpManagedNodes;
    }

    /**
     * Verify packages valid.
     */
    public void verifyPackages(List<String> packs, Map<String, Map<String, List<NodeIdentity>>> serviceTopo
        , PackageDistributor distributor) throws DistributionException {
        // setupNodes is local to the call and never read afterwards, so whatever
        // ensurePackageAvailability puts in it is discarded; only a thrown DistributionException
        // reports a problem.
        Map<String, NodeIdentity> setupNodes = new HashMap<>();
        distributor.ensurePackageAvailability(packs, serviceTopo, setupNodes);
    }

    public void verifyName(String stackName, Component service, ClusterHandle clsHandle,
                           StackDefinitions stackDefinitions) {
        // All three names must be non-empty before any other check runs; StringUtils.isEmpty
        // treats null and "" alike.
        if (StringUtils.isEmpty(service.getName()) || StringUtils.isEmpty(service.getDisplayName())
            || StringUtils.isEmpty(service.getComponentName())) {
            throw new IllegalArgumentException("Display name, service name and component name can't be empty.");
        }

        // The service name must fit the multi-service naming rule for its component, as
        // StackDefinitions decides it.
        boolean isValid = StackDefinitions.isValidMultiServiceName(service.getName(), service.getComponentName());
        Preconditions.checkArgument(isValid, "Service name '%s' doesn't match muti-services naming rule for component '%s'.",
            service.getName(), service.getComponentName());

        Cluster cluster = clsHandle.getAsCluster();
        // Order decides which error is reported first: a clash with an installed display name,
        // then a clash with reserved component names.
        verifyExistDisplayNameIgnoreCase(service.getDisplayName(), cluster);
        verifyReservedNames(service, stackName, stackDefinitions);
    }

    private void verifyExistDisplayNameIgnoreCase(String displayName, Cluster cluster) {
        List<Component> installedServices = cluster.getTopology().getComponents();
        for (Component installedService : installedServices) {
            // Compares against every service already in the cluster topology, ignoring case, so
            // "Hive1" and "HIVE1" clash.
            if (installedService.getDisplayName().equalsIgnoreCase(displayName)) {
                String errMsg =
                    String.format(Locale.ENGLISH, "Display name '%s' is already used in cluster.", displayName);
                throw new IllegalArgumentException(errMsg);
            }
        }
    }

    private void verifyReservedNames(Component service, String stackName, StackDefinitions stackDefinitions) {
        String displayName = service.getDisplayName();
        String serviceName = service.getName();
        // A display name equal to the service name skips the reserved-name scan; that service name
        // was already checked against its component's naming rule in verifyName.
        if (displayName.equals(serviceName)) {
            return;
        }
        ComponentList componentList = stackDefinitions.getAllComponents();
        for (Component metaComponent : componentList.getComponentList()) {
            String metaComponentName = metaComponent.getComponentName();
            // Both sides are lower-cased, so a display name is refused when it would be a valid
            // multi-service name for any stack component, whatever its case; the first such
            // component is named in the error.
            if (StackDefinitions
                .isValidMultiServiceName(displayName.toLowerCase(), metaComponentName.toLowerCase())) {
                String errMsg = String.format(Locale.ENGLISH,
                    "Display name '%s' conflicts with reserved names of component '%s'.", displayName,
                    metaComponentName);
                throw new IllegalArgumentException(errMsg);
            }
        }
    }

    /**
     * Ensure all components this component depend on are to be installed and existing in the
     * cluster.
     */
    public void verifyServiceDependsAndRealtesExist(String stackName, Component service,
                                                    List<Component> servicesToBeInstalled, ClusterHandle clsHandle,
                                                    StackDefinitions stackDefinitions) {
        Cluster cluster = clsHandle.getAsCluster();
        // Components are looked up from the union of packs used by the services being installed
        // and the packs already in the cluster, so a component from a pack neither side uses
        // counts as undefined.
        Set<String> mentionPackSet = ClusterUtil.mergeStringSets(
                ClusterUtil.getPackSetFromComponentList(servicesToBeInstalled), clsHandle.getClusterPacks());
        ComponentList componentList = stackDefinitions.getAllComponents(mentionPackSet);

        Component installService = null;
        for (Component component : componentList.getComponentList()) {
            // Finds the stack component whose name equals the request's component name ignoring
            // case. Its names and dependency lists are then overwritten with the request's values,
            // so the checks below use what the request declared.
            if (!StringUtils.equalsIgnoreCase(component.getName(), service.getComponentName())) {
                continue;
            }

            installService = component;
            installService.setName(service.getName());
            installService.setComponentName(service.getComponentName());
            installService.setDisplayName(service.getDisplayName());
            installService.setDependOnServices(service.getDependOnServices());
            installService.setRelateToServices(service.getRelateToServices());
            break;
        }

        // With no matching component, the error lists the ordered component names available from
        // the same pack set.
        if (installService == null) {
            String errMsg = String.format(Locale.ENGLISH, "Service %s doesn't defined in cluster stack, only '%s' illegel.",
                    service.getDisplayName(), stackDefinitions.getAllOrderedComponentNamesFromPackSet(mentionPackSet));
            throw new IllegalArgumentException(errMsg);
        }

        List<String> dependServiceNames = installService.getDependOnServices();
        // Copies are taken because matched names are removed during iteration; the original lists
        // stay whole for the error messages.
        ArrayList<String> depends = new ArrayList<String>();
        depends.addAll(dependServiceNames);

        List<String> relateToServiceNames = installService.getRelateToServices();
        ArrayList<String> relates = new ArrayList<String>();
        relates.addAll(relateToServiceNames);
        List<Component> existingServices = cluster.getTopology().getComponents();
        // Adding the services to be installed lets a dependency be met by another service in the
        // same request, not only by an installed one.
        existingServices.addAll(servicesToBeInstalled); // consider all services to be installed
                                                        // together

        for (Iterator<String> it = depends.iterator(); it.hasNext();) {
            String dependServiceName = it.next();
            for (Component existingService : existingServices) {
                if (existingService.getName().equalsIgnoreCase(dependServiceName)) {
                    if (depends.contains(dependServiceName)) {
                        it.remove();
                    }
                }
            }
        }

        // Same pruning for relate-to services, against the same combined list.
        for (Iterator<String> it1 = relates.iterator(); it1.hasNext();) {
            String relateToServiceName = it1.next();
            for (Component existingService : existingServices) {
                if (existingService.getName().equalsIgnoreCase(relateToServiceName)) {
                    if (relates.contains(relateToServiceName)) {
                        it1.remove();
                    }
                }
            }
        }

        // On failure the message shows the full declared dependency list, not only the missing
        // names.
        Preconditions.checkArgument(depends.size() == 0,
            String.format(Locale.ENGLISH, "The service %s depended services '%s' are not installed in cluster",
                service.getDisplayName(), dependServiceNames));

        Preconditions.checkArgument(relates.size() == 0,
            String.format(Locale.ENGLISH, "The service %s relate to services '%s' are not installed in cluster",
                service.getDisplayName(), relateToServiceNames));
    }

    /**
     * Checks the request on its own: each dependency of each listed service must exactly match,
     * case-sensitively, the name of a service in the same list. Installed services are not
     * consulted.
     */
    public void verifyServicesDependentValid(ArrayList<Component> services) {
        Component service;
        for (final Component installedService : services) {
            service = installedService;
            List<String> dependencies = service.getDependOnServices();
            for (String dependence : dependencies) {
                boolean isExist = false;
                for (Component serviceToBeInstalled : services) {
                    if (serviceToBeInstalled.getName().equals(dependence)) {
                        isExist = true;
                        break;
                    }
                }

                // Example: A depends on B, and the list holds only A and C, so the check throws
                // naming A and B.
                Preconditions.checkArgument(isExist,
                    "The service %s depended services '%s' are not in the installing cluster",
                    service.getName(), dependence);
            }
        }
    }

    /**
     * Fails when any given managed service converts to a component of type SERVICE; serviceName
     * appears only in the message. Services that convert to null or to another type are ignored.
     */
    public void verifyUpperLayerServicesNotExist(String stackName, String serviceName,
                                                 List<ManagedService> managedServices, ConversionUtil converterUtil) {

        List<String> upperLayerSrvices = new ArrayList<String>();
        Component component;
        for (ManagedService managedService : managedServices) {
            component = converterUtil.convertServiceToComponent(managedService, stackName);
            if (null != component && component.getServiceType().equals(Component.ServiceType.SERVICE)) {
                upperLayerSrvices.add(component.getName());
            }
        }
        Preconditions.checkArgument(CollectionUtils.isEmpty(upperLayerSrvices),
            "Service(s) '%s' depend on service '%s' exist in cluster.", upperLayerSrvices, serviceName);
    }

    public void verifyUpperLayerServicesNotExist(String stackName, ManagedService deleteService,
                                                 List<ManagedService> dependentUpperServices, ConversionUtil converterUtil,
                                                 ClusterUtil clusterUtil) {
        // A null or empty dependent list means nothing blocks the deletion.
        if (CollectionUtils.isEmpty(dependentUpperServices)) {
            return;
        }

        List<String> upperLayerSrvices = new ArrayList<>();
        List<String> tmpDependentServiceList;
        Component component;
        for (ManagedService managedService : dependentUpperServices) {
            tmpDependentServiceList = clusterUtil.getOptionalDependentService(managedService);
            // A service whose optional dependencies include the deleted service's component name
            // is skipped with an info log, so only hard dependents block deletion.
            if (tmpDependentServiceList.contains(deleteService.getComponentName())) {
                LOG.info("The service {} optional depends on {}, ignores the check", managedService.getName(),
                    deleteService.getName());
                continue;
            }

            // Only dependents that convert to a SERVICE-type component are collected; the check
            // then fails listing all of them.
            component = converterUtil.convertServiceToComponent(managedService, stackName);
            if (null != component && component.getServiceType().equals(Component.ServiceType.SERVICE)) {
                upperLayerSrvices.add(component.getName());
            }
        }

        Preconditions.checkArgument(CollectionUtils.isEmpty(upperLayerSrvices),
            "Service(s) '%s' depend on service '%s' exist in cluster.", upperLayerSrvices, deleteService.getName());
    }

    private List<String> getInstalledUpperLayerSrvices(String serviceName, Cluster cluster) {
        List<String> upperLayerServices = new ArrayList<>();
        // An empty name or null cluster yields an empty list instead of an error.
        if (StringUtils.isEmpty(serviceName) || null == cluster) {
            return upperLayerServices;
        }

        for (Component installedService : cluster.getTopology().getComponents()) {
            // ignores the service itself
            if (serviceName.equals(installedService.getName())) {
                continue;
            }
            // all services installed in one cluster are mutual exclusion.so, if upper service's
            // name is not in the dependOnServices list,
            // it doesn't depend on serviceName.
            if (!installedService.getDependOnServices().contains(serviceName)) {
                continue;
            }
            upperLayerServices.add(installedService.getName());
        }
        return upperLayerServices;
    }

    /**
     * For each requested role, adds the number of extraRoles entries with the same name to the
     * role's instance count and compares the sum to its maximum; roles with no extra entries are
     * skipped.
     */
    public void verifyRoleInstanceMax(Component service, List<ManagedRole> extraRoles) {
        String strError = "";
        boolean bVerifyFailure = false;
        for (Role role : service.getRoleList()) {
            int iInstancesCount = role.getInstanceCount();
            // Counts matching ManagedRole entries, one per entry, not the instances inside those
            // roles.
            int iExtraInstancesCount = countExtraInstances(role.getName(), extraRoles);
            if (iExtraInstancesCount == 0) {
                continue;
            }
            // Example: 3 current, 2 extra and max 4 gives 5 > 4, and the check throws with those
            // numbers.
            if ((iInstancesCount + iExtraInstancesCount) > role.getMaxInstances()) {
                bVerifyFailure = true;
                strError = "Verify failed, Instance count will exceed Max. RoleName = " + role.getName()
                    + ", CurrentCount = " + iInstancesCount + ", ExtraCount = " + iExtraInstancesCount
                    + ", MaxCount = " + role.getMaxInstances();
            }
            // The check runs inside the loop, so the first role that breaks its limit ends the
            // method.
            Preconditions.checkArgument(!bVerifyFailure, strError);
        }
    }

    public void verifyRoleInstanceMin(Component service, List<ManagedRole> extraRoles) {
        String strError = "";
        boolean bVerifyFailure = false;
        for (Role role : service.getRoleList()) {
            int iInstancesCount = role.getInstanceCount();
            int iExtraInstancesCount = countExtraInstances(role.getName(), extraRoles);
            if (iExtraInstancesCount == 0) {
                continue;
            }
            // Subtracts instead of adding. Example: 3 current, 2 extra and min 2 gives 1 < 2, so
            // it throws.
            if ((iInstancesCount - iExtraInstancesCount) < role.getMinInstances()) {
                bVerifyFailure = true;
                strError = "Verify failed, Instance count will exceed Min. RoleName = " + role.getName()
                    + ", CurrentCount = " + iInstancesCount + ", ExtraCount = " + iExtraInstancesCount
                    + ", MinCount = " + role.getMinInstances();
            }
            Preconditions.checkArgument(!bVerifyFailure, strError);
        }
    }

    /**
     * Compares names ignoring case; an empty extraRoles list gives 0.
     */
    private int countExtraInstances(String roleName, List<ManagedRole> extraRoles) {
        int count = 0;
        for (ManagedRole extraRole : extraRoles) {
            if (roleName.equalsIgnoreCase(extraRole.getName())) {
                count++;
            }
        }
        return count;
    }

    /**
     * to forbidden one service's instance is zero.
     */
    public void verifyRoleInstanceEmpty(Cluster cluster) {
        // A missing topology or component list passes silently; otherwise each component is
        // checked in turn.
        if (cluster.getTopology() == null) {
            return;
        }

        ArrayList<Component> components = cluster.getTopology().getComponents();

        if (components == null) {
            return;
        }

        for (Component component : components) {
            verifyRoleInstanceEmpty(component);
        }

    }

    /**
     * to forbidden one service's instance is zero.
     */
    public void verifyRoleInstanceEmpty(Component service) {
        String strError = "";
        boolean bAllEmpty = true;
        ArrayList<Role> roleList = service.getRoleList();

        if (roleList == null) {
            return;
        }
        // Fails only when every role has a null node list; one role with any node list, even an
        // empty one, is enough to pass. A null role list passes, while an empty role list counts
        // as all empty and fails.
        for (Role role : roleList) {
            if (null != role.getNodes()) {
                bAllEmpty = false;
                break;
            }
        }
        if (bAllEmpty) {
            strError = "Verify failed, instance count is zero.";
            LOG.error(strError);
            // checkArgument(false, ...) always throws IllegalArgumentException; the message is
            // logged before it.
            Preconditions.checkArgument(false, strError);
        }
    }

    public void verifyRoleInstanceDuplicate(Cluster cluster) {
        // A missing topology or component list passes silently; otherwise each component is
        // checked.
        if (cluster.getTopology() == null) {
            return;
        }

        ArrayList<Component> components = cluster.getTopology().getComponents();

        if (components == null) {
            return;
        }

        for (Component component : components) {
            verifyRoleInstanceDuplicate(component);
        }
    }

    public void verifyRoleInstanceDuplicate(Component component) {
        if (component == null) {
            return;
        }

        ArrayList<Role> roles = component.getRoleList();

        String strError = "";
        // A node is a duplicate when its key matches an earlier node in the same role. The key set
        // is new for each role, so one node listed under two roles is allowed.
        for (Role role : roles) {
            HashSet<String> finder = new HashSet<String>();
            if (role.getNodes() != null) {
                for (Node node : role.getNodes()) {
                    StringBuilder buff = new StringBuilder();
                    // The key is the IP address followed directly by the host name.
                    buff.append(node.getIpAddress()).append(node.getHostName());
                    if (finder.contains(buff.toString())) {

                        strError = "Verify failed, role " + role.getName() + " has the duplicate instance:"
                            + node.getHostName() + "#" + node.getIpAddress();
                        LOG.error(strError);
                        // The first duplicate found throws, after the error is logged.
                        Preconditions.checkArgument(false, strError);
                    }
                    finder.add(buff.toString());
                }
            }
        }
    }

    public void verifyNodeStatus(Cluster cluster, String serviceName, ManagedCluster managedCluster,
                                 ClusterUtil clusterUtil) {

        if (ValidateUtil.isNull(new Object[]{cluster, serviceName, managedCluster})) {
            Preconditions.checkArgument(false, "Request params is emtpy.");
        }
        ArrayList<Component> comList = cluster.getTopology().getComponents();
        // A null or empty component list in the request is rejected.
        if (CollectionUtils.isEmpty(comList)) {
            Preconditions.checkArgument(false, "Request component topology is null.");
        }

        Component component = null;
        for (Component tmpCom : comList) {
            // The service is found by exact, case-sensitive name; a miss throws
            // IllegalArgumentException.
            if (serviceName.equals(tmpCom.getName())) {
                component = tmpCom;
                break;
            }
        }
        if (component == null) {
            throw new IllegalArgumentException(
                String.format(Locale.ENGLISH, "Get component %s from request topology failed.", serviceName));
        }
        ArrayList<Role> roleList = component.getRoleList();
        List<Node> nodeList;
        ManagedNode managedNode;
        for (Role role : roleList) {
            nodeList = role.getNodes();
            if (CollectionUtils.isEmpty(nodeList)) {
                continue;
            }
            for (Node node : nodeList) {
                // Only nodes without an instance of this role are checked, and a new instance may
                // not land on a node in the ISOLATED state. Nodes already hosting the role pass
                // whatever their state.
                ManagedRoleInstance instance = clusterUtil
                    .getRoleInstance(managedCluster.getId(), serviceName, role.getName(), node.getIpAddress());
                if (instance == null) {
                    managedNode = ManagedNode.getManagedNodeByIP(node.getIpAddress());
                    if (managedNode.getNodeOperationState() == NodeOperationState.ISOLATED) {
                        // checkState throws IllegalStateException here, unlike the argument checks
                        // above.
                        Preconditions.checkState(false, String.format(Locale.ENGLISH,
                            "The Node %s in isolation , can not be deployed instance %s", node.getIpAddress(),
                            role.getName()));
                    }
                }
            }
        }
    }

    public void verifyEmptyService(ArrayList<Component> components) {
        // A null or empty list passes with nothing checked.
        if(components == null || components.isEmpty()){
            return;
        }

        for(Component component : components) {
            Preconditions.checkArgument( component != null, "Null Service is found.");
            // Each component needs a non-null, non-empty role list, and each role below needs a
            // non-empty instance list; the first violation throws, naming the service and role.
            Preconditions.checkArgument( component.getRoleList() != null && ! component.getRoleList().isEmpty(), String.format(Locale.ENGLISH, "No role found in Service %s.", component.getName()));
            for(Role role : component.getRoleList()) {
                Preconditions.checkArgument( role != null, "Null Role is found in Service %s.", component.getName());
                Preconditions.checkArgument( role.getRoleInstanceList() != null && ! role.getRoleInstanceList().isEmpty(), String.format(Locale.ENGLISH,"No instance found in Service %s Role %s.", component.getName(), role.getName()));
            }
        }
    }

    /**
     * verify the validity of the new logicClusterName
     * @param clusterId The id of cluster.
     * @param logicClusterName The name of logic cluster.
     * @param logicOperation logic cluster operation.
     * @return The response to a common request.
     */
    public CommonTenantResponse verifyLogicClusterOperation(int clusterId,String logicClusterName,String logicOperation) {
        // Builds a new handler on each call and returns its response unchanged; this class adds no
        // check of its own.
        LogicClusterHandler handler = new LogicClusterHandler();
        return handler.verifyLogicClusterOperation(clusterId,logicClusterName,logicOperation);
    }

    /**
     * Verify whether the logic cluster can be shrunk.
     */
    public CommonTenantResponse verifyLogicClusterShrink(int clusterId, LogicClusterCommandRequest commandRequest) {
        // Also builds a new handler per call and returns its response unchanged.
        LogicClusterHandler handler = new LogicClusterHandler();
        return handler.verifyLogicClusterShrink(clusterId,commandRequest);
    }

    public void verifyInstanceHalfDeleteValid(ManagedService managedService,
                                              List<ManagedRoleInstance> toBeDeleteInstances, StackDefinitions stackDefinitions) {
        // Deleting every instance of the service skips the half-delete limit entirely.
        if (toBeDeleteInstances.size() == managedService.getRoleInstances().size()) {
            return;
        }
        // Groups the instances to delete by role name, keeping each entry, so the size per key is
        // the number of instances requested for that role.
        Multimap<String, ManagedRoleInstance> multimap = ArrayListMultimap.create();
        for (ManagedRoleInstance managedRoleInstance : toBeDeleteInstances) {
            multimap.put(managedRoleInstance.getAssociatedRole().getName(), managedRoleInstance);
        }
        for (String roleName : multimap.keySet()) {
            // Limits come from the raw stack role under the fixed DEFAULT_STACK name, the
            // service's component pack and its component name.
            com.huawei.bigdata.om.controller.model.stack.component.Role rawRole = stackDefinitions
                .getRawComponentRole("DEFAULT_STACK", managedService.getComponentPackName(),
                    managedService.getComponentName(), roleName);
            // A DisableHalfDeleteMin of zero or less turns the rule off for the role. A role with
            // fewer current instances than that minimum is also exempt.
            if (rawRole.getDisableHalfDeleteMin() <= 0) {
                continue;
            }
            int existRoleInstanceNum = managedService.getRole(roleName).getRoleInstances().size();
            if (existRoleInstanceNum < rawRole.getDisableHalfDeleteMin()) {
                continue;
            }
            // Integer division sets the limit. With 5 instances the limit is 2, so deleting 3
            // throws and deleting 2 passes; with 4 instances the limit is also 2.
            if (multimap.get(roleName).size() > (existRoleInstanceNum / 2)) {
                Preconditions.checkArgument(false,
                    "Role %s now has %s instances. %s %s can't be deleted because Role %s doesn't support "
                        + "to delete more than half of the current number of %s at a time.",
                    roleName, existRoleInstanceNum, multimap.get(roleName).size(), roleName, roleName, roleName);
            }
        }
    }

    /**
     * Verify cross az switch on or off.
     * only hdfs/yarn could turn cross az on
     * @param serviceName   the service name of turning cross az on or off.
     * @param azSwitch  cross az switch on or off.
     * @return boolean  result of the validation.
     */
    public boolean verifyCrossAzSwitch(String serviceName, Constants.AzSwitch azSwitch) {
        // True only for an ON switch with a service name of exactly "HDFS" or "Yarn", compared
        // case-sensitively; any OFF switch, any other service and "hdfs" in lower case all give
        // false.
        if(Constants.AzSwitch.ON.equals(azSwitch) && (StringUtils.equals(serviceName, "HDFS")
            || StringUtils.equals(serviceName, "Yarn"))) {
            return true;
        } else {
            return false;
        }
    }
}

/*
 * Turns service and role-instance management requests for a cluster into asynchronous commands,
 * and answers instance queries from the managed cluster state. Each command method checks its
 * arguments, builds a command through the instance factory and submits it to the command
 * processor, returning the command id or a negative code. The delete and reinstall methods first
 * look up the cluster handle to get its stack name. Before adding role instances, the method fills
 * in the host name, business IP and rack of request nodes that are given only by IP, taking them
 * from the cluster's allocated nodes. Several methods rename the current thread for the call and
 * restore the old name in finally.
 */
package com.huawei.bigdata.om.controller.rest.resources;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ClusterTopology;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.service.ServiceManagementService;
import com.huawei.bigdata.om.controller.command.QueryOperationCommand;
import com.huawei.bigdata.om.controller.command.RoleInstanceCreateCommand;
import com.huawei.bigdata.om.controller.command.RoleInstanceDeleteCommand;
import com.huawei.bigdata.om.controller.command.RoleInstancesReinstallCommand;
import com.huawei.bigdata.om.controller.command.ServiceCreateCommand;
import com.huawei.bigdata.om.controller.command.ServiceDeleteCommand;
import com.huawei.bigdata.om.controller.command.WarmReplaceInstanceCommand;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.command.processor.ProcessorBusyException;
import com.huawei.bigdata.om.controller.command.processor.ProcessorLimitException;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The command methods share these return codes: 0 when an argument is missing or invalid, -2 when
 * no cluster handle exists for the id, -1 when the processor throws ProcessorBusyException and -8
 * when it throws ProcessorLimitException. Any other value is the id returned by processAsync.
 */
@Service
public class ServiceResource implements ServiceManagementService {

    private static final Logger LOG = LoggerFactory.getLogger(ServiceResource.class);

    /**
     * Receives each built command through processAsync and returns its id, or rejects it with one
     * of the two processor exceptions caught below.
     */
    @Autowired
    CommandProcessor commandProcessor;

    @Autowired
    Clusters clusters;

    /**
     * Resolves a cluster id to its ClusterHandle; a null result means there is no such cluster,
     * and every caller in this class checks for it.
     */
    @Inject
    ClusterUtil util;

    /**
     * Builds each command object from its class and the constructor arguments passed to produce,
     * in the order given.
     */
    @Autowired
    private MethodLevelInstanceFactory factory;

    @Inject
    StackDefinitions stackDef;

    /**
     * @param cluster for input object cluster.
     * @return long for commandId.
     */
    public long addService(int clusterId, Cluster cluster, boolean isRetry) {
        long id = 0;
        // The caller's thread name is saved so the finally block can restore it on every exit
        // path, including the early return for a null cluster.
        String originThreadName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("addServiceThread");
            // A null cluster returns the initial 0 without building or submitting a command.
            if (cluster == null) {
                LOG.error("Invalid arguments.");
                return id;
            }
            try {
                // isRetry is passed to the create command unchanged; no cluster lookup happens
                // here.
                id = commandProcessor.processAsync(construceServiceCreateCommand(cluster, isRetry));
            } catch (ProcessorBusyException e) {
                id = -1;
                LOG.error("Command 'addService' Execution Fail due in processAsync.", e);
            } catch (ProcessorLimitException e) {
                id = -8;
                LOG.error("Error while execution ServiceCreateCommand", e);
            }
            return id;
        } finally {
            Thread.currentThread().setName(originThreadName);
        }
    }

    /**
     *
     * @param clusterId for clusterId
     * @param serviceName for service name.
     * @return long for commandId.
     */
    public long deleteService(int clusterId, String serviceName, String userName, String password) {
        long id = 0;
        String originThreadName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("deleteServiceThread");
            if (serviceName == null) {
                LOG.error("Invalid arguments.");
                return id;
            }
            // The cluster must exist because the delete command needs its stack name; a missing
            // handle returns -2 before any command is built.
            ClusterHandle clusterHandle = util.getClusterHandleById(clusterId);
            if (null == clusterHandle) {
                LOG.error("Cluster not installed, delete service failed, please create cluster first.");
                return -2;
            }
            try {
                String stackName = clusterHandle.getStackName();
                id = commandProcessor.processAsync(construceServiceDeleteCommand(serviceName, stackName, clusterId));
            } catch (ProcessorBusyException e) {
                id = -1;
                LOG.error("Command 'deleteService' Executon Fail due in processAsync due to {}", e);
            } catch (ProcessorLimitException e) {
                id = -8;
                LOG.error("Error while execution SeviceDeleteCommand", e);
            }
            return id;
        } finally {
            Thread.currentThread().setName(originThreadName);
        }
    }

    /**
     *
     * @param clusterId for cluster id.
     * @param serviceName for service name.
     * @param cluster for input cluster.
     * @return long for commandId.
     */
    public long addRoleInstances(int clusterId, String serviceName, Cluster cluster, String userName, String password) {
        long id = 0;
        String originThreadName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("addRoleInstancesThread");
            // Both the service name and the cluster are required; if either is null, the method
            // returns 0 and submits nothing.
            if (serviceName == null || cluster == null) {
                LOG.error("Invalid arguments.");
                return id;
            }
            // This runs before the command is built, so the command receives the completed
            // cluster. Existing nodes are looked up by the request cluster's getId(), not by the
            // clusterId argument.
            addFullInfoToCluster(cluster);
            try {
                id = commandProcessor.processAsync(construceRoleInstanceCreateCommand(cluster));
            } catch (ProcessorBusyException e) {
                id = -1;
                LOG.error("Command 'addRoleInstances' Executon Fail due in processAsync due to {}", e);
            } catch (ProcessorLimitException e) {
                id = -8;
                LOG.error("Error while execution RoleInstanceCreateCommand", e);
            }
            return id;
        } finally {
            Thread.currentThread().setName(originThreadName);
        }
    }

    /**
     *
     * @param clusterId for cluster id.
     * @param serviceName for service name.
     * @param strInstanceIds for instance id list.
     * @return long for commandId.
     */
    public long deleteRoleInstances(int clusterId, String serviceName, String strInstanceIds, String userName,
                                    String password) {
        // Same flow as deleteService, but the thread is not renamed here.
        long id = 0;
        if (serviceName == null || strInstanceIds == null) {
            LOG.error("Invalid arguments.");
            return id;
        }
        ClusterHandle clusterHandle = util.getClusterHandleById(clusterId);
        if (null == clusterHandle) {
            LOG.error("Cluster not installed, delete instances failed, please create cluster first. ClusterId is {}.",
                    clusterId);
            return -2;
        }

        try {
            // Ids are split on bare commas without trimming: "3,5" gives ["3","5"], "3, 5" gives
            // ["3"," 5"], and an empty string gives one empty id.
            String[] instanceIds = strInstanceIds.split(",");
            // Arrays.asList returns a fixed-size list backed by the array, so adding or removing
            // ids on it throws UnsupportedOperationException.
            List<String> instanceIdList = Arrays.asList(instanceIds);
            String stackName = clusterHandle.getStackName();
            id = commandProcessor.processAsync(construceRoleInstanceDeleteCommand(serviceName, stackName, clusterId,
                    instanceIdList));
        } catch (ProcessorBusyException e) {
            id = -1;
            LOG.error("Command 'deleteRoleInstances' Executon Fail due in processAsync.", e);
        } catch (ProcessorLimitException e) {
            id = -8;
            LOG.error("Error while execution ", e);
        }

        return id;
    }

    /**
     *
     * @param clusterId for cluster id.
     * @param serviceName for service name.
     * @param strInstanceIds for instance id list.
     * @return long for commandId.
     */
    public long reinstallRoleInstances(int clusterId, String serviceName, String strInstanceIds, String userName,
                                       String password, boolean cleanupComponentData) {
        // Same flow as deleteRoleInstances; cleanupComponentData is passed unchanged to the
        // reinstall command.
        long id = 0;
        if (serviceName == null || strInstanceIds == null) {
            LOG.error("Invalid arguments.");
            return id;
        }
        ClusterHandle clusterHandle = util.getClusterHandleById(clusterId);
        if (null == clusterHandle) {
            LOG.error("Cluster not installed, delete instances failed, please create cluster first.");
            return -2;
        }

        try {
            // The instance id string is split in the same way as in deleteRoleInstances, without
            // trimming.
            String[] instanceIds = strInstanceIds.split(",");
            List<String> instanceIdList = Arrays.asList(instanceIds);
            String stackName = clusterHandle.getStackName();
            id = commandProcessor.processAsync(construceRoleInstanceReinstallCommand(serviceName, stackName, clusterId,
                    instanceIdList, cleanupComponentData));
        } catch (ProcessorBusyException e) {
            id = -1;
            LOG.error("Command 'reinstallRoleInstances' Executon Fail due in processAsync.", e);
        } catch (ProcessorLimitException e) {
            id = -8;
            LOG.error("Error while execution ", e);
        }

        return id;
    }

    /**
     * Each construce method forwards its arguments, in order, to factory.produce together with the
     * command class, and builds nothing else itself.
     */
    public ServiceCreateCommand construceServiceCreateCommand(Cluster cluster, boolean isRetry) {
        return this.factory.produce(ServiceCreateCommand.class, cluster, isRetry);
    }

    public ServiceDeleteCommand construceServiceDeleteCommand(String serviceName, String stackName, int clusterId) {
        return this.factory.produce(ServiceDeleteCommand.class, serviceName, stackName, clusterId);
    }

    public RoleInstanceCreateCommand construceRoleInstanceCreateCommand(Cluster cluster) {
        return this.factory.produce(RoleInstanceCreateCommand.class, cluster);
    }

    public RoleInstanceDeleteCommand construceRoleInstanceDeleteCommand(String serviceName, String stackName,
                                                                        int clusterId, List<String> instanceIds) {
        RoleInstanceDeleteCommand cmd = this.factory.produce(RoleInstanceDeleteCommand.class, serviceName, stackName,
                clusterId, instanceIds);
        return cmd;
    }

    public RoleInstancesReinstallCommand construceRoleInstanceReinstallCommand(String serviceName, String stackName,
                                                                               int clusterId, List<String> instanceIds, boolean cleanupComponentData) {
        RoleInstancesReinstallCommand cmd = this.factory.produce(RoleInstancesReinstallCommand.class, serviceName,
                stackName, clusterId, instanceIds, cleanupComponentData);
        return cmd;
    }

    /**
     * get All instances about the service.
     * @param clusterId for cluster id.
     * @param serviceName for service name.
     * @return the collection of role instances.
     */
    public Collection<RoleInstance> getInstances(int clusterId, String serviceName) {
        // The lookup goes through the cluster with the given id. An unknown service name gives an
        // empty list, not an error.
        if (serviceName == null) {
            LOG.error("Invalid arguments.");
            return new ArrayList<>();
        }
        // A missing handle and a handle without a managed cluster both give an empty list instead
        // of an error.
        ClusterHandle ch = util.getClusterHandleById(clusterId);
        if (ch == null || ch.getManagedCluster() == null) {
            LOG.error("Invalid ClusterHandle.");
            return new ArrayList<RoleInstance>();
        }
        ManagedCluster managedCluster = ch.getManagedCluster();
        ValidateUtil.checkNull(managedCluster);
        List<ManagedService> services = managedCluster.getServices();
        ManagedService managedService = null;
        // The first service whose name equals serviceName exactly, case included, is used; later
        // services with the same name are ignored.
        for (ManagedService service : services) {
            if (serviceName.equals(service.getName())) {
                managedService = service;
                break;
            }
        }
        if (managedService == null) {
            return new ArrayList<>();
        }
        // Only the map's values are used; each collection is converted to RoleInstance objects and
        // appended, so the result is one flat list. For example, two entries holding 2 and 3
        // instances give 5.
        Collection<Collection<ManagedRoleInstance>> values = managedService.getHostedInstancesData().values();
        Collection<RoleInstance> serviceInstances = new ArrayList<>();
        for (Collection<ManagedRoleInstance> nodeinstances : values) {
            Collection<RoleInstance> instances = ClusterUtil.convertRoleInstances(nodeinstances);
            serviceInstances.addAll(instances);
        }
        return serviceInstances;
    }

    /**
     * Fills in missing node details in three places of the request: the cluster's node infos, each
     * role's node list and each role instance's node. A node is filled only when its IP matches an
     * allocated node and its host name is empty; host name, business IP and rack are then all
     * copied, replacing any business IP or rack already set. If the cluster has no handle, the
     * existing list is empty and nothing changes.
     */
    private void addFullInfoToCluster(Cluster cluster) {
        List<Node> existNodes = getNodeList(cluster.getId());

        List<Node> nodeInfos = cluster.getNodeInfos();
        for (Node node : nodeInfos) {
            Node existNode = getNodeByIP(node.getIpAddress(), existNodes);
            if (existNode != null && StringUtils.isEmpty(node.getHostName())) {
                node.setHostName(existNode.getHostName());
                node.setBusinessIpAddress(existNode.getBusinessIpAddress());
                node.setRack(existNode.getRack());
            }
        }

        ClusterTopology topo = cluster.getTopology();
        // The topology, its component list, and each role's node list and instance list may all be
        // null; a null one is skipped.
        if (topo != null) {
            ArrayList<Component> components = topo.getComponents();
            if (components != null) {
                for (Component component : components) {
                    ArrayList<Role> roleList = component.getRoleList();
                    for (Role role : roleList) {
                        List<Node> nodesForRole = role.getNodes();
                        if (nodesForRole != null) {
                            for (Node nodeForRole : nodesForRole) {
                                Node existNodeForRole = getNodeByIP(nodeForRole.getIpAddress(), existNodes);
                                if (existNodeForRole != null && StringUtils.isEmpty(nodeForRole.getHostName())) {
                                    nodeForRole.setHostName(existNodeForRole.getHostName());
                                    nodeForRole.setBusinessIpAddress(existNodeForRole.getBusinessIpAddress());
                                    nodeForRole.setRack(existNodeForRole.getRack());
                                }
                            }
                        }

                        List<RoleInstance> instances = role.getRoleInstanceList();
                        if (instances != null) {
                            for (RoleInstance instance : instances) {
                                Node nodeForInstance = instance.getNode();
                                // Instance nodes use the same rule as the two passes above: the
                                // match is by IP, and a node is filled only if its host name is
                                // empty.
                                Node existNodeForInstance = getNodeByIP(nodeForInstance.getIpAddress(), existNodes);
                                if (existNodeForInstance != null && StringUtils.isEmpty(nodeForInstance.getHostName())) {
                                    nodeForInstance.setHostName(existNodeForInstance.getHostName());
                                    nodeForInstance.setBusinessIpAddress(existNodeForInstance.getBusinessIpAddress());
                                    nodeForInstance.setRack(existNodeForInstance.getRack());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear search that returns the first node with an equal IP. Because of the early null check,
     * a request node without an IP never matches an existing node that also lacks one.
     */
    private Node getNodeByIP(String ip, List<Node> nodes) {
        if (ip == null) {
            return null;
        }
        for (Node node : nodes) {
            if (StringUtils.equals(node.getIpAddress(), ip)) {
                return node;
            }
        }
        return null;
    }

    /**
     * Converts the cluster's allocated managed nodes into API Node objects. The result is an empty
     * list, never null, when there is no handle or the allocated list is null.
     */
    private List<Node> getNodeList(int clusterId) {
        List<Node> nodesList = new ArrayList<>();
        ClusterHandle clusterHandle = util.getClusterHandleById(clusterId);
        if (clusterHandle == null) {
            LOG.error("Cluster is not installed yet.");
            return nodesList;
        }

        List<ManagedNode> allocatedNodes = clusterHandle.getAllocatedNodes();
        if (allocatedNodes == null) {
            return nodesList;
        }
        for (ManagedNode managedNode : allocatedNodes) {
            Node node = ClusterUtil.convertNode(managedNode, false, false);
            nodesList.add(node);
        }
        return nodesList;
    }

    /**
     *
     * @param clusterId for cluster id.
     * @param serviceName for service name.
     * @return long for commandId.
     */
    @Override
    public long warmReplaceInstance(int clusterId, String serviceName, int roleInstanceId, String ip) {
        long id = 0;
        String originThreadName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("warmReplaceInstanceThread");
            // A null service name, a null or empty ip, or a negative instance id returns 0; an
            // instance id of 0 is accepted.
            if (serviceName == null || StringUtils.isEmpty(ip) || roleInstanceId < 0) {
                LOG.error("Invalid arguments.");
                return id;
            }
            try {
                id = commandProcessor.processAsync(construceWarmReplaceInstanceCommand(clusterId, serviceName, roleInstanceId, ip));
            } catch (ProcessorBusyException e) {
                id = -1;
                LOG.error("Command 'warmReplaceInstanceCommand' Executon Fail due in processAsync due to {}", e);
            } catch (ProcessorLimitException e) {
                id = -8;
                LOG.error("Error while execution ", e);
            }
            return id;
        } finally {
            Thread.currentThread().setName(originThreadName);
        }
    }

    /**
     * The query command is built first, with the fixed operation name, and is passed into the warm
     * replace command together with the cluster, service, instance id and target ip.
     */
    public WarmReplaceInstanceCommand construceWarmReplaceInstanceCommand(int clusterId, String serviceName, int roleInstanceId, String ip) {
        QueryOperationCommand queryOperationCommand = this.factory.produce(QueryOperationCommand.class, clusterId, serviceName, "MppdbQueryInstanceStatus");
        return this.factory.produce(WarmReplaceInstanceCommand.class, clusterId, serviceName, roleInstanceId, ip, queryOperationCommand);
    }
}

/*
 * Rebuilds the controller's in-memory model from the database inside one transaction.
 * buildPreviousState first makes a ManagedNode for every stored node and attaches isolation
 * records. It then makes ManagedAz objects keyed by cluster and AZ name, and a ManagedCluster per
 * stored cluster whose ClusterHandle gathers its nodes, AZs and AZ settings. Once every handle is
 * registered, a second pass builds each cluster's configuration holder, applies stored values and
 * resolves them, then hands the largest ids seen to the cluster holder. The order matters because
 * each stage looks up objects that earlier stages created.
 */
package com.huawei.bigdata.om.controller.persistence.init;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.model.AzHostNode;
import com.huawei.bigdata.om.controller.api.model.ExternParam;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.configupdate.autowire.ConfigResolverUtil;
import com.huawei.bigdata.om.controller.configupdate.define.AbstractConfigurationsHolder;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.model.cluster.NodeIsolationInfo;
import com.huawei.bigdata.om.controller.persistence.dao.AzConfigBakDao;
import com.huawei.bigdata.om.controller.persistence.dao.AzConfigDao;
import com.huawei.bigdata.om.controller.persistence.dao.AzDao;
import com.huawei.bigdata.om.controller.persistence.dao.AzDisasterDao;
import com.huawei.bigdata.om.controller.persistence.dao.AzDistanceDao;
import com.huawei.bigdata.om.controller.persistence.dao.ClusterDAO;
import com.huawei.bigdata.om.controller.persistence.dao.ConfigurationDAO;
import com.huawei.bigdata.om.controller.persistence.dao.NodeDAO;
import com.huawei.bigdata.om.controller.persistence.dao.NodeIsolationDAO;
import com.huawei.bigdata.om.controller.persistence.dao.RoleDAO;
import com.huawei.bigdata.om.controller.persistence.dao.RoleInstanceDAO;
import com.huawei.bigdata.om.controller.persistence.dao.ServiceDAO;
import com.huawei.bigdata.om.controller.persistence.dao.StateMachineDAO;
import com.huawei.bigdata.om.controller.persistence.entities.Cluster;
import com.huawei.bigdata.om.controller.persistence.entities.Configuration;
import com.huawei.bigdata.om.controller.persistence.entities.HostAz;
import com.huawei.bigdata.om.controller.persistence.entities.Node;
import com.huawei.bigdata.om.controller.persistence.entities.NodeIsolationEntity;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.LogCollectionService;
import com.huawei.bigdata.om.controller.service.NodeExpiryService;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedAz;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * This class is used to build the controller state in memory
 * from the persistent data available in the configured database
 */
@Component
@Profile("persistence-enabled")
public class ControllerStateBuilder {
    private static final Logger LOG = LoggerFactory.getLogger(ControllerStateBuilder.class);

    @Autowired
    ClusterDAO clusterDAO;

    @Autowired
    ServiceDAO serviceDAO;

    @Autowired
    RoleDAO roleDAO;

    @Autowired
    RoleInstanceDAO roleInstanceDAO;

    @Autowired
    StateMachineDAO stateMachineDAO;

    @Autowired
    NodeDAO nodeDAO;

    @Autowired
    NodeIsolationDAO nodeIsolationDAO;

    @Autowired
    ConfigurationDAO configurationDAO;

    @Autowired
    AzDao azDao;

    @Autowired
    AzConfigDao azConfigDao;

    @Autowired
    AzConfigBakDao azConfigBakDao;

    @Autowired
    AzDistanceDao azDistanceDao;

    @Autowired
    AzDisasterDao azDisasterDao;

    /**
     * Shared registry that receives each new ManagedCluster, its handle, and the largest cluster,
     * service, role and role-instance ids found.
     */
    @Autowired
    Clusters clusterHolder;

    @Autowired
    ConfigRuntimeRepository configRuntimeRepository;

    @Inject
    ConfigResolverUtil configurationResolver;

    @Inject
    NodeExpiryService nodeExpiryService;

    @Inject
    ConfigDefinitionRepository configDefinitionRepository;

    @Inject
    ClusterUtil clsUtil;

    @Inject
    ConversionUtil convertUtil;

    @Inject
    LogCollectionService logCollectionService;

    /**
     * Registers each cluster's handle with the holder. It runs only after addClusterHandle has
     * called setClusterDef for every cluster, so getClusterDef returns the handle built from the
     * database. An empty list registers nothing.
     */
    private void procAddingClsHandle(List<ManagedCluster> mgtClsList) {
    	if(mgtClsList.size() == 0)
    		return;
    	for(ManagedCluster managedCluster : mgtClsList) {
			clusterHolder.addHandle(managedCluster.getClusterDef());
    	}
    }
    
    /**
     * Linear search comparing int ids. It returns null when no managed cluster has the id, and the
     * caller logs and skips that cluster.
     */
    private ManagedCluster getManagedCls(List<ManagedCluster> mgtClsList, int clsID) {
    	for(ManagedCluster cls : mgtClsList) {
    		if(cls.getId() == clsID)
    			return cls;
    	}
    	return null;
    }

    /**
     * REQUIRED joins a caller's transaction or starts one, so all the DAO reads below run in the
     * same transaction.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public void buildPreviousState() {
        LOG.info("ControllerStateBuilder init...");

        //Load all nodes
        List<Node> allNodes = nodeDAO.retrieveAll();
        for (Node node : allNodes) {
            // Later steps find these nodes through ManagedNode's static lookups by IP, by node id
            // and getAllNodes, so this loop must finish before isolation, AZ and cluster loading.
            ManagedNode managedNode = ManagedNode.createInstance(false, node.getNodeName(), node.getHostName(),
                    node.getIp(), node.getHostBusinessIp(), node.getRackName(), node.getCpuArchitecture(),
                    node.getOsVersion(), node.getPhysicalCpu(), node.getExpandCards(), node.getAz(),
                    node.getHardwareType(), node.getNoOfCPUs());
            managedNode.setClusterId(node.getClusterId());
            if (node.isDetached()) {
                managedNode.detach();
            }
            managedNode.setMaintenanceMode(node.getMaintenanceMode());
            // Enum.valueOf throws if the stored status is not exactly a constant name, or is null,
            // which aborts the whole rebuild.
            managedNode.setNodeOperationState(NodeOperationState.valueOf(node.getOperationStatus()));

            managedNode.setNodeGroup(node.getNodeGroup());

        }
        LOG.info("Load all nodes, total:{}", allNodes.size());

        //maintain the node isolation information
        List<NodeIsolationEntity> nodeEntities = nodeIsolationDAO.retrieveAll();
        for (NodeIsolationEntity nodeIsolationEntity : nodeEntities) {

            // Isolation records are matched to nodes by IP address, not by node id.
            ManagedNode managedNode = ManagedNode.getManagedNodeByIP(nodeIsolationEntity.getIp());
            NodeIsolationInfo nodeIsolationInfo = new NodeIsolationInfo(nodeIsolationEntity.getIp(),
                    nodeIsolationEntity.getTime(), nodeIsolationEntity.getIsolationReason(), nodeIsolationEntity.getMark());
            managedNode.setNodeIsolationInfo(nodeIsolationInfo);
        }

        ManagedNode.updateNodesIdList();

        //Load all AZs
        //Convert ManagedNode to AzHostNode
        Map<Integer, Map<String, List<AzHostNode>>> hostAzMap
                = convertUtil.convertManagedNodeToAzHostNodeMap(ManagedNode.getAllNodes());
        List<HostAz> allAzs = azDao.retrieveAll();
        createManagedAzs(allAzs, hostAzMap);

        //Load all clusters
        List<Cluster> clusters = clusterDAO.retrieveAll();
        
        List<ManagedCluster> mgtClsList = new ArrayList<ManagedCluster>();
        for (Cluster cluster : clusters) {
            // First pass: each stored cluster gets a ManagedCluster with default pairings and its
            // persisted state applied before addClusterHandle builds its handle.
            ManagedCluster newClusterObject = clusterHolder.createManagedCluster(cluster.getTopology(), cluster.getClusterName(), cluster.getMaintenanceMode());
            mgtClsList.add(newClusterObject);
            //Setup the default pairings
            clusterHolder.initDefaultPairs(cluster, newClusterObject);
            cluster.applyPersistentState(newClusterObject);
            addClusterHandle(allNodes, cluster, newClusterObject);
        }

        // Handles are registered only after every cluster has been built, not one at a time inside
        // the loop above.
        procAddingClsHandle(mgtClsList);
        int maxClusterId = 0;
        int maxServiceId = 0;
        int maxRoleId = 0;
        int maxRoleInstanceId = 0;
        // Second pass: the configuration holder is generated from the stack name, stack model and
        // pack set, then bound to the cluster id before runtime configuration is registered and
        // stored values are applied.
        for (Cluster cluster : clusters) {
            ManagedCluster newClusterObject = getManagedCls(mgtClsList, cluster.getClusterId());
            if(newClusterObject == null) {
            	LOG.error("Cannot find mgtcluster for {}.", cluster);
            	continue;
            }
            AbstractConfigurationsHolder clusterConfigHolder   =
                    configDefinitionRepository.generateClusterHolder(newClusterObject.getClusterDef().getStackName(),
                            newClusterObject.getClusterDef().getStackModel(),
                            new HashSet<>(newClusterObject.getClusterDef().getClusterPacks()));
            configDefinitionRepository.bindHolderWithManagedCluster(newClusterObject.getClusterDef().getStackName(),
                    clusterConfigHolder,
                    newClusterObject.getId());


            configRuntimeRepository.clusterAdded(newClusterObject.getClusterDef());
            List<Configuration> allPersistedConfigsForTheCluster = cluster.getConfigurationsIncludingChildren();

            // Stored configurations are applied in ConfigurationComparator order, not in the order
            // the entity returned them.
            Collections.sort(allPersistedConfigsForTheCluster, new Configuration.ConfigurationComparator());

            //Inject all configurations and resolve configurations
            injectResolvedConfigurationsInManagedEntity(newClusterObject, allPersistedConfigsForTheCluster);
            // Running maxima across clusters. For example, clusters with ids 1 and 3 leave
            // maxClusterId at 3. With no clusters, all four values stay 0.
            maxClusterId = maxClusterId>=cluster.getClusterId()?maxClusterId:cluster.getClusterId();
            maxServiceId = maxServiceId>=cluster.getMaxServiceId()?maxServiceId:cluster.getMaxServiceId();
            maxRoleId = maxRoleId>=cluster.getMaxRoleId()?maxRoleId:cluster.getMaxRoleId();
            maxRoleInstanceId = maxRoleInstanceId>=cluster.getMaxRoleInstanceId()?maxRoleInstanceId:cluster.getMaxRoleInstanceId();
        }
        clusterHolder.setLargestSeenClusterId(maxClusterId);
        clusterHolder.setLargestSeenServiceId(maxServiceId);
        clusterHolder.setLargestSeenRoleId(maxRoleId);
        clusterHolder.setLargestSeenRoleInstanceId(maxRoleInstanceId);

        // Runs last, after every cluster and its configuration are in place.
        logCollectionService.generateLogCollectionProfiles();
    }

    /**
     * For each stored AZ, every "cluster_" text is stripped from its cluster id and the rest is
     * parsed. For example, "cluster_2" gives 2, and the node list for that cluster and AZ name is
     * looked up. If the id does not parse, an error is logged and the AZ is still created with an
     * empty list. If the cluster has no nodes under that AZ name, Map.get yields null for the
     * list.
     */
    private void createManagedAzs(List<HostAz> hostAzs, Map<Integer, Map<String, List<AzHostNode>>> hostAzMap) {
        // isNotEmpty is false for both null and empty lists, so neither creates any AZ.
        if (CollectionUtils.isNotEmpty(hostAzs)) {
            for (HostAz az : hostAzs) {
                List<AzHostNode> azHostNodes = new ArrayList<>();
                String clusterID = az.getClusterId().replaceAll("cluster_", "");
                try {
                    Integer actualID = Integer.valueOf(clusterID);
                    if (hostAzMap.get(actualID) != null) {
                        azHostNodes = hostAzMap.get(actualID).get(az.getAzName());
                    }
                } catch (NumberFormatException e) {
                    LOG.error("Invalid az: {}.", az.getClusterId());
                }

                ManagedAz.createInstance(az.getClusterId(), az.getAzName(), az.getAzPriority(),
                        az.getAzYarnHealthRate(), az.getAzHdfsHealthRate(), az.getAzPracticeStatus(), false, azHostNodes);
            }
        }
    }

    /**
     * Injects the stack's configuration definitions and sets the root handler as the handle's
     * updated configurations. It then applies stored values, skipping null entries and any whose
     * deploy version does not match the cluster's packs. Finally it resolves the whole
     * configuration for the cluster.
     */
    private void injectResolvedConfigurationsInManagedEntity(ManagedCluster managedCluster, 
                                                             List<Configuration> allPersistedConfigsForTheCluster) {
        ClusterHandle clusterHandle = managedCluster.getClusterDef();
        String stackName = clusterHandle.getStackName();
        configDefinitionRepository.injectConfigurationsToCluster(managedCluster, stackName);
        clusterHandle.setUpdatedConfigurations(configDefinitionRepository.getRootConfigHandler(stackName, managedCluster.getId()));
        for (Configuration configuration : allPersistedConfigsForTheCluster) {
            if (null == configuration) {
                continue;
            }
            if (configRuntimeRepository.isDeployVersionMatched(managedCluster, configuration,
                    new HashSet<>(managedCluster.getClusterDef().getClusterPacks()))) {
                /*
                 * If configuration's value is null, we should store its value
                 * as "".
                 */
                if (configuration.getConfigvalue() == null) {
                    configuration.setConfigvalue("");
                    LOG.info("Repair configItem:{} 's value from null to empty string.",
                            configuration.getConfigName());
                }
                configRuntimeRepository.applyPersistentState(configuration);
            }
        }
        configurationResolver.resolveConfig(managedCluster, stackName, true);
    }

    /**
     * Builds the ClusterHandle from stored columns and parses externParam from JSON. Packs are
     * split on commas, so "a,b" becomes [a, b]; they are wrapped in an ArrayList because
     * Arrays.asList is fixed-size.
     */
    private void addClusterHandle(List<Node> allNodes, Cluster cluster, ManagedCluster newClusterObject) {
        ClusterHandle clsHandle = new ClusterHandle(cluster.getClusterName(), cluster.getStackName());
        clsHandle.setDescription(cluster.getClusterDescription());
        clsHandle.setCreStackUpgradeTime(cluster.getStackTime());
        clsHandle.setPreStack(cluster.getPreStackName());
        clsHandle.setPreStatckUpgradeTime(cluster.getPreStackTime());
        clsHandle.setStackModel(cluster.getStackModel());
        ExternParam externParam = JsonUtil.json2Object(cluster.getExternParam(), ExternParam.class);
        clsHandle.setExternParam(externParam);
        LOG.info("externParam:{}", externParam);
        clsHandle.setProduct(cluster.getProduct());
        clsHandle.setClusterPacks(new ArrayList<>(Arrays.asList(cluster.getClusterPacks().split(","))));

        List<ManagedNode> allocatedNodes = new ArrayList<>();
        for (Node node : allNodes) {
            // A node belongs to this cluster when its stored cluster id equals the managed
            // cluster's id. The node is fetched by node id from the instances created at the start
            // of buildPreviousState.
            if (node.getClusterId() == newClusterObject.getId()) {
                ManagedNode managedNode = ManagedNode.getInstance(node.getNodeId());
                managedNode.setAssociatedCluster(newClusterObject);
                allocatedNodes.add(managedNode);
                LOG.debug("Associate node {} to cluster {}", managedNode.toString(), newClusterObject.getId());
            }
        }
        clsHandle.setAllocatedNodes(allocatedNodes);
        // Depends on createManagedAzs having run earlier in buildPreviousState. The AZs are
        // selected by this cluster's id.
        clsHandle.setManagedAzs(ManagedAz.getHostAzsByClusterId(newClusterObject.getId()));
        // The flag is stored as an int, and only the value 1 counts as true.
        clsHandle.setFirstCluster(cluster.getIsFirstCluster() == 1);
        clsHandle.setAzMode(cluster.getAzMode());
        clsHandle.setAzSwitch(cluster.getAzSwitch());
        clsHandle.setClusterOperationMode(cluster.getClusterOperationMode());
        clsHandle.setManagedCluster(newClusterObject);
        addAzConfigInfo(clsHandle, newClusterObject.getId());

        // The handle is attached last, and procAddingClsHandle later reads it back through
        // getClusterDef.
        newClusterObject.setClusterDef(clsHandle);
    }

    /**
     * Loads the AZ configs, their backups, distances and disaster entries using the cluster id as
     * text (for example, 3 becomes "3"), and converts each into the handle's model types.
     */
    private void addAzConfigInfo(ClusterHandle clsHandle, int clusterId) {
        clsHandle.setAzConfigs(
                convertUtil.convertAzConfigsToHDAzConfigs(azConfigDao.retrieveByClusterId(String.valueOf(clusterId))));
        clsHandle.setAzConfigBaks(convertUtil.convertAzConfigBaksToHDAzConfigBaks(
                azConfigBakDao.retrieveByClusterId(String.valueOf(clusterId))));
        clsHandle.setAzDistances(convertUtil.convertAzDistancesToHDAzDistances(
                azDistanceDao.retrieveByClusterId(String.valueOf(clusterId))));
        clsHandle.setAzDirectories(convertUtil.convertAzDisastersToHDAzDisasters(
                azDisasterDao.retrieveByClusterId(String.valueOf(clusterId))));
    }
}

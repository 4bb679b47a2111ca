/*
 * JPA entity for one row of OM_CLUSTERS that also pushes its stored state onto a live
 * ManagedCluster and its services. Most columns use field access, but the id and the detached flag
 * are mapped through getter/setter properties because their backing fields are Java-transient,
 * which JPA treats as non-persistent. The setters keep the string id ("cluster_7") and the numeric
 * id (7) in step in both directions. applyPersistentState and attachEntity2Configuration match
 * ManagedService objects to the Service children by name. The getMax* and
 * getConfigurationsIncludingChildren helpers fold over the services collection, so that collection
 * must be loaded before they are called.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.springframework.util.CollectionUtils;

@Entity
@Access(AccessType.FIELD)
@Table(name = "OM_CLUSTERS")
public class Cluster extends BaseEntity<Cluster> implements Serializable
{
    /**
     * Mapped only through the getInternalId property, since JPA skips transient fields; holds the
     * "cluster_" form of clusterId.
     */
    private transient String internalId;

    /**
     * Not a column; derived from internalId by setInternalId, or set directly by setClusterId,
     * which rebuilds internalId.
     */
    private transient int clusterId;

    @Column(name = "CLUSTER_NAME")
    private String clusterName;

    @Column(name = "CLUSTER_DESCRIPTION")
    private String clusterDescription;

    @Column(name = "STACK_NAME")
    private String stackName;

    @Column(name = "STACK_TIME")
    private String stackTime;

    @Column(name = "PRESTACK_NAME")
    private String preStackName;

    @Column(name = "PRESTACK_TIME")
    private String preStackTime;

    @Column(name = "STACK_MODEL")
    private String stackModel;

    @Column(name = "EXTERN_PARAM")
    private String externParam;

    @Column(name = "PRODUCT")
    private String product;

    @Column(name = "CLUSTER_PACKS")
    private String clusterPacks;

    @Column(name = "UPDATE_MODE")
    private String updateMode;

    @Column(name = "OBSERVATION_PERIOD")
    private String observationPeriod;

    @Column(name = "CURRENT_PATCH_VERSION")
    private String currentPatchVersion;

    /**
     * Has no cascade, unlike the three collections below, so removing a Cluster through JPA does
     * not remove its Service rows.
     */
    @Basic(fetch = FetchType.EAGER)
    @OneToMany(mappedBy = "cluster")
    private Collection<Service> services;

    /**
     * CascadeType.REMOVE means removing this Cluster also removes these rows, and the same holds
     * for configurations and history records.
     */
    @OneToMany(mappedBy = "cluster", cascade = CascadeType.REMOVE)
    private Collection<StateMachineState> stateMachines;

    @OneToMany(mappedBy = "ownerCluster", cascade = CascadeType.REMOVE)
    private Collection<Configuration> configurations;

    @OneToMany(mappedBy = "ownerCluster", cascade = CascadeType.REMOVE)
    private Collection<HistoryConfigurationRecord> historyConfigurationRecords;

    /**
     * Persisted only as the 0/1 IS_DETACHED column through getDetachedFlag/setDetachedFlag.
     */
    private transient boolean detached;

    /**
     * Plain int column with no boolean conversion here; callers decide what values mean.
     */
    @Column(name = "IS_FIRST_CLUSTER")
    private int isFirstCluster;

    /**
     * Stored by enum constant name, so renaming a constant in Constants stops stored rows from
     * loading; the same applies to azSwitch and clusterOperationMode.
     */
    @Column(name = "AZ_MODE")
    @Enumerated(EnumType.STRING)
    private Constants.AzMode azMode;

    @Column(name = "AZ_SWITCH")
    @Enumerated(EnumType.STRING)
    private Constants.AzSwitch azSwitch;

    @Column(name = "OPERATION_MODE")
    @Enumerated(EnumType.STRING)
    private Constants.ClusterOperationMode clusterOperationMode;

    @Column(name = "MAINTENANCE_MODE")
    private String maintenanceMode;

    public Cluster()
    {
    }

    /**
     * Property access puts the primary key column on this getter/setter pair, so JPA loads the id
     * through setInternalId, which also fills clusterId.
     */
    @Id
    @Access(AccessType.PROPERTY)
    @Column(name = "CLUSTER_ID")
    public String getInternalId()
    {
        return internalId;
    }

    public int getIsFirstCluster()
    {
        return isFirstCluster;
    }

    public void setIsFirstCluster(int isFirstCluster)
    {
        this.isFirstCluster = isFirstCluster;
    }

    /**
     * Strips every "cluster_" occurrence and parses the rest, e.g. "cluster_7" gives clusterId 7;
     * a remainder that is not an int makes Integer.parseInt throw NumberFormatException, and a
     * null id throws before any parsing.
     */
    public void setInternalId(String internalId)
    {
        this.internalId = internalId;
        String modifiedId = internalId.replace("cluster_", "");
        this.clusterId = Integer.parseInt(modifiedId);
    }

    public String getMaintenanceMode()
    {
        return maintenanceMode;
    }

    public void setMaintenanceMode(String maintenanceMode)
    {
        this.maintenanceMode = maintenanceMode;
    }

    public int getClusterId()
    {
        return clusterId;
    }

    /**
     * Inverse of setInternalId: 7 gives "cluster_7", so either setter leaves both ids consistent.
     */
    public void setClusterId(int clusterId)
    {
        this.clusterId = clusterId;
        this.internalId = "cluster_" + clusterId;
    }

    public String getClusterDescription()
    {
        return clusterDescription;
    }

    public void setClusterDescription(String clusterDescription)
    {
        this.clusterDescription = clusterDescription;
    }

    public String getClusterName()
    {
        return clusterName;
    }

    public void setClusterName(String clusterName)
    {
        this.clusterName = clusterName;
    }

    public String getStackName()
    {
        return stackName;
    }

    public void setStackName(String stackName)
    {
        this.stackName = stackName;
    }

    public String getStackTime()
    {
        return stackTime;
    }

    public void setStackTime(String stackTime)
    {
        this.stackTime = stackTime;
    }

    public String getPreStackName()
    {
        return preStackName;
    }

    public void setPreStackName(String preStackName)
    {
        this.preStackName = preStackName;
    }

    public String getPreStackTime()
    {
        return preStackTime;
    }

    public void setPreStackTime(String preStackTime)
    {
        this.preStackTime = preStackTime;
    }

    public Collection<Service> getServices()
    {
        return services;
    }

    public void setServices(Collection<Service> services)
    {
        this.services = services;
    }

    /**
     * Maps the boolean to the IS_DETACHED column: true is written as 1, false as 0.
     */
    @Access(AccessType.PROPERTY)
    @Column(name = "IS_DETACHED")
    public int getDetachedFlag()
    {
        if (detached)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Only exactly 1 means detached; 0, 2 or -1 all load as not detached.
     */
    public void setDetachedFlag(int detached)
    {
        if (detached == 1)
        {
            this.detached = true;
        }
        else
        {
            this.detached = false;
        }
    }

    public boolean isDetached()
    {
        return detached;
    }

    public void setDetached(boolean detached)
    {
        this.detached = detached;
    }

    @Override
    public Class<Cluster> getType()
    {
        return Cluster.class;
    }

    /**
     * Same string as the CLUSTER_ID column, e.g. "cluster_7", not the int clusterId.
     */
    @Override
    public Object getPrimaryKey()
    {
        return internalId;
    }

    public String getCurrentPatchVersion()
    {
        return currentPatchVersion;
    }

    public void setCurrentPatchVersion(String currentPatchVersion)
    {
        this.currentPatchVersion = currentPatchVersion;
    }

    public Collection<StateMachineState> getStateMachines()
    {
        return stateMachines;
    }

    public void setStateMachines(Collection<StateMachineState> stateMachines)
    {
        this.stateMachines = stateMachines;
    }

    public Collection<Configuration> getConfigurations()
    {
        return configurations;
    }

    public void setConfigurations(Collection<Configuration> configurations)
    {
        this.configurations = configurations;
    }

    public Collection<HistoryConfigurationRecord> getHistoryConfigurationRecords()
    {
        return historyConfigurationRecords;
    }

    public void setHistoryConfigurationRecords(Collection<HistoryConfigurationRecord> historyConfigurationRecords)
    {
        this.historyConfigurationRecords = historyConfigurationRecords;
    }

    /**
     * Builds a new Topology on each call, putting each service's topos under that service's name.
     */
    public Topology getTopology()
    {
        Topology topology = new Topology();
        for (Service service : services)
        {
            topology.getTopos().put(service.getServiceName(), service.getTopos());
        }
        return topology;
    }

    /**
     * Apply the corresponding fields in 'this' to ManagedCluster {@param managedCluster} and then
     * all children...
     */
    public void applyPersistentState(ManagedCluster managedCluster)
    {
        // The cluster's own state is applied first; after that, if this row is detached, the whole
        // managed cluster is detached before the children are handled.
        managedCluster.applyPersistentState(this);

        if (detached)
        {
            managedCluster.detachSelf();
        }

        // Detached managed services are merged in so their stored state is applied too, not only
        // that of the active ones.
        List<ManagedService> managedServices = managedCluster.getServices();
        List<ManagedService> detachedServices = managedCluster.getDetachedServices();
        if (!CollectionUtils.isEmpty(detachedServices))
        {
            managedServices.addAll(detachedServices);
        }
        // Detaches are collected and run after the loops, so detach never runs while the service
        // lists are still being iterated.
        List<ManagedService> toBeDetached = new ArrayList<ManagedService>();
        for (ManagedService managedService : managedServices)
        {
            // Matching is by name in a nested loop, so a managed service is given state from every
            // Service row with the same name.
            for (Service service : services)
            {
                if (managedService.getName().equals(service.getServiceName()))
                {
                    service.applyPersistentState(managedService);

                    // A service is detached on its own only when the cluster is not detached,
                    // since detachSelf has already covered the whole cluster.
                    if (service.isDetached() && !detached)
                    {
                        toBeDetached.add(managedService);
                    }
                }
            }
        }

        for (ManagedService s : toBeDetached)
        {
            managedCluster.detach(s);
        }

        // Points each cluster-level Configuration at the managed cluster; service-level
        // configurations are handled by Service.applyPersistentState.
        for (Configuration configuration : configurations)
        {
            configuration.setManagedEntity(managedCluster);
        }
    }

    /**
     * Rewires only configurations, without applying any other state; unlike applyPersistentState
     * it walks only getServices, not the detached services.
     */
    public void attachEntity2Configuration(ManagedCluster managedCluster)
    {
        for (Configuration configuration : configurations)
        {
            configuration.setManagedEntity(managedCluster);
        }

        List<ManagedService> managedServices = managedCluster.getServices();
        for (ManagedService managedService : managedServices)
        {
            for (Service service : services)
            {
                if (managedService.getName().equals(service.getServiceName()))
                {
                    service.attachEntity2Configuration(managedService);
                }
            }
        }
    }

    /**
     * Returns -1 when there are no services; otherwise the largest service id, e.g. ids 3 and 5
     * give 5.
     */
    public int getMaxServiceId()
    {
        int max = -1;
        for (Service service : services)
        {
            if (max < service.getServiceId())
            {
                max = service.getServiceId();
            }
        }
        return max;
    }

    /**
     * Takes the largest of each service's own getMaxRoleId, so the result is -1 when there are no
     * services or when every service reports -1.
     */
    public int getMaxRoleId()
    {
        int max = -1;
        for (Service service : services)
        {
            if (max < service.getMaxRoleId())
            {
                max = service.getMaxRoleId();
            }
        }
        return max;
    }

    /**
     * Same fold as getMaxRoleId but over role instance ids; -1 when nothing is found.
     */
    public int getMaxRoleInstanceId()
    {
        int max = -1;
        for (Service service : services)
        {
            if (max < service.getMaxRoleInstanceId())
            {
                max = service.getMaxRoleInstanceId();
            }
        }
        return max;
    }

    /**
     * Generate a list of all configs of the services, including their children's configs.
     *
     * @return the collected configurations
     */
    public List<Configuration> getConfigurationsIncludingChildren()
    {
        // Gathers only what the services return; this cluster's own configurations collection is
        // not included, and a new list is built on each call.
        List<Configuration> configurationList = new ArrayList<Configuration>();
        for (Service service : services)
        {
            configurationList.addAll(service.getConfigurationsIncludingChildren());
        }
        return configurationList;
    }

    public String getStackModel()
    {
        return stackModel;
    }

    public void setStackModel(String stackModel)
    {
        this.stackModel = stackModel;
    }

    public String getExternParam()
    {
        return externParam;
    }

    public void setExternParam(String externParam)
    {
        this.externParam = externParam;
    }

    public String getUpdateMode()
    {
        return updateMode;
    }

    public void setUpdateMode(String mode)
    {
        this.updateMode = mode;
    }

    public String getObservationPeriod()
    {
        return observationPeriod;
    }

    public void setObservationPeriod(String observationPeriod)
    {
        this.observationPeriod = observationPeriod;
    }

    public String getProduct()
    {
        return product;
    }

    public void setProduct(String product)
    {
        this.product = product;
    }

    public String getClusterPacks()
    {
        return clusterPacks;
    }

    public void setClusterPacks(String clusterPacks)
    {
        this.clusterPacks = clusterPacks;
    }

    public Constants.ClusterOperationMode getClusterOperationMode()
    {
        return clusterOperationMode;
    }

    public void setClusterOperationMode(Constants.ClusterOperationMode clusterOperationMode)
    {
        this.clusterOperationMode = clusterOperationMode;
    }

    public Constants.AzMode getAzMode()
    {
        return azMode;
    }

    public void setAzMode(Constants.AzMode azMode)
    {
        this.azMode = azMode;
    }

    public Constants.AzSwitch getAzSwitch()
    {
        return this.azSwitch;
    }

    public void setAzSwitch(Constants.AzSwitch azSwitch)
    {
        this.azSwitch = azSwitch;
    }
}

/*
 * Holds one cluster's descriptive state and turns it into external Cluster models for callers. The
 * state covers its name, current and previous stack with their upgrade times, product, pack lists
 * and AZ settings, plus references to a ManagedCluster, its allocated nodes, and the injected
 * ConversionUtil and StackDefinitions. getAsCluster gives the full view with status, nodes,
 * topology and host AZs. getAsClusterWithConfigurations adds a per-service, per-role and
 * per-instance configuration tree, and getClusterInfo gives a lighter view without nodes or
 * topology. setManagedCluster, setAllocatedNodes, setConversionUtil and setStackDef must be called
 * before the conversion methods, because those fields start null and are dereferenced there.
 */
package com.huawei.bigdata.om.controller.service;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ClusterTopology;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityState;
import com.huawei.bigdata.om.controller.api.model.ExternParam;
import com.huawei.bigdata.om.controller.api.model.HostAz;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.configupdate.define.AbstractConfigurationsHolder;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.cluster.ClusterState;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleState;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;
import com.huawei.bigdata.om.controller.roleinstance.util.RoleInstanceGroupUtil;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.HDAzConfig;
import com.huawei.bigdata.om.controller.service.managed.model.HDAzConfigBak;
import com.huawei.bigdata.om.controller.service.managed.model.HDAzDisasterRecoveryDirectory;
import com.huawei.bigdata.om.controller.service.managed.model.HDAzDistance;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedAz;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterHandle
{
    private static final Logger LOG = LoggerFactory.getLogger( ClusterHandle.class ) ;

    public static final String MANAGEMENT_CLUSTER = "Management";
    public static final int MANAGEMENT_CLUSTER_MAX_NODES = 10;

    private String stack ;
    private String name ;
    /**
     * Copied into each exported Cluster as the current stack upgrade time; preStack and
     * preStatckUpgradeTime carry the previous stack and its time into getAsCluster and
     * getClusterInfo.
     */
    private String creStackUpgradeTime ;
    private String preStack ;
    private String preStatckUpgradeTime ;
    private String description ;
    private String stackModel ;
    private ConversionUtil conversionUtil ;
    private StackDefinitions stackDef ;
    /**
     * Null until setAllocatedNodes is called; the given list is kept by reference, so
     * addAllocatedNode and removeAllocatedNode change the caller's list, which must therefore be
     * modifiable.
     */
    private List<ManagedNode> allocatedNodes ;
    private ManagedCluster managedCluster ;
    /**
     * Only stored and handed back here; no conversion method reads it.
     */
    private AbstractConfigurationsHolder updatedConfigurations ;
    private String product ;

    /**
     * Pack names kept free of duplicates by appendClusterPacks and exported as the pack
     * combination in getClusterInfo.
     */
    private List<String> clusterPacks = new ArrayList<>();
    /**
     * Read and written only through its accessors in this class.
     */
    private List<String> clusterTargetPacks = new ArrayList<>();

    private boolean isFirstCluster = false ;
    /**
     * The defaults OFF, OFF and NORMAL are what getAsCluster and getClusterInfo report until the
     * setters change them.
     */
    private Constants.AzMode azMode = Constants.AzMode.OFF ;
    private Constants.AzSwitch azSwitch = Constants.AzSwitch.OFF ;
    private Constants.ClusterOperationMode clusterOperationMode = Constants.ClusterOperationMode.NORMAL;
    private ExternParam externParam; 
    /**
     * Converted to HostAz entries by getAsCluster and printed by toString; the other AZ lists
     * below are only held for callers.
     */
    private List<ManagedAz> managedAzs = new ArrayList<>(0);

    private List<HDAzConfig> azConfigs = new ArrayList<>();
    private List<HDAzConfigBak> azConfigBaks = new ArrayList<>();
    private List<HDAzDistance> azDistances = new ArrayList<>();
    private List<HDAzDisasterRecoveryDirectory> azDirectories = new ArrayList<>();

    public List<HDAzConfig> getAzConfigs() {
        return azConfigs;
    }

    public void setAzConfigs(List<HDAzConfig> azConfigs) {
        this.azConfigs = azConfigs;
    }

    public List<HDAzConfigBak> getAzConfigBaks() {
        return azConfigBaks;
    }

    public void setAzConfigBaks(List<HDAzConfigBak> azConfigBaks) {
        this.azConfigBaks = azConfigBaks;
    }

    public List<HDAzDistance> getAzDistances() {
        return azDistances;
    }

    public void setAzDistances(List<HDAzDistance> azDistances) {
        this.azDistances = azDistances;
    }

    public List<HDAzDisasterRecoveryDirectory> getAzDirectories() {
        return azDirectories;
    }

    public void setAzDirectories(List<HDAzDisasterRecoveryDirectory> azDirectories) {
        this.azDirectories = azDirectories;
    }

    public List<ManagedAz> getManagedAzs() {
        return managedAzs;
    }

    public void setManagedAzs(List<ManagedAz> managedAzs) {
        this.managedAzs = managedAzs;
    }

    public ExternParam getExternParam()
    {
        return externParam ;
    }

    public void setExternParam( ExternParam externParam )
    {
        this.externParam = externParam ;
    }

    public String getProduct()
    {
        return product ;
    }

    public void setProduct( String product )
    {
        this.product = product ;
    }

    public boolean isFirstCluster()
    {
        return isFirstCluster ;
    }

    public void setFirstCluster( boolean isFirstCluster )
    {
        this.isFirstCluster = isFirstCluster ;
    }

    public Constants.AzMode getAzMode()
    {
        return azMode;
    }

    public void setAzMode( Constants.AzMode azMode )
    {
        this.azMode = azMode ;
    }

    public Constants.AzSwitch getAzSwitch()
    {
        return azSwitch ;
    }

    public void setAzSwitch( Constants.AzSwitch azSwitch )
    {
        this.azSwitch = azSwitch ;
    }

    public Constants.ClusterOperationMode getClusterOperationMode()
    {
        return clusterOperationMode;
    }

    public void setClusterOperationMode( Constants.ClusterOperationMode clusterOperationMode )
    {
        this.clusterOperationMode = clusterOperationMode ;
    }

    public  List<String> getClusterPacks()
    {
        return clusterPacks ;
    }

    /**
     * Replaces the list by reference; appendClusterPacks later calls contains and add on it, so a
     * null or unmodifiable list makes that call throw.
     */
    public void setClusterPacks( List<String> clusterPacks )
    {
        this.clusterPacks = clusterPacks ;
    }

    /**
     * Adds the pack only if no equal string is present, and logs only when something was added.
     * Example: with [A], appending A leaves [A] with no log, while appending B gives [A, B] and
     * logs it.
     */
    public void appendClusterPacks( String newPack )
    {
        if ( !clusterPacks.contains( newPack ))
        {
            clusterPacks.add( newPack ) ;
            LOG.info( "After add new pack {}, now clusterPacks is {}.", newPack, clusterPacks );
        }
    }

    public List<String> getClusterTargetPacks()
    {
        return clusterTargetPacks;
    }

    public void setClusterTargetPacks( List<String> clusterTargetPacks )
    {
        this.clusterTargetPacks = clusterTargetPacks;
    }

    /**
     * Sets only name and stack; every reference field the conversions use is still null at this
     * point.
     */
    public ClusterHandle( String name, String stack )
    {
        this.name = name ;
        this.stack = stack ;
    }

    public ManagedCluster getManagedCluster()
    {
        return managedCluster ;
    }

    public void setManagedCluster( ManagedCluster cluster )
    {
        this.managedCluster = cluster ;
    }

    public void setAllocatedNodes( List<ManagedNode> nodes )
    {
        this.allocatedNodes = nodes ;
    }

    /**
     * Returns a read-only view over the live list, so later add and remove calls show through; it
     * throws if setAllocatedNodes was never called.
     */
    public List<ManagedNode> getAllocatedNodes( )
    {
        return Collections.unmodifiableList( allocatedNodes ) ;
    }

    /**
     * Duplicates are judged by ManagedNode.equals, so adding the same node twice keeps one entry.
     */
    public void addAllocatedNode( ManagedNode node )
    {
        if ( !allocatedNodes.contains( node ) ) allocatedNodes.add( node ) ;
    }

    /**
     * Removes only the first element equal to the node; nothing happens if it is absent.
     */
    public void removeAllocatedNode( ManagedNode node )
    {
        allocatedNodes.remove( node ) ;
    }

    /**
     * Builds a full Cluster through getAsCluster, topology and node lists included, only to pass
     * it to conversionUtil, so each call costs a complete conversion.
     */
    public Map<String, Map<String, List<NodeIdentity>>> getServiceRoleNodeMap() {
        return conversionUtil.createTopologyMap(getAsCluster());
    }

    public void setUpdatedConfigurations( AbstractConfigurationsHolder clusterConfigurationsHolder )
    {
        updatedConfigurations = clusterConfigurationsHolder ;
    }

    /**
     * Full external view: status, nodes, stack fields, topology, host AZs and the AZ, product and
     * operation-mode settings.
     */
    public Cluster getAsCluster()
    {
        Cluster cluster = new Cluster() ;

        cluster.setId( getManagedCluster().getId()) ;
        ClusterState startupStatus = getManagedCluster().getStartupStatus() ;
        // Only ACTIVE, START_FAILED and STOP_FAILED have their own EntityState; every other
        // ClusterState, in-progress ones included, is reported as STOPPED. A null status would
        // make the switch throw.
        switch ( startupStatus )
        {
            case ACTIVE:
                cluster.setOperationalStatus( EntityState.STARTED ) ;
                break;

            case START_FAILED:
                cluster.setOperationalStatus( EntityState.START_FAILED ) ;
                break;

            case STOP_FAILED:
                cluster.setOperationalStatus( EntityState.STOP_FAILED ) ;
                break;

            default:
                cluster.setOperationalStatus( EntityState.STOPPED ) ;
                break;
        }
        cluster.setName( getName()) ;
        cluster.setExternParam( getExternParam() ) ;
        cluster.setDescription( getDescription()) ;
        cluster.setVersion( getVersion() ) ;
        // Cluster-level node entries carry only static node attributes, because this overload
        // passes no role instances.
        cluster.setNodeInfos( getAsNodeList( allocatedNodes.iterator()) ) ;
        cluster.setStack( getStackName() ) ;
        cluster.setStackModel( getStackModel());
        cluster.setCurStackUpgradeTime( getCreStackUpgradeTime() ) ;

        cluster.setPreStack( getPreStack() ) ;
        cluster.setPreStackInstallTime( getPreStatckUpgradeTime() ) ;

        cluster.setTopology( getAsClusterTopology() ) ;
        // Only name and priority carry over from each ManagedAz; a null managedAzs gives an empty
        // list.
        List<HostAz> hostAzs = convertManagedAzToHostAz( getManagedAzs() );
        if ( null != hostAzs )
        {
            cluster.setHostAz( hostAzs );
        }
        cluster.setAzMode( azMode );
        cluster.setAzSwitch( azSwitch );
        cluster.setProduct( product );
        cluster.setFirstCluster( isFirstCluster() );
        cluster.setClusterOperationMode( clusterOperationMode );
        LOG.debug( "Converted Cluster {} to external represetation.", getName() ) ;
        return cluster ;
    }

    /**
     * Builds a new list in the same order as the input, one HostAz per ManagedAz; it never returns
     * null.
     */
    private List<HostAz> convertManagedAzToHostAz( List<ManagedAz> managedAzs )
    {
        List<HostAz> hostAzs = new ArrayList<>();
        if ( null != managedAzs )
        {
            for ( ManagedAz managedAz : managedAzs )
            {
                HostAz hostAz = new HostAz();
                hostAz.setName( managedAz.getName() );
                hostAz.setPriority( managedAz.getPriority() );
                hostAzs.add( hostAz );
            }
        }
        return hostAzs;
    }

    /**
     * The reported version is the stack name, so Cluster version and stack always hold the same
     * string.
     */
    private String getVersion() {
        return getStackName() ;
    }

    /**
     * Unlike getAsCluster, this sets no operational status, extern param, previous stack, host
     * AZs, AZ settings or operation mode, and it adds the configuration summary of the current
     * managed cluster.
     */
    public Cluster getAsClusterWithConfigurations()
    {
        Cluster cluster = new Cluster() ;

        cluster.setId( getManagedCluster().getId()) ;
        cluster.setName( getName()) ;
        cluster.setDescription( getDescription()) ;
        cluster.setVersion( getVersion() ) ;
        cluster.setNodeInfos( getAsNodeList( allocatedNodes.iterator()) ) ;
        cluster.setStack( getStackName() ) ;
        cluster.setStackModel( getStackModel() );
        cluster.setTopology( getAsClusterTopology() ) ;
        cluster.setConfigurations( getAsConfigurationsSummary( getManagedCluster()) ) ;
        cluster.setCurStackUpgradeTime( getCreStackUpgradeTime() ) ;
        cluster.setProduct( product ) ;
        cluster.setFirstCluster( isFirstCluster() ) ;
        LOG.debug( "Converted Cluster {} to external represetation.", getName() ) ;
        return cluster ;
    }

    /**
     * Light view built from fields alone plus the managed cluster's id and maintenance mode; it
     * builds no nodes, topology or configurations, so conversionUtil, stackDef and allocatedNodes
     * are not needed here.
     */
    public Cluster getClusterInfo()
    {
        Cluster cluster = new Cluster() ;

        cluster.setId( getManagedCluster().getId()) ;
        cluster.setName( getName()) ;
        cluster.setDescription( getDescription()) ;
        cluster.setVersion( getVersion() ) ;
        cluster.setStack( getStackName() ) ;
        cluster.setStackModel( getStackModel());
        cluster.setCurStackUpgradeTime( getCreStackUpgradeTime() ) ;

        cluster.setPreStack( getPreStack() ) ;
        cluster.setPreStackInstallTime( getPreStatckUpgradeTime() ) ;
        cluster.setProduct( product );
        // The pack list is passed by reference, not copied.
        cluster.setPackCombination( this.clusterPacks );
        cluster.setFirstCluster( isFirstCluster() ) ;
        cluster.setAzMode( azMode ) ;
        cluster.setAzSwitch( this.azSwitch );
        cluster.setClusterOperationMode( this.clusterOperationMode ) ;
        cluster.setMaintenanceMode( getManagedCluster().getClusterMaintenanceMode() );
        return cluster ;
    }

    /**
     * Builds a three-level tree: each service lists its own config items, then each role with its
     * items, then each role instance with its items and node. The restart flag is always false
     * here. The parameter shadows the field, so any ManagedCluster can be summarised.
     */
    public ConfigurationsSummary getAsConfigurationsSummary( ManagedCluster managedCluster )
    {
        ConfigurationsSummary summary = new ConfigurationsSummary() ;
        summary.setRestartAffectedComponents( false ) ;

        List<ComponentConfigurations> allComponenets = new ArrayList<>() ;

        List<ManagedService> services = managedCluster.getServices() ;
        for ( ManagedService service : services )
        {
            ComponentConfigurations oneComponentConfig = new ComponentConfigurations() ;
            oneComponentConfig.setComponentName( service.getName() );
            oneComponentConfig.setPackName( service.getComponentPackName());
            List<ConfigurationDefinition> configurationsOfOneComponent = new ArrayList<>() ;
            for ( ConfigItem config : service.getConfigItems() )
            {
                configurationsOfOneComponent.add( convert ( config )) ;
            }
            oneComponentConfig.setConfigurations( configurationsOfOneComponent ) ;

            List<RoleConfigurations> childRoleConfigurations = new ArrayList<>() ;
            for ( ManagedRole role : service.getRoles() )
            {
                RoleConfigurations oneRoleConfigurations = new RoleConfigurations() ;
                oneRoleConfigurations.setRoleName( role.getName() ) ;
                List<ConfigurationDefinition> configsOfRole = new ArrayList<>() ;
                for ( ConfigItem config : role.getConfigItems() )
                {
                    configsOfRole.add( convert( config )) ;
                }
                oneRoleConfigurations.setConfigurations( configsOfRole ) ;

                List<RoleInstanceConfiguration> childRIconfigs = new ArrayList<>() ;
                for ( ManagedRoleInstance ri : role.getRoleInstances() )
                {
                    RoleInstanceConfiguration oneRIconfig = new RoleInstanceConfiguration( ) ;
                    List<ConfigurationDefinition> riConfigs = new ArrayList<>() ;
                    for ( ConfigItem config : ri.getConfigItems() )
                    {
                        riConfigs.add( convert ( config)) ;
                    }
                    ManagedNode mNode = ri.getAssociatedNode();
                    // Instances without an associated node are dropped after their items are
                    // converted. Example: a role with three instances, one of them without a node,
                    // gets two children.
                    if ( mNode == null ) continue;
                    oneRIconfig.setNode( convert( mNode ) ) ;
                    oneRIconfig.setConfigurations( riConfigs ) ;
                    childRIconfigs.add( oneRIconfig ) ;
                }

                oneRoleConfigurations.setChildren( childRIconfigs );

                childRoleConfigurations.add( oneRoleConfigurations ) ;
            }

            oneComponentConfig.setChildren( childRoleConfigurations ) ;
            allComponenets.add( oneComponentConfig ) ;
        }

        summary.setComponents( allComponenets ) ;
        return summary ;
    }

    /**
     * Copies only the name and the entry stored under the key "value"; any other entries of the
     * item's value are not carried over.
     */
    private ConfigurationDefinition convert(ConfigItem config)
    {
        ConfigurationDefinition definition = new ConfigurationDefinition();
        definition.setName( config.getName() );
        definition.setValue( config.getValue().get( "value" ) ) ;
        return definition ;
    }

    /**
     * Reduced node form for configuration output: id, name, host name, IP and business IP, without
     * the rack, AZ, CPU architecture or states that getAsNodeList adds.
     */
    private Node convert( ManagedNode associatedNode )
    {
        Node node = new Node() ;
        node.setId( associatedNode.getId() );
        node.setName( associatedNode.getName() ) ;
        node.setHostName( associatedNode.getHostName() );
        node.setIpAddress( associatedNode.getHostIP() ) ;
        node.setBusinessIpAddress( associatedNode.getHostBusinessIP() );
        return node;
    }

    /**
     * Builds one Component per managed service with dependencies, status, deployed roles and
     * stack-defined roles not yet deployed, each role list ordered by stackDef.
     */
    private ClusterTopology getAsClusterTopology() {
        ClusterTopology topology = new ClusterTopology() ;

        List<Component> components = new ArrayList<>() ;
        for ( ManagedService service : getManagedCluster().getServices()) {
            Component comp = new Component();
            comp.setId(service.getId());
            comp.setName(service.getName()) ;
            comp.setComponentName( service.getComponentName() );
            comp.setDisplayName( service.getDisplayName() );
            comp.setPackName( service.getComponentPackName());

            // Each depended-on service is converted against the current stack, and only those
            // whose result is non-null and of type SERVICE are listed by name; other service types
            // are left out.
            List<ManagedService> allDependOnServices = service.getAllDependOnServices() ;

            List<String> serviceList = new ArrayList<>();
            for ( ManagedService managedService : allDependOnServices )
            {
                Component convertServiceToComponent = conversionUtil.convertServiceToComponent(managedService, getStackName()) ;

                if ( null != convertServiceToComponent && Component.ServiceType.SERVICE.equals(convertServiceToComponent.getServiceType()) )
                {
                    serviceList.add( managedService.getName() );
                }
            }

            comp.setDependOnServices( serviceList );
            comp.setRelateToServices( service.getRelateToServices() );
            // Status is set only for services that take lifecycle operations; for the rest the
            // Component keeps whatever default it has. The switch folds states the same way the
            // cluster-level one does.
            if ( service.isApplicableFor( EventType.OperationCategory.OP_CATEGORY_LIFECYCLE )) {
                ServiceState startupStatus = service.getStartupStatus() ;
                switch ( startupStatus )
                {
                    case ACTIVE:
                        comp.setOperationalStatus( EntityState.STARTED ) ;
                        break;

                    case START_FAILED:
                        comp.setOperationalStatus( EntityState.START_FAILED ) ;
                        break;

                    case STOP_FAILED:
                        comp.setOperationalStatus( EntityState.STOP_FAILED ) ;
                        break;

                    default:
                        comp.setOperationalStatus( EntityState.STOPPED ) ;
                        break;

                }
            }
            List<Role> roleList = new ArrayList<>() ;
            for ( ManagedRole role : service.getRoles())
            {
                Role newRole = new Role() ;
                newRole.setName( role.getName() ) ;
                // The instance count is the size of the role's instance list, whether or not those
                // instances have nodes.
                newRole.setInstanceCount( role.getRoleInstances().size() ) ;

                RoleState roleStartUpStatus = role.getStartupStatus() ;
                switch ( roleStartUpStatus )
                {
                    case ACTIVE:
                        newRole.setOperationalStatus( EntityState.STARTED ) ;
                        break;

                    case START_FAILED:
                        newRole.setOperationalStatus( EntityState.START_FAILED ) ;
                        break;

                    case STOP_FAILED:
                        newRole.setOperationalStatus( EntityState.STOP_FAILED ) ;
                        break;

                    default:
                        newRole.setOperationalStatus( EntityState.STOPPED ) ;
                        break;
                }
                // Dependencies are always an empty list here.
                newRole.setDependencies( new ArrayList<String>( 0 ) ) ;
                // Each hosting node is matched to its role instance so the node entry carries that
                // instance's state and health.
                newRole.setNodes( getAsNodeList( role.getHostingNodesIterator(), role.getRoleInstances() ) );
                newRole.setInstanceGroupList( RoleInstanceGroupUtil.convertToRoleInstanceGroupList( role.getRoleInstanceGroups()) ) ;

                // The rolling config comes from the stack definition of this role under the
                // current stack, pack and component.
                com.huawei.bigdata.om.controller.model.stack.component.Role compRole = stackDef.getRawComponentRole(getStackName(), service.getComponentPackName(), service.getComponentName(), role.getName()) ;
                newRole.setRollingConfig(compRole.getRollingConfig());

                roleList.add( newRole ) ;
            }

            // The service type is set only when the stack defines the component; otherwise it
            // keeps the Component default.
            Component stackDefComp = stackDef.getComponent(stack, service.getComponentPackName(), service.getComponentName()) ;
            if ( stackDefComp != null )
                comp.setServiceType( stackDefComp.getServiceType() );

            // Roles the stack defines but the service does not host are added as placeholders
            // matched by exact name. Deploy-all roles get status NA and the flag; others get
            // UNKNOWN. Example: stack roles A, B, C with only A deployed adds B and C.
            List<com.huawei.bigdata.om.controller.model.stack.component.Role> roleListInStack = stackDef.getRawComponentRoles( stack, service.getComponentPackName(), service.getComponentName()) ;
            for ( com.huawei.bigdata.om.controller.model.stack.component.Role role : roleListInStack )
            {
                boolean rolePresent = false ;
                for (Role roleInTopo : roleList)
                {
                    if ( roleInTopo.getName().equals( role.getName()))
                    {
                        rolePresent = true ;
                        break ;
                    }
                }

                if ( !rolePresent )
                {
                    Role newRole = new Role() ;
                    newRole.setName( role.getName() ) ;
                    com.huawei.bigdata.om.controller.model.stack.component.Role compRole = stackDef.getRawComponentRole(getStackName(), service.getComponentPackName(), service.getComponentName(), role.getName()) ;
                    if ( compRole.isDeployAll() )
                    {
                        newRole.setOperationalStatus( EntityState.NA ) ;
                        newRole.setDeployAll(compRole.isDeployAll()) ;
                    }
                    else
                        newRole.setOperationalStatus( EntityState.UNKNOWN );
                    newRole.setRollingConfig(compRole.getRollingConfig());
                    roleList.add( newRole ) ;
                }
            }
            
            // Deployed roles come first and placeholders after until this sort, which applies the
            // order that stackDef keeps for the pack and component.
            stackDef.sortCompomentRoles( roleList, comp.getPackName(), comp.getComponentName() );
            comp.setRoleList(roleList);
            components.add( comp ) ;
        }
        topology.setComponents( components ) ;

        return topology ;
    }

    /**
     * For each node it builds a Node with its static attributes. When roleInstances is given, it
     * also takes the first instance on that node by node id and adds its state, health and a
     * one-entry instance list. Nodes with no matching instance get none of these.
     */
    private List<Node> getAsNodeList( Iterator<ManagedNode> nodeItr, List<ManagedRoleInstance> roleInstances ) {

        List<Node> nodeList = new ArrayList<>() ;

        while ( nodeItr.hasNext())
        {
            ManagedNode node = nodeItr.next() ;
            Node newNode = new Node() ;
            newNode.setName( node.getName()) ;
            newNode.setHostName( node.getHostName()) ;
            newNode.setIpAddress( node.getHostIP() ) ;
            newNode.setBusinessIpAddress( node.getHostBusinessIP() ) ;
            newNode.setRack( node.getRackName());
            newNode.setId( node.getId() ) ;
            newNode.setCpuArchitecture( node.getCpuArchitecture() );
            if ( null != node.getAz() )
            {
                newNode.setAz( node.getAz() );
            }
            if ( null != roleInstances )
            {
                ManagedRoleInstance roleInstance = getRoleInstance( roleInstances, node );
                if ( null != roleInstance )
                {
                    // The health state is converted by its text, so that text must match an
                    // EntityHealthState constant name, or valueOf throws IllegalArgumentException.
                    EntityHealthState healthState = EntityHealthState.valueOf( roleInstance.getHealthState().toString() ) ;
                    com.huawei.bigdata.om.controller.model.stack.component.Role role = stackDef.getRawComponentRole(getStackName(), roleInstance.getAssociatedService().getComponentPackName(), roleInstance.getAssociatedService().getComponentName(), roleInstance.getAssociatedRole().getName()) ;
                    // For deploy-all roles both health and operational state are NA, whatever the
                    // instance's own status.
                    if ( role.isDeployAll() )
                    {
                        healthState = EntityHealthState.NA ;
                        newNode.setOperationalState( EntityState.NA ) ;
                    }
                    else
                    {
                        RoleInstanceState startUpStatus = roleInstance.getStartupStatus() ;

                        switch ( startUpStatus )
                        {
                            case ACTIVE:
                                newNode.setOperationalState( EntityState.STARTED );
                                break;

                            case START_FAILED:
                            // PRESTART_FAILED is reported as START_FAILED; any state not listed,
                            // in-progress ones included, shows as STOPPED.
                            case PRESTART_FAILED:
                                newNode.setOperationalState( EntityState.START_FAILED );
                                break;

                            case STOP_FAILED:
                                newNode.setOperationalState( EntityState.STOP_FAILED );
                                break;

                            default:
                                newNode.setOperationalState( EntityState.STOPPED );
                                break;
                        }
                    }
                    newNode.setHealthStatus(healthState);

                    // Each node gets exactly one RoleInstance. Its relation pair is a new list,
                    // empty when the source is null or empty, and its group is a new object with
                    // just the name, id and description of the instance's group.
                    List<RoleInstance> instanceList = new ArrayList<>();
                    RoleInstance instance = new RoleInstance();
                    instance.setPairName(roleInstance.getPairName());
                    List<String> relationPair = new ArrayList<>();
                    if(CollectionUtils.isNotEmpty(roleInstance.getRelationPair())){
                        relationPair.addAll(roleInstance.getRelationPair());
                    }
                    instance.setRelationPair(relationPair);
                    instance.setAddtion( roleInstance.getAddition() );
                    RoleInstanceGroup instanceGroup = new RoleInstanceGroup() ;
                    instanceGroup.setName(roleInstance.getAssociatedRoleInstanceGroup().getName());
                    instanceGroup.setId(roleInstance.getAssociatedRoleInstanceGroup().getId());
                    instanceGroup.setDescription(roleInstance.getAssociatedRoleInstanceGroup().getDescription());
                    instance.setInstanceGroup(instanceGroup);
                    instanceList.add(instance);
                    newNode.setInstances(instanceList);
                }
            }

            nodeList.add( newNode) ;
        }

        return nodeList ;
    }

    /**
     * Linear scan returning the first instance whose node id equals the given node's, or null. It
     * expects every instance in the list to have an associated node.
     */
    private ManagedRoleInstance getRoleInstance( List<ManagedRoleInstance> roleInstances, ManagedNode node ) {
        for ( ManagedRoleInstance managedRoleInstance : roleInstances )
        {
            if( managedRoleInstance.getAssociatedNode().getId().equals( node.getId() ))
            {
                return managedRoleInstance;
            }
        }
        return null;
    }

    /**
     * Passing null skips the role-instance lookup, so only static node attributes are filled.
     */
    private List<Node> getAsNodeList( Iterator<ManagedNode> nodeItr ) {
        return getAsNodeList( nodeItr, null );
    }

    /**
     * Returns the current stack, which also serves as the version and as the key for every
     * stackDef lookup; updateStack changes it.
     */
    public String getStackName()
    {
        return stack ;
    }

    public String getName()
    {
        return name ;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public AbstractConfigurationsHolder getUpdatedConfigurations()
    {
        return updatedConfigurations ;
    }

    public String getDescription()
    {
        return description ;
    }

    public void setDescription( String description )
    {
        this.description = description;
    }

    public void setConversionUtil( ConversionUtil conversionUtil )
    {
        this.conversionUtil = conversionUtil;
    }

    public void setStackDef( StackDefinitions stackDef )
    {
        this.stackDef = stackDef;
    }

    public String getPreStack() {
        return preStack;
    }

    public void setPreStack(String preStack) {
        this.preStack = preStack;
    }

    /**
     * The stack has no other setter, so this is how the name from the constructor is changed;
     * later conversions use the new value.
     */
    public void updateStack( String stack ) {
        this.stack = stack;
    }
    public void updatePreStack( String preStack ) {
        this.preStack = preStack;
    }

    public String getPreStatckUpgradeTime() {
        return preStatckUpgradeTime;
    }

    public void setPreStatckUpgradeTime(String preStatckUpgradeTime) {
        this.preStatckUpgradeTime = preStatckUpgradeTime;
    }

    public String getCreStackUpgradeTime() {
        return creStackUpgradeTime;
    }

    public void setCreStackUpgradeTime(String creStackUpgradeTime) {
        this.creStackUpgradeTime = creStackUpgradeTime;
    }

    public String getStackModel()
    {
        return stackModel ;
    }

    public void setStackModel( String stackModel )
    {
        this.stackModel = stackModel ;
    }

    /**
     * Single-line summary of the descriptive fields. It leaves out nodes, packs, AZ config lists
     * and the managed cluster, and managedAzs is rendered through List.toString.
     */
    @Override
    public String toString()
    {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append( "Cluster info: name=" ).append( name ).append("; ")
                .append( "stack=" ).append( stack ).append( "; " ).append( "model=" ).append( stackModel )
                .append( "; " ).append( "description=" ).append( description ).append( "; " )
                .append("curStackUpgradeTime=").append( creStackUpgradeTime ).append("; ")
                .append("preStack=").append( preStack ).append("; ")
                .append("preStatckUpgradeTime=").append( preStatckUpgradeTime ).append("; ")
                .append("product=").append( product ).append( "; " ).append("managedAzs=").append(managedAzs) ;
        return StringHelper.replaceBlank( stringBuilder.toString() );
    }
}

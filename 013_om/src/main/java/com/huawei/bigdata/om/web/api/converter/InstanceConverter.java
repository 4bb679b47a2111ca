/*
 * Static mappers between the web API models and the controller models for role instances. Inbound,
 * wrapCluster fills a caller-supplied Cluster in place with two trees built from the same request
 * roles: a configuration tree (component, role, instance and group configurations) and a topology
 * tree (component, role, instances, groups and nodes). Outbound, controller role instances, query
 * results, configuration summaries and config file listings become API views, with state and
 * role-type values mapped by fixed rules. Hosts are resolved with InetAddress, which is why many
 * methods declare UnknownHostException. The methods share no mutable state.
 */
package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.controller.api.common.data.update.Entities;
import com.huawei.bigdata.om.controller.api.common.data.update.RestartEntity;
import com.huawei.bigdata.om.controller.api.common.data.update.UpdateEntity;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.MoveRoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.request.MoveRoleInstanceGroupRequest;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ClusterTopology;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityState;
import com.huawei.bigdata.om.controller.api.model.InstanceQueryResult;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeHostType;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigFile;
import com.huawei.bigdata.om.controller.api.model.config.ConfigFileInfo;
import com.huawei.bigdata.om.controller.api.model.config.ConfigFileList;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceGroupConfigurations;
import com.huawei.bigdata.om.web.api.model.config.APIConfigFile;
import com.huawei.bigdata.om.web.api.model.config.APIConfigFileInfo;
import com.huawei.bigdata.om.web.api.model.config.APIConfigFileList;
import com.huawei.bigdata.om.web.api.model.config.APIConfiguration;
import com.huawei.bigdata.om.web.api.model.config.APIConfigurationDefinition;
import com.huawei.bigdata.om.web.api.model.instance.APIInstance;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceConfigurations;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceGroupModel;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceInfo;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceModel;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceMoveCommandRequest;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceRollingRestartRequest;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceStatus;
import com.huawei.bigdata.om.web.api.model.instance.APIInstances;
import com.huawei.bigdata.om.web.api.model.instance.APIInstancesCreateRequest;
import com.huawei.bigdata.om.web.api.model.role.APIRoleModel;
import com.huawei.bigdata.om.web.api.model.role.APIRoleType;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 实例相关的转化器
 *
 */
public class InstanceConverter
{
    private static final Logger LOG = LoggerFactory.getLogger( InstanceConverter.class );

    /**
     * Separator used to split incoming relation-pair strings and to join outgoing relation pairs
     * and instance ids.
     */
    private static final String COMMA_SPLIT = ",";
    /**
     * APIConfiguration转换ConfigurationDefinition
     */
    public static ConfigurationDefinition convert2ConfigurationDefinition( APIConfiguration apiConfiguration )
    {
        // Only name, value and config group are copied; the API's config file field becomes the
        // definition's config group.
        ConfigurationDefinition configuration = new ConfigurationDefinition();
        configuration.setName( apiConfiguration.getName() );
        configuration.setValue( apiConfiguration.getValue() );
        configuration.setConfigGroup( apiConfiguration.getConfigFile() );
        
        return configuration;
    }
    
    /**
     * APIConfiguration的List转换
     */
    public static List<ConfigurationDefinition> convert2ConfigurationDefinitionList(
            List<APIConfiguration> apiConfigurations )
    {
        // Keeps input order; an empty input gives an empty list, and each element is mapped on its
        // own through convert2ConfigurationDefinition.
        List<ConfigurationDefinition> configurations = new ArrayList<ConfigurationDefinition>();
        for ( APIConfiguration apiConfiguration : apiConfigurations )
        {
            ConfigurationDefinition configuration = convert2ConfigurationDefinition( apiConfiguration );

            configurations.add( configuration );
        }
        
        return configurations;
    }

    /**
     * Builds one instance's configuration entry from its node (resolved address plus any relation
     * or pair data, via convert2Node) and its own configuration list. Throws UnknownHostException
     * when the instance's host cannot be resolved.
     */
    public static RoleInstanceConfiguration convert2RoleInstanceConfiguration( APIInstanceModel apiInstanceModel )
            throws UnknownHostException
    {
        RoleInstanceConfiguration roleInstanceConfiguration = new RoleInstanceConfiguration();
        
        Node node = convert2Node( apiInstanceModel );
        roleInstanceConfiguration.setNode( node  );
        
        roleInstanceConfiguration.setConfigurations( convert2ConfigurationDefinitionList( apiInstanceModel
                .getConfigurations() ) );

        return roleInstanceConfiguration;
    }
    
    /**
     * List form of the single-instance conversion; the first host that fails to resolve ends the
     * loop, the exception propagates and the partial list is discarded.
     */
    public static List<RoleInstanceConfiguration> convert2RoleInstanceConfiguration( List<APIInstanceModel> instances )
            throws UnknownHostException
    {
        List<RoleInstanceConfiguration> instanceConfigurations = new ArrayList<RoleInstanceConfiguration>();
        for ( APIInstanceModel apiInstanceModel : instances )
        {
            RoleInstanceConfiguration roleInstanceConfiguration = convert2RoleInstanceConfiguration( apiInstanceModel );
            
            instanceConfigurations.add( roleInstanceConfiguration );
        }
        
        return instanceConfigurations;
    }

    /**
     * Group configurations carry only the group name and its configuration list; the group
     * description is used on the topology side, in convert2RoleInstanceGroup.
     */
    public static RoleInstanceGroupConfigurations convert2RoleInstanceGroupConfigurations( APIInstanceGroupModel apiInstanceGroupModel )
    {
        RoleInstanceGroupConfigurations instanceGroupConfiguration = new RoleInstanceGroupConfigurations();
        instanceGroupConfiguration.setName( apiInstanceGroupModel.getName() );
        instanceGroupConfiguration.setConfigurations(
                convert2ConfigurationDefinitionList( apiInstanceGroupModel.getConfigurations() ) );
        return instanceGroupConfiguration;
    }
    
    public static List<RoleInstanceGroupConfigurations> convert2RoleInstanceGroupConfigurations(
            List<APIInstanceGroupModel> instanceGroups )
    {
        ArrayList<RoleInstanceGroupConfigurations> instanceGroupConfigurations =
                new ArrayList<RoleInstanceGroupConfigurations>();

        for ( APIInstanceGroupModel apiInstanceGroupModel : instanceGroups )
        {
            RoleInstanceGroupConfigurations instanceGroupConfiguration =
                    convert2RoleInstanceGroupConfigurations( apiInstanceGroupModel );

            instanceGroupConfigurations.add( instanceGroupConfiguration );
        }
        return instanceGroupConfigurations;
    }

    /**
     * Builds a role's configuration subtree: role-level configurations, one child per instance and
     * one entry per instance group, each list in input order. Instance children need host
     * resolution, hence the exception.
     */
    public static RoleConfigurations convert2RoleConfigurations( APIRoleModel apiRoleModel ) throws UnknownHostException
    {
        RoleConfigurations roleConfigurations = new RoleConfigurations();
        roleConfigurations.setRoleName( apiRoleModel.getName() );
        roleConfigurations.setConfigurations( convert2ConfigurationDefinitionList( apiRoleModel.getConfigurations() ) );
        
        roleConfigurations.setChildren( convert2RoleInstanceConfiguration( apiRoleModel.getInstances() ) );
        roleConfigurations.setRoleInstanceGroupConfigurations( convert2RoleInstanceGroupConfigurations(
                apiRoleModel.getInstanceGroups() ) );
        
        return roleConfigurations;
    }
    
    /**
     * Order follows the request, and an unresolvable host in any role ends the whole conversion.
     */
    public static List<RoleConfigurations> convert2RoleConfigurationsList( List<APIRoleModel> roles )
            throws UnknownHostException
    {
        List<RoleConfigurations> roleConfs = new ArrayList<RoleConfigurations>();
        for ( APIRoleModel apiRoleModel : roles )
        {
            RoleConfigurations roleConfigurations = convert2RoleConfigurations( apiRoleModel );
            roleConfs.add( roleConfigurations );
        }
        return roleConfs;
    }
    
    /**
     * Both trees are named serviceName and both are built from
     * roleInstanceCreateRequest.getRoles(), so the roles are converted twice, once per tree, and
     * each instance's host is resolved in each pass.
     */
    public static void wrapCluster( Cluster cluster, String serviceName, APIInstancesCreateRequest roleInstanceCreateRequest ) throws UnknownHostException
    {
        // 1.   add configurations
        ConfigurationsSummary confSummary = new ConfigurationsSummary();
        cluster.setConfigurations( confSummary );
        ArrayList<ComponentConfigurations> componentConfigurationsList = new ArrayList<ComponentConfigurations>();
        confSummary.setComponents( componentConfigurationsList );
        
        ComponentConfigurations componentConfs = new ComponentConfigurations();
        componentConfigurationsList.add( componentConfs );
        componentConfs.setComponentName( serviceName );
        
        // The component gets an empty configuration list; every value carried in the request sits
        // at role, instance or group level.
        ArrayList<ConfigurationDefinition> configurations = new ArrayList<ConfigurationDefinition>();
        componentConfs.setConfigurations( configurations );
        
        // Configuration side: one RoleConfigurations per request role, in request order.
        List<RoleConfigurations> children = convert2RoleConfigurationsList( roleInstanceCreateRequest.getRoles() );
        componentConfs.setChildren( children );
        
        // 2. add topology
        ClusterTopology topology = new ClusterTopology();
        cluster.setTopology( topology );
        
        ArrayList<Component> components = new ArrayList<Component>();
        topology.setComponents( components );
        
        Component component = new Component();
        components.add( component );
        component.setName( serviceName );
        
        // Topology side: the same roles again, now as Role objects with instances, groups and
        // nodes.
        component.setRoleList( convert2RoleList( roleInstanceCreateRequest.getRoles() ) );
        
        // assign logicClusterName
        cluster.setLogicClusterName( roleInstanceCreateRequest.getLogicClusterName() );
    }

    /**
     * Topology counterpart of convert2RoleConfigurationsList; one Role per request role, in order.
     */
    public static ArrayList<Role> convert2RoleList( List<APIRoleModel> roles ) throws UnknownHostException
    {
        ArrayList<Role> roleList = new ArrayList<Role>();

        for ( APIRoleModel apiRoleModel : roles )
        {
            Role role = convert2Role( apiRoleModel );
            roleList.add( role );
        }
        return roleList;
    }

    /**
     * Builds a topology role from three views of the same input: role instances (address plus
     * group name), instance groups (name plus description) and nodes. Instances and nodes both
     * come from getInstances(), so a role with two instances gets two RoleInstance entries and two
     * Node entries at matching positions, and each host is resolved twice.
     */
    public static Role convert2Role( APIRoleModel apiRoleModel ) throws UnknownHostException
    {
        Role role = new Role();
        role.setName( apiRoleModel.getName() );

        List<RoleInstance> instances = new ArrayList<RoleInstance>();
        for ( APIInstanceModel apiInstanceModel : apiRoleModel.getInstances() )
        {
            RoleInstance instance = convert2RoleInstance( apiInstanceModel );
            instances.add( instance );
        }
        role.setRoleInstanceList( instances );
        
        List<RoleInstanceGroup> instanceGroups = new ArrayList<RoleInstanceGroup>();
        for ( APIInstanceGroupModel apiInstanceGroupModel : apiRoleModel.getInstanceGroups() )
        {
            RoleInstanceGroup instanceGroup = convert2RoleInstanceGroup( apiInstanceGroupModel );
            instanceGroups.add( instanceGroup );
        }
        role.setInstanceGroupList( instanceGroups );

        role.setNodes( convert2NodeList( apiRoleModel.getInstances() ) );
        
        return role;
    }

    /**
     * One node per instance, in order, with no merging: two instances on the same host give two
     * Node entries with the same address.
     */
    public static List<Node> convert2NodeList( List<APIInstanceModel> apiInstanceModels ) throws UnknownHostException
    {
        List<Node> nodes = new ArrayList<Node>();
        for ( APIInstanceModel model : apiInstanceModels )
        {
            Node node = convert2Node( model );
            nodes.add( node );
        }
        return nodes;
    }
    
    public static Node convert2Node( APIInstanceModel apiInstanceModel ) throws UnknownHostException
    {
        Node node = new Node();
        String ip = InetAddress.getByName( apiInstanceModel.getIp() ).getHostAddress();
        node.setIpAddress( ip );
        // Relation pairs and pair name go on the node's one instance, which callers read first.
        RoleInstance roleInstance = new RoleInstance();
        List<RoleInstance> roleInstances = new ArrayList<>();
        roleInstances.add( roleInstance );
        //convert role instance relationPair
        if ( StringUtils.isNotEmpty( apiInstanceModel.getRelationPairs() ) )
        {  
            List<String> relationPairList = new ArrayList<String>();
            // Comma split, so "a,b" gives [a, b]; String.split also drops trailing empty pieces,
            // so "a,b," still gives two entries.
            String[] relationPairArr = apiInstanceModel.getRelationPairs().split( COMMA_SPLIT );
            for(int i = 0; i < relationPairArr.length; i++)
            {
                relationPairList.add( relationPairArr[i] );
            }
            roleInstance.setRelationPair( relationPairList );
            // The addition value is copied in both branches, so it reaches the instance whenever
            // relation pairs or a pair name are set.
            roleInstance.setAddtion( apiInstanceModel.getAddition() );
            node.setInstances( roleInstances );
        }
        //convert role instance pairName
        if ( StringUtils.isNotEmpty( apiInstanceModel.getPairName() ) )
        {  
            roleInstance.setPairName( apiInstanceModel.getPairName() );
            roleInstance.setAddtion( apiInstanceModel.getAddition() );
            // Relation instances are copied only together with a pair name, and only when
            // non-empty.
            if( StringUtils.isNotEmpty( apiInstanceModel.getRelationInstances() ) )
            {
                roleInstance.setRelationInstances( apiInstanceModel.getRelationInstances() );
            }
            // When both branches run, each sets the same one-element list holding the same
            // instance.
            node.setInstances( roleInstances );
        }
        return node;
    }

    /**
     * Topology-side instance: only the resolved address and a group built from the group name are
     * filled in; relation and pair data are carried by convert2Node instead.
     */
    public static RoleInstance convert2RoleInstance( APIInstanceModel apiInstanceModel ) throws UnknownHostException
    {
        RoleInstance instance = new RoleInstance();
        Node node = new Node();
        String ip = InetAddress.getByName( apiInstanceModel.getIp() ).getHostAddress();
        node.setIpAddress( ip );
        instance.setNode( node );
        instance.setInstanceGroup( new RoleInstanceGroup( apiInstanceModel.getInstanceGroupName() ) );
        return instance;
    }

    public static RoleInstanceGroup convert2RoleInstanceGroup(
            APIInstanceGroupModel apiInstanceGroupModel )
    {
        return new RoleInstanceGroup( apiInstanceGroupModel.getName(), apiInstanceGroupModel.getDescription() );
    }

    /**
     * Joins ids with commas, then drops the trailing one: [3, 17] builds "3,17," and returns
     * "3,17", [5] gives "5", and an empty list gives "".
     */
    public static String convert2InstanceIDs( List<Integer> instances )
    {
        StringBuilder sb = new StringBuilder();
        for ( Integer instance : instances )
        {
            sb.append(  instance  );
            sb.append( COMMA_SPLIT );
        }
        if( sb.length() > 1 )
        {
            sb.deleteCharAt( sb.length() - 1 );
        }
        return sb.toString();
    }

    /**
     * A null collection yields an empty list instead of an exception; otherwise each instance is
     * mapped in iteration order.
     */
    public static List<APIInstanceInfo> convert2APIInstanceInfoList( Collection<RoleInstance> roleInstances ) throws UnknownHostException
    {
        List<APIInstanceInfo> apiInstanceInfos = new ArrayList<APIInstanceInfo>();

        if ( null == roleInstances )
        {
            return apiInstanceInfos;
        }

        for ( RoleInstance roleInstance : roleInstances )
        {
            APIInstanceInfo apiInstanceInfo = convert2APIInstanceInfo( roleInstance );
            apiInstanceInfos.add( apiInstanceInfo );
        }

        return apiInstanceInfos;
    }

    /**
     * The total count is taken from the query's total size, separately from the converted instance
     * list.
     */
    public static APIInstances convert2APIInstances( InstanceQueryResult queryResult ) throws UnknownHostException
    {
        APIInstances apiInstances = new APIInstances();
        apiInstances.setTotalCount( queryResult.getTotalSize() );
        apiInstances.setInstances( convert2APIInstanceList( queryResult.getInstances() ) );

        return apiInstances;
    }

    /**
     * Expects a non-null collection; each element goes through convert2APIInstance, in iteration
     * order.
     */
    public static List<APIInstance> convert2APIInstanceList(
            Collection<RoleInstance> instances ) throws UnknownHostException
    {
        List<APIInstance> apiInstanceList = new ArrayList<APIInstance>();
        for( RoleInstance instance : instances  )
        {
            APIInstance apiInstance = InstanceConverter.convert2APIInstance( instance );
            apiInstanceList.add( apiInstance  );
        }
        return apiInstanceList;
    }

    /**
     * Flattens a role instance into the API view. Host, HA and config statuses go through other
     * converters, the running status combines operational and health state via
     * convert2APIInstanceStatus, and the role type string becomes an enum. Expects a non-null
     * instance group, whose name is read directly.
     */
    public static APIInstanceInfo convert2APIInstanceInfo( RoleInstance roleInstance ) throws UnknownHostException
    {
        APIInstanceInfo apiInstanceInfo = new APIInstanceInfo();
        apiInstanceInfo.setId( roleInstance.getId() );
        apiInstanceInfo.setName( roleInstance.getName() );
        apiInstanceInfo.setHost( HostConverter.convert2APIHost( roleInstance.getNode() ) );
        apiInstanceInfo.setInstanceGroupName( roleInstance.getInstanceGroup().getName() );
        apiInstanceInfo.setRunningStatus( InstanceConverter.convert2APIInstanceStatus(
                roleInstance.getOperationalStatus(), roleInstance.getHealthStatus() ) );
        apiInstanceInfo.setHaStatus(CommonConverter.convert2APIProcessHAState(roleInstance.getHaStatus()));
        apiInstanceInfo.setConfigStatus( CommonConverter.convert2APIConfigurationStatus(roleInstance.getConfigStatus()) );
        apiInstanceInfo.setRoleName( roleInstance.getRoleName() );
        apiInstanceInfo.setRoleShortName( roleInstance.getCodename() );
        apiInstanceInfo.setRoleType(convert2APIRoleType(roleInstance.getRoleType()));
        apiInstanceInfo.setServiceName(roleInstance.getServiceName());
        apiInstanceInfo.setPairName(roleInstance.getPairName());
        apiInstanceInfo.setSupportCollectStackInfo(roleInstance.isSupportCollectStackInfo());
        
        // Pairs are joined with commas, e.g. [a, b] builds "a,b," and is stored as "a,b"; a null
        // or empty list leaves relationPairs unset.
        if( null != roleInstance.getRelationPair() ){
            List<String> relationPair = roleInstance.getRelationPair();
            StringBuffer relationPairStr = new StringBuffer();
            for(String str : relationPair)
            {
                relationPairStr.append( str + COMMA_SPLIT );
            }
            // strip the trailing separator, if any pair was appended
            if( relationPairStr.length() > 0 )
            {
                apiInstanceInfo.setRelationPairs( relationPairStr.toString().substring( 0, relationPairStr.toString().length()-1 ) );
            }
        }
        apiInstanceInfo.setSupportDecom( roleInstance.isSupportDecom() );
        apiInstanceInfo.setSupportReinstall( roleInstance.isSupportReinstall() );
        return apiInstanceInfo;
    }

    /**
     * Matching is exact and case-sensitive against the NodeHostType constant names: "MN" gives MN
     * and "CN" gives CN, while "mn" or any other unknown text gives NA.
     */
    public static APIRoleType convert2APIRoleType( String roleType )
    {
        // empty role types are treated as DN
        if( StringUtils.isEmpty(roleType) || roleType.equals( NodeHostType.DN.name()) ){
            return APIRoleType.DN;
        }else if( roleType.equals( NodeHostType.MN.name())){
            return APIRoleType.MN;
        }else if( roleType.equals( NodeHostType.CN.name() )){
            return APIRoleType.CN;
        }else{
            return APIRoleType.NA;
        }        
    }

    /**
     * Returns the full info object typed as APIInstance, so every API instance produced here
     * carries all the info fields.
     */
    public static APIInstance convert2APIInstance(RoleInstance roleInstance) throws UnknownHostException
    {
        return InstanceConverter.convert2APIInstanceInfo( roleInstance );
    }

    /**
     * Operational state is checked first: the nine listed operational states map to the same-named
     * status whatever the health, e.g. STOPPED with GOOD health gives STOPPED. Health is consulted
     * only for any other operational state, including null, and a health value other than GOOD,
     * CONCERNING or BAD gives UNKNOWN.
     */
    public static APIInstanceStatus convert2APIInstanceStatus( EntityState operationalState, EntityHealthState healthState )
    {
        if ( operationalState == EntityState.DECOMMISSIONING )
        {
            return APIInstanceStatus.DECOMMISSIONING;
        }
        else if ( operationalState == EntityState.DECOMMISSIONED )
        {
            return APIInstanceStatus.DECOMMISSIONED;
        }
        else if ( operationalState == EntityState.RECOMMISSIONING )
        {
            return APIInstanceStatus.RECOMMISSIONING;
        }
        else if ( operationalState == EntityState.ISOLATED )
        {
            return APIInstanceStatus.ISOLATED;
        }
        else if ( operationalState == EntityState.STARTING )
        {
            return APIInstanceStatus.STARTING;
        }
        else if ( operationalState == EntityState.STOPPING )
        {
            return APIInstanceStatus.STOPPING;
        }
        else if ( operationalState == EntityState.START_FAILED )
        {
            return APIInstanceStatus.START_FAILED;
        }
        else if ( operationalState == EntityState.STOP_FAILED )
        {
            return APIInstanceStatus.STOP_FAILED;
        }
        else if ( operationalState == EntityState.STOPPED )
        {
            return APIInstanceStatus.STOPPED;
        }
        else if ( healthState == EntityHealthState.GOOD)
        {
            return APIInstanceStatus.GOOD;
        }
        else if ( healthState == EntityHealthState.CONCERNING)
        {
            return APIInstanceStatus.CONCERNING;
        }
        else if ( healthState == EntityHealthState.BAD)
        {
            return APIInstanceStatus.BAD;
        }
        
        return APIInstanceStatus.UNKNOWN;
    }

    /**
     * Creates one rolling-restart entity per requested instance id, each carrying the same
     * request-wide settings: rack support, batch size and interval, tolerance threshold and
     * decommission timeout. Two ids give two entities with identical options. modifyOnly is taken
     * from isExpiredOnly, the pack is the empty string and manualRestart is always true.
     */
    public static Entities<RestartEntity> convert2RollingRestartEntities( APIInstanceRollingRestartRequest rollingRestartRequest )
    {
        Entities<RestartEntity> entities = new Entities<RestartEntity>();
        for ( Integer instance : rollingRestartRequest.getInstances() )
        {
            RestartEntity restartEntity = new RestartEntity();
            restartEntity.setId( instance );
            restartEntity.setType( UpdateEntity.EntityType.INSTANCE );
            restartEntity.setPack( "" );
            restartEntity.setRestartType( RestartEntity.RestartType.ROLLING );
            restartEntity.setRackSupport( rollingRestartRequest.isRackSupport() );
            restartEntity.setModifyOnly( rollingRestartRequest.isExpiredOnly() );
            restartEntity.setBatchSize( rollingRestartRequest.getBatchSize() );
            restartEntity.setBatchInterval( rollingRestartRequest.getBatchInterval() );
            restartEntity.setTolerateThreshold( rollingRestartRequest.getTolerateThreshold() );
            restartEntity.setDecommissionTimeout( rollingRestartRequest.getDecommissionTimeout() );
            restartEntity.setManualRestart( true );

            // Entities are added through the container's own list, so its getter has to return a
            // non-null, mutable list.
            entities.getEntities().add( restartEntity );
        }
        return entities;
    }

    /**
     * Walks components, then roles, then instance configurations, and collects every configuration
     * definition into one flat list in that nesting order.
     */
    public static APIInstanceConfigurations convert2APIInstanceConfigurations(
            ConfigurationsSummary configurationsSummary ) throws UnknownHostException
    {
        APIInstanceConfigurations apiInstanceConfigurations = new APIInstanceConfigurations();

        List<APIConfigurationDefinition> configurationDefinitions = new ArrayList<APIConfigurationDefinition>();
        apiInstanceConfigurations.setConfigurations( configurationDefinitions );
        
        for ( ComponentConfigurations componentConfigurations : configurationsSummary.getComponents() )
        {
            for ( RoleConfigurations roleConfigurations : componentConfigurations.getChildren() )
            {
                for ( RoleInstanceConfiguration roleInstanceConfiguration : roleConfigurations.getChildren() )
                { 
                    // The IP is overwritten for each instance configuration visited, so the result
                    // holds the resolved address of the last one, or null if that last one has no
                    // node.
                    String ip = null;
                    if ( roleInstanceConfiguration.getNode() != null )
                    {
                        ip = InetAddress.getByName( roleInstanceConfiguration.getNode().getIpAddress() ).getHostAddress();
                    }
                    apiInstanceConfigurations.setIp( ip );
                    
                    for ( ConfigurationDefinition configurationDefinition : roleInstanceConfiguration
                            .getConfigurations() )
                    {
                        APIConfigurationDefinition apiConfigurationDefinition = CommonConverter
                                .convert2APIConfigurationDefinition( configurationDefinition );
                        configurationDefinitions.add( apiConfigurationDefinition );
                    }
                }
            }
        }
        return apiInstanceConfigurations;
    }

    /**
     * Builds a move request with exactly one source group: the ids from
     * commandRequest.getFromInstanceIds() move from fromGroup to toGroup, both addressed by id.
     * Both groups are expected to be non-null.
     */
    public static MoveRoleInstanceGroupRequest convert2MoveRoleInstanceGroupRequest( int clusterId, String serviceName,
            APIInstanceMoveCommandRequest commandRequest, RoleInstanceGroup fromGroup, RoleInstanceGroup toGroup )
    {
        MoveRoleInstanceGroupRequest moveRequest = new MoveRoleInstanceGroupRequest();
        moveRequest.setClusterID( clusterId );
        moveRequest.setServiceName( serviceName );
        moveRequest.setRoleName( commandRequest.getRoleName() );
        moveRequest.setToGroupID( toGroup.getId() );

        Collection<MoveRoleInstanceGroup> fromGroups = new ArrayList<MoveRoleInstanceGroup>();
        MoveRoleInstanceGroup group = new MoveRoleInstanceGroup();
        group.setGroupID( fromGroup.getId() );
        group.setRoleInstances( commandRequest.getFromInstanceIds() );
        fromGroups.add( group );
        moveRequest.setFromGroups( fromGroups );
        
        return moveRequest;
    }
    
    /**
     * Copies each file's name and show flag, in input order, into the list held by the new
     * APIConfigFileList; file content is not part of the listing and is mapped by
     * convert2APIConfigFile.
     */
    public static APIConfigFileList convert2APIConfigFileList(ConfigFileList configFileList)
    {
        APIConfigFileList apiConfigFileList = new APIConfigFileList();
        List<ConfigFileInfo> configFileInfoList = configFileList.getConfigFileInfoList();
        
        for (ConfigFileInfo configFileInfo : configFileInfoList)
        {
            APIConfigFileInfo apiConfigFileInfo = new APIConfigFileInfo();
            apiConfigFileInfo.setName(configFileInfo.getName());
            apiConfigFileInfo.setSupportShow(configFileInfo.isSupportShow());
            apiConfigFileList.getConfigFileInfoList().add(apiConfigFileInfo);
        }
        return apiConfigFileList;
    }
    
    /**
     * Copies the name and content of a single config file.
     */
    public static APIConfigFile convert2APIConfigFile(ConfigFile configFile)
    {
        APIConfigFile apiConfigFile = new APIConfigFile();
        apiConfigFile.setName(configFile.getName());
        apiConfigFile.setContent(configFile.getContent());

        return apiConfigFile;
    }
}

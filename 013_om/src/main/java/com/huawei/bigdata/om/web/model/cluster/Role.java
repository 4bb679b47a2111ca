/*
 * Web-side model of one cluster role, built from a controller role in two passes and bound to XML
 * through JAXB. convertFrom creates one RoleInstance per controller node and one
 * WebRoleInstanceGroup per instance group, copying only names and descriptions. addConfigurations
 * then spreads a RoleConfigurations tree over them: role-level definitions stay here, group-level
 * sets are routed by group name and instance-level sets by node IP address. Both routings search
 * lists that convertFrom fills, so convertFrom must run first, or the group and instance
 * configurations are silently dropped. Service.convertFrom and Service.addConfigurations drive
 * these two passes.
 */
package com.huawei.bigdata.om.web.model.cluster;

import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.model.Deployment;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceGroupConfigurations;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;

/**
 * With access type NONE only annotated members reach the XML. The name, configurations and
 * description entries in propOrder come from AbstractClusterModel, and unannotated fields below
 * such as shortName, cardinality or actions stay in memory only.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(namespace= "web",propOrder = {
        "name",
        "instanceGroupList",
        "roleInstanceList",
        "configurations",
        "description"
})
@XmlRootElement(name = "role")
public class Role  extends  AbstractClusterModel{

    private  String shortName;


    private int instanceMinimality;

    // Serialized as an instanceGroupList wrapper holding one instanceGroup element per entry; it
    // starts empty so convertFrom and findRoleInstanceGroup can use it without a null check.
    @XmlElementWrapper(name = "instanceGroupList")
    @XmlElement(name = "instanceGroup")
    private Collection<WebRoleInstanceGroup> instanceGroupList = new ArrayList<>();

    @XmlElementWrapper(name = "roleInstanceList")
    @XmlElement(name = "roleInstance")
    private Collection<RoleInstance> roleInstanceList = new ArrayList<>();

    private Collection<Role> dependentRoleList = new ArrayList<>();

    // Starts as a fresh Cardinality, so unlike the one in Service it is non-null by default.
    private Cardinality cardinality = new Cardinality();

    private boolean isExisting;

    private List<Action> actions = new ArrayList<>();
    private String linkGroup;

    private Deployment deployment;

    private String mutexResource;

    private boolean deployAll;

    private int step;

    private int stepMin;

    private int instanceCount;
    public void setLinkGroup(String linkGroup){
        this.linkGroup=linkGroup;
    }
    public List<Action> getActions() {
        return actions;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    public Collection<Role> getDependentRoleList() {
        return dependentRoleList;
    }

    public void setDependentRoleList(Collection<Role> dependentRoleList) {
        this.dependentRoleList = dependentRoleList;
    }

    public Collection<RoleInstance> getRoleInstanceList() {
        return roleInstanceList;
    }

    public void setRoleInstanceList(Collection<RoleInstance> roleInstanceList) {
        this.roleInstanceList = roleInstanceList;
    }

    public Cardinality getCardinality() {
        return cardinality;
    }

    public void setCardinality(Cardinality cardinality) {
        this.cardinality = cardinality;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
    public boolean isExisting() {
        return isExisting;
    }

    public void setExisting(boolean isExisting) {
        this.isExisting = isExisting;
    }

    public int getInstanceMinimality() {
        return instanceMinimality;
    }

    public void setInstanceMinimality(int instanceMinimality) {
        this.instanceMinimality = instanceMinimality;
    }

    // Null input leaves the role untouched. Entries are appended to the existing lists and never
    // replace them, so calling this twice on one object duplicates every instance and group.
    public void convertFrom(com.huawei.bigdata.om.controller.api.model.Role controllerRole){
        if( null != controllerRole ){
            setName( controllerRole.getName() );

            List<com.huawei.bigdata.om.controller.api.model.Node> controllerNodeList = controllerRole.getNodes();
            if( null != controllerNodeList ){
                for( com.huawei.bigdata.om.controller.api.model.Node controllerNode : controllerNodeList ){
                    // Each controller node becomes exactly one RoleInstance, in node order; that
                    // instance takes its pair, relation and group data from the node's first
                    // controller instance.
                    RoleInstance roleInstance = new RoleInstance();
                    roleInstance.convertFrom( controllerNode );
                    roleInstanceList.add( roleInstance );
                }
            }

            List<RoleInstanceGroup> roleInstanceGroups=controllerRole.getInstanceGroupList();
            if (roleInstanceGroups!=null){
                for (RoleInstanceGroup roleInstanceGroup:roleInstanceGroups){
                    // Only name and description are copied; the group's configurations arrive
                    // later, when addConfigurations matches its name.
                    WebRoleInstanceGroup instanceGroup=new WebRoleInstanceGroup();
                    instanceGroup.setName(roleInstanceGroup.getName());
                    instanceGroup.setDescription(roleInstanceGroup.getDescription());
                    instanceGroupList.add(instanceGroup);
                }
            }
        }
    }

    // Role-level definitions are appended to this role's own configurations, then group sets and
    // per-instance sets are routed. A group or instance with no match is skipped without error,
    // and repeated calls append the same definitions again.
    public void addConfigurations( RoleConfigurations roleConfigurations ){
        if( null != roleConfigurations ){
            List<ConfigurationDefinition> configurationDefinitionList = roleConfigurations.getConfigurations();
            if( null != configurationDefinitionList ){
                for( ConfigurationDefinition configurationDefinition : configurationDefinitionList ){
                    Configuration configuration= new Configuration();
                    configuration.convertFrom( configurationDefinition );

                    getConfigurations().add( configuration );
                }
            }

            for (RoleInstanceGroupConfigurations roleInstanceGroupConfigurations:roleConfigurations.getRoleInstanceGroupConfigurations()){
                // Matching is by exact name through findRoleInstanceGroup, so a set named for a
                // group that convertFrom did not build is ignored.
                WebRoleInstanceGroup roleInstanceGroup = findRoleInstanceGroup(roleInstanceGroupConfigurations.getName());
                if (roleInstanceGroup!=null){
                    roleInstanceGroup.addConfigurations(roleInstanceGroupConfigurations);
                }
            }

            List<RoleInstanceConfiguration> roleInstanceConfigurationList = roleConfigurations.getChildren();
            if( null != roleInstanceConfigurationList ){
                for( RoleInstanceConfiguration roleInstanceConfiguration :roleInstanceConfigurationList ){
                    com.huawei.bigdata.om.controller.api.model.Node controllerNode = roleInstanceConfiguration.getNode();
                    if( null != controllerNode ){
                        // Instances are identified by their node's IP address; a child whose node
                        // is null, or whose address matches no instance, contributes nothing.
                        RoleInstance roleInstance = findRoleInstance( controllerNode.getIpAddress() );
                        if( null != roleInstance ){
                            roleInstance.addConfigurations( roleInstanceConfiguration );
                        }
                    }
                }
            }
        }
    }

    // Linear scan that returns the first instance whose node IP equals the argument exactly. A
    // null address or an instance without a node never matches, and null is returned when nothing
    // does. If two instances share an address, only the first receives configurations.
    private RoleInstance findRoleInstance( String ipAddress ){
        if( null != ipAddress ) {
            for (RoleInstance roleInstance : roleInstanceList) {
                Node node = roleInstance.getNode();
                if( ( null != node ) && (ipAddress.equals( node.getIpAddress() ) ) ) {
                    return roleInstance;
                }
            }
        }

        return null;
    }


    // Returns the first group whose name equals the argument, or null. StringUtils.equals is
    // null-safe, so a null name matches a group whose name is also null instead of throwing.
    public WebRoleInstanceGroup findRoleInstanceGroup(String instanceGroupName) {
        for (WebRoleInstanceGroup instanceGroup:instanceGroupList){
            if (StringUtils.equals(instanceGroupName,instanceGroup.getName())){
                return instanceGroup;
            }
        }
        return null;
    }

    public Deployment getDeployment() {
        return deployment;
    }
    public void setDeployment(Deployment deployment) {
        this.deployment = deployment;
    }

    public int getInstanceCount() {
        return instanceCount;
    }

    public void setInstanceCount(int instanceCount) {
        this.instanceCount = instanceCount;
    }

    public Collection<WebRoleInstanceGroup>  getInstanceGroupList(){
        return instanceGroupList;
    }

    public void setInstanceGroupList(Collection<WebRoleInstanceGroup> instanceGroupList) {
        this.instanceGroupList = instanceGroupList;
    }

    public String getLinkGroup() {
        return linkGroup;
    }

    public String getMutexResource() {
        return mutexResource;
    }

    public void setMutexResource(String mutexResource) {
        this.mutexResource = mutexResource;
    }

    public boolean isDeployAll() {
        return deployAll;
    }

    public void setDeployAll(boolean deployAll) {
        this.deployAll = deployAll;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getStepMin() {
        return stepMin;
    }

    public void setStepMin(int stepMin) {
        this.stepMin = stepMin;
    }
}

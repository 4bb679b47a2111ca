/*
 * Web model of one role instance on one node, serialized as a roleInstance element in the
 * propOrder shown. convertFrom copies the node and reads pair name, relation pairs, instance group
 * name and addition from the first controller instance found on that node. addConfigurations is
 * called by Role once the node's IP matches and appends instance-level configuration definitions.
 */
package com.huawei.bigdata.om.web.model.cluster;

import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.collections4.CollectionUtils;

@XmlRootElement(name = "roleInstance")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(namespace= "web", propOrder = {
        "node",
        "pairName",
        "relationPair",
        "addition",
        "instanceGroupName",
        "configurations",
        "name",
        "description"
})
public class RoleInstance extends  AbstractClusterModel {

    // Not annotated, so with access type NONE it is never written to XML.
    private boolean isExisting;
    @XmlElement(name = "node")
    private Node node;
    @XmlElement(name = "pairName")
    private String pairName;

    @XmlElement(name = "relationPair")
    private String relationPair;

    @XmlElement(name = "addition")
    private String addition;


    // Defaults to an empty string, so an instance without a group still serializes an empty
    // instanceGroupName element instead of omitting it.
    @XmlElement(name = "instanceGroupName")
    private String instanceGroupName="";

    public String getRelationPair() {
        return relationPair;
    }
    public void setRelationPair(String relationPair) {
        this.relationPair= relationPair;
    }

    public Node getNode() {
        return node;
    }

    public void setNode(Node node) {
        this.node = node;
    }

    public boolean isExisting() {
        return isExisting;
    }

    public void setExisting(boolean isExisting) {
        this.isExisting = isExisting;
    }

    public String getPairName() {
        return pairName;
    }

    public void setPairName(String pairName) {
        this.pairName = pairName;
    }

    // A null node leaves every field unchanged; a node with no instances sets only node, and
    // pairName, relationPair and addition stay null.
    public void convertFrom(com.huawei.bigdata.om.controller.api.model.Node controllerNode){
        if( null != controllerNode ){
            node = new Node();
            node.convertFrom( controllerNode, false );

            // emptyIfNull turns a null instance list into an empty copy, so the single isNotEmpty
            // check covers both null and empty.
            List<com.huawei.bigdata.om.controller.api.model.RoleInstance> roleInstanceList = new ArrayList<>(CollectionUtils.emptyIfNull(controllerNode.getInstances()));
            if( CollectionUtils.isNotEmpty(roleInstanceList) ){
                // Only the first controller instance on the node is read; any others are ignored.
                setPairName( roleInstanceList.get(0).getPairName() );
                if(null != roleInstanceList.get(0).getRelationPair()&&0!=roleInstanceList.get(0).getRelationPair().size()) {
                    // Joins the relation pairs with commas and then drops the final comma: ["a",
                    // "b"] builds "a,b," and becomes "a,b". An empty or null list skips this step
                    // and relationPair stays null.
                    StringBuffer relationPairBuf=new StringBuffer();
                    for (String relationP:roleInstanceList.get(0).getRelationPair() ){
                        relationPairBuf.append(relationP+",");
                    }
                    String relationPairStr=relationPairBuf.toString().substring(0,relationPairBuf.toString().length()-1);
                    setRelationPair(relationPairStr);
                }
                RoleInstanceGroup roleInstanceGroup = roleInstanceList.get(0).getInstanceGroup();
                // Without a group the name keeps its empty-string default.
                if (roleInstanceGroup!=null){
                    setInstanceGroupName(roleInstanceGroup.getName());
                }
                setAddition(roleInstanceList.get(0).getAddtion());
            }
        }
    }

    // Each definition is converted and appended. Null input or a null list adds nothing, and
    // nothing is deduplicated across calls.
    public void addConfigurations( RoleInstanceConfiguration roleInstanceConfiguration ){
        if( null != roleInstanceConfiguration ){
            List<ConfigurationDefinition> configurationDefinitionList = roleInstanceConfiguration.getConfigurations();
            if( null != configurationDefinitionList ){
                for( ConfigurationDefinition configurationDefinition : configurationDefinitionList ){
                    Configuration configuration= new Configuration();
                    configuration.convertFrom( configurationDefinition );

                    getConfigurations().add( configuration );
                }
            }
        }
    }

    public String getAddition() {
        return addition;
    }

    public void setAddition(String addition) {
        this.addition = addition;
    }
    public String getInstanceGroupName() {
        return instanceGroupName;
    }

    public void setInstanceGroupName(String instanceGroupName) {
        this.instanceGroupName = instanceGroupName;
    }
}

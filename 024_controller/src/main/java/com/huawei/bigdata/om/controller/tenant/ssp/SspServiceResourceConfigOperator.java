/*
 * Holds one configuration item of a resource, either at service level when node is null or at
 * instance level when a node is set, and turns it into a component configuration tree. A
 * service-level operator can own child operators, one per node, as well as instance group values.
 * Before conversion, updateDetailConfigValue copies user-supplied values into the service operator
 * and into the children matched by IP. convert2ComponentConfig then computes each new value from
 * its coarse input through SspUtil and the calculator, recurses into the children and merges their
 * role configurations. detailCTD, resConfig, configDef and the detail configuration for the
 * operator's level must be set before converting.
 */
package com.huawei.bigdata.om.controller.tenant.ssp;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.conf.lan.DescriptionCollection;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceGroupConfigurations;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspException;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspInstanceDetailConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspInstanceGroupDetailConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspServiceDetailConfiguration;
import com.huawei.bigdata.om.controller.tenant.ssp.definition.SspDetailCTD;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SspServiceResourceConfigOperator {
    private static final Logger LOG = LoggerFactory.getLogger(SspServiceResourceConfigOperator.class);
    private String groupName;
    /**
     * Supplies the service, role and component names, and the node value amending method used in
     * the calculation.
     */
    private SspDetailCTD detailCTD;
    private SspConfiguration resConfig;
    /**
     * Used as a template. Each output value is written to a fresh clone, never to this object.
     */
    private ConfigurationDefinition configDef;
    /**
     * Per-node operators of a service-level operator. They are matched by node IP in
     * updateDetailConfigValue.
     */
    private List<SspServiceResourceConfigOperator> children = new ArrayList<SspServiceResourceConfigOperator>();
    /**
     * Null marks a service-level operator. A non-null node selects the instance branch when
     * converting.
     */
    private Node node;
    private RoleInstanceGroup instanceGroup;
    
    private SspServiceDetailConfiguration serviceDetailConfiguration;
    private SspInstanceDetailConfiguration instanceDetailConfiguration;
    private List<SspInstanceGroupDetailConfiguration> instanceGroupDetailConfigurations = new ArrayList<SspInstanceGroupDetailConfiguration>();
    
    /**
     * Only stored here. convert2ComponentConfig uses the calculator passed in as its argument.
     */
    private SspCalculator sspCalculator;
    
    /**
     * Starts false. In this class it is only set and read.
     */
    private boolean nouniform = false;
    

    /**
     * Always returns a component holding one role configuration for detailCTD's role. That role
     * holds either service and group values, or a single instance value.
     */
    public ComponentConfigurations convert2ComponentConfig(SspCalculator sspCalculator) {
        ComponentConfigurations componentConfig = new ComponentConfigurations();
        componentConfig.setChildren(new ArrayList<RoleConfigurations>());
        componentConfig.setComponentName(detailCTD.getServiceName());
        componentConfig.setConfigurations(new ArrayList<ConfigurationDefinition>());
        RoleConfigurations roleConfig = new RoleConfigurations();
        roleConfig.setChildren(new ArrayList<RoleInstanceConfiguration>());
        roleConfig.setConfigurations(new ArrayList<ConfigurationDefinition>());
        roleConfig.setRoleName(detailCTD.getRoleName());
        // One calculation info is shared by the service value and every group value; only its
        // input value changes between calculations.
        SspCalculateInfo calcInfo = new SspCalculateInfo(detailCTD, resConfig, node, configDef);
        calcInfo.setMethod(detailCTD.getRemendNodeValueMethod());
        try {
            ConfigurationDefinition newConfig = configDef.clone();
            // A service-level operator computes its value from serviceDetailConfiguration. An
            // instance-level operator, in the else branch, uses instanceDetailConfiguration.
            if (node == null) {
                calcInfo.setInputValue(serviceDetailConfiguration.getValue());
                String newValue = SspUtil.calculateConfigValueByCoarseConfig(sspCalculator, calcInfo);
                newConfig.setValue(newValue);
                roleConfig.getConfigurations().add(newConfig);
                // Each instance group gets its own group configuration, with a value computed from
                // that group's input and written to a separate clone.
                if (instanceGroupDetailConfigurations != null && instanceGroupDetailConfigurations.size() > 0) {
                    for (SspInstanceGroupDetailConfiguration instanceGroupconfig : instanceGroupDetailConfigurations) {
                        RoleInstanceGroupConfigurations instanceGroupConfig = new RoleInstanceGroupConfigurations();
                        instanceGroupConfig.setConfigurations(new ArrayList<ConfigurationDefinition>());
                        instanceGroupConfig.setName(instanceGroupconfig.getName());
                        calcInfo.setInputValue(instanceGroupconfig.getValue());
                        String newGroupValue = SspUtil.calculateConfigValueByCoarseConfig(sspCalculator, calcInfo);
                        ConfigurationDefinition newGroupConfig = configDef.clone();
                        newGroupConfig.setValue(newGroupValue);
                        instanceGroupConfig.getConfigurations().add(newGroupConfig);
                        roleConfig.getRoleInstanceGroupConfigurations().add(instanceGroupConfig);

                    }
                }
                // Each child returns its own component tree holding instance values, and these are
                // merged into the component's role list under detailCTD's component name. This
                // operator's role configuration is only added after all merges.
                if (children != null && !children.isEmpty()) {
                    for (SspServiceResourceConfigOperator child : children) {
                        // The child receives the calculator before converting, so its stored
                        // calculator matches the one used.
                        child.setSspCalculator(sspCalculator);
                        ComponentConfigurations configs = child.convert2ComponentConfig(sspCalculator);
                        SspUtil.mergeRoleConfigurations(detailCTD.getComponentName(), componentConfig.getChildren(), configs.getChildren());
                    }
                }
            } else {
                // Instance branch: a single instance configuration bound to this node goes into
                // the role's children.
                RoleInstanceConfiguration instanceConfig = new RoleInstanceConfiguration();
                instanceConfig.setConfigurations(new ArrayList<ConfigurationDefinition>());
                instanceConfig.setNode(node);
                calcInfo.setInputValue(instanceDetailConfiguration.getValue());
                String newValue = SspUtil.calculateConfigValueByCoarseConfig(sspCalculator, calcInfo);
                newConfig.setValue(newValue);
                instanceConfig.getConfigurations().add(newConfig);
                roleConfig.getChildren().add(instanceConfig);
            }
        } catch (CloneNotSupportedException e) {
            LOG.error("CloneNotSupportedException occured <>.", new Object[] { detailCTD.getComponentName(), detailCTD.getRoleName(), detailCTD.getName() });
            throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0008", new Object[0]));
        }
        componentConfig.getChildren().add(roleConfig);
        return componentConfig;
    }

   

    /**
     * Only service-level operators accept updates, and a null detailConfig changes nothing. The
     * service value and instance group list are replaced before the per-instance values are
     * checked.
     */
    public void updateDetailConfigValue(SspServiceDetailConfiguration detailConfig) {
        if (node != null) {// instance resource
            return;
        }
        if (detailConfig != null) {
            serviceDetailConfiguration.setValue(detailConfig.getValue());
            // Replaces the whole group list, possibly with null. convert2ComponentConfig skips a
            // null list.
            this.instanceGroupDetailConfigurations = detailConfig.getInstanceGroups();
            // Per-instance values need child operators; without any, SspException
            // RESID_OM_SSP_0021 is thrown.
            if (detailConfig.getInstances() != null && !detailConfig.getInstances().isEmpty()) {
                if (children == null || children.isEmpty()) {
                    LOG.error("Detail configuration <component={}, role={}, configname={}> has no instance config.", new Object[] { StringHelper.replaceBlank(detailConfig.getServiceName()), StringHelper.replaceBlank(detailConfig.getRoleName()),
                            StringHelper.replaceBlank(detailConfig.getName()) });
                    throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0021", new Object[] { detailConfig.getServiceName(), detailConfig.getRoleName(), detailConfig.getName() }));
                }
                // Each instance value goes to the child with the same IP; if several match, the
                // last one wins. An unmatched IP throws RESID_OM_SSP_0026, and values already
                // applied earlier in the loop stay in place.
                for (SspInstanceDetailConfiguration instanceDetailConfig : detailConfig.getInstances()) {
                    SspServiceResourceConfigOperator existChild = null;
                    for (SspServiceResourceConfigOperator child : children) {
                        if (StringUtils.equals(child.getNode().getIpAddress(), instanceDetailConfig.getIpAddress())) {
                            existChild = child;
                        }
                    }
                    if (existChild != null) {
                        existChild.getInstanceDetailConfiguration().setValue(instanceDetailConfig.getValue());
                    } else {
                        LOG.error("The component={} role={} instance configuration parameter on the node IP={} is incorrect.", new Object[] { StringHelper.replaceBlank(detailConfig.getServiceName()),
                                StringHelper.replaceBlank(detailConfig.getRoleName()), StringHelper.replaceBlank(instanceDetailConfig.getIpAddress()) });
                        throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0026", new Object[] { detailConfig.getServiceName(), detailConfig.getRoleName(), instanceDetailConfig.getIpAddress(),
                                detailConfig.getName() }));
                    }
                }
            }
        }
    }


    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setDetailCTD(SspDetailCTD detailCTD) {
        this.detailCTD = detailCTD;
    }

    public void setResConfig(SspConfiguration resConfig) {
        this.resConfig = resConfig;
    }

    public void setConfigDef(ConfigurationDefinition configDef) {
        this.configDef = configDef;
    }

    public void setChildren(List<SspServiceResourceConfigOperator> children) {
        this.children = children;
    }

    public void setNode(Node node) {
        this.node = node;
    }

    public void setInstanceGroup(RoleInstanceGroup instanceGroup) {
        this.instanceGroup = instanceGroup;
    }

    public void setServiceDetailConfiguration(SspServiceDetailConfiguration serviceDetailConfiguration) {
        this.serviceDetailConfiguration = serviceDetailConfiguration;
    }

    public void setInstanceDetailConfiguration(SspInstanceDetailConfiguration instanceDetailConfiguration) {
        this.instanceDetailConfiguration = instanceDetailConfiguration;
    }

    public void setInstanceGroupDetailConfigurations(List<SspInstanceGroupDetailConfiguration> instanceGroupDetailConfigurations) {
        this.instanceGroupDetailConfigurations = instanceGroupDetailConfigurations;
    }

    public void setSspCalculator(SspCalculator sspCalculator) {
        this.sspCalculator = sspCalculator;
    }

    public void setNouniform(boolean nouniform) {
        this.nouniform = nouniform;
    }

    public String getGroupName() {
        return groupName;
    }

    public SspDetailCTD getDetailCTD() {
        return detailCTD;
    }

    public SspConfiguration getResConfig() {
        return resConfig;
    }

    public ConfigurationDefinition getConfigDef() {
        return configDef;
    }

    public List<SspServiceResourceConfigOperator> getChildren() {
        return children;
    }

    public Node getNode() {
        return node;
    }

    public RoleInstanceGroup getInstanceGroup() {
        return instanceGroup;
    }

    public SspServiceDetailConfiguration getServiceDetailConfiguration() {
        return serviceDetailConfiguration;
    }

    public SspInstanceDetailConfiguration getInstanceDetailConfiguration() {
        return instanceDetailConfiguration;
    }

    public List<SspInstanceGroupDetailConfiguration> getInstanceGroupDetailConfigurations() {
        return instanceGroupDetailConfigurations;
    }

    public SspCalculator getSspCalculator() {
        return sspCalculator;
    }

    public boolean isNouniform() {
        return nouniform;
    }


}

/*
 * Describes one role as read from a role XML element. Its attributes carry the role's name,
 * working directory, dependency text and instance limits, and its child elements carry modes,
 * actions and a deployment. The field initializers stay in place when an attribute is absent,
 * because binding sets only what the XML contains. clone gives the copy its own modes, actions and
 * deployment, and copies the string and number attributes as they are.
 */
package com.huawei.bigdata.om.controller.stack.component;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"description",
        "deployment",
        "mode",
        "actions"
})
@XmlRootElement(name = "role")
public class Role implements Cloneable {
    @XmlElement(required = false)
    protected String description;
    @XmlElement(required = false)
    protected Deployment deployment;
    @XmlElement(required = true)
    protected List<Mode> mode;
    @XmlElement(required = false)
    protected Actions actions;
    @XmlAttribute(required = true)
    protected String name;
    @XmlAttribute(required = true)
    protected String workingdir;
    // Kept as the raw attribute text, and nothing in this class splits it or checks it.
    @XmlAttribute(name = "depends-on")
    protected String dependsOn;
    // A string rather than a boolean, so getEnabled returns the attribute text unchanged, or null
    // when the attribute is missing.
    @XmlAttribute
    protected String enabled;
    @XmlAttribute(name = "instance-minimality")
    protected int instanceMinimality = 100;
    @XmlAttribute(name = "expand-minimality", required = false)
    protected int expandMinimality = 0;
    // Without required-min and required-max attributes, the range runs from 1 up to
    // Integer.MAX_VALUE. No code here checks that the minimum stays at or below the maximum.
    @XmlAttribute(name = "required-min")
    protected int requiredMin = 1;
    @XmlAttribute(name = "required-max")
    protected int requiredMax = Integer.MAX_VALUE;
    @XmlAttribute(name = "optional", required = false)
    protected boolean optional = false;
    // A free string that holds noLimit until the XML or setDeployLimit gives another value, and it
    // is not checked against any fixed set.
    @XmlAttribute(name = "deployLimit", required = false)
    protected String deployLimit = "noLimit";
    // Private, and it has a getter but no setter, so only XML binding can fill it.
    @XmlAttribute(required = false)
    private String codename;
    @XmlAttribute(name = "linkGroup")
    protected String linkGroup;
    @XmlAttribute(name = "mutexResource")
    protected String mutexResource;
    // maintenancePort, step, stepMin and maxMultiRoles have no initializer, so each reads 0 when
    // its attribute is absent.
    @XmlAttribute(required = false)
    protected int maintenancePort;
    // deployAll, supportDecom and optional all start false, so a role without these attributes has
    // each flag off.
    @XmlAttribute(name = "deployAll")
    protected boolean deployAll = false;
    @XmlAttribute(required = false)
    protected String pairName;
    @XmlAttribute(required = false)
    protected String pairConfig;
    @XmlAttribute(required = false)
    protected int step;
    @XmlAttribute(name = "step-min", required = false)
    protected int stepMin;
    @XmlAttribute(required = false)
    protected String roleType;
    @XmlAttribute(required = false)
    protected boolean supportDecom = false;
    @XmlAttribute(name = "max-multi-roles", required = false)
    protected int maxMultiRoles;
    @XmlAttribute(name = "az-topo-rule", required = false)
    protected String azTopoRule;

    public int getMaxMultiRoles() {
        return maxMultiRoles;
    }

    public void setMaxMultiRoles(int maxMultiRoles) {
        this.maxMultiRoles = maxMultiRoles;
    }

    public int getMaintenancePort() {
        return maintenancePort;
    }

    public void setMaintenancePort(int maintenancePort) {
        this.maintenancePort = maintenancePort;
    }

    public int getInstanceMinimality() {
        return instanceMinimality;
    }

    public int getExpandMinimality() {
        return expandMinimality;
    }

    // Named getModes, while the field and setter use mode. It creates an empty list when the field
    // is null, so it never returns null.
    public List<Mode> getModes() {
        if (mode == null) {
            mode = new ArrayList<Mode>();
        }
        return this.mode;
    }

    public void setMode(List<Mode> mode) {
        this.mode = mode;
    }

    public String getName() {
        return name;
    }

    public String getWorkingdir() {
        return workingdir;
    }

    public String getDependsOn() {
        return dependsOn;
    }

    public String getEnabled() {
        return enabled;
    }

    // The int is boxed into an Integer, so this getter and getRequiredMax never return null.
    public Integer getRequiredMin() {
        return requiredMin;
    }

    public Integer getRequiredMax() {
        return requiredMax;
    }

    public String getCodename() {
        return codename;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public String getDeployLimit() {
        return deployLimit;
    }

    public void setDeployLimit(String deployLimit) {
        this.deployLimit = deployLimit;
    }

    public Actions getActions() {
        return actions;
    }

    public void setActions(Actions value) {
        this.actions = value;
    }

    public String getLinkGroup() {
        return linkGroup;
    }

    public String getMutexResource() {
        return mutexResource;
    }

    public boolean isDeployAll() {
        return deployAll;
    }

    public void setDeployAll(boolean deployAll) {
        this.deployAll = deployAll;
    }

    public String getPairName() {
        return pairName;
    }

    public void setPairName(String pairName) {
        this.pairName = pairName;
    }

    public String getPairConfig() {
        return pairConfig;
    }

    public void setPairConfig(String pairConfig) {
        this.pairConfig = pairConfig;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public boolean isSupportDecom() {
        return supportDecom;
    }

    public void setSupportDecom(boolean supportDecom) {
        this.supportDecom = supportDecom;
    }

    public Deployment getDeployment() {
        return deployment;
    }

    public void setDeployment(Deployment value) {
        this.deployment = value;
    }

    public String getAzTopoRule() {
        return azTopoRule;
    }

    public void setAzTopoRule(String azTopoRule) {
        this.azTopoRule = azTopoRule;
    }

    // super.clone already copies the strings, ints and booleans, but it would leave the mode list,
    // actions and deployment shared with this object, so each one is replaced. Since getModes
    // never returns null, the copy always gets a list, and this object gains an empty one if it
    // had none. Actions and deployment stay null in the copy when they are absent here. The
    // deployment is copied through Deployment.clone, which also clones its Depend entries.
    @Override
    public Role clone() throws CloneNotSupportedException {
        Role cloneRole = (Role) super.clone();
        List<Mode> modeList = new ArrayList<Mode>();
        cloneRole.setMode(modeList);
        if (getModes() != null) {
            for (Mode modeItem : getModes()) {
                modeList.add(modeItem.clone());
            }
        }

        Actions actions = null;
        if (getActions() != null) {
            actions = getActions().clone();
        }
        cloneRole.setActions(actions);
        Deployment deployment = null;
        if (getDeployment() != null) {
            deployment = getDeployment().clone();
       }
        cloneRole.setDeployment(deployment);
        return cloneRole;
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

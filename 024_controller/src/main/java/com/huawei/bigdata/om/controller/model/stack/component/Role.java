/*
 * Describes one role as JAXB binds it from a role XML element. Child elements map to description,
 * keytab, user, deployment, modes, actions and rolling config, and the other fields map to
 * attributes. A field's initial value stands as its default when the XML omits that attribute.
 * Lombok @Data supplies the accessors, equals and hashCode. clone gives the copy its own mode list
 * and its own clones of actions, default user, default keytab and deployment, while rollingConfig
 * stays shared.
 */
package com.huawei.bigdata.om.controller.model.stack.component;

import com.huawei.bigdata.om.controller.api.model.RollingConfig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Data;

/**
 * With FIELD access JAXB reads and writes the fields directly rather than the Lombok getters, and
 * propOrder sets the order of child elements when a Role is marshalled.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "",
        propOrder = {"description", "defaultkeytab", "defaultuser", "deployment", "mode", "actions", "rollingConfig",
                "crossPlatform", "cleanupStrategy", "cleanupDesc"})
@XmlRootElement(name = "role")
@Data
public class Role implements Cloneable {

    @XmlElement(required = false)
    protected String description;

    @XmlElement(required = false)
    private Defaultkeytab defaultkeytab;

    @XmlElement(required = false)
    private Defaultuser defaultuser;

    @XmlElement(required = false)
    protected Deployment deployment;

    @XmlElement(required = true)
    protected List<Mode> mode;

    @XmlElement(required = false)
    protected Actions actions;

    @XmlElement(required = false)
    protected RollingConfig rollingConfig;

    @XmlAttribute(required = true)
    protected String name;

    @XmlAttribute(required = true)
    protected String workingdir;

    @XmlAttribute(name = "depends-on")
    protected String dependsOn;

    @XmlAttribute
    protected String enabled;

    // JAXB assigns only the attributes it finds in the XML, so these initial values remain when
    // one is missing; int attributes with no initializer, such as maintenancePort, step and
    // stepMin, read as 0.
    @XmlAttribute(name = "instance-minimality")
    protected int instanceMinimality = 100;

    @XmlAttribute(name = "expand-minimality", required = false)
    protected int expandMinimality = 0;

    @XmlAttribute(name = "required-min")
    protected int requiredMin = 1;

    // When the XML has no required-max attribute this holds Integer.MAX_VALUE, the largest value
    // an int can carry.
    @XmlAttribute(name = "required-max")
    protected int requiredMax = Integer.MAX_VALUE;

    @XmlAttribute(name = "optional", required = false)
    protected boolean optional = false;

    @XmlAttribute(name = "deployLimit", required = false)
    protected String deployLimit = "noLimit";

    @XmlAttribute(name = "disableHalfDeleteMin")
    protected int disableHalfDeleteMin = -1;

    @XmlAttribute(required = false)
    private String codename;

    @XmlAttribute(name = "linkGroup")
    protected String linkGroup;

    @XmlAttribute(name = "mutexResource")
    protected String mutexResource;

    @XmlAttribute(required = false)
    protected int maintenancePort;

    /**
     * the flag to deploy the role on all hosts
     */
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

    /**
     * the flag to support decommission for role
     */
    @XmlAttribute(required = false)
    protected boolean supportDecom = false;

    /**
     * the flag to support reinstall for role
     */
    @XmlAttribute(name = "supportReinstall", required = false)
    protected boolean supportReinstall = true;

    /**
     * This flag means the role can be deployed on heterogeneous system(x86_64 or aarch64)
     */
    @XmlAttribute(name = "cross-platform", required = false)
    protected boolean crossPlatform = true;

    @XmlAttribute(name = "cleanup-strategy", required = false)
    protected String cleanupStrategy = "optional";

    @XmlAttribute(name = "cleanup-desc", required = false)
    protected String cleanupDesc = "RESID_OM_HOSTS_REINSTALL_0001";

    /**
     * 接口返回当前角色的最大可部署的角色数
     * maxMultiRoles = 0 表示不限制
     */
    @XmlAttribute(name = "max-multi-roles", required = false)
    protected int maxMultiRoles = 0;

    /**
     * 接口返回az拓扑部署的规则
     * <li>1、多可用区部署：multi-az</li>
     * <li>2、单可用区部署：only-one-az</li>
     */
    @XmlAttribute(name = "az-topo-rule", required = false)
    protected String azTopoRule;

    // Creates and stores an empty list on the first call if the field is null, so it never returns
    // null and items a caller adds stay in this role; the Lombok getMode getter returns the raw
    // field, which may still be null.
    public List<Mode> getModes() {
        if (mode == null) {
            mode = new ArrayList<>();
        }
        return mode;
    }

    public boolean isCrossPlatform() {
        return crossPlatform;
    }

    @Override
    public Role clone() throws CloneNotSupportedException {
        // super.clone copies every field by reference, so the mode list and the nested objects are
        // replaced next. The new list is set on the copy before it is filled, which works because
        // the copy holds that same list object. Calling getModes here also stores an empty list on
        // the source if its mode was null.
        Role r = (Role) super.clone();
        List<Mode> modeList = new ArrayList<>();
        r.setMode(modeList);
        if (getModes() != null) {
            for (Mode mde : getModes()) {
                modeList.add(mde.clone());
            }
        }

        // Each nested object is cloned only when present and stays null otherwise; rollingConfig
        // is never replaced, so source and copy share one RollingConfig.
        Actions act = (getActions() != null ? getActions().clone() : null);
        r.setActions(act);
        Defaultuser defaultUser = (getDefaultuser() != null ? getDefaultuser().clone() : null);
        r.setDefaultuser(defaultUser);
        Defaultkeytab defaultKeytab = (getDefaultkeytab() != null ? getDefaultkeytab().clone() : null);
        r.setDefaultkeytab(defaultKeytab);
        Deployment deploy = (getDeployment() != null ? getDeployment().clone() : null);
        r.setDeployment(deploy);
        return r;
    }
}

/*
 * Describes one component within an allocation category, bound by JAXB to a component element. The
 * element has a componentName attribute and repeated role children read into SspRoleConfig
 * objects. Its lookup finds a role by name in the same way SspAllocationConfig finds components.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.StringUtils;

@XmlRootElement(name = "component")
@XmlAccessorType(XmlAccessType.FIELD)
public class SspComponentConfig implements Serializable {
    private static final long serialVersionUID = 1L;
    @XmlAttribute(name = "componentName")
    private String componentName = "";
    @XmlElement(name = "role")
    private List<SspRoleConfig> roleList = new ArrayList<SspRoleConfig>();
    
    public String getComponentName() {
        return componentName;
    }
    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }
    public List<SspRoleConfig> getRoleList() {
        return roleList;
    }
    public void setRoleList(List<SspRoleConfig> roles) {
        this.roleList = roles;
    }
    
    /**
     * Returns null for a null or empty list or an empty roleName. Stored role names are trimmed
     * but the argument is not, and the first match in list order wins.
     */
    public SspRoleConfig getSspRoleConfigByRoleName(String roleName) {
        if(roleList == null || roleList.isEmpty() || StringUtils.isEmpty(roleName)) {
            return null;
        }
        for (SspRoleConfig sspRoleConfig : roleList) {
            if(sspRoleConfig.getRoleName().trim().equals(roleName)) {
                return sspRoleConfig;
            }
        }
        
        return null;
    }
}

/*
 * Binds one component's role settings to a component element, with the component name as an
 * attribute and each role as a repeated role child element. getSspRoleConfigByRoleName picks one
 * role from that list by name.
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

import org.apache.commons.lang3.StringUtils;

@XmlRootElement(name = "component")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class SspComponentConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Written as an XML attribute named componentName, not as a child element.
     */
    @XmlAttribute(name = "componentName")
    private String componentName = "";

    @XmlElement(name = "role")
    private List<SspRoleConfig> roleList = new ArrayList<>();

    /**
     * 获取 
     * 
     * @return 返回 componentName。
     */
    public String getComponentName() {
        return componentName;
    }

    /**
     * 设置 
     * 
     * @param componentName 要设置的 componentName。
     */
    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    /**
     * 获取 角色配置
     * 
     * @return 返回 roleList。
     */
    public List<SspRoleConfig> getRoleList() {
        return roleList;
    }

    /**
     * 设置 角色配置
     * 
     * @param roles 要设置的 roles。
     */
    public void setRoleList(List<SspRoleConfig> roles) {
        this.roleList = roles;
    }
    
    /**
     * Returns null when the list is null or empty or the role name is null or empty; otherwise the
     * first role whose trimmed name equals the untrimmed argument, so a stored " Server " matches
     * "Server" but " Server" passed in matches nothing.
     */
    public SspRoleConfig getSspRoleConfigByRoleName(String roleName) {
        if (roleList == null || roleList.isEmpty()
                || StringUtils.isEmpty(roleName)) {
            return null;
        }

        for (SspRoleConfig sspRoleConfig : roleList) {
            if (sspRoleConfig.getRoleName().trim().equals(roleName)) {
                return sspRoleConfig;
            }
        }
        return null;
    }

}

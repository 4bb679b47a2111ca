/*
 * Maps one component XML element through JAXB field access: a componentName attribute and the role
 * templates nested under it. The two role lookups share the same guard, returning null when there
 * are no roles or the role name is null or empty. Both match role names after trimming and
 * ignoring case.
 */
package com.huawei.bigdata.om.controller.tenant.ssp;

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
public class SspComponentConfigTemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "componentName")
    private String componentName;

    @XmlElement(name = "role")
    private List<SspRoleConfigTemplate> roles;

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public List<SspRoleConfigTemplate> getRoles() {
        return roles;
    }

    public void setRoles(List<SspRoleConfigTemplate> roles) {
        this.roles = roles;
    }

    /**
     * Collects every role with the given name, not just the first, in list order; the result is a
     * new list and may be empty when nothing matches.
     */
    public List<SspRoleConfigTemplate> getSspRoleConfigTemplateByRoleName(String roleName) {
        if ((null == roles) || roles.isEmpty() || StringUtils.isEmpty(roleName)) {
            return null;
        } else {

            List<SspRoleConfigTemplate> list = new ArrayList<SspRoleConfigTemplate>();

            for (SspRoleConfigTemplate sspRoleConfigTemplate : roles) {
                if (sspRoleConfigTemplate.getRoleName().trim().equalsIgnoreCase(roleName.trim())) {
                    list.add(sspRoleConfigTemplate);
                }
            }
            return list;
        }
    }

    /**
     * Returns the first role matching both names. Only the stored config name is trimmed, and
     * configName is compared as given, ignoring case; an empty configName does not trigger the
     * null guard.
     */
    public SspRoleConfigTemplate getSspRoleConfigTemplateByRoleName(String roleName, String configName) {
        if ((null == roles) || roles.isEmpty() || StringUtils.isEmpty(roleName)) {
            return null;
        } else {
            for (SspRoleConfigTemplate sspRoleConfigTemplate : roles) {
                if (sspRoleConfigTemplate.getRoleName().trim().equalsIgnoreCase(roleName.trim())
                        && sspRoleConfigTemplate.getName().trim().equalsIgnoreCase(configName)) {
                    return sspRoleConfigTemplate;
                }
            }
            return null;
        }
    }

}

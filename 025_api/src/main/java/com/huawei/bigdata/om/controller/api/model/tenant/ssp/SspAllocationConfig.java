/*
 * Models one allocation category, bound by JAXB to a configuration element whose repeated
 * component children become SspComponentConfig objects. Two lookups work over that list: one
 * gathers the distinct trimmed component names, and the other finds one component by name.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.StringUtils;

@XmlRootElement(name = "configuration")
@XmlAccessorType(XmlAccessType.FIELD)
public class SspAllocationConfig implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Defaults to the empty string, so a category that is never set can still be trimmed by the
     * lookup in SspAllocationConfigSummary.
     */
    private String category = "";
    @XmlElement(name = "component")
    private List<SspComponentConfig> components = new ArrayList<SspComponentConfig>();

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<SspComponentConfig> getComponents() {
        return components;
    }

    public void setComponents(List<SspComponentConfig> components) {
        this.components = components;
    }

    /**
     * Always returns a set, which is empty for a null or empty list. Null and empty names are
     * skipped and the rest are trimmed, so " x " and "x" become one entry. A name made only of
     * spaces is kept as the empty string.
     */
    public Set<String> fetchComponentNames() {
        Set<String> componentNames = new HashSet<String>();
        if (components == null || components.isEmpty()) {
            return componentNames;
        }
        String componentName = null;
        for (SspComponentConfig sspComponentConfig : components) {
            componentName = sspComponentConfig.getComponentName();
            if (StringUtils.isNotEmpty(componentName)) {
                componentNames.add(componentName.trim());
            }
        }

        return componentNames;
    }

    /**
     * Trims each stored name but not the argument, so a query with outer spaces finds nothing. The
     * first match in list order wins.
     */
    public SspComponentConfig getSspComponentConfigByComponentName(String componentName) {
        if (components == null || components.isEmpty()) {
            return null;
        }
        for (SspComponentConfig sspComponentConfig : components) {
            if (sspComponentConfig.getComponentName().trim().equals(componentName)) {
                return sspComponentConfig;
            }
        }

        return null;
    }
}

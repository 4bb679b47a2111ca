/*
 * Holds one category of tenant-allocatable configuration bound from XML: a category attribute plus
 * a list of per-component templates, with a lookup that finds a component's template by name.
 */
package com.huawei.bigdata.om.controller.tenant.ssp;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.StringUtils;

/**
 * 租户资源可分配配置，可以根据比例划分计算的配置项
 * 
 */
@XmlRootElement(name = "categoryConfig")
@XmlAccessorType(XmlAccessType.FIELD)
public class SspCategoryConfigTemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 租户分配配置分类
     */
    @XmlAttribute(name = "category")
    private String category;

    /**
     * 服务名下的资源配置项
     */
    @XmlElement(name = "component")
    private List<SspComponentConfigTemplate> components;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<SspComponentConfigTemplate> getComponents() {
        return components;
    }

    public void setComponents(List<SspComponentConfigTemplate> components) {
        this.components = components;
    }

    /**
     * Compares names case-insensitively after trimming both sides, so " abc " matches "ABC"; the
     * first match in list order wins. Returns null for a null or empty list, an empty name, or no
     * match.
     */
    public SspComponentConfigTemplate getSspComponentConfigTemplateByComponnetName(String componentName) {
        if (components == null || components.isEmpty() || StringUtils.isEmpty(componentName)) {
            return null;
        }
        for (SspComponentConfigTemplate sspComponentConfigTemplate : components) {
            if (sspComponentConfigTemplate.getComponentName().trim().equalsIgnoreCase(componentName.trim())) {
                return sspComponentConfigTemplate;
            }
        }

        return null;
    }
}

/*
 * Groups the per-component role settings under one category value and binds them to a
 * configuration element, with each list entry written as a component element. Two helpers read the
 * list: one collects distinct component names, the other finds a component by name.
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

import org.apache.commons.lang3.StringUtils;

/**
 * SSP虚拟集群全局资源定义
 */
@XmlRootElement(name = "configuration")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class SspAllocationConfig implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 分类值
     */
    private String category = "";
    /**
     * 组件配置
     */
    @XmlElement(name = "component")
    private List<SspComponentConfig> components = new ArrayList<>();

    /**
     * 获取 分类值
     * 
     * @return 返回 category。
     */
    public String getCategory() {
        return category;
    }

    /**
     * 设置 分类值
     * 
     * @param category 要设置的 category。
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * 获取 组件配置
     * 
     * @return 返回 components。
     */
    public List<SspComponentConfig> getComponents() {
        return components;
    }

    /**
     * 设置 组件配置
     * 
     * @param components 要设置的 components。
     */
    public void setComponents(List<SspComponentConfig> components) {
        this.components = components;
    }

    /**
     * Always returns a set, empty when the list is null or empty; names are trimmed and null or
     * empty names dropped, so [" HDFS", "HDFS ", null] gives {"HDFS"}, while a whitespace-only
     * name passes the emptiness check and is added as "".
     */
    public Set<String> fetchComponentNames() {
        Set<String> componentNames = new HashSet<>();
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
     * Returns the first component whose trimmed name equals the argument, or null when the list is
     * null, empty or has no match; the argument itself is not trimmed, so " HDFS" never matches a
     * stored "HDFS".
     */
    public SspComponentConfig getSspComponentConfigByComponentName(
            String componentName) {
        if (components == null || components.isEmpty()) {
            return null;
        }
        for (SspComponentConfig sspComponentConfig : components) {
            if (sspComponentConfig.getComponentName().trim()
                    .equals(componentName)) {
                return sspComponentConfig;
            }
        }
        return null;
    }
}

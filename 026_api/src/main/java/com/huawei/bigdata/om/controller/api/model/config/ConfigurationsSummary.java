/*
 * Gathers the configurations of several components under the XML root "configurations", together
 * with a restartAffectedComponents flag. getComponents lazily creates the list. Both getComponent
 * lookups read the field directly, skip null entries and return the first match, or null. One
 * lookup matches by component name alone; the other requires both the pack name and the component
 * name to match.
 */
package com.huawei.bigdata.om.controller.api.model.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Configurations Summary
 *
 */
@XmlRootElement(name = "configurations")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class ConfigurationsSummary implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A primitive, so it is false unless set and is always written to XML; toString leaves it out.
     */
    @XmlElement(name = "restartAffectedComponents")
    private boolean restartAffectedComponents;

    /**
     * Components`configurations
     *
     */
    @XmlElementWrapper(name = "components")
    @XmlElement(name = "component")
    private List<ComponentConfigurations> components;

    /**
     * Get components information
     *
     * @return components
     */
    public List<ComponentConfigurations> getComponents() {
        // Storing the created list lets callers add components through the returned reference.
        if (components == null) {
            components = new ArrayList<>();
        }
        return components;
    }

    /**
     * Set components list
     *
     * @param components components list
     */
    public void setComponents(List<ComponentConfigurations> components) {
        this.components = components;
    }

    @Override
    public String toString() {
        return "ConfigurationsSummary [components=" + components + "]";
    }

    public boolean isRestartAffectedComponents() {
        return restartAffectedComponents;
    }

    public void setRestartAffectedComponents(boolean restartAffectedComponents) {
        this.restartAffectedComponents = restartAffectedComponents;
    }

    /**
     * Name-only lookup: when two packs hold a component with the same name, the earlier entry in
     * the list wins, so use the two-argument form to tell them apart.
     */
    public ComponentConfigurations getComponent(String service) {
        ComponentConfigurations comp = null;
        if (components == null) {
            return comp;
        }
        for (ComponentConfigurations item : components) {
            if (item == null) {
                continue;
            }
            if (StringUtils.equals(item.getComponentName(), service)) {
                comp = item;
                break;
            }
        }
        return comp;
    }
    public ComponentConfigurations getComponent(String packName, String componentName) {
        // CollectionUtils.isEmpty covers both a null and an empty list, and returns null here
        // without creating a list.
        if (CollectionUtils.isEmpty(components)) {
            return null;
        }

        for (ComponentConfigurations item: components) {
            if (null == item) {
                continue;
            }

            if (StringUtils.equals(packName, item.getPackName()) && StringUtils.equals(componentName, item.getComponentName())) {
                return item;
            }
        }

        return null;
    }
}

/*
 * Gathers the configurations of several components under an XML root named configurations, plus a
 * flag telling whether affected components restart. Components are looked up either by name alone
 * or by pack name and name together. Both lookups skip null entries and return the first match or
 * null.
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

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

@XmlRootElement(name = "configurations")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConfigurationsSummary implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A primitive boolean, so it is false unless it is set or read as true from XML.
     */
    @XmlElement(name = "restartAffectedComponents")
    private boolean restartAffectedComponents;

    @XmlElementWrapper(name = "components")
    @XmlElement(name = "component")
    private List<ComponentConfigurations> components;

    /**
     * When no list is set, creates and stores an empty one on first call; XML binding fills the
     * field directly and does not pass through here.
     */
    public List<ComponentConfigurations> getComponents() {
        if (components == null) {
            components = new ArrayList<ComponentConfigurations>();
        }

        return components;
    }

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
     * Matches on component name only, so if two packs hold a component of the same name, the one
     * earlier in the list wins. StringUtils.equals counts two nulls as equal, so a null service
     * matches an entry whose name is null.
     */
    public ComponentConfigurations getComponent(String service) {
        ComponentConfigurations comp = null;

        if (components == null) {
            return comp;
        }

        for (ComponentConfigurations item : components) {
            if (item != null && StringUtils.equals(item.getComponentName(), service)) {
                comp = item;
                break;
            }
        }

        return comp;
    }

    /**
     * Both pack name and component name must match, and CollectionUtils.isEmpty covers both a null
     * list and an empty one. For example, with entries (p1, svc) and (p2, svc), a call with p2 and
     * svc returns the second entry.
     */
    public ComponentConfigurations getComponent(String packName, String componentName) {
        if (CollectionUtils.isEmpty(components)) {
            return null;
        }

        for (ComponentConfigurations item : components) {
            if (null != item) {
                if (StringUtils.equals(packName, item.getPackName())
                        && StringUtils.equals(componentName, item.getComponentName())) {
                    return item;
                }
            }
        }
        return null;
    }
}

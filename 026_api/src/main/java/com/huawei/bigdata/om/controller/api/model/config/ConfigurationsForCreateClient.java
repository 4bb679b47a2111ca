/*
 * Bundles the configuration definitions, a directory and a stack value used when creating a
 * client. They are bound under an XML root named configurations, the same root name that
 * ConfigurationsSummary uses, with the definitions in the same wrapper layout as
 * ComponentConfigurations.
 */
package com.huawei.bigdata.om.controller.api.model.config;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "configurations")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConfigurationsForCreateClient implements Serializable {
    private static final long serialVersionUID = 1L;

    @XmlElementWrapper(name = "configuration-definitions")
    @XmlElement(name = "configuration-definition")
    private List<ConfigurationDefinition> configurations;

    /**
     * Bound as the XML element dir, although the field is named compConfDir.
     */
    @XmlElement(name = "dir")
    private String compConfDir;

    @XmlElement(name = "stack")
    private String stack;

    /**
     * Returns the stored list with no empty-list fallback, so it stays null until it is set or
     * read from XML, unlike ComponentConfigurations.getConfigurations.
     */
    public List<ConfigurationDefinition> getConfigurations() {
        return configurations;
    }

    public void setConfigurations(List<ConfigurationDefinition> configurations) {
        this.configurations = configurations;
    }

    public String getCompConfDir() {
        return compConfDir;
    }

    public void setCompConfDir(String compConfDir) {
        this.compConfDir = compConfDir;
    }

    public String getStack() {
        return stack;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }

}

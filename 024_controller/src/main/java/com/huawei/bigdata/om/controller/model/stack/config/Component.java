/*
 * Maps a component XML element to Java through JAXB field binding: config, role and classification
 * children become lists, and the name and pack-name attributes become strings. The list getters
 * create an empty list on first access, so callers can add to them without checking for null.
 * clone() gives the copy three new lists, each filled with clones of the source's elements.
 */
package com.huawei.bigdata.om.controller.model.stack.config;

import com.huawei.bigdata.om.controller.api.model.config.ClassificationDefinition;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "config", "role", "classification" })
@XmlRootElement(name = "component")
public class Component implements Cloneable {
    @XmlElement(required = false)
    protected List<Config> config;

    @XmlElement(required = false, nillable = false)
    protected List<Role> role;

    @XmlElement(required = false)
    protected List<ClassificationDefinition> classification;

    @XmlAttribute(required = true)
    protected String name;

    // Starts as an empty string, which stays when the pack-name attribute is absent, so
    // getPackName() then returns "" rather than null.
    @XmlAttribute(name="pack-name", required = false)
    protected String packName = "";
    
    public Component() {
        super();
    }

    // The created list is stored in the field, so items added to the returned list become part of
    // this component.
    public List<Config> getConfig() {
        if (this.config == null) {
            this.config = new ArrayList<Config>();
        }
        return this.config;
    }

    public List<Role> getRole() {
        if (this.role == null) {
            this.role = new ArrayList<Role>();
        }
        return this.role;
    }

    public List<ClassificationDefinition> getClassification() {
        if (this.classification == null) {
            this.classification = new ArrayList<ClassificationDefinition>();
        }
        return this.classification;
    }

    @Override
    public Component clone()
            throws CloneNotSupportedException {
        // super.clone() shares the name, packName and list references with the source, so new
        // lists replace the shared ones before any element is copied.
        Component comp = (Component) super.clone();
        List<Config> configs = new ArrayList<Config>();
        comp.setConfig(configs);
        List<ClassificationDefinition> classifications = new ArrayList<ClassificationDefinition>();
        comp.setClassification(classifications);
        List<Role> roles = new ArrayList<Role>();
        comp.setRole(roles);
        // Reading through getConfig() and the other getters here gives the source an empty list if
        // it had none, so cloning also fills null lists in the source.
        if (this.getConfig() != null) {
            for (Config conf : this.getConfig()) {
                configs.add(conf.clone());
            }
        }

        if (this.getClassification() != null) {
            for (ClassificationDefinition definition : this.getClassification()) {
                classifications.add(definition.clone());
            }
        }

        if (this.getRole() != null) {
            for (Role roe : this.getRole()) {
                roles.add(roe.clone());
            }
        }

        return comp;
    }

    public void setConfig(List<Config> config) {
        this.config = config;
    }

    public void setRole(List<Role> role) {
        this.role = role;
    }

    public void setClassification(List<ClassificationDefinition> classification) {
        this.classification = classification;
    }

    public String getName() {
        return this.name;
    }

    public String getPackName() {
        return this.packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }
}

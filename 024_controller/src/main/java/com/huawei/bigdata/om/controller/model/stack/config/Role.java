/*
 * Binds a role XML element with an optional env child, config and classification children, and a
 * required name attribute. getEnv() and getConfig() create empty objects on first access, while
 * getClassification() returns the field as bound. clone() gives the copy its own env and new
 * lists, filled through each element's clone().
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
@XmlType(name = "", propOrder = { "env", "config", "classification" })
@XmlRootElement(name = "role")
public class Role implements Cloneable {

    @XmlElement(required = false)
    protected Env env;

    @XmlElement(required = false)
    protected List<Config> config;

    @XmlElement(required = false)
    protected List<ClassificationDefinition> classification;

    @XmlAttribute(required = true)
    protected String name;

    public Role() {
        super();
    }

    public List<Config> getConfig() {
        if (this.config == null) {
            this.config = new ArrayList<Config>();
        }
        return this.config;
    }

    // Creates and stores an empty Env when none was bound, so callers and clone() always get a
    // non-null Env.
    public Env getEnv() {
        if (null == this.env) {
            this.env = new Env();
        }
        return env;
    }

    @Override
    public Role clone()
            throws CloneNotSupportedException {
        Role role = (Role) super.clone();
        // getEnv() has just made sure an Env exists, so the copy always receives its own Env
        // clone, even when the source had no env element.
        if (this.getEnv() != null) {
            role.setEnv(this.getEnv().clone());
        }
        List<Config> configs = new ArrayList<Config>();
        role.setConfig(configs);
        if (this.getConfig() != null) {
            for (Config conf : this.getConfig()) {
                configs.add(conf.clone());
            }
        }

        // When the source list is null the copy still gets an empty list, since
        // getClassification() here does not create one.
        List<ClassificationDefinition> classifications = new ArrayList<ClassificationDefinition>();
        role.setClassification(classifications);
        if (this.getClassification() != null) {
            for (ClassificationDefinition definition : this.getClassification()) {
                classifications.add(definition.clone());
            }
        }
        return role;
    }

    public void setEnv(Env env) {
        this.env = env;
    }

    public void setConfig(List<Config> config) {
        this.config = config;
    }

    public List<ClassificationDefinition> getClassification() {
        return classification;
    }

    public void setClassification(List<ClassificationDefinition> classification) {
        this.classification = classification;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

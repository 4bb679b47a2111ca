/*
 * Binds a <component> element holding its config blocks, role entries and classification
 * definitions, plus a required name attribute. Each list getter creates an empty list when nothing
 * was unmarshalled, so callers can add to the results directly. clone builds a copy whose three
 * lists are new and whose entries are each cloned, so editing the copy's configs, roles or
 * classifications leaves the source alone.
 */
package com.huawei.bigdata.om.controller.stack.config;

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
@XmlType(name = "", propOrder = { "config",
        "role", "classification" })
@XmlRootElement(name = "component")
public class Component implements Cloneable
{

    @XmlElement(required = false)
    protected List<Config> config;
    @XmlElement(required = false, nillable = false)
    protected List<Role> role;
    @XmlElement(required = false)
    protected List<ClassificationDefinition> classification;
    // Required attribute, and the only field not re-created in clone, which needs no copy since it
    // is a String.
    @XmlAttribute(required = true)
    protected String name;

    /**
     * 
     * @return
     *         config属性值
     */
    public List<Config> getConfig()
    {
        if(config == null)
        {
            config = new ArrayList<Config>();
        }
        return this.config;

    }

    /**
     * 
     * @return
     *         role属性值
     */
    public List<Role> getRole()
    {
        if(role == null)
        {
            role = new ArrayList<Role>();
        }
        return this.role;
    }

    /**
     * 
     * @return
     *         name属性值
     */
    public String getName()
    {
        return name;
    }

    /**
     * 
     * @param config
     *            config属性值
     */
    public void setConfig(List<Config> config)
    {
        this.config = config;
    }

    /**
     * 
     * @param role
     *            role属性值
     */
    public void setRole(List<Role> role)
    {
        this.role = role;
    }

    /**
     * 
     * @return
     *         classification
     */
    public List<ClassificationDefinition> getClassification()
    {
        if(classification == null)
        {
            classification = new ArrayList<ClassificationDefinition>();
        }
        return classification;
    }

    /**
     * 
     * @param classification
     *            classification属性值
     */
    public void setClassification(List<ClassificationDefinition> classification)
    {
        this.classification = classification;
    }

    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Component clone() throws CloneNotSupportedException
    {
        // super.clone() leaves all three list references shared with the source, so each is
        // replaced by a fresh list before anything is copied.
        Component comp = (Component) super.clone();
        List<Config> configs = new ArrayList<Config>();
        comp.setConfig(configs);
        List<ClassificationDefinition> classifications = new ArrayList<ClassificationDefinition>();
        comp.setClassification(classifications);
        List<Role> roles = new ArrayList<Role>();
        comp.setRole(roles);
        // These null checks always pass because each getter builds an empty list on demand. As a
        // side effect, cloning a component also gives the source empty lists in place of null
        // ones.
        if(getConfig() != null)
        {
            for(Config config : getConfig())
            {
                configs.add(config.clone());
            }
        }
        if(getClassification() != null)
        {
            // ClassificationDefinition comes from the api model package and its clone() is relied
            // on here. If any entry's clone throws, the exception propagates and comp is never
            // returned.
            for(ClassificationDefinition classification : getClassification())
            {
                classifications.add(classification.clone());
            }
        }
        if(getRole() != null)
        {
            for(Role role : getRole())
            {
                roles.add(role.clone());
            }
        }
        return comp;
    }

}

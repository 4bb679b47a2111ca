/*
 * Binds a <role> element with an optional env block, config blocks and classification definitions,
 * plus a required name attribute. getEnv and getConfig create empty objects on demand, while
 * getClassification returns null when absent. clone copies each of these, so the copy's env,
 * configs and classifications are separate objects from the source's.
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
@XmlType(name = "", propOrder = { "env",
        "config", "classification" })
@XmlRootElement(name = "role")
public class Role implements Cloneable
{

    @XmlElement(required = false)
    protected Env env;

    @XmlElement(required = false)
    protected List<Config> config;
    @XmlElement(required = false)
    protected List<ClassificationDefinition> classification;

    @XmlAttribute(required = true)
    protected String name;

    /**
     * 获取属性config的值
     * 
     * @return
     *         config的值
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
     * 设置属性config的值
     * 
     * @param config 要设置的config
     */
    public void setConfig(List<Config> config)
    {
        this.config = config;
    }

    public Env getEnv()
    {
    	// Creates an empty Env on first access, so callers never need a null check and may add
    	// properties straight to it.
    	if (null == env) {
    		env = new Env();
    	}
        return env;
    }

    public void setEnv(Env value)
    {
        this.env = value;
    }

    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Role clone() throws CloneNotSupportedException
    {
        Role role = (Role) super.clone();
        Env env = null;
        // This check always passes because getEnv creates an Env when none exists. The copy always
        // gets a fresh Env, and the source gains an empty one if it had none.
        if(getEnv() != null)
        {
            env = getEnv().clone();
        }
        role.setEnv(env);

        List<Config> configs = new ArrayList<Config>();
        role.setConfig(configs);
        if(getConfig() != null)
        {
            for(Config config : getConfig())
            {
                configs.add(config.clone());
            }
        }
        List<ClassificationDefinition> classifications = new ArrayList<ClassificationDefinition>();
        
        // Classification has no lazy creation, so a missing list is checked here. When it is
        // absent, the copy keeps the null it inherited from super.clone(), and the new list is set
        // only when there are entries to copy.
        if(getClassification() != null)
        {
            for(ClassificationDefinition classification : getClassification())
            {
                classifications.add(classification.clone());
            }
            role.setClassification(classifications);
        }
        return role;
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
     * @return 返回 classification
     */
    public List<ClassificationDefinition> getClassification()
    {
        return classification;
    }

    /**
     * @param classification 对classification进行赋值
     */
    public void setClassification(List<ClassificationDefinition> classification)
    {
        this.classification = classification;
    }

}

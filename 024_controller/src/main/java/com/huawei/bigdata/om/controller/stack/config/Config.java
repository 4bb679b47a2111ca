/*
 * Binds a <config> element: a list of property entries plus category, type, format,
 * allowExpansion, mod and osgroup attributes. Some getters supply defaults when the attribute is
 * absent, so callers read "default" or "false" instead of null. clone gives the copy its own
 * property list with each Property cloned.
 */
package com.huawei.bigdata.om.controller.stack.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "property" })
@XmlRootElement(name = "config")
public class Config implements Cloneable
{

    @XmlElement(required = false, nillable = false)
    protected List<Property> property;

    @XmlAttribute(required = true)
    protected String category;

    // Optional; getType substitutes "default" when it is absent.
    @XmlAttribute(required = false)
    protected String type;
    
    @XmlAttribute(required = false)
    protected String format;

    /**
     * 标识是否允许用户进行动态扩展
     * 无配置时默认为false
     */
    @XmlAttribute(required = false)
    protected String allowExpansion;
    
    /**
     * 文件模式，存储文件需要
     */
    @XmlAttribute(required = false)
    protected String mod;
    
    /**
     * 配置文件所属用户组，存储文件需要
     */
    @XmlAttribute(required = false)
    protected String osgroup;

    /**
     * 
     * @return
     *         property的值
     */
    public List<Property> getProperty()
    {
        if(property == null)
        {
            property = new ArrayList<Property>();
        }
        return this.property;
    }

    /**
     * 
     * @param property 
     *      要设置的数值
     */
    public void setProperty(List<Property> property)
    {
        this.property = property;
    }
   
    
    /**
     * 
     * @return
     *         category的值
     */
    public String getCategory()
    {
        return category;
    }

    /**
     * 
     * @return
     *        type的值
     */
    public String getType()
    {
        // Only null triggers the fallback; an empty attribute value is returned as the empty
        // string, unlike getAllowExpansion, which also treats empty as missing.
        if(type == null)
        {
            return  "default";
        }
        return type;
    }
    
    /**
     * 
     * @return
     *         format的值
     */
    public String getFormat()
    {
        return format;
    }
    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Config clone() throws CloneNotSupportedException
    {
        // The property list reference is shared after super.clone(), so a new list is set and
        // filled with each Property's clone. The String attributes need no copying.
        Config config = (Config) super.clone();
        List<Property> properties = new ArrayList<Property>();
        config.setProperty(properties);
        // getProperty never returns null, so this check always passes. When the source had no
        // list, this call gives it an empty one.
        if(getProperty() != null)
        {
            for(Property property : getProperty())
            {
                properties.add(property.clone());
            }
        }
        return config;
    }

    
    /**
     * @return 返回 allowExpansion
     */
    public String getAllowExpansion()
    {
        // StringUtils.isEmpty is true for both null and "", so either gives "false". Any other
        // text, such as "true" or "yes", is returned unchanged without being checked.
        return StringUtils.isEmpty(allowExpansion) ? Boolean.FALSE.toString() : allowExpansion;
    }

    
    /**
     * @param allowExpansion 对allowExpansion进行赋值
     */
    public void setAllowExpansion(String allowExpansion)
    {
        this.allowExpansion = allowExpansion;
    }

    public String getMod()
    {
        return mod;
    }

    public void setMod(String mod)
    {
        this.mod = mod;
    }

    public String getOsgroup()
    {
        return osgroup;
    }

    public void setOsgroup(String osgroup)
    {
        this.osgroup = osgroup;
    }
}

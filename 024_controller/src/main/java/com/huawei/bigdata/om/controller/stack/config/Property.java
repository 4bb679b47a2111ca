/*
 * Binds a <property> element: a name, a list of values and optional descriptions as child
 * elements, plus type, scope, classification and several flag attributes. The getters for
 * ignoreEmpty, weakReference and live return "false" when the attribute is null or empty.
 * classification and classdesc start with defaults that stay in place when the XML omits them.
 * clone replaces both lists with new ones holding each entry's clone, and toString prints the main
 * fields.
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
@XmlType(name = "", propOrder = { "name", "value", "description" })
@XmlRootElement(name = "property")
public class Property implements Cloneable
{

    @XmlElement(required = true)
    protected String name;

    // Exposed through getValues and setValues. The getter has no lazy creation, so it returns null
    // when no value element was read, though a clone always has a list.
    @XmlElement(required = true)
    protected List<Value> value;

    // Also returned as is by getDescriptions, so it is null when absent.
    @XmlElement(required = false)
    protected List<Description> description;

    @XmlAttribute(required = true)
    protected String type;

    @XmlAttribute
    protected String scope;

    // Keeps "Default" when the attribute is missing, because JAXB only overwrites fields for
    // attributes that are present.
    @XmlAttribute(required = false)
    protected String classification = "Default";
    // Defaults to the empty string rather than null for the same reason.
    @XmlAttribute(required = false)
    protected String classdesc = "";

    /**
     *  只读参数配置
     */
    @XmlAttribute(required = false)
    protected String readonly;
    
    /**
     * 是否属于存活类配置
     */
    @XmlAttribute(required = false)
    protected String live;
    
    /**
     * 引用关系标记
     */
    @XmlAttribute(required = false)
    protected String weakReference;
    
    /**
     *  标记各参数生效条件
     */
    @XmlAttribute(required = false)
    protected String usage;
    
    @XmlAttribute(required = false)
    protected String ignoreEmpty;
    
    /**
     * 描述该参数值是否为空就忽略更新
     * 
     * @return
     */
    public String getIgnoreEmpty()
    {
        // Null and empty both map to "false"; any other text is passed through unchanged.
        return StringUtils.isEmpty(ignoreEmpty) ? Boolean.FALSE.toString() : ignoreEmpty;
    }
    
    /**
     * set ignoreEmpty
     * @param ignoreEmpty
     */
    public void setIgnoreEmpty(String ignoreEmpty)
    {
        this.ignoreEmpty = ignoreEmpty;
    }
    
    /**
     * Setter and Getter
     *
     * 
     * @return
     *     usage的值
     */
    public String getUsage() {
        return usage;
    }

    /**
     * 设置属性usage的值
     *
     * 
     * @param value 要设置的usage
     *     
     */
    public void setUsage(String value) {
        this.usage = value;
    }
    
    /**
     * Setter And Getter
     * @return
     */
    public String getReadonly()
    {
        return readonly;
    }

    public void setReadonly(String readonly)
    {
        this.readonly = readonly;
    }

    public String getName()
    {
        return name;
    }

    public String getType()
    {
        return type;
    }

    public String getScope()
    {
        return scope;
    }

    public String getClassification()
    {
        return classification;
    }

    public List<Value> getValues()
    {
        return value;
    }

    public void setValues(List<Value> values)
    {
        this.value = values;
    }

    public List<Description> getDescriptions()
    {
        return description;
    }

    public void setDescriptions(List<Description> descriptions)
    {
        this.description = descriptions;
    }

    /**
     * @return 返回 weakReference
     */
    public String getWeakReference()
    {
        // Same rule as getIgnoreEmpty: null or empty reads as "false".
        return StringUtils.isEmpty(weakReference) ? Boolean.FALSE.toString() : weakReference;
    }

    /**
     * @param weakReference 对weakReference进行赋值
     */
    public void setWeakReference(String weakReference)
    {
        this.weakReference = weakReference;
    }

    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Property clone() throws CloneNotSupportedException
    {
        // super.clone() copies every String field and shares both list references, so new lists
        // are set on the copy before entries are added.
        Property property = (Property) super.clone();
        List<Value> values = new ArrayList<Value>();
        property.setValues(values);
        List<Description> descriptions = new ArrayList<Description>();
        property.setDescriptions(descriptions);
        // A null source list leaves the copy with an empty list rather than null, so the copy and
        // the source can differ in whether the list is null.
        if(getValues() != null)
        {
            for(Value value : getValues())
            {
                values.add(value.clone());
            }
        }
        if(getDescriptions() != null)
        {
            for(Description des : getDescriptions())
            {
                descriptions.add(des.clone());
            }
        }
        return property;
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Appends value and description through their lists' toString, so a null list prints as
        // "null". The live, weakReference, ignoreEmpty and classdesc fields are not included.
        builder.append("Property [name=");
        builder.append(name);
        builder.append(", value=");
        builder.append(value);
        builder.append(", description=");
        builder.append(description);
        builder.append(", type=");
        builder.append(type);
        builder.append(", scope=");
        builder.append(scope);
        builder.append(", classification=");
        builder.append(classification);
        builder.append(", readonly=");
        builder.append(readonly);
        builder.append(", usage=");
        builder.append(usage);
        builder.append("]");
        return builder.toString();
    }

    public String getLive() {
        // Null or empty reads as "false", matching the other flag getters.
        return StringUtils.isEmpty(live) ? Boolean.FALSE.toString() : live;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public String getClassdesc() {
        return classdesc;
    }

    public void setClassdesc(String classdesc) {
        this.classdesc = classdesc;
    }

   
}

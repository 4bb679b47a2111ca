/*
 * JAXB-bound description of one detail entry, keyed by component, role and name, which names a
 * referenced resource and system entry and carries unit, display and generation settings. Under
 * field access, the six @XmlAttribute fields map to attributes of detail_ctd, and every other
 * non-static field maps to a child element named after the field, such as vUnit or isNodeLevel.
 * SspDetailProfile holds a list of these and filters it by component, role and name, or by
 * resourceCTD.
 */
package com.huawei.bigdata.om.controller.tenant.ssp.definition;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 静态服务资源池Component配置项明细信息,用以接收Component配置数据<br>
 */
@XmlRootElement(name = "detail_ctd")
@XmlAccessorType(XmlAccessType.FIELD)
public class SspDetailCTD implements Serializable, Cloneable
{

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * component 名称 component英文简称
     */
    @XmlAttribute(name = "componentName")
    private String componentName;

    /**
     * roleName 参数对应的角色名称，role英文简称
     */
    @XmlAttribute(name = "roleName")
    private String roleName;

    /**
     * 参数名称
     */
    @XmlAttribute(name = "name")
    private String name;

    /**
     * category 参数类别
     */
    @XmlAttribute(name = "category")
    private String category;

    /**
     * 参数名称国际化wiki
     */
    private String categoryLocale;
    
    /**
     *  引用的resource名称
     */
    @XmlAttribute(name = "resourceCTD")
    private String resourceCTD;
    
    /**
     * 引用的system名称
     */
    @XmlAttribute(name = "systemCTD")
    private String systemCTD;
    
    /**
     * unit 参数名称的单位
     */
    private String vUnit;    

    /**
     * unitlocale Wiki 单位
     */
    private String vUnitLocale;
    
    /**
     * 是否为节点级图例
     */
    private boolean isNodeLevel;
    
    /**
     * 图例的自动生成类
     */
    private String generateMethod;
    
    /**
     * 图例的生成特定参数
     */
    private String generateSpecific;
    
    /**
     * 节点值的自动修复调用类
     */
    private String remendNodeValueMethod;
    
    /**
     * 是否是都是近似值
     */
    private boolean approximate;

    /**
     * 取值范围：service英文简称 该参数对应的服务名称
     */
    private String serviceName = "";

    /**
     * displayName 显示名称
     */
    private String displayName = "";
    
    /**
     * 是否是所有节点的内容
     */
    private boolean share = false;
    
    /**
     * 图形的特殊计算方法
     */
    private String specialCalculator;
    

    /**
     * JAXB needs this no-argument constructor to create instances while reading XML. Fields keep
     * their declared defaults: serviceName and displayName start as empty strings, share as false,
     * and the others as null or false.
     */
    public SspDetailCTD()
    {
        super();
    }

    /**
     * Returns null when no vUnit element was read and nothing set it.
     */
    public String getvUnit()
    {
        return vUnit;
    }

    public void setvUnit(String vUnit)
    {
        this.vUnit = vUnit;
    }

    public String getvUnitLocale()
    {
        return vUnitLocale;
    }

    public void setvUnitLocale(String vUnitLocale)
    {
        this.vUnitLocale = vUnitLocale;
    }

    /**
     * Prints every field except displayName; serviceName comes right after componentName rather
     * than in declaration order.
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("SspDetailCTD [componentName=");
        builder.append(componentName);
        builder.append(", serviceName=");
        builder.append(serviceName);
        builder.append(", roleName=");
        builder.append(roleName);
        builder.append(", name=");
        builder.append(name);
        builder.append(", category=");
        builder.append(category);
        builder.append(", categoryLocale=");
        builder.append(categoryLocale);
        builder.append(", resourceCTD=");
        builder.append(resourceCTD);
        builder.append(", systemCTD=");
        builder.append(systemCTD);
        builder.append(", vUnit=");
        builder.append(vUnit);
        builder.append(", vUnitLocale=");
        builder.append(vUnitLocale);
        builder.append(", isNodeLevel=");
        builder.append(isNodeLevel);
        builder.append(", generateMethod=");
        builder.append(generateMethod);
        builder.append(", generateSpecific=");
        builder.append(generateSpecific);
        builder.append(", remendNodeValueMethod=");
        builder.append(remendNodeValueMethod);
        builder.append(", approximate=");
        builder.append(approximate);
        builder.append(", share=");
        builder.append(share);
        builder.append(", specialCalculator=");
        builder.append(specialCalculator);
        builder.append(']');
        return builder.toString();
    }

    /**
     * The class implements Cloneable, so Object.clone does not throw here. Every field is an
     * immutable String or a boolean, so this shallow copy shares nothing changeable with the
     * original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        SspDetailCTD componentClone = (SspDetailCTD)super.clone();

        return componentClone;
    }

    /**
     * SspDetailProfile.getSspDetailCTD compares this value with StringUtils.equals, so a null
     * component name matches a null query.
     */
    public void setComponentName(String componentName)
    {
        this.componentName = componentName;
    }

    public String getComponentName()
    {
        return componentName;
    }

    /**
     * Compared only when the query's role name is not blank.
     */
    public void setRoleName(String roleName)
    {
        this.roleName = roleName;
    }

    public String getRoleName()
    {
        return roleName;
    }

    /**
     * Matched against the configName argument of SspDetailProfile.getSspDetailCTD when that
     * argument is not blank.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public String getCategory()
    {
        return category;
    }

    public void setCategoryLocale(String categoryLocale)
    {
        this.categoryLocale = categoryLocale;
    }

    public String getCategoryLocale()
    {
        return categoryLocale;
    }

    /**
     * getSspDetailCTDByResource keeps entries whose value equals the given resource name exactly;
     * a null value never matches.
     */
    public void setResourceCTD(String resourceCTD)
    {
        this.resourceCTD = resourceCTD;
    }

    public String getResourceCTD()
    {
        return resourceCTD;
    }

    public void setSystemCTD(String systemCTD)
    {
        this.systemCTD = systemCTD;
    }

    public String getSystemCTD()
    {
        return systemCTD;
    }

    /**
     * The field is named isNodeLevel, so the XML child element carries that name even though the
     * accessors drop the prefix.
     */
    public void setNodeLevel(boolean isNodeLevel)
    {
        this.isNodeLevel = isNodeLevel;
    }

    public boolean isNodeLevel()
    {
        return isNodeLevel;
    }

    public void setGenerateMethod(String generateMethod)
    {
        this.generateMethod = generateMethod;
    }

    public String getGenerateMethod()
    {
        return generateMethod;
    }

    public void setGenerateSpecific(String generateSpecific)
    {
        this.generateSpecific = generateSpecific;
    }

    public String getGenerateSpecific()
    {
        return generateSpecific;
    }

    public void setRemendNodeValueMethod(String remendNodeValueMethod)
    {
        this.remendNodeValueMethod = remendNodeValueMethod;
    }

    public String getRemendNodeValueMethod()
    {
        return remendNodeValueMethod;
    }

    /**
     * Stays false when the XML has no approximate element.
     */
    public void setApproximate(boolean approximate)
    {
        this.approximate = approximate;
    }

    public boolean isApproximate()
    {
        return approximate;
    }

   
    /**
     * Starts as an empty string rather than null, but a null passed here is stored as given.
     */
    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    public String getServiceName()
    {
        return serviceName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * Defaults to false when not present in the XML.
     */
    public void setShare(boolean share)
    {
        this.share = share;
    }

    public boolean isShare()
    {
        return share;
    }

    public void setSpecialCalculator(String specialCalculator)
    {
        this.specialCalculator = specialCalculator;
    }

    public String getSpecialCalculator()
    {
        return specialCalculator;
    }
    
}

/*
 * JAXB-bound description of one resource entry from a resource_profile. Its name is the only XML
 * attribute; every other non-static field maps to a child element named after the field, such as
 * vType or vConfUpdater. Fields missing from the XML keep their defaults: nameLocale is empty,
 * dynamic is false, sumConstraint is 0, and the rest are null.
 */
package com.huawei.bigdata.om.controller.tenant.ssp.definition;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 静态服务资源池Resource配置项名称信息,用以接收Resource配置数据<br>
 */
@XmlRootElement(name = "resource_ctd")
@XmlAccessorType(XmlAccessType.FIELD)
public class SspResourceCTD implements Serializable
{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * 参数名称
     */
    @XmlAttribute(name = "name")
    private String name;
    
    /**
     * 参数名称国际化wiki
     */
    private String nameLocale = "";
    
    /**
     * 参数数据类型
     */
    private String vType;
    
    /**
     * 参数生成策略
     */
    private String vConf;
    
    /**
     * 参数单位
     */
    private String vUnit;
    
    /**
     * 参数单位国际化wiki
     */
    private String vUnitLocale;
    
    /**
     * 组件修改参数的解释
     */
    private String modifier;

    /**
     * 是否是动态参数
     */
    private boolean dynamic = false;
    
    /**
     * 决定父参数是否需要求和
     */
    private int sumConstraint;
    
    /**
     * 当vconf值为null等情况下的参数初始化类
     */
    private String vConfUpdater;

    /**
     * SspResourceProfile.getResourceCTD returns the first entry whose name equals the requested
     * one.
     */
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
    
    /**
     * Empty by default, so this returns null only after a null has been set.
     */
    public String getNameLocale()
    {
        return nameLocale;
    }

    public void setNameLocale(String nameLocale)
    {
        this.nameLocale = nameLocale;
    }

    public String getvType()
    {
        return vType;
    }

    public void setvType(String vType)
    {
        this.vType = vType;
    }

    /**
     * Returned as stored; this class does no parsing or checking of the value.
     */
    public String getvConf()
    {
        return vConf;
    }

    public void setvConf(String vConf)
    {
        this.vConf = vConf;
    }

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

    public String getModifier()
    {
        return modifier;
    }

    public void setModifier(String modifier)
    {
        this.modifier = modifier;
    }

    /**
     * False unless the XML or a caller sets it.
     */
    public boolean isDynamic()
    {
        return dynamic;
    }

    public void setDynamic(boolean dynamic)
    {
        this.dynamic = dynamic;
    }

    /**
     * A primitive int, so a missing element reads as 0; nothing here limits its range.
     */
    public int getSumConstraint()
    {
        return sumConstraint;
    }

    public void setSumConstraint(int sumConstraint)
    {
        this.sumConstraint = sumConstraint;
    }

    public String getvConfUpdater()
    {
        return vConfUpdater;
    }

    public void setvConfUpdater(String vConfUpdater)
    {
        this.vConfUpdater = vConfUpdater;
    }

}

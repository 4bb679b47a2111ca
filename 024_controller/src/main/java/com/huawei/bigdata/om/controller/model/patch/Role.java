/*
 * JAXB mapping for a role inside a patch component: a required name attribute and required install
 * and uninstall elements, each of which exposes a Script. Component.findRole returns instances of
 * this class by name. The two script helpers let callers reach a script without checking the
 * intermediate element first.
 */
package com.huawei.bigdata.om.controller.model.patch;

import com.huawei.bigdata.om.controller.model.stack.component.Script;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 说明：角色的安装和卸载描述信息
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "install", "uninstall" })
@XmlRootElement(name = "role")
public class Role
{
    @XmlAttribute(required = true)
    private String name;
    
    @XmlElement(required = true)
    private Install install;
    
    @XmlElement(required = true)
    private Uninstall uninstall;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Install getInstall()
    {
        return install;
    }
    
    public void setInstall(Install install)
    {
        this.install = install;
    }
    
    public Uninstall getUninstall()
    {
        return uninstall;
    }
    
    public void setUninstall(Uninstall uninstall)
    {
        this.uninstall = uninstall;
    }
    
    // Returns null when no install element was parsed; otherwise returns the script of that
    // element.
    public Script getInstallScript()
    {
        if(null == install)
        {
            return null;
        }
        return install.getScript();
    }

    // Same shortcut for the uninstall element: null when it is absent.
    public Script getUninstallScript()
    {
        if(null == uninstall)
        {
            return null;
        }
        return uninstall.getScript();
    }
    
    @Override
    public String toString()
    {
        return this.name;
    }
}

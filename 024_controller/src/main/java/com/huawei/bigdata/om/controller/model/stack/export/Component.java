/*
 * Maps one component element of the client configuration file. Its five attributes fill the scalar
 * fields, and each role child element becomes a Role in the role list. Each Role carries its own
 * list of config categories, so a whole component reads as component, then roles, then configs.
 */
package com.huawei.bigdata.om.controller.model.stack.export;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The client of one component: the folder of its client files, the clients it depends on, whether it needs the service package, and its roles (client-configurations.xml).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "component")
public class Component {
    @XmlAttribute(name = "name")
    protected String name;

    @XmlAttribute(name = "pack-name")
    protected String packName;

    @XmlAttribute(name = "dir")
    protected String dir;

    @XmlAttribute(name = "depends-on")
    protected String dependsOn;

    /**
     * A primitive boolean, so a missing need-service-package attribute leaves it false. The getter
     * is named getNeedServicePackage rather than isNeedServicePackage, but field access means JAXB
     * does not use it.
     */
    @XmlAttribute(name = "need-service-package")
    protected boolean needServicePackage;

    /**
     * Starts empty, so a component without role children yields an empty list rather than null.
     * getRole returns this stored list, so changes made through it reach this component; setRole
     * replaces the whole list.
     */
    @XmlElement(name = "role")
    protected List<Role> role = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getDependsOn() {
        return dependsOn;
    }

    public void setDependsOn(String dependsOn) {
        this.dependsOn = dependsOn;
    }

    public boolean getNeedServicePackage() {
        return needServicePackage;
    }

    public void setNeedServicePackage(boolean needServicePackage) {
        this.needServicePackage = needServicePackage;
    }

    public List<Role> getRole() {
        return role;
    }

    public void setRole(List<Role> role) {
        this.role = role;
    }
}

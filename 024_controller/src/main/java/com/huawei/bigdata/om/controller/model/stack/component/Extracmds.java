/*
 * Wraps a list of Extracmd elements for JAXB. Its clone copies each entry with Extracmd.clone, so
 * the copy's commands can be edited without touching the source's.
 */
package com.huawei.bigdata.om.controller.model.stack.component;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained
 * within this class.</p>
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence minOccurs="0">
 *         &lt;element ref="extracmd"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "extracmd"
})
@XmlRootElement(name = "extracmd")
public class Extracmds implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    @XmlElement(required = true)
    protected List<Extracmd> extracmd;

    // Creates and stores an empty list on the first call when none was set or unmarshalled, so
    // callers never get null and can add to the returned live list.
    public List<Extracmd> getExtracmd() {
        if (extracmd == null) {
            extracmd = new ArrayList<Extracmd>();
        }
        return extracmd;
    }

    public void setExtracmd(List<Extracmd> extracmd) {
        this.extracmd = extracmd;
    }

    public Extracmds clone() throws CloneNotSupportedException {
        Extracmds extracmds = (Extracmds)super.clone();
        List<Extracmd> extracmdList = new ArrayList<>();
        extracmds.setExtracmd(extracmdList);
        if (this.getExtracmd() != null) {
            for (Extracmd extra : this.getExtracmd()) {
                // Each Extracmd is cloned, so the copy holds its own command objects, though their
                // Script and Targetrole entries stay shared, as Extracmd.clone leaves them.
                extracmdList.add(extra.clone());
            }
        }

        return extracmds;
    }
}

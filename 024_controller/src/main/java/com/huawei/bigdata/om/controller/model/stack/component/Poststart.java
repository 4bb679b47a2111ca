/*
 * Holds the script and launchrole lists of a poststart element, with the same shape as
 * postinstall. Lists are created empty on first read. clone fills new lists with cloned entries,
 * so the copy shares no Script or Launchrole with the source.
 */
package com.huawei.bigdata.om.controller.model.stack.component;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 *       &lt;sequence>
 *         &lt;element ref="script" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="launchrole" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "script", "launchrole"
})
@XmlRootElement(name = "poststart")
public class Poststart implements Cloneable{

    // Bound with field access under its field name, as script, and placed before launchrole per
    // propOrder.
    protected List<Script> script;

    protected List<Launchrole> launchrole;

    public List<Script> getScript() {
        // A missing element leaves the field null after unmarshalling, so the getter supplies an
        // empty list and stores it, and later reads return that same list.
        if (this.script == null) {
            script = new ArrayList<>();
        }

        return this.script;
    }

    public List<Launchrole> getLaunchrole() {
        if (this.launchrole == null) {
            launchrole = new ArrayList<>();
        }

        return this.launchrole;
    }

    public Poststart clone() throws CloneNotSupportedException {
        Poststart postStart = (Poststart)super.clone();
        List<Script> scriptList = new ArrayList<>();
        postStart.setScript(scriptList);
        if (this.getScript() != null) {
            for (Script script : this.getScript()) {
                scriptList.add(script.clone());
            }
        }

        List<Launchrole> launchtList = new ArrayList<>();
        postStart.setLaunchrole(launchtList);
        // Reading through getLaunchrole gives the source an empty list if it had none; the copy
        // ends with an empty list either way.
        if (this.getLaunchrole() != null) {
            for (Launchrole lauch : this.getLaunchrole()) {
                launchtList.add(lauch.clone());
            }
        }

        return postStart;
    }

    public void setScript(List<Script> script) {
        this.script = script;
    }

    public void setLaunchrole(List<Launchrole> launchrole) {
        this.launchrole = launchrole;
    }
}

/*
 * Binds the reinstallVerify XML element as required lists of Script and Launchrole entries, in
 * that order, and is both Cloneable and Serializable. The getters create empty lists on first call
 * and return the live list for callers to change. clone swaps in new lists on the copy filled with
 * each element's own clone, so list changes on one object don't reach the other.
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
 * ReinstallVerify
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"script", "launchrole"})
@XmlRootElement(name = "reinstallVerify")
public class ReinstallVerify implements Cloneable, Serializable {
    // Fixed serialization version, checked against the class when an instance is deserialized.
    private static final long serialVersionUID = 1L;

    @XmlElement(required = true)
    protected List<Script> script;

    @XmlElement(required = true)
    protected List<Launchrole> launchrole;

    /**
     * get script
     *
     * @return script
     */
    public List<Script> getScript() {
        if (script == null) {
            script = new ArrayList<Script>();
        }
        return script;
    }

    public void setScript(List<Script> script) {
        this.script = script;
    }

    /**
     * get launchrole
     *
     * @return launchrole
     */
    public List<Launchrole> getLaunchrole() {
        if (launchrole == null) {
            launchrole = new ArrayList<Launchrole>();
        }
        return launchrole;
    }

    public void setLaunchrole(List<Launchrole> launchrole) {
        this.launchrole = launchrole;
    }


    /**
     * clone
     *
     * @return clone
     * @throws CloneNotSupportedException clone
     */
    @Override
    public ReinstallVerify clone() throws CloneNotSupportedException {
        ReinstallVerify reinstallVerify = (ReinstallVerify) super.clone();
        List<Script> scriptList = new ArrayList<>();
        // getScript() below reads the original, not the copy, and never returns null, so an unset
        // source list is created empty on the original and the copy gets an empty list.
        reinstallVerify.setScript(scriptList);
        if (getScript() != null) {
            for (Script sct : getScript()) {
                scriptList.add(sct.clone());
            }
        }

        List<Launchrole> launchtList = new ArrayList<>();
        reinstallVerify.setLaunchrole(launchtList);
        if (getLaunchrole() != null) {
            for (Launchrole lauch : getLaunchrole()) {
                launchtList.add(lauch.clone());
            }
        }

        return reinstallVerify;
    }


}

/*
 * Holds the prestart section of a component's XML description, bound by JAXB field access as lists
 * of Script and Launchrole elements in that order. Both getters create an empty list on first call
 * and return the live list, so callers can add to it. clone builds new lists filled with each
 * element's own clone, so the copy's lists can change without touching the original's.
 */
package com.huawei.bigdata.om.controller.model.stack.component;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * prestart
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"script", "launchrole"})
@XmlRootElement(name = "prestart")
public class Prestart implements Cloneable {
    // Left null until getScript or setScript runs; JAXB fills it directly through field access.
    protected List<Script> script;

    protected List<Launchrole> launchrole;

    /**
     * get script.
     *
     * @return script
     */
    public List<Script> getScript() {
        if (script == null) {
            script = new ArrayList<Script>();
        }
        return script;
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

    /**
     * clone
     *
     * @return clone
     * @throws CloneNotSupportedException clone
     */
    @Override
    public Prestart clone() throws CloneNotSupportedException {
        Prestart preStart = (Prestart) super.clone();
        List<Script> scriptList = new ArrayList<>();
        preStart.setScript(scriptList);
        // getScript() here reads the original and never returns null, since it creates an empty
        // list when unset, so an unset source gives the copy an empty list.
        if (getScript() != null) {
            for (Script sct : getScript()) {
                scriptList.add(sct.clone());
            }
        }

        List<Launchrole> launchtList = new ArrayList<>();
        preStart.setLaunchrole(launchtList);
        if (getLaunchrole() != null) {
            for (Launchrole lauch : getLaunchrole()) {
                launchtList.add(lauch.clone());
            }
        }

        return preStart;
    }

    public void setScript(List<Script> script) {
        this.script = script;
    }

    public void setLaunchrole(List<Launchrole> launchrole) {
        this.launchrole = launchrole;
    }
}

/*
 * JAXB-bound check-preupgrade element holding lists of scripts, launch roles and timeouts, each
 * marked required. Its clone rebuilds all three lists from clones of each item.
 */
package com.huawei.bigdata.om.controller.model.stack.component;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;

@javax.xml.bind.annotation.XmlAccessorType(XmlAccessType.FIELD)
@javax.xml.bind.annotation.XmlType(name = "", propOrder =
    {
        "script",
        "launchrole",
        "timeout"
    })
@javax.xml.bind.annotation.XmlRootElement(name = "check-preupgrade")
public class CheckPreUpgrade implements Cloneable {
    @javax.xml.bind.annotation.XmlElement(required = true)
    protected List<Script> script;
    @javax.xml.bind.annotation.XmlElement(required = true)
    protected List<Launchrole> launchrole;
    @javax.xml.bind.annotation.XmlElement(required = true)
    private List<TimeOut> timeout;

    // Protected, unlike the public clone of CheckService, so only this package and subclasses can
    // call it. Each list in the copy is a new ArrayList, set on the copy before it is filled, so
    // the copy never shares a list with the original.
    @Override
    protected CheckPreUpgrade clone() throws CloneNotSupportedException {
        CheckPreUpgrade checkPreUpgrade = (CheckPreUpgrade) super.clone();

        List<Script> scriptList = new ArrayList<>();
        checkPreUpgrade.setScript(scriptList);
        // Unlike Cleanup's getters, these return the field as is, so a list can be null. The copy
        // then gets an empty list instead: an original with no timeout yields a copy whose
        // getTimeout() is empty, not null.
        if (getScript() != null) {
            for (Script sct : getScript()) {
                scriptList.add(sct.clone());
            }
        }
        List<Launchrole> launchtList = new ArrayList<>();
        checkPreUpgrade.setLaunchrole(launchtList);
        if (getLaunchrole() != null) {
            for (Launchrole lauch : getLaunchrole()) {
                launchtList.add(lauch.clone());
            }
        }
        List<TimeOut> timeOutList = new ArrayList<>();
        checkPreUpgrade.setTimeout(timeOutList);
        if (getTimeout() != null) {
            for (TimeOut timeOut : getTimeout()) {
                timeOutList.add(timeOut.clone());
            }
        }
        return checkPreUpgrade;
    }

    // Returns the live list, not a copy, so changes made through it affect this object.
    public List<Script> getScript() {
        return this.script;
    }

    public void setScript(List<Script> script) {
        this.script = script;
    }

    public List<Launchrole> getLaunchrole() {
        return this.launchrole;
    }

    public void setLaunchrole(List<Launchrole> launchrole) {
        this.launchrole = launchrole;
    }

    public List<TimeOut> getTimeout() {
        return this.timeout;
    }

    public void setTimeout(List<TimeOut> timeout) {
        this.timeout = timeout;
    }
}

/*
 * JAXB-bound cleanup element listing scripts and launch roles, with lazily created lists and a
 * clone that copies each item.
 */
package com.huawei.bigdata.om.controller.model.stack.component;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;

@javax.xml.bind.annotation.XmlAccessorType(XmlAccessType.FIELD)
@javax.xml.bind.annotation.XmlType(name = "", propOrder =
    {
        "script",
        "launchrole"
    })
@javax.xml.bind.annotation.XmlRootElement(name = "cleanup")
public class Cleanup implements Cloneable {
    protected List<Script> script;
    protected List<Launchrole> launchrole;

    // Creates and stores an empty list on the first call when none is set, so this getter never
    // returns null. The launch-role getter follows the same rule.
    public List<Script> getScript() {
        if (this.script == null) {
            this.script = new ArrayList<Script>();
        }
        return this.script;
    }

    public List<Launchrole> getLaunchrole() {
        if (this.launchrole == null) {
            this.launchrole = new ArrayList<Launchrole>();
        }
        return this.launchrole;
    }

    // Fresh lists are attached to the copy first and then filled from clones of each item, so the
    // copy and the original share no list. The null checks always pass because the getters create
    // lists, and calling them stores empty lists on the original if none were set.
    @Override
    public Cleanup clone() throws CloneNotSupportedException {
        Cleanup cleanUp = (Cleanup) super.clone();
        List<Script> scriptList = new ArrayList<Script>();
        cleanUp.setScript(scriptList);
        List<Launchrole> launchList = new ArrayList<Launchrole>();
        cleanUp.setLaunchrole(launchList);
        if (getScript() != null) {
            for (Script sct : getScript()) {
                scriptList.add(sct.clone());
            }
        }
        if (getLaunchrole() != null) {
            for (Launchrole item : getLaunchrole()) {
                launchList.add(item.clone());
            }
        }
        return cleanUp;
    }

    public void setScript(List<Script> script) {
        this.script = script;
    }

    public void setLaunchrole(List<Launchrole> launchrole) {
        this.launchrole = launchrole;
    }
}

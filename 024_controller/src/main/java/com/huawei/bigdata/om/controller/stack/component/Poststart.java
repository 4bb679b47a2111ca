/*
 * Holds the scripts and launch roles of a poststart element as two lists, and gives a deep copy
 * whose lists and items are separate from this object's.
 */
package com.huawei.bigdata.om.controller.stack.component;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"script", "launchrole"})
@XmlRootElement(name = "poststart")
public class Poststart implements Cloneable {

    protected List<Script> script;
    protected List<Launchrole> launchrole;

    // Returns the live list, creating an empty one on first use, so additions made by the caller
    // stay in this object.
    public List<Script> getScript() {
        if (script == null) {
            script = new ArrayList();
        }
        return this.script;
    }

    public void setLaunchrole(List<Launchrole> launchrole) {
        this.launchrole = launchrole;
    }

    // Like getScript, this getter never returns null, because it creates the list when the field
    // is empty.
    public List<Launchrole> getLaunchrole() {
        if (launchrole == null) {
            launchrole = new ArrayList();
        }
        return this.launchrole;
    }

    public void setScript(List<Script> script) {
        this.script = script;
    }

    // Example: with two scripts and no launch roles, the copy gets two cloned scripts and an empty
    // launch role list. This object also gains its own empty launch role list, because
    // getLaunchrole sets one while the clone runs.
    @Override
    public Poststart clone() throws CloneNotSupportedException {
        Poststart afterStart = (Poststart) super.clone();
        List<Script> scriptList = new ArrayList<Script>();
        afterStart.setScript(scriptList);
        if (this.getScript() != null) {
            for (Script scriptItem : this.getScript()) {
                scriptList.add(scriptItem.clone());
            }
        }
        List<Launchrole> launchtList = new ArrayList<Launchrole>();
        afterStart.setLaunchrole(launchtList);
        if (this.getLaunchrole() != null) {
            for (Launchrole launch : this.getLaunchrole()) {
                launchtList.add(launch.clone());
            }
        }
        return afterStart;
    }
}

/*
 * Binds the cleanup element as lists of scripts and launch roles. With field access and no
 * annotations, they become the script and launchrole children. Both getters create an empty list
 * on first use, and clone copies every entry into new lists.
 */
package com.huawei.bigdata.om.controller.stack.component;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
                "script",
                "launchrole"
})
@XmlRootElement(name = "cleanup")
public class Cleanup
    implements Cloneable {
    protected List<Script> script;
    protected List<Launchrole> launchrole;

    // Never returns null. A missing list is replaced by an empty one that is stored, so adds made
    // through the returned list are kept.
    public List<Script> getScript() {
        if (script == null) {
            this.script = new ArrayList<Script>();
        }
        return this.script;
    }

    public List<Launchrole> getLaunchrole() {
        if (launchrole == null) {
            this.launchrole = new ArrayList<Launchrole>();
        }
        return this.launchrole;
    }

    // The getters create lists on demand, so the null checks always pass, and calling them here
    // gives this object empty lists if it had none. For example, a source with two scripts and no
    // launch roles yields a copy with two cloned scripts and an empty launch-role list.
    public Cleanup clone()
        throws CloneNotSupportedException {
        Cleanup cleanUp = (Cleanup) super.clone();
        List<Script> scriptList = new ArrayList<Script>();
        cleanUp.setScript(scriptList);
        List<Launchrole> launchList = new ArrayList<Launchrole>();
        cleanUp.setLaunchrole(launchList);
        if (this.getScript() != null) {
            for (Script script2 : this.getScript()) {
                scriptList.add(script2.clone());
            }
        }

        if (this.getLaunchrole() != null) {
            for (Launchrole item : this.getLaunchrole()) {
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

/*
 * Binds the check-service element, which Component marks required, as lists of scripts, launch
 * roles and timeouts in that order. Cloning gives the copy new lists that hold clones of every
 * entry.
 */
package com.huawei.bigdata.om.controller.stack.component;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
                "script",
                "launchrole",
                "timeout"
})
@XmlRootElement(name = "check-service")
public class CheckService
    implements Cloneable {

    @XmlElement(required = true)
    protected List<Script> script;
    @XmlElement(required = true)
    protected List<Launchrole> launchrole;
    // Private while the other lists are protected; field access binds it all the same.
    @XmlElement(required = true)
    private List<TimeOut> timeout;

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

    // Returns the stored list unchanged, so null means the element was absent or never set.
    public List<TimeOut> getTimeout() {
        return timeout;
    }

    public void setTimeout(List<TimeOut> timeout) {
        this.timeout = timeout;
    }

    // Public, unlike CheckPreUpgrade.clone. A null list in the source becomes an empty list in the
    // copy, so after cloning the copy's getters never return null. Each new list is attached first
    // and filled afterwards, and the adds show through the copy because the setter stores the
    // reference.
    public CheckService clone()
        throws CloneNotSupportedException {

        CheckService checkService = (CheckService) super.clone();

        List<Script> scriptList = new ArrayList<Script>();
        checkService.setScript(scriptList);
        if (this.getScript() != null) {
            for (Script script2 : this.getScript()) {
                scriptList.add(script2.clone());
            }
        }

        List<Launchrole> launchtList = new ArrayList<Launchrole>();
        checkService.setLaunchrole(launchtList);
        if (this.getLaunchrole() != null) {
            for (Launchrole lauch : this.getLaunchrole()) {
                launchtList.add(lauch.clone());
            }
        }

        List<TimeOut> timeOutList = new ArrayList<TimeOut>();
        checkService.setTimeout(timeOutList);
        if (this.getTimeout() != null) {
            for (TimeOut timeOut : this.getTimeout()) {
                timeOutList.add(timeOut.clone());
            }
        }

        return checkService;
    }

}

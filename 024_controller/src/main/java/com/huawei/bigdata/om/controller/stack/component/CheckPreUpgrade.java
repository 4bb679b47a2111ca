/*
 * Binds the check-preupgrade element as three lists, marshalled in the order scripts, launch
 * roles, timeouts. Cloning builds three new lists and fills each with clones of the source
 * entries, so the copy shares no list with this object.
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
@XmlRootElement(name = "check-preupgrade")
public class CheckPreUpgrade
    implements Cloneable {

    @XmlElement(required = true)
    protected List<Script> script;
    @XmlElement(required = true)
    protected List<Launchrole> launchrole;
    // This field is private while the other two are protected, but field access still binds it as
    // the timeout element.
    @XmlElement(required = true)
    private List<TimeOut> timeout;

    // Returns the stored list as it is. It is null when the element was absent, because there is
    // no lazy creation here.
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
        return timeout;
    }

    public void setTimeout(List<TimeOut> timeout) {
        this.timeout = timeout;
    }

    // Protected, so outside subclasses only this package can call it, which is how Component.clone
    // uses it. A null source list becomes an empty list in the copy; for example, a null script
    // list gives the copy an empty script list. Each list is set on the copy before it is filled.
    // This works because the setter keeps the same reference.
    protected CheckPreUpgrade clone()
        throws CloneNotSupportedException {
        CheckPreUpgrade checkPreUpgrade = (CheckPreUpgrade) super.clone();

        List<Script> scriptList = new ArrayList<Script>();
        checkPreUpgrade.setScript(scriptList);
        if (this.getScript() != null) {
            for (Script script2 : this.getScript()) {
                scriptList.add(script2.clone());
            }
        }

        List<Launchrole> launchtList = new ArrayList<Launchrole>();
        checkPreUpgrade.setLaunchrole(launchtList);
        if (this.getLaunchrole() != null) {
            for (Launchrole lauch : this.getLaunchrole()) {
                launchtList.add(lauch.clone());
            }
        }

        List<TimeOut> timeOutList = new ArrayList<TimeOut>();
        checkPreUpgrade.setTimeout(timeOutList);
        if (this.getTimeout() != null) {
            for (TimeOut timeOut : this.getTimeout()) {
                timeOutList.add(timeOut.clone());
            }
        }

        return checkPreUpgrade;
    }

}

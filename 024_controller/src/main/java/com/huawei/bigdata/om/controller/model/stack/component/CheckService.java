/*
 * JAXB-bound check-service element with the same shape as check-preupgrade: required lists of
 * scripts, launch roles and timeouts, plus a public clone that copies each item.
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
        "timeout" })
@javax.xml.bind.annotation.XmlRootElement(name = "check-service")
public class CheckService implements Cloneable {
    @javax.xml.bind.annotation.XmlElement(required = true)
    protected List<Script> script;
    @javax.xml.bind.annotation.XmlElement(required = true)
    protected List<Launchrole> launchrole;
    @javax.xml.bind.annotation.XmlElement(required = true)
    private List<TimeOut> timeout;

    // super.clone() shares the three list references, so each is replaced with a fresh list of
    // clones of each item. The copy can then be edited without affecting the original.
    @Override
    public CheckService clone() throws CloneNotSupportedException {
        CheckService checkService = (CheckService) super.clone();

        List<Script> scriptList = new ArrayList<>();
        checkService.setScript(scriptList);
        // A null list in the original becomes an empty list in the copy, so clone does not keep
        // the difference between absent and empty.
        if (getScript() != null) {
            for (Script sct : getScript()) {
                scriptList.add(sct.clone());
            }
        }
        List<Launchrole> launchtList = new ArrayList<>();
        checkService.setLaunchrole(launchtList);
        if (getLaunchrole() != null) {
            for (Launchrole lauch : getLaunchrole()) {
                launchtList.add(lauch.clone());
            }
        }
        List<TimeOut> timeOutList = new ArrayList<>();
        checkService.setTimeout(timeOutList);
        if (getTimeout() != null) {
            for (TimeOut timeOut : getTimeout()) {
                timeOutList.add(timeOut.clone());
            }
        }
        return checkService;
    }

    // Getters return the stored list, which may be null, with no lazy creation.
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

/*
 * Binds one pwditem XML element holding a script, launch role, timeout, user config and password
 * config, written in that order and each marked required. Plain getters and setters expose the
 * fields, and clone replaces every field on the shallow copy with that field's own clone.
 */
package com.huawei.bigdata.om.controller.model.stack.component;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PwdItem
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "script",
        "launchrole",
        "timeout",
        "userconfig",
        "pwdconfig"
})
@XmlRootElement(name = "pwditem")
public class PwdItem implements Cloneable {
    @XmlElement(required = true)
    protected Script script;

    @XmlElement(required = true)
    protected Launchrole launchrole;

    // Private unlike script and launchrole, yet still bound by JAXB field access.
    @XmlElement(required = true)
    private TimeOut timeout;

    @XmlElement(required = true)
    private Userconfig userconfig;

    @XmlElement(required = true)
    private Pwdconfig pwdconfig;

    /**
     * clone
     *
     * @return clone
     * @throws CloneNotSupportedException clone
     */
    @Override
    public PwdItem clone() throws CloneNotSupportedException {
        // super.clone copies references only; the five set calls that follow give the copy its own
        // objects. Every field must be set before clone is called: a null field makes the clone()
        // call on it throw NullPointerException, and no copy is returned.
        PwdItem pwdItem = (PwdItem) super.clone();
        pwdItem.setLaunchrole(launchrole.clone());
        pwdItem.setPwdconfig(pwdconfig.clone());
        pwdItem.setScript(script.clone());
        pwdItem.setTimeout(timeout.clone());
        pwdItem.setUserconfig(userconfig.clone());
        return pwdItem;
    }

    public Script getScript() {
        return script;
    }

    public void setScript(Script script) {
        this.script = script;
    }

    public Launchrole getLaunchrole() {
        return launchrole;
    }

    public void setLaunchrole(Launchrole launchrole) {
        this.launchrole = launchrole;
    }

    public TimeOut getTimeout() {
        return timeout;
    }

    public void setTimeout(TimeOut timeout) {
        this.timeout = timeout;
    }

    public Userconfig getUserconfig() {
        return userconfig;
    }

    public void setUserconfig(Userconfig userconfig) {
        this.userconfig = userconfig;
    }

    public Pwdconfig getPwdconfig() {
        return pwdconfig;
    }

    public void setPwdconfig(Pwdconfig pwdconfig) {
        this.pwdconfig = pwdconfig;
    }
}

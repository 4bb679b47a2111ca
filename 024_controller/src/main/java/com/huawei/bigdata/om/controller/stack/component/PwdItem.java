/*
 * Groups the five required parts of a pwditem element: a script, a launch role, a timeout, a user
 * config and a password config. clone copies each part deeply.
 */
package com.huawei.bigdata.om.controller.stack.component;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"script", "launchrole", "timeout", "userconfig", "pwdconfig"})
@XmlRootElement(name = "pwditem")
public class PwdItem implements Cloneable {
    @XmlElement(required = true)
    protected Script script;
    @XmlElement(required = true)
    protected Launchrole launchrole;
    // timeout, userconfig and pwdconfig are private, unlike script and launchrole, so code in the
    // same package reaches them only through their accessors.
    @XmlElement(required = true)
    private TimeOut timeout;
    @XmlElement(required = true)
    private Userconfig userconfig;
    @XmlElement(required = true)
    private Pwdconfig pwdconfig;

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

    // Every field is dereferenced to clone it, so all five must be set first, and any null field
    // makes this throw NullPointerException. The copy ends up with a new instance for each part.
    // The setter calls can come in any order, because each one writes a separate field.
    @Override
    public PwdItem clone() throws CloneNotSupportedException {
        PwdItem pwditem = (PwdItem) super.clone();
        pwditem.setLaunchrole(this.launchrole.clone());
        pwditem.setPwdconfig(this.pwdconfig.clone());
        pwditem.setScript(this.script.clone());
        pwditem.setTimeout(this.timeout.clone());
        pwditem.setUserconfig(this.userconfig.clone());
        return pwditem;
    }
}

/*
 * Holds one extracmd XML element bound through JAXB field access: the script, targetrole, verify,
 * serviceAvailabilityCheck and audit child elements, written in that order, plus the name, title,
 * confirm-msg, level, model and menu attributes. Plain getters and setters expose the fields.
 * clone builds a copy whose lists and nested checks can be edited apart from the source: new
 * script and targetrole lists holding the same element objects, and cloned verify and
 * availability-check objects.
 */
package com.huawei.bigdata.om.controller.model.stack.component;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "script", "targetrole", "verify", "serviceAvailabilityCheck", "audit"
})
@XmlRootElement(name = "extracmd")
public class Extracmd implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    // getScript returns this field as is, so it stays null until it is set or unmarshalled; clone
    // treats a null list as an empty one.
    @XmlElement(required = true)
    protected List<Script> script;

    @XmlElement(required = true)
    protected List<Targetrole> targetrole;

    @XmlElement(required = false)
    protected ServiceAvailabilityCheck serviceAvailabilityCheck;

    @XmlElement(required = false)
    protected Verify verify;

    @XmlElement(required = true)
    protected String audit;

    @XmlAttribute(required = true)
    protected String name;

    @XmlAttribute(required = true)
    protected String title;

    @XmlAttribute(name = "confirm-msg", required = true)
    protected String confirmMsg;

    @XmlAttribute(required = false)
    protected String level;

    @XmlAttribute(required = false)
    protected String model;

    // Starts as true, so an extracmd without the menu attribute keeps true, and JAXB overwrites it
    // only when the attribute is present.
    @XmlAttribute(required = false)
    protected boolean menu = true;

    public boolean isMenu() {
        return menu;
    }

    public void setMenu(boolean Menu) {
        menu = Menu;
    }

    public List<Script> getScript() {
        return script;
    }

    public void setScript(List<Script> script) {
        this.script = script;
    }

    public List<Targetrole> getTargetrole() {
        return targetrole;
    }

    public void setTargetrole(List<Targetrole> targetrole) {
        this.targetrole = targetrole;
    }

    public Verify getVerify() {
        return verify;
    }

    public void setVerify(Verify verify) {
        this.verify = verify;
    }

    public ServiceAvailabilityCheck getServiceAvailabilityCheck() {
        return serviceAvailabilityCheck;
    }

    public void setServiceAvailabilityCheck(ServiceAvailabilityCheck serviceAvailabilityCheck) {
        this.serviceAvailabilityCheck = serviceAvailabilityCheck;
    }

    public String getAudit() {
        return audit;
    }

    public void setAudit(String audit) {
        this.audit = audit;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public Extracmd clone() throws CloneNotSupportedException {
        // super.clone copies every field by reference, so the lists and nested objects are
        // replaced below to keep the copy independent of this one.
        Extracmd extracmd = (Extracmd)super.clone();
        List<Script> scriptList = new ArrayList<>();
        // The new list is attached before it is filled, and the copy sees every element added
        // below because it holds the same list object. A null source list becomes an empty list in
        // the copy.
        extracmd.setScript(scriptList);
        if (this.getScript() != null) {
            for (Script sct : this.getScript()) {
                // Elements are added as is, not cloned, so a Script changed through either object
                // is seen by both.
                scriptList.add(sct);
            }
        }

        // clone targetrole
        List<Targetrole> targetroleList = new ArrayList<>();
        extracmd.setTargetrole(targetroleList);
        if (this.getTargetrole() != null) {
            for (Targetrole targetRole : this.getTargetrole()) {
                // Targetrole entries are shared the same way as the scripts.
                targetroleList.add(targetRole);
            }
        }

        // Verify and the availability check are cloned, so the copy owns separate instances; null
        // stays null.
        Verify verf = this.getVerify() != null ? this.getVerify().clone() : null;
        extracmd.setVerify(verf);
        ServiceAvailabilityCheck sac = this.getServiceAvailabilityCheck() != null
                ? this.getServiceAvailabilityCheck().clone()
                : null;

        extracmd.setServiceAvailabilityCheck(sac);
        return extracmd;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getConfirmMsg() {
        return confirmMsg;
    }

    public void setConfirmMsg(String confirmMsg) {
        this.confirmMsg = confirmMsg;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}

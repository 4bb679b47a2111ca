/*
 * Keeps the optional list of PwdItem entries under a pwd-manager element and makes a deep copy
 * item by item.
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
@XmlType(name = "", propOrder = {"pwditem"})
@XmlRootElement(name = "pwd-manager")
public class PwdManager implements Cloneable {

    @XmlElement(required = false)
    protected List<PwdItem> pwditem;

    // A null list and an empty list both give the copy a new empty list, so a copy never holds
    // null even when this object does.
    @Override
    public PwdManager clone() throws CloneNotSupportedException {
        PwdManager pwdManager = (PwdManager) super.clone();
        List<PwdItem> pwditemNew = new ArrayList<PwdItem>();
        if (pwditem != null && pwditem.size() > 0) {
            for (PwdItem item : pwditem) {
                pwditemNew.add(item.clone());
            }
        }
        pwdManager.setPwditem(pwditemNew);
        return pwdManager;
    }

    // No lazy creation here, so this returns null until a list is set or bound from XML.
    public List<PwdItem> getPwditem() {
        return this.pwditem;
    }

    public void setPwditem(List<PwdItem> pwditem) {
        this.pwditem = pwditem;
    }
}

/*
 * Binds the pwd-manager XML element as an optional list of pwditem entries, and clone gives the
 * copy a fresh list of cloned items.
 */
package com.huawei.bigdata.om.controller.model.stack.component;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PwdManager
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "pwditem")
@XmlRootElement(name = "pwd-manager")
public class PwdManager implements Cloneable {
    /**
     * Has no lazy getter, so getPwditem returns null when no entries were read or set.
     */
    @XmlElement(required = false)
    protected List<PwdItem> pwditem;

    /**
     * clone
     *
     * @return clone
     * @throws CloneNotSupportedException clone
     */
    @Override
    public PwdManager clone() throws CloneNotSupportedException {
        PwdManager pwdManager = (PwdManager) super.clone();
        List<PwdItem> pwditemNew = new ArrayList<>();
        // A null or empty source leaves the copy with an empty, non-null list; each item's clone
        // requires all five of that PwdItem's fields to be set.
        if (pwditem != null && pwditem.size() > 0) {
            for (PwdItem item : pwditem) {
                pwditemNew.add(item.clone());
            }
        }

        pwdManager.setPwditem(pwditemNew);
        return pwdManager;
    }

    public List<PwdItem> getPwditem() {
        return pwditem;
    }

    public void setPwditem(List<PwdItem> pwditem) {
        this.pwditem = pwditem;
    }
}

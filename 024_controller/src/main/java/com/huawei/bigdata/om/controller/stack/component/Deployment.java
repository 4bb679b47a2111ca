/*
 * Holds the list of Depend entries read from a deployment XML element and makes a deep copy of it
 * on request. JAXB binds the field directly, so the list can arrive either from XML or through
 * setDepend.
 */
package com.huawei.bigdata.om.controller.stack.component;

import com.huawei.bigdata.om.controller.api.model.Depend;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"depend"})
@XmlRootElement(name = "deployment")
public class Deployment implements Cloneable {

    @XmlElement(required = true)
    protected List<Depend> depend;

    public List<Depend> getDepend() {
        return depend;
    }

    public void setDepend(List<Depend> depend) {
        this.depend = depend;
    }

    // super.clone copies only the field reference, so the copy would share this object's list; a
    // fresh list replaces it and is filled with a clone of each entry. When depend is null here,
    // the copy gets an empty list, not null.
    @Override
    public Deployment clone() throws CloneNotSupportedException {
        Deployment cloneDeployment = (Deployment) super.clone();
        List<Depend> dependList = new ArrayList<>();
        cloneDeployment.setDepend(dependList);
        if (getDepend() != null) {
            for (Depend dependItem : getDepend()) {
                dependList.add(dependItem.clone());
            }
        }
       return cloneDeployment;
    }
}

package com.huawei.bigdata.om.controller.model.stack.component;

import com.huawei.bigdata.om.controller.api.model.Depend;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for deployment complex type.
 * <p>
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="deployment"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{}depend" maxOccurs="unbounded"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"depend"})
@XmlRootElement(name = "deployment")
public class Deployment implements Cloneable {

    @XmlElement(required = true)
    protected List<Depend> depend;

    /**
     * Gets the value of the depend list property.
     */
    public List<Depend> getDepend() {
        // Unlike the lazy list getters elsewhere, this returns null when no list was set.
        return this.depend;
    }

    /**
     * Sets the value of the depend property.
     */
    public void setDepend(List<Depend> depend) {
        this.depend = depend;
    }


    @Override
    public Deployment clone() throws CloneNotSupportedException {
        // The clone always gets a non-null list, so a null source gives an empty list. The list is
        // set first and filled afterwards, which works because it is the same object. A null
        // Depend entry throws NullPointerException.
        Deployment myts = (Deployment) super.clone();
        List<Depend> depend_copy = new ArrayList<Depend>();

        myts.setDepend(depend_copy);
        if (this.getDepend() != null) {
            for (Depend depend : this.getDepend()) {
                depend_copy.add(depend.clone());
            }
        }
        return myts;
    }
}

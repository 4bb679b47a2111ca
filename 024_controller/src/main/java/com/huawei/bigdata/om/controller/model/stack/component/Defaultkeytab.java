package com.huawei.bigdata.om.controller.model.stack.component;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for defaultkeytab complex type.
 * <p>
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="defaultkeytab"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{}keytabusers"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"keytabusers"})
@XmlRootElement(name = "defaultkeytab")
public class Defaultkeytab implements Cloneable {

    // Required in the schema, but it may still be null here; clone() allows for that.
    @XmlElement(required = true)
    protected Keytabusers keytabusers;

    /**
     * Gets the value of the keytabusers property.
     */
    public Keytabusers getKeytabusers() {
        return keytabusers;
    }

    /**
     * Sets the value of the keytabusers property.
     */
    public void setKeytabusers(Keytabusers value) {
        this.keytabusers = value;
    }

    // Protected, unlike the other clone methods here, so only this package and subclasses can call
    // it. keytabusers is cloned when present; the explicit null matches what super.clone() already
    // copied.
    @Override
    protected Defaultkeytab clone() throws CloneNotSupportedException {
        Defaultkeytab myclone = (Defaultkeytab) super.clone();
        Keytabusers keytabusers = (this.getKeytabusers() != null) ? this.getKeytabusers().clone() : null;
        myclone.setKeytabusers(keytabusers);
        return myclone;
    }
}

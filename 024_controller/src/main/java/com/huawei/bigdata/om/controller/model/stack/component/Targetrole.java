/*
 * Maps a targetrole XML element: its text content becomes value, and the optional pairs, instance
 * and timeout attributes become fields. The class offers accessors for all four, a readable string
 * form for logs and a copy method.
 */
package com.huawei.bigdata.om.controller.model.stack.component;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * targetrole node
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "targetrole")
public class Targetrole implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Bound to the element's text body rather than to an attribute.
     */
    @XmlValue
    protected String value;

    @XmlAttribute(required = false)
    protected String pairs;

    @XmlAttribute
    protected String instance;

    /**
     * This is a primitive int, so when the attribute is absent the field stays 0 instead of null.
     */
    @XmlAttribute(required = false)
    protected int timeout;

    /**
     * get value
     *
     * @return value
     */
    public String getValue() {
        return value;
    }

    /**
     * set value
     *
     * @param value
     *            value
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * get pairs
     *
     * @return pairs
     */
    public String getPairs() {
        return pairs;
    }

    /**
     * set pairs
     *
     * @param pairs
     *            pairs
     */
    public void setPairs(String pairs) {
        this.pairs = pairs;
    }

    /**
     * get instance
     *
     * @return instance
     */
    public String getInstance() {
        return instance;
    }

    /**
     * set instance
     *
     * @param instance
     *            instance
     */
    public void setInstance(String instance) {
        this.instance = instance;
    }

    /**
     * get timeout
     *
     * @return timeout
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * set timeout
     *
     * @param timeout
     *            timeout
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        // Prints every field and shows null ones as the word null; for example, an element with
        // text r1 and no attributes gives "Targetrole [value=r1, pairs=null, instance=null,
        // timeout=0]".
        return "Targetrole [value=" + value + ", pairs=" + pairs + ", instance=" + instance + ", timeout=" + timeout
                + "]";
    }

    @Override
    public Targetrole clone() throws CloneNotSupportedException {
        // The shallow copy is fully independent of the original, because every field is a String
        // or an int.
        return (Targetrole) super.clone();
    }

}

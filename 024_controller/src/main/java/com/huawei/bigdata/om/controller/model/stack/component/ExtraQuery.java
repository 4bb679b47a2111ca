/*
 * Binds one extra-query XML element: lists of scripts and target roles plus name, type, level and
 * menu attributes. Field initializers supply the defaults, so a freshly built or unmarshalled
 * object has empty lists, empty type and level, and menu set to true. clone gives the copy its own
 * two lists, but those lists hold the same Script and Targetrole objects as the original.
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

/**
 * <p>
 * Java class for extraQuery complex type.
 * <p>
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="extraQuery"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{}script" maxOccurs="unbounded"/&gt;
 *         &lt;element ref="{}targetrole" maxOccurs="unbounded"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="type" type="{http://www.w3.org/2001/XMLSchema}string" default="" /&gt;
 *       &lt;attribute name="level" type="{http://www.w3.org/2001/XMLSchema}string" default="" /&gt;
 *       &lt;attribute name="menu" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"script", "targetrole"})
@XmlRootElement(name = "ExtraQuery")
public class ExtraQuery implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;
    // Starts as an empty list, so getScript returns null only after setScript(null).
    @XmlElement(required = true)
    protected List<Script> script = new ArrayList<Script>();

    @XmlElement(required = true)
    protected List<Targetrole> targetrole = new ArrayList<Targetrole>();

    @XmlAttribute(required = true)
    protected String name;

    // Keeps the empty-string default when the attribute is absent from the XML.
    @XmlAttribute(required = false)
    protected String type = "";

    @XmlAttribute(required = false)
    protected String level = "";

    // Boxed Boolean that defaults to true; getMenu can return null only after setMenu(null).
    @XmlAttribute(required = false)
    protected Boolean menu = true;

    @Override
    public ExtraQuery clone() throws CloneNotSupportedException {
        // super.clone copies field references, so until the next lines run the copy shares both
        // lists with this object.
        ExtraQuery myclone = (ExtraQuery) super.clone();
        List<Script> script_copy = new ArrayList<Script>();
        // The fresh list is attached before it is filled; filling it afterwards still reaches the
        // copy through the same reference.
        myclone.setScript(script_copy);
        // A script list set to null leaves the copy with an empty list rather than null; for
        // example, setScript(null) then clone yields getScript().size() == 0.
        if (this.getScript() != null) {
            for (Script scriptcopy : this.getScript()) {
                // Adds the same Script reference without cloning it, so a change to an element
                // through the copy also shows in the original.
                script_copy.add(scriptcopy);
            }
        }

        List<Targetrole> targetrole_copy = new ArrayList<Targetrole>();
        // Targetrole follows the same pattern: a new list whose elements are shared with the
        // original.
        myclone.setTargetrole(targetrole_copy);
        if (this.getTargetrole() != null) {
            for (Targetrole targetroleCopy : this.getTargetrole()) {
                targetrole_copy.add(targetroleCopy);
            }
        }

        return myclone;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public Boolean getMenu() {
        return menu;
    }

    public void setMenu(Boolean menu) {
        this.menu = menu;
    }
}

package com.huawei.bigdata.om.controller.model.stack.component;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for deletionusers complex type.
 * <p>
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="deletionusers"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{}user" maxOccurs="unbounded"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"user"})
@XmlRootElement(name = "deletionusers")
public class Deletionusers implements Cloneable {


    // Has no annotation, but field access still binds it under the element name user.
    protected List<User> user;

    /**
     * Gets the value of the user property.
     */
    public List<User> getUser() {
        // Creates the list on first access, so this getter never returns null.
        if (user == null) {
            this.user = new ArrayList<User>();
        }
        return user;
    }


    @Override
    public Deletionusers clone() throws CloneNotSupportedException {
        // Reads the field directly, so a null list stays null in the copy instead of becoming
        // empty. Each User is cloned; a null entry throws NullPointerException.
        Deletionusers myclone = (Deletionusers) super.clone();
        if (this.user != null) {
            myclone.setUser(new ArrayList<User>());
            for (User myself : this.user) {
                myclone.getUser().add(myself.clone());
            }
        }
        return myclone;
    }

    public void setUser(List<User> user) {
        this.user = user;
    }


}

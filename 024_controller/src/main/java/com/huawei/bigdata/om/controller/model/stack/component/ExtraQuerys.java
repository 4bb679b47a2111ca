package com.huawei.bigdata.om.controller.model.stack.component;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for extraQuerys complex type.
 * <p>
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="extraQuerys"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{}extraQuery" maxOccurs="unbounded"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"extraQuery"})
@XmlRootElement(name = "extraQuery")
public class ExtraQuerys implements Cloneable, Serializable {

    // Fixed at 1L; changing it stops previously serialized instances from being read back.
    private static final long serialVersionUID = 1L;
    // Starts as an empty list; only setExtraQuery can make it null.
    @XmlElement(required = true)
    protected List<ExtraQuery> extraQuery = new ArrayList<ExtraQuery>();

    /**
     * Gets the value of the extraQuery property.
     */
    public List<ExtraQuery> getExtraQuery() {
        return this.extraQuery;
    }

    /**
     * Sets the value of the extraQuery property.
     */
    public void setExtraQuery(List<ExtraQuery> extraQuery) {
        this.extraQuery = extraQuery;
    }

    @Override
    public ExtraQuerys clone() throws CloneNotSupportedException {
        // Each ExtraQuery is cloned, which gives new lists whose Script and Targetrole entries are
        // still shared. A null source list gives an empty list; a null entry throws
        // NullPointerException.
        ExtraQuerys myclone = (ExtraQuerys) super.clone();
        List<ExtraQuery> extraQuery_copy = new ArrayList<ExtraQuery>();
        myclone.setExtraQuery(extraQuery_copy);

        if (this.getExtraQuery() != null) {
            for (ExtraQuery extraQuery : this.getExtraQuery()) {
                extraQuery_copy.add(extraQuery.clone());
            }
        }
        return myclone;
    }

}

package com.huawei.bigdata.om.controller.api.common.summary;

import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="summarys-item" type="{}summary-item" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "summarysItem" })
@XmlRootElement(name = "summaries")
@JsonRootName("summaries")
public class Summaries {

    // Every entry is written under the one element name summarys-item, whichever SummaryItem
    // subclass it holds. With no entries, no such element appears, matching minOccurs="0".
    @XmlElement(name = "summarys-item")
    protected List<SummaryItem> summarysItem;

    /**
     * Gets the value of the summarysItem property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getSummarysItem().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link com.huawei.bigdata.om.controller.api.common.summary.SummaryItem }
     * 
     * 
     */
    public List<SummaryItem> getSummarysItem() {
        // Lazy creation means this never returns null, even when the XML had no summarys-item
        // elements. The returned list is the stored one, so additions go straight into this
        // object.
        if (summarysItem == null) {
            summarysItem = new ArrayList<SummaryItem>();
        }
        return this.summarysItem;
    }


    // Keeps the caller's list reference without copying. Null is allowed and becomes a new empty
    // list on the next getSummarysItem call.
    public void setSummarysItem(List<SummaryItem> summarysItem) {
        this.summarysItem = summarysItem;
    }

}

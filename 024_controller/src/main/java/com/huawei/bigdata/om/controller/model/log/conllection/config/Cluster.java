package com.huawei.bigdata.om.controller.model.log.conllection.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for cluster complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "serviceList" })
@XmlRootElement(name = "cluster")
public class Cluster {

    // JAXB does not enforce required without schema validation, so after unmarshalling a document
    // lacking serviceList this can still be null.
    @XmlElement(required = true)
    protected ServiceList serviceList;

    /**
     * Gets the value of the serviceList property.
     * 
     * @return possible object is {@link ServiceList }
     * 
     */
    public ServiceList getServiceList() {
        return serviceList;
    }

    /**
     * Sets the value of the serviceList property.
     * 
     * @param value
     *            allowed object is {@link ServiceList }
     * 
     */
    public void setServiceList(ServiceList value) {
        this.serviceList = value;
    }

    /**
     * Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "service" })
    public static class ServiceList {

        // With field access, each <service> child element becomes one entry, mapped by the field
        // name.
        protected List<Service> service;

        /**
         * Gets the value of the service property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make
         * to the returned list will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the service property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         * getService().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link Service }
         * 
         * 
         */
        public List<Service> getService() {
            // Created on first access so callers never receive null. JAXB fills the same list
            // through the field, and there is no setter.
            if (service == null) {
                service = new ArrayList<Service>();
            }
            return this.service;
        }

    }

}

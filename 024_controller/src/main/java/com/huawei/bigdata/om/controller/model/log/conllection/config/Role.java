package com.huawei.bigdata.om.controller.model.log.conllection.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for role complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "role", propOrder = { "name", "nodes", "logPaths" })
public class Role {

    // The propOrder fixes the element order as name, nodes, logPaths, and each name must match a
    // field here.
    @XmlElement(required = true)
    protected String name;
    // JAXB does not enforce required without schema validation, so nodes and logPaths can be null
    // after reading an incomplete document. Check before use.
    @XmlElement(required = true)
    protected Nodes nodes;
    @XmlElement(required = true)
    protected LogPaths logPaths;

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the nodes property.
     * 
     * @return possible object is {@link Nodes }
     * 
     */
    public Nodes getNodes() {
        return nodes;
    }

    /**
     * Sets the value of the nodes property.
     * 
     * @param value
     *            allowed object is {@link Nodes }
     * 
     */
    public void setNodes(Nodes value) {
        this.nodes = value;
    }

    /**
     * Gets the value of the logPaths property.
     * 
     * @return possible object is {@link LogPaths }
     * 
     */
    public LogPaths getLogPaths() {
        return logPaths;
    }

    /**
     * Sets the value of the logPaths property.
     * 
     * @param value
     *            allowed object is {@link LogPaths }
     * 
     */
    public void setLogPaths(LogPaths value) {
        this.logPaths = value;
    }

    /**
     * Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "path" })
    public static class LogPaths {

        // Each <path> child becomes one plain string entry.
        protected List<String> path;

        /**
         * Gets the value of the path property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make
         * to the returned list will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the path property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         * getPath().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link String }
         * 
         * 
         */
        public List<String> getPath() {
            // Created lazily so the getter never returns null, even when the document has no path
            // entries.
            if (path == null) {
                path = new ArrayList<String>();
            }
            return this.path;
        }

    }

    /**
     * Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "ipAddress" })
    public static class Nodes {

        // Each <ipAddress> child is read as a plain string.
        protected List<String> ipAddress;

        /**
         * Gets the value of the ipAddress property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you
         * make to the returned list will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the ipAddress property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         * getIpAddress().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link String }
         * 
         * 
         */
        public List<String> getIpAddress() {
            // Created lazily so an empty or missing node list reads as an empty list, never null.
            if (ipAddress == null) {
                ipAddress = new ArrayList<String>();
            }
            return this.ipAddress;
        }

    }

}

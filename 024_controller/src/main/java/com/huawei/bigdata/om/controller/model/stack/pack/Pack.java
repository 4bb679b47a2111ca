/*
 * Binds the pack root element. Six single child elements fill the string fields, and a components
 * wrapper element holds the component elements that fill the list. All data here comes from child
 * elements, not attributes, unlike the other stack files.
 */
package com.huawei.bigdata.om.controller.model.stack.pack;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The definition of one pack (pack-definition.xml): its name, display name, version, the products it
 * serves, the packs it depends on and its components.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "pack")
public class Pack {
    /**
     * A missing child element leaves its field null. The same holds for each of the six string
     * fields.
     */
    @XmlElement(name = "pack-name")
    protected String packName;

    @XmlElement(name = "display-name")
    protected String displayName;

    @XmlElement(name = "version")
    protected String version;

    @XmlElement(name = "product")
    protected String product;

    @XmlElement(name = "support-product")
    protected String supportProduct;

    @XmlElement(name = "depend-on")
    protected String dependOn;

    /**
     * The component elements are read only inside a components wrapper element. Component elements
     * placed directly under pack would not land in this list. The list starts empty, so a pack
     * without components yields an empty list.
     */
    @XmlElementWrapper(name = "components")
    @XmlElement(name = "component")
    protected List<Component> components = new ArrayList<>();

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getSupportProduct() {
        return supportProduct;
    }

    public void setSupportProduct(String supportProduct) {
        this.supportProduct = supportProduct;
    }

    /**
     * The packs this pack depends on, separated by commas.
     */
    public String getDependOn() {
        // Returned as the raw stored text; splitting it into pack names is left to the caller.
        return dependOn;
    }

    public void setDependOn(String dependOn) {
        this.dependOn = dependOn;
    }

    /**
     * Returns the stored list, not a copy, so changes made through it alter this pack.
     */
    public List<Component> getComponents() {
        return components;
    }

    public void setComponents(List<Component> components) {
        this.components = components;
    }
}

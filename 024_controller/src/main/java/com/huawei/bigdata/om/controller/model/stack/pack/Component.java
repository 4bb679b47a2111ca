/*
 * JAXB mapping of one component entry in a stack package description, bound through its fields.
 * Elements appear in the order name, version, package, disable-product, and the first three are
 * marked required. Nothing here sets defaults or checks values, so an absent element leaves its
 * field null.
 */
package com.huawei.bigdata.om.controller.model.stack.pack;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"name", "version", "packageName", "disableProduct"})
@XmlRootElement(name = "component")
public class Component {
    @XmlElement(required = true)
    protected String name;
    @XmlElement(required = true)
    protected String version;
    // Bound to the XML element named package. It is reached through getPackage and setPackage, not
    // through accessors named after the field.
    @XmlElement(name = "package", required = true)
    protected String packageName;
    @XmlElement(name = "disable-product")
    protected String disableProduct;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPackage() {
        return packageName;
    }

    public void setPackage(String packageName) {
        this.packageName = packageName;
    }

    public String getDisableProduct() {
        return disableProduct;
    }

    public void setDisableProduct(String disableProduct) {
        this.disableProduct = disableProduct;
    }

    @Override
    public String toString() {
        // Builds text such as Component{name='x', version='1', packageName='p'} from the raw field
        // values, so an unset field prints as null.
        StringBuilder sb = new StringBuilder();
        sb.append("Component{")
          .append("name='").append(name).append("\'")
          .append(", version='").append(version).append("\'")
          .append(", packageName='").append(packageName).append("\'")
          .append("}");

        return sb.toString();
    }
}

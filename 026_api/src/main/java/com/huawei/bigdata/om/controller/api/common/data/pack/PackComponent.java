/*
 * Describes one component inside a pack by name, version, packages and a disableProduct string,
 * filled either through the setters or all at once by the four-argument constructor.
 */
package com.huawei.bigdata.om.controller.api.common.data.pack;

public class PackComponent {
    private String name;
    private String version;
    private String packages;
    private String disableProduct;

    /**
     * Leaves every field null, so a framework can build the bean first and call the setters after.
     */
    public PackComponent() {}

    public PackComponent(String name, String version, String packages, String disableProduct) {
        this.name = name;
        this.version = version;
        this.packages = packages;
        this.disableProduct = disableProduct;
    }

    /**
     * Prints name, version and packages in single quotes and leaves out disableProduct; a null
     * field shows as the text null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PackComponent{")
          .append("name='").append(name).append("'")
          .append(", version='").append(version).append("'")
          .append(", packages='").append(packages).append("'")
          .append("}");
        return sb.toString();
    }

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

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getDisableProduct() {
        return disableProduct;
    }

    public void setDisableProduct(String disableProduct) {
        this.disableProduct = disableProduct;
    }
}

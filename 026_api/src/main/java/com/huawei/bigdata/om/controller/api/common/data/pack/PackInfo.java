/*
 * Describes one pack: name, version, display name, patch version, CPU types, product, supported
 * products, dependencies and the components it contains. Dependencies are kept as one
 * comma-separated string, read raw through getDepends or parsed into a set by getDependsSet.
 * equals and hashCode use only name, version and displayName, so instances that differ in other
 * fields still compare equal and share a hash slot. Field access makes JAXB bind the fields
 * directly.
 */
package com.huawei.bigdata.om.controller.api.common.data.pack;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class PackInfo {
    private String name;
    private String version;
    private String patchVersion;
    private String displayName;
    /**
     * Comma-separated pack names, for example "a, b", parsed on demand by getDependsSet.
     */
    private String depends;
    private String cpuTypes;
    private List<PackComponent> containedComps;
    private String product;
    private String supportProduct;

    public PackInfo() {
    }

    /**
     * Sets seven of the nine fields; patchVersion and cpuTypes stay null until their setters run.
     * The list reference is stored as given, so later changes to that list show through
     * containedComps.
     */
    public PackInfo(String name, String version, String displayName, String depends, List<PackComponent> containedComps, String product, String supportProduct) {
        this.name = name;
        this.version = version;
        this.displayName = displayName;
        this.depends = depends;
        this.containedComps = containedComps;
        this.product = product;
        this.supportProduct = supportProduct;
    }

    public String getSupportProduct() {
        return supportProduct;
    }

    public void setSupportProduct(String supportProduct) {
        this.supportProduct = supportProduct;
    }

    public String getPatchVersion() {
        return patchVersion;
    }

    public void setPatchVersion(String patchVersion) {
        this.patchVersion = patchVersion;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDepends() {
        return depends;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    /**
     * Builds a new set on each call. Null or empty depends gives an empty set. Otherwise it splits
     * on commas and trims each piece, so "a, b,a" gives {a, b}. A leading or doubled comma, as in
     * ",a", adds an empty-string entry, while a trailing comma adds nothing because split drops
     * trailing empty pieces.
     */
    public Set<String> getDependsSet() {
        Set<String> dependSet = new HashSet<>();
        if (this.depends == null || this.depends.isEmpty()) {
            return dependSet;
        } else {
            String[] deps = this.depends.split(",");
            for (String dep : deps) {
                dependSet.add(dep.trim());
            }
            return dependSet;
        }
    }

    public void setDepends(String depends) {
        this.depends = depends;
    }

    public List<PackComponent> getContainedComps() {
        return containedComps;
    }

    public void setContainedComps(List<PackComponent> containedComps) {
        this.containedComps = containedComps;
    }

    /**
     * Prints name, version, displayName, depends and containedComps; patchVersion, cpuTypes,
     * product and supportProduct are not shown.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PackInfo{")
          .append("name='").append(name).append("'")
          .append(", version='").append(version).append("'")
          .append(", displayName='").append(displayName).append("'")
          .append(", depends='").append(depends).append("'")
          .append(", containedComps=").append(containedComps).append("'")
          .append("}");
        return sb.toString();
    }

    @Override
    public boolean equals(Object otherPackInfo) {
        if (this == otherPackInfo) {
            return true;
        }
        if (otherPackInfo == null || getClass() != otherPackInfo.getClass()) {
            return false;
        }

        PackInfo packInfo = (PackInfo) otherPackInfo;
        // Null-safe check: two null names match, and null against non-null does not.
        if (name != null ? !name.equals(packInfo.name) : packInfo.name != null) {
            return false;
        }
        if (displayName != null ? !displayName.equals(packInfo.displayName) : packInfo.displayName != null) {
            return false;
        }
        return version != null ? version.equals(packInfo.version) : packInfo.version == null;
    }

    @Override
    public int hashCode() {
        // Must use the same fields as equals
        return Objects.hash(name, version, displayName);
    }

    public String getCpuTypes() {
        return cpuTypes;
    }

    public void setCpuTypes(String cpuTypes) {
        this.cpuTypes = cpuTypes;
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
}

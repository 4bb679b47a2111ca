/*
 * Describes one installable pack: its name, version and display name, a comma-separated dependency
 * string, CPU types, owning and supported products, and the components it contains. JAXB binds the
 * fields directly, so element names follow the field names, and Packs holds lists of these
 * objects. Equality and hashing use only name, displayName and version, so two objects that differ
 * only in dependencies, products, patch version or components count as the same pack in sets and
 * maps.
 */
package com.huawei.bigdata.om.controller.api.common.data.pack;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * 包信息实体类
 * @see PackInfo
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class PackInfo {

  /**
   * 包名称
   */
  private String name;

  /**
   * 包版本
   */
  private String version;

  /**
   * 补丁包版本
   */
  private String patchVersion;

  /**
   * 显示名称
   */
  private String displayName;

  /**
   * 包依赖
   */
  private String depends;

  /**
   * 包依赖的CPU架构
   */
  private String cpuTypes;

  /**
   * 包下组件实体集合
   */
  private List<PackComponent> containedComps;

  /**
   * 所属产品
   */
  private String product;

  /**
   * 支持的产品
   */
  private String supportProduct;

  public PackInfo() {
  }

  /**
   * 包实体构造函数
   */
  public PackInfo(String name, String version, String displayName,
      String depends, List<PackComponent> containedComps, String product,
      String supportProduct) {
    // patchVersion and cpuTypes are not set here and stay null until their setters run.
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

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getVersion() {
    return version;
  }

  public String getPatchVersion() {
    return patchVersion;
  }

  public void setPatchVersion(String patchVersion) {
    this.patchVersion = patchVersion;
  }

  public void setVersion(String version) {
    this.version = version;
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
   * Builds a new set on each call by splitting depends on commas and trimming each entry, so order
   * and duplicates are lost. A null or empty depends gives an empty set. Example: "A, B,A" splits
   * to "A", " B", "A", which trim and collapse to {"A","B"}.
   */
  public Set<String> getDependsSet() {
    Set<String> dependSet = new HashSet<>();
    if (this.depends == null || this.depends.isEmpty()) {
      return dependSet;
    } else {
      // String.split drops trailing empty strings, so "A,B," gives two entries. An inner gap such
      // as "A,,B", or a value made only of spaces, adds an empty-string entry after trimming.
      String[] deps = this.depends.split(",");
      for (String dep : deps) {
        dependSet.add(dep.trim());
      }
    }
    return dependSet;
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

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("PackInfo{")
        .append("name='").append(name).append('\'')
        .append(", version='").append(version).append('\'')
        .append(", displayName='").append(displayName).append('\'')
        .append(", depends='").append(depends).append('\'')
        .append(", containedComps=").append(containedComps).append('\'')
        .append('}');
    return sb.toString();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // Comparing getClass instead of using instanceof means a subclass instance never equals a
    // plain PackInfo, which keeps equals symmetric.
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    PackInfo packInfo = (PackInfo) obj;
    if (name != null ? !name.equals(packInfo.name) : packInfo.name != null) {
      return false;
    }
    if (displayName != null ? !displayName.equals(packInfo.displayName)
        : packInfo.displayName != null) {
      return false;
    }
    return version != null ? version.equals(packInfo.version)
        : packInfo.version == null;
  }

  @Override
  public int hashCode() {
    // Uses the same three fields as equals, so equal objects always share a hash code, and
    // Objects.hash accepts null values.
    return Objects.hash(name, displayName, version);
  }

  public String getCpuTypes() {
    return cpuTypes;
  }

  public void setCpuTypes(String cpuTypes) {
    this.cpuTypes = cpuTypes;
  }
}

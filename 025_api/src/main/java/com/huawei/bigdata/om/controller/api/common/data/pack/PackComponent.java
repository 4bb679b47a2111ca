/*
 * Describes one component inside an install pack by its name, version, package and a
 * disable-product value. It is a mutable bean with a no-argument constructor and a constructor
 * that sets all four fields.
 */
package com.huawei.bigdata.om.controller.api.common.data.pack;

/**
 * 安装包组件实体类
 * @see PackComponent
 *
 */
public class PackComponent {

  /**
   * 组件名称
   */
  private String name;

  /**
   * 组件版本
   */
  private String version;

  /**
   * Package名称
   */
  private String _package;

  /**
   * block product
   */
  private String disableProduct;

  public PackComponent() {
  }

  public PackComponent(String name, String version, String _package,
      String disableProduct) {
    this.name = name;
    this.version = version;
    this._package = _package;
    this.disableProduct = disableProduct;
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

  /**
   * The accessor pair is named getPackage/setPackage, so bean-based tools see this property as
   * package rather than as the underscored field name.
   */
  public String getPackage() {
    return _package;
  }

  public void setPackage(String _package) {
    this._package = _package;
  }

  public String getDisableProduct() {
    return disableProduct;
  }

  public void setDisableProduct(String disableProduct) {
    this.disableProduct = disableProduct;
  }

  /**
   * The text lists name, version and package only, so disableProduct does not appear in it.
   */
  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("PackComponent{")
        .append("name='").append(name).append('\'')
        .append(", version='").append(version).append('\'')
        .append(", _package='").append(_package).append('\'')
        .append('}');
    return sb.toString();
  }
}

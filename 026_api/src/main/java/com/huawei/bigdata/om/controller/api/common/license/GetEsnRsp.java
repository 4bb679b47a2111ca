/*
 * Response carrying one ESN string, bound by field under the root element getEsnRsp, alongside the
 * inherited Response content.
 */
package com.huawei.bigdata.om.controller.api.common.license;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "getEsnRsp")
@XmlAccessorType(XmlAccessType.FIELD)
public class GetEsnRsp extends Response {

  private String esn;

  public String getEsn() {
    return esn;
  }

  public void setEsn(String esn) {
    this.esn = esn;
  }
}

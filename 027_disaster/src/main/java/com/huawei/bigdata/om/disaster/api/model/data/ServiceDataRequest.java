/*
 * Query parameters for fetching a service's data, with offset and limit for paging; JAXB maps the
 * fields, and Lombok supplies the setters the full constructor calls.
 */
package com.huawei.bigdata.om.disaster.api.model.data;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "serviceDataRequest")
@XmlAccessorType(value = XmlAccessType.FIELD)
@Data
public class ServiceDataRequest {
  /**
   * JAXB needs a no-arg constructor; this one keeps the defaults, offset 0 and limit 10.
   */
  public ServiceDataRequest() {
  }

  public ServiceDataRequest(int clusterId, String serviceName, String nameService, String path, String filter, int offset, int limit) {
    this.setClusterId(clusterId);
    this.setServiceName(serviceName);
    this.setLimit(limit);
    this.setOffset(offset);
    this.setPath(path);
    this.setFilter(filter);
    this.setNameService(nameService);
  }

  private int clusterId;
  private String serviceName;
  private String nameService;
  private String path;
  private String filter;
  private int offset = 0;
  private int limit = 10;
}

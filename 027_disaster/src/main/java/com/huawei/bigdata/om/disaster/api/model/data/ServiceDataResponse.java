/*
 * Extends Response with a Resources payload that starts empty, so totalCount is 0 and the list is
 * empty until filled.
 */
package com.huawei.bigdata.om.disaster.api.model.data;

import com.huawei.bigdata.om.disaster.api.model.response.Response;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "serviceDataResponse")
@XmlAccessorType(value = XmlAccessType.FIELD)
@Data
public class ServiceDataResponse extends Response {
  private Resources serviceDatas = new Resources();
}

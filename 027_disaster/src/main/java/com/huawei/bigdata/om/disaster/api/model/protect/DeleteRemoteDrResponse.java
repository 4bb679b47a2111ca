/*
 * Response that adds a command id to the common Response fields, bound to XML by field.
 */
package com.huawei.bigdata.om.disaster.api.model.protect;

import com.huawei.bigdata.om.disaster.api.model.response.Response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;
import lombok.EqualsAndHashCode;

@XmlRootElement(name = "serviceDataResponse")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@EqualsAndHashCode(callSuper = false)
public class DeleteRemoteDrResponse extends Response{
    long commandId;
}

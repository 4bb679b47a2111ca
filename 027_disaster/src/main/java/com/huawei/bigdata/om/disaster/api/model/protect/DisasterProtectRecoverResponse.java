/*
 * Response that adds a flag for failed copy-task stops and lists the protect groups affected.
 */
package com.huawei.bigdata.om.disaster.api.model.protect;

import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectGroupLightInfo;
import com.huawei.bigdata.om.disaster.api.model.response.Response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement(name = "disasterProtectRecoverResponse")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class DisasterProtectRecoverResponse extends Response {
    /**
     * False with an empty list by default, so a response that reports no stop failures reads as
     * success.
     */
    boolean stopCopyTaskFail = false;
    List<ProtectGroupLightInfo> stopCopyFailProtectGroup = new ArrayList<>();

}

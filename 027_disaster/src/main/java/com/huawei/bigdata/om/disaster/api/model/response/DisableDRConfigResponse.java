/*
 * Extends the common Response with the list of protection groups whose copy could not be stopped.
 */
package com.huawei.bigdata.om.disaster.api.model.response;

import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectGroupLightInfo;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Data
@XmlRootElement(name = "disableDRConfigResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class DisableDRConfigResponse extends Response {
    /**
     * Package-private but still serialized, since field access binds every non-static,
     * non-transient field; it starts empty so callers can add entries without a null check.
     */
    List<ProtectGroupLightInfo> stopCopyFailProtectGroup=new ArrayList<>();
}

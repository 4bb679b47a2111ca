package com.huawei.bigdata.om.disaster.api.model.synchronize;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A service of the peer cluster in a heartbeat.
 */
@XmlRootElement(name = "syncServiceInfo")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class SyncServiceInfo {
    private String name;
    private String displayName;
}

/*
 * Holds one timestamped log line and RPO value for a protection group. JAXB maps it through its
 * fields, and Lombok's @Data generates accessors, equals and hashCode.
 */
package com.huawei.bigdata.om.disaster.api.model.protectgroup;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Data
@XmlRootElement(name = "protectGroupRecordLog")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProtectGroupRecordLog {
    private long occurTime;
    private String occurLog;
    private int occurRpo;
}

package com.huawei.bigdata.om.disaster.api.model.task;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Result of starting or stopping a copy task of a plug-in.
 */
@XmlRootElement(name = "copyResult")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class CopyResult {
    private String taskId;
    private CopyStatus copyStatus;
    private String errorMsg;
}

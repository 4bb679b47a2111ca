package com.huawei.bigdata.om.disaster.api.model.operation;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Progress of one protect group within a step of a disaster operation.
 */
@XmlRootElement(name = "disasterOperationProgressGroup")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class DisasterOperationProgressGroup {
    private String name;
    private DisasterOperationProgressState state;
}

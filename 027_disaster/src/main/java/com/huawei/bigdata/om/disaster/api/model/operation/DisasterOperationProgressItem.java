package com.huawei.bigdata.om.disaster.api.model.operation;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One step of a disaster operation and the progress of its groups.
 */
@XmlRootElement(name = "disasterOperationProgressItem")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class DisasterOperationProgressItem {
    /**
     * Resource id of the step description.
     */
    private String desc;
    private DisasterOperationProgressState state;
    private List<DisasterOperationProgressGroup> groups = new ArrayList<>();
}

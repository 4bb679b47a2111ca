/*
 * Extends Response with an overall progress state and per-item progress entries, bound to XML
 * through its fields.
 */
package com.huawei.bigdata.om.disaster.api.model.operation;

import com.huawei.bigdata.om.disaster.api.model.response.Response;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Progress of disaster recovery operation
 */
@Data
@XmlRootElement(name = "disasterOperationProgressResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class DisasterOperationProgressResponse extends Response {

    private DisasterOperationProgressState progressState;

    /**
     * Starts empty rather than null, so items can be added directly.
     */
    private List<DisasterOperationProgressItem> items = new ArrayList<DisasterOperationProgressItem>();

    /**
     * JAXB needs this no-argument constructor to create the object when unmarshalling.
     */
    public DisasterOperationProgressResponse() {
    }

}

/*
 * Wraps one DisasterConflictCheck in a Response subclass, bound to XML field by field under the
 * root DisasterConflictCheckResponse.
 */
package com.huawei.bigdata.om.disaster.api.model.conflicheckmodel;

import com.huawei.bigdata.om.disaster.api.model.response.Response;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Data
@XmlRootElement(name = "DisasterConflictCheckResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class DisasterConflictCheckResponse extends Response {
    /**
     * Stays null until it is set, because nothing here creates a default instance.
     */
    private DisasterConflictCheck disasterConflictCheck;
}

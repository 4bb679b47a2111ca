/*
 * Base class of the maintenance responses, holding an id, a status and a description. Subclasses
 * build it through one of its two protected constructors.
 */
package com.huawei.bigdata.om.controller.api.common.maintenance;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Data;

/**
 * Common part of the maintenance responses: the request id, its status and a description.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public abstract class AbstractMaintenanceResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private String status;

    private String description;

    /**
     * Leaves all three fields null, so a subclass can fill them later through the setters.
     */
    protected AbstractMaintenanceResponse() {
    }

    /**
     * Sets all three fields at once and does not check any of them.
     */
    protected AbstractMaintenanceResponse(String id, String status, String description) {
        this.id = id;
        this.status = status;
        this.description = description;
    }
}

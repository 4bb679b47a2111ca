/*
 * Carries restart options as a restartEntity XML element and extends UpdateEntity with them. JAXB
 * binds each field directly, and Lombok generates the getters and setters.
 */
package com.huawei.bigdata.om.controller.api.common.data.update;

import lombok.Getter;
import lombok.Setter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Getter
@Setter
@XmlRootElement(name = "restartEntity")
@XmlAccessorType(XmlAccessType.FIELD)
public class RestartEntity extends UpdateEntity {
    public enum RestartType {
        ROLLING,
        NORMAL,
        ONLINE;
    }

    /**
     * When the XML omits a type, the restart type stays NORMAL, and every numeric option stays
     * zero.
     */
    private RestartType restartType = RestartType.NORMAL;

    private boolean rackSupport = false;

    private boolean modifyOnly = false;

    private long batchSize = 0;

    private long batchInterval = 0;

    private long tolerateThreshold = 0;

    private int decommissionTimeout = 0;

    private boolean manualRestart = false;
}

/*
 * Request body for disabling a DR configuration, holding three boolean switches and bound to the
 * XML element drConfigDisableRequest.
 */
package com.huawei.bigdata.om.disaster.api.model.protect;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "drConfigDisableRequest")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class DRConfigDisableRequest {
    /**
     * All three flags are primitives, so any flag missing from the XML stays false.
     */
    private boolean force;

    private boolean stopPeriodic;

    private boolean stopStreaming;
}

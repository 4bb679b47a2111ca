/*
 * JAXB binds this class field by field under the XML root DisasterConflictCheck; it holds a
 * protect group ID and its services.
 */
package com.huawei.bigdata.om.disaster.api.model.conflicheckmodel;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Data
@XmlRootElement(name = "DisasterConflictCheck")
@XmlAccessorType(XmlAccessType.FIELD)
public class DisasterConflictCheck {
    private long protectGroupID;
    /**
     * Starts as an empty list, not null, so callers can add services directly.
     */
    private List<DisasterProtectService> services = new ArrayList<>();
}

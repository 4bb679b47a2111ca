/*
 * Groups one protection group's trend entries under its ID, name and protect type. It is
 * serialized through its fields as the ProtectGroupTrends element.
 */
package com.huawei.bigdata.om.disaster.api.model.protectgroup;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Data
@XmlRootElement(name = "ProtectGroupTrends")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProtectGroupTrends {
    private long protectGroupID;
    private String protectGroupName;
    private ProtectType protectType;
    /**
     * Starts as an empty list, so a freshly built object serializes with no trends rather than a
     * null list; the Lombok setter can still replace it, including with null.
     */
    private List<ProtectGroupTrend> trends = new ArrayList<ProtectGroupTrend>();
}

/*
 * XML request body holding the paired service definitions to update.
 */
package com.huawei.bigdata.om.disaster.api.model.protect;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement(name = "drServiceConfigsUpdateRequest")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class DRServiceConfigsUpdateRequest {
    /**
     * Starts empty rather than null, so callers can iterate even when the XML holds no entries.
     */
    List<DRServiceCreateRequest> drServiceList = new ArrayList<>();
}

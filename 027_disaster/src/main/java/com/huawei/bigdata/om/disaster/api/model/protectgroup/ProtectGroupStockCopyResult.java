/*
 * Pairs a protection group's stock copy status with an integer progress value. It is serialized
 * through its fields as the protectGroupStockCopyResult element.
 */
package com.huawei.bigdata.om.disaster.api.model.protectgroup;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Data
@XmlRootElement(name = "protectGroupStockCopyResult")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProtectGroupStockCopyResult {
    private ProtectGroupStockCopyStatus stockProtectStatus;
    /**
     * No range check is applied here, so any int that is set is passed through unchanged.
     */
    private int stockProgress;
}

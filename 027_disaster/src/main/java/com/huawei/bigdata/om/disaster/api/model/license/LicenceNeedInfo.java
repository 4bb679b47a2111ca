/*
 * Holds the master DR status and the remote cluster's total CPU cores, sent as a licenceNeedInfo
 * XML element.
 */
package com.huawei.bigdata.om.disaster.api.model.license;

import com.huawei.bigdata.om.disaster.api.model.protect.MasterDRStatus;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * FIELD access makes JAXB bind the private fields rather than the Lombok getters.
 */
@XmlRootElement(name = "licenceNeedInfo")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class LicenceNeedInfo {

    // master DR status
    private MasterDRStatus masterDRStatus = MasterDRStatus.NA;

    // remote cluster total CPU cores
    private int remoteTotalCpuCores;

}

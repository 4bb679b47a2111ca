package com.huawei.bigdata.om.disaster.api.model.datacheck;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Uses the same XML root name as DataCheckResult, so the root element alone cannot tell the two
 * apart.
 */
@Data
@XmlRootElement(name = "dataCheckResult")
@XmlAccessorType(XmlAccessType.FIELD)
public class ServiceDataCheckResult {

    // data check start time
    private long dataCheckStartTime;

    // data check end time
    private long dataCheckEndTime;

    // data check result, including: RUNNING, SUCCESS, FAILURE, EXCEPTION, NA
    private DataCheckStatus dataCheckStatus = DataCheckStatus.NA;

    // failed data check error message
    private String errMsg;

}

package com.huawei.bigdata.om.disaster.api.model.datacheck;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Lombok generates the accessors, while JAXB binds the fields directly because of FIELD access.
 */
@Data
@XmlRootElement(name = "dataCheckResult")
@XmlAccessorType(XmlAccessType.FIELD)
public class DataCheckResult {

    // data check start time
    private long dataCheckStartTime;

    // data check end time
    private long dataCheckEndTime;

    // data check result, including: RUNNING, SUCCESS, FAILURE, EXCEPTION, NA
    private DataCheckStatus dataCheckStatus = DataCheckStatus.NA;

    /**
     * Starts empty, not null, so callers can add or iterate without checks.
     */
    private List<DataCheckFailedServiceInfo> dataCheckFailedServices = new ArrayList<>();

}

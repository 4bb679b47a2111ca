/*
 * XML-bound snapshot of one stock copy task, with its status, task id, start and end times and
 * progress; ServiceProtectDetail holds it as its stock copy result.
 */
package com.huawei.bigdata.om.disaster.api.model.service;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "serviceStockCopyStatus")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class ServiceStockCopyStatus {
    private ServiceProtectStatus stockProtectStatus;

    private String stockTaskId;

    private long stockStartTime;

    private long stockEndTime;

    private int stockProgress;
}

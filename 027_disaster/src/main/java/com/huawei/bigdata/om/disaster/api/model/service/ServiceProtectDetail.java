/*
 * Carries the protection detail of one master/DR service pair for XML binding: ids, names and
 * components on each side, progress figures, protected data, check results and stock-copy status.
 * It derives the running time in whole minutes from the two timestamps and the protect status.
 */
package com.huawei.bigdata.om.disaster.api.model.service;

import com.huawei.bigdata.om.disaster.api.model.data.ProtectData;
import com.huawei.bigdata.om.disaster.api.model.datacheck.ServiceDataCheckResult;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "serviceProtectDetail")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class ServiceProtectDetail {
    private long serviceId;

    private long servicePairId;

    private String masterServiceName;

    private String masterNameService;

    private String masterDisplayName;

    private String masterComponent;

    private String drServiceName;

    private String drNameService;

    private String drDisplayName;

    private String drComponent;

    private ServiceProtectStatus protectStatus;

    // epoch milliseconds
    private long startTime;

    private long endTime;

    private int currentRpo;

    private int leftTime;

    private int progress;

    private int replicationRate;

    /**
     * Starts empty, so callers can read or add to it before a setter runs.
     */
    private List<ProtectData> protectDataList = new ArrayList<>();

    private ServiceDataCheckResult serviceDataCheckResult;

    private ServiceStockCopyStatus stockCopyResult;

    /**
     * Running time in minutes; measured up to now while running, otherwise up to the end time.
     */
    public int getRunningTime() {
        long curTime = System.currentTimeMillis();
        // A start time of zero or below means no run has begun, so the result is zero whatever the
        // end time holds.
        if (startTime <= 0) {
            return 0;
        }
        int runTime = 0;
        // A running task has no end yet, so the current clock stands in for it; e.g. a start
        // 150000 ms ago gives 150000/1000/60 = 2 minutes, truncated.
        if (protectStatus == ServiceProtectStatus.RUNNING) {
            runTime = (int) ((curTime - startTime) / 1000L / 60L);
        } else {
            runTime = (int) ((endTime - startTime) / 1000L / 60L);
        }
        // Clamps a negative span, such as an unset end time of zero, to zero.
        return runTime > 0 ? runTime : 0;
    }
}

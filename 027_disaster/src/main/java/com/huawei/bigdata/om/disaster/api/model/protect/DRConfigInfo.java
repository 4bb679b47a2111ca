/*
 * Gathers the state of one DR configuration for XML output: its identity, statuses, the master and
 * DR cluster descriptions, service pairs, protect-group counters and two flags. JAXB reads and
 * writes the fields directly, and Lombok generates accessors, equals and hashCode.
 */
package com.huawei.bigdata.om.disaster.api.model.protect;

import com.huawei.bigdata.om.disaster.api.model.operation.DisasterOperation;
import com.huawei.bigdata.om.disaster.api.model.service.ServicePairInfo;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Data
@XmlRootElement(name = "drConfigInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class DRConfigInfo {
    private String drConfigId;

    private String drConfigName;

    private ActiveStatus activeStatus;

    private MasterDRStatus masterDRStatus;

    private DRClusterInfo masterCluster;

    private DRClusterInfo drCluster;

    private ProtectEnable protectEnable;

    private DRLinkState drLinkState;

    /**
     * Starts as an empty list so callers can add pairs without a null check, but the setter can
     * still replace it with null.
     */
    private List<ServicePairInfo> servicePairInfos = new ArrayList<>();

    /**
     * These counters are primitives, so they read 0 until set.
     */
    private int protectGroupNum;

    private int protectGroupEnableNum;

    private int protectGroupRunningNum;

    private DisasterOperation disasterOperation;

    private boolean configExpired;

    private boolean hasMismatch;
}

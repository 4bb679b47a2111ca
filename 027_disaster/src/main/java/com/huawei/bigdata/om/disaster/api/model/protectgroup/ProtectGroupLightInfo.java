/*
 * Holds a reduced view of one protect group, mapped to XML under protectGroupLightInfo by field
 * access. It carries status, timing, RPO and check fields next to the protected services, with
 * Lombok supplying the accessors.
 */
package com.huawei.bigdata.om.disaster.api.model.protectgroup;

import com.huawei.bigdata.om.disaster.api.model.data.DataCheckEnable;
import com.huawei.bigdata.om.disaster.api.model.datacheck.DataCheckStatus;
import com.huawei.bigdata.om.disaster.api.model.protect.ProtectEnable;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * data of lightweight protect group info.
 *
 */
@XmlRootElement(name = "protectGroupLightInfo")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class ProtectGroupLightInfo {

  private long protectGroupID;

  private String protectGroupName;

  private ProtectType protectType;

  private ProtectEnable protectEnable;

  private ProtectGroupStatus protectGroupStatus;

  /**
   * Shares the status type of protectGroupStatus, so both use one set of values.
   */
  private ProtectGroupStatus lastResult;

  private int runningTime;

  private long endTime;

  private int rpo;

  private boolean exceeded;

  private ProtectLocation protectLocation;

  private DataCheckStatus checkStatus;

  private DataCheckEnable dataCheck;

  private boolean disableRPO;

  private ProtectGroupStockCopyResult stockCopyResult;

  /**
   * Starts as an empty list so callers can add services without a null check.
   */
  private List<ProtectService> services = new ArrayList<>();
}

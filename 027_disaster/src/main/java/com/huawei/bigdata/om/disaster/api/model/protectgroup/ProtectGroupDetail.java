/*
 * Carries the full settings and state of one protect group as an XML-mappable bean. JAXB reads and
 * writes the fields directly under the root element protectGroupDetail, and Lombok generates the
 * getters, setters, equals, hashCode and toString.
 */
package com.huawei.bigdata.om.disaster.api.model.protectgroup;

import com.huawei.bigdata.om.disaster.api.model.data.DataCheckEnable;
import com.huawei.bigdata.om.disaster.api.model.datacheck.DataCheckResult;
import com.huawei.bigdata.om.disaster.api.model.protect.ProtectEnable;
import com.huawei.bigdata.om.disaster.api.model.service.ServiceProtectDetail;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * data of protect group detail.
 *
 */
@XmlRootElement(name = "protectGroupDetail")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class ProtectGroupDetail {

  private long protectGroupID;

  private String protectGroupName;

  private ProtectType protectType;

  private int copyPeriod;

  private String copyTimePart;

  private int expectedCopyDuration;

  private ProtectEnable protectEnable;

  private ProtectLocation protectLocation;

  private String protectQueue;

  private int maxMapper;

  private int maxReplicationBandwidth;

  private DataCheckEnable dataCheck;

  private int dataCheckInterval;

  private ProtectGroupStatus protectGroupStatus;

  /**
   * Uses the same status type as protectGroupStatus, so the outcome of the last run and the
   * current state share one set of values.
   */
  private ProtectGroupStatus lastResult;

  /**
   * Starts as an empty result object rather than null, so a new detail still serialises a
   * dataCheckResult element.
   */
  private DataCheckResult dataCheckResult = new DataCheckResult();

  private boolean rpoCheck;

  private int expectedRpo;

  /**
   * Starts as an empty list, not null, though the generated setter can still replace it.
   */
  private List<ServiceProtectDetail> serviceProtectDetails = new ArrayList<>();

}

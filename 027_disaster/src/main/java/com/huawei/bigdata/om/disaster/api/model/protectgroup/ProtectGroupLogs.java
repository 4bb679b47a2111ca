/*
 * Pairs a list of protect group log entries with a count, mapped to XML as protectGroupLogs by
 * field access.
 */
package com.huawei.bigdata.om.disaster.api.model.protectgroup;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * entity of protect group logs with their total count.
 *
 */
@XmlRootElement(name = "protectGroupLogs")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class ProtectGroupLogs {

  private List<ProtectGroupLog> logs = new ArrayList<>();

  /**
   * Kept apart from logs and set on its own, so it need not equal logs.size().
   */
  private int total;
}

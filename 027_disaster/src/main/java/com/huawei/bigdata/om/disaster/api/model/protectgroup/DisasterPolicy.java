/*
 * Lombok data bean with a String queue name and two int fields.
 */
package com.huawei.bigdata.om.disaster.api.model.protectgroup;

import lombok.Data;

@Data
public class DisasterPolicy {
  private String executeQueue;
  private int maxMapper;
  private int maxBandwidth;
}

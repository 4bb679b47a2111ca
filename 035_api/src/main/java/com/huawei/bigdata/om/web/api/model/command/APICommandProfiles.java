/*
 * Holds a list of command profiles plus a total count; the list starts empty rather than null and
 * the count at zero.
 */
package com.huawei.bigdata.om.web.api.model.command;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APICommandProfiles {
  @ApiModelProperty(value = "命令列表")
  private List<APICommandProfile> commandProfiles = new ArrayList<>();

  @ApiModelProperty(value = "总数")
  private int totalCount;
}

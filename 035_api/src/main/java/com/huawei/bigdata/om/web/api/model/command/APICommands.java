/*
 * Wraps a list of commands in one body; Lombok supplies accessors and the list starts empty.
 */
package com.huawei.bigdata.om.web.api.model.command;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APICommands {
  @ApiModelProperty(value = "命令列表")
  private List<APICommand> commands = new ArrayList<>();
}

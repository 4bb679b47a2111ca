/*
 * Wraps a list of configuration file descriptions; the list starts empty with zero initial
 * capacity and grows on the first add.
 */
package com.huawei.bigdata.om.web.api.model.config;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIConfigFileList {
    @ApiModelProperty(value = "配置文件列表", required = true)
    private List<APIConfigFileInfo> configFileInfoList = new ArrayList<>(0);
}

/*
 * A service in a log source response: name, component and display names, and its log modules, each
 * a name and path; empty by default.
 */
package com.huawei.bigdata.om.web.api.model.log;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APILogSupportService {
    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("component name")
    private String componentName;

    @ApiModelProperty("display name")
    private String displayName;

    @ApiModelProperty("modules")
    private List<APILogModule> modules = new ArrayList<>();
}

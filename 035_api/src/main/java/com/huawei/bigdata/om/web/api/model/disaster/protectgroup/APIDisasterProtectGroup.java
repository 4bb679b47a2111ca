/*
 * Describes a protection group: name, protect type and policy, the services it protects and a
 * details object.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protectgroup;

import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterProtectService;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterProtectGroup {
    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("protect type")
    private APIDisasterProtectType protectType;

    @ApiModelProperty("protect policy")
    private APIDisasterProtectPolicy protectPolicy;

    /**
     * Starts empty; the details field, unlike this list, is null until set.
     */
    @ApiModelProperty("services")
    private List<APIDisasterProtectService> services = new ArrayList<>();

    @ApiModelProperty("details")
    private APIDisasterProtectGroupsDetails details;
}

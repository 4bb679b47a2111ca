/*
 * Describes one host in a resource pool for the REST API, covering its hardware, platform, zone
 * and expansion cards; Lombok generates the accessors.
 */
package com.huawei.bigdata.om.web.api.model.tenant;

import com.huawei.bigdata.om.web.api.model.cluster.APIExpandCard;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源池主机字段
 *
 */
@Data
public class APIResourcePoolHost {
    @ApiModelProperty(value = "主机名")
    private String hostname;

    /**
     * CPU cores and memory are strings that default to "0", so an unreported host shows zero
     * instead of null.
     */
    @ApiModelProperty(value = "CPU核数,不支持修改")
    private String cpuCores = "0";

    @ApiModelProperty(value = "内存大小,不支持修改")
    private String memory = "0";

    @ApiModelProperty(value = "平台类型")
    private String platform;

    /**
     * Because of the underscore, Lombok's accessors are getOs_type and setOs_type.
     */
    @ApiModelProperty(value = "操作平台信息")
    private String os_type;

    @ApiModelProperty(value = "成员Az名称")
    private String memberZone;

    @ApiModelProperty(value = "扩展卡列表")
    private List<APIExpandCard> expandCards = new ArrayList<>();
}

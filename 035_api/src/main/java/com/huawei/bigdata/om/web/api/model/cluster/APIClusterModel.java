/*
 * Describes a cluster as a REST body, with Lombok @Data generating accessors, equals, hashCode and
 * toString, and Swagger annotations documenting each field. The service, host and pack lists start
 * empty rather than null, so a body that omits them still yields empty lists.
 */
package com.huawei.bigdata.om.web.api.model.cluster;

import com.huawei.bigdata.om.web.api.model.az.APIAzMode;
import com.huawei.bigdata.om.web.api.model.host.APIHostAz;
import com.huawei.bigdata.om.web.api.model.host.APIHostModel;
import com.huawei.bigdata.om.web.api.model.service.APIServiceModel;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 集群实体
 */
@Data
public class APIClusterModel {
    @ApiModelProperty(value = "集群名称", required = true)
    private String name;

    @ApiModelProperty(value = "安全模式", required = true, allowableValues = "Sec,NoSec")
    private String securityMode;

    @ApiModelProperty("描述信息")
    private String description;

    @ApiModelProperty(value = "服务列表", required = true)
    private List<APIServiceModel> services = new ArrayList<>();

    @ApiModelProperty(value = "节点列表", required = true)
    private List<APIHostModel> hosts = new ArrayList<>();

    @ApiModelProperty(value = "部件组合列表", required = true)
    private List<String> packs = new ArrayList<>();

    @ApiModelProperty(value = "集群产品类型", required = true)
    private String productType;

    /**
     * Defaults to OFF, so AZ disaster-recovery deployment stays disabled unless the caller sets
     * it.
     */
    @ApiModelProperty(value = "是否开启AZ容灾部署,只有在集群产品类型是HD时该字段有效", required = true)
    private APIAzMode azMode = APIAzMode.OFF;

    @ApiModelProperty(value = "集群附加参数")
    private APIExternParam externParam;

    /**
     * Unlike the lists above, this has no initializer and stays null when not supplied.
     */
    @ApiModelProperty("AZ信息列表")
    private List<APIHostAz> hostAz;
}

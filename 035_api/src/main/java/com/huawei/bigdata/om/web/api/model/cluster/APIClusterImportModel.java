/*
 * Carries the request body for importing a cluster. It holds scalar settings, the selected pack
 * names, and lists of services, hosts and AZs, all marked required in the Swagger model except the
 * description. Lombok supplies the accessors, equals, hashCode, toString and the no-arg
 * constructor.
 */
package com.huawei.bigdata.om.web.api.model.cluster;

import com.huawei.bigdata.om.web.api.model.host.APIHostAz;
import com.huawei.bigdata.om.web.api.model.host.APIHostModel;
import com.huawei.bigdata.om.web.api.model.service.APIServiceModel;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.ArrayList;
import java.util.List;

@Data
@NoArgsConstructor
public class APIClusterImportModel {
    /**
     * Swagger describes this as the cluster name; the required flag only documents the API and is
     * not checked by this class.
     */
    @ApiModelProperty(value = "集群名称", required = true)
    private String name;

    /**
     * 认证模式
     */
    @ApiModelProperty(value = "安全模式", required = true, allowableValues = "Sec,NoSec")
    private String securityMode;

    /**
     * 产品名称
     */
    @ApiModelProperty(value = "集群类型", required = true)
    private String product;

    /**
     * AZ模式
     */
    @ApiModelProperty(value = "AZ部署模式", required = true)
    private String azMode;

    /**
     * Like the other lists here, this starts as an empty list, so a new instance returns an empty
     * list rather than null until a setter replaces it.
     */
    @ApiModelProperty(value = "部件组合", required = true)
    private List<String> packInfoList = new ArrayList<>();

    /**
     * 描述
     */
    @ApiModelProperty("描述信息")
    private String description;

    /**
     * This nested parameter object is labelled as the high-availability mode and has no default,
     * so it stays null unless set.
     */
    @ApiModelProperty(value = "高可用模式", required = true)
    private APIExternParam externParam;

    @ApiModelProperty(value = "服务列表", required = true)
    private List<APIServiceModel> services = new ArrayList<>();

    @ApiModelProperty(value = "节点列表", required = true)
    private List<APIHostModel> hosts = new ArrayList<>();

    @ApiModelProperty(value = "AZ列表", required = true)
    private List<APIHostAz> azList = new ArrayList<>();

    @ApiModelProperty(value = "用户名", required = true)
    private String userName;
}

/*
 * Request body for creating services on hosts in a cluster. It carries the operating system
 * credentials for the hosts, the target cluster ID, the services, hosts and pack combinations to
 * install, and a retry flag. Lombok generates accessors, equality and toString from all of these
 * fields.
 */
package com.huawei.bigdata.om.web.api.model.service;

import com.huawei.bigdata.om.web.api.model.host.APIHostModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@ApiModel
public class APIServiceHostCreateRequest
{
    @ApiModelProperty("操作系统用户名，为root或其他用户")
    private String osUserName;

    @ApiModelProperty("操作系统密码")
    private String osPassword;

    @ApiModelProperty(value="集群ID",required = true)
    private int clusterId;

    @ApiModelProperty(value="服务列表",required = true)
    private List<APIServiceModel> services = new ArrayList<APIServiceModel>();

    @ApiModelProperty(value="节点列表",required = true)
    private List<APIHostModel> hosts = new ArrayList<APIHostModel>();

    @ApiModelProperty(value="部件组合列表",required = true)
    private List<String> packs = new ArrayList<String>();

    @ApiModelProperty("是否为重试操作，默认为false")
    private boolean retry = false;
}

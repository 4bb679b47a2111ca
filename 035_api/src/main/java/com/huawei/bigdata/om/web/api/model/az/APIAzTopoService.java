/*
 * One service in a topology check request, naming the service and listing its roles, each with its
 * instances.
 */
package com.huawei.bigdata.om.web.api.model.az;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIAzTopoService {

    @ApiModelProperty(value = "服务名称", required = true)
    private String serviceName = "";

    @ApiModelProperty(value = "服务下角色对应的实例", required = true)
    private List<APIAzTopoRole> azTopoRoleList = new ArrayList<>();

}

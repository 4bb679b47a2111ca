/*
 * Response wrapper holding a list of services and a total count. The count is a separate field
 * that starts at 0 and is not derived from the list size.
 */
package com.huawei.bigdata.om.web.api.model.service;

import io.swagger.annotations.ApiModelProperty;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

@EqualsAndHashCode
@Setter
@Getter
@ToString
public class APIServices
{
    @ApiModelProperty("服务列表")
    private List<APIService> services = new ArrayList<APIService>();

    @ApiModelProperty("服务列表总数")
    private int totalCount = 0;
}

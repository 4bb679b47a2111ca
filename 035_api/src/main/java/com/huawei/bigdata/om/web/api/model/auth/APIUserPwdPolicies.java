/*
 * Pairs a list of password policies with a total count that is set independently of the list's
 * size. Lombok supplies the accessors and no-argument constructor.
 */
package com.huawei.bigdata.om.web.api.model.auth;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.ArrayList;
import java.util.List;

@NoArgsConstructor
@Data
public class APIUserPwdPolicies {
    @ApiModelProperty("密码策略列表")
    private List<APIUserPwdPolicy> apiUserPwdPolicies = new ArrayList<>();

    @ApiModelProperty("总数")
    private int totalCount;
}

/*
 * Pairs a list of global user policies with a separately held count.
 */
package com.huawei.bigdata.om.web.api.model.tenant;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局用户策略
 */
@Data
public class APITenantGlobalUserPolicyModel {
    @ApiModelProperty("全局用户策略列表")
    private List<APITenantGlobalUserPolicy> userPolicys = new ArrayList<>();

    /**
     * Nothing derives this from userPolicys, so it stays 0 unless set.
     */
    @ApiModelProperty("全局用户策略数量")
    private int totalNum = 0;
}

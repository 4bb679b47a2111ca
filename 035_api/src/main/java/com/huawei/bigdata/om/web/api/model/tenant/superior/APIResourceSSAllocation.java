package com.huawei.bigdata.om.web.api.model.tenant.superior;

import com.huawei.bigdata.om.web.api.model.tenant.APITenantUserPolicy;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * APIResourceSSAllocation(资源分配设置视图类)
 */
@Data
public class APIResourceSSAllocation {
    /**
     * 资源权重
     */
    @ApiModelProperty(value = "资源权重")
    private double resourceWeight;

    /**
     * 最小资源百分比
     */
    @ApiModelProperty(value = "最小资源百分比")
    private double minResourcePercent;

    /**
     * 最小资源绝对值
     */
    @ApiModelProperty(value = "最小资源绝对值")
    private int minResourceValue;

    /**
     * 最小CPU核数
     */
    @ApiModelProperty(value = "最小CPU核数")
    private int minCpuVCores;

    /**
     * 最大资源百分比
     */
    @ApiModelProperty(value = "最大资源百分比")
    private double maxResourcePercent;

    /**
     * 最大资源绝对值
     */
    @ApiModelProperty(value = "最大资源绝对值")
    private int maxResourceValue;

    /**
     * 最大CPU核数
     */
    @ApiModelProperty(value = "最大CPU核数")
    private int maxCpuVCores;

    /**
     * 预留资源百分比
     */
    @ApiModelProperty(value = "预留资源百分比")
    private double reservedResourcePercent;

    /**
     * 预留资源绝对值
     */
    @ApiModelProperty(value = "预留资源绝对值")
    private int reservedResourceValue;

    /**
     * 预留CPU核数
     */
    @ApiModelProperty(value = "预留CPU核数")
    private int reservedCpuVCores;

    /**
     * 剩余CPU核数
     */
    @ApiModelProperty(value = "剩余CPU核数")
    private int remainCpuVCores;

    /**
     * 剩余资源
     */
    @ApiModelProperty(value = "剩余资源")
    private int remainResourceValue;

    /**
     * 用户策略
     */
    @ApiModelProperty(value = "用户策略")
    private List<APITenantUserPolicy> userPolicies = new ArrayList<APITenantUserPolicy>();
}

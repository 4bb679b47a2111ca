package com.huawei.bigdata.om.web.api.model.role;

import com.huawei.bigdata.om.web.api.model.service.APISummaryProperty;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * NameService状态
 *
 */
@Data
public class APINameServiceSummary {

    /**
     * nameservice名称
     */
    @ApiModelProperty("NameService名称")
    private String pairName;

    /**
     * 状态属性列表
     */
    @ApiModelProperty("属性列表")
    private List<APISummaryProperty> properties = new ArrayList<>();
}

package com.huawei.bigdata.om.web.api.model.role;

import com.huawei.bigdata.om.web.api.model.instance.APIRelationInstance;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * nameService管理信息
 */
@Data
public class APINameServicesManagement {

    /**
     * JN的nameService名称
     */
    @ApiModelProperty("JN的nameService名称")
    private String name;

    /**
     * JN的实例ID列表
     */
    @ApiModelProperty(value = "JN实例ID列表", required = true)
    private List<APIRelationInstance> relationInstance = new ArrayList<>();
}

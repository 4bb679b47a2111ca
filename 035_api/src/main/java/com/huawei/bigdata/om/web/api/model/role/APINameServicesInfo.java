package com.huawei.bigdata.om.web.api.model.role;

import com.huawei.bigdata.om.web.api.model.instance.APIInstance;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * nameservice情况
 *
 */
@Data
public class APINameServicesInfo {

    /**
     * nameservice名称
     */
    @ApiModelProperty("NameService名称")
    private String name;

    /**
     * 部署的NameNode列表
     */
    @ApiModelProperty("NameNode列表")
    private List<APIInstance> nameNodeList = new ArrayList<>();

    /**
     * 部署的JournalNode列表
     */
    @ApiModelProperty("JournalNode列表")
    private List<APIInstance> journalNodeList = new ArrayList<>();
}

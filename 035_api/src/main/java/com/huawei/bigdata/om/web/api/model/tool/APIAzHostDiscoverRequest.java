/*
 * Lombok-generated bean for a host discovery command. It carries the command id, the host login
 * credentials, the action to take and one IP pattern per AZ.
 */
package com.huawei.bigdata.om.web.api.model.tool;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIAzHostDiscoverRequest {

    @ApiModelProperty(value = "命令Id", required = true)
    private long id;

    @ApiModelProperty(value = "主机用户名", required = true)
    private String osName;

    @ApiModelProperty(value = "主机密码", required = true)
    private String osPassword;

    /**
     * Defaults to NEW, so a request that omits the action starts a new discovery task.
     */
    @ApiModelProperty(value = "发现节点动作，NEW:新建发现任务，QUERY：查询任务，STOP:停止任务", required = true)
    private APIAzHostDiscoverAction action = APIAzHostDiscoverAction.NEW;

    @ApiModelProperty(value = "AZ的IP表达式列表", required = true)
    private List<APIAzIpPattern> azIpPatternList = new ArrayList<>();


    public enum APIAzHostDiscoverAction {
        NEW, QUERY, STOP
    }
}

/*
 * Host discovery request carrying an id, an action, an IP pattern and OS name and password
 * strings. The nested action enum has NEW, QUERY and STOP values. The id is a primitive long, so
 * it stays 0 when the JSON leaves it out.
 */
package com.huawei.bigdata.om.web.api.model.tool;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIHostDiscoverRequest {
    @ApiModelProperty("id")
    private long id;

    @ApiModelProperty("action")
    private APIHostDiscoverAction action;

    @ApiModelProperty("ip pattern")
    private String ipPattern;

    @ApiModelProperty("os name")
    private String osName;

    @ApiModelProperty("os password")
    private String osPassword;

    public enum APIHostDiscoverAction {
        NEW, QUERY, STOP
    }
}

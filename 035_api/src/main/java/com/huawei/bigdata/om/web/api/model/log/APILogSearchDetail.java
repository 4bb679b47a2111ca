/*
 * One log search hit: time, hostname, location, line number, log level, the details text, a
 * details-all flag, and the source it came from.
 */
package com.huawei.bigdata.om.web.api.model.log;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APILogSearchDetail {
    @ApiModelProperty("time")
    private String time;

    @ApiModelProperty("hostname")
    private String hostname;

    @ApiModelProperty("location")
    private String location;

    @ApiModelProperty("line no")
    private int lineNo;

    @ApiModelProperty("log level")
    private APILogLevel logLevel;

    @ApiModelProperty("details")
    private String details;

    @ApiModelProperty("details all")
    private boolean detailsAll;

    @ApiModelProperty("source")
    private APILogSourceResponse source;
}

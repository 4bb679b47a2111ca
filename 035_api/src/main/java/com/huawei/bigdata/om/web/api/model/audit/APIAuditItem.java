/*
 * One audit log entry. It records who acted, from which IP and host, on which service, instance
 * and source, the operations, their level, a numeric result, start and end times as strings, the
 * detail and any failure reason.
 */
package com.huawei.bigdata.om.web.api.model.audit;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIAuditItem {
    /**
     * The id and the result are primitive ints, so both read as 0 until they are set.
     */
    @ApiModelProperty("id")
    private int id;

    @ApiModelProperty("user")
    private String user;

    @ApiModelProperty("user ip")
    private String userIp;

    @ApiModelProperty("host name")
    private String hostName;

    @ApiModelProperty("service")
    private String service;

    @ApiModelProperty("instance")
    private String instance;

    @ApiModelProperty("source")
    private String source;

    @ApiModelProperty("operations")
    private String operations;

    /**
     * Takes one of the four constants of the nested enum below.
     */
    @ApiModelProperty("level")
    private APIAuditOperationLevel level;

    @ApiModelProperty("result")
    private int result;

    @ApiModelProperty("start time")
    private String startTime;

    @ApiModelProperty("end time")
    private String endTime;

    @ApiModelProperty("detail")
    private String detail;

    @ApiModelProperty("fail reason")
    private String failReason;

    /**
     * Severity of an audited operation. Binding by constant name means only these four spellings
     * map.
     */
    public enum APIAuditOperationLevel {
        Critical, Major, Minor, Warning
    }
}

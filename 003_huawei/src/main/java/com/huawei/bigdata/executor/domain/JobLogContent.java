/*
 * Holds one log entry's type and length under snake_case JSON keys, ignoring unknown keys on input
 * and leaving null fields out of output.
 */
package com.huawei.bigdata.executor.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JobLogContent
{
    @JsonProperty("log_type")
    private String logType;
    /**
     * The length is kept as text, so binding does no numeric parsing or range check.
     */
    @JsonProperty("log_length")
    private String logLength;

    public String getLogType()
    {
        return logType;
    }

    public void setLogType(String logType)
    {
        this.logType = logType;
    }

    public String getLogLength()
    {
        return logLength;
    }

    public void setLogLength(String logLength)
    {
        this.logLength = logLength;
    }

}

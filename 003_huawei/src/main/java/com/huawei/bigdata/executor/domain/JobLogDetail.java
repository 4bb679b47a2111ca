/*
 * Holds one job log's detail text, log type, job result, start and end values and a list of
 * content entries for JSON exchange. Unknown keys are ignored and null fields are omitted.
 */
package com.huawei.bigdata.executor.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JobLogDetail
{
    @JsonProperty("log_detail")
    private String logDetail;

    @JsonProperty("log_type")
    private String logType;

    /**
     * start, end and contents have no JsonProperty, so Jackson binds them under their bean names
     * through the getters and setters. The annotated fields use snake_case keys instead.
     */
    private String start;

    @JsonProperty("job_result")
    private String jobResult;

    private String end;

    private List<JobLogContent> contents;

    public String getLogType()
    {
        return logType;
    }

    public void setLogType(String logType)
    {
        this.logType = logType;
    }

    public List<JobLogContent> getContents()
    {
        return contents;
    }

    public void setContents(List<JobLogContent> contents)
    {
        this.contents = contents;
    }

    public String getStart()
    {
        return start;
    }

    public void setStart(String start)
    {
        this.start = start;
    }

    public String getEnd()
    {
        return end;
    }

    public void setEnd(String end)
    {
        this.end = end;
    }

    public String getLogDetail()
    {
        return logDetail;
    }

    public void setLogDetail(String logDetail)
    {
        this.logDetail = logDetail;
    }

    public String getJobResult()
    {
        return jobResult;
    }

    public void setJobResult(String jobResult)
    {
        this.jobResult = jobResult;
    }
}

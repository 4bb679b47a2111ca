/*
 * Adds a list of JobLogContent entries, under the key contents, to the common Response fields. A
 * null list is left out of the JSON entirely.
 */
package com.huawei.bigdata.executor.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.bigdata.executor.service.beans.Response;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JobLogContentRsp extends Response
{
    @JsonProperty("contents")
    private List<JobLogContent> contents;

    public List<JobLogContent> getContents()
    {
        return contents;
    }

    public void setContents(List<JobLogContent> contents)
    {
        this.contents = contents;
    }
}

/*
 * Response that carries job property metadata as one string, written to JSON under
 * job_property_meta. Null fields are left out of the output and unknown incoming fields are
 * ignored.
 */
package com.huawei.bigdata.executor.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.service.beans.Response;

import java.io.IOException;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JobPropertyMetadataResponse extends Response {
    @JsonProperty("job_property_meta")
    private String jobPropertyMeta ;

    public String getJobPropertyMeta() {
        return jobPropertyMeta;
    }

    public void setJobPropertyMeta(String jobPropertyMeta) {
        this.jobPropertyMeta = jobPropertyMeta;
    }


    /**
     * Lists the inherited Response fields and the metadata, which first passes through
     * JsonUtils.toJsonString; if that throws IOException, the whole result is an empty string
     * rather than a partial one.
     */
    @Override
    public String toString() {
        try {
            return "JobResponse "
                   + "[id=" + super.getId() + ", state=" + super.getState()
                   + ", errorCode=" + super.getErrorCode()
                   + ", errorCodeDescription=" + super.getErrorCodeDescription()
                   +  ", errorDescription=" + super.getErrorDescription() + ", totalProgress=" + super.getTotalProgress()
                   + ", jobPropertyMeta=" + JsonUtils.toJsonString(jobPropertyMeta)
                   + "]";
        } catch (IOException e) {
            return "";
        }
    }
}

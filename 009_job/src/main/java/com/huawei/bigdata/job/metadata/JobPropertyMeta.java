/*
 * Wraps the list of job properties found under job_property_list; the setter lets code such as
 * JobPropertyMetaSPI build it from scanned providers.
 */
package com.huawei.bigdata.job.metadata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JobPropertyMeta {
    @JsonProperty("job_property_list")
    private List<JobProperty> jobPropertyList;

    public List<JobProperty> getJobPropertyList() {
        return jobPropertyList;
    }

    public void setJobPropertyList(List<JobProperty> jobPropertyList) {
        this.jobPropertyList = jobPropertyList;
    }
}

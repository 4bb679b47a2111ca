/*
 * Collects one JobResource per jobResource child element of the XML root.
 */
package com.huawei.bigdata.job.bean;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * XML root element holding the upload resource settings of the job types.
 */

@XmlRootElement(name = "jobResources")
@XmlAccessorType(XmlAccessType.FIELD)
public class JobResources {

    @XmlElement(name = "jobResource")
    private List<JobResource> jobResources = null;

    public List<JobResource> getJobResources() {
        return jobResources;
    }

    public void setJobResources(List<JobResource> jobResources) {
        this.jobResources = jobResources;
    }
}

/*
 * Loads the Flink job property metadata by reading the classpath resource
 * Flink_Job_Properties_Meta.json as text and mapping it with Jackson onto a JobProperty; main
 * prints that result back as JSON.
 */
package com.huawei.bigdata.job.metadata;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bigdata.job.common.constant.JobType;
import com.huawei.bigdata.job.common.util.JsonUtils;
import com.huawei.bigdata.job.profile.ValidateResult;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlinkJobPropertyMetaSPI extends JobPropertyMetaSPI {
    private static final Logger LOG = LoggerFactory.getLogger(FlinkJobPropertyMetaSPI.class);

    @Override
    public JobProperty getJobPropertyMeta() {
        JobProperty jobProperty = null;
        try {
            // The resource is looked up through this class's class loader, so the JSON must be
            // packaged on the same classpath as this class.
            String str = FileUtil.readFile(FlinkJobPropertyMetaSPI.class.getClassLoader().getResourceAsStream("Flink_Job_Properties_Meta.json"));
            ObjectMapper mapper = new ObjectMapper();
            jobProperty = mapper.readValue(str, JobProperty.class);
        } catch (IOException e) {
            System.out.println(e.getMessage());
            LOG.error("Failed to resolve {} job property.", JobType.FLINK.toName(), e);
        }
        return jobProperty;
    }

    public static void main(String[] args) throws IOException {
        FlinkJobPropertyMetaSPI sparkJobPropertyMetaSPI = new FlinkJobPropertyMetaSPI();
        JobProperty jobProperty = sparkJobPropertyMetaSPI.getJobPropertyMeta();
        System.out.println(JsonUtils.objToJson(jobProperty));
    }

    @Override
    public ValidateResult validate(List<Object> allPropertyValue) {
        return null;
    }
}

/*
 * Supplies the MapReduce job property metadata by reading a JSON resource from the classpath and
 * mapping it with Jackson into a JobProperty object, returned through the JobPropertyMetaSPI
 * override.
 */
package com.huawei.bigdata.job.metadata;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bigdata.job.common.constant.JobType;
import com.huawei.bigdata.job.profile.ValidateResult;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manage Map Reduce job property meta data
 */
public class MapReduceJobPropertyMetaSPI extends JobPropertyMetaSPI {
    private static final Logger LOG = LoggerFactory.getLogger(MapReduceJobPropertyMetaSPI.class);

    @Override
    public JobProperty getJobPropertyMeta() {
        // Stays null when reading or parsing fails, so callers receive null rather than an
        // exception.
        JobProperty jobProperty = null;
        try {
            String jobPropertyStr = FileUtil.readFile(MapReduceJobPropertyMetaSPI.class.getClassLoader().getResourceAsStream("MapReduce_Job_Properties_Meta.json"));
            ObjectMapper mapper = new ObjectMapper();
            // The JSON fields must match JobProperty's bindable properties; mismatches raise an
            // IOException subtype, which the catch below handles.
            jobProperty = mapper.readValue(jobPropertyStr, JobProperty.class);
        } catch (IOException e) {
        	System.out.println(e.getMessage());
            LOG.error("Failed to resolve {} job property.", JobType.MAP_REDUCE.toName(), e);
        }
        return jobProperty;
    }

    @Override
    public ValidateResult validate(List<Object> args) {
        return null;
    }
}

/*
 * Runs DistCp inside the launcher: runJob copies every job property into a fresh Hadoop
 * Configuration, adds the MapReduce job tag and passes the argument list to DistCp through
 * ToolRunner. A non-zero exit code becomes an exception.
 */
package com.huawei.bigdata.job.action;

import com.huawei.bigdata.job.common.constant.JobConstants;

import java.util.List;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.mapreduce.MRJobConfig;
import org.apache.hadoop.tools.DistCp;
import org.apache.hadoop.util.ToolRunner;

/**
 * Main class for DistCp jobs: the job arguments are DistCp's command line, the job properties its
 * configuration.
 */
public class DistcpMain extends LauncherMain {

    public static void main(String[] args) throws Exception {
        run(DistcpMain.class, args);
    }

    @Override
    protected void runJob(Map<String, Object> request) throws Exception {
        List<String> argsList = (List<String>) request.get(JobConstants.ARGUMENTS);
        Map<String, Object> properties = (Map<String, Object>) request.get(JobConstants.PROPERTIES);
        Configuration conf = new Configuration();
        if (properties != null) {
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                // Values are stored as text, so a JSON number 3 becomes "3".
                conf.set(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // Set after the properties, so a tag key among them is overwritten by the request's tag.
        conf.set(MRJobConfig.JOB_TAGS, (String) request.get(JobConstants.JOB_TAG));
        // ToolRunner moves generic options such as -D key=value into conf before DistCp parses the
        // remaining arguments into its options.
        int exitCode = ToolRunner.run(new DistCp(conf, null), argsList.toArray(new String[0]));
        if (exitCode != 0) {
            throw new Exception("DistCp failed with exit code " + exitCode);
        }
    }
}

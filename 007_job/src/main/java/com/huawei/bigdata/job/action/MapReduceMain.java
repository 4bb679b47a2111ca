package com.huawei.bigdata.job.action;

import com.huawei.bigdata.job.common.constant.JobConstants;
import com.huawei.bigdata.job.common.util.HdfsUtils;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.mapreduce.MRJobConfig;
import org.apache.hadoop.util.RunJar;

/**
 * Main class for MapReduce jobs: the job arguments are those of "hadoop jar", i.e. the job jar,
 * its main class unless the manifest names one, and the program's arguments. The jar is first
 * copied into the working folder.
 */
public class MapReduceMain extends LauncherMain {

    /**
     * The jar's jobs build their own configurations: the job's tag reaches them as a default
     * resource in the working folder, the first entry of the launcher's class path.
     */
    private static final String JOB_TAGS_XML = "mrs-job-tags.xml";

    public static void main(String[] args) throws Exception {
        run(MapReduceMain.class, args);
    }

    @Override
    protected void runJob(Map<String, Object> request) throws Exception {
        List<String> argsList = new ArrayList<>((List<String>) request.get(JobConstants.ARGUMENTS));
        Map<String, String> properties = (Map<String, String>) request.get(JobConstants.PROPERTIES);
        argsList.set(0, HdfsUtils.copyFileToLocal(argsList.get(0), properties));
        Configuration tags = new Configuration(false);
        tags.set(MRJobConfig.JOB_TAGS, (String) request.get(JobConstants.JOB_TAG));
        try (OutputStream out = new FileOutputStream(JOB_TAGS_XML)) {
            tags.writeXml(out);
        }
        Configuration.addDefaultResource(JOB_TAGS_XML);
        try {
            new RunJar().run(argsList.toArray(new String[0]));
        } catch (Exception e) {
            throw e;
        } catch (Throwable t) {
            throw new Exception(t);
        }
    }
}

package com.huawei.bigdata.job.action;

import com.huawei.bigdata.job.common.constant.JobConstants;
import com.huawei.bigdata.job.common.util.HdfsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.util.RunJar;

/**
 * Main class for MapReduce jobs: the job arguments are those of "hadoop jar", i.e. the job jar,
 * its main class unless the manifest names one, and the program's arguments. The jar is first
 * copied into the working folder.
 */
public class MapReduceMain extends LauncherMain {

    public static void main(String[] args) throws Exception {
        run(MapReduceMain.class, args);
    }

    @Override
    protected void runJob(Map<String, Object> request) throws Exception {
        List<String> argsList = new ArrayList<>((List<String>) request.get(JobConstants.ARGUMENTS));
        Map<String, String> properties = (Map<String, String>) request.get(JobConstants.PROPERTIES);
        argsList.set(0, HdfsUtils.copyFileToLocal(argsList.get(0), properties));
        try {
            new RunJar().run(argsList.toArray(new String[0]));
        } catch (Exception e) {
            throw e;
        } catch (Throwable t) {
            throw new Exception(t);
        }
    }
}

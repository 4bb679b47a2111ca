package com.huawei.bigdata.job.action;

import com.huawei.bigdata.job.common.constant.JobConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.mapreduce.MRJobConfig;
import org.apache.hive.beeline.BeeLine;

/**
 * Main class for HiveSql and HiveScript jobs: the job arguments are beeline's command line (e.g.
 * -f script, --hivevar k=v). Without a -u of its own the job connects to HiveServer2 through the
 * ZooKeeper settings that the executor adds to job.properties.
 */
public class HiveMain extends LauncherMain {

    public static void main(String[] args) throws Exception {
        run(HiveMain.class, args);
    }

    @Override
    protected void runJob(Map<String, Object> request) throws Exception {
        List<String> argsList = new ArrayList<>((List<String>) request.get(JobConstants.ARGUMENTS));
        argsList.add(0, "--hiveconf");
        argsList.add(1, MRJobConfig.JOB_TAGS + "=" + request.get(JobConstants.JOB_TAG));
        if (!argsList.contains("-u") && request.get(JobConstants.ZK_QUORUM) != null) {
            argsList.add(0, "-u");
            argsList.add(1, hiveUrl(request));
        }
        int exitCode;
        try (BeeLine beeLine = new BeeLine()) {
            exitCode = beeLine.begin(argsList.toArray(new String[0]), null);
        }
        if (exitCode != 0) {
            throw new Exception("beeline failed with exit code " + exitCode);
        }
    }

    private static String hiveUrl(Map<String, Object> request) {
        StringBuilder url = new StringBuilder("jdbc:hive2://").append(request.get(JobConstants.ZK_QUORUM)).append("/");
        String[] keys = {JobConstants.SRV_MODE, JobConstants.ZK_NAME_SPACE, JobConstants.SASL_QOP, JobConstants.AUTH,
            JobConstants.PRINCIPAL};
        for (String key : keys) {
            if (request.get(key) != null) {
                url.append(";").append(key).append("=").append(request.get(key));
            }
        }
        return url.toString();
    }
}

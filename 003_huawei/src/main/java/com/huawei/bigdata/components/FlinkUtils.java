/*
 * Finds the checkpoints of a Flink job running on YARN and checks them. The job id and the
 * checkpoint paths come from the Flink REST API, reached through the application's proxy path with
 * HadoopRestClient; mode=monitoring is added when FiMngClient reports security mode.
 * getCheckPointHomeDir cuts the first path returned by getCheckPointDirList down to its parent
 * directory. getFlinkCheckPoints then lists such a directory as the user from AuthService, keeps
 * chk- directories that hold a non-empty _metadata file, and sorts them with CheckPointComparator.
 * Failures are logged and come back as empty results rather than exceptions.
 */
package com.huawei.bigdata.components;

import com.huawei.bigdata.common.constant.JobContants;
import com.huawei.bigdata.common.exception.AuthwithKerberosException;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.report.HadoopRestClient;
import com.huawei.bigdata.job.security.AuthService;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.flink.runtime.checkpoint.Checkpoints;
import org.apache.flink.runtime.state.filesystem.FileStateHandle;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.security.UserGroupInformation;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * flink操作类，判断checkpoint是否完整的工具类
 */
public class FlinkUtils {
    private static final Logger LOG = LoggerFactory.getLogger(FlinkUtils.class);

    /**
     * flink _metadata文件后缀
     */
    private static final String METADATA_FILE_NAME = "_metadata";

    /**
     * flink checkpoint失败状态标识
     **/
    private static final String CLASS_NAME_FAILED = "failed";

    /**
     * flink checkpoint正在运行状态标识
     **/
    private static final String CLASS_NAME_IN_PROGRESS = "in_progress";

    /**
     * Get Flink run job id
     *
     * @param appId application id.
     * @return String jobId
     */
    public static String getFlinkRunJobId(String appId) {
        // Stays empty when the request fails, the response cannot be parsed or no jobs are listed,
        // so callers must read an empty string as no running job.
        String jid = "";
        try {
            // The request goes through the YARN proxy: appId application_1_0001 gives
            // /proxy/application_1_0001/jobs/overview.
            String url = "/proxy/" + appId + "/jobs/overview";
            if (FiMngClient.getInstance().isSecurityMode()) {
                url += "?mode=monitoring";
            }
            String response = HadoopRestClient.getInstance().get(url, String.class, null, null);
            if (LOG.isDebugEnabled()) {
                LOG.debug("getFlinkRunJobId, request url: {} , request body: {}", url, response);
            }
            JSONObject jsonObj = new JSONObject(response);
            JSONArray jsonArray = jsonObj.getJSONArray("jobs");
            if (jsonArray != null && jsonArray.length() >= 1) {
                // Only the first entry of the jobs array is used; any further jobs of the same
                // application are ignored.
                jid = jsonArray.getJSONObject(0).getString("jid");
            }
        } catch (Exception e) {
            LOG.error("Get Flink run job id failed.", e);
        }
        return jid;
    }

    /**
     * Get job checkpoints hdfs home dir.
     *
     * @param appId application id.
     * @param jobId job id.
     * @return String checkpoints hdfs home dir
     */
    public static String getCheckPointHomeDir(String appId, String jobId) {
        // Stays empty when either id is blank or no usable checkpoint path is found.
        String checkpointDir = "";
        if (StringUtils.isBlank(appId) || StringUtils.isBlank(jobId)) {
            LOG.warn("getCheckPointHomeDir function check param failed, appId or jobId is empty.");
            return checkpointDir;
        }
        List<String> checkpointDirList = getCheckPointDirList(appId, jobId);
        if (checkpointDirList != null && checkpointDirList.size() > 0) {
            String external_path = checkpointDirList.get(0);
            checkpointDir = external_path.substring(0, external_path.lastIndexOf("/"));
        }
        return checkpointDir;
    }

    /**
     * Get job checkpoints hdfs path list.
     *
     * @param appId application id.
     * @param jobId job id.
     * @return List job checkpoints hdfs path list
     */
    public static List<String> getCheckPointDirList(String appId, String jobId) {
        List<String> checkpointDirList = new ArrayList<>();
        if (StringUtils.isBlank(appId) || StringUtils.isBlank(jobId)) {
            LOG.warn("getCheckPointDirList function check param failed, appId or jobId is empty.");
            return checkpointDirList;
        }
        try {
            String url = "/proxy/" + appId + "/jobs/" + jobId + "/checkpoints";
            if (FiMngClient.getInstance().isSecurityMode()) {
                url += "?mode=monitoring";
            }
            String response = HadoopRestClient.getInstance().get(url, String.class, null, null);
            if (LOG.isDebugEnabled()) {
                LOG.debug("getCheckPointDirList, request url: {} , request body: {}", url, response);
            }
            JSONObject jsonObj = new JSONObject(response);
            JSONArray history = jsonObj.getJSONArray("history");
            if (history != null && history.length() > 0) {
                // Entries are read in response order. Failed and in-progress checkpoints are
                // skipped, and the scan stops at the first discarded one, so only paths listed
                // before it are kept.
                for (int i = 0; i < history.length(); i++) {
                    JSONObject checkpoint = history.getJSONObject(i);
                    if (CLASS_NAME_FAILED.equals(checkpoint.getString("className")) || CLASS_NAME_IN_PROGRESS.equals(checkpoint.getString("className"))) {
                        continue;
                    }
                    if (checkpoint.getBoolean("discarded")) {
                        break;
                    }
                    checkpointDirList.add(checkpoint.getString("external_path"));
                }
            } else {
                // With no history entries, the method falls back to the latest completed
                // checkpoint. It is used only when the completed count is positive and the
                // checkpoint is not discarded.
                JSONObject latest = jsonObj.getJSONObject("latest");
                JSONObject counts = jsonObj.getJSONObject("counts");
                if (counts.getInt("completed") > 0) {
                    JSONObject completed = latest.getJSONObject("completed");
                    if (!completed.getBoolean("discarded")) {
                        checkpointDirList.add(completed.getString("external_path"));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing JSON key, is logged, and the paths collected so far
            // are returned.
            LOG.error("Get job checkpoints parent dir failed.", e);
        }
        return checkpointDirList;
    }

    /**
     * 从 checkPointPath 获得flink checkpoint列表
     *
     * @param checkPointPath flink checkpoint 目录
     * @return List 全部flink checkpoint列表
     */
    public static List<String> getFlinkCheckPoints(String checkPointPath) {
        List<String> files = new ArrayList<>();
        try {
            URI pathUri = new URI(checkPointPath);
            // For an hdfs URI this builds fs.hdfs.impl.disable.cache. Setting it true keeps file
            // systems for that scheme out of Hadoop's shared cache.
            String disableCacheName = String.format("fs.%s.impl.disable.cache", pathUri.getScheme());
            final Configuration conf = getNewConf();
            conf.setBoolean(disableCacheName, true);
            UserGroupInformation ugi = AuthService.getUgi();
            // The listing runs inside doAs, so file system access uses the credentials of the user
            // returned by AuthService.
            files = ugi.doAs((PrivilegedExceptionAction<List<String>>) () -> {
                List<String> subFiles = new ArrayList<>();
                URI uri = new URI(checkPointPath);
                // newInstance gives a private file system, which try-with-resources closes after
                // the listing.
                try (FileSystem fs = FileSystem.newInstance(uri, conf)) {
                    final FileStatus[] fileStatuses = fs.listStatus(new Path(uri));
                    for (FileStatus status : fileStatuses) {
                        // A directory counts only if its path contains chk- and it holds a
                        // _metadata file of non-zero length; a missing or empty metadata file
                        // leaves it out.
                        if (status.getPath().toString().contains("chk-")) {
                            Path metadataPath = new Path(status.getPath(), FlinkUtils.METADATA_FILE_NAME);
                            if (fs.exists(metadataPath)) {
                                if (fs.getFileStatus(metadataPath).getLen() > 0) {
                                    subFiles.add(status.getPath().toString());
                                }
                            }
                        }
                    }
                    CheckPointComparator vc = new CheckPointComparator();
                    Collections.sort(subFiles, vc);
                } catch (IOException e) {
                    // An IO error is only logged, and the list gathered so far is returned,
                    // possibly unsorted.
                    LOG.error("Failed to get job log on yarn.", e);
                }
                return subFiles;
            });
        } catch (AuthwithKerberosException | IOException | InterruptedException | URISyntaxException e) {
            // Authentication, URI or doAs failures leave the result as the empty list.
            LOG.error("Get job checkpoints list failed.", e);
        }
        return files;
    }

    /**
     * Builds a fresh configuration from the core, HDFS, YARN and MapReduce site files named in
     * JobContants.
     */
    private static Configuration getNewConf() {
        final Configuration conf = new Configuration();
        conf.addResource(new Path(JobContants.CORE_SITE_XML_PATH));
        conf.addResource(new Path(JobContants.HDFS_SITE_XML_PATH));
        conf.addResource(new Path(JobContants.YARN_SITE_XML_PATH));
        conf.addResource(new Path(JobContants.MAPRED_SITE_XML_PATH));
        return conf;
    }

    /**
     * flink checkpoint排序类
     */
    public static class CheckPointComparator implements Comparator<String>, Serializable {
        private static final long serialVersionUID = -1L;

        @Override
        public int compare(String o1, String o2) {
            // Each path must end in /chk-N. The +5 skips the slash and the four characters of
            // chk-, so .../chk-12 yields 12; any other ending makes parseInt throw.
            String o1Str = o1.substring(o1.lastIndexOf("/") + 5);
            String o2Str = o2.substring(o2.lastIndexOf("/") + 5);
            int o1Num = Integer.parseInt(o1Str);
            // Comparing chk-3 with chk-12 returns 12 - 3 = 9, so chk-12 sorts first.
            int o2Num = Integer.parseInt(o2Str);
            //降序
            return o2Num - o1Num;
        }
    }

    /***
     * 判断 flink checkpoint 是否完整
     *
     * @param metadataFilePath flink _metadata文件路径
     * @return boolean
     * @throws IOException  the io exception
     */
    private static boolean loadCheckpoint(Path metadataFilePath) throws IOException {
        // The given path is used as a checkpoint directory: _metadata is appended to it, while the
        // handle length comes from the status of the given path itself.
        try {
            LOG.info("metadataFilePath: {}", metadataFilePath.toString());
            org.apache.flink.core.fs.Path flinkPath = new org.apache.flink.core.fs.Path(metadataFilePath.toUri());
            org.apache.flink.core.fs.FileSystem flinkFileSystem = flinkPath.getFileSystem();
            org.apache.flink.core.fs.Path flinkMetadataPath =
                    new org.apache.flink.core.fs.Path(flinkPath, METADATA_FILE_NAME);

            if (!flinkFileSystem.exists(flinkMetadataPath)) {
                LOG.error("{} checkpoint metadata is not valid", metadataFilePath.toString());
                return false;
            }
            org.apache.flink.core.fs.FileStatus fileStatus = flinkFileSystem.getFileStatus(flinkPath);
            FileStateHandle metadataHandle = new FileStateHandle(flinkMetadataPath, fileStatus.getLen());

            try (InputStream in = metadataHandle.openInputStream()) {
                DataInputStream dis = new DataInputStream(in);
                // Parsing the metadata with Flink's Checkpoints loader is the completeness test.
                // Any exception while opening or reading it gives false.
                Checkpoints.loadCheckpointMetadata(dis, FlinkUtils.class.getClassLoader(), flinkPath.toString());
            } catch (Exception e) {
                LOG.error("{} checkpoint is not valid", metadataFilePath.toString());
                return false;
            }
        } catch (Exception e) {
            LOG.error("loadCheckpoint error. ", e);
            return false;
        }
        return true;
    }

}

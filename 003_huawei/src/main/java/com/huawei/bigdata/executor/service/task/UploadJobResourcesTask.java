/*
 * Copies job resource files named in an XML descriptor into the file system that FileSystemManager
 * provides, once the cluster install flag reaches the expected value. It also keeps a registry of
 * YARN LocalResource entries for those files, keyed by job type. When the timer calls run(), it
 * polls the flag and then walks each JobResource in turn. For each one it submits one upload per
 * file to a shared bounded pool and waits through checkUploadTaskDone for all of them before
 * moving to the next job type. Workers write into the static JARLOCALRESOURCES map, which
 * getJarLocalResources serves to other callers, so entries appear as single uploads finish.
 */
package com.huawei.bigdata.executor.service.task;

import com.huawei.bigdata.common.constant.JobContants;
import com.huawei.bigdata.common.util.XMLUtils;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.job.bean.JobResource;
import com.huawei.bigdata.job.bean.JobResources;
import com.huawei.bigdata.job.bean.UploadResult;
import com.huawei.bigdata.job.global.FileSystemManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.commons.collections.CollectionUtils;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.yarn.api.records.LocalResource;
import org.apache.hadoop.yarn.api.records.LocalResourceType;
import org.apache.hadoop.yarn.api.records.LocalResourceVisibility;
import org.apache.hadoop.yarn.api.records.URL;
import org.datanucleus.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

public class UploadJobResourcesTask extends TimerTask {
    private static final Logger LOG = LoggerFactory.getLogger(UploadJobResourcesTask.class);
    /**
     * Built once at class load from the Tomcat root reported by FiMngClient; each constructor call
     * parses this file again.
     */
    private static String jobResourcesFilePath =
            FiMngClient.getInstance().getTomcatRoot() + "webapps/executor/WEB-INF/classes/"
                    + "jobresource.xml";
    /**
     * One pool shared by every instance, configured and started in the static block below before
     * any task can submit to it.
     */
    private static final ThreadPoolTaskExecutor UPLOADTHREADPOOL = new ThreadPoolTaskExecutor();
    /**
     * 1000 * 60 * 2 = 120000 ms, the limit checkUploadTaskDone allows for all uploads of one job
     * type.
     */
    private static final long RESOURCES_UPLOAD_TIME_OUT = 1000 * 60 * 2;
    private static final int POOL_CORE_SIZE = 10;
    private static final int POOL_MAX_SIZE = 50;
    private static final int POOL_QUEUE_SIZE = 1000;
    /**
     * Outer key is the job type, inner key the file name. Both levels are concurrent because pool
     * workers write while getJarLocalResources readers may read.
     */
    private static final
    Map<String, Map<String, LocalResource>> JARLOCALRESOURCES = new ConcurrentHashMap<>();
    /**
     * Stays null when the descriptor cannot be parsed.
     */
    private JobResources jobResources;

    static {
        //初始化上传线程池
        UPLOADTHREADPOOL.setCorePoolSize(POOL_CORE_SIZE);
        // The pool adds threads beyond the 10 core ones only once the 1000-slot queue is full. So
        // up to 1000 uploads wait before threads 11 to 50 start.
        UPLOADTHREADPOOL.setMaxPoolSize(POOL_MAX_SIZE);
        UPLOADTHREADPOOL.setQueueCapacity(POOL_QUEUE_SIZE);
        UPLOADTHREADPOOL.setThreadNamePrefix("Upload-Job-Resources-Pool");
        //饱和策略CallerRunsPolicy（这种策略下，如果线程池执行execute时失败，会在execute时执行该任务，所以有可能被阻塞）
        UPLOADTHREADPOOL.setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
        UPLOADTHREADPOOL.initialize();
    }

    public UploadJobResourcesTask() {
        try {
            // Any parse failure is only logged and leaves jobResources null;
            // uploadAllJobTypeResources then logs and returns without uploading.
            jobResources = (JobResources) XMLUtils.xmlToObject(new File(jobResourcesFilePath), JobResources.class);
        } catch (Exception e) {
            LOG.error("Exception occur in ", e);
        }
    }

    //获取Jar包资源列表
    public static Map<String, LocalResource> getJarLocalResources(String jobType) {
        // A blank or unknown job type falls through to this empty map, which is logged as an error
        // below rather than raising one.
        Map<String, LocalResource> localResources = new HashMap<>();
        if (!StringUtils.isEmpty(jobType) && JARLOCALRESOURCES.get(jobType) != null) {
            localResources = JARLOCALRESOURCES.get(jobType);
        }

        if (localResources.size() <= 0) {
            LOG.error("localResources for {} job is empty.", jobType);
        }
        LOG.debug("jar resources for {} job size={}, localResources={}.", jobType, localResources.size(),
                localResources);

        // An unmodifiable view of the live registry map, not a snapshot: it shows later uploads
        // for the job type, but callers cannot add entries.
        return Collections.unmodifiableMap(localResources);
    }

    @Override public void run() {
        Thread thread = Thread.currentThread();
        String originalThreadName = thread.getName();
        // Polling repeats every CLUSTER_INSTALL_WAITING_TIME. An interrupt during the sleep is
        // only logged, so run does not return until the flag matches.
        int status = FiMngClient.getInstance().readInstallFlag();
        // wait until the cluster install flag reports completion
        while (status != 12) {
            try {
                Thread.sleep(JobContants.CLUSTER_INSTALL_WAITING_TIME.intValue());
            } catch (InterruptedException e) {
                LOG.warn("Fail to sleep when waiting cluster install.", e);
            }
            status = FiMngClient.getInstance().readInstallFlag();
        }
        try {
            // The renamed thread marks this run in logs; finally restores the old name because the
            // timer reuses its thread.
            thread.setName("Upload-Job-Resources-Task-" + System.currentTimeMillis());
            uploadAllJobTypeResources();
        } catch (Exception e) {
            // Any exception, including the timeout IOException from checkUploadTaskDone, ends this
            // run and skips the job types not yet handled.
            LOG.error("Upload job resources failed.", e);
        } finally {
            thread.setName(originalThreadName);
        }
    }

    //上传全部资源文件
    private void uploadAllJobTypeResources() throws Exception {
        LOG.debug("Start to check job resources.");
        if (null == jobResources) {
            LOG.error("upload job resources failed, because job resources is empty.");
            return;
        }
        List<JobResource> resources = this.jobResources.getJobResources();
        if (CollectionUtils.isEmpty(resources)) {
            LOG.error("upload job resources failed, job resources is empty.");
            return;
        }
        // Job types are handled one after another, while the files of one job type upload in
        // parallel.
        for (JobResource resource : resources) {
            List<Future<UploadResult>> resultList = new ArrayList<>();
            Map<String, LocalResource> localResourcesMap = new ConcurrentHashMap<>();
            // putIfAbsent keeps a map already stored by an earlier run or an earlier entry with
            // the same job type. In that case the new map is discarded, and uploads still write
            // into the stored one via JARLOCALRESOURCES.get.
            JARLOCALRESOURCES.putIfAbsent(resource.getJobType(), localResourcesMap);
            List<File> needUploadFiles = resource.getNeedUploadFiles();
            LOG.debug("Start to check {} job resources, size is {}.", resource.getJobType(), needUploadFiles.size());
            needUploadFiles.stream().forEach(file -> {
                    // Under CallerRunsPolicy a rejected submit runs call() on this loop's own
                    // thread, so the loop can stall until that upload ends.
                    Future<UploadResult> result = UPLOADTHREADPOOL.submit(new Callable<UploadResult>() {
                        @Override public UploadResult call() {
                            Thread thread = Thread.currentThread();
                            String originalName = thread.getName();
                            UploadResult uploadResult = null;
                            try {
                                thread.setName("Upload-jar-thread-" + file.getName());
                                String fileDstPath = resource.getResourceDestPath() + "/" + file.getName();
                                uploadResult =
                                        uploadJobResources(file, resource.getJobType(), fileDstPath);
                            } catch (Exception e) {
                                LOG.error("Uploading job resource " + resource.getJobType() + " ,file is "
                                                + file.getName() + ", descPath is" + resource.getResourceDestPath()
                                                + " failed.", e);
                                // An exception becomes a failure result named by its destination
                                // path, so future.get reports the failure instead of throwing.
                                uploadResult = new UploadResult();
                                uploadResult.setFileName(resource.getResourceDestPath() + "/" + file.getName());
                                uploadResult.setSuccessFlag(false);
                            } finally {
                                thread.setName(originalName);
                            }
                            return uploadResult;
                        }
                    });
                    resultList.add(result);
                });
            //检查上传结果
            List<String> failedFiles = checkUploadTaskDone(resultList);
            LOG.debug(
                    "Upload or check job resources for {} finished, needUploadFiles is {}, failed file size is {}, failed files:{}",
                    resource.getJobType(), needUploadFiles.size(), failedFiles.size(), failedFiles);
        }
    }

    //上传资源文件到hdfs
    private UploadResult uploadJobResources(File file, String jobType, String fileDstPath) throws Exception {
        Path dst = null;
        UploadResult uploadResult = new UploadResult();
        try {
            // Files with other extensions are neither copied nor registered, and the result comes
            // back with no file name or flag set here.
            if (fileDstPath.endsWith(".jar") || fileDstPath.endsWith(".zip")) {
                dst = new Path(fileDstPath);
                String fileSrcPath = file.getCanonicalPath();
                String fileName = file.getName();
                uploadResult.setFileName(fileDstPath);
                // The lambda needs an effectively final copy of dst.
                Path finalDst = dst;
                FileSystemManager.doWithFs(fs -> {
                    // An existing destination is never copied over. It is only registered if the
                    // registry has no entry for the file name, so a restart can fill the registry
                    // without uploading again.
                    if (!fs.exists(finalDst)) {
                        fs.copyFromLocalFile(new Path(fileSrcPath), finalDst);
                        // Registration follows the copy so that the length and time read come from
                        // the stored file.
                        JARLOCALRESOURCES.get(jobType)
                                .put(fileName, getLocalResourceForSinleFile(fs, fileDstPath));
                    } else if (null == JARLOCALRESOURCES.get(jobType).get(fileName)) {
                        JARLOCALRESOURCES.get(jobType)
                                .put(fileName, getLocalResourceForSinleFile(fs, fileDstPath));
                    }
                });
                uploadResult.setSuccessFlag(true);
            }
        } catch (Exception e) {
            // dst is null only if the failure happened before the destination path was built, so
            // nothing is logged here in that case.
            if (dst != null) {
                LOG.error("upload resource [" + dst.getName() + "] failed.", e);
            }
            // Rethrown so that call() can turn it into a failure result.
            throw e;
        }
        return uploadResult;
    }

    //生成local_resource
    private LocalResource getLocalResourceForSinleFile(FileSystem fs, String fileDstPath) throws IOException {
        Path dstPath = new Path(fileDstPath);
        // Length and modification time come from the stored copy; YARN compares them with the file
        // when it localizes the resource.
        FileStatus dstFileStatus = fs.getFileStatus(dstPath);
        return LocalResource.newInstance(URL.fromURI(dstPath.toUri()),
                LocalResourceType.FILE, LocalResourceVisibility.APPLICATION,
                dstFileStatus.getLen(), dstFileStatus.getModificationTime());
    }

    //校验资源文件上传结果
    private List<String> checkUploadTaskDone(List<Future<UploadResult>> resultList) throws Exception {
        long start = System.currentTimeMillis();
        // Used only to count done futures on each pass.
        List<Future> result = new ArrayList<>();
        List<String> failedFiles = new ArrayList<>();
        while (true) {
            // recount on every pass so finished tasks are not counted twice
            result.clear();
            failedFiles.clear();
            for (Future<UploadResult> future : resultList) {
                // Checking isDone first means the get below returns at once instead of blocking.
                if (future.isDone()) {
                    // call() catches its own exceptions and returns a result with successFlag
                    // false and the file name for a failed upload. Only non-null results with
                    // successFlag false and a file name go into failedFiles.
                    UploadResult uploadResult = future.get();
                    if (uploadResult != null && !uploadResult.isSuccessFlag()
                            && !StringUtils.isEmpty(uploadResult.getFileName())) {
                        failedFiles.add(uploadResult.getFileName());
                    }
                    result.add(future);
                }
            }

            // An empty resultList meets this condition at once, so the loop ends without waiting.
            if (result.size() >= resultList.size()) {
                break;
            }

            // Polling every 100 ms gives about 1200 passes before 120000 ms elapse; the
            // IOException then leaves unfinished uploads running in the pool.
            if (System.currentTimeMillis() - start > RESOURCES_UPLOAD_TIME_OUT) {
                throw new IOException("upload job resource time out");
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt is only logged, and polling goes on until all futures are done or
                // the timeout hits.
                LOG.error("Exception in check task done", e);
            }
        }
        return failedFiles;
    }
}

/*
 * Periodically deletes ".log" files in the monitor dump root directory that have not been modified
 * for longer than the kept time. startCleanup reads the kept time from the web properties, then
 * schedules cleanTask on a new single-threaded executor. The first run comes after 5 minutes, and
 * each later run comes 2 minutes after the previous one ends. stopCleanup shuts that executor
 * down. Each run first checks that the directory exists, then compares every matching file's
 * last-modified time with the current time.
 */
package com.huawei.bigdata.om.northbound.ftp.executor;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.web.util.WebProperty;

import java.io.File;
import java.io.FilenameFilter;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CleanupDumpData {
    private static final Logger LOG = LoggerFactory.getLogger(CleanupDumpData.class);
    /**
     * Lower bound in minutes for how long dump files are kept.
     */
    private static final int MIN_KEPT_TIME = 10;
    private static final long DELAY_TIME = 5L;
    private final static String PATH_ERROR_MSG = "monitor dump path is invalid, not exist or not a directory.";
    private File storePath = new File(EnvUtil.getMonitorDumpDataRootPath());
    private int fileKeptTime = MIN_KEPT_TIME;
    /**
     * Catching Throwable keeps scheduleWithFixedDelay alive. A missing directory makes
     * checkParameter throw IllegalArgumentException, which is logged here, and the check is tried
     * again on the next run.
     */
    private final TimerTask cleanTask = new TimerTask() {
        @Override
        public void run() {
            try {
                checkParameter();
                cleanMonitorData();
            } catch (Throwable e) {
                LOG.error("cleanup task has exception, errmsg is .", e);
            }
        }

        private void checkParameter() {
            Preconditions.checkArgument(storePath.exists() && storePath.isDirectory(),
                    PATH_ERROR_MSG);
        }

        private void cleanMonitorData() {
            File[] needDeleteFiles = storePath.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".log");
                }
            });

            // listFiles returns null when the path is not a readable directory, and an empty array
            // when no ".log" file matches. In both cases the run ends.
            if (null == needDeleteFiles || needDeleteFiles.length == 0) {
                LOG.debug("No need to cleanup.");
                return;
            }

            // A single timestamp is taken per run, so every file in that run is judged against the
            // same instant.
            long currentTime = System.currentTimeMillis();
            for (File f : needDeleteFiles) {
                if (isFileExpire(currentTime, f)) {
                    if (!FileUtils.deleteQuietly(f)) {
                        LOG.error("delete expired file failed, file is  {}.", f.getPath());
                    }
                }
            }
        }

        private boolean isFileExpire(long currentTime, File f) {
            // With fileKeptTime 10, the limit is 600000 ms. A file last changed 11 minutes ago
            // (660000 ms) is deleted, while one changed exactly 10 minutes ago is kept because the
            // test is strictly greater.
            return currentTime - f.lastModified() > TimeUnit.MINUTES.toMillis(fileKeptTime);
        }
    };

    /**
     * Delay in minutes between the end of one run and the start of the next.
     */
    private long cleanupInterval = 2L;
    private ScheduledThreadPoolExecutor se;

    public CleanupDumpData() {
    }

    private void loadProperties() {
        int keptTime = WebProperty.getWebPropertyReader().getMonitorDumpMaxKeptTime();
        // Configured values below the minimum are raised to it: 5 becomes 10, and 30 stays 30.
        fileKeptTime = Math.max(keptTime, MIN_KEPT_TIME);
        LOG.info("fileKeptTime is {} storePath is {}.", fileKeptTime, storePath.getPath());
    }

    public void startCleanup() {
        loadProperties();
        // Each call replaces se, so stopCleanup reaches only the executor from the latest
        // startCleanup.
        se = new ScheduledThreadPoolExecutor(1);
        se.scheduleWithFixedDelay(cleanTask, DELAY_TIME, cleanupInterval, TimeUnit.MINUTES);
    }

    public void stopCleanup() {
        if(se != null) {
            se.shutdown();
        }
    }
}

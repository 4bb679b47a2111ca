/*
 * Follows the console output of a MapReduce submission for one job, copying each normalized and
 * filtered line into an optional local log file and capturing the YARN application id when a
 * "Submitted application " line appears. Lines are copied only if setLogLocalFilePath opened the
 * shared channel before handle starts receiving lines, and finished closes that channel. The
 * captured id is stored on the job, passed to MonitorItemPool and saved through SqliteDao. If the
 * job still has no id when finished runs, an ERROR/FINISHED JobState is queued in ReportPool and
 * the job's monitor item is removed.
 */
package com.huawei.bigdata.executor.service;

import com.huawei.bigdata.common.util.CommUtil;
import com.huawei.bigdata.executor.utils.StringHelper;
import com.huawei.bigdata.executor.dao.SqliteDao;
import com.huawei.bigdata.executor.domain.Job;
import com.huawei.bigdata.executor.report.JobState;
import com.huawei.bigdata.executor.report.MonitorItemPool;
import com.huawei.bigdata.executor.report.ReportPool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.sql.SQLException;
import java.text.Normalizer;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;

public class MRTailerListener implements ConsoleTailerListener
{
    private static final Logger LOG = LoggerFactory.getLogger(MRTailerListener.class);

    private Job job;

    private StringBuilder res;

    public MRTailerListener(Job job)
    {
        this.job = job;
        this.res = new StringBuilder();
    }

    /**
     * Stays null unless setLogLocalFilePath opens a file, and handle skips copying while it is
     * null.
     */
    private SeekableByteChannel sbc = null;

    /**
     * A null or empty path returns at once and leaves no log file. Otherwise the file is created,
     * or truncated if it already exists, and opened for writing. An IOException is only logged and
     * leaves sbc unchanged.
     */
    public void setLogLocalFilePath(String logLocalFilePath)
    {
        if (logLocalFilePath == null || logLocalFilePath.isEmpty())
        {
            return;
        }
        File file = new File(logLocalFilePath);

        try {
            Path filePath = file.toPath();
            FileAttribute<Set<PosixFilePermission>> attr = null;
            Set<PosixFilePermission> perms = null;
            Set<OpenOption> options = new HashSet<>();
            options.add(StandardOpenOption.CREATE);
            options.add(StandardOpenOption.WRITE);
            options.add(StandardOpenOption.TRUNCATE_EXISTING);
            // On POSIX file systems the file is created with owner-only read/write (rw-------).
            if (FileSystems.getDefault().supportedFileAttributeViews().contains("posix")) {
                perms = PosixFilePermissions.fromString("rw-------");
                attr = PosixFilePermissions.asFileAttribute(perms);
                sbc = Files.newByteChannel(filePath, options, attr);
            }
            else {
                // Without POSIX support, owner-only read/write and no execute are requested on the
                // File itself. A failure is only logged, and the channel is opened anyway.
                boolean setWritableSuccess = file.setWritable(true, true);
                boolean setReadableSuccess = file.setReadable(true, true);
                boolean setExecutableSuccess = file.setExecutable(false);
                if (!setExecutableSuccess || !setReadableSuccess || !setWritableSuccess) {
                    LOG.error("-----------set newFile permission fail--------");
                }
                sbc = Files.newByteChannel(filePath, options);
            }
        } catch (FileNotFoundException e) {
            LOG.error("file {} not exist.", StringHelper.replaceBlank(file.getName()));
        } catch (IOException e) {
            LOG.error("IOException" + e.getMessage());
        }
    }

    @Override
    public void handle(String line)
    {
        LOG.debug("mr tail {} : {}", job.getInnerId(), CommUtil.filterSensitive(line));
        // NFKC folds compatibility forms such as full-width letters into their plain forms, so the
        // ASCII substring checks below can match them.
        line = Normalizer.normalize(line, Normalizer.Form.NFKC);
        line = CommUtil.filterSensitive(line);
        if (line.contains("JAR does not exist") || line.contains("Not a valid JAR"))
        {
            // res is shared across calls, so it is cleared to hold only this line plus the hint.
            // The rewritten text is what gets logged to the file below.
            res.setLength(0);
            res.append(line).append(" obtain file to local failure, check obsBucket tls version or hdfs ");
            line = res.toString();
        }

        if (sbc != null) {
            try {
                // Each line is written as UTF-8 ending in CRLF. A write error is logged, and the
                // id check still runs.
                ByteBuffer byteLine = ByteBuffer.wrap((line + "\r\n").getBytes("UTF-8"));
                sbc.write(byteLine);
            } catch (IOException e) {
                LOG.error("IOException:" + e.getMessage());
            }
        }
        if (line.contains("Submitted application "))
        {
            // The job id is set in memory and in MonitorItemPool before the SQLite update. A
            // failed update is logged at info level and leaves both in place.
            String need = ApplicationIdFormatter.extractApplicationIdFromLine(line);

            LOG.info("mapreduce job id {} is: {}", job.getInnerId(), CommUtil.filterSensitive(need));
            job.setJobId(need);
            MonitorItemPool.getInstance().setMonitorItemAppId(job.getInnerId(), need);

            try
            {
                LOG.info("update MR job to sqlite {}", job.getInnerId());
                SqliteDao.getInstance().updateJob(job);
            }
            catch (DataAccessException e)
            {
                LOG.info("update MR job to sqlite failed, DataAccessException: " + e.getMessage());
                return;
            }
            catch (SQLException e)
            {
                LOG.info("update MR job to sqlite failed, SQLException: " + e.getErrorCode());
                return;
            } catch (IOException e) {
                LOG.info("update MR job to sqlite failed, IOException: " + e.getMessage());
                return;
            }
        }

    }

    @Override
    public Object finished(int exitCode)
    {
        // Closing the channel here ends copying for this listener.
        LOG.debug("mr tail finished. {}", job.getInnerId());
        try
        {
            if (sbc != null)
            {
                sbc.close();
            }
        } catch (IOException e) {
            LOG.error("sbc error:" + e.getMessage());
        }

        // No application id was obtained: report the job as finished with an error
        if (job.getJobId() == null || job.getJobId().isEmpty())
        {
            // This branch runs only when no line matched "Submitted application ", so the job id
            // is still null or empty.
            JobState jobState = new JobState();
            jobState.setInnerId(job.getInnerId());
            jobState.setReportTime(System.currentTimeMillis());
            jobState.setFinalStatus("ERROR");
            jobState.setState("FINISHED");
            ReportPool.getInstance().addJobState(jobState);

            MonitorItemPool.getInstance().removeMonitorItem(job.getInnerId());
        }

        return null;
    }
}

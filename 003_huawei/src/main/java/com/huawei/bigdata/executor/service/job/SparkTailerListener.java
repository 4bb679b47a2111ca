/*
 * Tails a Spark job's console output, normalizing and filtering each line before it is written to
 * an optional local log file and scanned for the application id. setLogLocalFilePath opens the
 * channel that handle writes to and finished closes. Lines reporting a missing or invalid JAR are
 * written with a hint appended. A submission line stores the extracted id on the job, in the
 * monitor pool and in SQLite. When finished runs without an id, the job is reported as FINISHED
 * with final status ERROR, whatever its type.
 */
package com.huawei.bigdata.executor.service.job;

import com.huawei.bigdata.common.util.CommUtil;
import com.huawei.bigdata.executor.utils.StringHelper;
import com.huawei.bigdata.executor.dao.SqliteDao;
import com.huawei.bigdata.executor.domain.Job;
import com.huawei.bigdata.executor.report.JobState;
import com.huawei.bigdata.executor.report.MonitorItemPool;
import com.huawei.bigdata.executor.report.ReportPool;
import com.huawei.bigdata.executor.service.ApplicationIdFormatter;
import com.huawei.bigdata.executor.service.ConsoleTailerListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.OpenOption;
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

public class SparkTailerListener implements ConsoleTailerListener {
    private final static Logger LOG = LoggerFactory.getLogger(SparkTailerListener.class);

    private Job job;

    /**
     * Scratch buffer for the hinted line, cleared before each use.
     */
    private StringBuilder res;
    
    /**
     * The only constructor, so job and res are always set.
     */
    public SparkTailerListener(Job job) {
        this.job = job;
        res = new StringBuilder();
    }

    /**
     * Null until setLogLocalFilePath opens a file; while null, handle skips writing.
     */
    private SeekableByteChannel sbc = null;

    /**
     * Creates or truncates the file, so each call starts an empty log; a null or empty path, or an
     * open failure, leaves the channel as it was.
     */
    public void setLogLocalFilePath(String logLocalFilePath) {
        if (logLocalFilePath == null || logLocalFilePath.isEmpty()) {
            return;
        }
        File file = new File(logLocalFilePath);
        try {
            Set<OpenOption> options = new HashSet<>();
            options.add(StandardOpenOption.CREATE);
            options.add(StandardOpenOption.WRITE);
            options.add(StandardOpenOption.TRUNCATE_EXISTING);
            // On POSIX file systems a newly created file gets rw------- as it is created.
            if (FileSystems.getDefault().supportedFileAttributeViews().contains("posix")){
                Set<PosixFilePermission> perms = PosixFilePermissions.fromString("rw-------");
                FileAttribute<Set<PosixFilePermission>> attr = PosixFilePermissions.asFileAttribute(perms);
                sbc = Files.newByteChannel(file.toPath(), options, attr);
            } else {
                // Elsewhere owner-only flags are set first; failures are only logged and the
                // channel is opened regardless.
                boolean setWritableSuccess = file.setWritable(true, true);
                boolean setReadableSuccess = file.setReadable(true, true);
                boolean setExecutableSuccess = file.setExecutable(false);
                if (!setExecutableSuccess || !setReadableSuccess || !setWritableSuccess) {
                    LOG.error("-----------set newFile permission fail--------");
                }
                sbc = Files.newByteChannel(file.toPath(), options);
            }
        } catch (FileNotFoundException e) {
            LOG.error("File {} is not found.", StringHelper.replaceBlank(file.getName()));
        } catch (IOException e) {
            LOG.error("IOException:" + e.getMessage());
        }
    }

    @Override
    public void handle(String line) {
        // Only this log entry uses the raw line; everything below uses the normalized, filtered
        // form.
        LOG.info("spark tail {} : {}", job.getInnerId(), CommUtil.filterSensitive(line));
        // NFKC folds compatibility characters into plain ones so the case-sensitive substring
        // checks below match them.
        line = Normalizer.normalize(line, Normalizer.Form.NFKC);
        line = CommUtil.filterSensitive(line);
        
        // Only JAR lookup errors trigger the hint. The hint is appended to the original line.
        if (line.contains("JAR does not exist") || line.contains("Not a valid JAR")) {
            res.setLength(0);
            res.append(line).append(" obtain file to local failure, check obsBucket tls version or hdfs ");
            line = res.toString();
        }

        if (sbc != null) {
           try {
                // CRLF-terminated and UTF-8 encoded; write errors are logged at debug level and
                // tailing continues.
                ByteBuffer byteLine = ByteBuffer.wrap((line + "\r\n").getBytes("UTF-8"));
                sbc.write(byteLine);
            } catch (IOException e) {
                LOG.debug(e.getMessage());
            }
        }

        // Because the hint keeps the original text, a line with both a JAR error phrase and this
        // marker still yields an id.
        if (line.contains("Submitted application ")) {
            String need = ApplicationIdFormatter.extractApplicationIdFromLine(line);
            LOG.info("spark job id {} is: {}", job.getInnerId(), need);
            // Set on the job before the SQLite update, so a database failure is only logged and
            // finished still treats the job as submitted.
            job.setJobId(need);
            MonitorItemPool.getInstance().setMonitorItemAppId(job.getInnerId(), need);
            try {
                LOG.info("update Spark job to sqlite {}", job.getInnerId());
                SqliteDao.getInstance().updateJob(job);
            } catch (DataAccessException e) {
                LOG.info("update Spark job to sqlite failed, DataAccessException: " + e.getMessage());
            } catch (SQLException e) {
                LOG.info("update Spark job to sqlite failed, SQLException: " + e.getErrorCode());
            } catch (IOException e) {
                LOG.info("update Spark job to sqlite failed, IOException: " + e.getMessage());
            }
        }
    }

    @Override
    public Object finished(int exitCode) {
        LOG.debug("spark tail finished. {}", job.getInnerId());
        try {
            // A close failure is only logged; the status check still runs.
            if (sbc != null) {
                sbc.close();
            }
        } catch (IOException e) {
            LOG.error("sbc error:" + e.getMessage());
        }
        // No id captured means no submission line was seen, so the job is queued as FINISHED with
        // final status ERROR and removed from monitoring.
        if ((job.getJobId() == null) || (job.getJobId().isEmpty())) {
            JobState jobState = new JobState();
            jobState.setInnerId(job.getInnerId());
            jobState.setReportTime(System.currentTimeMillis());
            jobState.setFinalStatus("ERROR");
            jobState.setState("FINISHED");
            ReportPool.getInstance().addJobState(jobState);
            MonitorItemPool.getInstance().removeMonitorItem(job.getInnerId());
        }
        // Returns null whatever exitCode is.
        return null;
    }
}

/*
 * Tails a script job's console output line by line: each line is NFKC-normalized and passed
 * through the sensitive-data filter. The line may then be written to a local log file, and it is
 * scanned for an application submission message. setLogLocalFilePath opens the channel that handle
 * writes to and finished closes, so lines are only saved if it runs before handle. A submission
 * line puts the extracted application id on the job, in the monitor pool and in SQLite. If
 * finished runs with no id captured, a non-Hive job is reported as FINISHED with final status
 * ERROR.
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

public class ScriptTailerListener implements ConsoleTailerListener {
    private final static Logger LOG = LoggerFactory.getLogger(ScriptTailerListener.class);

    /**
     * Job whose console is tailed; handle and finished read its inner id and store its application
     * id, so it must be non-null before either is called.
     */
    private Job job;

    /**
     * Scratch buffer for the hint text, cleared before each use so nothing carries over between
     * lines.
     */
    private StringBuilder res;
    
    /**
     * Leaves job unset; setJob must supply one before handle or finished is called.
     */
    public ScriptTailerListener() {
    }
    
    public ScriptTailerListener(Job job) {
        this.job = job;
        res = new StringBuilder();
    }

    /**
     * Channel to the local log copy; it stays null until setLogLocalFilePath opens a file, and
     * while it is null handle skips writing.
     */
    private SeekableByteChannel sbc = null;

    /**
     * Creates the file or truncates an existing one, so each call starts an empty log. A null or
     * empty path returns without touching the channel, and an open failure is only logged, leaving
     * the previous channel value in place.
     */
    public void setLogLocalFilePath(String logLocalFilePath) {
        if (logLocalFilePath == null || logLocalFilePath.isEmpty()) {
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
            // On POSIX file systems a newly created file gets owner-only read/write (rw-------) as
            // it is created.
            if (FileSystems.getDefault().supportedFileAttributeViews().contains("posix")){
                perms = PosixFilePermissions.fromString("rw-------");
                attr = PosixFilePermissions.asFileAttribute(perms);
                this.setSbc(Files.newByteChannel(filePath, options, attr));
            } else {
                // Otherwise owner-only flags are set on the File before opening; a failure of any
                // of the three calls is only logged and the channel is opened anyway.
                boolean setWritableSuccess = file.setWritable(true, true);
                boolean setReadableSuccess = file.setReadable(true, true);
                boolean setExecutableSuccess = file.setExecutable(false);
                if (!setExecutableSuccess || !setReadableSuccess || !setWritableSuccess) {
                    LOG.error("-----------set newFile permission fail--------");
                }
                this.setSbc(Files.newByteChannel(filePath, options));
            }
        } catch (FileNotFoundException e) {
            LOG.error("file {} is not fund.", StringHelper.replaceBlank(file.getName()));
        } catch (IOException e) {
            LOG.error("IOException:" + e.getMessage());
        }
    }
    
    @Override
    public void handle(String line) {
        // The raw line is filtered just for this log entry; the normalized form is filtered again
        // below for the file, the checks and the job update.
        LOG.info("scriptTailerListener tail {} : {}", this.getJob().getInnerId(), CommUtil.filterSensitive(line));
        // NFKC folds compatibility characters such as full-width letters into plain ones before
        // the substring checks, so full-width text still matches 'Submitted application '.
        line = Normalizer.normalize(line, Normalizer.Form.NFKC);
        line = CommUtil.filterSensitive(line);
        
        // The line is replaced by the hint, so its own text is not written. res is cleared
        // first, so each matching line writes the hint once.
        if (line.contains("does not exist")) {
            res.setLength(0);
            res.append(" obtain file to local failure, check obsBucket tls version or hdfs ");
            line = res.toString();
        }

        if (this.getSbc() != null) {
            try {
                // Each line gets a CRLF terminator and UTF-8 encoding; a write error is logged at
                // debug level only, so tailing goes on.
                ByteBuffer byteLine = ByteBuffer.wrap((line + "\r\n").getBytes("UTF-8"));
                this.getSbc().write(byteLine);
            } catch (IOException e) {
                LOG.debug(e.getMessage());
            }
        }

        // A line replaced by the hint above no longer holds this marker, so a line containing both
        // texts yields no application id.
        if (line.contains("Submitted application ")) {
            String need = ApplicationIdFormatter.extractApplicationIdFromLine(line);
            LOG.info("script job id {} is: {}", this.getJob().getInnerId(), need);
            // The id is stored on the job before the SQLite update, so a database failure is only
            // logged and finished still sees the job as submitted.
            this.getJob().setJobId(need);
            MonitorItemPool.getInstance().setMonitorItemAppId(this.getJob().getInnerId(), need);
            try {
                LOG.info("update Script job to sqlite {}", this.getJob().getInnerId());
                SqliteDao.getInstance().updateJob(this.getJob());
            } catch (DataAccessException e) {
                LOG.info("update Script job to sqlite failed, DataAccessException: " + e.getMessage());
            } catch (SQLException e) {
                LOG.info("update Script job to sqlite failed, SQLException: " + e.getErrorCode());
            } catch (IOException e) {
                LOG.info("update Script job to sqlite failed, IOException: " + e.getMessage());
            }
        }
    }

    @Override
    public Object finished(int exitCode) {
        LOG.debug("script tail finished. {}", this.getJob().getInnerId());
        try {
            // A close failure is only logged and does not skip the status check below.
            if (this.getSbc() != null) {
                this.getSbc().close();
            }
        } catch (IOException e) {
            LOG.error("sbc error:" + e.getMessage());
        }
        // An id still null or empty means no submission line was seen. For example, a non-Hive job
        // whose output never contained 'Submitted application ' is queued as FINISHED with final
        // status ERROR and dropped from monitoring; Hive jobs are left untouched.
        if (((this.getJob().getJobId() == null) || (this.getJob().getJobId().isEmpty()))) {
            if (!"Hive".equals(this.getJob().getJobType())) {
                JobState jobState = new JobState();
                jobState.setInnerId(this.getJob().getInnerId());
                jobState.setReportTime(System.currentTimeMillis());
                jobState.setFinalStatus("ERROR");
                jobState.setState("FINISHED");
                ReportPool.getInstance().addJobState(jobState);
                MonitorItemPool.getInstance().removeMonitorItem(this.getJob().getInnerId());
            }
        }
        
        // Returns the exit code unchanged, boxed as an Integer.
        return exitCode;
    }

    /**
     * 获取Job
     * 
     * @return Job
     */
    public Job getJob() {
        return this.job;
    }

    /**
     * 设置Job
     * 
     * @param job Job
     */
    protected void setJob(Job job) {
        this.job = job;
    }

    public SeekableByteChannel getSbc() {
        return sbc;
    }

    public void setSbc(SeekableByteChannel sbc) {
        this.sbc = sbc;
    }
}

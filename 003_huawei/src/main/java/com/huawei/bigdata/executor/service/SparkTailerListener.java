/*
 * Receives a Spark job's console output, copies each line into a local log file and records the
 * cluster application id once the submission line appears. setLogLocalFilePath opens the channel
 * that handle writes to and finished closes. Lines handled before it is called, or after opening
 * fails, are only logged. If no application id was captured when finished runs, the job is
 * reported as FINISHED with ERROR status and its monitor item is removed. Unlike the script
 * listener, there is no Hive exception and null is returned.
 */
package com.huawei.bigdata.executor.service;

import com.huawei.bigdata.common.util.CommUtil;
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

/**
 * Spark类型任务的执行日志接收类
 *
 */
public class SparkTailerListener implements ConsoleTailerListener {
  private static final Logger LOG = LoggerFactory.getLogger(SparkTailerListener.class);

  private Job job;

  /**
   * Has no initializer, so the constructor must create it before handle can append to it.
   */
  private StringBuilder res;

  /**
   * res starts empty and is reset for each matched line.
   */
  public SparkTailerListener(Job job){
    this.job = job;
    this.res = new StringBuilder();
  }

  /**
   * Null until setLogLocalFilePath succeeds. handle and finished check it before use.
   */
  private SeekableByteChannel sbc = null;

  /**
   * 设置日志路径
   */
  public void setLogLocalFilePath(String logLocalFilePath) {
    if (logLocalFilePath != null && !logLocalFilePath.isEmpty()) {
      try {
        File file = new File(logLocalFilePath);
        Path filePath = file.toPath();

        FileAttribute<Set<PosixFilePermission>> attr = null;
        Set<PosixFilePermission> perms = null;
        // Opening with CREATE, WRITE and TRUNCATE_EXISTING starts every call on an empty file.
        Set<OpenOption> options = new HashSet<OpenOption>();
        options.add(StandardOpenOption.CREATE);
        options.add(StandardOpenOption.WRITE);
        options.add(StandardOpenOption.TRUNCATE_EXISTING);
        // POSIX systems get the file created as rw------- in the same call. Others fall back to
        // the java.io.File permission setters, and any failure there is only logged.
        if (FileSystems.getDefault().supportedFileAttributeViews().contains("posix")) {
          perms = PosixFilePermissions.fromString("rw-------");
          attr = PosixFilePermissions.asFileAttribute(perms);
          this.sbc = Files.newByteChannel(filePath, options, attr);
        } else {
          boolean setWritableSuccess = file.setWritable(true, true);
          boolean setReadablebleSuccess = file.setReadable(true, true);
          boolean setExecutableSuccess = file.setExecutable(false);
          if (!setExecutableSuccess || !setReadablebleSuccess || !setWritableSuccess) {
            LOG.error("-----------set newFile permission fail--------");
          }
          this.sbc = Files.newByteChannel(filePath, options);
        }
      } catch (FileNotFoundException e) {
        LOG.error("FileNotFoundException:" + e.getMessage());
      } catch (IOException e) {
        LOG.error("IOException:" + e.getMessage());
      }
    }
  }

  @Override
  public void handle(String line) {
    LOG.info("spark tail {} : {}", this.job.getInnerId(), CommUtil.filterSensitive(line));

    // Normalization runs before filtering and matching, so compatibility forms of the matched
    // phrases are also found.
    line = Normalizer.normalize(line, Normalizer.Form.NFKC);
    line = CommUtil.filterSensitive(line);
    // Matches only the two JAR messages, which is narrower than the script listener's "does not
    // exist". Each match writes the original line followed by the hint.
    if (line.contains("JAR does not exist") || line.contains("Not a valid JAR")) {
      this.res.setLength(0);
      this.res.append(line).append(" obtain file to local failure, check obsBucket tls version or hdfs ");
      line = this.res.toString();
    }
    if (this.sbc != null) {
      try {
        // Lines are UTF-8 encoded and end in CRLF. An I/O error is logged at debug level and the
        // line is skipped.
        ByteBuffer byteLine = ByteBuffer.wrap((line + "\r\n").getBytes("UTF-8"));
        this.sbc.write(byteLine);
      } catch (IOException e) {
        LOG.debug(e.getMessage());
      }
    }
    // The application id found here goes onto the shared Job, into the monitor pool and into
    // SQLite, in that order. A database failure is only logged.
    if (line.contains("Submitted application ")) {
      String need = ApplicationIdFormatter.extractApplicationIdFromLine(line);
      LOG.info("spark job id {} is: {}", this.job.getInnerId(), need);
      this.job.setJobId(need);
      MonitorItemPool.getInstance().setMonitorItemAppId(this.job.getInnerId(), need);

      try {
        LOG.info("update Spark job to sqlite {}", this.job.getInnerId());
        SqliteDao.getInstance().updateJob(this.job);
      } catch (org.springframework.dao.DataAccessException e) {
        LOG.info("update Spark job to sqlite failed, DataAccessException: " + e.getMessage());
      } catch (SQLException e) {
        LOG.info("update Spark job to sqlite failed, SQLException: " + e.getMessage());
      } catch (IOException e) {
        LOG.info("update Spark job to sqlite failed, IOException: " + e.getMessage());
      }
    }
  }

  @Override
  public Object finished(int exitCode) {
    LOG.debug("spark tail finished. {}", this.job.getInnerId());

    // Closing first releases the file on every path, including the failure report below.
    try {
      if (this.sbc != null) {
        this.sbc.close();
      }
    } catch (IOException e) {
      LOG.error("sbc error:" + e.getMessage());
    }

    // failed to submit
    if (null == this.job.getJobId() || this.job.getJobId().isEmpty()) {
      JobState jobState = new JobState();
      jobState.setInnerId(this.job.getInnerId());
      jobState.setReportTime(System.currentTimeMillis());
      jobState.setFinalStatus("ERROR");
      jobState.setState("FINISHED");
      ReportPool.getInstance().addJobState(jobState);
      MonitorItemPool.getInstance().removeMonitorItem(this.job.getInnerId());
    }
    // Unlike the script listener, the exit code is not passed back.
    return null;
  }
}

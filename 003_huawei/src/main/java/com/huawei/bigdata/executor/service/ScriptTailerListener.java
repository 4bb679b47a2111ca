/*
 * Receives a script job's console output line by line, copies each line into a local log file and
 * picks up the cluster application id once the job is submitted. setLogLocalFilePath opens the
 * channel that handle writes to and finished closes, so it must run before lines arrive for them
 * to be saved. handle stores the id on the shared Job, in the MonitorItemPool and in SQLite.
 * finished reads it back and reports a non-Hive job without an id as an error.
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
 * script类型任务的执行日志接收类
 *
 */
public class ScriptTailerListener implements ConsoleTailerListener {

  private static final Logger LOG = LoggerFactory.getLogger(ScriptTailerListener.class);

  private Job job;

  /**
   * Scratch buffer for a line plus hint. The no-arg constructor relies on this initializer, and
   * the Job constructor replaces it with a fresh one.
   */
  private StringBuilder res = new StringBuilder();

  /**
   * Leaves job unset. setJob must be called before handle or finished, which dereference
   * the job on every call.
   */
  public ScriptTailerListener() {
  }

  public ScriptTailerListener(Job job) {
    this.setJob(job);
    this.res = new StringBuilder();
  }

  /**
   * Stays null when no path is given or opening fails. handle then skips writing and finished
   * skips closing.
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
        // CREATE with TRUNCATE_EXISTING makes every call start an empty file, overwriting any
        // earlier log at the same path.
        Set<OpenOption> options = new HashSet<>();
        options.add(StandardOpenOption.CREATE);
        options.add(StandardOpenOption.WRITE);
        options.add(StandardOpenOption.TRUNCATE_EXISTING);
        // On POSIX file systems the file is created with owner-only read/write (rw-------) in the
        // same call that opens it.
        if (FileSystems.getDefault().supportedFileAttributeViews().contains("posix")) {
          perms = PosixFilePermissions.fromString("rw-------");
          attr = PosixFilePermissions.asFileAttribute(perms);
          this.setSbc(Files.newByteChannel(filePath, options, attr));
        } else {
          // Elsewhere owner-only read/write is requested through java.io.File. A false result from
          // any setter is logged, but the channel is still opened.
          boolean setWritableSuccess = file.setWritable(true, true);
          boolean setReadablebleSuccess = file.setReadable(true, true);
          boolean setExecutableSuccess = file.setExecutable(false);
          if (!setExecutableSuccess || !setReadablebleSuccess || !setWritableSuccess) {
            LOG.error("-----------set newFile permission fail--------");
          }
          this.setSbc(Files.newByteChannel(filePath, options));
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
    LOG.info("scriptTailerListener tail {} : {}", this.getJob().getInnerId(), CommUtil.filterSensitive(line));

    // NFKC folds compatibility characters, such as full-width letters, to plain forms so the
    // contains checks below also match them.
    line = Normalizer.normalize(line, Normalizer.Form.NFKC);
    line = CommUtil.filterSensitive(line);
    // res is reset for each matching line. The line keeps its original text, followed by the hint
    // once.
    if (line.contains("does not exist")) {
      this.res.setLength(0);
      this.res.append(line);
      this.res.append(" obtain file to local failure, check obsBucket tls version or hdfs ");
      line = this.res.toString();
    }
    if (this.getSbc() != null) {
      try {
        // Each line is written as UTF-8 followed by CRLF. A write failure is logged only at debug
        // level, and that line is missing from the file.
        ByteBuffer byteLine = ByteBuffer.wrap((line + "\r\n").getBytes("UTF-8"));
        this.getSbc().write(byteLine);
      } catch (IOException e) {
        LOG.debug(e.getMessage());
      }
    }
    // This check runs on the possibly hinted text. The hint does not contain this phrase, so it
    // cannot change the match.
    if (line.contains("Submitted application ")) {
      String need = ApplicationIdFormatter.extractApplicationIdFromLine(line);
      LOG.info("script job id {} is: {}", this.getJob().getInnerId(), need);
      // Setting the job id here is what keeps finished from reporting the job as failed.
      this.getJob().setJobId(need);
      MonitorItemPool.getInstance().setMonitorItemAppId(this.getJob().getInnerId(),
          need);
      // A failed SQLite update is only logged. The in-memory job and the monitor item keep the new
      // id.
      try {
        LOG.info("update Script job to sqlite {}", this.getJob().getInnerId());
        SqliteDao.getInstance().updateJob(this.getJob());
      } catch (org.springframework.dao.DataAccessException e) {
        LOG.info("update Script job to sqlite failed, DataAccessException: " + e.getMessage());
      } catch (SQLException e) {
        LOG.info("update Script job to sqlite failed, SQLException: " + e.getMessage());
      } catch (IOException e) {
        LOG.info("update Script job to sqlite failed, IOException: " + e.getMessage());
      }
    }
  }

  @Override
  public Object finished(int exitCode) {
    LOG.debug("script tail finished. {}", this.getJob().getInnerId());

    // The channel is closed on every finish, whether or not an id was seen. A close error is
    // logged and does not stop the state report.
    try {
      if (this.getSbc() != null) {
        this.getSbc().close();
      }
    } catch (IOException e) {
      LOG.error("sbc error:" + e.getMessage());
    }

    // failed to submit
    //hive任务特殊处理
    if ((null == this.getJob().getJobId() || this.getJob().getJobId().isEmpty()) && !"Hive".equals(this.getJob().getJobType())) {
      // Queues a FINISHED state with final status ERROR, stamped with the current time, and then
      // drops the job's monitor item.
      JobState jobState = new JobState();
      jobState.setInnerId(this.getJob().getInnerId());
      jobState.setReportTime(System.currentTimeMillis());
      jobState.setFinalStatus("ERROR");
      jobState.setState("FINISHED");
      ReportPool.getInstance().addJobState(jobState);
      MonitorItemPool.getInstance().removeMonitorItem(this.getJob().getInnerId());
    }
    // Returns the exit code unchanged, boxed as an Integer.
    return exitCode;
  }

  public Job getJob() {
    return job;
  }

  public void setJob(Job job) {
    this.job = job;
  }

  public SeekableByteChannel getSbc() {
    return sbc;
  }

  public void setSbc(SeekableByteChannel sbc) {
    this.sbc = sbc;
  }
}

/*
 * Serves job logs to viewers in two ways: a live tail of a local job file under /home, or a
 * one-shot read of an archived copy in HDFS under /tmp/histlogs. Each viewing session is a
 * LogViewThread kept in a static map under a random "log_"-prefixed uid. Start calls register a
 * session, get calls start it lazily and drain its buffered text, and stop calls end it and remove
 * it. Both commands run through a CmdExecutor whose listener finds the session by uid and appends
 * output to its buffer. A Timer, created when the map is empty and cancelled when it empties
 * again, evicts sessions idle for over a minute, and a configured limit caps the map size.
 */
package com.huawei.bigdata.executor.service.job;

import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.distribution.util.EnvUtil;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.domain.LogViewRequest;
import com.huawei.bigdata.executor.domain.LogViewResponse;
import com.huawei.bigdata.executor.service.CmdExecutor;
import com.huawei.bigdata.executor.service.Destination;
import com.huawei.bigdata.executor.service.FiClusterTailerListener;
import com.huawei.bigdata.om.common.login.exception.InvalidInputParamException;
import com.jcraft.jsch.JSchException;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Log view service implement class
 *
 */
@Service
@Lazy(true)
public class LogViewServiceImpl implements LogViewService {

    private final static Logger LOG = LoggerFactory.getLogger(LogViewServiceImpl.class);

    /**
     * Read once when the class loads; detectLogViewThreadSize refuses a new session once the map
     * already holds this many.
     */
    private static final int LOG_VIEW_REQUEST_LIMIT = ServiceBrokerConfig.getInstance().getLogViewRequestLimit();

    // 对于实时请求池中的线程，在30秒检查时仍没有被访问，表示无用户使用
    private static final long LOG_VIEW_TIMER_INTERVAL = 30 * 1000;

    // 对于加入实时请求池中的线程，如果超过1分钟没被查询过，则自动删除
    private static final long LOG_VIEW_AUTO_CLEAN_TIME = 60 * 1000;

    // 查看历史日志的大小
    private static final long LOG_FILE_SIZE_LIMIT = 1048576; // 1M

    //环境变量文件
    private static final String ENVFILE = EnvUtil.getDefaultClientHome() + "/bigdata_env";

    /**
     * Base URI for every FileSystem opened in detectFileExistAndSize; paths from getLogHDFSPath
     * are resolved against it.
     */
    private String uri = "hdfs://hacluster/";

    /**
     * Shared by every HDFS check; detectFileExistAndSize sets its retry and failover attempts to 2
     * on each call before opening a file system.
     */
    private Configuration config = new Configuration();

    // 按uid和日志线程的键值对方式管理，删除线程方便快捷
    private static Map<String, LogViewThread> uidLogViewThreadMap = new ConcurrentHashMap<String, LogViewThread>();

    /**
     * Holds the one clean timer, or null when none runs; startCleanTimer creates a timer only
     * while this is null, and stopCleanTimer clears it after cancelling.
     */
    private Timer timer;

    /**
     * Protected constructor
     */
    protected LogViewServiceImpl() {

    }

    /**
     * Periodically stops the log view threads that have not been accessed within LOG_VIEW_AUTO_CLEAN_TIME.
     */
    class LogViewTimer extends TimerTask {

        /**
         * Takes one timestamp and measures every session's idle time against it. For example, with
         * start 100000 and a last access of 39000, the idle time is 61000, which exceeds 60000, so
         * the session is stopped. stopLog removes entries from this same ConcurrentHashMap during
         * the loop, which its iterator tolerates without throwing.
         */
        @Override
        public void run() {
            long start = System.currentTimeMillis();
            Set<Map.Entry<String, LogViewThread>> uidLogViewSet = uidLogViewThreadMap.entrySet();
            for (Iterator<Map.Entry<String, LogViewThread>> uidLogIterator = uidLogViewSet.iterator(); uidLogIterator.hasNext(); ) {
                Map.Entry<String, LogViewThread> entry = uidLogIterator.next();
                LogViewThread logViewThread = entry.getValue();
                long time = start - logViewThread.getLastAccessTime();
                if (time > LOG_VIEW_AUTO_CLEAN_TIME) {
                    // If this removes the last session, stopLog cancels the timer that is running
                    // this task; the current pass still runs to its end.
                    stopLog(logViewThread);
                    LOG.info("Uid[{}] is not access at {}ms, clean it. LogQueueSize [{}]", entry.getKey(),
                        time, uidLogViewThreadMap.size());
                }
            }
            LOG.info("LogViewTimer complete in {}ms, LogQueueSize [{}]", System.currentTimeMillis() - start,
                uidLogViewThreadMap.size());
        }
    }

    /**
     * Start job realTime log
     *
     * @return the log view response
     * @throws InvalidInputParamException if the user name or inner id is invalid
     */
    @Override
    public LogViewResponse startRealTimeLog(LogViewRequest logViewRequest) throws InvalidInputParamException {
        // If the local job file is missing but an archived copy passes the existence and size
        // check, the archive is read at once under a fresh uid. Otherwise a live-tail session is
        // registered without starting its thread; getRealTimeLog starts it on the first read. In
        // both cases the response carries the uid.
        LOG.debug("Start realTime log...");
        LogViewResponse logViewResponse = new LogViewResponse();

        if (null == logViewRequest || StringUtils.isEmpty(logViewRequest.getInnerId())) {
            logViewResponse.setErrorCodeWithDefaultDesc(ErrorCodeWizard.JobManagement.LOGVIEW_REQUEST_ERROR_NO_INNERID);
            LOG.error("Start log failed, reason {}", ErrorCodeWizard.JobManagement.LOGVIEW_REQUEST_ERROR_NO_INNERID.getErrDesc());
            return logViewResponse;
        }

        String innerId = logViewRequest.getInnerId();

        // Built as /home/<userName>/<innerId>.job; a null userName becomes the text "null" in the
        // path.
        String filePath = getLogFullPath(logViewRequest.getUserName(), innerId);
        // Any ".." in either part is rejected by throwing, not by returning an error code.
        if(filePath.contains("..")){
            throw new InvalidInputParamException("userName ore innerID is invalid.");
        }
        File file = new File(filePath);

        // If the local file is absent and the HDFS check fails (missing, too large or an I/O
        // error), control falls through and a live-tail session is still registered for the absent
        // local file.
        if(!file.exists()){
            // 从HDFS读取历史日志
            String fileHdfsPath = getLogHDFSPath(innerId);
            LogViewResponse logViewResponseHist = detectFileExistAndSize(fileHdfsPath,true);
            if(null == logViewResponseHist.getErrorMsg()) {
                String histUid = createLogViewUid();
                logViewResponse.setUid(histUid);
                // Setting the uid on the request makes getHistJobLog register its reading thread
                // under this same uid, so later getRealTimeLog calls can drain its content.
                logViewRequest.setUid(histUid);
                // Passing false leaves the file content buffered in the thread instead of placing
                // it in this response.
                logViewResponseHist = getHistJobLog(logViewRequest,false);
                if (logViewResponseHist.getErrorCode() != 0){
                    return logViewResponseHist;
                }
                return logViewResponse;
            }
        }
        // When the map is empty, this also starts the clean timer, before the new session is
        // added.
        logViewResponse = detectLogViewThreadSize(innerId);
        if (logViewResponse.getErrorCode() != 0) {
            return logViewResponse;
        }

        String uid = createLogViewUid();
        // A tailNum of 0 or less falls back to 100 lines in the LogViewThread constructor.
        LogViewThread logViewThread = new LogViewThread(innerId, uid, filePath, logViewRequest.getTailNum());
        uidLogViewThreadMap.put(uid, logViewThread);
        LOG.info("InnerId [{}], Uid [{}], LogQueueSize [{}]", innerId, uid, uidLogViewThreadMap.size());
        logViewResponse.setUid(uid);
        return logViewResponse;

    }

    /**
     * Detect the number of logViewThreads
     *
     * @param innerId the innerId
     * @return the log view response
     */
    public LogViewResponse detectLogViewThreadSize(String innerId) {
        // The limit check and the timer start both run under the map's monitor, the same lock
        // stopLog holds while removing entries and stopping the timer. With a limit of 10 and 10
        // sessions, the request is refused. With 0 sessions, the timer is started for the session
        // about to be added.
        LogViewResponse logViewResponse = new LogViewResponse();
        synchronized (uidLogViewThreadMap) {
            int size = uidLogViewThreadMap.size();
            if (size >= LOG_VIEW_REQUEST_LIMIT) {
                logViewResponse.setErrorCodeWithDefaultDesc(ErrorCodeWizard.JobManagement.LOGVIEW_REQUEST_ERROR_EXCEED_LIMIT);
                LOG.error("Start log failed, innerId {}, reason {}", innerId, ErrorCodeWizard.JobManagement.LOGVIEW_REQUEST_ERROR_EXCEED_LIMIT.getErrDesc());
                // When the map is at its limit and no live thread named "logViewTimer" exists, the
                // field is cleared and a new timer is started, so idle sessions can still be
                // evicted and free their slots.
                if(!this.isExistTimer()){
                    timer = null;
                    this.startCleanTimer();
                }
                return logViewResponse;
            }
            if (size == 0) {
                // 启动log定时器
                startCleanTimer();
            }
            return logViewResponse;
        }
    }

    /**
     * judging the existing  logViewTimer
     *
     * @return the boolean
     */
    public boolean isExistTimer() {
        // Climbs to the root thread group and lists every live thread, looking for one whose name
        // contains "logViewTimer", the name startCleanTimer gives the Timer's thread.
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        ThreadGroup topGroup = group;

        while (group != null) {
            topGroup = group;
            group = group.getParent();
        }
        // enumerate silently drops threads that do not fit, so the array is twice the activeCount
        // estimate; actualSize is the number of threads actually copied in.
        int slackSize = topGroup.activeCount() * 2;

        Thread[] slackThreads = new Thread[slackSize];

        int actualSize = topGroup.enumerate(slackThreads);
        Thread[] atualThreads = new Thread[actualSize];
        LOG.debug("Thread group name is " + topGroup.getName());
        System.arraycopy(slackThreads, 0, atualThreads, 0, actualSize);
        LOG.debug("Threads size is " + atualThreads.length);
        for (Thread thread : atualThreads) {
            if(thread.getName().contains("logViewTimer")) {
                LOG.debug("Threads logViewTimer is exist!");
                return true;
            }
        }

        return false;
    }

    /**
     * Get realTime log
     *
     * @return the log view response
     */
    @Override
    public LogViewResponse getRealTimeLog(String uid) {
        // Each call refreshes the session's last-access time so the timer does not evict it. On
        // the first call, the tail thread starts if the local file now exists, and whatever is
        // already buffered is returned, which may be empty. If the file is still missing, the
        // archived copy is read instead. Once the session has started, each call drains the text
        // buffered since the previous call.
        LOG.debug("Get realTime log...");
        LogViewResponse logViewResponse = new LogViewResponse();

        if (StringUtils.isEmpty(uid)) {
            logViewResponse.setErrorCodeWithDefaultDesc(ErrorCodeWizard.JobManagement.LOGVIEW_REQUEST_ERROR_NO_UID);
            LOG.error("Get log failed, reason {}", ErrorCodeWizard.JobManagement.LOGVIEW_REQUEST_ERROR_NO_UID.getErrDesc());
            return logViewResponse;
        }

        LogViewThread logViewThread = uidLogViewThreadMap.get(uid);
        if (null == logViewThread) {
            logViewResponse.setErrorCodeWithDefaultDesc(ErrorCodeWizard.JobManagement.LOGVIEW_REQUEST_ERROR_UID_ILLEGAL);
            LOG.error("Get log failed, uid {}, reason {}", uid, ErrorCodeWizard.JobManagement.LOGVIEW_REQUEST_ERROR_UID_ILLEGAL.getErrDesc());
            return logViewResponse;
        }
        File file = new File(logViewThread.getFilePath());
        logViewThread.setLastAccessTime(System.currentTimeMillis());

        if (!logViewThread.isStarted()) {
            if(file.exists()) {
                logViewThread.start();
                logViewThread.setStarted(true);
                String content = logViewThread.consumeContent();
                logViewResponse.setContent(content);
                LOG.debug("Uid[{}], LogInfo[{}]", uid, content);
            } else {
                // The archived copy is read synchronously under the same uid. getHistJobLog
                // replaces this map entry with its own reading thread, so the content is drained
                // from the entry looked up again rather than from logViewThread.
                String fileHdfsPath = getLogHDFSPath(logViewThread.getInnerId());
                LogViewResponse logViewResponseHist = detectFileExistAndSize(fileHdfsPath,true);
                if(null == logViewResponseHist.getErrorMsg()) {
                    //HDFS获取历史日志
                    LogViewRequest logViewRequest = new LogViewRequest();
                    logViewRequest.setInnerId(logViewThread.getInnerId());
                    logViewRequest.setUid(uid);
                    logViewResponse = getHistJobLog(logViewRequest,false);
                    LogViewThread histLogViewThread = uidLogViewThreadMap.get(uid);
                    if (logViewResponse.getErrorCode() == 0 && null != histLogViewThread) {
                        logViewResponse.setContent(histLogViewThread.consumeContent());
                    }
                    logViewThread.setStarted(true);
                    return logViewResponse;
                }
            }
        } else {
            String content = logViewThread.consumeContent();
            logViewResponse.setContent(content);
            LOG.debug("Uid[{}], LogInfo[{}]", uid, content);
        }
        // Reached with no content when the session has not started and neither the local file nor
        // a usable archive exists; the session stays unstarted, so a later call tries again.
        return logViewResponse;

    }

    /**
     * Get job log in hdfs /tmp/histlogs/
     * 
     * @return the log view response
     */
    @Override
    public LogViewResponse getHistJobLog(LogViewRequest logViewRequest, boolean isConsumeContent) {
        // Checks capacity, then the archive's existence and size, reuses the request's uid or
        // creates one, and reads the file synchronously through findLogs. With isConsumeContent
        // true, the content goes into the response and the session is removed. With false, the
        // content stays buffered in the map under the uid.
        LOG.debug("Start get job log from hdfs /tmp/histlogs/");
        LogViewResponse logViewResponse = new LogViewResponse();

        if (null == logViewRequest || StringUtils.isEmpty(logViewRequest.getInnerId())) {
            logViewResponse.setErrorCodeWithDefaultDesc(ErrorCodeWizard.JobManagement.LOGVIEW_REQUEST_ERROR_NO_INNERID);
            LOG.error("Start log failed, reason {}", ErrorCodeWizard.JobManagement.LOGVIEW_REQUEST_ERROR_NO_INNERID.getErrDesc());
            return logViewResponse;
        }

        String innerId = logViewRequest.getInnerId();

        logViewResponse = detectLogViewThreadSize(innerId);
        if (logViewResponse.getErrorCode() != 0) {
            return logViewResponse;
        }

        String filePath = getLogHDFSPath(innerId);

        // From here on, the response built by detectFileExistAndSize is the one that findLogs
        // fills and this method returns.
        logViewResponse = detectFileExistAndSize(filePath,true);
        if(logViewResponse.getErrorCode() != 0) {
            return logViewResponse;
        }

        String uid = logViewRequest.getUid();
        if(null == uid) {
            uid = createLogViewUid();
        }
        final String finalUid = uid;

        findLogs(logViewRequest, isConsumeContent, logViewResponse, innerId, filePath, finalUid);
        return logViewResponse;
    }

    /**
     * Runs an anonymous LogViewThread that cats the HDFS file instead of tailing it, then waits
     * for that thread to finish, so on return the whole file is in the thread's buffer. Failures
     * inside the thread set an error code on the shared response object, which the caller returns.
     */
    private void findLogs(LogViewRequest logViewRequest, boolean isConsumeContent,
                          LogViewResponse logViewResponse, String innerId, final String filePath,
                          final String finalUid) {
        LogViewThread logViewThread = new LogViewThread(innerId, finalUid, filePath, logViewRequest.getTailNum()) {
            // Initialized when the anonymous thread is constructed, so the executor already exists
            // if stopLog calls stop on it; the base class's exe field is not used by this
            // subclass.
            private CmdExecutor exe = DataSightServiceImpl.getCmdExecutor();

            @Override
            public void run() {
                LOG.info("Start logViewThread innerId[{}], uid[{}]", innerId, finalUid);
                LogViewTailerListener logViewTailerListener = new LogViewTailerListener(finalUid);
                String command;
                // The path is single-quoted by quoteShellArg, and the client environment file is
                // sourced first in the same command line.
                command = String.format(Locale.getDefault(), "hdfs dfs -cat %s", quoteShellArg(filePath));
                command = String.format(Locale.getDefault(), ". %s;%s", ENVFILE, command);
                try {
                    exe.init(new Destination("", "", "", 0));
                    exe.executeCommand(command, logViewTailerListener);
                } catch (InterruptedException e1) {
                    LOG.error(e1.getMessage());
                    logViewResponse.setErrorCodeWithDefaultDesc(ErrorCodeWizard.JobManagement.LOGVIEW_ERROR_GET_JOB_LOG_FILE_FAILED);
                   } catch(JSchException e2){
                    LOG.error(e2.getMessage());
                    logViewResponse.setErrorCodeWithDefaultDesc(ErrorCodeWizard.JobManagement.LOGVIEW_ERROR_GET_JOB_LOG_FILE_FAILED);
                }catch (IOException e3) {
                    LOG.error(e3.getMessage());
                    logViewResponse.setErrorCodeWithDefaultDesc(ErrorCodeWizard.JobManagement.LOGVIEW_ERROR_GET_JOB_LOG_FILE_FAILED);
                } finally {
                    exe.finish();
                }
                LOG.info("LogViewThread innerId[{}], uid[{}] finished !", innerId, finalUid);
            }

            @Override
            public void stopLog() {
                exe.stop();
                this.interrupt();
            }
        };

        // Must happen before start, because the listener finds this thread's buffer by looking up
        // finalUid in the map for every line.
        uidLogViewThreadMap.put(finalUid, logViewThread);

        logViewThread.start();
        // Marking the thread started lets the service's stopLog call the overridden stopLog when
        // the session is later removed.
        logViewThread.setStarted(true);
        try {
            // Blocks until the cat command ends; if this thread is interrupted, the flag is
            // restored and whatever was buffered so far is used.
            logViewThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        // The session is removed only when the content is consumed here; otherwise getRealTimeLog
        // drains it, stopRealTimeLog ends it, or the timer evicts it after a minute idle.
        if(isConsumeContent) {
            String content = logViewThread.consumeContent();
            LOG.debug(content);
            LOG.debug("Start show the job log " + filePath);
            logViewResponse.setContent(content);
            LOG.debug("Stop log view thread " + filePath);
            stopLog(logViewThread);
        }
    }

    /**
     * Detect the file is exist or not and size
     * @return the log view response
     */
    private LogViewResponse detectFileExistAndSize(String filePath, boolean isLogView){
        // Returns a response with no error when the file exists and either isLogView is false or
        // the file is under 1048576 bytes; with isLogView true, a file of exactly 1048576 bytes is
        // refused as too large. Each call opens its own FileSystem through newInstance and closes
        // it in finally.
        LogViewResponse logViewResponse = new LogViewResponse();
        config.setInt("dfs.client.retry.max.attempts", 2);
        config.setInt("dfs.client.failover.max.attempts", 2);

        FileSystem fs = null;
        try {
            fs = FileSystem.newInstance(URI.create(uri), config);
            Path path = new Path(filePath);
            if(!fs.exists(path)) {
                LOG.error("The job log " + filePath + " is not exist, may be had delete !");
                logViewResponse.setErrorCodeWithDefaultDesc(ErrorCodeWizard.JobManagement.LOGVIEW_ERROR_JOB_LOGFILE_NOT_EXIST_INHDFS);
                return logViewResponse;
            }

            FileStatus fileStatus = fs.getFileStatus(path);
            long len = fileStatus.getLen();
            if(len < LOG_FILE_SIZE_LIMIT || !isLogView) {
                return logViewResponse;
            }
            LOG.error("The job log " + filePath + " is beyond limit!");
            logViewResponse.setErrorCodeWithDefaultDesc(ErrorCodeWizard.JobManagement.LOGVIEW_ERROR_JOBLOG_FILESIZE_EXCEEDLIMIT);
            return logViewResponse;

        }catch (IOException e){
            LOG.error("IOException of hdfs : ", e.getMessage());
            logViewResponse.setErrorCodeWithDefaultDesc(ErrorCodeWizard.JobManagement.LOGVIEW_ERROR_GET_JOB_LOG_FILE_FAILED);
            return logViewResponse;
        } finally {
            try {
                if (null != fs){
                    fs.close();
                }
            } catch (IOException e) {
                LOG.error("file system close Exception:",e.getMessage());
            }
        }
    }

    /**
     * delete job log in hdfs /tmp/histlogs
     * @return the log view response
     */
    @Override
    public LogViewResponse deleteHistJobLog(LogViewRequest logViewRequest) {
        // Passing false skips the size limit, so an archive of any size can be deleted once it
        // exists. Content is set only when the listener reports success; a command that runs but
        // fails returns a response with neither content nor an error code.
        LOG.debug("Start delete job log in hdfs /tmp/histlogs/");
        LogViewResponse logViewResponse = new LogViewResponse();

        if (null == logViewRequest || StringUtils.isEmpty(logViewRequest.getInnerId())) {
            logViewResponse.setErrorCodeWithDefaultDesc(ErrorCodeWizard.JobManagement.LOGVIEW_REQUEST_ERROR_NO_INNERID);
            LOG.error("Delete log failed, reason {}", ErrorCodeWizard.JobManagement.LOGVIEW_REQUEST_ERROR_NO_INNERID.getErrDesc());
            return logViewResponse;
        }

        String innerId = logViewRequest.getInnerId();

        String filePath = getLogHDFSPath(innerId);

        logViewResponse = detectFileExistAndSize(filePath,false);
        if(null != logViewResponse.getErrorMsg()){
            return logViewResponse;
        }

        LOG.debug("Start delete job innerId[{}] log in HDFS /tmp", innerId);
        CmdExecutor exe = DataSightServiceImpl.getCmdExecutor();
        FiClusterTailerListener fiClusterTailerListener = new FiClusterTailerListener();
        String command = String.format(Locale.getDefault(), "hdfs dfs -rm %s", quoteShellArg(filePath));
        command = String.format(Locale.getDefault(), ". %s;%s", ENVFILE, command);

        try {
            exe.init(new Destination("", "", "", 0));
            exe.executeCommandWithResult(command, fiClusterTailerListener);
            if (fiClusterTailerListener.isCmdSucc()) {
                LOG.info("Delete job innerId[{}] log in HDFS /tmp", innerId);
                logViewResponse.setContent("Delete job " + innerId + " log file in HDFS /tmp/histlogs/ success");
            }
        }catch(JSchException e1){
            LOG.error("Exception: {}",e1.getMessage());
            logViewResponse.setErrorCodeWithDefaultDesc(ErrorCodeWizard.JobManagement.LOGVIEW_ERROR_GET_JOB_LOG_FILE_FAILED);
        }catch (IOException e2){
            LOG.error("Exception: {}",e2.getMessage());
            logViewResponse.setErrorCodeWithDefaultDesc(ErrorCodeWizard.JobManagement.LOGVIEW_ERROR_GET_JOB_LOG_FILE_FAILED);
        }catch(InterruptedException e3){
            LOG.error("Exception: {}",e3.getMessage());
            logViewResponse.setErrorCodeWithDefaultDesc(ErrorCodeWizard.JobManagement.LOGVIEW_ERROR_GET_JOB_LOG_FILE_FAILED);
        } finally {
            exe.finish();
        }
        return logViewResponse;
    }

    /**
     * Get log path in HDFS
     * @return the log path in HDFS
     */
    public static String getLogHDFSPath(String innerId) {
        // For example, innerId "42" gives "/tmp/histlogs/42_hist.job".
        return new StringBuilder().append("/tmp/histlogs/").append(innerId).append("_hist").append(".job").toString();
    }

    /**
     * Stop job realTime log
     * @return the log view response
     */
    @Override
    public LogViewResponse stopRealTimeLog(String uid) {
        // An unknown uid, including one already evicted by the timer, returns the UID_ILLEGAL
        // error code.
        LOG.debug("Stop realTime log...");
        LogViewResponse logViewResponse = new LogViewResponse();

        if (StringUtils.isEmpty(uid)) {
            logViewResponse.setErrorCodeWithDefaultDesc(ErrorCodeWizard.JobManagement.LOGVIEW_REQUEST_ERROR_NO_UID);
            LOG.error("Stop log failed, reason {}", ErrorCodeWizard.JobManagement.LOGVIEW_REQUEST_ERROR_NO_UID.getErrDesc());
            return logViewResponse;
        }

        LogViewThread logViewThread = uidLogViewThreadMap.get(uid);
        if (null == logViewThread) {
            logViewResponse.setErrorCodeWithDefaultDesc(ErrorCodeWizard.JobManagement.LOGVIEW_REQUEST_ERROR_UID_ILLEGAL);
            LOG.error("Stop log failed, uid {}, reason {}", uid, ErrorCodeWizard.JobManagement.LOGVIEW_REQUEST_ERROR_UID_ILLEGAL.getErrDesc());
            return logViewResponse;
        }

        stopLog(logViewThread);
        return logViewResponse;
    }

    /**
     * Stop job log logViewThread
     *
     */
    protected void stopLog(LogViewThread logViewThread) {
        // Only started threads are signalled, because the base LogViewThread creates its executor
        // in run. The map removal and the timer stop happen under the same lock as
        // detectLogViewThreadSize.
        if (logViewThread.isStarted()) {
            logViewThread.stopLog();
        }

        synchronized (uidLogViewThreadMap) {
            uidLogViewThreadMap.remove(logViewThread.getUid());
            LOG.info("remove thread " + logViewThread.getUid());

            if (uidLogViewThreadMap.size() == 0) {
                stopCleanTimer();
            }
        }
    }

    /**
     * Get log full path
     * @return the log full path
     */
    public static String getLogFullPath(String userName, String innerId) {
        // For example, "user1" and "42" give "/home/user1/42.job".
        return "/home/" + userName + "/" + innerId + ".job";
    }

    /**
     * Log view uuid
     * @return the log view uuid
     */
    public static String createLogViewUid() {
        return "log_" + UUID.randomUUID().toString();
    }

    /**
     * Get log view thread by uid
     * @return the log view thread
     */
    public static LogViewThread getUidLogViewThread(String uid) {
        return uidLogViewThreadMap.get(uid);
    }

    /**
     * Quote a value as a single shell argument
     *
     * @param value the raw value
     * @return the quoted value
     */
    static String quoteShellArg(String value) {
        // Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
        // quote, reopen), so the shell sees one literal word: a'b becomes 'a'\''b'. A null value
        // throws NullPointerException.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * Start log clean timer
     *
     */
    private void startCleanTimer() {
        // The timer thread is named "logViewTimer", the name isExistTimer looks for. The first
        // check runs after 30 s and then every 30 s, so an idle session is removed between 60 and
        // 90 s after its last read.
        if (null == timer) {
            LOG.info("Start log clean timer...");
            try {
                timer = new Timer("logViewTimer");
                timer.schedule(new LogViewTimer(), LOG_VIEW_TIMER_INTERVAL, LOG_VIEW_TIMER_INTERVAL);
            } catch (IllegalArgumentException e) {
                LOG.error("IllegalArgumentException",e.getMessage());
            }

        }
    }

    /**
     * Stop log clean timer.
     */
    private void stopCleanTimer() {
        // The field is cleared because a cancelled Timer cannot schedule again; the next
        // startCleanTimer then creates a new one.
        if (null != timer) {
            LOG.info("Stop log clean timer...");
            try {
                timer.cancel();
                timer = null;
            } catch (IllegalArgumentException e) {
                LOG.error("IllegalArgumentException",e.getMessage());
            }
        }
    }
}

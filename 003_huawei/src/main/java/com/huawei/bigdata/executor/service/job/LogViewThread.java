/*
 * A session thread that runs "tail -<n>f" on a local file through a CmdExecutor and keeps the
 * output in a buffer. LogViewTailerListener fills that buffer and consumeContent drains it. The
 * service reads and sets lastAccessTime and the started flag from request threads, so those fields
 * are volatile.
 */
package com.huawei.bigdata.executor.service.job;

import com.huawei.bigdata.executor.service.CmdExecutor;
import com.huawei.bigdata.executor.service.Destination;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Log view thread
 *
 */
public class LogViewThread extends Thread{

    private final static Logger LOG = LoggerFactory.getLogger(LogViewServiceImpl.class);

    private final String uid;

    private final String innerId;

    private final String filePath;

    private volatile long lastAccessTime;

    /**
     * Filled by produceContent on the command's output thread and emptied by consumeContent on
     * request threads; both lock on this object, so a drain never splits an append.
     */
    private final StringBuffer content = new StringBuffer();

    private volatile boolean isStarted = false;

    private volatile boolean isStop = false;

    private static final int TAILNUM = 100;

    /**
     * Defaults to 100 and is replaced only by a positive constructor argument.
     */
    private int tailNum = TAILNUM;

    private CmdExecutor exe;

    public LogViewThread(String innerId, String uid, String filePath, int tailNum) {
        this.innerId = innerId;
        this.uid = uid;
        this.filePath = filePath;
        if (tailNum > 0){
            this.tailNum = tailNum;
        }
        lastAccessTime = System.currentTimeMillis();
    }

    /**
     * run method
     */
    @Override
    public void run() {
        LOG.info("Start logViewThread... innerId[{}], uid[{}]", innerId, uid);
        exe = DataSightServiceImpl.getCmdExecutor();
        LogViewTailerListener logViewTailerListener = new LogViewTailerListener(uid);
        // For example, tailNum 100 and /home/u/42.job give tail -100f '/home/u/42.job', which
        // prints the last 100 lines and then follows new output until stopped.
        String command = String.format(Locale.getDefault(), "tail -%sf %s", tailNum,
            LogViewServiceImpl.quoteShellArg(filePath));
        try {
            exe.init(new Destination("", "", "", 0));
            exe.executeCommand(command, logViewTailerListener);
        } catch (Exception e) {
            LOG.error("Exception:", e);
        } finally {
            // Runs whether the command ended normally or threw, so isStop becomes true in both
            // cases.
            exe.finish();
            isStop = true;
        }
        LOG.info("Stop logViewThread... innerId[{}], uid[{}]", innerId, uid);
    }

    /**
     * stopLog method
     */
    public void stopLog() {
        // exe is assigned only in run, so this relies on the thread having started; the service
        // calls it only when isStarted is true.
        isStop = true;
        exe.stop();
        this.interrupt();
    }

    /**
     * Get lastAccessTime
     * @return the lastAccessTime
     */
    public long getLastAccessTime() {
        return lastAccessTime;
    }

    /**
     * Set lastAccessTime
     * @param lastAccessTime the lastAccessTime
     */
    public void setLastAccessTime(long lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

    /**
     * Get uid
     * @return the uid
     */
    public String getUid() {
        return uid;
    }

    /**
     * Get filePath
     * @return the filePath
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * Produce content
     * @param newContent
     */
    public void produceContent(String newContent) {
        synchronized (content) {
            content.append(newContent);
        }
    }

    /**
     * Consume content
     * @return String
     */
    public String consumeContent() {
        String str = null;
        synchronized (content) {
            str = content.toString();
            // Clearing the buffer returns each chunk once; a call with nothing new returns an
            // empty string.
            content.setLength(0);
        }
        return str;
    }

    /**
     * Judges the thread is started or not
     * @return the isStarted
     */
    public boolean isStarted() {
        return isStarted;
    }

    /**
     * Set isStarted
     * @param isStarted
     */
    public void setStarted(boolean isStarted) {
        this.isStarted = isStarted;
    }

    /**
     * Judges the thread is stopped or not
     * @return the isStop
     */
    public boolean isStop() {
        return isStop;
    }

    /**
     * Get inner id
     * @return the innerId
     */
    public String getInnerId() {
        return innerId;
    }

}

/*
 * Singleton periodic task that copies the certificate file read from CERT_TARGET_PATH into
 * CLIENT_DOWNLOAD_PATH. initialize schedules the check every 12 hours, first at the next noon or
 * midnight, and also submits one immediate run; the two-thread pool lets these overlap. stop
 * cancels only the periodic schedule. Implementing CertConstants lets the path constants be used
 * unqualified.
 */
package com.huawei.bigdata.om.controller.certificate;

import com.google.common.io.Files;
import com.huawei.bigdata.om.common.utils.StringHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * 描 述: 证书检查周期任务
 *
 */
public class CertificateCheck implements Runnable, CertConstants {
    /**
     * Logger for this class.
     */
    private static final Logger LOG = LoggerFactory.getLogger(CertificateCheck.class);

    /**
     * 12 Hour.
     */
    private static final long CHECK_INTERVAL_MS = 12 * 60 * 60 * 1000L;
    
    /**
     * 10 Minute.
     */
    private static final long MIN_CHECK_INTERVAL = 10 * 60 * 1000L;

    /**
     * 中午12点.
     */
    private static final int MIDDAY_TIME_HOUR = 12;

    /**
     * 单例.
     */
    private static final CertificateCheck CERT_CHECK = new CertificateCheck();

    /**
     * executorService.
     */
    private final ScheduledExecutorService executorService = Executors.newScheduledThreadPool(2);

    /**
     * future.
     */
    private ScheduledFuture<?> future = null;

    /**
     * bInitialize.
     */
    private boolean bInitialize = false;

    /**
     * 获取单例
     *
     * @return 证书检查实例
     */
    public static CertificateCheck getInstance() {
        return CERT_CHECK;
    }

    /**
     * 初始化并启动定时检查任务.
     */
    public synchronized void initialize() {
        // synchronized with the flag, so repeated calls schedule only once; stop does not clear
        // the flag, so initialize after stop does nothing.
        if (bInitialize) {
            return;
        }

        // 开始定时任务
        start();

        bInitialize = true;
    }

    /**
     * 停止定时任务.
     */
    public void stop() {
        if (this.future != null) {
            // cancel(true) interrupts a check in progress; runs submitted through
            // startCertificateCheck are not tracked, and the executor is left running.
            future.cancel(true);
        }
    }

    /**
     * run.
     */
    @Override
    public void run() {
        checkHandler();
    }

    /**
     * startCertificateCheck.
     *
     * @return Future<?>
     */
    public Future<?> startCertificateCheck() {
        return executorService.submit(this);
    }

    /**
     * checkHandler.
     */
    private void checkHandler() {
        LOG.info("Start to check certificate file");

        CertificateUtils.CertFileInfo certInfo = null;
        try {
            // A FileNotFoundException means there is no certificate, so the run ends quietly with
            // a warning; any other error is logged and also ends the run.
            certInfo = getCertFileInfo();
        } catch (FileNotFoundException e) {
            LOG.warn("No cert file, no need to check");
            return;
        } catch (Exception e) {
            LOG.error("Unable to get cert info.");
            return;
        }

        // The download directory must exist before the copy.
        CertificateUtils.checkAndMkdir(CLIENT_DOWNLOAD_PATH);

        // The copy keeps the source file's name inside the download directory.
        File target = new File(CLIENT_DOWNLOAD_PATH, certInfo.getCertFile().getName());
        LOG.info("{} copy to {}", StringHelper.replaceBlank(certInfo.getCertFile() == null ? null : certInfo
                .getCertFile().toString()), StringHelper.replaceBlank(target.toString()));

        try {
            // Guava's Files.copy replaces any existing target, so each run refreshes the
            // downloadable copy.
            Files.copy(certInfo.getCertFile(), target);
        } catch (IOException e) {
            LOG.error("Unable to move cert info.");
        }
    }

    /**
     * start.
     */
    private void start() {
        // Schedules the CERT_CHECK singleton rather than this; with the initial delay from
        // getDelayTime, runs then land about every 12 hours.
        this.future =
                executorService
                        .scheduleAtFixedRate(CERT_CHECK, getDelayTime(), CHECK_INTERVAL_MS, TimeUnit.MILLISECONDS);
        // Immediate run so the file is copied at startup without waiting for the first scheduled
        // time.
        startCertificateCheck();
    }

    /**
     * getCertFileInfo
     *
     * @return 证书文件信息
     * @throws java.io.IOException
     * @throws FileNotFoundException
     */
    private CertificateUtils.CertFileInfo getCertFileInfo() throws FileNotFoundException, IOException {
        return new CertificateUtils.CertFileInfo(CERT_TARGET_PATH);
    }

    /**
     * getDelayTime.
     *
     * @return 返回检查到下次检查当前间隔
     */
    public static long getDelayTime() {
        // Before noon it targets 12:00 today, otherwise 00:00 tomorrow. At 09:30 that gives 2.5
        // hours, 9000000 ms; at 15:00 it gives 9 hours. At 11:55 only 5 minutes remain, which is
        // within 10 minutes, so 12 hours are added and the first run falls at midnight.
        Calendar cal = Calendar.getInstance();

        Date curDate = new Date();
        cal.setTime(curDate);

        // 如果当前时间在十二点前，则设置十二点检查，否则设置明天零点检查
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        if (hour < MIDDAY_TIME_HOUR) {
            cal.set(Calendar.HOUR_OF_DAY, MIDDAY_TIME_HOUR);
        } else {
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        long remain = (cal.getTimeInMillis() - curDate.getTime());

        // 如果距离检查时间少于10分钟，则再往后推12小时
        if ( remain <= MIN_CHECK_INTERVAL) {
            remain = remain+CHECK_INTERVAL_MS;
        }
        
        return remain;

    }

}

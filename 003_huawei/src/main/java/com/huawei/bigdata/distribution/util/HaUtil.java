/*
 * Talks to the local HA service on loopback port 20013 through HAComImpl, opening a new client for
 * each call. It pushes files to the standby OMS and switches sync on or off per name.
 * reliableSyncFile ties the pieces together: it reads the HA mode, runs checkOMSStatus to wait
 * until every node reports active or standby, starts the sync, then polls its progress until done
 * or timed out. Outside standby mode, reliableSyncFile reports success without syncing, and
 * disableHaSync and enableHaSync return 0.
 */
package com.huawei.bigdata.distribution.util;

import java.util.List;

import omm.ha.com.HAComImpl;
import omm.ha.com.IHACom;
import omm.ha.thrift.HA_HANodeStatus;
import omm.ha.thrift.HA_HAStatus;

import org.apache.commons.lang.StringUtils;
import org.apache.thrift.TException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Omm ha.
 *
 */

public class HaUtil {
    private static final Logger LOG = LoggerFactory
            .getLogger(HaUtil.class);

    /**
     * file sync port.
     */
    private static final int FILE_SYNC_PORT = 20013;

    /**
     * omm active state.
     */
    private static final int ACTIVE_OMS_STATE = 1;

    /**
     * omm standby state.
     */
    private static final int STANDBY_OMS_STATE = 2;

    /**
     * syncFile treats a result of 0 as success, comparing the int code against this long by
     * widening.
     */
    public static final long TRUE = 0L;

    public static final long FALSE = 1L;


    /**
     * Retry times of the checkOMS.
     */
    private static final int RETRY_TIMES = 12;
    /**
     * The wait timeout of retry.
     */
    private static final int RETRY_WAIT_TIME = 30 * 1000;

    /**
     * HA standby模式的值.
     */
    public static final int HA_STANDBY_MODE = 1;

    /**
     * Ha sync timeout(ms).
     */
    private static final long HA_SYNC_TIMEOUT = 30 * 60 * 1000L;

    /**
     * Ha connect ip.
     */
    private static final String HA_CONNECT_IP = "127.0.0.1";


    /**
     * ha sync file.
     *
     * @param fileName fileName
     */
    public static void syncFile(String fileName) {
        IHACom haCome = null;
        try {
            haCome = new HAComImpl(HA_CONNECT_IP,
                    FILE_SYNC_PORT);
            int iRet = haCome.syncFile(fileName);
            // Failures are logged, not returned: a non-zero code goes to the debug level and a
            // Thrift error to the error level.
            if (iRet != TRUE) {
                LOG.debug("Failed to synchronize Backup config file:" + fileName);
            }
        } catch (TException e) {
            LOG.error("Failed to synchronize Backup config file:" + fileName);
        }
    }

    /**
     * check the omm status before syncing file to standby oms.
     *
     * @throws TException TException
     */
    public static void checkOMSStatus() throws TException {
        IHACom haComImpl = new HAComImpl(HA_CONNECT_IP, FILE_SYNC_PORT);
        boolean isAbnomalState = false;
        // Up to 12 status reads spaced 30 s apart, so the longest wait before giving up is 11
        // sleeps, 330 s; a null status or null node list aborts at once.
        for (int i = 0; i < RETRY_TIMES; i++) {
            HA_HAStatus haStatus = haComImpl.getHAStatus();
            if (null != haStatus) {
                List<HA_HANodeStatus> nodeStatuses = haStatus.getStatus();
                if (null != nodeStatuses) {
                    for (HA_HANodeStatus nodeStatus : nodeStatuses) {
                        // Any node whose state is neither 1 (active) nor 2 (standby) marks this
                        // round abnormal, and each such node is logged.
                        if (ACTIVE_OMS_STATE != nodeStatus.getActive() && STANDBY_OMS_STATE != nodeStatus.getActive()) {
                            LOG.error(
                                    "Active or standby OMS status abnomally, retry time {}. Sleep {} " +
                                            "ms and continue to check. Current state: {}",
                                    i, RETRY_WAIT_TIME, nodeStatus.getActive());
                            isAbnomalState = true;
                        }
                    }
                    if (!isAbnomalState) {
                        break;
                    }
                    // On the last round the check throws instead of sleeping, so the caller gets a
                    // RuntimeException rather than a silent return.
                    if (i == RETRY_TIMES - 1) {
                        throw new RuntimeException("Active or standby OMS status abnomally.");
                    }
                    try {
                        // An interrupt ends the check; the thread's interrupt status is kept.
                        Thread.sleep(RETRY_WAIT_TIME);
                    } catch (InterruptedException e) {
                        LOG.warn("Failed to check OMS status, sleep {} ms failed.", RETRY_WAIT_TIME);
                        Thread.currentThread().interrupt();
                        throw new RuntimeException("Interrupted while checking OMS status.", e);
                    }
                    // Reset so the next round judges only the fresh status.
                    isAbnomalState = false;
                } else {
                    LOG.error("HA Resources abnomally.");
                    throw new RuntimeException("OMS status abnomally.");
                }
            } else {
                LOG.error("OMS status abnomally.");
                throw new RuntimeException("OMS status abnomally.");
            }
        }
    }

    public static boolean isHaMode() throws TException {
        HAComImpl haComImpl = new HAComImpl(HA_CONNECT_IP, FILE_SYNC_PORT);
        // Mode 1 marks the double-OMS standby setup; any other mode counts as not HA.
        return HA_STANDBY_MODE == haComImpl.getHAStatus().getMode();
    }

    /**
     * sync file to standby-oms reliably.
     *
     * @param fileName file name
     * @param time     waiting time
     * @return whether success
     */
    public static boolean reliableSyncFile(String fileName, long time) {
        if (StringUtils.isEmpty(fileName)) {
            LOG.error("sync file is empty.");
            return false;
        }
        // A non-positive timeout falls back to 30 minutes, 1,800,000 ms.
        if (time <= 0) {
            LOG.warn("sync file time is {} <= 0.", time);
            time = HA_SYNC_TIMEOUT;
        }
        HAComImpl haComImpl = new HAComImpl(HA_CONNECT_IP, FILE_SYNC_PORT);
        int haMode = -1;
        try {
            haMode = haComImpl.getHAStatus().getMode();
        } catch (TException e) {
            LOG.error("Failed to get mode of double or single OMS due to {} ", e.getCause());
            return false;
        }
        // Only standby mode needs the file copied; any other mode reaches the final return true
        // without syncing.
        if (HA_STANDBY_MODE == haMode) {
            try {
                LOG.info("Start to sync file {} to standby oms, timeout={}.", fileName, time);
                // checkOMSStatus throws RuntimeException on a bad state, which the catch below
                // turns into false.
                checkOMSStatus();
                haComImpl.syncFile(fileName);
                int status = -1;
                long startSync = System.currentTimeMillis();
                // Polls every 100 ms until the progress call reports 0, checking elapsed time
                // after each poll; with time=1000 the loop gives up after about ten polls if 0
                // never comes.
                while (status != 0) {
                    status = haComImpl.getSyncFileProcess(fileName);
                    long endSync = System.currentTimeMillis();
                    if (endSync - startSync > time) {
                        LOG.error("Sync file {} to standby-oms timeout.", fileName);
                        return false;
                    }
                    Thread.sleep(100);
                }
                LOG.info("Finish to sync file to standby oms.");
                return true;
            } catch (Exception e) {
                LOG.error("Failed to sync file {} to standby-oms.", fileName);
                return false;
            }
        }
        return true;
    }

    public static int disableHaSync(String name) {
        try {
            // Outside standby mode there is nothing to toggle, so 0 is returned; otherwise the HA
            // service's own code is passed back, or 1 on a Thrift error.
            if (!isHaMode()) {
                return 0;
            }
            HAComImpl haComImpl = new HAComImpl(HA_CONNECT_IP, FILE_SYNC_PORT);
            return haComImpl.disabledSync(name);
        } catch (TException e) {
            LOG.error("Disable ha failed.");
            return 1;
        }
    }

    public static int enableHaSync(String name) {
        try {
            if (!isHaMode()) {
                return 0;
            }
            HAComImpl haComImpl = new HAComImpl(HA_CONNECT_IP, FILE_SYNC_PORT);
            // Mirrors disableHaSync, with the same 0 and 1 results.
            return haComImpl.enabledSync(name);
        } catch (TException e) {
            LOG.error("Enable ha failed.");
            return 1;
        }
    }
}

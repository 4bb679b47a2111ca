/*
 * Manages the link between this OMS node and its standby through an HA service reached by loopback
 * on a fixed port, covering file sync, two-node mode detection and pausing or resuming automatic
 * parameter sync. A static block reads the OMS config file once at class load to pick the IPv4 or
 * IPv6 loopback address and the load-balance flag. reliableSyncFile chains the helpers in order:
 * isHaMode first, then checkOMSStatus, then syncFile on the HA service, then a polling loop on
 * sync progress. Every call opens a new HAComImpl, so no connection is shared between methods.
 */
package com.huawei.bigdata.om.common.utils;

import java.util.List;
import java.util.Map;

import omm.ha.com.HAComImpl;
import omm.ha.com.IHACom;
import omm.ha.thrift.HA_HANodeStatus;
import omm.ha.thrift.HA_HAStatus;

import org.apache.commons.lang3.StringUtils;
import org.apache.thrift.TException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 提供Ha双备的工具类
 */
public class HaUtil {
    /**
     * Result codes used by the HA calls, where 0 means success; returned ints are compared with
     * TRUE, and the enable and disable methods return (int) TRUE when there is nothing to do.
     */
    public static final long TRUE = 0L;

    public static final long FALSE = 1L;

    /**
     * The getMode() value that isHaMode treats as a two-node active/standby deployment; any other
     * mode counts as single-node.
     */
    public static final int HA_STANDBY_MODE = 1;

    private static final Logger LOG = LoggerFactory.getLogger(HaUtil.class);

    /**
     * Every HAComImpl in this class connects to this port on the loopback address chosen by the
     * static block.
     */
    private static final int FILE_SYNC_PORT = 20013;

    /**
     * checkOMSStatus accepts only these per-node getActive() values, 1 for active and 2 for
     * standby; any other value marks the whole round as abnormal.
     */
    private static final int ACTIVE_OMS_STATE = 1;

    private static final int STANDBY_OMS_STATE = 2;

    /**
     * With 12 rounds and 30 000 ms between them, checkOMSStatus waits at most 11 × 30 s = 330 s
     * before it throws, because the last round ends without a sleep.
     */
    private static final int RETRY_TIMES = 12;

    private static final int RETRY_WAIT_TIME = 30 * 1000;

    /**
     * 同步文件超时时间，单位ms
     */
    private static final long HA_SYNC_TIMEOUT = 30 * 60 * 1000;

    /**
     * Built from the BIGDATA_HOME environment variable once, when the class loads.
     */
    private static final String OMS_CONFIG_FILE_NAME = System.getenv().get("BIGDATA_HOME")
            + "/om-server/om/inst/conf/oms-config.ini";

    private static final String IP_MODEL_V6 = "IPv6";

    private static final String IPV6_LOOKBACK = "::1";

    /**
     * Starts as the IPv4 loopback; the static block switches it to the IPv6 loopback when the
     * config asks for IPv6.
     */
    private static String HA_CONNECT_IP = "127.0.0.1";

    private static String useLoadBalance = "false";

    static {
        // 判断当前是IPv4模式还是IPv6模式
        Map<String, String> configMap = HandleProperties.readPropertiesByFilePath(OMS_CONFIG_FILE_NAME);
        // readPropertiesByFilePath returns an empty map rather than throwing when the file can't
        // be read, so configMap is never null and a missing file keeps the IPv4 default.
        String ipModel = configMap.get("ip_model");
        // The comparison ignores case, so "ipv6" or "IPV6" also selects the IPv6 loopback.
        if (StringUtils.isNotEmpty(ipModel) && StringUtils.equalsIgnoreCase(ipModel, IP_MODEL_V6)) {
            HA_CONNECT_IP = IPV6_LOOKBACK;
        }
        // Replaces the "false" default with whatever the file holds; when the key is absent,
        // HashMap.get makes this null.
        useLoadBalance = configMap.get("useLoadBalance");
    }

    public static String getLoadBalance() {
        return useLoadBalance;
    }

    /**
     * 同步Backup配置文件到备份OMS节点<br/>
     *
     * @param fileName 配置文件目录
     */
    public static void syncFile(String fileName) {
        // Only starts the sync and does not wait for progress; a failure is logged and never
        // reported to the caller. reliableSyncFile is the variant that waits for completion.
        try {
            IHACom haCome = new HAComImpl(HA_CONNECT_IP, FILE_SYNC_PORT);

            // 执行同步
            int iRet = haCome.syncFile(fileName);
            if (iRet != TRUE) {
                LOG.debug("Failed to synchronize Backup config file: {}", StringHelper.replaceBlank(fileName));
            }
        } catch (TException e) {
            LOG.error("Failed to synchronize Backup config file:" + StringHelper.replaceBlank(fileName));
        }
    }

    /**
     * 检查主备OMS状态，同步之前检查OMS状态， 若发现双OMS故障，则不进行同步操作 <br/>
     *
     * @throws TException TException
     */
    private static void checkOMSStatus() throws TException {
        // Polls HA status until every node reports active or standby. A null status or null node
        // list fails at once, while abnormal node states are retried.
        IHACom haComImpl = new HAComImpl(HA_CONNECT_IP, FILE_SYNC_PORT);
        boolean isAbnomalState = false;
        for (int i = 0; i < RETRY_TIMES; i++) {
            HA_HAStatus haStatus = haComImpl.getHAStatus();
            if (null == haStatus) {
                LOG.error("OMS status abnomally.");
                throw new InnerErrorException("OMS status abnomally.");
            }
            List<HA_HANodeStatus> nodeStatuses = haStatus.getStatus();
            if (null == nodeStatuses) {
                LOG.error("HA Resources abnomally.");
                throw new InnerErrorException("OMS status abnomally.");
            }
            // The loop goes on after an abnormal node is found, so every bad state in the round
            // gets logged.
            for (HA_HANodeStatus nodeStatus : nodeStatuses) {
                if (ACTIVE_OMS_STATE != nodeStatus.getActive() && STANDBY_OMS_STATE != nodeStatus.getActive()) {
                    LOG.error(
                            "Active or standby OMS status abnomally, retry time {}. Sleep {} ms and continue to "
                                    + "check. Current state: {}",
                            i, RETRY_WAIT_TIME, nodeStatus.getActive());
                    isAbnomalState = true;
                }
            }
            // 如果状态正常
            if (!isAbnomalState) {
                break;
            }
            // 状态异常且已经达到最大重试次数时
            else if (i == RETRY_TIMES - 1) {
                // On the twelfth abnormal round (i == 11) this throws before the sleep below is
                // reached.
                throw new InnerErrorException("Active or standby OMS status abnomally.");
            }

            // 否则等待30s
            try {
                Thread.sleep(RETRY_WAIT_TIME);
            } catch (InterruptedException e) {
                LOG.warn("Failed to check OMS status, sleep {} ms failed.", RETRY_WAIT_TIME);
                // Restores the interrupt flag and turns the interruption into the declared
                // TException.
                Thread.currentThread().interrupt();
                throw new TException("Interrupted while checking OMS status.");
            }
            // Reset so that each round is judged only on its own node states.
            isAbnomalState = false;
        }
    }

    /**
     * 判断是否为双机模式
     *
     * @return boolean
     * @throws TException TException
     */
    public static boolean isHaMode() throws TException {
        // Asks the HA service for its mode over a new connection; mode 1 means two-node, any other
        // mode means single-node.
        HAComImpl haComImpl = new HAComImpl(HA_CONNECT_IP, FILE_SYNC_PORT);
        HA_HAStatus haStatus = haComImpl.getHAStatus();
        if (null == haStatus) {
            // A missing status is reported as a failure rather than read as single-node mode, so
            // callers don't skip work they need to do.
            throw new TException("OMS status abnomally.");
        }
        return HA_STANDBY_MODE == haStatus.getMode();
    }

    /**
     * 同步文件到备份OMS节点
     *
     * @param fileName 文件名
     * @param time 同步超时时间
     * @return 是否同步成功
     */
    public static boolean reliableSyncFile(String fileName, long time) {
        // Checks run in this order: empty name, then timeout, then mode, then node status, then
        // the sync itself.
        if (StringUtils.isEmpty(fileName)) {
            LOG.error("sync file is empty.");
            return false;
        }
        if (time <= 0) {
            LOG.warn("sync file time is {} <= 0.", time);
            // A non-positive timeout is replaced by 30 min, which is 1 800 000 ms.
            time = HA_SYNC_TIMEOUT;
        }

        try {
            // 判断当前是否为双OMS，如果不是静备模式，则不进行同步
            if (!isHaMode()) {
                // A single-node deployment has no standby, so success is reported without
                // contacting one.
                return true;
            }
        } catch (TException e) {
            LOG.error("Failed to get mode of double or single OMS due to {} ", e.getMessage());
            return false;
        }

        HAComImpl haComImpl = new HAComImpl(HA_CONNECT_IP, FILE_SYNC_PORT);
        try {
            // checkOMSStatus can block for up to about 330 s first, and that wait is not counted
            // against time, because startSync is taken only after the sync request is accepted.
            LOG.info("Start to sync file {} to standby oms, timeout={}.", fileName, time);

            // 检查备用OMS是否为备用状态
            checkOMSStatus();

            // 执行同步操作，循环判断同步进度，是否同步完成<p/>
            // 从主OMS 同步到备OMS
            if (haComImpl.syncFile(fileName) != TRUE) {
                LOG.error("Failed to sync file {} to standby-oms.", fileName);
                return false;
            }
            // The value -1 only forces the first pass; polling stops only when getSyncFileProcess
            // returns 0.
            int status = -1;
            long startSync = System.currentTimeMillis();

            while (status != 0) {
                status = haComImpl.getSyncFileProcess(fileName);

                // 每隔100ms查一下进度，防止Socket快速滥用
                long endSync = System.currentTimeMillis();
                // The elapsed time is checked after each progress query. With time = 5000 and 100
                // ms sleeps, the loop gives up after about 50 queries.
                if (endSync - startSync > time) {
                    LOG.error("Sync file {} to standby-oms timeout.", fileName);
                    return false;
                }

                Thread.sleep(100);
            }
            LOG.info("Finish to sync file to standby oms.");
        } catch (Exception e) {
            // This catches every exception, including status-check failures and an interrupted
            // sleep, so the method returns false and never throws.
            LOG.error("Failed to sync file {} to standby-oms.", fileName);
            return false;
        }
        return true;
    }

    /**
     * 暂停东西向和南北向参数自动配置<br/>
     *
     * @param name 参数列表
     * @return 结果码
     */
    public static int disableHaSync(String name) {
        try {
            // 如果处于单机模式，则不用继续做
            if (!isHaMode()) {
                // A single-node deployment has nothing to pause, so the success code 0 is
                // returned.
                return (int) TRUE;
            }
            HAComImpl haComImpl = new HAComImpl(HA_CONNECT_IP, FILE_SYNC_PORT);
            // The HA service's result code is passed through unchanged; a TException from either
            // call yields 1.
            return haComImpl.disabledSync(name);
        } catch (TException e) {
            LOG.error("Disable ha failed.");
            return (int) FALSE;
        }
    }

    /**
     * 启动东西向和南北向参数自动配置<br/>
     *
     * @param name 参数列表
     * @return 结果码
     */
    public static int enableHaSync(String name) {
        try {
            // 如果处于单机模式，则不用继续做
            if (!isHaMode()) {
                // As in disableHaSync, a single-node deployment returns 0 without contacting the
                // HA service.
                return (int) TRUE;
            }

            HAComImpl haComImpl = new HAComImpl(HA_CONNECT_IP, FILE_SYNC_PORT);
            // The remote result code is passed through unchanged; a TException yields 1.
            return haComImpl.enabledSync(name);
        } catch (TException e) {
            LOG.error("Enable ha failed.");
            return (int) FALSE;
        }
    }
}

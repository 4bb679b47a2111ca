/*
 * Periodically moves disks that are waiting for isolation toward the isolating state. A single
 * daemon scheduler thread calls run, which resets the per-run counters and calls
 * dealToBeIsolationQueue. That method reads the already-isolating and waiting disks through the
 * DAO and marks manually recovered or alarm-cleared disks as RECOVERED. It passes the remaining
 * disks through the limit in judgeIsolatingConcurrencyReach. Admitted disks go to
 * processNeedIsolateDisk, which either suspends them or sets them to ISOLATING and records them in
 * the static count and host set that the limit reads for later disks in the same run. Failed
 * checks and manual recovery each send an event alarm through SuppressionAlarmUtils.
 */
package com.huawei.bigdata.om.controller.disk.isolation;

import com.huawei.bigdata.om.agent.alarmcommon.SuppressionAlarmUtils;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.IsolationDiskStatus;
import com.huawei.bigdata.om.controller.api.model.DiskIsolationInfo;
import com.huawei.bigdata.om.controller.disk.isolation.model.IsolationActionResults;
import com.huawei.bigdata.om.controller.persistence.dao.DiskIsolationDao;
import com.huawei.bigdata.om.controller.persistence.entities.NodeDiskIsolation;
import com.huawei.bigdata.om.controller.rest.resources.NodeResource;
import com.zennorex.fmi.service.bean.AlarmInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Service;

/**
 * 将待隔离磁盘信息加入到待隔离队列中
 */
@Service
@DependsOn("controllerInitialize")
public class DealToBeIsolatedQueueTask extends Thread {

    private static final Logger LOG = LoggerFactory.getLogger(DealToBeIsolatedQueueTask.class);

    /**
     * Self-reference to the container-managed bean; startTask schedules this reference rather than
     * this, so the scheduled runnable is the instance the container built and injected.
     */
    @Autowired
    private DealToBeIsolatedQueueTask dealToBeIsolatedQueueTask;

    @Autowired
    private DiskIsolationDao diskIsolationDao;

    @Autowired
    private DealIsolatedUtils dealIsolatedUtils;

    @Autowired
    private NodeResource nodeResource;

    /**
     * Master switch read by run: any value other than exactly "on" makes every run return before
     * the queue is touched.
     */
    @Value("${controller.conf.scan.isolated.switch:on}")
    private String isolationedScanSwitch;

    /**
     * Read only by diskSpaceEnough; a value other than exactly "on" makes it log and skip the
     * space check.
     */
    @Value("${controller.conf.diskspace.check.switch:on}")
    private String diskSpaceCheckSwitch;

    /**
     * When not exactly "on", judgeReplicaSatisfy skips the remote replica check and treats the
     * disk as satisfying it.
     */
    @Value("${controller.conf.single.copy.check.switch:on}")
    private String singleCopyCheckSwitch;

    /**
     * Read only by existPrivatizedData; when not exactly "on" it logs and reports no private data.
     */
    @Value("${controller.conf.private.data.check.switch:on}")
    private String privateDataCheckSwitch;

    /**
     * Seconds between scheduled starts, default 120; the first run comes
     * SCHEDULE_THREAD_DELAY_TIME seconds after startup.
     */
    @Value("${controller.conf.scan.wait.isolate.queue.period.second:120}")
    private int WAIT_ISOLATE_QUEUE_SCAN_PERIOD_SECOND;

    /**
     * Selects the limit mode: "node" caps the number of distinct hosts being isolated, and any
     * other value caps the total number of isolating disks; BEING_ISOLATING_CONCURRENCY is the cap
     * in both modes.
     */
    @Value("${controller.conf.being.isolating.concurrency.type:node}")
    private String BEING_ISOLATING_CONCURRENCY_TYPE;

    private static final String ISOLATION_CONCURRENCY_TYPE_NODE = "node";

    @Value("${controller.conf.being.isolating.concurrency:1}")
    private int BEING_ISOLATING_CONCURRENCY;

    private static final int SCHEDULE_THREAD_DELAY_TIME = 140;

    /**
     * Disks promoted to ISOLATING during the current run, added to the DB-loaded count so the
     * limit sees them before the next reload; reset at the start of each run.
     */
    private static final AtomicInteger NEED_ADD_BEING_ISOLATION_DISK_COUNT = new AtomicInteger(0);

    /**
     * Hosts of disks promoted during the current run, read by the node-mode limit; a plain HashSet
     * written from run's call path on the scheduler thread.
     */
    private static final Set<String> NEED_ADD_BEING_ISOLATION_DISK_NODES = new HashSet<>();

    /**
     * One thread, so scheduled runs of this task do not overlap on the static per-run state; being
     * a daemon thread, it does not keep the JVM alive.
     */
    private static final ScheduledExecutorService SCHEDULED_EXECUTOR_SERVICE = new ScheduledThreadPoolExecutor(1,
            new BasicThreadFactory.Builder().namingPattern("dealToBeIsolatedQueueTask" + "-thread-%d")
                    .daemon(true).build());

    @PostConstruct
    private void startTask() {
        // Called after injection; starts 140 seconds later and then repeats at the configured
        // period. At a fixed rate, a run that lasts longer than the period delays the next one
        // instead of overlapping it.
        SCHEDULED_EXECUTOR_SERVICE.scheduleAtFixedRate(dealToBeIsolatedQueueTask, SCHEDULE_THREAD_DELAY_TIME, WAIT_ISOLATE_QUEUE_SCAN_PERIOD_SECOND, TimeUnit.SECONDS);
    }

    @Override
    public void run() {
        // Everything is caught here because an exception escaping a scheduleAtFixedRate task
        // suppresses all later runs.
        try {
            if (dealIsolatedUtils.isHcsMode()) {
                LOG.info("current cloud mode is HCS, no need to do dealToBeIsolationQueue.");
                return;
            }

            if (!"on".equals(isolationedScanSwitch)) {
                LOG.info("current alarmCheck Switch is:{}, no need to do check.", isolationedScanSwitch);
                return;
            }

            // Clear the previous run's promotions, so the limit starts from the disks loaded from
            // the DB plus only what this run adds.
            NEED_ADD_BEING_ISOLATION_DISK_COUNT.set(0);
            NEED_ADD_BEING_ISOLATION_DISK_NODES.clear();
            dealToBeIsolationQueue();
        } catch (Exception e) {
            LOG.error("process dealToBeIsolationQueue failed, exception is: ", e);
        }
    }

    /**
     * 此方法主要处理的是需要隔离的磁盘，主要进行前置判断，包括以下内容
     * 1、当前磁盘的告警是否已经清除或被人工修复
     * 2、当前磁盘是否具备隔离条件（开关是否打开、磁盘空间是否充足、单副本校验）
     * 3、当前磁盘所在节点的磁盘是否具有隔离条件
     * 4、当前磁盘是否具有私有化数据、实例校验
     */
    private void dealToBeIsolationQueue() throws IOException, InterruptedException, ExecutionException {
        LOG.info("enter dealToBeIsolationQueue task.");
        //加载正在隔离的磁盘
        List<DiskIsolationInfo> beingIsolatingDiskInfos = loadIsolatedDiskFromDB();
        // Snapshot taken once per run; disks promoted later in the loop are counted through the
        // static counter and host set instead.
        int curBeingIsolatingDiskCount = beingIsolatingDiskInfos.size();
        //计算出当前正在隔离的节点个数
        Set<String> curBeingIsolatingDiskNodes = beingIsolatingDiskInfos.stream().map(DiskIsolationInfo::getHostName).collect(Collectors.toSet());
        //每次拿回来重新走一次隔离条件校验
        List<DiskIsolationInfo> toBeIsolatedDisks = loadToBeIsolatedDiskFromDB();
        // Runs before the empty check, so disks flagged for manual recovery are marked RECOVERED
        // and dropped even when they were the only entries.
        processManualRecoverDiskInfo(toBeIsolatedDisks);
        LOG.info("All toBe isolated disk info: {}", JsonUtil.object2Json(toBeIsolatedDisks));
        if (CollectionUtils.isEmpty(toBeIsolatedDisks)) {
            LOG.info("exit method dealToBeIsolationQueue, toBeIsolatedDisks is empty.");
            return;
        }

        for (DiskIsolationInfo diskIsolationInfo : toBeIsolatedDisks) {
            LOG.info("dealToBeIsolationQueue diskIsolationInfo:{}", diskIsolationInfo.toString());
            //首先判断磁盘告警是否清除？
            if (StringUtils.isNotBlank(diskIsolationInfo.getSvAlarmId()) && dealIsolatedUtils.alarmRecoverCheck(diskIsolationInfo, nodeResource)) {
                diskIsolationInfo.setIsolationState(IsolationDiskStatus.RECOVERED.getCode());
                diskIsolationDao.updateNodeDiskIsolation(diskIsolationInfo);
                LOG.info("slow disk alarm is cleared, current disk in to be recover queue is recovered, diskInfo is:{}.", diskIsolationInfo);
                continue;
            }

            //动态配置当前执行隔离磁盘个数，当前节点有正在隔离的，优先处理该节点，否则进行隔离队列数量依赖
            if (judgeIsolatingConcurrencyReach(diskIsolationInfo, curBeingIsolatingDiskCount, curBeingIsolatingDiskNodes)) {
                processNeedIsolateDisk(diskIsolationInfo);
            } else {
                LOG.warn("current isolationQueue size is full, skip scan waitIsolationQueue");
            }
        }
        LOG.info("exit method dealToBeIsolationQueue.");
    }

    /**
     * 判断是否达到隔离限制，主要判断是否达到隔离磁盘数量限制
     */
    private boolean judgeIsolatingConcurrencyReach(DiskIsolationInfo diskIsolationInfo, int curBeingIsolatingDiskCount,
                                                   Set<String> curBeingIsolatingDiskNodes) {
        // Returns true when the disk may proceed to the checks and false when the cap is already
        // reached.
        if (ISOLATION_CONCURRENCY_TYPE_NODE.equals(BEING_ISOLATING_CONCURRENCY_TYPE)) {
            // Disks of hosts already being isolated or added in this run are always accepted; other
            // hosts are accepted while the distinct hosts stay below BEING_ISOLATING_CONCURRENCY.
            Set<String> isolatingNodes = new HashSet<>(curBeingIsolatingDiskNodes);
            // Example with limit 2: the DB holds host A and this run added B; a disk on C sees a
            // set of size 2 and is refused, while a disk on A or B is accepted.
            isolatingNodes.addAll(NEED_ADD_BEING_ISOLATION_DISK_NODES);
            return isolatingNodes.contains(diskIsolationInfo.getHostName()) ||
                   isolatingNodes.size() < BEING_ISOLATING_CONCURRENCY;
        } else {
            // Count mode: disks isolating in the DB plus this run's promotions must stay below the
            // cap. Example with limit 1 and none in the DB: the first disk passes with 0+0<1, and
            // once it is promoted the counter is 1, so later disks fail 1+0<1. Disks refused by
            // the checks do not raise the counter.
            return NEED_ADD_BEING_ISOLATION_DISK_COUNT.get() + curBeingIsolatingDiskCount < BEING_ISOLATING_CONCURRENCY;
        }
    }

    /**
     * 具体的磁盘待隔离信息的处理和发送
     */
    private void processNeedIsolateDisk(DiskIsolationInfo diskIsolationInfo) throws IOException, InterruptedException, ExecutionException {
        boolean needAddIsolationQueue = false;
        // Disks not yet suspended go through every check. A suspended disk is not rechecked; it
        // moves on only when its skip-check flag is set and otherwise keeps its state.
        if (!Objects.equals(diskIsolationInfo.getIsolationState(), IsolationDiskStatus.AUTO_ISOLATING_SUSPEND.getCode())) {
            //1.当前磁盘空间是否充足
            boolean diskSpaceEnough = judgeDiskSpaceEnough(diskIsolationInfo);
            //2.当前磁盘所在节点服务实例是否可以隔离
            boolean isInstanceSatisfy = judgeInstanceSatisfy(diskIsolationInfo);
            boolean isReplicaSatisfy = judgeReplicaSatisfy(diskIsolationInfo);
            //3.当前是否存在私有化数据
            boolean existPrivatizedData = judgeExistPrivatizedData(diskIsolationInfo);
            // All four checks run before this combined test, so each failing check sends its own
            // event alarm in the same pass; any single failure persists AUTO_ISOLATING_SUSPEND.
            if (diskSpaceEnough && isInstanceSatisfy && isReplicaSatisfy && !existPrivatizedData) {
                /*4.所有检测都通过，将其添加到隔离队列中,设置状态为正在隔离*/
                needAddIsolationQueue = true;
            } else {
                diskIsolationInfo.setIsolationState(IsolationDiskStatus.AUTO_ISOLATING_SUSPEND.getCode());
                diskIsolationDao.updateNodeDiskIsolation(diskIsolationInfo);
            }
        } else {
            if (diskIsolationInfo.isSkipDiskCheck()) {
                //没有任何检测，但是开了跳过检测开关，直接进行隔离
                needAddIsolationQueue = true;
            }
        }
        // The promotion is persisted first and then recorded in the static count and host set, so
        // the limit check sees it for the remaining disks of this run.
        if (needAddIsolationQueue) {
            diskIsolationInfo.setIsolationState(IsolationDiskStatus.ISOLATING.getCode());
            diskIsolationDao.updateNodeDiskIsolation(diskIsolationInfo);
            NEED_ADD_BEING_ISOLATION_DISK_COUNT.getAndAdd(1);
            NEED_ADD_BEING_ISOLATION_DISK_NODES.add(diskIsolationInfo.getHostName());
        }
    }

    private boolean judgeDiskSpaceEnough(DiskIsolationInfo diskIsolationInfo) {
        boolean diskSpaceEnough = diskSpaceEnough(diskIsolationInfo);
        if (!diskSpaceEnough) {
            //发送磁盘空间不足事件告警给前台
            String additionInfo = diskIsolationInfo.getHostName() + ";" + diskIsolationInfo.getDiskName() + ";disk space is not enough.";
            // The check-failure events share one event id and differ only in their text, whose
            // host;disk prefix identifies the disk.
            AlarmInfo alarmInfo = dealIsolatedUtils.buildEventAlarm(diskIsolationInfo, 12082, additionInfo);
            boolean result = SuppressionAlarmUtils.sendAlarm(alarmInfo);
            LOG.info("send disk space not enough event result:{}, alarmInfo:{}", result, alarmInfo);
        }
        return diskSpaceEnough;
    }

    private boolean judgeInstanceSatisfy(DiskIsolationInfo diskIsolationInfo) {
        // Sends the instanceChecker.properties checker for the disk through dealIsolatedUtils;
        // unlike the replica check it has no switch, so it runs for every disk that is not
        // suspended.
        IsolationActionResults results = dealIsolatedUtils.issuedCommand(diskIsolationInfo, "instanceChecker.properties");
        if (!results.isSuccess()) {
            //发送实例不满足事件告警给前台
            String additionInfo = diskIsolationInfo.getHostName() + ";" + diskIsolationInfo.getDiskName()
                    + ";service instances not satisfy isolation condition. detail: " + results.getFailedInstancesErrMsg();
            AlarmInfo alarmInfo = dealIsolatedUtils.buildEventAlarm(diskIsolationInfo, 12082, additionInfo);
            boolean result = SuppressionAlarmUtils.sendAlarm(alarmInfo);
            LOG.info("send service instance check event result:{}, alarmInfo:{}", result, alarmInfo);
        }
        return results.isSuccess();
    }

    private boolean judgeReplicaSatisfy(DiskIsolationInfo diskIsolationInfo) {
        // Starts as satisfied, so a disabled switch passes the disk on the replica condition.
        boolean isReplicaSatisfy = true;
        if ("on".equals(singleCopyCheckSwitch)) {
            IsolationActionResults results = dealIsolatedUtils.issuedCommand(diskIsolationInfo, "singleReplicasChecker.properties");
            if (!results.isSuccess()) {
                isReplicaSatisfy = false;
                //发送单副本检查失败事件告警给前台
                String additionInfo = diskIsolationInfo.getHostName() + ";" + diskIsolationInfo.getDiskName()
                        + ";service replicas check failed, detail: " + results.getFailedInstancesErrMsg();
                AlarmInfo alarmInfo = dealIsolatedUtils.buildEventAlarm(diskIsolationInfo, 12082, additionInfo);
                boolean result = SuppressionAlarmUtils.sendAlarm(alarmInfo);
                LOG.info("send single copy event result:{}, alarmInfo:{}", result, alarmInfo);
            }
        } else {
            LOG.info("current singleCopyCheckSwitch is:{}, no need to check service replicas.", singleCopyCheckSwitch);
        }
        return isReplicaSatisfy;
    }

    private boolean judgeExistPrivatizedData(DiskIsolationInfo diskIsolationInfo) throws IOException {
        boolean existPrivatizedData = existPrivatizedData(diskIsolationInfo);
        if (existPrivatizedData) {
            //发送磁盘存在私有数据事件告警给前台
            String additionInfo = diskIsolationInfo.getHostName() + ";" + diskIsolationInfo.getDiskName()
                    + ";current disk exist private data.";
            AlarmInfo alarmInfo = dealIsolatedUtils.buildEventAlarm(diskIsolationInfo, 12082, additionInfo);
            boolean result = SuppressionAlarmUtils.sendAlarm(alarmInfo);
            LOG.info("send private data event result:{}, alarmInfo:{}", result, alarmInfo);
        }
        return existPrivatizedData;
    }

    /**
     * 从数据库中加载正在隔离的磁盘信息
     */
    private List<DiskIsolationInfo> loadIsolatedDiskFromDB() {
        LOG.info("Begin to load slow disk info that need to isolate from DB to ISOLATION QUEUE");
        List<DiskIsolationInfo> diskIsolationInfos = new ArrayList<>();
        // Both loaders read all unrecovered rows and filter them by a state predicate, so each run
        // queries the DAO twice.
        List<NodeDiskIsolation> disksInDB = diskIsolationDao.findAllUnRecoveredDiskIsolationInfo();
        for (NodeDiskIsolation diskIsolation : disksInDB) {
            if (IsolationDiskStatus.isBeingIsolatingStatus(diskIsolation.getState())) {
                DiskIsolationInfo diskIsolationInfo = diskIsolationDao.covertDiskIsolation(diskIsolation);
                diskIsolationInfos.add(diskIsolationInfo);
            }
        }
        LOG.info("Success to load ISOLATION QUEUE info: {}", JsonUtil.object2Json(diskIsolationInfos));
        return diskIsolationInfos;
    }

    /**
     * 从数据库中加载待隔离的磁盘信息
     */
    private List<DiskIsolationInfo> loadToBeIsolatedDiskFromDB() {
        LOG.info("Begin to load to be isolated disk from DB");
        List<DiskIsolationInfo> diskIsolationInfos = new ArrayList<>();
        List<NodeDiskIsolation> disksInDB = diskIsolationDao.findAllUnRecoveredDiskIsolationInfo();
        for (NodeDiskIsolation diskIsolation : disksInDB) {
            if (IsolationDiskStatus.isWaitIsolatingStatus(diskIsolation.getState())) {
                DiskIsolationInfo diskIsolationInfo = diskIsolationDao.covertDiskIsolation(diskIsolation);
                diskIsolationInfos.add(diskIsolationInfo);
            }
        }
        return diskIsolationInfos;
    }

    /**
     * Changes the caller's list in place. Each entry with manual recovery enabled is persisted as
     * RECOVERED, announced with a recovered event, and then removed so the main loop never sees
     * it.
     */
    private void processManualRecoverDiskInfo(List<DiskIsolationInfo> diskIsolationInfos) {
        List<DiskIsolationInfo> needManualRecoverDisk = new ArrayList<>();
        for (DiskIsolationInfo isolationInfo : diskIsolationInfos) {
            if (isolationInfo.isManualRecoverEnable()) {
                LOG.info("Manual recover disk: {}", JsonUtil.object2Json(isolationInfo));
                isolationInfo.setIsolationState(IsolationDiskStatus.RECOVERED.getCode());
                diskIsolationDao.updateNodeDiskIsolation(isolationInfo);
                needManualRecoverDisk.add(isolationInfo);
                sendDiskIsolationRecoveredEvent(isolationInfo);
            }
        }

        // Removal happens after the loop because removing inside the for-each would throw
        // ConcurrentModificationException.
        diskIsolationInfos.removeAll(needManualRecoverDisk);
    }

    private void sendDiskIsolationRecoveredEvent(DiskIsolationInfo diskIsolationInfo) {
        String additionInfo = diskIsolationInfo.getHostName() + ";" + diskIsolationInfo.getDiskName()
                + ";Current Disk Quarantine has recovered.";
        // Uses a different event id from the check-failure events.
        AlarmInfo alarmInfo = dealIsolatedUtils.buildEventAlarm(diskIsolationInfo, 12085, additionInfo);
        boolean result = SuppressionAlarmUtils.sendAlarm(alarmInfo);
        LOG.info("send disk isolation recover event result:{}, alarmInfo:{}", result, alarmInfo);
    }

    private boolean diskSpaceEnough(DiskIsolationInfo diskIsolationInfo) {
        if (!"on".equals(diskSpaceCheckSwitch)) {
            LOG.info("current diskSpaceCheckSwitch is:{}, no need to check diskSpace.", diskSpaceCheckSwitch);
            return true;
        }
        return true;
    }

    private boolean existPrivatizedData(DiskIsolationInfo diskIsolationInfo) throws IOException {
        if (!"on".equals(privateDataCheckSwitch)) {
            LOG.info("current privateDataCheckSwitch is:{}, no need to check private data.", privateDataCheckSwitch);
            return false;
        }
        return false;
    }
}

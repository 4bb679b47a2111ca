/*
 * Drives persisted disk-isolation records through their states on a single daemon scheduler
 * thread. Each run loads the unrecovered records whose state counts as being isolated, can fold
 * hosts with enough pending disks into a node-level isolation record, and then dispatches every
 * remaining record by state: it issues isolate or recover commands through DealIsolatedUtils,
 * counts attempts against configured limits, and writes each state change through DiskIsolationDao
 * before sending the matching event alarm. A static map keyed by host, disk part and mount point
 * carries recovery-check results between runs, so a detached disk counts as recovered only after
 * three scans in a row see its mount point. Recovery runs replica synchronization before data
 * balance, and only a synchronization failure holds a record back for a later scan.
 */
package com.huawei.bigdata.om.controller.disk.isolation;

import com.google.common.base.Joiner;
import com.huawei.bigdata.om.agent.alarmcommon.SuppressionAlarmUtils;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.HostIsolationState;
import com.huawei.bigdata.om.controller.api.common.IsolationDiskStatus;
import com.huawei.bigdata.om.controller.api.common.metrics.FileSystemDetails;
import com.huawei.bigdata.om.controller.api.model.DiskIsolationInfo;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.disk.isolation.model.IsolationActionResults;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.persistence.dao.DiskIsolationDao;
import com.huawei.bigdata.om.controller.persistence.dao.NodeDiskIsolationDao;
import com.huawei.bigdata.om.controller.persistence.entities.NodeDiskIsolation;
import com.huawei.bigdata.om.controller.persistence.entities.NodeDiskIsolationInfo;
import com.huawei.bigdata.om.controller.rest.resources.NodeResource;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.zennorex.fmi.service.bean.AlarmInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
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
 * A singleton Spring service created after the bean named controllerInitialize. Although it
 * extends Thread, it is handed to the executor as a Runnable, and its run method executes on the
 * executor's worker thread.
 */
@Service
@DependsOn("controllerInitialize")
public class DealIsolatedQueueTask extends Thread
{
    private static final Logger LOG = LoggerFactory.getLogger(DealIsolatedQueueTask.class);

    /**
     * The container-managed instance of this same bean. startTask schedules this reference rather
     * than this, so the executor runs the bean the container produced.
     */
    @Autowired
    private DealIsolatedQueueTask dealIsolatedQueueTask;

    @Autowired
    private DealIsolatedUtils dealIsolatedUtils;

    /**
     * Compared case-sensitively with "on" in run. Any other value, including "ON", turns every
     * scan into a logged no-op.
     */
    @Value("${controller.conf.scan.isolation.switch:on}")
    private String isolationScanSwitch;

    /**
     * Used to read a host's file-system details and also passed to alarmRecoverCheck.
     */
    @Autowired
    private NodeResource nodeResource;

    @Autowired
    private DiskIsolationDao diskIsolationDao;

    @Autowired
    private NodeDiskIsolationDao nodeDiskIsolationDao;

    /**
     * Node-level grouping in dealIsolationQueue runs only when this is exactly "on".
     */
    @Value("${controller.multi.disk.isolation.detach.node.switch:on}")
    private String CONTROLLER_NODE_DETACH_SWITCH = "on";

    /**
     * The minimum number of a host's ISOLATING or DETACH_NODE disks in one scan that triggers
     * node-level isolation. With the default 2, a single pending disk on a host is still handled
     * on its own.
     */
    @Value("${controller.multi.disk.isolation.detach.node.disk-num.threshold:2}")
    private int CONTROLLER_NODE_DETACH_DISKSIZE = 2;

    /**
     * The fixed delay in seconds between the end of one scan and the start of the next. It must be
     * positive, because scheduleWithFixedDelay rejects a zero or negative delay with
     * IllegalArgumentException when startTask runs.
     */
    @Value("${controller.conf.scan.isolating.queue.period.second:180}")
    private int ISOLATING_QUEUE_SCAN_PERIOD_SECOND;

    // 磁盘隔离失败(ISOLATING => DETACH_FAILED)最大次数
    @Value("${controller.disk.isolation.detach.max.times:5}")
    private int DISK_ISOLATION_DETACH_MAX_TIMES = 5;

    // 磁盘恢复失败(DETACHED => ATTACH_FAILED)最大次数
    @Value("${controller.disk.isolation.attach.max.times:5}")
    private int DISK_ISOLATION_ATTACH_MAX_TIMES = 5;

    /**
     * The initial delay in seconds, two minutes, before the first scan after startup.
     */
    private static final int SCHEDULE_THREAD_DELAY_TIME = 2 * 60;

    /**
     * Counts consecutive passing recovery checks per geneDiskIsolationKey key and is kept across
     * scans. A plain HashMap works because the accesses here happen on the scan path, which the
     * one-thread executor never runs concurrently with itself.
     */
    private static final Map<String, Integer> ISOLATED_DISK_IS_RECOVERED_CHECK_TIMES = new HashMap<>();

    // 磁盘已恢复状态通过连续3次查询文件系统后，认为磁盘已恢复
    private static final int ISOLATED_DISK_IS_RECOVERED_CHECK_TIME_LIMIT = 3;

    /**
     * One daemon worker named dealIsolatedQueueTask-thread-N, so scans never overlap and the
     * thread does not keep the JVM alive. Being static, it is shared by every instance of the
     * class.
     */
    private static ScheduledExecutorService service = new ScheduledThreadPoolExecutor(1,
        new BasicThreadFactory.Builder().namingPattern("dealIsolatedQueueTask-thread-%d").daemon(true).build());

    @PostConstruct
    private void startTask()
    {
        // This runs after field injection, so the period field already holds its configured value.
        // With the defaults, the first scan starts after 120 s and each later one 180 s after the
        // previous finishes.
        service.scheduleWithFixedDelay(dealIsolatedQueueTask, SCHEDULE_THREAD_DELAY_TIME,
            ISOLATING_QUEUE_SCAN_PERIOD_SECOND, TimeUnit.SECONDS);
    }

    @Override
    public void run()
    {
        // Catching everything matters: if a run threw, the scheduled executor would suppress all
        // later runs, so one bad record or DAO error would stop scanning for good.
        try
        {
            // Returning early keeps the schedule in place, so these checks are made again on the
            // next run one period later.
            if (dealIsolatedUtils.isHcsMode())
            {
                LOG.info("current cloud mode is HCS, no need to do dealIsolationQueue.");
                return;
            }
            if (!"on".equals(isolationScanSwitch))
            {
                LOG.info("current alarmCheck Switch is:{}, no need to do check.", isolationScanSwitch);
                return;
            }
            dealIsolationQueue();
        }
        catch (Exception e)
        {
            LOG.error("process dealIsolationQueue failed, exception is: ", e);
        }

    }

    /**
     * 处理磁盘隔离/恢复Task入口方法
     * 逻辑：处理从DB加载的待处理磁盘隔离队列
     * 节点隔离开关开启时，先筛选出符合节点隔离条件的磁盘并从队列中移除
     * 如果磁盘状态为 隔离中，则执行磁盘隔离操作
     * 如果磁盘状态为 已隔离，则检查磁盘是否恢复
     * 如果磁盘状态为 已挂载，则执行磁盘恢复操作
     */
    private void dealIsolationQueue()
    {
        LOG.info("enter dealIsolationQueue task.");

        // 磁盘隔离队列
        List<DiskIsolationInfo> beingIsolatingDisks = loadIsolatedDiskFromDB();
        // An empty queue ends the run before node grouping, so no node records are touched when
        // nothing is pending.
        if (CollectionUtils.isEmpty(beingIsolatingDisks))
        {
            LOG.info("exit dealIsolationQueue task beingIsolatingDisks is empty.");
            return;
        }

        // processNodeDetach changes the list it is given. Disks folded into a node-level isolation
        // are removed and are not handled by the per-disk switch below in this run.
        if (CONTROLLER_NODE_DETACH_SWITCH.equals("on"))
        {
            processNodeDetach(beingIsolatingDisks);
            LOG.info("Current disk isolation task info after remove match detach node task: {}",
                JsonUtil.object2Json(beingIsolatingDisks));
        }

        // Records are processed one by one in load order. An exception from one record propagates
        // to run and aborts the rest of this scan.
        for (DiskIsolationInfo diskIsolationInfo : beingIsolatingDisks)
        {
            LOG.info("Begin to process disk isolation task info: {}", diskIsolationInfo);
            IsolationDiskStatus status = IsolationDiskStatus.fromCode(diskIsolationInfo.getIsolationState());
            // A null from fromCode is treated as an unknown code, and the record is skipped
            // instead of failing the scan.
            if (status == null)
            {
                LOG.error("current disk isolation status is invalid, skip processing.");
                continue;
            }
            switch (status)
            {
                // The two failed states are terminal here: no command is issued and no counter
                // changes. Such records stay in the queue on each scan until their stored state is
                // changed by other means.
                case ATTACH_FAILED:
                    // 已执行过最大恢复次数，跳过处理，需SRE使用MRS CLI手工恢复
                    LOG.warn(
                        "Current disk isolation attach task has been executed for {} times, ignore process unless manually attach again by SRE with MRS CLI.",
                        DISK_ISOLATION_ATTACH_MAX_TIMES);
                    break;
                case DETACH_FAILED:
                    // 已执行过最大隔离次数，跳过处理，需SRE使用MRS CLI手工隔离
                    LOG.warn(
                        "Current disk isolation detach task has been executed for {} times, skip processing unless manually detach again by SRE with MRS CLI.",
                        DISK_ISOLATION_DETACH_MAX_TIMES);
                    break;
                // ISOLATING issues the isolate command. DETACHED either recovers on manual request
                // or waits for the disk to come back. ATTACHED resumes sync and balance, for
                // example after a manual recovery whose replica sync failed.
                case ISOLATING:
                    processDiskIsolatingTask(diskIsolationInfo);
                    break;
                case DETACHED:
                    processDiskDetachedTask(diskIsolationInfo);
                    break;
                case ATTACHED:
                    processDiskRecovered(diskIsolationInfo);
                    break;
                // Any other status that reaches the loop, such as DETACH_NODE when it is not
                // folded into a node record, is only logged.
                default:
                    LOG.error("current disk isolation status{} is invalid, skip processing.", status);
                    break;
            }
        }

        LOG.info("exit dealIsolationQueue task.");
    }

    /**
     * 符合节点隔离条件的进行节点隔离
     *
     * @param beingIsolatingDisks 待处理的磁盘隔离队列，符合节点隔离条件的磁盘会被移除
     */
    private void processNodeDetach(List<DiskIsolationInfo> beingIsolatingDisks)
    {
        // 通过hostname分组为Map
        Map<String, List<DiskIsolationInfo>> diskIsolationGroup = beingIsolatingDisks.stream()
            .collect(Collectors.groupingBy(DiskIsolationInfo::getHostName));

        // Each host is judged on its own. The grouping above needs a non-null host name on every
        // record, because groupingBy throws NullPointerException for a null key.
        for (Map.Entry<String, List<DiskIsolationInfo>> entry : diskIsolationGroup.entrySet())
        {
            List<DiskIsolationInfo> diskIsolationInfos = entry.getValue();

            // 判断磁盘数量是否满足节点隔离条件
            List<DiskIsolationInfo> pendingDiskInfos = new ArrayList<>();

            // 从同一个节点的隔离列表中筛选处于隔离中或节点隔离状态的磁盘
            for (DiskIsolationInfo diskIsolationInfo : diskIsolationInfos)
            {
                IsolationDiskStatus diskStatus = IsolationDiskStatus.fromCode(diskIsolationInfo.getIsolationState());
                // DETACH_NODE disks count again, so a host already under node isolation keeps its
                // record's disk list current. Disks in other states are neither counted nor
                // removed from the queue.
                if (!IsolationDiskStatus.ISOLATING.equals(diskStatus) && (!IsolationDiskStatus.DETACH_NODE.equals(diskStatus)))
                {
                    continue;
                }
                pendingDiskInfos.add(diskIsolationInfo);
            }

            LOG.info("Same node disk isolation info: {}", JsonUtil.object2Json(pendingDiskInfos));
            // Example with the default threshold 2: a host with sdb ISOLATING, sdc DETACH_NODE and
            // sdd DETACHED has two pending disks, so it qualifies. sdb and sdc leave the queue,
            // while sdd is still handled per disk.
            if (!CollectionUtils.isEmpty(pendingDiskInfos) && pendingDiskInfos.size() >= CONTROLLER_NODE_DETACH_DISKSIZE)
            {
                // 符合节点隔离条件
                String hostName = entry.getKey();

                // 创建节点待隔离记录或者更新节点隔离记录
                persistDetachNodeInfo(hostName, pendingDiskInfos);

                // removeAll matches by equals. These entries are dropped even if
                // persistDetachNodeInfo returned early without writing, so they are skipped for
                // this scan either way.
                beingIsolatingDisks.removeAll(pendingDiskInfos);
            }
            else
            {
                LOG.info("Does not meet the node isolation requirements and does not need to be processed.");
                continue;
            }
        }
    }

    /**
     * 进行节点隔离前的处理，新增或更新节点隔离记录，并更新磁盘状态为节点隔离
     *
     * @param hostName 主机名
     * @param pendingDiskInfos 符合节点隔离条件的磁盘
     */
    private void persistDetachNodeInfo(String hostName, List<DiskIsolationInfo> pendingDiskInfos)
    {
        // 通过节点名称查询未恢复的节点隔离信息
        List<NodeDiskIsolationInfo> infos = nodeDiskIsolationDao.findUnRecoveredNodeIsolationInfoByHostname(hostName);

        // 未查询到隔离记录，生成新的节点隔离记录
        if (CollectionUtils.isEmpty(infos))
        {
            // Only a first-time node isolation takes a snapshot of the host's role instances. An
            // existing unrecovered record keeps its original service-role list.
            ManagedNode managedNode = ManagedNode.getManagedNodeByHostName(hostName);
            List<ManagedRoleInstance> managedRoleInstances = managedNode.getHostedRoleInstances();
            // A host with no hosted role instances gets no node record. The early return also
            // skips the DETACH_NODE status update at the end of this method.
            if (CollectionUtils.isEmpty(managedRoleInstances))
            {
                LOG.info("no process information on the host:{}.", hostName);
                return;
            }

            List<String> serviceRoles = new ArrayList<>();
            for (ManagedRoleInstance managedRoleInstance : managedRoleInstances)
            {
                String sreviceName = managedRoleInstance.getAssociatedService().getComponentName();
                String roleName = managedRoleInstance.getAssociatedRole().getName();
                RoleInstanceState roleState = managedRoleInstance.getStartupStatus();

                // 角色处于停止、退服或未启动等状态时不记录
                if (RoleInstanceState.STOP_FAILED.equals(roleState)
                    || RoleInstanceState.STOPPING.equals(roleState)
                    || RoleInstanceState.STOP_FAILED.equals(roleState)
                    || RoleInstanceState.DECOMMISSIONED.equals(roleState)
                    || RoleInstanceState.DECOMMISSIONING.equals(roleState)
                    || RoleInstanceState.INACTIVE.equals(roleState))
                {
                    LOG.info("service:{}, process:{} have not started, no need to record.",
                        sreviceName, managedRoleInstance.getName());
                    continue;
                }

                // Only roles outside the stopped, stopping, decommissioned and inactive states
                // reach this line, each recorded as componentName:roleName. Two instances of the
                // same role add the same pair twice.
                serviceRoles.add(sreviceName + ":" + roleName);
            }

            NodeDiskIsolationInfo nodeDiskIsolationInfo = new NodeDiskIsolationInfo();
            nodeDiskIsolationInfo.setHostName(hostName);
            // Disk names are comma-joined in queue order, for example "sdb,sdc". If every role was
            // filtered out, serviceRoleNames is stored as an empty string.
            nodeDiskIsolationInfo.setDiskNames(pendingDiskInfos.stream().map(DiskIsolationInfo::getDiskName).collect(Collectors.joining(",")));
            nodeDiskIsolationInfo.setServiceRoleNames(String.join(",", serviceRoles));
            // The new record starts in WAIT_ISOLATION, with the current epoch milliseconds as its
            // creation time.
            nodeDiskIsolationInfo.setState(HostIsolationState.WAIT_ISOLATION.getCode());
            nodeDiskIsolationInfo.setCreateTime(System.currentTimeMillis());
            nodeDiskIsolationDao.insert(nodeDiskIsolationInfo);
        }
        // 已存在未恢复的节点隔离记录，更新磁盘名称
        else
        {
            // Every unrecovered record for the host has its disk list replaced, not merged, by the
            // current pending set. A disk that is no longer pending therefore drops out of the
            // stored list.
            for (NodeDiskIsolationInfo info : infos)
            {
                info.setDiskNames(pendingDiskInfos.stream().map(DiskIsolationInfo::getDiskName).collect(Collectors.joining(",")));
                nodeDiskIsolationDao.updateNodeDiskIsolation(info);
            }
        }

        // 已符合节点隔离条件，则更新磁盘状态为已符合节点隔离状态
        for (DiskIsolationInfo info : pendingDiskInfos)
        {
            // Disks already in DETACH_NODE are not rewritten, so only newly qualifying disks cost
            // a DAO update.
            if (IsolationDiskStatus.DETACH_NODE.getCode() == info.getIsolationState())
            {
                continue;
            }
            info.setIsolationState(IsolationDiskStatus.DETACH_NODE.getCode());
            diskIsolationDao.updateNodeDiskIsolation(info);
        }
    }

    /**
     * 处理磁盘已隔离流程
     * 根据不同情况进行恢复数据盘操作
     *
     * @param diskIsolationInfo 磁盘隔离信息
     */
    private void processDiskDetachedTask(DiskIsolationInfo diskIsolationInfo)
    {
        // 已开启手动恢复的磁盘，触发恢复流程
        if (diskIsolationInfo.isManualRecoverEnable())
        {
            // 下发恢复/隔离动作
            IsolationActionResults results = dealIsolatedUtils.issuedCommand(diskIsolationInfo,
                "diskIsolationChecker.properties");
            // Both counters are raised before the result is checked, so a failed try counts toward
            // the limit. Only disIsolationTimes is compared with the limit; totalDisIsolationTimes
            // only accumulates.
            diskIsolationInfo.setDisIsolationTimes(diskIsolationInfo.getDisIsolationTimes() + 1);
            diskIsolationInfo.setTotalDisIsolationTimes(diskIsolationInfo.getTotalDisIsolationTimes() + 1);

            if (!results.isSuccess())
            {
                LOG.info(
                    "The current disk has instance information which the recovery action failed, diskInfo is:{}, exeFailedService:{}.",
                    diskIsolationInfo, results.getFailedInstancesErrMsg());

                // 超过最大重试次数，不再重试
                if (diskIsolationInfo.getDisIsolationTimes() >= DISK_ISOLATION_ATTACH_MAX_TIMES)
                {
                    // Example with the default limit 5: failures on tries one to four only persist
                    // the new count and retry on the next scan. The fifth failure makes the count
                    // 5, moves the disk to ATTACH_FAILED and sends the de-isolation failure event.
                    LOG.error(
                        "Current disk isolation attach task has been executed for {} times, update state to ATTACH_FAILED and send alarm.",
                        DISK_ISOLATION_ATTACH_MAX_TIMES);

                    diskIsolationInfo.setIsolationState(IsolationDiskStatus.ATTACH_FAILED.getCode());
                    diskIsolationDao.updateNodeDiskIsolation(diskIsolationInfo);
                    sendDiskDeIsolationFailedEvent(diskIsolationInfo, results.getFailedInstancesErrMsg());
                }
                else
                {
                    diskIsolationDao.updateNodeDiskIsolation(diskIsolationInfo);
                }

                return;
            }

            // ATTACHED is persisted before processDiskRecovered runs. If the replica sync there
            // fails, the next scan picks the record up through the ATTACHED case instead of
            // issuing the recover command again.
            diskIsolationInfo.setIsolationState(IsolationDiskStatus.ATTACHED.getCode());
            diskIsolationDao.updateNodeDiskIsolation(diskIsolationInfo);
            sendDiskDeIsolationSuccessEvent(diskIsolationInfo);

            // 跟随恢复正常流程处理
            processDiskRecovered(diskIsolationInfo);
        }
        else
        {
            // 判断slow disk是否恢复
            if (judgeIsolationDiskRecovered(diskIsolationInfo)
                && ISOLATED_DISK_IS_RECOVERED_CHECK_TIMES
                    .get(geneDiskIsolationKey(diskIsolationInfo)) >= ISOLATED_DISK_IS_RECOVERED_CHECK_TIME_LIMIT)
            {
                // Reached only on the third consecutive passing check. The condition above calls
                // judgeIsolationDiskRecovered first, and that method leaves the key in the map
                // whenever it returns true, so the lookup never meets a missing key.
                processDiskRecovered(diskIsolationInfo);
            }
            else
            {
                LOG.info("The isolation disk[{}] with mountpoint[{}] for host[{}] is not recovered.",
                    diskIsolationInfo.getDiskName(), diskIsolationInfo.getMountPoint(), diskIsolationInfo.getHostName());
                return;
            }
        }

    }

    /**
     * 处理磁盘隔离任务
     *
     * @param diskIsolationInfo 磁盘隔离信息
     */
    private void processDiskIsolatingTask(DiskIsolationInfo diskIsolationInfo)
    {
        // 有alarmId且第一次隔离前，若告警已恢复，则不再隔离，直接置为已恢复
        if (StringUtils.isNotBlank(diskIsolationInfo.getSvAlarmId()) && diskIsolationInfo.getTotalIsolationTimes() <= 0
            && dealIsolatedUtils.alarmRecoverCheck(diskIsolationInfo, nodeResource))
        {
            // The alarm is consulted only for alarm-triggered records before their first isolation
            // attempt, when the total count is 0 or less. Because the remote check is last in the
            // condition, other records skip it, and a cleared alarm moves the record straight to
            // RECOVERED without issuing any command.
            diskIsolationInfo.setIsolationState(IsolationDiskStatus.RECOVERED.getCode());
            diskIsolationDao.updateNodeDiskIsolation(diskIsolationInfo);
            LOG.info("slow disk alarm is cleared, current disk in isolation queue is recover, diskInfo is:{}.",
                diskIsolationInfo);
            return;
        }

        // 下发恢复/隔离动作
        IsolationActionResults results = dealIsolatedUtils.issuedCommand(diskIsolationInfo,
            "diskIsolationChecker.properties");
        // As with recovery, both counters rise before the outcome is known. A nonzero total also
        // disables the early alarm check above on later scans.
        diskIsolationInfo.setIsolationTimes(diskIsolationInfo.getIsolationTimes() + 1);
        diskIsolationInfo.setTotalIsolationTimes(diskIsolationInfo.getTotalIsolationTimes() + 1);

        // 存在服务隔离失败，判断是否超过失败次数限制
        if (!results.isSuccess())
        {
            LOG.error(
                "The current disk has instance information which the isolation action failed, exeFailedService:{}.",
                results.getFailedInstancesErrMsg());

            // 超过最大重试次数，不再重试
            if (diskIsolationInfo.getIsolationTimes() >= DISK_ISOLATION_DETACH_MAX_TIMES)
            {
                // With the default limit 5, the fifth failed try moves the disk to DETACH_FAILED,
                // which the dispatcher then skips on every later scan.
                LOG.error(
                    "Current disk isolation detach task has been executed for {} times, update state to DETACH_FAILED and send alarm.",
                    DISK_ISOLATION_DETACH_MAX_TIMES);

                diskIsolationInfo.setIsolationState(IsolationDiskStatus.DETACH_FAILED.getCode());
                diskIsolationDao.updateNodeDiskIsolation(diskIsolationInfo);
                sendDiskIsolationFailedEvent(diskIsolationInfo, results.getFailedInstancesErrMsg());
            }
            else
            {
                // Below the limit only the raised count is saved. The state stays ISOLATING, so
                // the command is issued again on the next scan.
                diskIsolationDao.updateNodeDiskIsolation(diskIsolationInfo);
            }

            return;
        }

        // 变更磁盘状态
        diskIsolationInfo.setIsolationState(IsolationDiskStatus.DETACHED.getCode());
        // DETACHED makes the disk a candidate for processDiskDetachedTask from the next scan on.
        diskIsolationDao.updateNodeDiskIsolation(diskIsolationInfo);
        sendDiskIsolationSuccessEvent(diskIsolationInfo);
    }

    /**
     * 磁盘已恢复，进行数据均衡和复制同步处理
     *
     * @param diskIsolationInfo 磁盘隔离信息
     */
    private void processDiskRecovered(DiskIsolationInfo diskIsolationInfo)
    {
        // 执行复制同步
        IsolationActionResults results = dealIsolatedUtils.issuedCommand(diskIsolationInfo,
            "diskIsolationReplicasSynchronize.properties");
        // A sync failure returns before balance and before any state change. The record keeps its
        // current state, and the whole sequence is retried on the next scan.
        if (!results.isSuccess())
        {
            LOG.info(
                "there are currently unfinished services that need synchronize replicas, diskInfo is: {}, service: {}.",
                diskIsolationInfo, results.getFailedInstancesErrMsg());
            return;
        }

        LOG.info("All services finished replicas synchronization, diskInfo is:{}.", diskIsolationInfo);

        // 执行磁盘Balance
        results = dealIsolatedUtils.issuedCommand(diskIsolationInfo, "diskIsolationDataBalance.properties");
        // Balance is attempted only after sync succeeds. Its failure sends an event but does not
        // stop the RECOVERED update below.
        if (!results.isSuccess())
        {
            // 数据均衡失败只发送事件，磁盘仍置为已恢复
            sendDataBalanceFailed(diskIsolationInfo, results.getFailedInstancesErrMsg());

            LOG.info(
                "there are currently unfinished services that need date balance on the disk, diskInfo is: {}, exeFailedService: {}.",
                diskIsolationInfo, results.getFailedInstancesErrMsg());
        }

        // 恢复磁盘状态
        diskIsolationInfo.setIsolationState(IsolationDiskStatus.RECOVERED.getCode());
        diskIsolationDao.updateNodeDiskIsolation(diskIsolationInfo);
        sendDiskIsolationRecoveredEvent(diskIsolationInfo);
    }

    /**
     * 从DB中查询磁盘隔离待处理集合
     *
     * @return disk isolation info list
     */
    private List<DiskIsolationInfo> loadIsolatedDiskFromDB()
    {
        LOG.info("Begin to load slow disk info that need to isolate from DB to ISOLATION QUEUE");
        // 用于操作的磁盘隔离对象
        List<DiskIsolationInfo> diskIsolationInfos = new ArrayList<>();

        // Records are reloaded from the DAO on every scan, so changes made during a run last only
        // through the updateNodeDiskIsolation calls.
        List<NodeDiskIsolation> disksInDB = diskIsolationDao.findAllUnRecoveredDiskIsolationInfo();

        // 挑选出处于隔离处理过程中的磁盘
        for (NodeDiskIsolation diskIsolation : disksInDB)
        {

            // 其他状态无需处理，直接跳过
            if (!IsolationDiskStatus.isBeingIsolatingStatus(diskIsolation.getState()))
            {
                // Records whose state isBeingIsolatingStatus rejects never enter the queue, so the
                // dispatcher never sees them.
                continue;
            }

            DiskIsolationInfo disk = diskIsolationDao.covertDiskIsolation(diskIsolation);
            diskIsolationInfos.add(disk);
        }
        LOG.info("Success to load ISOLATION QUEUE info: {}", JsonUtil.object2Json(diskIsolationInfos));
        return diskIsolationInfos;
    }

    /**
     * 判断磁盘隔离是否恢复
     *
     * @param isolationInfo isolation info
     * @return isolation disk recovered
     */
    private boolean judgeIsolationDiskRecovered(DiskIsolationInfo isolationInfo)
    {

        //fms判断是否上报磁盘分区丢失
        if (!dealIsolatedUtils.checkAlarmExist("12014", isolationInfo))
        {
            // The checks run in order: alarm 12014 present per checkAlarmExist, then alarm
            // recovery, then the mount point. Any failing check resets the counter to 0, so the
            // three passes must be consecutive.
            LOG.info(
                "There is no disk part mount point lost alarm for disk[{}:{}] in host[{}] "
                    + "from last isolation time[{}], continue wait.",
                isolationInfo.getDiskName(), isolationInfo.getMountPoint(), isolationInfo.getHostName(),
                isolationInfo.getUpdateTime());
            ISOLATED_DISK_IS_RECOVERED_CHECK_TIMES.put(geneDiskIsolationKey(isolationInfo), 0);
            return false;
        }

        // 有alarmId说明是从告警处触发的磁盘隔离，根据保存的告警id查询告警状态
        if (StringUtils.isNotBlank(isolationInfo.getSvAlarmId()))
        {
            // Records without an alarm id skip this check and go straight to the mount-point
            // check.
            if (!dealIsolatedUtils.alarmRecoverCheck(isolationInfo, nodeResource))
            {
                ISOLATED_DISK_IS_RECOVERED_CHECK_TIMES.put(geneDiskIsolationKey(isolationInfo), 0);
                LOG.info("The slow disk alarm[{}] with serial no[{}] is not recovered, continue wait.",
                    isolationInfo.getSvAlarmId(), isolationInfo.getISerialNo());
                return false;
            }
        }

        // 查询当前磁盘状态，判断挂载点是否存在
        Node node = nodeResource.getNode(isolationInfo.getHostName());
        // A missing node or missing file-system data counts as a failed check and resets the
        // streak instead of keeping the old count.
        if (node == null || node.getFileSystemDetails() == null)
        {
            ISOLATED_DISK_IS_RECOVERED_CHECK_TIMES.put(geneDiskIsolationKey(isolationInfo), 0);
            return false;
        }

        LOG.debug("Node[{}] fileSystemDetails: {}", isolationInfo.getHostName(),
            JsonUtil.object2Json(node.getFileSystemDetails()));

        for (FileSystemDetails details : node.getFileSystemDetails())
        {
            // Mount points are compared by exact string equality. The record's mount point must be
            // non-null, because equals is called on it.
            if (isolationInfo.getMountPoint().equals(details.getMountPoint()))
            {
                // Trace: with the key absent, computeIfPresent does nothing and putIfAbsent stores
                // 1; later passes give 2, then 3, and the count stays capped at 3. From 0 after a
                // reset, computeIfPresent gives 1 and putIfAbsent does nothing. The cap keeps a
                // disk whose sync keeps failing eligible on every later scan without another
                // three-scan wait.
                ISOLATED_DISK_IS_RECOVERED_CHECK_TIMES
                    .computeIfPresent(geneDiskIsolationKey(isolationInfo), (key, value) -> {
                        if (value >= ISOLATED_DISK_IS_RECOVERED_CHECK_TIME_LIMIT)
                        {
                            return 3;
                        }
                        else
                        {
                            return value + 1;
                        }
                    });
                ISOLATED_DISK_IS_RECOVERED_CHECK_TIMES.putIfAbsent(geneDiskIsolationKey(isolationInfo), 1);

                return true;
            }
        }

        // The mount point is not among the node's file systems, which also breaks the streak.
        ISOLATED_DISK_IS_RECOVERED_CHECK_TIMES.put(geneDiskIsolationKey(isolationInfo), 0);
        return false;
    }

    private String geneDiskIsolationKey(DiskIsolationInfo info)
    {
        // The key has the form host#diskPart#mountPoint, for example node1#sdb1#/srv/data1.
        // Guava's Joiner throws NullPointerException on a null part as configured here, so all
        // three must be set.
        return Joiner.on("#").join(info.getHostName(), info.getDiskPart(), info.getMountPoint());
    }

    /**
     * Send Disk data balance failed event
     */
    private void sendDataBalanceFailed(DiskIsolationInfo diskIsolationInfo, String exeFailedService)
    {
        // Additional info is host;disk;message, with the failed-instance text from the balance
        // result appended. The event is built under code 12084.
        String addiTionInfo = diskIsolationInfo.getHostName() + ";" + diskIsolationInfo.getDiskName()
            + ";data balance failure services: " + exeFailedService;
        AlarmInfo alarmInfo = dealIsolatedUtils.buildEventAlarm(diskIsolationInfo,
            12084, addiTionInfo);

        // The boolean from sendAlarm is only logged. A failed send is not retried and does not
        // change the record's state.
        boolean result = SuppressionAlarmUtils.sendAlarm(alarmInfo);
        LOG.info("send data balance failed event result:{}, alarmInfo:{}", result, alarmInfo);
    }

    /**
     * Send Disk Isolation success event
     */
    private void sendDiskIsolationSuccessEvent(DiskIsolationInfo diskIsolationInfo)
    {
        // Uses the same host;disk;text layout under code 12083 and is sent after the record is
        // persisted as DETACHED.
        String additionInfo =
            diskIsolationInfo.getHostName() + ";" + diskIsolationInfo.getDiskName() + ";The slow disk can be pulled out.";
        AlarmInfo alarmInfo = dealIsolatedUtils.buildEventAlarm(diskIsolationInfo,
            12083, additionInfo);

        boolean result = SuppressionAlarmUtils.sendAlarm(alarmInfo);
        LOG.info("send disk isolation success event result:{}, alarmInfo:{}", result, alarmInfo);
    }

    /**
     * Send Disk de-isolation success event
     */
    private void sendDiskDeIsolationSuccessEvent(DiskIsolationInfo diskIsolationInfo)
    {
        // Built under code 12088 and sent after the record is persisted as ATTACHED.
        String additionInfo =
            diskIsolationInfo.getHostName() + ";" + diskIsolationInfo.getDiskName() + ";The disk has been recovered by the component.";
        AlarmInfo alarmInfo = dealIsolatedUtils.buildEventAlarm(diskIsolationInfo,
            12088, additionInfo);

        boolean result = SuppressionAlarmUtils.sendAlarm(alarmInfo);
        LOG.info("send disk de-isolation success event result:{}, alarmInfo:{}", result, alarmInfo);
    }

    /**
     * Send Disk isolation failed event
     */
    private void sendDiskIsolationFailedEvent(DiskIsolationInfo diskIsolationInfo, String errorServices)
    {
        // Built under code 12089 and sent after DETACH_FAILED is persisted; it carries the
        // failed-instance message from the isolate command.
        String additionInfo = diskIsolationInfo.getHostName() + ";" + diskIsolationInfo.getDiskName()
            + ";The slow disk isolation failed services:" + errorServices;
        AlarmInfo alarmInfo = dealIsolatedUtils.buildEventAlarm(diskIsolationInfo,
            12089, additionInfo);

        boolean result = SuppressionAlarmUtils.sendAlarm(alarmInfo);
        LOG.info("send disk isolation failed event result:{}, alarmInfo:{}", result, alarmInfo);
    }

    /**
     * Send Disk De isolation failed event
     */
    private void sendDiskDeIsolationFailedEvent(DiskIsolationInfo diskIsolationInfo, String errorServices)
    {
        // Built under code 12087 and sent after ATTACH_FAILED is persisted; it carries the
        // failed-instance message from the recover command.
        String additionInfo = diskIsolationInfo.getHostName() + ";" + diskIsolationInfo.getDiskName()
            + ";The slow disk de-isolation failed services:" + errorServices;
        AlarmInfo alarmInfo = dealIsolatedUtils.buildEventAlarm(diskIsolationInfo,
            12087, additionInfo);

        boolean result = SuppressionAlarmUtils.sendAlarm(alarmInfo);
        LOG.info("send disk de-isolation failed event result:{}, alarmInfo:{}", result, alarmInfo);
    }

    /**
     * Send Disk isolation recovered event
     */
    private void sendDiskIsolationRecoveredEvent(DiskIsolationInfo diskIsolationInfo)
    {
        // Built under code 12085 and sent only after RECOVERED is persisted, whether or not the
        // data balance succeeded.
        String additionInfo = diskIsolationInfo.getHostName() + ";" + diskIsolationInfo.getDiskName()
            + ";Current Disk Isolation has recovered.";
        AlarmInfo alarmInfo = dealIsolatedUtils.buildEventAlarm(diskIsolationInfo,
            12085, additionInfo);

        boolean result = SuppressionAlarmUtils.sendAlarm(alarmInfo);
        LOG.info("send disk isolation recover event result:{}, alarmInfo:{}", result, alarmInfo);
    }

}

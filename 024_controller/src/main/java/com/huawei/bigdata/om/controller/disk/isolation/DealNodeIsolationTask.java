/*
 * Runs a periodic scan on one daemon thread over node disk-isolation records that are not yet
 * recovered, and moves each record at most one step along a state machine per scan. For waiting
 * states it submits an isolate, cancel-isolate or role-restart command asynchronously, then stores
 * the command ID and an in-progress state. On later scans it polls that command's status to choose
 * success, retry or final failure, with bounded retry counts. After instances restart, it issues
 * replica synchronization per detached disk and marks the node and its disks recovered once every
 * sync succeeds. State is persisted through the DAOs, outcomes are reported as node isolation
 * events, and a static map remembers disks already synchronized between scans.
 */
package com.huawei.bigdata.om.controller.disk.isolation;

import com.google.common.base.Splitter;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.HostIsolationState;
import com.huawei.bigdata.om.controller.api.common.IsolationDiskStatus;
import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.api.model.DiskIsolationInfo;
import com.huawei.bigdata.om.controller.api.model.IsolationNodes;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.SimpleCommandProfile;
import com.huawei.bigdata.om.controller.command.NodesCancelIsolateCommand;
import com.huawei.bigdata.om.controller.command.NodesIsolateCommand;
import com.huawei.bigdata.om.controller.command.RoleInstanceOperationCommand;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.command.processor.ProcessorBusyException;
import com.huawei.bigdata.om.controller.command.processor.ProcessorLimitException;
import com.huawei.bigdata.om.controller.disk.isolation.model.IsolationActionResults;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.persistence.dao.DiskIsolationDao;
import com.huawei.bigdata.om.controller.persistence.dao.NodeDiskIsolationDao;
import com.huawei.bigdata.om.controller.persistence.entities.NodeDiskIsolation;
import com.huawei.bigdata.om.controller.persistence.entities.NodeDiskIsolationInfo;
import com.huawei.bigdata.om.controller.rest.resources.CommandStatusResource;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Service;

/**
 * 定时扫描数据库中节点的磁盘隔离情况，根据不同状态，做隔离与取消隔离的实际处理逻辑
 */

@Service
@DependsOn("controllerInitialize")
public class DealNodeIsolationTask extends Thread {

    private static final Logger LOG = LoggerFactory.getLogger(DealIsolatedQueueTask.class);
    /**
     * Initial delay in seconds before the first scan; later scans are spaced by
     * RECOVER_NODE_SCAN_PERIOD_SECOND.
     */
    private static final int SCHEDULE_THREAD_DELAY_TIME = 120;
    /**
     * Gap in seconds between the end of one scan and the start of the next, 60 unless configured;
     * it is read once, when startTask schedules the task.
     */
    @Value("${controller.conf.scan.recover.node.period.second:60}")
    private int RECOVER_NODE_SCAN_PERIOD_SECOND;
    /**
     * Scanning runs only when this equals exactly "on" (case-sensitive); any other value makes run
     * log and return.
     */
    @Value("${controller.multi.disk.isolation.detach.node.switch:on}")
    private String recoverNodeScanSwitch;
    /**
     * Upper bound on failures per command kind; a failure whose stored count plus one reaches it
     * is final. With the default 3, the first and second failures retry and the third ends in the
     * failed state.
     */
    @Value("${controller.node.isolation.task.max.times:3}")
    private int nodeIsolationTaskMaxTimes;
    /**
     * Captures the text after "en-us=" up to, but not including, the next "}", so "{en-us=Disk
     * busy}" gives "Disk busy"; the lazy group stops at the first closing brace.
     */
    private static Pattern EVENT_DETAIL_PATTERN = Pattern.compile("\\ben-us=(.*?)(?=\\})");
    /**
     * Character class matching #, @, [ and ]; covertErrorMsg deletes every such character.
     */
    private static String ERROR_MSG_SEPARATOR = "[#@\\[\\]]";
    public static final String ENGLISH = "en-us";
    /**
     * Row count an update must report before the matching success or failure event is sent.
     */
    private static int UPDATE_COUNT = 1;
    @Autowired
    private DealNodeIsolationTask dealNodeIsolationTask;
    @Autowired
    private DealIsolatedUtils dealIsolatedUtils;
    @Autowired
    private NodeDiskIsolationDao nodeDiskIsolationDao;
    @Autowired
    private DiskIsolationDao diskIsolationDao;
    @Autowired
    private CommandProcessor commandProcessor;
    @Autowired
    private MethodLevelInstanceFactory factory;
    @Autowired
    Clusters clusters;
    @Autowired
    private CommandStatusResource commandStatusResource;
    /**
     * A single-threaded daemon executor, so scans never overlap and do not keep the JVM alive;
     * being static, it is shared by every instance of this class.
     */
    private static ScheduledExecutorService service = new ScheduledThreadPoolExecutor(
            1, new BasicThreadFactory.Builder().namingPattern("dealNodeIsolationTask-thread-%d").daemon(true).build());
    /**
     * Keys of the form host:disk for disks whose replica sync already succeeded, kept across scans
     * so a node still waiting on other disks does not re-sync the finished ones.
     */
    private static Map<String, Boolean> nodeDiskRecoveredRecords = new HashMap<>();

    @PostConstruct
    private void startTask() {
        service.scheduleWithFixedDelay(dealNodeIsolationTask, SCHEDULE_THREAD_DELAY_TIME, RECOVER_NODE_SCAN_PERIOD_SECOND, TimeUnit.SECONDS);
    }

    /**
     * Entry point of each scheduled scan. Every exception is caught here because
     * scheduleWithFixedDelay cancels all later runs of a task whose run throws. An exception from
     * one record also ends the rest of that scan.
     */
    @Override
    public void run() {
        try {
            // isHcsMode is consulted on every scan, not once at start-up.
            if (dealIsolatedUtils.isHcsMode()) {
                // HCS模式不执行隔离逻辑
                LOG.info("current cloud mode is HCS, no need to do dealRecoverNodeTask.");
                return;
            }
            if (!"on".equals(recoverNodeScanSwitch)) {
                LOG.info("current alarmCheck Switch is:{}, no need to do check.", recoverNodeScanSwitch);
                return;
            }
            processNodeIsolation();
        } catch (Exception e) {
            LOG.error("process processNodeIsolation failed.", e);
        }
    }

    /**
     * Handles the records that findUnRecoveredNodeIsolationInfo returns, one after another in list
     * order. Each handler performs one action and returns, so a record advances at most one state
     * per scan.
     */
    private void processNodeIsolation() {
        LOG.info("Enter processNodeIsolation method.");
        List<NodeDiskIsolationInfo> nodeDiskIsolationInfos = nodeDiskIsolationDao.findUnRecoveredNodeIsolationInfo();
        for (NodeDiskIsolationInfo nodeDiskIsolationInfo : nodeDiskIsolationInfos) {
            // 根据状态机状态，进行对应的逻辑处理
            doProcessNodeIsolation(nodeDiskIsolationInfo);
        }
        LOG.info("Quit processNodeIsolation method.");
    }

    /**
     * Dispatches on the stored state code. A code that fromCode cannot map yields null, and the
     * record is skipped untouched, so it is logged again on every scan. ISOLATED and the three
     * failed states are resting states that nothing in this class moves out of.
     */
    private void doProcessNodeIsolation(NodeDiskIsolationInfo info) {
        LOG.info("Process node isolation info: {}", JsonUtil.object2Json(info));
        HostIsolationState state = HostIsolationState.fromCode(info.getState());
        if (state == null) {
            LOG.warn("Host isolation info state[{}] is invalid, ignore.", info.getState());
            return;
        }
        // Each waiting state submits a command and moves to its in-progress state. Each
        // in-progress state polls that command with the action that tells processCommandSuccess
        // and processCommandFailed which transitions apply. For example, WAIT_ATTACH submits a
        // cancel-isolate command and becomes ATTACHING; ATTACHING then becomes ATTACHED,
        // WAIT_ATTACH or ATTACH_FAILED.
        switch (state) {
            case WAIT_ISOLATION:
                detachNode(info);
                break;
            case ISOLATING:
                waitNodeIsolationCommand(info, IsolationCommandAction.DETACH_HOST);
                break;
            case ISOLATED:
                // 已经隔离完成，需要人工更换慢盘后再手工取消隔离，此时不需要处理
                LOG.info("Current node attach task success, ignore process unless manually attach by SRE with MRS CLI after changing all slow disk.");
                break;
            case DETACH_FAILED:
                // 隔离失败，需要人工重新隔离，此时不需要处理
                LOG.info("Current node detach task failed, ignore process unless manually detach again by SRE with MRS CLI.");
                break;
            case WAIT_ATTACH:
                attachNode(info);
                break;
            case ATTACHING:
                waitNodeIsolationCommand(info, IsolationCommandAction.ATTACH_HOST);
                break;
            case ATTACHED:
                startNodeInstances(info);
                break;
            case ATTACH_FAILED:
                // 取消隔离失败，需要人工重新取消隔离，此时不需要处理
                LOG.info("Current node attach task failed, ignore process unless manually attach again by SRE with MRS CLI.");
                break;
            case INSTANCE_STARTING:
                waitNodeIsolationCommand(info, IsolationCommandAction.BATCH_START_INSTANCE);
                break;
            case INSTANCE_STARTED:
                processNodeRecovered(info);
                break;
            case INSTANCE_START_FAILED:
                LOG.info("Current node instance start task failed, ignore process unless manually start instance again by SRE with MRS CLI.");
                break;
            default:
                break;

        }


    }

    /**
     * Final step before RECOVERED. For each disk record the DAO lists for the host, replica sync
     * is issued only for disks in DETACH_NODE state that are not yet cached. If the DAO returns no
     * disks, the node goes straight to RECOVERED.
     */
    private void processNodeRecovered(NodeDiskIsolationInfo info) {
        List<NodeDiskIsolation> diskIsolations = diskIsolationDao.findAllUnRecoveredDiskIsolationInfo(info.getHostName());
        for (NodeDiskIsolation diskIsolation : diskIsolations) {
            if (IsolationDiskStatus.DETACH_NODE.getCode() != diskIsolation.getState()) {
                LOG.info("Disk isolation state is not DETACH_NODE, ignore");
                continue;
            }
            // Example: host node1 and disk sdb give the key node1:sdb.
            String key = diskIsolation.getHostName() + ":" + diskIsolation.getDiskName();
            if (!nodeDiskRecoveredRecords.isEmpty() && nodeDiskRecoveredRecords.containsKey(key)) {
                LOG.info("Current disk data sync has already finished, ignore check.");
                continue;
            }
            // The sync command goes through dealIsolatedUtils with the named properties file; a
            // failed result carries the per-instance error messages logged below.
            DiskIsolationInfo diskIsolationInfo = diskIsolationDao.covertDiskIsolation(diskIsolation);

            // 下发副本同步命令, 补齐缺失副本
            IsolationActionResults results =
                    dealIsolatedUtils.issuedCommand(diskIsolationInfo, "diskIsolationReplicasSynchronize.properties");

            // This is return, not continue: disks after this one are not tried in this scan, and
            // the node cannot reach RECOVERED while any sync fails. Disks that already succeeded
            // stay cached, so they are not issued again next scan.
            if (!results.isSuccess()) {
                LOG.info("there are currently unfinished services that need synchronize replicas, "
                        + "diskInfo is: {}, service: {}, wait for next period.", diskIsolationInfo,
                        results.getFailedInstancesErrMsg());
                return;
            }

            LOG.info("All services finished replicas synchronization, diskInfo is:{}.", diskIsolationInfo);
            nodeDiskRecoveredRecords.put(key, true);
        }
        // 所有磁盘副本同步完成，更新节点隔离状态为RECOVERED
        info.setState(HostIsolationState.RECOVERED.getCode());
        // The node row is persisted first. The loop below then marks every listed disk RECOVERED,
        // including those skipped above for not being in DETACH_NODE state.
        nodeDiskIsolationDao.updateNodeDiskIsolation(info);

        // 更新磁盘状态为RECOVERED
        for (NodeDiskIsolation diskIsolation : diskIsolations) {
            DiskIsolationInfo diskIsolationInfo = diskIsolationDao.covertDiskIsolation(diskIsolation);
            diskIsolationInfo.setIsolationState(IsolationDiskStatus.RECOVERED.getCode());
            diskIsolationDao.updateNodeDiskIsolation(diskIsolationInfo);
        }

        // 发送节点已恢复事件
        LOG.info("All node disks data sync have already finished, send node recovered event.");
        // After the event, the whole cache is cleared, which drops entries for every host, not
        // only this one. Disks of another node still waiting in INSTANCE_STARTED are then synced
        // again on its next scan.
        sendNodeRecoveredEvent(info);
        // 隔离的磁盘全部恢复后，清空缓存记录
        nodeDiskRecoveredRecords.clear();
    }

    /**
     * Both SUCCESS and SUCCESS_WITH_FLAW count as success, so a command that finished with flaws
     * still advances the state.
     */
    private boolean isCommandSuccess(CommandProfile.CommandStatus status) {
        return CommandProfile.CommandStatus.SUCCESS.equals(status) ||
                CommandProfile.CommandStatus.SUCCESS_WITH_FLAW.equals(status);

    }

    /**
     * Statuses meaning the command is still running; waitNodeIsolationCommand treats every status
     * outside this set and the success set as failure.
     */
    private boolean isCommandInProcess(CommandProfile.CommandStatus status) {
        return CommandProfile.CommandStatus.PENDING.equals(status) ||
                CommandProfile.CommandStatus.IN_PROGRESS.equals(status) ||
                CommandProfile.CommandStatus.RESTARTING.equals(status);

    }


    // 根据命令执行的结果，更新隔离、取消隔离或批量启动实例后的状态机状态
    private void waitNodeIsolationCommand(NodeDiskIsolationInfo info, IsolationCommandAction action) {
        // Polls the command whose ID the submit step stored. Nothing is written while the command
        // is in process, so the record stays in its in-progress state and is polled again next
        // scan. Any other non-success status counts as one failure of the given action.
        long commandId = info.getCommandId();
        LOG.info("Begin to wait command[{}] result for hostname {} with state {}.", commandId, info.getHostName(),
                info.getState());

        SimpleCommandProfile simpleCommandProfile;
        simpleCommandProfile = commandStatusResource.getCommandSteps(commandId, false, -1, -1, ENGLISH);
        // A null profile is not treated as failure, so the record keeps polling on each scan until
        // a profile is returned.
        if (simpleCommandProfile == null) {
            LOG.error("Failed to get command profile, command id is:{}, hostName:{}", commandId, info.getHostName());
            return;
        }
        // 处理命令执行成功的场景
        if (isCommandSuccess(simpleCommandProfile.getStatus())) {
            // 处理节点状态成功逻辑
            processCommandSuccess(info, action);
        } else if (isCommandInProcess(simpleCommandProfile.getStatus())) {
            // 处理节点状态处理中逻辑
            LOG.info("Command[{}] is being processed, wait for next period.", commandId);
        } else {
            // 处理命令执行失败的场景
            processCommandFailed(info, action, simpleCommandProfile.getErrorDescription());
        }
    }

    /**
     * Sets the next state for the finished action and sends its success event only when the update
     * reports exactly one row; a write that matches no row sends nothing. Failure counters are
     * left unchanged.
     */
    private void processCommandSuccess(NodeDiskIsolationInfo info, IsolationCommandAction action) {
        long commandId = info.getCommandId();
        String hostName = info.getHostName();
        int updateCount;
        switch (action) {
            case DETACH_HOST:
                // 主机隔离成功
                info.setState(HostIsolationState.ISOLATED.getCode());
                updateCount = nodeDiskIsolationDao.updateNodeDiskIsolation(info);

                if (updateCount == UPDATE_COUNT) {
                    // 发送节点隔离成功事件
                    sendNodeDetachSuccessEvent(info);
                }

                LOG.info("nodes Isolated succeed, command id:{}, hostName:{}, updateCount:{}", commandId, hostName,
                        updateCount);
                break;
            case BATCH_START_INSTANCE:
                // 批量启动节点角色成功
                info.setState(HostIsolationState.INSTANCE_STARTED.getCode());
                updateCount = nodeDiskIsolationDao.updateNodeDiskIsolation(info);

                if (updateCount == UPDATE_COUNT) {
                    // 发送启动角色成功事件
                    sendNodeStartInstanceSuccessEvent(info);
                }

                LOG.info("nodes start instance succeed, command id:{}, hostName:{}, updateCount:{}", commandId,
                        hostName, updateCount);
                break;
            case ATTACH_HOST:
                // 主机取消隔离成功
                info.setState(HostIsolationState.ATTACHED.getCode());
                updateCount = nodeDiskIsolationDao.updateNodeDiskIsolation(info);

                if (updateCount == UPDATE_COUNT) {
                    // 发送取消节点隔离成功事件
                    sendNodeAttachSuccessEvent(info);
                }

                LOG.info("nodes attach succeed, command id:{}, hostName:{}, updateCount:{}", commandId, hostName,
                        updateCount);
                break;
            default:
                break;
        }
    }

    /**
     * Counts one failure of the action and chooses between final failure and retry. Before that,
     * an errMsg holding an en-us= section is cut down to that section's text; a null or empty
     * errMsg is passed on as is. Trace with max 3: stored counts 0 and 1 lead to retry, and at
     * stored count 2 the test 2 + 1 >= 3 makes the failure final.
     */
    private void processCommandFailed(NodeDiskIsolationInfo info, IsolationCommandAction action, String errMsg) {
        long commandId = info.getCommandId();
        String hostName = info.getHostName();
        int updateCount;

        if (StringUtils.isNotEmpty(errMsg)) {
            Matcher matcher = EVENT_DETAIL_PATTERN.matcher(errMsg);
            errMsg = matcher.find() ? matcher.group(1) : errMsg;
        }
        switch (action) {
            case DETACH_HOST:
                // Retry returns the record to WAIT_ISOLATION, so the next scan submits a fresh
                // isolate command. The final branch sets DETACH_FAILED, which
                // sendNodeDetachFailedEvent persists before sending.
                if (info.getIsolationFailedCount() + 1 >= nodeIsolationTaskMaxTimes) {
                    // 触发主机隔离命令执行失败后，且达到重试最大值隔离不再执行
                    info.setState(HostIsolationState.DETACH_FAILED.getCode());
                    sendNodeDetachFailedEvent(info, errMsg);
                    LOG.info("nodes detach failed and reach max failure times[{}], update state to DETACH_FAILED and send event, command id:{}, hostName:{}",
                            nodeIsolationTaskMaxTimes, commandId, hostName);
                } else {
                    // 触发主机隔离命令执行失败后，但没有达到重试最大值隔离，下个周期继续执行
                    info.setState(HostIsolationState.WAIT_ISOLATION.getCode());
                    LOG.info("nodes detach failed but not reach max failure times[{}], update state to WAIT_ISOLATION and automatically triggers the next detach, command id:{}, hostName:{}",
                            nodeIsolationTaskMaxTimes, commandId, hostName);
                }
                // The counter is bumped after the branch. In the final case the event method's
                // write stores the old count, and this second write stores the new one.
                info.setIsolationFailedCount(info.getIsolationFailedCount() + 1);
                updateCount = nodeDiskIsolationDao.updateNodeDiskIsolation(info);
                LOG.info("processCommandFailed  DETACH_HOST nodeInfo is:{}, updateCount:{}", info, updateCount);
                break;
            case BATCH_START_INSTANCE:
                // Retry returns the record to ATTACHED, whose handler resubmits the role restart;
                // the final branch uses INSTANCE_START_FAILED.
                if (info.getStartInstanceFailCount() + 1 >= nodeIsolationTaskMaxTimes) {
                    // 触发批量启动节点角色实例命令执行失败后，且达到重试失败最大值，启动实例不再执行
                    info.setState(HostIsolationState.INSTANCE_START_FAILED.getCode());
                    sendNodeStartInstanceFailedEvent(info, errMsg);
                    LOG.info("nodes start instance failed and reach max failure times[{}], update state to INSTANCE_START_FAILED and send event, command id:{}, hostName:{}",
                            nodeIsolationTaskMaxTimes, commandId, hostName);
                } else {
                    // 触发批量启动节点角色实例命令执行失败后，但未达到重试最大值，下个周期继续执行
                    info.setState(HostIsolationState.ATTACHED.getCode());
                    LOG.info("nodes start instance failed but not reach max failure times[{}], update state to ATTACHED and automatically triggers the next start instance, command id:{}, hostName:{}",
                            nodeIsolationTaskMaxTimes, commandId, hostName);
                }
                // Same two-write order as DETACH_HOST: in the final case the event method persists
                // the state first, then this write stores the incremented count.
                info.setStartInstanceFailCount(info.getStartInstanceFailCount() + 1);
                updateCount = nodeDiskIsolationDao.updateNodeDiskIsolation(info);
                LOG.info("processCommandFailed  BATCH_START_INSTANCE nodeInfo is:{}, updateCount:{}", info, updateCount);
                break;
            case ATTACH_HOST:
                // Retry returns the record to WAIT_ATTACH, so the next scan resubmits
                // cancel-isolate. This path has its own counter, separate from the isolation and
                // start-instance counters.
                if (info.getCancelIsolationFailCount() + 1 >= nodeIsolationTaskMaxTimes) {
                    // 触发主机取消隔离命令执行失败后，且达到取消隔离命令执行失败重试最大值，取消隔离不再执行
                    info.setState(HostIsolationState.ATTACH_FAILED.getCode());
                    sendNodeAttachFailedEvent(info, errMsg);
                    LOG.info("nodes attach failed and reach max failure times[{}], update state to ATTACH_FAILED and send event, command id:{}, hostName:{}",
                            nodeIsolationTaskMaxTimes, commandId, hostName);
                } else {
                    // 触发主机取消隔离命令执行失败后，但未达到取消隔离命令执行失败重试最大值，下个周期继续执行
                    info.setState(HostIsolationState.WAIT_ATTACH.getCode());
                    LOG.info("nodes attach failed but not reach max failure times[{}], update state to WAIT_ATTACH and automatically triggers the next attach, command id:{}, hostName:{}",
                            nodeIsolationTaskMaxTimes, commandId, hostName);
                }
                info.setCancelIsolationFailCount(info.getCancelIsolationFailCount() + 1);
                updateCount = nodeDiskIsolationDao.updateNodeDiskIsolation(info);
                LOG.info("processCommandFailed  ATTACH_HOST nodeInfo is:{}, updateCount:{}", info, updateCount);
                break;
            default:
                break;
        }
    }

    // 触发主机隔离事件
    private void detachNode(NodeDiskIsolationInfo info) {
        // Submits an isolate command for the one host. Only when the returned ID is non-negative
        // does it store the ID, set ISOLATING and count the attempt. A negative ID or a busy or
        // limit exception writes nothing and leaves WAIT_ISOLATION, so the next scan tries again
        // without adding to the failure count. Other exceptions reach run.
        LOG.info("Begin to submit node isolation command for hostname {} with state {}.", info.getHostName(),
                info.getState());

        IsolationNodes isolationNodes = buildIsolationNode(info);
        isolationNodes.setOperationStatus("MANUAL_ISOLATION");
        try {
            long id =
                    commandProcessor.processAsync(factory.produce(NodesIsolateCommand.class, isolationNodes));
            LOG.info("NodesIsolateCommand command id is {}", id);
            if (id < 0) {
                LOG.info("Command id is invalid, retry next period.");
                return;
            }
            // 下发成功，更新节点隔离状态与命令ID
            info.setCommandId(id);
            info.setState(HostIsolationState.ISOLATING.getCode());
            info.setTotalIsolationCount(info.getTotalIsolationCount() + 1);
            nodeDiskIsolationDao.updateNodeDiskIsolation(info);
            LOG.info("Success to submit NodesIsolateCommand.");
        } catch (ProcessorBusyException | ProcessorLimitException e) {
            LOG.warn("Catch ProcessorBusyException or ProcessorLimitException, continue");
        }
    }

    // 触发取消主机隔离事件
    private void attachNode(NodeDiskIsolationInfo info) {
        // Mirrors detachNode with a cancel-isolate command: a non-negative ID moves the record to
        // ATTACHING and increments the cancel-isolation total, otherwise WAIT_ATTACH is kept for
        // the next scan. Unlike detachNode, it sets no operation status on the payload.
        LOG.info("Begin to submit node de-isolation command for hostname {} with state {}.", info.getHostName(),
                info.getState());

        IsolationNodes isolationNodes = buildIsolationNode(info);
        try {
            long id =
                    commandProcessor.processAsync(factory.produce(NodesCancelIsolateCommand.class, isolationNodes));
            LOG.info("NodesIsolateCommand command id is {}", id);
            if (id < 0) {
                LOG.info("Command id is invalid, retry next period.");
                return;
            }
            // 下发成功，更新节点隔离状态与命令ID
            info.setCommandId(id);
            info.setState(HostIsolationState.ATTACHING.getCode());
            info.setTotalCancelIsolationCount(info.getTotalCancelIsolationCount() + 1);
            nodeDiskIsolationDao.updateNodeDiskIsolation(info);
            LOG.info("Success to submit NodesCancelIsolateCommand.");
        } catch (ProcessorBusyException | ProcessorLimitException e) {
            LOG.warn("Catch ProcessorBusyException or ProcessorLimitException, continue");
        }
    }

    // 触发启动节点角色实例事件
    private void startNodeInstances(NodeDiskIsolationInfo info) {
        // Builds one RESTART action per service:role entry and submits them together as one
        // role-instance command. A blank role list skips submission and moves straight to
        // INSTANCE_STARTED, leaving the command ID unchanged. As in detachNode, a negative ID or a
        // busy or limit exception keeps ATTACHED for the next scan.
        LOG.info("Begin to submit node instance[{}] start command for hostname {} with state {}.",
                info.getServiceRoleNames(), info.getHostName(), info.getState());

        String actionName = "RESTART";

        List<Action> actions = new ArrayList<>();

        // 获取集群ID，取第一个集群
        List<ClusterHandle> clusterHandles = clusters.getClusters();
        // Always the first cluster that Clusters lists. An empty list makes get(0) throw, which
        // run catches, ending the scan; this happens even when no roles are recorded.
        int clusterId = clusterHandles.get(0).getClusterInfo().getId();

        String serviceRoleNames = info.getServiceRoleNames();
        if (StringUtils.isBlank(serviceRoleNames)) {
            LOG.info("There is no service role instance that need to start.");
            // 无需启动实例，直接更新状态机为实例已启动状态
            info.setState(HostIsolationState.INSTANCE_STARTED.getCode());
            nodeDiskIsolationDao.updateNodeDiskIsolation(info);
            return;
        } else {
            // 获取主机IP
            ManagedNode managedNode = ManagedNode.getManagedNodeByHostName(info.getHostName());
            // When the host is not found as a managed node, the literal "All" is passed as the
            // instances value instead of an IP.
            String hostIp = managedNode == null ? "All" : managedNode.getHostIP();

            // 构造需要重启的角色实例
            List<String> serviceRoles = Splitter.on(",").splitToList(serviceRoleNames);
            // Entries are comma-separated service:role pairs; for example, "svc1:roleA,svc2:roleB"
            // yields two actions, service svc1 with role roleA and service svc2 with role roleB.
            // Entries without a colon are logged and dropped.
            for (String serviceRole : serviceRoles) {
                if (!serviceRole.contains(":")) {
                    LOG.error("service role record[{}] is invalid, ignore", serviceRole);
                    continue;
                }
                // ss[0] is the service and ss[1] the role; any further colon-separated parts are
                // ignored.
                String[] ss = serviceRole.split(":");
                actions.add(buildAction(actionName, ss[1], ss[0], clusterId, hostIp));
            }
        }
        try {
            long commandId =
                    commandProcessor.processAsync(factory.produce(RoleInstanceOperationCommand.class,
                            actions, true));
            LOG.info("NodesIsolateCommand command id is {}", commandId);
            if (commandId < 0) {
                LOG.info("Command id is invalid, retry next period.");
                return;
            }
            // 下发成功，更新隔离状态与命令ID
            info.setCommandId(commandId);
            info.setState(HostIsolationState.INSTANCE_STARTING.getCode());
            // Only the total-attempts counter grows here; the failure counter changes only in
            // processCommandFailed.
            info.setTotalStartInstanceCount(info.getTotalStartInstanceCount() + 1);
            nodeDiskIsolationDao.updateNodeDiskIsolation(info);

            LOG.info("Success to submit start RoleInstanceOperationCommand.");
        } catch (ProcessorBusyException | ProcessorLimitException e) {
            LOG.warn("Catch ProcessorBusyException or ProcessorLimitException, continue");
        }

    }

    // 构造批量启动节点角色的信息
    public Action buildAction(String actionName, String roleName, String serviceName, int clusterId, String hostIp) {
        // Public helper that fills an Action for one role on the given hosts. The args, script
        // name and minimum pass percentage are empty strings, and the description repeats the
        // action name.
        Action action = new Action();
        action.setActionName(actionName);
        action.setArgs("");
        action.setDescription(actionName);
        action.setInstances(hostIp);
        action.setScriptName("");
        action.setMinPassPercentage("");
        action.setRoleName(roleName);
        action.setServiceName(serviceName);
        action.setClusterId(clusterId);
        return action;
    }

    // 构造节点隔离信息
    private IsolationNodes buildIsolationNode(NodeDiskIsolationInfo info) {
        // Wraps the single host in the IsolationNodes payload used by both the isolate and
        // cancel-isolate commands. As in startNodeInstances, an unknown host gets "All" as its IP
        // address.
        Node node = new Node();
        // 获取主机IP
        ManagedNode managedNode = ManagedNode.getManagedNodeByHostName(info.getHostName());
        String hostIp = managedNode == null ? "All" : managedNode.getHostIP();
        node.setHostName(info.getHostName());
        node.setIpAddress(hostIp);

        List<Node> nodes = new ArrayList<>();
        nodes.add(node);
        IsolationNodes isolationNodes = new IsolationNodes();
        isolationNodes.setNodeInfos(nodes);
        return isolationNodes;
    }

    // 发送主机隔离成功事件
    public void sendNodeDetachSuccessEvent(NodeDiskIsolationInfo info) {
        // Event text joins host, disk names and a fixed message with semicolons. Nothing is
        // written here, since processCommandSuccess has already persisted ISOLATED.
        String additionInfo = info.getHostName() + ";"
                + info.getDiskNames() + ";"
                + "slow disk can be pulled out.";

        dealIsolatedUtils.sendNodeIsolationEvent(info.getHostName(), 12090, additionInfo);
    }

    // 发送主机隔离失败事件
    public void sendNodeDetachFailedEvent(NodeDiskIsolationInfo info, String errMsg) {
        // Cleans errMsg first, then persists info, which already carries DETACH_FAILED, and sends
        // the event only when exactly one row was updated.
        errMsg = covertErrorMsg(errMsg);
        String additionInfo = info.getHostName() + ";"
                + info.getDiskNames() + ";"
                + "node detach failed, detail: " + errMsg;
        int count = nodeDiskIsolationDao.updateNodeDiskIsolation(info);

        if (count == UPDATE_COUNT) {
            dealIsolatedUtils.sendNodeIsolationEvent(info.getHostName(), 12093, additionInfo);
        }
        LOG.info("finish sendNodeDetachFailedEvent, updateNodeDiskIsolation count is:{}", count);
    }

    // 发送主机取消隔离成功事件
    public void sendNodeAttachSuccessEvent(NodeDiskIsolationInfo info) {
        // Like the detach success event, nothing is written here; processCommandSuccess has
        // already stored ATTACHED.
        String additionInfo = info.getHostName() + ";"
                + info.getDiskNames() + ";"
                + "node attach successful.";

        dealIsolatedUtils.sendNodeIsolationEvent(info.getHostName(), 12091, additionInfo);
    }

    // 发送主机取消隔离失败事件
    public void sendNodeAttachFailedEvent(NodeDiskIsolationInfo info, String errMsg) {
        // Same write-then-send order as sendNodeDetachFailedEvent, with ATTACH_FAILED already set
        // by the caller.
        errMsg = covertErrorMsg(errMsg);
        String additionInfo = info.getHostName() + ";"
                + info.getDiskNames() + ";"
                + "node attach failed, detail: " + errMsg;
        int count = nodeDiskIsolationDao.updateNodeDiskIsolation(info);

        if (count == UPDATE_COUNT) {
            dealIsolatedUtils.sendNodeIsolationEvent(info.getHostName(), 12095, additionInfo);
        }
        LOG.info("finish sendNodeAttachFailedEvent, updateNodeDiskIsolation count is:{}", count);
    }

    // 发送批量启动节点角色实例成功事件
    public void sendNodeStartInstanceSuccessEvent(NodeDiskIsolationInfo info) {
        // This event lists the service role names rather than the disk names.
        String additionInfo = info.getHostName() + ";"
                + info.getServiceRoleNames() + ";"
                + "start role instances in batches successfully.";

        dealIsolatedUtils.sendNodeIsolationEvent(info.getHostName(), 12092, additionInfo);
    }

    // 发送批量启动节点角色实例失败事件
    public void sendNodeStartInstanceFailedEvent(NodeDiskIsolationInfo info, String errMsg) {
        // Same write-then-send order as the other failure events, with INSTANCE_START_FAILED
        // already set by the caller.
        errMsg = covertErrorMsg(errMsg);
        String additionInfo = info.getHostName() + ";"
                + info.getServiceRoleNames() + ";"
                + "start role instances in batches failed, detail: " + errMsg;

        int count = nodeDiskIsolationDao.updateNodeDiskIsolation(info);

        if (count == UPDATE_COUNT) {
            dealIsolatedUtils.sendNodeIsolationEvent(info.getHostName(), 12094, additionInfo);
        }
        LOG.info("finish sendNodeStartInstanceFailedEvent, updateNodeDiskIsolation count is:{}", count);
    }

    // 发送节点恢复事件
    public void sendNodeRecoveredEvent(NodeDiskIsolationInfo info) {
        // Called by processNodeRecovered after the node and disk rows are written as RECOVERED; it
        // writes nothing itself.
        String additionInfo = info.getHostName() + ";"
                + info.getDiskNames() + ";"
                + "slow disk node has recovered.";

        dealIsolatedUtils.sendNodeIsolationEvent(info.getHostName(), 12096, additionInfo);
    }

    /**
     * Two cleaning passes: first every #, @, [ and ] is deleted, then, if the text contains
     * RESID_OM_, the token found by extractSubstring is removed. For example,
     * "[RESID_OM_ABC_01]disk busy" becomes "RESID_OM_ABC_01disk busy" after the first pass. Null
     * or empty input is returned unchanged.
     */
    public String covertErrorMsg(String errMsg) {
        LOG.info("covertErrorMsg enter errMsg:{}", errMsg);
        if (StringUtils.isNotEmpty(errMsg)) {
            errMsg = errMsg.replaceAll(ERROR_MSG_SEPARATOR, "");
        }

        if (StringUtils.isNotEmpty(errMsg) && errMsg.contains("RESID_OM_")) {
            // The extracted token is passed to replace as literal text, and every occurrence
            // of it is removed. In the example, "disk busy" remains.
            errMsg = errMsg.replace(extractSubstring(errMsg), "");
        }
        LOG.info("covertErrorMsg exit errMsg:{}", errMsg);
        return errMsg;
    }

    /**
     * Returns the first match of RESID_OM_, then any characters, then an underscore and digits.
     * The .* is greedy, so within one line the match runs to the last underscore-digit run: in
     * "RESID_OM_A_1 x_2" it covers the whole string. Returns "NA" when nothing matches.
     */
    public static String extractSubstring(String fullString) {
        String format = "RESID_OM_.*_\\d+";
        Pattern pattern = Pattern.compile(format);
        Matcher matcher = pattern.matcher(fullString);
        if (matcher.find()) {
            return matcher.group();
        }
        return "NA";
    }
}

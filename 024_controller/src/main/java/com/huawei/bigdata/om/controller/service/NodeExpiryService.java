/*
 * Watches managed-node heartbeats and reacts when they stop. Registered nodes start in
 * normalManagedNodes, keyed by host name. A task that runs every thresholdTime ms moves any node
 * whose heartbeat is older than thresholdTime into expireManagedNodes and hands it to
 * processExpire. A second task, every retryInterval ms, returns nodes to the normal map once
 * heartbeats resume and otherwise processes them again. Processing marks long-silent nodes, raises
 * NODE_DOWN alarms, fails queued actions, restarts the agent and raises a one-time NODE_RESTART
 * event. A CPU sampler sets cpuUsage, and expiry checks are skipped while it is above cpuOverpay.
 */
package com.huawei.bigdata.om.controller.service;

import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupServiceImpl;
import com.huawei.bigdata.om.controller.alarm.intf.IAlarmService;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.alarms.Alarm;
import com.huawei.bigdata.om.controller.api.common.node.NodeStatus;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.config.PropertyPlaceholderHelper;
import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.service.servicehealth.ServiceHealthManager;
import com.huawei.bigdata.om.controller.util.ControllerUtil;
import com.huawei.bigdata.om.controller.util.CpuUsage;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class NodeExpiryService {
    /**
     * Both loggers are obtained with the same name "nodeExpiry", so they write to the same logger
     * and share its level settings.
     */
    private static final Logger log =
            LoggerFactory.getLogger("nodeExpiry");

    private static final Logger LOGGER_NODE_EXPIRY =
            LoggerFactory.getLogger("nodeExpiry");

    //15 minutes
    private static final int RESTART_TIME_OUT = 15 * 60 * 1000;

    //Every 30 seconds, obtain CPU information.
    private static final int CPU_INTERVAL = 30;

    //Default 30 seconds
    private static final long THRESHOLD_TIME_DEFAULT = 30 * 1000L;

    //Default 70%
    private static final float CPU_OVERPAY_DEFAULT = 0.7F;

    /**
     * Two minutes; initialize uses it when controller.node.recover.retry.interval is blank or not
     * all digits.
     */
    private static final long RETRY_INTERVAL_DEFAULT = 2 * 60 * 1000L;

    /**
     * The four parts are the constructed resource, "#", the cluster id and "#"; raise and clear
     * build this key the same way, so a clear matches the alarm raised earlier.
     */
    private static final String ALARM_TEMPLE = "%s%s%s%s";

    private static final String NODE_DOWN = "NODE_DOWN";

    private static final String NODE_RESTART = "NODE_RESTART";

    /**
     * Static and volatile, so a call to setNeedCheck from any thread is seen by the next
     * checkExpire; while false, no node is ever judged expired.
     */
    private static volatile boolean needCheck = true;

    /**
     * Holds one restart-in-progress flag per node id; restartAgent creates entries and no shown
     * code removes them.
     */
    private final Map<String, AtomicBoolean> restartAgent = new ConcurrentHashMap<>();

    @Autowired
    private IAlarmService alarmServiceImpl;

    @Autowired
    private NodeSetupServiceImpl nodeSetupService;

    @Autowired
    private ServiceHealthManager serviceHealthManager;

    @Autowired
    private ActionsRepo actionsRepo;

    @Autowired
    private ControllerPropertyReader controllerPropertyReader;

    @Autowired
    private PropertyPlaceholderHelper propertyPlaceholderHelper;

    @Value("${controller.node.heartbeat.error.threshold}")
    private String thresholdTimeValue;

    @Value("${controller.node.recover.retry.interval}")
    private String retryIntervalValue;

    /**
     * The injected property value replaces this initializer; it is a fraction compared directly
     * with cpuUsage, e.g. 0.7 means 70%.
     */
    @Value("${controller.node.heartbeat.cpu.overpay}")
    private float cpuOverpay = CPU_OVERPAY_DEFAULT;

    private long retryInterval = RETRY_INTERVAL_DEFAULT;

    private long thresholdTime = THRESHOLD_TIME_DEFAULT;

    /**
     * Previous CPU sample, set once in initialize and then updated only by the CPU sampler thread.
     */
    private long[] before30CpuInfo = null;

    /**
     * Volatile because the sampler thread writes it and the expiry thread reads it; it stays 0
     * until the first sample, so checks are not suppressed during the first 30 seconds.
     */
    private volatile float cpuUsage = 0.0f;

    //Heartbeat timeout management Node
    private final Map<String, ManagedNode> expireManagedNodes = new ConcurrentHashMap<>();

    //The heartbeat is normal and the management Node are managed.
    private final Map<String, ManagedNode> normalManagedNodes = new ConcurrentHashMap<>();

    //First time is normal but delayed into ManagedNodes for next check
    private final Map<String, String> firstSkipManagedNodes = new ConcurrentHashMap<>();

    //Process Heartbeat Timeout Thread Pool
    private ThreadPoolExecutor executorProcessExpire = null;

    //Process the Agent restart thread pool corresponding to the timeout of the heartbeat node
    private ThreadPoolExecutor executorRestartAgent = null;

    //List of the nodes that have been sent an alarm for the avoidance of repeated alarms
    private final Set<String> alarmSend = ConcurrentHashMap.newKeySet();


    //Initialize parameters
    @PostConstruct
    public void initialize() {
        try {
            setNeedCheck(controllerPropertyReader.getHeartbeatTimeoutEnbled());
            // Takes a baseline sample, so the first periodic run has a previous value to compare
            // with.
            before30CpuInfo = CpuUsage.getCpuInfo();
            // For example "120000" gives 120000 ms, while "2m" or an empty value gives the
            // two-minute default.
            retryInterval = getActualValue(retryIntervalValue, RETRY_INTERVAL_DEFAULT);
            log.info("controller.node.recover.retry.interval: {}", retryInterval);
            thresholdTime = getActualValue(thresholdTimeValue, THRESHOLD_TIME_DEFAULT);
            log.info("controller.node.heartbeat.error.threshold: {}", thresholdTime);
            //获取静态参数,初始化线程池参数.
            int processExpireMaxThread = propertyPlaceholderHelper.getValueOrDefault("controller.node.expire.max.thread", Integer.class,
                    Runtime.getRuntime().availableProcessors() << 2);
            log.info("controller.node.expire.max.thread: {}", processExpireMaxThread);
            // Core size equals max size and the queue is unbounded, so the pool never grows past
            // this size and extra tasks wait in the queue; the default is 4 × processors, e.g. 32
            // on an 8-core host.
            executorProcessExpire = new ThreadPoolExecutor(processExpireMaxThread, processExpireMaxThread,
                    30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
            // Lets even core threads exit after 30 idle seconds, so an idle pool holds no threads.
            executorProcessExpire.allowCoreThreadTimeOut(true);

            int processRestartAgentMaxThread = propertyPlaceholderHelper.getValueOrDefault("controller.node.restart.agent.max.thread", Integer.class,
                    Runtime.getRuntime().availableProcessors() << 5);
            log.info("controller.node.restart.agent.max.thread: {}", processRestartAgentMaxThread);
            // Same shape as the expire pool; the default is 32 × processors, e.g. 256 on 8 cores,
            // because each restart can run for up to RESTART_TIME_OUT.
            executorRestartAgent = new ThreadPoolExecutor(processRestartAgentMaxThread, processRestartAgentMaxThread,
                    30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
            executorRestartAgent.allowCoreThreadTimeOut(true);

            // Schedulers start only after both pools exist, because processExpire and restartAgent
            // submit to them, and registerJvmHook dereferences them.
            startCpuUsageThread();
            startNodeExpiryThread();
            startNodeExpiryRecoveryThread();
            registerJvmHook();
        } catch (Exception e) {
            // Any exception above skips every remaining step, so later schedulers and the shutdown
            // hooks may never be set up.
            log.error("NodeExpiryService:initialize: ", e);
        }
    }

    //Register a node for heartbeat expiry checks; its first check is skipped
    public void registerForExpiry(ManagedNode instance) {
        // Nodes are keyed by host name rather than id, so registering the same host again replaces
        // the earlier entry in the normal map.
        String hostName = alarmServiceImpl.gainHostNameByNodeId(instance.getId());
        normalManagedNodes.put(hostName, instance);
        // Marks the host so the next checkNodeExpiry pass skips it once, giving a new node a full
        // interval before its first check.
        firstSkipManagedNodes.put(hostName, hostName);
    }

    private void startNodeExpiryRecoveryThread() {
        // The first run comes one retry interval after startup; a single-thread scheduler never
        // overlaps runs, and per-node exceptions are caught so a failure cannot cancel later runs.
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(this::nodeExpiryRecovery,
                retryInterval, retryInterval, TimeUnit.MILLISECONDS);

    }

    private void startNodeExpiryThread() {
        // Runs every thresholdTime ms, e.g. every 30 s by default, with the same single-thread,
        // non-overlapping behaviour.
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(this::checkNodeExpiry,
                thresholdTime, thresholdTime, TimeUnit.MILLISECONDS);
    }


    private void nodeExpiryRecovery() {
        printDebugLog(expireManagedNodes, "node expiry recovery");
        // ConcurrentHashMap iteration is weakly consistent, so entries can be removed inside
        // forEach without ConcurrentModificationException.
        expireManagedNodes.forEach((hostName, instance) -> {
            try {
                if (checkDetachedAndUnRegisterNode(instance, hostName, expireManagedNodes)) {
                    return;
                }
                long currentTime = System.currentTimeMillis();
                long lastHeartBeatAt = instance.getLastHeartBeatAt();
                // For example, with a 30000 ms threshold a heartbeat 10 s old is recent enough, so
                // the node goes back to the normal map with status GOOD.
                if ((currentTime - lastHeartBeatAt) <= thresholdTime) {
                    //Update status and remove Map
                    normalManagedNodes.put(hostName, expireManagedNodes.remove(hostName));
                    LOGGER_NODE_EXPIRY.info("Heartbeat received form node: {}. Node status is GOOD.",
                            instance.getId());
                    instance.setNodeStatus(NodeStatus.GOOD);
                } else {
                    // Still silent, so it is processed again every retry interval; this re-raises
                    // the alarm if the node is BAD and retries the agent restart.
                    processExpire(instance, hostName);
                }
            } catch (Exception e) {
                LOGGER_NODE_EXPIRY.error("exception", e);
            }
        });

    }


    private void checkNodeExpiry() {
        printDebugLog(normalManagedNodes, "check node expiry");
        normalManagedNodes.forEach((hostName, instance) -> {
            try {
                // remove returns the stored host name only on the first pass after registration,
                // so the node is skipped once and its skip mark is consumed; the detach check then
                // runs only on later passes.
                if (!StringUtils.isBlank(firstSkipManagedNodes.remove(hostName))
                        || checkDetachedAndUnRegisterNode(instance, hostName, normalManagedNodes)) {
                    return;
                }
                if (checkExpire(instance)) {
                    LOGGER_NODE_EXPIRY.info("Heartbeat expire: lastHeartBeatAt={}; nodeID={}.",
                            instance.getLastHeartBeatAt(), instance.getId());
                    //The heartbeat node transfer times out
                    expireManagedNodes.put(hostName, normalManagedNodes.remove(hostName));
                    processExpire(instance, hostName);
                }
            } catch (Exception e) {
                LOGGER_NODE_EXPIRY.error("exception", e);
            }
        });
    }


    private boolean checkExpire(ManagedNode instance) {
        // Checks are off globally, off for this node, or the node is isolated or suspended; in
        // each case the node is reported as not expired.
        if (!needCheck || !instance.isNeedHealthCheck() || NodeOperationState.ISOLATED == instance.getNodeOperationState()
                || NodeOperationState.SUSPENDED == instance.getNodeOperationState()) {
            if (LOGGER_NODE_EXPIRY.isDebugEnabled()) {
                LOGGER_NODE_EXPIRY.debug("checkExpire instance: instanceId:{}, needCheck: {}, isNeedHealthCheck: {}, nodeOperationState: {}",
                        instance.getId(), needCheck, instance.isNeedHealthCheck(), instance.getNodeOperationState());
            }
            return false;
        }
        // For example, a usage of 0.85 against 0.7 suppresses expiry, so late heartbeats on a
        // loaded controller are not taken as node failure.
        if (cpuUsage > cpuOverpay) {
            if (LOGGER_NODE_EXPIRY.isDebugEnabled()) {
                LOGGER_NODE_EXPIRY.debug("The heartbeat times out but the CPU usage is high. instanceId: {}",
                        instance.getId());
            }
            return false;
        }
        long currentTime = System.currentTimeMillis();
        long lastHeartBeatAt = instance.getLastHeartBeatAt();
        // The comparison is strict: a gap of exactly thresholdTime does not count as expired.
        boolean res = (currentTime - lastHeartBeatAt) > thresholdTime;
        if (LOGGER_NODE_EXPIRY.isDebugEnabled()) {
            LOGGER_NODE_EXPIRY.debug("Heartbeat detection result: {}, instanceId: {}", res, instance.getId());
        }
        return res;
    }

    private void processExpire(ManagedNode instance, String hostName) {
        // Runs on the expire pool and nothing keeps the returned future, so any failure only shows
        // up in the log.
        CompletableFuture.runAsync(() -> {
            try {
                //A continuous heartbeat timeout occurs no less than twice the heartbeat time.
                //Run the handleNodeExpiry operation only when a heartbeat timeout lasts longer than 2 * thresholdTime
                if (instance.getNodeStatus() != NodeStatus.BAD && (System.currentTimeMillis() - instance.getLastHeartBeatAt() > 2 * thresholdTime)) {
                    instance.handleNodeExpiry();
                    serviceHealthManager.handleNodeExpiry(instance);
                }
                // Status is read again after the block above, so a node whose status became BAD in
                // this same pass also raises the alarm; the alarm is raised on every pass while
                // the node stays BAD.
                if (instance.getNodeStatus() == NodeStatus.BAD) {
                    DecimalFormat df = new DecimalFormat("0.00");
                    df.format((float) (expireManagedNodes.size()) / (expireManagedNodes.size() + normalManagedNodes.size()) * 100);

                    //for Alarm
                    Alarm alarm = new Alarm(NODE_DOWN, String.format(Locale.ENGLISH, ALARM_TEMPLE,
                            ControllerUtil.constructResource(new String[]{"Manager", "NA", hostName}), "#",
                            instance.getClusterId(), "#"), new Date());
                    alarmServiceImpl.raiseAlarm(alarm, 2);
                }
                // Queued actions are failed on every pass, whatever the node's status.
                instance.failTheQueuedUpActions(String.format(Locale.ROOT,
                        "Node %s@%s  had expired.", instance.getHostIP(), instance.getHostName()));
            } catch (Exception e) {
                log.error("processExpire: ", e);
            }
            // A separate try block, so the agent restart and the event still run when the alarm
            // step throws.
            try {
                restartAgent(instance);
                sendEvent(instance.getClusterId(), hostName);
            } catch (Exception e) {
                log.error("processExpire:restartAgent: ", e);
            }
        }, executorProcessExpire);
    }

    /**
     * Check whether the node is detached.
     *
     * @param instance ManagedNode
     * @param hostName hostname
     * @param instances node list
     * @return true: detached, false: not detached
     */
    private boolean checkDetachedAndUnRegisterNode(ManagedNode instance, String hostName,
            final Map<String, ManagedNode> instances) {
        // A detached node gets status UNKNOWN and its NODE_DOWN alarm cleared, and is removed only
        // from the map passed in.
        if (instance.isDetached()) {
            LOGGER_NODE_EXPIRY.info("node is detached, nodeId:{}", instance.getId());
            detachNodeAndClearAlarm(instance, hostName);
            //Stop heartbeat detection in disconnection node
            instances.remove(hostName);
            return true;
        }
        return false;
    }

    /**
     * Change node status to UNKNOWN and clear the NODE_DOWN alarm
     *
     * @param instance ManagedNode
     * @param hostName hostname
     */
    private void detachNodeAndClearAlarm(ManagedNode instance, String hostName) {
        instance.setNodeStatus(NodeStatus.UNKNOWN);
        // clear NODE_DOWN alarm
        alarmServiceImpl.clearAlarm(NODE_DOWN, String.format(Locale.ENGLISH, ALARM_TEMPLE,
                ControllerUtil.constructResource(new String[]{"Manager", "NA", hostName}), "#",
                instance.getClusterId(), "#"));
    }

    /**
     * Restart the agent of an expired node; a restart already running for the same node is not repeated
     *
     * @param instance The fault-node needing to restart the agent
     */
    private void restartAgent(ManagedNode instance) {

        // computeIfAbsent is atomic on a ConcurrentHashMap, so concurrent callers for the same id
        // get the same flag.
        AtomicBoolean atomicBoolean = restartAgent.computeIfAbsent(instance.getId(), k -> new AtomicBoolean(false));

        try {
            // Only the caller that flips the flag from false to true goes on; a concurrent call
            // for the same node returns here.
            if (!atomicBoolean.compareAndSet(false, true)) {
                return;
            }
            LOGGER_NODE_EXPIRY.info("Triggered start for an expired node, instanceId:{}", instance.getId());
            Node node = new Node();
            node.setId(instance.getId());
            node.setName(instance.getName());

            // The restart runs on the restart pool while this expire-pool thread waits for up to
            // 15 minutes; a timeout stops the wait but does not cancel the restart task.
            CompletableFuture<Void> future = CompletableFuture.runAsync(() ->
                    nodeSetupService.reStartAgent(node, false), executorRestartAgent);
            future.get(RESTART_TIME_OUT, TimeUnit.MILLISECONDS);

            // Reached only when the restart finished without an exception within the timeout.
            sendHostsUpdateAction(instance);
        } catch (ExecutionException e) {
            LOGGER_NODE_EXPIRY.error("restartAgent:ExecutionException:host:{}, {}", instance.getHostName(), e);
        } catch (TimeoutException e) {
            LOGGER_NODE_EXPIRY.error("restartAgent:TimeoutException:host:{}, {}", instance.getHostName(), e);
        } catch (InterruptedException e) {
            LOGGER_NODE_EXPIRY.error("restartAgent:InterruptedException:host:{}, {}", instance.getHostName(), e);
            // Restores the interrupt flag that future.get cleared, so the pool thread can still
            // see the interrupt.
            Thread.currentThread().interrupt();
        } finally {
            //Set start or restart is false ,Starting the agent ends.
            //Can be restarted agent
            atomicBoolean.set(false);
        }
    }

    private void sendEvent(int clusterId, String hostName) {

        //List of nodes that have been alerted to avoid repeated alarms
        if (alarmSend.add(hostName)) {
            String[] resources = new String[]{"Manager", "NA", hostName};
            //for Event
            Alarm alarm = new Alarm(NODE_RESTART, String.format(Locale.ENGLISH, ALARM_TEMPLE,
                    ControllerUtil.constructResource(resources), "#", clusterId, "#"),
                    new Date());
            alarmServiceImpl.raiseEvent(alarm, "");
        }

    }

    /**
     * Sending to add hosts file update actions
     *
     * @param instance ManagedNode
     */
    private void sendHostsUpdateAction(ManagedNode instance) {

        String nodeId = instance.getId();
        // Shared static list of node ids that have already been given the hosts update.
        List<String> updatedNodes = ManagedNode.getUpdatedHostsNodes();

        // Only GOOD nodes that have not had the update yet get one; a node that is still BAD after
        // the restart is skipped.
        if (!updatedNodes.contains(nodeId) && instance.getNodeStatus() == NodeStatus.GOOD) {
            Action action = actionsRepo.genUpdateHostsAction();
            if (action != null) {
                LOGGER_NODE_EXPIRY.info("update hosts file to node: {}", instance);
                // The node is recorded as updated only if it accepted the action, so a rejected
                // action is tried again after the next restart.
                if (instance.addAction(action)) {
                    ManagedNode.addHostsModifiedNode(instance.getId());
                }
            }
        }
    }

    /**
     * Obtain the system CPU usage
     */
    private void startCpuUsageThread() {
        // Each run measures usage between two samples taken 30 s apart and then keeps the current
        // sample as the baseline for the next run.
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
            long[] currentCpuInfo = CpuUsage.getCpuInfo();
            cpuUsage = CpuUsage.getCpuUsage(before30CpuInfo, currentCpuInfo);
            before30CpuInfo = currentCpuInfo;
        }, CPU_INTERVAL, CPU_INTERVAL, TimeUnit.SECONDS);

    }

    private long getActualValue(String value, long defaultValue) {
        // isNumeric accepts digits only, so "-5", " 30" and "1.5" all fall back to the default; a
        // digit string too long for a long makes parseLong throw, and initialize catches it.
        if (!StringUtils.isBlank(value) && StringUtils.isNumeric(value)) {
            return Long.parseLong(StringUtils.trim(StringUtils.chomp(value)));
        } else {
            return defaultValue;
        }
    }

    /**
     * 开关变量
     *
     * @param flag
     */
    public static void setNeedCheck(boolean flag) {
        // Takes effect on the next expiry pass for every node, because the field is static and
        // volatile.
        needCheck = flag;
    }

    private void registerJvmHook() {
        // shutdownNow interrupts the running processing and restart tasks at JVM exit; the three
        // scheduled executors get no hook.
        Runtime.getRuntime().addShutdownHook(new Thread(executorProcessExpire::shutdownNow));
        Runtime.getRuntime().addShutdownHook(new Thread(executorRestartAgent::shutdownNow));
    }


    private void printDebugLog(final Map<String, ManagedNode> nodes, final String desc) {
        // Logs the map size and every node id, but only when debug logging is on, so a large map
        // is not walked otherwise.
        if (LOGGER_NODE_EXPIRY.isDebugEnabled()) {
            LOGGER_NODE_EXPIRY.debug("{}, size: {}", desc, nodes.size());
            nodes.forEach((key, value) -> LOGGER_NODE_EXPIRY.debug("nodeId: {}", value.getId()));
        }
    }

}

/*
 * Queues maintenance actions per task and sends each to its node's agent on a worker pool. It
 * tracks every action's response in a shared map until the response turns final or is discarded.
 * addPendingRequest fills the priority queue, the response map (entries start as TO_SEND) and the
 * task-to-action-id map, then wakes the dispatcher thread. DispacherWorker runs handleAction,
 * which stores the agent's reply. A scheduled updater polls nodes that have IN_PROGRESS actions,
 * merges result text, drops timed-out entries and notifies observers with a task id once all its
 * actions are COMPLETE or FAILED. init must run before any other method, since the queue is null
 * until then.
 */
package com.huawei.bigdata.om.controller.service.maintenance;

import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceAction;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionNodeResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponseSupport;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionSupport;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceCommunicationPortocol;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceStatusEnum;
import com.huawei.bigdata.om.controller.api.service.rpc.HostAddressUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 集群执行器服务，实现集群指定节点的指定扩容点执行器执行请求.
 */
@Service
public class MaintenanceActionHandler extends Observable {
    private static final Logger LOG = LoggerFactory.getLogger(MaintenanceActionHandler.class);

    /**
     * Agent port used both when dispatching an action and when polling a node for results.
     */
    @Value("${controller.conf.maintenance.rpc.agent.port}")
    private int maintenanceAgentPort;

    /**
     * Initial capacity of the pending queue and the admission limit checked by addPendingRequest,
     * which also scales it by multiFactor.
     */
    @Value("${controller.conf.maintenance.maxPendingRequests}")
    private int maxPendingRequestsNum;

    /**
     * Core thread count of the worker pool that runs DispacherWorker tasks.
     */
    @Value("${controller.conf.maintenance.maxConcurrentWorkerThreads}")
    private int maxConcurrentWorkerThreadNum;

    /**
     * Initial delay and period, in milliseconds, of the response updater.
     */
    @Value("${controller.conf.maintenance.updateRspInterval}")
    private int updateRspInterval;

    /**
     * Passed with actionRspUpdateTimeOut to MaintenanceActionResponseSupport.isNeedDiscard to
     * decide whether a response is dropped.
     */
    @Value("${controller.conf.maintenance.handleTimeOut}")
    private int handleTimeOut;

    /**
     * Upper bound on the combined length of old and new result text; past it, only the new chunk
     * is kept.
     */
    @Value("${controller.conf.maintenance.rspResultLengthLimit}")
    private int rspResultLengthLimit;

    @Value("${controller.conf.maintenance.actionRspUpdateTimeOut}")
    private int actionRspUpdateTimeOut;

    /**
     * Handed to HostAddressUtil in init.
     */
    @Value("${controller.conf.nodesetup.param.OM_NODEAGENT_CONTROLLER_IP}")
    private String controllerIP;

    @Value("${controller.conf.security.principal}")
    private String principal;

    @Autowired
    private MaintenanceClientFactory maintenanceClientFactory;

    /**
     * Pause in milliseconds after a failed dispatch before the same head action is tried again.
     */
    private static final long WAIT_TIME = 2 * 1000;

    /**
     * Longest time in milliseconds the dispatcher sleeps between passes when nothing notifies it.
     */
    private static final int ACTION_DISPATCHER_INTERVAL = 30 * 1000;

    /**
     * Caps pending actions plus tracked responses at this multiple of maxPendingRequestsNum; with
     * a limit of 100 that cap is 400.
     */
    private final int multiFactor = 4;

    /**
     * handleAction treats a null IP or this address as having no target and fails the action
     * without a remote call.
     */
    private static final String INVALID_IP = "0.0.0.0";

    /**
     * Keyed by action id and shared by every thread and instance. An entry lives from TO_SEND
     * until the updater discards it or a query reads it in a final status.
     */
    private static ConcurrentHashMap<String, MaintenanceActionResponse> globalActionResponseMap = new ConcurrentHashMap<String, MaintenanceActionResponse>();

    /**
     * Without a comparator this queue orders actions by MaintenanceAction's natural ordering; its
     * capacity argument is only initial, so offers never block.
     */
    private PriorityBlockingQueue<MaintenanceAction> globalPendingActionQueue = null;

    /**
     * Used only through execute, as a plain pool with a fixed core size.
     */
    private ThreadPoolExecutor excutorPool = null;
  
    /**
     * Single thread, so the updater runs and the cancel task scheduled by stopActionHandler never
     * overlap.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    /**
     * Keyed by createRPCPoolKey; an entry is dropped after a failed call to that ip and port.
     */
    private ConcurrentHashMap<String, MaintenanceCommunicationPortocol.Client> connectionPool = new ConcurrentHashMap<String, MaintenanceCommunicationPortocol.Client>();

    /**
     * Task id to its action ids. Queries remove finished ids from the list in place and remove the
     * task once every action is final.
     */
    private ConcurrentHashMap<String, List<String>> globalTaskActionMap = new ConcurrentHashMap<String, List<String>>();

    /**
     * Copy of the response map taken at the start of each updater run, so each run checks a fixed
     * set of responses.
     */
    private final ConcurrentHashMap<String, MaintenanceActionResponse> actionResponseTmpMap
        = new ConcurrentHashMap<String, MaintenanceActionResponse>();
    /**
     * putAll copies references, so these lists are the same objects as in globalTaskActionMap and
     * pruning by queries shows here.
     */
    private ConcurrentHashMap<String, List<String>> taskActionTmpMap = new ConcurrentHashMap<String, List<String>>();

    private DispatcherActionThread dispacherThread = null;

    private ScheduledFuture<?> scheduleHandle = null;

    /**
     * Monitor the dispatcher waits on; addPendingRequest and stopActionHandler notify it to start
     * a pass at once.
     */
    private Object messageDispatcherNoticeSign = new Object();

    @PostConstruct
    public void init() {
        LOG.debug("parameters are maxPendingRequestsNum:{},maxConcurrentWorkerThreadNum:{}",
            maxPendingRequestsNum, maxConcurrentWorkerThreadNum);
        LOG.debug(",rspResultLengthLimit:{},rspUpdateTimeOut:{}",
            rspResultLengthLimit, actionRspUpdateTimeOut);
        // Registers the configured controller IP before any agent traffic starts.
        HostAddressUtil.getInstance().setNodeIp(controllerIP);
        // The queue and pool must exist before the dispatcher starts, because its loop reads the
        // queue straight away.
        if (globalPendingActionQueue == null) {
            globalPendingActionQueue = new PriorityBlockingQueue<MaintenanceAction>(maxPendingRequestsNum);
        }

        if (excutorPool == null) {
            excutorPool = new ScheduledThreadPoolExecutor(maxConcurrentWorkerThreadNum);
        }

        dispacherThread = new DispatcherActionThread();
        dispacherThread.setName("DispatcherActionThread");
        // The flag must be true before start, or run would leave its loop at once, since a boolean
        // field starts false.
        dispacherThread.setDispatch(true);
        dispacherThread.start();


        // Schedules at a fixed rate; each run works on fresh snapshots of the shared maps.
        scheduleHandle = scheduler.scheduleAtFixedRate(new UpdateGlobalActionResponseMapThread(),
            updateRspInterval, updateRspInterval, TimeUnit.MILLISECONDS);
    }

    public void stopActionHandler() {
        // Because the scheduler has one thread, the cancel task runs only between updater runs, so
        // cancel(true) cannot interrupt a run midway.
        if (scheduler != null && scheduleHandle != null) {
            // 如果定时任务线程没有启动，通知中断，如果启动了，让它结束不要对之后操作造成影响
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    scheduleHandle.cancel(true);

                }
            }, 1l, TimeUnit.MILLISECONDS);
        }

        if (dispacherThread != null) {
            // The loop exits only after the current pass; the inner loop keeps draining the queue
            // regardless of this flag.
            dispacherThread.setDispatch(false);
            synchronized (messageDispatcherNoticeSign) {
                // Wakes a waiting dispatcher so it sees the cleared flag now instead of after up
                // to 30 seconds.
                messageDispatcherNoticeSign.notifyAll();
            }
        }
    }

    public void removeAction(MaintenanceAction maintenanceAction){
        // Removes by equals without the queue monitor; the action's TO_SEND response entry is left
        // in the map for the updater's discard check.
        globalPendingActionQueue.remove(maintenanceAction);
    }

    public int getQueueSize(){
        return globalPendingActionQueue.size();
    }

    /**
     * Single thread that drains the pending queue head first and then waits for a notify or the
     * dispatch interval.
     */
    private class DispatcherActionThread extends Thread {
        private boolean isDispatch;

        @Override
        public void run() {
            LOG.debug("start to run DispatcherActionThread...");
            while (isDispatch) {
                // Drains everything pending before it waits again.
                while (globalPendingActionQueue.size() > 0) {
                    // Peeks rather than polls, so an action whose dispatch throws stays at the
                    // head for the retry.
                    MaintenanceAction action = globalPendingActionQueue.peek();
                    if (action != null) {
                        LOG.debug("start to handle request: {}", action.getActionId());
                        // The action was already taken off the queue, so the loop moves straight
                        // to the next head.
                        if (!needDispacher(action)) {
                            continue;
                        }
                        // Any failure to hand the worker to the pool, such as a rejected
                        // execution, leads to a pause and then a retry of the same action.
                        try {
                            dispatcherAction(action);
                        } catch (Exception e) {
                            LOG.error("excutor active thread: {}", excutorPool.getActiveCount());
                            try {
                                sleep(WAIT_TIME);
                            } catch (InterruptedException ex) {
                                LOG.error("sleep exception :", ex);
                            }
                            continue;
                        }

                    }

                    // Removes the action that was peeked above, and only after the worker was
                    // handed to the pool, even if an action added meanwhile now stands before it.
                    // If dispatch throws, it stays in place and is retried on the next pass.
                    globalPendingActionQueue.remove(action);
                    LOG.debug("pendingRequestQueue size: {}", globalPendingActionQueue.size());
                }

                // Times out after the interval, so pending work is picked up even when no notify
                // arrives.
                try {
                    synchronized (messageDispatcherNoticeSign) {
                        messageDispatcherNoticeSign.wait(ACTION_DISPATCHER_INTERVAL);
                    }
                } catch (InterruptedException e) {
                    LOG.error("wait exception:", e);
                }
            }
        }

        /**
         * An action whose response entry is gone (discarded after a timeout, or already taken by a
         * query) is not sent. It is removed from the queue, since nothing sends it later and its
         * task already reports it as timed out. The check holds the queue monitor, so an action
         * that addPendingRequest is still adding is seen with its TO_SEND entry. The caller then
         * re-checks the queue at once without waiting.
         */
        private boolean needDispacher(MaintenanceAction action) {
            synchronized (globalPendingActionQueue) {
                if (globalActionResponseMap.get(action.getActionId()) == null) {
                    LOG.debug("discard unsent action: {}", action.getActionId());
                    globalPendingActionQueue.remove(action);
                    return false;
                }
            }
            return true;
        }

        /**
         * Only hands the action to the pool; the remote call and the response update happen later
         * in handleAction on a worker thread.
         */
        private void dispatcherAction(MaintenanceAction action) throws RejectedExecutionException,
            NullPointerException {
            // 启动工作线程
            DispacherWorker worker = new DispacherWorker(action.getNodeIp(),
                maintenanceAgentPort, action);
            excutorPool.execute(worker);
        }

        /**
         * Called from init before start and from stopActionHandler to end the loop.
         */
        public void setDispatch(boolean isDispatch) {
            this.isDispatch = isDispatch;
        }
    }

    /**
     * 由定时器控制，周期更新全局的ActionRspMap
     */
    private class UpdateGlobalActionResponseMapThread implements Runnable {
        /**
         * Nodes already queried in this run, so each node is asked at most once per run however
         * many in-progress actions it holds.
         */
        private List<String> queryNodeList = new ArrayList<String>();
        /**
         * Action ids seen as COMPLETE or FAILED in this run; notifyFinishedTask compares each task
         * against it.
         */
        private List<String> finishedActionList = new ArrayList<String>();

        @Override
        public void run() {
            try {
                // One timestamp per run, so every discard check in the run uses the same time.
                long curTime = new Date().getTime();
                actionResponseTmpMap.clear();
                actionResponseTmpMap.putAll(globalActionResponseMap);
                taskActionTmpMap.clear();
                taskActionTmpMap.putAll(globalTaskActionMap);
                queryNodeList.clear();
                finishedActionList.clear();
                Iterator<Map.Entry<String, MaintenanceActionResponse>> it = actionResponseTmpMap.entrySet().iterator();
                while (it.hasNext()) {
                    MaintenanceActionResponse rsp = it.next().getValue();
                    // A response that is discarded or not IN_PROGRESS is only checked for a final
                    // status; a discarded one that is final still counts as finished.
                    if (!isNeedUpdateResponse(rsp, curTime)) {
                        LOG.debug("no need update rsp {}", rsp.getActionId());
                        this.handleFinishedRsp(rsp);
                    } else {
                        LOG.debug("need update rsp {}", rsp.getActionId());
                        List<MaintenanceActionResponse> rspList = null;

                        String ip = rsp.getNodeIp();
                        // One query returns all of a node's responses, so later in-progress
                        // actions on the same node are covered by this call.
                        if (!queryNodeList.contains(ip)) {
                            rspList = updateNodeActionResponse(ip, maintenanceAgentPort);
                            updateMaintenanceActionResponse(rspList);
                            queryNodeList.add(ip);
                            // Every final response the node returned counts, even one whose entry
                            // was already discarded and so was not merged.
                            for (MaintenanceActionResponse newRsp : rspList) {
                                this.handleFinishedRsp(newRsp);
                            }
                        }
                    }
                }
                // 检查任务完成情况并通知
                notifyFinishedTask(taskActionTmpMap, finishedActionList);
            } catch (Exception e) {
                // Catching here keeps the fixed-rate schedule alive, since a periodic task that
                // throws gets no further runs.
                LOG.error("updateRsp Thread exception:", e);
            }
        }

        /**
         * 丢弃超时的响应，只有执行中的响应需要更新。
         *
         */
        private boolean isNeedUpdateResponse(MaintenanceActionResponse rsp, long curTime) {
            // Removes from the global map while the loop goes on over the snapshot, so a discarded
            // response still gets its final-status check this run.
            if (MaintenanceActionResponseSupport.isNeedDiscard(rsp, curTime,
                handleTimeOut, actionRspUpdateTimeOut)) {
                LOG.debug("NeedDiscard rsp {} ", rsp.getActionId());
                globalActionResponseMap.remove(rsp.getActionId());
                return false;
            }
            // TO_SEND, COMPLETE, FAILED and any other status are not polled.
            return MaintenanceStatusEnum.IN_PROGRESS.toString().equals(rsp.getStatus());
        }

        private boolean handleFinishedRsp(MaintenanceActionResponse rsp) {
            // Only these two statuses are treated as final throughout this class.
            if (MaintenanceStatusEnum.COMPLETE.toString().equals(rsp.getStatus()) ||
                MaintenanceStatusEnum.FAILED.toString().equals(rsp.getStatus())) {
                finishedActionList.add(rsp.getActionId());
                return true;
            }

            return false;
        }
    }

    /**
     * A task counts as finished when every action id in its list appears among this run's finished
     * ids. For example, with actions a and b, a COMPLETE and b returned FAILED by its node, both
     * are listed and the task id goes to observers. A task can be reported in more than one run
     * until a query removes it.
     */
    private void notifyFinishedTask(Map<String, List<String>> taskActionMap, List<String> finishedActionList) {
        // Nothing to compare when no action finished this run or no task is tracked.
        if (finishedActionList == null || finishedActionList.isEmpty() || taskActionMap == null || taskActionMap.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<String, List<String>>> it = taskActionMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<String>> entry = it.next();
            List<String> actionList = entry.getValue();
            String taskId = entry.getKey();
            boolean taskFinshed = true;
            for (String actionId : actionList) {
                if (!finishedActionList.contains(actionId)) {
                    taskFinshed = false;
                    break;
                }
            }

            if (taskFinshed) {
                LOG.debug("Maintenancex task finished:{}", taskId);
                // 通知监听者，该任务已完成
                setChanged();
                notifyObservers(taskId);
            }
        }
    }

    /**
     * 更新队列
     */
    public boolean addPendingRequest(List<MaintenanceAction> actionList, String taskId) {
        LOG.info("addPendingRequest : {}", taskId);
        int size = actionList.size();
        boolean ret = false;
        // Holding the queue monitor keeps the size check and the offers atomic against other
        // callers of this method. The dispatcher thread takes this lock only to drop an action
        // whose response entry is gone.
        synchronized (globalPendingActionQueue) {
            int pendingActionSize = globalPendingActionQueue.size();
            int responseMapSize = globalActionResponseMap.size();
            if (maxPendingRequestsNum - pendingActionSize >= size &&
                (pendingActionSize + responseMapSize) <= multiFactor * maxPendingRequestsNum) {
                List<String> actionIdList = new ArrayList<String>();
                for (MaintenanceAction action : actionList) {
                    String actionId = action.getActionId();
                    actionIdList.add(actionId);
                    // Offering before the response entry is put is fine, since the dispatcher's
                    // needDispacher check needs this same monitor.
                    globalPendingActionQueue.offer(action);
                    MaintenanceActionResponse rsp = new MaintenanceActionResponse()
                        .setTaskId(action.getTaskId())
                        .setStatus(MaintenanceStatusEnum.TO_SEND.toString())
                        .setResult(null)
                        .setRecvReqTime(action.getRecvTime())
                        .setDescription(null)
                        .setNodeIp(action.getNodeIp())
                        .setInstanceId(action.getInstanceId())
                        .setUpdateTime(new Date().getTime())
                        .setActionId(MaintenanceActionSupport.constructActionId(action.getTaskId(),
                        action.getInstanceId(), action.getNodeIp()));
                    // The entry is keyed by the action's own id, which the dispatcher and the
                    // query look up.
                    globalActionResponseMap.put(actionId, rsp);
                }

                ret = true;
                // Replaces any earlier list stored under the same task id.
                globalTaskActionMap.put(taskId, actionIdList);
            } else {
                LOG.error("current is full for add action taskId {} {} {} {}",
                    taskId, size, pendingActionSize, responseMapSize);
                ret = false;
            }
        }

        // Notifies even when the batch was rejected, which only starts a pass over what is already
        // queued.
        synchronized (messageDispatcherNoticeSign) {
            messageDispatcherNoticeSign.notifyAll();
        }
        return ret;
    }

    /**
     * Returns IN_PROGRESS with one response per outstanding action, COMPLETE once all are final,
     * or FAILED for a task that is unknown or has no actions. Each call changes state: final
     * responses are removed and non-final ones lose their result text.
     */
    public ControllerMaintenanceResponse queryControllerMaintenanceResponse(String taskId) {
        ControllerMaintenanceResponse rsp = null;
        List<String> actionIdList = globalTaskActionMap.get(taskId);
        if (actionIdList != null && !actionIdList.isEmpty()) {
            rsp = new ControllerMaintenanceResponse(taskId,
                MaintenanceStatusEnum.IN_PROGRESS.toString(), null, null);
            ArrayList<MaintenanceActionResponse> actionRspList = new ArrayList<MaintenanceActionResponse>();
            rsp.setRspList(actionRspList);
            List<String> finishActionIdList = new ArrayList<String>();
            for (String actionId : actionIdList) {
                // Always yields a response; a missing entry comes back as FAILED, so a discarded
                // action counts as finished here.
                MaintenanceActionResponse actionRsp = getMaintenanceActionResponse(actionId);
                // check if the status is final
                if (actionRsp != null && (MaintenanceStatusEnum.COMPLETE.toString().equals(actionRsp.getStatus()) ||
                    MaintenanceStatusEnum.FAILED.toString().equals(actionRsp.getStatus()))) {
                    actionRspList.add(actionRsp);
                    finishActionIdList.add(actionId);
                } else {
                    actionRspList.add(actionRsp);
                }
            }

            // if all actions' status is final,remove the taskId
            if (finishActionIdList.size() == actionIdList.size()) {
                rsp.setStatus(MaintenanceStatusEnum.COMPLETE.toString());
                globalTaskActionMap.remove(taskId);
            } else {
                for (String finishTaskId : finishActionIdList) {
                    // Edits the list held in globalTaskActionMap in place, so later queries and
                    // updater snapshots see the shorter list.
                    actionIdList.remove(finishTaskId);
                }
            }
        } else {
            LOG.error("taskId:{},has no such task to query", taskId);
            String description = "Has no such task to query";
            rsp = new ControllerMaintenanceResponse(taskId,
                MaintenanceStatusEnum.FAILED.toString(), description, null);
        }

        return rsp;
    }

    /**
     * Returns the response as stored, result included, while the map keeps a copy with the result
     * cleared, so each piece of result text is handed out once and later merges add only new text.
     */
    private MaintenanceActionResponse getMaintenanceActionResponse(String actionId) {
        MaintenanceActionResponse rsp = globalActionResponseMap.get(actionId);
        if (rsp != null) {
            if (!MaintenanceStatusEnum.COMPLETE.toString().equals(rsp.getStatus()) &&
                !MaintenanceStatusEnum.FAILED.toString().equals(rsp.getStatus())) {
                MaintenanceActionResponse rspClone = MaintenanceActionResponseSupport.duplicate(rsp);
                rspClone.setResult(null);
                // Succeeds only if no other thread replaced the entry since the read; otherwise
                // the stored entry keeps its result text.
                if (!globalActionResponseMap.replace(actionId, rsp, rspClone)) {
                    LOG.info("keep old result, will use more memory Space!!!");
                }
            } else {
                // A final response is handed out once and then leaves the map.
                globalActionResponseMap.remove(actionId);
            }

        } else {
            LOG.error("excute timeout, failed: " + actionId);
            String description = "excute timeout, failed!";
            // Rebuilds ids from the action id for the synthetic FAILED response; an id that is not
            // numeric becomes 0.
            String taskId = MaintenanceActionSupport.getTaskId(actionId);
            String instanceId = MaintenanceActionSupport.getInstanceId(actionId);
            int taskIdI = 0;
            int instanceIdI = 0;
            try {
                taskIdI = Integer.valueOf(taskId);
                instanceIdI = Integer.valueOf(instanceId);
            } catch (NumberFormatException e) {
                LOG.error("taskId or instanceId is invalid.");
            }

            rsp = MaintenanceActionSupport.createActionResponse(taskIdI,
                MaintenanceStatusEnum.FAILED.toString(), null, 0l, description, null,
                instanceIdI);
        }

        return rsp;
    }

    /**
     * Runnable that carries the target ip and port fixed at dispatch time into handleAction.
     */
    public class DispacherWorker implements Runnable {
        private String ip;
        private int port;
        private MaintenanceAction request;

        public DispacherWorker(String ip, int port, MaintenanceAction request) {
            this.ip = ip;
            this.port = port;
            this.request = request;
        }

        @Override
        public void run() {
            handleAction(ip, port, request);

        }

        public MaintenanceAction getRequest() {
            return request;
        }

        public void setRequest(MaintenanceAction request) {
            this.request = request;
        }
    }

    /**
     * 转发到节点Agent
     *
     * @param action
     */
    public MaintenanceActionResponse handleAction(String ip, int port, MaintenanceAction action) {
        try {
            MaintenanceActionResponse rsp = null;
            int instancePort = action.getInstancePort();
            if((ip == null) || INVALID_IP.equals(ip)){
                LOG.error("action param ERROR maintenancePort:{}, ip:{}", instancePort, ip);
                rsp = MaintenanceActionSupport.createActionResponse(action.getTaskId(),
                        MaintenanceStatusEnum.FAILED.toString(), null, 0l, "no such instance or nodeIp", ip, action.getInstanceId());
            }else{
                MaintenanceClient client = maintenanceClientFactory.getMaintenanceClient(ip, port);
                rsp = client.maintenance(action);
            }

            // A null reply is stored as FAILED, so the action never stays in TO_SEND after
            // dispatch.
            if (rsp == null) {
                LOG.debug("get no response or asyn maintenance");
                // 转发失败，默认填写一条错误消息
                rsp = MaintenanceActionSupport.createActionResponse(action.getTaskId(),
                        MaintenanceStatusEnum.FAILED.toString(), null, 0l, "no such instance or nodeIp", ip, action.getInstanceId());
            }
            // 更新结点信息
            rsp.setNodeIp(ip);
            // The id is rebuilt from the reply's task and instance ids and this ip, so it lines up
            // with the key added at admission and with ids built by updateNodeActionResponse.
            rsp.setActionId(MaintenanceActionSupport.constructActionId(rsp.getTaskId(), rsp.getInstanceId(), ip));
            rsp.setUpdateTime(new Date().getTime());
            rsp.setRecvReqTime(action.getRecvTime());
            globalActionResponseMap.put(rsp.getActionId(), rsp);
            return rsp;
        } catch (Exception e) {
            LOG.error("transport exception:", e);
            connectionPool.remove(createRPCPoolKey(ip, port));
            MaintenanceActionResponse rsp = MaintenanceActionSupport.createActionResponse(action.getTaskId(),
                    MaintenanceStatusEnum.FAILED.toString(), null, action.getRecvTime(), "communication exception", ip, action.getInstanceId());
            rsp.setUpdateTime(new Date().getTime());
            globalActionResponseMap.put(rsp.getActionId(), rsp);
            return rsp;
        }

    }

    /**
     * 更新结点扩容执行结果
     */
    public List<MaintenanceActionResponse> updateNodeActionResponse(String ip, int port) {
        List<MaintenanceActionResponse> rspList = null;
        try {
            // Class-wide lock, so result queries from every instance and thread run one at a time.
            synchronized (MaintenanceActionHandler.class){
                MaintenanceActionNodeResponse rsp =
                        maintenanceClientFactory.getMaintenanceClient(ip, port).queryMaintenanceResult();
                rspList = rsp.getActionRspList();
            }

            if (rspList == null) {
                rspList = new ArrayList<MaintenanceActionResponse>();
                LOG.debug("get no response or asyn maintenance");
            } else {
                // Stamps each reply with the queried ip and rebuilds its action id so it matches
                // the global map's keys.
                for (MaintenanceActionResponse rsp : rspList) {
                    rsp.setNodeIp(ip);
                    rsp.setActionId(MaintenanceActionSupport.constructActionId(rsp.getTaskId(),
                        rsp.getInstanceId(), rsp.getNodeIp()));
                }
            }

            return rspList;
        } catch (Exception e) {
            LOG.error("connection exception:", e);
            connectionPool.remove(createRPCPoolKey(ip, port));
            rspList = new ArrayList<MaintenanceActionResponse>();
            return rspList;
        }

    }

    private String createRPCPoolKey(String ip, int port) {
        return ip + "/" + port;
    }

    /**
     * 合并新旧执行结果并更新全局Map，已超时丢弃的响应不再更新
     */
    private void updateMaintenanceActionResponse(List<MaintenanceActionResponse> newRspList) {
        // Only responses still in the map are merged; one discarded after a timeout is dropped
        // here.
        for (MaintenanceActionResponse newRsp : newRspList) {
            MaintenanceActionResponse oldRsp = globalActionResponseMap.get(newRsp.getActionId());
            if (oldRsp != null) {
                newRsp.setUpdateTime(new Date().getTime());
                int oldResultLength = 0;
                int newResultLength = 0;
                // Merges result text. With a limit of 100, 30 old plus 50 new characters gives the
                // 80-character join, while 60 old plus 50 new exceeds it and keeps only the 50
                // new. An empty old result keeps the new one as is; an empty new result keeps the
                // old one.
                String result = newRsp.getResult();
                if (oldRsp.getResult() != null && oldRsp.getResult().length() > 0) {
                    oldResultLength = oldRsp.getResult().length();
                    if (newRsp.getResult() != null && newRsp.getResult().length() > 0) {
                        newResultLength = newRsp.getResult().length();
                        if (newResultLength + oldResultLength > rspResultLengthLimit) {
                            result = newRsp.getResult();
                        } else {
                            result = oldRsp.getResult() + newRsp.getResult();
                        }
                    } else {
                        result = oldRsp.getResult();
                    }
                }

                // 更新执行结果
                newRsp.setResult(result);

                // The merged reply object replaces the stored one, so fields not merged come from
                // the node's latest reply.
                globalActionResponseMap.put(newRsp.getActionId(), newRsp);
            } else {
                LOG.info("message has been TimeOut, discard!: {}", newRsp.getActionId());
            }
        }

    }

}

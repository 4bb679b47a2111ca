/*
 * Accepts maintenance requests for cluster role instances or nodes, turns each one into per-target
 * MaintenanceAction objects and puts them on MaintenanceActionHandler's pending queue. Each
 * request first gets a generated numeric id and a receive time. Synchronous requests then block on
 * the id string until a timeout or an update callback from the action handler, and poll the
 * handler for a FAILED or COMPLETE status. Asynchronous requests return IN_PROGRESS at once and
 * are polled later through queryMaintenanceResult. Log-search configure actions are also kept in
 * maintenanceActionMap under requestId plus node IP, so removeGlobalPendingActionQueueByRequesId
 * can withdraw them from the queue.
 */
package com.huawei.bigdata.om.controller.rest.resources;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchRequest;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceRequest;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceAction;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionSupport;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceStatusEnum;
import com.huawei.bigdata.om.controller.api.common.maintenance.OperationTypeEnum;
import com.huawei.bigdata.om.controller.api.model.IPModel;
import com.huawei.bigdata.om.controller.command.SimpleUniqueIdGenerator;
import com.huawei.bigdata.om.controller.command.intf.UniqueIdGenerator;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.service.maintenance.MaintenanceActionHandler;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Spring singleton that registers itself as an observer of MaintenanceActionHandler, so finished
 * tasks can wake blocked synchronous callers.
 */
@Service
public class MaintenanceHandler implements Observer
{
    
    private static final Logger LOG = LoggerFactory.getLogger(MaintenanceHandler.class);
    
    @Inject
    ClusterUtil clusterUtil;
    
    @Autowired
    MaintenanceActionHandler maintenanceActionHandler;
    
    /**
     * Configured synchronous wait per poll, in milliseconds, because the value is passed straight
     * to Object.wait; zero or negative keeps the 60000 ms default in synTimeoutOut.
     */
    @Value("${controller.conf.maintenance.syn.timeout}")
    private int synTimeout = 0;
    
    /**
     * The poll loop runs while times <= 10, so a synchronous request waits up to 11 times before
     * it is marked FAILED.
     */
    private int synQueryRetryTimes = 10;
    
    private UniqueIdGenerator<Integer> idGen = new SimpleUniqueIdGenerator();
    
    /**
     * Holds log-search configure actions keyed by the request id inside the command JSON plus node
     * IP, for example "r1" and "nodeA" give "r1nodeA"; concurrent so it can be changed while being
     * iterated.
     */
    public Map<String, MaintenanceAction> maintenanceActionMap = new ConcurrentHashMap<>();
    
    private static final int THOUSAND = 1000;
    
    private static final int MINUTE = 60;
    
    /**
     * Effective wait per poll: 1000 * 60 = 60000 ms unless synTimeout is positive, so the default
     * worst case is 11 * 60 s = 11 minutes.
     */
    private long synTimeoutOut = THOUSAND * MINUTE;
    
    public MaintenanceHandler()
    {
        // Spring injects @Value fields after the constructor runs, so synTimeout is still 0 here
        // and the configured value is only applied in register.
        if (synTimeout > 0)
        {
            synTimeoutOut = synTimeout;
        }
    }
    
    public MaintenanceHandler(int syncTimeout)
    {
        this.synTimeout = syncTimeout;
        if (synTimeout > 0)
        {
            synTimeoutOut = synTimeout;
        }
    }
    
    /**
     * Runs after injection; without the addObserver call, update is never invoked, and synchronous
     * requests only end by timing out.
     */
    @PostConstruct
    public void register()
    {
        maintenanceActionHandler.addObserver(this);
        if (synTimeout > 0)
        {
            synTimeoutOut = synTimeout;
        }
    }
    
    /**
     * maintenance request entry
     */
    public ControllerMaintenanceResponse maintenance(ControllerMaintenanceRequest maintenanceRequest)
    {
        LOG.debug("maintenance enter");
        // The id must be set before conversion, because every action's actionId and taskId are
        // built from it.
        constructRequestId(maintenanceRequest);
        ControllerMaintenanceResponse rsp =
            new ControllerMaintenanceResponse(maintenanceRequest.getId(), MaintenanceStatusEnum.TO_SEND.toString(),
                null, null);
        
        // Throws IllegalArgumentException for a name that is not an enum constant, before anything
        // is queued.
        OperationTypeEnum operationType = OperationTypeEnum.valueOf(maintenanceRequest.getOperationType());
        List<MaintenanceAction> actionList =
            convertRequestToAction(maintenanceRequest, OMSUtil.getIpModel());
        // no such instance, or no role in the node
        if (actionList == null || actionList.isEmpty())
        {
            LOG.error("no such instanceId for request");
            rsp.setStatus(MaintenanceStatusEnum.FAILED.toString());
            rsp.setDescription("no such instanceId");
            return rsp;
        }
        
        boolean ret = maintenanceActionHandler.addPendingRequest(actionList, maintenanceRequest.getId());
        if (!ret)
        {
            LOG.info("request queue is full,please try it again later...");
            rsp.setStatus(MaintenanceStatusEnum.FAILED.toString());
            rsp.setDescription("system is busy,please try it later");
            return rsp;
        }
        
        // Any other enum constant leaves the response at TO_SEND, although its actions are already
        // queued.
        switch (operationType)
        {
            case SYN:
                rsp = synMaintenanceHandle(maintenanceRequest, rsp);
                break;
            case ASYN:
                rsp = asynMaintenanceHandle(maintenanceRequest, rsp);
                break;
            default:
                LOG.info("operationType unknown!!");
                break;
        }
        
        return rsp;
    }
    
    /**
     * Always returns true. Queue removal is attempted only for map entries whose key matches this
     * request, and only when the handler reports a non-empty queue.
     */
    public boolean removeGlobalPendingActionQueueByRequesId(String requestId)
    {
        LOG.info("removeGlobalPending before {}", maintenanceActionHandler.getQueueSize());
        if (maintenanceActionHandler.getQueueSize() > 0)
        {
            for (Map.Entry<String, MaintenanceAction> entry : maintenanceActionMap.entrySet())
            {
                // Keys are built as requestId + nodeIp, so only an exact match belongs to this request.
                if (entry.getKey().equals(requestId + entry.getValue().getNodeIp()))
                {
                    maintenanceActionHandler.removeAction(entry.getValue());
                }
            }
        }
        LOG.info("removeGlobalPending after {}", maintenanceActionHandler.getQueueSize());
        // Only the entries of this request are removed, and this happens even when the queue was empty.
        maintenanceActionMap.entrySet()
            .removeIf(entry -> entry.getKey().equals(requestId + entry.getValue().getNodeIp()));
        return true;
    }
    
    private void constructRequestId(ControllerMaintenanceRequest req)
    {
        // The numeric id is later parsed back with Integer.parseInt to set the action taskId.
        Integer genId = idGen.next();
        String id = genId.toString();
        req.setId(id);
        Long curTime = new Date().getTime();
        req.setRecvTime(curTime);
    }
    
    public ControllerMaintenanceResponse queryMaintenanceResult(String id)
    {
        return maintenanceActionHandler.queryControllerMaintenanceResponse(id);
    }
    
    private ControllerMaintenanceResponse asynMaintenanceHandle(ControllerMaintenanceRequest request,
        ControllerMaintenanceResponse rsp)
    {
        LOG.debug("asynMaintenanceHandle enter: {}", request.getId());
        // asynchronous operation return at once.
        rsp.setStatus(MaintenanceStatusEnum.IN_PROGRESS.toString());
        return rsp;
    }
    
    private ControllerMaintenanceResponse synMaintenanceHandle(ControllerMaintenanceRequest request,
        ControllerMaintenanceResponse rsp)
    {
        LOG.debug("synMaintenanceHandle enter:{}", request.getId());
        // synchronous operation block until finished.
        String taskId = request.getId();
        int times = 0;
        boolean isFinish = false;
        // Notification from update reaches this waiter only when update locks the same String
        // instance; otherwise each wait ends on its timeout and the result is polled anyway.
        synchronized (taskId)
        {
            while (times <= synQueryRetryTimes)
            {
                try
                {
                    taskId.wait(synTimeoutOut);
                }
                catch (InterruptedException e)
                {
                    LOG.error("wait exception:", e);
                    rsp.setStatus(MaintenanceStatusEnum.FAILED.toString());
                    rsp.setDescription("excute failed, please try it later");
                    return rsp;
                }
                times++;
                // A null result, or a status other than FAILED or COMPLETE, keeps the loop going
                // until the retry count runs out.
                rsp = queryMaintenanceResult(request.getId());
                if (rsp != null
                    && (MaintenanceStatusEnum.FAILED.toString().equals(rsp.getStatus()) || MaintenanceStatusEnum.COMPLETE
                        .toString().equals(rsp.getStatus())))
                {
                    LOG.info("synMaintenanceHandle leave:{}", rsp.getStatus());
                    return rsp;
                }
            }
        }
        // Running out of retries with a non-final status turns it into FAILED; a null result is
        // returned as null.
        if (rsp != null
            && (!MaintenanceStatusEnum.FAILED.toString().equals(rsp.getStatus()) && !MaintenanceStatusEnum.COMPLETE
                .toString().equals(rsp.getStatus())))
        {
            rsp.setStatus(MaintenanceStatusEnum.FAILED.toString());
        }
        LOG.debug("synMaintenanceHandle leave:{}", rsp == null ? "rsp is null." : rsp.getStatus());
        return rsp;
    }
    
    private List<MaintenanceAction> convertRequestToAction(ControllerMaintenanceRequest request, IPModel ipModel)
    {
        List<MaintenanceAction> actionList = new ArrayList<>();
        // Configure requests carry node IPs in the instance list instead of role instance ids, so
        // they are converted without a cluster lookup.
        if (request.isUseForConfigure(ipModel))
        {
            return convertRequestToConfigureAction(request);
        }
        HashMap<String, ManagedRoleInstance> roleInstanceMap =
            clusterUtil.getRoleInstancebyId(request.getClusterId(), request.getInstanceIdList());
        for (String instanceId : request.getInstanceIdList())
        {
            ManagedRoleInstance managedRoleInstance = roleInstanceMap.get(instanceId);
            int instancePort = clusterUtil.getMaintenancePort(managedRoleInstance, request.getClusterId());
            String nodeIp = clusterUtil.getRoleInstanceNodeIp(managedRoleInstance);
            actionList.add(new MaintenanceAction()
                .setActionId(MaintenanceActionSupport.constructActionId(request.getId(), instanceId, nodeIp))
                .setOperationType(request.getOperationType()).setOperationCmd(request.getOperationCmd())
                .setInstanceId(Integer.parseInt(instanceId)).setTaskId(Integer.parseInt(request.getId()))
                .setRecvTime(request.getRecvTime()).setInstancePort(instancePort).setNodeIp(nodeIp).setPriority(0));
        }
        return actionList;
    }
    
    /**
     * Builds one action per node IP with instance id "0" in the actionId and with instance id and
     * port both 0.
     */
    private List<MaintenanceAction> convertRequestToConfigureAction(ControllerMaintenanceRequest request)
    {
        List<MaintenanceAction> actionList = new ArrayList<>();
        for (String id : request.getInstanceIdList())
        {
            MaintenanceAction action = new MaintenanceAction()
                .setActionId(MaintenanceActionSupport.constructActionId(request.getId(), "0", id))
                .setOperationType(request.getOperationType()).setOperationCmd(request.getOperationCmd())
                .setInstanceId(0).setTaskId(Integer.parseInt(request.getId())).setRecvTime(request.getRecvTime())
                .setInstancePort(0).setNodeIp(id).setPriority(0);
            String operationCmd = action.getOperationCmd();
            // For a command such as "LOG_SEARCH:{...}", the text after the first colon is parsed
            // as a LogSearchRequest, and the action is indexed so it can be removed by that
            // request id.
            if (operationCmd.contains("LOG_SEARCH:"))
            {
                String jsonObject = operationCmd.substring(operationCmd.indexOf(":") + 1, operationCmd.length());
                LogSearchRequest logSearchRequest =
                    JsonUtil.json2Object(jsonObject, LogSearchRequest.class);
                maintenanceActionMap.put(logSearchRequest.getRequestId() + action.getNodeIp(), action);
            }
            actionList.add(action);
        }
        return actionList;
    }
    
    /**
     * Called by MaintenanceActionHandler with the finished task id; a non-String argument throws
     * ClassCastException.
     */
    @Override
    @SuppressFBWarnings("NN_NAKED_NOTIFY")
    public void update(Observable observable, Object obj)
    {
        LOG.debug("Maintenancex accept finished task:{}", obj);
        String taskId = (String)obj;
        synchronized (taskId)
        {
            // The notify carries no state of its own; the woken thread rereads the result through
            // queryMaintenanceResult, which is why the naked-notify warning is suppressed.
            taskId.notifyAll();
        }
    }
    
}

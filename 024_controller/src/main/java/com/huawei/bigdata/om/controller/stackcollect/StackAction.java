/*
 * Tracks one stack collection request spread across several hosts. A subclass's doAction starts
 * the work, agent replies are fed to updateStateByResponse, and TimeoutObserver calls the shared
 * callback once a deadline passes. Before replies arrive, managedRoleInstances, allHosts and
 * roleInstancesMap must be filled, with the map keyed by the same IP strings the agents report.
 * Each reply removes its host from allHosts and adds StackInstance entries to successInstances or
 * failedInstances, and state is then recomputed. Lombok's @Data supplies accessors for the
 * instance fields.
 */
package com.huawei.bigdata.om.controller.stackcollect;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceStatusEnum;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackInstance;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackTaskMaintenanceResponse;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackTaskState;
import com.huawei.bigdata.om.controller.rest.resources.MaintenanceHandler;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lombok.Data;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * coordinate multi node stack action.
 *
 */
@Data
public abstract class StackAction {
    private static final Logger LOG = LoggerFactory.getLogger(StackAction.class);
    //Comma delimiter string
    private static final String STRING_COMMA = ",";

    //synchronize return from controller agent.
    protected StackTaskState state = StackTaskState.INPROGRESS;
    //synchronize return time out callback to do some other action.
    protected TimeoutCallback callback;
    //request id
    protected String requestId;
    //maintenance command handler
    protected MaintenanceHandler maintenanceHandler;
    //involved node's roles.
    protected List<ManagedRoleInstance> managedRoleInstances;
    //the map key is ip, value is roles which belong to the host.
    protected Map<String, List<String>> roleInstancesMap = new HashMap<>();
    //all hosts involved this task.
    protected List<String> allHosts = new ArrayList<>();
    //successful instances.
    protected List<StackInstance> successInstances = new ArrayList<>();
    //failed instances.
    protected List<StackInstance> failedInstances = new ArrayList<>();

    /**
     * do stack collection.
     *
     * @param callback the callback to invoke after time out.
     */
    public abstract void doAction(TimeoutCallback callback);

    /**
     * group the role instance names by the ip of their host.
     *
     * @param managedRoleInstances roleIstances.
     * @return map key is ip, value is role instance list
     */
    protected Map<String, List<String>> getInstancesIps(List<ManagedRoleInstance> managedRoleInstances) {
        // Groups role names per host in input order. Example: A and B on host h1 and C on h2 give
        // {h1=[A, B], h2=[C]}. A role listed twice stays twice, and an empty input gives an empty
        // map.
        Map<String, List<String>> roleInstanceMaps = new HashMap<>();

        for (ManagedRoleInstance roleInstance : managedRoleInstances) {
            String ip = roleInstance.getAssociatedNode().getHostIP();
            List<String> roleInstanceList =
                    roleInstanceMaps.computeIfAbsent(ip, key -> new ArrayList<>());

            roleInstanceList.add(roleInstance.getAssociatedRole().getName());
        }

        LOG.info("The role instances map is {}.", roleInstanceMaps);
        return roleInstanceMaps;
    }

    /**
     * update agent response.
     *
     * @param response agent response.
     */
    protected void updateStateByResponse(ControllerMaintenanceResponse response) {
        // With no reply list, every managed instance is marked failed and the task fails. allHosts
        // and successInstances are left as they are.
        if (response.getRspList() == null) {
            LOG.error("The response rspList is null");
            setAllInstancesFailed("RESID_OM_RESPONSE_0001");
            state = StackTaskState.FAILED;
            return;
        }

        for (MaintenanceActionResponse actionResponse : response.getRspList()) {
            // The host counts as answered whatever its status. List.remove drops only the first
            // matching entry, and allHosts keeps shrinking across calls.
            allHosts.remove(actionResponse.getNodeIp());

            // The status string is compared to the enum text. StringUtils.equals returns false for
            // a null status, so a null status ends in the last branch.
            if (StringUtils
                    .equals(MaintenanceStatusEnum.COMPLETE.toString(), actionResponse.getStatus())) {
                LOG.info("Succeed Response from ip {}, the result is {}.",
                        actionResponse.getNodeIp(),
                        actionResponse.getResult());
                // Every role on that host is recorded as succeeded, with the COMPLETE text as its
                // description. A host missing from roleInstancesMap records nothing.
                setNodeAllInstancesSucceed(actionResponse.getNodeIp(),
                        MaintenanceStatusEnum.COMPLETE.toString());
            } else if (StringUtils
                    .equals(MaintenanceStatusEnum.FAILED.toString(), actionResponse.getStatus())) {
                LOG.error("Failed Response from ip {}, the response is {}.",
                        actionResponse.getNodeIp(), actionResponse);
                String actionResult = actionResponse.getResult();
                // A null or empty result gives no per-instance detail, so every role on that host
                // is marked failed with the generic resource key.
                if (StringUtils.isEmpty(actionResult)) {
                    setNodeAllInstancesFailed(actionResponse.getNodeIp(),
                            "RESID_OM_RESPONSE_0001");
                    LOG.warn("The failed description is empty.");
                } else {
                    // Otherwise the result is parsed as a JSON per-instance breakdown, and both
                    // its lists are merged in. A failed host can therefore still add successes.
                    StackTaskMaintenanceResponse taskResponse = JsonUtil.json2Object(actionResult, StackTaskMaintenanceResponse.class);
                    failedInstances.addAll(taskResponse.getFailedInstances());
                    successInstances.addAll(taskResponse.getSuccessInstances());
                }
            } else {
                // Any other status records no instances, but the host was already removed from
                // allHosts above.
                LOG.warn("Response from ip {} is {}.", actionResponse.getNodeIp(), actionResponse);
            }
        }

        // COMPLETE needs every host to have answered in this call or an earlier one, even hosts
        // that reported failure. Example: hosts h1 and h2, with only h1 replying, leave [h2] and
        // give FAILED.
        if (allHosts.isEmpty()) {
            LOG.info("Stack task {} has completed", requestId);
            state = StackTaskState.COMPLETE;
        } else {
            LOG.info("Stack task {} has completed, The failed hosts are {}.", requestId,
                    failedInstances);
            state = StackTaskState.FAILED;
        }

        // Compares counts, not identities: when the failed entries match the number of managed
        // instances, the task is FAILED even if every host answered.
        if (managedRoleInstances.size() == failedInstances.size()) {
            LOG.info("All instances task failed, the failed instances are {}.", failedInstances);
            state = StackTaskState.FAILED;
        }
    }

    /**
     * If all instance response is complete , then set all instances state successful.
     *
     * @param nodeIp nodeIp.
     */
    private void setNodeAllInstancesSucceed(String nodeIp, String resultDescription) {
        // The lookup works only when roleInstancesMap uses the same IP text as the agent reply.
        List<String> instanceList = roleInstancesMap.get(nodeIp);
        if (CollectionUtils.isEmpty(instanceList)) {
            LOG.warn("The instance list is empty.");
            return;
        }

        for (String instanceName : instanceList) {
            StackInstance instanceResult =
                    new StackInstance(instanceName, nodeIp, resultDescription);
            successInstances.add(instanceResult);
        }
    }

    /**
     * If all instance response is failed , then set all instances state failed.
     *
     * @param nodeIp nodeIp.
     */
    private void setNodeAllInstancesFailed(String nodeIp, String errorDescription) {
        List<String> instanceList = roleInstancesMap.get(nodeIp);
        if (CollectionUtils.isEmpty(instanceList)) {
            LOG.warn("The instance list is empty.");
            return;
        }

        for (String instanceName : instanceList) {
            StackInstance instanceResult =
                    new StackInstance(instanceName, nodeIp, errorDescription);
            failedInstances.add(instanceResult);
        }
    }

    /**
     * Set all instances failed.
     */
    public void setAllInstancesFailed(String errorDescription) {
        // Builds a new list and replaces failedInstances instead of appending to it, so earlier
        // failures are dropped and successInstances is untouched.
        List<StackInstance> failedInstanceList = new ArrayList<>();
        for (ManagedRoleInstance roleInstance : managedRoleInstances) {
            StackInstance stackInstance = new StackInstance(roleInstance.getAssociatedRole().getName(),
                    roleInstance.getAssociatedNode().getHostIP(), errorDescription);
            failedInstanceList.add(stackInstance);
        }
        this.failedInstances = failedInstanceList;
    }

    /**
     * Time observer
     *
     */
    class TimeoutObserver implements Runnable {
        /**
         * Not a static class, so it reads the outer callback field when the deadline passes. That
         * field must be set by then.
         */
        private long startTime;
        private long timeout;
        /**
         * Shadows the outer requestId and is used only for logging.
         */
        private String requestId;

        public TimeoutObserver(String requestId, int timeout) {
            this.startTime = System.currentTimeMillis();
            this.requestId = requestId;
            // Seconds become milliseconds; for example, 300 becomes 300000. The product is
            // computed as an int, so the conversion holds for timeouts up to 2147483 seconds.
            this.timeout = timeout * 1000;
        }

        @Override
        public void run() {
            // Polls every 2 seconds, so the callback fires up to 2 seconds after expiry. The loop
            // ignores the task state and exits on timeout or when the thread is interrupted.
            while (true) {
                // The comparison is strict, so the callback fires only once the elapsed time
                // exceeds the timeout.
                if (System.currentTimeMillis() - this.startTime > this.timeout) {
                    callback.onTimeout();
                    LOG.info("Stack collect {} is expired, the startTime is {}, timeout time is {}.",
                            requestId, startTime, timeout);
                    break;
                }

                try {
                    TimeUnit.MILLISECONDS.sleep(2000);
                } catch (InterruptedException e) {
                    LOG.error("Thread interrupted...");
                    // Restores the interrupt flag for the code running this thread, then returns
                    // without calling the callback.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}

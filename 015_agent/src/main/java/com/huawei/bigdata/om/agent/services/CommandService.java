/*
 * Agent service that receives actions from the controller, runs them through a
 * DefaultActionDispatcher, and keeps the bookkeeping the controller polls for. start registers an
 * injected handler for each ActionType with ActionHandlerFactory before starting the dispatcher,
 * so dispatched actions find their handler. addActions records each action id as running and
 * passes the list on. reportActionCompletion queues each finished result and drops its id from the
 * running list and the abort set. Results stay queued until clearCompletedActionResults removes
 * those that were sent, so a result from a failed send is returned again on the next consume.
 */
package com.huawei.bigdata.om.agent.services;

import com.huawei.bigdata.om.agent.NodeAgentService;
import com.huawei.bigdata.om.agent.actions.ActionDispatcher;
import com.huawei.bigdata.om.agent.actions.ActionHandlerFactory;
import com.huawei.bigdata.om.agent.actions.DefaultActionDispatcher;
import com.huawei.bigdata.om.agent.actions.handlers.HostsfileUpdateHandler;
import com.huawei.bigdata.om.agent.actions.handlers.KeytabDistributionHandler;
import com.huawei.bigdata.om.agent.actions.handlers.ProcessConfigActionHandler;
import com.huawei.bigdata.om.agent.actions.handlers.ProcessConsistencyHandle;
import com.huawei.bigdata.om.agent.actions.handlers.ProcessInstallHandler;
import com.huawei.bigdata.om.agent.actions.handlers.ProcessPatchInstallHandler;
import com.huawei.bigdata.om.agent.actions.handlers.ProcessPatchUninstallHandler;
import com.huawei.bigdata.om.agent.actions.handlers.ProcessPostInstallHandler;
import com.huawei.bigdata.om.agent.actions.handlers.ProcessPreStartHandler;
import com.huawei.bigdata.om.agent.actions.handlers.ProcessRunHandler;
import com.huawei.bigdata.om.agent.actions.handlers.ProcessStartHandler;
import com.huawei.bigdata.om.agent.actions.handlers.ProcessStopHandler;
import com.huawei.bigdata.om.agent.actions.handlers.ProcessUninstallHandler;
import com.huawei.bigdata.om.agent.actions.handlers.ScriptCreateActionHandler;
import com.huawei.bigdata.om.agent.actions.handlers.ShootDownActionHandler;
import com.huawei.bigdata.om.agent.exceptions.ServiceStartException;
import com.huawei.bigdata.om.agent.exceptions.ServiceStopException;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.actions.ActionResult;
import com.huawei.bigdata.om.controller.api.common.actions.ActionType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class CommandService implements NodeAgentService {
    private static final Logger LOG = LoggerFactory.getLogger(CommandService.class);
    /**
     * Completed results awaiting delivery; only clearCompletedActionResults removes them.
     */
    private List<ActionResult> lastCompletedActionResults = new Vector<ActionResult>(); // thread safe list
    /**
     * Running ids in the order received; addActions does not check for duplicates.
     */
    private List<Integer> runningActionIds = new Vector<Integer>(); // thread safe list
    /**
     * A plain HashSet, touched only inside synchronized methods of this class.
     */
    private Set<Integer> needAbortActionIds = new HashSet<>(0);
    /**
     * The dispatcher is given this service so it can call back into it.
     */
    private ActionDispatcher actionDispatcher = new DefaultActionDispatcher(this);

    @Autowired(required = true)
    private ProcessInstallHandler processInstallHandler;

    @Autowired(required = true)
    private ShootDownActionHandler shootDownActionHandler;

    @Autowired(required = true)
    private ProcessStartHandler processStartHandler;

    @Autowired(required = true)
    private ProcessStopHandler processStopHandler;

    @Autowired(required = true)
    private ProcessRunHandler processRunHandler;

    @Autowired(required = true)
    private ProcessConfigActionHandler processConfigActionHandler;

    @Autowired(required = true)
    private ProcessUninstallHandler processUninstallHandler;

    @Autowired(required = true)
    private ScriptCreateActionHandler scriptCreateActionHandler;

    @Autowired(required = true)
    private ProcessPatchInstallHandler processPatchInstallHandler;

    @Autowired(required = true)
    private ProcessPatchUninstallHandler processPatchUninstallHandler;

    @Autowired(required = true)
    private HostsfileUpdateHandler hostsfileUpdateHandler;

    @Autowired(required = true)
    private KeytabDistributionHandler keytabUpdateHandler;

    @Autowired(required = true)
    private ProcessPostInstallHandler processPostInstallHandler;

    @Autowired(required = true)
    private ProcessConsistencyHandle processConsistencyHandler;

    @Autowired(required = true)
    private ProcessPreStartHandler processPreStartHandler;

    @Override
    public void start() throws ServiceStartException {
        // Registration has to come before the dispatcher starts, or the first dispatched actions
        // would find no handler.
        registerCommandHandlers();
        actionDispatcher.start();
        LOG.info("{} started successfully", getName());
    }

    private void registerCommandHandlers() {
        ActionHandlerFactory.register(ActionType.PROCESS_INSTALL, processInstallHandler);
        ActionHandlerFactory.register(ActionType.PROCESS_START, processStartHandler);
        ActionHandlerFactory.register(ActionType.PROCESS_STOP, processStopHandler);
        ActionHandlerFactory.register(ActionType.PROCESS_RUN, processRunHandler);
        ActionHandlerFactory.register(ActionType.POST_INSTALL, processPostInstallHandler);
        ActionHandlerFactory.register(ActionType.PRE_START, processPreStartHandler);
        // processRunHandler serves PROCESS_RUN, CHECK_SERVICE, PROCESS_CLEANUP and SCRIPT_EXECUTE,
        // and shootDownActionHandler serves both shoot-down types.
        ActionHandlerFactory.register(ActionType.CHECK_SERVICE, processRunHandler);
        ActionHandlerFactory.register(ActionType.PROCESS_UNINSTALL, processUninstallHandler);
        ActionHandlerFactory.register(ActionType.PROCESS_CLEANUP, processRunHandler);
        ActionHandlerFactory.register(ActionType.PROCESS_CONFIGURE, processConfigActionHandler);
        ActionHandlerFactory.register(ActionType.SCRIPT_EXECUTE, processRunHandler);
        ActionHandlerFactory.register(ActionType.SCRIPT_CREATE, scriptCreateActionHandler);
        ActionHandlerFactory.register(ActionType.SHOOTDOWN_UNREGISTERED_NODE, shootDownActionHandler);
        ActionHandlerFactory.register(ActionType.PATCH_INSTALL, processPatchInstallHandler);
        ActionHandlerFactory.register(ActionType.PATCH_UNINSTALL, processPatchUninstallHandler);
        ActionHandlerFactory.register(ActionType.HOSTS_UPDATE, hostsfileUpdateHandler);
        ActionHandlerFactory.register(ActionType.KEYTAB_UPDATE, keytabUpdateHandler);
        ActionHandlerFactory.register(ActionType.SHOOTDOWN_ISOLATED_NODE, shootDownActionHandler);
        ActionHandlerFactory.register(ActionType.NODE_CONSISTENCY, processConsistencyHandler);
    }

    @Override
    public void stop() throws ServiceStopException {
        actionDispatcher.stop();
        LOG.info("{} stopped successfully.", getName());
    }

    @Override
    public String getName() {
        return CommandService.class.getSimpleName();
    }

    /**
     * Collect completed action results for Controller.
     */
    @SuppressWarnings("unchecked")
    public synchronized List<ActionResult> consumeRecentlyCompletedActionResultList() {
        // The clone is a snapshot taken under the lock; nothing is removed here, so two calls
        // without a clear in between return the same results.
        List<ActionResult> actionResultList =
                (List<ActionResult>) ((Vector<ActionResult>) lastCompletedActionResults).clone();

        if (!actionResultList.isEmpty()) {
            LOG.info("Sending completed action results to the controller. Action result: {}", actionResultList);
        }
        return actionResultList;
    }

    /**
     * remove action results sent to controller
     *
     * @param resultActions action results sent to controller
     */
    public synchronized void clearCompletedActionResults(List<ActionResult> resultActions) {
        // Removal relies on ActionResult equality; results added after the matching consume stay
        // for the next round.
        lastCompletedActionResults.removeAll(resultActions);
    }

    /**
     * Report the completion of the commands so that they can be returned to the
     * controller
     *
     * @param actionResult action result
     */
    public synchronized void reportActionCompletion(ActionResult actionResult) {
        lastCompletedActionResults.add(actionResult);

        // Finding the index first removes the entry by value, and only its first occurrence; an id
        // not in the list is ignored.
        int index = runningActionIds.indexOf(actionResult.getActionID());
        if (index != -1) {
            runningActionIds.remove(index);
        }

        needAbortActionIds.remove(actionResult.getActionID());
    }

    /**
     * Get running action ids.
     *
     * @return running action ids
     */
    public synchronized List<Integer> getRunningActions() {
        // Returns the live Vector, not a copy, so callers see later additions and removals.
        return runningActionIds;
    }

    /**
     * add actions to dispatcher
     *
     * @param actionsList controller actions
     */
    public synchronized void addActions(List<Action> actionsList) {
        LOG.info("Received Actions from controller. actions:{}", actionsList);
        for (Action action : actionsList) {
            runningActionIds.add(action.getId());
        }

        actionDispatcher.addActions(actionsList);
    }

    /**
     * Takes comma-separated ids: "3,7,x,3" becomes {3, 7, x}, x is logged and skipped, and 3 and 7
     * are kept only if they are currently running. Parts are not trimmed, so " 7" fails to parse
     * and is skipped.
     */
    public synchronized void addNeedAbortActionIds(String actionIds) {
        LOG.info("Received NeedAbortActionIds: {}.", actionIds);
        Set<String> actionIdStrSet = new HashSet<>(Arrays.asList(actionIds.split(",")));
        for (String actionIdStr : actionIdStrSet) {
            Integer actionId;
            try {
                actionId = Integer.parseInt(actionIdStr);
            } catch (NumberFormatException e) {
                LOG.error("{} can't be formatted to Integer. Ignore.", actionIdStr);
                continue;
            }

            if (runningActionIds.contains(actionId)) {
                needAbortActionIds.add(actionId);
            }
        }
        LOG.info("needAbortActionIds now is {}.", needAbortActionIds);
    }

    /**
     * Stays true from the abort request until reportActionCompletion removes the id.
     */
    public synchronized boolean isNeedAbortAction(int actionId) {
        return needAbortActionIds.contains(actionId);
    }
}

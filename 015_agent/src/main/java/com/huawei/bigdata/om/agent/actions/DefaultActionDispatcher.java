/*
 * Receives batches of actions, runs each one on a thread pool and reports every result back
 * through the CommandService. addActions skips null actions and early repeats of the
 * unregistered-node shutdown action. It then wraps each remaining action in a Runnable whose run
 * calls dispatch. dispatch checks for an abort request, looks up the handler for the action's type
 * in ActionHandlerFactory, and turns any thrown error into a failed result. addActions needs the
 * executor that start creates; stop shuts that executor down. Each reported result carries the
 * action's random identification, so the receiver can match it to its request.
 */
package com.huawei.bigdata.om.agent.actions;

import com.huawei.bigdata.om.agent.services.CommandService;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.actions.ActionResult;
import com.huawei.bigdata.om.controller.api.common.actions.ActionType;
import com.huawei.bigdata.om.controller.api.common.conf.Configuration;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default implementation of ActionDispatcher.
 * Uses a java.util.concurrent.ExecutorService to dispatch the actions.
 * Maps the action to it's appropriate ActionHandler.
 * Actions run concurrently unless om.nodeagent.actions.concurrent is false.
 */
public class DefaultActionDispatcher implements ActionDispatcher {
    private static final Logger LOG = LoggerFactory.getLogger(DefaultActionDispatcher.class);
    /**
     * Consecutive shutdown actions are ignored while the count stays below this limit, so the
     * first two are dropped and the third is submitted.
     */
    private static final int MAX_INGNORE_TIMES = 3;
    /**
     * Read once when the class loads; it defaults to true.
     */
    private static final boolean IS_ACTION_CONCURRENT =
            new Configuration().getBoolean("om.nodeagent.actions.concurrent", true);
    private CommandService commandService;
    /**
     * Counts consecutive SHOOTDOWN_UNREGISTERED_NODE actions across calls; any other action resets
     * it to 0. It is not reset after a submission, so the fourth and later shutdown actions in a
     * row are submitted too.
     */
    private int shootDownActionCount = 0;
    private ExecutorService executor;

    public DefaultActionDispatcher(CommandService commandService) {
        this.commandService = commandService;
    }

    private void initExecutorThreadPool() {
        // A cached pool runs actions in parallel, each on its own thread, while a single-thread
        // executor runs them one at a time in submission order.
        if (IS_ACTION_CONCURRENT)
            executor = Executors.newCachedThreadPool();
        else
            executor = Executors.newSingleThreadExecutor();
        if (executor == null) {
            LOG.warn("Init executor thread pool failed.");
            return ;
        }
    }

    @Override
    public void start() {
        LOG.info("value of isActionConcurrent is {}.", IS_ACTION_CONCURRENT);
        initExecutorThreadPool();
        LOG.info("{} started successfully", DefaultActionDispatcher.class.getSimpleName());
    }

    private void shutdownExecutorThreadPool() {
        if (executor != null) {
            try {
                // shutdown refuses new tasks but still runs those already submitted. Actions added
                // afterwards are rejected, land in the catch in addActions and are reported as
                // failed.
                executor.shutdown();
            } catch (SecurityException e) {
                LOG.warn("Shut down thread pool failed.", e);
            }
        }
    }

    @Override
    public void stop() {
        shutdownExecutorThreadPool();
        LOG.info("{} stopped successfully", DefaultActionDispatcher.class.getSimpleName());
    }

    @Override
    public void addActions(List<Action> actionList) {
        for (Action action : actionList) {
            if (action == null) {
                LOG.error("Received a null Action.");
                continue;
            }
            if (action.getType().equals(ActionType.SHOOTDOWN_UNREGISTERED_NODE)) {
                shootDownActionCount++;
                if (shootDownActionCount < MAX_INGNORE_TIMES) {
                    LOG.warn("Recve SHOOTDOWN_UNREGISTERED_NODE action {} times, ignore it ", shootDownActionCount);
                    continue;
                }
            } else {
                shootDownActionCount = 0;
            }
            LOG.debug("Submit action to thread pool. {}", action);
            try {
                // A submission failure, such as rejection after stop, is reported as a failed
                // result instead of dropping the action.
                executor.submit(new ActionExecutionCommand(action));
            } catch (Throwable t) {
                String message = "Error occured while executing the action [" + action + "]. Hence failing the action.";
                LOG.error(message, t);
                ActionResult result = ActionUtils.getFailedActionResult(action.getId(), message);
                result.setRandomIdentification(action.getRandomIdentification());
                commandService.reportActionCompletion(result);
            }

        }
    }

    /**
     * Dispatch the action to it's appropriate ActionHandler.
     *
     * @param action Action to be dispatched
     */
    public void dispatch(Action action) {
        LOG.info("Start execute action {}.", action.getId());
        ActionResult result = null;
        // The abort check runs just before execution, so an action aborted while it waited in the
        // queue is reported as failed without its handler running.
        if (commandService.isNeedAbortAction(action.getId())) {
            LOG.warn("Abort Action {}.", action.getId());
            result = ActionUtils.getFailedActionResult(action.getId(), "Aborted based on user request.");
        } else {
            try {
                // A type with no registered handler makes getActionHandler return null. The
                // resulting NullPointerException lands in the catch below and becomes a failed
                // result.
                result = ActionHandlerFactory.getActionHandler(action.getType()).handle(action);
            } catch (Throwable t) {
                String message = "Error occured while executing the action [" + action + "]. Hence failing the action.";
                LOG.error(message, t);
                result = ActionUtils.getFailedActionResult(action.getId(), message);
            }
        }
        // Both branches above set result, so it is non-null here.
        result.setRandomIdentification(action.getRandomIdentification());
        LOG.info("Finish execute action {}", action.getId());
        commandService.reportActionCompletion(result);
    }

    private final class ActionExecutionCommand implements Runnable {

        private final Action action;

        public ActionExecutionCommand(Action action) {
            super();
            this.action = action;
        }

        @Override
        public void run() {
            // Names the pool thread after the action id, for example "ActionExecutionCommand42",
            // so log lines show which action the thread is running.
            Thread.currentThread().setName(ActionExecutionCommand.class.getSimpleName() + action.getId());
            dispatch(action);
        }
    }

}

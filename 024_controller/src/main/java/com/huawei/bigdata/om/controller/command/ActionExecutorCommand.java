/*
 * Runs one configured action against a role's instances as a two-step command: first a
 * verification step, then an execution step whose progress a second thread tracks. The action
 * comes either from the first constructor or, inside execute, from a lookup by instance ids,
 * cluster, service and action name. Verification resolves the target role into managedRole, and
 * the execution step then uses that role, so the steps must run in that order. The role's
 * performAction receives a shared concurrent map. A background thread polls that map every three
 * seconds for progress and, at the end, turns the exit codes into a pass or fail against
 * minPassPercentage.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;

/**
 * Command to execute/perform an action given action properties of action
 * configured in stack definition file & clusterId
 * 
 */
@Scope("prototype")
@Named("actionExecutorCommand")
public class ActionExecutorCommand extends AbstractCommand {

    private final static Logger LOG = LoggerFactory.getLogger(ActionExecutorCommand.class);

    /** Proxy to Action for which this command operates */
    private Action action;

    /**
     * instanceIdList, clusterId, serviceName and actionName are set only by the second
     * constructor. execute uses them to look up the action only when the list is non-empty,
     * clusterId is positive and both names are non-empty.
     */
    private List<Integer> instanceIdList;

    private int clusterId;

    private String serviceName;

    private String actionName;

    @Inject
    private Clusters clsHandles;

    @Inject
    private ClusterUtil clusterUtil;

    /** role on the action is performed */
    private ManagedRole managedRole;

    /** Min percentage of instances to pass for action to pass */
    private int minPassPercentage;

    /**
     * Both tasks are built with the object, but their steps join the command only in
     * createTasksAndAddSteps, after injection.
     */
    private VerificationTask verification = new VerificationTask("RESID_OM_STEPCOMMON_0001");

    /** task to execute action */
    private ExecuteActionTask executeActionTask = new ExecuteActionTask("RESID_OM_ACTION_0001");

    /**
     * Resource key returned by getCommandDescriptionLocale; setCommandDescription can replace it.
     */
    private String commandDescription = "RESID_OM_ACTION_0001";

    public void setCommandDescription(String commandDescription) {
        this.commandDescription = commandDescription;
    }

    public ActionExecutorCommand(Action action) {
        this.action = action;
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for non-numeric
            // text, so a missing or malformed value falls back to 100, meaning every applicable
            // instance must pass. Values outside 0..100 parse here and are rejected later by the
            // verification step.
            minPassPercentage = Integer.parseInt(this.action.getMinPassPercentage());
        } catch (NumberFormatException e) {
            LOG.info("Setiing minPassPercentage to 100");
            minPassPercentage = 100;
        }

        // update command profile
        getProfile().setClusterId(this.action.getClusterId());

    }

    /**
     * Constructor for executing an action on the given role instances
     *
     * @param instanceIdList   instance keys in list
     * @param actionName       action name
     * @param clusterId        cluster id
     * @param serviceName      service name
     *
     */
    public ActionExecutorCommand(List<Integer> instanceIdList, String actionName, int clusterId,
                                 String serviceName) {
        // This constructor leaves action null and minPassPercentage at 0 until execute resolves
        // the action. If execute's lookup condition is not met, validateAction dereferences the
        // null action, and the Throwable handler marks the command FAILURE.
        this.instanceIdList = instanceIdList;
        this.clusterId = clusterId;
        this.serviceName = serviceName;
        this.actionName = actionName;

        // update command profile
        getProfile().setClusterId(clusterId);

    }

    /**
     * Runs after injection, so the verification step is registered before the execution step and
     * the profile lists them in run order.
     */
    @PostConstruct
    protected void createTasksAndAddSteps() {
        // add all steps
        addStep(verification.getStep());
        addStep(executeActionTask.getStep());
    }

    /**
     * Resolves the action if needed, verifies it and executes it
     */
    @Override
    public void execute() {
        try {
            // The lookup replaces any action set earlier, and only the first returned action is
            // used. An empty result fails the command through checkArgument. Parsing
            // minPassPercentage again gives the resolved action the same default of 100.
            if (instanceIdList != null && instanceIdList.size() > 0 && clusterId > 0 && StringUtils.isNotEmpty(serviceName) && StringUtils.isNotEmpty(actionName)) {
                List<Action> actionList = clusterUtil.getRoleInstanceActions(instanceIdList, clusterId, serviceName, actionName);
                Preconditions.checkArgument(actionList.size() != 0, "action list is empty '%s'", actionList);
                action = actionList.get(0);
                // Min percentage of instances to pass for action to pass
                // Setting default to 100
                try {
                    minPassPercentage = Integer.parseInt(action.getMinPassPercentage());
                } catch (NumberFormatException e) {
                    LOG.info("Setiing minPassPercentage to 100");
                    minPassPercentage = 100;
                }
                // update command profile
                getProfile().setClusterId(action.getClusterId());
            }
            updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);

            // Checked before each step. When it returns true, execute returns without running the
            // remaining steps and without setting SUCCESS or FAILURE itself.
            if (updateStatusIfAborting()) {
                return;
            }

            // verify action
            verification.updateStep(Step.StepStatus.IN_PROGRESS, 0L);
            verification.getStep().setBeginTime(System.currentTimeMillis());
            verification.updateStepProgressInfo("Begin to verify.");
            // Also assigns managedRole, which executeActionTask reads, so verification must finish
            // before execution starts.
            verification.validateAction();
            verification.updateStep(Step.StepStatus.SUCCESS, 100F);
            verification.getStep().setEndTime(System.currentTimeMillis());
            verification.updateStepProgressInfo("Verify over.");
            LOG.info("Action executor Command execution started for {},ClusterId = {} ", action,
                    action.getClusterId());
            if (updateStatusIfAborting()) {
                return;
            }
            // A pass rate below minPassPercentage comes back as an exception rethrown from the
            // tracker and reaches the Throwable handler like any other failure.
            executeActionTask.execute();

            updateStatus(CommandProfile.CommandStatus.SUCCESS);
        } catch (Throwable e) {
            // Catching Throwable means errors as well as exceptions end in FAILURE status with the
            // generic resource key instead of escaping the command.
            LOG.error("Command Executon Fail due to {}", e);
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMON_0003");
        } finally {
            LOG.info("Command Executon completed with Status {}", this.getCommandStatus());
        }
    }

    @Override
    public String toString() {
        return "Execute Action : " + action.toString();
    }

    /**
     * Tast to execute the action
     */
    private class ExecuteActionTask extends SimpleTask implements Runnable {

        /**
         * These flags are shared between the caller thread and the tracking thread: stopTracking
         * ends polling, doneUpdating signals that the final step status is written, and ex carries
         * the tracker's failure back to the caller.
         */
        volatile boolean stopTracking = false;
        volatile boolean doneUpdating = false;
        volatile Exception ex = null;
        int totalApplicableIstances;
        /**
         * Passed to performAction and polled by the tracker, which reads each entry as one
         * instance's result holding SCRIPT_EXIT_CODE, SCRIPT_ERR and SCRIPT_OUTPUT. A concurrent
         * map lets the tracker read it while performAction is still running.
         */
        Map<String, Map<String, String>> resultMap = new ConcurrentHashMap<String, Map<String, String>>();

        public ExecuteActionTask(String stepDescription) {
            super(stepDescription);
        }

        /**
         * Executes the action , tracks progress of action and updates step status
         * based on the number of instances passed
         *
         * @throws Exception
         */
        private boolean execute() throws Exception {
            updateStep(Step.StepStatus.IN_PROGRESS, 0L);
            updateStepProgressInfo("Begin " + getStep().getStepDescription());

            getStep().setBeginTime(System.currentTimeMillis());

            // Divisor for progress and pass rate: 1 when the action's instances value is exactly
            // "one", otherwise the resolved role's instance count. If it is 0, the tracker's loop
            // ends after its first sleep.
            totalApplicableIstances = ("one".equals(action.getInstances())) ? 1 : managedRole.getRoleInstances().size();

            // start tracking
            new Thread(this).start();

            // Only clears stopTracking; the tracker thread started just before sees the cleared
            // flag on its next check.
            startTracking();
            try {
                // If performAction throws, the flag makes the tracker exit after its current
                // sleep, and the exception is rethrown at once without waiting for doneUpdating.
                managedRole.performAction(action, resultMap);
            } catch (Exception e) {
                stopTracking = true;
                throw e;
            }
            // Waits for the tracker's verdict; a normal return means the pass rate met
            // minPassPercentage.
            stopTracking();

            updateStep(Step.StepStatus.SUCCESS, 100F);
            updateStepProgressInfo(getStep().getStepDescription() + " success");
            getStep().setEndTime(System.currentTimeMillis());

            return true;
        }

        @Override
        public void run() {
            track();
        }

        private void startTracking() {
            stopTracking = false;
        }

        private void stopTracking() throws Exception {
            stopTracking = true;
            // Polls every 100 ms. An interrupt is only logged and the wait continues, so this
            // returns only after the tracker sets doneUpdating.
            while (!doneUpdating) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    LOG.error("ActionExecutorCommand occur an InterruptedException.");
                }
            }

            if (null != ex) {
                throw ex;
            }
        }

        private void track() {
            try {
                // Exposes the live map as the step's result details, so partial results are
                // visible while the action runs.
                getStep().getStepProgress().setResultDetails(resultMap);
                while (true) {
                    if (resultMap.isEmpty()) {
                        LOG.debug("First result not yet received.");
                    } else {
                        // Integer percent of instances that have reported; for example, 3 results
                        // of 4 gives 3*100/4 = 75.
                        updateStep(Step.StepStatus.IN_PROGRESS, resultMap.size() * 100 / totalApplicableIstances);
                    }
                    Thread.sleep(3000);

                    // The exit test follows the sleep, so tracking lasts at least three seconds.
                    // It ends when the caller sets stopTracking or when every applicable instance
                    // has a result.
                    if (stopTracking || resultMap.size() >= totalApplicableIstances) {
                        break;
                    }
                }

                int instanceFailedCount = 0;
                for (Map.Entry<String, Map<String, String>> e : resultMap.entrySet()) {
                    Map<String, String> res = e.getValue();

                    String exitCodeValue = res.get("SCRIPT_EXIT_CODE");
                    // An entry without an exit code is not counted as failed, so in the pass rate
                    // below it counts the same as a passing instance.
                    if (!StringUtils.isEmpty(exitCodeValue)) {
                        // A non-numeric exit code throws NumberFormatException, a
                        // RuntimeException, so the step fails through the handler below.
                        int exitCode = Integer.parseInt(exitCodeValue);
                        if (exitCode != 0) {
                            instanceFailedCount++;
                            LOG.error(
                                    "Action execution failed on instance {} with exit code {} and instance failed count is {}.Please check details for exact error details.",
                                    e.getKey(), exitCode, instanceFailedCount);
                            LOG.error(StringUtils.isEmpty(res.get("SCRIPT_ERR")) ? res.get("SCRIPT_OUTPUT") : res.get("SCRIPT_ERR"));
                            // updating update status
                            updateStepProgressInfo(String.format(Locale.ENGLISH,
                                    "Action execution failed on instance %s with exit code %s.", e.getKey(), exitCode));
                        }
                    } else {
                        LOG.info("Ignoring empty exit code for {}", res);
                    }
                }

                if (instanceFailedCount > 0) {
                    // Integer division rounds down: with 3 instances and 1 failure, 2*100/3 = 66,
                    // which fails a minimum of 67 but passes 66. With no failures the check is
                    // skipped, so even a minimum of 100 passes when fewer results arrived than
                    // expected.
                    if (((totalApplicableIstances - instanceFailedCount) * 100 / totalApplicableIstances) < minPassPercentage) {
                        // checkArgument(false) always throws IllegalArgumentException, which the
                        // handler below stores in ex for stopTracking to rethrow.
                        Preconditions.checkArgument(false, "Action execution failed");
                    }
                }

                updateStep(Step.StepStatus.SUCCESS, 100F);
                doneUpdating = true;
            } catch (RuntimeException runtimeException) {
                updateStep(Step.StepStatus.FAILURE, 100F);
                // doneUpdating must be set on every exit path, or stopTracking() would poll
                // forever. ex is set first, so the waiting thread sees it once doneUpdating is true.
                ex = runtimeException;
                doneUpdating = true;
            } catch (InterruptedException interruptedException) {
                // An interrupt during the three-second sleep also fails the step, and the caller
                // rethrows it from stopTracking.
                updateStep(Step.StepStatus.FAILURE, 100F);
                ex = interruptedException;
                doneUpdating = true;
            }
        }
    }

    /**
     * Verifies the action request before execution
     */
    private class VerificationTask extends SimpleTask {
        public VerificationTask(String stepDescription) {
            super(stepDescription);
        }

        /**
         * Resolves cluster, service and role from the action and rejects any that is missing, as
         * well as a minPassPercentage outside 0..100. On success, managedRole holds the role for
         * the execution step; any exception marks this step FAILURE before it is rethrown.
         */
        private void validateAction() throws Exception {
            try {
                updateStep(Step.StepStatus.IN_PROGRESS, 5L);

                int actionClusterId = action.getClusterId();
                ClusterHandle clsHandle = clsHandles.getClusterHandleById(actionClusterId);
                Preconditions.checkArgument(clsHandle != null,
                        "Invalid perform action request for non-existent cluster with Id '%s'", actionClusterId);

                ManagedService managedService = clusterUtil.getServiceByName(action.getClusterId(), action.getServiceName());
                Preconditions.checkArgument(managedService != null,
                        "Invalid update request for non-existent service '%s'", action.getServiceName());

                // The role is looked up by the service's id, so the service must be found first.
                managedRole = clusterUtil.getRoleByName(action.getClusterId(), managedService.getId(), action.getRoleName());
                Preconditions.checkArgument(managedRole != null,
                        "Invalid update request for non-existent role '%s'", action.getRoleName());

                // Min percentage of instances to pass for action to pass
                Preconditions.checkArgument(minPassPercentage >= 0 && minPassPercentage <= 100,
                        "Invalid value set for minimum instances to be passed '%s'",
                        action.getMinPassPercentage());
                updateStep(Step.StepStatus.SUCCESS, 100F);
            } catch (Exception e) {
                updateStep(Step.StepStatus.FAILURE, 100F);
                throw e;
            }
        }
    }

    @Override
    public String getCommandDescriptionLocale() {
        return commandDescription;
    }

    @Override
    public boolean isNeedDataPersist() {
        return false;
    }
}

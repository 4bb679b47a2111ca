/*
 * Recommissions decommissioned role instances and then starts them, tracking progress for each
 * action. validateOther drops actions whose instance is not decommissioned. addCommissionStep
 * creates one persisted step per remaining action and stores it in stepMap. excuteReport walks the
 * actions three times: recommission, start, then collect failures to set the command status. This
 * order matters because excuteReport reads the steps that addCommissionStep stored under each
 * action's step key.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.processor.PersistStep;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.tasks.RoleInstanceTask;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;

import java.util.List;
import java.util.Locale;

import javax.inject.Named;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;

@Scope("prototype")
@Named("recommissionCommand")
public class RecommissionCommand extends CommissionCommand {
    private static final Logger LOG = LoggerFactory.getLogger(RecommissionCommand.class);

    private SimpleTask startTask = new SimpleTask("RESID_OM_ROLEINSTANCE_0003");

    /**
     * The start task reports through startTask's step, which is built when the field is
     * initialized.
     */
    private RoleInstanceTask startInstance = RoleInstanceTask.produceStartTask(startTask.getStep());

    /**
     * The cluster id is read from the first action, so the action list must not be empty.
     */
    public RecommissionCommand(List<Action> actions) {
        super(actions);
        operateName = "Recommission";
        getProfile().setClusterId(actions.get(0).getClusterId());
    }

    public RecommissionCommand(List<Integer> instanceIdList, String actionName, int clusterId, String serviceName) {
        super(instanceIdList, actionName, clusterId, serviceName);
        operateName = "Recommission";
        getProfile().setClusterId(clusterId);
    }

    @Override
    public void validateOther() {
        int clusterId = actions.get(0).getClusterId();
        // Walking backwards lets remove(i) drop an action without shifting the indices still to be
        // visited.
        for (int i = actions.size() - 1; i >= 0; i--) {
            Action action = actions.get(i);
            ManagedRoleInstance roleInstance = clusterUtil.getRoleInstance(clusterId, this.getRealNameForMultiServices(serviceName.name()),
                    action.getRoleName(), action.getInstances());
            // An action whose instance is not DECOMMISSIONED is reported on the validate step and
            // removed, rather than failing the whole command.
            if (!(roleInstance.getStartupStatus() == RoleInstanceState.DECOMMISSIONED)) {
                String errorInfo = String
                        .format(
                                Locale.ENGLISH,
                                "The operation cannot be performed because role instance %s#%s is not in the Decommissioned state.",
                                action.getRoleName(), action.getInstances());
                validate.updateStepProgressInfo(errorInfo);
                actions.remove(i);
            }
        }
    }

    @Override
    public String toString() {
        return "Recommission Role Instance Command";
    }

    @Override
    public void addCommissionStep() {
        // The status is PENDING while the steps are added, then IN_PROGRESS. Each step starts at 0
        // percent and is stored under getStepKey so later phases can find it.
        updateStatus(CommandProfile.CommandStatus.PENDING);

        for (Action tmp : actions) {
            Step step = new PersistStep();
            step.setStepStatus(Step.StepStatus.IN_PROGRESS);
            step.setStepDescription("RESID_OM_RECOMMISSION_0001", new Object[] {tmp.getRoleName(), tmp.getInstances()});
            step.getStepProgress().setPercentageOfCompletion(0.0f);
            step.setBeginTime(System.currentTimeMillis());
            addStep(step);
            stepMap.put(getStepKey(tmp), step);
        }
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
    }

    @Override
    public void excuteReport() {
        int clusterId = actions.get(0).getClusterId();
        // Every instance is recommissioned, and its step set to 50 percent, before any instance is
        // started.
        for (Action action : actions) {
            ManagedRoleInstance managedRole = clusterUtil.getRoleInstance(clusterId, this.getRealNameForMultiServices(serviceName.name()),
                    action.getRoleName(), action.getInstances());
            managedRole.recommission();
            stepMap.get(getStepKey(action)).getStepProgress().setPercentageOfCompletion(50.0f);
        }

        for (Action action : actions) {
            Step step = stepMap.get(getStepKey(action));
            ManagedRoleInstance managedRole = clusterUtil.getRoleInstance(clusterId, this.getRealNameForMultiServices(serviceName.name()),
                    action.getRoleName(), action.getInstances());
            // A successful start sets the step to SUCCESS at 100 percent. A failed start sets
            // FAILURE and leaves the step at 50 percent. Both cases record the end time.
            boolean result = startInstance.execute(managedRole, clusterUtil);

            String tmp = String.format(Locale.ENGLISH, "Start RoleInstance %s %s.", managedRole,
                    result ? "success" : "failed");
            step.updateStepProgressInfo(tmp);
            if (result) {
                stepMap.get(getStepKey(action)).setStepStatus(Step.StepStatus.SUCCESS);
                stepMap.get(getStepKey(action)).getStepProgress().setPercentageOfCompletion(100.0f);
            } else {
                stepMap.get(getStepKey(action)).setStepStatus(Step.StepStatus.FAILURE);
            }

            stepMap.get(getStepKey(action)).setEndTime(System.currentTimeMillis());
        }
        boolean commandSuccess = true;
        // Each failed action adds roleName(instances) to the failure list. For example, with
        // roleName X and instances 3 the entry is X(3).
        String tmpFormat = roleName.toString() + "(%s)";
        for (Action action : actions) {
            Step step = stepMap.get(getStepKey(action));
            if (step.getStepStatus() == Step.StepStatus.FAILURE) {
                commandSuccess = false;
                failedOperationInances.add(String.format(Locale.ENGLISH, tmpFormat, action.getInstances()));
            }
        }

        // A single failed step marks the whole command FAILURE with a message listing the failed
        // entities. Current operation entities are listed only when that list is non-empty.
        if (commandSuccess) {
            updateStatus(CommandProfile.CommandStatus.SUCCESS);
        } else {
            StringBuffer errorMsg = new StringBuffer();
            if (CollectionUtils.isNotEmpty(curOperationInstances)) {
                errorMsg.append(String.format(Locale.ENGLISH, "Current operation entities: %s", curOperationInstances))
                        .append("; ");
            }
            errorMsg.append(String.format(Locale.ENGLISH, "Failure entities : %s", failedOperationInances));
            LOG.error(errorMsg.toString());
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0040", errorMsg.toString());
        }
    }

    @Override
    public String getCommandDescriptionLocale() {
        return "RESID_OM_COMMAND_DESCRIPTION_0029";
    }
}

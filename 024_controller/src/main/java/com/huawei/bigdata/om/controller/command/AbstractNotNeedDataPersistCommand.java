/*
 * Base command that keeps its state only in memory: the CommandProfile plus a result object.
 * postExecute does nothing and isNeedDataPersist returns false. Every status overload records any
 * error text on the profile first and then funnels into updateStatus(newStatus), which sets the
 * status and logs it. run simply calls the subclass's execute. setLastExcutedStepStatus overwrites
 * the status of the most recent step that has left PENDING.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.exceptions.LocalizableMessage;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.service.ActionsRepo;

import java.util.List;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract base class for commands whose data does not need to be persisted
 *
 */
public abstract class AbstractNotNeedDataPersistCommand extends AbstractCommand {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractNotNeedDataPersistCommand.class);

    /**
     * These heartbeat keys and values are protected so subclasses can use them as they stand.
     */
    protected static final String OM_NODEAGENT_HEARTEAT_TYPE_KEY = "flag";

    protected static final String OM_NODEAGENT_HEARTBEAT_INTERVAL_CRITICAL = "criticl";

    protected static final String OM_NODEAGENT_HEARTBEAT_INTERVAL_NORMAL = "normal";

    @Inject
    ActionsRepo actionsRepo;

    private Object result = null;

    public AbstractNotNeedDataPersistCommand() {
        // Each new command starts as PENDING until a subclass moves it on.
        getProfile().setStatus(CommandProfile.CommandStatus.PENDING);
    }

    /**
     * This method is override by each command with specific implementation
     */
    @Override
    public abstract void execute();

    @Override
    public void updateStatus(CommandProfile.CommandStatus newStatus) {
        getProfile().setStatus(newStatus);
        LOG.debug("Command {}'s status updated, new status : {}", this, newStatus);
    }

    @Override
    public void updateStatus(CommandProfile.CommandStatus newStatus, LocalizableMessage errorMessage) {
        // The error is stored before the status changes, so the debug log in the single-argument
        // overload already sees it on the profile.
        getProfile().setErrorMessage(errorMessage);
        updateStatus(newStatus);
    }

    @Override
    public CommandProfile.CommandStatus getStatus() {
        return getProfile().getStatus();
    }

    @Override
    public void updateStatus(CommandProfile.CommandStatus newStatus, String errorMessage) {
        getProfile().setErrorDescription(errorMessage);
        updateStatus(newStatus);
    }

    @Override
    public void updateStatus(CommandProfile.CommandStatus newStatus, String lanResID, Object... paras) {
        getProfile().setErrorDescription(lanResID, paras);
        updateStatus(newStatus);
    }

    /**
     * Invoke <code>{@link AbstractNotNeedDataPersistCommand#execute()}</code>
     */
    @Override
    public void run() {
        execute();
    }

    @Override
    public Object getResult() {
        return result;
    }

    @Override
    protected void setResult(final Object result) {
        // The result only lives in this field, which fits with this class skipping persistence.
        this.result = result;
    }

    @Override
    public String toString() {
        // getCommandDescriptionLocale reuses this text as the command description.
        return "AbstractCommand [profile=" + getProfile() + ", result=" + result + "]";
    }

    /**
     * This method is used to set the last executed step status to provided status with information 'message'.
     *
     * @param status step status
     * @param message information of step
     */
    @Override
    public void setLastExcutedStepStatus(Step.StepStatus status, String message) {
        List<Step> stepList = getProfile().getLogicalSteps();
        // With no logical steps there is nothing to mark, so the method returns quietly.
        if (CollectionUtils.isEmpty(stepList)) {
            return;
        }

        // Get the last step which status is not PENDING
        int i = stepList.size() - 1;
        // The loop scans backwards and skips PENDING steps. Example: for [SUCCESS, IN_PROGRESS,
        // PENDING], index 2 is skipped and index 1 is updated. If every step is PENDING, nothing
        // changes.
        while (i >= 0) {
            if (stepList.get(i).getStepStatus().equals(Step.StepStatus.PENDING)) {
                i--;
                continue;
            }
            // A null or empty message leaves the step's progress text unchanged; only the status
            // is overwritten.
            if (!StringUtils.isEmpty(message)) {
                stepList.get(i).updateStepProgressInfo(message);
            }
            stepList.get(i).setStepStatus(status);
            break;
        }
    }

    @Override
    public void postExecute() {
        LOG.info("NotNeedDataPersitCommand skip postExecute.");
    }

    @Override
    public String getCommandDescriptionLocale() {
        return toString();
    }

    @Override
    public boolean isNeedDataPersist() {
        return false;
    }

    @Override
    public CommandOptionType getCommandOptionType() {
        return CommandOptionType.UNKNOWN;
    }

    @Override
    public CommandProfile.CommandStatus getCommandStatus() {
        // These two accessors are aliases for getStatus and updateStatus, so both paths read and
        // write the same profile field.
        return getStatus();
    }

    @Override
    public void setCommandStatus(CommandProfile.CommandStatus commandStatus) {
        updateStatus(commandStatus);
    }
}

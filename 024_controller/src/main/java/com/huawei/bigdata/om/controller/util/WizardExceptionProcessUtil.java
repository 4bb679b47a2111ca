/*
 * Marks a wizard command as failed after an error. processWizardDBException leaves the command
 * status alone: when the command reported SUCCESS or SUCCESS_WITH_FLAW, it sets the last logical
 * step to FAILURE and adds the message. updateFailedCommandProgressInfo sets both the profile and
 * the command status to FAILURE and stores the message as the error description.
 */
package com.huawei.bigdata.om.controller.util;

import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.intf.Command;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class WizardExceptionProcessUtil {

    public static void processWizardDBException(Command cmd, String errorMessage){
        if (cmd == null){
            return;
        }

        // Without a profile, state stays null, so neither success check matches and nothing
        // changes. This also guarantees that profile is non-null inside the branch below.
        CommandProfile.CommandStatus state = null;
        CommandProfile profile = cmd.getProfile();
        if (profile != null){
            state = cmd.getCommandStatus();
        }

        if (CommandProfile.CommandStatus.SUCCESS.equals(state) || CommandProfile.CommandStatus.SUCCESS_WITH_FLAW.equals(state)){
            List<Step> stepList = null;
            stepList = profile.getLogicalSteps();
            if (CollectionUtils.isEmpty(stepList)){
                return;
            }
            int lastElementIndex = stepList.size() - 1;
            if (lastElementIndex >= 0 && stepList.get(lastElementIndex) != null){
                // A null or empty message leaves the step's progress info untouched, but the step
                // is still marked FAILURE.
                if (StringUtils.isNotEmpty(errorMessage)){
                    stepList.get(lastElementIndex).updateStepProgressInfo(errorMessage);
                }

            stepList.get(lastElementIndex).setStepStatus(Step.StepStatus.FAILURE);
            }
        }
    }

    public static void updateFailedCommandProgressInfo(Command cmd, String errorMessage){

        if (cmd == null){
            return;
        }

        CommandProfile profile = cmd.getProfile();
        if (profile == null){
            return;
        }

        // The profile and the command each hold their own status, and both are set to FAILURE
        // here.
        profile.setStatus(CommandProfile.CommandStatus.FAILURE);
        cmd.setCommandStatus(CommandProfile.CommandStatus.FAILURE);

        if (StringUtils.isNotEmpty(errorMessage)){
            cmd.getProfile().setErrorDescription(errorMessage);
        }
    }
}

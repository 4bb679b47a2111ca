/*
 * Installs component patches on the instances being set up, using the fault-tolerant install from
 * AbstractInstallCommandTask. The command is skipped as a success when the entity list is empty or
 * component patches are not needed. A FAILURE status logs the fault summary under a language
 * resource key and fails the command. Once the try block is entered, installFinallyProcess runs
 * with the status stored in command parameters.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.common;

import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.operation.CommandExecuteResult;
import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;
import com.huawei.bigdata.om.controller.operation.CommandParams;
import com.huawei.bigdata.om.controller.operation.ResultStatus;
import com.huawei.bigdata.om.controller.operation.annotation.CommandTaskMeta;
import com.huawei.bigdata.om.controller.operation.annotation.TaskField;
import com.huawei.bigdata.om.controller.operation.commandtask.AbstractInstallCommandTask;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;

@Scope("prototype")
@CommandTaskMeta
public class InstallServicePatchCommandTask extends AbstractInstallCommandTask {
    private static final Logger log = LoggerFactory.getLogger(InstallServicePatchCommandTask.class);

    /**
     * Passed to installInstancePatchSupportFault as its minimum-success argument.
     */
    private static final int INSTANCE_MIN_SUCCESS_NUMBER = 1;
    @TaskField
    private List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>
            toBeSetupedEntities = new ArrayList<>();
    @TaskField
    private boolean isNeedInstallComponentPatches;

    @TaskField
    private CommandLog commandLog;

    @TaskField
    private CommandParams commandParams;

    @Override
    public CommandExecuteResult execute(CommandHandlerContext commandHandlerContext) {
        // This early return comes before the try, so installFinallyProcess is not called on a
        // skipped run.
        if (CollectionUtils.isEmpty(toBeSetupedEntities) || !isNeedInstallComponentPatches) {
            return CommandExecuteResult.success();
        }
        try {
            ResultStatus resultStatus = installInstancePatchSupportFault(toBeSetupedEntities,
                    INSTANCE_MIN_SUCCESS_NUMBER);
            // Only FAILURE fails the command; any other status returns success.
            if (resultStatus == ResultStatus.FAILURE) {
                String resultInfo = displayFaultCommandResultInfo();
                commandLog.addLanguageRepositoryLog("RESID_OM_COMMANDERROR_0060", resultInfo);
                log.error(resultInfo);
                return CommandExecuteResult.failed();
            }
            return CommandExecuteResult.success();
        } finally {
            // It runs on success, failure and thrown exceptions. It uses the "resultStatus"
            // parameter, not the local install status.
            installFinallyProcess(commandParams.getParam("resultStatus", ResultStatus.class));
        }
    }
}

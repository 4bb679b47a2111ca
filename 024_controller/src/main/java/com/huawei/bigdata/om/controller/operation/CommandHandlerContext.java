/*
 * Extends the shared Context with what a running handler uses: its command log, step progress, the
 * task class now executing and its handler id.
 */
package com.huawei.bigdata.om.controller.operation;

import com.huawei.bigdata.om.controller.operation.log.CommandLog;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Command handler context for specified command
 */

@Data
@EqualsAndHashCode(callSuper = true)
public class CommandHandlerContext extends Context {

    private CommandLog commandLog;

    private StepProgress stepProgress;

    private Class<? extends CommandTask> currentCommandTaskClass;

    private int handlerId;

}

/*
 * Runs a command's handler pipeline one handler at a time, recording each step and the final
 * outcome in the command data store. execute registers the pipeline under the command id for the
 * length of the run so abort can reach its handlers, and removes it in finally whether the run
 * ends normally or throws. Each handler gets a fresh handler context, with listener establish and
 * destroy calls around its execution. The loop stops at the first handler that is flagged aborted,
 * returns null, or returns FAILURE or ABORTED, and the last result becomes the command's final
 * status.
 */
package com.huawei.bigdata.om.controller.operation;

import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.operation.listener.CommandLifecycleListenerDispatcher;
import com.huawei.bigdata.om.controller.operation.listener.CommandLifecycleListenerManager;
import com.huawei.bigdata.om.controller.operation.log.CommandDataStore;
import com.huawei.bigdata.om.controller.operation.log.DefaultCommandLog;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class DefaultCommandExecutor implements CommandExecutor {
    @Autowired
    private CommandLifecycleListenerManager commandLifecycleListenerManager;
    @Autowired
    private CommandProcessor commandProcessor;

    /**
     * Pipelines in progress by command id; execute adds and removes entries, abort reads them.
     */
    private final RunningPipeline runningPipeline = new DefaultRunningPipeline();

    @Override
    public void execute(CommandContext commandContext, CommandHandlerPipeline pipeline, CommandDataStore commandDataStore) {
        try {
            runningPipeline.addRunningPipeline(commandContext.getCommandId(), pipeline);
            executeHandlerPipeline(pipeline, commandContext, commandDataStore);
        } catch (Exception e) {
            // Failures are logged, not rethrown, so callers learn the outcome only from the data
            // store.
            log.error("DefaultCommandExecutor:execute: ", e);
        } finally {
            runningPipeline.removeRunningPipeline(commandContext.getCommandId());
        }
    }

    @Override
    public void abort(long commandId) {
        CommandHandlerPipeline pipeline = runningPipeline.getRunningPipeline(commandId);
        // Signals every handler from the head, not only the current one; the loop in
        // executeHandlerPipeline checks isAbort before starting each handler.
        Iterator<CommandHandler> iterator = pipeline.iteratorHead();
        while (iterator.hasNext()) {
            CommandHandler commandHandler = iterator.next();
            commandHandler.abort();
        }
    }

    /**
     * 执行每个命令处理器
     *
     * @param pipeline         流水线
     * @param commandContext   命令上下文信息
     * @param commandDataStore 命令数据持久化
     */
    private void executeHandlerPipeline(CommandHandlerPipeline pipeline, CommandContext commandContext,
                                        CommandDataStore commandDataStore) {
        // Declared outside the try so the catch can pass the last built handler context to the
        // exception listeners; it is still null if the failure comes before the first handler
        // starts.
        CommandHandlerContext commandHandlerContext = null;
        try {
            // Starts as a success, so an empty pipeline finishes the command with the status and
            // message of CommandExecuteResult.success().
            CommandExecuteResult commandExecuteResult = CommandExecuteResult.success();
            Iterator<CommandHandler> iterator = pipeline.iteratorHead();

            // result holds processCommandExecuteResult's verdict; false ends the loop after the
            // current handler, so a failed step keeps later handlers from running.
            for (boolean result = true; iterator.hasNext() && result; ) {
                CommandHandler commandHandler = iterator.next();
                // An aborted handler ends the run before its step starts: no stepStart or
                // stepFinish is recorded for it, the status is set to ABORTED through the
                // processor, and the commandFinish below uses the aborted result.
                if (commandHandler.isAbort()) {
                    commandExecuteResult = CommandExecuteResult.aborted();
                    commandProcessor.updateCommandStatus(commandContext.getCommandId(), CommandProfile.CommandStatus.ABORTED);
                    log.info("command abort, commandId:{}", commandContext.getCommandId());
                    break;
                }

                // The step is marked started before its context is built, so it counts as started
                // even if context creation or a listener throws.
                commandDataStore.stepStart(commandContext.getCommandId(), commandHandler.getId());
                commandHandlerContext = createCommandHandlerContext(commandHandler, commandContext, commandDataStore);
                CommandLifecycleListenerDispatcher.establish(commandHandlerContext,
                        commandLifecycleListenerManager.getCommandHandlerListener());
                commandExecuteResult = commandHandler.execute(commandHandlerContext, commandDataStore);
                // destroy is reached only if execute returns; if it throws, the catch calls the
                // exception listeners instead.
                CommandLifecycleListenerDispatcher.destroy(commandHandlerContext,
                        commandLifecycleListenerManager.getCommandHandlerListener());

                result = processCommandExecuteResult(commandExecuteResult, commandContext, commandHandler,
                        commandDataStore);
            }
            // A handler that returned null leaves this null, and the command finishes as FAILURE
            // with "result null", matching the step record.
            if (commandExecuteResult == null) {
                commandDataStore.commandFinish(commandContext.getCommandId(), ResultStatus.FAILURE, "result null");
            } else {
                commandDataStore.commandFinish(commandContext.getCommandId(), commandExecuteResult.getStatus(),
                        commandExecuteResult.getMessage());
            }
        } catch (Exception e) {
            // Any exception ends the command as FAILURE with an empty message; a step that had
            // started is not finished here.
            commandDataStore.commandFinish(commandContext.getCommandId(), ResultStatus.FAILURE, "");
            CommandLifecycleListenerDispatcher.exception(commandHandlerContext,
                    commandLifecycleListenerManager.getCommandHandlerListener());
            log.error("DefaultCommandExecutor: ", e);
        }
    }

    /**
     * Builds a fresh context per handler: command-level fields come from the command context, and
     * the step progress is bound to this command id and handler id. The parameters object is the
     * same reference, not a copy, so a change made by one handler is seen by the ones after it.
     */
    private CommandHandlerContext createCommandHandlerContext(CommandHandler commandHandler,
                                                              CommandContext commandContext,
                                                              CommandDataStore commandDataStore) {
        CommandHandlerContext handlerContext = new CommandHandlerContext();
        handlerContext.setClusterId(commandContext.getClusterId());
        handlerContext.setCommandClassName(commandContext.getCommandClassName());
        handlerContext.setCommandLog(new DefaultCommandLog(handlerContext, commandDataStore));
        handlerContext.setCommandId(commandContext.getCommandId());
        handlerContext.setCommandParams(commandContext.getCommandParams());
        handlerContext.setCommandStatus(commandContext.getCommandStatus());
        handlerContext.setStepProgress(new DefaultStepProgress(commandDataStore, commandContext.getCommandId(),
                commandHandler.getId()));
        handlerContext.setHandlerId(commandHandler.getId());
        return handlerContext;
    }

    /**
     * Records the step's finish and tells the loop whether to continue: null records FAILURE with
     * "result null" and stops; FAILURE or ABORTED records that status and message and stops; any
     * other status, such as a success, is recorded and the loop goes on.
     */
    private boolean processCommandExecuteResult(CommandExecuteResult result, CommandContext commandContext,
                                             CommandHandler commandHandler, CommandDataStore commandDataStore) {
        if (result == null) {
            commandDataStore.stepFinish(ResultStatus.FAILURE, "result null", commandContext.getCommandId(),
                    commandHandler.getId());
            return false;
        }
        switch (result.getStatus()) {
            case FAILURE:
            case ABORTED:
                commandDataStore.stepFinish(result.getStatus(), result.getMessage(), commandContext.getCommandId(),
                        commandHandler.getId());
                return false;
            default:
                commandDataStore.stepFinish(result.getStatus(), result.getMessage(), commandContext.getCommandId(),
                        commandHandler.getId());
                return true;
        }
    }
}

/*
 * Runs one step of a command by walking its task pipeline in order and executing each task after
 * annotation processing and lifecycle-listener setup. It stops at the first result whose status is
 * FAILURE or ABORTED. Before each task it checks the shared abort flag. abort() sets that flag
 * once through a compare-and-set and passes it on to every task in the pipeline. Step progress is
 * derived from the task's position and written to the command data store only when it rises. Id
 * and name are assigned by the pipeline that builds the handler and label the stored step.
 */
package com.huawei.bigdata.om.controller.operation;

import com.google.common.collect.ImmutableSet;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.operation.annotationprocess.CommandHandlerAnnotationProcessorManager;
import com.huawei.bigdata.om.controller.operation.annotationprocess.FieldAnnotationProcessorManager;
import com.huawei.bigdata.om.controller.operation.commandtask.PersistenceDataCommandTask;
import com.huawei.bigdata.om.controller.operation.listener.CommandLifecycleListenerDispatcher;
import com.huawei.bigdata.om.controller.operation.listener.CommandLifecycleListenerManager;
import com.huawei.bigdata.om.controller.operation.listener.LifecycleListener;
import com.huawei.bigdata.om.controller.operation.log.CommandDataStore;
import com.huawei.bigdata.om.controller.util.AppContextUtils;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 默认的命令处理程序实现，按顺序执行命令任务管道中的任务并更新步骤进度。
 */
public class DefaultCommandHandler implements CommandHandler {
    private static final Logger log = LoggerFactory.getLogger(DefaultCommandHandler.class);

    /**
     * Result statuses that end the task loop early; any other status lets the loop move on to the
     * next task.
     */
    private static final Set<ResultStatus> STATUSES = ImmutableSet.of(ResultStatus.FAILURE, ResultStatus.ABORTED);

    /**
     * Boxed and volatile because abortUpdater needs a volatile Boolean field with this exact name.
     * compareAndSet compares by reference, which works because autoboxed false and true are the
     * cached Boolean.FALSE and Boolean.TRUE instances.
     */
    private volatile Boolean abort = false;
    private int id;
    private String name;
    /**
     * Highest progress value written so far for this step. It starts at 0, so zero or negative
     * values are never written.
     */
    private int progress;

    private final SecureRandom random = new SecureRandom();

    /**
     * Atomically updates the abort flag
     */
    private AtomicReferenceFieldUpdater<DefaultCommandHandler, Boolean> abortUpdater;

    private final FieldAnnotationProcessorManager fieldAnnotationProcessorManager;

    private final CommandHandlerAnnotationProcessorManager commandTaskAnnotationProcessorManager;


    /**
     * Stays null when no CommandLifecycleListenerManager bean is found.
     */
    private Collection<LifecycleListener<CommandHandlerContext>> listeners;

    private CommandTaskPipeline commandTaskPipeline = new DefaultCommandTaskPipeline();

    /**
     * Collaborators are looked up from the application context when the handler is built rather
     * than injected.
     */
    public DefaultCommandHandler() {
        this.abortUpdater = AtomicReferenceFieldUpdater.newUpdater(DefaultCommandHandler.class, Boolean.class, "abort");
        this.fieldAnnotationProcessorManager = AppContextUtils.getBean(FieldAnnotationProcessorManager.class);
        this.commandTaskAnnotationProcessorManager = AppContextUtils.getBean(CommandHandlerAnnotationProcessorManager.class);

        CommandLifecycleListenerManager commandLifecycleListenerManager = AppContextUtils.getBean(CommandLifecycleListenerManager.class);
        if (commandLifecycleListenerManager != null) {
            this.listeners = commandLifecycleListenerManager.getCommandTaskListener();
        }
    }

    @Override
    public CommandExecuteResult execute(CommandHandlerContext commandHandlerContext, CommandDataStore commandDataStore) {
        CommandProcessor commandProcessor = AppContextUtils.getBean(CommandProcessor.class);

        Iterator<CommandTask> iterator = this.commandTaskPipeline.iteratorHead();
        // Java evaluates the arguments to executeCommandTask left to right, so the index passed is
        // the one the iterator reports after next() has moved past the task.
        while (iterator.hasNext()) {
            // The abort check is skipped when the command class name equals
            // PersistenceDataCommandTask's class name, ignoring case. Otherwise a pending abort
            // marks the command ABORTED and returns before the next task starts.
            if (!commandHandlerContext.getCommandClassName().equalsIgnoreCase(PersistenceDataCommandTask.class.getName())
                    && isAbort()) {
                commandProcessor.updateCommandStatus(commandHandlerContext.getCommandId(), CommandProfile.CommandStatus.ABORTED);
                log.info("command abort, commandId:{}", commandHandlerContext.getCommandId());
                return CommandExecuteResult.aborted();
            }

            //execute commandTask
            CommandExecuteResult result = executeCommandTask(iterator.next(), iterator.currentTaskIndex(), iterator.size(), commandHandlerContext, commandDataStore);

            // The current handler execute is complete
            // get the next processor execution depending on the result
            if (result == null || STATUSES.contains(result.getStatus())) {
                // A null, FAILURE or ABORTED result is handed back unchanged; executeCommandTask
                // itself already turns a null task result into failed().
                return result;
            }
        }

        // Reached only when every task returned a status outside STATUSES, or when the pipeline
        // was empty.
        return CommandExecuteResult.success();
    }

    private CommandExecuteResult executeCommandTask(CommandTask commandTask,
                                                    int currentIndex,
                                                    int size,
                                                    CommandHandlerContext commandHandlerContext,
                                                    CommandDataStore commandDataStore) {
        try {
            // The order is fixed: record the current task class, run handler annotation
            // processors, update progress, run field annotation processors, open listeners,
            // execute, then close listeners.
            commandHandlerContext.setCurrentCommandTaskClass(commandTask.getClass());
            commandTaskAnnotationProcessorManager.process(commandHandlerContext, commandTask);
            updateProgress(currentIndex, size, commandHandlerContext, commandDataStore);
            fieldAnnotationProcessorManager.process(commandHandlerContext,commandTask);
            CommandLifecycleListenerDispatcher.establish(commandHandlerContext, listeners);
            CommandExecuteResult result = commandTask.execute(commandHandlerContext);
            // Listeners are destroyed only on a normal return; a thrown exception goes to the
            // exception callback instead.
            CommandLifecycleListenerDispatcher.destroy(commandHandlerContext, listeners);
            if (result != null) {
                return result;
            }
            // A task that returns null counts as a failure.
            return CommandExecuteResult.failed();
        } catch (Exception e) {
            // Any exception from annotation processing, progress writing or the task itself is
            // logged and reported as failed() rather than propagated.
            CommandLifecycleListenerDispatcher.exception(commandHandlerContext, listeners);
            log.error("DefaultCommandHandler: {} run failed.", commandTask.getClass(), e);
        }
        return  CommandExecuteResult.failed();
    }

    private void updateProgress(int currentIndex, int size, CommandHandlerContext commandHandlerContext, CommandDataStore commandDataStore) {
        int num = populateProgress(currentIndex, size);

        // Only increasing values are stored, so the random low digit from populateProgress can
        // never make reported progress go backwards.
        if (num > this.progress) {
            commandDataStore.stepProgress(commandHandlerContext.getCommandId(), commandHandlerContext.getHandlerId(), num);
            this.progress = num;
        }
    }

    private int populateProgress(int currentIndex, int size) {
        // Maps the position to a percentage of size+1 slots, minus one. For example, index 1 of 3
        // gives (int)(0.25*100)-1 = 24, and index 0 gives -1.
        int stepProgress = (int) (currentIndex / ((size + 1) * 1.0) * 100) - 1;
        // Values under 10, including -1, are returned exactly as computed.
        if (stepProgress < 10) {
            return stepProgress;
        }
        // Keeps the tens digit and adds a random unit digit, so 24 becomes 20 to 29. Results of
        // 100 or more are capped at 98.
        stepProgress = stepProgress / 10 * 10 + random.nextInt(10);
        return stepProgress >= 100 ? 98 : stepProgress;
    }

    @Override
    public void abort() {
        // A cheap volatile read comes first. The compare-and-set then lets exactly one caller
        // propagate the abort to the tasks.
        if (!this.abort) {
            if (abortUpdater.compareAndSet(this, false, true)) {
                // Abort all commandTask in the chain
                Iterator<CommandTask> iterator = this.commandTaskPipeline.iteratorHead();
                while (iterator.hasNext()) {
                    CommandTask commandTask = iterator.next();
                    commandTask.abort();
                }
            }
        }
    }

    @Override
    public boolean isAbort() {
        return this.abort;
    }

    @Override
    public CommandTaskPipeline getCommandTaskPipeline() {
        return this.commandTaskPipeline;
    }

    @Override
    public void setCommandTaskPipeline(CommandTaskPipeline commandTaskPipeline) {
        // Replaces the pipeline used by later execute() and abort() calls.
        this.commandTaskPipeline = commandTaskPipeline;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }
}

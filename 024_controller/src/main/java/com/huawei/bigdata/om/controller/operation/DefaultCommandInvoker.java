/*
 * Spring component that accepts commands by class, prepares a context for each and runs it in the
 * background. Each submit creates a context with a fresh id and PENDING status, then fixes the
 * cluster id and runs class annotation processors and the submit strategy. It then builds the
 * handler pipeline with a trailing persistence step, stores the command and its steps, and starts
 * runCommand on CompletableFuture's default executor. While a command runs, its context sits in
 * commandRunningData; abort() looks commands up there, and completeCommand removes them
 * afterwards.
 */
package com.huawei.bigdata.om.controller.operation;

import com.huawei.bigdata.om.controller.api.model.progress.CommandAbortStatus;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.command.SimpleUniqueLongIdGenerator;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.operation.annotationprocess.CommandClassAnnotationProcessorManager;
import com.huawei.bigdata.om.controller.operation.commandtask.PersistenceDataCommandTask;
import com.huawei.bigdata.om.controller.operation.entity.CommandEntity2;
import com.huawei.bigdata.om.controller.operation.entity.StepEntity2;
import com.huawei.bigdata.om.controller.operation.listener.CommandLifecycleListenerDispatcher;
import com.huawei.bigdata.om.controller.operation.listener.CommandLifecycleListenerManager;
import com.huawei.bigdata.om.controller.operation.log.CommandDataStore;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class DefaultCommandInvoker implements CommandInvoker, ApplicationContextAware {
    private static final Logger log = LoggerFactory.getLogger(DefaultCommandInvoker.class);

    private ApplicationContext applicationContext;

    @Autowired
    private CommandExecutor commandExecutor;

    @Autowired
    private CommandSubmitStrategy commandSubmitStrategy;

    @Autowired
    private CommandClassAnnotationProcessorManager commandClassAnnotationProcessorManager;

    @Autowired
    private CommandLifecycleListenerManager commandLifecycleListenerManager;

    @Autowired
    private SimpleUniqueLongIdGenerator idGen;

    @Autowired
    private CommandRunningData commandRunningData;

    @Autowired
    private CommandProcessor commandProcessor;



    @Override
    public long submitAsync(Class<? extends Command> commandClass) {
        // With no data map, the parameters start empty and the cluster id comes from the command
        // itself.
        return submitAsync(commandClass, null);
    }

    @Override
    public long submitAsync(Class<? extends Command> commandClass, Map<String, Object> dataMap) {
        CommandContext commandContext = createCommandContext(commandClass, dataMap);

        Command command = applicationContext.getBean(commandClass);

        // Only this overload asks the command for its cluster id, using the supplied params; the
        // other overloads take the id from the caller.
        int clusterId = command.initClusterId(commandContext.getCommandParams());

        return submitAsync(command, commandContext, clusterId);
    }

    @Override
    public long submitAsync(Class<? extends Command> commandClass, int clusterId) {
        return submitAsync(applicationContext.getBean(commandClass), createCommandContext(commandClass, null), clusterId);
    }

    @Override
    public long submitAsync(Class<? extends Command> commandClass, int clusterId, Map<String, Object> dataMap) {
        return submitAsync(applicationContext.getBean(commandClass), createCommandContext(commandClass, dataMap), clusterId);
    }

    @Override
    public CommandAbortStatus abort(long commandId) {
        // Only a command currently registered by runCommand can be aborted. One that has finished,
        // or has not yet started running, yields NOT_EXIST.
        CommandContext commandContext = commandRunningData.getCommandContext(commandId);

        if (commandContext == null) {
            return CommandAbortStatus.NOT_EXIST;
        }

        // A context whose isAbort() is false does not accept aborts. The same flag is stored as
        // isAbort in the command entity.
        if (!commandContext.isAbort()) {
            return CommandAbortStatus.NOT_SUPPORT_ABORT;
        }

        ClusterUtil clusterUtil = applicationContext.getBean(ClusterUtil.class);
        ManagedCluster managedCluster = clusterUtil.getManagedClusterById(commandContext.getClusterId());

        // An unknown cluster does not block the abort; only a cluster that is found and in update
        // mode does.
        if (managedCluster != null && managedCluster.getClusterUpdateMode().isEnable()) {
            return CommandAbortStatus.CLUSTER_IN_UPDATE_MODE;
        }

        // Status becomes ABORTING both in memory and in the command processor before the executor
        // is told to abort.
        commandContext.setCommandStatus(CommandStatus.ABORTING);
        commandProcessor.updateCommandStatus(commandId, CommandProfile.CommandStatus.ABORTING);

        this.commandExecutor.abort(commandId);

        return CommandAbortStatus.COMPLETE;
    }


    private long submitAsync(Command command, CommandContext commandContext, int clusterId) {
        try {
            // The cluster id is added to the params before the description is built, so
            // processCommandDescriptionLocale receives it.
            commandContext.getCommandParams().addParam("clusterId", clusterId);
            commandContext.setClusterId(clusterId);
            commandContext.setCommandDescription(command.processCommandDescriptionLocale(commandContext.getCommandParams()));
            commandClassAnnotationProcessorManager.process(commandContext, command);

            // A non-zero strategy result is returned as is instead of a new command id, and
            // nothing is stored or run. A zero result lets submission go ahead.
            long strategyResult = this.commandSubmitStrategy.strategy(commandContext, commandRunningData);

            if (strategyResult != 0) {
                return strategyResult;
            }

            CommandHandlerPipeline pipeline = createHandlerPipeline(commandContext, command);
            CommandDataStore commandDataStore = createCommandDataStore(commandContext);

            // Command and step records are written before the background run starts.
            commandDataStore.commandAndStep(createCommandEntity(commandContext), createStepEntities(pipeline, commandContext));

            // runCommand catches its own exceptions, so completeCommand runs after both success
            // and failure.
            CompletableFuture.runAsync(() -> runCommand(commandContext, pipeline, commandDataStore))
                    .thenAccept((x) -> completeCommand(commandContext));
            // Returns at once with the new id while the command runs on another thread.
            return commandContext.getCommandId();
        } catch (Exception e) {
            log.error("submitAsync: ", e);
        }
        // Any exception during preparation is logged and reported to the caller as id 0.
        return 0;
    }

    private void runCommand(CommandContext commandContext, CommandHandlerPipeline pipeline, CommandDataStore commandDataStore) {
        try {
            // Listeners are established and the context registered before the status becomes
            // IN_PROGRESS, so abort() can find the command while it runs.
            CommandLifecycleListenerDispatcher.establish(commandContext, commandLifecycleListenerManager.getCommandListener());
            commandRunningData.add(commandContext);
            commandContext.setCommandStatus(CommandStatus.IN_PROGRESS);
            this.commandExecutor.execute(commandContext, pipeline, commandDataStore);
            // SUCCESS is set whenever the executor returns without throwing.
            commandContext.setCommandStatus(CommandStatus.SUCCESS);
        } catch (Exception e) {
            commandContext.setCommandStatus(CommandStatus.FAILURE);
            CommandLifecycleListenerDispatcher.exception(commandContext, commandLifecycleListenerManager.getCommandListener());
            log.error("DefaultCommandInvoker: {} run failed.", commandContext.getCommandClass(), e);
        }
    }

    private void completeCommand(CommandContext commandContext) {
        // Removing the context ends the window in which abort() can reach this command.
        commandRunningData.remove(commandContext);
        CommandLifecycleListenerDispatcher.destroy(commandContext, commandLifecycleListenerManager.getCommandListener());
    }

    /**
     * create a command handler pipeline
     *
     * @param commandContext context of command
     * @param command command that fills the pipeline
     * @return commandHandlerPipeline
     */
    private CommandHandlerPipeline createHandlerPipeline(CommandContext commandContext, Command command) {
        // The command adds its own handlers first, and the persistence handler is appended after
        // them. It therefore becomes the final step with the highest id.
        CommandHandlerPipeline pipeline = new DefaultCommandHandlerPipeline();
        command.createHandlerPipeline(commandContext.getCommandParams(), pipeline);
        pipeline.addPipeline("RESID_OM_STEPCOMMON_0003", PersistenceDataCommandTask.class);
        return pipeline;
    }

    /**
     * Every context gets a new id from idGen, PENDING status and fresh params; a null or empty
     * dataMap adds nothing.
     */
    private CommandContext createCommandContext(Class<? extends Command> commandClass, Map<String, Object> dataMap) {
        CommandContext commandContext = new CommandContext();
        commandContext.setCommandId(idGen.next());
        commandContext.setCommandClass(commandClass);
        commandContext.setCommandClassName(commandClass.getName());
        commandContext.setCommandParams(new DefaultCommandParams());
        commandContext.setCommandStatus(CommandStatus.PENDING);

        if (MapUtils.isNotEmpty(dataMap)) {
            commandContext.getCommandParams().addParam(dataMap);
        }

        return commandContext;
    }


    private CommandDataStore createCommandDataStore(CommandContext commandContext) {
       // Picks the bean named dbCommandDataStore when the context asks for persisted data,
       // otherwise the one named ignoreCommandDataStore.
       if (commandContext.isDataPersist()) {
           return applicationContext.getBean("dbCommandDataStore", CommandDataStore.class);
       } else {
           return applicationContext.getBean("ignoreCommandDataStore", CommandDataStore.class);
       }
    }


    private CommandEntity2 createCommandEntity(CommandContext commandContext) {
        // stepFixed is stored as 1 for true and 0 for false.
        return CommandEntity2.builder()
                .commandId(commandContext.getCommandId())
                .clusterId(commandContext.getClusterId())
                .commandDescription(commandContext.getCommandDescription())
                .isAbort(commandContext.isAbort())
                .stepFixed(commandContext.isStepFixed() ? 1 : 0).build();
    }

    private List<StepEntity2> createStepEntities(CommandHandlerPipeline pipeline, CommandContext commandContext) {
        List<CommandHandler> commandHandlers = pipeline.getAllCommandHandler();
        List<StepEntity2> stepEntities = new LinkedList<>();

        // One step per handler in pipeline order; the step id is the handler id (1, 2, ...) and
        // the description is the handler name.
        for (CommandHandler commandHandler : commandHandlers) {
            stepEntities.add(StepEntity2.builder()
                    .commandId(commandContext.getCommandId())
                    .stepId(commandHandler.getId())
                    .stepDescription(commandHandler.getName())
                    .build());
        }
        return stepEntities;
    }

    /**
     * Called by Spring. submitAsync and abort use this context to look up command and ClusterUtil
     * beans.
     */
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    @Override
    public CommandRunningData getCommandRunningData() {
        return this.commandRunningData;
    }
}

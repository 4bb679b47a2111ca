/*
 * Accepts command objects, gives each a unique id, records their profiles in in-memory caches and
 * runs them on one of two thread pools. processAsync first asks the submit strategy about a
 * CommandContext tracked in the invoker's running data; processMultiAsync instead checks the
 * configured operation limit. Both paths hand the command to Action, which persists its profile,
 * runs it, clears it from the request caches and finally may regenerate log collection profiles
 * and save the topology. At startup, init moves the id generator past the largest stored id and
 * reloads stored profiles, marking unfinished ones as failed. Status, abort and lookup calls
 * search these caches by id.
 */
package com.huawei.bigdata.om.controller.command.processor;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.progress.CommandAbortStatus;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.command.AbstactHealthCheckPersistCommand;
import com.huawei.bigdata.om.controller.command.ActivePacksCommand;
import com.huawei.bigdata.om.controller.command.ClusterCreateCommand;
import com.huawei.bigdata.om.controller.command.ClusterCreateInCloudCommand;
import com.huawei.bigdata.om.controller.command.ClusterOperationCommand;
import com.huawei.bigdata.om.controller.command.ClusterUpdateCommand;
import com.huawei.bigdata.om.controller.command.CommandTransactionContext;
import com.huawei.bigdata.om.controller.command.CommissionCommand;
import com.huawei.bigdata.om.controller.command.DecommissionCommand;
import com.huawei.bigdata.om.controller.command.HealthCheckAbstractExcuteCommand;
import com.huawei.bigdata.om.controller.command.NodesAddCommand;
import com.huawei.bigdata.om.controller.command.NodesDeleteCommand;
import com.huawei.bigdata.om.controller.command.RoleInstanceCreateCommand;
import com.huawei.bigdata.om.controller.command.RoleInstanceDeleteCommand;
import com.huawei.bigdata.om.controller.command.ServiceCreateCommand;
import com.huawei.bigdata.om.controller.command.ServiceDeleteCommand;
import com.huawei.bigdata.om.controller.command.SimpleUniqueLongIdGenerator;
import com.huawei.bigdata.om.controller.command.intf.Command;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.operation.CommandContext;
import com.huawei.bigdata.om.controller.operation.CommandInvoker;
import com.huawei.bigdata.om.controller.operation.CommandRunningData;
import com.huawei.bigdata.om.controller.operation.DefaultCommandSubmitStrategy;
import com.huawei.bigdata.om.controller.persistence.convertors.RunTimeConfigHandler;
import com.huawei.bigdata.om.controller.pm.HistoryTopologyManager;
import com.huawei.bigdata.om.controller.service.LogCollectionService;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.util.WizardExceptionProcessUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * The three static caches are shared by every instance, while commandStatusCache,
 * commissionCommands and the pools belong to the instance.
 */
@Component
public class CommandProcessor
{

    private static final Logger LOG = LoggerFactory.getLogger(CommandProcessor.class);

    /**
     * These keys are read from controller.properties by getConf, all of them inside the
     * constructor.
     */
    private static final String MAX_STATUS_QUEUE_SIZE_KEY = "controller.max.status.queue.size";

    private static final String MULTI_CMD_POOL_CORE_SIZE_KEY =
        "controller.multi.cmd.pool.core.size";

    private static final String MULTI_CMD_POOL_MAX_SIZE_KEY = "controller.multi.cmd.pool.max.size";

    private static final String MULTI_CMD_POOL_KEEP_ALIVE_TIME_KEY =
        "controller.multi.cmd.keep.alive.time";

    private static final String MULTI_CMD_POOL_QUEUE_SIZE_KEY = "controller.multi.cmd.pool.queue.size";

    private static final String MAX_RECENT_COMMAND_CACHE_SIZE_KEY =
            "controller.max.recent.command.cache.size";

    /**
     * Defaults apply when the properties file can't be loaded, the key is empty or its value
     * doesn't parse as an int.
     */
    private static final int DEFAULT_MAX_STATUS_QUEUE_SIZE = 2000;

    private static final int DEFAULT_MULTI_CMD_CORE_SIZE = 50;

    private static final int DEFAULT_MULTI_CMD_MAX_SIZE = 100;

    private static final int DEFAULT_MULTI_CMD_KEEP_LIVE_TIME = 60;

    /**
     * Used as the default queue capacity of the multi-command pool, not as its maximum thread
     * count, which defaults to DEFAULT_MULTI_CMD_MAX_SIZE.
     */
    private static final int DEFAULT_MULTI_CMD_POOL_MAX_SIZE = 1500;

    private static final int DEFALUT_MAX_RECENT_COMMAND_CACHE_SIZE = 100;

    private static final int DEFAULT_COMAND_ID = 0;

    /**
     * Holds commands submitted through processAsync until Action's finally block removes them;
     * index 0 is read as the current command.
     */
    private static List<Command> commandRequestCache = new CopyOnWriteArrayList<Command>();

    /**
     * Holds commands submitted through processMultiAsync until their Action ends;
     * getRunningMultiCmd and the health check query search it.
     */
    private static List<Command> multiCmdReqestCache =
        new CopyOnWriteArrayList<Command>();

    /**
     * Newest profile first, bounded by maxRecentCommandCacheSize; trimming it also deletes the
     * trimmed rows from the database.
     */
    private static List<CommandProfile> recentCommandCache = new CopyOnWriteArrayList<CommandProfile>();

    @Autowired
    RunTimeConfigHandler runTimeConfigHandler;

    @Autowired
    ControllerPropertyReader controllerPropertyReader;

    @Autowired
    LogCollectionService logCollectionService;

    @Autowired
    HistoryTopologyManager topologyManager;

    /**
     * Only abortCommand reads it, to check the cluster's update mode.
     */
    @Autowired
    @Lazy
    ClusterUtil clusterUtil;


    /**
     * Runs processAsync commands; its sizes are fixed in the constructor rather than read from
     * configuration.
     */
    private ExecutorService executor;

    /**
     * Runs processMultiAsync commands; every size is read from configuration.
     */
    private ExecutorService executorForMultiCmd;


    @Autowired
    private SimpleUniqueLongIdGenerator idGen;

    /**
     * Enforced only on the two submit paths; loadCommandFromDB and addToCommandStatusCache add
     * without checking it.
     */
    private int maxStatusQueueSize = DEFAULT_MAX_STATUS_QUEUE_SIZE;

    private int maxRecentCommandCacheSize = DEFALUT_MAX_RECENT_COMMAND_CACHE_SIZE;

    /**
     * Profiles looked up by id for status queries; Action does not remove them, so they stay after
     * the command ends until evicted or rolled back on rejection.
     */
    private List<CommandProfile> commandStatusCache =
        new CopyOnWriteArrayList<CommandProfile>();

    /**
     * Entries are added only by processAsync, for DecommissionCommand instances.
     */
    private List<Command> commissionCommands = new CopyOnWriteArrayList<Command>();

    @Autowired
    private CommandTransactionContext commandTransactionContext;

    @Inject
    private CommandManager commandManager;

    @Autowired
    private CommandInvoker commandInvoker;

    @Autowired
    private DefaultCommandSubmitStrategy commandSubmitStrategy;

    /**
     * Runs before field injection, so it relies only on getConf, which needs the static EnvUtil
     * and the properties file rather than injected beans.
     */
    public CommandProcessor()
    {
        this.maxStatusQueueSize = getConf(MAX_STATUS_QUEUE_SIZE_KEY, DEFAULT_MAX_STATUS_QUEUE_SIZE);
        this.maxRecentCommandCacheSize = getConf(MAX_RECENT_COMMAND_CACHE_SIZE_KEY,
                DEFALUT_MAX_RECENT_COMMAND_CACHE_SIZE);
        LOG.info("cmd processor init, maxStatusQueueSize is {}.", maxStatusQueueSize);
        // With 50 core threads, at most 500 threads and a queue of capacity 1, a 51st concurrent
        // task waits in the queue and later ones add threads up to 500; past that, submit throws
        // RejectedExecutionException, which processAsync turns into ProcessorBusyException. A
        // keep-alive of 0 ms ends idle extra threads at once.
        executor =
            new ThreadPoolExecutor(DEFAULT_MULTI_CMD_CORE_SIZE, 500, 0L,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue(1));
        int multiCmdPoolCoreSize =
            getConf(MULTI_CMD_POOL_CORE_SIZE_KEY, DEFAULT_MULTI_CMD_CORE_SIZE);
        int multiCmdPoolMaxSize =
            getConf(MULTI_CMD_POOL_MAX_SIZE_KEY, DEFAULT_MULTI_CMD_MAX_SIZE);
        int multiCmdPoolKeepLiveTime =
            getConf(MULTI_CMD_POOL_KEEP_ALIVE_TIME_KEY, DEFAULT_MULTI_CMD_KEEP_LIVE_TIME);
        int multiCmdPoolQueueSize =
            getConf(MULTI_CMD_POOL_QUEUE_SIZE_KEY, DEFAULT_MULTI_CMD_POOL_MAX_SIZE);
        LOG.info(
            "multi cmd pool conf: coreSize={}, maxSize={}, keepLiveTime={}, queueSize={}.",
            multiCmdPoolCoreSize,
            multiCmdPoolMaxSize,
            multiCmdPoolKeepLiveTime,
            multiCmdPoolQueueSize);
        // Keep-alive is taken in milliseconds, so the default 60 means 60 ms. With the default
        // queue of 1500, threads beyond the 50 core ones start only once 1500 tasks are waiting.
        executorForMultiCmd = new ThreadPoolExecutor(multiCmdPoolCoreSize,
            multiCmdPoolMaxSize,
            multiCmdPoolKeepLiveTime,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue(multiCmdPoolQueueSize));
    }

    @PostConstruct
    public void init()
    {
        // Runs after injection. Seeding the generator with the largest stored id keeps new ids
        // from colliding with persisted ones.
        long maxCommandIDFromDB = commandManager.getMaxCommandID();
        idGen.setLargestSeenId(Long.valueOf(maxCommandIDFromDB));
        LOG.info("CommandProcessor init, max commandID from db is {}",maxCommandIDFromDB);
        loadCommandFromDB();
    }
    /**
     * Rebuilds the recent and status caches from every persisted profile.
     */
    private void loadCommandFromDB() {
        List<CommandProfile> profiles = commandManager.loadAllCommand();
        for (CommandProfile commandProfile : profiles) {
            // After a restart no command can still be running, so a null or intermediate status is
            // set to FAILURE in memory and in the database, with a resource key as the error.
            if (commandProfile.getStatus()==null || CommandProfile.COMMAND_MID_STATUS.contains(commandProfile.getStatus())) {
                commandProfile.setStatus(CommandProfile.CommandStatus.FAILURE);
                commandProfile.setErrorDescription("RESID_OM_COMMANDERROR_0084");
                commandManager.updateStatusAndError(commandProfile.getId(),
                        CommandProfile.CommandStatus.FAILURE,
                        "RESID_OM_COMMANDERROR_0084");
            }
            // Each profile is inserted at index 0 of the recent cache, so the last loaded ends
            // first; when more than the maximum are loaded, the call trims the cache and deletes
            // the trimmed rows.
            addToRecentCommandCache(commandProfile);
            commandStatusCache.add(commandProfile);
        }
    }
    /**
     * Reloads the file on every call, so the constructor reads it five times. With a value "abc",
     * parsing fails, an error is logged and the default is returned; a missing key or an
     * unreadable file also yields the default.
     */
    private int getConf(String key, int defaultValue)
    {
        // 从controller.properties文件中加载
        String confPath =
            FilenameUtils.concat(EnvUtil.getControllerConfHome(), "controller.properties");
        Properties pro = FileUtil.loadProperties(confPath);

        if (pro == null) {
            LOG.warn(
                "Read conf {} from property failed, confPath is {}.",
                key,
                confPath);
            return defaultValue;
        }

        String value = pro.getProperty(key);
        if (StringUtils.isEmpty(value)) {
            LOG.warn("Conf {} is not cofig, use default value={}.", key, defaultValue);
            return defaultValue;
        }
        // ret keeps the default when parsing fails; a parsed value is used as is with no range
        // check, so "-5" is returned as -5.
        int ret = defaultValue;
        try {
            ret = Integer.parseInt(value);
        } catch (Exception e) {
            LOG.error("Parse int value from string failed for {}, value is {}.", key, value);
        }
        return ret;
    }

    /**
     * Runs the command on the caller's thread; it gets no id and enters no cache.
     */
    public Object process(Command cmd)
        throws ProcessorBusyException
    {
        cmd.execute();
        return cmd.getResult();
    }

    /**
     * With no processAsync command queued, returns the description of the first commission-list
     * command whose cluster has an in-progress CommissionCommand, or a fixed message otherwise.
     */
    public String getCurrentCommandInfo()
    {
        if (commandRequestCache.isEmpty()) {
            for (Command command : commissionCommands) {
                if (isCommissionCommandInProgress(command.getProfile().getClusterId())){
                    return command.getCommandDescriptionLocale();
                }
            }
            return "No Command executing.";
        }
        // Appends go to the tail, so index 0 is the oldest processAsync command still present.
        return commandRequestCache.get(0).getCommandDescriptionLocale();
    }

    /**
     * Whether a commission command of the given cluster is in progress.
     */
    private boolean isCommissionCommandInProgress(int clusterId) {
        boolean identity = false;
        for (Command command : commissionCommands) {
            if (clusterId == command.getProfile().getClusterId()
                    && command instanceof CommissionCommand
                    && command.getCommandStatus() == CommandProfile.CommandStatus.IN_PROGRESS) {
                identity = true;
                break;
            }
        }
        return identity;
    }

    /**
     * Caches the profile so getStatus can find it.
     */
    public long processMultiAsync(Command cmd)
        throws ProcessorBusyException, ProcessorLimitException
    {
        return processMultiAsync(cmd, true);
    }

    /**
     * Not synchronized and uses no submit strategy or CommandContext; Action is built without a
     * context, so its finally block skips the running-data cleanup.
     */
    @SuppressFBWarnings("RV_RETURN_VALUE_IGNORED_BAD_PRACTICE")
    public long processMultiAsync(Command cmd, boolean isNeedCache)
        throws ProcessorBusyException, ProcessorLimitException
    {
        if (cmd == null) {
            throw new IllegalArgumentException("Command should be non-null");
        }
        String errorInfo = "Command request queue is full, no more commands are accepted for execution.";
        // Throws before any cache is touched, so a rejected limit leaves no state behind.
        commandLimitVerfity(cmd);
            multiCmdReqestCache.add(cmd);
            // The id is set on the profile before the profile is cached, so lookups by id find it.
            long id = idGen.next();
            cmd.getProfile().setId(id);
            if (isNeedCache) {
                // Example: with 2000 entries and the default maximum, index 1 is removed and the
                // new profile appended, so the size stays 2000.
                if (commandStatusCache.size() >= maxStatusQueueSize) {
                    LOG.info("Current status queue full, size is {} remove old",
                        commandStatusCache.size());
                    commandStatusCache.remove(1); // Keep the first entry.
                }
                commandStatusCache.add(cmd.getProfile());
            }
            try {
                if (executorForMultiCmd instanceof ThreadPoolExecutor) {
                    ThreadPoolExecutor threadPoolExcutor =
                        (ThreadPoolExecutor) executorForMultiCmd;
                    LOG.debug(
                        "mutil cmd threadPool: curPoolSize={}, curActiveSize={}, curQueueSize={}, lastestMaxPoolCnt={}.",
                        threadPoolExcutor.getPoolSize(),
                        threadPoolExcutor.getActiveCount(),
                        threadPoolExcutor.getQueue().size(),
                        threadPoolExcutor.getLargestPoolSize());
                }

                // The returned Future is discarded, which the suppressed warning covers;
                // completion is tracked through the caches and the profile instead.
                executorForMultiCmd.submit(new Action(cmd), cmd);

                return id;
            } catch (RejectedExecutionException e) {
                multiCmdReqestCache.remove(cmd);
                commandStatusCache.remove(cmd.getProfile());
                throw new ProcessorBusyException(errorInfo);
            }
    }

    /**
     * Linear search; null once the command's Action has ended or when it was not submitted as a
     * multi command.
     */
    public Command getRunningMultiCmd(long id)
    {
        for (int i = 0; i < multiCmdReqestCache.size(); i++) {
            if (multiCmdReqestCache.get(i).getProfile().getId() == id) {
                return multiCmdReqestCache.get(i);
            }
        }
        return null;
    }

    /**
     * Keeps only health check commands whose healthCheckCommandType equals their healthCheckType.
     */
    public List<AbstactHealthCheckPersistCommand> getAllRunningHealthCheckMultiCmd()
    {
        List<AbstactHealthCheckPersistCommand> healthCheckCommands = new ArrayList<AbstactHealthCheckPersistCommand>();
        for (int i = 0; i < multiCmdReqestCache.size(); i++) {
            Command command = multiCmdReqestCache.get(i);
            if (command instanceof AbstactHealthCheckPersistCommand) {
                AbstactHealthCheckPersistCommand healthCheckCommand =
                    (AbstactHealthCheckPersistCommand) command;
                if (healthCheckCommand.healthCheckCommandType.equals(healthCheckCommand.healthCheckType)) {
                    healthCheckCommands.add(healthCheckCommand);
                }
            }
        }
        return healthCheckCommands;
    }

    /**
     * Synchronized on this, so strategy checks and cache registration don't interleave with other
     * submits or with synchronized readers such as getStatus.
     */
    public synchronized long processAsync(Command cmd)
        throws ProcessorBusyException, ProcessorLimitException
    {
        if (cmd == null) {
            throw new IllegalArgumentException("Command should be non-null");
        }
        String errorInfo = "Command request queue is full, no more commands are accepted for execution.";
        // The context gets its own id from the generator, distinct from the command id assigned
        // further down.
        CommandContext commandContext = covertCommandToCommandContext(cmd);
        CommandRunningData commandRunningData = commandInvoker.getCommandRunningData();
        long strategyResult = commandSubmitStrategy.strategy(commandContext, commandRunningData);
        // A negative strategy result is returned in place of an id, and nothing is cached or
        // submitted.
        if (strategyResult < 0) {
            return strategyResult;
        }
        commandRequestCache.add(cmd);
        commandRunningData.add(commandContext);
        // Evicts index 1 like processMultiAsync, without logging.
        if (commandStatusCache.size() >= maxStatusQueueSize) {
            commandStatusCache.remove(1); // Keep the first entry.
        }
        if (cmd instanceof DecommissionCommand) {
            commissionCommands.add(cmd);
        }
        // Copies the abort capability onto the profile so status readers can see it.
        cmd.getProfile().setSupportAbort(cmd.isSupportAbort());
        commandStatusCache.add(cmd.getProfile());
        // Assigned after the profile is cached; getStatus holds the same lock, so it can't see the
        // profile before its id is set.
        long id = idGen.next();
        cmd.getProfile().setId(id);

        try {
            // Passes the context so Action's finally block removes it from the running data.
            executor.submit(new Action(cmd, commandContext), cmd);

            return id;
        } catch (RejectedExecutionException e) {
            commandRequestCache.remove(cmd);
            commandStatusCache.remove(cmd.getProfile());
            commandRunningData.remove(commandContext);
            throw new ProcessorBusyException(errorInfo);
        }
    }

    /**
     * Passes only when the runtime operation limit is blank or "nolimit"; any other value throws
     * ProcessorLimitException.
     */
    private void commandLimitVerfity(Command cmd)
        throws ProcessorLimitException
    {
        String operationLimit = runTimeConfigHandler.getOperationLimit();
        if (StringUtils.isBlank(operationLimit) || "nolimit".equals(operationLimit)) {
            return;
        }
        throw new ProcessorLimitException();
    }

    /**
     * 根据命令ID获取命令的进度
     * 
     * @param cmdId
     * @return 缓存中命令的进度
     *         IllegalArgumentException 命令不存在异常
     */
    public synchronized CommandProfile getStatus(long cmdId)
    {
        // Linear search; a profile already evicted from the status cache is reported as not found.
        Iterator<CommandProfile> itr = commandStatusCache.listIterator();
        while (itr.hasNext()) {
            CommandProfile cmdProfile = itr.next();
            if (cmdId == cmdProfile.getId()) {
                return cmdProfile;
            }
        }
        throw new IllegalArgumentException(
            "Command not found for requested id for status request " + cmdId);
    }

    
    /**
     * Searches only processAsync commands; multi commands are never found here.
     */
    private Command findRunningCommand(long commandId)
    {
        Iterator<Command> itr = commandRequestCache.listIterator();
        while (itr.hasNext()) {
            Command cmd = itr.next();
            if (commandId == cmd.getProfile().getId()) {
                return cmd;
            }
        }
        return null;
    }

    /**
     * A context with this id that is not marked origin is aborted by the invoker. Otherwise the
     * command must be running locally, support abort and belong to a cluster not in update mode.
     * COMPLETE is returned once the abort mark is set, without waiting for the command to stop.
     */
    public CommandAbortStatus abortCommand(long commandId)
    {
        LOG.info("Receive abort request for command {}.", commandId);
        CommandRunningData commandRunningData = commandInvoker.getCommandRunningData();
        CommandContext commandContext = commandRunningData.getCommandContext(commandId);
        if (commandContext != null && !commandContext.isOrigin()) {
            return commandInvoker.abort(commandId);
        }
        Command cmd = findRunningCommand(commandId);
        if (cmd == null) {
            return CommandAbortStatus.NOT_EXIST;
        }

        if (!cmd.isSupportAbort()) {
            return CommandAbortStatus.NOT_SUPPORT_ABORT;
        }

        ManagedCluster managedCluster =
            clusterUtil.getManagedClusterById(cmd.getProfile().getClusterId());
        // A cluster that can't be found doesn't block the abort.
        if (managedCluster != null && managedCluster.getClusterUpdateMode().isEnable()) {
            return CommandAbortStatus.CLUSTER_IN_UPDATE_MODE;
        }
        LOG.info("Mark command {} as aborting.", commandId);
        cmd.markForAbort();
        return CommandAbortStatus.COMPLETE;
    }
    
    /**
     * 给定一个命令id，进行abort，并返回命令的执行进度
     * 
     * @param cmdId
     * @return 命令的进度
     *         IllegalArgumentException 命令不存在异常
     */
    public CommandProfile abortDiscoveryNodesCommand(long cmdId)
    {
        LOG.debug("ABORT command received for {}", cmdId);
        Command cmd = findRunningCommand(cmdId);
        if (cmd != null) {
            LOG.info("ABORTING command {}", cmd);
            cmd.markForAbort(); // Signal for abort and continue further
            return cmd.getProfile();
        }
        Iterator<CommandProfile> iterator = commandStatusCache.iterator();
        while (iterator.hasNext()) {
            CommandProfile cmdProfile = iterator.next();
            if (cmdId == cmdProfile.getId()) {
                LOG.info("Query command progress from command status cache {}", cmdProfile);
                return cmdProfile;// The command is already in complete state
            }
        }
        throw new IllegalArgumentException("Command not found for requested id for aborting "
            + cmdId);
    }



    /**
     * Runs one command on a pool thread for both submit paths and always clears it from the
     * request caches afterwards.
     */
    private class Action implements Runnable
    {
        private Command cmd = null;

        private CommandContext commandContext;

        public Action(Command cmd)
        {
            this.cmd = cmd;
        }

        public Action(Command cmd, CommandContext commandContext)
        {
            this.cmd = cmd;
            this.commandContext = commandContext;
        }

        @Override
        public void run()
        {
            try {
                // Description and step flag are set before the profile enters the recent cache and
                // the database, so the stored record includes them.
                if (cmd.isPersistResult()) {
                    cmd.getProfile().setCommandDescriptionLocale(
                        cmd.getCommandDescriptionLocale());
                    cmd.getProfile().setStepFixed(cmd.isStepFixedCommand());
                    addToRecentCommandCache(cmd.getProfile());
                    commandManager.createCommandInfo(cmd.getProfile());
                }
                // Health check commands execute directly; all others run through the transaction
                // context.
                if (cmd instanceof HealthCheckAbstractExcuteCommand){
                    cmd.execute();
                } else {
                    commandTransactionContext.runCommand(cmd);
                }
                // Reached only without an exception; the exception path calls postExecuteFail and
                // records the message through the wizard utilities instead.
                cmd.postExecute();
            } catch (Exception e) {
                LOG.error("An exception is caught while executing command " + cmd, e);
                cmd.postExecuteFail();
                WizardExceptionProcessUtil.processWizardDBException(cmd, e.getMessage());
                WizardExceptionProcessUtil.updateFailedCommandProgressInfo(cmd, e.getMessage());
            } catch (Error e) {
                LOG.error("Real Error,", e);
            } finally {
                // Removal is a no-op for the cache the command was never added to. The status
                // cache keeps the profile, so getStatus still answers after completion.
                commandRequestCache.remove(cmd);
                multiCmdReqestCache.remove(cmd);
                if (commandContext != null) {
                    commandInvoker.getCommandRunningData().remove(commandContext);
                }
                LOG.info("remove command {} from the commandQueue", cmd);
                // Wrapped so a database failure here doesn't skip the topology step.
                try {
                    commandManager.updateCommandWhenEnd(cmd.getProfile());
                } catch (Exception e) {
                    LOG.error("UpdateCommandWhenEnd Error：", e);
                }
                
            }
            // Runs after success or failure. Its type list for log collection lacks
            // ClusterOperationCommand, ActivePacksCommand and ClusterCreateInCloudCommand, which
            // isNeedUpdate includes; exceptions are logged and not rethrown to the pool thread.
            try {
                if (controllerPropertyReader.getLogCollectionAlive()){
                    LOG.info("Cluster topology changes in the {} operation, regenerate the configuration files.", cmd.getClass());
                    if (cmd instanceof NodesAddCommand || cmd instanceof ClusterCreateCommand || cmd instanceof ServiceCreateCommand
                    		|| cmd instanceof RoleInstanceCreateCommand || cmd instanceof RoleInstanceDeleteCommand || cmd instanceof NodesDeleteCommand 
                    		|| cmd instanceof ServiceDeleteCommand || cmd instanceof ClusterUpdateCommand) {                  
                       	logCollectionService.generateLogCollectionProfiles();  
                    }
                }
                if (!saveTopoloygToDb(cmd)){
                    LOG.error("save topology to db failed, cmd={}.", cmd.getClass());
                }
            } catch (Exception e) {
                LOG.error("Error exist:", e);
            }
        }
    }

    /**
     * 是否需要更新拓扑结构到数据库中
     */
    private boolean saveTopoloygToDb(Command cmd) {
        if (!isNeedUpdate(cmd)) {
            return true;
        }
        return topologyManager.saveTopologyToDB();
    }
    
    /**
     * instanceof also matches subclasses of the eleven listed types.
     */
    private boolean isNeedUpdate(Command cmd) {
        if (cmd instanceof NodesAddCommand || cmd instanceof ClusterCreateCommand 
                || cmd instanceof ServiceCreateCommand
                || cmd instanceof RoleInstanceCreateCommand 
                || cmd instanceof RoleInstanceDeleteCommand
                || cmd instanceof NodesDeleteCommand 
                || cmd instanceof ServiceDeleteCommand 
                || cmd instanceof ClusterOperationCommand 
                || cmd instanceof ActivePacksCommand
                || cmd instanceof ClusterUpdateCommand
                || cmd instanceof ClusterCreateInCloudCommand) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取当前执行的命令
     * 
     * @return 当前执行的命令
     */
    public Command getCurrentRunningCommand()
    {
        // Null when no processAsync command is present; multi commands are not considered.
        return commandRequestCache.isEmpty() ? null : commandRequestCache.get(0);
    }

    /**
     * Stops the command processor.
     */
    public void shutdown()
    {
        // shutdownNow interrupts running actions of the single-command and multi-command pools
        // and discards their queued ones.
        executor.shutdownNow();
        executorForMultiCmd.shutdownNow();
    }

    /**
     * Returns a new list, so later cache changes don't alter it, though the profiles themselves
     * are shared.
     */
    public synchronized List<CommandProfile> getRecentCmdProfiles()
    {
        List<CommandProfile> cmdProfileList = new ArrayList<CommandProfile>();
        for (CommandProfile cmdProfile : recentCommandCache) {
            cmdProfileList.add(cmdProfile);
        }
        return cmdProfileList;
    }

    public synchronized void addToRecentCommandCache(CommandProfile cmdProfile)
    {
        // The newest profile goes to index 0 and trimming takes from the tail. With the default
        // 100, adding a 101st profile removes the oldest one not belonging to an in-progress
        // commission command and deletes its row by id from the database.
        recentCommandCache.add(0, cmdProfile);

        // Searches from the tail, skipping in-progress commission profiles; if every entry is
        // protected, the loop stops and the cache stays above the maximum.
        while (recentCommandCache.size() > maxRecentCommandCacheSize) {
            int i=recentCommandCache.size()-1;
            while (i >= 0 && isInProgressCommissionProfile(recentCommandCache.get(i))) {
                i--;
            }
            if (i >= 0) {
                CommandProfile profile = recentCommandCache.get(i);
                recentCommandCache.remove(i);
                commandManager.deleteByCommandID(profile.getId());
            } else {
                break;
            }
        }
    }

    /**
     * Matches by id against commission commands whose status is IN_PROGRESS.
     */
    private boolean isInProgressCommissionProfile(CommandProfile profile)
    {
        for (Command command : commissionCommands) {
            if (CommandProfile.CommandStatus.IN_PROGRESS.equals(command.getCommandStatus())
                    && command.getProfile().getId() == profile.getId()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 添加命令到缓存
     * 
     * @param commandProfile
     */
    public synchronized void addToCommandStatusCache(CommandProfile commandProfile)
    {
        // Null is ignored and no size bound is applied.
        if (commandProfile != null) {
            commandStatusCache.add(commandProfile);
        }
    }
    
    /**
     * Marks the command with the given id as aborted and sets its status.
     * 
     */
    public void updateCommandStatus(long commandId, CommandProfile.CommandStatus status)
    {
        // Not synchronized. Every matching profile in the recent cache is updated whatever status
        // is passed; an unknown id changes nothing.
        for (CommandProfile cmdProfile : recentCommandCache) {
            if (cmdProfile.getId() == commandId) {
                cmdProfile.setMarkAbort(true);
                cmdProfile.setStatus(status);
            }
        }

    }
    
    /**
     * Get CommandProfile by commandId.
     */
    public CommandProfile getCommand(long cmdId)
    {
        // Unlike getStatus, returns null when the id is not in the status cache.
        CommandProfile find = null;
        Iterator<CommandProfile> itr = commandStatusCache.listIterator();
        while (itr.hasNext()) {
            CommandProfile cmdProfile = itr.next();
            if (cmdId == cmdProfile.getId()) {
                find = cmdProfile;
                break;
            }
        }
        return find;

    }
    
    /**
     * Get CommandProfile from the recent command cache by commandId.
     */
    public synchronized CommandProfile getCommandProfile(long commandId)
    {
        // Searches only the recent cache, so ids evicted there return null even if the status
        // cache still holds them.
        for (CommandProfile cmdProfile : recentCommandCache) {
            if (cmdProfile.getId() == commandId) {
                return cmdProfile;
            }
        }
        return null;
    }
    
    /**
     * Marks the context as origin, so abortCommand handles such commands locally rather than
     * delegating to the invoker.
     */
    private CommandContext covertCommandToCommandContext(Command cmd) {
        CommandContext commandContext = new CommandContext();
        commandContext.setCommandId(idGen.next());
        commandContext.setOrigin(true);
        commandContext.setClusterId(cmd.getProfile().getClusterId());
        commandContext.setCommandClassName(cmd.getClass().getName());
        commandContext.setCommandOptionType(cmd.getCommandOptionType());
        commandContext.setCommandDescription(cmd.getCommandDescription());
        return commandContext;
    }


}

/*
 * Decides whether a command may be submitted, answering 0 to accept it or a negative code that
 * tells why it was refused. strategy runs its checks in a fixed order. First comes the runtime
 * operation limit, then a block on upgrade-style commands while any cluster is in node-upgrade
 * mode. Last, under a lock, come conflicts with the commands commandRunning reports per cluster
 * and a cap on running commands. The first failing check decides the code, and later checks are
 * not reached.
 */
package com.huawei.bigdata.om.controller.operation;

import com.google.common.collect.ImmutableSet;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.command.ClusterCreateCommand;
import com.huawei.bigdata.om.controller.command.ClusterDeleteCommand;
import com.huawei.bigdata.om.controller.command.DecommissionCommand;
import com.huawei.bigdata.om.controller.command.NodesDecommissionAndDeleteCommand;
import com.huawei.bigdata.om.controller.command.NodesDecommissionCommand;
import com.huawei.bigdata.om.controller.command.NodesSecurityStartCommand;
import com.huawei.bigdata.om.controller.command.NodesSecurityStopCommand;
import com.huawei.bigdata.om.controller.command.RecommissionCommand;
import com.huawei.bigdata.om.controller.command.ServiceCreateCommand;
import com.huawei.bigdata.om.controller.command.ServiceDeleteCommand;
import com.huawei.bigdata.om.controller.command.processor.ProcessorLimitException;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.persistence.convertors.RunTimeConfigHandler;
import com.huawei.bigdata.om.controller.service.ClusterHandle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.SetUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 脚本命令提交策略
 * <p>主要策略、校验
 * ① 最大并发任务数限制
 * ② 提交异常信息校验
 * ③ 动态配置的策略校验
 * <p>
 */
@Component
public class DefaultCommandSubmitStrategy implements CommandSubmitStrategy {
    private static final Logger log = LoggerFactory.getLogger(DefaultCommandSubmitStrategy.class);
    /**
     * 最大命令并发数
     */
    private static final int MAX_COMMAND_COUNT = 32;
    /**
     * 并发的命令信息
     */
    private static final Set<String> COMMISSION_COMMANDS = ImmutableSet.of(DecommissionCommand.class.getName(),
            RecommissionCommand.class.getName());

    /**
     * 不支持并发的命令信息
     */
    private static final Set<String> NOT_COEXIST_COMMANDS = ImmutableSet.of(ClusterCreateCommand.class.getName(),
            ServiceCreateCommand.class.getName(),
            ClusterDeleteCommand.class.getName(),
            ServiceDeleteCommand.class.getName());

    /**
     * Commands that stay allowed while a cluster is in NODES_UPGRADE mode; commandExclusionVerfity
     * exempts them.
     */
    private static final Set<String> SECURITY_START_STOP_COMMAND = ImmutableSet.of(NodesSecurityStartCommand.class.getName(),
            NodesSecurityStopCommand.class.getName());

    /**
     * 退服的信息
     */
    private static final Set<String> DECOMMISSION_COMMAND = ImmutableSet.of(NodesDecommissionAndDeleteCommand.class.getName(),
            NodesDecommissionCommand.class.getName());

    /**
     * The nine option types that are refused while any cluster is in NODES_UPGRADE mode.
     */
    private static final CommandOptionType[] COMMANDOPTIONTYPES = new CommandOptionType[]{CommandOptionType.INSTALL, CommandOptionType.UNINSTALL,
            CommandOptionType.EXTENSION, CommandOptionType.UPGRADE, CommandOptionType.ROLLBACK, CommandOptionType.REPAIR,
            CommandOptionType.LIFECYCLE, CommandOptionType.WARM_REPLACE, CommandOptionType.DECOMMISSION};

    private static final List<CommandOptionType> COMMANDOPTIONTYPELIST = Collections.unmodifiableList(Arrays.asList(COMMANDOPTIONTYPES));

    /***
     * 并发锁
     */
    private final Lock lock;

    /**
     * Supplies the operation limit that checkCommandLimit reads on each submission.
     */
    @Autowired
    private RunTimeConfigHandler runTimeConfigHandler;
    @Autowired
    @Lazy
    ClusterUtil clusterUtil;


    public DefaultCommandSubmitStrategy() {
        this.lock = new ReentrantLock();
    }


    /**
     * try to submit the command context and queue in command running.
     *
     * @param commandContext the command context.
     * @param commandRunning the currently running commands.
     * @return 0 if commandContext can be submitted; otherwise a negative error code.
     */
    @Override
    public long strategy(CommandContext commandContext, CommandRunningData commandRunning) {
        // 达到并发限制
        try {
            // Checked first and without the lock: any configured operation limit other than
            // "nolimit" refuses the command with -8.
            checkCommandLimit();
        } catch (ProcessorLimitException e) {
            log.error("Caught limit exception: ", e);
            return -8L;
        }

        // Returns -21 when a node upgrade blocks this command's option type.
        if (!commandExclusionVerfity(commandContext)) {
            return -21;
        }

        try {
            // The lock makes concurrent strategy calls on this instance run the running-command
            // checks one at a time. The finally block releases it on every return path.
            lock.lock();
            final Set<String> commands = commandRunning.getCommands(commandContext.getClusterId());
            // Decommission and Recommission exclude each other on one cluster. Either one arriving
            // while its cluster already runs either of them gets -100.
            if (COMMISSION_COMMANDS.contains(commandContext.getCommandClassName())
                    && CollectionUtils.isNotEmpty(commands)
                    && CollectionUtils.isNotEmpty(SetUtils.intersection(COMMISSION_COMMANDS, commands))) {
                log.error("Only one Recommission/Decommission Command can be executed at one time.");
                return -100;
            }


            // The cap counts running commands across all clusters: with 32 already counted, the
            // next command gets -1.
            if (commandRunning.getCommandCount() >= MAX_COMMAND_COUNT) {
                String errorInfo = String.format(Locale.ENGLISH,
                        "Command request queue is full, no more commands are accepted for execution, executing command is %s. ",
                        commandContext.getCommandDescription());
                log.error(errorInfo);
                return -1;
            }

            Set<Integer> clusterIds = commandRunning.getClusterIds();
            // If commandRunning reports no cluster ids, the loop is skipped and the command is
            // accepted without any of the checks below.
            for (int clusterId : clusterIds) {
                // Returns -101 for a non-positive id among the running clusters and -102 for a
                // non-positive id on the incoming command. Both are tested on each pass.
                if (clusterId <= 0) {
                    return -101;
                }
                if (commandContext.getClusterId() <= 0) {
                    return -102;
                }

                /**
                 * 如果是退服命令，则允许该命令下发，不考虑锁.
                 */
                if (clusterId == commandContext.getClusterId()) {
                    // On a cluster that already appears among the running ones, the command passes
                    // only when its option type is DECOMMISSION and hasCommands reports that
                    // cluster against DECOMMISSION_COMMAND. Every other case returns -100.
                    if (commandContext.getCommandOptionType() != CommandOptionType.DECOMMISSION ||
                            !commandRunning.hasCommands(commandContext.getClusterId(), DECOMMISSION_COMMAND)) { // 只支持一个退服命令
                        log.error("Only one Decommission Command can be executed at one time.");
                        return -100;
                    }
                }

                // 在任意两个命令不能同时进行时进行一次校验
                if (NOT_COEXIST_COMMANDS.contains(commandContext.getCommandClassName())
                        && SetUtils.intersection(NOT_COEXIST_COMMANDS, commandRunning.getCommands(clusterId)).size() > 0) {
                    // This test is not limited to the command's own cluster. A create or delete of
                    // a cluster or service is refused while any listed cluster runs one of those
                    // four commands.
                    return -100;
                }
            }

        } finally {
            lock.unlock();
        }

        // Reached only when every check has passed.
        return 0;
    }


    private void checkCommandLimit() throws ProcessorLimitException {
        String operationLimit = runTimeConfigHandler.getOperationLimit();
        // A null or blank limit also means no limit. The match with "nolimit" is case-sensitive,
        // so "NoLimit" throws.
        if (!StringUtils.isBlank(operationLimit) && !("nolimit").equals(operationLimit)) {
            throw new ProcessorLimitException();
        }
    }

    private boolean commandExclusionVerfity(CommandContext commandContext) {

        // Scans every cluster handle, not only the command's own cluster. One cluster in
        // NODES_UPGRADE mode therefore blocks a matching option type on all clusters, unless the
        // command is a NodesSecurityStart or NodesSecurityStop command.
        for (ClusterHandle clusterHandle : clusterUtil.getAllClusterHandle()) {
            if ((clusterHandle.getClusterOperationMode() == Constants.ClusterOperationMode.NODES_UPGRADE)
                    && !SECURITY_START_STOP_COMMAND.contains(commandContext.getCommandClassName()) && COMMANDOPTIONTYPELIST.contains(commandContext.getCommandOptionType())) {
                return false;
            }
        }
        return true;
    }

}

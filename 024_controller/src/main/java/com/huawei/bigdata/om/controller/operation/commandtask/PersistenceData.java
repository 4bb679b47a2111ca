/*
 * Spring component that runs the persistence step of a command inside a transaction. It opens a
 * persistence transaction for the command's cluster. For every command except the three cluster
 * create and update commands in the set, it then prepares and commits that transaction. Progress
 * lines go to the command log held by the handler context. Any exception is logged and returned as
 * a failed result instead of being thrown.
 */
package com.huawei.bigdata.om.controller.operation.commandtask;

import com.google.common.collect.ImmutableSet;
import com.huawei.bigdata.om.controller.command.ClusterCreateCommand;
import com.huawei.bigdata.om.controller.command.ClusterCreateInCloudCommand;
import com.huawei.bigdata.om.controller.command.ClusterUpdateCommand;
import com.huawei.bigdata.om.controller.operation.CommandExecuteResult;
import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
public class PersistenceData {
    private static final Logger log = LoggerFactory.getLogger(PersistenceData.class);

    // Command that needn't auto persistence after execute completed.
    private final Set<String> commands = ImmutableSet.of(ClusterCreateCommand.class.getName(),
            ClusterUpdateCommand.class.getName(), ClusterCreateInCloudCommand.class.getName());

    @Autowired
    private PersistenceContext persistenceContext;

    /**
     * REQUIRED joins a Spring transaction already active on the calling thread, or starts one if
     * there is none.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public CommandExecuteResult persistence(CommandHandlerContext commandHandlerContext) {
        try {
            CommandLog commandLog = commandHandlerContext.getCommandLog();
            // beginTransaction runs for every command, skipped ones included, before the branch
            // below; for the skipped commands no prepare or commit follows in this method.
            persistenceContext.beginTransaction(commandHandlerContext.getClusterId(),
                    commandHandlerContext.getCommandClassName(), commandHandlerContext.getCommandDescription());
            commandLog.addLog("Start to persistence cluster data.");

            // Compared by exact string equality against the Class.getName values held in the set.
            if (commands.contains(commandHandlerContext.getCommandClassName())) {
                log.error("Command type is {}, clusterId is {}. No need to persist.",
                        commandHandlerContext.getCommandClassName(), commandHandlerContext.getClusterId());
            } else {
                // prepareForCommit takes the same cluster id passed to beginTransaction and must
                // run before commitTransaction.
                persistenceContext.prepareForCommit(commandHandlerContext.getClusterId());
                persistenceContext.commitTransaction();
            }

            // Reached on both branches, so the log reports completion even when nothing was
            // committed here.
            commandLog.addLog("Cluster data persistence is complete.");
            return CommandExecuteResult.success();
        } catch (Exception e) {
            log.error("PersistenceDataCommandTask:execute: ", e);
            return CommandExecuteResult.failed();
        }
    }
}

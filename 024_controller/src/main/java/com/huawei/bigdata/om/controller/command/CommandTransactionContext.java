/*
 * Runs a command, optionally inside a persistence transaction, under Spring's REQUIRED
 * propagation, so it joins an existing transaction or starts one. For a command that needs data
 * persisted, it begins the persistence transaction with the profile's cluster id, executes the
 * command, then prepares and commits while holding a lock on the shared persistence context. Other
 * commands are simply executed.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.intf.Command;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
public class CommandTransactionContext {
  private final static Logger LOG = LoggerFactory.getLogger(CommandTransactionContext.class);

  @Autowired
  private PersistenceContext persistenceContext;

  @Transactional(propagation = Propagation.REQUIRED)
  public void runCommand(Command cmd) {
    if (null == cmd) {
      LOG.error("run Command error, cmd is null.");
      return;
    }

    if (cmd.isNeedDataPersist()) {
      persistenceContext.beginTransaction(cmd.getProfile().getClusterId(), cmd);

      // If execute throws, the exception leaves runCommand and neither prepare nor commit runs.
      cmd.execute();

      SimpleTask persistTask = new SimpleTask("RESID_OM_STEPCOMMON_0003");
      // Internal commands do not get the persist step in their profile, though the task's progress
      // is still updated.
      if (!cmd.internalCommand()) {
        cmd.appendStep(persistTask.getStep());
      }
      persistTask.setStartProgressInfo("Start to persistence cluster data.");

      persistTask.updateStepProgressInfo("Persisting cluster data.", 30f);

      // Locking the shared context stops another command's prepare and commit from interleaving
      // with this one inside this JVM.
      synchronized (persistenceContext) {
        // The cluster id is read again after execute, so a create or update command whose id is
        // still 0 at this point skips the commit.
        if (cmd.getProfile().getClusterId() == 0 && (cmd instanceof ClusterCreateCommand ||
            cmd instanceof ClusterUpdateCommand || cmd instanceof ClusterCreateInCloudCommand)) {
          LOG.error("Command type is {}, clusterId is {}. No need to persist.", cmd.getClass().getName(), cmd
            .getProfile().getClusterId());
        } else {
          persistenceContext.prepareForCommit(cmd.getProfile().getClusterId());
          persistTask.updateStepProgressInfo("End of persistence cluster data.", 60f);

          persistenceContext.commitTransaction();
        }
      }
      // Success is reported on both branches, including when the commit was skipped.
      persistTask.setEndProgressInfo(Step.StepStatus.SUCCESS, "Persistence cluster data successfully.");

    } else {
      LOG.info("cmd {} execute without data persist.", cmd.getCommandDescription());
      cmd.execute();
    }
  }
}

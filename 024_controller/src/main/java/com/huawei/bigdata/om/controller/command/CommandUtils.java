package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Task;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.util.Constant;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers for waiting on command results and preparing node-setup parameters.
 */
public class CommandUtils {
  private static final Logger LOGGER = LoggerFactory.getLogger(CommandUtils.class);

  private static final int ZERO = 0;

  private static final int SLEEP_TIME = 3;

  private static final int SUCCESS_CODE = 0;

  private static final int ERROR_CODE = -1;

  /**
   * get the command operate result. if the operaton is successful, the return value is 0 and if the operation is failed
   * ,the return value is -1, so if other part uses this function, it just needs to judge the return value.
   * 
   * @param commandId command id
   * @param commandProcessor command processor
   * @return operate result
   */
  public static int getOperateResult(long commandId, CommandProcessor commandProcessor) {

    CommandProfile cmdProfile = new CommandProfile();
    cmdProfile.setId(commandId);
    LOGGER.info("Get the operate result by command id , the commanad id is {}.", commandId);
    // Negative ids are rejected without querying the processor. Id 0 is accepted.
    if (commandId < ZERO) {
      LOGGER.error("The command id is illegal.");
      cmdProfile.setStatus(CommandProfile.CommandStatus.FAILURE);
      return ERROR_CODE;
    }
    CommandProfile tmpProfile = getCmdProfile(commandId, commandProcessor);
    if (tmpProfile == null) {
      LOGGER.error("Get the CommandProfile error.");
      cmdProfile.setStatus(CommandProfile.CommandStatus.FAILURE);
      return ERROR_CODE;
    }
    // Polls while the command is PENDING or IN_PROGRESS. There is no overall timeout, so the wait
    // lasts until the status changes or a lookup fails.
    while (CommandProfile.CommandStatus.IN_PROGRESS.equals(tmpProfile.getStatus())
        || CommandProfile.CommandStatus.PENDING.equals(tmpProfile.getStatus())) {

      try {
        // Thread.sleep takes milliseconds, so polls are 3 ms apart.
        Thread.sleep(SLEEP_TIME);
      } catch (Exception e) {
        LOGGER.error("Get the command operation faliure.");
        cmdProfile.setStatus(CommandProfile.CommandStatus.FAILURE);
        return ERROR_CODE;
      }

      tmpProfile = getCmdProfile(commandId, commandProcessor);
      if (tmpProfile != null) {
        continue;
      } else {
        LOGGER.error("Get the progress info error.");
        cmdProfile.setStatus(CommandProfile.CommandStatus.FAILURE);
        return ERROR_CODE;
      }
    }

    cmdProfile = tmpProfile;
    LOGGER.info("Return the command operation result {} .", cmdProfile.toString());
    // Every final status other than SUCCESS maps to ERROR_CODE.
    if (cmdProfile.getStatus() != CommandProfile.CommandStatus.SUCCESS) {
      return ERROR_CODE;
    }

    return SUCCESS_CODE;
  }

  /**
   * Any exception from the processor becomes null, and callers treat null as a failed lookup.
   */
  private static CommandProfile getCmdProfile(long commandId, CommandProcessor commandProcessor) {

    CommandProfile commandProfile;

    try {
      commandProfile = commandProcessor.getStatus(commandId);
    } catch (Exception e) {
      commandProfile = null;
      LOGGER.error("Get the command profile failed.");
    }
    return commandProfile;
  }

  /**
   * set the install Sudo path for the agent When the User is not the root user,the agent needs some extra properties
   *
   * @param user operate user
   * @param nodeSetupProperties NodeSetupProperties
   * @param id Id
   */
  public static void setInstallSudoPath(String user, NodeSetupProperties nodeSetupProperties, Task.Id id) {
    String installSudoPath = "";
    // Only the exact user name "root" uses the sudo/install script. Any other user, including
    // null, gets the setuptool script. Both paths sit under the bigdata sudo home.
    if ("root".equals(user)) {
      installSudoPath = EnvUtil.getBigdataSudoHome() + "/sudo/install/installSudoExecute.sh";
    } else {
      installSudoPath = EnvUtil.getBigdataSudoHome() + "/setuptool/installSudoExecute.sh";
    }
    LOGGER.info("installSudoPath: {}", installSudoPath);
    nodeSetupProperties.addTaskParam(id, Constant.INSTALL_SUDO_PATH_QNAME, installSudoPath);
  }

}

/*
 * Reconciles installed processes on this node with the comma-separated "ProcessList" argument of a
 * NODE_CONSISTENCY action. Every installed process not named in the list is uninstalled. Each
 * uninstall is a locally built PROCESS_UNINSTALL action dispatched to the handler the factory
 * returns for that type. The run stops at the first failed uninstall and reports failure; an empty
 * installed map counts as success.
 */
package com.huawei.bigdata.om.agent.actions.handlers;

import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.actions.ActionHandler;
import com.huawei.bigdata.om.agent.actions.ActionHandlerFactory;
import com.huawei.bigdata.om.agent.actions.ActionUtils;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.Value;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.actions.ActionResult;
import com.huawei.bigdata.om.controller.api.common.actions.ActionType;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployModel;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.process.Process;
import com.huawei.bigdata.om.controller.api.common.process.ProcessType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ProcessConsistencyHandle implements ActionHandler {
  private static final Logger LOG = LoggerFactory.getLogger(ProcessConsistencyHandle.class);

  @Autowired(required = true)
  private NodeContext nodeContext;

  @Override
  public ActionResult handle(Action action) {
    LOG.info("start to exec ProcessConsistencyHandle action :{}", action);
    ActionUtils.validateActionType(action, ActionType.NODE_CONSISTENCY);
    Map<String, Value> actionArgs = action.getActionArgs();
    // A missing list yields a failed result rather than an exception.
    if (ValidateUtil.isNull(actionArgs.get("ProcessList"))) {
      LOG.error("Node ProcessList params is null.");
      return new ActionResult().setActionID(action.getId()).setSuccess(false);
    }
    String reqProcesses = actionArgs.get("ProcessList").getStr();
    LOG.debug("Received param ProcessList: {}", reqProcesses);
    return new ActionResult().setActionID(action.getId()).setSuccess(doConsistency(reqProcesses));
  }

  /**
   * Example: list "a,b" with installed {a, c} keeps a and uninstalls c. An empty list string
   * returns false before anything is touched. Processes checked after a failed uninstall are left
   * as they are.
   */
  private boolean doConsistency(final String reqProcesses) {

    if (StringUtils.isEmpty(reqProcesses)) {
      LOG.error("ReqProcesses param is empty.");
      return false;
    }
    // Entries are not trimmed, so "a, b" produces " b", which does not match an installed process
    // named "b".
    List<String> processList = Arrays.asList(reqProcesses.split(","));
    Map<String, Process> allProcesses = nodeContext.getInstalledProcesses();

    if (allProcesses == null || allProcesses.isEmpty()) {
      LOG.warn("No process information.");
      return true;
    }
    Iterator<Map.Entry<String, Process>> iter = allProcesses.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry<String, Process> entry = iter.next();
      String processName = entry.getKey();
      if (processList.contains(processName)) {
        LOG.info("The controller and agent both have process {}.", processName);
        continue;
      }
      LOG.warn("Found inconsistent process {} with the OMS Service, forcely delete it.", processName);
      ActionResult result = uninstallInconsistantInstance(entry.getValue());
      if (!result.isSuccess()) {
        LOG.error("Uninstall process {} failed.", processName);
        return false;
      }
    }
    LOG.info("Check processes consistancy success.");
    return true;
  }

  /**
   * Builds the uninstall action from parts of the process name. The cluster and service parts must
   * parse as integers, otherwise NumberFormatException propagates out of handle.
   */
  private ActionResult uninstallInconsistantInstance(Process process) {
    String processName = process.getName();
    String clusterId = ActionUtils.getClusterId(processName);
    String serviceId = ActionUtils.getServiceId(processName);
    String installationPackage = process.getInstallationPackage();
    String roleName = ActionUtils.getRoleName(processName);
    // Keeps the file name after the last slash, e.g. "/opt/pkg/x.tar.gz" gives "x.tar.gz"; without
    // a slash the result is empty.
    String packageFileName = StringUtils.substringAfterLast(installationPackage, "/");
    Map<String, Value> actionArgs = new HashMap<>();

    Action unInstallAction = new Action();
    unInstallAction
        .setId(-1)
        .setType(ActionType.PROCESS_UNINSTALL)
        .setClusterId(Integer.parseInt(clusterId))
        .setServiceId(Integer.parseInt(serviceId))
        .setRoleName(roleName)
        .setActionArgs(actionArgs);
    actionArgs.put(
        "ProcessInfo",
        new Value()
            .setProcessInfo(
                new ProcessInfo()
                    .setProcessType(
                        process.getProcessType() == ProcessType.SERVICE
                            ? ProcessType.SERVICE
                            : ProcessType.NON_SERVICE)
                    .setPackName(process.getPackName())
                    .setServiceName(process.getServiceName())));
    // The uninstall is always requested with the NORMAL deploy model, whatever model the process
    // was deployed with.
    actionArgs.put("DeployModel", new Value().setDeployModel(DeployModel.NORMAL));
    actionArgs.put("InstallationFileName", new Value().setStr(packageFileName));
    // The handler's result is returned as is; doConsistency reads only its success flag.
    return ActionHandlerFactory.getActionHandler(unInstallAction.getType()).handle(unInstallAction);
  }
}

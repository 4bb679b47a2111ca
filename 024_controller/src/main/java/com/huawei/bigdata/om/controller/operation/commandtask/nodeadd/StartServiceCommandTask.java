/*
 * Starts the role instances of the nodes being added while tolerating failures: instances that
 * fail to start have an error message recorded, are appended to the shared fault list and are
 * handed to FaultTolerantUtil for removal from the pending entity list. The step fails only when
 * the start call reports FAILURE. installFinallyProcess sits in a finally block, so once the try
 * is entered it runs on success, failure and exception alike, with the result status read from the
 * command parameters.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.nodeadd;

import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.FaultTolerantUtil;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.operation.CommandExecuteResult;
import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;
import com.huawei.bigdata.om.controller.operation.CommandParams;
import com.huawei.bigdata.om.controller.operation.ResultStatus;
import com.huawei.bigdata.om.controller.operation.annotation.CommandTaskMeta;
import com.huawei.bigdata.om.controller.operation.annotation.TaskField;
import com.huawei.bigdata.om.controller.operation.commandtask.AbstractInstallCommandTask;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.util.Pair;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

@Scope("prototype")
@CommandTaskMeta
public class StartServiceCommandTask extends AbstractInstallCommandTask {

    private static final Logger log = LoggerFactory.getLogger(StartServiceCommandTask.class);

    /**
     * Passed as the minimum-success argument of startEntitySupportFault.
     */
    private static final int INSTANCE_MIN_SUCCESS_NUMBER = 1;

    @TaskField
    private List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> toBeSetupedEntities
            = new ArrayList<>();

    @TaskField
    private CommandParams commandParams;
    @TaskField
    private CommandLog commandLog;
    @TaskField
    private Cluster cluster;

    @TaskField
    private Collection<RoleInstance> faultInstanceList;

    @Autowired
    private ClusterUtil clusterUtil;
    @Autowired
    private FaultTolerantUtil faultTolerant;

    @Override
    public CommandExecuteResult execute(CommandHandlerContext commandHandlerContext) {
        // An empty entity list returns success before the try block, so installFinallyProcess is
        // not called in that case.
        if (CollectionUtils.isEmpty(toBeSetupedEntities)) {
            return CommandExecuteResult.success();
        }

        try {
            log.info("Nodes add step: start instance(s).");
            // faultInstanceList.size() is read before this step's failures are appended, so the
            // call sees only faults recorded earlier; the returned pair holds the failed instances
            // as key and the overall status as value.
            Pair<List<ManagedRoleInstance>, ResultStatus> pair =
                    startEntitySupportFault(cluster.getId(), toBeSetupedEntities, INSTANCE_MIN_SUCCESS_NUMBER,
                            faultInstanceList.size(), true);
            //移除失败节点 加入faultInstanceList
            clearFaultInstanceFromReq(pair.getKey(), "Failed to complete the instances start operation. ");
            // clearFaultInstanceFromReq runs before the status check, so the fault bookkeeping
            // happens on failure as well as on success.
            if (pair.getValue() == ResultStatus.FAILURE) {
                // On FAILURE the summary from displayFaultCommandResultInfo goes both to the
                // command log under resource key RESID_OM_COMMANDERROR_0060 and to the error log.
                String resultInfo = displayFaultCommandResultInfo();
                commandLog.addLanguageRepositoryLog("RESID_OM_COMMANDERROR_0060", resultInfo);
                log.error(resultInfo);
                return CommandExecuteResult.failed();
            } else {
                return CommandExecuteResult.success();
            }
        }finally {
            installFinallyProcess(commandParams.getParam("resultStatus", ResultStatus.class));
        }
    }

    /**
     * Does nothing for a null or empty list; otherwise it records errorInstanceMsg on the failed
     * instances, appends their RoleInstance form to the task field (shadowed here by the
     * parameter, hence this.), and passes them to FaultTolerantUtil together with
     * toBeSetupedEntities.
     */
    private void clearFaultInstanceFromReq(List<ManagedRoleInstance> faultInstanceList, String errorInstanceMsg) {
        if (!CollectionUtils.isEmpty(faultInstanceList)) {
            updateErrorMsgInstallEntity(errorInstanceMsg, faultInstanceList);
            this.faultInstanceList.addAll(clusterUtil.convertRoleInstances(faultInstanceList));
            log.warn("[Fault tolerant process] added fualt instance to faultInstanceList {}", faultInstanceList);
            faultTolerant.removeFaultInstanceFromRequest(faultInstanceList, toBeSetupedEntities);
            log.warn("[Fault tolerant process] after remove fault instance, current instance {}", toBeSetupedEntities);
        }
    }
}

/*
 * Pre-start hook that exports keytab files for the entities about to start, with isBlockMode
 * returning false. invoke collects the cluster, progress step, stack name and managed entities
 * from the context, and returns an empty message if any of them is missing. Otherwise it passes
 * the step, the entities and the stored cluster's pack combination to KeytabHandler. The call is
 * bracketed by log lines and progress texts.
 */
package com.huawei.bigdata.om.controller.acs.entrypoint;

import com.huawei.bigdata.om.controller.acs.AccountUtil;
import com.huawei.bigdata.om.controller.acs.MessageUtil;
import com.huawei.bigdata.om.controller.acs.exception.KeytabOperException;
import com.huawei.bigdata.om.controller.acs.keytab.KeytabHandler;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandPreStartEntryPoint;
import com.huawei.bigdata.om.controller.command.entrypoint.InvokeMessage;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

import java.util.HashSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreStartEntryPoint4Keytab implements ICommandPreStartEntryPoint {
    private static final Logger LOG = LoggerFactory.getLogger(PreStartEntryPoint4Keytab.class);

    private KeytabHandler keytabHandler = new KeytabHandler();

    @Override
    public InvokeMessage invoke(ICommandContext commandContext) {
        InvokeMessage msg = new InvokeMessage();

        Cluster cluster = AccountUtil.getCluster(commandContext);
        ClusterResource clusterResource = AccountUtil.getClusterResource();
        // Stored record looked up by the context cluster's id; its pack combination becomes the
        // set passed to the handler.
        Cluster installedCluster = cluster == null ? null : clusterResource.getClusterInfo(cluster.getId());
        Step step = AccountUtil.getStep(commandContext);
        String stackName = AccountUtil.getStackName(commandContext);
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> entities = AccountUtil
                .getEntities(commandContext);
        // All four values are required, and a single null skips the whole export and is reported
        // as success.
        if (cluster == null || step == null || stackName == null || entities == null) {
            return msg;
        }
        LOG.info("Begin to export keytab for cluster:{}, stack:{}, command type:{}.", cluster.getName(),
                cluster.getStack(), commandContext.type());
        step.updateStepProgressInfo("Begin to export default keytab files.");
        try {
            // Copying into a HashSet drops any duplicate entries from the pack combination.
            keytabHandler.operateKeytab(step, entities, new HashSet<String>(installedCluster.getPackCombination()));
        } catch (KeytabOperException e) {
            // A KeytabOperException becomes a failure message, and the finish log and end progress
            // text below still run.
            msg = MessageUtil.createInvokeMessage(true, e.getMessage());
        }
        LOG.info("Finish to export keytab for cluster:{}, stack:{}, command type:{}, isFailure={}.", cluster.getName(),
                cluster.getStack(), commandContext.type(), msg.isFailure());
        step.updateStepProgressInfo("End to export default keytab files.");
        return msg;
    }

    @Override
    public boolean isBlockMode() {
        // False here, while the account hooks in this package return true.
        return false;
    }

    @Override
    public String description() {
        return "Export keytab for service.";
    }

}

/*
 * Pre-initialize hook that registers default users for the components being installed; its
 * isBlockMode returns true. invoke gathers the installing cluster from the context, the list of
 * all clusters and the stored record for the same cluster id. It hands all three to AccountHandler
 * together with the progress step. Nothing is registered without both a cluster and a step, and an
 * AccountOperException becomes a failure InvokeMessage.
 */
package com.huawei.bigdata.om.controller.acs.entrypoint;

import com.huawei.bigdata.om.controller.acs.AccountUtil;
import com.huawei.bigdata.om.controller.acs.MessageUtil;
import com.huawei.bigdata.om.controller.acs.adapter.AccountHandler;
import com.huawei.bigdata.om.controller.acs.exception.AccountOperException;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandPreInitializeEntryPoint;
import com.huawei.bigdata.om.controller.command.entrypoint.InvokeMessage;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreInitialEntryPoint4Account implements ICommandPreInitializeEntryPoint {
    private static final Logger LOG = LoggerFactory.getLogger(PreInitialEntryPoint4Account.class);
    private AccountHandler accountHandler = new AccountHandler();

    @Override
    public boolean isBlockMode() {
        return true;
    }

    @Override
    public String description() {
        return "Register default accounts.";
    }

    @Override
    public InvokeMessage invoke(ICommandContext commandContext) {
        InvokeMessage msg = new InvokeMessage();
        Cluster installingCluster = AccountUtil.getCluster(commandContext);
        ClusterResource clusterResource = AccountUtil.getClusterResource();
        ArrayList<Cluster> installedClusters = clusterResource.getClusters();
        // Null when the context has no cluster; otherwise looked up by the installing cluster's
        // id.
        Cluster installedCluster =
            installingCluster == null ? null : clusterResource.getClusterInfo(installingCluster.getId());
        Step step = AccountUtil.getStep(commandContext);
        // Logged before the null check, so it appears even when the step or the cluster is
        // missing.
        LOG.info("Begin to register default accounts for cluster:{}.", step);
        if (installingCluster != null && step != null) {
            LOG.info("Begin to register default accounts for cluster:{}, stack:{}, command type:{}.",
                installingCluster.getName(),
                installingCluster.getStack(),
                commandContext.type());
            step.updateStepProgressInfo("Begin to register default accounts.");
            try {
                // setStep comes before registerInstallingCompUser, so the handler already holds
                // this command's step when registration runs.
                accountHandler.setStep(step);
                accountHandler.registerInstallingCompUser(installingCluster, installedClusters, installedCluster);
            } catch (AccountOperException e) {
                LOG.error("Register default accounts encountered error:", e);
                msg = MessageUtil.createInvokeMessage(true, e.getMessage());
            }

            // Both the finish log and the end progress text are written even after a failure, and
            // isFailure shows the outcome.
            LOG.info("Finish to register default accounts for cluster:{}, stack:{}, command type:{}, isFailure={}.",
                installingCluster.getName(),
                installingCluster.getStack(),
                commandContext.type(),
                msg.isFailure());
            step.updateStepProgressInfo("End to register default accounts.");
        }

        return msg;
    }
}

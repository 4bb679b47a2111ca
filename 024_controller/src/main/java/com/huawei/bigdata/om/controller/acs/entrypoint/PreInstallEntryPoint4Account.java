/*
 * Pre-install hook that registers default groups before components are installed; isBlockMode
 * returns true. invoke loads the stored record of the installing cluster by id and branches on its
 * product name. A name starting with GAUSS_CLUSTER_TAG gets only the installing-component groups,
 * while any other name also gets the super group first. An AccountOperException returns a failure
 * message at once.
 */
package com.huawei.bigdata.om.controller.acs.entrypoint;

import com.huawei.bigdata.om.controller.acs.AccountUtil;
import com.huawei.bigdata.om.controller.acs.MessageUtil;
import com.huawei.bigdata.om.controller.acs.adapter.AccountUpgradeHandler;
import com.huawei.bigdata.om.controller.acs.exception.AccountOperException;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandPreInstallEntryPoint;
import com.huawei.bigdata.om.controller.command.entrypoint.InvokeMessage;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreInstallEntryPoint4Account implements ICommandPreInstallEntryPoint {
    private static final Logger LOG = LoggerFactory.getLogger(PreInstallEntryPoint4Account.class);
    private AccountUpgradeHandler accountUpgradeHandler = new AccountUpgradeHandler();
    /**
     * Prefix compared case-sensitively with String.startsWith against the stored cluster's product
     * name.
     */
    private static final String GAUSS_CLUSTER_TAG = "GaussDB";

    @Override
    public boolean isBlockMode() {
        return true;
    }

    @Override
    public String description() {
        return "Update old default accounts.";
    }

    @Override
    public InvokeMessage invoke(ICommandContext commandContext) {
        InvokeMessage msg = new InvokeMessage();
        Cluster installingCluster = AccountUtil.getCluster(commandContext);
        ClusterResource clusterResource = AccountUtil.getClusterResource();
        Cluster installedCluster =
            installingCluster == null ? null : clusterResource.getClusterInfo(installingCluster.getId());
        // Without a cluster in the context, no group is registered and the default message is
        // returned.
        if (installingCluster != null) {
            try {
                if (installedCluster.getProduct().startsWith(GAUSS_CLUSTER_TAG)) {
                    LOG.info("start register GaussDB default group!");
                    accountUpgradeHandler.registerInstallingCompGroup(installingCluster, installedCluster);
                } else {
                    LOG.info("start register Cluster default group!");
                    // registerSuperGroup runs first, and if it throws, the component groups are
                    // not attempted.
                    accountUpgradeHandler.registerSuperGroup(installedCluster);
                    accountUpgradeHandler.registerInstallingCompGroup(installingCluster, installedCluster);
                }
            } catch (AccountOperException e) {
                LOG.error("Register default groups encountered error:{}.", e);
                // Returns directly from the catch instead of reassigning msg.
                return MessageUtil.createInvokeMessage(true, e.getMessage());
            }
        }
        return msg;
    }
}

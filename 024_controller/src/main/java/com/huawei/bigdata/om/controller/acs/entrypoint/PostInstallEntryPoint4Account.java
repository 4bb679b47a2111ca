/*
 * Post-install account hook whose isBlockMode returns true. invoke resolves the cluster from the
 * command context through AccountUtil and, when one is found, writes a begin and a finish log line
 * with the cluster name, stack and command type. It always returns the fresh InvokeMessage created
 * at its start, and the finish line reports that message's isFailure value.
 */
package com.huawei.bigdata.om.controller.acs.entrypoint;

import com.huawei.bigdata.om.controller.acs.AccountUtil;
import com.huawei.bigdata.om.controller.acs.adapter.AccountHandler;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandPostInstallEntryPoint;
import com.huawei.bigdata.om.controller.command.entrypoint.InvokeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PostInstallEntryPoint4Account implements ICommandPostInstallEntryPoint {
    private static final Logger LOG = LoggerFactory.getLogger(PostInstallEntryPoint4Account.class);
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
        Cluster cluster = AccountUtil.getCluster(commandContext);

        // A null cluster skips both log lines, and the same untouched message is returned either
        // way.
        if (cluster != null) {
            LOG.info("Begin to register default accounts for cluster:{}, stack:{}, command type:{}.",
                cluster.getName(),
                cluster.getStack(),
                commandContext.type());
            LOG.info("Finish to register default accounts for cluster:{}, stack:{}, command type:{}, isFailure={}.",
                cluster.getName(),
                cluster.getStack(),
                commandContext.type(),
                msg.isFailure());
        }

        return msg;
    }
}

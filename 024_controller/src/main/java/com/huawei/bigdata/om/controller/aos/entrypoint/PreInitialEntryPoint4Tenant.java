/*
 * Registers default tenants as a blocking pre-initialize step, and acts only when the command type
 * is cluster install or cluster update. invoke takes the cluster and the progress step from the
 * command context and reports start and end to both the step and the command log. Between those
 * reports it gives the tenant handler the step, registers the default tenants, then sets tenant
 * status to "good". An AccountOperException becomes a message built from its text. Any other
 * command type, or a missing cluster or step, returns the InvokeMessage constructed on entry.
 */
package com.huawei.bigdata.om.controller.aos.entrypoint;

import com.huawei.bigdata.om.controller.acs.AccountUtil;
import com.huawei.bigdata.om.controller.acs.MessageUtil;
import com.huawei.bigdata.om.controller.acs.exception.AccountOperException;
import com.huawei.bigdata.om.controller.aos.adapter.TenantHandler;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.CommandType;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandPreInitializeEntryPoint;
import com.huawei.bigdata.om.controller.command.entrypoint.InvokeMessage;
import com.huawei.bigdata.om.controller.operation.CommandInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreInitialEntryPoint4Tenant implements ICommandPreInitializeEntryPoint {
    private static final Logger LOG = LoggerFactory.getLogger(PreInitialEntryPoint4Tenant.class);

    /**
     * Created once per entry-point instance; invoke hands it the current step before each
     * registration.
     */
    private TenantHandler tenantHandler = new TenantHandler();

    private static final String YARN_SERVICE_STATUS_GOOD = "good";

    @Override
    public boolean isBlockMode() {
        return true;
    }

    /**
     * 获取入口点的描述信息
     *
     * @return 描述信息
     */
    @Override
    public String description() {
        return "Register default tenants.";
    }

    /**
     * Invoke entry point.
     *
     * @param commandContext 命令上下文
     * @return 调用消息
     */
    @Override
    public InvokeMessage invoke(ICommandContext commandContext) {
        CommandInfo commandInfo = commandContext.getCommandInfo();
        InvokeMessage msg = new InvokeMessage();

        //仅在集群安装和集群更新时注册默认租户
        if (CommandType.CLUSTER_INSTALL.equals(commandContext.type())
                || CommandType.CLUSTER_UPDATE.equals(commandContext.type())) {
            Cluster cluster = AccountUtil.getCluster(commandContext);
            Step step = AccountUtil.getStep(commandContext);
            LOG.info("Begin to register default tenants for cluster:{}.", step);
            // Either lookup may yield null, and then registration is skipped silently. msg stays
            // the one built on entry, and no progress lines are written.
            if (cluster != null && step != null) {
                LOG.info("Begin to register default tenants for cluster:{}, stack:{}, command type:{}.",
                        cluster.getName(),
                        cluster.getStack(),
                        commandContext.type());
                step.updateStepProgressInfo("Begin to register default tenants.");
                if (commandInfo != null) {
                    commandInfo.getCommandLog().addLog("Begin to register default tenants.");
                }

                try {
                    // The step is set first so the handler calls that follow have it available.
                    tenantHandler.setStep(step);
                    tenantHandler.registerDefaultTenant(cluster);
                    // Runs only if registration did not throw, because both calls share one try
                    // block.
                    tenantHandler.updateTenantStatus(cluster, YARN_SERVICE_STATUS_GOOD);
                } catch (AccountOperException e) {
                    LOG.error("Register default tenants encountered error:", e);
                    // Only AccountOperException is caught here; any other exception propagates out
                    // of invoke.
                    msg = MessageUtil.createInvokeMessage(true, e.getMessage());
                }

                LOG.info("Finish to register default tenants for cluster:{}, stack:{}, command type:{}, isFailure={}.",
                        cluster.getName(),
                        cluster.getStack(),
                        commandContext.type(),
                        msg.isFailure());
                // The end progress lines run whether or not registration threw the caught
                // exception.
                step.updateStepProgressInfo("End to register default tenants.");
                if (commandInfo != null) {
                    commandInfo.getCommandLog().addLog("End to register default tenants.");
                }
            }
        }

        return msg;
    }
}

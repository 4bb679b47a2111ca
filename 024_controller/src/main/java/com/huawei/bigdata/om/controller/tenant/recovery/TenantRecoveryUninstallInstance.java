/*
 * Updates tenant state when Yarn role instances, services or whole clusters are uninstalled, as a
 * pre-uninstall entry point that reports block mode. invoke dispatches on the command type. A
 * role-instance uninstall of the Yarn service marks the Yarn tenant status bad through
 * TenantHandler if a removed instance is a ResourceManager. A service uninstall marks that
 * service's tenant status bad. A cluster uninstall asks TenantHandler to delete the cluster's
 * tenant data. An AccountOperException or a non-zero return code becomes a failed InvokeMessage,
 * and other command types get the fresh message back.
 */
package com.huawei.bigdata.om.controller.tenant.recovery;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CommonTenantResponse;
import com.huawei.bigdata.om.controller.acs.MessageUtil;
import com.huawei.bigdata.om.controller.acs.exception.AccountOperException;
import com.huawei.bigdata.om.controller.aos.adapter.TenantHandler;
import com.huawei.bigdata.om.controller.command.CommandType;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandPreUninstallEntryPoint;
import com.huawei.bigdata.om.controller.command.entrypoint.InvokeMessage;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ClusterDeleteCommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.context.RoleInstanceDeleteCommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ServiceDeleteCommandContext;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * YARN角色删除后，更新租户状态。
 * 
 */
public class TenantRecoveryUninstallInstance implements ICommandPreUninstallEntryPoint
{
    /**
     * Compared against the roleMap values with equals, so the role name must match exactly.
     */
    private static final String RESOURCEMANGER = "ResourceManager";
    
    /**
     * Checked against the service name of role-instance uninstalls and passed to TenantHandler as
     * the service whose tenant status is marked.
     */
    private static final String YARN = "Yarn";
    
    private static final Logger LOG = LoggerFactory.getLogger(TenantRecoveryUninstallInstance.class);
    
    /**
     * 更新租户状态失败
     */
    private static final String ERR_MES_UPG_SER_STATUS = "Failed to update the tenant service status.";
    
    /**
     * 更新租户状态成功
     */
    private static final String SUC_MES_UPG_SER_STATUS = "The tenant service status is updated successfully.";
    
    /**
     * 租户状态
     */
    private static final String TENANT_SERVICE_STATE_BAD = "bad";
    
    /**
     * Every tenant status change and the cluster-wide tenant delete in invoke go through this
     * handler.
     */
    private TenantHandler tenantHandler = new TenantHandler();
    
    private DaoTenant tenantDao = new DaoTenant();
    
    @Override
    public InvokeMessage invoke(ICommandContext commandContext)
    {
        InvokeMessage invokeMessage = new InvokeMessage();
        LOG.info("Enter update tenant status after uninstall.");
        if (CommandType.ROLEINSTANCE_UNINSTALL.equals(commandContext.type()))
        {
            LOG.info("Enter update tenant status after uninstall instance.");
            if (!(commandContext instanceof RoleInstanceDeleteCommandContext))
            {
                invokeMessage.setFailure(true);
                invokeMessage.setErrorMessage(ERR_MES_UPG_SER_STATUS);
                LOG.error("Error commandContext.");
                return invokeMessage;
            }
            RoleInstanceDeleteCommandContext context = (RoleInstanceDeleteCommandContext) commandContext;
            String serviceName = context.getServiceName();
            // Only the service named exactly Yarn is handled; other services get the message back
            // as constructed.
            if (!serviceName.equals(YARN))
            {
                return invokeMessage;
            }
            
            // Keys are treated as instance ids and values as role names. A null or empty map is
            // logged and the message is returned unchanged.
            Map<String, String> roleMap = context.getRoleMapper();
            if (null == roleMap || roleMap.isEmpty())
            {
                LOG.error("roleMap of RoleInstanceDeleteCommandContext is null");
                return invokeMessage;
            }
            for (Map.Entry<String, String> entry : roleMap.entrySet())
            {
                // Entries with an empty or null instance id are skipped, even when their role is
                // ResourceManager.
                if (StringUtils.isEmpty(entry.getKey()))
                {
                    LOG.warn("The instance id is null.");
                    continue;
                }
                String roleName = entry.getValue();
                // The first ResourceManager entry triggers one status update for the whole Yarn
                // service and returns at once, so removing several ResourceManager instances still
                // updates once. For example, a map {a=NodeManager, b=ResourceManager} updates when
                // it reaches b.
                if (roleName != null && roleName.equals(RESOURCEMANGER))
                {
                    LOG.info("Begin update tenant status after uninstall :{}. ", RESOURCEMANGER);
                    try
                    {
                        tenantHandler.updateTenantStatus(context.getClusterId(), YARN, TENANT_SERVICE_STATE_BAD);
                    }
                    catch (AccountOperException e)
                    {
                        LOG.error("Register default tenants encountered error:", e);
                        // The message is replaced by one built with the failure flag true and the
                        // exception text, so the caller sees the handler's reason.
                        invokeMessage = MessageUtil.createInvokeMessage(true, e.getMessage());
                    }
                    return invokeMessage;
                }
            }
            // Reached only when no entry names a ResourceManager, in which case no status is
            // changed.
            LOG.info("End to update tenant status after uninstall instance, roleMap is {}.",
                roleMap.toString());
        }
        else if (CommandType.SERVICE_UNINSTALL.equals(commandContext.type()))
        {
            LOG.info("Enter update tenant status  after uninstall service.");
            if (!(commandContext instanceof ServiceDeleteCommandContext))
            {
                invokeMessage.setFailure(true);
                invokeMessage.setErrorMessage(ERR_MES_UPG_SER_STATUS);
                LOG.error("Error commandContext.");
                return invokeMessage;
            }
            ServiceDeleteCommandContext context = (ServiceDeleteCommandContext) commandContext;
            String serviceName = context.getServiceName();
            try
            {
                // Unlike the role branch, there is no service filter: the tenant status of
                // whichever service is being removed is set to bad.
                tenantHandler.updateTenantStatus(context.getClusterId(), serviceName, TENANT_SERVICE_STATE_BAD);
            }
            catch (AccountOperException e)
            {
                LOG.error("Register default tenants encountered error:", e);
                invokeMessage = MessageUtil.createInvokeMessage(true, e.getMessage());
            }
        }
        else if (CommandType.CLUSTER_UNINSTALL.equals(commandContext.type()))
        {
            // This branch has no type check: for this command type the cast assumes a
            // ClusterDeleteCommandContext, and any other context type throws ClassCastException.
            ClusterDeleteCommandContext context = (ClusterDeleteCommandContext) commandContext;
            LOG.info("CLUSTER_UNINSTALL clusterId:{} ", context.getClusterId());
            CommonTenantResponse result = tenantHandler.deleteTenantData(context.getClusterId());
            // A return code of 0 from deleteTenantData counts as success; any other code sets the
            // failure flag with ERR_MES_UPG_SER_STATUS.
            if (0 == result.getReturnCode()) {
                invokeMessage.setFailure(false);
                invokeMessage.setErrorMessage(SUC_MES_UPG_SER_STATUS);
                LOG.info("The tenant service status is updated successfully.");
            } else {
                invokeMessage.setFailure(true);
                invokeMessage.setErrorMessage(ERR_MES_UPG_SER_STATUS);
                LOG.error("Failed to update the tenant service status.");
            }
        }
        return invokeMessage;
    }

    @Override
    public boolean isBlockMode()
    {
        // Returns true, unlike LogicClusterUninstallHandler and PostInstallEntryPoint4Tms, which
        // both return false.
        return true;
    }

    @Override
    public String description()
    {
        return "After uninstalling the ResourceManager role, update the tenant service status.";
    }

}

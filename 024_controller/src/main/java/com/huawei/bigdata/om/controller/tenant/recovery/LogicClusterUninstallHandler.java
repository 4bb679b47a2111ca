/*
 * Cleans logic-cluster data as a post-uninstall entry point. It acts on a service uninstall of one
 * of the two service names in MPPDB and GAUSS, and on any cluster uninstall. In each case invoke
 * calls DaoTenant twice in a fixed order: updateLogicClusterData deletes the cluster's logic
 * cluster rows, then updateTenantResourceProperty removes the logic_cluster property from the
 * cluster's tenant resources. Both results are folded into one InvokeMessage. Other command types
 * and other services get the message back unchanged.
 */
package com.huawei.bigdata.om.controller.tenant.recovery;

import com.huawei.bigdata.om.controller.command.CommandType;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandPostUninstallEntryPoint;
import com.huawei.bigdata.om.controller.command.entrypoint.InvokeMessage;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ClusterDeleteCommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ServiceDeleteCommandContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 卸载MPP服务或集群后，删除逻辑集群数据。
 */
public class LogicClusterUninstallHandler implements ICommandPostUninstallEntryPoint
{
    /**
     * Only this name and GAUSS trigger cleanup on a service uninstall, and equals makes the match
     * exact and case-sensitive.
     */
    private static final String MPPDB = "MPPDB";
    
    /**
     * 服务名
     */
    private static final String GAUSS = "GaussDB300";
    
    /**
     * 集群卸载状态
     */
    private static final String UNINSTALL_CLUSTER = "Uninstalling Cluster";

    private static final Logger LOG = LoggerFactory.getLogger(LogicClusterUninstallHandler.class);

    /**
     * 更新逻辑集群失败
     */
    private static final String ERR_MES_UPG_LOGIC_CLUSTER = "Failed to update the logic cluster data.";
    
    /**
     * 更新逻辑集群成功
     */
    private static final String SUC_MES_UPG_LOGIC_CLUSTER = "The logic cluster data is updated successfully.";
    
    /**
     * 逻辑集群重发布数据失败
     */
    private static final String ERR_MES_UPG_LOGIC_CLUSTER_REDIS_DATA = "Failed to truncate logic cluster redistribution data.";
    
    /**
     * 逻辑集群重发布数据成功
     */
    private static final String SUC_MES_UPG_LOGIC_CLUSTER_REDIS_DATA = "The logic cluster data is truncated successfully.";
    
    
    /**
     * 删除租户关联逻辑集群属性失败
     */
    private static final String ERR_MES_UPG_REMOVE_LOGIC_CLUSTER_PROPERTY = "Failed to truncate logic cluster redistribution data.";
    
    /**
     * 删除租户关联逻辑集群属性成功
     */
    private static final String SUC_MES_UPG_REMOVE_LOGIC_CLUSTER_PROPERTY = "The logic cluster data is truncated successfully.";

    /**
     * DaoTenant declares no instance fields, so this one instance can be shared across invoke
     * calls without carrying per-call state.
     */
    private DaoTenant tenantDao = new DaoTenant();
    
    @Override
    public boolean isBlockMode()
    {
        return false;
    }

    @Override
    public InvokeMessage invoke(ICommandContext commandContext)
    {
        InvokeMessage invokeMessage = new InvokeMessage();
        if (CommandType.SERVICE_UNINSTALL.equals(commandContext.type()))
        {
            LOG.info("Enter deleted logic cluster data after uninstall service.");
            // A service-uninstall command with a context of another type is reported as a failure
            // instead of being cast.
            if (!(commandContext instanceof ServiceDeleteCommandContext))
            {
                invokeMessage.setFailure(true);
                invokeMessage.setErrorMessage(ERR_MES_UPG_LOGIC_CLUSTER);
                LOG.error("Error commandContext.");
                return invokeMessage;
            }
            ServiceDeleteCommandContext context = (ServiceDeleteCommandContext) commandContext;
            String serviceName = context.getServiceName();
            // Any other service name skips both deletes and leaves the message as constructed.
            if (MPPDB.equals(serviceName) || GAUSS.equals(serviceName)) {
                LOG.info("uninstall services include MPP,begin to clean logic cluster data.");
                int result = tenantDao.updateLogicClusterData(context.getClusterId(), serviceName);
                if (0 == result) {
                    invokeMessage.setFailure(false);
                    invokeMessage.setErrorMessage(SUC_MES_UPG_LOGIC_CLUSTER);
                    LOG.info("The logic cluster data is deleted successfully.", serviceName);
                } else {
                    invokeMessage.setFailure(true);
                    invokeMessage.setErrorMessage(ERR_MES_UPG_LOGIC_CLUSTER);
                    LOG.error("Failed to delete logic cluster data.", serviceName);
                }
                
                // This step runs whatever the first step returned. A failure in either step is
                // kept in the returned flag and message.
                int resultForTenantProperty = tenantDao.updateTenantResourceProperty(context.getClusterId(), serviceName);
                if (0 == resultForTenantProperty) {
                    // The second step's success text replaces the first step's text only when both
                    // steps succeeded. For example, a first step returning 9 and a second
                    // returning 0 leaves failure true with ERR_MES_UPG_LOGIC_CLUSTER. Both
                    // returning 0 gives failure false with SUC_MES_UPG_LOGIC_CLUSTER_REDIS_DATA.
                    if (0 == result) {
                        invokeMessage.setErrorMessage(SUC_MES_UPG_LOGIC_CLUSTER_REDIS_DATA);
                    }
                    LOG.info("The logic cluster redistribution data is truncated successfully.", serviceName);
                } else {
                    // A failing second step overwrites whatever message the first step set, so
                    // when both fail only ERR_MES_UPG_LOGIC_CLUSTER_REDIS_DATA is returned.
                    invokeMessage.setFailure(true);
                    invokeMessage.setErrorMessage(ERR_MES_UPG_LOGIC_CLUSTER_REDIS_DATA);
                    LOG.error("Failed to truncate logic cluster redistribution data.", serviceName);
                }
            }
        }
        else if (CommandType.CLUSTER_UNINSTALL.equals(commandContext.type()))
        {
            // This branch has no type check: the cast assumes a ClusterDeleteCommandContext for
            // this command type, and any other context type throws ClassCastException.
            ClusterDeleteCommandContext context = (ClusterDeleteCommandContext) commandContext;
            // UNINSTALL_CLUSTER is passed as the service name, which the DAO uses only in its log
            // lines; the deletes match on the cluster id.
            int result = tenantDao.updateLogicClusterData(context.getClusterId(), UNINSTALL_CLUSTER);
            if (0 == result) {
                invokeMessage.setFailure(false);
                invokeMessage.setErrorMessage(SUC_MES_UPG_LOGIC_CLUSTER);
                LOG.info("The logic cluste data is deleted successfully.");
            } else {
                invokeMessage.setFailure(true);
                invokeMessage.setErrorMessage(ERR_MES_UPG_LOGIC_CLUSTER);
                LOG.error("Failed to update the .");
            }
            
            // As in the service branch, a failure in either step is kept in the returned message.
            int resultForTenantProperty = tenantDao.updateTenantResourceProperty(context.getClusterId(), UNINSTALL_CLUSTER);
            if (0 == resultForTenantProperty) {
                // Folded as in the service branch: when both steps return 0 the message ends as
                // the redistribution success text, and a second-step failure overwrites the first
                // step's message.
                if (0 == result) {
                    invokeMessage.setErrorMessage(SUC_MES_UPG_LOGIC_CLUSTER_REDIS_DATA);
                }
                LOG.info("The logic cluster redistribution data is truncated successfully.");
            } else {
                invokeMessage.setFailure(true);
                invokeMessage.setErrorMessage(ERR_MES_UPG_LOGIC_CLUSTER_REDIS_DATA);
                LOG.error("Failed to truncate logic cluster redistribution data.");
            }
        }
        return invokeMessage;
    }

    @Override
    public String description()
    {
        return "After uninstalling the MPP service, delete the logic cluster data.";
    }
}

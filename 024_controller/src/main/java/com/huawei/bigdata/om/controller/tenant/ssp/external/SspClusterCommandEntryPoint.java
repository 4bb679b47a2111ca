/*
 * Post-uninstall hook that runs when a cluster uninstall finishes: it finds the cluster's name and
 * asks the static service pool config context to drop the persisted configs stored under that
 * name. invoke acts only on a ClusterDeleteCommandContext whose type is CLUSTER_UNINSTALL, and any
 * other context gets back an empty InvokeMessage. On every call it fetches both the clusters bean
 * and the sspConfigContext bean from the application context. A missing bean, or a cluster without
 * a name, is reported as a failure in the returned message rather than thrown.
 */
package com.huawei.bigdata.om.controller.tenant.ssp.external;

import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.command.CommandType;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandPostUninstallEntryPoint;
import com.huawei.bigdata.om.controller.command.entrypoint.InvokeMessage;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ClusterDeleteCommandContext;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.tenant.ssp.SspConfigContext;
import com.huawei.bigdata.om.controller.util.AppContextUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SspClusterCommandEntryPoint implements ICommandPostUninstallEntryPoint{
    
    private static final Logger LOG = LoggerFactory.getLogger(SspServiceCommandEntryPoint.class);
    
    private static final String SSP_CONFIG_CONTEXT_BEAN = "sspConfigContext";
    
    private static final String CLUSTERS_BEAN = "clusters";

    @Override
    public InvokeMessage invoke(ICommandContext commandContext) {
        InvokeMessage invokeMessage = new InvokeMessage();
        if(commandContext != null && commandContext instanceof ClusterDeleteCommandContext 
                && CommandType.CLUSTER_UNINSTALL.equals(commandContext.type())) {
            // The cast is safe here because the instanceof test above has already passed.
            ClusterDeleteCommandContext context = (ClusterDeleteCommandContext) commandContext;
            int clusterId = context.getClusterId();
            
            // The bean is looked up by name on each call; a missing or wrongly typed clusters bean
            // ends the call with a failure before the SSP bean is even requested.
            Object clusetObj = AppContextUtils.getBean(CLUSTERS_BEAN);
            if(clusetObj == null || !(clusetObj instanceof Clusters)) {
                LOG.error("Failed to obtain the bean of the  clusterscluster.");
                invokeMessage.setFailure(true);
                invokeMessage.setErrorMessage("Failed to obtain the clusters bean of the cluster<ID="
                        + clusterId + ">.");
                return invokeMessage;
            }
                    
            Object obj = AppContextUtils.getBean(SSP_CONFIG_CONTEXT_BEAN);
            if (obj != null) {
                // Both beans are known to be present from here on, so the casts only depend on the
                // registered types.
                Clusters clusters = (Clusters) clusetObj;
                ClusterHandle clusterContext = clusters.getClusterHandleById(clusterId);
                Cluster cluster = clusterContext.getClusterInfo();
                SspConfigContext sspConfigContext = (SspConfigContext) obj;
                // A null cluster or a null name marks the message as failed and leaves every
                // persisted config in place.
                if(cluster == null || cluster.getName() == null) {
                    LOG.error("The cluster<ID={}> is empty or the cluster name is empty.", clusterId);
                    invokeMessage.setFailure(true);
                    invokeMessage.setErrorMessage(
                            "The cluster<ID=" + clusterId + "> is empty or the cluster name is empty.");
                } else {
                    // Cleanup is keyed by the cluster's name, not its numeric ID, which is why the
                    // name has to be resolved first.
                    sspConfigContext.cleanSspPersistConfigsByClusterName(cluster.getName());
                }
            } else {
                LOG.error("Failed to obtain the clusters bean of the cluster<ID={}>.", clusterId);
                invokeMessage.setFailure(true);
                invokeMessage.setErrorMessage("Failed to obtain the sspConfigContext bean of the cluster<ID=" + clusterId + ">.");
            }
        }
        // When the context does not match, this message is returned in its default state with no
        // failure flag or error text set.
        return invokeMessage;
    }

    @Override
    public String description() {
        return "To clean resource basic configurations in Static Service Pool when the cluster is uninstalled.";
    }

    @Override
    public boolean isBlockMode() {
        return false;
    }
    

}

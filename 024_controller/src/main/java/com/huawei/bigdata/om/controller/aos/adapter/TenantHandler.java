/*
 * Keeps AOS tenant data in step with cluster events through one client obtained when the handler
 * is built. registerDefaultTenant adds a default tenant unless the product equals
 * MPPDB_PRODUCT_NAME or GAUSS_PRODUCT_NAME, telling AOS whether this is the only cluster. The
 * Cluster overload of updateTenantStatus reports status only when the stack defines a component
 * named YARN_SERVICE_NAME. Registration and status updates throw AosOperException on a non-zero
 * return code, while the uninstall and AZ methods log and return the response or null.
 */
package com.huawei.bigdata.om.controller.aos.adapter;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CommonTenantResponse;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.acs.AccountUtil;
import com.huawei.bigdata.om.controller.aos.exception.AosOperException;
import com.huawei.bigdata.om.controller.aos.util.AosCommonUtil;
import com.huawei.bigdata.om.controller.api.model.AzConfigInfo;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.api.service.ClusterService;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.component.Component;

import java.util.List;

import org.apache.cxf.common.util.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TenantHandler {
    private static final Logger LOG = LoggerFactory.getLogger(TenantHandler.class);
    public static final String MPPDB_SERVICE_NAME = "MPPDB";
    public static final String MPPDB_PRODUCT_NAME= "GaussDB200";
    public static final String GAUSS_PRODUCT_NAME = "GaussDB300";
    public static final String HD_PRODUCT_NAME = "HD";
    public static final String GAUSS_SERVICE_NAME = "GaussDB300";
    public static final String YARN_SERVICE_NAME = "Yarn";
    public static final String YARN_SERVICE_STATUSA_GOOD = "good";
    public static final String YARN_SERVICE_STATUSA_BAD = "bad";
    /**
     * Created once per handler instance, so all methods of one handler share this client.
     */
    private Client aosClient = AosCommonUtil.getAOSClient();

    private Step step;

    public void setStep(Step step) {
        this.step = step;
    }

    /**
     * register default Tenant in aos
     * @param cluster the cluster to register the default tenant for
     * @throws AosOperException if the cluster is invalid or adding the default tenant fails
     */
    public void registerDefaultTenant(Cluster cluster){
        // The product check runs first, so a null cluster is rejected before any AOS call, and for
        // the two excluded products neither the cluster list nor AOS is consulted.
        if (getDefaultTenatFlag(cluster)) {
            LOG.info("begin to add default tenant");
            // getFirstClusterFlag is evaluated as an argument, so its cluster query and any
            // AosOperException from it come before the AOS call; any non-zero return code counts
            // as failure.
            CommonTenantResponse response = aosClient.addDefaultTenant(cluster.getId(), getFirstClusterFlag());
            if (0 != response.getReturnCode()) {
                LOG.error("add Default Tenant failed.");
                throw new AosOperException("Register default tenant failed. Cause: add Default Tenant failed.");
            }
        }
    }

    /**
     * check whether is first cluster by queryClusters
     * @return true or false
     */
    private boolean getFirstClusterFlag(){
        // True only when the cluster service reports exactly one cluster: one cluster gives true,
        // three give false, and a null or empty list throws AosOperException instead of returning
        // false.
        ClusterService clusterService = AccountUtil.getClusterResource();
        List<Cluster> clusters = clusterService.getClusters();
        // If get clusters failed, or there is no clusters, throw AosOperException
        if (clusters == null || CollectionUtils.isEmpty(clusters)) {
            LOG.error("get Clusters failed.");
            throw new AosOperException("Register default tenant failed. Cause: clusters get failed.");
        }
        if (clusters.size() == 1) {
            return true;
        }
        return false;
    }

    /**
     * check whether product is MPPDB or GAUSS
     * @param cluster the cluster to check
     * @return false for MPPDB or GAUSS products, otherwise true
     */
    private boolean getDefaultTenatFlag(Cluster cluster){
        // Returns false only on an exact, case-sensitive match with one of the two product
        // constants; any other product, including a null one, gets a default tenant.
        if (cluster == null) {
            LOG.error("Cluster is null!!");
            throw new AosOperException("Register default tenant failed. Cause: Cluster is invalid.");
        }
        if (MPPDB_PRODUCT_NAME.equals(cluster.getProduct()) || GAUSS_PRODUCT_NAME.equals(cluster.getProduct())) {
            LOG.info("product:{} is not need default tenant.", cluster.getProduct());
            return false;
        }
        return true;
    }

    /**
     * Removes AOS tenant data for an uninstalled cluster; a non-zero return code is only logged,
     * so the caller decides whether to stop.
     */
    public CommonTenantResponse deleteTenantData(int clusterId){
        CommonTenantResponse response = aosClient.deleteTenantDataWhenUninstallCluster(clusterId);
        if (0 != response.getReturnCode()) {
            LOG.error("delete TenantData When Uninstall Cluster failed.");
        }
        return response;
    }

    /**
     * updateTenantStatus in aos
     * @param cluster the cluster whose Yarn tenant status is updated
     * @throws AosOperException if the cluster is invalid or the update fails
     */
    public void updateTenantStatus(Cluster cluster, String serviceStatus) {
        // When the stack has no Yarn component the method returns without contacting AOS;
        // serviceStatus is forwarded as given.
        if (getYarnStatusFlagByCluster(cluster)) {
            // next step, update Tenant Status
            LOG.info("begin update Tenant Status");
            CommonTenantResponse response = aosClient.updateTenantStatus(cluster.getId(), YARN_SERVICE_NAME, serviceStatus);
            if (0 != response.getReturnCode()) {
                LOG.error("update Tenant Status failed.");
                throw new AosOperException("Update tenant status failed. Cause: update Tenant Status failed.");
            }
        }
    }

    /**
     * Variant without the stack check: the caller names the service, and the update is sent
     * whatever the cluster's stack contains.
     */
    public void updateTenantStatus(int clusterId, String serviceName, String serviceStatus) {
        // next step, update Tenant Status
        LOG.info("begin update Tenant Status");
        CommonTenantResponse response = aosClient.updateTenantStatus(clusterId, serviceName, serviceStatus);
        if (0 != response.getReturnCode()) {
            LOG.error("update Tenant Status failed.");
            throw new AosOperException("Update tenant status failed. Cause: update Tenant Status failed.");
        }
    }

    /**
     * Scans the component definitions of the cluster's stack and returns true at the first one
     * named exactly YARN_SERVICE_NAME. A null cluster, an IllegalArgumentException from the
     * lookup, and a null or empty component list all throw AosOperException, so false means
     * components exist but none is Yarn.
     */
    private boolean getYarnStatusFlagByCluster(Cluster cluster){
        if (cluster == null) {
            LOG.error("Cluster is null!!");
            throw new AosOperException("Register default tenant failed. Cause: Cluster is invalid.");
        }
        StackDefinitions stackDefinitions = AccountUtil.getStackDefinitions();
        List<Component> allCompDefs = null;
        try {
            allCompDefs = stackDefinitions.getComponents(cluster.getStack());
        } catch (IllegalArgumentException e) {
            LOG.error("Register default tenant encountered error:{}.", e);
            throw new AosOperException(e.getMessage());
        }
        if (allCompDefs == null || allCompDefs.isEmpty()) {
            throw new AosOperException("Register default tenant failed. Cause:Component is empty.");
        }

        for (final Component comp : allCompDefs) {
            if (YARN_SERVICE_NAME.equals(comp.getName())) {
                LOG.info("service:{} need update service status.", comp.getName());
                return true;
            }
        }
        return false;
    }

    /**
     * Applies AZ resource settings for operationType and returns the ConfigurationsSummary carried
     * as the response payload. It returns null both on a non-zero return code and when the payload
     * is absent or of another type, so null alone does not tell which case occurred.
     */
    public ConfigurationsSummary configAzResources(int clusterId, String operationType, AzConfigInfo azConfigInfo) {
        CommonTenantResponse response = aosClient.configAzResources(clusterId, operationType, azConfigInfo);
        if (0 != response.getReturnCode()) {
            LOG.error("config Az Resources failed.");
            return null;
        }
        if (response.getResponse() != null && response.getResponse() instanceof ConfigurationsSummary) {
            return (ConfigurationsSummary) response.getResponse();
        } else {
            LOG.error("get Yarn resource config info failed.");
            return null;
        }
    }

    /**
     * Like deleteTenantData, a non-zero return code is only logged and the response is returned
     * for the caller to check.
     */
    public CommonTenantResponse completeAzConfig(int clusterId, String operationType, AzConfigInfo azConfigInfo) {
        CommonTenantResponse response = aosClient.completeAzConfig(clusterId, operationType, azConfigInfo);
        if (0 != response.getReturnCode()) {
            LOG.error("complete Az Resources failed.");
        }
        return response;
    }
}

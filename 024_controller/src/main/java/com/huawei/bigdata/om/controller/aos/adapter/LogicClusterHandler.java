/*
 * Forwards logic-cluster operations to the AOS client and turns its failures into results the
 * caller can act on. Each method fetches a client from AosCommonUtil, makes one remote call keyed
 * by the numeric cluster id and a logic cluster name or command request, then checks for an
 * exception or a null reply. The verify methods and deleteTenantsAssociatedLogicCluster throw
 * AosOperException on failure. The operation, completion and refresh methods return a
 * CommonTenantResponse carrying a method-specific negative return code. The query methods return
 * an error-coded response, UNKNOWN or null. The class holds no state besides its logger, so the
 * calls do not depend on each other's order.
 */
package com.huawei.bigdata.om.controller.aos.adapter;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CommonTenantResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterCommonResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicDeleteProgressResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicRedistributeTaskInfo;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.client.ClientException;
import com.huawei.bigdata.om.common.utils.InnerErrorException;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.acs.MessageUtil;
import com.huawei.bigdata.om.controller.aos.exception.AosOperException;
import com.huawei.bigdata.om.controller.aos.util.AosCommonUtil;
import com.huawei.bigdata.om.controller.api.model.tenant.LogicClusterCommandRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logic Cluster operation handler
 * <p>
 * It will integrate the operations of logic cluster
 */
public class LogicClusterHandler {
    private static final Logger LOG = LoggerFactory.getLogger(LogicClusterHandler.class);

    /**
     * Sends the pre-check to the remote verification that matches logicOperation: "EXTEND" calls
     * verifyPhysicExtendLogic and "DELETE" calls verifyDeleteLogicCluster, compared
     * case-sensitively and null-safely by StringUtils.equals. Any other value, including null or
     * "extend", reaches no remote call and yields a response with return code -2. A client failure
     * or null reply is logged and thrown as AosOperException, so a returned response is either the
     * remote answer or the -2 rejection.
     */
    public CommonTenantResponse verifyLogicClusterOperation(int clusterId, String logicClusterName,
        String logicOperation) throws AosOperException {
        CommonTenantResponse response = new CommonTenantResponse();

        Client aosClient = AosCommonUtil.getAOSClient();
        try {
            if (StringUtils.equals(logicOperation, "EXTEND")) {
                response = aosClient.verifyPhysicExtendLogic(clusterId, logicClusterName);
            } else if (StringUtils.equals(logicOperation, "DELETE")) {
                response = aosClient.verifyDeleteLogicCluster(clusterId, logicClusterName);
            } else {
                // The early return skips the null check below, which is not needed here because
                // response is the locally built object.
                response.setReturnCode(-2);
                return response;
            }
        } catch (ClientException e) {
            LOG.error(MessageUtil.logFormat("get logicCluster failed, clusterid:{}, logicClusterName:{}, Cause:{}",
                clusterId, logicClusterName, e));
            // The ClientException goes into the formatted message text only, so callers of this
            // method see it as part of that string.
            throw new AosOperException(MessageUtil.logFormat(
                "get logicCluster failed, clusterid:{}, logicClusterName:{}, Cause:{}", clusterId, logicClusterName, e));
        }

        if (response != null) {
            return response;
        } else {
            LOG.error(MessageUtil.logFormat("get logicCluster failed, clusterid:{}, logicClusterName:{}, result is null",
                clusterId, logicClusterName));
            throw new AosOperException(MessageUtil.logFormat(
                "get logicCluster failed, clusterid:{}, logicClusterName:{}, result is null", clusterId,
                logicClusterName));
        }
    }

    /**
     * Asks AOS to finish a logic cluster extension, passing flag through unchanged. It never
     * throws on client failure: both a ClientException and a null reply give a response with
     * return code -3040, so callers must read the return code rather than catch.
     */
    public CommonTenantResponse completeLogicClusterExtend(int clusterId, String logicClusterName, boolean flag) {
        // Built before the call so the catch block has an object to mark: when the client throws,
        // the assignment never happens and this instance is returned with -3040.
        CommonTenantResponse response = new CommonTenantResponse();

        Client aosClient = AosCommonUtil.getAOSClient();
        try {
            response = aosClient.completeLogicClusterExtend(clusterId, logicClusterName, flag);
        } catch (ClientException e) {
            LOG.error(MessageUtil.logFormat("get logicCluster failed, clusterid:{}, logicClusterName:{}, Cause:{}",
                clusterId, logicClusterName, e));
            response.setReturnCode(-3040);
            return response;
        }

        if (response != null) {
            return response;
        } else {
            LOG.error(MessageUtil.logFormat("get logicCluster failed, clusterid:{}, logicClusterName:{}, result is null",
                clusterId, logicClusterName));
            // A fresh object is needed because response is null on this branch.
            response = new CommonTenantResponse();
            response.setReturnCode(-3040);
            return response;
        }
    }

    /**
     * Fetches one logic cluster by name. Unlike the other methods, it reports failure through
     * setErrorCode (-3026) rather than setReturnCode, and response starts as null instead of a
     * pre-built object.
     */
    public LogicClusterCommonResponse<LogicClusterResponse> getLogicClusterByName(int clusterId,
        String logicClusterName) {
        LogicClusterCommonResponse<LogicClusterResponse> response = null;
        Client aosClient = AosCommonUtil.getAOSClient();
        try {
            response = aosClient.getLogicClusterByName(clusterId, logicClusterName);
            // Because this runs after the assignment, a ClientException raised here still leaves
            // response set, and the catch block can return it marked -3026.
            ValidateUtil.checkNull(response);
        } catch (ClientException e) {
            LOG.error(MessageUtil.logFormat("get logicCluster failed, clusterid:{}, logicClusterName:{}, Cause:{}",
                clusterId, logicClusterName, e));
            // Non-null only when the client call returned before the exception; if the client
            // itself threw, there is no object to mark and InnerErrorException is thrown instead.
            if (response != null) {
                response.setErrorCode(-3026);
                return response;
            } else {
                throw new InnerErrorException("Constructed object exception");
            }
        }

        if (response != null) {
            return response;
        } else {
            LOG.error(MessageUtil.logFormat("get logicCluster failed, clusterid:{}, logicClusterName:{}, result is null",
                clusterId, logicClusterName));
            // A null reply without an exception becomes an empty response with error code -3026,
            // so this method never returns null.
            response = new LogicClusterCommonResponse<>();
            response.setErrorCode(-3026);
            return response;
        }
    }

    /**
     * Reduces the remote delete progress to its state. It returns UNKNOWN when the client throws,
     * when the reply or its payload is null, or when the payload names a different logic cluster.
     * For example, asking for "lc1" and getting a payload for "lc2" gives UNKNOWN, not the state
     * of lc2, so UNKNOWN means no usable answer and the result is never null from these paths.
     */
    public LogicDeleteProgressResponse.LogicDeleteState getLogicDeleterProgressState(int clusterId,
        String logicClusterName) {
        LogicClusterCommonResponse<LogicDeleteProgressResponse> response = null;
        Client aosClient = AosCommonUtil.getAOSClient();
        try {
            response = aosClient.getLogicDeleteProgress(clusterId, logicClusterName);
        } catch (ClientException e) {
            LOG.error(MessageUtil.logFormat(
                "get LogicDeleteState failed, clusterid:{}, logicClusterName:{}, Cause:{}", clusterId,
                logicClusterName, e));
            return LogicDeleteProgressResponse.LogicDeleteState.UNKNOWN;
        }

        // StringUtils.equals is null-safe, so a null logicClusterName matches only a payload whose
        // name is also null.
        if (response != null && response.getResObj() != null && StringUtils.equals(logicClusterName,
            response.getResObj().getLogicClusterName())) {
            return response.getResObj().getState();
        } else {
            LOG.error(MessageUtil.logFormat(
                "get LogicDeleteState failed, clusterid:{}, logicClusterName:{}, result is null", clusterId,
                logicClusterName));
            return LogicDeleteProgressResponse.LogicDeleteState.UNKNOWN;
        }
    }

    /**
     * Starts deletion of the named logic cluster; a ClientException or null reply yields return
     * code -3044 instead of an exception.
     */
    public CommonTenantResponse deleteLogicCluster(int clusterId, String name) {
        CommonTenantResponse response = new CommonTenantResponse();

        Client aosClient = AosCommonUtil.getAOSClient();
        try {
            response = aosClient.deleteLogicCluster(clusterId, name);
        } catch (ClientException e) {
            LOG.error(MessageUtil.logFormat("delete logicCluster failed, clusterid:{}, logicClusterName:{}, Cause:{}",
                clusterId, name, e));
            response.setReturnCode(-3044);
            return response;
        }

        if (response != null) {
            return response;
        } else {
            LOG.error(MessageUtil.logFormat("delete logicCluster failed, clusterid:{}, logicClusterName:{}, result is null",
                clusterId, name));
            response = new CommonTenantResponse();
            response.setReturnCode(-3044);
            return response;
        }
    }

    /**
     * Finalizes a logic cluster deletion; failures map to -3045, the same code
     * completeLogicClusterShrink uses, so the code alone does not tell the two apart.
     */
    public CommonTenantResponse completeLogicClusterDelete(int clusterId, String name) {
        CommonTenantResponse response = new CommonTenantResponse();

        Client aosClient = AosCommonUtil.getAOSClient();
        try {
            response = aosClient.completeLogicClusterDelete(clusterId, name);
        } catch (ClientException e) {
            LOG.error(MessageUtil.logFormat("complete LogicCluster Delete failed, clusterid:{}, logicClusterName:{}, Cause:{}",
                clusterId, name, e));
            response.setReturnCode(-3045);
            return response;
        }

        if (response != null) {
            return response;
        } else {
            LOG.error(MessageUtil.logFormat("complete LogicCluster Delete failed, clusterid:{}, logicClusterName:{}, result is null",
                clusterId, name));
            response = new CommonTenantResponse();
            response.setReturnCode(-3045);
            return response;
        }
    }

    /**
     * Pushes the given delete state to AOS for the named logic cluster; a ClientException or null
     * reply maps to return code -3046.
     */
    public CommonTenantResponse refreshLogicDeleteOperationState(int clusterId, String logicClusterName,
        LogicDeleteProgressResponse.LogicDeleteState deleteState) {
        CommonTenantResponse response = new CommonTenantResponse();

        Client aosClient = AosCommonUtil.getAOSClient();
        try {
            response = aosClient.refreshLogicDeleteOperationState(clusterId, logicClusterName, deleteState);
        } catch (ClientException e) {
            LOG.error(
                MessageUtil.logFormat("refresh Logic Delete OperationState failed, clusterid:{}, logicClusterName:{},"
                        + " Cause:{}", clusterId, logicClusterName, e));
            response.setReturnCode(-3046);
            return response;
        }

        if (response != null) {
            return response;
        } else {
            LOG.error(MessageUtil.logFormat(
                "refresh Logic Delete OperationState failed, clusterid:{}, logicClusterName:{}, result is null",
                clusterId, logicClusterName));
            response = new CommonTenantResponse();
            response.setReturnCode(-3046);
            return response;
        }
    }

    /**
     * Finalizes a shrink described by commandRequest, whose logic cluster name is read here only
     * for logging. A ClientException or null reply returns -3045. Both failure paths call
     * getLogicClusterName on commandRequest, so it must be non-null for them to return normally.
     */
    public CommonTenantResponse completeLogicClusterShrink(int clusterId, LogicClusterCommandRequest commandRequest) {
        CommonTenantResponse response = new CommonTenantResponse();

        Client aosClient = AosCommonUtil.getAOSClient();
        try {
            response = aosClient.completeLogicClusterShrink(clusterId, commandRequest);
        } catch (ClientException e) {
            LOG.error(MessageUtil.logFormat("complete LogicCluster Delete failed, clusterid:{}, logicClusterName:{}, Cause:{}",
                    clusterId, commandRequest.getLogicClusterName(), e));
            response.setReturnCode(-3045);
            return response;
        }

        if (response != null) {
            return response;
        } else {
            LOG.error(MessageUtil.logFormat("complete LogicCluster Delete failed, clusterid:{}, logicClusterName:{}, result is null",
                    clusterId, commandRequest.getLogicClusterName()));
            response = new CommonTenantResponse();
            response.setReturnCode(-3045);
            return response;
        }
    }


    /**
     * Fetches the current redistribution task for the logic cluster named in commandRequest. A
     * ClientException returns null. A null reply, null payload or payload naming another logic
     * cluster is only logged, and the reply is still returned as it is, so callers must check for
     * null and compare the payload name themselves.
     */
    public LogicClusterCommonResponse<LogicRedistributeTaskInfo> getCurrentRedistributeTaskInfo(int clusterId, LogicClusterCommandRequest commandRequest) {
        LogicClusterCommonResponse<LogicRedistributeTaskInfo> response = null;
        Client aosClient = AosCommonUtil.getAOSClient();
        try {
            response = aosClient.getCurrentRedistributeTaskInfo(clusterId, commandRequest);
        } catch (ClientException e) {
            LOG.error(MessageUtil.logFormat("get Logic Delete State failed, clusterid:{}, logicClusterName:{}, Cause:{}",
                    clusterId, commandRequest.getLogicClusterName(), e));
            return null;
        }
        if (response == null || response.getResObj() == null || !StringUtils.equals(commandRequest.getLogicClusterName(), response.getResObj().getLogicClusterName())) {
            LOG.error(MessageUtil.logFormat("get LogicDeleteState failed, clusterid:{}, logicClusterName:{}, result is:{}",
                    clusterId, commandRequest.getLogicClusterName(), response));
        }
        // Reached for matching and mismatching replies alike; the check above does not filter the
        // result.
        return response;
    }



    /**
     * Starts a shrink of the logic cluster described by commandRequest; a client failure or null
     * reply yields return code -3051.
     */
    public CommonTenantResponse shrinkLogicCluster(int clusterId, LogicClusterCommandRequest commandRequest) {
        CommonTenantResponse response = new CommonTenantResponse();

        Client aosClient = AosCommonUtil.getAOSClient();
        try {
            response = aosClient.shrinkLogicCluster(clusterId, commandRequest);
        } catch (ClientException e) {
            LOG.error(MessageUtil.logFormat("shrink logicCluster failed, clusterid:{}, logicClusterName:{}, Cause:{}",
                    clusterId, commandRequest.getLogicClusterName(), e));
            response.setReturnCode(-3051);
            return response;
        }

        if (response != null) {
            return response;
        } else {
            LOG.error(MessageUtil.logFormat("shrink logicCluster failed, clusterid:{}, logicClusterName:{}, result is null",
                    clusterId, commandRequest.getLogicClusterName()));
            response = new CommonTenantResponse();
            response.setReturnCode(-3051);
            return response;
        }
    }

    /**
     * Shrink counterpart of verifyLogicClusterOperation with the same policy: a ClientException or
     * null reply is logged and thrown as AosOperException rather than encoded in the response.
     */
    public CommonTenantResponse verifyLogicClusterShrink(int clusterId, LogicClusterCommandRequest commandRequest) {
        CommonTenantResponse response = new CommonTenantResponse();

        Client aosClient = AosCommonUtil.getAOSClient();
        try {
            response = aosClient.verifyShrinkLogicCluster(clusterId, commandRequest);
        } catch (ClientException e) {
            LOG.error(MessageUtil.logFormat("get logicCluster failed, clusterid:{}, logicClusterName:{}, Cause:{}",
                    clusterId, commandRequest.getLogicClusterName(), e));
            throw new AosOperException(MessageUtil.logFormat("get logicCluster failed, clusterid:{}, logicClusterName:{}, Cause:{}",
                    clusterId, commandRequest.getLogicClusterName(), e));
        }

        if (response != null) {
            return response;
        } else {
            LOG.error(MessageUtil.logFormat("get logicCluster failed, clusterid:{}, logicClusterName:{}, result is null",
                    clusterId, commandRequest.getLogicClusterName()));
            throw new AosOperException(MessageUtil.logFormat("get logicCluster failed, clusterid:{}, logicClusterName:{}, result is null",
                    clusterId, commandRequest.getLogicClusterName()));
        }
    }

    /**
     * Deletes the tenants linked to the named logic cluster, passing lan and userName to the
     * client unchanged; failures and null replies are thrown as AosOperException.
     */
    public CommonTenantResponse deleteTenantsAssociatedLogicCluster(int clusterId, String logicClusterName, String lan, String userName) {
        CommonTenantResponse response = new CommonTenantResponse();

        Client aosClient = AosCommonUtil.getAOSClient();
        try {
            response = aosClient.deleteTenantsAssociatedLogicCluster(clusterId, logicClusterName, lan, userName);
        } catch (ClientException e) {
            LOG.error(
                MessageUtil.logFormat("deleteTenantsAssociatedLogicCluster failed, clusterid:{}, " + "logicClusterName:{},"
                        + " Cause:{}", clusterId, logicClusterName, e));
            throw new AosOperException(MessageUtil.logFormat(
                "deleteTenantsAssociatedLogicCluster failed, clusterid:{}, " + "logicClusterName:{}, Cause:{}",
                clusterId, logicClusterName, e));
        }

        if (response != null) {
            return response;
        } else {
            LOG.error(MessageUtil.logFormat("deleteTenantsAssociatedLogicCluster failed, clusterid:{}, "
                    + "logicClusterName:{}, result is null", clusterId, logicClusterName));
            throw new AosOperException(MessageUtil.logFormat(
                "deleteTenantsAssociatedLogicCluster failed, clusterid:{}, " + "logicClusterName:{}, result is null",
                clusterId, logicClusterName));
        }
    }

    /**
     * Sends an integer operation state for the logic cluster as given; failures and null replies
     * map to return code -99.
     */
    public CommonTenantResponse refreshLogicOpertionState(int clusterId, String logicClusterName, int operationState) {
        CommonTenantResponse response = new CommonTenantResponse();

        Client aosClient = AosCommonUtil.getAOSClient();
        try {
            response = aosClient.refreshLogicOpertionState(clusterId, logicClusterName, operationState);
        } catch (ClientException e) {
            LOG.error(MessageUtil.logFormat("refreshLogicOpertionState failed, clusterid:{}, logicClusterName:{}, Cause:{}",
                    clusterId, logicClusterName, e));
            response.setReturnCode(-99);
            return response;
        }

        if (response != null) {
            return response;
        } else {
            LOG.error(MessageUtil.logFormat("refreshLogicOpertionState failed, clusterid:{}, logicClusterName:{}, result is null",
                    clusterId, logicClusterName));
            response = new CommonTenantResponse();
            response.setReturnCode(-99);
            return response;
        }
    }

    /**
     * Asks AOS to replace oldHostName with newHostName for the cluster; failures and null replies
     * map to return code -3059.
     */
    public CommonTenantResponse updateLogicClusterHostName(int clusterId, String oldHostName, String newHostName) {
        CommonTenantResponse response = new CommonTenantResponse();

        Client aosClient = AosCommonUtil.getAOSClient();
        try {
            response = aosClient.updateLogicClusterHostName(clusterId, oldHostName, newHostName);
        } catch (ClientException e) {
            LOG.error(MessageUtil.logFormat(
                "failed to update logic cluster hostname, clusterid:{}, " + "oldHostName:{}, newHostName:{}, Cause:{}",
                clusterId, oldHostName, newHostName, e));
            response.setReturnCode(-3059);
            return response;
        }

        if (response != null) {
            return response;
        } else {
            LOG.error(MessageUtil.logFormat(
                "failed to update logic cluster hostname, clusterid:{}, " + "oldHostName:{}, newHostName:{}, "
                    + "result is null", clusterId, oldHostName, newHostName));
            response = new CommonTenantResponse();
            response.setReturnCode(-3059);
            return response;
        }
    }
}

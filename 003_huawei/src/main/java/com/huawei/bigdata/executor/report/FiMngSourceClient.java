/*
 * Static helpers that query the cluster manager through the FiMngClient singleton and turn its
 * JSON replies into beans. Most query methods pass the raw reply to getResponseBean, which takes
 * out the resObj payload and binds it to a target class. On failure they log and return an empty
 * collection, false or null instead of throwing. getHostAllInfo builds one RESTResponse from four
 * sources: the node list, HA status from FIClient, a count of running tasks, and NameNode startup
 * progress read over REST from each NameNode host. No mutable state is shared; the constants are
 * only keys and expected values for the reply JSON.
 */
package com.huawei.bigdata.executor.report;

import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.JobException;
import com.huawei.bigdata.common.exception.QueryUserFailedException;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.fibean.ClusterInfo;
import com.huawei.bigdata.executor.fibean.ClustersInfo;
import com.huawei.bigdata.executor.report.beans.Component;
import com.huawei.bigdata.executor.report.beans.NodesResponse;
import com.huawei.bigdata.executor.report.beans.RoleInstancesResponse;
import com.huawei.bigdata.executor.report.beans.ServicesResponse;
import com.huawei.bigdata.executor.service.beans.ClusterNodeStatus;
import com.huawei.bigdata.executor.service.beans.ManagerUser;
import com.huawei.bigdata.executor.service.beans.MetricDataBean;
import com.huawei.bigdata.executor.service.beans.MetricNodeTypeEnum;
import com.huawei.bigdata.executor.service.beans.Node;
import com.huawei.bigdata.executor.service.beans.QueryUserResponse;
import com.huawei.bigdata.executor.service.beans.RESTResponse;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.beans.RoleInstance;
import com.huawei.bigdata.executor.service.beans.ficonfig.ComponentConfigurations;
import com.huawei.bigdata.executor.service.beans.ficonfig.ConfigurationsSummary;
import com.huawei.bigdata.executor.service.clustersetup.Configuration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FiMngSourceClient {

    private static final Logger LOG = LoggerFactory.getLogger(FiMngSourceClient.class);

    /**
     * Key of the envelope member that holds the payload in every manager reply; both
     * getResponseBean and checkServiceActive read it.
     */
    public static final String FI_RESPONSE_OBJECT_NAME = "resObj";

    /**
     * Used twice in checkServiceActive: as a raw substring pre-check on the reply text and as the
     * boolean key inside the service detail map.
     */
    public static final String SERVICE_INSTALLED = "installed";

    public static final String SERVICE_OPERATIONAL_STATUS = "operationalStatus";

    /**
     * Compared case-sensitively with the service's operationalStatus value.
     */
    public static final String STARTED_STATE = "STARTED";

    /**
     * Any failure in parsing or binding is logged and yields the shared immutable empty list, so
     * callers must not add to the returned list.
     */
    public static List<RoleInstance> getRoleInstance(String serviceName, String roleName) {
        String roleInstance = FiMngClient.getInstance().getRoleInstance(serviceName, roleName);
        try {
            RoleInstancesResponse roleInstances = getResponseBean(roleInstance, RoleInstancesResponse.class);
            return roleInstances.getRoleInstances();
        } catch (Exception e) {
            LOG.error("Failed to get role instances", e);
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Same envelope handling as getRoleInstance, but the request covers every instance of the
     * service rather than one role.
     */
    public static List<RoleInstance> getServiceInstance(String serviceName){
        String roleInstanceStr = FiMngClient.getInstance().getServiceInstance(serviceName);
        try {
            RoleInstancesResponse roleInstances = getResponseBean(roleInstanceStr, RoleInstancesResponse.class);
            return roleInstances.getRoleInstances();
        } catch (Exception e) {
            LOG.error("Failed to get role instances", e);
            return Collections.EMPTY_LIST;
        }
    }

    public static List<Node> getAllHosts(String nodeGroup) {
        // The node group is placed into the query unencoded; a null argument becomes the literal
        // text "null".
        String param = String.format(Locale.getDefault(), "?nodeGroup=%s", nodeGroup);
        String allHostsStr = FiMngClient.getInstance().getHosts(param);
        try {
            NodesResponse nodesResponse = getResponseBean(allHostsStr, NodesResponse.class);
            return nodesResponse.getNodeList();
        } catch (Exception e) {
            LOG.error("Failed to get all hosts", e);
            return Collections.EMPTY_LIST;
        }
    }

    public static Map<String, List<MetricDataBean>> getRealtimeMonitorDatas(String metricName, String hosts,
                                                                            MetricNodeTypeEnum metricNodeType) {
        // Metric names, node type and hosts go into the query as given, and metricPeriod is fixed
        // to rt; hosts is passed straight through, so any list separator must already be in it.
        String operationUrl = String.format(Locale.getDefault(),
            "?metricNames=%s&metricPeriod=rt&metricNodeType=%s&hosts=%s", metricName, metricNodeType.name(), hosts);
        String responseStr = FiMngClient.getInstance().getMonitorDatas(operationUrl);
        try {
            MonitorMetricsResponse metricsResponse = getResponseBean(responseStr, MonitorMetricsResponse.class);
            return metricsResponse.getMetricDatas();
        } catch (Exception e) {
            LOG.error("Failed to get metrics", e);
            // MapUtils.EMPTY_MAP is immutable, so callers that merge results into it would fail.
            return MapUtils.EMPTY_MAP;
        }
    }

    /**
     * Binds the reply's resObj to ServicesResponse and returns its service list, or the immutable
     * empty list on any failure.
     */
    public static List<Component> getServices() {
        String responseStr = FiMngClient.getInstance().getServices();
        try {
            ServicesResponse metricsResponse = getResponseBean(responseStr, ServicesResponse.class);
            return metricsResponse.getServices();
        } catch (Exception e) {
            LOG.error("Failed to get metrics", e);
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Returns null in two cases, a null result from the client and an exception, so callers must
     * null-check rather than rely on an exception.
     */
    public static ComponentConfigurations getInstallServiceConfigurations(String stackName,
            String serviceName, String stackMode) {
        try {
            ComponentConfigurations componentConfigurations = FiMngClient.getInstance()
                    .getInstallServiceConfigurations(stackName, serviceName, stackMode);
            if(null != componentConfigurations){
                return componentConfigurations;
            }
            LOG.error("componentConfigurations is null.");
        } catch (Exception e) {
            LOG.error("Failed to get service's configuration.", e);
        }
        return null;
    }

    /**
     * Two-pass conversion: the whole reply is parsed as a Map, its resObj value is written back to
     * JSON, and that text is bound to tClass. For example {"resObj":{"users":[...]}} with
     * QueryUserResponse binds {"users":[...]}. Exceptions from either pass reach the caller.
     */
    public static <T> T getResponseBean(String response, Class<T> tClass) throws IOException {
        Map resMap = JsonUtils.toJavaBean(response, Map.class);
        String resObjStr = JsonUtils.toJsonString(resMap.get(FI_RESPONSE_OBJECT_NAME));
        return JsonUtils.toJavaBean(resObjStr, tClass);
    }

    /**
     * Query user information through user name
     * @param userName user name
     * @return user information List<ManagerUser>
     * @throws JobException JobException
     */
    public static List<ManagerUser> getUserByName(String userName) throws JobException {
        QueryUserResponse response = null;
        List<ManagerUser> managerUserList = null;
        try {
            // A null or empty reply counts as a failed query and becomes a JobException, not an
            // empty result.
            String responseStr = FiMngClient.getInstance().getUserByName(userName);
            if(StringUtils.isEmpty(responseStr)){
                LOG.error("Response for get user is empty.");
                throw new JobException(ErrorCodeWizard.JobManagement.QUERY_JOB_SUBMIT_USER_FAILED);
            }
            if(responseStr != null && !responseStr.isEmpty()){
                response = getResponseBean(responseStr, QueryUserResponse.class);
                if(response != null){
                    managerUserList = response.getUsers();
                }
            }
            // Null is returned when the bound response is null; otherwise the user list exactly as
            // bound, which may itself be null.
            return managerUserList;
        } catch (QueryUserFailedException|IOException e) {
            LOG.error("Failed to get QueryUserResponse.", e);
            throw new JobException(ErrorCodeWizard.JobManagement.QUERY_JOB_SUBMIT_USER_FAILED);
        }
    }

    /**
     * check service installed and started
     * @param serviceName service name
     * @return true if installed and started, otherwise false
     */
    public static boolean checkServiceActive(String serviceName) {
        if(StringUtils.isEmpty(serviceName)){
            LOG.error("serviceName is null.");
            return false;
        }
        Map<String, Object>serviceInfo = null;
        Map<String, Object> serviceObject = null;
        Map<String, Object> serviceDetail = null;
        try {
            String response = FiMngClient.getInstance().getServiceByName(serviceName);
            // Cheap pre-check: a reply that does not contain the word installed anywhere is
            // rejected before any JSON parsing.
            if(response == null || !response.contains(SERVICE_INSTALLED)){
                return false;
            }
            serviceInfo = JsonUtils.jsonToMap(response);
            if(serviceInfo == null){
                return false;
            }
            // A missing key or a value of another type ends in an exception that the catch below
            // turns into false.
            serviceObject = (HashMap<String, Object>)serviceInfo.get(FI_RESPONSE_OBJECT_NAME);
            if(serviceObject == null){
                return false;
            }
            serviceDetail = (HashMap<String, Object>)serviceObject.get("service");
            // Casting and unboxing a missing installed entry throws a NullPointerException, which
            // the catch also turns into false.
            if(serviceDetail == null || !(Boolean)serviceDetail.get(SERVICE_INSTALLED)){
                return false;
            }
            String serviceState = (String)serviceDetail.get(SERVICE_OPERATIONAL_STATUS);
            // Calling equals on the constant makes a missing status count as not started instead
            // of throwing.
            if(!STARTED_STATE.equals(serviceState)){
                return false;
            }
            return true;
        } catch (Exception e) {
            LOG.error("get service by name failed.", e);
        }
        return false;
    }

    public static RESTResponse<ClusterNodeStatus> getHostAllInfo(String nodeGroup, boolean includeInstances) throws Exception {
        List<Node> nodeList = getSpecNodeGroupDetail(nodeGroup, includeInstances);
        // HA status is worked out on the list before the array copy; the array holds the same Node
        // references, so anything set on them carries into the response.
        FIClient.getFiClient().calculateNodeHaStatus(nodeList);
        Node[] nodeLists = nodeList.toArray(new Node[nodeList.size()]);

        // prepare response
        ClusterNodeStatus clusterNodeStatus = new ClusterNodeStatus();
        clusterNodeStatus.setNodeList(nodeLists);
        RESTResponse<ClusterNodeStatus> response = new RESTResponse<ClusterNodeStatus>();
        // The response id is fixed at -1.
        response.setId("-1");
        response.setResObj(clusterNodeStatus);

        // An empty list, which is also what a failed host query returns, gives a response with an
        // error code and an empty node array. It is returned before the state is set to COMPLETE
        // and before any progress is computed.
        if(nodeList.isEmpty()){
            LOG.error("Failed to get host info.");
            response.setErrorCodeWithDefaultDesc(ClusterActionType.CLUSTER_DEFAULT, ErrorCodeWizard.ClusterInstanceStatus.GET_INSTANCE_STATUS_FAILED);
            return response;
        }

        String hdfsAddr = FIClient.getFiClient().getHdfsAddr();
        String hdfsPort = StringUtils.substringAfterLast(hdfsAddr, ":");
        // The no-argument overload swallows errors, so a failed task query shows as 0 running
        // tasks rather than failing the whole status call.
        int runningTaskNum = getRunningTaskNum();
        clusterNodeStatus.setRunningTaskNum(runningTaskNum);
        // The array is read back from clusterNodeStatus, so progress is written onto the same Node
        // objects that the response returns.
        calculateNnStartupProgress(clusterNodeStatus.getNodeList(), hdfsPort);
        response.setTotalProgress("100");
        response.setState(Response.State.COMPLETE);
        return response;
    }

    /**
     * Each node starts at "NONE" and keeps it unless it hosts a NameNode instance. For a NameNode,
     * GET /startupProgress is sent to the node's IP on the HDFS port. An empty reply or an
     * exception gives "0"; otherwise percentComplete is written as JSON text, e.g. 1.0 becomes
     * "1.0". If a node lists several NameNode instances, the last one's value wins.
     */
    private static void calculateNnStartupProgress(Node[] nodes, String hdfsPort) throws Exception {
        String clusterMode = ServiceBrokerConfig.getInstance().getFiMode();

        for (Node node : nodes) {
            String nNStartupPorgress = "NONE";
            if(node.getInstances() != null && !node.getInstances().isEmpty()){
                for(RoleInstance instance : node.getInstances()){
                    if("NameNode".equals(instance.getRoleName())){
                        String ip = node.getIpAddress();
                        RestClient hdfsRestClient = new RestClient(ip, hdfsPort);
                        // When the configured mode is "1", the client built on the line above is
                        // replaced by one made with the three-argument constructor.
                        if ("1".equals(clusterMode)) {
                            hdfsRestClient = new RestClient(ip, hdfsPort, true);
                        }

                        Map res = null;
                        try {
                            res = hdfsRestClient.get("/startupProgress",
                                    Map.class, null, null);
                            if (null == res || res.isEmpty()) {
                                nNStartupPorgress = "0";
                            }
                        } catch (Exception e) {
                            LOG.error("Failed to get NameNode startupProgress."+ e.getMessage(), e);
                            nNStartupPorgress = "0";
                        }

                        // Runs only after a non-empty reply, so it overrides the "0" set by the
                        // empty or exception paths only when there is real data.
                        if (null != res && !res.isEmpty()) {
                            nNStartupPorgress = JsonUtils.toJsonString(res.get("percentComplete"));
                        }
                    }
                }
                node.setNnStartupProgress(nNStartupPorgress);
            }else {
                node.setNnStartupProgress(nNStartupPorgress);
            }
        }
    }

    public static List<Node> getSpecNodeGroupDetail(String nodegroup, boolean includeInstances) {
        // The query string comes from FIClient.getHostParam, which adds the instance-inclusion
        // flag, whereas getAllHosts builds its own query.
        String param = FIClient.getFiClient().getHostParam(nodegroup, includeInstances);
        String hostsStr = FiMngClient.getInstance().getHosts(param);
        try {
            NodesResponse nodesResponse = getResponseBean(hostsStr, NodesResponse.class);
            return nodesResponse.getNodeList();
        } catch (Exception e) {
            LOG.error("Failed to get spec host detail", e);
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Counts tasks whose status is IN_PROGRESS, PENDING or RESTARTING; statuses [IN_PROGRESS,
     * SUCCESS, PENDING] give 2. A task without status or commandDescription throws in toString and
     * stops the loop.
     */
    public static Integer getRunningTaskNum(boolean failOnException) throws IOException {
        Integer runningTaskNum = 0;
        try {
            String progressListString = FiMngClient.getInstance().getCommonProgressList();
            RESTResponse<Map<String, Object>> progressListResponse = JsonUtils.toJavaBean(progressListString, RESTResponse.class);
            List<Map<String, Object>> tasks = (ArrayList<Map<String, Object>>)progressListResponse.getResObj().get("tasks");
            for(Map<String, Object> task : tasks) {
                String status = task.get("status").toString();
                String commandDescription = task.get("commandDescription").toString();
                LOG.debug("Current task is {}, status is {}", commandDescription, status);
                if (StringUtils.equals(status, "IN_PROGRESS") ||
                        StringUtils.equals(status, "PENDING") ||
                        StringUtils.equals(status, "RESTARTING")) {
                    runningTaskNum++;
                }
            }
        } catch (Exception e) {
            LOG.error("Failed to get running task list", e);
            if(failOnException) {
                // Only when failOnException is set; otherwise the count so far is returned.
                throw e;
            }
        }
        return runningTaskNum;
    }

    /**
     * Never rethrows, so a failure gives the count reached before the error, which is 0 if the
     * task list could not be read.
     */
    public static Integer getRunningTaskNum() throws IOException {
        return getRunningTaskNum(false);
    }

    /**
     * Unlike the other list helpers, the failure path uses the type-safe Collections.emptyList().
     */
    public static List<RoleInstance> getRoleInstanceOnSpecHost(String hostName) {
        String hostsDetail = FiMngClient.getInstance().getSpecHostDetail(hostName);
        try {
            HostInstanceResponse hostInstanceResponse = getResponseBean(hostsDetail, HostInstanceResponse.class);
            return hostInstanceResponse.getInstances();
        } catch (Exception e) {
            LOG.error("Failed to get roleinstance on spec host", e);
            return Collections.emptyList();
        }
    }

    /**
     * Walks service component, then the role entries whose roleName equals roleName, takes the
     * first match, then its first child's configurations. No matching role or no child makes
     * get(0) throw, which is caught and returns null.
     */
    public static List<Configuration> getRoleInstanceConfiguration(String serviceName, String instanceID, String roleName) {
        String reponse = FiMngClient.getInstance().getRoleInstanceConfigurations(serviceName, instanceID);
        try {
            ConfigurationsSummary configurationsSummary = getResponseBean(reponse, ConfigurationsSummary.class);
            return configurationsSummary.getComponent(serviceName).getChildren().stream()
                    .filter(roleConfigurations -> roleConfigurations.getRoleName().equals(roleName))
                    .collect(Collectors.toList()).get(0).getChildren().get(0).getConfigurations();
        } catch (Exception e) {
            LOG.error("Failed to get service " + serviceName + "'s role id " + instanceID + " instance configuration ", e);
            return null;
        }
    }

    /**
     * Returns only the component for serviceName from the summary, or null on failure.
     */
    public static ComponentConfigurations getServiceConfigurations(String serviceName) {
        String responseStr = FiMngClient.getInstance().getServiceConfigurations(serviceName);
        try {
            ConfigurationsSummary configurationsSummary = getResponseBean(responseStr, ConfigurationsSummary.class);
            return configurationsSummary.getComponent(serviceName);
        } catch (Exception e) {
            LOG.error("Failed to get service configurations.", e);
        }
        return null;
    }

    /**
     * The target directory is recreated first; if that fails the client is never called and the
     * result stays false.
     */
    public static boolean downloadKeyTabFile(String userName, String downloadPath) {
        boolean isSucc = false;

        if (createDirectory(downloadPath)) {
            isSucc = FiMngClient.getInstance().downloadKeyTabFile(userName, downloadPath);
            LOG.info("download KeyTab File for user " + userName + " , is successful " + isSucc);
        } else {
            // Failed to create the keyTab directory
            LOG.error("download KeyTab File for user {} is failed {}, because create dir failed ", userName, isSucc);
        }

        return isSucc;
    }

    /**
     * Deletes an existing path before recreating it. File.delete removes only files or empty
     * directories, so a non-empty directory stays, mkdirs then returns false, and the download is
     * skipped. A failure to create the parent is only logged; the final mkdirs result decides the
     * outcome.
     */
    public static boolean createDirectory(String outputPath) {
        File targetPath = new File(outputPath);
        if (targetPath.exists()) {
            if (!targetPath.delete()) {
                LOG.error("delete targetPath failure");
            }
        }
        if (!targetPath.getParentFile().exists()) {
            if (!targetPath.getParentFile().mkdirs()) {
                LOG.error("create targetPath failure");
            }
        }
        return targetPath.mkdirs();
    }

    /**
     * get cluster info from fi
     * @return cluster info
     */
    public static ClusterInfo getClustersInfo() {
        String res_json = FiMngClient.getInstance().callFiGet("clusters.do");
        ClusterInfo clusterInfo = new ClusterInfo();
        try {
            if (StringUtils.isEmpty(res_json)) {
                LOG.error("Failed to obtain result.");
                return clusterInfo;
            }
            ClustersInfo clustersInfo = getResponseBean(res_json, ClustersInfo.class);
            if(clustersInfo.getClusters() == null || clustersInfo.getClusters().isEmpty()){
                return clusterInfo;
            }
            clusterInfo = clustersInfo.getClusters().get(0);
        } catch (IOException e) {
            LOG.error("Error:", e);
        }
        return clusterInfo;
    }
}

/*
 * Implements the cluster-manager client for the non-FI mirror version, mostly by delegating: REST
 * calls go through HttpManager against the manager web URL, cluster and host operations go to the
 * FiMngClient singleton, metrics go to FiMngSourceClient and addresses come from
 * ServiceBrokerConfig. Keytab generation and the cluster-existence check interpret the manager's
 * JSON reply, while Knox setup copies krb5.conf with a local shell command. Failures caught here
 * are logged and turned into null or false rather than thrown; downloadClientConfig instead passes
 * its checked exceptions on.
 */
package com.huawei.bigdata.omclient;

import com.huawei.bigdata.common.util.FileUtil;
import com.huawei.bigdata.distribution.model.MasterNode;
import com.huawei.bigdata.distribution.util.EnvUtil;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.report.FiMngSourceClient;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.service.CmdExecutor;
import com.huawei.bigdata.executor.service.Destination;
import com.huawei.bigdata.executor.service.FiClusterTailerListener;
import com.huawei.bigdata.executor.service.beans.MetricDataBean;
import com.huawei.bigdata.executor.service.beans.MetricNodeTypeEnum;
import com.huawei.bigdata.executor.service.beans.Node;
import com.huawei.bigdata.executor.service.beans.NodeOperateRequest;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.beans.ScaleInResquestBodyBean;
import com.huawei.bigdata.executor.service.firequest.ApiComponents;
import com.huawei.bigdata.executor.service.firequest.ApiHost;
import com.huawei.hadoop.om.rest.operation.HttpManager;
import com.jcraft.jsch.JSchException;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.HttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MRSClient implements OMSClient {

    private static final Logger LOG = LoggerFactory.getLogger(MRSClient.class);

    private static final String FI_REST_CLUSTER_ID = "clusters.do";

    private static final String ALL_CONF = "allconf.json";

    /**
     * Format string with three %s slots, filled in order with user name, password and confirm
     * password; getAddUserJson returns it unfilled, so callers must format it.
     */
    private static final String FI_JSON_USER_ADD = "{\"userName\": \"%s\","
                + "\"userType\": \"1\","
                + "\"password\": \"%s\","
                + "\"confirmPassword\": \"%s\","
                + "\"phoneNum\": \"\","
                + "\"email\": \"\","
                + "\"groupList\": [\"supergroup\"],"
                + "\"roleList\": [\"Manager_administrator\"],"
                + "\"description\": \"executor user\","
                + "\"primaryGroup\": \"supergroup\","
                + "\"defaultUser\": \"0\"}";

    /**
     * Error code in the manager's Response that marks the cluster as absent.
     */
    private static final int RET_CODE_CLUSTER_NOT_EXIST = 44;

    @Override
    public boolean genUserKeytab(HttpClient httpClient, String userName) {
        String jsonContent = String.format("{\"users\": [\"%s\"]}", userName);
        String response = HttpManager.sendHttPostRequest(httpClient,
                getWebUrl() + "access/keytab/generatekeytabs.do", jsonContent);
        LOG.info("genUserKeytab reponse:{}", response);
        // Success needs a non-blank reply that, once all spaces are removed, contains
        // "state":"COMPLETE"; a reply written as "state" : "COMPLETE" therefore also passes.
        return !StringUtils.isBlank(response) && response.replace(" ", "")
                .contains("\"state\":\"COMPLETE\"");
    }

    @Override
    public boolean addKnoxUserAndCopyKrb5Conf(HttpClient client) {
        // add Knox user
        if (FiMngClient.getInstance().addInnerUser(client, "knox", "/opt/knox/conf")) {
            return false;
        }

        if (!copyKrb5Conf("/opt/knox/conf")) {
            LOG.error("copy krb5.conf File to knox failed!");
            return false;
        }

        return true;
    }

    private boolean copyKrb5Conf(String destDir)
    {
        // The local executor is initialised with an empty destination (blank fields, port 0) and
        // runs the copy command on this machine.
        CmdExecutor executor = FiMngClient.getInstance().getCmdExecutor("local");
        FiClusterTailerListener listener = new FiClusterTailerListener();
        Destination dest = new Destination("", "", "", 0);
        try {
            executor.init(dest);
            executor.executeCommandWithResult(String.format("cp /home/oms/kerberos/var/krb5kdc/krb5.conf %s", destDir),
                    listener);
            // The outcome comes from the listener, which collects the command's result; an
            // exception from init or execution is logged and yields false.
            return listener.isCmdSucc();
        } catch (InterruptedException e) {
            LOG.error("copy krb5.conf Exception:" + e.getMessage());
        } catch (JSchException e) {
            LOG.error("copy krb5.conf Exception:" + e.getMessage());
        } catch (IOException e) {
            LOG.error("copy krb5.conf Exception:" + e.getMessage());
        }
        return false;
    }

    @Override
    public String getSudoExecutePath() {
        // Example: with node agent home /a on Linux this yields /a/bin/sudo/sudoExecute.sh.
        return EnvUtil.getNodeAgentHome() + File.separator + "bin/sudo/sudoExecute.sh";
    }

    public String getLogCollectFilePath() {
        return EnvUtil.getNodeAgentHome() + File.separator + "bin/log_collect.sh";
    }

    public String getAddUserJson(){
        return FI_JSON_USER_ADD;
    }

    @Override
    public boolean isManagerClusterExist(HttpClient httpClient, String webUrl) {
        String operationUrl = webUrl + FI_REST_CLUSTER_ID;
        String response = HttpManager.sendHttpGetRequest(httpClient, operationUrl);
        Response resp = JsonUtils.toJavaBeanQuietly(response, Response.class);
        // Only an explicit error code 44 counts as missing; a blank or unparseable reply leaves
        // resp null and is treated as an existing cluster.
        if (null != resp && resp.getErrorCode() == RET_CODE_CLUSTER_NOT_EXIST) {
            LOG.info("cluster is not exist");
            return false;
        } else {
            LOG.info("cluster has been exist.");
            return true;
        }
    }
    public String getClusterStack(){
        // Stays null when /opt/VERSION cannot be read, so callers must handle a null stack name.
        String stackName = null;
        try {
            stackName = FileUtil.readFile("/opt/VERSION");
        } catch (IOException e) {
            e.printStackTrace();
            LOG.error("read /opt/VERSION failed.");
        }
        return stackName;
    }

    @Override
    public Map<String, Object> getAllConf() {
        Map<String, Object> allConfMap = null;
        try {
            // allconf.json is read from the classpath; any exception, including a missing
            // resource, is logged and a null map is returned.
            String allConf = FileUtil.readFile(MRSClient.class.getClassLoader().getResource(ALL_CONF).getPath());
            allConfMap = JsonUtils.jsonToMap(allConf);
        } catch (Exception e) {
            LOG.error("get allconf.json failed!");
        }
        return allConfMap;
    }

    @Override
    public boolean isTaskNode(Node node, String nodeGroup) {
        // The nodeGroup argument is not used; the decision rests only on the node's own group
        // starting with task_node.
        return node.getNodeGroup().startsWith("task_node");
    }

    @Override
    public String scaleInHosts(ScaleInResquestBodyBean scaleInResquestBodyBean) {
        try {
            // The request bean is serialised to JSON for FiMngClient; an IOException is logged and
            // null is returned.
            return FiMngClient.getInstance().scaleInHost(JsonUtils.toJsonString(scaleInResquestBodyBean));
        } catch (IOException e) {
            LOG.error("Scale in host failed!", e);
            return null;
        }
    }

    @Override
    public Map<String, List<MetricDataBean>> getRealtimeMonitorDatas(String metricName, String hosts,
            MetricNodeTypeEnum metricNodeType) {
        return FiMngSourceClient.getRealtimeMonitorDatas(metricName, hosts, metricNodeType);
    }

    @Override
    public boolean downloadClientConfig() throws InterruptedException, JSchException, IOException {
        return FiMngClient.getInstance().downloadFiClient();
    }

    @Override
    public String getYarnResmgrAddr() {
        return ServiceBrokerConfig.getInstance().getYarnResmgrAddr();
    }

    @Override
    public String getHostParam(String nodegroup, boolean includeInstances){
        // Example: ("core_node", true) gives ?nodeGroup=core_node&includeInstances=true.
        return String.format("?nodeGroup=%s&includeInstances=%s", nodegroup, includeInstances);
    }

    @Override
    public String getHdfsAddr() {
        return ServiceBrokerConfig.getInstance().getHdfsRestAddr();
    }

    @Override
    public void calculateNodeHaStatus(List<Node> nodes) {
        List<MasterNode> masterNodeList = FiMngClient.getInstance().getManagerNodes();
        // With no manager nodes every node's HA status is left as it was.
        if (masterNodeList == null || masterNodeList.isEmpty()) {
            return;
        }
        for (Node node: nodes) {
            for (MasterNode masterNode: masterNodeList) {
                // Nodes are matched to manager nodes by exact IP string equality; a node with no
                // matching management IP keeps its current HA status.
                if (node.getIpAddress().equals(masterNode.getManagementIp())) {
                    node.setOmsHaStatus(masterNode.getHaStatus());
                }
            }
        }
    }

    @Override
    public String getUpdateClusterUrl(String urlPrefix, int clusterId) {
        return String.format("%ssetup/cluster/update/%s.do", urlPrefix, clusterId);
    }

    @Override
    public String forceDeleteHost(String paramsJson) {
        return FiMngClient.getInstance().forceDeleteHost(paramsJson);
    }

    @Override
    public boolean markHostsStatus(List<String> nodes) {
        return true;
    }

    @Override
    public ApiHost getHostInfo(String hostName) throws Exception {
        return null;
    }

    @Override
    public ApiComponents getComponents() throws Exception {
        return null;
    }

    @Override
    public Response decommissionNodes(NodeOperateRequest nodeDecommissionRequest) {
        return null;
    }

    @Override
    public Response recommissionNodes(NodeOperateRequest nodeRecommissionRequest) {
        return null;
    }

}

/*
 * Defines the operations a cluster-manager client offers, from keytab and user setup through
 * scaling, node status and monitoring to configuration lookup. Two defaults are shared by every
 * implementation: an HTTP client obtained through a CAS login using TLSv1.2, and the manager web
 * URL derived from the configured REST address. Implementations build their REST endpoints on that
 * URL.
 */
package com.huawei.bigdata.omclient;

import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.service.beans.MetricDataBean;
import com.huawei.bigdata.executor.service.beans.MetricNodeTypeEnum;
import com.huawei.bigdata.executor.service.beans.Node;
import com.huawei.bigdata.executor.service.beans.NodeOperateRequest;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.beans.ScaleInResquestBodyBean;
import com.huawei.bigdata.executor.service.firequest.ApiComponents;
import com.huawei.bigdata.executor.service.firequest.ApiHost;
import com.huawei.hadoop.om.rest.login.CasLogin;
import com.jcraft.jsch.JSchException;

import io.netty.util.NetUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.HttpClient;

public interface OMSClient {

    default HttpClient getHttpClient() {
        return CasLogin.getHttpClient("TLSv1.2");
    }

    default String getWebUrl() {
        String webUrl = null;
        String fiRestAddr = ServiceBrokerConfig.getInstance().getFiRestAddr();
        if (null != fiRestAddr) {
            String tmpAddrs = StringUtils.substringBeforeLast(fiRestAddr, ":");
            if (!StringUtils.isEmpty(tmpAddrs) && NetUtil.isValidIpV6Address(tmpAddrs)) {
                StringBuilder ipV6Add = new StringBuilder();
                ipV6Add.append("[").append(tmpAddrs).append("]");
                webUrl = String.format("https://%s:28443/web/", ipV6Add);
            } else if (!StringUtils.isEmpty(tmpAddrs)){
                webUrl = String.format("https://%s:28443/web/", tmpAddrs);
            }
        }
        // Null when no REST address is configured or the host part is empty, as for :8080.
        return webUrl;
    }

    boolean genUserKeytab(HttpClient httpClient, String userName);

    boolean addKnoxUserAndCopyKrb5Conf(HttpClient client);

    String getSudoExecutePath();

    boolean isManagerClusterExist(HttpClient httpClient, String webUrl);

    Map<String, Object> getAllConf();

    /**
     * Decides whether the node counts as a task node; implementations may base this on the node
     * alone.
     */
    boolean isTaskNode(Node node, String nodeGroup);

    String scaleInHosts(ScaleInResquestBodyBean scaleInResquestBodyBean);

    Map<String, List<MetricDataBean>> getRealtimeMonitorDatas(String metricName, String hosts,
                                                              MetricNodeTypeEnum metricNodeType);

    boolean downloadClientConfig() throws InterruptedException, JSchException, IOException;

    String getYarnResmgrAddr();

    String getHostParam(String nodegroup, boolean includeInstances);

    String getHdfsAddr();

    void calculateNodeHaStatus(List<Node> nodes);

    String getUpdateClusterUrl(String urlPrefix, int clusterId);

    String forceDeleteHost(String paramsJson);

    boolean markHostsStatus(List<String> nodes);

    ApiHost getHostInfo(String hostname) throws Exception;

    ApiComponents getComponents() throws Exception;

    Response decommissionNodes(NodeOperateRequest nodeDecommissionRequest);

    Response recommissionNodes(NodeOperateRequest nodeRecommissionRequest);
}

package com.huawei.bigdata.om.agent.rpc;

import com.huawei.bigdata.om.controller.api.common.heartbeat.HeartBeatResponse;
import com.huawei.bigdata.om.controller.api.common.heartbeat.HeartbeatInfo;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchResult;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogTransportResponse;
import com.huawei.bigdata.om.controller.api.common.node.GetNewDPMSInfoRequest;
import com.huawei.bigdata.om.controller.api.common.node.GetNewDPMSInfoResponse;
import com.huawei.bigdata.om.controller.api.common.node.NodeRegistrationRequest;
import com.huawei.bigdata.om.controller.api.common.node.NodeRegistrationResponse;
import com.huawei.bigdata.om.controller.api.common.node.UpdateNodeInfoRequest;
import com.huawei.bigdata.om.controller.api.common.node.UpdateNodeInfoResponse;

/**
 * Calls the node agent makes to the controller. Each call blocks until the controller replies or
 * the call fails.
 */
public interface ControllerClient {
    /**
     * Send syncCollectMetrics request to controller.
     * @param nodeIp the node IP to get collection policy.
     */
    public void syncCollectMetrics(String nodeIp);

    /**
     * Register nodeAgent to controller.
     * @param nodeRegistrationRequest Contains various information from nodeAgent as required by controller
     * @return Node registration response from controller.
     */
    public NodeRegistrationResponse registerNode(NodeRegistrationRequest nodeRegistrationRequest);

    /**
     * Do heartbeat with controller.
     * @param heartbeatInfo Contains various information from nodeAgent as required by controller
     * @return Heartbeat response from controller
     */
    public HeartBeatResponse nodeHeartbeat(HeartbeatInfo heartbeatInfo);

    /**
     * Update the init node Info to controller.
     * @param updateNodeInfoRequest Contains various information from nodeAgent as required by controller
     * @return Update node infor response from controller.
     */
    public UpdateNodeInfoResponse updateNodeInfo(UpdateNodeInfoRequest updateNodeInfoRequest);

    /**
     * Get url and port of the configChanged DPMS from controller
     */
    public GetNewDPMSInfoResponse getNewDPMSInfo(GetNewDPMSInfoRequest getNewDPMSInfoRequest);

    /**
     * Sends a log search result to the controller and returns the controller's response.
     */
    public LogTransportResponse logTransport(LogSearchResult logSearchResult);
}

/*
 * Controller RPC client that runs each ControllerClient call through the pooled Thrift base class.
 * Every method wraps the matching stub call in a lambda and hands it to send, which supplies the
 * client. syncCollectMetrics alone catches TException inside its lambda, so its failures are only
 * logged. The other methods leave the Thrift exception to send.
 */
package com.huawei.bigdata.om.agent.rpc;

import com.huawei.bigdata.om.common.rpc.AbstractPoolRpcClient;
import com.huawei.bigdata.om.common.rpc.RpcClientConfiguration;
import com.huawei.bigdata.om.controller.api.common.AgentControllerCommunicationProtocol;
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

import org.apache.thrift.TException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PoolControllerClient
        extends AbstractPoolRpcClient<AgentControllerCommunicationProtocol.Client>
        implements ControllerClient {

    private static final Logger log = LoggerFactory
            .getLogger(PoolControllerClient.class);

    /**
     * Passes the generated Thrift Client class so the base class knows which stub type to build
     * for the pool.
     */
    public PoolControllerClient(RpcClientConfiguration rpcClientConfiguration) {
        super(AgentControllerCommunicationProtocol.Client.class,
                rpcClientConfiguration);
    }

    @Override
    public void syncCollectMetrics(String nodeIp) {
        // The stub call returns nothing, so the lambda returns null just to satisfy send's
        // value-returning callback.
        send(client -> {
           try {
               // Logged at warn level on every call, not only on failure.
               log.warn("PoolControllerClient syncCollectMetrics: {}", nodeIp);
               client.syncCollectMetrics(nodeIp);
           } catch (TException e) {
               log.error("DefaultControllerClient:syncCollectMetrics: ", e);
           }
           return null;
        });
    }

    @Override
    public NodeRegistrationResponse registerNode(
            NodeRegistrationRequest nodeRegistrationRequest) {
        // registerNode is the only method that passes the extra true argument to send; every other
        // method uses the one-argument form.
        return send(
                client -> client.registerNode(
                        nodeRegistrationRequest),
                true);
    }

    @Override
    public HeartBeatResponse nodeHeartbeat(HeartbeatInfo heartbeatInfo) {
        return send(client -> client.nodeHeartbeat(heartbeatInfo));
    }

    @Override
    public UpdateNodeInfoResponse updateNodeInfo(
            UpdateNodeInfoRequest updateNodeInfoRequest) {
        return send(client -> client.updateNodeInfo(
                updateNodeInfoRequest));
    }

    @Override
    public GetNewDPMSInfoResponse getNewDPMSInfo(
            GetNewDPMSInfoRequest getNewDPMSInfoRequest) {
        return send(client -> client
                .getNewDPMSInfo(getNewDPMSInfoRequest));
    }

    @Override
    public LogTransportResponse logTransport(LogSearchResult logSearchResult) {
        return send(client -> client.logTransport(logSearchResult));
    }
}

/*
 * Runs a real Thrift round trip over loopback. Before each test, start launches a TSimpleServer
 * with the compact protocol on a free port, backed by an in-memory controller, and connects a
 * generated client to it. The fake controller records registrations, heartbeats and node updates
 * in concurrent maps. The test thread then reads those maps, so assertions check both the client's
 * replies and what arrived on the server side. The single test follows the protocol order: a
 * heartbeat from an unregistered node, registration, a second heartbeat, a node update, and
 * finally an update from a node that never registered.
 */
package com.huawei.bigdata.om.controller.api.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.actions.ActionResult;
import com.huawei.bigdata.om.controller.api.common.actions.ActionType;
import com.huawei.bigdata.om.controller.api.common.heartbeat.HeartBeatResponse;
import com.huawei.bigdata.om.controller.api.common.heartbeat.HeartbeatInfo;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchResult;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogTransportResponse;
import com.huawei.bigdata.om.controller.api.common.metrics.FileSystemDetails;
import com.huawei.bigdata.om.controller.api.common.metrics.NodeMetrics;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.node.GetNewDPMSInfoRequest;
import com.huawei.bigdata.om.controller.api.common.node.GetNewDPMSInfoResponse;
import com.huawei.bigdata.om.controller.api.common.node.NodeID;
import com.huawei.bigdata.om.controller.api.common.node.NodeRegistrationRequest;
import com.huawei.bigdata.om.controller.api.common.node.NodeRegistrationResponse;
import com.huawei.bigdata.om.controller.api.common.node.OMSNodeRegistrationInfo;
import com.huawei.bigdata.om.controller.api.common.node.ToBeUpdateNodeInfo;
import com.huawei.bigdata.om.controller.api.common.node.UpdateGPURequest;
import com.huawei.bigdata.om.controller.api.common.node.UpdateGPUResponse;
import com.huawei.bigdata.om.controller.api.common.node.UpdateNodeInfoRequest;
import com.huawei.bigdata.om.controller.api.common.node.UpdateNodeInfoResponse;
import com.huawei.bigdata.om.controller.api.common.node.UpdateOSVersionRequest;
import com.huawei.bigdata.om.controller.api.common.node.UpdatePhysicalCpuRequest;
import com.huawei.bigdata.om.controller.api.common.node.UpdatePhysicalResponse;
import com.huawei.bigdata.om.controller.api.common.process.ProcessStatus;
import com.huawei.bigdata.om.controller.api.common.process.ProcessType;
import com.huawei.bigdata.om.controller.api.model.ExpandCard;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TSimpleServer;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TSocket;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The agent/controller wire contract: an agent registers, sends a heartbeat and updates its node
 * information through a Thrift client against a controller-side processor on loopback.
 */
class AgentControllerContractTest {
    /**
     * Keyed by the NodeID string. The server thread writes to it and the test thread reads it,
     * which is why a concurrent map is used. heartbeats and nodeInfos follow the same pattern.
     */
    private final Map<String, NodeRegistrationRequest> registered = new ConcurrentHashMap<>();

    private final Map<String, HeartbeatInfo> heartbeats = new ConcurrentHashMap<>();

    private final Map<String, ToBeUpdateNodeInfo> nodeInfos = new ConcurrentHashMap<>();

    /**
     * Created anew by start before each test and stopped by stop after it.
     */
    private TServer server;

    private TSocket socket;

    /**
     * A generated synchronous client: each call blocks until the server's reply has been read from
     * the socket.
     */
    private AgentControllerCommunicationProtocol.Client client;

    /** A controller side that knows only registered nodes, as the protocol expects. */
    private final AgentControllerCommunicationProtocol.Iface controller =
        new AgentControllerCommunicationProtocol.Iface() {
            // validate, syncCollectMetrics, logTransport and the CPU, OS, GPU and DPMS updates
            // give minimal answers to fill out the Iface, which needs every method implemented.
            // The test calls none of them.
            public String validate(String message) {
                return message;
            }

            // Registration decides the reply. An unknown id gets a single
            // SHOOTDOWN_UNREGISTERED_NODE action with id 1, and nothing is recorded for it.
            public HeartBeatResponse nodeHeartbeat(HeartbeatInfo heartbeatInfo) {
                String id = heartbeatInfo.getNodeID().getNodeID();
                // The empty context map is set up front, so both replies carry a context and the
                // registered branch can add to it with putToContext.
                HeartBeatResponse response = new HeartBeatResponse().setContext(new HashMap<>());
                if (!registered.containsKey(id)) {
                    return response.setActionsList(Collections.singletonList(
                        new Action().setId(1).setType(ActionType.SHOOTDOWN_UNREGISTERED_NODE)));
                }
                // Only heartbeats from registered nodes are stored. The test reads them back to
                // check that the nested fields survived serialization.
                heartbeats.put(id, heartbeatInfo);
                response.putToContext("heart_rate_state", "5000");
                // The reply nests a list, a map from string to Value, and a ProcessInfo struct
                // inside that Value. This exercises nested containers and structs on the wire, not
                // only flat fields.
                return response.setActionsList(Collections.singletonList(new Action().setId(7)
                    .setType(ActionType.PROCESS_START).setClusterId(1).setRoleName("NameNode")
                    .setScriptArgs(Arrays.asList("-a", "b"))
                    .setActionArgs(Collections.singletonMap("ProcessInfo", new Value().setProcessInfo(
                        new ProcessInfo().setProcessType(ProcessType.SERVICE).setPackName("pack"))))));
            }

            public NodeRegistrationResponse registerNode(NodeRegistrationRequest request) {
                // A second registration with the same id replaces the earlier request, and
                // registration always reports success here.
                registered.put(request.getNodeID().getNodeID(), request);
                return new NodeRegistrationResponse().setRegistrationSuccess(true);
            }

            public void syncCollectMetrics(String nodeIP) {
            }

            public LogTransportResponse logTransport(LogSearchResult logSearchResult) {
                return new LogTransportResponse().setCompleted(logSearchResult.isCompleted());
            }

            public UpdateNodeInfoResponse updateNodeInfo(UpdateNodeInfoRequest request) {
                String id = request.getNodeID().getNodeID();
                // An update from an unregistered id is not stored and answers false, which the
                // test's last assertion depends on.
                boolean known = registered.containsKey(id);
                if (known) {
                    nodeInfos.put(id, request.getToBeUpdateNodeInfo());
                }
                return new UpdateNodeInfoResponse().setUpdateNodeInfoSuccess(known);
            }

            public UpdatePhysicalResponse updatePhysicalCPU(UpdatePhysicalCpuRequest request) {
                return new UpdatePhysicalResponse().setUpdateSuccess(true);
            }

            public UpdatePhysicalResponse updateOSVersion(UpdateOSVersionRequest request) {
                return new UpdatePhysicalResponse().setUpdateSuccess(true);
            }

            public UpdateGPUResponse updateGPUInfo(UpdateGPURequest requset) {
                return new UpdateGPUResponse().setUpdateSuccess(true);
            }

            public GetNewDPMSInfoResponse getNewDPMSInfo(GetNewDPMSInfoRequest requset) {
                return new GetNewDPMSInfoResponse();
            }
        };

    @BeforeEach
    void start() throws Exception {
        // Port 0 asks the operating system for any free port, so the test never depends on a fixed
        // one being available.
        TServerSocket serverSocket = new TServerSocket(new InetSocketAddress("127.0.0.1", 0));
        // The server's protocol factory must match the TCompactProtocol the client uses below, or
        // neither side could decode the other's bytes.
        server = new TSimpleServer(new TServer.Args(serverSocket)
            .processor(new AgentControllerCommunicationProtocol.Processor<>(controller))
            .protocolFactory(new TCompactProtocol.Factory()));
        // serve() blocks, so it runs on its own thread. The daemon flag keeps that thread from
        // holding the JVM open.
        Thread thread = new Thread(server::serve, "controller");
        thread.setDaemon(true);
        thread.start();
        // TServerSocket binds when it is constructed, so the actual port can be read here, before
        // serving has started.
        int port = serverSocket.getServerSocket().getLocalPort();
        socket = new TSocket("127.0.0.1", port);
        // Waits at most 50 x 20 ms = 1 second for serve() to begin. If the server is still not
        // serving by then, the open below is attempted anyway.
        for (int i = 0; i < 50 && !server.isServing(); i++) {
            Thread.sleep(20);
        }
        socket.open();
        // Wraps the already-open socket in the same compact protocol the server was given.
        client = new AgentControllerCommunicationProtocol.Client(new TCompactProtocol(socket));
    }

    @AfterEach
    void stop() {
        // Closes the client side and then stops the server. start builds both again before the
        // next test.
        socket.close();
        server.stop();
    }

    @Test
    void registerHeartbeatAndNodeUpdateRoundTrip() throws Exception {
        // This NodeID string is the key in all three maps, so the same value ties registration,
        // heartbeats and the node update together.
        NodeID nodeId = new NodeID().setNodeID("127.0.0.1@host1");
        // The same heartbeat object is sent before and after registration, so only the server's
        // registration state differs between the two calls. It carries a process-status map, one
        // action result with id 5, and node metrics with one file-system entry.
        HeartbeatInfo heartbeat = new HeartbeatInfo().setNodeID(nodeId)
            .setProcessStatuses(Collections.singletonMap("1_3_NameNode",
                new ProcessStatus().setHealthState("GOOD").setHaStatus("ACTIVE")))
            .setActionsResultList(Collections.singletonList(new ActionResult(5, true)))
            .setNodeMetrics(new NodeMetrics().setCpuUsage("12").setFsdetails(Collections.singletonList(
                new FileSystemDetails().setMountPoint("/").setTotalSpace(100L).setFreeSpace(40L))));

        // an unknown node is told to shut down
        HeartBeatResponse unknown = client.nodeHeartbeat(heartbeat);
        // Nothing is recorded in heartbeats by this call, so the later heartbeats.get can only see
        // the second heartbeat.
        assertEquals(ActionType.SHOOTDOWN_UNREGISTERED_NODE, unknown.getActionsList().get(0).getType());

        NodeRegistrationResponse registration = client.registerNode(new NodeRegistrationRequest().setNodeID(nodeId)
            .setOMSNodeRegistrationInfo(new OMSNodeRegistrationInfo().setHostName("host1").setOsVersion("x")));
        assertTrue(registration.isRegistrationSuccess());
        // Reads the server-side map directly, proving the nested OMSNodeRegistrationInfo arrived
        // intact rather than only that the call returned true.
        assertEquals("host1", registered.get("127.0.0.1@host1").getOMSNodeRegistrationInfo().getHostName());

        // The same heartbeat as before, but the id is now registered, so the PROCESS_START branch
        // runs.
        HeartBeatResponse response = client.nodeHeartbeat(heartbeat);
        Action action = response.getActionsList().get(0);
        assertEquals(ActionType.PROCESS_START, action.getType());
        assertEquals(Arrays.asList("-a", "b"), action.getScriptArgs());
        // Follows the actionArgs map to the Value stored under ProcessInfo, then into the nested
        // struct for its pack name.
        assertEquals("pack", action.getActionArgs().get("ProcessInfo").getProcessInfo().getPackName());
        assertEquals("5000", response.getContext().get("heart_rate_state"));
        // received is the server's deserialized copy. The checks below cover a map value (haStatus
        // ACTIVE), a list element (action id 5) and a long inside a nested list (free space 40).
        HeartbeatInfo received = heartbeats.get("127.0.0.1@host1");
        assertEquals("ACTIVE", received.getProcessStatuses().get("1_3_NameNode").getHaStatus());
        assertEquals(5, received.getActionsResultList().get(0).getActionID());
        assertEquals(40L, received.getNodeMetrics().getFsdetails().get(0).getFreeSpace());

        UpdateNodeInfoResponse update = client.updateNodeInfo(new UpdateNodeInfoRequest().setNodeID(nodeId)
            .setToBeUpdateNodeInfo(new ToBeUpdateNodeInfo().setOsVersion("Euler 2.9").setExpandCardList(
                Collections.singletonList(new ExpandCard().setType("GPU").setModel("T4")))));
        assertTrue(update.isUpdateNodeInfoSuccess());
        // The expand-card list was stored under the registered id and its nested model value came
        // through unchanged.
        assertEquals("T4", nodeInfos.get("127.0.0.1@host1").getExpandCardList().get(0).getModel());

        // A node that never registered gets false, and nothing is added to nodeInfos for it.
        UpdateNodeInfoResponse stranger = client.updateNodeInfo(
            new UpdateNodeInfoRequest().setNodeID(new NodeID().setNodeID("127.0.0.2@other")));
        assertFalse(stranger.isUpdateNodeInfoSuccess());
    }
}

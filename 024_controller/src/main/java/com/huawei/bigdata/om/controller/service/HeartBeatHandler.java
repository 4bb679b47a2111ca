/*
 * Serves the controller side of the agent RPC protocol: it tracks agent nodes through heartbeats,
 * registrations and node info updates, and answers each call from the in-memory ManagedNode
 * registry. At startup it resets the heartbeat timestamp of every known node, registers
 * non-isolated nodes for expiry and records the local business IP. It then starts a Kerberos SASL
 * RPC server on another thread, with SSL added when configured, and that server sends every
 * protocol call back to this bean. A heartbeat first resolves the node; unknown and isolated nodes
 * get a single shootdown action, while known nodes have their process and AZ health copied onto
 * their role instances and get the actions the node returns. Heartbeat responses also carry, where
 * available, the interval the agent should use, the business IP, the agent config version and the
 * IDs of actions to abort.
 */
package com.huawei.bigdata.om.controller.service;

import com.huawei.bigdata.om.common.rpc.RpcService;
import com.huawei.bigdata.om.common.rpc.RpcServiceConfiguration;
import com.huawei.bigdata.om.common.rpc.RpcServiceFactory;
import com.huawei.bigdata.om.common.rpc.RpcType;
import com.huawei.bigdata.om.common.rpc.SSLPasswordUtils;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.alarm.intf.IAlarmService;
import com.huawei.bigdata.om.controller.api.common.AgentControllerCommunicationProtocol;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.actions.ActionType;
import com.huawei.bigdata.om.controller.api.common.conf.Configuration;
import com.huawei.bigdata.om.controller.api.common.heartbeat.HeartBeatResponse;
import com.huawei.bigdata.om.controller.api.common.heartbeat.HeartbeatInfo;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchResult;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogTransportResponse;
import com.huawei.bigdata.om.controller.api.common.node.GetNewDPMSInfoRequest;
import com.huawei.bigdata.om.controller.api.common.node.GetNewDPMSInfoResponse;
import com.huawei.bigdata.om.controller.api.common.node.NodeID;
import com.huawei.bigdata.om.controller.api.common.node.NodeRegistrationRequest;
import com.huawei.bigdata.om.controller.api.common.node.NodeRegistrationResponse;
import com.huawei.bigdata.om.controller.api.common.node.NodeStatus;
import com.huawei.bigdata.om.controller.api.common.node.OMSNodeRegistrationInfo;
import com.huawei.bigdata.om.controller.api.common.node.UpdateGPURequest;
import com.huawei.bigdata.om.controller.api.common.node.UpdateGPUResponse;
import com.huawei.bigdata.om.controller.api.common.node.UpdateNodeInfoRequest;
import com.huawei.bigdata.om.controller.api.common.node.UpdateNodeInfoResponse;
import com.huawei.bigdata.om.controller.api.common.node.UpdateOSVersionRequest;
import com.huawei.bigdata.om.controller.api.common.node.UpdatePhysicalCpuRequest;
import com.huawei.bigdata.om.controller.api.common.node.UpdatePhysicalResponse;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHealthState;
import com.huawei.bigdata.om.controller.api.common.process.ProcessStatus;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.common.utils.IPv6Util;
import com.huawei.bigdata.om.controller.api.model.ExpandCard;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.az.AZHealthInfoHandler;
import com.huawei.bigdata.om.controller.az.AZHeartBeatHandler;
import com.huawei.bigdata.om.controller.license.LicContentManager;
import com.huawei.bigdata.om.controller.logsearch.LogSearchManager;
import com.huawei.bigdata.om.controller.persistence.EntityDataPersistTransactionContext;
import com.huawei.bigdata.om.controller.pm.RealTimeTaskDispatchThread;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.service.servicehealth.ServiceHealthManager;
import com.huawei.bigdata.om.controller.service.system.AgentConfManager;
import com.huawei.bigdata.om.controller.util.ControllerUtil;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.thrift.TException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Service;

/**
 * Handle agent heart beat response.
 */
@Service
@DependsOn("restServerFactoryBean")
public class HeartBeatHandler implements AgentControllerCommunicationProtocol.Iface, InitializingBean {
    private static final Logger LOG = LoggerFactory
            .getLogger(HeartBeatHandler.class);
    /**
     * Rack assigned to OMS nodes that registerNode creates on first registration.
     */
    private static final String OMS_NODE_DEFAULT_RACK = "/default/rack0";


    /**
     * Used to look up a node's host name and to clear its NODE_DOWN alarm when the node registers
     * or comes back from unavailable.
     */
    @Autowired
    IAlarmService alarmServiceImpl;

    /**
     * Nodes are registered here by afterPropertiesSet and by handleNodeStart.
     */
    @Autowired
    NodeExpiryService nodeExpiryService;
    @Autowired
    ServiceHealthManager serviceHealthManager;
    @Autowired
    SecurityManagerService securityManagerService;
    public static final Map<String, Pattern> PATTERN_MAP = new HashMap<>();

    /**
     * Port the RPC server binds; it is also written to the log once the server is started.
     */
    @Value("${controller.conf.nodesetup.param.OM_NODEAGENT_CONTROLLER_PORT}")
    private int controlleRpcPort;

    /**
     * Host for the RPC server when floatIpMode is anything other than "loadBalance".
     */
    @Value("${controller.conf.nodesetup.param.OM_NODEAGENT_CONTROLLER_IP}")
    private String controllerIP;

    @Value("${controller.heartbeat.numOfRpcHandlers}")
    private int rpcHandlers;

    /**
     * Receives node IPs through setNodeIpSet on a node's first or restored heartbeat, on
     * registration and on syncCollectMetrics.
     */
    @Autowired
    private RealTimeTaskDispatchThread realTimeTaskDispatchThread;

    @Autowired
    private LogSearchManager logSearchManager;

    /**
     * Persists OMS nodes created by registerNode and nodes changed by updateNodeInfo.
     */
    @Autowired
    private EntityDataPersistTransactionContext<ManagedNode> entityPersister;

    /**
     * Told through updateHardInfoMark when a node reports CPU or hardware values that differ from
     * the stored ones.
     */
    @Autowired
    private LicContentManager licContentManager;

    /**
     * Its sysParamMap supplies agentConfVer for heartbeat responses and all fields returned by
     * getNewDPMSInfo.
     */
    @Autowired
    private AgentConfManager agentVerMag;

    /**
     * Receives per-role AZ health during each heartbeat, then updateAZHealthInfo is called once
     * per heartbeat for the node's cluster.
     */
    @Autowired
    private AZHeartBeatHandler azHeartBeatHandler;

    /**
     * Read here only for "om.rpc.encrypt.enable", which chooses whether SSL is added to the RPC
     * transport.
     */
    @Autowired(required = true)
    protected Configuration conf;

    /**
     * Set once by initOmsBussinessIp and returned to agents as "active_oms_bussiness_ip"; it stays
     * empty when the local host lookup fails or gives a loopback address, and then no response
     * carries it.
     */
    private String activeOMSBusinessIp = "";

    //业务IP地址浮动标志（单IP地址负载均衡-loadBalance）
    @Value("${controller.loadBalance.floatIpMode}")
    private String floatIpMode;

    /**
     * Full principal given to the RPC config; the text before the first "/" becomes the service
     * name, so "svc/host@REALM" gives "svc".
     */
    @Value("${controller.conf.security.principal}")
    private String controllerPrincipal;

    @Value("${controller.conf.security.krbfile}")
    private String krbCfgFile;

    @Value("${controller.conf.security.keytab}")
    private String keytab;

    /**
     * Interval returned as heart_rate_state when the node has nothing pending, and passed to AZ
     * health parsing. Field injection replaces the initial 3000 after construction.
     */
    @Value("${controller.agent.heartbeat.normal}")
    private int agentHeartBeatTimeNormal = 3000;

    /**
     * Interval returned for a node in NORMAL state that still has pending results or actions.
     */
    @Value("${controller.agent.heartbeat.fast}")
    private int agentHeartBeatTimeFast = 3000;

    /**
     * Interval returned for a node whose heartbeat state is ROLLING.
     */
    @Value("${controller.agent.heartbeat.rolling.fast}")
    private int agentHeartBeatRollingTimeFast = 1000;

    /**
     * Ignores testStr and always returns the same constant string.
     */
    public String validate(String testStr) throws TException {
        return "pang";
    }

    /**
     * Each known node gets a fresh timestamp before it is registered for expiry. Isolated nodes
     * get the timestamp too but are not watched. This also means restored nodes never carry 0 or
     * -1 into their first heartbeat.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        // Startup Expiry threads for already registered nodes.
        for (ManagedNode managedNode : ManagedNode.getAllNodes()) {
            // Reset last heart beat to current time
            managedNode.setLastHeartBeatAt(System.currentTimeMillis());
            if (managedNode.getNodeOperationState() != NodeOperationState.ISOLATED) {
                nodeExpiryService.registerForExpiry(managedNode);
            }
            LOG.debug("Expiry thread for node {} started.", managedNode);
        }
        // Runs synchronously before the server thread is launched, so the business IP is settled
        // before any heartbeat can be answered.
        initOmsBussinessIp();

        // The RPC server starts on a separate thread, so bean initialization does not wait for it.
        // The returned future is not kept, so an exception thrown by startRPCServer does not fail
        // Spring startup. Such an exception is logged instead.
        CompletableFuture.runAsync(this::startRPCServer).exceptionally(e -> {
            LOG.error("Failed to start the heart beat RPC server.", e);
            return null;
        });
    }

    /**
     * Wraps this bean in the protocol Processor, so every agent call arrives at a method of this
     * class. A null server becomes an IllegalStateException, which the exceptionally handler in
     * afterPropertiesSet logs.
     */
    private void startRPCServer() {
        LOG.info("begin to setup heart beat.");
        RpcService rpcService = RpcServiceFactory.createRpcServer(
                new AgentControllerCommunicationProtocol.Processor(this), createRpcServiceConfiguration());
        if (rpcService == null) {
            LOG.info("rpcService == null.");
            throw new IllegalStateException("Failed to create the rpc server. ");
        }
        LOG.info("start...");
        rpcService.start();
        LOG.info("RPC Server started successfully at port: {}", controlleRpcPort);
    }

    /**
     * Chooses the bind host from floatIpMode. "loadBalance" reads the active OMS IP under the
     * controller home, and any other value uses controllerIP. If the host lookup throws, the error
     * is logged and the config is still returned without a host. Keystore and truststore point at
     * the same file and use the same decrypted password.
     */
    private RpcServiceConfiguration createRpcServiceConfiguration() {
        RpcServiceConfiguration config = new RpcServiceConfiguration();
        config.setName(StringUtils.substringBefore(controllerPrincipal, "/"));
        String localIp;
        LOG.info("floatIpMode:{}, LOADBALANCE_MODE:{}", floatIpMode, "loadBalance");
        try {
            if ("loadBalance".equals(floatIpMode)) {
                localIp = OMSUtil.getOMSIP(EnvUtil.getControllerHome(), "active");
                // A null IP is only logged and is still set as the host.
                if (localIp == null) {
                    LOG.info("localIp == null");
                }
                LOG.info("getLocalIP:{}", localIp);
                config.setHost(localIp);
            } else {
                LOG.info("controllerIP:{}", controllerIP);
                config.setHost(controllerIP);
            }
        } catch (Exception ex) {
            LOG.error("getlocalIp error. {}", ex);
        }
        LOG.info("controlleRpcPort:{}", controlleRpcPort);
        config.setPort(controlleRpcPort);
        config.setKeystorePath(String.format("%s/etc/om/oms.keystore", EnvUtil.getControllerHome()));
        config.setKeystorePassWd(SSLPasswordUtils.decryptSSLPassword());
        config.setTrustStorePath(String.format("%s/etc/om/oms.keystore", EnvUtil.getControllerHome()));
        config.setTrustStorePassWd(SSLPasswordUtils.decryptSSLPassword());
        config.setPrincipal(controllerPrincipal);
        config.setKeyTabPath(keytab);
        config.setKrbConf(krbCfgFile);
        config.setRpcType(RpcType.KERBEROS_SASL);
        // The setting defaults to "false", which keeps plain KERBEROS_SASL; "true" in any letter
        // case upgrades it to KERBEROS_SASL_SSL.
        if (Boolean.parseBoolean(conf.getString("om.rpc.encrypt.enable", "false"))) {
            config.setRpcType(RpcType.KERBEROS_SASL_SSL);
        }
        LOG.info("createRpcServiceConfiguration finished");
        return config;
    }

    /**
     * Clears the field first, so a failed or loopback lookup leaves it empty and every later
     * heartbeat response logs an error instead of sending the IP.
     */
    private void initOmsBussinessIp() {
        activeOMSBusinessIp = "";
        try {
            final InetAddress addr = InetAddress.getLocalHost();
            if (addr.isLoopbackAddress()) {
                LOG.error("get localhost ip failed to {} check security manager", addr.toString());
            } else {
                activeOMSBusinessIp = addr.getHostAddress();
            }
        } catch (UnknownHostException e) {
            LOG.error("get error in get localhost", e);
        }
        LOG.info("get business ip, {}", activeOMSBusinessIp);
    }

    private String getName() {
        return HeartBeatHandler.class.getSimpleName();
    }

    /**
     * handle node heartheat.
     *
     * @param heartbeatInfo heart beat info.
     * @return heart beat response.
     */
    public HeartBeatResponse nodeHeartbeat(HeartbeatInfo heartbeatInfo) {

        // Node IDs have the form "ip@hostname"; the IP part is normalised before the registry
        // lookup so different spellings of the same address find the same node.
        NodeID nodeId = heartbeatInfo.getNodeID();

        // If normalisation throws, agent stays null and the agent is handled below as an unknown
        // node.
        ManagedNode agent = null;
        try {
            String id = normalizeIPaddrInNodeID(nodeId);
            agent = ManagedNode.getInstance(id);
        } catch (UnknownHostException e) {
            LOG.error("NodeRegistration failed with NodeId {}.", nodeId, e);
        }

        LOG.debug("Receive heartbeat request from {}.", nodeId);

        List<Action> actionList = null;
        // An unknown agent gets only a SHOOTDOWN_UNREGISTERED_NODE action; with no node, the
        // response has no heart_rate_state and no abort IDs.
        if (null == agent) {
            LOG.error("{} : Heartbeat received from an unknown Agent with NodeId {}. Initiating shootdown...",
                    heartbeatInfo.getNodeID(), heartbeatInfo.getNodeID());
            actionList = new ArrayList<>();
            addActionForUnknownNode(actionList);
            LOG.debug("Send heartbeat response to {}.", nodeId);
            return constructHeartbeatResponse(actionList, agent);
        }

        // For an isolated node, every queued action is failed with the message below before the
        // shootdown action is sent, so the controller does not wait on those actions.
        if (NodeOperationState.ISOLATED == agent.getNodeOperationState()) {
            actionList = new ArrayList<>();
            LOG.error("{} : Heartbeat received from an isolated Agent with NodeId {}. Initiating shootdown...",
                    heartbeatInfo.getNodeID(), heartbeatInfo.getNodeID());
            String errorInfo = String
                    .format(Locale.ENGLISH, "The node %s has bean isolated, fail all the actions.", heartbeatInfo.getNodeID());
            agent.failTheQueuedUpActions(errorInfo);
            addActionForIsolatedNode(actionList);
            LOG.debug("Send heartbeat response to {}.", nodeId);
            return constructHeartbeatResponse(actionList, agent);
        }

        // A timestamp of 0 or -1 marks the node's first heartbeat, which only queues a load
        // collection. Otherwise an unavailable node that is not BAD is restored to GOOD and its
        // NODE_DOWN alarm is cleared; the alarm key is the built resource plus "#clusterId#", so
        // cluster 3 gives resource + "#3#".
        long lastHeartBeatAt = agent.getLastHeartBeatAt();
        if (0 != lastHeartBeatAt && -1 != lastHeartBeatAt) {
            if (!agent.isAvailable() && agent.getNodeStatus() != NodeStatus.BAD) {
                agent.setAvailable(true);
                agent.setNodeStatus(NodeStatus.GOOD);
                String hostName = alarmServiceImpl.gainHostNameByNodeId(agent.getId());
                String[] resoures = {"Manager", "NA", hostName};
                alarmServiceImpl.clearAlarm("NODE_DOWN",
                        ControllerUtil.constructResource(resoures) + "#" + String.valueOf(agent.getClusterId()) + "#");
                LOG.info("Restored from persistence ManagedNode {} received initial heart beat.", agent);
                realTimeTaskDispatchThread.setNodeIpSet(agent.getHostIP());
            }
        } else {
            // Asynchronous collect load info at the first time
            realTimeTaskDispatchThread.setNodeIpSet(agent.getHostIP());
        }
        // Copies process state onto the node's roles and collects the actions the node hands back
        // for this agent.
        actionList = handleHeartBeat(heartbeatInfo, agent);
        LOG.debug("Send heartbeat response to {}.", nodeId);
        return constructHeartbeatResponse(actionList, agent);
    }

    /**
     * Builds the reply shared by all heartbeat paths. managedNode is null for unknown agents, so
     * every node-specific key is skipped for them.
     */
    private HeartBeatResponse constructHeartbeatResponse(List<Action> actions, ManagedNode managedNode) {
        // the node is null for heartbeats from unknown agents
        String nodeId = managedNode == null ? null : managedNode.getId();
        if (actions != null && !actions.isEmpty()) {
            LOG.info("Send heartbeat response to node {} with action: {}", nodeId, actions);
        }

        HeartBeatResponse response = new HeartBeatResponse();
        response.setActionsList(actions);
        addHeartRateState(managedNode, response);
        if (activeOMSBusinessIp != null && !activeOMSBusinessIp.isEmpty()) {
            LOG.debug("oms bussiness ip {} send to agent {}", activeOMSBusinessIp, nodeId);
            response.putToContext("active_oms_bussiness_ip", activeOMSBusinessIp);
        } else {
            LOG.error("oms bussiness ip is null or empty send to agent {}", nodeId);
        }
        // agentConfVer is added only when the parameter map has entries; a failure while adding it
        // is logged and the response is still sent.
        if (agentVerMag.getSysParamMap() != null && !agentVerMag.getSysParamMap().isEmpty()) {
            try {
                response.putToContext("agentConfVer", agentVerMag.getSysParamMap().get("agentConfVer"));
            } catch (Exception e) {
                LOG.error("Failed add agent_config_vserion to response, info {}.", e);
            }
        }
        // Only added when the node reports abort IDs; a null or empty value leaves the key out.
        String needAbortActions = managedNode == null ? null : managedNode.getNeedAbortActions();
        if (StringUtils.isNotEmpty(needAbortActions)) {
            response.putToContext("need_abort_action_ids", needAbortActions);
        }
        return response;
    }

    private void addHeartRateState(ManagedNode managedNode, HeartBeatResponse response) {
        if (null == managedNode) {
            return;
        }
        response.putToContext("heart_rate_state", String.valueOf(calculateHeartBeatTime(managedNode)));
    }

    /**
     * ROLLING gives the rolling interval. NORMAL gives the fast interval while anything is
     * pending, and the normal one otherwise. Any other state gives the normal interval. For
     * example, NORMAL with 0 pending results and 2 pending actions returns agentHeartBeatTimeFast.
     */
    private int calculateHeartBeatTime(ManagedNode managedNode) {
        switch (managedNode.getHeartBateState()) {
            case ROLLING:
                return agentHeartBeatRollingTimeFast;
            case NORMAL:
                if (managedNode.getPendingResultsSize() > 0 || managedNode.getPendingActionsSize() > 0) {
                    return agentHeartBeatTimeFast;
                } else {
                    return agentHeartBeatTimeNormal;
                }

            default:
                return agentHeartBeatTimeNormal;
        }
    }

    /**
     * For each hosted role instance, it parses AZ health and then copies health, HA state, web UI
     * address and, when present, service status from the heartbeat entry keyed by getProcessName.
     * Any Throwable stops that loop and is only logged, so node.handleHeartBeat still runs and the
     * agent still gets its actions.
     */
    private List<Action> handleHeartBeat(HeartbeatInfo hb, ManagedNode node) {
        try {
            AZHealthInfoHandler azHealthInfoHandler = new AZHealthInfoHandler(hb.getAzHealthInfo());
            for (ManagedRoleInstance role : node.getHostedRoleInstances()) {
                azHealthInfoHandler.parseHealthInfoToRole(role, azHeartBeatHandler, agentHeartBeatTimeNormal);
                String processName = getProcessName(role);
                // Roles missing a role, service or cluster link get no process status, though AZ
                // health was already parsed for them above.
                if (processName == null) {
                    continue;
                }
                ProcessStatus processStatus = hb.getProcessStatuses().get(processName);
                if (processStatus != null) {
                    // valueOf throws on an unknown health name; the outer catch then ends the
                    // loop, and the remaining role instances are not updated.
                    role.setHealthState(ProcessHealthState.valueOf(processStatus.getHealthState()));
                    role.setHaState(ProcessHAStateSupport.convertState(processStatus.getHaStatus()));
                    role.setWebUIAddress(processStatus.getWebUIAddress());
                    if (processStatus.getServiceStatus() != null) {
                        role.setServiceState(processStatus.getServiceStatus());
                    }
                }
            }
            azHeartBeatHandler.updateAZHealthInfo(node.getClusterId());
        } catch (Throwable e) {
            LOG.error(" populate process status exception.", e);
        }
        // Runs outside the try, so its result is returned even when status copying failed.
        return node.handleHeartBeat(hb);
    }

    /**
     * Builds the key used to find a role's entry in the heartbeat's process status map. Cluster 2,
     * service 7 and role name "r" give "2_7_r"; null is returned as soon as any link in the chain
     * is missing.
     */
    private String getProcessName(ManagedRoleInstance instance) {
        ManagedRole role = instance.getAssociatedRole();
        if (null == role) {
            return null;
        }
        ManagedService service = role.getAssociatedService();
        if (null == service) {
            return null;
        }
        ManagedCluster cluster = service.getAssociatedCluster();
        if (null == cluster) {
            return null;
        }
        StringBuilder strBldr = new StringBuilder();
        strBldr.append(cluster.getId()).append("_").append(service.getId())
                .append("_").append(role.getName());
        return strBldr.toString();
    }

    /**
     * Action ID 1 is fixed; this is the only action sent to an unknown agent.
     */
    private void addActionForUnknownNode(List<Action> actionList) {
        Action action = new Action().setId(1).setType(ActionType.SHOOTDOWN_UNREGISTERED_NODE);
        LOG.info("Add action to unknown node. Action info: {}", action);
        actionList.add(action);
    }

    /**
     * Same fixed ID 1, and the only action sent back to an isolated node.
     */
    private void addActionForIsolatedNode(List<Action> actionList) {
        Action action = new Action().setId(1).setType(ActionType.SHOOTDOWN_ISOLATED_NODE);
        LOG.info("Add action to isolated node. Action info: {}", action);
        actionList.add(action);
    }

    /**
     * Checks that all five fields are non-empty and that the host name is at most 200 characters
     * and matches PATTERN_HOSTNAME. The business IP must be valid for the OMS's current IP model.
     * Any failure throws IllegalArgumentException, which leaves registerNode without a response
     * object.
     */
    private void verify(OMSNodeRegistrationInfo omsNodeRegistrationInfo) {
        LOG.info("Received OMS info: nodeName={}, HostName={}, BusinessIp={}, CpuArchitecture={}, OSVersion={}.",
                omsNodeRegistrationInfo.getNodeName(), omsNodeRegistrationInfo.getHostName(),
                omsNodeRegistrationInfo.getBusinessIp(), omsNodeRegistrationInfo.getCpuArchitecture(),
                omsNodeRegistrationInfo.getOsVersion());
        if (StringUtils.isEmpty(omsNodeRegistrationInfo.getNodeName())
                || StringUtils.isEmpty(omsNodeRegistrationInfo.getHostName())
                || StringUtils.isEmpty(omsNodeRegistrationInfo.getBusinessIp())
                || StringUtils.isEmpty(omsNodeRegistrationInfo.getCpuArchitecture())
                || StringUtils.isEmpty(omsNodeRegistrationInfo.getOsVersion())) {
            LOG.error("OMS Info can't be Empty.");
            throw new IllegalArgumentException("OMS Info can't be Empty.");
        }

        if (omsNodeRegistrationInfo.getHostName().length() > 200
                || !Constants.PATTERN_HOSTNAME.matcher(omsNodeRegistrationInfo.getHostName()).matches()) {
            LOG.error("Invalid HostName.");
            throw new IllegalArgumentException("Invalid HostName.");
        }

        if (!IPv6Util.validateIPAddr(omsNodeRegistrationInfo.getBusinessIp(), OMSUtil.getOMSStatus().getIpModel())) {
            LOG.error("Invalid BusinessIP.");
            throw new IllegalArgumentException("Invalid BusinessIP.");
        }
    }

    /*
     * Normalize the ip address (either IPv4 or IPv6) into standard format
     */
    private String normalizeIPaddrInNodeID(NodeID nodeID) throws UnknownHostException {
        // The text before "@" goes through InetAddress.getByName, so "::1@h1" becomes
        // "0:0:0:0:0:0:0:1@h1". A name instead of a literal address is resolved, and if it cannot
        // be resolved, UnknownHostException is thrown. An ID without "@" yields the whole ID as
        // the IP and an empty host name.
        String id = nodeID.getID();
        String ip = StringUtils.substringBefore(id, "@");
        String hostName = StringUtils.substringAfter(id, "@");

        String normalizeIP = InetAddress.getByName(ip).getHostAddress();
        return normalizeIP + "@" + hostName;
    }

    /*
     * Get local node info and register successfully.
     */
    public NodeRegistrationResponse registerNode(NodeRegistrationRequest request) {
        // A known node goes straight to handleNodeStart. An unknown node is accepted only when its
        // IP is an OMS node and its registration info passes verify. It is then created with
        // cluster ID -1 and the default rack and persisted before handleNodeStart.
        NodeID nodeID = request.getNodeID();
        String id;
        try {
            id = normalizeIPaddrInNodeID(nodeID);
        } catch (UnknownHostException e) {
            LOG.error("NodeRegistration failed with NodeId {}.", nodeID, e);
            return new NodeRegistrationResponse().setRegistrationSuccess(false);
        }
        ManagedNode instance = ManagedNode.getInstance(id);
        // The normalised ID always contains "@", so this takes the normalised IP.
        String ip = id.substring(0, id.indexOf("@"));
        if (null == instance) {
            if (!OMSUtil.isOMSNode(ip)) {
                LOG.error("NodeRegistration received from an unknown Agent with NodeId {}, ignoring...", nodeID);
                return new NodeRegistrationResponse().setRegistrationSuccess(false);
            }

            verify(request.getOMSNodeRegistrationInfo());

            List<ManagedNode> list = new ArrayList<>();
            ManagedNode omsNode = ManagedNode.createInstance(false, request.getOMSNodeRegistrationInfo().getNodeName(),
                    request.getOMSNodeRegistrationInfo().getHostName(), ip,
                    request.getOMSNodeRegistrationInfo().getBusinessIp(), OMS_NODE_DEFAULT_RACK,
                    request.getOMSNodeRegistrationInfo().getCpuArchitecture(),
                    request.getOMSNodeRegistrationInfo().getOsVersion(), "", "", "", "", "");
            // Cluster ID -1 is the cluster value given to OMS nodes created here.
            omsNode.setClusterId(-1);
            instance = omsNode;
            LOG.info("registerNode the omsNode is : {}, omsNodeName is : {}", omsNode.toString(), omsNode.getName());
            list.add(omsNode);
            entityPersister.addOrUpdate(list);
        }
        // Runs for both new and existing nodes, so each registration clears NODE_DOWN and restarts
        // expiry tracking.
        handleNodeStart(id, instance);
        realTimeTaskDispatchThread.setNodeIpSet(instance.getHostIP());
        LOG.info("Node {} register on controller successfully.", id);
        return new NodeRegistrationResponse().setRegistrationSuccess(true);
    }

    /**
     * Unlike the restore path in nodeHeartbeat, this marks the node GOOD and available whatever
     * its earlier status, including BAD. The timestamp is set after expiry registration.
     */
    private void handleNodeStart(String id, ManagedNode instance) {
        LOG.info("First heartbeat for this controller session received from {} ", instance);
        // Since it is first beat from a already registered node, clear the **Node Down alarm**
        String hostName = alarmServiceImpl.gainHostNameByNodeId(id);
        String[] resoures = {"Manager", "NA", hostName};
        alarmServiceImpl.clearAlarm("NODE_DOWN",
                ControllerUtil.constructResource(resoures) + "#" + String.valueOf(instance.getClusterId()) + "#");
        LOG.info("Clear all alarms on node {}.", id);
        // register for node expiry
        nodeExpiryService.registerForExpiry(instance);

        // update lastHeartBeat time, it will start the Heart Beat Miss counting from current time.
        instance.setLastHeartBeatAt(System.currentTimeMillis());
        instance.setAvailable(true);
        instance.setRestartImmediately(false);

        instance.setNodeStatus(NodeStatus.GOOD);
        LOG.info("Node {} status change to GOOD.", instance);
    }

    /**
     * update node istance with light physical information
     *
     * @param request
     * @return response
     */
    public UpdateNodeInfoResponse updateNodeInfo(UpdateNodeInfoRequest request) {
        // If any of physical CPU count, hardware type or CPU count differs, all three are replaced
        // and the cluster's hardware mark is set for licensing. The OS version is replaced only
        // when the reported one is non-empty and different. The node is persisted on every call,
        // even when nothing changed.
        NodeID nodeID = request.getNodeID();
        LOG.info("Receive node info from node {}.", nodeID);
        String id;
        try {
            id = normalizeIPaddrInNodeID(nodeID);
        } catch (UnknownHostException e) {
            LOG.error("updateNodeInfo failed with NodeId {}.", nodeID, e);
            return new UpdateNodeInfoResponse().setUpdateNodeInfoSuccess(false);
        }

        ManagedNode instance = ManagedNode.getInstance(id);

        if (null == instance) {
            LOG.error("UpdateNodeInfo received from an unknown agent with nodeId {}, Ignore.", nodeID);
            return new UpdateNodeInfoResponse().setUpdateNodeInfoSuccess(false);
        }
        String physicalCpuNum = request.getToBeUpdateNodeInfo().getPhysicalCpuNum();
        String hardwareType = request.getToBeUpdateNodeInfo().getHardWareType();
        String noOfCPUS = request.getToBeUpdateNodeInfo().getNoOfCPUs();
        //agent上报的数据与manager内存数据不一致，进行更新
        if (!StringUtils.equals(physicalCpuNum, instance.getPhysicalCpuNum())
                || !StringUtils.equals(hardwareType, instance.getHardwareType())
                || !StringUtils.equals(noOfCPUS, instance.getNoOfCPUs())) {
            LOG.info(
                    "node params received is different  from  existed one,nodeID:{}, physicalCpuNum:{}:{}, hardwareType:{}:{}, noOfCPUS:{}:{}.",
                    id, physicalCpuNum, instance.getPhysicalCpuNum(), hardwareType, instance.getHardwareType(), noOfCPUS,
                    instance.getNoOfCPUs());
            instance.setPhysicalCpuNum(physicalCpuNum);
            instance.setHardwareType(hardwareType);
            instance.setNoOfCPUs(noOfCPUS);
            licContentManager.updateHardInfoMark(instance.getClusterId(), true);
        }
        String osVersion = request.getToBeUpdateNodeInfo().getOsVersion();
        if (StringUtils.isNotEmpty(osVersion) && !StringUtils.equals(osVersion, instance.getOsVersion())) {
            LOG.info("node {} receive OSVersion {} is different from existed {}.", id, osVersion,
                    instance.getOsVersion());
            instance.setOsVersion(osVersion);
        }
        List<ExpandCard> expandCardList = request.getToBeUpdateNodeInfo().getExpandCardList();
        // The comparison ignores order but counts repeats, so a reordered card list does not count
        // as a change.
        if (!CollectionUtils.isEqualCollection(expandCardList, instance.getExpandCardList())) {
            LOG.info("node {} received GPUInfo {} is different from existed {}.", id, JsonUtil.object2Json(expandCardList),
                    JsonUtil.object2Json(instance.getExpandCardList()));
            instance.setExpandCardList(expandCardList);
        }
        List<ManagedNode> list = new ArrayList<>();
        list.add(instance);
        LOG.info("instance getNoOfCPUs is {},", instance.getNoOfCPUs());
        try {
            // A persistence failure is only logged and the call still reports success; the
            // in-memory node keeps the new values.
            entityPersister.addOrUpdate(list);
        } catch (Exception e) {
            LOG.error("addOrUpdate failed with Exception {},list{}.", e, list);
        }
        return new UpdateNodeInfoResponse().setUpdateNodeInfoSuccess(true);
    }

    public String getActiveOMSBusinessIp() {
        return activeOMSBusinessIp;
    }

    @Override
    public void syncCollectMetrics(String node3IP) throws TException {
        this.realTimeTaskDispatchThread.setNodeIpSet(node3IP);
    }

    @Override
    public LogTransportResponse logTransport(LogSearchResult logSearchResult) {
        return this.logSearchManager.handleSearchResult(logSearchResult);
    }

    @Override
    public UpdatePhysicalResponse updatePhysicalCPU(UpdatePhysicalCpuRequest log) {

        return new UpdatePhysicalResponse().setUpdateSuccess(true);
    }

    @Override
    public UpdatePhysicalResponse updateOSVersion(UpdateOSVersionRequest log) {

        return new UpdatePhysicalResponse().setUpdateSuccess(true);
    }

    @Override
    public UpdateGPUResponse updateGPUInfo(UpdateGPURequest log) {

        return new UpdateGPUResponse().setUpdateSuccess(true);
    }

    /**
     * Always returns the controller's agentConfVer. When the agent's version differs, for example
     * agent 4 against controller 5, the cluster domain, Kafka list, DPMS and safe-mode flags,
     * controller IP, DPMS user and keytab details are added as well. A missing or non-numeric
     * agentConfVer makes Integer.parseInt throw.
     */
    @Override
    public GetNewDPMSInfoResponse getNewDPMSInfo(GetNewDPMSInfoRequest log) {
        LOG.debug("Get new dpmsInfo enter.");
        GetNewDPMSInfoResponse newDPMSInfoResponse = new GetNewDPMSInfoResponse();
        Map<String, String> sysParams = agentVerMag.getSysParamMap();
        LOG.debug("Controller agent parameter version is {}.", sysParams.get("agentConfVer"));
        if (log.getAgentConfVer() == Integer.parseInt(sysParams.get("agentConfVer"))) {
            newDPMSInfoResponse.setAgentConfVer(Integer.parseInt(sysParams.get("agentConfVer")));
        } else {
            newDPMSInfoResponse.setAgentConfVer(Integer.parseInt(sysParams.get("agentConfVer")));
            newDPMSInfoResponse.setClusterDomain(sysParams.get("clusterDomain"));
            newDPMSInfoResponse.setKafkaServerIpList(sysParams.get("kafkaServerIpList"));
            newDPMSInfoResponse.setEnableDPMS(Boolean.valueOf(sysParams.get("enableDPMS")));
            newDPMSInfoResponse.setEnableSafeMode(Boolean.valueOf(sysParams.get("enableSafeMode")));
            newDPMSInfoResponse.setControllerIp(sysParams.get("controllerIp"));
            newDPMSInfoResponse.setUserNameOfDPMS(sysParams.get("userNameOfDPMS"));
            newDPMSInfoResponse.setKeytabFileName(sysParams.get("keytabFileName"));
            newDPMSInfoResponse.setKeytabFilePath(sysParams.get("keytabFilePath"));
        }
        return newDPMSInfoResponse;
    }

}

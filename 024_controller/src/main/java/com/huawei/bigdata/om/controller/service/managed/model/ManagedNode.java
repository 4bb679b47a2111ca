/*
 * Keeps a process-wide registry of managed hosts and carries actions to, and results from, each
 * host's agent. Static maps hold registered and detached nodes; createInstance registers a node,
 * detach parks it, destroy drops it, and NodeListeners hear of persisted creation and of deletion.
 * Per node, addAction stamps an action with this run's random number, screens it for abort, start
 * readiness and node status, and queues it; handleHeartBeat fails actions the agent lost, turns
 * matching results into role-instance events or stored results, and dispatches queued actions
 * while fewer than 200 await results. executeScript and performAction block callers until their
 * script result arrives.
 */
package com.huawei.bigdata.om.controller.service.managed.model;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.Value;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.actions.ActionResult;
import com.huawei.bigdata.om.controller.api.common.actions.ActionType;
import com.huawei.bigdata.om.controller.api.common.heartbeat.HeartbeatInfo;
import com.huawei.bigdata.om.controller.api.common.metrics.NodeMetrics;
import com.huawei.bigdata.om.controller.api.common.node.NodeStatus;
import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityOperationState;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.api.model.progress.TaskTracker;
import com.huawei.bigdata.om.controller.model.agent.DownloadState;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.cluster.NodeIsolationInfo;
import com.huawei.bigdata.om.controller.model.statemachine.StateMachineInvoker;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceEvent;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceEventType;
import com.huawei.bigdata.om.controller.service.HeartBateState;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.intf.NodeListener;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Precision;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Concrete implementation of Managed Node.
 *
 */
@SuppressFBWarnings("SE_BAD_FIELD")
public class ManagedNode extends NodeIdentity implements Comparable<ManagedNode> {

    private static final Logger LOG = LoggerFactory.getLogger(ManagedNode.class);

    private static final long serialVersionUID = 1L;

    /**
     * Drawn once when the class loads, so it differs between controller runs. addAction stamps it
     * on each action, and handleActionResult processes only results that echo it. A result
     * carrying another number, such as one answering an action issued before a restart, is logged
     * and dropped, though its action still leaves pendingResults.
     */
    private static int serviceStartRandomIdentification = new SecureRandom().nextInt();

    // Set through setInvoker.
    private transient StateMachineInvoker<RoleInstanceEvent, RoleInstanceEventType> stateMachineInvoker = null;

    /**
     * Registry of live nodes keyed by node id, kept in insertion order.
     * Collections.synchronizedMap locks single calls only, so every walk over its views here
     * happens inside synchronized (allNodes), as in getManagedNodeByIP, destroyAll and
     * updateNodesIdList.
     */
    private static Map<String, ManagedNode> allNodes = Collections
            .synchronizedMap(new LinkedHashMap<>(100));

    /**
     * Nodes that detach has taken out of allNodes. destroy removes them for good, undetach puts
     * them back into allNodes, and getDetachedInstance looks them up by id.
     */
    private static Map<String, ManagedNode> allDetachedNodes = Collections
            .synchronizedMap(new LinkedHashMap<>(100));
    /**
     * Synchronized list kept beside allNodes. createInstance adds to it, detach removes from it, and
     * updateNodesIdList rebuilds it.
     */
    private static List<String> allNodesId = Collections.synchronizedList(new ArrayList<>());

    /**
     * Ids of nodes whose hosts file needs updating. addHostsModifiedNode appends (duplicates
     * allowed, null ignored), updateHostsModifyNode replaces the whole content, detach removes an
     * id, and getUpdatedHostsNodes hands out this same list rather than a copy.
     */
    private static List<String> updatedHostsFileNodesId = new ArrayList<>();

    /**
     * Host entries recorded as deleted, filled by appendHasDeletedHosts and emptied by
     * clearHasDeletedHosts. Being a ConcurrentHashMap, it throws NullPointerException for a null
     * key or value.
     */
    private static Map<String, String> hasDeletedHosts = new ConcurrentHashMap<>();


    /**
     * Per-node download bookkeeping; the configNodeDownloadFileInfo and getDownloadedFileList
     * helpers read and write the file map it keeps for each CPU type and OS pair.
     */
    private transient NodeDownloadFileBean downloadNode = new NodeDownloadFileBean();

    public boolean isRestartImmediately() {
        return restartImmediately;
    }

    public void setRestartImmediately(boolean restartImmediately) {
        this.restartImmediately = restartImmediately;
    }

    private boolean restartImmediately = false;

    /**
     * Role instances placed on this node, changed through the synchronized add and remove methods.
     * retrieveHostedInstance scans it to route action results and start checks, and
     * handleNodeExpiry resets the health of each entry.
     */
    private List<ManagedRoleInstance> hostedRoleInstances = new ArrayList<>();

    /**
     * Wall-clock milliseconds of the last heartbeat: 0 until the first one arrives, set by
     * handleHeartBeat, and -1 after handleNodeExpiry.
     */
    private long lastHeartBeatAt = 0L;

    /**
     * Capacity of both action queues, read once when they are built, and the initial size of the
     * dispatch list in handleHeartBeat.
     */
    private int maxPendingActions = 200;

    /**
     * Actions accepted by addAction but not yet handed to the agent. offer returns false once 200
     * are queued, which makes addAction return false.
     */
    @SuppressFBWarnings("SE_TRANSIENT_FIELD_NOT_RESTORED")
    transient BlockingQueue<Action> pendingActions = new LinkedBlockingQueue<>(maxPendingActions);

    /**
     * Actions already returned to the agent by handleHeartBeat and awaiting a result. Its free
     * space limits how many queued actions one heartbeat can move over; matched results, the
     * missing-action check and the fail-all paths remove entries.
     */
    @SuppressFBWarnings("SE_TRANSIENT_FIELD_NOT_RESTORED")
    transient BlockingQueue<Action> pendingResults = new LinkedBlockingQueue<>(maxPendingActions);

    /**
     * TaskTracker per action id, put by addAction just before queuing and removed by
     * processResponse when the action finishes or is failed. getNeedAbortActions reads it to
     * report abort requests.
     */
    private Map<Integer, TaskTracker> actionTrackerMap = new ConcurrentHashMap<>(0);

    /**
     * Latest metrics from a heartbeat; handleMetricsUpdate keeps the old value when a heartbeat
     * carries none.
     */
    private transient NodeMetrics nodeMetrics = null;

    /**
     * Starts UNKNOWN. failAllActionsIfNodeAgentDown polls it, waiting while it is neither GOOD nor
     * BAD, and handleNodeExpiry sets BAD.
     */
    private NodeStatus nodeStatus = NodeStatus.UNKNOWN;

    /**
     * Notified of creation in createInstance when persisting and of deletion in destroy, in
     * registration order.
     */
    private static List<NodeListener> listeners = new ArrayList<>();

    private boolean detached = false;

    /**
     * NORMAL or ISOLATED, as set by isolate and deisolate or directly through the setter.
     */
    private NodeOperationState nodeOperationState = NodeOperationState.NORMAL;

    /**
     * Replaced in the constructor by one built from the node's IP.
     */
    private NodeIsolationInfo nodeIsolationInfo = new NodeIsolationInfo();

    /**
     * Cleared by handleNodeExpiry; getToBeSetupedNodes lists every registered node where it is
     * false.
     */
    private boolean isAvailable = false;
    //adds this field to identify whether this node is installing
    private boolean isInstalling = false;

    /**
     * Last result of a HOSTS_UPDATE action, which processResponse stores here instead of raising a
     * role-instance event; null until one arrives.
     */
    private ActionResult hostsUpdateResult = null;
    /**
     * Last result of a KEYTAB_UPDATE action, stored by processResponse in the same way; null until
     * one arrives.
     */
    private ActionResult keytabUpdateResult = null;

    /**
     * Single callback for NODE_CONSISTENCY results; each executeActionAsync call replaces it.
     */
    private IActionCallback asyncActionCallback = null;

    /**
     * Set for many nodes at once by setNodesHealthCheckFlag.
     */
    private boolean needHealthCheck = true;

    /**
     * Backs the overridden NodeIdentity group accessors; createInstances copies the requested
     * group here.
     */
    private String nodeGroup = "";

    private HeartBateState heartBateState = HeartBateState.NORMAL;

    private int heartBeatTime = 3000;

    /**
     * Default until the constructor derives it from the CPU architecture string; it picks which
     * download file map the node's own lookups use.
     */
    private CpuType cpuType = CpuType.X86_64;

    /**
     * Default until the constructor derives it from the OS version string; together with cpuType
     * it keys the node's download file map.
     */
    private OsInfo osInfo = OsInfo.SUSE;

    /**
     * 0 by default. associateNodesToCluster sets it from the cluster, and the lookups below treat
     * -1 as a node outside any cluster, for example getSeperateDeployOmsNodes and
     * getUnManagedNodes.
     */
    private int clusterId = 0;

    private ManagedCluster cluster;

    public String getPhysicalCpuNum() {
        return physicalCpuNum;
    }

    public void setPhysicalCpuNum(String physicalCpuNum) {
        this.physicalCpuNum = physicalCpuNum;
    }

    /**
     * Copy of the physical CPU count string given at construction; createInstanceForOMS copies it
     * onto the new OMS node.
     */
    private String physicalCpuNum = "";

    private String hardwareType = "";

    public String getMaintenanceMode() {
        return maintenanceMode;
    }

    public void setMaintenanceMode(String maintenanceMode) {
        this.maintenanceMode = maintenanceMode;
    }

    /**
     * "OFF" by default; createInstances sets OMS nodes back to "OFF".
     */
    private String maintenanceMode = "OFF";

    /**
     * Base wait in milliseconds for the backoff in failAllActionsIfNodeAgentDown.
     */
    private static final long BACKOFF_BASE = 1000L;

    /**
     * Growth factor of that backoff: the ceiling of the k-th wait, counting from 0, is 2^k times
     * BACKOFF_BASE.
     */
    private static final int EXPONETIAL_BASE = 2;

    /**
     * Maximum number of waits between status polls; with exponents 0 to 6 the waits add up to at
     * most 127 seconds.
     */
    private static final int MAX_RETRIES = 7;

    public CpuType getCpuType() {
        return cpuType;
    }

    public void setCpuType(CpuType cpuType) {
        this.cpuType = cpuType;
    }

    public OsInfo getOsInfo() {
        return osInfo;
    }

    public void setOsInfo(OsInfo osInfo) {
        this.osInfo = osInfo;
    }

    public int getHeartBeatTime() {
        return heartBeatTime;
    }

    public void setHeartBeatTime(int heartBeatTime) {
        this.heartBeatTime = heartBeatTime;
    }

    public int getClusterId() {
        return clusterId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    public ManagedCluster getAssociatedCluster() {
        return cluster;
    }

    /**
     * Sets only the reference; clusterId is separate, and associateNodesToCluster sets both.
     */
    public void setAssociatedCluster(ManagedCluster cluster) {
        this.cluster = cluster;
    }

    public String getHardwareType() {
        return hardwareType;
    }

    public void setHardwareType(String hardwareType) {
        this.hardwareType = hardwareType;
    }

    /**
     *
     * Constructor
     *
     * @param id String
     * @param name String
     * @param hostName String
     * @param ip String
     * @param hostBusinessIp String
     * @param rackName String
     * @param cpuArc String
     * @param osVersion String
     * @param physicalCpuNum String
     * @param expandCards String
     * @param az String
     * @param hardwareType String
     * @param noOfCPUs String
     */
    private ManagedNode(String id, String name, String hostName, String ip, String hostBusinessIp, String rackName,
            String cpuArc, String osVersion, String physicalCpuNum, String expandCards, String az,
            String hardwareType, String noOfCPUs) {
        // Private, so nodes come only from the factory methods, and of those only createInstance
        // registers the new node in allNodes.
        super(id, name, hostName, ip, hostBusinessIp, rackName, cpuArc, osVersion, physicalCpuNum, expandCards, az,
                hardwareType);

        this.nodeIsolationInfo = new NodeIsolationInfo(ip);

        // A null osVersion throws NullPointerException in the converter; unmatched text falls back
        // to REDHAT.
        this.osInfo = convertOsVertion2OsInfo(osVersion);

        // Together with osInfo this picks which download file map configNodeDownloadFileInfo and
        // getDownloadedFileList use for this node.
        this.cpuType = convertCpuArc2CpuType(cpuArc);

        this.physicalCpuNum = physicalCpuNum;
        this.hardwareType = hardwareType;
        this.noOfCPUs = noOfCPUs;
    }

    /**
     * Persisting variant: listeners are told of the new node, and the CPU count is passed as an
     * empty string.
     */
    public static ManagedNode createInstance(String name, String hostName, String ip, String hostBusinessIp,
            String rackName,final String cpuArc, final String osVersion, String physicalCpuNum, String expandCards, String az, String hardwareType) {
        return createInstance(true, name, hostName, ip, hostBusinessIp, rackName, cpuArc, osVersion,physicalCpuNum, expandCards,az,hardwareType,"");
    }

    public static ManagedNode createInstance(boolean isPersist, String name, String hostName, String ip,
            String hostBusinessIp, String rackName,final String cpuArc, final String osVersion, String physicalCpuNum,String expandCards,
            String az, String hardwareType, String noOfCpus) {
        // The id is computed from name, host name and IP alone, so requesting the same trio twice
        // fails the check below with IllegalArgumentException.
        String nodeId = generateId(name, hostName, ip);

        Preconditions.checkArgument(getInstance(nodeId) == null,
                "Can't create a new Managed node with already existing Id :" + nodeId);
        ManagedNode newNode = new ManagedNode(nodeId, name, hostName, ip, hostBusinessIp, rackName, cpuArc, osVersion,physicalCpuNum, expandCards,az,hardwareType,noOfCpus);
        // The node becomes visible to getInstance and to the IP and host-name lookups at once,
        // before any listener runs.
        allNodes.put(nodeId, newNode);
        allNodesId.add(nodeId);

        // With isPersist false the node exists only in memory; no listener hears of it.
        if(isPersist){
            for (NodeListener listener : listeners) {
                listener.nodeCreated(newNode);
            }
        }
        LOG.debug("A new Mangaed Node is created with id : {} and required to be SETUP before made available.",
                nodeId);

        return newNode;
    }

    /**
     * convert os version to os info type
     * @param osVersion
     * @return
     */
    public static OsInfo convertOsVertion2OsInfo(String osVersion) {
        // Matching is by substring on the upper-cased text and the first test that hits wins, so
        // order matters: "Red Hat" hits RED, "NeoKylin 7" hits NEOKYLIN and maps to REDHAT before
        // the KYLIN test, "EulerOS 2.0" and "Kylin V10" map to EULEROS, and text matching nothing,
        // such as "Ubuntu", keeps the REDHAT default with a warning.
        osVersion = osVersion.toUpperCase();
        OsInfo osInfo = OsInfo.REDHAT;
        if (osVersion.contains("SUSE")) {
            osInfo = OsInfo.SUSE;
        } else if (osVersion.contains("SLES")) {
            osInfo = OsInfo.SUSE;
        } else if (osVersion.contains("SLED")) {
            osInfo = OsInfo.SUSE;
        } else if (osVersion.contains("RED")) {
            osInfo = OsInfo.REDHAT;
        } else if (osVersion.contains("CENTOS")) {
            osInfo = OsInfo.REDHAT;
        } else if (osVersion.contains("NEOKYLIN")) {
            osInfo = OsInfo.REDHAT;
        } else if (osVersion.contains("EULEROS")) {
            osInfo = OsInfo.EULEROS;
        } else if (osVersion.contains("EULER")) {
            osInfo = OsInfo.EULEROS;
        } else if (osVersion.contains("KYLIN")
                && !osVersion.contains("NEOKYLIN")) {
            osInfo = OsInfo.EULEROS;
        } else {
            LOG.warn("Cannot match the current operating system :{}.", osVersion);
        }
        return osInfo;
    }

    /**
     * converse oscputype to package root dir
     * @param cpuArc
     * @return
     */
    public static CpuType convertCpuArc2CpuType(String cpuArc) {
        // Exact, case-sensitive comparison with each constant's dir field; no match, including
        // empty or null input, returns X86_64.
        CpuType matchedCpuType = CpuType.X86_64;
        for (CpuType cpuType : CpuType.values()) {
            if (cpuType.getDirField().equals(cpuArc)) {
                matchedCpuType = cpuType;
                break;
            }
        }

        return matchedCpuType;
    }

    public void setDownloadNode(NodeDownloadFileBean downloadNode) {
        this.downloadNode = downloadNode;
    }

    public NodeDownloadFileBean getDownloadNode() {
        return downloadNode;
    }

    public ActionResult getHostsUpdateResult() {
        return hostsUpdateResult;
    }

    public void setHostsUpdateResult(ActionResult hostsUpdateResult) {
        this.hostsUpdateResult = hostsUpdateResult;
    }

    public void setKeytabDistributeResult(ActionResult keytabUpdateResult) {
        this.keytabUpdateResult = keytabUpdateResult;
    }

    public ActionResult getKeytabDistributeResult() {
        return keytabUpdateResult;
    }

    /**
     * create new oms node by current active oms node
     * @param ip ip address
     * @param managedNodes current cluster node elements list
     * @return the oms node
     */
    public static ManagedNode createInstanceForOMS(String ip, List<ManagedNode> managedNodes) {
        // Without an active OMS node or with an empty IP there is nothing to copy from, so null is
        // returned.
        NodeIdentity activeOMSNodeIdentity = OMSUtil.getActiveOMSNode();
        if (null == activeOMSNodeIdentity || StringUtils.isEmpty(ip)) {
            LOG.error("Create OMS node failed for parameter is invalid.");
            return null;
        }

        ManagedNode omsNode = null;
        // Get selected oms node
        for (ManagedNode node : managedNodes) {
            // Matching is by exact host IP against the active OMS node; the given list is searched
            // before the global registry.
            if (node.getHostIP().equals(activeOMSNodeIdentity.getHostIP())) {
                omsNode = node;
                break;
            }
        }
        // Fall back to the registry when the list does not hold the active OMS host.
        if (null == omsNode) {
            omsNode = getManagedNodeByIP(activeOMSNodeIdentity.getHostIP());
        }

        if (null != omsNode) {
            // The new node gets the fixed id "OMS_ID", fixed name and host name, the given IP, and
            // the platform, rack and AZ fields and cluster of the OMS host. It is not put into
            // allNodes and no listener hears of it; configNodeDownloadFileInfo tells it apart by
            // that id.
            ManagedNode oms = new ManagedNode("OMS_ID", "OMS", "OMS_HOSTNAME", ip, "", omsNode.getRackName(),
                    omsNode.getCpuArchitecture(), omsNode.getOsVersion(), omsNode.getPhysicalCpuNum(), "",
                    omsNode.getAz(), omsNode.getHardwareType(), omsNode.getNoOfCPUs());
            oms.setAssociatedCluster(omsNode.getAssociatedCluster());
            oms.setClusterId(omsNode.getClusterId());
            return oms;
        }

        // When the OMS host is found nowhere, the first node of the list supplies the copied
        // fields; an empty list makes get(0) throw IndexOutOfBoundsException.
        LOG.warn("Can not find oms node in current cluster.");
        // create an oms
        ManagedNode managedNode = managedNodes.get(0);
        omsNode = new ManagedNode("OMS_ID", "OMS", "OMS_HOSTNAME", ip, "", managedNode.getRackName(),
                managedNode.getCpuArchitecture(), managedNode.getOsVersion(), managedNode.getPhysicalCpuNum(), "",
                managedNode.getAz(), managedNode.getHardwareType(), managedNode.getNoOfCPUs());
        omsNode.setAssociatedCluster(managedNode.getAssociatedCluster());
        omsNode.setClusterId(managedNode.getClusterId());
        return omsNode;
    }

    /**
     *
     * createInstanceForDownload fix some attribute for creation NodeIdentity
     *
     * @param id id
     * @param name name
     * @param hostName hostName
     * @param ip ip
     * @param hostBusinessIp hostBusinessIp
     * @param rackName rackName
     * @param cpuArc cpuArc
     * @param osVersion osVersion
     * @return 结果
     */
    public static ManagedNode createDownloadManagedNode(String id, String name, String hostName, String ip,
            String hostBusinessIp, String rackName, final String cpuArc, final String osVersion) {
        // Only an empty IP is rejected. The node is built but never registered, and CPU count,
        // expand cards, AZ and hardware type are left empty.
        if (StringUtils.isEmpty(ip)) {
            LOG.error("Create node failed for parameter is invalid.");
            return null;
        }
        ManagedNode instance = new ManagedNode(id, name, hostName, ip, hostBusinessIp, rackName, cpuArc, osVersion, "", "", "", "", "");

        return instance;
    }
    /**
   *
   * createInstanceForDownload fix some attribute for creation NodeIdentity
   *
   * @param id id
   * @param name name
   * @param hostName hostName
   * @param ip ip
   * @param hostBusinessIp hostBusinessIp
   * @param rackName rackName
   * @return 结果
   */
    public static ManagedNode createDownloadManagedNode(String id, String name, String hostName, String ip,
            String hostBusinessIp, String rackName) {
        // Empty architecture and OS strings give X86_64 and, with a logged warning, REDHAT.
        ManagedNode instance = createDownloadManagedNode(id, name, hostName, ip, hostBusinessIp, rackName, "", "");

        return instance;
    }

    /**
     *
     * Get the Managed Node with the ID.
     *
     * @param id String
     * @return Null if no node exists with ID.
     */
    public static ManagedNode getInstance(String id) {
        // Registered nodes only; detached ones are found through getDetachedInstance.
        return allNodes.get(id);
    }

    /**
     *
     * Get the Managed Node with the IP.
     *
     * @param ip String
     * @return the Node. Null no Node is there with this IP.
     */
    public static ManagedNode getManagedNodeByIP(String ip) {
        if (StringUtils.isEmpty(ip)) {
            return null;
        }
        // Linear scan in insertion order under the registry lock, comparing IPs
        // case-insensitively; the first match wins.
        synchronized (allNodes) {
            for (Map.Entry<String, ManagedNode> entry : allNodes.entrySet()) {
                if (ip.equalsIgnoreCase(entry.getValue().getHostIP())) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    public static ManagedNode getActiveOMSNode() {
        // Resolves the active OMS identity from OMSUtil to the registered node with that IP; null
        // when either is missing.
        NodeIdentity activeNode = OMSUtil.getActiveOMSNode();
        if (null != activeNode) {
            return getManagedNodeByIP(activeNode.getHostIP());
        } else {
            return null;
        }
    }

    public static ManagedNode getStandbyOMSNode() {
        // Same lookup for the standby OMS host.
        NodeIdentity standbyNode = OMSUtil.getStandbyOMSNode();
        if (null != standbyNode) {
            return getManagedNodeByIP(standbyNode.getHostIP());
        } else {
            return null;
        }
    }

    public static ManagedNode getDetachedInstance(String id) {
        return allDetachedNodes.get(id);
    }

    /**
     * Must be called before any action result reaches raiseEvent, which uses the invoker without a
     * null check.
     */
    public void setInvoker(StateMachineInvoker<RoleInstanceEvent, RoleInstanceEventType> fsmInvoker) {
        this.stateMachineInvoker = fsmInvoker;
    }

    /**
     *
     * Returns the requested nodes which are already managed nodes.
     *
     * @param requestNodes List<NodeIdentity>
     * @return List<ManagedNode>
     */
    public static List<ManagedNode> getExistingManagedNodes(List<NodeIdentity> requestNodes) {
        List<ManagedNode> existingNodes = new ArrayList<>();
        for (NodeIdentity nodeIdty : requestNodes) {
            // Requests are matched by recomputing the id with generateId, not by IP lookup.
            ManagedNode node = ManagedNode.getInstance(generateId(nodeIdty.getName(), nodeIdty.getHostName(), nodeIdty
                    .getHostIP()));
            // A registered node counts as existing unless it is an OMS host whose clusterId is -1.
            if (node != null && (!OMSUtil.isOMSNode(node.getHostIP()) || node.getClusterId() != -1)) {
                LOG.debug("Found alrady created node {}", node);
                existingNodes.add(node);
            } else {
                LOG.debug("Not found alreay managed node with for {}", nodeIdty);
            }
        }
        LOG.info(
                "getExistingManagedNodes exit. {} nodes of requested {} nodes are already existing managed nodes. managed nodes id: {}",
                existingNodes.size(),
                requestNodes.size(),
                existingNodes);
        return existingNodes;
    }

    /**
     * Space-joined ids for logging, each followed by a space: ids n1 and n2 give "n1 n2 ".
     */
    private static String getNodeId(List<NodeIdentity> duplicates) {
        StringBuffer names = new StringBuffer();
        for (NodeIdentity n : duplicates) {
            names.append(n.getId()).append(" ");
        }
        return names.toString();
    }

    public static List<NodeIdentity> getUnManagedNodes(List<NodeIdentity> requestNodes) {
        LOG.info("getUnManagedNodes enter: requestNodes={}", getNodeId(requestNodes));
        List<NodeIdentity> nonExistingNodes = new ArrayList<>();
        for (NodeIdentity nodeIdty : requestNodes) {
            ManagedNode node = ManagedNode.getInstance(generateId(nodeIdty.getName(), nodeIdty.getHostName(), nodeIdty
                    .getHostIP()));
            // Absent nodes and nodes with clusterId -1 count as unmanaged, whether or not the host
            // is an OMS node.
            if (node == null || node.getClusterId() == -1) {
                nonExistingNodes.add(nodeIdty);
                LOG.debug("Not found alreay managed node with for {}", nodeIdty);
            } else {
                LOG.debug("Found alrady created node {}", node);
            }
        }
        LOG.info("getUnManagedNodes exit. {} nodes of requested {} nodes are unmanaged. unmanaged nodes id: {}",
                 nonExistingNodes.size(),
                 requestNodes.size(),
                 getNodeId(nonExistingNodes));

        return nonExistingNodes;
    }

    /**
     *
     * Get the set of nodes which have been created but pending for SETUP.
     *
     *
     * @return List<ManagedNode>
     */
    public static List<ManagedNode> getToBeSetupedNodes() {
        List<ManagedNode> pendingSetupNodes = new ArrayList<>();
        // Unavailable nodes need setup; OMS hosts are included even when they are available.
        synchronized (allNodes) {
            for (ManagedNode node : allNodes.values()) {
                // add unavailable nodes and all oms nodes
                if (!node.isAvailable() || OMSUtil.isOMSNode(node.getHostIP())) {
                    pendingSetupNodes.add(node);
                }
            }
        }
        LOG.info("Found {} managed nodes pending for setup. Nodes: {}.", pendingSetupNodes.size(), pendingSetupNodes);
        return pendingSetupNodes;
    }

    public static List<ManagedNode> createInstances(List<NodeIdentity> newNodes) {
        // Default overload: new nodes are announced to listeners.
        return createInstances(newNodes, true);
    }

    /**
     *
     * createInstances creates ManagedNode object
     *
     * @param newNodes newNodes
     * @param isPersist whether the node listeners are notified
     * @return 结果
     */
    public static List<ManagedNode> createInstances(List<NodeIdentity> newNodes, boolean isPersist) {
        LOG.info("createInstances enter: newNodes={}.", getNodeId(newNodes));
        boolean writeLog = false;
        List<ManagedNode> toBeSetupedNodes = new ArrayList<ManagedNode>();
        for (NodeIdentity nodeIdty : newNodes) {
            // oms nodes are already managed, only their attributes are updated
            if (OMSUtil.isOMSNode(nodeIdty.getHostIP()) ) {
                // An OMS host must already be registered under its IP; otherwise omsManagedNode is
                // null and the rack comparison throws NullPointerException.
                ManagedNode omsManagedNode = ManagedNode.getManagedNodeByIP(nodeIdty.getHostIP());
                // Rack and AZ are overwritten only when they differ, using a null-aware compare;
                // the CPU count and group are copied unconditionally.
                if (!StringUtils.equals(omsManagedNode.getRackName() , nodeIdty.getRackName())) {
                    omsManagedNode.setRackName(nodeIdty.getRackName());
                }
                if (!StringUtils.equals(omsManagedNode.getAz() , nodeIdty.getAz())) {
                    omsManagedNode.setAz(nodeIdty.getAz());
                }
                // Any earlier maintenance mode on the OMS node is cleared.
                omsManagedNode.setMaintenanceMode("OFF");
                omsManagedNode.setNoOfCPUs(nodeIdty.getNoOfCPUs());
                omsManagedNode.setNodeGroup(nodeIdty.getNodeGroup());
                toBeSetupedNodes.add(omsManagedNode);
                
            }
            else {
                // A request whose id already exists makes createInstance throw
                // IllegalArgumentException, leaving nodes created earlier in this loop registered.
                ManagedNode node = createInstance(isPersist, nodeIdty.getName(),
                    nodeIdty.getHostName(), nodeIdty.getHostIP(), nodeIdty.getHostBusinessIP(), nodeIdty.getRackName(),
                    nodeIdty.getCpuArchitecture(), nodeIdty.getOsVersion(),nodeIdty.getPhysicalNoOfCPUs(),
                    "",nodeIdty.getAz(), nodeIdty.getHardwareTypeOfBoards(), nodeIdty.getNoOfCPUs());
                node.setNodeGroup(nodeIdty.getNodeGroup());
                // Marks the node as being installed; the OMS branch above leaves its flag
                // untouched.
                node.setInstalling(true);
                toBeSetupedNodes.add(node);

                // Logs the flag change once per call, however many nodes are created.
                if (!writeLog) {
                    LOG.info("update ManagedNode isInstalling=true.");
                    writeLog = true;
                }
            }
        }
        LOG.info("From request created {} new managed nodes:{}", toBeSetupedNodes.size(), toBeSetupedNodes);
        return toBeSetupedNodes;
    }

    /**
     * Sets both the cluster reference and its id, so getClusterId and getAssociatedCluster agree.
     */
    public static void associateNodesToCluster(List<ManagedNode> managedNodes, ManagedCluster managedCluster) {
        for (ManagedNode managedNode : managedNodes) {
            managedNode.setAssociatedCluster(managedCluster);
            managedNode.setClusterId(managedCluster.getId());
        }
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    /**
     * Removes the id from the registry, the id list and the hosts-update list, then parks the node
     * in allDetachedNodes; destroy requires this step first.
     */
    public void detach() {
        allNodes.remove(getId());
        allNodesId.remove(getId());
        updatedHostsFileNodesId.remove(getId());
        allDetachedNodes.put(getId(), this);
        setDetached(true);
        LOG.debug("Sucessfully detached Node {} ", this);

    }
    /**
     * Puts the node back into allNodes only; allNodesId and the hosts-update list stay as they are
     * until updateNodesIdList or updateHostsModifyNode rebuild them.
     */
    public void undetach() {
        allDetachedNodes.remove(getId());
        allNodes.put(getId(), this);
        setDetached(false);
        LOG.debug("Sucessfully undetached Node {} ", this);

    }

    public void setDetached(boolean doDetach) {
        this.detached = doDetach;
    }

    public boolean isDetached() {
        return this.detached;
    }

    public void isolate() {
        nodeOperationState = NodeOperationState.ISOLATED;
    }

    public void deisolate() {
        nodeOperationState = NodeOperationState.NORMAL;
    }

    /**
     * Sets the node to ISOLATED and then every non-null hosted instance's operation status to
     * ISOLATED; deisolateAll does the same with NORMAL.
     */
    public void isolateAll() {
        isolate();
        if (null == getHostedRoleInstances()) {
            return;
        }
        for (ManagedRoleInstance instance : getHostedRoleInstances()) {
            if (null == instance) {
                continue;
            }
            instance.setOperationStatus(EntityOperationState.ISOLATED);
        }
    }

    public void deisolateAll() {
        deisolate();
        if (null == getHostedRoleInstances()) {
            return;
        }
        for (ManagedRoleInstance instance : getHostedRoleInstances()) {
            if (null == instance) {
                continue;
            }
            instance.setOperationStatus(EntityOperationState.NORMAL);
        }
    }

    public NodeOperationState getNodeOperationState() {
        return nodeOperationState;
    }

    public void setNodeOperationState(NodeOperationState nodeOperationState) {
        this.nodeOperationState = nodeOperationState;
    }

    @Override
    public String getNodeGroup() {
        return nodeGroup;
    }

    @Override
    public void setNodeGroup(String nodeGroup) {
        this.nodeGroup = nodeGroup;
    }

    /**
     *
     * destroy Removes all the data related to Node.
     *
     */
    public void destroy() {
        // Only a detached node may be destroyed, else IllegalStateException; listeners hear
        // nodeDeleted before the node leaves allDetachedNodes.
        Preconditions.checkState(isDetached(), "Can't destroy un-detached Node '%s'.", getName());
        for (NodeListener listener : listeners) {
            listener.nodeDeleted(this);
        }

        allDetachedNodes.remove(getId());
        LOG.debug("Sucessfully DELETED Node {} ", this);

    }

    public static void destroyAll() {
        // detach removes entries from allNodes, so the loop runs over a copy of the values. The
        // registry lock is held throughout; Java monitors are reentrant, so the calls detach makes
        // on the synchronized map still proceed.
        synchronized (allNodes) {
            // To avoid concurrent modification
            List<ManagedNode> copy = new ArrayList<ManagedNode>();
            copy.addAll(allNodes.values());

            for (ManagedNode node : copy) {
                node.detach();
                node.destroy();
            }
        }
    }

    /**
     * Synchronized on this node, the same monitor that handleHeartBeat, addAction and
     * handleNodeExpiry take.
     */
    public synchronized void addHostedRoleInstance(ManagedRoleInstance instance) {
        hostedRoleInstances.add(instance);
    }

    public synchronized void removeHostedRoleInstance(ManagedRoleInstance instance) {
        hostedRoleInstances.remove(instance);
    }

    /**
     *
     * getHostedRoleInstances - returns the immutable copy of the hosted instances on this Node.
     *
     * @return List<ManagedRoleInstance> - immutable.
     */
    public List<ManagedRoleInstance> getHostedRoleInstances() {
        // A read-only view of the live list, not a copy: later adds and removes show through it.
        return Collections.unmodifiableList(hostedRoleInstances);
    }

    /**
     *
     * handleHeartBeat, Node calls this method with the HeartbeatInfo received and this method fills up the
     * actionRequestList with the new actions to be dispatched to the Agent.
     *
     * @param hb HeartbeatInfo
     * @return List<Action>
     */
    public synchronized List<Action> handleHeartBeat(HeartbeatInfo hb) {
        // Recorded first, so the time is kept even if result handling below throws.
        lastHeartBeatAt = System.currentTimeMillis();

        // Runs before result handling: results listed in this heartbeat count as known to the
        // agent, so their actions survive the check and are then processed by handleActionResult.
        checkActionReceived(hb);

        handleActionResult(hb);

        List<Action> list = new ArrayList<Action>(maxPendingActions);

        // Moves actions from pendingActions to pendingResults for as long as pendingResults
        // accepts them; peek before poll keeps an action queued when there is no room. Example:
        // with 190 actions awaiting results and 15 queued, 10 are moved and returned and 5 wait
        // for a later heartbeat.
        while (!pendingActions.isEmpty()) {
            Action action = pendingActions.peek();
            if (pendingResults.offer(action)) {
                list.add(pendingActions.poll());
            } else {
                break;
            }
        }
        LOG
                .debug("{} actions are waiting for a response from Agent", pendingResults.size());
        // A heartbeat without metrics keeps the previous value.
        handleMetricsUpdate(hb.getNodeMetrics());

        return list;
    }

    /**
     * InvokeActionResults for every matching request received.
     *
     * @param heartbeatInfo HeartbeatInfo
     */
    private void handleActionResult(HeartbeatInfo heartbeatInfo) {
        List<ActionResult> results = heartbeatInfo.getActionsResultList();
        for (ActionResult result : results) {
            int id = result.getActionID();
            // Each result is matched to the first awaiting action with the same id; a result with
            // no awaiting action is skipped without a log.
            Iterator<Action> itr = pendingResults.iterator();
            while (itr.hasNext()) {
                Action action = itr.next();
                if (id == action.getId()) {
                    // Only results echoing this run's random number are processed; either way the
                    // action leaves pendingResults below, so a mismatched result is simply
                    // dropped.
                    if (result.getRandomIdentification() == serviceStartRandomIdentification) {
                        processResponse(action, result);
                    }
                    else {
                        LOG.error("Received an invalid action {}, actionResult is {}, random identification number does not match," +
                                " [serviceStartRandomIdentification={}].", action, result, serviceStartRandomIdentification);
                    }
                    itr.remove();
                    break;
                }
            }
        }
    }

    /**
     * Finds the dispatched actions which are neither running on the agent nor reported in its action results, and
     * fails them with a specific message.
     *
     */
    private void checkActionReceived(HeartbeatInfo heartbeat) {
        // With nothing dispatched there is nothing to check.
        if (pendingResults.isEmpty()) {
            return;
        }
        // Ids the agent knows: those it reports as running plus those it returns results for in
        // this heartbeat.
        Set<Integer> agentActions = new HashSet<Integer>(0);
        if (!heartbeat.getRunningActions().isEmpty()) {
            agentActions.addAll(heartbeat.getRunningActions());
        }
        for (ActionResult actionResult : heartbeat.getActionsResultList()) {
            agentActions.add(actionResult.getActionID());
        }

        Iterator<Action> actionIter = pendingResults.iterator();
        Action action = null;
        while (actionIter.hasNext()) {
            action = actionIter.next();
            // An awaiting action absent from both is failed and removed through the iterator.
            // Example: awaiting 4, 5 and 6, running [4], results for [5]; only 6 is failed.
            if (!agentActions.contains(action.getId())) {
                failOneAction(action, String.format(Locale.ENGLISH,
                    "Action %s did not exist on agent %s", action.getId(), this));
                actionIter.remove();
            }
        }

    }

    private void processResponse(Action finishedAction, ActionResult result) {
        if (finishedAction == null) {
            LOG.error(" finishedAction is null.");
            return;
        }

        // The tracker is dropped first, so an action ending any way, including with no matching
        // instance below, no longer shows in getNeedAbortActions.
        this.actionTrackerMap.remove(finishedAction.getId());
        ActionType type = finishedAction.getType();
        int finishedClusterId = finishedAction.getClusterId();
        int serviceId = finishedAction.getServiceId();
        String roleName = finishedAction.getRoleName();

        if (result.isSuccess()) {
            LOG.info("Processing Action response for clusterId {} serviceId {} roleName {}."
                + " FinishedAction:{}; ActionResult:{}."
                , finishedClusterId, serviceId, roleName, finishedAction, result);
        } else {
            LOG.warn("Processing Action response for clusterId {} serviceId {} roleName {}."
                + " FinishedAction:{}; ActionResult:{}."
                , finishedClusterId, serviceId, roleName, finishedAction, result);
        }

        // Hosts updates, keytab updates and node consistency checks are node-level: their results
        // are stored or passed to the async callback and no role instance is looked up.
        if (type == ActionType.HOSTS_UPDATE) {
            setHostsUpdateResult(result);
            return;
        }

        if (type == ActionType.KEYTAB_UPDATE) {
            setKeytabDistributeResult(result);
            return;
        }

        //Node consistency action
        if (type == ActionType.NODE_CONSISTENCY) {
            handleAsyncActionResult(result);
            return;
        }

        // Every other type needs a hosted instance with the action's cluster id, service id and
        // role name; without one the result is logged and dropped. This includes SCRIPT_EXECUTE,
        // whose waiters are woken only after this lookup succeeds.
        ManagedRoleInstance instance = retrieveHostedInstance(finishedClusterId, serviceId, roleName);
        if (instance == null) {
            LOG.error("Invalid Action response, no matching target role instance found for Action with Id :["
                    + finishedAction.getId() + "]");
            return;
        }

        RoleInstanceEventType result2Instance;

        // Again we need to alter the action based on the type, so that the corresponding event could be raised.
        // When success raise a SUCCESS event or else a FAILURE. Event Handling itself is delegated to FSM.
        switch (type) {

        // Each lifecycle type maps to its SUCCESS or FAILURE event by result.isSuccess(); for
        // PROCESS_CLEANUP the failure event is CLEANUP_FAILED.
        case PROCESS_INSTALL:
            result2Instance = result.isSuccess() ? RoleInstanceEventType.INSTALL_SUCCESS
                    : RoleInstanceEventType.INSTALL_FAILURE;
            raiseEvent(result2Instance, instance, result);
            break;

        case PROCESS_UNINSTALL:
            result2Instance = result.isSuccess() ? RoleInstanceEventType.UNINSTALL_SUCCESS
                    : RoleInstanceEventType.UNINSTALL_FAILURE;

            raiseEvent(result2Instance, instance, result);
            break;

        case PROCESS_START:
            result2Instance = result.isSuccess() ? RoleInstanceEventType.START_SUCCESS
                    : RoleInstanceEventType.START_FAILURE;

            raiseEvent(result2Instance, instance, result);
            break;

        case PROCESS_STOP:
            result2Instance = result.isSuccess() ? RoleInstanceEventType.STOP_SUCCESS
                    : RoleInstanceEventType.STOP_FAILURE;
            raiseEvent(result2Instance, instance, result);
            break;

        // PROCESS_RUN and NODE_STOP results raise no event.
        case PROCESS_RUN:
            break;
        case NODE_STOP:
            break;
        case POST_INSTALL:
            result2Instance = result.isSuccess() ? RoleInstanceEventType.POSTINSTALL_SUCCESS
                    : RoleInstanceEventType.POSTINSTALL_FAILURE;
            raiseEvent(result2Instance, instance, result);
            break;

        case PRE_START:
            result2Instance = result.isSuccess() ? RoleInstanceEventType.PRESTART_SUCCESS
                    : RoleInstanceEventType.PRESTART_FAILURE;
            raiseEvent(result2Instance, instance, result);
            break;

        case CHECK_SERVICE:
            result2Instance = result.isSuccess() ? RoleInstanceEventType.CHECKSERVICE_SUCCESS
                    : RoleInstanceEventType.CHECKSERVICE_FAILURE;
            raiseEvent(result2Instance, instance, result);
            break;

        case PROCESS_CONFIGURE:
            result2Instance = result.isSuccess() ? RoleInstanceEventType.CONFIGURE_SUCCESS
                    : RoleInstanceEventType.CONFIGURE_FAILURE;
            raiseEvent(result2Instance, instance, result);
            break;

        // Script results go to the waiting executeScript or performAction caller rather than to
        // the state machine.
        case SCRIPT_EXECUTE:
            handleScriptExecuteResult(result);
            break;

        case PROCESS_CLEANUP:
            result2Instance = result.isSuccess() ? RoleInstanceEventType.CLEANUP_SUCCESS
                    : RoleInstanceEventType.CLEANUP_FAILED;
            raiseEvent(result2Instance, instance, result);
            break;

        case PATCH_INSTALL:
            result2Instance = result.isSuccess() ? RoleInstanceEventType.PATCH_INSTALL_SUCCESS
                    : RoleInstanceEventType.PATCH_INSTALL_FAILURE;
            raiseEvent(result2Instance, instance, result);
            break;

        case PATCH_UNINSTALL:
            result2Instance = result.isSuccess() ? RoleInstanceEventType.PATCH_UNINSTALL_SUCCESS
                    : RoleInstanceEventType.PATCH_UNINSTALL_FAILURE;
            raiseEvent(result2Instance, instance, result);
            break;

        // Unknown types are logged, and the failure log below still runs for them.
        default:
            LOG.error("Action result received for an unknown type : [" + type + "], Action Id :["
                    + finishedAction.getId() + "]");
            break;
        }

        // Failures of every type that reached the switch are logged once more with the node id.
        if (!result.isSuccess()) {
            LOG.error("Agent {} failed to execute action, and action result info : actionType={}; result={}.",
                    getId(),
                    type,
                    result);
        }
    }

    private void raiseEvent(RoleInstanceEventType eventType, ManagedRoleInstance instance, ActionResult result) {
        // Success events carry an empty reason; failures carry the command result map's toString
        // with control characters stripped.
        String eventReason = result.isSuccess() ? "" : result.getCommandResult().toString();
        stateMachineInvoker.getEventHandler().handle(
                new RoleInstanceEvent(eventType, instance, escapeIllegalCharacter(eventReason)));
        LOG.debug("Raised event {} for {} from {}", eventType, instance, this);

    }

    /**
     * Removes the control characters 0x00-0x09, 0x0B, 0x0C, 0x0E-0x1F and 0x7F.
     */
    public static String escapeIllegalCharacter(String protoString) {
        // Line feed (0x0A) and carriage return (0x0D) are kept while tab and the other control
        // characters go: "a\tb\r\nc" becomes "ab\r\nc". A null argument throws
        // NullPointerException.
        return protoString.replaceAll("[\\x00-\\x09\\x0B\\x0C\\x0E-\\x1F\\x7F]", "");
    }

    private ManagedRoleInstance retrieveHostedInstance(int clusterId, int serviceId, String roleName) {
        // Instances missing a role, service or cluster link are skipped; the first full match on
        // cluster id, service id and role name wins, and a null roleName matches nothing.
        for (ManagedRoleInstance instance : hostedRoleInstances) {
            ManagedRole role  = instance.getAssociatedRole();
            if (null == role) {
                continue;
            }
            ManagedService service = role.getAssociatedService();
            if (null == service) {
                continue;
            }
            ManagedCluster serviceCluster = service.getAssociatedCluster();
            if (null == serviceCluster) {
                continue;
            }
            int instanceClusterId = serviceCluster.getId();
            int instanceServiceId = service.getId();
            String instanceRoleName = role.getName();
            if ((instanceClusterId == clusterId) && (instanceServiceId == serviceId)
                    && instanceRoleName.equals(roleName)) {
                return instance;
            }
        }
        return null;
    }


    /**
     *
     * getLastHeartBeatAt
     *
     * @return the lastHeartBeatAt
     */
    public long getLastHeartBeatAt() {
        return lastHeartBeatAt;
    }

    public String getNeedAbortActions() {
        // Collects ids of tracked actions whose step is marked for abort and joins them with
        // commas, for example ids 12 and 40 give "12,40" in HashSet order; with none the result is
        // an empty string.
        Set<Integer> ids = new HashSet<Integer>();
        for (Map.Entry<Integer, TaskTracker> entry : actionTrackerMap.entrySet()) {
            TaskTracker taskTracker = entry.getValue();
            if (taskTracker != null && taskTracker.getStep() != null && taskTracker.getStep().isMarkAbort()) {
                ids.add(entry.getKey());
            }
        }
        return StringUtils.join(ids.toArray(), ",");
    }

    /**
     *
     * addAction is the entry point for all the actions which will be dispatched to agent.
     *
     * @param action Action
     * @param taskTracker TaskTracker
     * @return boolean - whether the add to the pending queue was successfull
     */
    public synchronized boolean addAction(Action action, TaskTracker taskTracker) {
        // Stamped on every action so the agent's results can be checked against this run in
        // handleActionResult.
        action.setRandomIdentification(serviceStartRandomIdentification);
        LOG.info("Adding action to Managed Node [{}] :: Action is {}", getId(), action);
        // Both checks return true to let the action through; when either returns false it has
        // already failed the action through processResponse and nothing is queued.
        if (failActionIfAbort(action, taskTracker)) {
            if (failStartActionIfInstanceIsNotGood(action)) {
                // The tracker goes in before queuing so it exists when the result arrives. A full
                // queue makes offer return false and skips the status check; otherwise that check
                // may wait with backoff and, unless the node is GOOD, fails every queued and
                // awaiting action, this one included, and returns false. Since addAction is
                // synchronized, any such wait holds the node's monitor.
                actionTrackerMap.put(action.getId(), taskTracker);
                return pendingActions.offer(action) && failAllActionsIfNodeAgentDown();
            }
        }
        return false;
    }

    private boolean failActionIfAbort(Action action, TaskTracker taskTracker) {
        // An abort mark on the tracker's step fails the action at once with a fixed message and
        // keeps it out of the queue.
        if (taskTracker != null && taskTracker.getStep() != null && taskTracker.getStep().isMarkAbort()) {
            Map<String, Value> commandResult = new HashMap<String, Value>();
            commandResult.put("ActionFailureMessage",
                    new Value().setStr("Aborted based on user request."));
            // The failure result is built here and goes straight to processResponse, without the
            // random-number check of handleActionResult.
            processResponse(action, new ActionResult().setActionID(action.getId()).setSuccess(false)
                    .setCommandResult(commandResult));
            return false;
        }
        return true;
    }

    /**
     * Adds the action with a new task tracker.
     *
     * @param action Action
     */
    public boolean addAction(Action action) {
        // Uses a new TaskTracker, stored in actionTrackerMap like any other.
        return addAction(action, new TaskTracker());
    }

    private boolean failStartActionIfInstanceIsNotGood(Action action) {
        // Only PRE_START and PROCESS_START are checked; the target instance writes why it cannot
        // start into errMsgBuff, which becomes the failure message. Other types pass.
        if (action.getType().equals(ActionType.PRE_START) || action.getType().equals(ActionType.PROCESS_START)) {
            StringBuilder errMsgBuff = new StringBuilder();
            if (canBeStarted(action, errMsgBuff)) {
                return true;
            }
            Map<String, Value> commandResult = new HashMap<String, Value>();
            commandResult.put("ActionFailureMessage", new Value().setStr(errMsgBuff.toString()));
            processResponse(action, new ActionResult().setActionID(action.getId()).setSuccess(false)
                    .setCommandResult(commandResult));
            return false;
        }
        return true;
    }

    private boolean canBeStarted(Action action, StringBuilder errMsgBuff) {
        int actionClusterId = action.getClusterId();
        int serviceId = action.getServiceId();
        String roleName = action.getRoleName();

        // With no hosted instance for the action's cluster, service and role the action cannot
        // start, and errMsgBuff stays empty.
        ManagedRoleInstance instance = retrieveHostedInstance(actionClusterId, serviceId, roleName);
        if (instance == null) {
            LOG.error("Invalid Action response, no matching target role instance");
            return false;
        }
        return instance.canBeStarted(errMsgBuff);
    }

    private boolean failAllActionsIfNodeAgentDown() {
        // Polls the status until it is GOOD or BAD, waiting between polls for at most MAX_RETRIES
        // waits. The status is not read again after the last wait, so after seven waits
        // finalStatus is the value seen before the seventh.
        NodeStatus finalStatus;
        int retries = 0;
        long delayTotal = 0L;
        do {
            finalStatus = getNodeStatus();
            if (NodeStatus.GOOD.equals(finalStatus) || NodeStatus.BAD.equals(finalStatus)) {
                break;
            }

            // Math.random() rounded to one decimal gives a factor from 0.0 to 1.0, and retries++
            // uses the old count as exponent. Example: on the fourth poll retries is 3, so the
            // wait is factor × 8 × 1000 ms, from 0 to 8000 ms in 800 ms steps; a factor of 0.0
            // means no wait.
            long delay = (long) (Precision.round(Math.random(), 1)
                * (Math.pow(EXPONETIAL_BASE, retries++) * BACKOFF_BASE));

            LOG.info("Awaiting for {}s before retying for {}nd/th time to check node {} status, "
                    + "will retry for max {} times", delay / 1000.0F, retries, this,
                    MAX_RETRIES);
            // An interrupt ends the waiting: the interrupt flag is restored and no further retry
            // runs.
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                LOG.warn("Intruppted while waiting. stop retrying.");
                Thread.currentThread().interrupt();
                break;
            }
            // Only completed waits count toward the total shown in the error log.
            delayTotal += delay;
        } while (retries < MAX_RETRIES);
        // GOOD keeps the newly queued action and returns true.
        if (NodeStatus.GOOD.equals(finalStatus)) {
            LOG.debug("{}. Node Status found GOOD after {} retries,so awaiting for" +
                    " repsones for submitted {} actions.", this, retries, pendingActions.size());
            return true;
        }
        // If the node status is failed for long time, then the pending actions in agent queue will also have to be
        // failed.
        LOG.error("Node {} Status found {} even after {} retries {}s, so awaiting {} actions"
                + " submitted are going to fail.", this, finalStatus, retries, delayTotal / 1000L,
            pendingActions.size());

        String failureMsg;
        // BAD is reported as the agent being down; any other status left after the retries, such
        // as UNKNOWN, is reported as misconfiguration.
        if (NodeStatus.BAD.equals(finalStatus)) {
            failureMsg = String.format(Locale.ENGLISH,
                    "Node Agent is down on Node '%s'. Please resolve all alarms related to this Node.",
                    getName());
        } else {
            failureMsg = String.format(Locale.ENGLISH,
                    "Node '%s' seems misconfigured. Please resolve alarms " + "related to this Node If any, Otherwise "
                            + "reconfigure Node Agent on this Node.", getName());
        }
        // Fails everything awaiting and queued, including the action addAction just offered.
        failAllActions(failureMsg);
        return false;
    }

    /**
     * Builds a failure result with the message under ActionFailureMessage and runs it through
     * processResponse; the caller removes the action from its queue.
     */
    private void failOneAction(Action action, String msg) {
        LOG.error("fail one action, action id is {}, message is {}.", action.getId(), msg);
        Map<String, Value> commandResult = new HashMap<String, Value>();
        commandResult.put("ActionFailureMessage", new Value().setStr(msg));

        processResponse(action, new ActionResult().setActionID(action.getId()).setSuccess(false)
                .setCommandResult(commandResult));
    }

    private void failAllActions(String msg) {
        LOG.info("failAllActions enter: msg={}.", msg);
        Map<String, Value> commandResult = new HashMap<String, Value>();
        commandResult.put("ActionFailureMessage", new Value().setStr(msg));
        Action action = null;
        // Awaiting actions are failed before queued ones, all sharing one message map. The null
        // check covers another thread emptying the queue between peek and poll.
        while (pendingResults.peek() != null) {

            action = pendingResults.poll();

            if (action == null) {
                LOG.info("action is null.");
                return;
            }

            processResponse(action, new ActionResult().setActionID(action.getId()).setSuccess(false)
                    .setCommandResult(commandResult));
        }
        // Fail the actions not yet dispatched to the agent
        while (pendingActions.peek() != null) {
            Action pAction = pendingActions.poll();
            processResponse(pAction, new ActionResult().setActionID(pAction.getId()).setSuccess(false)
                    .setCommandResult(commandResult));
        }
    }

    public void handleMetricsUpdate(NodeMetrics nodeMetrics) {
        if (null != nodeMetrics) {
            this.nodeMetrics = nodeMetrics;
        }
    }

    public NodeMetrics getNodeMetrics() {
        return nodeMetrics;
    }

    public NodeStatus getNodeStatus() {
        return this.nodeStatus;
    }

    public void setNodeStatus(NodeStatus nodeStatus) {
        this.nodeStatus = nodeStatus;
    }

    /**
     * Monitor shared by executeScript, performAction and handleScriptExecuteResult.
     */
    private final Object executeScriptWaitLock = new Object();
    /**
     * Script results parked by action id until their waiting caller takes them.
     */
    private final transient Map<Integer, ActionResult> executeScriptResults = new ConcurrentHashMap<>();
    /**
     * Monitor that excuteSyncAction waits on.
     */
    private final Object executeSyncActionLock = new Object();
    /**
     * Reset by excuteSyncAction before each call and returned after its wait.
     */
    private transient ActionResult syncActionResult = null;

    /**
     *
     * executeScript
     *
     * @param action Action
     * @return boolean
     */
    @SuppressFBWarnings({"WA_NOT_IN_LOOP", "UW_UNCOND_WAIT"})
    public boolean executeScript(Action action) {
        boolean success = false;
        try {
            LOG.debug("Node:{} Executing {}", this, action);
            // executeScript and performAction share this lock. addAction runs before the lock is
            // taken. handleScriptExecuteResult stores each result under its action id and
            // notifies, and each caller waits until its own result is present. A refused action makes
            // checkState throw IllegalStateException, which the catch turns into a false result.
            Preconditions.checkState(addAction(action),
                    "Script '%s' can't be executed on node '%s'." + "Node Actively refused it.", action.getScript(),
                    getId());
            synchronized (executeScriptWaitLock) {

                LOG.info("Node:{} Waiting for Script execute action respone of {}", this, action.getScript());
                // The loop sends a waiter back to sleep when notifyAll came for another script's
                // result or the wake-up was spurious; the wait has no timeout.
                while (!executeScriptResults.containsKey(action.getId())) {
                    executeScriptWaitLock.wait();
                }
                ActionResult executeScriptActionResult = executeScriptResults.remove(action.getId());

                LOG.debug("Node:{} Script execute action respone received {}", this, executeScriptActionResult);
                // true only for a stored result whose isSuccess is true.
                if (executeScriptActionResult != null && executeScriptActionResult.isSuccess()) {
                    success = true;
                }
            }
        } catch (Exception e) {
            LOG.error("Node:{} Error {} while executing {}", this, e, action);
        } finally {
            // addAction can fail a script action synchronously, parking a result before checkState
            // throws; removing the id here keeps such results from staying in the map.
            executeScriptResults.remove(action.getId());
            LOG.info("Node:{} Success:{} Executed {}", this, success, action);
        }
        return success;
    }

    /**
     *
     * performAction
     *
     * @param action Action
     * @return Map<String, String> - the script execution output
     */
    @SuppressFBWarnings({"WA_NOT_IN_LOOP", "UW_UNCOND_WAIT"})
    public Map<String, String> performAction(Action action) {
        Map<String, String> result = new ConcurrentHashMap<String, String>();
        // The executing node's id is put in first, so it is present whatever the outcome.
        result.put("SCRIPT_EXECUTEOR", getId());
        boolean success = false;
        try {
            LOG.debug("Node:{} Executing {}", this, action);
            // Same queue, wait and cleanup pattern as executeScript; only the shape of the result
            // differs.
            Preconditions.checkState(addAction(action),
                    "Script '%s' can't be executed on node '%s'. Node Actively refused it.", action.getScript(),
                    getId());
            synchronized (executeScriptWaitLock) {
                LOG.info("Node:{} Waiting for Script execute action respone of {}", this, action.getScript());
                while (!executeScriptResults.containsKey(action.getId())) {
                    executeScriptWaitLock.wait();
                }
                ActionResult executeScriptActionResult = executeScriptResults.remove(action.getId());

                LOG.debug("Node:{} Script execute action respone received {}", this, executeScriptActionResult);
                if (executeScriptActionResult != null) {
                    // failed results carry only the failure message
                    Value scriptValue = executeScriptActionResult.getCommandResult().get("ScriptExecutionResult");
                    ScriptExecutionResult scriptExecutionResult =
                            scriptValue == null ? null : scriptValue.getScriptExecutionResult();
                    // Failures raised on the controller side, such as abort, a refused start, a
                    // node that is not GOOD or an action missing on the agent, carry no script
                    // result: their message fills both SCRIPT_OUTPUT and SCRIPT_ERR and the exit
                    // code is "-1". A result without either entry leaves only SCRIPT_EXECUTEOR.
                    if (scriptExecutionResult == null) {
                        Value failedValue = executeScriptActionResult.getCommandResult().get(
                                "ActionFailureMessage");
                        String failedText = failedValue == null ? null : failedValue.getStr();
                        if (failedText != null) {
                            result.put("SCRIPT_OUTPUT", failedText);
                            result.put("SCRIPT_ERR", failedText);
                            result.put("SCRIPT_EXIT_CODE", String.valueOf(-1));
                        }
                        success = false;
                    } else {
                        // With a script result, output, error text and exit code are copied
                        // whether or not the action succeeded; success feeds only the log line.
                        if (executeScriptActionResult.isSuccess()) {
                            success = true;
                        } else {
                            success = false;
                        }
                        result.put("SCRIPT_OUTPUT", scriptExecutionResult.getOutput());
                        result.put("SCRIPT_ERR", scriptExecutionResult.getErrMsg());
                        result.put("SCRIPT_EXIT_CODE", String.valueOf(scriptExecutionResult.getExitCode()));
                    }
                }
            }
        } catch (Exception e) {
            LOG.error("Node:{} Error {} while executing {}", getId(), e, action);
            // A refused action or an interrupted wait ends here: the exception message becomes
            // SCRIPT_ERR and the exit code "-1".
            result.put("SCRIPT_ERR", e.getMessage());
            result.put("SCRIPT_EXIT_CODE", String.valueOf(-1));
        } finally {
            executeScriptResults.remove(action.getId());
            LOG.info("Node:{} Success:{} Executed {}", this, success, action);
        }
        return result;
    }

    @SuppressFBWarnings({"WA_NOT_IN_LOOP", "UW_UNCOND_WAIT"})
    public ActionResult excuteSyncAction(Action action) {
        try {
            LOG.info("Execute action {} on node {}", action, this);
            synchronized (executeSyncActionLock) {
                // The result field is reset under the lock before queuing; the caller then waits
                // once on executeSyncActionLock and returns whatever syncActionResult holds on
                // wake-up, which may be null.
                syncActionResult = null;
                Preconditions.checkState(addAction(action),
                        "Action '%s' can't be executed on node '%s'. Node Actively refused it.", action.getScript(),
                        getId());
                executeSyncActionLock.wait();
                LOG.info("Execute action complete with respone received {}", this, syncActionResult);
                return syncActionResult;
            }
        } catch (Exception e) {
            // A refused action lands here and returns the field as it stands, the null from the
            // reset above unless something set it since.
            LOG.error("Node:{} Error {} while executing {}", this, e, action);
            return syncActionResult;
        }
    }

    private void handleScriptExecuteResult(ActionResult result) {
        LOG.debug("Node:{} Script execute action completed with {}", this, result);
        synchronized (executeScriptWaitLock) {
            // Stored before notifyAll, under the monitor the waiters hold while checking, so a
            // result cannot slip in between a waiter's check and its wait; every waiter wakes and
            // looks for its own id.
            executeScriptResults.put(result.getActionID(), result);
            executeScriptWaitLock.notifyAll();
        }
        LOG.debug("Node:{} Script execute action respone hadled {}", this, result);
    }

    @Override
    public int compareTo(ManagedNode n) {
        // Ids must be set on both sides, else IllegalStateException. Nodes equal per
        // NodeIdentity.equals compare as 0; the rest are ordered by id string.
        if (getId() == null || n.getId() == null) {
            throw new IllegalStateException("Attempting to compare a malformed Managed Node.");
        }

        if (this.equals(n)) {
            return 0;
        }
        return getId().compareTo(n.getId());
    }

    public static void registerListener(NodeListener listener) {
        // Listeners registered later miss earlier events, and none can be removed here.
        listeners.add(listener);
    }

    public static Collection<ManagedNode> getAllNodes() {
        // Live values view of the registry, not a copy; its iteration is not locked, so callers
        // walking it while nodes come and go need a copy first, as getSeperateDeployOmsNodes
        // makes.
        return allNodes.values();
    }

    public static List<ManagedNode> getSeperateDeployOmsNodes() {
        List<ManagedNode> seperateDeployOMSNodes = new ArrayList<>();
        Collection<ManagedNode> nodeList = new ArrayList<>(getAllNodes());
        for (ManagedNode managedNode : nodeList) {
            // -1 marks nodes outside any cluster; they are collected in registry order.
            if (-1 == managedNode.getClusterId()) {
                seperateDeployOMSNodes.add(managedNode);
            }
        }
        return seperateDeployOMSNodes;
    }

    public static void updateNodesIdList() {
        // Rebuilds the id list from the registry keys in insertion order under the registry lock,
        // dropping stale ids; the list object stays the same, so holders of getNodesIdList see the
        // new contents.
        synchronized (allNodes) {
            Set<String> nodesID = allNodes.keySet();
            allNodesId.clear();
            for (String id : nodesID) {
                allNodesId.add(id);
            }
        }
    }

    /**
     * add the id of node which need update hosts file after modified cluster
     * @param nodeId node element id
     */
    public static void addHostsModifiedNode(String nodeId) {
        if (nodeId == null) {
            return;
        }

        updatedHostsFileNodesId.add(nodeId);
    }

    /**
     * add modified nodes id to update list which need update
     * @param nodes update managed node list
     */
    public static void updateHostsModifyNode(Collection<ManagedNode> nodes) {
        // Cleared even when nodes is null, so passing null empties the list.
        updatedHostsFileNodesId.clear();
        if (null == nodes) {
            return;
        }
        for (ManagedNode node : nodes) {
            updatedHostsFileNodesId.add(node.getId());
        }
    }

    public static List<String> getNodesIdList() {
        // The live synchronized list itself, not a copy.
        return allNodesId;
    }

    public static List<String> getUpdatedHostsNodes() {
        return updatedHostsFileNodesId;
    }

    public void setLastHeartBeatAt(long lastHeartBeatAt) {
        this.lastHeartBeatAt = lastHeartBeatAt;
    }

    public synchronized void handleNodeExpiry() {
        // Once BAD, the next addAction's status check stops at the first poll and fails all queued
        // and awaiting actions without any backoff. Unavailability puts the node on the
        // getToBeSetupedNodes list, and each hosted instance's health and HA state become UNKNOWN.
        setNodeStatus(NodeStatus.BAD);
        setAvailable(false);
        setLastHeartBeatAt(-1);
        LOG.info("Node {} status change to BAD.", this);
        if (!hostedRoleInstances.isEmpty()) {
            for (ManagedRoleInstance instance : hostedRoleInstances) {
                instance.setHealthState(ProcessHealthState.UNKNOWN);
                instance.setHaState(ProcessHAState.UNKNOWN);
                LOG.info("Instance {} status change to BAD.", instance.getName());
            }
        }
    }

    /**
     * Same draining as failAllActions, awaiting actions first, but with a caller-given message and
     * under the node's monitor.
     */
    public synchronized void failTheQueuedUpActions(String failInfo) {
        Map<String, Value> commandResult = new HashMap<String, Value>();
        commandResult.put("ActionFailureMessage", new Value().setStr(failInfo));
        while (pendingResults.peek() != null) {

            Action action = pendingResults.poll();
            if (action == null) {
                LOG.error("action is null.");
                return;
            }

            processResponse(action, new ActionResult().setActionID(action.getId()).setSuccess(false)
                    .setCommandResult(commandResult));
        }

        while (pendingActions.peek() != null) {
            Action action = pendingActions.poll();
            processResponse(action, new ActionResult().setActionID(action.getId()).setSuccess(false)
                    .setCommandResult(commandResult));
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hash both come from NodeIdentity, so they stay consistent with each other
        // and with compareTo returning 0 for equal nodes.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     *
     * configNodeDownloadFileInfo method
     *
     * @param node node
     * @param fileName fileName
     * @param dstPath dstPath
     * @param downloadStatus downloadStatus
     * @return 结果
     */
    public static boolean configNodeDownloadFileInfo(ManagedNode node, String fileName, String dstPath,
            DownloadState downloadStatus) {
        // Rejects a null node or a file name and path that ValidateUtil.isEmpty reports as empty.
        // The "OMS_ID" node is refused here; its entries go through the overload that names a CPU
        // type and OS.
        if ((null == node) || ValidateUtil.isEmpty(new String[] {fileName, dstPath})) {
            LOG.error("Config node download fileName failed for parameter is invalid.");
            return false;
        }
        if (node.getId().equals("OMS_ID")) {
            return false;
        }
        // init one file info
        Map<String, DownloadFileInfo> downFileInfoMap =
                node.getDownloadNode().getDownloadFileInfoMap(node.getCpuType(), node.getOsInfo());
        DownloadFileInfo info = new DownloadFileInfo();
        info.setFileName(fileName);
        info.setDownloadState(downloadStatus);
        info.setLocalPathPath(dstPath);
        info.setNode(node);
        // An existing entry for the same file name is replaced, resetting its state, path and any
        // role instance.
        downFileInfoMap.put(fileName, info);

        return true;
    }

    public static boolean configNodeDownloadFileInfo(ManagedNode node, String fileName, String dstPath,
            DownloadState downloadStatus, CpuType cpuType, OsInfo osInfo) {
        if ((null == node) || ValidateUtil.isEmpty(new String[] {fileName, dstPath})) {
            LOG.error("Config node download fileName failed for parameter is invalid.");
            return false;
        }

        // Only the "OMS_ID" node is accepted, and the caller picks the CPU type and OS map, so one
        // OMS node can hold file info for several platforms.
        if (!node.getId().equals("OMS_ID")) {
            return false;
        }
        // init one file info
        Map<String, DownloadFileInfo> downFileInfoMap = node.getDownloadNode().getDownloadFileInfoMap(cpuType, osInfo);
        DownloadFileInfo info = new DownloadFileInfo();
        info.setFileName(fileName);
        info.setDownloadState(downloadStatus);
        info.setLocalPathPath(dstPath);
        info.setNode(node);
        downFileInfoMap.put(fileName, info);

        return true;
    }

    public static String getPackageDistributeSubDir(ManagedNode omsNode, CpuType cpuType, OsInfo osInfo) {
        // Built from the two enums' dir fields, OS first: an OS dir field A and a CPU dir field B
        // give "A-B".
        String cpuField = cpuType.getDirField();
        String osField = osInfo.getDirField();

        return osField + "-" + cpuField;
    }
    /**
     *
     * configNodeDownloadFileInfo method
     *
     * @param node node
     * @param instance instance
     * @param fileName fileName
     * @param dstPath dstPath
     * @param downloadStatus downloadStatus
     * @return 结果
     */
    public static boolean configNodeDownloadFileInfo(ManagedNode node, ManagedRoleInstance instance, String fileName,
            String dstPath, DownloadState downloadStatus) {
        // Unlike the two overloads above, this one does not look at the "OMS_ID" id.
        if ((null == node) || (null == instance) || ValidateUtil.isEmpty(new String[] {fileName, dstPath})) {
            LOG.error("Config node download fileName failed for parameter is invalid.");
            return false;
        }
        // init one file info
        Map<String, DownloadFileInfo> downFileInfoMap =
            node.getDownloadNode().getDownloadFileInfoMap(node.getCpuType(), node.getOsInfo());
        DownloadFileInfo info = new DownloadFileInfo();
        // A new file name gets a fresh entry linked to the instance; an existing one only has its
        // role instance replaced, keeping its state and path. Both paths return true.
        if (!downFileInfoMap.containsKey(fileName)) {
            info.setFileName(fileName);
            info.setDownloadState(downloadStatus);
            info.setLocalPathPath(dstPath);
            info.setNode(node);
            info.setRoleInstance(instance);
            downFileInfoMap.put(fileName, info);
            return true;
        }
        DownloadFileInfo oldInfo = downFileInfoMap.get(fileName);
        oldInfo.setRoleInstance(instance);

        return true;
    }

    /**
     *
     * 获取下载成功的文件列表 getDownloadedFileList method
     *
     * @param node node
     * @param cpuType cpuType
     * @param osInfo osInfo
     * @return 结果
     */
    public static List<String> getDownloadedFileList(ManagedNode node, CpuType cpuType, OsInfo osInfo) {
        List<String> retList = new ArrayList<String>();
        if (null == node) {
            LOG.error("Get node can be downloaded file list failed for parameter is null.");
            return retList;
        }

        // Returns the map keys, which are file names, whose state is DOWNLOADED for the given CPU
        // type and OS; a null node gives an empty list.
        Map<String, DownloadFileInfo> infoMap = node.getDownloadNode().getDownloadFileInfoMap(cpuType, osInfo);
        Iterator<Map.Entry<String, DownloadFileInfo>> downloadIterator = infoMap.entrySet().iterator();
        while (downloadIterator.hasNext()) {
            Map.Entry<String, DownloadFileInfo> nextEntry = downloadIterator.next();
            String serviceName = nextEntry.getKey();
            DownloadFileInfo info = nextEntry.getValue();

            if (info.getDownloadState().equals(DownloadState.DOWNLOADED)) {
                retList.add(serviceName);
            }
        }

        return retList;
    }

    /**
     *
     * 获取下载成功的文件列表 getDownloadedFileList method
     *
     * @param node node
     * @return 结果
     */
    public static List<String> getDownloadedFileList(ManagedNode node) {
        List<String> retList = new ArrayList<String>();
        if (null == node) {
            LOG.error("Get node can be downloaded file list failed for parameter is null.");
            return retList;
        }

        // Same as the overload above, but for the node's own CPU type and OS.
        Map<String, DownloadFileInfo> infoMap =
                node.getDownloadNode().getDownloadFileInfoMap(node.getCpuType(), node.getOsInfo());
        Iterator<Map.Entry<String, DownloadFileInfo>> it = infoMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, DownloadFileInfo> nextEntry = it.next();
            String serviceName = nextEntry.getKey();
            DownloadFileInfo info = nextEntry.getValue();

            if (info.getDownloadState().equals(DownloadState.DOWNLOADED)) {
                retList.add(serviceName);
            }
        }

        return retList;
    }

    public static List<ManagedNode> getClusterManagedNodeList(List<ManagedNode> allocatedNodeList) {
        // A null or empty input gives a new empty list.
        if (null == allocatedNodeList || allocatedNodeList.isEmpty()) {
            LOG.error("Get cluster managedNodeList failed for parameter is ivalid.");
            return new ArrayList<ManagedNode>();
        }

        //create new managedNodeList elements for package download
        List<ManagedNode> managedNodeList = new ArrayList<>();
        for (ManagedNode node : allocatedNodeList) {
            // Each copy is an unregistered node with the same id, names, IPs, rack, CPU
            // architecture and OS version; other fields start at their defaults. A node with an
            // empty IP yields a null element, since createDownloadManagedNode returns null for it.
            ManagedNode tmpNode = createDownloadManagedNode(node.getId(), node.getName(), node.getHostName(),
                    node.getHostIP(), node.getHostBusinessIP(), node.getRackName(),
                    node.getCpuArchitecture(), node.getOsVersion());

            managedNodeList.add(tmpNode);
        }

        return  managedNodeList;
    }

    /**
     * 设置节点的健康检查标志位.
     *
     * @param manageNodeList 节点集合
     * @param flag 健康检查标记为
     */
    public static void setNodesHealthCheckFlag(List<ManagedNode> manageNodeList, boolean flag) {
        // A null list is logged and ignored; null entries are skipped.
        if (null == manageNodeList) {
            LOG.warn("The input node list is null.");
            return;
        }

        for (ManagedNode managedNode : manageNodeList) {
            if (null == managedNode) {
                LOG.warn("The input node is null.");
                continue;
            }
            managedNode.setNeedHealthCheck(flag);
        }
    }

    public NodeIsolationInfo getNodeIsolationInfo() {
        return nodeIsolationInfo;
    }

    public void setNodeIsolationInfo(NodeIsolationInfo nodeIsolationInfo) {
        this.nodeIsolationInfo = nodeIsolationInfo;
    }

    public boolean isNeedHealthCheck() {
        return needHealthCheck;
    }

    public void setNeedHealthCheck(boolean needHealthCheck) {
        this.needHealthCheck = needHealthCheck;
    }

    public void executeActionAsync(Action action, IActionCallback callback) {
        // The callback is stored before addAction because a NODE_CONSISTENCY action failed inside
        // addAction already reaches it through processResponse. One field serves the whole node,
        // so a second call replaces the first callback.
        asyncActionCallback = callback;
        boolean isSuccess = addAction(action);
        // A refused action is only logged; the callback hears of it only when addAction failed the
        // action through processResponse.
        if (!isSuccess) {
            LOG.warn(String.format(Locale.ENGLISH, "Failed to add action %s.", action));
        }
    }

    private void handleAsyncActionResult(ActionResult result) {
        // Needs executeActionAsync to have set the callback before a NODE_CONSISTENCY result
        // arrives.
        asyncActionCallback.call(result);
    }

    public int getPendingResultsSize() {
        // Actions dispatched to the agent and awaiting a result.
        return pendingResults.size();
    }

    public int getPendingActionsSize() {
        // Actions queued but not yet dispatched.
        return pendingActions.size();
    }

    @Override
    public String toString() {
        // The id alone, which is what every log line here prints for the node.
        return getId();
    }

    public HeartBateState getHeartBateState() {
        return heartBateState;
    }

    public void setHeartBateState(HeartBateState heartBateState) {
        this.heartBateState = heartBateState;
    }

    /**
     * Get the Managed Node with the host name.
     *
     * @param hostname String
     * @return the Node. Null no Node is there with this host name.
     */
    public static ManagedNode getManagedNodeByHostName(String hostname) {
        // Exact, case-sensitive host-name match under the registry lock, unlike the
        // case-insensitive IP lookup; the first hit in insertion order wins.
        if (StringUtils.isEmpty(hostname)) {
            return null;
        }
        synchronized (allNodes) {
            for (Map.Entry<String, ManagedNode> entry : allNodes.entrySet()) {
                if (StringUtils.equals(hostname, entry.getValue().getHostName())) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    public static Map<String, String> getHasDeletedHosts() {
        // Returns the live map, not a copy.
        return hasDeletedHosts;
    }

    public static void appendHasDeletedHosts(String key, String value) {
        hasDeletedHosts.put(key, value);
    }

    public static void clearHasDeletedHosts() {
        hasDeletedHosts.clear();
    }

    public boolean isInstalling() {
        return isInstalling;
    }

    public void setInstalling(boolean installing) {
        // createInstances sets this to true for each newly created node.
        isInstalling = installing;
    }
}

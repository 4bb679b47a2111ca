/*
 * Registers the node agent with the controller, reports a hardware snapshot, and then keeps two
 * background threads running. start() takes the node ID from NodeContext and registers through
 * ControllerClient with up to three attempts. It then sends CPU counts, OS version, hardware type
 * and GPU/NPU cards, but only when they differ from the copy cached in nodeinfo.json. A
 * HeartbeatSender thread loops while isStopped is false, packing process statuses, action results,
 * metrics and AZ health into each heartbeat, and feeds the reply's actions, abort IDs and context
 * keys back into the command service, NodeDynamicInfo and the shared static interval. A
 * NetworkMonitorThread pings the configured controller IP on a fixed period and logs the ping
 * summary.
 */
package com.huawei.bigdata.om.agent.services;

import com.huawei.bigdata.om.agent.NodeAgentService;
import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.az.AZHealthService;
import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.agent.exceptions.ParseGpuException;
import com.huawei.bigdata.om.agent.exceptions.ServiceStartException;
import com.huawei.bigdata.om.agent.exceptions.ServiceStopException;
import com.huawei.bigdata.om.agent.pm.model.NodeDynamicInfo;
import com.huawei.bigdata.om.agent.pm.services.HealthMonitorService;
import com.huawei.bigdata.om.agent.pm.services.NodeMetricsService;
import com.huawei.bigdata.om.agent.rpc.ControllerClient;
import com.huawei.bigdata.om.agent.services.system.UpdateAgentParameters;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.actions.ActionResult;
import com.huawei.bigdata.om.controller.api.common.az.AZHealthInfo;
import com.huawei.bigdata.om.controller.api.common.conf.Configuration;
import com.huawei.bigdata.om.controller.api.common.heartbeat.HeartBeatResponse;
import com.huawei.bigdata.om.controller.api.common.heartbeat.HeartbeatInfo;
import com.huawei.bigdata.om.controller.api.common.metrics.NodeMetrics;
import com.huawei.bigdata.om.controller.api.common.node.NodeID;
import com.huawei.bigdata.om.controller.api.common.node.NodeRegistrationRequest;
import com.huawei.bigdata.om.controller.api.common.node.NodeRegistrationResponse;
import com.huawei.bigdata.om.controller.api.common.node.OMSNodeRegistrationInfo;
import com.huawei.bigdata.om.controller.api.common.node.ToBeUpdateNodeInfo;
import com.huawei.bigdata.om.controller.api.common.node.UpdateNodeInfoRequest;
import com.huawei.bigdata.om.controller.api.common.node.UpdateNodeInfoResponse;
import com.huawei.bigdata.om.controller.api.common.process.ProcessStatus;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.common.utils.IPv6Util;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.model.ExpandCard;
import com.huawei.bigdata.om.controller.api.model.ExpandCardState;
import com.huawei.bigdata.om.controller.api.model.ExpandCardType;
import com.huawei.bigdata.om.controller.api.model.IPModel;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.hyperic.sigar.CpuInfo;
import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * This service is used for all the communication between the agent and Controller. It registers this node with
 * controller and sends the recurring heartbeat information to the controller.
 *
 */
public class CommunicationService implements NodeAgentService {
    private static final Logger log = LoggerFactory.getLogger(CommunicationService.class);

    private static final Logger LOG = LoggerFactory.getLogger(CommunicationService.class);


    @Autowired(required = true)
    private NodeContext nodeContext;

    @Autowired(required = true)
    private Configuration conf;

    @Autowired(required = true)
    private CommandService commandService;

    @Autowired(required = true)
    private HealthMonitorService processMonitorService;

    @Autowired(required = true)
    private NodeMetricsService nodeMetricsService;

    @Autowired
    private AZHealthService aZHealthService;
    @Autowired
    private UpdateAgentParameters updAgentParams;

    @Autowired
    private ControllerClient rpcClient;

    /**
     * Set in start() and read by the heartbeat thread through the synchronized getNodeID, so both
     * sides use the same lock when they touch this field.
     */
    private NodeID nodeID;

    public synchronized NodeID getNodeID() {
        return this.nodeID;
    }

    /**
     * To check whether this service is stopped.
     */
    private volatile boolean isStopped = true;

    /**
     * Milliseconds the heartbeat thread waits between rounds. It is static, so
     * setHeartBeatInterval and dynamicAdjustInterval change it for every instance. It starts at
     * 3000 and returns to 3000 when the controller sends an unusable rate.
     */
    private static int heartBeatInterval = 3000;
    private int heartBeatCriticalInterval = 3000;

    /**
     * Properties file read by fillOmsNodeInfo for the server1_ip1 key, whose value becomes the OMS
     * node name.
     */
    private static final String OMS_CONFIG_FILE_NAME = EnvUtil.getOMServerHome() + "/om/inst/conf/oms-config.ini";
    /**
     * Directory and file name of the JSON cache holding the last node info the controller
     * accepted; updateNodeInfo compares against it so it can skip sending the same data again.
     */
    private static final String LAST_NODE_INFO_PATH = EnvUtil.getNodeAgentHome();
    private static final String LAST_NODE_INFO_FILE = "nodeinfo.json";
    private static final String GET_HARDWARE_TYPE_PATH = EnvUtil.getNodeAgentHome() + "/bin/getHardwareType.sh";
    /**
     * Used as the hardware type when the detection script prints nothing but blanks.
     */
    private static final String GENERAL_MACHINE = "Normal";
    /**
     * Checked with String.matches, which must match the whole string, so only an unbroken run of
     * ASCII digits passes; signs, spaces and decimals fail.
     */
    private static final String NUM_REGX = "[0-9]+";
    private Sigar sigar = new Sigar();
    /**
     * Core count reported when Sigar returns no CPU entries or fails and the shell fallback gives
     * no usable number.
     */
    private static final int DEFAULT_CPU_NUM = 1;

    /**
     * Logs and stores the new value; dividing by 1 leaves it unchanged, so 5000 stays 5000 ms. It
     * is synchronized on the class because the field is static, and the heartbeat thread picks up
     * the value when its next wait begins.
     */
    public static synchronized void setHeartBeatInterval(int heartBeatInterval) {
        CommunicationService.LOG.info("change interval to {}", heartBeatInterval);
        CommunicationService.heartBeatInterval = heartBeatInterval / 1;
    }

    /**
     * Runs after injection, so conf is already set when the critical-interval key is read.
     */
    @PostConstruct
    public void init() {
        heartBeatCriticalInterval =
                this.conf.getInt("om.nodeagent.heartbeat.critical.interval", 3000);

    }

    @Override
    public synchronized void start() throws ServiceStartException {
        // Stored first because registerWithController and the heartbeat thread both read it.
        this.nodeID = this.nodeContext.getNodeID();
        // Registration and node-info failures are only logged, so the heartbeat sender and network
        // monitor still start even on a node that failed to register. Any exception from
        // registerWithController, including invalid OMS node data, skips updateNodeInfo for this
        // start.
        try {
            this.registerWithController();
            this.updateNodeInfo();
        } catch (Exception e) {

            String errMsg = "Error starting service " + this.getName();
            CommunicationService.LOG.error(errMsg, e);
        }
        // startHeartBeatSender clears isStopped before the thread starts.
        this.startHeartBeatSender();

        // This thread loops forever and ignores isStopped, so stop() does not end it, and each
        // start() call launches another one.
        NetworkMonitorThread networkMonitorThread = new NetworkMonitorThread();
        networkMonitorThread.start();

        CommunicationService.LOG.info("{} started successfully", this.getName());
    }

    /**
     * Send-if-changed: builds a fresh snapshot and sends it only when it differs from the cached
     * file. The cache is rewritten only after the controller reports success, so a rejected update
     * is tried again at the next start. An empty OS version makes obtainToBeUpdateNodeInfo throw,
     * and that exception reaches the catch in start().
     */
    private void updateNodeInfo() {
        ToBeUpdateNodeInfo current = obtainToBeUpdateNodeInfo();
        if (!isSameUpdateNodeInfoAsLast(current)) {
            LOG.info("current is not same as last. current is {}", current);
            UpdateNodeInfoResponse response = rpcClient.updateNodeInfo(
                    new UpdateNodeInfoRequest().setNodeID(nodeID).setToBeUpdateNodeInfo(current));
            if (!response.isUpdateNodeInfoSuccess()) {
                LOG.error("Update Node Info failed.");
                return;
            }
            // Writing only after the success check keeps the cache equal to what the controller
            // last accepted.
            writeNodeInfoToFile(current);
        } else {
            LOG.info("current is same as last, skip to update.");
        }

    }

    /**
     * Write failures are logged and swallowed; the only effect is that the next start finds a
     * stale or missing cache and sends again.
     */
    private void writeNodeInfoToFile(ToBeUpdateNodeInfo toBeUpdateNodeInfo) {
        try {
            FileUtil.writeContentToFile(LAST_NODE_INFO_PATH, LAST_NODE_INFO_FILE,
                    JsonUtil.object2Json(toBeUpdateNodeInfo));
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    /**
     * Returns false when the file is missing or empty and when its JSON fails to parse, so any
     * doubt about the cache leads to a resend. Otherwise the result depends on
     * ToBeUpdateNodeInfo.equals.
     */
    private boolean isSameUpdateNodeInfoAsLast(ToBeUpdateNodeInfo toBeUpdateNodeInfo) {

        String lastNodeInfo = FileUtil.readContentFromFile(LAST_NODE_INFO_PATH, LAST_NODE_INFO_FILE);
        if (StringUtils.isEmpty(lastNodeInfo)) {
            return false;
        } else {
            ToBeUpdateNodeInfo last;
            try {
                last = JsonUtil.json2Object(lastNodeInfo, ToBeUpdateNodeInfo.class);
            } catch (Exception e) {
                LOG.error("Error:", e);
                return false;
            }
            if (toBeUpdateNodeInfo.equals(last)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Each field is probed separately through the shell or Sigar. obtainNodeOsVersion throws on
     * empty output, while the other probes fall back to "0", "1", "Normal" or an empty card list.
     */
    private ToBeUpdateNodeInfo obtainToBeUpdateNodeInfo() {
        ToBeUpdateNodeInfo toBeUpdateNodeInfo = new ToBeUpdateNodeInfo();
        toBeUpdateNodeInfo.setPhysicalCpuNum(this.obtainNodePhysicalCPU());
        toBeUpdateNodeInfo.setOsVersion(this.obtainNodeOsVersion());
        toBeUpdateNodeInfo.setExpandCardList(this.obtainExpandCardList());
        toBeUpdateNodeInfo.setHardWareType(this.obtainNodeHardwareType());
        toBeUpdateNodeInfo.setNoOfCPUs(this.obtainNoOfCPUs());
        return toBeUpdateNodeInfo;

    }

    /**
     * Returns the logical core count as a string, taken from getTotalCores of Sigar's first
     * CpuInfo entry; if that list is empty the default 1 is kept. Only a SigarException starts the
     * shell fallback, which counts distinct processor lines in /proc/cpuinfo. That count is used
     * only when it is all digits; otherwise "1" is returned.
     */
    private String obtainNoOfCPUs() {
        int cpuCores = DEFAULT_CPU_NUM;
        try {
            CpuInfo[] infos = this.sigar.getCpuInfoList();
            if (infos != null && infos.length > 0) {
                cpuCores = infos[0].getTotalCores();
                LOG.debug("noOfCPUs = {}.", cpuCores);
            } else {
                LOG.error("sigar get cpulist length 0, must be error, use default");
            }
            return String.valueOf(cpuCores);
        } catch (SigarException e) {
            LOG.error("sigar get cpuinfo error, use default", e);
            // For example, 16 processor lines produce "16" after trim.
            String noOfCPUs = ShellUtil.getResult("cat /proc/cpuinfo |grep processor|sort -u|wc -l").trim();
            if (isValidCpuNumRes(noOfCPUs)) {
                LOG.warn("sigar can not get cpuNum, the result of shell command is cpuNum:{}", noOfCPUs);
                return noOfCPUs;
            }
        }
        return String.valueOf(cpuCores);
    }

    /**
     * Multiplies sockets by cores per socket. With two distinct physical id values and a first
     * 'cores' line of "cpu cores : 8", awk yields " 8", trim gives "8", and the result is "16". If
     * either /proc/cpuinfo value is not all digits, lscpu's Socket(s) and Core(s) per socket
     * fields are tried the same way. If those fail too, "0" is returned.
     */
    private String obtainNodePhysicalCPU() {
        String physicalCpuNum = ShellUtil.getResult("cat /proc/cpuinfo |grep 'physical id'|sort |uniq|wc -l").trim();
        String perPhysicalCpuNum =
                ShellUtil.getResult("cat /proc/cpuinfo |grep 'cores'|uniq|head -1|awk -F ':' '{print $2}'").trim();
        if (isValidCpuNumRes(physicalCpuNum) && isValidCpuNumRes(perPhysicalCpuNum)) {
            return String.valueOf(Integer.parseInt(physicalCpuNum) * Integer.parseInt(perPhysicalCpuNum));
        }
        physicalCpuNum = ShellUtil.getResult("lscpu|grep  -i  'Socket(s)'|awk -F ':' '{print $2}'").trim();
        perPhysicalCpuNum =
                ShellUtil.getResult("lscpu|grep  -i  'Core(s) per socket'|awk -F ':' '{print $2}'").trim();
        if (isValidCpuNumRes(physicalCpuNum) && isValidCpuNumRes(perPhysicalCpuNum)) {
            return String.valueOf(Integer.parseInt(physicalCpuNum) * Integer.parseInt(perPhysicalCpuNum));
        }
        return "0";
    }

    /**
     * Guards the Integer.parseInt calls in obtainNodePhysicalCPU and the shell count returned by
     * obtainNoOfCPUs; each rejected value is logged at warn level.
     */
    private boolean isValidCpuNumRes(String cpuNum) {
        if (StringUtils.isEmpty(cpuNum) || !cpuNum.matches(NUM_REGX)) {
            LOG.warn("cpuNum is invalid, cpuNum:{}", cpuNum);
            return false;
        }
        return true;
    }

    private String obtainNodeHardwareType() {
        // The output is trimmed only when it is not blank; blank or whitespace-only output maps to
        // "Normal".
        String hardwareType = ShellUtil.getResult(GET_HARDWARE_TYPE_PATH);
        return StringUtils.isNotBlank(hardwareType) ? hardwareType.trim() : GENERAL_MACHINE;
    }

    /**
     * Unlike the other probes this one has no fallback: an empty result throws
     * IllegalArgumentException, which ends the node-info update started from start().
     */
    private String obtainNodeOsVersion() {
        String osVersion = ShellUtil.getResult("${NODE_AGENT_HOME}/bin/get_osName.sh").trim();
        if(StringUtils.isEmpty(osVersion)) {
            throw new IllegalArgumentException("osVersion can't be empty.");
        }
        return osVersion;
    }

    /**
     * GPU cards come first, then NPU cards; either part may be empty when its tool prints nothing
     * usable.
     */
    private List<ExpandCard> obtainExpandCardList() {
        List<ExpandCard> expandCardList = new ArrayList<>();
        expandCardList.addAll(this.constructGpuExpandCards());
        expandCardList.addAll(this.constructNpuExpandCards());
        return expandCardList;
    }

    private List<ExpandCard> constructGpuExpandCards() {
        // echo $(...) joins the matched nvidia-smi lines into a single line, each followed by
        // "|||", so Product Name and Bus Id entries alternate in one string for
        // convertGpuInfo2ExpandCards.
        String gpuList = ShellUtil.getResult(
                "echo $(nvidia-smi -q |grep -E 'Product Name|Bus Id' | awk '{print $0,\"|||\"}')")
                .trim();
        CommunicationService.LOG.debug("gpuList: {}", gpuList);

        // Takes the third whitespace-separated field of the CUDA version file; the result is empty
        // when the file is absent.
        String cudaVersion = ShellUtil.getResult("cat /usr/local/cuda/version.txt | awk '{print $3}'").trim();
        CommunicationService.LOG.debug("cudaVersion: {}", cudaVersion);

        // Takes the first number of the form digits.digits found on the NVRM line of the NVIDIA
        // driver version file.
        String driverVersion = ShellUtil
                .getResult("cat /proc/driver/nvidia/version | grep NVRM |awk '{match($0,/([0-9]+\\.[0-9]+)/,a);print a[1]}'")
                .trim();

        return convertGpuInfo2ExpandCards(gpuList, cudaVersion, driverVersion);
    }

    private List<ExpandCard> constructNpuExpandCards() {
        String npuSmi = ShellUtil.getResult("npu-smi info").trim();
        CommunicationService.LOG.debug("npuSmi: {}", npuSmi);

        return convertNpuInfo2ExpandCards(npuSmi);
    }

    /**
     * Returns the first token after "Version: " (letters, digits and dots) anywhere in the npu-smi
     * output, or "" when there is none; the pattern has exactly one group.
     */
    private static String getNpuVersion(String npuSmi) {
        Pattern versionPattern = Pattern.compile("Version: ([0-9A-Za-z\\.]+)");
        Matcher matcher = versionPattern.matcher(npuSmi);
        String version = "";
        if (matcher.find() && matcher.groupCount() >= 1) {
            version = matcher.group(1);
        }
        return version;
    }

    /**
     * Parses the npu-smi table. The text is split on header rules made of '+' and three runs of
     * '=', and the part before the first rule is skipped. Each later part is split on row rules
     * made of '-' runs, each row on '|', and each non-empty cell on runs of two or more spaces,
     * giving one flat attribute list. Rows with fewer than nine attributes are logged and skipped.
     * Otherwise index 1 gives the model, index 2 the health and index 6 the position.
     */
    private static List<ExpandCard> convertNpuInfo2ExpandCards(String npuSmi) {
        List<ExpandCard> npu = new ArrayList<>();
        String npuListStr[] = null;
        String version = getNpuVersion(npuSmi);
        // 没有识别出npu版本，直接返回
        if ("".equals(version)) {
            return npu;
        }
        npuListStr = npuSmi.split("\\+=+\\+=+\\+=+\\+");

        for (int i = 0; i < npuListStr.length; i++) {
            // 第一个元素是标题
            if (i == 0) {
                continue;
            }
            String npuList[] = npuListStr[i].split("\\+-+\\+-+\\+-+\\+");
            for (String npuStr : npuList) {
                try {
                    npuStr = npuStr.trim();
                    String[] attributes1 = npuStr.split("\\|");
                    List<String> attributes = new ArrayList<>();
                    for (String str : attributes1) {
                        str = str.trim();
                        if (!"".equals(str)) {
                            // Splitting only on two or more spaces keeps values that contain a
                            // single space, such as a multi-word name, together as one attribute.
                            attributes.addAll(Arrays.asList(str.split(" {2,}")));
                        }
                    }

                    if (attributes.size() < 9) {
                        LOG.warn("format npu str {} failed, {}", npuStr, attributes.toString());
                        continue;
                    }

                    ExpandCard expandCard = new ExpandCard();
                    expandCard.setType(ExpandCardType.NPU.name());
                    expandCard.setModel("Ascend " + attributes.get(1));
                    expandCard.setCudaVersion("");
                    expandCard.setDriverVersion(version);
                    expandCard.setPosition(attributes.get(6));
                    // Only the exact text "OK" counts as healthy; any other health value,
                    // including a warning, marks the card ABNORMAL.
                    if ("OK".equals(attributes.get(2))) {
                        expandCard.setState(ExpandCardState.NORMAL.name());
                    } else {
                        expandCard.setState(ExpandCardState.ABNORMAL.name());
                    }
                    npu.add(expandCard);
                } catch (ParseGpuException e) {
                    LOG.error(e.getLocalizedMessage());
                }
            }
        }
        return npu;
    }

    /**
     * StringUtils.split treats its second argument as a set of separator characters, not a regex,
     * so the text is cut at every run of '|' and backslash, and empty pieces are dropped. The
     * pieces are read in pairs: index 2i must hold Product Name and index 2i+1 Bus Id, and a
     * trailing odd piece is ignored. For "Product Name : A ||| Bus Id : 0000:01:00.0 |||", model
     * is "A" and position is "0000:01:00.0", because only the first colon separates the label from
     * the value.
     */
    private static List<ExpandCard> convertGpuInfo2ExpandCards(String gpuList, String cudaVersion,
                                                               String driverVersion) {
        List<ExpandCard> expandCardList = new ArrayList<>();
        // Empty input gives an empty array, so the loop does not run and an empty list is
        // returned.
        String[] gpuListArray = StringUtils.split(gpuList, "\\|\\|\\|");
        for (int i = 0; i < gpuListArray.length / 2; i++) {
            String position = null;
            String model = null;
            String productionInfo = gpuListArray[2 * i];
            if (!StringUtils.isEmpty(productionInfo)) {
                if (productionInfo.contains("Product Name")) {

                    model = productionInfo.substring(productionInfo.indexOf(":") + 1).trim();
                }
            }
            String positionInfo = gpuListArray[2 * i + 1];
            if (!StringUtils.isEmpty(positionInfo)) {
                if (positionInfo.contains("Bus Id")) {
                    position = positionInfo.substring(positionInfo.indexOf(":") + 1).trim();
                }
            }

            // A pair missing either label is skipped rather than reported with blanks; every GPU
            // card built here is marked NORMAL.
            if (!StringUtils.isEmpty(position) && !StringUtils.isEmpty(model)) {

                ExpandCard expandCard = new ExpandCard();
                expandCard.setModel(model);
                expandCard.setPosition(position);
                expandCard.setState(ExpandCardState.NORMAL.name());
                expandCard.setType(ExpandCardType.GPU.name());
                // The versions apply to the whole machine, so every GPU card gets the same CUDA
                // and driver strings; empty values leave those fields unset.
                if (!StringUtils.isEmpty(cudaVersion)) {
                    expandCard.setCudaVersion(cudaVersion.trim());
                }
                if (!StringUtils.isEmpty(driverVersion)) {
                    expandCard.setDriverVersion(driverVersion.trim());
                }
                expandCardList.add(expandCard);
            }

        }
        return expandCardList;
    }

    private void startHeartBeatSender() {
        // Cleared before the thread starts so the run loop's first check passes.
        this.isStopped = false;
        Thread heartbeatSender = new HeartbeatSender();
        heartbeatSender.setPriority(Thread.MAX_PRIORITY);
        heartbeatSender.start();
    }

    /**
     * Full OMS node data is collected only when the CLUSTER_ID environment value echoes as -1; any
     * other value returns an empty OMSNodeRegistrationInfo. Every collected value must be
     * non-empty. The host name must be at most 200 characters and match
     * Constants.PATTERN_HOSTNAME, and the business IP must be valid for the configured IP model.
     * Any failure throws IllegalArgumentException, which stops registration before any RPC is
     * made.
     */
    private OMSNodeRegistrationInfo fillOmsNodeInfo() throws UnknownHostException {
        if (!StringUtils.equals(String.valueOf(-1), ShellUtil.getResult("echo ${CLUSTER_ID}").trim())) {
            return new OMSNodeRegistrationInfo();
        }

        String nodeName = ConfigurationUtil.getPropertyFromFile("server1_ip1", OMS_CONFIG_FILE_NAME);
        String businessIp = ShellUtil.getResult("hostname -i").trim();
        // Resolving through InetAddress turns the hostname -i output into a literal address
        // string; a value that cannot be resolved throws UnknownHostException.
        businessIp = InetAddress.getByName(businessIp).getHostAddress();

        String hostName = ShellUtil.getResult("hostname").trim();
        String cpuArchitecture = ShellUtil.getResult("uname -p").trim();
        String osVersion = ShellUtil.getResult("${NODE_AGENT_HOME}/bin/get_osName.sh").trim();
        LOG.info("OMS Node info: nodeName={}, businessIp={}, hostName={}, cpuArchitecture={}, osVersion={}.", nodeName, businessIp, hostName, cpuArchitecture, osVersion);

        if (StringUtils.isEmpty(nodeName) || StringUtils.isEmpty(businessIp) || StringUtils.isEmpty(hostName)
                || StringUtils.isEmpty(cpuArchitecture) || StringUtils.isEmpty(osVersion)) {
            LOG.error("OMS node info can't be EMPTY.");
            throw new IllegalArgumentException("OMS node info can't be EMPTY.");
        }
        if (hostName.length() > 200 || !Constants.PATTERN_HOSTNAME.matcher(hostName).matches()) {
            LOG.error("Invalid HostName.");
            throw new IllegalArgumentException("Invalid HostName.");
        }
        // The configured model name, default IPV4, is upper-cased before the lookup, so lower-case
        // values in the configuration still match.
        IPModel ipModel = IPModel.valueOf(conf
                .getString("om.nodeagent.ip.model", IPModel.IPV4.toString())
                .toUpperCase());
        if(!IPv6Util.validateIPAddr(businessIp, ipModel)) {
            LOG.error("Invalid BusinessIP.");
            throw new IllegalArgumentException("Invalid BusinessIP.");
        }
        OMSNodeRegistrationInfo omsNode = new OMSNodeRegistrationInfo();
        omsNode.setNodeName(nodeName);
        omsNode.setBusinessIp(businessIp);
        omsNode.setHostName(hostName);
        omsNode.setCpuArchitecture(cpuArchitecture);
        omsNode.setOsVersion(osVersion);
        CommunicationService.LOG.info("fillOmsNodeInfo the omsNode is: {}", omsNode.toString());
        return omsNode;
    }

    /**
     * Tries registration at most RETRY_TIMES times; each failed or rejected attempt sleeps
     * SLEEP_TIMES ms, logs the error and retries. After the third failure the loop ends without
     * throwing, so start() goes on to updateNodeInfo. The OMS info is built once, outside the
     * loop, and its exceptions pass straight to start().
     */
    private void registerWithController() throws Exception {
        CommunicationService.LOG.info("Agent {} end to connect controller RPC service.", this.getNodeID().getID());

        OMSNodeRegistrationInfo omsNode = fillOmsNodeInfo();
        int count = 0;
        while (count < RETRY_TIMES) {
            try {
                NodeRegistrationResponse registrationResponse = this.rpcClient.registerNode(
                        new NodeRegistrationRequest().setNodeID(this.nodeID).setOMSNodeRegistrationInfo(omsNode));
                if (!registrationResponse.isRegistrationSuccess()) {
                    // Thrown into the local catch so a rejected response is retried the same way
                    // as a failed call.
                    throw new ServiceStartException("Registration of node failed.");
                }
                CommunicationService.LOG.info("Registration with controller with nodeID [{}]successful.",
                        this.nodeID.getID());
                break;
            } catch (Exception e) {
                Thread.sleep(SLEEP_TIMES);
                log.error("registerWithController: ", e);
                count++;
            }
        }
    }

    /**
     * Number of registration attempts and the pause in milliseconds after each failed one; three
     * failures add nine seconds of sleeping.
     */
    private static final int RETRY_TIMES = 3;
    private static final int SLEEP_TIMES = 3000;

    @Override
    public void stop() throws ServiceStopException {
        // Only signals the heartbeat loop, which exits after its current wait of up to
        // heartBeatInterval ms; the network monitor keeps running.
        this.isStopped = true;
        CommunicationService.LOG.info("{} stopped successfully.", this.getName());
    }

    @Override
    public String getName() {
        return CommunicationService.class.getSimpleName();
    }

    /**
     * Each loop pass collects state, sends one heartbeat, applies the reply and then pauses. Any
     * Throwable is logged and the loop continues. An exception thrown before the wait skips the
     * wait, so the next round starts at once.
     */
    class HeartbeatSender extends Thread {

        @SuppressFBWarnings("MWN_MISMATCHED_WAIT")
        @Override
        public void run() {
            while (!CommunicationService.this.isStopped) {
                try {
					Map<String, ProcessStatus> processStatusesMap = CommunicationService.this.processMonitorService
					        .getProcessStatuses();
                    // Copied into a new list so the heartbeat carries a snapshot of the running
                    // action IDs.
                    List<Integer> runningActions = new ArrayList<>();
                    runningActions.addAll(CommunicationService.this.commandService.getRunningActions());
                    List<ActionResult> actionResultList =
                            CommunicationService.this.commandService.consumeRecentlyCompletedActionResultList();
                    NodeMetrics nodeMetrics = CommunicationService.this.nodeMetricsService.getNodeMetrics();
                    AZHealthInfo azHealthInfo = CommunicationService.this.aZHealthService.getAzHealthInfo();

                    HeartbeatInfo heartbeatInfo = null;
                    heartbeatInfo = new HeartbeatInfo().setNodeID(CommunicationService.this.getNodeID())
                            .setProcessStatuses(processStatusesMap).setActionsResultList(actionResultList)
                            .setNodeMetrics(nodeMetrics).setRunningActions(runningActions);
                    heartbeatInfo.setAzHealthInfo(azHealthInfo);

                    CommunicationService.LOG.debug("Send heartbeat request to Controller.");

                    HeartBeatResponse response = CommunicationService.this.rpcClient.nodeHeartbeat(heartbeatInfo);

                    // Runs only after nodeHeartbeat returns without throwing; if the call fails,
                    // the catch skips this clear.
                    CommunicationService.this.commandService.clearCompletedActionResults(actionResultList);

                    CommunicationService.LOG.debug("Receive heartbeat response from Controller.");
                    // A null reply skips context handling and new actions, but service statuses
                    // are still cleared and the wait still happens.
                    if (response != null) {
                        // The context is applied before abort IDs and new actions; if it throws,
                        // for example on a non-numeric agentConfVer, those steps are skipped for
                        // this round.
                        processHeartbeatContext(response);
                        if (StringUtils
                                .isNotEmpty(response.getContext().get("need_abort_action_ids"))) {
                            CommunicationService.this.commandService.addNeedAbortActionIds(
                                    response.getContext().get("need_abort_action_ids"));

                        }
                        List<Action> actionsList = response.getActionsList();
                        if (!actionsList.isEmpty()) {
                            CommunicationService.this.commandService.addActions(actionsList);
                        }
                    }
                    // Called every round, whether or not a reply arrived.
                    CommunicationService.this.processMonitorService.clearServiceStatuses();
                    // Waiting on this thread's own monitor serves as a timed pause of
                    // heartBeatInterval ms; wait requires the lock to be held.
                    synchronized (this) {
                        this.wait(CommunicationService.heartBeatInterval);
                    }
                } catch (Throwable e) {
                    CommunicationService.LOG.error(
                            "Continuing heartbeat sending, even Exception occured in the HeartbeatSender thread.", e);
                }
            }
        }
    }

    /**
     * Handles three optional keys of the reply context. active_oms_bussiness_ip is stored in
     * NodeDynamicInfo only when it is non-empty and differs from the stored value.
     * heart_rate_state resets the heartbeat interval. agentConfVer is parsed as an int and passed
     * to asyUpdateParam, so a non-numeric version throws NumberFormatException up to the heartbeat
     * loop.
     */
    private void processHeartbeatContext(HeartBeatResponse res) {
        Map<String, String> kvs = res.getContext();
        if (kvs.containsKey("active_oms_bussiness_ip")) {
            String omsBussinessIp = kvs.get("active_oms_bussiness_ip");
            if (omsBussinessIp.isEmpty()) {
                LOG.warn("heartbeat response get empty bussiness ip");
            } else {
                String oldOmsBussinessIp = NodeDynamicInfo.getInstance().getValue("active_oms_bussiness_ip");
                // StringUtils.equals handles null, so a first value arriving while nothing is
                // stored counts as a change.
                if (!StringUtils.equals(oldOmsBussinessIp, omsBussinessIp)) {
                    LOG.info("update bussiness ip from {} to {}", oldOmsBussinessIp, omsBussinessIp);
                    NodeDynamicInfo.getInstance().update("active_oms_bussiness_ip", omsBussinessIp);
                }
            }
        } else {
            LOG.warn("heartbeat response do not has bussiness ip");
        }

        String heartRateState = kvs.get("heart_rate_state");
        if (StringUtils.isNotEmpty(heartRateState)) {
            dynamicAdjustInterval(heartRateState);
        }
        String agentConfigVer = kvs.get("agentConfVer");
        if (StringUtils.isNotEmpty(agentConfigVer)) {
            this.updAgentParams.asyUpdateParam(this.rpcClient, Integer.parseInt(agentConfigVer));
        }
    }

    /**
     * Reads the rate as milliseconds: "5000" sets 5000 ms. A whitespace-only string passes the
     * caller's isNotEmpty check but is blank here. A non-numeric value makes Integer.valueOf throw
     * NumberFormatException, which is an IllegalArgumentException. Both cases reset the interval
     * to 3000 ms.
     */
    private void dynamicAdjustInterval(String heartRateState) {
        try {
            if (StringUtils.isBlank(heartRateState)) {
                setHeartBeatInterval(3000);
            } else {
                setHeartBeatInterval(Integer.valueOf(heartRateState));
            }
        } catch (IllegalArgumentException e) {
            setHeartBeatInterval(3000);
            LOG.warn("Invalide heart rate state param {}.", heartRateState);
        }
    }

    /**
     * Only writes to the log: every interval ms it pings the controller IP and logs the last three
     * output lines, and nothing it gathers is sent or stored elsewhere.
     */
    class NetworkMonitorThread extends Thread {
        private static final int PING_INTERVAL = 60 * 1000;
        private String controllerIp = null;
        private Double packageInterval = 0.0;
        private int packageNumber = 0;
        private String cmdStr = null;
        private java.lang.Process process = null;
        private List<String> resultStr = new ArrayList<>();
        private int interval = 0;

        public NetworkMonitorThread() {
            this.controllerIp = CommunicationService.this.conf
                    .getString("om.nodeagent.controller.ip", "0.0.0.0");
            this.packageInterval = CommunicationService.this.conf
                    .getDouble("om.nodeagent.ping.package.interval", 1.0);
            this.packageNumber = CommunicationService.this.conf
                    .getInt("om.nodeagent.ping.package.number", 10);
            this.interval = CommunicationService.this.conf
                    .getInt("om.nodeagent.ping.interval", NetworkMonitorThread.PING_INTERVAL);
            this.cmdStr = new StringBuilder(" ping ").append(this.controllerIp).append(" -c ").append(this.packageNumber)
                    .append(" -i ").append(this.packageInterval).toString();
            this.setName("NetworkMonitorThread");
            CommunicationService.LOG.info("NetworkMonitorThread controllerIP:{} , command:{}", this.controllerIp,
                    this.cmdStr);
        }

        @Override
        public void run() {
            CommunicationService.LOG.info("NetworkMonitorThread start to run.");
            // Loops until the JVM exits and never checks isStopped.
            while (true) {
                try {
                    // Because it sleeps first, the first ping runs one full interval after
                    // start(); an interrupted sleep is logged and the ping runs anyway.
                    Thread.sleep(this.interval);
                } catch (Exception e) {
                    CommunicationService.LOG.error("NetworkMonitorThread  ", e);
                }
                try {
                    this.process = Runtime.getRuntime().exec(this.cmdStr);
                    BufferedReader input =
                            new BufferedReader(new InputStreamReader(this.process.getInputStream(), "UTF-8"));
                    String line = "";
                    while ((line = input.readLine()) != null) {
                        this.resultStr.add(line);
                    }
                    input.close();
                    // Keeps the last three lines, usually ping's summary. With 15 lines start is
                    // 12; with two lines start becomes 0 and both lines are logged.
                    int start = this.resultStr.size() - 3;
                    if (start < 0) {
                        start = 0;
                    }
                    List<String> result = this.resultStr.subList(start, this.resultStr.size());
                    CommunicationService.LOG.info("{}", result.toString());
                    // Cleared because the list field is reused in every round.
                    this.resultStr.clear();

                } catch (IOException e) {
                    CommunicationService.LOG.error("NetworkMonitorThread process ", e);
                }

            }
        }
    }

}

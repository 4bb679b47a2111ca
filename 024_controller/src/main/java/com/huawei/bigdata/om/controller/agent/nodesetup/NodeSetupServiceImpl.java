/*
 * Runs node setup tasks on remote hosts. Each public method picks a task id, reads that task's
 * actions from the node setup configuration, and runs them one after another through an SSH
 * channel handler. For each action, the channel's own parameters are copied into a fresh map and
 * the caller's task parameters for that id are laid over them. A per-method callback then copies
 * chosen values, or values taken from controller state, onto the handler as node parameters before
 * the commands run. Execution stops at the first failing action, and the response keeps that
 * action and its command response. Key exchange links some tasks: initialisation registers the
 * node's public key with the RSA key manager, and file download first fetches the destination's
 * key and authorises it on the source node.
 */
package com.huawei.bigdata.om.controller.agent.nodesetup;

import static com.huawei.bigdata.om.controller.util.Constant.AGENT_START_MODE_QNAME;
import static com.huawei.bigdata.om.controller.util.Constant.CHECK_BUSINESSIP_QNAME;
import static com.huawei.bigdata.om.controller.util.Constant.CHECK_HOSTNAME_QNAME;
import static com.huawei.bigdata.om.controller.util.Constant.CHECK_SIZE_QNAME;
import static com.huawei.bigdata.om.controller.util.Constant.CHECK_USER_NAME_QNAME;
import static com.huawei.bigdata.om.controller.util.Constant.CLUSTER_ID_QNAME;
import static com.huawei.bigdata.om.controller.util.Constant.INSTALL_SUDO_PATH_QNAME;
import static com.huawei.bigdata.om.controller.util.Constant.IP_MODEL_QNAMWE;
import static com.huawei.bigdata.om.controller.util.Constant.IS_START_AGENT_QNAME;
import static com.huawei.bigdata.om.controller.util.Constant.LOADBALANCE_QNAMWE;
import static com.huawei.bigdata.om.controller.util.Constant.PACK_PATCH_NAMES_QNAME;
import static com.huawei.bigdata.om.controller.util.Constant.PACK_QNAME;
import static com.huawei.bigdata.om.controller.util.Constant.PATCH_LIST_QNAME;
import static com.huawei.bigdata.om.controller.util.Constant.PLATFORM_DIR_QNAME;
import static com.huawei.bigdata.om.controller.util.Constant.RPC_ENCRYPT_ENABLE_QNAME;
import static com.huawei.bigdata.om.controller.util.Constant.TASK_QNAME;

import com.huawei.bigdata.om.common.utils.HaUtil;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Action;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.ActionChannel;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.CommandResponse;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetup;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Task;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Task.Id;
import com.huawei.bigdata.om.controller.agent.nodesetup.reader.NodeSetupConfigurationReader;
import com.huawei.bigdata.om.controller.api.common.AgentStartMode;
import com.huawei.bigdata.om.controller.api.common.utils.VersionFileReader;
import com.huawei.bigdata.om.controller.api.model.IPModel;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.service.managed.model.DownloadFileInfo;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.nodesetup.ConfigureNodeTask;
import com.huawei.bigdata.om.controller.util.Constant;
import com.huawei.bigdata.om.controller.util.OMSUtil;
import com.huawei.bigdata.om.controller.util.RSAAuthorizedManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import javax.inject.Inject;
import javax.xml.namespace.QName;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Spring service whose only changing field is patchDownloadTimeout, which doNodePatchDistributor
 * may raise; every task run builds its own response, parameter maps and channel handlers.
 */
@Service
public class NodeSetupServiceImpl {

    private static final Logger LOG = LoggerFactory.getLogger(NodeSetupServiceImpl.class);

    /**
     * 向下载节点下载的文件对应生成env文件的key代表信息
     */
    private static final String DOWNLOAD_SRC_IP = "DOWNLOAD_SRC_IP";
    /**
     * Together with DOWNLOAD_SRC_IP, these are node parameter names that doDownloadFile sets on
     * the SSH handler: source host IP, source directory, file name and destination path on the
     * receiving node.
     */
    private static final String DOWNLOAD_SRC_PATH = "DOWNLOAD_SRC_PATH";
    private static final String DOWNLOAD_SRC_FILE = "DOWNLOAD_SRC_FILE";
    private static final String DOWNLOAD_DST_PATH = "DOWNLOAD_DST_PATH";

    /**
     * Patch download limit in minutes, read from controller.patch.download.timeout;
     * doNodePatchDistributor raises it to 60 when lower and multiplies it by 60 * 1000 to get the
     * SSH timeout in milliseconds.
     */
    @Value("${controller.patch.download.timeout}")
    private int patchDownloadTimeout;
    /**
     * Supplies the RPC encryption switch that is passed to agent install and agent restart.
     */
    @Inject
    private ControllerPropertyReader controllerPropertyReader;

    /**
     * Receives the public keys that node initialisation reads back from the node.
     */
    @Autowired
    private RSAAuthorizedManager rsaAuthorizedManager;

    /**
     * Source of the task list that getTask scans on every call.
     */
    @Autowired
    private NodeSetupConfigurationReader nodeSetupConfigurationReader;

    /**
     * 初始化节点
     *
     * @param node 节点
     * @param nodeSetupProperties 节点属性
     * @return 任务执行结果
     */
    public NodeSetupResponse doInitNode(Node node, NodeSetupProperties nodeSetupProperties) {
        // INIT_NODE uses the untimed execute; the callback forwards the sudo path only when the
        // caller set one, and adds the OMS IP model in standard form on every action.
        NodeSetupResponse resp = submitTask(Id.INIT_NODE, node, nodeSetupProperties, (cHandler, params) -> {
            String installSudoPath = MapUtils.getObject(params, INSTALL_SUDO_PATH_QNAME);
            if (null != installSudoPath) {
                cHandler.putNodeParam(INSTALL_SUDO_PATH_QNAME, installSudoPath);
            }

            String ipModel = IPModel.standardizeIpModel(OMSUtil.getOMSStatus().getIpModel());
            cHandler.putNodeParam(IP_MODEL_QNAMWE, ipModel);
        });

        // The key is the stdout of the last command response, which is the final action's output
        // when all actions succeed, or the failing action's output otherwise.
        String publicKey = resp.getLastCommandResponse().getStdOut();
        if (null == publicKey) {
            LOG.error("PublicKey is null.");
        }
        rsaAuthorizedManager.addPublicKey(publicKey);
        return resp;
    }

    /**
     * 在云环境初始化节点
     */
    public NodeSetupResponse doInitNodeInCloud(Node node, NodeSetupProperties nodeSetupProperties) {

        // Takes the same parameters as doInitNode but uses the cloud task id; unlike doInitNode, a
        // null key returns early without reaching the key manager.
        NodeSetupResponse resp = submitTask(Id.INIT_NODE_IN_CLOUD, node, nodeSetupProperties, (cHandler, params) -> {
            String installsudoPath = MapUtils.getObject(params, INSTALL_SUDO_PATH_QNAME);
            if (null != installsudoPath) {
                cHandler.putNodeParam(INSTALL_SUDO_PATH_QNAME, installsudoPath);
            }

            String ipModel = IPModel.standardizeIpModel(OMSUtil.getOMSStatus().getIpModel());
            cHandler.putNodeParam(IP_MODEL_QNAMWE, ipModel);
            });
        String publicKey = resp.getLastCommandResponse().getStdOut();
        if (null == publicKey) {
            LOG.error("pulbicKey is null.");
            return resp;
        }
        // Line separators are removed and the node id is appended after a space. For example,
        // stdout KEY followed by a line break on node 7 becomes KEY 7, so the stored entry carries
        // the node id as its last field.
        String finalPublicKey = publicKey.replace(System.lineSeparator(), "") + " " + node.getId();
        rsaAuthorizedManager.addPublicKey(finalPublicKey);
        return resp;
    }

    public NodeSetupResponse doConfigNode(Node node,NodeSetupProperties nodeSetupProperties) {
        // Configuration needs both a name and a non-empty id; validation throws before any command
        // runs.
        validatedForNodeSetup(node);
        LOG.debug("Starting node setup for {}", node);
        // Only the sudo path is forwarded to the CONFIG_NODE actions, and only when it is present
        // in the merged parameters.
        return submitTask(Id.CONFIG_NODE, node, nodeSetupProperties,(cHandler,params)->{
            String installsudoPath = MapUtils.getObject(params, INSTALL_SUDO_PATH_QNAME);
            if (null != installsudoPath) {
                cHandler.putNodeParam(INSTALL_SUDO_PATH_QNAME, installsudoPath);
            }
        });
    }

    /**
     * 下载文件
     */
    public DownloadFileResponse doDownloadFile(ManagedNode managedNode, String fileName, int timeout,
                                               NodeSetupProperties nodeSetupProperties) {
        // The response is created first, so the early return on a null node or an empty file name
        // gives a response with no node, file name or command response set.
        DownloadFileResponse resp = new DownloadFileResponse();
        if (managedNode == null || StringUtils.isEmpty(fileName)) {
            LOG.error("Download file failed for manageNode = {}, fileName = {}", managedNode, fileName);
            return resp;
        }
        // 要下载文件的目的节点
        Node node = ConfigureNodeTask.convert(managedNode);
        resp.setNode(node);
        resp.setFileName(fileName);
        // Validation runs after the node and file name are recorded, so a node without a name or
        // id throws rather than returning the partly filled response.
        validatedForNodeSetup(node);
        LOG.debug("Starting node setup for {}", node);
        // Step one reads the destination node's public key over SSH; the same caller timeout is
        // used for every step of the download.
        CommandResponse cmdResponse = doFetchPublicKey(node, timeout, nodeSetupProperties);

        // A null response, a failed command or empty stdout ends the method, with that response
        // stored as the last command response.
        if (cmdResponse != null && cmdResponse.isSuccess() && !StringUtils.isEmpty(cmdResponse.getStdOut())) {
            // Surrounding whitespace, such as a trailing line break, is trimmed before the key is
            // sent on.
            String publicKey = cmdResponse.getStdOut().trim();
            // source node to add authorized key
            Node serverNode = ConfigureNodeTask.convert(
                    managedNode.getDownloadNode().getDownloadFileInfoMap(managedNode.getCpuType(),
                            managedNode.getOsInfo()).get(fileName).getServerManagedNode());
            // The server node whose id is OMS_ID gets its IP address as its name before the key is
            // added on it.
            if ("OMS_ID".equals(serverNode.getId())) {
                serverNode.setName(serverNode.getIpAddress());
            }
            // Step two authorises the destination's key on the source node, so that the
            // destination can log in to the source during step three.
            CommandResponse addAuthorizedKeyCmdResponse = doAddAuthorizedKey(publicKey, serverNode,
                    timeout, nodeSetupProperties);

            // Step three runs only when authorisation succeeded; its parameters follow the same
            // channel-then-task overlay as submitTask.
            if (addAuthorizedKeyCmdResponse != null && addAuthorizedKeyCmdResponse.isSuccess()) {
                // do fetch file to node.
                Map<QName, String> params = nodeSetupProperties.getTaskParam(Task.Id.DOWNLOAD_FILE);
                Map<QName, String> tmpParams = null;
                for (Action a : getTask(Task.Id.DOWNLOAD_FILE).getActions()) {
                    // Recording each action before it runs leaves the failing action in the
                    // response when the loop breaks.
                    resp.setLastAction(a);
                    tmpParams = new HashMap<>();
                    tmpParams.putAll(a.getActionChannel().getParams());
                    if (MapUtils.isNotEmpty(params)) {
                        tmpParams.putAll(params);
                    }
                    // 用serverNode信息到远端下载文件
                    SshActionChannelHandler sshACH = (SshActionChannelHandler) getActionChannelHandler(a);
                    // The file's source entry is looked up again for each action, first by the
                    // managed node's CPU type and OS info and then by file name.
                    DownloadFileInfo info = managedNode.getDownloadNode().getDownloadFileInfoMap(
                            managedNode.getCpuType(), managedNode.getOsInfo()).get(fileName);

                    // These values tell the command where to copy from and to; they are set on the
                    // handler as node parameters, not put into tmpParams.
                    sshACH.putNodeParam(DOWNLOAD_SRC_IP, info.getServerManagedNode().getHostIP());
                    sshACH.putNodeParam(DOWNLOAD_SRC_PATH, info.getSrcPath());
                    sshACH.putNodeParam(DOWNLOAD_SRC_FILE, fileName);
                    sshACH.putNodeParam(DOWNLOAD_DST_PATH, info.getLocalPathPath());
                    LOG.info("start to download file :{} from node {} : {}.", fileName,
                            info.getServerManagedNode().getHostIP(), info.getSrcPath());
                    LOG.info("start to download file :{} from node {} to {}", fileName,
                            info.getServerManagedNode(), managedNode);

                    // Commands run against the destination node, not the server node, using the
                    // timed execute with the caller's timeout.
                    resp.setLastCommandResponse(sshACH.execute(timeout, a.getCommands(), tmpParams, node, resp));
                    if (resp.getLastCommandResponse().isSuccess()) {
                        LOG.info("Execute success status :{} ", resp.getLastCommandResponse());
                    } else {
                        LOG.error("SSH command execute failed, error msg : " + resp.getLastCommandResponse());
                        // The first failure skips the remaining download actions, and its response
                        // stays in resp.
                        break;
                    }
                }

            } else {
                LOG.error("Add authorized key command execute failed, error msg : " + addAuthorizedKeyCmdResponse);
                // In this case the response carries the authorisation result instead of a download
                // result.
                resp.setLastCommandResponse(addAuthorizedKeyCmdResponse);
            }
        } else {
            LOG.error("Fetch public key command execute failed, error msg : " + cmdResponse);
            resp.setLastCommandResponse(cmdResponse);
        }

        return resp;
    }

    /**
     * 获取公钥
     */
    public CommandResponse doFetchPublicKey(Node node, int timeout, NodeSetupProperties nodeSetupProperties) {
        // Only the first GET_PUBKEY action runs, because the loop returns on its first pass; null
        // comes back when the task has no actions.
        Map<QName, String> params = nodeSetupProperties.getTaskParam(Task.Id.GET_PUBKEY);
        Map<QName, String> tmpParams = null;
        for (Action a : getTask(Task.Id.GET_PUBKEY).getActions()) {
            NodeSetupResponse response = new NodeSetupResponse();
            response.setNode(node);
            tmpParams = new HashMap<>();
            tmpParams.putAll(a.getActionChannel().getParams());
            if (MapUtils.isNotEmpty(params)) {
                tmpParams.putAll(params);
            }
            // A response bound to the node is passed to execute, but the caller gets only the
            // CommandResponse.
            SshActionChannelHandler sshActionHandler = ((SshActionChannelHandler) getActionChannelHandler(a));

            return sshActionHandler.execute(timeout, a.getCommands(), tmpParams, node, response);
        }
        return null;
    }

    /**
     * node to add authorized key
     */
    public CommandResponse doAddAuthorizedKey(String publicKey, Node node, int timeout,
                                             NodeSetupProperties nodeSetupProperties) {
        // As in doFetchPublicKey, only the first ADD_AUTHORIZED_KEY action runs, and null means
        // the task has no actions.
        Map<QName, String> params = nodeSetupProperties.getTaskParam(Task.Id.ADD_AUTHORIZED_KEY);
        Map<QName, String> tmpParams = null;
        for (Action a : getTask(Task.Id.ADD_AUTHORIZED_KEY).getActions()) {
            NodeSetupResponse response = new NodeSetupResponse();
            response.setNode(node);
            tmpParams = new HashMap<>(a.getActionChannel().getParams());
            if (MapUtils.isNotEmpty(params)) {
                tmpParams.putAll(params);
            }
            SshActionChannelHandler sshActionHandler = ((SshActionChannelHandler) getActionChannelHandler(a));
            // The key is sent as the PUBKEY node parameter, set on the fresh handler just before
            // its single execute.
            sshActionHandler.putNodeParam("PUBKEY", publicKey);
            return sshActionHandler.execute(timeout, a.getCommands(), tmpParams, node, response);
        }
        return null;
    }

    public NodeSetupResponse doInstallAgent(Node node,NodeSetupProperties nodeSetupProperties) {
        // Installation needs a name and a non-empty id.
        validatedForNodeSetup(node);
        LOG.debug("Starting node setup for {}", node);
        // The start flag and sudo path are forwarded only when given. RPC encryption, cluster id,
        // IP model and load balance are set on every action, from controller state and from the
        // node.
        return submitTask(Id.INSTALL_AGENT, node, nodeSetupProperties, (cHandler, params) -> {
            String isStartAngent = MapUtils.getObject(params, IS_START_AGENT_QNAME);
            if (null != isStartAngent) {
                cHandler.putNodeParam(IS_START_AGENT_QNAME, isStartAngent);
            }

            String installsudoPath = MapUtils.getObject(params, INSTALL_SUDO_PATH_QNAME);
            if (null != installsudoPath) {
                cHandler.putNodeParam(INSTALL_SUDO_PATH_QNAME, installsudoPath);
            }

            cHandler.putNodeParam(RPC_ENCRYPT_ENABLE_QNAME, String.valueOf(controllerPropertyReader.isRpcEncryptEnable()));
            // The node's cluster id goes in as decimal text, so 3 becomes 3 as a string.
            cHandler.putNodeParam(CLUSTER_ID_QNAME, String.valueOf(node.getClusterId()));
            String ipModel = IPModel.standardizeIpModel(OMSUtil.getOMSStatus().getIpModel());
            cHandler.putNodeParam(IP_MODEL_QNAMWE, ipModel);
            cHandler.putNodeParam(LOADBALANCE_QNAMWE, HaUtil.getLoadBalance());
        });
    }


    public NodeSetupResponse doInstallAgentInCloud(Node node,NodeSetupProperties nodeSetupProperties) {
        validatedForNodeSetup(node);
        LOG.debug("Starting node setup in cloud for {}", node);
        // The cloud install forwards the start flag, cluster id, sudo path and IP model, but
        // neither the RPC encryption flag nor load balance.
        return submitTask(Id.INSTALL_AGENT_IN_CLOUD,node, nodeSetupProperties, (cHandler, params) -> {
           String isStartAngent = MapUtils.getObject(params, IS_START_AGENT_QNAME);
           if (null != isStartAngent) {
               cHandler.putNodeParam(IS_START_AGENT_QNAME, isStartAngent);
           }

           cHandler.putNodeParam(CLUSTER_ID_QNAME,String.valueOf(node.getClusterId()));

           String installsudoPath = MapUtils.getObject(params, INSTALL_SUDO_PATH_QNAME);
           if (null != installsudoPath) {
               cHandler.putNodeParam(INSTALL_SUDO_PATH_QNAME, installsudoPath);
           }

           String ipModel = IPModel.standardizeIpModel(OMSUtil.getOMSStatus().getIpModel());
           cHandler.putNodeParam(IP_MODEL_QNAMWE, ipModel);
        });
    }

    /**
     * 验证新节点
     *
     * @param node 节点对象
     * @param masterOsInfo os类型信息
     * @param masterTLSInfo TLS协议最小版本
     * @param nodeSetupProperties 节点属性对象
     * @return 任务执行结果
     */
    public NodeSetupResponse verifyNewNode(Node node, String masterOsInfo, String masterTLSInfo,
                                           NodeSetupProperties nodeSetupProperties) {
        // Discovery-style checks need only a node name, not an id.
        validatedForDiscoverNode(node);
        return submitTask(Id.VERIFY_NEW_NODE, node, nodeSetupProperties, (cHandler, params) -> {
            String installsudoPath = MapUtils.getObject(params, INSTALL_SUDO_PATH_QNAME);
            if (null != installsudoPath) {
                cHandler.putNodeParam(INSTALL_SUDO_PATH_QNAME, installsudoPath);
            }

            // Master OS type and minimum TLS version are set without a null test, while hostname
            // and business IP are set only when the node has them.
            cHandler.putNodeParam("MASTER_NODE_OS_TYPE", masterOsInfo);
            cHandler.putNodeParam("MASTER_NODE_TLS_PROTOCOL_MIN", masterTLSInfo);
            if (null != node.getHostName()) {
                cHandler.putNodeParam(CHECK_HOSTNAME_QNAME,node.getHostName());
            }
            if (null != node.getBusinessIpAddress()) {
                cHandler.putNodeParam(CHECK_BUSINESSIP_QNAME,node.getBusinessIpAddress());
            }
        });
    }

    public NodeSetupResponse isNodeUnConfiged(Node node,NodeSetupProperties nodeSetupProperties) {
        validatedForDiscoverNode(node);
        // No callback here, so the actions see only channel and task parameters.
        return submitTask(Id.IS_NODE_UNCONFIGED, node, nodeSetupProperties, null);
    }

    public NodeSetupResponse connectNodeToGetInfo(Node node, NodeSetupProperties nodeSetupProperties) {
        validatedForDiscoverNode(node);
        // Forwards only the sudo path, and only when it is present.
        return submitTask(Id.GET_NODE_INFO, node, nodeSetupProperties, (cHandler, params) -> {
            String installsudoPath = MapUtils.getObject(params, INSTALL_SUDO_PATH_QNAME);
            if (null != installsudoPath) {
                cHandler.putNodeParam(INSTALL_SUDO_PATH_QNAME, installsudoPath);
            }
        });
    }

    public NodeSetupResponse isNodeInstalled(Node node, NodeSetupProperties nodeSetupProperties) {
        validatedForDiscoverNode(node);
        return submitTask(Id.IS_NODE_INSTALLED, node, nodeSetupProperties, null);
    }

    public NodeSetupResponse checkNodeAgentVersion(Node node, NodeSetupProperties nodeSetupProperties) {
        validatedForDiscoverNode(node);
        // The manager version read here is sent as OMS_VERSION to the
        // IS_AGENT_VERSION_MATCH_WITH_OMS actions.
        return submitTask(Id.IS_AGENT_VERSION_MATCH_WITH_OMS, node, nodeSetupProperties, (cHandler, params) -> cHandler.putNodeParam("OMS_VERSION", VersionFileReader.getManagerVersion()));
    }

    public NodeSetupResponse checkDiskSpace(Node node, NodeSetupProperties nodeSetupProperties) {
        validatedForDiscoverNode(node);
        return submitTask(Id.IS_ENOUGH_DISK_SPACE, node, nodeSetupProperties, (cHandler, params) -> {
            // The size comes only from the caller's task parameters or the channel defaults, and
            // is forwarded when present.
            String checkSize = MapUtils.getObject(params, CHECK_SIZE_QNAME);
            if (null != checkSize) {
                cHandler.putNodeParam(CHECK_SIZE_QNAME, checkSize);
            }
        });
    }

    public NodeSetupResponse isNotAnotherClusterController(Node node, NodeSetupProperties nodeSetupProperties) {
        validatedForDiscoverNode(node);
        return submitTask(Id.IS_NOT_ANOTHER_CLUSTER_CONTROLLER, node, nodeSetupProperties, (cHandler, params) -> {
            String installsudoPath = MapUtils.getObject(params, INSTALL_SUDO_PATH_QNAME);
            if (null != installsudoPath) {
                cHandler.putNodeParam(INSTALL_SUDO_PATH_QNAME, installsudoPath);
            }
        });
    }

    /**
     * Builds a node known only by its address, which is stored as the name; that is enough to pass
     * validatedForDiscoverNode.
     */
    public static Node createNewNode(String nodeAddress) {
        Node node = new Node();
        node.setName(nodeAddress);
        return node;
    }

    /**
     * Throws IllegalArgumentException when the name is null; an empty name passes.
     */
    public static void validatedForDiscoverNode(Node node) {
        if (node.getName() == null) {
            throw new IllegalArgumentException("Operation requires Node.name parameter.");
        }
    }

    /**
     * Unlike the discovery check, the id must also be non-null and non-empty; an empty name still
     * passes.
     */
    public static void validatedForNodeSetup(Node node) {
        if (node.getName() == null) {
            throw new IllegalArgumentException("Operation requires Node.Name parameter.");
        }
        if (node.getId() == null || node.getId().isEmpty()) {
            throw new IllegalArgumentException("Operation requires Node.Id parameter.");
        }
    }

    public NodeSetupResponse discoverNode(Node node, NodeSetupProperties nodeSetupProperties) {
        validatedForDiscoverNode(node);
        return submitTask(Id.DISCOVER_NODE, node, nodeSetupProperties, (cHandler, params) -> {
            String installsudoPath = MapUtils.getObject(params, INSTALL_SUDO_PATH_QNAME);
            if (null != installsudoPath) {
                cHandler.putNodeParam(INSTALL_SUDO_PATH_QNAME, installsudoPath);
            }
        });
    }

    /**
     * 根据任务ID获取任务配置
     * @param taskId 任务ID
     * @return 任务配置
     */
    private Task getTask(Task.Id taskId) {
        // The configuration is fetched on every call and scanned in order, so if ids repeat, the
        // first task with a matching id wins.
        NodeSetup nodesetup = nodeSetupConfigurationReader.getConfiguration();
        for (Task t : nodesetup.getTasks()) {
            if (taskId.equals(t.getId())) {
                LOG.info("Found {} actions for task {}", t.getActions().size(), taskId);
                return t;
            }
        }
        // An unknown id fails the whole call before any action runs.
        throw new IllegalArgumentException("Invalid nodesetup.xml configuration file. Missing Task with id " + taskId);
    }

    /**
     * 获取ActionChannelHandler
     * @param a 远程命令执行动作
     * @return 远程执行对象
     */
    synchronized ActionChannelHandler<Node> getActionChannelHandler(Action a) {
        // A new handler is built for every action, so node parameters that callbacks put on it do
        // not carry over to the next action. The method is synchronized on the service instance.
        ActionChannel ch = a.getActionChannel();
        if (ActionChannel.Type.SSH.equals(ch.getType())) {
            return new SshActionChannelHandler();
        }
        throw new IllegalArgumentException("Invalid nodesetup.xml configuration file. Currently only SSH is supported. Missconfigured ActionChannel.Type " + ch.getType());
    }

    public NodeSetupResponse deleteNode(Node node,NodeSetupProperties nodeSetupProperties) {
        // Clears the node without name or id validation and without a callback.
        return submitTask(Id.CLEAR_NODE, node, nodeSetupProperties, null);
    }

    public NodeSetupResponse modifyOMSNodeClusterId(Node node, final int clusterId,
                                                    NodeSetupProperties nodeSetupProperties) {

        // The given cluster id, not the node's own, is sent as decimal text.
        return submitTask(Id.MODIFY_OMS_NODE_CLUSTERID, node, nodeSetupProperties, (cHandler,params)->{
            cHandler.putNodeParam(CLUSTER_ID_QNAME, String.valueOf(clusterId));
        });
    }

    /**
     * 强制清除node
     */
    public NodeSetupResponse forceClearNode(Node node, NodeSetupProperties nodeSetupProperties) {
        // Uses a not-blank test rather than a null test, so an empty or whitespace-only sudo path
        // is dropped.
        return submitTask(Id.FORCE_CLEAR_NODE, node, nodeSetupProperties, (cHandler, params) -> {
            String installsudoPath = MapUtils.getObject(params, INSTALL_SUDO_PATH_QNAME);
            if (StringUtils.isNotBlank(installsudoPath)) {
                cHandler.putNodeParam(INSTALL_SUDO_PATH_QNAME, installsudoPath);
            }
        });
    }

    /**
     * 重启Agent
     * @param node 节点对象
     * @param nodeSetupProperties 节点属性（如启动模式）
     * @return 重启响应对象
     */
    public NodeSetupResponse reStartAgent(Node node, NodeSetupProperties nodeSetupProperties) {
        // Defaults to waiting for the network.
        return reStartAgent(node, nodeSetupProperties, true);
    }

    public NodeSetupResponse reStartAgent(Node node, boolean waitNetwork) {
        // Fresh properties carry no task parameters, so only channel defaults reach the restart
        // actions.
        return reStartAgent(node, new NodeSetupProperties(), waitNetwork);
    }

    /**
     * 重启Agent
     *
     * @param node 节点对象
     * @param nodeSetupProperties 节点属性
     * @param waitNetwork 是否需要判断网络状态
     * @return 重启节点对象
     */
    public NodeSetupResponse reStartAgent(Node node, NodeSetupProperties nodeSetupProperties, boolean waitNetwork) {
        // 360000 ms is 6 minutes. No session timeout is given, so the timed execute without a
        // session timeout is used. The caller's task parameters (the start mode) lie over the
        // channel defaults.
        return submitTask(Id.RESTART_AGENT, node, nodeSetupProperties, 360000, null, waitNetwork,
                (cHandler, dMap) -> {
                    // The isolate start mode is kept only when the node, found by its IP, is
                    // ISOLATED or TRANSIENT. For example, isolate on an ISOLATED node sends
                    // isolate. Isolate on any other state, any other mode, an unknown node or no
                    // mode sends an empty string.
                    String startMode = MapUtils.getString(dMap, Constant.AGENT_START_MODE_QNAME);
                    ManagedNode mNode = ManagedNode.getManagedNodeByIP(node.getIpAddress());
                    if (StringUtils.isEmpty(startMode) || mNode == null) {
                        cHandler.putNodeParam(AGENT_START_MODE_QNAME, "");
                    } else if (startMode.equals(AgentStartMode.ISOLATE.getStartMode()) &&
                            (mNode.getNodeOperationState() == NodeOperationState.ISOLATED ||
                            mNode.getNodeOperationState() == NodeOperationState.TRANSIENT)) {
                        cHandler.putNodeParam(AGENT_START_MODE_QNAME, startMode);
                    } else {
                        cHandler.putNodeParam(AGENT_START_MODE_QNAME, "");
                    }
                    // RPC encryption is sent on every restart, whatever the start mode.
                    cHandler.putNodeParam(RPC_ENCRYPT_ENABLE_QNAME,
                            String.valueOf(controllerPropertyReader.isRpcEncryptEnable()));
                });
    }

    public NodeSetupResponse stopAgent(Node node, NodeSetupProperties nodeSetupProperties) {
        // Six minutes in milliseconds, with no session timeout, no callback, and the network wait
        // on through the six-argument overload.
        return submitTask(Id.STOP_AGENT, node, nodeSetupProperties,360000,null,null);
    }

    /**
     * 分发补丁包，下载超时时间最小为60分钟
     */
    public NodeSetupResponse doNodePatchDistributor(Node node,NodeSetupProperties nodeSetupProperties) {
        validatedForNodeSetup(node);
        LOG.info("Starting patch distributor for {}, patchDownloadTimeout is {}.",node, patchDownloadTimeout);
        // Values below 60 are raised to 60 and written back to the field, so later calls on this
        // service log and use 60.
        if (patchDownloadTimeout < 60) {
            LOG.warn("Patch package download timeout must be greater than 60 minutes, " +
                            "current patchDownloadTimeout is {}.",patchDownloadTimeout);
            patchDownloadTimeout = 60;
        }
        // Converts minutes to milliseconds: the minimum of 60 gives 3,600,000 ms and 90 gives
        // 5,400,000 ms. The minute value itself is passed as the session timeout.
        int sshTimeout = patchDownloadTimeout * 60 * 1000;
        return submitTask(Id.DISTRIBUTE_PATCH, node, nodeSetupProperties,sshTimeout,patchDownloadTimeout,null);
    }

    public NodeSetupResponse doNodePatchDecompression(Node node, int sessionTimeout,
                                                      NodeSetupProperties nodeSetupProperties) {
        validatedForNodeSetup(node);
        LOG.debug("Starting patch decompression for {}", node);
        // sessionTimeout is in minutes: 30 gives a command timeout of 1,800,000 ms and a session
        // timeout of 30. The patch list is copied to SSH handlers even when it is absent.
        return submitTask(Id.DECOMPRESSION_PATCH, node, nodeSetupProperties, sessionTimeout * 60 * 1000, sessionTimeout, (cHandler, params) -> {
            String task = MapUtils.getObject(params, Constant.PATCH_LIST_QNAME);
            if (cHandler instanceof SshActionChannelHandler) {
                cHandler.putNodeParam(PATCH_LIST_QNAME, task);
            }
        });

    }

    public NodeSetupResponse doNodePatchInstall(Node node, NodeSetupProperties nodeSetupProperties) {
        validatedForNodeSetup(node);
        LOG.debug("Starting agent patch Install for {}", node);
        return submitTask(Id.INSTALL_NODEPATCH, node, nodeSetupProperties, (cHandler, params) -> {
            // The patch list is forwarded only when it is not blank.
            String task = MapUtils.getObject(params, PATCH_LIST_QNAME);
            if(StringUtils.isNotBlank(task)) {
                cHandler.putNodeParam(PATCH_LIST_QNAME, task);
            }
        });
    }

    public NodeSetupResponse verifyNodeUsername(Node node, NodeSetupProperties nodeSetupProperties) {
        // The task name is forwarded to CHECK_NODE_STATE only when it is not blank.
        return submitTask(Id.CHECK_NODE_STATE, node, nodeSetupProperties, (cHandler, params) -> {
            String task = MapUtils.getObject(params, TASK_QNAME);
            if(StringUtils.isNotBlank(task)) {
                cHandler.putNodeParam(TASK_QNAME, task);
            }
        });
    }

    public NodeSetupResponse postSubmitUpgradeExecute(Node node, NodeSetupProperties nodeSetupProperties) {
        return submitTask(Id.POST_SUBMIT_UPGRADE, node, nodeSetupProperties, null);
    }

    public NodeSetupResponse checkOmaStatus(Node node,NodeSetupProperties nodeSetupProperties) {
        return submitTask(Id.OMA_HEALTH_CHECK,node,nodeSetupProperties,null);
    }

    public NodeSetupResponse checkNodeAgentRuntime(Node node,NodeSetupProperties nodeSetupProperties) {
        return submitTask(Id.NODE_AGENT_RUNTIME_CHECK, node, nodeSetupProperties, null);
    }

    /**
     * Returns -1 when OMS_NODE_AUTH_CHECK has no actions, or when the check throws a runtime
     * error. Otherwise only the first action is used, and its doNodeAuth result is returned as is.
     */
    public int checkNodeAuth(Node node, String omsIp) {
        try {
            List<Action> actionList = getTask(Id.OMS_NODE_AUTH_CHECK).getActions();
            if (CollectionUtils.isEmpty(actionList)) {
                LOG.error("check node auth: no action.");
                return -1;
            }

            // A new handler runs the auth check directly with the first action, outside
            // submitTask, so the channel-then-task overlay is not applied here.
            return new SshActionChannelHandler().doNodeAuth(actionList.get(0), node, omsIp);
        } catch (RuntimeException e) {
            LOG.error("Check auth of host {} failed.", node.getHostName(), e);
            return -1;
        }
    }

    /**
     * 分发证书文件
     */
    public NodeSetupResponse disCertFile(Node node, NodeSetupProperties nodeSetupProperties) {
        return submitTask(Id.DISTRIBUTE_CERT_FILE, node, nodeSetupProperties, null);
    }

    public NodeSetupResponse checkOmmAccountAndPwd(Node node, NodeSetupProperties nodeSetupProperties) {
        // Both account checks use the same task and differ only in the user name parameter, which
        // is omm here.
        return submitTask(Id.OMS_USER_ACCOUNT_AND_PWD, node, nodeSetupProperties, (cHandler, params) ->
                cHandler.putNodeParam(CHECK_USER_NAME_QNAME, "omm"));
    }

    public NodeSetupResponse checkOmmdbaAccountAndPwd(Node node, NodeSetupProperties nodeSetupProperties) {
        // Same task as checkOmmAccountAndPwd, with ommdba as the user name.
        return submitTask(Id.OMS_USER_ACCOUNT_AND_PWD, node, nodeSetupProperties,  (cHandler, params) ->
                cHandler.putNodeParam(CHECK_USER_NAME_QNAME, "ommdba"));
    }

    public NodeSetupResponse updateOMSNodeHosts(Node node, NodeSetupProperties nodeSetupProperties) {
        return submitTask(Id.UPDATE_OMS_NODE_HOSTS, node, nodeSetupProperties, null);
    }

    /**
     * 卸载软件包
     */
    public NodeSetupResponse uninstallPack(Node node, String packName, String patchNames, boolean upgradeMode) {
        // Fresh properties mean only channel defaults and the three values set here reach the
        // actions; upgradeMode is sent as the text true or false.
        NodeSetupProperties properties = new NodeSetupProperties();
        return submitTask(Id.UNINSTALL_PACK,node, properties, (cHandler, params) -> {
            cHandler.putNodeParam(PACK_QNAME, packName);
            cHandler.putNodeParam(Constant.IS_UPGRADE_UNINSTALL_PACK, String.valueOf(upgradeMode));
            cHandler.putNodeParam(PACK_PATCH_NAMES_QNAME, patchNames);
        });
    }

    public NodeSetupResponse deletePlatformPack(Node node,String platformDir) {
        // Also built with fresh properties; only the platform directory is added.
        NodeSetupProperties properties = new NodeSetupProperties();
        return submitTask(Id.DELETE_PLATFORM_PACK,node, properties,(cHandler, params) ->
                cHandler.putNodeParam(PLATFORM_DIR_QNAME, platformDir));
    }

    /**
     * 检查节点是否是oms 节点
     *
     * @param node                待配置节点对象
     * @param nodeSetupProperties 配置属性
     * @return NodeSetupResponse
     */
    public NodeSetupResponse checkIsOmsNode(Node node, NodeSetupProperties nodeSetupProperties) {
        LOG.debug("Starting check oms node {}", node);
        return submitTask(Id.IS_OMS_NODE, node, nodeSetupProperties, (cHandler, params) -> {
            // The task name is forwarded to IS_OMS_NODE only when it is not blank.
            String task = MapUtils.getObject(params, TASK_QNAME);
            if(StringUtils.isNotBlank(task)) {
                cHandler.putNodeParam(TASK_QNAME, task);
            }
        });
    }

    /**
     * Untimed path, where each action's handler runs execute without timeouts. As an example of
     * the overlay, channel K=a and task K=b give K=b, while keys found only in the channel stay.
     * The callback reads the merged map but writes onto the handler.
     */
    private NodeSetupResponse submitTask(Task.Id taskId, Node node, NodeSetupProperties nodeSetupProperties, BiConsumer<ActionChannelHandler<Node>, Map<QName, String>> consumer) {
        NodeSetupResponse resp = new NodeSetupResponse();
        resp.setNode(node);
        // Task parameters may be null or empty, in which case the channel parameters are used
        // alone.
        Map<QName, String> params = nodeSetupProperties.getTaskParam(taskId);
        for (Action a : getTask(taskId).getActions()) {
            resp.setLastAction(a);
            Map<QName, String> tmpParams = new HashMap<>(a.getActionChannel().getParams());
            if (MapUtils.isNotEmpty(params)) {
                tmpParams.putAll(params);
            }
            ActionChannelHandler<Node> actionChannelHandler = getActionChannelHandler(a);
            if (consumer != null) {
                consumer.accept(actionChannelHandler, tmpParams);
            }
            resp.setLastCommandResponse(actionChannelHandler.execute(a.getCommands(),tmpParams,node,resp));
            // Breaking here leaves the failed action and its response as the last ones in resp.
            if (!resp.getLastCommandResponse().isSuccess()) {
                break;
            }
        }
        return resp;
    }

    private NodeSetupResponse submitTask(Task.Id taskId, Node node, NodeSetupProperties nodeSetupProperties, Integer timeout, Integer sessionTimeout, BiConsumer<ActionChannelHandler<Node>, Map<QName, String>> biConsumer) {
        // Timed entry point that always waits for the network.
        return submitTask(taskId, node, nodeSetupProperties, timeout, sessionTimeout, true, biConsumer);
    }

    /**
     * 提交任务
     *
     * @param taskId 任务ID
     * @param node 节点
     * @param nodeSetupProperties 节点属性
     * @param timeout 超时时间
     * @param sessionTimeout session过期时间
     * @param waitNetwork 是否需要等待网络（部分场景下需要）
     * @param biConsumer 任务处理对象
     * @return 返回执行任务结果
     */
    private NodeSetupResponse submitTask(Task.Id taskId, Node node, NodeSetupProperties nodeSetupProperties, Integer timeout, Integer sessionTimeout, boolean waitNetwork, BiConsumer<ActionChannelHandler<Node>, Map<QName, String>> biConsumer) {
        NodeSetupResponse resp = new NodeSetupResponse();
        resp.setNode(node);
        Map<QName, String> params = nodeSetupProperties.getTaskParam(taskId);
        Map<QName, String> tmpParams = null;
        // Same per-action merge, callback and stop-on-failure order as the untimed submitTask;
        // only the choice of execute differs.
        for (Action a : getTask(taskId).getActions()) {
            resp.setLastAction(a);
            tmpParams = new HashMap<>(a.getActionChannel().getParams());
            if (MapUtils.isNotEmpty(params)) {
                tmpParams.putAll(params);
            }
            ActionChannelHandler<Node> actionChannelHandler = getActionChannelHandler(a);
            if (biConsumer != null) {
                biConsumer.accept(actionChannelHandler, tmpParams);
            }
            // Timeouts apply only to SSH handlers.
            if (actionChannelHandler instanceof SshActionChannelHandler) {
                // With both values set, the session-timeout variant runs, as for patch
                // distribution and decompression; with only timeout set, as for stopAgent and
                // restart, the timed variant runs.
                if (timeout !=null && sessionTimeout != null) {
                    resp.setLastCommandResponse(actionChannelHandler.execute(a.getCommands(), tmpParams, node,
                            resp, timeout, sessionTimeout, waitNetwork));
                } else if (timeout != null) {
                    resp.setLastCommandResponse(actionChannelHandler.execute(a.getCommands(), tmpParams, node,
                            resp, timeout, waitNetwork));
                }
            } else {
                // Handler types other than SSH get the untimed execute.
                resp.setLastCommandResponse(actionChannelHandler.execute(a.getCommands(), tmpParams, node, resp));
            }
            // As in the untimed path, the first failing action ends the task and is kept in the
            // response.
            if (!resp.getLastCommandResponse().isSuccess()) {
                break;
            }
        }
        return resp;
    }

}

package com.huawei.bigdata.om.controller.tasks;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.model.agent.DownloadState;
import com.huawei.bigdata.om.controller.service.managed.model.CpuType;
import com.huawei.bigdata.om.controller.service.managed.model.DownloadFileInfo;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.service.managed.model.NodeDownloadFileBean;
import com.huawei.bigdata.om.controller.service.managed.model.OsInfo;
import com.huawei.bigdata.om.controller.tasks.nodesetup.DownloadFilesTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each injection its own instance, so the counters and node lists belong to
 * a single download run.
 */
@Component
@Scope("prototype")
// manage the node or list download system variable
public class DownloadManager {
    public static final String OMS_ID = "OMS_ID";

    private static final Logger LOG = LoggerFactory.getLogger(DownloadFilesTask.class);
    // add all managed node by node agent controller
    private List<ManagedNode> managedNodeList = new ArrayList<ManagedNode>();

    private List<ManagedNode> failDownloadNodeList = new ArrayList<ManagedNode>();

    @Value("${controller.conf.download.parallel.tasknum}")
    private int downloadParallelTaskNum;

    @Value("${controller.conf.download.failed.tolerance}")
    private int downloadFailedTolerance;

    @Value("${controller.conf.download.retry.times}")
    private int downloadRetryTimes;

    @Value("${controller.conf.nodesetup.param.OM_NODEAGENT_CONTROLLER_IP}")
    private String nodeAgentControllerIP;

    // downLoad completed
    private int downloadCompletedNum = 0;
    // need to download file
    private int needToDownloadFileNum = 0;

    private Map<CpuType, List<String>> serverDownloadedFileList = new HashMap<CpuType, List<String>>();

    /**
     * 
     * This method is to check if the download completed
     * 
     * @return true/false
     */
    public boolean isCompleted() {
        // Both downloaded files and finally failed files count as completed. With nothing to
        // download this is true at once (0 >= 0).
        return (downloadCompletedNum >= needToDownloadFileNum);
    }

    public List<ManagedNode> getFailDownloadNodeList() {
        return failDownloadNodeList;
    }

    public int getDownloadCompletedNum() {
        return downloadCompletedNum;
    }

    public int getNeedToDownloadFileNum() {
        return needToDownloadFileNum;
    }

    /**
     * 
     * This method is to check if the node canbe the server.
     * 
     * @param ManagedNode
     *            node to be checked
     * @return true/false
     */
    private boolean isNodeCanbeServer(ManagedNode node) {
        boolean isNodeCanbeServer = false;
        if (node == null) {
            LOG.error("Check if node canbe server failed for parameter is invalid.");
            return isNodeCanbeServer;
        }

        // A node may serve only while it is below both the parallel task limit and the failure
        // tolerance. For example, with a limit of 3, a node already serving 3 downloads is
        // refused.
        if (node.getDownloadNode().getParallelDownloadNum() < downloadParallelTaskNum
                && node.getDownloadNode().getDownloadFailedNum() < downloadFailedTolerance) {
            isNodeCanbeServer = true;
        }

        return isNodeCanbeServer;
    }

    /**
     * 
     * get the server downLoaded fileList, store it in member variable.
     * 
     * @param ManagedNode
     *            server to be checked
     */
    private void getServerDownLoadedFileList(ManagedNode server) {
        // The OMS node can hold files for every CPU type and OS, so getClientFileName reads its
        // list for each client's CPU type and OS. Any other node serves only its own CPU type and
        // OS.
        if (!server.getId().equals(OMS_ID)) {
            List<String> fileList = ManagedNode.getDownloadedFileList(server, server.getCpuType(), server.getOsInfo());
            serverDownloadedFileList.put(server.getCpuType(), fileList);
        }
    }

    /**
     * 
     * This method is to get the file name which need to download from server.
     * 
     * @param node
     *            the download node,
     * @param currentServer
     *            the server node.
     * @return the file name, or null if none
     */
    private String getClientFileName(ManagedNode node, ManagedNode currentServer) {
        List<String> serverFileList = null;
        if (currentServer.getId().equals(OMS_ID)) {
            serverFileList = ManagedNode.getDownloadedFileList(currentServer, node.getCpuType(), node.getOsInfo());
        } else {
            // A non-OMS server only serves clients of its own CPU type.
            if (!node.getCpuType().equals(currentServer.getCpuType())) {
                return null;
            }
            serverFileList = serverDownloadedFileList.get(node.getCpuType());
        }

        if (serverFileList == null) {
            return null;
        }

        // find the first could be downloaded file;
        Map<String, DownloadFileInfo> infoMap = node.getDownloadNode().getDownloadFileInfoMap(node.getCpuType(),
                node.getOsInfo());
        // The first file in map iteration order is picked if it is still UNDOWNLOAD, is present on
        // the server, and has not failed from this server before.
        Iterator<Map.Entry<String, DownloadFileInfo>> it = infoMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, DownloadFileInfo> nextEntry = it.next();
            String fileName = nextEntry.getKey();
            DownloadFileInfo info = nextEntry.getValue();
            if (info != null && DownloadState.UNDOWNLOAD.equals(info.getDownloadState())
                    && serverFileList.contains(fileName) && !info.isServerFailedBefore(currentServer)) {
                return fileName;
            }
        }
        return null;
    }

    public List<ManagedNode> getManagedNodeList() {
        return managedNodeList;
    }

    /**
     * 
     * This method is to add managerNode list.
     * 
     * @param List
     *            <ManagedNode> nodeList.
     */
    public void addManagedNodeList(List<ManagedNode> nodeList) {
        if (nodeList == null || nodeList.isEmpty()) {
            LOG.error("Add managerNode list to manager failed for nodeList is empty.");
            return;
        }

        for (ManagedNode node : nodeList) {
            // The OMS node is skipped here, so its files never add to needToDownloadFileNum.
            if (OMS_ID.equals(node.getId())) {
                continue;
            }
            LOG.info("NodeId is :{}, File Node info is:{}", node.getId(), node.getDownloadNode().toString());
            if (!addNodeToManagerNodeList(node)) {
                LOG.error("Failed to add node to managedNodeList.");
            }
        }
        LOG.info("Total need download file number is :{} ", needToDownloadFileNum);
    }

    /**
     * 
     * This method is to add a node to managerNode list.
     * 
     * @param ManagedNode
     *            node Node to be added
     * @return true/false
     */
    public boolean addNodeToManagerNodeList(ManagedNode node) {
        if (node == null) {
            LOG.error("Init node to manager nodeList failed for parameter is invalid.");
            return false;
        }

        LOG.info("Node:{} need download file size is: {}  ", node, node.getDownloadNode()
                .getDownloadFileInfoMap(node.getCpuType(), node.getOsInfo()).size());

        // The agent is initialised before counting. Each file in the node's map for its CPU type
        // and OS adds one to the total that isCompleted compares against.
        node.getDownloadNode().initNodeOfAgent();

        // count the need to download file
        needToDownloadFileNum += node.getDownloadNode()
                .getDownloadFileInfoMap(node.getCpuType(), node.getOsInfo()).size();

        return managedNodeList.add(node);
    }

    public boolean addManagedNodeOfOms(ManagedNode node) {
        if (node == null) {
            LOG.error("Init OMS node to manager nodeList failed for parameter is invalid.");
            return false;
        }

        // The OMS node only acts as a source, so nothing is added to the download count.
        node.getDownloadNode().initNodeOfOms();
        return managedNodeList.add(node);
    }

    /**
     * 
     * This method is to clear the download info.
     */
    public void clearNodeDownloadEnv(List<ManagedNode> allocatedNodes) {
        LOG.info("Clear download file env.");

        // Manager state is always reset. With a null allocatedNodes list, the per-node download
        // info is left as it is.
        managedNodeList.clear();
        failDownloadNodeList.clear();

        downloadCompletedNum = 0;
        needToDownloadFileNum = 0;

        if (allocatedNodes == null) {
            return;
        }

        for (ManagedNode node : allocatedNodes) {
            node.getDownloadNode().clearNodeDownloadInfo();
        }
    }

    /**
     * 
     * This method is to check if the download node canbe server.
     * 
     * @param ManagedNode
     *            server the server to be checked
     * @return true/false
     */
    private boolean checkServerFileList(ManagedNode server) {
        // if server is OMS, check namager volumes
        if (OMS_ID.equals(server.getId())) {
            // OMS qualifies as a server if any CPU type and OS pair has at least one downloaded
            // file.
            boolean isFileListEmpty = true;
            // server canbe seen as server only if one file can be download from
            // OMS.
            for (CpuType cpuType : CpuType.values()) {
                for (OsInfo osInfo : OsInfo.values()) {
                    List<String> fileList = ManagedNode.getDownloadedFileList(server, cpuType, osInfo);
                    if (!fileList.isEmpty()) {
                        isFileListEmpty = false;
                        break;
                    }
                }
            }
            if (isFileListEmpty) {
                return false;
            }

            LOG.info("NodeId {} canbe server", server.getId());
            // check node agent volumes
        } else {
            List<String> serverFileList = ManagedNode.getDownloadedFileList(server, server.getCpuType(),
                    server.getOsInfo());
            if (serverFileList.isEmpty()) {
                return false;
            }
            LOG.info("NodeId {} canbe server and fileList is {}", server.getId(), serverFileList);
        }

        return true;
    }

    /**
     * 
     * This method is to get the node's cilent list.
     * 
     * @param ManagedNode
     *            server the server
     * @return the client node list, or null if none
     */
    public List<ManagedNode> getClientNodeList(ManagedNode server) {
        if (server == null) {
            LOG.error("Get server's client nodeList is empty for paraemter is null.");
            return null;
        }

        if (!isNodeCanbeServer(server)) {
            LOG.info("Node : {} can't be Server.", server.getId());
            return null;
        }

        // check if the server having more than one avaliable downloaded file.
        if (!checkServerFileList(server)) {
            LOG.warn("Get can be fileList is empty. server = {}", server.getId());
            return null;
        }

        // calculate server's left client number.
        int serverLeftClientNodeNum = 0;
        // A server on the controller's host shares the parallel limit with the other managed node
        // at the same IP, so its free slots are computed from both.
        if (nodeAgentControllerIP.equalsIgnoreCase(server.getHostIP())) {
            serverLeftClientNodeNum = getOMSNodeParallelDownloadNum(server);
        } else {
            serverLeftClientNodeNum = downloadParallelTaskNum - server.getDownloadNode().getParallelDownloadNum();
        }

        int sameRackClientNodeNum = 0;
        // get server downloaded file list
        getServerDownLoadedFileList(server);
        List<ManagedNode> clientNodeList = new LinkedList<ManagedNode>();
        for (ManagedNode clientNode : managedNodeList) {
            if (clientNodeList.size() >= serverLeftClientNodeNum) {
                break;
            }
            // the downloadNode is downloading file, so keep on
            if (clientNode.getDownloadNode().getCurClientFile() != null) {
                continue;
            }

            /**
             * get the file name which would be download from the the server
             * server's fileList should be include the current download info map
             * and the from which server download file should not failed before
             */
            String clientNeedFileName = getClientFileName(clientNode, server);
            if (StringUtils.isEmpty(clientNeedFileName)) {
                continue;
            }

            // insert into the client list
            clientNode.getDownloadNode().setCurClientFile(clientNeedFileName);
            // Same-rack clients are inserted at the front, so the sublist below keeps them first.
            if (!clientNode.getRackName().equals(server.getRackName())) {
                clientNodeList.add(clientNode);
            } else {
                clientNodeList.add(0, clientNode);
                sameRackClientNodeNum++;
                if (sameRackClientNodeNum > serverLeftClientNodeNum) {
                    LOG.info("The same rackClient node number larger than serverLeftClient node number.");
                    break;
                }
            }
        }

        if (clientNodeList.isEmpty()) {
            LOG.warn("Node {} can't be server for client nodeList is empty.", server.getId());
            return null;
        }

        List<ManagedNode> clientList = null;
        try {
            // Math.min keeps the end index within range. The result is a view backed by
            // clientNodeList.
            clientList = clientNodeList.subList(0, Math.min(clientNodeList.size(), serverLeftClientNodeNum));
        } catch (IndexOutOfBoundsException e) {
            LOG.error(e.getMessage(), e);
            return null;
        }
        // refresh the client node file info
        refreshClientNodeFileInfo(clientList, server);

        return clientList;

    }

    /**
     * The load is the server's own count plus the first other managed node at the same IP. For
     * example, a limit of 5 with 2 and 1 in progress leaves 2 slots.
     */
    private int getOMSNodeParallelDownloadNum(ManagedNode server) {
        int omsNodeDownloadNum = server.getDownloadNode().getParallelDownloadNum();
        for (ManagedNode clientNode : managedNodeList) {
            if (clientNode.getHostIP().equals(server.getHostIP()) && !server.getId().equals(clientNode.getId())) {
                omsNodeDownloadNum += clientNode.getDownloadNode().getParallelDownloadNum();
                break;
            }
        }

        return downloadParallelTaskNum - omsNodeDownloadNum;
    }

    /**
     * Each client's file is marked DOWNLOADING from this server. The server gains one parallel
     * download per client, and updateNodeState releases it.
     */
    private void refreshClientNodeFileInfo(List<ManagedNode> clientList, ManagedNode server) {
        // refresh the client node file info
        for (ManagedNode node : clientList) {
            NodeDownloadFileBean downloadNode = node.getDownloadNode();
            Map<String, DownloadFileInfo> fileInfoMap = downloadNode.getDownloadFileInfoMap(node.getCpuType(),
                    node.getOsInfo());
            String curFile = downloadNode.getCurClientFile();
            DownloadFileInfo currentFileInfo = fileInfoMap.get(curFile);
            currentFileInfo.setServerManagedNode(server);
            currentFileInfo.setDownloadState(DownloadState.DOWNLOADING);

            // take the source path from the server's own info of the same file, if it has one
            DownloadFileInfo srcInfo = null;
            srcInfo = server.getDownloadNode().getDownloadFileInfoMap(node.getCpuType(), node.getOsInfo())
                    .get(curFile);
            if (srcInfo != null) {
                currentFileInfo.setSrcPath(srcInfo.getLocalPathPath());
            }
            server.getDownloadNode().increaseParallelDownloadNum();
        }
    }

    /**
     * 
     * This method is to update file download state.
     * 
     * @param ManagedNode
     *            managedNode
     * @param String
     *            fileName
     * @param boolean
     *            result
     * @return boolean
     */
    public boolean updateNodeState(ManagedNode managedNode, String fileName, boolean result) {
        if (ValidateUtil.isNull(managedNode, fileName, result)) {
            LOG.error("UpdateNodeState invalid input params: managedNode {}, fileName = {}, resule = {}.", managedNode,
                    fileName, result);
            return false;
        }

        // find the file
        DownloadFileInfo fileInfo = managedNode.getDownloadNode()
                .getDownloadFileInfoMap(managedNode.getCpuType(), managedNode.getOsInfo()).get(fileName);
        if (fileInfo == null) {
            LOG.error("NodeID {} download file : {} failed.", managedNode.getId(), fileName);
            return false;
        }
        // update server info.
        ManagedNode server = fileInfo.getServerManagedNode();
        if (server == null) {
            LOG.error("The server downloadNode is not in managedNode(hostID={}).", managedNode.getId());
            return false;
        }
        // Every finished transfer releases one server slot, whatever its result.
        server.getDownloadNode().decreaseParallelDownloadNum();

        if (result) {
            fileInfo.setDownloadState(DownloadState.DOWNLOADED);
            downloadCompletedNum++;
        } else {
            server.getDownloadNode().increaseDownloadFailedNum();
            // Recording the failed server keeps getClientFileName from choosing it again for this
            // file.
            fileInfo.addToLastFailedServerNode(server);
            // check file whether exceed download retry times.
            fileInfo.increaseDownloadRetryTimes();
            // The file returns to UNDOWNLOAD for another attempt until its retries reach
            // downloadRetryTimes. With a limit of 3, the third failure marks it DOWNLOADFAILED and
            // counts it as completed.
            if (fileInfo.getDownloadRetryTimes() >= downloadRetryTimes) {
                fileInfo.setDownloadState(DownloadState.DOWNLOADFAILED);
                downloadCompletedNum++;
                if (!failDownloadNodeList.contains(managedNode)) {
                    failDownloadNodeList.add(managedNode);
                }
            } else {
                fileInfo.setDownloadState(DownloadState.UNDOWNLOAD);
            }
        }

        // clear client node's current download file.
        LOG.info("Finished to download file :{} from node {} to {}", fileName, fileInfo.getServerManagedNode().getId(),
                managedNode.getId());
        // Clearing the current file makes this client eligible in getClientNodeList again.
        managedNode.getDownloadNode().setCurClientFile(null);
        return true;
    }

    // updateNodeState at the end of downloadFile if have unDownloaded fileInfo
    public void updateNodeStateAtLast() {
        for (ManagedNode node : managedNodeList) {
            NodeDownloadFileBean nodeDownloadBean = node.getDownloadNode();
            for (DownloadFileInfo file : nodeDownloadBean.getDownloadFileInfoMap(node.getCpuType(), node.getOsInfo())
                    .values()) {
                // Every file not yet DOWNLOADED or DOWNLOADFAILED is marked failed and counted as
                // completed. Each node is listed in failDownloadNodeList only once.
                if (file.getDownloadState() != DownloadState.DOWNLOADED
                        && file.getDownloadState() != DownloadState.DOWNLOADFAILED) {
                    file.setDownloadState(DownloadState.DOWNLOADFAILED);
                    if (!failDownloadNodeList.contains(node)) {
                        failDownloadNodeList.add(node);
                    }
                    downloadCompletedNum++;
                }
            }
        }
    }

    public ManagedNode getNodeByHostIp(String hostIp) {
        if (StringUtils.isEmpty(hostIp)) {
            LOG.error("Get node by ip failed for parameter is empty.");
            return null;
        }
        for (ManagedNode node : managedNodeList) {
            // Host IPs are compared case-insensitively, and the first match is returned.
            if (hostIp.equalsIgnoreCase(node.getHostIP())) {
                return node;
            }
        }
        return null;
    }
}

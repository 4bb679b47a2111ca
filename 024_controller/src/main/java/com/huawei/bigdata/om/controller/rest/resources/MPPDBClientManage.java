/*
 * Collects, stores and serves information about client connections to MPPDB clusters, and raises
 * or clears a low-client-version alarm per cluster. Cluster-to-node registrations in
 * clusterNodeMap decide which clusters a collection round visits. Each round runs on a new worker
 * thread that asks one node per cluster for a report string, and processResponse parses it into
 * MPPDBClientInfoEntity rows through MPPDBClientInfoDao. All methods that read or change the
 * shared maps are synchronized on this instance. The query methods read back the stored rows,
 * filtered by coordinator hostname and low-version flag, and page them for callers.
 */
package com.huawei.bigdata.om.controller.rest.resources;

import com.huawei.bigdata.om.controller.agent.nodesetup.MPPDBClientInfoCollectHandler;
import com.huawei.bigdata.om.controller.agent.nodesetup.reader.NodeSetupConfigurationReader;
import com.huawei.bigdata.om.controller.alarm.intf.IAlarmService;
import com.huawei.bigdata.om.controller.api.common.alarms.Alarm;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.mppdbclient.MPPDBClientQueryCondition;
import com.huawei.bigdata.om.controller.command.MPPDBClientInfoCollectCommand;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.PackDefinitions;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.mppdbclient.MPPDBClientCollectTimingService;
import com.huawei.bigdata.om.controller.mppdbclient.MPPDBClientInfoDeleteTimingService;
import com.huawei.bigdata.om.controller.persistence.dao.MPPDBClientInfoDao;
import com.huawei.bigdata.om.controller.persistence.entities.MPPDBClientInfoEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceQueryHandler;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.util.MPPDBClientInfoUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MPPDBClientManage {
    private static final Logger LOG = LoggerFactory.getLogger(MPPDBClientManage.class);

    /**
     * Set only by the injected constructor; with the default constructor it stays null, and the
     * methods that list clusters need it.
     */
    Clusters clusters;
    @Autowired
    MPPDBClientInfoDao mppdbClientInfoDao;
    @Autowired
    PersistenceQueryHandler persistenceQueryHandler;
    @Autowired
    NodeSetupConfigurationReader conf;
    @Inject
    StackDefinitions stackDefinations;

    @Inject
    PackDefinitions packDefinitions;

    @Autowired
    ClusterUtil clusterUtil;

    @Autowired
    IAlarmService alarmServiceImpl;

    private static final String MPPDB_DISPLAY_NAME = "MPPDB";

    private static final String MPPDB_SERVICE_NAME = "MPPDB";

    private static final String MPPDB_ROLE_NAME = "MPPDBServer";

    private static final String MPPDB_ALARM_TYPE = "MPPDB_CLIENT_LOW_VERSION_ALARM";

    /**
     * split takes a regular expression, so the asterisk is escaped to match the literal
     * three-character separator between the version and the client lines.
     */
    private static final String VERSION_SEPARATOR_CHARS = "<\\*>";

    /**
     * Separates one client line from the next inside the part after the version separator.
     */
    private static final String LINE_SEPARATOR_CHARS = "<";

    /**
     * Separates the columns of one client line; processResponse reads up to nine columns.
     */
    private static final String COLUMN_SEPARATOR_CHARS = ">";

    /**
     * Passed as the second argument of raiseAlarm when the low-version alarm is raised.
     */
    private static final int MPPDB_CLIENT_LOW_VERSION_ALARM = 37042;

    /**
     * Maps each registered cluster to the node its collection handler queries; the key set is
     * exactly the set of clusters a collection round visits.
     */
    private HashMap<Cluster, Node> clusterNodeMap = new HashMap<>();

    /**
     * Both timing services are built with this instance at construction, and the start methods
     * replace them with new instances before starting them.
     */
    private MPPDBClientCollectTimingService mppdbClientCollectTimingService =
            new MPPDBClientCollectTimingService(this);

    private MPPDBClientInfoDeleteTimingService mppdbClientInfoDeleteTimingService =
            new MPPDBClientInfoDeleteTimingService(this);


    /**
     * Last version seen per cluster id; "INIT" is stored on registration so that the first real
     * version reported always differs and is written to the database.
     */
    private HashMap<Integer, String> clusterAndCurrVersionMap = new HashMap<Integer, String>();

    /**
     * Caches each cluster's node IP addresses by cluster id; entries are added on first use and
     * never removed here.
     */
    private HashMap<Integer, List<String>> clusterNodesMap = new HashMap<>();

    /**
     * 缺省构造函数
     */
    public MPPDBClientManage(){
    }

    /**
     * Spring uses this constructor to supply the cluster registry.
     */
    @Inject
    public MPPDBClientManage(Clusters clusters) {
        this.clusters = clusters;
    }


    /**
     * 外部启动timing任务入口
     */
    @PostConstruct
    public void startMPPDBClientTimingService() {
        startMPPDBClientCollectTimingService();
        startDeleteTimingService();
    }

    /**
     * 停止收集任务
     */
    private void stopMPPDBClientTimingService() {
        mppdbClientCollectTimingService.stop();
        mppdbClientInfoDeleteTimingService.stop();
    }

    /**
     * cluster创建后启动timing任务入口
     */
    public synchronized void startMPPDBClientTimingService(Cluster cluster) {
        if (cluster == null) {
            LOG.info("cluster is null");
            return;
        }

        // With no clusters at all there is nothing to collect, so both services are stopped.
        List<ClusterHandle> clusterHandles = clusters.getClusters();
        if (clusterHandles.size() == 0) {
            LOG.warn("NO cluster installed, stopMPPDBClientTimingService.");
            stopMPPDBClientTimingService();
            return;
        }

        Cluster mppdbCluster = null;
        // Matches the passed cluster against the registry by id and takes the registry's own
        // Cluster view, which carries the role configuration used below.
        for(ClusterHandle clusterHandle:clusterHandles) {
            if (clusterHandle.getClusterInfo().getId() == cluster.getId()) {
                mppdbCluster = clusterHandle.getAsCluster();
            }
        }
        if (mppdbCluster == null) {
            return;
        }

        // 非MPPDB集群，跳过
        if (!(MPPDBClientInfoUtil.isMPPDBCluster(mppdbCluster))) {
            return;
        }

        // MPPDBServer角色配置为空，跳过
        RoleConfigurations mppdbServerConfig = MPPDBClientInfoUtil.getMPPDBRoleConfigurations(mppdbCluster);
        if (mppdbServerConfig == null) {
            return;
        }

        Node node = MPPDBClientInfoUtil.getNode(mppdbCluster, mppdbServerConfig);
        // If no node is found the cluster is not registered, but the services are still restarted
        // or started below.
        if (node != null) {
            LOG.info("add cluster to {} and node {} ", cluster.getName(), node.getIpAddress());
            clusterNodeMap.put(mppdbCluster, node);
            clusterAndCurrVersionMap.put(mppdbCluster.getId(), "INIT");
        }

        if (mppdbClientCollectTimingService.isRunning()) {
            // The running service is handed this instance again before restart.
            mppdbClientCollectTimingService.setMppdbClientManage(this);
            mppdbClientCollectTimingService.restart();
        } else {
            startMPPDBClientCollectTimingService();
            startDeleteTimingService();
        }

    }

    /**
     * cluster删除后停止timing任务
     */
    public synchronized void stopMPPDBClientTimingService(int clusterId) {
        Set<Map.Entry<Cluster, Node>> clusterNodeSet = clusterNodeMap.entrySet();
        for (Map.Entry<Cluster, Node> clusterAndNode : clusterNodeSet) {
            Cluster mppdbCluster = clusterAndNode.getKey();
            if (mppdbCluster.getId() == clusterId) {
                // Removing while iterating the entry set is only done because the loop breaks
                // right after, so the iterator is never advanced again.
                clusterNodeMap.remove(clusterAndNode.getKey());
                LOG.info("delete cluster : {} and stop MPPDBClientTimingService", mppdbCluster.getName());
                //删除该cluster对应的DB数据
                mppdbClientInfoDao.deleteByClusterId(mppdbCluster.getId());
                break;
            }
        }

        if (clusterNodeMap.isEmpty()) {
            // 所有集群已删除，停掉定时任务
            mppdbClientCollectTimingService.stop();
            mppdbClientInfoDeleteTimingService.stop();
        }
    }

    private void startMPPDBClientCollectTimingService() {
        mppdbClientCollectTimingService = new MPPDBClientCollectTimingService(this);
        mppdbClientCollectTimingService.start();
    }

    private void startDeleteTimingService () {
        mppdbClientInfoDeleteTimingService = new MPPDBClientInfoDeleteTimingService(this);
        mppdbClientInfoDeleteTimingService.start();
    }


    /**
     * Starts one collection round. If nothing is registered yet, it first registers every cluster
     * whose MPPDBServer role configuration is found, with "INIT" as its version.
     */
    public synchronized void startMPPDBClientCollectTask() {
        if (clusterNodeMap.isEmpty()) {
            List<ClusterHandle> clusterHandles = clusters.getClusters();
            if (clusterHandles.size() == 0) {
                LOG.warn("when startMPPDBClientCollectTask find no cluster installed, try later.");
                return;
            }

            for(ClusterHandle clusterHandle:clusterHandles) {
                Cluster cluster = clusterHandle.getAsCluster();

                RoleConfigurations mppdbServerConfig = MPPDBClientInfoUtil.getMPPDBRoleConfigurations(cluster);
                if (mppdbServerConfig == null) {
                    continue;
                }

                Node node = MPPDBClientInfoUtil.getNode(cluster, mppdbServerConfig);
                clusterNodeMap.put(cluster, node);
                clusterAndCurrVersionMap.put(cluster.getId(), "INIT");
            }

            // Still empty after the scan means no cluster has the MPPDBServer role, so the
            // services are stopped instead of starting a round.
            if (clusterNodeMap.isEmpty()) {
                LOG.warn("MPPDB cluster is not installed, stopMPPDBClientTimingService.");
                stopMPPDBClientTimingService();
                return;
            }
        }
        // The thread's constructor builds its handlers here, inside this synchronized method, so
        // clusterNodeMap is read under the lock even though run executes later on another thread.
        RunningMPPDBClientCollectThread runningMPPDBClientCollectThread = new RunningMPPDBClientCollectThread();
        runningMPPDBClientCollectThread.start();
    }

    /**
     * Starts a thread that only deletes stored history; it builds no collection handlers.
     */
    public void startMPPDBClientHistoryDeleteTask() {
        boolean isDeleteTask = true;
        RunningMPPDBClientCollectThread runningMPPDBClientCollectThread = new RunningMPPDBClientCollectThread(isDeleteTask);
        runningMPPDBClientCollectThread.start();
    }

    /**
     * Returns the cluster's node IPs, building and caching the list on first call. A cluster with
     * no nodes gives null and is not cached, so later calls try again.
     */
    private List<String> getClusterNodesList(Cluster cluster) {
        int clusterId = cluster.getId();
        if (clusterNodesMap.isEmpty() || !clusterNodesMap.containsKey(clusterId)) {
            List<Node> nodes = cluster.getNodeInfos();
            if (nodes == null || nodes.isEmpty()) {
                return  null;
            }
            List<String> nodeList = new ArrayList<>();
            for (Node node: nodes) {
                nodeList.add(node.getIpAddress());
            }

            clusterNodesMap.put(clusterId, nodeList);
        }

        return clusterNodesMap.get(clusterId);
    }

    /**
     * Worker for one round: either a history delete or a collection pass over a snapshot of the
     * registered clusters.
     */
    class RunningMPPDBClientCollectThread extends Thread {
        private ArrayList<MPPDBClientInfoCollectHandler> mppdbClientInfoCollectHandlers =
                new ArrayList<MPPDBClientInfoCollectHandler>();

        boolean isDeleteTask = false;

        /**
         * Builds one command and one handler per registered cluster from the map as it is at
         * construction time; clusters added later join only the next round.
         */
        RunningMPPDBClientCollectThread() {

            Set<Map.Entry<Cluster, Node>> clusterNodeSet = clusterNodeMap.entrySet();
            for (Map.Entry<Cluster, Node> clusterAndNode : clusterNodeSet) {
                Cluster mppdbCluster = clusterAndNode.getKey();
                Node collectNode = clusterAndNode.getValue();
                MPPDBClientInfoCollectCommand mppdbClientInfoCollectCommand =
                        new MPPDBClientInfoCollectCommand(mppdbCluster, MPPDB_SERVICE_NAME, stackDefinations,
                                packDefinitions, clusterUtil);
                MPPDBClientInfoCollectHandler mppdbClientInfoCollectHandler =
                        new MPPDBClientInfoCollectHandler(mppdbCluster, collectNode, conf,
                                mppdbClientInfoCollectCommand);
                mppdbClientInfoCollectHandlers.add(mppdbClientInfoCollectHandler);
            }
        }

        /**
         * Used for the delete task; the handler list stays empty.
         */
        RunningMPPDBClientCollectThread(boolean isDeleteTask) {
            this.isDeleteTask = isDeleteTask;
        }

        @Override
        public void run() {
            if (isDeleteTask) {
                mppdbClientInfoDao.deleteHistoryClientInfo();
            } else {
                // One timestamp per round, so every record written in this round gets the same
                // recent-access time.
                Date date = new Date();
                for (MPPDBClientInfoCollectHandler mppdbClientInfoCollectHandler: mppdbClientInfoCollectHandlers) {
                    String response = mppdbClientInfoCollectHandler.getMPPDBClientInfo();
                    processResponse(response, mppdbClientInfoCollectHandler.getCluster(), date);
                }
            }
        }
    }

    /**
     * Parses one node's report and stores it. The report is the version, the literal separator,
     * then client lines split by "<" with columns split by ">". For "v2<*>a>b>c<d>e" the version
     * is "v2" and the lines are "a>b>c" and "d>e".
     */
    private synchronized void processResponse(String response, Cluster cluster, Date date) {
        int clusterId = cluster.getId();
        String currVersion = null;
        List<String> clusterNodesIpList = getClusterNodesList(cluster);
        // Milliseconds divided by 1000, so the stored time is in whole seconds.
        long recentAccessTime = date.getTime() / 1000;

        // A blank report or one without the version separator is ignored entirely: no version
        // update, no rows and no alarm change.
        if (StringUtils.isBlank(response) || StringUtils.isEmpty(response) ||
                !(response.contains("<*>"))) {
            return;
        }

        // The limit of -1 keeps an empty part after the separator, so index 1 always exists once
        // the separator was found; text after any second separator is ignored.
        String[] responseList = response.split(VERSION_SEPARATOR_CHARS, -1);
        currVersion = responseList[0];
        String mppdbClientInfosList = responseList[1];
        String[] mppdbClientInfoList = null;
        if (StringUtils.isNotBlank(responseList[1]) && responseList[1].contains(LINE_SEPARATOR_CHARS)) {
            mppdbClientInfoList = mppdbClientInfosList.split(LINE_SEPARATOR_CHARS);
        }

        // A stored version different from the reported one, including the "INIT" placeholder,
        // causes the current version to be written to the database for the whole cluster.
        if(!(clusterAndCurrVersionMap.isEmpty()) && clusterAndCurrVersionMap.containsKey(cluster.getId())) {
            if (!(currVersion.equals(clusterAndCurrVersionMap.get(cluster.getId())))) {
                // 版本变化，更新数据库中的当前版本
                LOG.info("update currVersion for mppdb client manager.");
                mppdbClientInfoDao.updateCurrVersion(clusterId, currVersion);
                clusterAndCurrVersionMap.put(cluster.getId(), currVersion);
            }
        } else {
            LOG.warn("cluster is not contained in clusterAndCurrVersionMap map.");
        }

        // clientinfo为空，则说明该节点没有客户端信息
        if (mppdbClientInfoList == null) {
            return;
        }

        for (String mppdbClientInfos : mppdbClientInfoList) {
            String[] mppdbClientInfo = mppdbClientInfos.split(COLUMN_SEPARATOR_CHARS);
            // Pads or truncates to nine columns; copyOf fills the new slots with null, and fill
            // replaces them with "" so trim never meets null. For "d>e" columns 2 to 8 become "".
            String[] mppdbClientInfoArray = Arrays.copyOf(mppdbClientInfo, 9);
            Arrays.fill(mppdbClientInfoArray, Math.min(mppdbClientInfo.length, 9), 9, "");
            // 跳过来自集群内部节点的连接
            if (clusterNodesIpList != null && !clusterNodesIpList.isEmpty() &&
                    clusterNodesIpList.contains(mppdbClientInfoArray[2].trim())) {
                continue;
            }
            MPPDBClientInfoEntity mppdbClientInfoEntity = new MPPDBClientInfoEntity();
            mppdbClientInfoEntity.setCurrVersion(currVersion);
            mppdbClientInfoEntity.setClusterId(clusterId);
            mppdbClientInfoEntity.setCnHostname(mppdbClientInfoArray[0].trim());
            mppdbClientInfoEntity.setDriverType(isNull(mppdbClientInfoArray[1]).trim());
            mppdbClientInfoEntity.setClientAddr(mppdbClientInfoArray[2].trim().trim());
            mppdbClientInfoEntity.setClientHostname(mppdbClientInfoArray[3].trim());
            mppdbClientInfoEntity.setClientUser(mppdbClientInfoArray[4].trim());
            mppdbClientInfoEntity.setDriverVersion(isNull(mppdbClientInfoArray[5]).trim());
            mppdbClientInfoEntity.setAppName(isNull(mppdbClientInfoArray[6]).trim());
            mppdbClientInfoEntity.setDriverPath(mppdbClientInfoArray[7].trim());
            mppdbClientInfoEntity.setOsUser(mppdbClientInfoArray[8].trim());
            mppdbClientInfoEntity.setRecentTime(recentAccessTime);

            // A failed write is logged and the remaining lines are still processed.
            try {
                mppdbClientInfoDao.update(mppdbClientInfoEntity);
            } catch (Exception e) {
                LOG.warn("update Failed." + e.getMessage());
            }
        }

        // After the rows are written, any remaining low-version client for this cluster raises the
        // alarm; none clears it, so the alarm follows the stored data on every parsed report.
        List<MPPDBClientInfoEntity> lowVersionEntities = mppdbClientInfoDao.retriveAllLowVersionClient(clusterId);
        if (!(lowVersionEntities.isEmpty())) {
            sendLowVersionAlarm(cluster);
        } else {
            // 当低版本客户端都已升级到最新版本,需要清除告警
            clearLowVersionAlarm(cluster);
        }

    }

    /**
     * Turns a blank or null column into "UNKNOWN", used for driver type, driver version and
     * application name.
     */
    private String isNull(String input) {
        if (StringUtils.isBlank(input) || StringUtils.isEmpty(input)) {
            return "UNKNOWN";
        }
        return input;
    }

    /**
     * Picks one of four DAO queries from the hostname and the lowVersion text. Only the exact
     * strings "false" and "true" select the first three cases; any other lowVersion value, or a
     * hostname with "true", uses the hostname-and-low-version query.
     */
    private List<MPPDBClientInfoEntity> queryByCondition(Integer clusterId,
                                                         MPPDBClientQueryCondition mppdbClientQueryCondition) {

        if (mppdbClientQueryCondition == null) {
            LOG.warn("MPPDB client manage: received empty query condition");
            return null;
        }

        String queryCnHostname = mppdbClientQueryCondition.getCnHostname();
        String queryLowVersion = mppdbClientQueryCondition.getLowVersion();
        if (StringUtils.isEmpty(queryCnHostname) && "false".equals(queryLowVersion)) {
            return mppdbClientInfoDao.retriveByClusterId(clusterId);
        }
        if (StringUtils.isNotEmpty(queryCnHostname) && "false".equals(queryLowVersion)) {
            return mppdbClientInfoDao.retriveByCnHostname(clusterId, queryCnHostname);
        }
        if (StringUtils.isEmpty(queryCnHostname) && "true".equals(queryLowVersion)) {
            return mppdbClientInfoDao.retriveAllLowVersionClient(clusterId);
        }
        return mppdbClientInfoDao.retriveByCnHostnameAndLowVersion(clusterId, queryCnHostname);
    }

    /**
     * Counts all matches before paging; a null condition or no match gives 0.
     */
    public int getTotalCount(int clusterId, MPPDBClientQueryCondition mppdbClientQueryCondition) {
        List<MPPDBClientInfoEntity> mppdbClientInfoEntities = queryByCondition(clusterId, mppdbClientQueryCondition);
        if (mppdbClientInfoEntities == null || mppdbClientInfoEntities.isEmpty()) {
            return 0;
        }
        return mppdbClientInfoEntities.size();
    }

    /**
     * Returns null rather than an empty list when nothing matches, then hands the full result to
     * the paging helper with the same condition.
     */
    public List<MPPDBClientInfoEntity> getQuery(int clusterId, MPPDBClientQueryCondition mppdbClientQueryCondition) {
        List<MPPDBClientInfoEntity> mppdbClientInfoEntities = queryByCondition(clusterId, mppdbClientQueryCondition);
        if (mppdbClientInfoEntities == null || mppdbClientInfoEntities.isEmpty()) {
            return null;
        }
        // 分页操作
        return MPPDBClientInfoUtil.page(mppdbClientInfoEntities, mppdbClientQueryCondition);
    }

    public List<String> getMPPDBClientCnInfos(int clusterId) {
        return mppdbClientInfoDao.retriveAllCns(clusterId);
    }


    /**
     * The resource is built from service name, role name, "NA" and the cluster id;
     * clearLowVersionAlarm builds the same four values so the clear matches the raised alarm.
     */
    private void sendLowVersionAlarm(Cluster cluster) {
        String resources[] = new String[4];
        resources[0] = MPPDB_SERVICE_NAME;
        resources[1] = MPPDB_ROLE_NAME;
        resources[2] = "NA";
        resources[3] = String.valueOf(cluster.getId());
        Alarm alarm = new Alarm(MPPDB_ALARM_TYPE,
                MPPDBClientInfoUtil.constructResource(resources), new Date(), null);
        alarmServiceImpl.raiseAlarm(alarm,MPPDB_CLIENT_LOW_VERSION_ALARM);
    }

    private void clearLowVersionAlarm(Cluster cluster) {
        String resources[] = new String[4];
        resources[0] = MPPDB_SERVICE_NAME;
        resources[1] = MPPDB_ROLE_NAME;
        resources[2] = "NA";
        resources[3] = String.valueOf(cluster.getId());
        alarmServiceImpl.clearAlarm(MPPDB_ALARM_TYPE,
                MPPDBClientInfoUtil.constructResource(resources));
        LOG.info("All mppdb client driver version is compatible, clear MPPDBClient LowVersion Alarm.");
    }

    /**
     * These setters replace the injected collaborators, which the collection thread reads when it
     * builds its commands and handlers.
     */
    public void setConf(NodeSetupConfigurationReader conf) {
        this.conf = conf;
    }

    public void setStackDefinations(StackDefinitions stackDefinations) {
        this.stackDefinations = stackDefinations;
    }

    public void setPackDefinitions(PackDefinitions packDefinitions) {
        this.packDefinitions = packDefinitions;
    }

    public void setClusterUtil(ClusterUtil clusterUtil) {
        this.clusterUtil = clusterUtil;
    }

    /**
     * Replaces the whole version map, so versions already recorded for registered clusters are
     * lost unless the new map holds them.
     */
    public void setClusterAndCurrVersionMap(HashMap<Integer, String> clusterAndCurrVersionMap) {
        this.clusterAndCurrVersionMap = clusterAndCurrVersionMap;
    }
}

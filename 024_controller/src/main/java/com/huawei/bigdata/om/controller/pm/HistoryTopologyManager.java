/*
 * Snapshots the live cluster layout into timestamped history rows, and reads those rows back by
 * time range. On save, it walks every cluster handle to group role instances by their host node.
 * It converts that map into a TopologyData and attaches the OMS host entries taken from that node
 * list. It then closes the newest stored row and inserts the snapshot as JSON with an open-ended
 * end time. On read, it asks the DAO for rows in a window and parses each row's JSON back into a
 * record, dropping rows whose topology does not parse. The static JSON helpers serve both
 * directions.
 */
package com.huawei.bigdata.om.controller.pm;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.model.HistoryTopologyRecord;
import com.huawei.bigdata.om.controller.api.model.TopologyData;
import com.huawei.bigdata.om.controller.api.model.TopologyNode;
import com.huawei.bigdata.om.controller.api.model.TopologyRoleInstance;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.persistence.DataPersistTransactionContext;
import com.huawei.bigdata.om.controller.persistence.dao.HistoryTopologyDao;
import com.huawei.bigdata.om.controller.persistence.entities.BaseEntity;
import com.huawei.bigdata.om.controller.persistence.entities.HistoryTopologyEntity;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HistoryTopologyManager
{
    private static final Logger LOG = LoggerFactory.getLogger(HistoryTopologyManager.class);
    
    /*
     * end time of the currently valid topology, i.e. it never ends
     */
    public static final long DEFAULT_END_TIME = Long.MAX_VALUE;
    
    @Autowired
    private HistoryTopologyDao historyTopologyDao;
    
    @Autowired
    private DataPersistTransactionContext<HistoryTopologyEntity> dataPersist;
    
    @Autowired
    private ClusterUtil clusterUtil;

    /**
     * Supplies the cluster handles that getBasicTopologyData scans on each save.
     */
    @Inject
    private Clusters clsHandles;

    /**
     * 存储拓扑图到数据库中
     */
    public boolean saveTopologyToDB()
    {
        // One timestamp serves both rows. With curTime = 1000, the previous row ends at 1000 and
        // the new row begins at 1001, because one is added here.
        long curTime = System.currentTimeMillis();
        
        // The whole snapshot is built before anything is written. A null here means no role
        // instances were found, the conversion failed or no OMS nodes were reported, and the
        // database is left untouched.
        TopologyData topology = getCurrentTopology();
        if (topology ==  null)
        {
            LOG.error("save topology to db failed: can't get lastest topology.");
            return false;
        }
        
        // The previous row is closed only after the current topology is read. If the later save
        // fails, that row stays closed at curTime and no newer row is written.
        if (!updateTopologyEndTime(curTime))
        {
            LOG.error("save topology to db failed: update end time failed.");
            return false;
        }
        
        // Calls the private overload, which serializes the snapshot and inserts it as a single new
        // row.
        if (!saveTopologyToDB(topology, curTime + 1))
        {
            LOG.error("save topology to db failed: save current topology failed.");
            return false;
        }
        
        LOG.info("save topology to db ok.");
        return true;
    }

    /**
     * 更新最新一条拓扑图的结束时间，
     * 如果数据库中原来没有拓扑图，不做任何操作，认为操作成功
     */
    private boolean updateTopologyEndTime(long endTime)
    {
        // Holds at most one entity, because addOrUpdate takes a list.
        List<BaseEntity<HistoryTopologyEntity>> entityList = new ArrayList<BaseEntity<HistoryTopologyEntity>>();
        
        HistoryTopologyEntity lastestEntity = getLastestTopologyFromDB();
        // A begin time of 0 is read as "no stored row", which is how the empty-table case from
        // getLastestTopologyFromDB is detected. The method then reports success without writing
        // anything.
        if (lastestEntity.getBeginTime() == 0)
        {
            LOG.info("update topology end time: begin time is 0, maybe first save topology to db.");
            return true;
        }
        
        LOG.info("get lastest topology entity from db: beginTime={}.", lastestEntity.getBeginTime());
        
        // Only the end time of the fetched row changes. Its begin time and topology text are
        // written back unchanged by addOrUpdate.
        lastestEntity.setEndTime(endTime);
        entityList.add(lastestEntity);
        return dataPersist.addOrUpdate(entityList);
    }

    /**
     * 获取当前拓扑信息
     */
    private TopologyData getCurrentTopology()
    {
        // An empty map means no cluster contributed a single role instance, so there is nothing to
        // snapshot and the save aborts.
        Map<ManagedNode, Collection<ManagedRoleInstance>> topoInfo = getBasicTopologyData();
        if (topoInfo == null || topoInfo.isEmpty())
        {
            LOG.error("get node info and role info failed.");
            return null;
        }
        
        LOG.debug("get topo info from managedCluster: topoInfo={}.", topoInfo);
        
        TopologyData topologyData = convertToTopologyData(topoInfo);
        if (topologyData == null) 
        {
            LOG.error("convert topology failed.");
            return null;
        }
        
        // This fails only when no OMS nodes are reported at all. OMS hosts missing from the node
        // list are just logged and skipped.
        if (!fillOmsNodesInfo(topologyData)) 
        {
            LOG.error("fill oms nodes info failed.");
            return null;
        }

        LOG.debug("get lastest topology ok： topology={}.", topologyData);

        
        return topologyData;
    }

    /**
     * 获取拓扑图的原始数据，包含节点信息和role信息
     */
    private Map<ManagedNode, Collection<ManagedRoleInstance>> getBasicTopologyData()
    {
        // Keyed by ManagedNode, so instances are grouped by whatever equality ManagedNode defines.
        // Instances from several services on one host end up in one list.
        Map<ManagedNode, Collection<ManagedRoleInstance>> topoInfo = new HashMap<ManagedNode, Collection<ManagedRoleInstance>>();

        List<ClusterHandle> clusterHandles = clsHandles.getClusters();

        for (ClusterHandle ch : clusterHandles)
        {
            // A null handle, a missing cluster or a cluster with no services is skipped.
            // The scan goes on with the following clusters.
            if (ch == null)
            {
                LOG.error("get the current cluster fails, current cluster is empty.");
                continue;
            }

            ManagedCluster managedCluster = ch.getManagedCluster();
            if (managedCluster == null || CollectionUtils.isEmpty(managedCluster.getServices()))
            {
                LOG.error("get managedCluster is empty or no service in managedCluster.");
                continue;
            }

            List<ManagedService> serviceList = managedCluster.getServices();
            for (ManagedService service : serviceList)
            {
                // Services without role instances add nothing, so a host that runs no instance
                // never appears in the snapshot.
                List<ManagedRoleInstance> instanceList = service.getRoleInstances();
                if (CollectionUtils.isEmpty(instanceList))
                {
                    LOG.warn("no roleInstance in {} when get basic topology data.", service.getName());
                    continue;
                }

                for (ManagedRoleInstance roleInstance : instanceList)
                {
                    if (roleInstance == null)
                    {
                        continue;
                    }

                    // The first instance seen for a host creates its list, and later ones append
                    // to it. For example, two instances on host A and one on host B give two keys
                    // with lists of size 2 and 1.
                    if (!topoInfo.containsKey(roleInstance.getAssociatedNode()))
                    {
                        topoInfo.put(roleInstance.getAssociatedNode(), new ArrayList<ManagedRoleInstance>());
                    }

                    topoInfo.get(roleInstance.getAssociatedNode()).add(roleInstance);
                }
            }
        }

        
        return topoInfo;
    }

    /**
     * 填充OMS节点的信息
     * @param topologyData
     */
    private boolean fillOmsNodesInfo(TopologyData topologyData)
    {
        // Without any OMS node the snapshot counts as incomplete and the whole save fails.
        List<NodeIdentity> omsNodeIdentityList = OMSUtil.getOMSNodes();
        if (CollectionUtils.isEmpty(omsNodeIdentityList))
        {
            LOG.error("fill oms node info failed: OMSUtil.getOMSNodes return empty.");
            return false;
        }
        
        List<TopologyNode> omsTopologyList = new ArrayList<TopologyNode>();
        // Each OMS IP is matched against the nodes already built. Unmatched IPs are skipped, so
        // the OMS list can be shorter than the input, even empty, and the method still returns
        // true.
        for(NodeIdentity nodeIdentity : omsNodeIdentityList)
        {
            TopologyNode tnode = getOmsNodeFromTopology(topologyData, nodeIdentity.getHostIP());
            if (tnode == null)
            {
                LOG.error("get oms node from topology failed, ip={} not find in topology info.", nodeIdentity.getHostIP());
                continue;
            }
            
            omsTopologyList.add(tnode);
        }

        topologyData.setOmsNodeList(omsTopologyList);
        
        return true;
    }

    /**
     * 获取Oms主机的拓扑图节点信息
     * @param topologyData
     * @param ip
     */
    private TopologyNode getOmsNodeFromTopology(TopologyData topologyData, String ip)
    {
        if (topologyData == null || StringUtils.isEmpty(ip))
        {
            LOG.error("get oms node from toplogy failed: invalid parameter, topologyData is null or ip is empty.");
            return null;
        }
        
        // Linear scan comparing the management IP (set from getHostIP), so the first node with
        // that IP wins.
        for(TopologyNode tnode : topologyData.getNodeList())
        {
            if (StringUtils.equals(tnode.getIpAddress(), ip))
            {
                return tnode;
            }   
        }
        
        return null;
    }

    /**
     * 将拓扑原始数据转换成controller定义的数据对象
     * @param topoInfo
     */
    private TopologyData convertToTopologyData(Map<ManagedNode, Collection<ManagedRoleInstance>> topoInfo)
    {
        // Also guards against null, since MapUtils.isEmpty treats null as empty.
        if (MapUtils.isEmpty(topoInfo))
        {
            LOG.error("convert to topologydata failed: topInfo is null.");
            return null;
        }
        
        TopologyData topologyData = new TopologyData();

        /*
         *  遍历ManagedCluster中的node和roleinstance，构造拓扑NodeList信息
         */
        for (Map.Entry<ManagedNode, Collection<ManagedRoleInstance>> entry : topoInfo.entrySet())
        {
            ManagedNode node = entry.getKey();

            // One TopologyNode per map key, carrying its role instances as TopologyRoleInstance
            // entries. Node order follows HashMap iteration, so it can differ between saves.
            TopologyNode topoNode = new TopologyNode();
            topoNode.setHostName(node.getHostName());
            topoNode.setIpAddress(node.getHostIP());
            topoNode.setBusinessIpAddress(node.getHostBusinessIP());
            /*
             * set clusterId into topoNode
             */
            topoNode.setClusterId(node.getClusterId());

            Collection<ManagedRoleInstance> instances = entry.getValue();
            for(ManagedRoleInstance instance : instances)
            {
                if(instance == null)
                {
                    continue;
                }

                TopologyRoleInstance topoInstance = new TopologyRoleInstance();
                // Only the text before the first '#' is kept as the instance name; for example
                // "name#2" becomes "name". A name without '#' is kept whole.
                String instanceName = StringUtils.split(instance.getName(), "#")[0];
                topoInstance.setServiceName(instance.getAssociatedService().getName());
                topoInstance.setServiceDisplayName(instance.getAssociatedService().getDisplayName());
                topoInstance.setName(instanceName);
                topoInstance.setId(instance.getId());

                topoNode.getRoleInstances().add(topoInstance);
            }

            topologyData.getNodeList().add(topoNode);
        }
        
        return topologyData;
    }

    /**
     * Writes exactly one new row for the given snapshot and returns the result of addOrUpdate.
     */
    private boolean saveTopologyToDB(TopologyData topology, long beginTime)
    {
        if (topology == null)
        {
            LOG.error("save topology to db failed: topology is null.");
            return false;
        }
        
        List<BaseEntity<HistoryTopologyEntity>> entityList = new ArrayList<BaseEntity<HistoryTopologyEntity>>();
        HistoryTopologyEntity entity = new HistoryTopologyEntity();
        
        // beginTime already carries one added millisecond from the caller, so the stored begin
        // time is one past the instant the previous row was closed.
        long beginTimeOfThisEntity = beginTime;
        long endTimeOfThisEntity = DEFAULT_END_TIME;
        
        entity.setBeginTime(beginTimeOfThisEntity);
        entity.setEndTime(endTimeOfThisEntity);
        // The whole topology, OMS list included, is stored as a single JSON string in the entity's
        // topology field.
        String topologyStr = topologyToJason(topology);
        entity.setTopology(topologyStr);
        
        entityList.clear();
        
        entityList.add(entity);
        
        return dataPersist.addOrUpdate(entityList);
    }

    /**
     * 根据时间范围查找出db中的历史拓扑记录
     * @param beginTime
     * @param endTime
     */
    public List<HistoryTopologyRecord> getHistoryTopologys(long beginTime, long endTime)
    {
        List<HistoryTopologyRecord> recodeList = new ArrayList<HistoryTopologyRecord>();

        /*
         * get histrory topologys from db.
         */
        List<HistoryTopologyEntity> entityList = historyTopologyDao.getHistoryTopology(beginTime, endTime);
        // No matching rows gives an empty list, never null, so callers can iterate without a
        // check.
        if (CollectionUtils.isEmpty(entityList))
        {
            LOG.error("get history topology failed, there is no topolgy in db for beginTime={}, endTime={}.", beginTime, endTime);
            return recodeList;
        }

        for(HistoryTopologyEntity entity : entityList)
        {
            HistoryTopologyRecord recode = convertToTopologyRecord(entity);

            // Rows whose stored text is empty or fails to parse yield a null topology and are left
            // out. The result can therefore be shorter than the rows fetched.
            if (recode == null || recode.getTopology() == null)
            {
                LOG.warn("invalid HistoryTopologyRecord: recode is null or recode.getTopology() is null.");
                continue;
            }

            recodeList.add(recode);
        }

        LOG.debug("get history topologys ok: recodeList={}.", recodeList);

        return recodeList;

    }

    /**
     * 获取数据库中最新一条的拓扑图数据
     */
    private HistoryTopologyEntity getLastestTopologyFromDB()
    {
        // The first element of the DAO result is treated as the newest row; that ordering is up to
        // the DAO query.
        List<HistoryTopologyEntity> entityList = historyTopologyDao.getLastHistoryTopology();
        if (CollectionUtils.isEmpty(entityList))
        {
            LOG.warn("no topogy in db.");
            return new HistoryTopologyEntity();
        }
        
        LOG.debug("Last topology is:{}", JsonUtil.object2Json(entityList.get(0)));
        
        return entityList.get(0);
    }
    
    /**
     * 将拓扑图数据以jason形式返回
     * @param topology
     */
    public static String topologyToJason(TopologyData topology)
    {
        // Null in gives null out, so a null topology is never serialized.
        if (topology == null)
        {
            return null;
        }
        
        return JsonUtil.object2Json(topology);
    }
    
    /**
     * 将jason表示的拓扑图转换为topologyData对象
     * @param strTopology
     */
    public static TopologyData jasonToTopology(String strTopology)
    {
        if (StringUtils.isEmpty(strTopology))
        {
            return null;
        }
        
        TopologyData topologyData = null;
        try
        {
            // Parse errors are logged and turned into a null result instead of being thrown to the
            // caller.
            topologyData = JsonUtil.json2Object(strTopology, TopologyData.class);
        }
        catch (Exception e) {
            LOG.error("jason to topology exception: ", e);
        }
        
        return topologyData;
    }

    /**
     * 将Entity转换成Record对象
     * @param entity
     */
    public static HistoryTopologyRecord convertToTopologyRecord(HistoryTopologyEntity entity)
    {
        if (entity == null)
        {
            return null;
        }
        
        // Begin and end times are copied as stored. The topology is parsed and may be null if the
        // text is empty or invalid.
        HistoryTopologyRecord record = new HistoryTopologyRecord();
        record.setBeginTime(entity.getBeginTime());
        record.setEndTime(entity.getEndTime());
        record.setTopology(jasonToTopology(entity.getTopology()));
        
        return record;
    }
}

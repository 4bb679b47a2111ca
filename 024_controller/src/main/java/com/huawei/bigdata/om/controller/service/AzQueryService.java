/*
 * Builds availability-zone views for one cluster: a sorted, paged list of zones with their hosts
 * and metrics, and a detail view of one zone's YARN and HDFS health. queryAzones fetches the
 * metric map once, attaches the matching allocated nodes to each zone, and has a support object
 * build each Azone from the zone, the map and the query. queryAzDetailInfo finds the zone by name
 * in the cluster handle, copies its health fields as floored percentages, and adds log file paths
 * as unhealthy reasons.
 */
package com.huawei.bigdata.om.controller.service;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.api.model.AzDetailInfo;
import com.huawei.bigdata.om.controller.api.model.AzHDFSDetailInfo;
import com.huawei.bigdata.om.controller.api.model.AzHostNode;
import com.huawei.bigdata.om.controller.api.model.AzQueryCondition;
import com.huawei.bigdata.om.controller.api.model.AzQueryResult;
import com.huawei.bigdata.om.controller.api.model.Azone;
import com.huawei.bigdata.om.controller.api.model.EntityAzState;
import com.huawei.bigdata.om.controller.api.model.HDAZHDFSHealthy;
import com.huawei.bigdata.om.controller.api.model.HDAZYarnHealthy;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedAz;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AzQueryService {
    private static final Logger LOG = LoggerFactory.getLogger(AzQueryService.class);

    @Autowired
    private AzMetricConfiguration azMetricConfiguration;

    @Autowired
    private ClusterUtil clusterUtil;

    @Autowired
    private MonitorPmsService monitorPmsService;

    /**
     * The unhealthy reasons given to callers are these log file paths, one per failing component.
     */
    private static final String HDFS_UNHEALTH_REASON = "/var/log/Bigdata/hdfs/nn/hdfs-az-state.log";
    private static final String YARN_UNHEALTH_REASON = "/var/log/Bigdata/yarn/rm/yarn-az-state.log";

    public AzQueryResult queryAzones(AzQueryCondition queryCondition) {
        LOG.info("Enter AzQueryService queryAzones");
        AzQueryAzonesSupport support = new AzQueryAzonesSupport(azMetricConfiguration, monitorPmsService);
        List<ManagedAz> azInfos = ManagedAz.getHostAzsByClusterId(queryCondition.getClusterId());
        Map<String, Map<String, Object>> metricMap = support.queryRealTimeData(queryCondition, azInfos);
        AzQueryResult azoneQueryResult = new AzQueryResult();
        List<ManagedNode> managedNodeList = clusterUtil.getClusterHandleById(queryCondition.getClusterId()).getAllocatedNodes();

        List<Azone> azones = new ArrayList<>();
        for (ManagedAz info : azInfos) {
            List<AzHostNode> azHostNodeList = new ArrayList<>();

            for (ManagedNode node : managedNodeList) {
                // A node joins a zone only on an exact zone-name match; the host entry's name
                // field carries the zone name, not a host name.
                if (node.getAz().equals(info.getName())) {
                    AzHostNode azHostNode = new AzHostNode();
                    azHostNode.setIp(node.getHostIP());
                    azHostNode.setName(node.getAz());
                    azHostNodeList.add(azHostNode);
                }
            }

            info.setAzHostNodes(azHostNodeList);
            azones.add(support.createAzone(info, metricMap, queryCondition));
        }
        // Taken before sorting and paging, so the total counts every zone even when one page is
        // returned.
        azoneQueryResult.setTotalSize(azones.size());
        azones.sort(new AzQueryComparator(queryCondition.getOrdeyBy(), queryCondition.getSortOrder()));
        // A limit of -1 disables paging; otherwise offset is a page index. Example: 5 zones, limit
        // 2, offset 1 gives zones 2 and 3; offset 3 gives start 6, end clamped to 5, then start
        // reset to max(0, 5-2) = 3, so the last page, zones 3 and 4, is returned.
        if (queryCondition.getLimit() != -1) {
            int start = queryCondition.getOffset() * queryCondition.getLimit();
            int end = start + queryCondition.getLimit();
            if (end > azones.size()) {
                end = azones.size();
            }
            if (start >= azones.size()) {
                start = Math.max(0, azones.size() - queryCondition.getLimit());
            }
            azones = azones.subList(start, end);
        }
        azoneQueryResult.setAzones(azones);
        return azoneQueryResult;
    }

    /**
     * Always returns a non-null info with empty HDFS and reason lists; if the cluster has no zones
     * or none is named azName, the name and health fields stay unset.
     */
    public AzDetailInfo queryAzDetailInfo(int clusterId, String azName) {
        AzDetailInfo info = AzDetailInfo.builder().hdfsDetailInfos(new ArrayList<>())
           .unhealthyReason(new ArrayList<>()).build();

        ClusterHandle clusterHandle = clusterUtil.getClusterHandleById(clusterId);
        List<ManagedAz> azs = clusterHandle.getManagedAzs();
        if (CollectionUtils.isEmpty(azs)) {
            LOG.info("azs is null");
            return info;
        }

        for (ManagedAz az : azs) {
            if (StringUtils.equals(az.getName(), azName)) {

                info.setAzName(azName);
                info.setHealthyInfo(az.getAzHealthyState().toString());
                info.setAzPracticeStatus(az.getAzPracticeStatus());
                fillYarnHealthyInfo(info, az);
                fillHdfsHealthyInfo(info, az);
                return info; // 只可能找到一个az名字
            }
        }

        return info;
    }

    /**
     * A zone without a YARN record leaves the YARN fields unset; otherwise the rate, when present,
     * becomes a floored percentage (0.987 gives "98"), and the YARN log path is added only for
     * state UNHEALTHY.
     */
    private void fillYarnHealthyInfo(AzDetailInfo info, ManagedAz az) {
        if (az.getAzYarnHealth() == null) {
            return;
        }

        HDAZYarnHealthy yarnHealthy = az.getAzYarnHealth();
        if (yarnHealthy == null) {
            return;
        }

        info.setYarnHealthyState(yarnHealthy.getState().toString());

        if (yarnHealthy.getHealthRate() != null) {
            info.setYarnHealthyRate(String.valueOf((int)Math.floor(yarnHealthy.getHealthRate() * 100.0)));
        }

        if (yarnHealthy.getState() == EntityAzState.UNHEALTHY) {
            info.getUnhealthyReason().add(YARN_UNHEALTH_REASON);
        }
    }

    /**
     * Counts entries whose floored rate is not 100 and entries whose state is not HEALTHY, adding
     * the HDFS log path when the counts differ. Example: one name service at 0.95 in state HEALTHY
     * gives 1 and 0, so the reason is added; at 0.95 in state UNHEALTHY both are 1 and none is
     * added.
     */
    private void fillHdfsHealthyInfo(AzDetailInfo info, ManagedAz az) {
        List<HDAZHDFSHealthy> hdfsHealthies = az.getAzHdfsHealths();
        if (CollectionUtils.isEmpty(hdfsHealthies)) {
            return;
        }

        // AtomicInteger serves as a counter the lambda can change, since it may only capture
        // effectively final locals.
        AtomicInteger atomic = new AtomicInteger(0);
        info.setHdfsDetailInfos(hdfsHealthies.stream().map(hdfs -> {
            if ((int)Math.floor(hdfs.getHealthRate() * 100.0) !=  100) {
                atomic.incrementAndGet();
            }

            return AzHDFSDetailInfo.builder().nameService(hdfs.getNameService()).
            healthyRate(String.valueOf((int)Math.floor(hdfs.getHealthRate() * 100.0)))
            .healthyState(hdfs.getState().toString()).build();
        }).collect(Collectors.toList()));

        List<String> hdfsHealthiesList = new ArrayList<>();
        for (AzHDFSDetailInfo detailInfo : info.getHdfsDetailInfos()) {
            if (!detailInfo.getHealthyState().equals(EntityAzState.HEALTHY.toString())) {
                hdfsHealthiesList.add(detailInfo.getHealthyState());
            }
        }

        // 如果这里数量不一致，就认为hdfs不健康
        if (atomic.get() != hdfsHealthiesList.size()) {
            info.getUnhealthyReason().add(HDFS_UNHEALTH_REASON);
        }
    }

}

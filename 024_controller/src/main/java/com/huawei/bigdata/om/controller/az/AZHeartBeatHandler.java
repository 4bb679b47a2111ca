/*
 * Turns per-AZ health reported through role-instance heartbeats into stored AZ health for a
 * cluster. parseInfo decodes an agent's JSON into per-AZ records. updateAZHealthInfo reads the
 * records held by active NameNode and ResourceManager instances, groups them by AZ name and merges
 * HDFS and Yarn into one AZ state. It writes all three results onto every managed AZ of the
 * cluster, with UNKNOWN or empty defaults for AZs absent from the data. Nothing is written if the
 * cluster, either service or either role cannot be found.
 */
package com.huawei.bigdata.om.controller.az;

import com.fasterxml.jackson.databind.JsonNode;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;
import com.huawei.bigdata.om.controller.api.model.EntityAzState;
import com.huawei.bigdata.om.controller.api.model.HDAZHDFSHealthy;
import com.huawei.bigdata.om.controller.api.model.HDAZYarnHealthy;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedAz;
import com.huawei.bigdata.om.controller.util.ExpiryTimeMap;
import com.huawei.bigdata.om.controller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @description: Operates on information reported by agents
 */
@Component
public class AZHeartBeatHandler {
    private static final Logger log = LoggerFactory.getLogger(AZHeartBeatHandler.class);

    @Autowired
    private ClusterUtil clusterUtil;

    /**
     * @description: Parses the heartbeat instruction string
     * @param info heartbeat info string
     * @return {@link List<AZHeartBeatHealthy>} AZ information list
     */
    public List<AZHeartBeatHealthy> parseInfo(String info) {
        // 将string转换为{@link JsonNode}
        return JsonUtils.parseJsonToList(info, (key, node) -> {
            // The key passed in becomes the AZ name. The record starts as UNKNOWN with rate 0.0,
            // so a node with no fields keeps those defaults. For example, key "az1" with node
            // {"healthy":0.95} ends as az1, HEALTHY, 0.95.
            AZHeartBeatHealthy azHeartBeatHealthy = AZHeartBeatHealthy
                    .builder()
                    .azName(key)
                    .state(EntityAzState.UNKNOWN)
                    .healthRate(0.0)
                    .build();

            Iterator<Map.Entry<String, JsonNode>> its = node.fields();
            // Only the first field is read. Its name, upper-cased, must match an EntityAzState
            // constant or valueOf throws IllegalArgumentException. A value that cannot be read as
            // a number gives a rate of 0.0.
            if (its.hasNext()) {
                Map.Entry<String, JsonNode> entry = its.next();
                azHeartBeatHealthy.setState(EntityAzState.valueOf(StringUtils.upperCase(entry.getKey())));
                azHeartBeatHealthy.setHealthRate(entry.getValue().asDouble(0.0));
            }

            return azHeartBeatHealthy;
        });
    }

    /**
     * @description: Updates the AZ health status
     * @param clusterId cluster id
     */
    public void updateAZHealthInfo(int clusterId) {
        ManagedRole nameNodeRole = queryManagedRole(clusterId, "HDFS", "NameNode");
        if (nameNodeRole == null) {
            return;
        }
        ManagedRole resourceManagerRole = queryManagedRole(clusterId, "Yarn", "ResourceManager");
        if (resourceManagerRole == null) {
            return;
        }
        Map<String, HDAZYarnHealthy> rmHealthInfo = parseResourceManagerHealthyInfo(resourceManagerRole);
        Map<String, List<HDAZHDFSHealthy>> nnHealthyInfo = parseNameNodeHealthyInfo(nameNodeRole);
        Map<String, EntityAzState> azHealthy = populateHealthyInfo(rmHealthInfo, nnHealthyInfo);
        ClusterHandle clusterHandle = clusterUtil.getClusterHandleById(clusterId);
        List<ManagedAz> managedAzs = clusterHandle.getManagedAzs();
        for (ManagedAz info : managedAzs) {
            // An AZ missing from the Yarn map gets a fresh UNKNOWN record, one missing from the
            // HDFS map gets an empty list, and one missing from the merged map gets UNKNOWN, so
            // every managed AZ has all three fields set on each call.
            info.setAzYarnHealth(MapUtils.getObject(rmHealthInfo,
                    info.getName(),
                    HDAZYarnHealthy.builder().state(EntityAzState.UNKNOWN).build()));
            info.setAzHdfsHealths(MapUtils.getObject(nnHealthyInfo, info.getName(), new ArrayList<>()));
            info.setAzHealthyState(MapUtils.getObject(azHealthy, info.getName(), EntityAzState.UNKNOWN));
        }
    }

    /**
     * Only AZs present in both maps get a merged state; the others are read back as UNKNOWN in
     * updateAZHealthInfo. The result starts from Yarn's state and is adjusted by the HDFS summary.
     * HDFS HEALTHY with Yarn UNHEALTHY gives SUBHEALTHY, and HDFS SUBHEALTHY with Yarn HEALTHY
     * gives SUBHEALTHY. HDFS UNHEALTHY always gives UNHEALTHY, and HDFS UNKNOWN keeps Yarn's
     * state. For example, HDFS HEALTHY with Yarn UNKNOWN stays UNKNOWN.
     */
    private Map<String, EntityAzState> populateHealthyInfo(Map<String, HDAZYarnHealthy> rmHealthInfo,
                                                           Map<String, List<HDAZHDFSHealthy>> nnHealthInfo) {
        Map<String, EntityAzState> nnHealthInfoData = populateNameNodeHealthyInfo(nnHealthInfo);

        Map<String, EntityAzState> result = new HashMap<>();
        for (Map.Entry<String, EntityAzState> entry : nnHealthInfoData.entrySet()) {
            if (!rmHealthInfo.containsKey(entry.getKey())) {
                continue;
            }
            HDAZYarnHealthy azHeartBeatHealthy = rmHealthInfo.get(entry.getKey());
            EntityAzState state = azHeartBeatHealthy.getState();
            switch (entry.getValue()) {
                case HEALTHY:
                    if (azHeartBeatHealthy.getState() == EntityAzState.UNHEALTHY) {
                        state = EntityAzState.SUBHEALTHY;
                    }
                    break;
                case SUBHEALTHY:
                    if (azHeartBeatHealthy.getState() == EntityAzState.HEALTHY) {
                        state = EntityAzState.SUBHEALTHY;
                    }
                    break;
                case UNHEALTHY:
                    state = EntityAzState.UNHEALTHY;
                    break;
                case UNKNOWN:
                default:
                    break;
            }
            result.put(entry.getKey(), state);
        }
        return result;
    }

    /**
     * Collapses each AZ's NameNode list: equal states give that shared state, any disagreement
     * gives SUBHEALTHY, and an empty or null list gives UNKNOWN. For example, [HEALTHY, UNHEALTHY]
     * becomes SUBHEALTHY and [UNHEALTHY, UNHEALTHY] stays UNHEALTHY.
     */
    private Map<String, EntityAzState> populateNameNodeHealthyInfo(Map<String, List<HDAZHDFSHealthy>> nnHealthInfo) {
        Map<String, EntityAzState> data = new HashMap<>();
        for (Map.Entry<String, List<HDAZHDFSHealthy>> entry : nnHealthInfo.entrySet()) {
            data.computeIfAbsent(entry.getKey(), kk -> {
                if (CollectionUtils.isNotEmpty(entry.getValue()) && entry.getValue().size() > 0) {
                    EntityAzState state = entry.getValue().get(0).getState();
                    for (HDAZHDFSHealthy healthy : entry.getValue()) {
                        if (healthy.getState() != state) {
                            return EntityAzState.SUBHEALTHY;
                        }
                    }
                    return state;
                }
                return EntityAzState.UNKNOWN;
            });
        }
        return data;
    }

    private Map<String, List<HDAZHDFSHealthy>> parseNameNodeHealthyInfo(ManagedRole nameNodeRole) {
        // aa -> [nn1(0.0), nn2(0.0)]
        Map<String, List<HDAZHDFSHealthy>> data = new HashMap<>();
        for (ManagedRoleInstance instance : nameNodeRole.getRoleInstances()) {
            // Only ACTIVE instances count, and every active NameNode contributes, so an AZ's list
            // holds one entry per active NameNode that reported it.
            if (instance == null || instance.getHaState() != ProcessHAState.ACTIVE) {
                continue;
            }
            ExpiryTimeMap<String, AZHeartBeatHealthy> info = instance.getAZHealthInfo();
            for (String azName : info.keySet()) {
                // A null value yields an UNKNOWN entry with no nameservice or rate.
                AZHeartBeatHealthy azHeartBeatHealthy = info.get(azName);
                HDAZHDFSHealthy hdazhdfsHealthy = HDAZHDFSHealthy.builder().state(EntityAzState.UNKNOWN).build();
                if (azHeartBeatHealthy != null) {
                    hdazhdfsHealthy.setState(azHeartBeatHealthy.getState());
                    hdazhdfsHealthy.setNameService(azHeartBeatHealthy.getNameService());
                    hdazhdfsHealthy.setHealthRate(azHeartBeatHealthy.getHealthRate());
                }
                List<HDAZHDFSHealthy> healthies = data.computeIfAbsent(azName, kk -> new ArrayList<>());
                healthies.add(hdazhdfsHealthy);
            }
        }
        return data;
    }

    /**
     * The loop returns after the first active instance, so that one ResourceManager decides Yarn
     * health for each AZ. With no active instance the map is empty, and every AZ later gets
     * UNKNOWN Yarn health and an UNKNOWN merged state.
     */
    private Map<String, HDAZYarnHealthy> parseResourceManagerHealthyInfo(ManagedRole resourceManagerRole) {
        Map<String, HDAZYarnHealthy> data = new HashMap<>();
        for (ManagedRoleInstance instance : resourceManagerRole.getRoleInstances()) {
            if (instance == null || instance.getHaState() != ProcessHAState.ACTIVE) {
                continue;
            }
            ExpiryTimeMap<String, AZHeartBeatHealthy> healthy = instance.getAZHealthInfo();
            healthy.keySet().forEach(azName -> {
                AZHeartBeatHealthy azHeartBeatHealthy = healthy.get(azName);
                HDAZYarnHealthy yarnHealthy = HDAZYarnHealthy.builder().state(EntityAzState.UNKNOWN).build();
                if (azHeartBeatHealthy != null) {
                    yarnHealthy.setState(azHeartBeatHealthy.getState());
                    yarnHealthy.setHealthRate(azHeartBeatHealthy.getHealthRate());
                }
                data.put(azName, yarnHealthy);
            });
            // First is sufficient
            return data;
        }
        return data;
    }

    /**
     * Resolves the cluster, then the service, then the role by name and returns null at the first
     * missing level; getRole's own result may also be null.
     */
    private ManagedRole queryManagedRole(int clusterId, String serviceName, String roleName) {
        ManagedCluster cluster = clusterUtil.getManagedClusterById(clusterId);
        if (cluster == null) {
            return null;
        }
        ManagedService service = cluster.getService(serviceName);
        if (service == null) {
            return null;
        }
        return service.getRole(roleName);
    }
}

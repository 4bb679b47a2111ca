/*
 * Spring service that rebuilds a cluster's cached monitoring configuration and lists the pack
 * names and pack paths known for a cluster. Reloading goes to PmUpdateConfig and to the static
 * per-cluster caches of MonitorConfigManager and MonitorInformationsManager. Pack paths come from
 * the cluster handle that the injected ClusterUtil resolves.
 */
package com.huawei.bigdata.om.controller.util;

import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.pm.PmUpdateConfig;
import com.huawei.bigdata.om.controller.pm.manager.MonitorConfigManager;
import com.huawei.bigdata.om.controller.pm.manager.MonitorInformationsManager;
import com.huawei.bigdata.om.controller.service.ClusterHandle;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MonitorUtils {

    private static final Logger LOG = LoggerFactory.getLogger(MonitorUtils.class);

    @Inject
    ClusterUtil clusterUtil;

    @Autowired
    PmUpdateConfig pmUpdateConfig;
    /**
     * Reload monitoring configuration
     */
    public void reloadMonitorConfig(int clusterId) {
        // The steps run in order. Properties are reloaded from their source first, then both
        // managers' per-cluster maps are cleared, and only after that are the monitor definitions
        // rebuilt, so the rebuild reads fresh properties and the clear does not wipe it.
        LOG.info("monitorutils reloadMonitorConfig start {}" , clusterId);
        pmUpdateConfig.reLoadXmlPropertiesConfigBySource(clusterId);
        MonitorConfigManager.clearAllMapByCluster(clusterId);
        MonitorInformationsManager instance = MonitorInformationsManager.getInstance();
        MonitorInformationsManager.clearAllMapByCluster(clusterId);
        instance.initMonitorDefinition(clusterId);
        LOG.info("monitorutils reloadMonitorConfig end");
    }

    public List<String> getPackNameList(int clusterId) {
        MonitorInformationsManager monitorInformationsManager = MonitorInformationsManager.getInstance();
        List<String> packNameList = monitorInformationsManager.getPackNameMapList(clusterId);
        // A missing entry for the cluster gives a new empty list, so callers never receive null.
        if (packNameList == null) {
            return new ArrayList<>();
        }
        return packNameList;
    }

    public List<String> getClusterPackPathList(int clusterId) {
        List<String> clusterPackPathList = new ArrayList<>();
        //get clusterName by clusterId
        ClusterHandle clusterHandle = clusterUtil.getClusterHandleById(clusterId);
        // An unknown cluster id gives no handle. Its packs are skipped, but the list still ends
        // with HOST, so the result is ["HOST"] alone.
        if (clusterHandle != null) {
            //get cluster_pack
            List<String> clusterPacks = clusterHandle.getClusterPacks();
            for (String clusterPackName: clusterPacks
            ) {
                clusterPackPathList.add(clusterPackName);
            }
        }
        //add host pack
        clusterPackPathList.add("HOST");
        return clusterPackPathList;
    }
}

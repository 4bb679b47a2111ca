/*
 * Narrows a list of upgrade component configurations to those whose target component is currently
 * installed in the cluster, keyed by that target name. It asks the ClusterUtil from AccountUtil
 * for the cluster's installed services and their roles.
 */
package com.huawei.bigdata.om.controller.acs.adapter;

import com.huawei.bigdata.om.controller.acs.AccountUtil;
import com.huawei.bigdata.om.controller.acs.exception.AccountOperException;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.upgrade.UpgradeComponentConfiguration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class AccountUpgradeHandler extends AccountHandler
{
    public AccountUpgradeHandler()
    {
        super();
    }

    /**
     * Returns an empty map when there are no configurations or nothing is installed. The cluster
     * is only read when configurations exist.
     */
    public Map<String, UpgradeComponentConfiguration> getUpgradeInstalledCompConfig(Cluster cluster, List<UpgradeComponentConfiguration> upgradeCompConfigs) throws AccountOperException {
        Map<String, UpgradeComponentConfiguration> upgradeInstalledCompConfigs = new HashMap<String, UpgradeComponentConfiguration>();
        if (CollectionUtils.isNotEmpty(upgradeCompConfigs)) {
            ClusterUtil clusterUtil = AccountUtil.getClusterUtil();
            Map<String, List<String>> installedCompAndRoles = clusterUtil.getInstalledServicesAndRolesById(cluster.getId());

            if (installedCompAndRoles != null && !installedCompAndRoles.isEmpty()) {
                String compName = null;
                for (UpgradeComponentConfiguration upgradeComponentConfiguration : upgradeCompConfigs) {
                    compName = upgradeComponentConfiguration.getTo();
                    // A component counts as installed when the lookup has an entry for it. If two
                    // configurations share a target, the later one replaces the earlier.
                    if (installedCompAndRoles.get(compName) != null) {
                        upgradeInstalledCompConfigs.put(compName, upgradeComponentConfiguration);
                    }
                }

            }
        }
        return upgradeInstalledCompConfigs;
    }
}

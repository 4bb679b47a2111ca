/*
 * Wraps an agent's AZ health info map. For one role instance, it parses the entry keyed by that
 * role's name into AZ heartbeat records and stores them on the role with an expiry time. Lookups
 * lowercase the role name, so only lowercase map keys match. A blank name or an empty map gives no
 * work.
 */
package com.huawei.bigdata.om.controller.az;

import com.huawei.bigdata.om.controller.api.common.az.AZHealthInfo;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

public class AZHealthInfoHandler {
    private Map<String, String> infoMap;

    public AZHealthInfoHandler(AZHealthInfo azHealthInfo) {
        this.infoMap = azHealthInfo.getInfoMap();
    }

    public void parseHealthInfoToRole(ManagedRoleInstance role,
                                      AZHeartBeatHandler azHeartBeatHandler,
                                      long agentHeartBeatTimeNormal) {
        if (containsHealthInfoKey(role.getName())) {
            List<AZHeartBeatHealthy> azHeartBeatHealthies = azHeartBeatHandler.parseInfo(getHealthInfoValueByKey(role.getName()));
            azHeartBeatHealthies.forEach(azHeartBeatHealthy -> {
                azHeartBeatHealthy.setNameService(role.getPairName());
                // Expiry is now plus four heartbeat intervals, since the shift by 2 multiplies by
                // 4: with an interval of 30000, an entry expires 120000 later.
                role.addAZHealthInfo(azHeartBeatHealthy.getAzName(), azHeartBeatHealthy, System.currentTimeMillis() + (agentHeartBeatTimeNormal << 2));
            });
        }
    }

    private boolean containsHealthInfoKey(String key) {
        if (StringUtils.isBlank(key) || MapUtils.isEmpty(infoMap)) {
            return false;
        }
        return infoMap.containsKey(key.toLowerCase());
    }

    private String getHealthInfoValueByKey(String key) {
        if (StringUtils.isBlank(key) || MapUtils.isEmpty(infoMap)) {
            return null;
        }
        return infoMap.get(key.toLowerCase());
    }

}

/*
 * Splits the role instances being rolled into ordered batches according to their node's rack.
 * getBatchedInstances groups instances per rack, then resolveRackConcurrency either slices each
 * rack into fixed-size batches or makes each rack one batch. When the rack setting is off,
 * unreadable or there is only one rack, the work passes to a ConcurrencyStrategy through
 * useDefaultStrategy.
 */
package com.huawei.bigdata.om.rolling.strategy.plugin.strategy;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.rolling.strategy.plugin.InstanceComparator;
import com.huawei.bigdata.om.rolling.strategy.plugin.RollingStrategy;
import com.huawei.bigdata.om.rolling.strategy.plugin.data.ConcurrencyStrategyInfo;
import com.huawei.bigdata.om.rolling.strategy.plugin.data.RackStrategyInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RackStrategy extends RollingStrategy {
    private static final Logger LOG = LoggerFactory.getLogger(RackStrategy.class);

    /**
     * All instances are grouped by rack attribute
     * <p/>
     * If only one instance exists in all racks, or all instances are in the same rack,
     * the rack policy is invalid, and the default configuration is used instead
     *
     * @param config    rolling configuration parameters
     * @param instances all the instances being scrolled
     * @return According to the number of concurrently configured nodes, grouped instances
     */
    @Override
    public List<List<RoleInstance>> getBatchedInstances(String config, List<RoleInstance> instances) {
        ValidateUtil.checkNull(instances);
        List<List<RoleInstance>> batchedInstances = new ArrayList<List<RoleInstance>>();
        // An empty input returns an empty batch list before any configuration is parsed.
        if (instances.isEmpty()) {
            return batchedInstances;
        }

        RackStrategyInfo info = (RackStrategyInfo) getConfig(config);
        // A null configuration counts as disabled.
        boolean isEnable = null == info ? false : info.isEnable();
        if (isEnable) {
            // A TreeMap visits racks in sorted key order, so batches for rack names that sort
            // earlier always come first.
            Map<String, List<RoleInstance>> racks = new TreeMap<String, List<RoleInstance>>();
            for (RoleInstance instance : instances) {
                String rack = instance.getNode().getRack();
                List<RoleInstance> rackInstances;
                if (racks.containsKey(rack)) {
                    rackInstances = racks.get(rack);
                } else {
                    rackInstances = new ArrayList<RoleInstance>();
                    racks.put(rack, rackInstances);
                }
                rackInstances.add(instance);
            }

            // 机架数大于1才启用机架策略
            if (racks.size() > 1) {
                resolveRackConcurrency(batchedInstances, info, racks);
            } else {
                isEnable = false;
            }
        }

        // 机架策略没有启用，使用默认配置
        if (!isEnable) {
            // Without a concurrency value, the default strategy receives an empty concurrency
            // string.
            String defaultConfig = "";
            if (null != info && null != info.getConcurrency()) {
                defaultConfig = info.getConcurrency();
            }

            ConcurrencyStrategyInfo concurrencyInfo = new ConcurrencyStrategyInfo();
            concurrencyInfo.setConcurrency(defaultConfig);
            // The default strategy gets its own JSON containing only the concurrency value, not
            // the rack settings.
            batchedInstances.addAll(useDefaultStrategy(JsonUtil.object2Json(concurrencyInfo), instances));

            // The role name is read from the first instance only for the log message; a null first
            // element logs an empty name.
            String roleName = instances.get(0) == null ? "" : instances.get(0).getRoleName();
            LOG.info("Selected instances of the role({}) did not support rack strategy, use default concurrency strategy.", roleName);
        }
        return batchedInstances;
    }

    private void resolveRackConcurrency(List<List<RoleInstance>> batchedInstances, RackStrategyInfo info, Map<String, List<RoleInstance>> racks) {
        long rackConcurrency = info.getRackConcurrency();
        if (rackConcurrency > 0) {
            List<RoleInstance> batchInstances = new ArrayList<RoleInstance>();
            for (List<RoleInstance> item : racks.values()) {
                // Sorting happens in place, so the lists held in the map are reordered.
                Collections.sort(item, new InstanceComparator());
                for (int i = 0; i < item.size(); i++) {
                    // A new batch starts at each multiple of rackConcurrency, and i restarts at 0
                    // for each rack, so no batch spans two racks. For example, with 2 and a rack
                    // of five instances, the batches are [1,2], [3,4] and [5].
                    if (i % rackConcurrency == 0) {
                        batchInstances = new ArrayList<RoleInstance>();
                        batchedInstances.add(batchInstances);
                    }
                    batchInstances.add(item.get(i));
                }
            }
        } else {
            // A zero or negative rackConcurrency makes each whole rack a single batch, in
            // rack-name order.
            batchedInstances.addAll(racks.values());
        }
    }

    /**
     * Use the default strategy (concurrent strategy)
     */
    private List<List<RoleInstance>> useDefaultStrategy(String config, List<RoleInstance> instances) {
        // A fresh ConcurrencyStrategy is built on every call, so no state is shared between calls.
        RollingStrategy strategy = new ConcurrencyStrategy();
        return strategy.getBatchedInstances(config, instances);
    }

    @Override
    public ConcurrencyStrategyInfo getConfig(String config) {
        ConcurrencyStrategyInfo info;
        try {
            // The result is always a RackStrategyInfo, which is why the caller's cast succeeds.
            // Any parse failure is swallowed and replaced with a default-constructed instance.
            info = JsonUtil.json2Object(config, RackStrategyInfo.class);
        } catch (Exception e) {
            info = new RackStrategyInfo();
        }
        return info;
    }
}

package com.huawei.bigdata.om.rolling.strategy.plugin.strategy;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.rolling.strategy.plugin.RollingStrategy;
import com.huawei.bigdata.om.rolling.strategy.plugin.data.ConcurrencyStrategyInfo;
import com.huawei.bigdata.om.rolling.strategy.plugin.data.HAStrategyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HAStatusAwareStrategy. It supports two parameters
 * 
 * 1. enable (required) - small capital "true" means, standby group will be rolled first, then active group 2. concurrency
 * (required if enable is false): 1. "all" (meaning per batch instances number = all of them) 2. "numeric number" (per batch
 * instances number = that numeric number) 3. "half" (per batch instances number is the half of total instances number) 4.
 * "double" (per batch instances number = 2) 5. "single" (per batch instances number = 1)
 */
public class HAStrategy extends RollingStrategy
{

    private static final Logger LOG = LoggerFactory.getLogger(HAStrategy.class);

    @Override
    public List<List<RoleInstance>> getBatchedInstances(String strategyConfigInfo,
            List<RoleInstance> instances)
    {
        ValidateUtil.checkNull(instances);
        List<List<RoleInstance>> batchedInstances = new ArrayList<>();
        if (instances.isEmpty())
        {
            return batchedInstances;
        }
        HAStrategyInfo haStrategyInfo = (HAStrategyInfo)getConfig(strategyConfigInfo);
        boolean isEnable = haStrategyInfo == null ? false : haStrategyInfo.isEnable();
        if (isEnable)
        {
            Map<ProcessHAState, List<RoleInstance>> map = new HashMap<>();
            map.put(ProcessHAState.ACTIVE, new ArrayList<>());
            map.put(ProcessHAState.STANDBY, new ArrayList<>());

            List<RoleInstance> batchInstances;

            for (RoleInstance instance : instances)
            {
                if (ProcessHAState.ACTIVE.equals(instance.getHaStatus()))
                {
                    batchInstances = map.get(ProcessHAState.ACTIVE);
                }
                else
                {
                    batchInstances = map.get(ProcessHAState.STANDBY);
                }

                batchInstances.add(instance);

            }

            batchedInstances.add(map.get(ProcessHAState.STANDBY));
            batchedInstances.add(map.get(ProcessHAState.ACTIVE));
        }
        else
        {
            // use default concurrency strategy
            ConcurrencyStrategy context = new ConcurrencyStrategy();
            String concurrency = "";
            if (haStrategyInfo != null && haStrategyInfo.getConcurrency() != null)
            {
                concurrency = haStrategyInfo.getConcurrency();
            }
            ConcurrencyStrategyInfo concurrencyStrategyInfo = new ConcurrencyStrategyInfo();
            concurrencyStrategyInfo.setConcurrency(concurrency);
            batchedInstances.addAll(
                    context.getBatchedInstances(JsonUtil.object2Json(concurrencyStrategyInfo), instances));
            String roleName = instances.get(0) == null ? "" : instances.get(0).getRoleName();
            LOG.info("Instances of role({}) did not support HA strategy, use default concurrency strategy.",
                    roleName);

        }
        return batchedInstances;
    }

    @Override
    public ConcurrencyStrategyInfo getConfig(String strategyConfigInfo)
    {
        ConcurrencyStrategyInfo strategyInfo = null;
        try
        {
            strategyInfo = (ConcurrencyStrategyInfo)JsonUtil.json2Object(strategyConfigInfo, HAStrategyInfo.class);
        }
        catch (Exception e)
        {
            // if can't parse info, use concurrency strategy as default
            strategyInfo = new HAStrategyInfo();
        }
        return strategyInfo;
    }
}

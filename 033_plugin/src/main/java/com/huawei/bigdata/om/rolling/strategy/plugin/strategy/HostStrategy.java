/*
 * Groups role instances by the id of their host node and turns each host's share into batches, so
 * no batch mixes hosts. getBatchedInstances parses the config through its own getConfig as
 * HostStrategyInfo. When enable is true and at least two hosts are present, resolveHostConcurrency
 * fills the result. Otherwise a fresh ConcurrencyStrategyInfo carrying only the concurrency value
 * is serialized and passed to ConcurrencyStrategy.
 */
package com.huawei.bigdata.om.rolling.strategy.plugin.strategy;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.rolling.strategy.plugin.InstanceComparator;
import com.huawei.bigdata.om.rolling.strategy.plugin.RollingStrategy;
import com.huawei.bigdata.om.rolling.strategy.plugin.data.ConcurrencyStrategyInfo;
import com.huawei.bigdata.om.rolling.strategy.plugin.data.HostStrategyInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of Host Strategies. It supports two parameters
 * 
 * 1. enable (required) - small capital "true" groups instances by host 2. hostConcurrency (used if enable is true):
 * a positive number means the instances of each host are rolled in batches of that size, 0 means all instances of
 * each host are rolled in one batch. If disabled or only one host is involved, the concurrency strategy is used.
 */
public class HostStrategy extends RollingStrategy
{

    private static final Logger LOG = LoggerFactory.getLogger(HostStrategy.class);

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
        // The cast relies on the getConfig override returning a HostStrategyInfo on both success
        // and parse failure; the failure case has enable false.
        HostStrategyInfo hostStrategyInfo = (HostStrategyInfo)getConfig(strategyConfigInfo);

        boolean isEnable = hostStrategyInfo == null ? false : hostStrategyInfo.isEnable();
        if (isEnable)
        {
            // Key: hostId; value: instances of current role on this host
            Map<String, List<RoleInstance>> hostInstances = new HashMap<>();

            for (RoleInstance instance : instances)
            {
                // Instances are keyed by node id in a HashMap, so the order in which hosts appear
                // in the final batch list follows map iteration, not instance ids.
                if (!hostInstances.containsKey(instance.getNode().getId()))
                {
                    List<RoleInstance> roleInstances = new ArrayList<>();
                    hostInstances.put(instance.getNode().getId(), roleInstances);
                }

                hostInstances.get(instance.getNode().getId()).add(instance);

            }

            if (hostInstances.size() > 1)
            {
                resolveHostConcurrency(batchedInstances, hostStrategyInfo, hostInstances);
            }
            else
            {
                // A single host falls back to the concurrency path. Clearing the flag lets the
                // block below run, and the result list is still empty at this point.
                isEnable = false;
            }
        }
        if (!isEnable)
        {
            // use default concurrency strategy
            RollingStrategy context = new ConcurrencyStrategy();
            // A missing concurrency is sent as an empty string, which ConcurrencyStrategy turns
            // into one instance per batch. decommissionTimeout and the host fields are not carried
            // over.
            String concurrency = "";
            if (hostStrategyInfo != null && hostStrategyInfo.getConcurrency() != null)
            {
                concurrency = hostStrategyInfo.getConcurrency();
            }
            ConcurrencyStrategyInfo concurrencyStrategyInfo = new ConcurrencyStrategyInfo();
            concurrencyStrategyInfo.setConcurrency(concurrency);
            batchedInstances.addAll(
                    context.getBatchedInstances(JsonUtil.object2Json(concurrencyStrategyInfo), instances));
            String roleName = instances.get(0) == null ? "" : instances.get(0).getRoleName();
            LOG.info(
                    "Instances of role({}) did not support Host strategy, use default concurrency strategy.",
                    roleName);

        }
        return batchedInstances;
    }

    private void resolveHostConcurrency(List<List<RoleInstance>> batchedInstances,
            HostStrategyInfo hostStrategyInfo, Map<String, List<RoleInstance>> hostInstances)
    {
        // A zero or negative hostConcurrency takes the else branch and makes one batch per host.
        long hostConcurrency = hostStrategyInfo.getHostConcurrency();
        if (hostConcurrency > 0)
        {
            List<RoleInstance> batchInstances = new ArrayList<>();
            for (List<RoleInstance> hostRoleInstances : hostInstances.values())
            {
                Collections.sort(hostRoleInstances, new InstanceComparator());
                for (int i = 0; i < hostRoleInstances.size(); i++)
                {
                    // The index restarts at zero for every host, so each host opens its own batch.
                    // For example, hosts with 3 and 2 instances and a hostConcurrency of 2 give
                    // batches of 2, 1 and 2.
                    if (i % hostConcurrency == 0)
                    {
                        batchInstances = new ArrayList<>();
                        batchedInstances.add(batchInstances);
                    }
                    batchInstances.add(hostRoleInstances.get(i));
                }

            }
        }
        else
        {
            // In this branch each host's list keeps the input order, since only the positive
            // branch sorts by id. The map's lists themselves are added as batches.
            batchedInstances.addAll(hostInstances.values());
        }
    }

    @Override
    public ConcurrencyStrategyInfo getConfig(String strategyConfigInfo)
    {
        ConcurrencyStrategyInfo hostStrategyInfo = null;
        try
        {
            // A parse failure leaves a default HostStrategyInfo whose enable is false, which sends
            // the caller to the concurrency fallback.
            hostStrategyInfo = (ConcurrencyStrategyInfo)JsonUtil.json2Object(strategyConfigInfo, HostStrategyInfo.class);
        }
        catch (Exception e)
        {
            // if can't parse info, use concurrency strategy as default
            hostStrategyInfo = new HostStrategyInfo();
        }
        return hostStrategyInfo;
    }

}

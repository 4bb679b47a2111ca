/*
 * Rolls every instance alone and holds back one leader instance for the final batch. The leader is
 * the first instance, in id order, whose real-time metric value equals the configured expireValue,
 * ignoring case. getBatchedInstances sorts the list, reads metricName and expireValue through the
 * getConfig override, and queries MonitorPmsService through getMonitorRealTimeValue for each
 * instance until a leader is found. If none matches, a non-empty concurrency setting rebuilds the
 * whole result with ConcurrencyStrategy; without one, the one-per-batch result stands and a
 * warning is logged.
 */
package com.huawei.bigdata.om.rolling.strategy.plugin.strategy;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.rolling.strategy.plugin.InstanceComparator;
import com.huawei.bigdata.om.rolling.strategy.plugin.RollingStrategy;
import com.huawei.bigdata.om.rolling.strategy.plugin.data.ConcurrencyStrategyInfo;
import com.huawei.bigdata.om.rolling.strategy.plugin.data.LeaderStrategyInfo;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.MetricInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of Leader rolling strategy. In this leader strategy, it needs to pass metric name and metric expire
 * value in order to decide if an instance is the leader or not.
 */
public class LeaderStrategy extends RollingStrategy
{
    private static final Logger LOG = LoggerFactory.getLogger(LeaderStrategy.class);

    @Override
    public List<List<RoleInstance>> getBatchedInstances(String strategyConfigInfo,
            List<RoleInstance> instances)
    {
        ValidateUtil.checkNull(instances);
        // Sorting first makes the leader choice and the batch order depend on instance ids, not on
        // input order.
        Collections.sort(instances, new InstanceComparator());

        LeaderStrategyInfo leaderStrategyInfo = (LeaderStrategyInfo)getConfig(strategyConfigInfo);
        ValidateUtil.checkNull(leaderStrategyInfo);
        String metricName = leaderStrategyInfo.getMetricName();
        String expireValue = leaderStrategyInfo.getExpireValue();
        ValidateUtil.checkEmpty(metricName, expireValue);

        MonitorPmsService monitor = MonitorPmsService.getInstance();

        RoleInstance leader = null;

        List<List<RoleInstance>> batchedInstances = new ArrayList<>();

        for (RoleInstance instance : instances)
        {
            // Once a leader is set, later instances are batched without a metric query, so only
            // the first match is held back.
            if (leader == null)
            {
                String metricValue =
                        getMonitorRealTimeValue(monitor, metricName, instance.getNode().getHostName());
                if (StringUtils.equalsIgnoreCase(expireValue, metricValue))
                {
                    leader = instance;
                    // Skipping the leader here keeps it out of the per-instance batches until it
                    // is appended after the loop.
                    continue;
                }
            }

            List<RoleInstance> batchInstances = new ArrayList<>();
            batchInstances.add(instance);
            batchedInstances.add(batchInstances);
        }

        if (leader == null)
        {
            // The isEmpty guard matters because an empty input reaches this branch with no leader.
            String roleName = instances.isEmpty() || instances.get(0) == null ? "" : instances.get(0).getRoleName();
            if (StringUtils.isEmpty(leaderStrategyInfo.getConcurrency()))
            {
                LOG.warn("Didn't find the leader instance in selected instances under the role {}.",
                        roleName);
            }
            else
            {
                RollingStrategy context = new ConcurrencyStrategy();
                ConcurrencyStrategyInfo concurrencyStrategyInfo = new ConcurrencyStrategyInfo();
                concurrencyStrategyInfo.setConcurrency(leaderStrategyInfo.getConcurrency());
                // The single-instance batches built in the loop are discarded, so the concurrency
                // result replaces them rather than adding to them.
                batchedInstances.clear();
                batchedInstances
                        .addAll(context.getBatchedInstances(JsonUtil.object2Json(concurrencyStrategyInfo),
                                instances));
                LOG.info(
                        "Instances of role({}) did not support Leader strategy, use default concurrency strategy.",
                        roleName);
            }
        }
        else
        {
            // Appending last makes the leader roll after all others. For sorted ids a, b and c
            // with b matching, the batches are [a], [c], [b].
            List<RoleInstance> batchInstances = new ArrayList<>();
            batchInstances.add(leader);
            batchedInstances.add(batchInstances);
        }

        return batchedInstances;
    }

    /**
     * getMonitorRealTimeValue from pms
     * 
     * @param monitor MonitorPmsService
     * @param metricName String
     * @param hostName String
     * @return String
     */
    public String getMonitorRealTimeValue(MonitorPmsService monitor, String metricName, String hostName)
    {
        List<MetricInfo> metrics = new ArrayList<MetricInfo>();
        // The metric is queried under its name plus the _rt suffix, and the host under both its
        // _standby and _active names, so either form can answer.
        metrics.add(new MetricInfo(metricName + "_rt"));
        List<String> hostNames = new ArrayList<String>();
        hostNames.add(hostName + "_standby");
        hostNames.add(hostName + "_active");
        // Stays empty when the query returns null or nothing, or when every returned list is
        // empty.
        String returnVal = "";
        List<Map<String, List<BaseMetricInfoBean>>> baseMetricInfoBeans =
                monitor.queryRealTimeBeanDataList(hostNames, metrics);
        if (baseMetricInfoBeans == null || baseMetricInfoBeans.isEmpty())
        {
            LOG.error("Get monitor real time values failed.");
        }
        else
        {
            boolean find = false;
            for (Map<String, List<BaseMetricInfoBean>> map : baseMetricInfoBeans)
            {
                if (map.isEmpty())
                {
                    continue;
                }
                Iterator<Map.Entry<String, List<BaseMetricInfoBean>>> it = map.entrySet().iterator();
                while (it.hasNext())
                {
                    List<BaseMetricInfoBean> values = it.next().getValue();
                    if (!values.isEmpty())
                    {
                        // Only the first item of the first non-empty list is used; the find flag
                        // then ends the outer loop as well.
                        returnVal = values.get(0).getItemValue();
                        find = true;
                        break;
                    }
                }
                if (find)
                {
                    break;
                }
            }
        }
        return returnVal;
    }

    @Override
    public ConcurrencyStrategyInfo getConfig(String strategyConfigInfo)
    {
        ConcurrencyStrategyInfo strategyInfo = null;
        try
        {
            strategyInfo = (ConcurrencyStrategyInfo)JsonUtil.json2Object(strategyConfigInfo, LeaderStrategyInfo.class);
        }
        catch (Exception e)
        {
            // A parse failure yields a LeaderStrategyInfo with no metric name or expire value,
            // which the caller's checkEmpty then receives.
            strategyInfo = new LeaderStrategyInfo();
        }
        return strategyInfo;
    }
}

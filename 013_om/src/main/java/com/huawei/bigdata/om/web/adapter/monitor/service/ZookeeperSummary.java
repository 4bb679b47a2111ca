/*
 * Extends the default service summary with four text entries: the healthy, unhealthy and total
 * quorumpeer counts, and the leader's host. initSummary fetches the quorumpeer instances, counts
 * them into fields by health and then looks up the leader host. Only after that does it build the
 * entries, because each builder reads those fields. initNum resets the counts on every call, so
 * running initSummary again replaces the earlier totals instead of adding to them. Every entry
 * keeps an English key and a name in the summary's language.
 */
package com.huawei.bigdata.om.web.adapter.monitor.service;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.web.model.monitor.KeyProperty;
import com.huawei.bigdata.om.web.model.monitor.KeyPropertyValueEnum;
import com.huawei.bigdata.om.web.model.monitor.TextValue;

import java.util.Collection;

/**
 * 处理ZooKeeper服务摘要
 */
public class ZookeeperSummary extends DefaultServiceSummary
{
    /**
     * "quorumpeers is healthy"。
     */
    private static final String HEALTH_NUM = "RESID_OM_ZOOKEEPERSUMMARY_0001";

    /**
     * "quorumpeers is unhealthy"。
     */
    private static final String UNHEALTH_NUM = "RESID_OM_ZOOKEEPERSUMMARY_0002";

    /**
     * "total quorumpeers"。
     */
    private static final String TOTAL_NUM = "RESID_OM_ZOOKEEPERSUMMARY_0003";

    /**
     * quorumpeer
     */
    private static final String NAME_QUORUMPEER = "quorumpeer";

    /**
     * "leader host"。
     */
    private static final String LEADER_HOST = "RESID_OM_ZOOKEEPERSUMMARY_0004";

    /**
     * leader。
     */
    private static final String LEADER_MONITOR_VALUE = "leader";

    /**
     * healthnum
     */
    private int healthNum = 0;

    /**
     * unhealthnum
     */
    private int unHealthNum = 0;

    /**
     * totalnum
     */
    private int totalNum = 0;

    /**
     * leaderhost
     */
    private String leaderHost = "";

    public ZookeeperSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName)
    {
        super(clusterId, controllerClient, monitorUtil, serviceName);
    }

    public ZookeeperSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil,
            String serviceName, String lan)
    {
        super(clusterId, controllerClient, monitorUtil, serviceName, lan);
    }

    @Override
    public void initSummary()
    {
        super.initSummary();
        // Instances are fetched with the quorumpeer role name, and initNum still filters them
        // again by exact role name.
        Collection<RoleInstance> instances = controllerClient
                .getRoleInstances(clusterId, serviceName, NAME_QUORUMPEER);
        initNum(instances);

        // Must run before buildLeaderHost, which reads leaderHost; until then leaderHost is the
        // empty string.
        initLeaderHost();

        // The entries are added in this fixed order: healthy, unhealthy, total, then leader host.
        keyProperties.add(buildHealthNum());
        keyProperties.add(buildUnHealthNum());
        keyProperties.add(buildTotalNum());
        keyProperties.add(buildLeaderHost());
    }

    /**
     * quorumpeer健康节点数量。
     * 
     * @return 键值对
     */
    private KeyProperty<TextValue> buildHealthNum()
    {
        KeyProperty<TextValue> entry = new KeyProperty<TextValue>();

        // The key is the English resource regardless of lan, so it stays stable; only the name is
        // localised.
        entry.setKey(LanguageRepository.getLanResById("en-us", HEALTH_NUM));
        entry.setName(LanguageRepository.getLanResById(lan, HEALTH_NUM));
        entry.setValue(new TextValue(String.valueOf(healthNum)));
        entry.setType(KeyPropertyValueEnum.TEXT);
        return entry;
    }

    /**
     * quorumpeer不健康节点数量。
     * 
     * @return 键值对
     */
    private KeyProperty<TextValue> buildUnHealthNum()
    {
        KeyProperty<TextValue> entry = new KeyProperty<TextValue>();

        entry.setKey(LanguageRepository.getLanResById("en-us", UNHEALTH_NUM));
        entry.setName(LanguageRepository.getLanResById(lan, UNHEALTH_NUM));
        entry.setValue(new TextValue(String.valueOf(unHealthNum)));
        entry.setType(KeyPropertyValueEnum.TEXT);
        return entry;
    }

    /**
     * quorumpeer节点数量。
     * 
     * @return 键值对
     */
    private KeyProperty<TextValue> buildTotalNum()
    {
        KeyProperty<TextValue> entry = new KeyProperty<TextValue>();

        entry.setKey(LanguageRepository.getLanResById("en-us", TOTAL_NUM));
        entry.setName(LanguageRepository.getLanResById(lan, TOTAL_NUM));
        entry.setValue(new TextValue(String.valueOf(totalNum)));
        entry.setType(KeyPropertyValueEnum.TEXT);
        return entry;
    }

    /**
     * leader所在节点。
     * 
     * @return 键值对
     */
    private KeyProperty<TextValue> buildLeaderHost()
    {
        KeyProperty<TextValue> entry = new KeyProperty<TextValue>();

        entry.setKey(LanguageRepository.getLanResById("en-us", LEADER_HOST));
        entry.setName(LanguageRepository.getLanResById(lan, LEADER_HOST));
        entry.setValue(new TextValue(leaderHost));
        entry.setType(KeyPropertyValueEnum.TEXT);
        return entry;
    }

    /**
     * 初始化Health_num unhealth_num total_num
     */
    private void initNum(Collection<RoleInstance> instances)
    {
        // Reset first so that each call counts from zero instead of adding to a previous run.
        healthNum = 0;
        unHealthNum = 0;
        totalNum = 0;

        // Expects a non-null collection; an empty one leaves all three counts at zero.
        for (RoleInstance instance : instances)
        {
            // Exact, case-sensitive match on "quorumpeer"; instances of other roles are not
            // counted at all.
            if (NAME_QUORUMPEER.equals(instance.getRoleName()))
            {
                // Only GOOD counts as healthy, and any other state counts as unhealthy. For
                // example, two GOOD instances and one in another state give healthy 2, unhealthy
                // 1, total 3.
                if (instance.getHealthStatus().equals(EntityHealthState.GOOD))
                {
                    healthNum++;
                }
                else
                {
                    unHealthNum++;
                }
                // Incremented for every matching instance, so the total always equals healthy plus
                // unhealthy.
                totalNum++;
            }
        }
    }

    /**
     * 初始化LEADER
     */
    private void initLeaderHost()
    {
        // The host whose zk_server_state monitor value is "leader", found by the inherited lookup.
        leaderHost = getHostNameForSpecificMonitorValue("zk_server_state", LEADER_MONITOR_VALUE);
    }
}

/*
 * Extends the default service summary with up to four entries, appended after the parent's in a
 * fixed order. They are the running application count, the pending application count, the
 * ResourceManager web UI links and, only when that role exists in the service, the TimelineServer
 * web UI links. Both counts come from a real-time monitor sub-metric whose name is built from the
 * host of the active ResourceManager. Each text entry keeps an English key and a name in the
 * summary's language.
 */
package com.huawei.bigdata.om.web.adapter.monitor.service;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.web.model.monitor.KeyProperty;
import com.huawei.bigdata.om.web.model.monitor.KeyPropertyValueEnum;
import com.huawei.bigdata.om.web.model.monitor.LinkValue;
import com.huawei.bigdata.om.web.model.monitor.TextValue;

import java.util.List;
import java.util.Locale;

/**
 * Yarn摘要信息生成器
 */
public class YarnSummary extends DefaultServiceSummary
{
    /**
     * web ui名称。
     */
    private static final String TITLE_RMWEBUI = "ResourceManager WebUI";

    private static final String TITLE_TIMELINESERVER_WEBUI = "TimelineServer WebUI";

    /**
     * RunningApp。
     */
    private static final String TITLE_RUNNING_APP = "RESID_OM_YARNSUMMARY_0001";

    /**
     * PendingApp。
     */
    private static final String TITLE_PENDING_APP = "RESID_OM_YARNSUMMARY_0002";

    private static final String NAME_RESOURCEMANAGER = "ResourceManager";

    private static final String NAME_TIMELINESERVER = "TimelineServer";

    /**
     * pending监控项名字。
     */
    private static final String PENDING_METRIC_NAME = "rm_appspending";

    /**
     * running监控项名字。
     */
    private static final String RUNNING_METRIC_NAME = "rm_appsrunning";

    /**
     * Pattern for the sub-metric name: the active ResourceManager host fills the placeholder, so
     * "node-1" gives "node-1@m@root".
     */
    private static final String ROOT_NAME_FORMAT = "%s@m@root";

    public YarnSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName)
    {
        super(clusterId, controllerClient, monitorUtil, serviceName);
    }

    public YarnSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName,
            String lan)
    {
        super(clusterId, controllerClient, monitorUtil, serviceName, lan);
    }

    @Override
    public void initSummary()
    {
        super.initSummary();

        keyProperties.add(buildRunningApp());
        keyProperties.add(buildPendingApp());

        keyProperties.add(buildRMWebUI());
        // The TimelineServer entry is optional. It is added only when roleIsExit reports that role
        // in this service, so a service without it shows one fewer web UI entry.
        if (adapterMonitorUtil.roleIsExit(clusterId, controllerClient, serviceName, NAME_TIMELINESERVER))
        {
            keyProperties.add(buildTimelineServerWebUI());
        }

    }

    /**
     * 运行的作业数键值对。
     *
     * @return 键值对
     */
    private KeyProperty<TextValue> buildRunningApp()
    {
        KeyProperty<TextValue> entry = new KeyProperty<TextValue>();

        // The key is always taken from the en-us resource, so it stays the same whatever the
        // display language; the name follows lan.
        entry.setKey(LanguageRepository.getLanResById("en-us", TITLE_RUNNING_APP));
        entry.setName(LanguageRepository.getLanResById(lan, TITLE_RUNNING_APP));

        // Host of the active ResourceManager, used to build the sub-metric name below.
        String hostName = adapterMonitorUtil.getActiveRoleHostName(clusterId, controllerClient, serviceName,
                NAME_RESOURCEMANAGER);
        // Reads rm_appsrunning for the sub-metric "<host>@m@root"; the returned string is wrapped
        // as it is, without parsing.
        String metricValue = adapterMonitorUtil.getMonitorRealTimeSubMetric(clusterId, serviceName, RUNNING_METRIC_NAME,
                String.format(Locale.ENGLISH, ROOT_NAME_FORMAT, hostName),
                adapterMonitorUtil.getPackNameList(controllerClient, clusterId));

        entry.setValue(new TextValue(metricValue));
        entry.setType(KeyPropertyValueEnum.TEXT);
        return entry;
    }

    /**
     * 等待的作业数键值对。
     *
     * @return 键值对
     */
    private KeyProperty<TextValue> buildPendingApp()
    {
        KeyProperty<TextValue> entry = new KeyProperty<TextValue>();

        entry.setKey(LanguageRepository.getLanResById("en-us", TITLE_PENDING_APP));
        entry.setName(LanguageRepository.getLanResById(lan, TITLE_PENDING_APP));
        // Uses the same host and sub-metric naming as the running count, but reads rm_appspending.
        String hostName = adapterMonitorUtil.getActiveRoleHostName(clusterId, controllerClient, serviceName,
                NAME_RESOURCEMANAGER);
        String metricValue = adapterMonitorUtil.getMonitorRealTimeSubMetric(clusterId, serviceName,
                PENDING_METRIC_NAME, String.format(Locale.ENGLISH, ROOT_NAME_FORMAT, hostName),
                adapterMonitorUtil.getPackNameList(controllerClient, clusterId));

        entry.setValue(new TextValue(metricValue));
        entry.setType(KeyPropertyValueEnum.TEXT);
        return entry;
    }


    /**
     * ResourceManager WebUI。
     *
     * @return 键值对
     */
    private KeyProperty<List<LinkValue>> buildRMWebUI()
    {
        // The extra true argument is the only difference from the TimelineServer builder call.
        return adapterMonitorUtil.buildServiceWebUI(clusterId, controllerClient, TITLE_RMWEBUI, serviceName,
                NAME_RESOURCEMANAGER, true);
    }

    /**
     * 构建TimelineServer WebUI
     *
     * @return 键值对
     */
    private KeyProperty<List<LinkValue>> buildTimelineServerWebUI()
    {
        return adapterMonitorUtil.buildServiceWebUI(clusterId, controllerClient, TITLE_TIMELINESERVER_WEBUI,
                serviceName, NAME_TIMELINESERVER);
    }
}

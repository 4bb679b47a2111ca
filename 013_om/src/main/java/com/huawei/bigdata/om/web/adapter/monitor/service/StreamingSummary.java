/*
 * Reuses the Storm summary unchanged except for the link entry title, which becomes "Streaming
 * WebUI". The inherited initSummary calls the overridden buildWebUI to get this title.
 */
package com.huawei.bigdata.om.web.adapter.monitor.service;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.web.model.monitor.KeyProperty;
import com.huawei.bigdata.om.web.model.monitor.LinkValue;

import java.util.List;

/**
 * Streaming 摘要信息生成器
 */
public class StreamingSummary extends StormSummary
{
    /**
     * web ui名称。
     */
    private static final String TITLE_WEBUI = "Streaming WebUI";

    /**
     * 查看webui的角色名
     */
    private static final String NAME_UI = "UI";

    /**
     * Only the language-aware constructor is offered for this summary.
     */
    public StreamingSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName,
            String lan)
    {
        super(clusterId, controllerClient, monitorUtil, serviceName, lan);
    }

    @Override
    protected KeyProperty<List<LinkValue>> buildWebUI()
    {
        // Uses the same "UI" role lookup as the parent; only the title differs.
        return buildUIWebUI(clusterId, controllerClient, TITLE_WEBUI, serviceName, NAME_UI);
    }
}

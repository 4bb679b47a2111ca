/*
 * Builds a service summary whose key properties come from summary items configured on the
 * controller rather than from fixed code. It first adds the default properties from
 * DefaultServiceSummary. It then gets one resolver per item from a SummaryResolverFactory bean
 * taken from the Spring context, and appends each resolved property.
 */
package com.huawei.bigdata.om.web.adapter.monitor.service;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.summary.Summaries;
import com.huawei.bigdata.om.controller.api.common.summary.SummaryItem;
import com.huawei.bigdata.om.web.adapter.monitor.service.summary.SummaryResolver;
import com.huawei.bigdata.om.web.adapter.monitor.service.summary.SummaryResolverContext;
import com.huawei.bigdata.om.web.adapter.monitor.service.summary.SummaryResolverFactory;
import com.huawei.bigdata.om.web.model.monitor.KeyProperty;
import com.huawei.bigdata.om.web.util.ToolSpring;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewServiceSummary extends DefaultServiceSummary {
    private static final Logger LOG = LoggerFactory.getLogger(NewServiceSummary.class);

    /**
     * Looked up while the object is being constructed, so the Spring context must already hold a
     * bean named summaryResolverFactory by then.
     */
    private SummaryResolverFactory summaryResolverFactory =
            (SummaryResolverFactory) ToolSpring.getBean("summaryResolverFactory");

    private Summaries summaries = new Summaries();

    public NewServiceSummary(int clusterId, Client controllerClient, AdapterMonitorUtil adapterMonitorUtil,
            String serviceName, String lan, Summaries summaries) {
        super(clusterId, controllerClient, adapterMonitorUtil, serviceName, lan);
        this.summaries = summaries;
    }

    @Override
    public void initSummary() {
        LOG.info("{} use new service summary class get summary.", serviceName);
        super.initSummary();
        // With null summaries, the result holds only the default properties added by
        // super.initSummary().
        if (summaries == null) return;
        List<SummaryItem> summaryItemList = summaries.getSummarysItem();
        // One context, holding the client, utility, service name and language, is shared by all
        // resolvers in the loop.
        SummaryResolverContext resolverContext =
                new SummaryResolverContext(controllerClient, adapterMonitorUtil, serviceName, lan);
        if (CollectionUtils.isNotEmpty(summaryItemList)) {
            for (SummaryItem summaryItem : summaryItemList) {
                try {
                    SummaryResolver summaryResolver = summaryResolverFactory.getSummaryResolver(summaryItem);
                    KeyProperty<?> keyProperty = summaryResolver.resolve(clusterId, resolverContext);
                    keyProperties.add(keyProperty);
                } catch (ClassNotFoundException e) {
                    LOG.error("Class not found for {}'s {} summary item", serviceName, summaryItem, e);
                }
            }
        }
    }
}

/*
 * Turns a hostname summary item into a text KeyProperty whose value is a host name. The entry's
 * key is the English part of the item description and its display name is the part for the request
 * language. The value is the host name that a DefaultServiceSummary, built from the resolver
 * context, returns for the item's item name and metric value.
 */
package com.huawei.bigdata.om.web.adapter.monitor.service.summary;

import com.huawei.bigdata.om.controller.api.common.summary.HostnameSummaryItem;
import com.huawei.bigdata.om.web.adapter.monitor.service.DefaultServiceSummary;
import com.huawei.bigdata.om.web.model.monitor.KeyProperty;
import com.huawei.bigdata.om.web.model.monitor.KeyPropertyValueEnum;
import com.huawei.bigdata.om.web.model.monitor.TextValue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 解析summary的KeyProperty信息
 */
public class HostnameSummaryResolver implements SummaryResolver {
    private static final Logger LOG = LoggerFactory.getLogger(HostnameSummaryResolver.class);

    /**
     * Summary item supplied at construction; its description, item name and metric value drive
     * each resolve call.
     */
    private HostnameSummaryItem si;

    public HostnameSummaryResolver(HostnameSummaryItem si) {
        this.si = si;
    }

    /**
     * 解析summary的KeyProperty信息
     */
    @Override
    public KeyProperty<?> resolve(int clusterId, SummaryResolverContext summaryResolverContext) {
        LOG.debug("resolve host summary for special metric name and metric value begin");
        String showName = getShowName(si.getDescription(), summaryResolverContext.getLan());
        KeyProperty<TextValue> entry = new KeyProperty<TextValue>();
        entry.setKey(getShowName(si.getDescription(), "en-us"));
        entry.setName(showName);
        entry.setType(KeyPropertyValueEnum.TEXT);

        // A new DefaultServiceSummary is built on every call from the context's client, monitor
        // utility, service name and language.
        DefaultServiceSummary defaultServiceSummary =
                new DefaultServiceSummary(clusterId, summaryResolverContext.getClient(),
                        summaryResolverContext.getAdapterMonitorUtil(), summaryResolverContext.getServiceName(),
                        summaryResolverContext.getLan());
        String hostName =
                defaultServiceSummary.getHostNameForSpecificMonitorValue(si.getItemName(), si.getMetricValue());
        entry.setValue(new TextValue(hostName));
        return entry;
    }
}

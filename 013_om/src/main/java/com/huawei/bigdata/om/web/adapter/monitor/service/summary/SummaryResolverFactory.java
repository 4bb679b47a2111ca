/*
 * Spring singleton that picks a SummaryResolver for a summary item by the item's runtime type,
 * wrapping the item in a new resolver on each call. It holds no state, so one instance serves all
 * callers.
 */
package com.huawei.bigdata.om.web.adapter.monitor.service.summary;

import com.huawei.bigdata.om.controller.api.common.summary.HostnameSummaryItem;
import com.huawei.bigdata.om.controller.api.common.summary.InstanceCountSummaryItem;
import com.huawei.bigdata.om.controller.api.common.summary.PercentSummaryItem;
import com.huawei.bigdata.om.controller.api.common.summary.RealtimeSummaryItem;
import com.huawei.bigdata.om.controller.api.common.summary.SummaryItem;
import com.huawei.bigdata.om.controller.api.common.summary.WebSummaryItem;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * getSummaryResolver返回不同的SummaryResolver
 *
 */

@Component
@Scope("singleton")
public class SummaryResolverFactory {

    /**
     * Types are checked in order and the first instanceof match wins; an item of any other type,
     * or null, ends in a ClassNotFoundException with no message.
     */
    public SummaryResolver getSummaryResolver(SummaryItem si) throws ClassNotFoundException {
        if (si instanceof RealtimeSummaryItem) {
            return new RealtimeMonitorSummaryResolver((RealtimeSummaryItem) si);
        } else if (si instanceof PercentSummaryItem) {
            return new PercentMonitorSummaryResolver((PercentSummaryItem) si);
        } else if (si instanceof WebSummaryItem) {
            return new WebSummaryResolver((WebSummaryItem) si);
        } else if (si instanceof InstanceCountSummaryItem) {
            return new InstanceCountSummaryResolver((InstanceCountSummaryItem) si);
        } else if (si instanceof HostnameSummaryItem) {
            return new HostnameSummaryResolver((HostnameSummaryItem) si);
        }
        throw new ClassNotFoundException();
    }
}

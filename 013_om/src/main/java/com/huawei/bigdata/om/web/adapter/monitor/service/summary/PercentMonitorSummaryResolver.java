/*
 * Builds a percent KeyProperty from the two metric lists of a percent summary item. The numerator
 * metrics are summed into the current value and the denominator metrics into the total. Each
 * metric is read as a real-time value on the host that runs the item's active role. Flags on the
 * item decide which of the two sums go into the PercentValue, which also carries the trimmed unit.
 */
package com.huawei.bigdata.om.web.adapter.monitor.service.summary;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.summary.PercentSummaryItem;
import com.huawei.bigdata.om.web.adapter.monitor.service.AdapterMonitorUtil;
import com.huawei.bigdata.om.web.model.monitor.KeyProperty;
import com.huawei.bigdata.om.web.model.monitor.KeyPropertyValueEnum;
import com.huawei.bigdata.om.web.model.monitor.PercentValue;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 解析PercentMonitor的KeyProperty信息
 */
public class PercentMonitorSummaryResolver implements SummaryResolver {
    private static final Logger LOG = LoggerFactory.getLogger(PercentMonitorSummaryResolver.class);

    private PercentSummaryItem si;

    public PercentMonitorSummaryResolver(PercentSummaryItem si) {
        this.si = si;
    }

    /**
     * 解析summary的KeyProperty信息
     */
    @Override
    public KeyProperty<?> resolve(int clusterId, SummaryResolverContext summaryResolverContext) {
        LOG.debug("resolve percent summary begin");
        String showName = getShowName(si.getDescription(), summaryResolverContext.getLan());
        KeyProperty<PercentValue> entry = new KeyProperty<PercentValue>();
        entry.setKey(getShowName(si.getDescription(), "en-us"));
        entry.setName(showName);
        entry.setType(KeyPropertyValueEnum.PERCENT);

        List<String> molecularList = si.getMolecular(); // 分子
        List<String> denominatorList = si.getDenominator(); // 分母
        double currentValue = 0.0D;
        // Example: numerator metrics reading "3" and "5" give currentValue 8.0, and a metric that
        // cannot be read adds 0.
        for (String metric : molecularList) {
            double value = getMonitorValue(clusterId, summaryResolverContext, metric);
            currentValue += value;
        }
        double totalValue = 0.0D;
        for (String metricDenominator : denominatorList) {
            double value = getMonitorValue(clusterId, summaryResolverContext, metricDenominator);
            totalValue += value;
        }

        PercentValue percentValue = new PercentValue();
        // Both sums are always computed, but a sum whose show flag is off is left unset on the
        // PercentValue.
        if (si.isShowCurrentValue()) {
            percentValue.setCurrent(currentValue);
        }
        if (si.isShowTotalValue()) {
            percentValue.setTotal(totalValue);
        }
        percentValue.setUnit(si.getUnit().trim());
        entry.setValue(percentValue);
        return entry;

    }

    /**
     * Reads one metric as a double: it looks up the active host of the item's role, then fetches
     * the metric's real-time value on that host using the cluster's package name list.
     */
    private double getMonitorValue(int clusterId, SummaryResolverContext summaryResolverContext, String metric) {
        Client controllerClient = summaryResolverContext.getClient();
        AdapterMonitorUtil adapterMonitorUtil = summaryResolverContext.getAdapterMonitorUtil();
        String serviceName = summaryResolverContext.getServiceName();

        double value = 0.0D;
        String activeHostName =
                adapterMonitorUtil.getActiveRoleHostName(clusterId, controllerClient, serviceName, si.getRoleName());

        // When there is no active host, the value stays 0.0; a value that does not parse as a
        // number is logged and also counts as 0.0.
        if (activeHostName != null) {
            String realTimeValue =
                    adapterMonitorUtil.getMonitorRealTimeValue(metric, activeHostName,
                            adapterMonitorUtil.getPackNameList(controllerClient, clusterId));
            try {
                value = Double.valueOf(realTimeValue);
            } catch (NumberFormatException e) {
                LOG.error("convert string to double error", e);
            }
        }
        return value;
    }
}

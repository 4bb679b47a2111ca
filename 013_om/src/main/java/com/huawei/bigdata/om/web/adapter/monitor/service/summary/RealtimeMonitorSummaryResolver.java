/*
 * Resolves a real-time summary item into a text KeyProperty that holds one monitored value. The
 * value is read on the active host of the item's role, or under the "_active" host key when no
 * role is set. It is then optionally formatted with a unit and finally passed through the item's
 * display type conversion.
 */
package com.huawei.bigdata.om.web.adapter.monitor.service.summary;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.summary.DisplayTypeEnum;
import com.huawei.bigdata.om.controller.api.common.summary.RealtimeSummaryItem;
import com.huawei.bigdata.om.web.adapter.monitor.service.AdapterMonitorUtil;
import com.huawei.bigdata.om.web.model.monitor.KeyProperty;
import com.huawei.bigdata.om.web.model.monitor.KeyPropertyValueEnum;
import com.huawei.bigdata.om.web.model.monitor.TextValue;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 解析RealtimeMonitor的KeyProperty信息
 *
 */
public class RealtimeMonitorSummaryResolver implements SummaryResolver {

    /**
     * logger
     */
    private static final Logger LOG = LoggerFactory.getLogger(RealtimeMonitorSummaryResolver.class);

    private final RealtimeSummaryItem si;

    public RealtimeMonitorSummaryResolver(RealtimeSummaryItem si) {
        this.si = si;
    }

    /**
     * 解析RealtimeMonitor的KeyProperty信息
     */
    @Override
    public KeyProperty<?> resolve(int clusterId, SummaryResolverContext summaryResolverContext) {
        LOG.debug("realtime monitor summary resolve begin");

        Client controllerClient = summaryResolverContext.getClient();
        AdapterMonitorUtil adapterMonitorUtil = summaryResolverContext.getAdapterMonitorUtil();
        String serviceName = summaryResolverContext.getServiceName();

        KeyProperty<TextValue> entry = new KeyProperty<TextValue>();
        String showName = getShowName(si.getDescription(), summaryResolverContext.getLan());
        entry.setKey(getShowName(si.getDescription(), "en-us"));
        entry.setName(showName);

        String value = "";

        String roleName = si.getRoleName();
        // When a role name is set, the trimmed role name selects the active host to read from.
        if (StringUtils.isNotEmpty(roleName)) {
            String activeHostName =
                    adapterMonitorUtil.getActiveRoleHostName(clusterId, controllerClient, serviceName, roleName.trim());
            // A root name format, when set, is applied to the active host name with String.format
            // before the lookup, so the format takes the host name as its single argument.
            if (StringUtils.isNotEmpty(si.getRootNameFormat())) {
                activeHostName = String.format(si.getRootNameFormat(), activeHostName);
            }
            value = adapterMonitorUtil.getMonitorRealTimeValue(si.getItemName()
                    , activeHostName, adapterMonitorUtil.getPackNameList(controllerClient, clusterId));
        } else {
            value = adapterMonitorUtil.getMonitorRealTimeValue(si.getItemName(),
                    "_active", adapterMonitorUtil.getPackNameList(controllerClient, clusterId));
        }

        // 给summary添加单位
        String unit = si.getUnit();
        if (StringUtils.isNotEmpty(unit)) {
            unit = unit.trim();
            double valueData = NumberUtils.toDouble(value);
            value = String.format("%.2f %s", valueData, unit);
        }
        // The display type is upper-cased and looked up in DisplayTypeEnum; any failure is logged
        // and the value from the earlier steps is kept.
        if (StringUtils.isNotEmpty(si.getDisplayType())) {
            try {
                value = DisplayTypeEnum.valueOf(si.getDisplayType().toUpperCase()).getResult(value);
            } catch (Exception e) {
                LOG.error("Convert display type failed ", e);
            }
        }
        entry.setValue(new TextValue(value));
        entry.setType(KeyPropertyValueEnum.TEXT);
        return entry;
    }
}

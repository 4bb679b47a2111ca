/*
 * Counts the role instances of the context's service for a count summary item and returns the
 * count as text. Instances are fetched from the controller client and filtered by the item's role
 * name, and optionally by health status. The item's exclude flag decides whether the matching or
 * the non-matching count is reported.
 */
package com.huawei.bigdata.om.web.adapter.monitor.service.summary;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.summary.InstanceCountSummaryItem;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.web.model.monitor.KeyProperty;
import com.huawei.bigdata.om.web.model.monitor.KeyPropertyValueEnum;
import com.huawei.bigdata.om.web.model.monitor.TextValue;

import java.util.Collection;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 解析summary的KeyProperty信息
 */
public class InstanceCountSummaryResolver implements SummaryResolver {
    private static final Logger LOG = LoggerFactory.getLogger(InstanceCountSummaryResolver.class);

    private InstanceCountSummaryItem si;

    public InstanceCountSummaryResolver(InstanceCountSummaryItem si) {
        this.si = si;
    }

    /**
     * 解析summary的KeyProperty信息
     */
    @Override
    public KeyProperty<?> resolve(int clusterId, SummaryResolverContext summaryResolverContext) {
        LOG.debug("resolve count summary begin");
        String showName = getShowName(si.getDescription(), summaryResolverContext.getLan());
        KeyProperty<TextValue> entry = new KeyProperty<TextValue>();
        entry.setKey(getShowName(si.getDescription(), "en-us"));
        entry.setName(showName);
        entry.setType(KeyPropertyValueEnum.TEXT);
        Client controllerClient = summaryResolverContext.getClient();
        Collection<RoleInstance> instances =
                controllerClient.getInstances(clusterId, summaryResolverContext.getServiceName());
        int totalNum = 0;
        int excludeNum = 0; // 排除该状态的数量
        // A null or empty instance collection yields the value "0" without looking at the item's
        // filters.
        if (CollectionUtils.isEmpty(instances)) {
            LOG.error("Count Summary for {} instances is empty.",
                    summaryResolverContext.getServiceName());
            entry.setValue(new TextValue(String.valueOf(totalNum)));
            return entry;
        }
        for (RoleInstance instance : instances) {
            // Only instances whose role name equals the item's role name are counted; when the
            // item has an empty role name, every instance falls to the else branch and is only
            // logged.
            if (StringUtils.isNotEmpty(si.getRoleName()) && si.getRoleName()
                    .equals(instance.getRoleName())) {
                // A role status, when set, is upper-cased and mapped to an EntityHealthState
                // constant, so a value that names no constant makes valueOf throw
                // IllegalArgumentException.
                if (StringUtils.isNotEmpty(si.getRoleStatus())) {
                    if (instance.getHealthStatus()
                            .equals(EntityHealthState.valueOf(si.getRoleStatus().toUpperCase()))) {
                        totalNum++;
                    } else {
                        excludeNum++;
                    }
                } else {
                    totalNum++;
                }
            } else {
                LOG.error("instance name {} is not configured value {}.", instance.getRoleName(), si.getRoleName());
            }
        }
        // Example: three instances of the role, two in the named state and one not, give totalNum
        // 2 and excludeNum 1, so the value is "2", or "1" when the exclude flag is set. Without a
        // role status, excludeNum stays 0.
        if (si.isExcludeSpecStatus()) {
            totalNum = excludeNum;
        }
        entry.setValue(new TextValue(String.valueOf(totalNum)));

        return entry;
    }
}

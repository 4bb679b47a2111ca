/*
 * Contract for turning one summary item into a KeyProperty for a cluster, with a helper that picks
 * a localized name from a "##"-separated description.
 */
package com.huawei.bigdata.om.web.adapter.monitor.service.summary;

import com.huawei.bigdata.om.web.model.monitor.KeyProperty;

/**
 * 解析summary的KeyProperty信息
 *
 */
public interface SummaryResolver {

    KeyProperty<?> resolve(int clusterId, SummaryResolverContext summaryResolverContext);

    default String getShowName(String descriptions, String lan) {
        String showName = "";
        String[] description = descriptions.split("##");
        // For "A##B", en-us gets "B" and any other language gets "A".
        if ("en-us".equalsIgnoreCase(lan)) {
            showName = description[description.length - 1];
        } else {
            showName = description[0];
        }
        return showName;
    }
}

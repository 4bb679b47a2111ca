/*
 * Sorts light services by the constant name of their config status, so the order is alphabetical
 * by that name rather than by enum declaration order; both statuses must be non-null.
 */
package com.huawei.bigdata.om.web.comparator.lightservicecomparator;

import com.huawei.bigdata.om.web.api.model.service.APILightService;

import java.io.Serializable;

public class ConfigStatusComparatorLight extends LightServiceComparator implements Serializable {

    ConfigStatusComparatorLight(LightServiceComparator.Order order) {
        super(order);
    }
    @Override
    public int ascComparator(APILightService o1, APILightService o2) {
        return compareToString(o1.getConfigStatus().name(), o2.getConfigStatus().name());
    }
}

/*
 * Sorts light services by the constant name of their running status, so the order is alphabetical
 * by that name rather than by declaration order; both statuses must be non-null.
 */
package com.huawei.bigdata.om.web.comparator.lightservicecomparator;

import com.huawei.bigdata.om.web.api.model.service.APILightService;

import java.io.Serializable;

public class RunningStatusComparatorLight extends LightServiceComparator implements Serializable {

    RunningStatusComparatorLight(LightServiceComparator.Order order) {
        super(order);
    }

    @Override
    public int ascComparator(APILightService o1, APILightService o2) {
        return compareToString(o1.getRunningStatus().name(), o2.getRunningStatus().name());
    }
}

/*
 * Sorts services by the constant name of their running status, alphabetically rather than by
 * declaration order; both services must have a non-null status.
 */
package com.huawei.bigdata.om.web.comparator.servicecomparator;

import com.huawei.bigdata.om.web.api.model.service.APIService;

import java.io.Serializable;

public class RunningStatusComparator extends ServiceComparator implements Serializable {

    RunningStatusComparator(ServiceComparator.Order order) {
        super(order);
    }

    @Override
    public int ascComparator(APIService o1, APIService o2) {
        return compareToString(o1.getRunningStatus().name(), o2.getRunningStatus().name());
    }
}

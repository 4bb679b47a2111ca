/*
 * Sorts services by their display name string; a null name sorts before any other value when
 * ascending and after all of them when descending.
 */
package com.huawei.bigdata.om.web.comparator.servicecomparator;

import com.huawei.bigdata.om.web.api.model.service.APIService;

import java.io.Serializable;

public class DisplayNameComparator extends ServiceComparator implements Serializable {
    DisplayNameComparator(ServiceComparator.Order order) {
        super(order);
    }

    @Override
    public int ascComparator(APIService o1, APIService o2) {
        return compareToString(o1.getDisplayName(), o2.getDisplayName());
    }
}

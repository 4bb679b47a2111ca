/*
 * Sorts light services by their display name string; a null name sorts before any other value when
 * ascending and after all of them when descending.
 */
package com.huawei.bigdata.om.web.comparator.lightservicecomparator;

import com.huawei.bigdata.om.web.api.model.service.APILightService;

import java.io.Serializable;

public class DisplayNameComparatorLight extends LightServiceComparator implements Serializable{

    DisplayNameComparatorLight(LightServiceComparator.Order order) {
        super(order);
    }
    @Override
    public int ascComparator(APILightService o1, APILightService o2) {
        return compareToString(o1.getDisplayName(), o2.getDisplayName());
    }
}

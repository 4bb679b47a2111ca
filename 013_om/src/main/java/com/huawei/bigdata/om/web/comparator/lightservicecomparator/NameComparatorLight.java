/*
 * Sorts light services by their name string through the shared null-tolerant comparison, with
 * nulls first when ascending and last when descending.
 */
package com.huawei.bigdata.om.web.comparator.lightservicecomparator;

import com.huawei.bigdata.om.web.api.model.service.APILightService;

import java.io.Serializable;

public class NameComparatorLight extends LightServiceComparator implements Serializable {

    NameComparatorLight(Order order) {
        super(order);
    }

    @Override
    public int ascComparator(APILightService o1, APILightService o2) {
        return compareToString(o1.getName(), o2.getName());
    }
}

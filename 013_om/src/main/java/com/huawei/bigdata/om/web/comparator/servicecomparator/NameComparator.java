/*
 * Sorts services by their name string through the shared null-tolerant comparison, with nulls
 * first when ascending and last when descending.
 */
package com.huawei.bigdata.om.web.comparator.servicecomparator;

import com.huawei.bigdata.om.web.api.model.service.APIService;

import java.io.Serializable;

public class NameComparator extends ServiceComparator implements Serializable {

    NameComparator(ServiceComparator.Order order) {
        super(order);
    }

    @Override
    public int ascComparator(APIService o1, APIService o2) {
        return compareToString(o1.getName(), o2.getName());
    }
}

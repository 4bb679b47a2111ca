/*
 * Sorts light services by their component name string; a null name sorts before any other value
 * when ascending and after all of them when descending.
 */
package com.huawei.bigdata.om.web.comparator.lightservicecomparator;

import com.huawei.bigdata.om.web.api.model.service.APILightService;

import java.io.Serializable;

public class ComponentNameComparatorLight extends LightServiceComparator implements Serializable {

    ComponentNameComparatorLight(LightServiceComparator.Order order) {
        super(order);
    }
    
    @Override
    public int ascComparator(APILightService o1, APILightService o2) {
        return compareToString(o1.getComponentName(), o2.getComponentName());
    }
}

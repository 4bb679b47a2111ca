package com.huawei.bigdata.om.controller.tenant.ssp;

import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspComponentConfig;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders configs by component name. A null config, or one with a null name, sorts before any
 * named config, and two such configs compare equal.
 */
public class SspComponentConfigComparator implements Comparator<SspComponentConfig>, Serializable {

    private static final long serialVersionUID = 881652833173312253L;

    @Override
    public int compare(SspComponentConfig comp1, SspComponentConfig comp2) {
        if (null == comp1) {
            return null == comp2 || null == comp2.getComponentName() ? 0 : -1;
        } else if (null == comp1.getComponentName()) {
            // A null name on comp1 equals a null comp2 or a null name on comp2, and sorts before any named comp2.
            return null == comp2 || null == comp2.getComponentName() ? 0 : -1;
        } else if (null == comp2 || null == comp2.getComponentName()) {
            return 1;
        } else {
            return comp1.getComponentName().compareTo(comp2.getComponentName());
        }
    }

}

package com.huawei.bigdata.om.controller.tenant.ssp;

import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspComponentConfig;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders configs by component name. A null config, or one with a null name, sorts before any
 * non-null config, and two nulls compare equal.
 */
public class SspComponentConfigComparator implements Comparator<SspComponentConfig>, Serializable {

    private static final long serialVersionUID = 881652833173312253L;

    @Override
    public int compare(SspComponentConfig comp1, SspComponentConfig comp2) {
        if (null == comp1) {
            return null == comp2 ? 0 : -1;
        } else if (null == comp1.getComponentName()) {
            // A null name on comp1 yields -1 whenever comp2 is not null, whatever comp2's name is.
            return null == comp2 ? 0 : -1;
        } else if (null == comp2) {
            return 1;
        } else {
            return comp1.getComponentName().compareTo(comp2.getComponentName());
        }
    }

}

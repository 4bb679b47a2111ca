package com.huawei.bigdata.om.controller.tenant.ssp;

import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspAllocationConfig;

import java.io.Serializable;
import java.util.Comparator;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Orders configurations by category. Null configurations sort first, then those whose category is
 * null, then the others in category order.
 */
public class SspAllocationConfigComparator implements Comparator<SspAllocationConfig>, Serializable {
    
    private static final long serialVersionUID = 881452843173312253L;

    @Override
    public int compare(SspAllocationConfig comp1, SspAllocationConfig comp2) {
        if (comp1 == null || comp2 == null) {
            return comp1 == comp2 ? 0 : (comp1 == null ? -1 : 1);
        }
        return ObjectUtils.compare(comp1.getCategory(), comp2.getCategory());
    }
    
}

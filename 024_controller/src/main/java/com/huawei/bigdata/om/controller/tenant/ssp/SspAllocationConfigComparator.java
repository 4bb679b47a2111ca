package com.huawei.bigdata.om.controller.tenant.ssp;

import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspAllocationConfig;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders configurations by category. Null configurations sort first, then those whose category is
 * null, then the others in category order.
 */
public class SspAllocationConfigComparator implements Comparator<SspAllocationConfig>, Serializable {
    
    private static final long serialVersionUID = 881452843173312253L;

    @Override
    public int compare(SspAllocationConfig comp1, SspAllocationConfig comp2) {
        return (comp1 == null) 
            ? (( comp2 == null ) ? 0 : -1) 
            : (( comp1.getCategory() == null ) 
                ? (( comp2 == null ) ? 1 : (( comp2.getCategory() == null ) ? 0 : -1)) 
                : (( comp2 == null || comp2.getCategory() == null ) ?  1 : comp1.getCategory().compareTo(comp2.getCategory())));
    }
    
}

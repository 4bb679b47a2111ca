package com.huawei.bigdata.om.controller.tenant.ssp;

import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspCoarseConfig;

import java.io.Serializable;
import java.util.Comparator;

public class SspCoarseConfigComparator implements Comparator<SspCoarseConfig>, Serializable {
    
    private static final long serialVersionUID = 881652843173312253L;

    /**
     * Orders by name. Null configs sort first, then configs whose name is null, then named configs
     * in name order.
     */
    @Override
    public int compare(SspCoarseConfig comp1, SspCoarseConfig comp2) {
        return (comp1 == null) 
            ? (( comp2 == null ) ? 0 : -1) 
                : (( comp1.getName() == null ) 
                    ? (( comp2 == null ) ? 1 : (( comp2.getName() == null ) ? 0 : -1)) 
                    : (( comp2 == null || comp2.getName() == null ) ?  1 : comp1.getName().compareTo(comp2.getName())));
    }
    
}

package com.huawei.bigdata.om.controller.tenant.ssp;

import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspCoarseConfig;

import java.io.Serializable;
import java.util.Comparator;

import org.apache.commons.lang3.ObjectUtils;

public class SspCoarseConfigComparator implements Comparator<SspCoarseConfig>, Serializable {
    
    private static final long serialVersionUID = 881652843173312253L;

    /**
     * Orders by name. Null configs sort first, then configs whose name is null, then named configs
     * in name order.
     */
    @Override
    public int compare(SspCoarseConfig comp1, SspCoarseConfig comp2) {
        if (comp1 == null || comp2 == null) {
            return comp1 == comp2 ? 0 : (comp1 == null ? -1 : 1);
        }
        return ObjectUtils.compare(comp1.getName(), comp2.getName());
    }
    
}

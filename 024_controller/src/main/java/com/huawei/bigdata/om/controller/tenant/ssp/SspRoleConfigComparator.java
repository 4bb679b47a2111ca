/*
 * Orders SspRoleConfig objects by name, with null objects placed first.
 */
package com.huawei.bigdata.om.controller.tenant.ssp;

import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspRoleConfig;

import java.io.Serializable;
import java.util.Comparator;

import org.apache.commons.lang3.ObjectUtils;

public class SspRoleConfigComparator implements Comparator<SspRoleConfig>,Serializable{
    
    private static final long serialVersionUID = -3802272845173092573L;

    @Override
    public int compare(SspRoleConfig comp1, SspRoleConfig comp2) {  
        // Two nulls are equal, and a null sorts before any non-null object.
        if (comp1 == null || comp2 == null) {
            return comp1 == comp2 ? 0 : (comp1 == null ? -1 : 1);
        }
        // ObjectUtils.compare sorts a null name before any non-null name.
        return ObjectUtils.compare(comp1.getName(), comp2.getName());
    }  
}

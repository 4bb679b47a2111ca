package com.huawei.bigdata.om.controller.tenant.ssp;

import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspRoleConfig;

import java.io.Serializable;
import java.util.Comparator;

public class SspRoleConfigComparator implements Comparator<SspRoleConfig>,Serializable{
    
    private static final long serialVersionUID = -3802272845173092573L;

    @Override
    public int compare(SspRoleConfig comp1, SspRoleConfig comp2) {  
        // A null config orders before a non-null one; configs that both have names order by name.
        return (comp1==null) ? (comp2==null?0:-1) : (comp1.getName()==null?
                (comp2==null?1:(comp2.getName()==null?0:-1)):(comp2==null?1:(comp2.getName()==null?1:comp1.getName().compareTo(comp2.getName()))));
    }  
}

/*
 * Base modifier that returns the given configuration unchanged; subclasses override modify to
 * adjust the value.
 */
package com.huawei.bigdata.om.controller.tenant.ssp.modifiers;

import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspConfiguration;

public class SspModifier {
    
    public SspConfiguration modify(SspConfiguration sspConfiguration){
        return sspConfiguration;
    }
}

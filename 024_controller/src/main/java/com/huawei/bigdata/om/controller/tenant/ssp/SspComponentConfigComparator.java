package com.huawei.bigdata.om.controller.tenant.ssp;

import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspComponentConfig;

import java.io.Serializable;
import java.util.Comparator;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Orders configs by component name. A null config, or one with a null name, sorts before any
 * named config, and two such configs compare equal.
 */
public class SspComponentConfigComparator implements Comparator<SspComponentConfig>, Serializable {

    private static final long serialVersionUID = 881652833173312253L;

    @Override
    public int compare(SspComponentConfig comp1, SspComponentConfig comp2) {
        // A null config counts as a null name.
        return ObjectUtils.compare(comp1 == null ? null : comp1.getComponentName(),
            comp2 == null ? null : comp2.getComponentName());
    }

}

/*
 * Compares SspConfiguration items for sorting; it is Serializable so that sorted collections
 * holding it can themselves be serialized.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp.comparator;

import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspConfiguration;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders service pool configuration items by name, nulls first.
 */
public class SspConfigurationComparator implements Comparator<SspConfiguration>, Serializable
{
    private static final long serialVersionUID = 1L;

    @Override
    public int compare(SspConfiguration o1, SspConfiguration o2)
    {
        // A null item and an item with a null name count alike: two such items compare as 0, and
        // either one precedes any named item.
        if (o1 == null || o1.getName() == null)
        {
            return (o2 == null || o2.getName() == null) ? 0 : -1;
        }
        if (o2 == null || o2.getName() == null)
        {
            return 1;
        }
        // Named items use case-sensitive String order: "Zeta" precedes "alpha" because 'Z' is 90
        // and 'a' is 97.
        return o1.getName().compareTo(o2.getName());
    }
}

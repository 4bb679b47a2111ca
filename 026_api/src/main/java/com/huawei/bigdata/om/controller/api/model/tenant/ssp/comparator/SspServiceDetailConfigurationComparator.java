/*
 * Gives SspServiceDetailConfiguration objects a sort order in which null entries come before
 * non-null ones and ties are broken one field at a time; being Serializable lets it travel with
 * serialized sorted collections.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp.comparator;

import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspServiceDetailConfiguration;

import java.io.Serializable;
import java.util.Comparator;

import org.apache.commons.lang3.ObjectUtils;

/**
 * SspServiceDetailConfigurationComparator
 *
 */
public class SspServiceDetailConfigurationComparator implements Comparator<SspServiceDetailConfiguration>, Serializable
{
    private static final long serialVersionUID = 1L;

    @Override
    public int compare(SspServiceDetailConfiguration o1, SspServiceDetailConfiguration o2)
    {
        if (o1 == null)
        {
            // Two nulls tie, while a null first argument sorts before any non-null second one.
            return (o2 == null) ? 0 : -1;
        }
        if (o2 == null)
        {
            return 1;
        }

        // Orders by category, then service name, then role name, then name, with nulls first at
        // each level.
        int re = ObjectUtils.compare(o1.getCategory(), o2.getCategory());
        // Later keys are read only while all earlier keys tie, e.g. equal categories with service
        // names "a" and "b" give a negative result without reading roles.
        if (re == 0)
        {
            re = ObjectUtils.compare(o1.getServiceName(), o2.getServiceName());
        }
        if (re == 0)
        {
            re = ObjectUtils.compare(o1.getRoleName(), o2.getRoleName());
        }
        if (re == 0)
        {
            // Case-sensitive natural String order.
            re = ObjectUtils.compare(o1.getName(), o2.getName());
        }
        // Zero means all four keys match, so distinct objects with equal keys count as duplicates
        // in sorted sets.
        return re;
    }
}

package com.huawei.bigdata.om.controller.api.model.tenant.ssp.comparator;

import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspServiceDetailConfiguration;

import java.io.Serializable;
import java.util.Comparator;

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
            return (o2 == null) ? 0 : -1;
        }
        if (o2 == null)
        {
            return 1;
        }

        // Orders by category, then service name, then role name, then name, with nulls first at
        // each level.
        return compareCategory(o1, o2);
    }

    private int compareCategory(SspServiceDetailConfiguration o1, SspServiceDetailConfiguration o2)
    {
        if (o1.getCategory() == null)
        {
            // When both categories are null, service, role and name decide the order.
            return (o2.getCategory() == null) ? compareService(o1, o2) : -1;
        }
        if (o2.getCategory() == null)
        {
            return 1;
        }

        int re = o1.getCategory().compareTo(o2.getCategory());
        if (re != 0)
        {
            return re;
        }
        return compareService(o1, o2);
    }

    private int compareService(SspServiceDetailConfiguration o1, SspServiceDetailConfiguration o2)
    {
        if (o1.getServiceName() == null)
        {
            // When both names are null, role and name decide the order.
            return (o2.getServiceName() == null) ? compareRole(o1, o2) : -1;
        }
        if (o2.getServiceName() == null)
        {
            return 1;
        }
        int re = o1.getServiceName().compareTo(o2.getServiceName());
        if (re != 0)
        {
            return re;
        }
        return compareRole(o1, o2);
    }

    private int compareRole(SspServiceDetailConfiguration o1, SspServiceDetailConfiguration o2)
    {
        if (o1.getRoleName() == null)
        {
            // When both role names are null, config names decide the order.
            return (o2.getRoleName() == null) ? compareConfigName(o1, o2) : -1;
        }
        if (o2.getRoleName() == null)
        {
            return 1;
        }
        int re = o1.getRoleName().compareTo(o2.getRoleName());
        if (re != 0)
        {
            return re;
        }
        return compareConfigName(o1, o2);
    }

    private int compareConfigName(SspServiceDetailConfiguration o1, SspServiceDetailConfiguration o2)
    {
        if (o1.getName() == null)
        {
            return (o2.getName() == null) ? 0 : -1;
        }
        if (o2.getName() == null)
        {
            return 1;
        }
        // Case-sensitive natural String order.
        return o1.getName().compareTo(o2.getName());
    }
}

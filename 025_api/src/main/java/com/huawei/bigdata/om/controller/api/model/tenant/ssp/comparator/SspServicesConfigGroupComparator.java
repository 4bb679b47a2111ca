/*
 * Orders SSP service config groups. Null groups come first, then groups whose name is blank or
 * exactly "default", then all others by the String order of their names.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp.comparator;

import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspServicesConfigGroup;

import java.io.Serializable;
import java.util.Comparator;

import org.apache.commons.lang.StringUtils;

/**
 * SspServicesConfigGroupComparator
 */
public class SspServicesConfigGroupComparator implements Comparator<SspServicesConfigGroup>, Serializable
{
    private static final long serialVersionUID = 871452841173312253L;

    @Override
    public int compare(SspServicesConfigGroup group1, SspServicesConfigGroup group2)
    {
        if (group1 == null)
        {
            // Two nulls compare equal, and a null sorts before any group.
            return (group2 == null) ? 0 : -1;
        }
        if (group2 == null)
        {
            return 1;
        }

        // blank or default groups sort first
        if (isDefaultGroup(group1.getGroupName()))
        {
            // When both groups are blank or default they compare as equal.
            return isDefaultGroup(group2.getGroupName()) ? 0 : -1;
        }

        if (isDefaultGroup(group2.getGroupName()))
        {
            return 1;
        }

        // Case-sensitive, so "Zeta" sorts before "alpha" because uppercase letters have lower code
        // points.
        return group1.getGroupName().compareTo(group2.getGroupName());
    }

    private static boolean isDefaultGroup(String name)
    {
        // Both "  " and "default" count as default, while "Default" does not, because equals is
        // case-sensitive.
        return StringUtils.isBlank(name) || "default".equals(name);
    }

}

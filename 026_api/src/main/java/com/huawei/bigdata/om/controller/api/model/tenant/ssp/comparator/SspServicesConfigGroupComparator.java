/*
 * Orders service configuration groups with nulls first, then blank or "default" names, then the
 * remaining names in String order. Being Serializable, it can travel with sorted collections that
 * are serialized.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp.comparator;

import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspServicesConfigGroup;

import java.io.Serializable;
import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class SspServicesConfigGroupComparator implements Comparator<SspServicesConfigGroup>, Serializable {

    private static final long serialVersionUID = 871452841173312253L;

    @Override
    public int compare(SspServicesConfigGroup o1, SspServicesConfigGroup o2) {

        // A null group sorts before any non-null one, and two nulls are equal.
        if (o1 == null) {
            if (o2 == null) {
                return 0;
            }
            else {
                return -1;
            }
        }
        if (o2 == null) {
            return 1;
        }

        // A blank or "default" group name sorts before any other name. Two such names compare as
        // equal.
        if (isDefaultGroup(o1.getGroupName())) {
            if (isDefaultGroup(o2.getGroupName())) {
                return 0;
            }
            return -1;
        }
        if (isDefaultGroup(o2.getGroupName())) {
            return 1;
        }

        // Both names are non-blank here, since isDefaultGroup catches null and blank names.
        // compareTo is case-sensitive, so "B" sorts before "a".
        return o1.getGroupName().compareTo(o2.getGroupName());
    }

    /**
     * Blank means null, empty or whitespace only. The check for "default" is exact, so "Default"
     * is an ordinary name.
     */
    private static boolean isDefaultGroup(String name) {
        return StringUtils.isBlank(name) || "default".equals(name);
    }

}

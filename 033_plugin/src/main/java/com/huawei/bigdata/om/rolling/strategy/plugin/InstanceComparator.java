package com.huawei.bigdata.om.rolling.strategy.plugin;

import com.huawei.bigdata.om.controller.api.model.RoleInstance;

import java.io.Serializable;
import java.util.Comparator;

/**
 * InstanceComparator for sorting role instances based on instance id
 */
public class InstanceComparator implements Comparator<RoleInstance>, Serializable
{

    @Override
    public int compare(RoleInstance o1, RoleInstance o2)
    {
        return o1.getId().compareTo(o2.getId());

    }

}

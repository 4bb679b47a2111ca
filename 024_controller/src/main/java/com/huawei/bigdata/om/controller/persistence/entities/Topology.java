/*
 * Holds ServiceTopology values by string key in a HashMap that getTopos returns directly, so
 * callers edit it in place.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import java.util.HashMap;
import java.util.Map;

public class Topology
{
    private Map<String,ServiceTopology> topos;

    public Topology()
    {
        this.topos = new HashMap<>();
    }

    public Map<String, ServiceTopology> getTopos() {
        return topos;
    }
}

/*
 * Holds a list of string-keyed maps of string lists; getComps creates and stores an empty
 * ArrayList when the field is null, so it never returns null, even after setComps(null).
 */
package com.huawei.bigdata.om.web.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ComponentsLogTypes
{
    List<Map<String, List<String>>> comps;

    public List<Map<String, List<String>>> getComps()
    {
        if (null == comps)
        {
            comps = new ArrayList<>();
        }
        return comps;
    }

    public void setComps(List<Map<String, List<String>>> comps)
    {
        this.comps = comps;
    }
}

package com.huawei.bigdata.om.web.comparator;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders the exported rows of a metric ({time, location, name, value}) by time, then by location.
 */
public class MericsComparator implements Comparator<String[]>, Serializable
{
    private static final long serialVersionUID = 1L;

    @Override
    public int compare(String[] o1, String[] o2)
    {
        int result = o1[0].compareTo(o2[0]);
        return result != 0 ? result : o1[1].compareTo(o2[1]);
    }
}

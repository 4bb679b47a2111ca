package com.huawei.bigdata.om.northbound.snmp.mib.base;

import java.io.Serializable;
import java.util.Comparator;

import org.snmp4j.smi.OID;

/**
 * 排序 OID 形成的树
 *
 */
public class MOComparator implements Comparator<OID>, Serializable {

    private static final long serialVersionUID = 6550672938718737234L;

    /**
     * OID的比较器
     * 
     * @param o1
     * @param o2
     * @return int 小于,等于,大于
     */
    @Override
    public int compare(OID o1, OID o2)
    {
        return o1.compareTo(o2);
    }

}

/*
 * Defines the SNMP monitor table for the KrbServer component under OID
 * 1.3.6.1.4.1.2011.2.299.1.1.15 with six columns and no metric columns. It has installed and state
 * status columns, then cluster ID, service ID, service name and display name. Each column names
 * the next column's OID as its successor, and the last names NEXT_OID.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.monitor;

import com.huawei.bigdata.om.northbound.snmp.interfaces.MibColumnar;

import org.snmp4j.smi.OID;

/**
 * HwKrbServerTable
 * 
 */
public class HwKrbServerTable extends DefaultMonitorTable
{
    private static final String COMPONENT_NAME = "KrbServer";
    
    private static final OID THIS_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.15");
    
    /**
     * Successor table OID (arc 16), which in this group is the LdapServer table's own OID.
     */
    private static final OID NEXT_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.16");
    
    /*
     * HwKrbServerTable
     */
    private static final OID OID_1 = new OID("1.3.6.1.4.1.2011.2.299.1.1.15.1.1");
    
    private static final OID OID_2 = new OID("1.3.6.1.4.1.2011.2.299.1.1.15.1.2");
    
    private static final OID OID_3 = new OID("1.3.6.1.4.1.2011.2.299.1.1.15.1.3");
    
    private static final OID OID_4 = new OID("1.3.6.1.4.1.2011.2.299.1.1.15.1.4");
    
    private static final OID OID_5 = new OID("1.3.6.1.4.1.2011.2.299.1.1.15.1.5");
    
    private static final OID OID_6 = new OID("1.3.6.1.4.1.2011.2.299.1.1.15.1.6");
    
    public HwKrbServerTable()
    {
        super(THIS_OID, "hwKrbServerTable", "KrbServer", NEXT_OID);
        
        // Example of the chain: hwKrbServerServiceName at 1.3.6.1.4.1.2011.2.299.1.1.15.1.5 points
        // to 1.3.6.1.4.1.2011.2.299.1.1.15.1.6, and that display-name column points to
        // 1.3.6.1.4.1.2011.2.299.1.1.16.
        final MibColumnar[] columnars =
            new MibColumnar[] {
                new HwInstalled(OID_1, "hwKrbServerInstalled", 1, OID_2),
                new HwState(OID_2, "hwKrbServerState", 1, OID_3),
                new HwClusterId(OID_3, "hwKrbServerClusterId", 1, OID_4),
                new HwServiceId(OID_4, "hwKrbServerServiceId", 1, OID_5),
                new HwServiceName(OID_5, "hwKrbServerServiceName", 1, OID_6),
                new HwDisplayName(OID_6, "hwKrbServerDisplayName", 1, NEXT_OID) };
        this.registerColumns(columnars);
    }
}

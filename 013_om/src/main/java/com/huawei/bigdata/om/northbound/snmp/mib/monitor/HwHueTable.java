/*
 * Defines the SNMP monitor table for the Hue component under OID 1.3.6.1.4.1.2011.2.299.1.1.9 with
 * six columns and no metric columns. It has installed and state status columns followed by cluster
 * ID, service ID, service name and display name. The constructor registers the table with its
 * successor table OID and then builds the columns in initColumnar.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.monitor;

import com.huawei.bigdata.om.northbound.snmp.interfaces.MibColumnar;

import org.snmp4j.smi.OID;

/**
 * HwHueTable
 * 
 */
public class HwHueTable extends DefaultMonitorTable
{
    private static final String COMPONENT_NAME = "Hue";
    
    private static final OID THIS_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.9");
    
    /**
     * Successor table OID (arc 10); the display-name column points here as the end of this table's
     * column chain.
     */
    private static final OID NEXT_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.10");
    
    /*
     * HwHueTable
     */
    private static final OID OID_1 = new OID("1.3.6.1.4.1.2011.2.299.1.1.9.1.1");
    
    private static final OID OID_2 = new OID("1.3.6.1.4.1.2011.2.299.1.1.9.1.2");
    
    private static final OID OID_3 = new OID("1.3.6.1.4.1.2011.2.299.1.1.9.1.3");
    
    private static final OID OID_4 = new OID("1.3.6.1.4.1.2011.2.299.1.1.9.1.4");
    
    private static final OID OID_5 = new OID("1.3.6.1.4.1.2011.2.299.1.1.9.1.5");
    
    private static final OID OID_6 = new OID("1.3.6.1.4.1.2011.2.299.1.1.9.1.6");
    
    public HwHueTable()
    {
        super(THIS_OID, "hwHueTable", "Hue", NEXT_OID);
        
        // Columns are built and registered in a separate private method that the constructor calls
        // once, right after the superclass call.
        this.initColumnar();
    }
    
    private void initColumnar()
    {
        // Each column's successor is the next column's OID, e.g. hwHueState at
        // 1.3.6.1.4.1.2011.2.299.1.1.9.1.2 names 1.3.6.1.4.1.2011.2.299.1.1.9.1.3; the last entry
        // names NEXT_OID.
        final MibColumnar[] columnars =
            new MibColumnar[] {
                new HwInstalled(OID_1, "hwHueInstalled", 1, OID_2),
                new HwState(OID_2, "hwHueState", 1, OID_3),
                new HwClusterId(OID_3, "hwHueClusterId", 1, OID_4),
                new HwServiceId(OID_4, "hwHueServiceId", 1, OID_5),
                new HwServiceName(OID_5, "hwHueServiceName", 1, OID_6),
                new HwDisplayName(OID_6, "hwHueDisplayName", 1, NEXT_OID) };
        this.registerColumns(columnars);
    }
}

/*
 * Builds the Loader component's SNMP monitor table at OID 1.3.6.1.4.1.2011.2.299.1.1.8 on top of
 * DefaultMonitorTable. The constructor first passes the table OID, table name, component name and
 * the following table's OID to the parent. It then creates six column objects and registers them.
 * Each column carries its own OID and the OID of the column after it, so the columns form a chain
 * whose last link points to the next table.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.monitor;

import com.huawei.bigdata.om.northbound.snmp.interfaces.MibColumnar;

import org.snmp4j.smi.OID;

/**
 * Loader列，集成于DefaultMonitorTable类
 *
 */
public class HwLoaderTable extends DefaultMonitorTable {
    //实际组件名称
    private static final String COMPONENT_NAME = "Loader";
    //表OID
    private static final OID THIS_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.8");
    /**
     * OID of the next table, and the target of the last link in the chain: the DisplayName column
     * points here.
     */
    private static final OID NEXT_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.9");
    /**
     * Column OIDs are the table OID, then 1, then the column number, so ...1.1.8.1.3 is column 3,
     * ClusterId.
     */
    private static final  OID OID_1 = new OID("1.3.6.1.4.1.2011.2.299.1.1.8.1.1");
    private static final  OID OID_2 = new OID("1.3.6.1.4.1.2011.2.299.1.1.8.1.2");
    private static final  OID OID_3 = new OID("1.3.6.1.4.1.2011.2.299.1.1.8.1.3");
    private static final  OID OID_4 = new OID("1.3.6.1.4.1.2011.2.299.1.1.8.1.4");
    private static final  OID OID_5 = new OID("1.3.6.1.4.1.2011.2.299.1.1.8.1.5");
    private static final  OID OID_6 = new OID("1.3.6.1.4.1.2011.2.299.1.1.8.1.6");
    private static final  OID OID_7 = new OID("1.3.6.1.4.1.2011.2.299.1.1.8.1.7");
    private static final  OID OID_8 = new OID("1.3.6.1.4.1.2011.2.299.1.1.8.1.8");
    private static final  OID OID_9 = new OID("1.3.6.1.4.1.2011.2.299.1.1.8.1.9");
    private static final  OID OID_10 = new OID("1.3.6.1.4.1.2011.2.299.1.1.8.1.10");

    public HwLoaderTable() {
        super(THIS_OID, "hwLoaderTable", COMPONENT_NAME, NEXT_OID);
        
        //配置列对象
        MibColumnar[] columnors = new MibColumnar[]{
                new HwInstalled(OID_1, "hwLoaderInstalled", 1, OID_2),
                new HwState(OID_2, "hwLoaderState", 1, OID_3),
                new HwClusterId(OID_3, "ClusterId", 1, OID_4),
                new HwServiceId(OID_4, "ServiceId", 1, OID_5),
                new HwServiceName(OID_5, "ServiceName", 1, OID_6),
                new HwDisplayName(OID_6, "DisplayName", 1, NEXT_OID)
        };
        registerColumns(columnors);
    }
    
}

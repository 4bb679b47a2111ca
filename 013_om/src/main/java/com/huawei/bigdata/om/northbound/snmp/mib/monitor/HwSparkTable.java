/*
 * Builds the Spark component's SNMP monitor table at OID ...299.1.1.7 over DefaultMonitorTable. It
 * passes the table OID, name, component name and following table's OID to the parent before
 * registering six chained columns.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.monitor;

import com.huawei.bigdata.om.northbound.snmp.interfaces.MibColumnar;

import org.snmp4j.smi.OID;

/**
 * Spark列，集成于DefaultMonitorTable类
 *
 */
public class HwSparkTable extends DefaultMonitorTable {
    //实际组件名称
    private static final String COMPONENT_NAME = "Spark";
    //表OID
    private static final OID THIS_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.7");
    /**
     * Equals the Loader table's own OID (...1.1.8), so the DisplayName column's next link leads
     * straight into the Loader table.
     */
    private static final OID NEXT_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.8");
    private static final  OID OID_1 = new OID("1.3.6.1.4.1.2011.2.299.1.1.7.1.1");
    private static final  OID OID_2 = new OID("1.3.6.1.4.1.2011.2.299.1.1.7.1.2");
    private static final  OID OID_3 = new OID("1.3.6.1.4.1.2011.2.299.1.1.7.1.3");
    private static final  OID OID_4 = new OID("1.3.6.1.4.1.2011.2.299.1.1.7.1.4");
    private static final  OID OID_5 = new OID("1.3.6.1.4.1.2011.2.299.1.1.7.1.5");
    private static final  OID OID_6 = new OID("1.3.6.1.4.1.2011.2.299.1.1.7.1.6");

    public HwSparkTable() {
        super(THIS_OID, "hwSparkTable", COMPONENT_NAME, NEXT_OID);
               
        //配置列对象
        MibColumnar[] columnors = new MibColumnar[]{
                new HwInstalled(OID_1, "hwSparkInstalled", 1, OID_2),
                new HwState(OID_2, "hwSparkState", 1, OID_3),
                new HwClusterId(OID_3, "ClusterId", 1, OID_4),
                new HwServiceId(OID_4, "ServiceId", 1, OID_5),
                new HwServiceName(OID_5, "ServiceName", 1, OID_6),
                new HwDisplayName(OID_6, "DisplayName", 1, NEXT_OID)
        };
        // Each column's fourth argument must be the OID of the next array entry; for example,
        // HwState at OID_2 points to OID_3.
        registerColumns(columnors);
    }
    
}

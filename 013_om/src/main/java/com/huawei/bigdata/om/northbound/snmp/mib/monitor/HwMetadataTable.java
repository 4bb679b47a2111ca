/*
 * Builds the Metadata component's SNMP monitor table at OID ...299.1.1.2 over DefaultMonitorTable.
 * The constructor gives the parent the table OID, name, component name and the following table's
 * OID (...1.1.3). It then registers six columns, from hwMetadataInstalled to DisplayName, listed
 * in OID suffix order.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.monitor;

import com.huawei.bigdata.om.northbound.snmp.interfaces.MibColumnar;

import org.snmp4j.smi.OID;

/**
 * Metadata表
 *
 */
public class HwMetadataTable extends DefaultMonitorTable {
    // 组件名称
    private static final String COMPONENT_NAME = "Metadata";
    //当前表的父OID
    private static final OID THIS_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.2");
    // 下一个表的OID
    private static final OID NEXT_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3");
    //列
    private static final  OID OID_1 = new OID("1.3.6.1.4.1.2011.2.299.1.1.2.1.1");
    /**
     * Column OIDs follow the pattern of table OID, then 1, then column number, so OID_4
     * (...1.1.2.1.4) is ServiceId.
     */
    private static final  OID OID_2 = new OID("1.3.6.1.4.1.2011.2.299.1.1.2.1.2");
    private static final  OID OID_3 = new OID("1.3.6.1.4.1.2011.2.299.1.1.2.1.3");
    private static final  OID OID_4 = new OID("1.3.6.1.4.1.2011.2.299.1.1.2.1.4");
    private static final  OID OID_5 = new OID("1.3.6.1.4.1.2011.2.299.1.1.2.1.5");
    private static final  OID OID_6 = new OID("1.3.6.1.4.1.2011.2.299.1.1.2.1.6");
    
    /**
     * 创建当前表对象
     */
    public HwMetadataTable() {
        // The parent constructor runs before any column exists. The last column's next OID reuses
        // NEXT_OID, the same value handed to the parent here.
        super(THIS_OID, "hwMetadataTable", COMPONENT_NAME, NEXT_OID);
        
        // 列顺序紧按照OID后缀排序：1 < 2 < 3
        // 第一个值是当前OID，第二个是列名称，第四个是下一个的OID
        MibColumnar[] columnar = new MibColumnar[] {
                new HwInstalled(OID_1, "hwMetadataInstalled", 1, OID_2),
                new HwState(OID_2, "hwMetadataState", 1, OID_3),
                new HwClusterId(OID_3, "ClusterId", 1, OID_4),
                new HwServiceId(OID_4, "ServiceId", 1, OID_5),
                new HwServiceName(OID_5, "ServiceName", 1, OID_6),
                new HwDisplayName(OID_6, "DisplayName", 1, NEXT_OID)
        };
        // 将列添加到表中
        registerColumns(columnar);
    }
}

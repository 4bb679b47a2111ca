/*
 * Builds the Streaming component's SNMP monitor table at OID ...299.1.1.18 over
 * DefaultMonitorTable. The parent constructor first receives the table OID, name, component name
 * and next OID. The constructor then registers twelve chained columns: the install and state
 * columns, then six HwMetric columns each tied to a metric key, then the cluster, service and
 * display-name columns. Each column names the OID of the one after it, and the last one names
 * NEXT_OID.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.monitor;

import com.huawei.bigdata.om.northbound.snmp.interfaces.MibColumnar;

import org.snmp4j.smi.OID;

/**
 * Streaming表
 *
 */
public class HwStreamTable extends DefaultMonitorTable {
    //实际组件名称
    private static final String COMPONENT_NAME = "Streaming";
    //表OID
    private static final OID THIS_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.18");
    /**
     * Unlike the next OIDs of the other tables here, this one leaves the ...1.1 branch and points
     * to ...1.2.2.1, so after DisplayName the chain continues there.
     */
    private static final OID NEXT_OID = new OID("1.3.6.1.4.1.2011.2.299.1.2.2.1");
    //列
    private static final  OID OID_1 = new OID("1.3.6.1.4.1.2011.2.299.1.1.18.1.1");
    private static final  OID OID_2 = new OID("1.3.6.1.4.1.2011.2.299.1.1.18.1.2");
    private static final  OID OID_3 = new OID("1.3.6.1.4.1.2011.2.299.1.1.18.1.3");
    private static final  OID OID_4 = new OID("1.3.6.1.4.1.2011.2.299.1.1.18.1.4");
    private static final  OID OID_5 = new OID("1.3.6.1.4.1.2011.2.299.1.1.18.1.5");
    private static final  OID OID_6 = new OID("1.3.6.1.4.1.2011.2.299.1.1.18.1.6");
    private static final  OID OID_7 = new OID("1.3.6.1.4.1.2011.2.299.1.1.18.1.7");
    private static final  OID OID_8 = new OID("1.3.6.1.4.1.2011.2.299.1.1.18.1.8");
    private static final  OID OID_9 = new OID("1.3.6.1.4.1.2011.2.299.1.1.18.1.9");
    private static final  OID OID_10 = new OID("1.3.6.1.4.1.2011.2.299.1.1.18.1.10");
    private static final  OID OID_11 = new OID("1.3.6.1.4.1.2011.2.299.1.1.18.1.11");
    private static final  OID OID_12 = new OID("1.3.6.1.4.1.2011.2.299.1.1.18.1.12");


    public HwStreamTable() {
        super(THIS_OID, "hwStreamingTable", COMPONENT_NAME, NEXT_OID);
        
        // HwMetric takes two more arguments after the next OID: a metric key such as
        // nb_slotfreenum, and a numeric argument.
        MibColumnar[] columnors = new MibColumnar[]{
                new HwInstalled(OID_1, "hwStreamInstalled", 1, OID_2),
                new HwState(OID_2, "hwStreamState", 1, OID_3),
                new HwMetric(OID_3, "hwStreamingNbActiveTopologyNum", 1, OID_4, "nb_activetopologynum", 70),
                new HwMetric(OID_4, "hwStreamingNbAvailableSupervisorNum", 1, OID_5, "nb_availablesupervisornum", 70),
                new HwMetric(OID_5, "hwStreamingNbSlotUsedNum", 1, OID_6, "nb_slotusednum", 70),
                new HwMetric(OID_6, "hwStreamingNbSlotFreeNum", 1, OID_7, "nb_slotfreenum", 70),
                new HwMetric(OID_7, "hwStreamingNbSlotTotalNum", 1, OID_8, "nb_slottotalnum", 70),
                new HwMetric(OID_8, "hwStreamingNbSlotUsageCalculate", 1, OID_9, "nb_slotusage_calculate", 4),
                new HwClusterId(OID_9, "ClusterId", 1, OID_10),
                new HwServiceId(OID_10, "ServiceId", 1, OID_11),
                new HwServiceName(OID_11, "ServiceName", 1, OID_12),
                new HwDisplayName(OID_12, "DisplayName", 1, NEXT_OID)
        };
        // Reordering this array without updating the fourth arguments would break the OID chain,
        // since each entry must point to the entry after it.
        registerColumns(columnors);
    }
    
}

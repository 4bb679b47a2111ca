/*
 * Declares the DBService monitoring table, which hands its OID, name, the component name
 * "DBService" and the following table's OID to DefaultMonitorTable and registers six columns. The
 * columns show installed flag, state, cluster id, service id, service name and display name.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.monitor;

import com.huawei.bigdata.om.northbound.snmp.interfaces.MibColumnar;

import org.snmp4j.smi.OID;

public class HwDBServiceTable extends DefaultMonitorTable {
    private static final String COMPONENT_NAME = "DBService";

    // OIDs of this table and of the next one
    private static final OID THIS_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.10");
    private static final OID NEXT_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.11");

    // OID definitions for table columns
    private static final OID OID_1 = new OID("1.3.6.1.4.1.2011.2.299.1.1.10.1.1");
    private static final OID OID_2 = new OID("1.3.6.1.4.1.2011.2.299.1.1.10.1.2");
    private static final OID OID_3 = new OID("1.3.6.1.4.1.2011.2.299.1.1.10.1.3");
    private static final OID OID_4 = new OID("1.3.6.1.4.1.2011.2.299.1.1.10.1.4");
    private static final OID OID_5 = new OID("1.3.6.1.4.1.2011.2.299.1.1.10.1.5");
    private static final OID OID_6 = new OID("1.3.6.1.4.1.2011.2.299.1.1.10.1.6");

    public HwDBServiceTable() {
        super(THIS_OID, "hwDBServiceTable", COMPONENT_NAME, NEXT_OID);

        initColumnar();
    }

    /**
     * Each column's next OID is the column after it, and the last column ends at NEXT_OID, so the
     * columns form one ordered chain.
     */
    private void initColumnar() {
        HwInstalled hwInstalled = new HwInstalled(OID_1, "hwDBServiceInstalled", 1, OID_2);

        HwState hwState = new HwState(OID_2, "hwDBServiceState", 1, OID_3);

        // The column names below spell "DBServiced" with an extra "d", unlike the other column
        // names.
        HwClusterId hwClusterId = new HwClusterId(OID_3, "hwDBServicedClusterId", 1, OID_4);

        HwServiceId hwServiceId = new HwServiceId(OID_4, "hwDBServicedServiceId", 1, OID_5);

        HwServiceName hwServiceName = new HwServiceName(OID_5,
            "hwDBServicedServiceName", 1, OID_6);

        HwDisplayName hwDBServiceDisplayName = new HwDisplayName(OID_6, "hwDBServiceDisplayName", 1, NEXT_OID);

        MibColumnar[] columns = new MibColumnar[] {
            hwInstalled,
            hwState,
            hwClusterId, hwServiceId, hwServiceName, hwDBServiceDisplayName
        };

        registerColumns(columns);
    }
}

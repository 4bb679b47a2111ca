/*
 * Declares the FTP-Server monitoring table, passing its OID, name, component name and the
 * following table's OID to DefaultMonitorTable. It registers ten chained columns: installed flag,
 * state, four metric columns, then cluster id, service id, service name and display name. Each
 * metric column carries the metric key it reports, such as "ftp_cpuusage_calculate".
 */
package com.huawei.bigdata.om.northbound.snmp.mib.monitor;

import com.huawei.bigdata.om.northbound.snmp.interfaces.MibColumnar;

import org.snmp4j.smi.OID;

public class HwFTPServerTable extends DefaultMonitorTable {
    private static final String COMPONENT_NAME = "FTP-Server";

    private static final OID THIS_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.6");
    private static final OID NEXT_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.7");

    // OID definitions for table columns
    private static final OID OID_1 = new OID("1.3.6.1.4.1.2011.2.299.1.1.6.1.1");
    private static final OID OID_2 = new OID("1.3.6.1.4.1.2011.2.299.1.1.6.1.2");
    private static final OID OID_3 = new OID("1.3.6.1.4.1.2011.2.299.1.1.6.1.3");
    private static final OID OID_4 = new OID("1.3.6.1.4.1.2011.2.299.1.1.6.1.4");
    private static final OID OID_5 = new OID("1.3.6.1.4.1.2011.2.299.1.1.6.1.5");
    private static final OID OID_6 = new OID("1.3.6.1.4.1.2011.2.299.1.1.6.1.6");
    private static final OID OID_7 = new OID("1.3.6.1.4.1.2011.2.299.1.1.6.1.7");
    private static final OID OID_8 = new OID("1.3.6.1.4.1.2011.2.299.1.1.6.1.8");
    private static final OID OID_9 = new OID("1.3.6.1.4.1.2011.2.299.1.1.6.1.9");
    private static final OID OID_10 = new OID("1.3.6.1.4.1.2011.2.299.1.1.6.1.10");

    public HwFTPServerTable() {
        super(THIS_OID, "hwFTPServerTable", COMPONENT_NAME, NEXT_OID);

        HwInstalled hwInstalled = new HwInstalled(OID_1, "hwFTPServerInstalled",
            1, OID_2);

        HwState hwState = new HwState(OID_2, "hwFTPServerState", 1, OID_3);

        // The four metric columns each pass their metric key and the same trailing argument 4 to
        // HwMetric.
        HwMetric hwFtpServerFtpCpuUsage = new HwMetric(OID_3,
            "hwFTPServerFtpCpuusageCalculate", 1, OID_4, "ftp_cpuusage_calculate", 4);

        HwMetric hwFTPServerFTPMemUsage = new HwMetric(OID_4,
            "hwFTPServerFtpMemusageAllhost", 1, OID_5, "ftp_memusage_allhost", 4);

        HwMetric hwFTPServerFtpRdusageAllhost = new HwMetric(OID_5,
            "hwFTPServerFtpRdusageAllhost", 1, OID_6, "ftp_rdusage_allhost", 4);

        HwMetric hwFTPServerFtpWrusageAllhost = new HwMetric(OID_6,
            "hwFTPServerFtpWrusageAllhost", 1, OID_7, "ftp_wrusage_allhost", 4);

        HwClusterId hwClusterId = new HwClusterId(OID_7, "hwFTPServerFtpClusterId", 1, OID_8);

        HwServiceId hwServiceId = new HwServiceId(OID_8, "hwFTPServerFtpServiceId", 1, OID_9);

        HwServiceName hwServiceName = new HwServiceName(OID_9,
            "hwFTPServerFtpServiceName", 1, OID_10);

        // The variable name reuses the DBService prefix, but the column registered is
        // hwFTPServerFtpDisplayName, the last one, whose next OID is the following table.
        HwDisplayName hwDBServiceDisplayName = new HwDisplayName(OID_10, "hwFTPServerFtpDisplayName", 1, NEXT_OID);
        // The array lists the columns in OID order, 1 to 10, the same order as their next-OID
        // chain.
        MibColumnar[] columns = new MibColumnar[] {
            hwInstalled, hwState, hwFtpServerFtpCpuUsage, hwFTPServerFTPMemUsage,
            hwFTPServerFtpRdusageAllhost, hwFTPServerFtpWrusageAllhost,
            hwClusterId, hwServiceId, hwServiceName, hwDBServiceDisplayName
        };

        registerColumns(columns);
    }
}

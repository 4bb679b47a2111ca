/*
 * Defines the Flume monitoring table as a fixed set of column objects handed to
 * DefaultMonitorTable. The constructor first gives the superclass the table OID, the table name,
 * the component label and the OID that follows the table. It then builds ten columns in ascending
 * OID order and registers them. Each column receives the OID of the column after it, so the
 * columns form a chain that ends at NEXT_OID.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.monitor;

import com.huawei.bigdata.om.northbound.snmp.interfaces.MibColumnar;

import org.snmp4j.smi.OID;

public class HwFlumeTable extends DefaultMonitorTable
{
    /**
     * Each column OID below is this value with .1.n appended, with n running from 1 to 10. For
     * example, INSTALLED_OID is ...1.1.5 followed by .1.1.
     */
    private static final OID THIS_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.5");

    /**
     * This is the sibling arc right after THIS_OID. The display-name column points here, which
     * closes the column chain.
     */
    private static final OID NEXT_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.6");

    private static final OID INSTALLED_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.5.1.1");

    private static final OID STATE_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.5.1.2");

    private static final OID FS_CPU_USAGE_CALCULATE_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.5.1.3");

    private static final OID FS_MEM_USAGE_ALLHOST_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.5.1.4");

    private static final OID FS_RDUSAGE_ALLHOST_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.5.1.5");

    private static final OID FS_WRUSAGE_ALLHOST_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.5.1.6");

    private static final OID CLUSTER_ID_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.5.1.7");

    private static final OID SERVICE_ID_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.5.1.8");

    private static final OID SERVICE_NAME_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.5.1.9");

    private static final OID DISPLAY_NAME_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.5.1.10");

    private static final String COMPONENT_NAME = "Flume";

    public HwFlumeTable()
    {
        super(THIS_OID, "hwFlumeTable", COMPONENT_NAME, NEXT_OID);
        // To insert or remove a column, also change the fourth argument of the entry before it, or
        // the chain will no longer link every column in order.
        MibColumnar[] columns = new MibColumnar[] {
            new HwInstalled(INSTALLED_OID, "hwFlumeInstalled", 1, STATE_OID),
            new HwState(STATE_OID, "hwFlumeState", 1, FS_CPU_USAGE_CALCULATE_OID),
            new HwMetric(FS_CPU_USAGE_CALCULATE_OID, "hwFlumeFsCpuUsageCalculate", 1, FS_MEM_USAGE_ALLHOST_OID, "fs_cpuusage_calculate", 4),
            new HwMetric(FS_MEM_USAGE_ALLHOST_OID, "hwFlumeFsMemUsageAllhost", 1, FS_RDUSAGE_ALLHOST_OID, "fs_memusage_allhost", 4),
            new HwMetric(FS_RDUSAGE_ALLHOST_OID, "hwFlumeFsRdusageAllhost", 1, FS_WRUSAGE_ALLHOST_OID, "fs_rdusage_allhost", 4),
            new HwMetric(FS_WRUSAGE_ALLHOST_OID, "hwFlumeFsWrusageAllhost", 1, CLUSTER_ID_OID, "fs_wrusage_allhost", 4),
            new HwClusterId(CLUSTER_ID_OID, "hwFlumeClusterId", 1, SERVICE_ID_OID),
            new HwServiceId(SERVICE_ID_OID, "hwFlumeServiceId", 1, SERVICE_NAME_OID),
            new HwServiceName(SERVICE_NAME_OID, "hwFlumeServiceName", 1, DISPLAY_NAME_OID),
            new HwDisplayName(DISPLAY_NAME_OID, "hwFlumeDisplayName", 1, NEXT_OID)
        };
        registerColumns(columns);
    }
}

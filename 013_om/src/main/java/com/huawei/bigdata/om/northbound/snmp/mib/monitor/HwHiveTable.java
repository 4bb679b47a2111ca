/*
 * Defines the SNMP monitor table for the Hive component under OID 1.3.6.1.4.1.2011.2.299.1.1.4 and
 * builds its 23 columns. The constructor passes the table OID, table name, component name and the
 * OID of the following sibling table to DefaultMonitorTable. It then creates one column object per
 * column OID and registers them all through registerColumns. Each column gets its own OID and the
 * OID of the column after it, so the columns form a chain in ascending order; the last link points
 * at NEXT_OID rather than at another column. There are two status columns first, then 17 metric
 * columns, then four identity columns.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.monitor;

import com.huawei.bigdata.om.northbound.snmp.interfaces.MibColumnar;

import org.snmp4j.smi.OID;

/**
 * HwHiveTable
 *
 */
public class HwHiveTable extends DefaultMonitorTable
{
    private static final String COMPONENT_NAME = "Hive";

    /**
     * Table OID; every column OID below is this prefix followed by the entry arc 1 and the column
     * number.
     */
    private static final OID THIS_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.4");

    /**
     * OID of the next sibling table (arc 5, after this table's arc 4); the final column names it
     * as its successor, so the chain leaves this table at that one.
     */
    private static final OID NEXT_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.5");

    /*
     * HwHiveTable
     */
    private static final OID OID_1 = new OID("1.3.6.1.4.1.2011.2.299.1.1.4.1.1");

    /**
     * Column OIDs follow the pattern THIS_OID plus ".1.n", so OID_5, for example, is
     * 1.3.6.1.4.1.2011.2.299.1.1.4.1.5; keep each number in step with the successor OIDs given in
     * the constructor.
     */
    private static final OID OID_2 = new OID("1.3.6.1.4.1.2011.2.299.1.1.4.1.2");

    private static final OID OID_3 = new OID("1.3.6.1.4.1.2011.2.299.1.1.4.1.3");

    private static final OID OID_4 = new OID("1.3.6.1.4.1.2011.2.299.1.1.4.1.4");

    private static final OID OID_5 = new OID("1.3.6.1.4.1.2011.2.299.1.1.4.1.5");

    private static final OID OID_6 = new OID("1.3.6.1.4.1.2011.2.299.1.1.4.1.6");

    private static final OID OID_7 = new OID("1.3.6.1.4.1.2011.2.299.1.1.4.1.7");

    private static final OID OID_8 = new OID("1.3.6.1.4.1.2011.2.299.1.1.4.1.8");

    private static final OID OID_9 = new OID("1.3.6.1.4.1.2011.2.299.1.1.4.1.9");

    private static final OID OID_10 = new OID("1.3.6.1.4.1.2011.2.299.1.1.4.1.10");

    private static final OID OID_11 = new OID("1.3.6.1.4.1.2011.2.299.1.1.4.1.11");

    private static final OID OID_12 = new OID("1.3.6.1.4.1.2011.2.299.1.1.4.1.12");

    private static final OID OID_13 = new OID("1.3.6.1.4.1.2011.2.299.1.1.4.1.13");

    private static final OID OID_14 = new OID("1.3.6.1.4.1.2011.2.299.1.1.4.1.14");

    private static final OID OID_15 = new OID("1.3.6.1.4.1.2011.2.299.1.1.4.1.15");

    private static final OID OID_16 = new OID("1.3.6.1.4.1.2011.2.299.1.1.4.1.16");

    private static final OID OID_17 = new OID("1.3.6.1.4.1.2011.2.299.1.1.4.1.17");

    private static final OID OID_18 = new OID("1.3.6.1.4.1.2011.2.299.1.1.4.1.18");

    private static final OID OID_19 = new OID("1.3.6.1.4.1.2011.2.299.1.1.4.1.19");

    private static final OID OID_20 = new OID("1.3.6.1.4.1.2011.2.299.1.1.4.1.20");

    private static final OID OID_21 = new OID("1.3.6.1.4.1.2011.2.299.1.1.4.1.21");

    private static final OID OID_22 = new OID("1.3.6.1.4.1.2011.2.299.1.1.4.1.22");

    /**
     * OID_23 is the highest column number here, and its display-name column hands over to
     * NEXT_OID.
     */
    private static final OID OID_23 = new OID("1.3.6.1.4.1.2011.2.299.1.1.4.1.23");


    public HwHiveTable() {
        // The table name and component name are passed as literals, together with both table OIDs,
        // before any column exists.
        super(THIS_OID, "hwHiveTable", "Hive", NEXT_OID);

        // Array order matches ascending OID order, and each entry's fourth argument is the next
        // entry's OID, e.g. hwHiveState at OID_2 names OID_3. To insert a column, add a constant,
        // place the entry in order, and repoint its predecessor's successor argument so the chain
        // still matches the array. HwMetric entries also take a lowercase metric key string and an
        // integer after it.
        final MibColumnar[] columnars = new MibColumnar[] {
            new HwInstalled(OID_1, "hwHiveInstalled", 1, OID_2),
            new HwState(OID_2, "hwHiveState", 1, OID_3),
            new HwMetric(OID_3, "hwHiveAppVirtualCores", 1, OID_4, "hs_appvirtualcores_allhost", 70),
            new HwMetric(OID_4, "hwHiveAppMemory", 1, OID_5, "hs_appmemory_allhost", 4),
            new HwMetric(OID_5, "hwHiveRequestSessions", 1, OID_6, "hs_requestsessions", 70),
            new HwMetric(OID_6, "hwHiveRejectedSessions", 1, OID_7, "hs_rejectedsessions", 70),
            new HwMetric(OID_7, "hwHiveConnectedSessions", 1, OID_8, "hs_connectedsessions_allhost", 70),
            new HwMetric(OID_8, "hwHiveMaxAllowedSessions", 1, OID_9, "hs_maxallowedsessions_allhost", 70),
            new HwMetric(OID_9, "hwHiveWarehouseUsedPercent", 1, OID_10, "hs_warehouseusedpercent_allhost", 4),
            new HwMetric(OID_10, "hwHiveWarehouseSize", 1, OID_11, "hs_warehousesize_allhost", 4),
            new HwMetric(OID_11, "hwHiveWarehouseUsedSize", 1, OID_12, "hs_warehouseusedsize_allhost", 4),
            new HwMetric(OID_12, "hwHiveTotalHqlsNum", 1, OID_13, "hs_totalhqlsnum_allhost", 70),
            new HwMetric(OID_13, "hwHiveSuccessfulHqlsNum", 1, OID_14, "hs_successfulhqlsnum_allhost", 70),
            new HwMetric(OID_14, "hwHiveSucceedHqlPercentCalculate", 1, OID_15, "hs_succeedhqlpcnt_ah_calculate", 4),
            new HwMetric(OID_15, "hwHiveConnectedSessionsPercentCalculate", 1, OID_16, "hs_connectedsessionspercent_allhost_calculate", 4),
            new HwMetric(OID_16, "hwHiveWhJobNumByHive", 1, OID_17, "wh_jobnumbyhive_allhost", 70),
            new HwMetric(OID_17, "hwHiveWhJobNumByMr", 1, OID_18, "wh_jobnumbymr_allhost", 70),
            new HwMetric(OID_18, "hwHiveTotalHqlsNumForHealthCheck", 1, OID_19, "hs_totalhqlsnum_for_healthcheck", 70),
            new HwMetric(OID_19, "hwHiveSuccessfulHqlsnumForHealthCheck", 1, new OID(OID_20), "hs_successfulhqlsnum_for_healthcheck", 70),
            new HwClusterId(OID_20, "hwHiveClusterId", 1, OID_21),
            new HwServiceId(OID_21, "hwHiveServiceId", 1, OID_22),
            new HwServiceName(OID_22, "hwHiveServiceName", 1, OID_23),
            new HwDisplayName(OID_23, "hwHiveDisplayName", 1, NEXT_OID)
        };
        // Registration happens once per table instance, only after the whole column array has been
        // built.
        this.registerColumns(columnars);
    }
}

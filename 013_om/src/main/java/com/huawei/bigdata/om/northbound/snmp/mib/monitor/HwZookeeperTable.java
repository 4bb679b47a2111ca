/*
 * Publishes the ZooKeeper component as an SNMP MIB table rooted at THIS_OID, with 11 columns.
 * These are installed and state flags, five ZooKeeper host metrics built as plain HwMetric
 * columns, and cluster and service identifiers. The constructor passes the table OID, the table
 * name, the component name and the next table's OID to DefaultMonitorTable, then builds and
 * registers the columns. Each column names the following column's OID, so the chain ends at
 * NEXT_OID.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.monitor;

import com.huawei.bigdata.om.northbound.snmp.interfaces.MibColumnar;

import org.snmp4j.smi.OID;

/**
 * OMS Zookeeper Table
 */
public class HwZookeeperTable extends DefaultMonitorTable{
    private static final String COMPONENT_NAME = "ZooKeeper";

    /**
     * Table root. The columns are THIS_OID.1.1 through THIS_OID.1.11.
     */
    private static final OID THIS_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.14");

    /**
     * OID of the following table. It is the table's successor in the base constructor and also the
     * successor of the last column, OID_11.
     */
    private static final OID NEXT_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.15");

    private static final OID OID_1 = new OID("1.3.6.1.4.1.2011.2.299.1.1.14.1.1");

    private static final OID OID_2 = new OID("1.3.6.1.4.1.2011.2.299.1.1.14.1.2");

    private static final OID OID_3 = new OID("1.3.6.1.4.1.2011.2.299.1.1.14.1.3");

    private static final OID OID_4 = new OID("1.3.6.1.4.1.2011.2.299.1.1.14.1.4");

    private static final OID OID_5 = new OID("1.3.6.1.4.1.2011.2.299.1.1.14.1.5");

    private static final OID OID_6 = new OID("1.3.6.1.4.1.2011.2.299.1.1.14.1.6");

    private static final OID OID_7 = new OID("1.3.6.1.4.1.2011.2.299.1.1.14.1.7");
    
    private static final OID OID_8 = new OID("1.3.6.1.4.1.2011.2.299.1.1.14.1.8");
    
    private static final OID OID_9 = new OID("1.3.6.1.4.1.2011.2.299.1.1.14.1.9");
    
    private static final OID OID_10 = new OID("1.3.6.1.4.1.2011.2.299.1.1.14.1.10");
    
    private static final OID OID_11 = new OID("1.3.6.1.4.1.2011.2.299.1.1.14.1.11");

    /**
     * Unlike HwYarnTable, builds the columns inline after super and uses no custom column classes.
     * Every metric column is a plain HwMetric with type 4.
     */
    public HwZookeeperTable() {
        super(THIS_OID, "hwZookeeperTable", COMPONENT_NAME, NEXT_OID);

        // Order matters through the successor arguments: OID_3 names OID_4 next, and so on, up to
        // OID_11, which names NEXT_OID. A new column needs its own OID and a repointed
        // predecessor.
        MibColumnar[] columns = new MibColumnar[]
                {
                new HwInstalled(OID_1,
                        "hwZookeeperInstalled", 1, OID_2),
                new HwState(OID_2,
                        "hwZookeeperState", 1, OID_3),
                new HwMetric(OID_3, "hwZooKeeperZkMemoryUsedAllhost",
                        1, OID_4, "zk_memory_used_allhost", 4),
                new HwMetric(OID_4, "hwZooKeeperZkCpuUsageCalculate",
                        1, OID_5, "zk_cpu_usage_calculate", 4),
                new HwMetric(OID_5, "hwZooKeeperZkReadAllhost",
                        1, OID_6, "zk_read_allhost", 4),
                new HwMetric(OID_6, "hwZooKeeperZkWriteAllhost",
                        1, OID_7, "zk_write_allhost", 4),
                new HwMetric(OID_7, "hwZooKeeperZkCpuUsageAllHost",
                        1, OID_8, "zk_cpu_usage_allhost", 4),
                new HwClusterId(OID_8,
                        "ClusterId", 1, OID_9),
                new HwServiceId(OID_9,
                        "ServiceId", 1, OID_10),
                new HwServiceName(OID_10,
                        "ServiceName", 1, OID_11),
                new HwDisplayName(OID_11,
                        "DisplayName", 1, NEXT_OID)
                 };

        // register columns
        registerColumns(columns);
    }
}

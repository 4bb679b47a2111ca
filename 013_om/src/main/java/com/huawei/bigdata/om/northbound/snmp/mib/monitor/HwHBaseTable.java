/*
 * Defines the HBase monitoring table for DefaultMonitorTable. The constructor passes the table
 * OID, the table name, the component label and the following OID to the superclass, then
 * initColumnar builds and registers the columns. There are thirty-five columns: an installed
 * column and a state column, twenty-nine metric columns, and four identity columns. Each column
 * points to the next column's OID, and the last one points to NEXT_OID. Metric columns also carry
 * a metric key string and a trailing number, which are passed to HwMetric as written.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.monitor;

import com.huawei.bigdata.om.northbound.snmp.interfaces.MibColumnar;

import org.snmp4j.smi.OID;

public class HwHBaseTable extends DefaultMonitorTable
{
    /**
     * This is the table root. Each column OID is this value with .1.n appended, with n from 1 to
     * 35. For example, DISPLAY_NAME_OID ends in .3.1.35.
     */
    private static final OID THIS_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3");

    /**
     * This is the arc right after THIS_OID. It goes to the superclass and also serves as the
     * display-name column's next OID, so it ends the chain.
     */
    private static final OID NEXT_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.4");

    /**
     * This is the first column. HwInstalled links on to STATE_OID, which links to the first metric
     * column at .1.3.
     */
    private static final OID INSTALLED_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.1");

    private static final OID STATE_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.2");

    /**
     * Metric column OIDs run without gaps from .1.3 to .1.31. A metric placed between two existing
     * ones needs its own arc, and the entry before it must have its next OID changed to point at
     * it.
     */
    private static final OID HM_DISK_SPACE_USED_RATE_CALCULATE_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.3");

    private static final OID HM_DISK_SPACE_OID  = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.4");

    private static final OID HM_DISK_SPACE_USED_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.5");

    private static final OID HM_DISK_SPACE_NON_USED_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.6");

    /**
     * The final HwMetric argument is 4 or 70 depending on the entry, and it does not follow OID
     * order. For example, .1.11 uses 4 while its neighbours .1.10 and .1.12 use 70. Copy this
     * value for each metric rather than by position.
     */
    private static final OID RS_WRITE_REQUESTS_COUNT_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.7");

    private static final OID RS_READ_REQUESTS_COUNT_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.8");

    private static final OID HM_REGION_SERVER_NUM_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.9");

    private static final OID HM_DEAD_REGION_SERVER_NUM_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.10");

    private static final OID RS_REQUESTS_ALL_HOST_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.11");

    private static final OID RS_COMPACTION_QUEUE_SIZE_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.12");

    private static final OID RS_FLUSH_QUEUE_SIZE_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.13");

    private static final OID RS_REGIONS_ALL_HOST_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.14");

    private static final OID RS_GET_NUM_OPS_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.15");

    private static final OID RS_PUT_NUM_OPS_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.16");

    private static final OID RS_DELETE_NUM_OPS_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.17");

    private static final OID RS_PUT_AVG_TIME_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.18");

    private static final OID RS_DELETE_AVG_TIME_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.19");

    private static final OID RS_GET_AVG_TIME_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.20");

    private static final OID RS_CPU_USAGE_CALCULATE_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.21");

    private static final OID RS_CPU_CORE_NUM_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.22");

    private static final OID RS_CPU_USED_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.23");

    private static final OID HM_RIT_COUNT_OVER_THRESHOLD_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.24");

    private static final OID HM_RIT_COUNT_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.25");

    private static final OID RS_MEM_USAGE_ALL_HOST_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.26");

    private static final OID RS_IO_READ_ALL_HOST_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.27");

    private static final OID RS_IO_WRITE_ALL_HOST_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.28");

    private static final OID RS_STATIC_CPU_USED_CALCULATE_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.29");

    private static final OID RS_STATIC_CPU_USED_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.30");

    private static final OID RS_STATIC_CPU_USED_ALL_HOST_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.31");

    /**
     * The identity columns follow the metrics. CLUSTER_ID_OID is the next OID of the last metric
     * (.1.31), so this group must stay after the metrics in the chain.
     */
    private static final OID CLUSTER_ID_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.32");

    private static final OID SERVICE_ID_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.33");

    private static final OID SERVICE_NAME_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.34");

    private static final OID DISPLAY_NAME_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.3.1.35");

    private static final String COMPONENT_NAME = "HBase";

    public HwHBaseTable()
    {
        // The superclass receives the table's identity before any column exists. Java requires
        // this call first, and initColumnar then calls registerColumns on the fully constructed
        // superclass.
        super(THIS_OID, "hwHBaseTable", COMPONENT_NAME, NEXT_OID);
        // Column setup runs after super returns, so the table OID and NEXT_OID are already passed
        // on when the columns are built.
        initColumnar();
    }

    /**
     * This method is called only from the constructor, so it runs once per instance. The array
     * lists entries in the same ascending OID order as the chain. If lines are reordered without
     * updating their next OIDs, the array order and the chain will disagree.
     */
    private void initColumnar()
    {
        // Every entry passes 1 as its third argument. Metric entries add a metric key, for example
        // rs_getnumops_allhost for .1.15. Column names are used exactly as written, including
        // hwHBaseHmDiskSpacem.
        MibColumnar[] columns = new MibColumnar[] {
            new HwInstalled(INSTALLED_OID, "hwHBaseInstalled", 1, STATE_OID),
            new HwState(STATE_OID, "hwHBaseState", 1, HM_DISK_SPACE_USED_RATE_CALCULATE_OID),
            new HwMetric(HM_DISK_SPACE_USED_RATE_CALCULATE_OID, "hwHBaseHmDiskSpaceUsedRateCalculate", 1, HM_DISK_SPACE_OID, "hm_diskspaceusedrate_calculate", 4),
            new HwMetric(HM_DISK_SPACE_OID, "hwHBaseHmDiskSpacem", 1, HM_DISK_SPACE_USED_OID, "hm_diskspacem", 4),
            new HwMetric(HM_DISK_SPACE_USED_OID, "hwHBaseHmDiskSpaceUsedm", 1, HM_DISK_SPACE_NON_USED_OID, "hm_diskspaceusedm", 4),
            new HwMetric(HM_DISK_SPACE_NON_USED_OID, "hwHBaseHmDiskSpaceNonUsedm", 1, RS_WRITE_REQUESTS_COUNT_OID, "hm_diskspacenonusedm", 4),
            new HwMetric(RS_WRITE_REQUESTS_COUNT_OID, "hwHBaseRsWriteRequestsCountAllhost", 1, RS_READ_REQUESTS_COUNT_OID, "rs_writerequestscount_allhost", 70),
            new HwMetric(RS_READ_REQUESTS_COUNT_OID, "hwHBaseRsReadRequestsCountAllhost", 1, HM_REGION_SERVER_NUM_OID, "rs_readrequestscount_allhost", 70),
            new HwMetric(HM_REGION_SERVER_NUM_OID, "hwHBaseHmRegionServerNum", 1, HM_DEAD_REGION_SERVER_NUM_OID, "hm_regionservernum", 70),
            new HwMetric(HM_DEAD_REGION_SERVER_NUM_OID, "hwHBaseHmDeadRegionServerNum", 1, RS_REQUESTS_ALL_HOST_OID, "hm_deadregionservernum", 70),
            new HwMetric(RS_REQUESTS_ALL_HOST_OID, "hwHBaseRsRequestsAllHost", 1, RS_COMPACTION_QUEUE_SIZE_OID, "rs_requests_allhost", 4),
            new HwMetric(RS_COMPACTION_QUEUE_SIZE_OID, "hwHBaseRsCompactionQueueSizeAllHost", 1, RS_FLUSH_QUEUE_SIZE_OID, "rs_compactionqueuesize_allhost", 70),
            new HwMetric(RS_FLUSH_QUEUE_SIZE_OID, "hwHBaseRsFlushQueueSizeAllHost", 1, RS_REGIONS_ALL_HOST_OID, "rs_flushqueuesize_allhost", 70),
            new HwMetric(RS_REGIONS_ALL_HOST_OID, "hwHBaseRsRegionsAllHost", 1, RS_GET_NUM_OPS_OID, "rs_regions_allhost", 70),
            new HwMetric(RS_GET_NUM_OPS_OID, "hwHBaseRsGetNumOpsAllHost", 1, RS_PUT_NUM_OPS_OID, "rs_getnumops_allhost", 70),
            new HwMetric(RS_PUT_NUM_OPS_OID, "hwHBaseRsPutNumOpsAllHost", 1, RS_DELETE_NUM_OPS_OID, "rs_putnumops_allhost", 70),
            new HwMetric(RS_DELETE_NUM_OPS_OID, "hwHBaseRsDeleteNumOpsAllHost", 1, RS_PUT_AVG_TIME_OID, "rs_deletenumops_allhost", 70),
            new HwMetric(RS_PUT_AVG_TIME_OID, "hwHBaseRsPutAvgTimeAllHost", 1, RS_DELETE_AVG_TIME_OID, "rs_putavgtime_allhost", 4),
            new HwMetric(RS_DELETE_AVG_TIME_OID, "hwHBaseRsDeleteAvgTimeAllHost", 1, RS_GET_AVG_TIME_OID, "rs_deleteavgtime_allhost", 4),
            new HwMetric(RS_GET_AVG_TIME_OID, "hwHBaseRsGetAvgTimeAllHost", 1, RS_CPU_USAGE_CALCULATE_OID, "rs_getavgtime_allhost", 4),
            new HwMetric(RS_CPU_USAGE_CALCULATE_OID, "hwHBaseRsCpuUsageAllHostCalculate", 1, RS_CPU_CORE_NUM_OID, "rs_cpu_usage_allhost_calculate", 4),
            new HwMetric(RS_CPU_CORE_NUM_OID, "hwHBaseRsCpuCoreNumAllHost", 1, RS_CPU_USED_OID, "rs_cpu_core_num_allhost", 70),
            new HwMetric(RS_CPU_USED_OID, "hwHBaseRsCpuUsedAllHost", 1, HM_RIT_COUNT_OVER_THRESHOLD_OID, "rs_cpu_used_allhost", 4),
            new HwMetric(HM_RIT_COUNT_OVER_THRESHOLD_OID, "hwHBaseHmRitCountOverThreshold", 1, HM_RIT_COUNT_OID, "hm_ritCountOverThreshold", 4),
            new HwMetric(HM_RIT_COUNT_OID, "hwHBaseHmRitCount", 1, RS_MEM_USAGE_ALL_HOST_OID, "hm_ritCount", 4),
            new HwMetric(RS_MEM_USAGE_ALL_HOST_OID, "hwHBaseRsMemUsageAllHost", 1, RS_IO_READ_ALL_HOST_OID, "rs_mem_usage_allhost", 4),
            new HwMetric(RS_IO_READ_ALL_HOST_OID, "hwHBaseRsIoReadAllHost", 1, RS_IO_WRITE_ALL_HOST_OID, "rs_io_read_allhost", 4),
            new HwMetric(RS_IO_WRITE_ALL_HOST_OID, "hwHBaseRsIoWriteAllHost", 1, RS_STATIC_CPU_USED_CALCULATE_OID, "rs_io_write_allhost", 4),
            new HwMetric(RS_STATIC_CPU_USED_CALCULATE_OID, "hwHBaseRsStaticCpuUsedAllHostCalculate", 1, RS_STATIC_CPU_USED_OID, "rs_static_cpu_used_allhost_calculate", 4),
            new HwMetric(RS_STATIC_CPU_USED_OID, "hwHBaseRsStaticCpuUsed", 1, RS_STATIC_CPU_USED_ALL_HOST_OID, "rs_static_cpu_used", 4),
            new HwMetric(RS_STATIC_CPU_USED_ALL_HOST_OID, "hwHBaseRsStaticCpuUsedAllHost", 1, CLUSTER_ID_OID, "rs_static_cpu_used_allhost", 4),
            new HwClusterId(CLUSTER_ID_OID, "hwHBaseClusterId", 1, SERVICE_ID_OID),
            new HwServiceId(SERVICE_ID_OID, "hwHBaseServiceId", 1, SERVICE_NAME_OID),
            new HwServiceName(SERVICE_NAME_OID, "hwHBaseServiceName", 1, DISPLAY_NAME_OID),
            new HwDisplayName(DISPLAY_NAME_OID, "hwHBaseDisplayName", 1, NEXT_OID)
        };
        // Registration happens once, after every column is constructed. This array is the only set
        // of columns the class passes on, so a column left out here is never registered.
        registerColumns(columns);
    }
}

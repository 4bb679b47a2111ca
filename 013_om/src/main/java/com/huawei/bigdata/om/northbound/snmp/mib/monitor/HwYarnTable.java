/*
 * Publishes the Yarn component as an SNMP MIB table rooted at THIS_OID. Its 50 columns hold
 * installation and state flags, resource-manager and node-manager metrics, and cluster and service
 * identifiers. The constructor hands the table OID, the table name, the component name and the
 * following table's OID to DefaultMonitorTable, then builds the columns and registers them. Each
 * column carries its own OID and the OID of the column after it, so the columns form one chain
 * that ends at NEXT_OID. Three private column classes override updateVariableBinding: they fetch a
 * row's monitor data and collapse the list into one value.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.monitor;

import com.huawei.bigdata.om.northbound.snmp.interfaces.MibColumnar;
import com.huawei.bigdata.om.northbound.snmp.mib.base.TableIndex;
import com.huawei.bigdata.om.northbound.snmp.mib.monitor.util.DataCalculateUtils;
import com.huawei.bigdata.om.northbound.snmp.mib.monitor.util.MonitorTableUtils;
import com.zennorex.extern.pms.BaseMetricInfoBean;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * OMS Yarn Table
 */
public class HwYarnTable extends DefaultMonitorTable {
    /**
     * Used only by HwYarnSubMetric, to warn when a row has no monitor data.
     */
    private static final Logger LOG = LoggerFactory.getLogger(HwYarnTable.class);

    /**
     * Component name passed to the base constructor next to the table name "hwYarnTable";
     * HwZookeeperTable passes "ZooKeeper" in the same position.
     */
    private static final String COMPONENT_NAME = "Yarn";

    /**
     * Root OID of the table. Every column OID below is this value followed by ".1." and the column
     * number, so column 9 is THIS_OID.1.9.
     */
    private static final OID THIS_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.12");

    /**
     * OID of the next sibling table, with last arc 13 instead of 12. It is the table's successor
     * in the base constructor and also the successor of the last column, OID_50.
     */
    private static final OID NEXT_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.13");

    /**
     * Column OIDs run from 1 to 50 without gaps. Each one is used once as a column's own OID and,
     * except OID_1, once more as the previous column's successor.
     */
    private static final OID OID_1 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.1");

    private static final OID OID_2 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.2");

    private static final OID OID_3 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.3");

    private static final OID OID_4 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.4");

    private static final OID OID_5 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.5");

    private static final OID OID_6 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.6");

    private static final OID OID_7 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.7");

    private static final OID OID_8 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.8");

    private static final OID OID_9 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.9");

    private static final OID OID_10 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.10");

    private static final OID OID_11 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.11");

    private static final OID OID_12 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.12");

    private static final OID OID_13 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.13");

    private static final OID OID_14 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.14");

    private static final OID OID_15 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.15");

    private static final OID OID_16 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.16");

    private static final OID OID_17 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.17");

    private static final OID OID_18 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.18");

    private static final OID OID_19 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.19");

    private static final OID OID_20 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.20");

    private static final OID OID_21 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.21");

    private static final OID OID_22 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.22");

    private static final OID OID_23 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.23");

    private static final OID OID_24 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.24");

    private static final OID OID_25 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.25");

    private static final OID OID_26 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.26");

    private static final OID OID_27 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.27");

    private static final OID OID_28 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.28");

    private static final OID OID_29 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.29");

    private static final OID OID_30 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.30");

    private static final OID OID_31 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.31");

    private static final OID OID_32 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.32");

    private static final OID OID_33 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.33");

    private static final OID OID_34 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.34");

    private static final OID OID_35 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.35");

    private static final OID OID_36 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.36");

    private static final OID OID_37 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.37");

    private static final OID OID_38 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.38");

    private static final OID OID_39 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.39");

    private static final OID OID_40 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.40");

    private static final OID OID_41 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.41");

    private static final OID OID_42 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.42");

    private static final OID OID_43 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.43");

    private static final OID OID_44 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.44");

    private static final OID OID_45 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.45");

    private static final OID OID_46 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.46");

    private static final OID OID_47 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.47");
    
    private static final OID OID_48 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.48");
    
    private static final OID OID_49 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.49");
    
    /**
     * Last column OID. The DisplayName column built on it names NEXT_OID as its successor rather
     * than an OID_51.
     */
    private static final OID OID_50 = new OID("1.3.6.1.4.1.2011.2.299.1.1.12.1.50");

    /**
     * Builds the whole table during construction, so an instance already has all its columns
     * registered when the constructor returns.
     */
    public HwYarnTable() {
        // super must run first. initColumnar then creates inner-class columns that are bound to
        // this already-initialised instance.
        super(THIS_OID, "hwYarnTable", COMPONENT_NAME, NEXT_OID);

        initColumnar();
    }

    /**
     * Creates the 50 columns in OID order and registers them in one call. Each entry receives its
     * own OID, its MIB name, the access value 1 and the next column's OID. Metric entries also
     * receive a metric key and an integer type, which are forwarded unchanged. For example,
     * hwYarnRmAvailableMb owns OID_9, names OID_10 as its successor and reads "rm_availablemb". To
     * insert a column, add an OID, give the new entry the right successor and repoint the previous
     * entry at it, so the chain stays unbroken. HwYarnSubLongMetric entries pass 70 as the type;
     * HwYarnSubDoubleMetric and HwYarnRmReservedMb entries pass 4.
     */
    private void initColumnar() {
        // columnar oid
        MibColumnar[] columns = new MibColumnar[]
                {
                new HwInstalled(OID_1, "hwYarnInstalled", 1,
                        OID_2),
                new HwState(OID_2, "hwYarnState", 1,
                        OID_3), new HwYarnSubLongMetric(OID_3,
                "hwYarnRmAppsSubmitted", 1, OID_4,
                "rm_appssubmitted", 70),
                new HwYarnSubLongMetric(OID_4,
                        "hwYarnRmAppsRunning", 1, OID_5,
                        "rm_appsrunning", 70),
                new HwYarnSubLongMetric(OID_5,
                        "hwYarnRmAppSpending", 1, OID_6,
                        "rm_appspending", 70),
                new HwYarnSubLongMetric(OID_6,
                        "hwYarnRmAppsCompleted", 1, OID_7,
                        "rm_appscompleted", 70),
                new HwYarnSubLongMetric(OID_7,
                        "hwYarnRmAppsKilled", 1, OID_8,
                        "rm_appskilled", 70),
                new HwYarnSubLongMetric(OID_8,
                        "hwYarnRmAppsFailed", 1, OID_9,
                        "rm_appsfailed", 70),
                new HwYarnSubDoubleMetric(OID_9,
                        "hwYarnRmAvailableMb", 1, OID_10,
                        "rm_availablemb", 4),
                new HwYarnRmReservedMb(OID_10,
                "hwYarnRmReservedMb",
                1, OID_11, "rm_reservedmb",
                4),
                new HwYarnSubLongMetric(OID_11,
                        "hwYarnRmPendingMb", 1, OID_12,
                        "rm_pendingmb", 70),
                new HwYarnSubLongMetric(OID_12,
                        "hwYarnRmPendingContainers", 1, OID_13,
                        "rm_pendingcontainers", 70),
                new HwYarnSubLongMetric(OID_13,
                        "hwYarnRmActiveUsers", 1, OID_14,
                        "rm_activeusers", 70),
                new HwYarnSubDoubleMetric(OID_14,
                        "hwYarnRmAllocatedMb", 1, OID_15,
                        "rm_allocatedmb", 4),
                new HwYarnSubLongMetric(OID_15,
                        "hwYarnRmActiveApplications", 1, OID_16,
                        "rm_activeapplications", 70),
                new HwMetric(OID_16,
                        "hwYarnRmNumLostNms", 1, OID_17,
                        "rm_numlostnms", 70),
                new HwMetric(OID_17,
                        "hwYarnRmNumUnhealthyNms",
                        1, OID_18, "rm_numunhealthynms",
                        70),
                new HwMetric(OID_18,
                        "hwYarnRmAppsTimedOut", 1,
                        OID_19, "rm_appstimedout", 70),
                new HwYarnSubLongMetric(OID_19,
                        "hwYarnRmAllocatedvCores", 1, OID_20,
                        "rm_allocatedvcores", 70),
                new HwYarnSubLongMetric(OID_20,
                        "hwYarnRmAvailablevCores", 1,
                        OID_21, "rm_availablevcores", 70),
               new HwYarnSubLongMetric(OID_21,
                "hwYarnRmPendingvCores", 1,
                OID_22, "rm_pendingvcores", 70),
                new HwYarnSubLongMetric(OID_22,
                "hwYarnRmReservedvCores", 1,
                OID_23, "rm_reservedvcores", 70),
                new HwMetric(OID_23,
                 "hwYarnRmRpcQueueTimeAvgTime",
                 1,
                 OID_24,
                 "rm_rpcqueuetimeavgtime",
                 4),
                new HwMetric(OID_24,
                "hwYarnRmRpcProcessingTimeAvgTime",
                1,
                OID_25,
                "rm_rpcprocessingtimeavgtime",
                4),
                new HwMetric(OID_25,
                "hwYarnNmCpuUsageAllhost",
                1,
                OID_26,
                "nm_cpu_usage_allhost",
                4),
                new HwMetric(OID_26,
                "hwYarnNmCpuCoresUsageAllhost",
                1,
                OID_27,
                "nm_cpu_cores_usage_allhost",
                4),
                new HwMetric(OID_27,
                "hwYarnNmMemUsageAllhost",
                1,
                OID_28,
                "nm_mem_usage_allhost",
                4),
                 new HwMetric(OID_28,
                "hwYarnNmIoReadKbAllhost",
                1,
                OID_29,
                "nm_io_read_kb_allhost",
                4),
                new HwMetric(OID_29,
                "hwYarnNmIoWriteKbAllhost",
                1,
                OID_30,
                "nm_io_write_kb_allhost",
                4),
                new HwMetric(OID_30,
                "hwYarnRmFailedPrecentage",
                1,
                OID_31,
                "rm_failedprecentage",
                4),
                new HwMetric(OID_31,
                "hwYarnRmPendingprecentage",
                1,
                OID_32,
                "rm_pendingprecentage",
                4),
                new HwMetric(OID_32,
                "hwYarnRmSuccessfulReduces",
                1,
                OID_33,
                "rm_successfulreduces",
                70),
                new HwMetric(OID_33,
                "hwYarnRmSuccessfulMaps",
                1,
                OID_34,
                "rm_successfulmaps",
                70),
                new HwMetric(OID_34,
                "hwYarnRmTotalcompletedReduces",
                1,
                OID_35,
                "rm_totalcompletedreduces",
                70),
                new HwMetric(OID_35,
                "hwYarnRmTotalcompletedMaps",
                1,
                OID_36,
                "rm_totalcompletedmaps",
                70),
                new HwMetric(OID_36,
                "hwYarnRmTotalReduces",
                1,
                OID_37,
                "rm_totalreduces",
                70),
                new HwMetric(OID_37,
                "hwYarnRmTotalMaps",
                1,
                OID_38,
                "rm_totalmaps",
                70),
                new HwMetric(OID_38,
                "hwYarnRmKilledReduces",
                1,
                OID_39,
                "rm_killedreduces",
                70),
                new HwMetric(OID_39,
                "hwYarnRmKilledMaps",
                1,
                OID_40,
                "rm_killedmaps",
                70),
                new HwMetric(OID_40,
                "hwYarnRmFailedReduces",
                1,
                OID_41,
                "rm_failedreduces",
                70),
                new HwMetric(OID_41,
                "hwYarnRmFailedMaps",
                1,
                OID_42,
                "rm_failedmaps",
                70),
                new HwMetric(OID_42,
                "hwYarnRmRunningReduces",
                1,
                OID_43,
                "rm_runningreduces",
                70),
                new HwMetric(OID_43,
                "hwYarnRmRunningMaps",
                1,
                OID_44,
                "rm_runningmaps",
                70),
                new HwMetric(OID_44,
                "hwYarnRmQueueInfo",
                1,
                OID_45,
                "rm_queueinfo",
                70),
                new HwMetric(OID_45,
                "hwYarnRmFailedPercentage",
                1,
                OID_46,
                "rm_failedpercentage",
                70),
                new HwMetric(OID_46,
                "hwYarnRmPendingPercentage", 
                1,
                OID_47, 
                "rm_pendingpercentage",
                70),
                new HwClusterId(OID_47,
                        "ClusterId", 1, OID_48),
                new HwServiceId(OID_48,
                        "ServiceId", 1, OID_49),
                new HwServiceName(OID_49,
                        "ServiceName", 1, OID_50),
                new HwDisplayName(OID_50,
                        "DisplayName", 1, NEXT_OID)
                 };

        // register columns
        registerColumns(columns);
    }

    /**
     * Column type that overrides updateVariableBinding to compute its value here from the row's
     * whole monitor data list. Subclasses supply only the reduction in getSubMetricValue.
     */
    private abstract class HwYarnSubMetric extends HwMetric {
        HwYarnSubMetric(OID oid, String name, int access, OID supportedOID,
                        String metricName, int type) {
            // All constructor arguments go to HwMetric unchanged, so the metric key and type
            // behave exactly as for a plain HwMetric column.
            super(oid, name, access, supportedOID, metricName, type);
        }

        /**
         * Called only from updateVariableBinding, after it has checked that the list is neither
         * null nor empty.
         */
        public abstract String getSubMetricValue(List<BaseMetricInfoBean> monitorDataList);

        /**
         * Fills vBind for one row. It resolves the row's table index from resource, loads that
         * row's monitor data, reduces the data with getSubMetricValue, and stores resOid together
         * with the resulting Variable. In every case it returns the same binding object it
         * received.
         */
        @Override
        public VariableBinding updateVariableBinding(OID resOid, Object resource, VariableBinding vBind) {

            // 获取表索引
            TableIndex params = MonitorTableUtils.getTableIndex(resource);
            // No index can be derived from this resource, so the binding goes back untouched and
            // keeps whatever OID and value it already had.
            if (params == null) {
                return vBind;
            }

            // 获取数据
            List<BaseMetricInfoBean> monitorDataList = getMonitorDatas(params);
            // CollectionUtils.isEmpty is true for both a null list and an empty list, so
            // getSubMetricValue never receives either.
            if (CollectionUtils.isEmpty(monitorDataList)) {
                LOG.warn("Null date {}, {}, {}", getName(), metricName);
                // Same early return as above: no value is written when the row has no data.
                return vBind;
            }

            // 计算
            String metric = getSubMetricValue(monitorDataList);
            // getVariable turns the computed string into the SNMP Variable that is placed in the
            // binding.
            Variable var = getVariable(metric);
            // The OID is written only on success and always together with the value. A binding
            // therefore never ends up pairing resOid with a value left over from elsewhere.
            vBind.setOid(resOid);
            vBind.setVariable(var);
            // The caller gets back its own binding, which now carries the row's OID and value.
            return vBind;
        }
    }

    /**
     * Column whose value is getMetricLongValue over the row's monitor data. Fourteen columns use
     * it, from hwYarnRmAppsSubmitted through hwYarnRmReservedvCores.
     */
    private class HwYarnSubLongMetric extends HwYarnSubMetric {
        HwYarnSubLongMetric(OID oid, String name, int access, OID supportedOID,
                        String metricName, int type) {
            super(oid, name, access, supportedOID, metricName, type);
        }

        @Override
        public String getSubMetricValue(List<BaseMetricInfoBean> monitorDataList) {
            // The whole list is passed on, so how several entries for one row combine is decided
            // inside getMetricLongValue.
            return DataCalculateUtils.getMetricLongValue(monitorDataList);
        }
    }

    /**
     * Column whose value is the getMetricSum of the row's monitor data. Only hwYarnRmAvailableMb
     * and hwYarnRmAllocatedMb use it.
     */
    private class HwYarnSubDoubleMetric extends HwYarnSubMetric {
        HwYarnSubDoubleMetric(OID oid, String name, int access, OID supportedOID,
                        String metricName, int type) {
            super(oid, name, access, supportedOID, metricName, type);
        }

        @Override
        public String getSubMetricValue(List<BaseMetricInfoBean> dates) {
            return DataCalculateUtils.getMetricSum(dates);
        }
    }

    /**
     * Used only for hwYarnRmReservedMb. Its reduction is the same getMetricSum call as in
     * HwYarnSubDoubleMetric, so for the same data both classes produce the same value.
     */
    private class HwYarnRmReservedMb extends HwYarnSubMetric {
        HwYarnRmReservedMb(OID oid, String name, int access, OID supportedOID,
                        String metricName, int type) {
            super(oid, name, access, supportedOID, metricName, type);
        }

        @Override
        public String getSubMetricValue(List<BaseMetricInfoBean> monitorDataList) {
            return DataCalculateUtils.getMetricSum(monitorDataList);
        }
    }
}

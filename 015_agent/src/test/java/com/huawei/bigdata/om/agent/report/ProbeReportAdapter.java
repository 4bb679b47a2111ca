package com.huawei.bigdata.om.agent.report;

import com.huawei.bigdata.om.extern.monitor.bean.CollectContext;
import com.huawei.bigdata.om.extern.monitor.interfaces.IMonitorCollectReportAdapter;
import com.huawei.bigdata.om.extern.monitor.bean.MonitorCollectRequest;
import com.huawei.bigdata.om.extern.monitor.table.DataRow;
import com.huawei.bigdata.om.extern.monitor.table.DataTable;

/**
 * The probe role's monitor report plug-in (named in the test's monitorCollecter.jar): one row with
 * the report's name and a count of collections.
 */
public class ProbeReportAdapter implements IMonitorCollectReportAdapter {
    private int collections;

    @Override
    public DataTable collect(String name, CollectContext context) {
        DataTable table = new DataTable();
        table.getRows().add(new DataRow(name, ++collections));
        return table;
    }

    @Override
    public DataTable collect(MonitorCollectRequest request) {
        return null;
    }
}

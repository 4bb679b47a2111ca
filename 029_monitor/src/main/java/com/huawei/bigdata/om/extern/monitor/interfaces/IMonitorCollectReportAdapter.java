package com.huawei.bigdata.om.extern.monitor.interfaces;

import com.huawei.bigdata.om.extern.monitor.bean.CollectContext;
import com.huawei.bigdata.om.extern.monitor.bean.MonitorCollectRequest;
import com.huawei.bigdata.om.extern.monitor.table.DataTable;

/**
 * A report collection plug-in: the node agent loads its class from the service's plug-in jar and
 * asks it for the table data of a report, periodically by report name and on request.
 */
public interface IMonitorCollectReportAdapter {
    /**
     * Collects the report of the given name.
     *
     * @param name report name
     * @param context the user's and the component's settings
     * @return the collected table
     */
    DataTable collect(String name, CollectContext context);

    /**
     * Collects what the request asks for.
     *
     * @param request query type, object, instance and report name with the settings
     * @return the collected table
     */
    DataTable collect(MonitorCollectRequest request);
}

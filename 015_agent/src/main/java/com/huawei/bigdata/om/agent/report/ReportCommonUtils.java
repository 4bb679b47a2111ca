package com.huawei.bigdata.om.agent.report;

import com.huawei.bigdata.om.extern.monitor.bean.MonitorReportData;
import com.huawei.bigdata.om.extern.monitor.table.DataColumn;
import com.huawei.bigdata.om.extern.monitor.table.DataRow;
import com.huawei.bigdata.om.extern.monitor.table.DataTable;

import java.util.List;

/**
 * transit collect data to metric data
 */
public class ReportCommonUtils {

    /**
     * build report data object
     *
     * @param name            instance name
     * @param collectTime     collect time
     * @param data            collect data
     * @param serviceName     name of service
     * @param clusterId       id of cluster
     * @return report data
     */
    public static MonitorReportData buildReportMonitorData(String name, long collectTime, DataTable data,
        String serviceName, int clusterId) {
        // For null data an empty report object is returned, not null, and none of the other fields
        // are set.
        MonitorReportData reportData = new MonitorReportData();

        if (null == data) {
            return reportData;
        }

        reportData.setName(name);
        reportData.setDataTable(data);
        reportData.setTime(collectTime);
        reportData.setServiceName(serviceName);
        reportData.setClusterId(clusterId);
        return reportData;
    }

    /**
     * tansit collect data to String
     *
     * @param dataTable data
     * @return string of data
     */
    public static String dataTableToString(DataTable dataTable) {
        // Returns "" for a null table or one with no columns. Each row becomes its values, each
        // followed by a tab, ending with a newline, e.g. values 1 and 2 give "1\t2\t\n".
        StringBuilder data = new StringBuilder();
        if (dataTable == null) {
            return data.toString();
        }
        List<DataColumn> list = dataTable.getMetaData().getColumns();
        int len = list.size();
        if (len == 0) {
            return data.toString();
        }
        StringBuilder metadata = new StringBuilder();
        for (int i = 0; i < len; i++) {
            metadata.append(list.get(i).getName());
            metadata.append("\t");
        }
        // Row cells are read by column index, from 0 up to the column count of the metadata.
        for (int j = 0; j < dataTable.getRows().size(); j++) {
            DataRow dr = dataTable.getRows().get(j);
            for (int i = 0; i < len; i++) {
                data.append(dr.getValue(i));
                data.append("\t");
            }
            data.append("\n");
        }
        return data.toString();
    }

}

/*
 * Reuses the parent's line-chart builders, except for the report_elasticsearch_shards_info report
 * at chart level 0, which is drawn as ranked top-N series from getTopLineDatas.
 */
package com.huawei.bigdata.om.web.adapter.monitor.report;

import com.huawei.bigdata.om.web.api.model.report.APIReportDatas;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class ElasticsearchReportChart extends DefaultReportChart {

    public ElasticsearchReportChart(int clusterId, String serviceName, String reportName, HttpServletRequest request) {
        super(clusterId, serviceName, reportName, request);
    }

    @Override
    public List<APIReportDatas> getLineDatas() {
        // Any other report or level falls through to the parent's per-object or per-column line
        // logic.
        if (chartLevel == 0 && reportName.equals("report_elasticsearch_shards_info")) {
            return getTopLineDatas();
        }
        if (!StringUtils.isEmpty(queryObject)) {
            return objectsDataToLine();
        }
        return objectDataToLine();
    }
}

/*
 * Picks the chart class for a service report. It looks up the installed service on the cluster
 * through the controller client and maps its component name to one of the chart types it knows.
 * Every chart gets the same cluster id, service, report and request. Any name it does not list
 * gets the default chart.
 */
package com.huawei.bigdata.om.web.adapter.monitor.factory;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.web.adapter.monitor.report.AbstractReportChart;
import com.huawei.bigdata.om.web.adapter.monitor.report.DefaultReportChart;
import com.huawei.bigdata.om.web.adapter.monitor.report.ElasticsearchReportChart;
import com.huawei.bigdata.om.web.adapter.monitor.report.HBaseReportChart;
import com.huawei.bigdata.om.web.adapter.monitor.report.HDFSReportChart;
import com.huawei.bigdata.om.web.adapter.monitor.report.HiveReportChart;
import com.huawei.bigdata.om.web.adapter.monitor.report.KafkaReportChart;
import com.huawei.bigdata.om.web.adapter.monitor.report.YarnReportChart;
import com.huawei.bigdata.om.web.util.ToolSpring;

import javax.servlet.http.HttpServletRequest;

public class ReportChartFactory {

    public static AbstractReportChart getChart(final int clusterId, final String service, final String report,
                                               final HttpServletRequest req) {
        // The client is fetched from the Spring context on each call, not held in a field.
        Client controllerClient = ((Client) (ToolSpring.getBean("controllerClient")));
        Component component = controllerClient.getInstalledService(clusterId, service);
        // The lookup result is checked here because the switch below calls getComponentName on it.
        ValidateUtil.checkNull(component);
        // The branch is chosen by the installed component's name, not by the service argument. For
        // example, a component named "Elasticsearch" matches ES, since matching ignores case, and
        // returns ElasticsearchReportChart.
        switch (Service.getService(component.getComponentName())) {
            case HDFS:
                return new HDFSReportChart(clusterId, service, report, req);
            case HBASE:
                return new HBaseReportChart(clusterId, service, report, req);
            case YARN:
                return new YarnReportChart(clusterId, service, report, req);
            case KAFKA:
                return new KafkaReportChart(clusterId, service, report, req);
            case HIVE:
                return new HiveReportChart(clusterId, service, report, req);
            case ES:
                return new ElasticsearchReportChart(clusterId, service, report, req);
            default:
                return new DefaultReportChart(clusterId, service, report, req);
        }
    }

    /**
     * Maps component names to chart kinds. Only ES uses a different label ("ELASTICSEARCH") from
     * its constant name.
     */
    enum Service {
        HDFS("HDFS"),
        HBASE("HBASE"),
        YARN("YARN"),
        HIVE("HIVE"),
        ES("ELASTICSEARCH"),
        KAFKA("KAFKA"),
        /**
         * Any component name that is not listed above.
         */
        OTHER("");
        private String service;

        Service(final String pathType) {
            service = pathType;
        }

        public String getValue() {
            return service;
        }

        /**
         * Matching ignores case. Any name not listed, including null, returns OTHER.
         */
        public static Service getService(String service) {
            // Values are tried in declaration order, so OTHER is tried last. Its empty label
            // matches only an empty name, and any name that matches nothing also ends at OTHER.
            for (Service value : Service.values()) {
                if (value.getValue().equalsIgnoreCase(service)) {
                    return value;
                }
            }

            return Service.OTHER;
        }
    }
}

package com.huawei.bigdata.om.web.startup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;

import org.apache.cxf.jaxrs.impl.MetadataMap;
import org.junit.jupiter.api.Test;
import org.wcc.framework.business.service.ServiceProxyFactory;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricGroupDefinitionBean;
import com.huawei.bigdata.om.controller.api.service.provider.ApiBeanProvider;
import com.zennorex.extern.pms.MonitorCollectorService;

/**
 * Job 4 (monitoring): a host's metric data, a chart's series (REST v2 and the old *.do page) and
 * the trend report come from the PMS stand-in (041, on the harness's RPC port, fed as the agents
 * feed it), with the metric definitions the loopback manager answers for the controller.
 */
class MonitorJobsTest {
    @Test
    void hostMetricDataComesFromThePms() throws Exception {
        ConsoleHarness console = ConsoleHarness.login();
        String host = "metrics" + System.nanoTime();
        // the metric names are required
        HttpResponse<String> none = console.get("/api/v2/hosts/" + host + "/metrics");
        assertEquals(400, none.statusCode(), none.body());
        assertTrue(none.body().contains("09-4000003"), none.body());

        answerHostMetric("mem_usage");
        report(host, "HOST", "mem_usage_rt", "42.5", System.currentTimeMillis());
        HttpResponse<String> data = console.get("/api/v2/hosts/" + host + "/metrics?metric_names=mem_usage");
        assertEquals(200, data.statusCode(), data.body());
        assertTrue(ConsoleHarness.MANAGER_CALLS.contains(
            "GET /monitor/getMetricDefinitionsByMetrics?clusterId=0&serviceName=HOST&metrics=mem_usage"),
            ConsoleHarness.MANAGER_CALLS.toString());
        assertTrue(data.body().contains("\"name\":\"mem_usage\"") && data.body().contains("\"host\":\"" + host + "\"")
            && data.body().contains("\"value\":\"42.5\""), data.body());
    }

    @Test
    void hostChartSeriesComeFromThePms() throws Exception {
        ConsoleHarness console = ConsoleHarness.login();
        String host = "chart" + System.nanoTime();
        MetricDefinitionBean metric = hostMetric("cpu_usage");
        answerXml("/monitor/getMetricDefinitionsByGroup", Collections.singletonList(metric),
            new GenericType<List<MetricDefinitionBean>>() { }.getType());
        MetricGroupDefinitionBean group = new MetricGroupDefinitionBean();
        group.setGroupName("cpu");
        group.setService("HOST");
        group.setComponent("HOST");
        answerXml("/monitor/getGroupDefinitionByGroupName", group, MetricGroupDefinitionBean.class);
        report(host, "HOST", "cpu_usage_rt", "12.5", System.currentTimeMillis() - 60000L);
        report(host, "HOST", "cpu_usage_rt", "37.5", System.currentTimeMillis());

        // no time range: the newest value, as the chart's series
        HttpResponse<String> series = console.get("/api/v2/chart/data/series?id=HOST%23cpu&name=" + host);
        assertEquals(200, series.statusCode(), series.body());
        assertTrue(series.body().contains("\"name\":\"cpu_usage\"") && series.body().contains("37.5"), series.body());
    }

    @Test
    void hostTrendReportIsExportedFromThePms() throws Exception {
        ConsoleHarness console = ConsoleHarness.login();
        String host = "report" + System.nanoTime();
        answerXml("/monitor/getMetricDefinitionBean", hostMetric("disk_usage"), MetricDefinitionBean.class);
        long end = System.currentTimeMillis();
        report(host, "HOST", "disk_usage", "20", end - 600000L);
        report(host, "HOST", "disk_usage", "30", end - 300000L);

        // the trend report of the last hour: the hosts' average per five minutes, as a CSV file
        HttpResponse<String> export = console.get("/api/v2/report/hosts/data/series/export?ids=HOST%23disk_usage&from="
            + (end - 3600000L) + "&to=" + end);
        assertEquals(200, export.statusCode(), export.body());
        Matcher file = Pattern.compile("\"fileName\":\"([^\"]+)\"").matcher(export.body());
        assertTrue(file.find(), export.body());
        // a download (a browser's link) carries the session's token in its URL
        String csv = console.downloadZip("/api/v2/report/data/download?file_name=" + file.group(1), "*/*");
        assertTrue(csv.contains("Time,Location,Metric,Value"), csv);
        assertTrue(csv.contains(",Average,AVG disk_usage,20") && csv.contains(",Average,AVG disk_usage,30"),
            csv);
    }

    @Test
    void hostRealTimePageChartComesFromThePms() throws Exception {
        ConsoleHarness console = ConsoleHarness.login();
        String host = "page" + System.nanoTime();
        long now = System.currentTimeMillis();
        // the old pages name metrics without their service; the PMS learns the period from two values
        report(host, null, "load_usage_rt", "2.5", now - 60000L);
        report(host, null, "load_usage_rt", "3.5", now - 30000L);

        HttpResponse<String> page = console.post("/monitor/host/realtime/" + host + ".do", "{\"startTime\":" + (now - 600000L)
            + ",\"endTime\":" + now + ",\"charts\":[{\"type\":\"LINE\",\"object\":{\"chartId\":\"load\",\"topInfo\":false,"
            + "\"seriesArray\":[{\"seriesId\":\"load_usage\",\"topType\":\"0\"}]}}]}");
        assertEquals(200, page.statusCode(), page.body());
        assertTrue(page.body().contains("\"state\":\"COMPLETE\"") && page.body().contains("\"seriesId\":\"load_usage\""),
            page.body());
        assertTrue(page.body().contains("\"data\":\"" + (now - 30000L) + ",3.5\\n\""), page.body());
    }

    /** The controller's definition of the host metric, as the loopback manager answers it. */
    private static void answerHostMetric(String name) throws Exception {
        answerXml("/monitor/getMetricDefinitionsByMetrics", Collections.singletonList(hostMetric(name)),
            new GenericType<List<MetricDefinitionBean>>() { }.getType());
    }

    /** A host metric as the controller defines it; cluster 0 (the hosts) is no cluster. */
    private static MetricDefinitionBean hostMetric(String name) {
        ConsoleHarness.answer("/clusters/0/clusterInfo", MediaType.APPLICATION_XML, "");
        MetricDefinitionBean metric = new MetricDefinitionBean();
        metric.setName(name);
        metric.setService("HOST");
        metric.setComponent("HOST");
        metric.setUnit("%");
        return metric;
    }

    /** The value as the agent of host reports it to the PMS (its node name host_standby), of the service if any. */
    private static void report(String host, String service, String metric, String value, long time) {
        MonitorCollectorService collector = (MonitorCollectorService) ServiceProxyFactory
            .lookup(MonitorCollectorService.class, "127.0.0.1", ConsoleHarness.rpcPort(), false);
        Map<String, String> fields = new HashMap<>();
        fields.put("id", host + "_standby");
        fields.put("time", String.valueOf(time));
        if (service != null) {
            fields.put("serviceName", service);
        }
        assertTrue(collector.sendMonitorData(fields, Collections.singletonList(Collections.singletonMap(metric, value))));
    }

    /** The body as the controller writes it (its JAXB provider). */
    private static void answerXml(String path, Object body, Type type) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ApiBeanProvider().writeTo(body, body.getClass(), type, new Annotation[0], MediaType.APPLICATION_XML_TYPE,
            new MetadataMap<>(), out);
        ConsoleHarness.answer(path, MediaType.APPLICATION_XML, out.toString(StandardCharsets.UTF_8));
    }
}

/*
 * Checks that the console's monitoring views are built from values fed into the collector and from
 * controller definitions scripted per test. Each test logs in, registers the controller answers it
 * needs with answerXml, which serializes beans through the controller's own ApiBeanProvider so the
 * console parses them as real replies, and feeds values through report or a report message. It
 * then calls a REST v2 or *.do endpoint and checks the body; for exports it takes the fileName
 * from the answer and downloads the CSV. Host names carry System.nanoTime, so values from other
 * tests in the shared collector never match. Host metrics use service HOST without a cluster id,
 * and instance metrics add cluster 1.
 */
package com.huawei.bigdata.om.web.startup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;

import org.apache.cxf.jaxrs.impl.MetadataMap;
import org.junit.jupiter.api.Test;
import org.wcc.framework.business.service.ServiceProxyFactory;

import com.huawei.bigdata.om.controller.api.common.data.HealthCheckObject;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckProfile;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckProgressStatus;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckType;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackInfo;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricGroupDefinitionBean;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryResult;
import com.huawei.bigdata.om.controller.api.service.provider.ApiBeanProvider;
import com.zennorex.extern.pms.MonitorCollectorService;
import com.zennorex.extern.pms.been.parse.MonitorReportAttribute;
import com.zennorex.extern.pms.been.parse.MonitorReportBasic;
import com.zennorex.pms.service.impl.PmsServer;

import omm.pm.OMMReportDataMsg;

/**
 * Monitoring: a host's metric data, a chart's series (REST v2, also over a time range, and
 * the old *.do page), the trend report and a service's report export come from the PMS stand-in
 * (041, on the harness's RPC port, fed as the agents feed it), with the metric and report
 * definitions the loopback manager answers for the controller.
 */
class MonitorJobsTest {
    @Test
    void hostMetricDataComesFromThePms() throws Exception {
        ConsoleHarness console = ConsoleHarness.login();
        // A fresh host per run keeps older values in the collector out of this host's answer.
        String host = "metrics" + System.nanoTime();
        // the metric names are required
        HttpResponse<String> none = console.get("/api/v2/hosts/" + host + "/metrics");
        // Without metric_names the console answers 400 and names its error code in the body.
        assertEquals(400, none.statusCode(), none.body());
        assertTrue(none.body().contains("09-4000003"), none.body());

        // The definition must be answered before the request, because the console first asks the
        // controller for it with clusterId 0 and serviceName HOST, as asserted below.
        answerHostMetric("mem_usage");
        // The value goes in under the _rt name, but the request names the plain metric mem_usage
        // and gets 42.5 back.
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
        // The series id HOST%23cpu is "HOST#cpu" URL-encoded, the service and then the group that
        // answerHostGroup defines.
        answerHostGroup("cpu", hostMetric("cpu_usage"));
        // Two values a minute apart; without from and to only the newer one, 37.5, is expected in
        // the series.
        report(host, "HOST", "cpu_usage_rt", "12.5", System.currentTimeMillis() - 60000L);
        report(host, "HOST", "cpu_usage_rt", "37.5", System.currentTimeMillis());

        // no time range: the newest value, as the chart's series
        HttpResponse<String> series = console.get("/api/v2/chart/data/series?id=HOST%23cpu&name=" + host);
        assertEquals(200, series.statusCode(), series.body());
        assertTrue(series.body().contains("\"name\":\"cpu_usage\"") && series.body().contains("37.5"), series.body());
    }

    @Test
    void hostChartOverATimeRangeHasThePoints() throws Exception {
        ConsoleHarness console = ConsoleHarness.login();
        String host = "range" + System.nanoTime();
        answerHostGroup("net", hostMetric("net_usage"));
        long end = System.currentTimeMillis();
        // the five-minute values the PMS keeps (no suffix), which an hour's chart reads
        report(host, "HOST", "net_usage", "5.5", end - 1200000L);
        report(host, "HOST", "net_usage", "7.5", end - 600000L);

        // The window is the last hour in milliseconds, so both points, 20 and 10 minutes old, fall
        // inside it.
        HttpResponse<String> series = console.get("/api/v2/chart/data/series?id=HOST%23net&name=" + host + "&from="
            + (end - 3600000L) + "&to=" + end);
        assertEquals(200, series.statusCode(), series.body());
        assertTrue(series.body().contains("\"name\":\"net_usage\"") && series.body().contains("\"5.5\"")
            && series.body().contains("\"7.5\""), series.body());
    }

    @Test
    void serviceReportIsExportedFromTheAgentsReports() throws Exception {
        ConsoleHarness console = ConsoleHarness.login();
        String host = "svcreport" + System.nanoTime();
        // The export needs cluster 1's info and the installed HDFS component before it can look up
        // the report definitions.
        answerCluster1();
        Component hdfs = new Component();
        hdfs.setName("HDFS");
        hdfs.setComponentName("HDFS");
        answerXml("/clusters/1/services/installed/HDFS", hdfs, Component.class);
        MonitorReportBasic definition = new MonitorReportBasic();
        definition.setName("hdfs_dir");
        definition.setTitle("Directories");
        // dir is marked as the key object and files is not, so each row is identified by its
        // directory.
        definition.getAttributes().setMonitorReportAttributes(Arrays.asList(attribute("dir", true), attribute("files", false)));
        // The anonymous GenericType subclass keeps the element type, so the provider writes a
        // typed list rather than a bare object.
        answerXml("/monitor/getMonitorReportBasics", Collections.singletonList(definition),
            new GenericType<List<MonitorReportBasic>>() { }.getType());
        long time = System.currentTimeMillis() - 60000L;
        // the report as an agent sends it to the PMS's Thrift OMMMonService
        OMMReportDataMsg message = new OMMReportDataMsg();
        message.setAgentHostName(host);
        // One report in the agent's JSON shape: columns dir and files and a single row ("/tmp",
        // 12), stamped one minute ago for cluster 1 and HDFS.
        message.setReportDataList(Collections.singletonList("{\"name\":\"hdfs_dir\",\"time\":" + time
            + ",\"serviceName\":\"HDFS\",\"clusterId\":1,\"dataTable\":{\"metaData\":{\"columns\":[{\"index\":0,"
            + "\"name\":\"dir\"},{\"index\":1,\"name\":\"files\"}]},\"rows\":[{\"data\":[\"/tmp\",12]}]}}"));
        // Result code 0 means the report was accepted and stored.
        assertEquals(0, new PmsServer().sendReportData(message).getResultCode());

        // The window runs from ten minutes before the report to one second after it, so exactly
        // this report falls inside.
        HttpResponse<String> export = console.get("/api/v2/report/clusters/1/services/HDFS/reports/export"
            + "?report_names=hdfs_dir&from=" + (time - 600000L) + "&to=" + (time + 1000L));
        assertEquals(200, export.statusCode(), export.body());
        // The export answer names a generated file; the first fileName value is the one
        // downloaded.
        Matcher file = Pattern.compile("\"fileName\":\"([^\"]+)\"").matcher(export.body());
        assertTrue(file.find(), export.body());
        String csv = console.downloadZip("/api/v2/report/data/download?file_name=" + file.group(1), "*/*");
        // The CSV row holds the host, the report title Directories, and then the row's cells /tmp
        // and 12.
        assertTrue(csv.contains("," + host + ",Directories,/tmp,12"), csv);
    }

    @Test
    void instanceReportHistogramComesFromThePms() throws Exception {
        ConsoleHarness console = ConsoleHarness.login();
        String host = "instance" + System.nanoTime();
        answerCluster1();
        Node node = new Node();
        node.setHostName(host);
        node.setClusterId(1);
        node.setClusterName("cluster1");
        // The host list holds one node in cluster 1, so the histogram counts exactly one instance.
        NodeQueryResult nodes = new NodeQueryResult();
        nodes.getNodes().add(node);
        nodes.setTotalSize(1);
        answerXml("/nodes/queryHostsList", nodes, NodeQueryResult.class);
        MetricDefinitionBean metric = new MetricDefinitionBean();
        metric.setName("heap_usage");
        metric.setService("HDFS");
        metric.setUnit("%");
        metric.setMetricReportType(2);
        answerXml("/monitor/getMetricDefinitionBean", metric, MetricDefinitionBean.class);
        // The group lookup returns the same heap_usage definition that the single lookup above
        // returns.
        answerXml("/monitor/getMetricDefinitionsByGroup", Collections.singletonList(metric),
            new GenericType<List<MetricDefinitionBean>>() { }.getType());
        long end = System.currentTimeMillis();
        // Two samples, 40 and 60, 20 and 10 minutes ago, both inside the hour queried below.
        report(host, 1, "HDFS", "heap_usage", "40", end - 1200000L);
        report(host, 1, "HDFS", "heap_usage", "60", end - 600000L);

        // the instances by their average over the hour (50), in ten ranges of the percentage
        HttpResponse<String> histogram = console.get("/api/v2/report/clusters/1/services/HDFS/instance/data/histogram"
            + "?id=INSTANCE%231%23HDFS%23heap_usage&from=" + (end - 3600000L) + "&to=" + end);
        assertEquals(200, histogram.statusCode(), histogram.body());
        // The average of 50 is counted in the 50-60 range and not in 40-50, so a range includes
        // its lower bound.
        assertTrue(histogram.body().contains("\"yvalue\":\"1\",\"xvalue\":\"50-60\"")
            && histogram.body().contains("\"yvalue\":\"0\",\"xvalue\":\"40-50\""), histogram.body());
    }

    @Test
    void hostTrendReportIsExportedFromThePms() throws Exception {
        ConsoleHarness console = ConsoleHarness.login();
        String host = "report" + System.nanoTime();
        // hostMetric also answers cluster 0's info, which this test needs without any group
        // definition.
        answerXml("/monitor/getMetricDefinitionBean", hostMetric("disk_usage"), MetricDefinitionBean.class);
        long end = System.currentTimeMillis();
        // Two plain five-minute values, 20 and 30, 10 and 5 minutes ago; with a single host each
        // average equals its value.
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
        // The CSV starts with this header, and each point becomes a row with Average as location
        // and "AVG" before the metric name.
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
        // one value only: no period known yet
        report(host, null, "swap_usage_rt", "1.75", now - 30000L);
        // a host's value reported under service HOST is the node's own
        report(host, "HOST", "disk_usage_rt", "4.25", now - 30000L);

        // The page posts a ten-minute window and one line chart whose three series are named by
        // plain metric ids, without the _rt suffix the values were reported under.
        HttpResponse<String> page = console.post("/monitor/host/realtime/" + host + ".do", "{\"startTime\":" + (now - 600000L)
            + ",\"endTime\":" + now + ",\"charts\":[{\"type\":\"LINE\",\"object\":{\"chartId\":\"load\",\"topInfo\":false,"
            + "\"seriesArray\":[{\"seriesId\":\"load_usage\",\"topType\":\"0\"},"
            + "{\"seriesId\":\"swap_usage\",\"topType\":\"0\"},"
            + "{\"seriesId\":\"disk_usage\",\"topType\":\"0\"}]}}]}");
        assertEquals(200, page.statusCode(), page.body());
        assertTrue(page.body().contains("\"state\":\"COMPLETE\"") && page.body().contains("\"seriesId\":\"load_usage\""),
            page.body());
        // Each series' data is "time,value" plus a newline, escaped as \\n inside the JSON string,
        // here at now - 30000.
        assertTrue(page.body().contains("\"data\":\"" + (now - 30000L) + ",3.5\\n\""), page.body());
        assertTrue(page.body().contains("\"data\":\"" + (now - 30000L) + ",1.75\\n\""), page.body());
        assertTrue(page.body().contains("\"data\":\"" + (now - 30000L) + ",4.25\\n\""), page.body());
    }

    @Test
    void healthCheckReportNamesTheServiceByItsComponent() throws Exception {
        ConsoleHarness console = ConsoleHarness.login();
        // An empty host list, so the report's service is resolved only through the installed
        // component answered below.
        answerXml("/nodes/queryHostsList", new NodeQueryResult(), NodeQueryResult.class);
        Component hdfs = new Component();
        // The service instance is named HDFS-1 while its component is HDFS; the profile must
        // report serviceName HDFS.
        hdfs.setName("HDFS-1");
        hdfs.setComponentName("HDFS");
        answerXml("/clusters/1/services/installed/HDFS-1", hdfs, Component.class);
        HealthCheckObject object = new HealthCheckObject();
        object.setClusterId("1");
        object.setName("HDFS-1");
        object.setType("SERVICE");
        HealthCheckProfile report = new HealthCheckProfile();
        report.setClusterId("1");
        report.setObject("1");
        report.setStatus(HealthCheckProgressStatus.HEALTHY);
        report.setType(HealthCheckType.CLUSTER);
        report.setSubObject(Collections.singletonList(object));
        // Report id 7 in the controller path matches the id in the console request below.
        answerXml("/clusters/monitor/healthCheck/get/reports/7", report, HealthCheckProfile.class);

        HttpResponse<String> profile = console.get("/api/v2/health_check/reports/7");
        assertEquals(200, profile.statusCode(), profile.body());
        assertTrue(profile.body().contains("\"serviceName\":\"HDFS\",\"type\":\"SERVICE\""), profile.body());
    }

    /** The controller's group of the host metric (a line chart), as the loopback manager answers it. */
    private static void answerHostGroup(String name, MetricDefinitionBean metric) throws Exception {
        // Both the group's metric list and the group definition are answered, so the chart can
        // resolve the group name and then its metrics.
        answerXml("/monitor/getMetricDefinitionsByGroup", Collections.singletonList(metric),
            new GenericType<List<MetricDefinitionBean>>() { }.getType());
        MetricGroupDefinitionBean group = new MetricGroupDefinitionBean();
        group.setGroupName(name);
        group.setService("HOST");
        group.setComponent("HOST");
        answerXml("/monitor/getGroupDefinitionByGroupName", group, MetricGroupDefinitionBean.class);
    }

    private static void answerCluster1() throws Exception {
        // Cluster 1 named cluster1, with one pack named Manager, as the report endpoints above
        // expect.
        Cluster cluster = new Cluster();
        cluster.setId(1);
        cluster.setName("cluster1");
        PackInfo pack = new PackInfo();
        pack.setName("Manager");
        cluster.setPackInfo(new HashSet<>(Collections.singletonList(pack)));
        answerXml("/clusters/1/clusterInfo", cluster, Cluster.class);
    }

    private static MonitorReportAttribute attribute(String name, boolean keyObject) {
        // The title is set to the name, so CSV columns and rows carry the attribute names as
        // written.
        MonitorReportAttribute attribute = new MonitorReportAttribute();
        attribute.setName(name);
        attribute.setTitle(name);
        attribute.setKeyObject(keyObject);
        return attribute;
    }

    /** The controller's definition of the host metric, as the loopback manager answers it. */
    private static void answerHostMetric(String name) throws Exception {
        // Answers the by-metrics lookup with a one-element list holding this host metric.
        answerXml("/monitor/getMetricDefinitionsByMetrics", Collections.singletonList(hostMetric(name)),
            new GenericType<List<MetricDefinitionBean>>() { }.getType());
    }

    /** A host metric as the controller defines it; cluster 0 (the hosts) is no cluster. */
    private static MetricDefinitionBean hostMetric(String name) {
        // Every call also answers cluster 0's info with an empty body, so building any host metric
        // provides it.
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
        // Cluster id 0 means no cluster, so no clusterId field is sent.
        report(host, 0, service, metric, value, time);
    }

    /** As report, of the service in the cluster (a positive id). */
    private static void report(String host, int clusterId, String service, String metric, String value, long time) {
        // A proxy is looked up for each sample, so a test needs no collector handle of its own.
        MonitorCollectorService collector = (MonitorCollectorService) ServiceProxyFactory
            .lookup(MonitorCollectorService.class, "127.0.0.1", ConsoleHarness.rpcPort(), false);
        Map<String, String> fields = new HashMap<>();
        // The node id is the host name plus _standby, the form the console queries by host name.
        fields.put("id", host + "_standby");
        fields.put("time", String.valueOf(time));
        if (service != null) {
            fields.put("serviceName", service);
        }
        // Only positive ids are sent; 0 leaves the field out, which is how host values go in.
        if (clusterId > 0) {
            fields.put("clusterId", String.valueOf(clusterId));
        }
        assertTrue(collector.sendMonitorData(fields, Collections.singletonList(Collections.singletonMap(metric, value))));
    }

    /** The body as the controller writes it (its JAXB provider). */
    private static void answerXml(String path, Object body, Type type) throws Exception {
        // Serializes with the body's runtime class and the given generic type, no annotations and
        // empty headers, then registers the bytes decoded as UTF-8 as the XML answer for path.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ApiBeanProvider().writeTo(body, body.getClass(), type, new Annotation[0], MediaType.APPLICATION_XML_TYPE,
            new MetadataMap<>(), out);
        ConsoleHarness.answer(path, MediaType.APPLICATION_XML, out.toString(StandardCharsets.UTF_8));
    }
}

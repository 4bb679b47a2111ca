/*
 * Exposes REST endpoints that pass dashboard, chart-series, service, metric-definition and host
 * queries to the remote API reached through the FiMngClient singleton. Most endpoints return that
 * API's JSON text unchanged; the rest reshape it. Dashboard layout requests turn the returned
 * APIChart list into one BoardDisplayGroupBean. History and real-time requests first turn the
 * caller's MonitorBean charts into id (and time range) query parameters, then write the returned
 * series points back into those same chart objects and return the request itself. The metrics
 * register endpoint chains calls (service list, then per-service definitions and charts, then host
 * definitions), and the language comes from APIUtil unless the path supplies one.
 */
package com.huawei.bigdata.executor.controller;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.bigdata.executor.utils.APIUtil;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.report.FIClient;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.fibean.OperationState;
import com.huawei.bigdata.executor.report.beans.SaveCustomizeBean;
import com.huawei.bigdata.executor.fibean.State;
import com.huawei.bigdata.executor.report.beans.agent.Chart;
import com.huawei.bigdata.executor.report.beans.agent.Component;
import com.huawei.bigdata.executor.report.beans.agent.MetricDefinition;
import com.huawei.bigdata.executor.report.beans.agent.MetricDefinitions;
import com.huawei.bigdata.executor.report.beans.agent.MetricInfoRegister;
import com.huawei.bigdata.executor.report.beans.agent.Series;
import com.huawei.bigdata.executor.report.beans.agent.Unit;
import com.huawei.bigdata.executor.report.beans.chart.APIChart;
import com.huawei.bigdata.executor.report.beans.chart.APIChartSeries;
import com.huawei.bigdata.executor.report.beans.chart.APIChartType;
import com.huawei.bigdata.executor.report.beans.chart.APIMetricStatAttribute;
import com.huawei.bigdata.executor.report.beans.chart.APISeries;
import com.huawei.bigdata.executor.report.beans.chart.APISeriesData;
import com.huawei.bigdata.executor.report.beans.chart.GraphBean;
import com.huawei.bigdata.executor.report.beans.chart.MonitorBean;
import com.huawei.bigdata.executor.report.beans.chart.MonitorChartType;
import com.huawei.bigdata.executor.report.beans.chart.PmMetricDataBean;
import com.huawei.bigdata.executor.report.beans.chart.bar.BarBean;
import com.huawei.bigdata.executor.report.beans.chart.bar.BarGraph;
import com.huawei.bigdata.executor.report.beans.chart.line.LineGraph;
import com.huawei.bigdata.executor.report.beans.chart.line.MonitorData;
import com.huawei.bigdata.executor.report.beans.chart.pie.PieBean;
import com.huawei.bigdata.executor.report.beans.chart.pie.PieGraph;
import com.huawei.bigdata.executor.service.BoardDisplayResponse;
import com.huawei.bigdata.executor.service.beans.BoardDisplayBean;
import com.huawei.bigdata.executor.service.beans.BoardDisplayGroupBean;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.type.TypeReference;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "")
public class FIMonitorController {
  private static final Logger LOG = LoggerFactory.getLogger(FIMonitorController.class.getName());

  /**
   * Length of the yyyy-MM-ddTHH:mm:ss prefix of a printed ISO time, so cutting there drops the
   * time-zone offset that dateTimeNoMillis appends.
   */
  private static final int TIME_SPLIT_INDEX = 19;

  /**
   * Separator between points in a line series' data string; its length is also the number of
   * leading characters stripped after joining.
   */
  public static final String MONITOR_DATA_NEWLINE = "\n";

  /**
   * Chart types the display view keeps as they are; convertDisplayRespose maps every other type to
   * LINE. The list is public and mutable, and the static block below fills it once.
   */
  public static final List<APIChartType> API_CHART_TYPES = new ArrayList<>();

  static {
    API_CHART_TYPES.add(APIChartType.PIE);
    API_CHART_TYPES.add(APIChartType.LINE);
    API_CHART_TYPES.add(APIChartType.BAR);
  }

  /**
   * Returns the current cluster's charts with display=false as a BoardDisplayResponse. An empty
   * reply yields an empty response rather than an error, and any failure is logged and rethrown so
   * it still reaches the caller.
   */
  @RequestMapping(value = "/monitor/dashboard/customize", method = RequestMethod.GET)
  public BoardDisplayResponse getCustomizeDashboardMetric(@RequestParam(value = "user.name", required = false) String userName) throws Exception {
    String getChartsUrlSuffix = "api/v2/chart/clusters/" + getClusterId();
    String parameter = "display=false";
    if (StringUtils.isNotEmpty(parameter)) {
      getChartsUrlSuffix = getChartsUrlSuffix + "?" + parameter;
    }
    LOG.debug("The request URL to FI is {}", getChartsUrlSuffix);
    try {
      String customizeResJson = FiMngClient.getInstance().callFiGetWithLan(getChartsUrlSuffix,
          APIUtil.getLanguage());
      if (StringUtils.isEmpty(customizeResJson)) {
        LOG.error("Failed to obtain result.");
        return new BoardDisplayResponse();
      }
      LOG.debug("The customizeResJson from FI is {}", customizeResJson);
      // The JSON array is bound through Jackson's TypeReference so the generic element type
      // APIChart survives erasure.
      List<APIChart> chart
          = getListBean(customizeResJson, new TypeReference<List<APIChart>>() {
      });
      return convertDisplayRespose(chart);

    } catch (Throwable e) {
      LOG.error("Error:", e);
      throw e;
    }
  }

  /**
   * Saves the user's chart selection by sending the metric names, serialized to JSON, by PUT to
   * the cluster's customize endpoint. The reply is only logged, so COMPLETE is returned whenever
   * the call does not throw.
   */
  @RequestMapping(value = "/monitor/dashboard/customize", method = RequestMethod.POST)
  public OperationState getCustomizeDashboardMetric(@RequestParam(value = "user.name", required = false) String userName,
                                                    @RequestBody SaveCustomizeBean customizeBean) throws Exception {
    String urlSuffix = "api/v2/chart/clusters/" + getClusterId() + "/customize";
    LOG.debug("The request URL to FI is {}", urlSuffix);
    String resJson = "";
    try {
      // Only the metric names are sent, not the whole SaveCustomizeBean.
      resJson = FiMngClient.getInstance().callFiPut(urlSuffix, JsonUtils.toJsonStringQuietly(customizeBean.getMetricName()));
      LOG.debug("The resJson from FI is {}", resJson);
    } catch (Throwable e) {
      LOG.error("Error:", e);
      throw e;
    }
    return new OperationState(State.COMPLETE);
  }

  /**
   * Same flow as the customize GET except that it sends display=true.
   */
  @RequestMapping(value = "/monitor/dashboard/display", method = RequestMethod.GET)
  public BoardDisplayResponse getDisplayDashboardMetric(@RequestParam(value = "user.name", required = false) String userName) throws Exception {
    String urlSuffix = "api/v2/chart/clusters/" + getClusterId();
    String parameter = "display=true";
    if (StringUtils.isNotEmpty(parameter)) {
      urlSuffix = urlSuffix + "?" + parameter;
    }
    LOG.debug("The request URL to FI is {}", urlSuffix);
    try {
      String resJson = FiMngClient.getInstance().callFiGetWithLan(urlSuffix, APIUtil.getLanguage());
      if (StringUtils.isEmpty(resJson)) {
        LOG.error("Failed to obtain result.");
        return new BoardDisplayResponse();
      }
      LOG.debug("The resJson from FI is {}", resJson);
      List<APIChart> chart
          = getListBean(resJson, new TypeReference<List<APIChart>>() {
      });
      return convertDisplayRespose(chart);

    } catch (Throwable e) {
      LOG.error("Error:", e);
      throw e;
    }
  }

  /**
   * History query: convertQueryParam turns the request's LINE charts into repeated id parameters
   * plus from/to bounds. convertQueryData then writes the series reply back into the request's
   * charts, and the result is tagged history. An empty reply gives an empty MonitorBean.
   */
  @RequestMapping(value = "/monitor/reports/history", method = RequestMethod.POST)
  public MonitorBean queryHistoryDashboardData(@RequestBody MonitorBean request) throws Exception {
    String getSeriesUrlSuffix = "api/v2/chart/data/series";
    // An empty string here (no charts, or a chart that is not LINE) means the URL goes out with no
    // query string at all.
    String parameter = convertQueryParam(request);
    if (StringUtils.isNotEmpty(parameter)) {
      getSeriesUrlSuffix = getSeriesUrlSuffix + "?" + parameter;
    }
    LOG.debug("The request URL to FI is {}", getSeriesUrlSuffix);
    try {
      String resJson = FiMngClient.getInstance().callFiGetWithLan(getSeriesUrlSuffix,
          APIUtil.getLanguage());
      if (StringUtils.isEmpty(resJson)) {
        LOG.error("Failed to obtain result.");
        return new MonitorBean();
      }
      LOG.debug("The resJson from FI is {}", resJson);
      List<APIChartSeries> chart
          = getListBean(resJson, new TypeReference<List<APIChartSeries>>() {
      });
      MonitorBean monitorBean = convertQueryData(chart, request);
      monitorBean.setStatus("history");
      return monitorBean;
    } catch (Throwable e) {
      LOG.error("Error:", e);
      throw e;
    }
  }

  /**
   * Real-time query: like the history path, but with ids only and no time range, with LINE, BAR
   * and PIE charts allowed, and with the result tagged realTime.
   */
  @RequestMapping(value = "/monitor/dashboard/realtime", method = RequestMethod.POST)
  public MonitorBean queryRealtimeDashboardData(@RequestBody MonitorBean request) throws Exception {
    String urlSuffix = "api/v2/chart/data/series";
    String parameter = convertRealTimeQueryParam(request);
    if (StringUtils.isNotEmpty(parameter)) {
      urlSuffix = urlSuffix + "?" + parameter;
    }
    LOG.debug("The request URL to FI is {}", urlSuffix);
    try {
      String seriesResJson = FiMngClient.getInstance().callFiGetWithLan(urlSuffix,
          APIUtil.getLanguage());
      if (StringUtils.isEmpty(seriesResJson)) {
        LOG.error("Failed to obtain result.");
        return new MonitorBean();
      }
      LOG.debug("The seriesResJson from FI is {}", seriesResJson);
      List<APIChartSeries> chart
          = getListBean(seriesResJson, new TypeReference<List<APIChartSeries>>() {
      });

      MonitorBean monitorBean = convertRealtimeQueryData(chart, request);
      monitorBean.setStatus("realTime");
      return monitorBean;
    } catch (Throwable e) {
      LOG.error("Error:", e);
      throw e;
    }
  }

  /**
   * Passes the service list JSON through unchanged. The cluster id is URL-encoded before it goes
   * into the path, and an empty reply becomes an empty string.
   */
  @RequestMapping(value = "/query/cluster/{clusterid}/servicelist", method = RequestMethod.GET)
  public String queryServiceList(@PathVariable("clusterid") String clusterid) {
    String urlSuffix = String.format(Locale.getDefault(),
        "api/v2/clusters/%s/service_list", encodeUrlValue(clusterid));
    LOG.debug("The request URL to FI is {}", urlSuffix);
    try {
      String servicesResJson = FiMngClient.getInstance().callFiGetWithLan(urlSuffix, APIUtil.getLanguage());
      if (StringUtils.isEmpty(servicesResJson)) {
        LOG.error("Failed to obtain result.");
        return "";
      }
      LOG.debug("The servicesResJson from FI is {}", servicesResJson);
      return servicesResJson;

    } catch (Throwable e) {
      LOG.error("Error:", e);
      throw e;
    }
  }

  /**
   * Returns a service's metric definitions JSON as received, in the language from APIUtil; an
   * empty reply is returned as it is.
   */
  @RequestMapping(value = "/query/cluster/{clusterid}/service/{servicename}/metrics", method = RequestMethod.GET)
  public String queryMetricNames(@PathVariable("clusterid") String clusterid,
                                 @PathVariable("servicename") String servicename) {
    String urlSuffix = String.format(Locale.getDefault(),
        "api/v2/metric/definitions/clusters/%s/services/%s", encodeUrlValue(clusterid),
        encodeUrlValue(servicename));
    LOG.debug("The request URL to FI is {}", urlSuffix);
    try {
      String metricResJson = FiMngClient.getInstance().callFiGetWithLan(urlSuffix, APIUtil.getLanguage());
      if (StringUtils.isEmpty(metricResJson)) {
        LOG.error("Failed to obtain result.");
        return metricResJson;
      }
      LOG.debug("The metricResJson from FI is {}", metricResJson);
      return metricResJson;
    } catch (Throwable e) {
      LOG.error("Error:", e);
      throw e;
    }
  }

  /**
   * Variant of queryMetricNames that takes the language from the path instead of APIUtil and is
   * declared as producing application/json.
   */
  @RequestMapping(value = "/query/cluster/{clusterid}/service/{servicename}/metrics/{language}",
      method = RequestMethod.GET, produces = "application/json")
  public String queryMetricNamesInfo(@PathVariable("clusterid") String clusterid,
                                     @PathVariable("servicename") String servicename,
                                     @PathVariable(value = "language") String language) {
    String urlSuffix = String.format(Locale.getDefault(),
        "api/v2/metric/definitions/clusters/%s/services/%s", encodeUrlValue(clusterid),
        encodeUrlValue(servicename));
    LOG.debug("The request URL to FI is {}", urlSuffix);
    try {
      String resJson = FiMngClient.getInstance().callFiGetWithLan(urlSuffix, language);
      if (StringUtils.isEmpty(resJson)) {
        LOG.error("Failed to obtain result.");
        return resJson;
      }
      LOG.debug("The resJson from FI is {}", resJson);
      return resJson;
    } catch (Throwable e) {
      LOG.error("Error:", e);
      throw e;
    }
  }

  /**
   * Builds one registration list of metrics across all services of a cluster, plus host metrics.
   * Each service name from the service list goes through getMetrics, and then host definitions are
   * joined the same way under the service name Host. The list is threaded through both steps and
   * serialized once at the end. If the service list reply is empty, the result is an empty string
   * and hosts are not queried.
   */
  @RequestMapping(value = "/query/{clusterid}/metricsregister/{language}", method = RequestMethod.GET, produces = "text/plain;charset=UTF-8")
  public String queryMetricsRegister(@PathVariable("clusterid") String clusterid,
                                     @PathVariable(value = "language") String language) throws Exception {
    String urlSuffix = String.format(Locale.getDefault(),
        "api/v2/clusters/%s/service_list", encodeUrlValue(clusterid));
    LOG.debug("The request URL to FI is {}", urlSuffix);
    try {
      List<Component> components;
      String resJson = FiMngClient.getInstance().callFiGetWithLan(urlSuffix, language);
      if (!StringUtils.isEmpty(resJson)) {
        components = getListBean(resJson, new TypeReference<List<Component>>() {
        });
        List<MetricInfoRegister> registerArrayList = new ArrayList<>();
        for (Component com : components) {
          String serviceName = com.getComponentName();
          // getMetrics adds to the list it is given and returns it, so reassigning keeps one
          // accumulating list across all services.
          registerArrayList = getMetrics(clusterid, registerArrayList, serviceName, language);
        }
        LOG.debug("get registerInfo: " + registerArrayList.toString());
        LOG.info("get registerInfo size: " + registerArrayList.size());
        String urlSuffixHost = "api/v2/metric/definitions/hosts";
        LOG.debug("The request URL to FI is {}", urlSuffixHost);
        String resJsonHost = FiMngClient.getInstance().callFiGetWithLan(urlSuffixHost, language);
        if (!StringUtils.isEmpty(resJsonHost)) {
          // Host definitions reuse getMetricsList, which fetches charts for a service literally
          // named Host in this cluster to decide which host metrics are kept.
          registerArrayList = getMetricsList(clusterid, registerArrayList, "Host", resJsonHost, language);
        }
        LOG.debug("get registerWithHostInfo: " + registerArrayList.toString());
        LOG.info("get registerWithHostInfo size: " + registerArrayList.size());
        LOG.debug("getRegisterInfo end");
        return JsonUtils.toJsonString(registerArrayList);
      }
      return "";
    } catch (Throwable e) {
      LOG.error("Error:", e);
      throw e;
    }
  }

  /**
   * Fetches one service's metric definitions and, when the reply is not empty, hands them to
   * getMetricsList; an empty reply leaves the list unchanged.
   */
  private List<MetricInfoRegister> getMetrics(String clusterId, List<MetricInfoRegister> metricslist, String serviceName,
                                              String language) {
    String urlSuffix = String.format(Locale.getDefault(),
        "api/v2/metric/definitions/clusters/%s/services/%s", encodeUrlValue(clusterId),
        encodeUrlValue(serviceName));
    LOG.debug("The request URL to FI is {}", urlSuffix);
    String resJson = FiMngClient.getInstance().callFiGetWithLan(urlSuffix, language);
    if (!StringUtils.isEmpty(resJson)) {
      metricslist = getMetricsList(clusterId, metricslist, serviceName, resJson, language);
    }
    return metricslist;
  }

  /**
   * Keeps only metric definitions that appear as a series in the service's charts. It first
   * gathers every Series of every Chart of the service, then scans those series for each
   * definition's name. Each match adds one MetricInfoRegister with priority 0 and the definition's
   * unit label. Example: definitions a and b against series a, a and c register a twice and b not
   * at all. A parse failure in either reply is logged and leaves the list as it stood.
   */
  private List<MetricInfoRegister> getMetricsList(String clusterId, List<MetricInfoRegister> metricslist,
                                                  String serviceName, String resJson, String language) {
    String urlSuffix = String.format(Locale.getDefault(),
        "api/v2/chart/clusters/%s/services/%s", encodeUrlValue(clusterId), encodeUrlValue(serviceName));
    String response = FiMngClient.getInstance().callFiGetWithLan(urlSuffix, language);
    StringBuilder sb = new StringBuilder();
    List<Series> seriesArray = new ArrayList<>();
    try {
      List<Chart> charList = JsonUtils.toJavaBeanList(response, new TypeReference<List<Chart>>() {
      });
      if (charList.size() > 0) {
        for (Chart chart : charList) {
          List<Series> list = chart.getSeriesArray();
          if (list.size() > 0) {
            for (Series item : list) {
              seriesArray.add(item);
            }
          }
        }
      }
    } catch (IOException e) {
      LOG.error("", e);
    }

    try {
      MetricDefinitions metricDefs = JsonUtils.toJavaBean(resJson, MetricDefinitions.class);
      List<MetricDefinition> definitionList = metricDefs.getMetricDefinitions();
      LOG.info("get definitionList size: " + serviceName + " " + definitionList.size());
      if (definitionList.size() > 0) {
        int i = 0;
        for (MetricDefinition definition : definitionList) {
          for (Series item : seriesArray) {
            if (item.getName().equals(definition.getMetricName())) {
              MetricInfoRegister metric = new MetricInfoRegister();
              metric.setName(definition.getMetricName());
              metric.setLabel(definition.getDisplayName());
              metric.setDescription(definition.getDescription());
              metric.setPriority(0);
              Unit unit = new Unit();
              unit.setLabel(definition.getUnit());
              metric.setUnit(unit);
              metricslist.add(metric);
              // sb and i only feed the debug log line below, which lists the matched names and
              // their count.
              sb.append("\"" + item.getName() + "\",");
              i++;
            }
          }
        }
        LOG.debug("get service {}, size {}, names {}.", serviceName, i, sb.toString());
      }
    } catch (IOException e) {
      LOG.error("", e);
    }
    return metricslist;
  }

  /**
   * Fetches current values for the given metrics of a service. The metricnames path value is
   * encoded as one unit, so commas in it are sent as %2C inside metric_names.
   */
  @RequestMapping(value = "/collect/cluster/{clusterid}/service/{servicename}/metric/{metricnames}", method = RequestMethod.GET)
  public String collectMetric(@PathVariable("clusterid") String clusterid,
                              @PathVariable("servicename") String servicename,
                              @PathVariable("metricnames") String metricnames) throws Exception {
    String urlSuffix = String.format(Locale.getDefault(),
        "api/v2/clusters/%s/services/%s/metrics?metric_names=%s", encodeUrlValue(clusterid),
        encodeUrlValue(servicename), encodeUrlValue(metricnames));
    LOG.debug("The request URL to FI is {}", urlSuffix);
    try {
      String resJson = FiMngClient.getInstance().callFiGetWithLan(urlSuffix, APIUtil.getLanguage());
      if (StringUtils.isEmpty(resJson)) {
        LOG.error("Failed to obtain result.");
        return "";
      }
      LOG.debug("The resJson from FI is {}", resJson);
      return resJson;
    } catch (Throwable e) {
      LOG.error("Error:", e);
      throw e;
    }
  }

  /**
   * Returns the host list JSON unchanged, with no empty check or logging.
   */
  @RequestMapping(value = "/query/hostlist", method = RequestMethod.GET)
  public String queryHosts() {
    String hostListUrl = "api/v2/host_list";
    return FiMngClient.getInstance().callFiGetWithLan(hostListUrl, APIUtil.getLanguage());
  }

  /**
   * Collects every defined host metric for one host. It reads all host metric definitions, joins
   * their names with commas and requests those metrics for that host. An empty reply, an empty
   * definition list or a parse error gives an empty string.
   */
  @RequestMapping(value = "/collect/host/{hostsname}", method = RequestMethod.GET)
  public String collectHostMetric(@PathVariable("hostsname") String hostsname) {
    String hostMetricDefUrl = "api/v2/metric/definitions/hosts";
    LOG.debug("The request URL to FI is {}", hostMetricDefUrl);
    String resJson = "";
    String hostMetricDefResJson = FiMngClient.getInstance().callFiGetWithLan(hostMetricDefUrl, APIUtil.getLanguage());
    if (!StringUtils.isEmpty(hostMetricDefResJson)) {
      try {
        MetricDefinitions metricDefs = JsonUtils.toJavaBean(hostMetricDefResJson, MetricDefinitions.class);
        List<MetricDefinition> metricDefList = metricDefs.getMetricDefinitions();
        if (metricDefList.size() <= 0) {
          return resJson;
        }
        StringBuilder sb = new StringBuilder();
        for (MetricDefinition item : metricDefList) {
          sb = sb.append(item.getMetricName()).append(",");
        }
        String res = sb.toString();
        // Drops the trailing comma; the size check above guarantees at least one name. Example:
        // names cpu and mem build cpu,mem, which becomes cpu,mem.
        String metricNames = res.substring(0, res.length() - 1);
        LOG.debug("get " + hostsname + " metricNames:" + metricNames);
        String urlSuffix = String.format(Locale.getDefault(),
            "api/v2/hosts/%s/metrics?metric_names=%s", encodeUrlValue(hostsname), encodeUrlValue(metricNames));
        LOG.debug("The request hosts metrics URL to FI is {}", urlSuffix);
        resJson = FiMngClient.getInstance().callFiGetWithLan(urlSuffix, APIUtil.getLanguage());
        LOG.debug("get hosts metrics: " + resJson);
        if (!StringUtils.isEmpty(resJson)) {
          return resJson;
        }
        LOG.error("Failed to obtain result.");
        return "";
      } catch (IOException e) {
        LOG.error("", e);
        return resJson;
      }
    }
    return resJson;
  }

  /**
   * Fills real-time results into the request's charts in order, dispatching by type. A null reply
   * list skips every chart and returns the request unchanged. The first chart of an unknown type
   * abandons the result and returns an empty MonitorBean, even though earlier charts in the
   * request were already filled.
   */
  private MonitorBean convertRealtimeQueryData(List<APIChartSeries> chart, MonitorBean request) {
    for (GraphBean bean : emptyIfNull(request.getCharts())) {
      if (chart == null) {
        continue;
      }
      String type = bean.getType();
      if (MonitorChartType.LINE.name().equals(type)) {
        convertLineMonitorBean(chart, bean);
      } else if (MonitorChartType.BAR.name().equals(type)) {
        convertBarMonitorBean(chart, bean);
      } else if (MonitorChartType.PIE.name().equals(type)) {
        convertPieMonitorBean(chart, bean);
      } else {
        LOG.info("Type is not equals LINE/BAR/PIE. Type is {}", type);
        return new MonitorBean();
      }
    }
    return request;
  }

  private void convertPieMonitorBean(List<APIChartSeries> chart, GraphBean bean) {
    // Rebuilds the chart object as a PieGraph and appends one slice per non-null point of every
    // returned series, using the x value as name and the y value through Integer.valueOf. Existing
    // points stay ahead of the new ones, and the typed graph replaces the generic object in the
    // bean.
    PieGraph pieGraph = convertMapToBean(bean.getObject(), PieGraph.class);
    List<PieBean> monitorData = pieGraph.getPoints();
    if (monitorData == null) {
      monitorData = new ArrayList<>();
    }
    for (APIChartSeries chartSeries : emptyIfNull(chart)) {
      List<APISeriesData> datas = chartSeries.getDatas();
      for (APISeriesData apiSeriesData : emptyIfNull(datas)) {
        if (apiSeriesData == null) {
          continue;
        }
        PieBean barBean = new PieBean();
        barBean.setName(apiSeriesData.getxValue());
        barBean.setValue(Integer.valueOf(apiSeriesData.getyValue()));
        monitorData.add(barBean);
      }

    }
    pieGraph.setPoints(monitorData);
    bean.setObject(pieGraph);
  }

  private void convertBarMonitorBean(List<APIChartSeries> chart, GraphBean bean) {
    // Same as the pie conversion, but producing BarBean points on a BarGraph.
    BarGraph barGraph = convertMapToBean(bean.getObject(), BarGraph.class);
    List<BarBean> monitorData = barGraph.getPoints();
    if (monitorData == null) {
      monitorData = new ArrayList<>();
    }
    for (APIChartSeries chartSeries : emptyIfNull(chart)) {
      List<APISeriesData> datas = chartSeries.getDatas();
      for (APISeriesData apiSeriesData : emptyIfNull(datas)) {
        if (apiSeriesData == null) {
          continue;
        }
        BarBean barBean = new BarBean();
        barBean.setName(apiSeriesData.getxValue());
        barBean.setValue(Integer.valueOf(apiSeriesData.getyValue()));
        monitorData.add(barBean);
      }

    }
    barGraph.setPoints(monitorData);
    bean.setObject(barGraph);
  }

  /**
   * Writes each returned series' points into the request's line series with the matching id, as
   * one newline-joined string of the points' toString values. Only series whose statistic is NA or
   * AVG are used, and series absent from the request are ignored.
   */
  private void convertLineMonitorBean(List<APIChartSeries> chart, GraphBean bean) {
    LineGraph lineGraph = convertMapToBean(bean.getObject(), LineGraph.class);
    List<MonitorData> monitorData = lineGraph.getSeriesArray();
    if (monitorData == null) {
      monitorData = new ArrayList<>();
    }
    // Indexed by series id; if two request series share an id, only the later one receives data.
    Map<String, MonitorData> monitorDataMap = new HashMap<>();
    for (MonitorData datas : monitorData) {
      monitorDataMap.put(datas.getSeriesId(), datas);
    }
    for (APIChartSeries chartSeries : emptyIfNull(chart)) {
      if (!chartSeries.getStatAttribute().equals(APIMetricStatAttribute.NA) &&
          !chartSeries.getStatAttribute().equals(APIMetricStatAttribute.AVG)) {
        continue;
      }
      List<APISeriesData> datas = chartSeries.getDatas();
      // Returned series are matched by their name against the request's seriesId.
      MonitorData data = monitorDataMap.get(chartSeries.getName());
      if (data == null) {
        continue;
      }
      StringBuffer sb = new StringBuffer();
      for (APISeriesData apiSeriesData : emptyIfNull(datas)) {
        if (apiSeriesData == null) {
          continue;
        }
        sb.append("\n" + apiSeriesData.toString());
      }
      // Each point is prefixed with a newline, so the first separator is cut off: points p1 and p2
      // give \np1\np2, which becomes p1\np2. An empty string is left alone.
      String monitorResult = sb.toString();
      if (StringUtils.isNotEmpty(monitorResult)) {
        monitorResult = monitorResult.substring(MONITOR_DATA_NEWLINE.length());
      }
      // Replaces any earlier data of that series rather than appending to it.
      data.setData(monitorResult);
    }
    lineGraph.setSeriesArray(monitorData);
    bean.setObject(lineGraph);
  }

  /**
   * History counterpart of the real-time fill. Only LINE charts are accepted and every returned
   * series is used, whatever its statistic. The first chart of another type returns an empty
   * MonitorBean.
   */
  private MonitorBean convertQueryData(List<APIChartSeries> chart, MonitorBean request) {
    for (GraphBean bean : emptyIfNull(request.getCharts())) {
      if (chart == null) {
        continue;
      }
      String type = bean.getType();
      if (MonitorChartType.LINE.name().equals(type)) {
        LineGraph lineGraph = convertMapToBean(bean.getObject(), LineGraph.class);
        List<MonitorData> monitorData = lineGraph.getSeriesArray();
        Map<String, MonitorData> monitorDataMap = new HashMap<>();
        for (MonitorData datas : emptyIfNull(monitorData)) {
          monitorDataMap.put(datas.getSeriesId(), datas);
        }
        for (APIChartSeries chartSeries : emptyIfNull(chart)) {
          List<APISeriesData> datas = chartSeries.getDatas();
          MonitorData data = monitorDataMap.get(chartSeries.getName());
          if (data == null) {
            continue;
          }
          StringBuffer sb = new StringBuffer();
          for (APISeriesData apiSeriesData : emptyIfNull(datas)) {
            sb.append("\n" + apiSeriesData.toString());
          }
          String result = sb.toString();
          if (StringUtils.isNotEmpty(result)) {
            result = result.substring(MONITOR_DATA_NEWLINE.length());
          }
          data.setData(result);
        }
        lineGraph.setSeriesArray(monitorData);
        bean.setObject(lineGraph);
      } else {
        LOG.warn("type is not equals LINE.type is {}", type);
        return new MonitorBean();
      }
    }
    return request;
  }

  /**
   * Builds id=<encoded chart id>& for each chart in request order, leaving a trailing ampersand:
   * charts x and y give id=x&id=y&. Any chart of another type makes the whole parameter string
   * empty.
   */
  private String convertRealTimeQueryParam(MonitorBean request) throws UnsupportedEncodingException {
    StringBuilder sb = new StringBuilder();
    for (GraphBean chart : emptyIfNull(request.getCharts())) {
      if (chart == null) {
        continue;
      }
      String type = chart.getType();
      if (MonitorChartType.LINE.name().equals(type)) {
        LineGraph lineGraph = convertMapToBean(chart.getObject(), LineGraph.class);
        sb.append("id=" + encodeUTF(lineGraph.getChartId()) + "&");
      } else if (MonitorChartType.BAR.name().equals(type)) {
        BarGraph lineGraph = convertMapToBean(chart.getObject(), BarGraph.class);
        sb.append("id=" + encodeUTF(lineGraph.getChartId()) + "&");
      } else if (MonitorChartType.PIE.name().equals(type)) {
        PieGraph lineGraph = convertMapToBean(chart.getObject(), PieGraph.class);
        sb.append("id=" + encodeUTF(lineGraph.getChartId()) + "&");
      } else {
        LOG.info("Type is not equals LINE/BAR/PIE. Type is {}", type);
        return "";
      }

    }
    return sb.toString();
  }

  /**
   * Like convertRealTimeQueryParam but for LINE only, followed by from and to taken from the
   * request's start and end times.
   */
  private String convertQueryParam(MonitorBean request) throws UnsupportedEncodingException {
    StringBuilder sb = new StringBuilder();
    for (GraphBean chart : emptyIfNull(request.getCharts())) {
      if (chart == null) {
        continue;
      }
      String type = chart.getType();
      if (MonitorChartType.LINE.name().equals(type)) {
        LineGraph lineGraph = convertMapToBean(chart.getObject(), LineGraph.class);
        sb.append("id=" + encodeUTF(lineGraph.getChartId()) + "&");
      } else {
        LOG.warn("type is not equals LINE.type is {}", type);
        return "";
      }
    }
    String fromTime = toISO8601Time(request.getStartTime());
    String toTime = toISO8601Time(request.getEndTime());
    // Each time is cut to its first 19 characters, yyyy-MM-ddTHH:mm:ss, and then URL-encoded, so
    // the colons are sent as %3A. The range is added only when both printed times are longer than
    // 19 characters.
    if (fromTime.length() > TIME_SPLIT_INDEX && toTime.length() > TIME_SPLIT_INDEX) {
      String from = encodeUTF(fromTime.substring(0, TIME_SPLIT_INDEX));
      String to = encodeUTF(toTime.substring(0, TIME_SPLIT_INDEX));
      sb.append("from=" + from + "&");
      sb.append("to=" + to);
    }

    return sb.toString();
  }

  /**
   * Encodes one chart id as a form-encoded query value in UTF-8.
   */
  private String encodeUTF(String chartId) throws UnsupportedEncodingException {
    return URLEncoder.encode(chartId, "UTF-8");
  }

  /**
   * Encodes a value for a path or query. Null is returned as null, which String.format then writes
   * as the text null. UTF-8 is always present on the Java platform, so the checked exception is
   * wrapped in an unchecked one.
   */
  private static String encodeUrlValue(String value) {
    if (value == null) {
      return null;
    }
    try {
      return URLEncoder.encode(value, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Turns a loosely typed chart object into the given bean by serializing it with Gson and parsing
   * it back. The JSON text is NFKC-normalized in between, which folds compatibility characters
   * such as full-width letters into their plain forms. Null input or malformed JSON yields null.
   */
  public static <T> T convertMapToBean(Object object, Class<T> tClass) {
    if (object == null) {
      return null;
    }
    try {
      Gson gson = new Gson();
      String jsonStr = gson.toJson(object);
      return gson.fromJson(Normalizer.normalize(jsonStr, Normalizer.Form.NFKC), tClass);
    } catch (JsonSyntaxException e) {
      LOG.error("json syntax is wrong,the exception is {}.", e);
      return null;

    }
  }

  /**
   * Flattens all charts into a single BoardDisplayGroupBean inside the response, skipping null
   * charts and null series. Each series contributes only its name, as series id, and its title.
   * isSelect carries the display flag as the text true or false, and the top-chart flag is always
   * false.
   */
  private BoardDisplayResponse convertDisplayRespose(List<APIChart> charts) {
    BoardDisplayGroupBean boardDisplayGroupBean = new BoardDisplayGroupBean();
    for (APIChart chart : emptyIfNull(charts)) {
      if (chart == null) {
        continue;
      }
      BoardDisplayBean boardDisplayBean = new BoardDisplayBean();
      boardDisplayBean.setChartId(chart.getId());
      boardDisplayBean.setTitle(chart.getTitle());
      boardDisplayBean.setUnit(chart.getUnit());
      boardDisplayBean.setDataType(chart.getDataType());
      boardDisplayBean.setIsSelect(String.valueOf(chart.isDisplay()));
      APIChartType type = chart.getType();
      // Any type outside PIE, LINE and BAR, including null, is shown as a line chart.
      if (!API_CHART_TYPES.contains(type)) {
        type = APIChartType.LINE;
      }
      boardDisplayBean.setType(type.toString());
      boardDisplayBean.setDescription(chart.getDescription());
      boardDisplayBean.setGroupName(chart.getClassification());
      boardDisplayBean.setTopChar(false);
      boardDisplayBean.setMetricWebHelpFile(chart.getWebHelpFile());
      List<PmMetricDataBean> beanList = new ArrayList<>();
      for (APISeries series : emptyIfNull(chart.getSeriesArray())) {
        if (series == null) {
          continue;
        }
        PmMetricDataBean dataBean = new PmMetricDataBean();
        dataBean.setSeriesId(series.getName());
        dataBean.setTitle(series.getTitle());
        beanList.add(dataBean);
      }
      boardDisplayBean.setSeriesArray(beanList);
      boardDisplayGroupBean.addDisplayData(boardDisplayBean);
    }
    BoardDisplayResponse boardDisplayResponse = new BoardDisplayResponse();
    boardDisplayResponse.addGroupData(boardDisplayGroupBean);
    return boardDisplayResponse;
  }

  /**
   * Shared wrapper so every endpoint parses list replies through JsonUtils; parse errors propagate
   * as IOException.
   */
  private <T> List<T> getListBean(String response, TypeReference<List<T>> typeReference)
      throws IOException {
    return JsonUtils.toJavaBeanList(response, typeReference);
  }

  /**
   * Cluster id for the dashboard chart URLs; the query endpoints take theirs from the path
   * instead.
   */
  private String getClusterId() {
    return FIClient.getFiClient().obtainClusterId();
  }

  /**
   * Lets loops iterate over possibly null lists without a separate check; the empty list returned
   * is immutable.
   */
  public static <T> List<T> emptyIfNull(List<T> list) {
    return list == null ? Collections.emptyList() : list;
  }

  /**
   * Prints epoch milliseconds as ISO 8601 without milliseconds, in Joda's default time zone, with
   * its offset at the end.
   */
  public static String toISO8601Time(long time) {
    DateTimeFormatter format = ISODateTimeFormat.dateTimeNoMillis();
    return format.print(time);
  }

  /**
   * Parses any ISO 8601 date-time that Joda's dateTimeParser accepts into epoch milliseconds;
   * malformed text throws IllegalArgumentException.
   */
  public static long fromISO8601Time(String isoTimeStr) {
    DateTime time = ISODateTimeFormat.dateTimeParser().parseDateTime(isoTimeStr);
    return time.getMillis();
  }
}

package com.huawei.bigdata.om.web.client;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.client.ClientException;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.monitor.ShieldAlarmInfo;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineCreateBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineDataBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineTemplateBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BoardDisplayBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BoardDisplayGroupBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.CustomizeRequestData;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.PmMetricDataBean;
import com.huawei.bigdata.om.controller.api.model.config.MonitorConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.MonitorGroupDefinition;
import com.huawei.bigdata.om.controller.api.model.config.MonitorRoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.MonitorServiceConfigurations;
import com.huawei.bigdata.om.web.model.proto.BoardDisplayResponse;
import com.huawei.bigdata.om.web.model.proto.CloudClusterStatus;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.baseline.BaselineTemplateConfig;
import com.huawei.bigdata.om.web.model.proto.baseline.BaselineTemplateData;
import com.huawei.bigdata.om.web.model.proto.baseline.BaselineTemplateTable;
import com.huawei.bigdata.om.web.model.proto.baseline.BaselineTemplateValue;
import com.huawei.bigdata.om.web.model.proto.baseline.MonitorBaselineData;
import com.huawei.bigdata.om.web.monitor.service.MonitorUtils;
import com.huawei.bigdata.om.web.util.WebUtils;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Web-side wrapper around the controller client for dashboard and baseline requests. It turns
 * results or failures into responses with a state and a localized error description.
 */
public class WebClient implements Serializable {

  private static final Logger LOG = LoggerFactory.getLogger(WebClient.class);

  /**
   * Transient, so it is not written with the instance; a deserialized WebClient has null here.
   */
  private transient Client controllerClient = null;

  private RESTResponse<BoardDisplayResponse> customizeDashboardData(boolean isCustomize, CustomizeRequestData data,
      String lan) {

    LOG.info("Enter customizeDashboardData, isCustomize = {}, CustomizeRequestData = {}.", isCustomize,
        data.toString());

    RESTResponse<BoardDisplayResponse> restResponse = new RESTResponse<>();
    BoardDisplayResponse response = new BoardDisplayResponse();
    // The response object is attached before validation, so failures still carry an empty
    // BoardDisplayResponse.
    restResponse.setResObj(response);

    // 1. Validate the user name of the request
    if (StringUtils.isEmpty(data.getUseName())) {
      restResponse.setState(State.FAILED);
      restResponse.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0001");
      LOG.error("customizeDashboardData, the userName is empty.");
      return restResponse;
    }

    // 2. Get display data from DB
    int clusterId = WebUtils.getUniqueClusterId(controllerClient);
    // The request bean is changed in place; the caller's data keeps the cluster ID and customize
    // flag afterwards.
    data.setClusterID(clusterId);
    data.setCustomize(isCustomize);
    BoardDisplayGroupBean groupBean = null;
    try {
      groupBean = controllerClient.metricCustomizeData(data);
    } catch (Exception e) {
      // Any exception is treated like a null result and reported with the same 0002 error.
      groupBean = null;
      LOG.error("Run customizeDashboardData exception, data = {}.", data);
    }
    if (null == groupBean) {
      restResponse.setState(State.FAILED);
      restResponse.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0002");
      LOG.error("customizeDashboardData, failed to run controllerClient.metricCustomizeData, data = {}.", data);
      return restResponse;
    }

    // 3. Update language param for groupbean
    dispalyUpdateShowInfo(groupBean, data, lan);

    // 4. Divide the display data into groups
    displayDataDivideGroup(response, groupBean, data, lan);

    restResponse.setState(State.COMPLETE);
    LOG.debug("customizeDashboardData, sucessed to run customize data.");
    return restResponse;
  }

  private void dispalyUpdateShowInfo(BoardDisplayGroupBean groupBean, CustomizeRequestData data, String lan) {

    // 1. Localize the group name, title, description and series titles of each display bean.
    List<BoardDisplayBean> displayList = groupBean.getDisplayData();
    for (BoardDisplayBean displayBean : displayList) {
      // 1.1 Group name
      displayBean.setGroupName(LanguageRepository.getLanResById(lan, displayBean.getGroupName()));

      // 1.2 Title
      String chartTitle = displayBean.getTitle();
      // A null title counts as empty, so the localized title is appended to "" instead of to the
      // text "null".
      if (null == chartTitle) {
        chartTitle = "";
      }
      displayBean.setTitle(chartTitle + MonitorUtils.getMonitorTitle(lan, displayBean.getChartId()));

      // 1.3 Description
      displayBean.setDescription(MonitorUtils.getMonitorDescription(lan, displayBean.getChartId()));

      // 1.4 SeriesArray
      List<PmMetricDataBean> pmMetricList = displayBean.getSeriesArray();
      for (PmMetricDataBean metricBean : pmMetricList) {
        String metricTitle = metricBean.getTitle();
        // Same null handling as the chart title, applied to each series.
        if (null == metricTitle) {
          metricTitle = "";
        }
        metricBean.setTitle(metricTitle + MonitorUtils.getMonitorTitle(lan, metricBean.getSeriesId()));
      }
    }
  }

  private void setGroupNameByShowonpage(BoardDisplayBean displayBean, CustomizeRequestData data, String lan) {
    // Only the exact lower-case "zh-cn" code is handled; an empty page name keeps the localized
    // group name.
    if ("zh-cn".equals(lan)) {
      String showOnPageCn = MonitorUtils.getShowOnPage(lan, displayBean.getChartId(), data.getOptType());
      if (!StringUtils.isEmpty(showOnPageCn)) {
        displayBean.setGroupName(showOnPageCn);
      }
    }
  }

  private void displayDataDivideGroup(BoardDisplayResponse response, BoardDisplayGroupBean groupBean, CustomizeRequestData data,
      String lan) {
    // 1. Divides into groups according to the group, tmpMap stores the list of
    // metric data corresponding to each group name.
    Map<String, List<BoardDisplayBean>> tmpMap = new HashMap<>();
    List<BoardDisplayBean> dataDisplayBeanList = groupBean.getDisplayData();
    List<BoardDisplayBean> dataDisList = null;
    String groupName = null;

    for (BoardDisplayBean dataDisplayBean : dataDisplayBeanList) {
      // 1.1 Get the group name of metric.
      groupName = dataDisplayBean.getGroupName();
      if (StringUtils.isEmpty(groupName)) {
        // Beans with a null or empty group name are pooled under "None", which the sort places
        // right after the service summary.
        groupName = "None";
      }

      // 1.2 Get a list of metric data based on group name.
      dataDisList = tmpMap.get(groupName);
      if (null == dataDisList) {
        dataDisList = new ArrayList<>();
        tmpMap.put(groupName, dataDisList);
      }

      // 1.3 Add metric data to dataDisList.
      if ("dashboard_service_list_group".equals(groupName)) {
        // Each service summary bean is inserted at the front, so that group ends up in reverse of
        // the order the controller returned it, and metricGroupSort does not re-sort it.
        dataDisList.add(0, dataDisplayBean);
      } else {
        dataDisList.add(dataDisplayBean);
      }
    }

    // 2. Group sort.
    List<List<BoardDisplayBean>> boardDisplayList = metricGroupSort(tmpMap);

    // 3. Set group names shown on the page for the language.
    for (List<BoardDisplayBean> beanList : boardDisplayList) {
      // Runs after sorting, so the zh-cn page names change only the displayed group name, not
      // which group a bean is in or its position.
      if (null == beanList) {
        continue;
      }

      for (BoardDisplayBean bean : beanList) {
        if (null == bean) {
          continue;
        }
        setGroupNameByShowonpage(bean, data, lan);
      }
    }

    // 4. Add the groupbean data into the final response.
    for (List<BoardDisplayBean> index : boardDisplayList) {
      BoardDisplayGroupBean disGroupBean = new BoardDisplayGroupBean();
      disGroupBean.addAllDisplayData(index);
      response.addGroupData(disGroupBean);
    }
  }

  /**
   * Builds the page order: the service summary group first, then "None", then "Host", then every
   * other group in ascending group-name order from the TreeMap. The three special keys are removed
   * from tmpMap before the copy, so they never appear twice. Only the remaining groups are sorted
   * by description; the three special lists keep the order they were built in.
   */
  private List<List<BoardDisplayBean>> metricGroupSort(Map<String, List<BoardDisplayBean>> tmpMap) {
    LOG.debug("Start to sort metric by group, metric map are {}.", tmpMap);
    List<BoardDisplayBean> noneList = tmpMap.remove("None");
    List<BoardDisplayBean> hostList = tmpMap.remove("Host");
    List<BoardDisplayBean> serviceSummaryList = tmpMap.remove("dashboard_service_list_group");
    List<List<BoardDisplayBean>> resultList = new ArrayList<>();

    if (isvalidBoardDisplayBean(serviceSummaryList)) {
      resultList.add(0, serviceSummaryList);
    }

    if (isvalidBoardDisplayBean(noneList)) {
      resultList.add(noneList);
    }

    if (isvalidBoardDisplayBean(hostList)) {
      resultList.add(hostList);
    }

    Map<String, List<BoardDisplayBean>> treeMap = new TreeMap<>();
    treeMap.putAll(tmpMap);

    Iterator<Map.Entry<String, List<BoardDisplayBean>>> tmpIter = treeMap.entrySet().iterator();
    Map.Entry<String, List<BoardDisplayBean>> tmpEntry = null;
    while (tmpIter.hasNext()) {
      tmpEntry = tmpIter.next();
      if (null == tmpEntry) {
        continue;
      }

      List<BoardDisplayBean> boardDisplayBeanList = tmpEntry.getValue();
      if (isvalidBoardDisplayBean(boardDisplayBeanList)) {
        Collections.sort(boardDisplayBeanList, new Comparator<BoardDisplayBean>() {

          @Override
          public int compare(BoardDisplayBean bean1, BoardDisplayBean bean2) {
            return bean1.getDescription().compareTo(bean2.getDescription());
          }
        });
        resultList.add(boardDisplayBeanList);
      }
    }

    return resultList;
  }

  /**
   * True only for a non-null, non-empty list, so empty groups are left out of the result.
   */
  private boolean isvalidBoardDisplayBean(List<BoardDisplayBean> dataList) {
    if (null != dataList && !dataList.isEmpty()) {
      return true;
    }
    return false;
  }

  public RESTResponse<CloudClusterStatus> getCloudClusterStatus() {
    LOG.info("CloudClusterStatus getCloudClusterStatus enter.");
    // Errors from this method are always described in English. Only ClientException is caught, so
    // other exceptions reach the caller.
    String lan = "en-us";
    RESTResponse<CloudClusterStatus> resp = new RESTResponse<>();
    boolean clusterStatus = false;
    CloudClusterStatus ccs = new CloudClusterStatus();

    try {
      clusterStatus = controllerClient.getCloudClusterStatus();
    } catch (ClientException e) {
      LOG.error("Access controller error in getCloudClusterStatus.");
      resp.setErrorDescription(lan, "RESID_OM_MAINTIANAUDIT_0005");
      resp.setState(State.ACCESSFAILED);
      return resp;
    }

    ccs.setHasoperations(clusterStatus);
    resp.setResObj(ccs);
    resp.setState(State.COMPLETE);
    LOG.info("CloudClusterStatus getCloudClusterStatus leave. {}", ccs);
    return resp;
  }

  public RESTResponse<MonitorBaselineData> baselineMonitorData(String groupID, String lan, String source) {
    RESTResponse<MonitorBaselineData> resp = new RESTResponse<>();
    MonitorBaselineData monitorBaselineData = new MonitorBaselineData();
    // Preset to FAILED so every early return reports failure; only the full path sets COMPLETE.
    resp.setState(State.FAILED);
    List<BaselineDataBean> baseLineDataList = null;

    if (!ValidateUtil.checkValid(groupID)) {
      LOG.error("The groupID is invalid.");
      resp.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
      return resp;
    }

    try {
      baseLineDataList = controllerClient.baselineMonitorData(groupID, source);
    } catch (ClientException e) {
      LOG.error("Failed to connect with Controller process.", e);
      resp.setErrorDescription(lan, "RESID_OM_BASELINE_0002");
      return resp;
    } catch (Exception e) {
      LOG.error("Unknow error happend.", e);
      resp.setErrorDescription(lan, "RESID_OM_BASELINE_0003");
      return resp;
    }

    // An empty list is a failure just like null.
    if (null == baseLineDataList || baseLineDataList.isEmpty()) {
      LOG.error("Failed to get date from controller.");
      resp.setErrorDescription(lan, "RESID_OM_BASELINE_0004");
      return resp;
    }

    for (BaselineDataBean bean : baseLineDataList) {
      bean.setMetricName(MonitorUtils.getMonitorTitle(lan, bean.getMetricID()));
      // The title is looked up before the suffix is added, since its key is the raw ID. The "_rt"
      // form matches the keys built by updateMetricMap, so "x" is sent back as "x_rt".
      bean.setMetricID(bean.getMetricID() + "_rt");
    }

    monitorBaselineData.setBaselineData(baseLineDataList);
    resp.setResObj(monitorBaselineData);
    resp.setState(State.COMPLETE);
    return resp;
  }

  public String getServiceByMetricID(String metricID, String source) {
    Map<String, String> metricMap = new HashMap<String, String>();
    String componentName = "";

    if (StringUtils.isEmpty(source)) {
      return componentName;
    }

    ArrayList<MonitorConfigurations> monitorTypes =
        controllerClient.getMonitorThresholdConfigs(source).getMonitorTypes();
    if (CollectionUtils.isEmpty(monitorTypes)) {
      return componentName;
    }

    for (MonitorConfigurations monitorConfigurations : monitorTypes) {
      for (MonitorServiceConfigurations monitorServiceConfigurations : monitorConfigurations.getServiceConfigs()) {
        String compName = monitorServiceConfigurations.getServiceName();
        // Service-level groups may be null and are checked here; role-level groups are passed on
        // unchecked.
        if (monitorServiceConfigurations.getGroups() != null) {
          updateMetricMap(monitorServiceConfigurations.getGroups(), metricMap, compName);
        }

        for (MonitorRoleConfigurations monitorRoleConfigurations : monitorServiceConfigurations.getRoleConfigs()) {
          updateMetricMap(monitorRoleConfigurations.getGroups(), metricMap, compName);
        }
      }
    }

    // Scanning every entry gives the same result as a get; an unknown metric leaves the empty
    // string.
    for (Map.Entry<String, String> entry : metricMap.entrySet()) {
      if (entry.getKey().equals(metricID)) {
        componentName = entry.getValue();
      }
    }
    return componentName;
  }

  private void updateMetricMap(List<MonitorGroupDefinition> monitorGroupDefinitions, Map<String, String> metricMap,
      String componentName) {
    for (MonitorGroupDefinition monitorGroupDefinition : monitorGroupDefinitions) {
      for (BaselineDataBean baselineDataBean : monitorGroupDefinition.getBaselineData()) {
        // Keys carry the same "_rt" suffix that baselineMonitorData appends, so IDs coming back
        // from the page match. A metric listed under several services or roles maps to the last
        // one visited.
        metricMap.put(baselineDataBean.getMetricID() + "_rt", componentName);
      }
    }
  }

  public RESTResponse<BaselineTemplateTable> baselineTemplateTable(String metricID, String serviceName, String source,
      String lan) {
    RESTResponse<BaselineTemplateTable> response = new RESTResponse<>();
    BaselineTemplateTable baselineTemplateTable = new BaselineTemplateTable();
    response.setState(State.FAILED);
    List<BaselineTemplateBean> beanList = null;

    if (!ValidateUtil.checkValid(metricID)) {
      LOG.error("The metricID is invalid.");
      response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
      return response;
    }

    try {
      beanList = controllerClient.baselineTemplateTable(metricID, serviceName, source);
      ShieldAlarmInfo alarmInfo = controllerClient.getBaselineShiledAlarm(metricID, serviceName, source);
      baselineTemplateTable.setAlarmInfo(alarmInfo);
    } catch (ClientException e) {
      LOG.error("Failed to connect with Controller process when baselineTemplateTable.", e);
      response.setErrorDescription(lan, "RESID_OM_BASELINE_0002");
      return response;
    } catch (Exception e) {
      LOG.error("Unknow error happend when baselineTemplateTable.", e);
      response.setErrorDescription(lan, "RESID_OM_BASELINE_0003");
      return response;
    }

    // Only null is an error; an empty template list is returned as COMPLETE.
    if (null == beanList) {
      LOG.error("The bean is null");
      response.setErrorDescription(lan, "RESID_OM_BASELINE_0004");
      return response;
    }

    baselineTemplateTable.setTemplateList(beanList);
    response.setResObj(baselineTemplateTable);
    response.setState(State.COMPLETE);
    return response;
  }

  private boolean validMetricIdTemplateName(RESTResponse<BaselineTemplateValue> baseLineResponse, String lan,
      String metricID, String templateName) {
    if (!ValidateUtil.checkValid(metricID)) {
      LOG.error("The metricID is invalid.");
      baseLineResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
      return false;
    }

    if (!ValidateUtil.checkValid(templateName)) {
      LOG.error("The templateName={} is invalid.", templateName);
      baseLineResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
      return false;
    }

    // Accepted lengths are 6 to 50 characters inclusive; a 5-character name is rejected with 0005.
    if (templateName.length() > 50 || templateName.length() < 6) {
      LOG.error("The tempalte name is too short or long .");
      baseLineResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0005");
      return false;
    }

    return true;
  }

  public RESTResponse<BaselineTemplateValue> baselineTemplateChartData(String source, String metricID,
      String templateName, String lan) {
    RESTResponse<BaselineTemplateValue> baseLineResponse = new RESTResponse<>();
    BaselineTemplateValue baselineTemplateValue = new BaselineTemplateValue();
    baseLineResponse.setState(State.FAILED);

    if (!validMetricIdTemplateName(baseLineResponse, lan, metricID, templateName)) {
      return baseLineResponse;
    }

    String serviceName = getServiceByMetricID(metricID, source);
    String value = null;
    BoardDisplayBean bdBean = null;

    try {
      value = controllerClient.baselineTemplateChartData(metricID, templateName, serviceName, source);
      // get the data type and unit from the MetricInfo table; the metric name is the ID without its 3-char suffix
      String metricName = metricID.substring(0, metricID.length() - 3);
      if (StringUtils.isNotEmpty(metricName)) {
        // A non-numeric source makes parseInt throw, and the request fails with 0003 even though
        // the chart value was already fetched.
        bdBean = controllerClient.getMetricInfoByMetricName(Integer.parseInt(source), metricName);
      }
    } catch (ClientException e) {
      LOG.error("Failed to connect with Controller process.", e);
      baseLineResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0002");
      return baseLineResponse;
    } catch (Exception e) {
      LOG.error("Unknow error happend.", e);
      baseLineResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0003");
      return baseLineResponse;
    }

    if (StringUtils.isEmpty(value)) {
      LOG.error("The value is empty, metricID={}, templateName={}.", metricID, templateName);
      baseLineResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0004");
      return baseLineResponse;
    }

    // Missing metric info leaves data type and unit unset; a present but empty unit is sent as "".
    if (bdBean != null) {
      baselineTemplateValue.setDataType(bdBean.getDataType());
      if (StringUtils.isNotEmpty(bdBean.getUnit())) {
        baselineTemplateValue.setUnit(bdBean.getUnit());
      } else {
        baselineTemplateValue.setUnit("");
      }
    }
    baselineTemplateValue.setValue(value);
    baseLineResponse.setResObj(baselineTemplateValue);
    baseLineResponse.setState(State.COMPLETE);
    return baseLineResponse;
  }

  private boolean validTemplateName(RESTResponse<BaselineTemplateData> templateResponse, String lan,
      String templateName) {
    if (!ValidateUtil.checkValid(templateName)) {
      LOG.error("The templateName={} is invalid.", templateName);
      templateResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
      return false;
    }

    if (templateName.length() > 50 || templateName.length() < 6) {
      LOG.error("The tempalte name is too short or long .");
      templateResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0005");
      return false;
    }

    return true;
  }

  public RESTResponse<BaselineTemplateData> baselineTemplateData(String source, String metricId, String templateName,
      String lan) {
    RESTResponse<BaselineTemplateData> templateResponse = new RESTResponse<>();
    BaselineTemplateData baselineTemplateData = new BaselineTemplateData();
    templateResponse.setState(State.FAILED);
    BaselineCreateBean bslBean = null;
    BoardDisplayBean bdBean = null;

    if (!ValidateUtil.checkValid(metricId)) {
      LOG.error("The metricID is invalid.");
      templateResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
      return templateResponse;
    }

    if (!validTemplateName(templateResponse, lan, templateName)) {
      return templateResponse;
    }

    String serviceName = getServiceByMetricID(metricId, source);
    try {
      bslBean = controllerClient.baselineTemplateData(metricId, templateName, serviceName, source);
      // get the data type and unit from the MetricInfo table; the metric name is the ID without its 3-char suffix
      String metricName = metricId.substring(0, metricId.length() - 3);
      if (StringUtils.isNotEmpty(metricName)) {
        bdBean = controllerClient.getMetricInfoByMetricName(Integer.parseInt(source), metricName);
      }
    } catch (ClientException e) {
      LOG.error("Failed to connect with Controller process.", e);
      templateResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0002");
      return templateResponse;
    } catch (Exception e) {
      LOG.error("Unknow error happend.", e);
      templateResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0003");
      return templateResponse;
    }

    if (null == bslBean) {
      LOG.error("Failed to run baselineTemplateData, metricId={}, templateName={}.", metricId, templateName);
      templateResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0004");
      return templateResponse;
    }

    // Same metric info handling as baselineTemplateChartData, applied to the template bean.
    if (null != bdBean) {
      bslBean.setDataType(bdBean.getDataType());
      if (StringUtils.isNotEmpty(bdBean.getUnit())) {
        bslBean.setUnit(bdBean.getUnit());
      } else {
        bslBean.setUnit("");
      }
    }

    baselineTemplateData.setTemplateData(bslBean);
    templateResponse.setResObj(baselineTemplateData);
    templateResponse.setState(State.COMPLETE);
    return templateResponse;
  }

  public Response baselineTemplateConfig(String clusterID, BaselineTemplateConfig templateBean, String lan) {

    Response response = new Response();
    response.setState(State.FAILED);
    int isResult = -1;

    if (!verifyTemplateBean(response, clusterID, templateBean, lan)) {
      return response;
    }

    // Resolve the service name of the metric and set it with the source on the template
    BaselineCreateBean baselineCreateBean = templateBean.getCreateTemplate();
    String serviceName = getServiceByMetricID(baselineCreateBean.getMetricId(), String.valueOf(clusterID));
    baselineCreateBean.setServiceName(serviceName);
    // The source is the cluster ID string itself, the same value used to look up the service name.
    baselineCreateBean.setSource(clusterID);

    try {
      isResult = controllerClient.baselineTemplateConfig(baselineCreateBean);
    } catch (ClientException e) {
      LOG.error("Failed to connect with Controller process." + templateBean, e);
      response.setErrorDescription(lan, "RESID_OM_BASELINE_0002");
      return response;
    } catch (Exception e) {
      LOG.error("Unknow error happend.", e);
      response.setErrorDescription(lan, "RESID_OM_BASELINE_0003");
      return response;
    }

    // Controller result codes: 0 success, 1 invalid input (0001), 2 database update failure
    // (0004), 3 data already deleted (0006). Any other non-zero code returns FAILED with no error
    // description.
    if (0 != isResult) {
      if (1 == isResult) {
        LOG.error("The data from UI is invaild.");
        response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
      } else if (2 == isResult) {
        LOG.error("Failed to Update data to DB.");
        response.setErrorDescription(lan, "RESID_OM_BASELINE_0004");
      } else if (3 == isResult) {
        LOG.error("Failed to Update data to DB, beacuse The data has been deleted.");
        response.setErrorDescription(lan, "RESID_OM_BASELINE_0006");
      }

      return response;
    }

    response.setState(State.COMPLETE);
    return response;
  }

}

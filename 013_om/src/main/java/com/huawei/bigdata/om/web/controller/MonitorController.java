/*
 * Spring MVC controller under /monitor serving monitoring boards and data for five scopes: cluster
 * dashboard, service, role instance, host and static service pool. Customize and display handlers
 * build a CustomizeRequestData, tagged with the user from getUserName, and pass it to the
 * session-held WebClient. Real-time, history and export handlers pass a MonitorRequestParams to
 * monitorClient. Inputs are first checked through WebUtils and the inherited controllerClient, and
 * failures carry a message localized by the cookie language. Exports record a timestamped zip name
 * in the HTTP session. Other handlers save and read the monitoring dump configuration and return
 * cluster metrics via monitorResourceService.
 */
package com.huawei.bigdata.om.web.controller;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.CustomizeRequestData;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.PmMetricDataBean;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.base.MonitorBean;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.extern.monitor.bean.MonitorRequestParams;
import com.huawei.bigdata.om.extern.monitor.bean.MonitorRequestType;
import com.huawei.bigdata.om.northbound.ftp.executor.MonitorCollectionDump;
import com.huawei.bigdata.om.web.api.model.monitor.APIMonitorCollectRequest;
import com.huawei.bigdata.om.web.api.model.monitor.MetricDataBean;
import com.huawei.bigdata.om.web.api.model.monitor.MetricDataResponse;
import com.huawei.bigdata.om.web.api.model.service.APIServiceMetric;
import com.huawei.bigdata.om.web.api.service.MonitorResourceService;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.model.proto.BoardDisplayResponse;
import com.huawei.bigdata.om.web.model.proto.MonitorDumpConfig;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.SaveCustomizeBean;
import com.huawei.bigdata.om.web.monitor.service.MonitorClient;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;
import com.huawei.bigdata.om.web.util.WebProperty;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.SessionAttributes;

/**
 * 监控管理模块
 */
@Controller
@RequestMapping(value = "/monitor")
@SessionAttributes(value = { "webClient" })
public class MonitorController extends BaseController
{
    public static final String TOP = "top";

    public static final String MAX = "Top ";

    public static final String MIN = "Bottom ";

    private static final Logger LOG = LoggerFactory.getLogger(MonitorController.class);

    private static final String[] TOPTYPE = {"0", "1", "2"};

    private static final String TOP_NUMBER = "top_number";

    private static final String BOTTOM_NUMBER = "bottom_number";

    // Used as the target type in MonitorRequestParams for the static service pool real-time,
    // history and export calls. It is also the prefix of the static pool export file name and the
    // key passed to temp-file cleanup for that export.
    private static final String STATIC_SERVICE_POOL = "StaticServicePool";

    // Target type for the cluster dashboard real-time query, in the position where the service
    // endpoints pass a service name.
    private static final String DASH_BOARD = "dashboard";

    private static final String BOTTOM = "bottom";

    // Target type given to MonitorRequestParams and getHistoryMonitorData for host-level real-time
    // and history queries.
    private static final String HOST_TYPE = "HOST";

    private static final String REPORT_TYPE = "REPORT";

    // Carries the real-time, history, export and download work of this controller. getMetric is
    // the one data query that goes through monitorResourceService instead.
    @Autowired
    private MonitorClient monitorClient;

    // Used by the dump configuration handlers. It tests server reachability before a save,
    // receives the new settings after they are written to disk, and supplies the configuration
    // returned by queryMonitorDumpConfig.
    @Autowired
    private MonitorCollectionDump monitorCollectionDump;

    // Used only by getMetric to fetch metric data for a cluster.
    @Autowired
    private MonitorResourceService monitorResourceService;

    public static String getUserName()
    {
        // Reads the name from IAMUtil's user details. Any exception is logged and turns into a
        // null return, and that includes a null details object, which fails on getUsername. Every
        // CustomizeRequestData builder below calls this, so a failed lookup gives a request whose
        // user name is null.
        try
        {
            IAMUserDetails iamDetail = IAMUtil.getUserDetails();
            return iamDetail.getUsername();
        }
        catch (Exception e)
        {
            LOG.error("get user detail is error", e);
            return null;
        }
    }

    /**
     * 类路径/dashboard/customize/<clusterID>.do
     * 描述仪表自定义接口功能，查询现有仪表盘
     *
     * @param clusterID
     * @param webClient
     * @return
     */
    @RequestMapping(value = "/dashboard/customize/{clusterID}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<BoardDisplayResponse> metricDashboardCustomize(@PathVariable int clusterID,
        @ModelAttribute WebClient webClient, HttpServletRequest httpServletRequest)
    {
        // Spring takes webClient from the session because the class lists "webClient" in
        // @SessionAttributes. Every customize and display handler therefore works on the
        // per-session client. The language read from cookies only selects the locale of the reply.
        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        return webClient.metricDashboardCustomize(getCustomizeData(clusterID), lan);
    }

    /**
     * 自定义保存
     *
     * @param clusterID
     * @param webClient
     * @param customizeBean
     * @param httpServletRequest
     * @return
     */
    @RequestMapping(value = "/dashboard/customize/{clusterID}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response metricCustomizeSave(@PathVariable int clusterID, @ModelAttribute WebClient webClient,
        @RequestBody SaveCustomizeBean customizeBean, HttpServletRequest httpServletRequest)
    {
        // Built before logging so the entry log line can show the dashboard request: DASHBOARD
        // type, the type's string form as service name, top flag off, and this cluster.
        CustomizeRequestData customizeRequest = getCustomizeData(clusterID);
        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        LOG.info("Enter metricCustomizeSave, customizeData = {}, customizeBean = {}.", customizeRequest,
            customizeBean.toString());
        // The WebClient's Response is returned as is, whether it reports success or failure.
        Response response = webClient.metricCustomizeSave(customizeRequest, customizeBean, lan);
        LOG.info("Leave metricCustomizeSave,.");
        return response;
    }

    /**
     * 查询仪表盘
     *
     * @param clusterID
     * @param webClient
     * @return
     */
    @RequestMapping(value = "/dashboard/display/{clusterID}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<BoardDisplayResponse> metricDashboardDisplay(@PathVariable int clusterID,
        @ModelAttribute WebClient webClient, HttpServletRequest httpServletRequest)
    {
        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        // Uses the same cluster-dashboard CustomizeRequestData as the customize handlers, so
        // display and customize both key on user, DASHBOARD type and cluster ID.
        return webClient.metricDashboardDisplay(getCustomizeData(clusterID), lan);
    }

    /**
     * 仪表盘数据查询接口
     *
     * @param clusterID
     * @param request
     * @param httpRequest
     * @return
     */
    @RequestMapping(value = "/dashboard/realtime/{clusterID}.do", method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<MonitorBean> getDashBoardRealTimeMonitorData(@PathVariable int clusterID,
        @RequestBody MonitorBean request, HttpServletRequest httpRequest)
    {
        LOG.debug("begin getDashBoardRealTimeMonitorData.");
        // Only the charts are validated here, and clusterID is not used in this method. The query
        // is scoped by the "_active" marker and DASH_BOARD instead.
        RESTResponse<MonitorBean> restResponse = new RESTResponse<MonitorBean>();
        MonitorBean monitorBean = null;
        String lan = WebUtils.getLanFromCookies(httpRequest);
        if (!WebUtils.isValidCharts(request))
        {
            LOG.error("getDashBoardRealTimeMonitorData,chatrs is invalid.");
            restResponse.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0003");
            restResponse.setResObj(monitorBean);
            restResponse.setState(State.FAILED);
            return restResponse;
        }
        // The third constructor argument carries a host name in the instance and host handlers,
        // and "_active" in the cluster, service and static pool handlers. The fourth argument is
        // the service name or a target type.
        MonitorRequestParams monitorRequestParams =
            new MonitorRequestParams(request.getStartTime(), request.getEndTime(), "_active",
                DASH_BOARD);
        // There is no try/catch here, so an exception from the monitor client propagates out of
        // the handler. The service and instance real-time handlers instead turn it into a FAILED
        // response.
        MonitorBean dashboradData =
            monitorClient.getRealTimeMonitorData(request, monitorRequestParams, httpRequest);
        restResponse.setResObj(dashboradData);
        restResponse.setState(State.COMPLETE);
        LOG.debug("end getDashBoardRealTimeMonitorData,dashboradData={}", dashboradData);
        return restResponse;
    }

    /**
     * 类路径/service/customize/<clusterID, serviceName>.do 描述Service级自定义接口功能.查询现有服务仪表
     *
     * @param clusterID
     * @param serviceName
     * @param webClient
     * @return
     */
    @RequestMapping(value = "/service/customize/{clusterID}/{serviceName}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<BoardDisplayResponse> metricDashboardCustomize(@PathVariable int clusterID,
        @PathVariable String serviceName, @ModelAttribute WebClient webClient,
        HttpServletRequest httpServletRequest)
    {
        // A service-level board is refused before it reaches the WebClient when controllerClient,
        // inherited from the base controller, does not know serviceName in this cluster. The
        // failure carries a localized message and a null result object.
        RESTResponse<BoardDisplayResponse> restResponse = new RESTResponse<BoardDisplayResponse>();
        BoardDisplayResponse response = null;
        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient))
        {
            LOG.error("metricDashboardCustomize,serviceName is invalid.");
            restResponse.setResObj(response);
            restResponse.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0004");
            restResponse.setState(State.FAILED);
            return restResponse;
        }
        // The literal false selects the (int, String, boolean) overload of getCustomizeData, which
        // builds a SERVICE-type request with isTop false. Passing an int here would resolve to the
        // role-instance overload instead.
        return webClient.metricDashboardCustomize(getCustomizeData(clusterID, serviceName, false), lan);
    }

    /**
     * Service自定义保存
     *
     * @param clusterID
     * @param serviceName
     * @param webClient
     * @param customizeBean
     * @param httpServletRequest
     * @return
     */
    @RequestMapping(value = "/service/customize/{clusterID}/{serviceName}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response metricCustomizeSave(@PathVariable int clusterID, @PathVariable String serviceName,
        @ModelAttribute WebClient webClient, @RequestBody SaveCustomizeBean customizeBean,
        HttpServletRequest httpServletRequest)
    {
        // The prebuilt Response is returned only on validation failure. Otherwise it is replaced
        // by the result of the WebClient's save.
        Response response = new Response();
        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient))
        {
            LOG.error("metricCustomizeSave,serviceName is invalid.");
            response.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0004");
            response.setState(State.FAILED);
            return response;
        }
        CustomizeRequestData customizeRequest = getCustomizeData(clusterID, serviceName, false);
        response = webClient.metricCustomizeSave(customizeRequest, customizeBean, lan);
        return response;
    }

    /**
     * 查询Service仪表
     *
     * @param clusterID
     * @param serviceName
     * @param webClient
     * @param httpServletRequest
     * @return
     */
    @RequestMapping(value = "/service/display/{clusterID}/{serviceName}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<BoardDisplayResponse> metricDashboardDisplay(@PathVariable int clusterID,
        @PathVariable String serviceName, @ModelAttribute WebClient webClient,
        HttpServletRequest httpServletRequest)
    {
        // Same service-existence guard as the service customize handlers. Only the WebClient
        // method called at the end differs.
        RESTResponse<BoardDisplayResponse> restResponse = new RESTResponse<BoardDisplayResponse>();
        BoardDisplayResponse response = null;
        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient))
        {
            LOG.error("metricDashboardDisplay,serviceName is invalid.");
            restResponse.setResObj(response);
            restResponse.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0004");
            restResponse.setState(State.FAILED);
            return restResponse;
        }
        return webClient.metricDashboardDisplay(getCustomizeData(clusterID, serviceName, false), lan);
    }

    /**
     * Service级别，实时监控查询
     *
     * @param clusterID
     * @param serviceName
     * @param request
     * @param httpRequest
     * @return
     */
    @RequestMapping(value = "/service/realtime/{clusterID}/{serviceName}.do", method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<MonitorBean> getServiceRealTimeMonitorData(@PathVariable int clusterID,
        @PathVariable String serviceName, @RequestBody MonitorBean request, HttpServletRequest httpRequest)
    {
        RESTResponse<MonitorBean> restResponse = new RESTResponse<MonitorBean>();
        MonitorBean monitorResponse = null;
        String lan = WebUtils.getLanFromCookies(httpRequest);
        // The exact name "Host" is accepted without being checked against the cluster's services.
        // The comparison is case-sensitive, so "host" still goes through isExistService.
        if (!"Host".equals(serviceName)
            && !WebUtils.isExistService(clusterID, serviceName, controllerClient))
        {
            LOG.error("getServiceRealTimeMonitorData,serviceName is invalid.");
            restResponse.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0004");
            restResponse.setResObj(monitorResponse);
            restResponse.setState(State.FAILED);
            return restResponse;
        }
        // The charts are validated only after the service name passes, so a request failing both
        // checks reports the service error key.
        if (!WebUtils.isValidCharts(request))
        {
            LOG.error("getServiceRealTimeMonitorData,charts is invalid.");
            restResponse.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0003");
            restResponse.setResObj(monitorResponse);
            restResponse.setState(State.FAILED);
            return restResponse;
        }
        try
        {
            MonitorRequestParams monitorRequestParams =
                new MonitorRequestParams(request.getStartTime(), request.getEndTime(),
                    "_active", serviceName);
            // QUERY_SERVICE is set on the params here and in the service export. The instance
            // real-time and export handlers build their params without setting any type.
            monitorRequestParams.setMonitorRequestType(MonitorRequestType.QUERY_SERVICE);
            monitorResponse =
                monitorClient.getRealTimeMonitorData(request, monitorRequestParams, httpRequest);
        }
        catch (Exception e)
        {
            // Any exception from the monitor client gives FAILED with no error description and no
            // result object. The cause reaches only the log.
            restResponse.setState(State.FAILED);
            LOG.error("", e);
            return restResponse;
        }
        restResponse.setResObj(monitorResponse);
        restResponse.setState(State.COMPLETE);
        return restResponse;
    }

    /**
     * Service级别，历史监控查询
     *
     * @param clusterID
     * @param serviceName
     * @param request
     * @param httpRequest
     * @return
     */
    @RequestMapping(value = "/service/history/{clusterID}/{serviceName}.do", method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<MonitorBean> getServiceHistoryMonitorData(@PathVariable int clusterID,
        @PathVariable String serviceName, @RequestBody MonitorBean request, HttpServletRequest httpRequest)
    {
        RESTResponse<MonitorBean> restResponse = new RESTResponse<MonitorBean>();
        MonitorBean monitorResponse = null;
        String lan = WebUtils.getLanFromCookies(httpRequest);
        // History has no "Host" exception like the real-time service handler, so "Host" fails here
        // unless controllerClient lists a service by that name.
        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient))
        {
            LOG.error("getServiceHistoryMonitorData,serviceName is invalid.");
            restResponse.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0004");
            restResponse.setResObj(monitorResponse);
            restResponse.setState(State.FAILED);
            return restResponse;
        }
        if (!WebUtils.isValidCharts(request))
        {
            LOG.error("getServiceHistoryMonitorData,charts is invalid.");
            restResponse.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0003");
            restResponse.setResObj(monitorResponse);
            restResponse.setState(State.FAILED);
            return restResponse;
        }
        // History is fetched with the "_active" marker and the service name passed directly rather
        // than in a MonitorRequestParams. An exception it throws is not caught here.
        monitorResponse =
            monitorClient.getServiceHistoryMonitorData(request, "_active",
                serviceName, httpRequest);
        restResponse.setResObj(monitorResponse);
        restResponse.setState(State.COMPLETE);
        return restResponse;
    }

    /**
     * Service级别，导出历史数据
     *
     * @param clusterID
     * @param serviceName
     * @param request
     * @param httpRequest
     * @return
     */
    @RequestMapping(value = "/service/export/{clusterID}/{serviceName}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response exportServiceMonitorData(@PathVariable int clusterID, @PathVariable String serviceName,
        @RequestBody MonitorBean request, HttpServletRequest httpRequest, HttpSession httpSession)
    {
        // Checks run in the order service, charts, temp root. Only after all three pass does the
        // method touch the session or the file system, so a rejected request leaves the previous
        // export name in the session unchanged.
        Response response = new Response();
        String lan = WebUtils.getLanFromCookies(httpRequest);
        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient))
        {
            LOG.error("exportServiceMonitorData,serviceName is invalid.");
            response.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0004");
            response.setState(State.FAILED);
            return response;
        }
        if (!WebUtils.isValidCharts(request))
        {
            LOG.error("exportServiceMonitorData,charts is invalid.");
            response.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0003");
            response.setState(State.FAILED);
            return response;
        }
        // A null or empty temp root ends the export with a localized failure before any name or
        // path is built.
        String rootPath = EnvUtil.getOmTmpDataRootPathForDownload();
        if (StringUtils.isEmpty(rootPath))
        {
            LOG.error("export service monitor data failed, because get om tmp data root path is empty.");
            response.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0002");
            response.setState(State.FAILED);
            return response;
        }
        LOG.info("start to export service monitor data, and tmp data path is {}.", rootPath);
        // The name joins the service name, an underscore and the current local time as
        // yyyy-MM-dd-HH-mm-ss, a 19-character stamp; for example service "svc" gives "svc_" plus
        // the stamp. Two exports of one service within the same second get the same name. A new
        // SimpleDateFormat per call keeps formatters from being shared between request threads.
        String fileName =
            String.valueOf(serviceName
                + "_"
                + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(Long.valueOf(System.currentTimeMillis())));
        // The session key exportMonitorFile holds the zip name, e.g. "svc_<stamp>.zip". Every
        // export handler writes this same key, so each export replaces the name recorded by the
        // previous one in that session.
        httpRequest.getSession().setAttribute("exportMonitorFile",
            String.format(Locale.ENGLISH, "%s.zip", fileName));
        // rootPath is placed directly before "temp", followed by the monitor directory and the
        // bare file name with platform separators. With rootPath "/r/" and '/' separators this
        // gives "/r/temp/monitor/svc_<stamp>".
        String path =
            String.format(Locale.ENGLISH, rootPath + "temp%s%s%s%s", File.separator, "monitor",
                File.separator, fileName);
        DownloadFileUtil.cleanVerboseClientTempFiles(rootPath, "monitor", serviceName);
        MonitorRequestParams monitorRequestParams =
            new MonitorRequestParams(request.getStartTime(), request.getEndTime(),
                "_active", serviceName);
        monitorRequestParams.setMonitorRequestType(MonitorRequestType.QUERY_SERVICE);
        monitorRequestParams.setFileName(fileName);
        // The params carry both the bare file name and the full path, whose last element equals
        // that file name. The returned Response comes straight from exportMonitorData.
        monitorRequestParams.setPath(path);
        response = monitorClient.exportMonitorData(request, monitorRequestParams, httpRequest);
        return response;
    }

    /**
     * 类路径/instance/customize/<clusterID, serviceName, instanceID>.do
     * 描述Service级自定义接口功能.查询现有实例仪表
     *
     * @param clusterID
     * @param serviceName
     * @param instanceID
     * @param webClient
     * @param httpServletRequest
     * @return
     */
    @RequestMapping(value = "/instance/customize/{clusterID}/{serviceName}/{instanceID}.do",
        method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<BoardDisplayResponse> metricDashboardCustomize(@PathVariable int clusterID,
        @PathVariable String serviceName, @PathVariable int instanceID, @ModelAttribute WebClient webClient,
        HttpServletRequest httpServletRequest)
    {
        // Unknown services are refused first, then negative instance IDs; zero is accepted. An ID
        // that passes both checks but matches no role instance still reaches the WebClient,
        // carrying the null that the role-instance builder returns in that case.
        RESTResponse<BoardDisplayResponse> restResponse = new RESTResponse<BoardDisplayResponse>();
        BoardDisplayResponse response = null;
        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient))
        {
            LOG.error("metricDashboardCustomize,serviceName is invalid.");
            restResponse.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0004");
            restResponse.setResObj(response);
            restResponse.setState(State.FAILED);
            return restResponse;
        }
        // The instance-ID error key is shared by every instance handler for negative IDs.
        if (instanceID < 0)
        {
            LOG.error("metricDashboardCustomize,instanceID is invalid.");
            restResponse.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0008");
            restResponse.setResObj(response);
            restResponse.setState(State.FAILED);
            return restResponse;
        }
        // The int instanceID selects the role-instance overload of getCustomizeData. That overload
        // looks the instance up and fills role and host from it.
        return webClient.metricDashboardCustomize(getCustomizeData(clusterID, serviceName, instanceID), lan);
    }

    /**
     * 自定义保存
     *
     * @param clusterID
     * @param serviceName
     * @param instanceID
     * @param webClient
     * @param customizeBean
     * @return
     */
    @RequestMapping(value = "/instance/customize/{clusterID}/{serviceName}/{instanceID}.do",
        method = RequestMethod.POST)
    @ResponseBody
    public Response metricCustomizeSave(@PathVariable int clusterID, @PathVariable String serviceName,
        @PathVariable int instanceID, @ModelAttribute WebClient webClient,
        @RequestBody SaveCustomizeBean customizeBean, HttpServletRequest httpServletRequest)
    {
        // Uses the same two guards as the instance customize GET, in the same order. The
        // role-instance lookup happens inside getCustomizeData.
        Response response = new Response();
        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient))
        {
            LOG.error("metricCustomizeSave,serviceName is invalid.");
            response.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0004");
            response.setState(State.FAILED);
            return response;
        }
        if (instanceID < 0)
        {
            LOG.error("metricCustomizeSave,instanceID is invalid.");
            response.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0008");
            response.setState(State.FAILED);
            return response;
        }
        CustomizeRequestData customizeRequest = getCustomizeData(clusterID, serviceName, instanceID);
        response = webClient.metricCustomizeSave(customizeRequest, customizeBean, lan);
        return response;
    }

    /**
     * 查询实例仪表
     *
     * @param clusterID
     * @param serviceName
     * @param instanceID
     * @param webClient
     * @param httpServletRequest
     * @return
     */
    @RequestMapping(value = "/instance/display/{clusterID}/{serviceName}/{instanceID}.do",
        method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<BoardDisplayResponse> metricDashboardDisplay(@PathVariable int clusterID,
        @PathVariable String serviceName, @PathVariable int instanceID, @ModelAttribute WebClient webClient,
        HttpServletRequest httpServletRequest)
    {
        LOG.info("Enter metricDashboardDisplay.");
        RESTResponse<BoardDisplayResponse> restResponse = new RESTResponse<BoardDisplayResponse>();
        BoardDisplayResponse response = null;
        // Same guard order as the other instance board handlers: the service first, then a
        // non-negative instance ID.
        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient))
        {
            LOG.error("metricDashboardDisplay,serviceName is invalid.");
            restResponse.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0004");
            restResponse.setResObj(response);
            restResponse.setState(State.FAILED);
            return restResponse;
        }
        if (instanceID < 0)
        {
            LOG.error("metricDashboardDisplay,instanceID is invalid.");
            restResponse.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0008");
            restResponse.setResObj(response);
            restResponse.setState(State.FAILED);
            return restResponse;
        }
        // The display request is built by the same role-instance builder as customize and save, so
        // all three agree on role, host and user.
        return webClient.metricDashboardDisplay(getCustomizeData(clusterID, serviceName, instanceID), lan);
    }

    /**
     * Instance级别，实时监控查询
     *
     * @param clusterID
     * @param serviceName
     * @param instanceID
     * @param request
     * @param httpRequest
     * @return
     */
    @RequestMapping(value = "/instance/realtime/{clusterID}/{serviceName}/{instanceID}.do",
        method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<MonitorBean> getRoleRealTimeMonitorData(@PathVariable int clusterID,
        @PathVariable String serviceName, @PathVariable int instanceID, @RequestBody MonitorBean request,
        HttpServletRequest httpRequest)
    {
        // Guards run in the order service, instance ID, charts. The role instance is then looked
        // up to get the host name that scopes the query.
        RESTResponse<MonitorBean> restResponse = new RESTResponse<MonitorBean>();
        MonitorBean monitorBean = null;
        String lan = WebUtils.getLanFromCookies(httpRequest);
        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient))
        {
            LOG.error("getRoleRealTimeMonitorData,serviceName is invalid.");
            restResponse.setResObj(monitorBean);
            restResponse.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0004");
            restResponse.setState(State.FAILED);
            return restResponse;
        }
        if (instanceID < 0)
        {
            LOG.error("getRoleRealTimeMonitorData,instanceID is invalid.");
            restResponse.setResObj(monitorBean);
            restResponse.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0008");
            restResponse.setState(State.FAILED);
            return restResponse;
        }
        if (!WebUtils.isValidCharts(request))
        {
            LOG.error("getRoleRealTimeMonitorData,the charts of request is invalid.");
            restResponse.setResObj(monitorBean);
            restResponse.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0003");
            restResponse.setState(State.FAILED);
            return restResponse;
        }
        // The role instance and its node must both be present. If either is missing, the method
        // falls through to the failure at the end, which uses the same error key as the chart
        // check.
        RoleInstance roleInstance =
            controllerClient.getRoleInstance(clusterID, serviceName, instanceID);
        if ((roleInstance != null) && (roleInstance.getNode() != null))
        {
            String hostName = roleInstance.getNode().getHostName();
            MonitorBean monitorResponse = null;
            try
            {
                // The instance's host name takes the place of "_active" in the third argument, and
                // no MonitorRequestType is set.
                MonitorRequestParams monitorRequestParams =
                    new MonitorRequestParams(request.getStartTime(), request.getEndTime(), hostName,
                        serviceName);
                monitorResponse =
                    monitorClient.getRealTimeMonitorData(request, monitorRequestParams, httpRequest);
            }
            catch (Exception e)
            {
                // As in the service real-time handler, an exception gives FAILED with no
                // description and no result object.
                restResponse.setState(State.FAILED);
                LOG.error("get monitorResponse is error.", e);
                return restResponse;
            }
            restResponse.setState(State.COMPLETE);
            restResponse.setResObj(monitorResponse);
            return restResponse;
        }
        restResponse.setResObj(monitorBean);
        restResponse.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0003");
        restResponse.setState(State.FAILED);
        return restResponse;
    }

    /**
     * Instance级别，历史监控查询
     *
     * @param clusterID
     * @param serviceName
     * @param instanceID
     * @param request
     * @param httpRequest
     * @return
     */
    @RequestMapping(value = "/instance/history/{clusterID}/{serviceName}/{instanceID}.do",
        method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<MonitorBean> getRoleHistoryMonitorData(@PathVariable int clusterID,
        @PathVariable String serviceName, @PathVariable int instanceID, @RequestBody MonitorBean request,
        HttpServletRequest httpRequest)
    {
        // Same three guards in the same order as the instance real-time handler, followed by a
        // role-instance lookup.
        RESTResponse<MonitorBean> restResponse = new RESTResponse<MonitorBean>();
        MonitorBean monitorBean = null;
        String lan = WebUtils.getLanFromCookies(httpRequest);
        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient))
        {
            LOG.error("getRoleHistoryMonitorData,serviceName is invalid.");
            restResponse.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0004");
            restResponse.setResObj(monitorBean);
            restResponse.setState(State.FAILED);
            return restResponse;
        }
        if (instanceID < 0)
        {
            LOG.error("getRoleHistoryMonitorData,instanceID is invalid.");
            restResponse.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0008");
            restResponse.setResObj(monitorBean);
            restResponse.setState(State.FAILED);
            return restResponse;
        }
        if (!WebUtils.isValidCharts(request))
        {
            LOG.error("getRoleHistoryMonitorData,the charts of request is invalid.");
            restResponse.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0003");
            restResponse.setResObj(monitorBean);
            restResponse.setState(State.FAILED);
            return restResponse;
        }
        RoleInstance roleInstance =
            controllerClient.getRoleInstance(clusterID, serviceName, instanceID);
        // A missing role instance reports the instance-ID error key, the same one used for
        // negative IDs.
        if (roleInstance == null)
        {
            LOG.error("getRoleHistoryMonitorData,roleInstance is null.");
            restResponse.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0008");
            restResponse.setResObj(monitorBean);
            restResponse.setState(State.FAILED);
            return restResponse;
        }
        String hostName = roleInstance.getNode().getHostName();
        // History for an instance is addressed by its host name plus the service name, not by the
        // instance ID.
        MonitorBean monitorResponse =
            monitorClient.getHistoryMonitorData(request, hostName, serviceName, httpRequest);
        restResponse.setResObj(monitorResponse);
        restResponse.setState(State.COMPLETE);
        return restResponse;
    }

    /**
     * Instance级别，导出历史数据
     *
     * @param clusterID
     * @param serviceName
     * @param request
     * @param httpRequest
     * @return
     */
    @RequestMapping(value = "/instance/export/{clusterID}/{serviceName}/{instanceID}.do",
        method = RequestMethod.POST)
    @ResponseBody
    public Response exportRoleInstanceMonitorData(@PathVariable int clusterID,
        @PathVariable String serviceName, @RequestBody MonitorBean request,
        HttpServletRequest httpRequest, HttpSession httpSession, @PathVariable int instanceID)
    {
        // Check order here is service, charts, then instance ID; the other instance handlers test
        // the ID before the charts. When a request fails several checks, the error key returned
        // depends on this order.
        Response response = new Response();
        String lan = WebUtils.getLanFromCookies(httpRequest);
        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient))
        {
            LOG.error("exportRoleInstanceMonitorData,serviceName is invalid.");
            response.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0004");
            response.setState(State.FAILED);
            return response;
        }
        if (!WebUtils.isValidCharts(request))
        {
            LOG.error("exportRoleInstanceMonitorData,the charts of request is invalid.");
            response.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0003");
            response.setState(State.FAILED);
            return response;
        }
        if (instanceID < 0)
        {
            LOG.error("exportRoleInstanceMonitorData,instanceID is invalid.");
            response.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0008");
            response.setState(State.FAILED);
            return response;
        }
        // A missing role instance is reported with the instance-ID error key before the temp root
        // is read.
        RoleInstance roleInstance =
            controllerClient.getRoleInstance(clusterID, serviceName, instanceID);
        if (roleInstance == null)
        {
            LOG.error("roleInstance is null.");
            response.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0008");
            response.setState(State.FAILED);
            return response;
        }
        String hostName = roleInstance.getNode().getHostName();
        // Host and role names come from the looked-up instance, and both go into the export file
        // name.
        String roleName = roleInstance.getRoleName();
        String rootPath = EnvUtil.getOmTmpDataRootPathForDownload();
        if (StringUtils.isEmpty(rootPath))
        {
            LOG.error("export role instance monitor data failed, because get om tmp data root path is empty.");
            response.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0002");
            response.setState(State.FAILED);
            return response;
        }
        LOG.info("start to export role instance monitor data, and tmp data path is {}.", rootPath);
        // For example service "svc", role "r" and host "h1" give "svc_r_h1_" followed by the
        // 19-character time stamp.
        String fileName =
            String.valueOf(serviceName
                + "_"
                + roleName
                + "_"
                + hostName
                + "_"
                + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(Long.valueOf(System.currentTimeMillis())));
        httpRequest.getSession().setAttribute("exportMonitorFile",
            String.format(Locale.ENGLISH, "%s.zip", fileName));
        String path =
            String.format(Locale.ENGLISH, rootPath + "temp%s%s%s%s", File.separator, "monitor",
                File.separator, fileName);
        // Cleanup is keyed by the service name only, not by the role or host that also appear in
        // the file name.
        DownloadFileUtil.cleanVerboseClientTempFiles(rootPath, "monitor", serviceName);
        // No MonitorRequestType is set for instance exports, matching the instance real-time
        // query. The host name goes in the third argument.
        MonitorRequestParams monitorRequestParams =
            new MonitorRequestParams(request.getStartTime(), request.getEndTime(), hostName, serviceName);
        monitorRequestParams.setFileName(fileName);
        monitorRequestParams.setPath(path);
        response = monitorClient.exportMonitorData(request, monitorRequestParams, httpRequest);
        return response;
    }

    /**
     * 类路径/host/customize/<hostname>.do 描述Host级自定义接口功能.查询现有Host仪表
     *
     * @param hostname
     * @param webClient
     * @return
     */
    @RequestMapping(value = "/host/customize/{hostname}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<BoardDisplayResponse> metricDashboardCustomize(@PathVariable String hostname,
        @ModelAttribute WebClient webClient, HttpServletRequest httpServletRequest)
    {
        // Host handlers have no cluster in the URL. WebUtils.getUniqueClusterId supplies one from
        // controllerClient so the host can be checked against that cluster.
        RESTResponse<BoardDisplayResponse> restResponse = new RESTResponse<BoardDisplayResponse>();
        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        int clusterId = WebUtils.getUniqueClusterId(controllerClient);
        if (!WebUtils.isExistHost(controllerClient, clusterId, hostname))
        {
            restResponse.setState(State.FAILED);
            restResponse.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0009");
            LOG.error("metricDashboardCustomize, the hostname is invalid.");
            return restResponse;
        }
        // The host overload of getCustomizeData sets type HOST and the host name but leaves
        // clusterID unset.
        return webClient.metricDashboardCustomize(getCustomizeData(hostname), lan);
    }

    /**
     * Host级自定义保存
     *
     * @param hostname
     * @param webClient
     * @param customizeBean
     * @param httpServletRequest
     * @return
     */
    @RequestMapping(value = "/host/customize/{hostname}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response metricCustomizeSave(@PathVariable String hostname,
        @ModelAttribute WebClient webClient, @RequestBody SaveCustomizeBean customizeBean,
        HttpServletRequest httpServletRequest)
    {
        Response response = new Response();
        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        // Same cluster lookup and host check as the host customize GET. Only a known host reaches
        // the WebClient save.
        int clusterId = WebUtils.getUniqueClusterId(controllerClient);
        if (!WebUtils.isExistHost(controllerClient, clusterId, hostname))
        {
            LOG.error("metricCustomizeSave, the hostname is invalid.");
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0009");
            return response;
        }
        response = webClient.metricCustomizeSave(getCustomizeData(hostname), customizeBean, lan);
        return response;
    }

    /**
     * 查询Host仪表
     *
     * @param hostname
     * @param webClient
     * @param httpServletRequest
     * @return
     */
    @RequestMapping(value = "/host/display/{hostname}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<BoardDisplayResponse> metricDashboardDisplay(@PathVariable String hostname,
        @ModelAttribute WebClient webClient, HttpServletRequest httpServletRequest)
    {
        // Unlike host customize and save, display does not look up the cluster or check that the
        // host exists before calling the WebClient.
        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        return webClient.metricDashboardDisplay(getCustomizeData(hostname), lan);
    }

    /**
     * Host级别，实时监控查询
     *
     * @param hostname
     * @param request
     * @param httpRequest
     * @return
     */
    @RequestMapping(value = "/host/realtime/{hostname}.do", method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<MonitorBean> getHostRealTimeMonitorData(@PathVariable String hostname,
        @RequestBody MonitorBean request, HttpServletRequest httpRequest)
    {
        RESTResponse<MonitorBean> restResponse = new RESTResponse<MonitorBean>();
        MonitorBean monitorBean = null;
        String lan = WebUtils.getLanFromCookies(httpRequest);
        // Only the charts are validated here. hostname is not checked against the cluster, as it
        // is for host customize, save and export.
        if (!WebUtils.isValidCharts(request))
        {
            LOG.error("getHostRealTimeMonitorData,the charts of request is invalid.");
            restResponse.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0003");
            restResponse.setResObj(monitorBean);
            restResponse.setState(State.FAILED);
            return restResponse;
        }
        // HOST_TYPE as the type and the path hostname as the third argument scope the query to one
        // host. An exception from the monitor client is not caught.
        MonitorRequestParams monitorRequestParams =
            new MonitorRequestParams(request.getStartTime(), request.getEndTime(), hostname, HOST_TYPE);
        MonitorBean monitorResponse =
            monitorClient.getRealTimeMonitorData(request, monitorRequestParams, httpRequest);
        restResponse.setResObj(monitorResponse);
        restResponse.setState(State.COMPLETE);
        return restResponse;
    }

    /**
     * Host级别，历史监控查询
     *
     * @param hostname
     * @param request
     * @param httpRequest
     * @return
     */
    @RequestMapping(value = "/host/history/{hostname}.do", method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<MonitorBean> getHostHistoryMonitorData(@PathVariable String hostname,
        @RequestBody MonitorBean request, HttpServletRequest httpRequest)
    {
        RESTResponse<MonitorBean> restResponse = new RESTResponse<MonitorBean>();
        MonitorBean monitorBean = null;
        String lan = WebUtils.getLanFromCookies(httpRequest);
        if (!WebUtils.isValidCharts(request))
        {
            LOG.error("getHostHistoryMonitorData,the charts of request is invalid.");
            restResponse.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0003");
            restResponse.setResObj(monitorBean);
            restResponse.setState(State.FAILED);
            return restResponse;
        }
        // History takes the host name and HOST_TYPE directly. An exception it throws leaves the
        // handler.
        MonitorBean rsp = monitorClient.getHistoryMonitorData(request, hostname, HOST_TYPE, httpRequest);
        restResponse.setResObj(rsp);
        restResponse.setState(State.COMPLETE);
        return restResponse;
    }

    /**
     * Host级别，导出历史数据
     *
     * @param hostname
     * @param request
     * @param httpRequest
     * @return
     */
    @RequestMapping(value = "/host/export/{hostname}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response exportHostMonitorData(@PathVariable String hostname,
        @RequestBody MonitorBean request, HttpServletRequest httpRequest, HttpSession httpSession)
    {
        // Here the chart check comes before the host-existence check, and both precede any session
        // or file-system work.
        Response exportData = new Response();
        String lan = WebUtils.getLanFromCookies(httpRequest);
        if (!WebUtils.isValidCharts(request))
        {
            LOG.error("exportHostMonitorData,the charts of request is invalid.");
            exportData.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0003");
            exportData.setState(State.FAILED);
            return exportData;
        }
        // The cluster comes from WebUtils.getUniqueClusterId, as in the other host handlers, since
        // the URL names only the host.
        int clusterId = WebUtils.getUniqueClusterId(controllerClient);
        if (!WebUtils.isExistHost(controllerClient, clusterId, hostname))
        {
            exportData.setState(State.FAILED);
            exportData.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0009");
            LOG.error("exportHostMonitorData, the hostname is invalid.");
            return exportData;
        }
        String rootPath = EnvUtil.getOmTmpDataRootPathForDownload();
        if (StringUtils.isEmpty(rootPath))
        {
            LOG.error("export host monitor data failed, because get om tmp data root path is empty.");
            exportData.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0002");
            exportData.setState(State.FAILED);
            return exportData;
        }
        LOG.info("start to export host monitor data, and tmp data path is {}.", rootPath);
        // For example hostname "node1" gives "node1_" plus the 19-character time stamp. The
        // cleanup below is keyed by the same hostname.
        String fileName =
            String.valueOf(hostname
                + "_"
                + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(Long.valueOf(System.currentTimeMillis())));
        httpRequest.getSession().setAttribute("exportMonitorFile",
            String.format(Locale.ENGLISH, "%s.zip", fileName));
        String path =
            String.format(Locale.ENGLISH, rootPath + "temp%s%s%s%s", File.separator, "monitor",
                File.separator, fileName);
        DownloadFileUtil.cleanVerboseClientTempFiles(rootPath, "monitor", hostname);
        // The target type here is the literal "Host" rather than HOST_TYPE.
        MonitorRequestParams monitorRequestParams =
            new MonitorRequestParams(request.getStartTime(), request.getEndTime(), hostname, "Host");
        monitorRequestParams.setFileName(fileName);
        monitorRequestParams.setPath(path);
        exportData = monitorClient.exportMonitorData(request, monitorRequestParams, httpRequest);
        return exportData;
    }

    /**
     * 下载监控文件
     *
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/download.do", method = RequestMethod.GET)
    @ResponseBody
    public Response downMetricInfo(HttpServletRequest request, HttpServletResponse response)
    {
        // Locating the file and writing it into the servlet response are left entirely to
        // monitorClient. This handler only logs around the call and returns its Response.
        LOG.debug("begin downMetricInfo,request={}", request);
        Response downData = monitorClient.downMonitorData(request, response);
        LOG.debug("end downMetricInfo.");
        return downData;
    }

    /**
     * 本地化集群监控数据存储配置.
     * 
     * @param clusterID 集群ID
     * @param request MonitorDumpConfig
     * @param httpRequest HttpServletRequest
     * @return Response
     */
    @RequestMapping(value = "/dump/config/{clusterID}.do", method = RequestMethod.PUT)
    @ResponseBody
    public Response saveMonitorDumpConfig(@PathVariable int clusterID,
        @RequestBody MonitorDumpConfig request, HttpServletRequest httpRequest)
    {
        // Steps run in this order: validate the ID, convert the config, add the cluster ID, test
        // the server, write the properties file, update monitorCollectionDump. A failure at any
        // step returns FAILED before the later steps, so a rejected save never reaches
        // updateConfigProperties.
        LOG.info("Enter saveMonitorDumpConfig.");
        Response response = new Response();
        String lan = WebUtils.getLanFromCookies(httpRequest);
        // Negative cluster IDs are refused; zero passes.
        if (clusterID < 0)
        {
            LOG.error("Parameter error, Invalid cluster ID.");
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0011");
            return response;
        }
        Properties prop = null;
        try
        {
            // The converter signals invalid input by throwing. The exception message is then
            // passed with the language to setErrorDescription, so whatever text it carries is what
            // the client gets.
            prop = WebUtils.convertValidMonitorDumpConfig(request);
        }
        catch (Exception e)
        {
            LOG.error("Parameter error, {}.", e.getMessage());
            response.setState(State.FAILED);
            response.setErrorDescription(lan, e.getMessage());
            return response;
        }
        // The cluster ID is stored as a string property next to the converted settings, so the
        // written file records the cluster it was saved for.
        prop.put("clusterID", String.valueOf(clusterID));
        // Reachability is tested with the raw request before anything is written. An unreachable
        // server leaves both the file and the settings held by monitorCollectionDump as they were.
        if (!monitorCollectionDump.isAbleToConnectServer(request))
        {
            LOG.error("Failed to connect server.");
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0022");
            return response;
        }
        String webHome = WebProperty.getWebPropertyReader().getWebHome();
        // The file sits inside the web application's classes/config directory, e.g. web home "/w"
        // gives "/w/WEB-INF/classes/config/monitor_dump_config.properties" with '/' separators.
        // Only the first join uses File.separator.
        String configPath =
            webHome + File.separator + "WEB-INF/classes/config/monitor_dump_config.properties";
        if (!FileUtil.writeToProperties(prop, configPath))
        {
            LOG.error("Failed to save monitor dump config.");
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0023");
            return response;
        }
        // Runs only after the write succeeds, so a save that failed to persist in this call never
        // changes the settings held by monitorCollectionDump.
        monitorCollectionDump.updateConfigProperties(request, clusterID);
        response.setState(State.COMPLETE);
        LOG.info("Successfully saveMonitorDumpConfig.");
        return response;
    }

    /**
     * 获取本地化集群监控数据存储配置.
     * 
     * @param clusterID 集群ID
     * @return MonitorDumpConfig
     */
    @RequestMapping(value = "/dump/config/{clusterID}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<MonitorDumpConfig> queryMonitorDumpConfig(@PathVariable int clusterID)
    {
        // clusterID is not used here. The one configuration held by monitorCollectionDump is
        // returned whatever cluster the path names.
        LOG.info("Enter queryMonitorDumpConfig.");
        RESTResponse<MonitorDumpConfig> resp = new RESTResponse<MonitorDumpConfig>();
        MonitorDumpConfig conf = monitorCollectionDump.getMonitorDumpConfig();
        // Password and service public key are set to empty strings on the object before it goes
        // into the response, so those two fields reach the client empty.
        conf.setPassword("");
        conf.setServicePublicKey("");
        resp.setResObj(conf);
        resp.setState(State.COMPLETE);
        LOG.info("Leave queryMonitorDumpConfig.");
        return resp;
    }

    private CustomizeRequestData getCustomizeData(int clusterID)
    {
        // Builds the cluster dashboard request: DASHBOARD type, whose string form also serves as
        // the service name, top flag off, plus the current user and cluster ID.
        CustomizeRequestData data = new CustomizeRequestData();
        data.setUseName(MonitorController.getUserName());
        data.setOptType(CustomizeRequestData.CustomizeOptType.DASHBOARD);
        data.setServiceName(CustomizeRequestData.CustomizeOptType.DASHBOARD.toString());
        data.setTop(false);
        data.setClusterID(clusterID);
        return data;
    }

    private CustomizeRequestData getReportCustomizeData(int clusterID)
    {
        CustomizeRequestData data = new CustomizeRequestData();
        data.setUseName(MonitorController.getUserName());
        data.setOptType(CustomizeRequestData.CustomizeOptType.REPORT);
        data.setServiceName(CustomizeRequestData.CustomizeOptType.HOST.toString());
        data.setTop(false);
        data.setClusterID(clusterID);
        return data;
    }

    private CustomizeRequestData getStaticSerivcePoolCustomizeData(int clusterID,
        List<String> filterServiceList)
    {
        // The filter list is stored as given. The save handler passes a new empty list, while the
        // customize and display handlers pass the parsed services parameter.
        CustomizeRequestData data = new CustomizeRequestData();
        data.setUseName(MonitorController.getUserName());
        data.setOptType(CustomizeRequestData.CustomizeOptType.STATIC_SERVICE_POOL);
        data.setFilterServiceList(filterServiceList);
        data.setServiceName(CustomizeRequestData.CustomizeOptType.STATIC_SERVICE_POOL.toString());
        data.setTop(false);
        data.setClusterID(clusterID);
        return data;
    }

    private CustomizeRequestData getCustomizeData(final int clusterID, final String serviceName,
        final boolean isTop)
    {
        // isTop is copied through; each caller in this controller passes false.
        CustomizeRequestData data = new CustomizeRequestData();
        data.setUseName(MonitorController.getUserName());
        data.setOptType(CustomizeRequestData.CustomizeOptType.SERVICE);
        data.setServiceName(serviceName);
        data.setTop(isTop);
        data.setClusterID(clusterID);
        return data;
    }

    private CustomizeRequestData getCustomizeData(final int clusterID, final String serviceName,
        final int instanceID)
    {
        // Returns null when controllerClient finds no role instance, before any field is set.
        // Otherwise role comes from the instance and host from its node.
        RoleInstance instance = controllerClient.getRoleInstance(clusterID, serviceName, instanceID);
        if (null == instance)
        {
            return null;
        }
        CustomizeRequestData data = new CustomizeRequestData();
        data.setUseName(MonitorController.getUserName());
        data.setOptType(CustomizeRequestData.CustomizeOptType.ROLEINSTANCE);
        data.setServiceName(serviceName);
        data.setRole(instance.getRoleName());
        data.setHost(instance.getNode().getHostName());
        data.setTop(false);
        data.setClusterID(clusterID);
        return data;
    }

    private CustomizeRequestData getCustomizeData(final String hostName)
    {
        // Host requests carry the host name but no cluster ID, unlike the other builders, which
        // all set clusterID.
        CustomizeRequestData data = new CustomizeRequestData();
        data.setUseName(MonitorController.getUserName());
        data.setOptType(CustomizeRequestData.CustomizeOptType.HOST);
        data.setServiceName(CustomizeRequestData.CustomizeOptType.HOST.toString());
        data.setHost(hostName);
        data.setTop(false);
        return data;
    }

    private void buildTopMetric(String boardTitle, List<PmMetricDataBean> pmMetricDataBeanList,
        int compareNumber, int topNumber, int bottomNumber)
    {
        if (compareNumber <= topNumber)
        {
            for (int i = 0; i < compareNumber; i++)
            {
                PmMetricDataBean pmMetricBeanTemp = new PmMetricDataBean();
                pmMetricBeanTemp.setSeriesId("top" + (i + 1));
                pmMetricBeanTemp.setTopType(TOPTYPE[0]);
                pmMetricBeanTemp.setTitle("Top " + (i + 1));
                pmMetricBeanTemp.setDesc(WebUtils.getMetricDescBy(boardTitle, (i + 1), 0));
                pmMetricDataBeanList.add(pmMetricBeanTemp);
            }
        }
        else if ((topNumber < compareNumber) && (compareNumber < (topNumber + bottomNumber)))
        {
            for (int i = 0; i < topNumber; i++)
            {
                PmMetricDataBean pmMetricBeanTemp = new PmMetricDataBean();
                pmMetricBeanTemp.setSeriesId("top" + (i + 1));
                pmMetricBeanTemp.setTopType(TOPTYPE[0]);
                pmMetricBeanTemp.setTitle("Top " + (i + 1));
                pmMetricBeanTemp.setDesc(WebUtils.getMetricDescBy(boardTitle, (i + 1), 0));
                pmMetricDataBeanList.add(pmMetricBeanTemp);
            }
            for (int j = (compareNumber - topNumber); j > 0; j--)
            {
                PmMetricDataBean pmMetricBeanTemp = new PmMetricDataBean();
                pmMetricBeanTemp.setSeriesId("bottom" + j);
                pmMetricBeanTemp.setTopType(TOPTYPE[0]);
                pmMetricBeanTemp.setTitle("Bottom " + j);
                pmMetricBeanTemp.setDesc(WebUtils.getMetricDescBy(boardTitle, j, 1));
                pmMetricDataBeanList.add(pmMetricBeanTemp);
            }
        }
        else
        {
            for (int i = 0; i < topNumber; i++)
            {
                PmMetricDataBean pmMetricBeanTemp = new PmMetricDataBean();
                pmMetricBeanTemp.setSeriesId("top" + (i + 1));
                pmMetricBeanTemp.setTopType(TOPTYPE[0]);
                pmMetricBeanTemp.setTitle("Top " + (i + 1));
                pmMetricBeanTemp.setDesc(WebUtils.getMetricDescBy(boardTitle, (i + 1), 0));
                pmMetricDataBeanList.add(pmMetricBeanTemp);
            }
            for (int j = bottomNumber; j > 0; j--)
            {
                PmMetricDataBean pmMetricBeanTemp = new PmMetricDataBean();
                pmMetricBeanTemp.setSeriesId("bottom" + j);
                pmMetricBeanTemp.setTopType(TOPTYPE[0]);
                pmMetricBeanTemp.setTitle("Bottom " + j);
                pmMetricBeanTemp.setDesc(WebUtils.getMetricDescBy(boardTitle, j, 1));
                pmMetricDataBeanList.add(pmMetricBeanTemp);
            }
        }
    }

    /**
     * 描述static service pool自定义接口功能，查询现有仪表盘
     *
     * @param clusterID
     * @param services
     * @param webClient
     * @return
     */
    @RequestMapping(value = "/staticservicepool/customize/{clusterID}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<BoardDisplayResponse> metricStaticServicePoolCustomize(@PathVariable int clusterID,
        @RequestParam(value = "services") String services, @ModelAttribute WebClient webClient,
        HttpServletRequest httpServletRequest)
    {
        // services is a required request parameter, so a request without it is refused by Spring
        // before this code runs. It is logged after StringHelper.replaceBlank rather than raw.
        LOG.info("Enter static service pool customize, clusterId={}, services={}.",
            clusterID, StringHelper.replaceBlank(services));
        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        RESTResponse<BoardDisplayResponse> restResponse = new RESTResponse<BoardDisplayResponse>();
        BoardDisplayResponse boardDisplayResponse = null;
        // Every listed service must exist in the cluster, and the first unknown one ends the
        // request. An empty services value yields an empty list, so the loop checks nothing and
        // the request goes on unfiltered.
        List<String> filterServiceList = getFilterServiceList(services);
        for (String serviceName : filterServiceList)
        {
            if (!WebUtils.isExistService(clusterID, serviceName, controllerClient))
            {
                LOG.error("query projects supported of staticServicePool, the serviceName is invalid.");
                restResponse.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0004");
                restResponse.setResObj(boardDisplayResponse);
                restResponse.setState(State.FAILED);
                return restResponse;
            }
        }
        // The validated list travels in the request as the filter list.
        CustomizeRequestData data = getStaticSerivcePoolCustomizeData(clusterID, filterServiceList);
        return webClient.metricDashboardCustomize(data, lan);
    }

    /**
     * 自定义保存
     *
     * @param clusterID
     * @param webClient
     * @param customizeBean
     * @param httpServletRequest
     * @return
     */
    @RequestMapping(value = "/staticservicepool/customize/{clusterID}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response staticServicePoolCustomizeSave(@PathVariable int clusterID,
        @ModelAttribute WebClient webClient, @RequestBody SaveCustomizeBean customizeBean,
        HttpServletRequest httpServletRequest)
    {
        // Saves always use an empty filter list, whatever services the board was shown with.
        CustomizeRequestData customizeRequest =
            getStaticSerivcePoolCustomizeData(clusterID, new ArrayList<String>());
        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        return webClient.metricCustomizeSave(customizeRequest, customizeBean, lan);
    }

    /**
     * 描述static service pool查询仪表盘
     *
     * @param clusterID
     * @param services
     * @param webClient
     * @return
     */
    @RequestMapping(value = "/staticservicepool/display/{clusterID}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<BoardDisplayResponse> metricStaticServicePoolDisplay(@PathVariable int clusterID,
        @RequestParam(value = "services") String services, @ModelAttribute WebClient webClient,
        HttpServletRequest httpServletRequest)
    {
        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        RESTResponse<BoardDisplayResponse> restResponse = new RESTResponse<BoardDisplayResponse>();
        BoardDisplayResponse boardDisplayResponse = null;
        // Same parsing and per-service existence check as the static pool customize GET. The first
        // unknown name ends the request.
        List<String> filterServiceList = getFilterServiceList(services);
        for (String serviceName : filterServiceList)
        {
            if (!WebUtils.isExistService(clusterID, serviceName, controllerClient))
            {
                LOG.error("query projects customized of staticServicePool, the serviceName is invalid.");
                restResponse.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0004");
                restResponse.setResObj(boardDisplayResponse);
                restResponse.setState(State.FAILED);
                return restResponse;
            }
        }
        CustomizeRequestData data = getStaticSerivcePoolCustomizeData(clusterID, filterServiceList);
        return webClient.metricDashboardDisplay(data, lan);
    }

    /**
     * static service pool实时监控查询接口
     *
     * @param clusterID
     * @param request
     * @param httpRequest
     * @return
     */
    @RequestMapping(value = "/staticservicepool/realtime/{clusterID}.do", method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<MonitorBean> getStaticServicePoolRealTimeMonitorData(@PathVariable int clusterID,
        @RequestBody MonitorBean request, HttpServletRequest httpRequest)
    {
        LOG.debug("begin staticservicepool realtime monitor data");
        RESTResponse<MonitorBean> restResponse = new RESTResponse<MonitorBean>();
        MonitorBean monitorBean = null;
        String lan = WebUtils.getLanFromCookies(httpRequest);
        // clusterID is not used here. The query is scoped by "_active" and STATIC_SERVICE_POOL,
        // and an exception from the monitor client is not caught.
        if (!WebUtils.isValidCharts(request))
        {
            LOG.error("getStaticServicePoolRealTimeMonitorData, chatrs is invalid.");
            restResponse.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0003");
            restResponse.setResObj(monitorBean);
            restResponse.setState(State.FAILED);
            return restResponse;
        }
        MonitorRequestParams monitorRequestParams = new MonitorRequestParams(request.getStartTime(),
            request.getEndTime(), "_active", STATIC_SERVICE_POOL);
        MonitorBean staticServicePoolData =
            monitorClient.getRealTimeMonitorData(request, monitorRequestParams, httpRequest);
        restResponse.setResObj(staticServicePoolData);
        restResponse.setState(State.COMPLETE);
        LOG.debug("end staticservicepool realtime monitor data,dashboradData={}", staticServicePoolData);
        return restResponse;
    }

    /**
     * static Service Pool级别，历史监控查询
     *
     * @param clusterID
     * @param request
     * @param httpRequest
     * @return
     */
    @RequestMapping(value = "/staticservicepool/history/{clusterID}.do", method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<MonitorBean> getStaticServicePoolHistoryMonitorData(@PathVariable int clusterID,
        @RequestBody MonitorBean request, HttpServletRequest httpRequest)
    {
        RESTResponse<MonitorBean> restResponse = new RESTResponse<MonitorBean>();
        MonitorBean monitorResponse = null;
        String lan = WebUtils.getLanFromCookies(httpRequest);
        if (!WebUtils.isValidCharts(request))
        {
            LOG.error("getStaticServicePoolHistoryMonitorData, charts is invalid.");
            restResponse.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0003");
            restResponse.setResObj(monitorResponse);
            restResponse.setState(State.FAILED);
            return restResponse;
        }
        // History passes STATIC_SERVICE_POOL where the service handlers pass a service name.
        monitorResponse = monitorClient.getServiceHistoryMonitorData(request,
            "_active", STATIC_SERVICE_POOL, httpRequest);
        restResponse.setResObj(monitorResponse);
        restResponse.setState(State.COMPLETE);
        return restResponse;
    }

    /**
     * static Service Pool级别，导出历史数据
     *
     * @param clusterID
     * @param request
     * @param httpRequest
     * @return
     */
    @RequestMapping(value = "/staticservicepool/export/{clusterID}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response exportStaticServicePoolMonitorData(@PathVariable int clusterID,
        @RequestBody MonitorBean request, HttpServletRequest httpRequest, HttpSession httpSession)
    {
        Response response = new Response();
        String lan = WebUtils.getLanFromCookies(httpRequest);
        // No service or host check applies to this export; only the charts and the temp root are
        // validated.
        if (!WebUtils.isValidCharts(request))
        {
            LOG.error("exportStaticServicePoolMonitorData, charts is invalid.");
            response.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0003");
            response.setState(State.FAILED);
            return response;
        }
        String rootPath = EnvUtil.getOmTmpDataRootPathForDownload();
        if (StringUtils.isEmpty(rootPath))
        {
            LOG.error("export static service pool monitor data failed, because get om tmp data root path is empty.");
            response.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0002");
            response.setState(State.FAILED);
            return response;
        }
        LOG.info("start to export static service pool monitor data, and tmp data path is {}.", rootPath);
        // saveFileNameToSession both builds the name and records the zip name in the session, work
        // the other export handlers do inline.
        String fileName = saveFileNameToSession(STATIC_SERVICE_POOL, httpRequest.getSession());
        // Same path layout as the other exports, e.g. rootPath "/r/" gives
        // "/r/temp/monitor/StaticServicePool_<stamp>".
        String path =
            String.format(Locale.ENGLISH, rootPath + "temp%s%s%s%s", File.separator, "monitor",
                File.separator, fileName);
        DownloadFileUtil.cleanVerboseClientTempFiles(rootPath, "monitor", STATIC_SERVICE_POOL);
        MonitorRequestParams monitorRequestParams = new MonitorRequestParams(request.getStartTime(),
            request.getEndTime(), "_active", STATIC_SERVICE_POOL);
        monitorRequestParams.setFileName(fileName);
        monitorRequestParams.setPath(path);
        response = monitorClient.exportMonitorData(request, monitorRequestParams, httpRequest);
        return response;
    }

    private String saveFileNameToSession(String seviceName, HttpSession session)
    {
        // The name is STATIC_SERVICE_POOL, an underscore and the 19-character time stamp, e.g.
        // "StaticServicePool_" followed by the stamp.
        String fileName =
            String
                .format(Locale.ENGLISH, "%s%s%s",
                    STATIC_SERVICE_POOL,
                    "_",
                    new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(Long
                        .valueOf(System.currentTimeMillis())));
        // The same exportMonitorFile key as the other exports gets the name with ".zip" appended.
        // The bare name without ".zip" is returned for the path and params.
        session.setAttribute("exportMonitorFile",
            String.format(Locale.ENGLISH, "%s.zip", fileName));
        return fileName;
    }

    private List<String> getFilterServiceList(final String services)
    {
        // Null or empty input returns a new empty ArrayList. Otherwise StringUtils.split drops
        // empty tokens but does not trim, so "a,,b" gives [a, b] and "a, b" gives [a, " b"]. The
        // list from Arrays.asList has a fixed size, so callers cannot add to it.
        List<String> filterServiceList = new ArrayList<String>();
        if (StringUtils.isNotEmpty(services))
        {
            final String comma = ",";
            String[] serviceArray = StringUtils.split(services, comma);
            filterServiceList = Arrays.asList(serviceArray);
        }
        return filterServiceList;
    }

    /**
     * 获取集群监控指标.
     * 
     * @param clusterID 集群ID
     * @param metricNames 集群指标英文名称列表
     * @param metricPeriod 取样周期
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param hosts 节点名列表
     * @param metricNodeType 节点类型
     * @param extend 指标子类型
     * @return RESTResponse<MetricDataResponse> 该集群中的指标数据集合
     */
    @RequestMapping(value = "/{clusterID}/metrics.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<MetricDataResponse> getMetric(
        @PathVariable("clusterID") int clusterID,
        @RequestParam(value = "metricNames", required = true) String metricNames,
        @RequestParam(value = "metricPeriod", required = false) String metricPeriod,
        @RequestParam(value = "startTime", required = false, defaultValue = "0") long startTime,
        @RequestParam(value = "endTime", required = false, defaultValue = "0") long endTime,
        @RequestParam(value = "hosts", required = false) String hosts,
        @RequestParam(value = "metricNodeType", required = false) String metricNodeType,
        @RequestParam(value = "extend", required = false) String extend)
    {
        // Builds an APIMonitorCollectRequest from the query parameters, fetches data through
        // monitorResourceService, then rewrites the keys of the result map. An exception at any
        // step becomes FAILED with the exception message as the description.
        RESTResponse<MetricDataResponse> restResponse = new RESTResponse<MetricDataResponse>();
        try
        {
            LOG.info(
                "clusterID={}, metricNames={}, peroid={}, startTime={}, endTime={}, hosts={}, extend={}.",
                clusterID, StringHelper.replaceBlank(metricNames), StringHelper.replaceBlank(metricPeriod),
                startTime, endTime, StringHelper.replaceBlank(hosts), StringHelper.replaceBlank(extend));
            APIMonitorCollectRequest request = new APIMonitorCollectRequest();
            // Times are sent as the decimal strings of the raw longs. An omitted startTime or
            // endTime arrives as 0 and is sent as "0".
            request.setFrom(String.valueOf(startTime));
            request.setTo(String.valueOf(endTime));
            // metricNodeType and extend are passed on unchanged and may be null when omitted.
            request.setMetricNodeType(metricNodeType);
            request.setSubMetricName(extend);
            if (StringUtils.isNotBlank(hosts))
            {
                // hosts is trimmed once as a whole and split on commas without trimming each name,
                // so "h1, h2" gives [h1, " h2"]. A blank hosts value leaves the host list unset.
                hosts = StringUtils.trim(hosts);
                request.setHosts(Arrays.asList(hosts.split(",")));
            }
            // Only metric names starting with rm or storm, in any case, survive processMetric;
            // other names are dropped before the query.
            request.setQueryMetrics(processMetric(metricNames));
            MetricDataResponse metricDataResponse = monitorResourceService.getMetricsData(clusterID,
                request);
            // 去掉指标名中"#"及其之前的前缀
            Map<String, List<MetricDataBean>> dataMap = new HashMap<String, List<MetricDataBean>>();
            for (Map.Entry<String, List<MetricDataBean>> entry : metricDataResponse.getMetricDatas().entrySet())
            {
                // For example "svc#rm_x" becomes "rm_x". When two keys end in the same suffix, the
                // one iterated later replaces the other, and HashMap iteration order is
                // unspecified.
                dataMap.put(StringUtils.substringAfterLast(entry.getKey(), "#"), entry.getValue());
            }
            metricDataResponse.setMetricDatas(dataMap);
            restResponse.setResObj(metricDataResponse);
            restResponse.setState(State.COMPLETE);
        }
        catch (Exception e)
        {
            LOG.error("Error to query metric: ", e);
            // Unlike the other handlers, the description is the raw exception message, set without
            // a language argument.
            restResponse.setErrorDescription(e.getMessage());
            restResponse.setState(State.FAILED);
        }
        return restResponse;
    }

    private List<APIServiceMetric> processMetric(String metricNames)
    {
        // Blank or null input returns an immutable empty list.
        if (StringUtils.isBlank(metricNames))
        {
            return Collections.emptyList();
        }
        List<APIServiceMetric> metrics = new ArrayList<APIServiceMetric>();
        List<String> rmMetrics = new ArrayList<String>();
        List<String> stormMetrics = new ArrayList<String>();
        // The whole string is trimmed once, but individual tokens are not. In "rm_a, storm_b" the
        // second token starts with a space, fails both prefix tests and is dropped.
        for (String metricName : metricNames.trim().split(","))
        {
            if (StringUtils.isBlank(metricName))
            {
                continue;
            }
            // Prefixes are matched on a lowercase copy, while the original spelling is what gets
            // stored. For example "RM_a,storm_b,cpu" gives [RM_a] in the rm group and [storm_b] in
            // the storm group, and cpu is discarded.
            String name = metricName.toLowerCase();
            if (name.startsWith("rm"))
            {
                rmMetrics.add(metricName);
            }
            else if (name.startsWith("storm"))
            {
                stormMetrics.add(metricName);
            }
        }
        // Groups are added in a fixed order, "Yarn" before "Storm", and only when non-empty, so
        // the result holds zero, one or two entries.
        if (CollectionUtils.isNotEmpty(rmMetrics))
        {
            APIServiceMetric metric = new APIServiceMetric();
            metric.setServiceName("Yarn");
            metric.setMetrics(rmMetrics);
            metrics.add(metric);
        }
        if (CollectionUtils.isNotEmpty(stormMetrics))
        {
            APIServiceMetric metric = new APIServiceMetric();
            metric.setServiceName("Storm");
            metric.setMetrics(stormMetrics);
            metrics.add(metric);
        }
        return metrics;
    }
}

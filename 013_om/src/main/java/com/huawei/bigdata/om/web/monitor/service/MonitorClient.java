/*
 * Answers monitoring chart queries for hosts, services and reports, and exports and downloads
 * monitor data. The public methods wrap request times and names into MonitorRequestParams, turn
 * the time window into concrete times with rebuildTimePoint, and send the query to the plugin that
 * pluginClassLoader returns for the service. They then post-process the returned charts with
 * localized titles, descriptions and help-file paths. Plugins implementing
 * IMonitorQueryAdapterDefault receive the whole parameter object; other adapters receive single
 * fields. Export stores the zip path in the session attribute exportFile, which downMonitorData
 * later reads, so the export must run before the download in the same session.
 */
package com.huawei.bigdata.om.web.monitor.service;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.base.GraphBean;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.base.MonitorBean;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.line.LineGraph;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.line.MonitorData;
import com.huawei.bigdata.om.extern.monitor.bean.MonitorRequestParams;
import com.huawei.bigdata.om.extern.monitor.bean.MonitorRequestType;
import com.huawei.bigdata.om.extern.monitor.interfaces.IMonitorQueryAdapter;
import com.huawei.bigdata.om.extern.monitor.interfaces.IMonitorQueryAdapterDefault;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.monitor.MonitorChartType;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class MonitorClient {
	
	/**
	 * Marker for an unset start or end time; rebuildTimePoint and checkFirstQuery compare against
	 * it.
	 */
	public static final int DEFAULT_TIME = -1;
    private static final Logger LOGGER = LoggerFactory.getLogger(MonitorClient.class);
    
    /**
     * one hour.
     */
    private static final int AN_HOUR = 60 * 60 * 1000;
    
    /**
     * One minute subtracted from the current time whenever an end time is derived, so a computed
     * window ends a minute in the past.
     */
    private static final int DELAY_TIME = 60 * 1000;
    
    private static final String HISTORY_STATUS = "history";
    
    private static final String REALTIME_STATUS = "realTime";
    
    /**
     * Help-file path template, filled with the service name and then the chart title; the zh-cn
     * variant below is used only when the cookie language equals LAN_CN.
     */
    private static final String METRIC_WEBHELP_FILE_EN = "resources/Moniter/en-us/%s/%s.html";
    
    private static final String METRIC_WEBHELP_FILE_CN = "resources/Moniter/zh-cn/%s/%s.html";
    
    /**
     * Compared as a string with a line graph's metric scene type; only graphs whose type is "1"
     * get a help-file path.
     */
    private static final Object SHOW_METRIC_WEBHELP = "1" ;
    
    private static final String LAN_CN = "zh-cn";

    
    /**
     * Resolves the query adapter by service name; every history, real-time and export path goes
     * through it.
     */
    @Autowired
    PluginClassLoader pluginClassLoader;

    /**
     * getHistoryMonitorData:(querying history monitor data)
     * @param hostName
     * @param serviceName
     * @return MonitorBean
     */
    public MonitorBean getHistoryMonitorData(MonitorBean request, String hostName,
            String serviceName, HttpServletRequest httpRequest) {
        // Only request and serviceName are checked here; hostName is not part of the check.
        if (ValidateUtil.isNull(request,serviceName)) {
            LOGGER.error("Get monitor data fail for null == parameters,request={},hostName={},serviceName={}",request,StringHelper.replaceBlank(hostName),serviceName);
            return null;
        }
        
        MonitorRequestParams monitorRequestParams = new MonitorRequestParams(request.getStartTime() , request.getEndTime(), hostName , serviceName);
        // QUERY_HOST tags this as a host query; getServiceHistoryMonitorData follows the same flow
        // with QUERY_SERVICE.
        monitorRequestParams.setMonitorRequestType(MonitorRequestType.QUERY_HOST);
        MonitorBean monitorBean = getHistoryMonitorData(monitorRequestParams,request.getCharts(), httpRequest);
        String lan = WebUtils.getLanFromCookies(httpRequest);
        // Titles are localized after the query; updateMetricShowName logs and returns when the
        // query produced null, so the null is passed straight to the caller.
        updateMetricShowName(monitorBean,lan);
        return monitorBean;
    }
    
    
    public MonitorBean getServiceHistoryMonitorData(MonitorBean request, String hostName,
            String serviceName, HttpServletRequest httpRequest) {
        if (ValidateUtil.isNull(request,serviceName)) {
            LOGGER.error("Get monitor data fail for null == parameters,request={},hostName={},serviceName={}",request,hostName,serviceName);
            return null;
        }
        
        MonitorRequestParams monitorRequestParams = new MonitorRequestParams(request.getStartTime() , request.getEndTime(), hostName ,serviceName);
        // The only functional difference from the host variant is this request type.
        monitorRequestParams.setMonitorRequestType(MonitorRequestType.QUERY_SERVICE);
        MonitorBean monitorBean = getHistoryMonitorData(monitorRequestParams,request.getCharts(), httpRequest);
        String lan = WebUtils.getLanFromCookies(httpRequest);
        updateMetricShowName(monitorBean,lan);
        return monitorBean;
    }
    
    /**
     * getRealTimeMonitorData:(querying real-time monitor data)
     * @param request
     * @return MonitorBean
     */
    public MonitorBean getRealTimeMonitorData(MonitorBean request,MonitorRequestParams monitorRequestParams,HttpServletRequest httpRequest) {

        if (ValidateUtil.isNull(request,monitorRequestParams)) {
            LOGGER.error("Get monitor data fail for null == parameters,request={},hostName={}",request,monitorRequestParams);
            return null;
        }
        String lan = WebUtils.getLanFromCookies(httpRequest);
        
        MonitorBean monitorDataBean = null;
        
        //execute  only the first query 
        if (checkFirstQuery(request.getStartTime(), request.getEndTime())) {
            // When both times are DEFAULT_TIME, the history path answers the first poll, which
            // also writes the normalized window back into monitorRequestParams; polls with
            // concrete times use the real-time path.
            monitorDataBean = getHistoryMonitorData(monitorRequestParams,request.getCharts(), httpRequest);
        }else{
            monitorDataBean = getRealTimeMonitorData(request.getCharts(),monitorRequestParams,lan);

        }

        if (monitorDataBean == null) {
            LOGGER.error("get monitor data bean is null.");
            return null;
        }
        
        // Overwrites the history status set by the history branch, so every non-null result of
        // this method reports realTime.
        monitorDataBean.setStatus(REALTIME_STATUS);
        // The history branch already set help-file paths; this call covers the real-time branch
        // and recomputes the same paths for the first query.
        updataMetricWebHelpFile(monitorDataBean.getCharts() ,monitorRequestParams.getServiceName(),httpRequest);
        updateMetricShowName(monitorDataBean,lan);
        // Runs after updateMetricShowName has localized series titles; this step rewrites the data
        // labels of top-info series.
        setTopInternationInfo(monitorDataBean.getCharts(),lan);

		return monitorDataBean;
    }
    
    /**
	 * Set top data international info
	 * 
	 * @param charts
	 * @param lan
	 */
	private void setTopInternationInfo(List<GraphBean> charts, String lan) {
		if (CollectionUtils.isEmpty(charts)) {
			LOGGER.warn("charts is empty.");
			return;
		}

		for (GraphBean gBean : charts) {
			// Only LineGraph payloads are handled; instanceof also rejects a null payload.
			if (null == gBean || !(gBean.getObject() instanceof LineGraph)) {
				continue;
			}

			LineGraph lineGraph = (LineGraph) gBean.getObject();
			// Only graphs flagged as top info are rewritten.
			if (null == lineGraph || !lineGraph.isTopInfo()) {
				continue;
			}

			List<MonitorData> seriesArray = lineGraph.getSeriesArray();
			if (CollectionUtils.isEmpty(seriesArray)) {
				continue;
			}

			String data = null;
			for (MonitorData monitorData : seriesArray) {
				data = monitorData.getData();
				if (null == data) {
					continue;
				}
				// The data label is replaced in place on the series, e.g. "Top 5" becomes the
				// localized top resource followed by "5".
				monitorData.setData(setTopDataInternationalInfo(data, lan));
			}
		}
	}
    
	/**
	 * Set top data international info
	 * @param dataDescription
	 * @param lan
	 * @return
	 */
	private String setTopDataInternationalInfo(String dataDescription, String lan) {
		// Returns null on empty input; the only caller already skips null data.
		if (StringUtils.isEmpty(dataDescription)) {
			LOGGER.warn("dataDescription is empty.");
			return null;
		}
		
		String retStr = dataDescription;
		String internationStr = null;
		// Only the first keyword found is translated, checked in the order Top, Bottom, Average,
		// Sum; e.g. "Top 10 Average" has only "Top " replaced.
		if (retStr.contains("Top ")) {
			// The keyword "Top " includes its trailing space, so the localized resource replaces
			// the space as well.
			internationStr = LanguageRepository.getLanResById(lan, "RESID_OM_MONITOR_TOP_TITILE_0001");
			retStr = retStr.replaceAll("Top ", internationStr);
		}
		else if (retStr.contains("Bottom ")) {
			internationStr = LanguageRepository.getLanResById(lan, "RESID_OM_MONITOR_TOP_TITILE_0002");
			retStr = retStr.replaceAll("Bottom ", internationStr);
		}
		else if (retStr.contains("Average")) {
			internationStr = LanguageRepository.getLanResById(lan, "RESID_OM_MONITOR_TOP_TITILE_0003");
			retStr = retStr.replaceAll("Average", internationStr);
		}
		else if (retStr.contains("Sum")) {
			internationStr = LanguageRepository.getLanResById(lan, "RESID_OM_MONITOR_TOP_TITILE_0004");
			retStr = retStr.replaceAll("Sum", internationStr);
		}
		else {
			LOGGER.warn("dataDescription={} not supported.", dataDescription);
		}
		// Text with none of the keywords is returned unchanged.
		return retStr;
	}
	
	/**
	 * Set top title international info
	 * @param title
	 * @param data
	 * @param lan
	 * @return
	 */
	private String setTopTitleInternationalInfo(String title, String data, String lan) {
		if (StringUtils.isEmpty(title)) {
			LOGGER.warn("title is empty.");
			return null;
		}
		
		String retStr = title;
		// Lower-case "top" and "bottom" in the title are translated with the same resources as the
		// data labels.
		if (retStr.contains("top")) {
			retStr = retStr.replaceAll("top", LanguageRepository.getLanResById(lan, "RESID_OM_MONITOR_TOP_TITILE_0001"));
		}
		else if (retStr.contains("bottom")) {
			retStr = retStr.replaceAll("bottom", LanguageRepository.getLanResById(lan, "RESID_OM_MONITOR_TOP_TITILE_0002"));
		}
		else {
			LOGGER.warn("title={} not supported.", title);
		}
		
		// With no data label, the title-only translation is the result.
		if (StringUtils.isEmpty(data)) {
			LOGGER.warn("data is empty.");
			return retStr;
		}
		
		// For an Average or Sum series the whole title is replaced by that single localized label,
		// discarding the prefix and top/bottom translation built above; e.g. data "Sum" yields
		// only the 0004 resource text.
		if (data.contains("Average")) {
			retStr = LanguageRepository.getLanResById(lan, "RESID_OM_MONITOR_TOP_TITILE_0003");
		}
		else if (data.contains("Sum")) {
			retStr = LanguageRepository.getLanResById(lan, "RESID_OM_MONITOR_TOP_TITILE_0004");
		}
		else {
			LOGGER.warn("title not supported for data type.");
		}
		return retStr;
	}

    private void updateMetricShowName(MonitorBean monitorBean,String lan) {
        // A null bean or chart list is logged and ignored, so callers can pass a failed query
        // result straight through.
        if(null == monitorBean || null == monitorBean.getCharts()){
            LOGGER.error("monitorBean is null.");
            return;
        }
        List<GraphBean> charts = monitorBean.getCharts();
        for(GraphBean graphBean : charts){
            if(graphBean == null || graphBean.getObject() == null){
                continue;
            }
            String type = graphBean.getType();
            // The type string, not the payload class, decides whether the payload is cast to
            // LineGraph.
            if(!MonitorChartType.LINE.name().equals(type)){
                continue;
            }
            LineGraph lineGraph = (LineGraph)graphBean.getObject();
            // Chart and series titles and descriptions are looked up by id in the cookie language,
            // overwriting what the plugin returned.
            lineGraph.setTitle(MonitorUtils.getMonitorTitle(lan, lineGraph.getChartId()));
            lineGraph.setDescription(MonitorUtils.getMonitorDescription(lan, lineGraph.getChartId()));
            List<MonitorData> monitorData =  lineGraph.getSeriesArray();
            for(MonitorData data : monitorData){
                String title = MonitorUtils.getMonitorTitle(lan, data.getSeriesId());
                String deviceName = data.getDeviceName();
                if(StringUtils.isNotEmpty(deviceName)){
                    // Device names are segments joined by "@m@"; only the last segment prefixes
                    // the title, e.g. device "a@m@sda" and title "Disk IO" give "sda Disk IO".
                    String[] spiltStr = deviceName.split("@m@");
                    title = String.format(Locale.ENGLISH,"%s %s", spiltStr[spiltStr.length -1], title);
                }
                
                // Top-info graphs then translate top/bottom in the prefixed title, or replace it
                // entirely for Average/Sum series.
                if (lineGraph.isTopInfo()) {
                	title = setTopTitleInternationalInfo(title, data.getData(), lan);
                }

                data.setTitle(title);
                data.setDescription(MonitorUtils.getMonitorDescription(lan, data.getSeriesId()));
            }
        }
        
    }
    
	private void updataMetricWebHelpFile(List<GraphBean> charts, String serviceName, HttpServletRequest httpRequest) {
		if (charts == null) {
			LOGGER.error("GraphBean charts is null.");
			return;
		}
		// Without a service name no path can be built, so all graphs keep their current help-file
		// value.
		if (StringUtils.isEmpty(serviceName)) {
			LOGGER.error("serviceName is empty.");
			return;
		}

		String lan = WebUtils.getLanFromCookies(httpRequest);

		for (GraphBean chart : charts) {

			if (chart == null || chart.getObject() == null) {
				continue;
			}

			if (!MonitorChartType.LINE.name().equals(chart.getType())) {
				continue;
			}

			LineGraph lineGraph = (LineGraph) chart.getObject();
			// Graphs whose scene type is not "1" are skipped and get no help-file path.
			if (!SHOW_METRIC_WEBHELP.toString().equals(lineGraph.getMetricSenceType())) {
				continue;
			}

			// Both callers run this before updateMetricShowName, so the path uses the title the
			// plugin returned; e.g. service HDFS and title X give
			// resources/Moniter/en-us/HDFS/X.html.
			String metricWebHelpFile = String.format(Locale.ENGLISH, METRIC_WEBHELP_FILE_EN, serviceName, lineGraph.getTitle());
			if (LAN_CN.equals(lan)) {
				metricWebHelpFile = String.format(Locale.ENGLISH, METRIC_WEBHELP_FILE_CN, serviceName, lineGraph.getTitle());
			}

			lineGraph.setMetricWebHelpFile(metricWebHelpFile);

		}
	}

    public MonitorBean getHistoryMonitorData(MonitorBean request, String hostName, HttpServletRequest httpRequest) {
        if(request == null){
            LOGGER.error("Get report' monitorData fail for null == MonitorBean request");
            return null;
        }
        
        // Built without a service name and tagged QUERY_REPORT.
        MonitorRequestParams monitorRequestParams = new MonitorRequestParams(request.getStartTime() , request.getEndTime(), hostName);
        monitorRequestParams.setMonitorRequestType(MonitorRequestType.QUERY_REPORT);
        MonitorBean monitorBean = getHistoryMonitorData(monitorRequestParams,request.getCharts(), httpRequest);
        String lan = WebUtils.getLanFromCookies(httpRequest);
        updateMetricShowName(monitorBean,lan);
        return monitorBean;
    }

    private MonitorBean getHistoryMonitorData(MonitorRequestParams monitorRequestParams,List<GraphBean> charts, HttpServletRequest httpRequest) {
        LOGGER.info("Enter getHistoryMonitorData, monitorRequestParams is {}.",monitorRequestParams);
        if (CollectionUtils.isEmpty(charts)) {
            LOGGER.error("Get charts error,for null == List<GraphBean> charts");
            return null;
        }
        
        // Turns DEFAULT_TIME markers into concrete times relative to now; an end time with an
        // unset start makes the query fail with null.
        long[] time = rebuildTimePoint(monitorRequestParams.getTime());
        if (null == time) {
            LOGGER.error("Get startTime and endTime error, for null == long[] time");
            return null;
        }

        // Written back so the default adapter, which receives the whole parameter object, sees the
        // concrete window.
        monitorRequestParams.setTime(time);
        
        IMonitorQueryAdapter monitorPlugin = pluginClassLoader.getMonitorPlugin(monitorRequestParams.getServiceName());
        List<GraphBean> graphBeanList = null;
        // IMonitorQueryAdapterDefault plugins get the full parameters; any other adapter gets only
        // host name, times and charts, so service name and request type are not passed to it.
        if (monitorPlugin instanceof IMonitorQueryAdapterDefault) {
            IMonitorQueryAdapterDefault monitorDefaultPlugin = (IMonitorQueryAdapterDefault) monitorPlugin;
            graphBeanList = monitorDefaultPlugin.getHistoryMonitorData(monitorRequestParams, charts);
        }else{
            graphBeanList = monitorPlugin.getHistoryMonitorData(monitorRequestParams.getHostName(),time,charts);
        }       
        
        updataMetricWebHelpFile(graphBeanList,monitorRequestParams.getServiceName(),httpRequest);
        LOGGER.info("Leave getHistoryMonitorData,graphBeanList size ={}.",graphBeanList.size());
        // The result carries the normalized window and the history status.
        return new MonitorBean(time[0],time[1],HISTORY_STATUS,graphBeanList);
    }
    
    
    private MonitorBean getRealTimeMonitorData(List<GraphBean> charts, MonitorRequestParams monitorRequestParams,String lan) {
        if (CollectionUtils.isEmpty(charts)) {
            LOGGER.error("Get charts error,for null == List<GraphBean> charts");
            return null;
        }
        // Unlike the history path, the normalized window is not stored back into
        // monitorRequestParams.
        long[] time = rebuildTimePoint(monitorRequestParams.getTime());
        if (null == time) {
            LOGGER.error("Get startTime and endTime error, for null == long[] time");
            return null;
        }       
        
        IMonitorQueryAdapter monitorPlugin = pluginClassLoader.getMonitorPlugin(monitorRequestParams.getServiceName());
        List<GraphBean> graphBeanList = null;
        if (monitorPlugin instanceof IMonitorQueryAdapterDefault) {
            IMonitorQueryAdapterDefault monitorDefaultPlugin = (IMonitorQueryAdapterDefault) monitorPlugin;
            // Only the default adapter receives the language.
            graphBeanList = monitorDefaultPlugin.getRealTimeMonitorData(monitorRequestParams.getHostName(),charts,time,lan);
        }else{
            graphBeanList = monitorPlugin.getRealTimeMonitorData(monitorRequestParams.getHostName(),charts, time);        
        }

        return new MonitorBean(time[0],time[1],REALTIME_STATUS,graphBeanList);
    }
    
    private long[] rebuildTimePoint(long[] pretime) {
        // Reads index 0 as start and index 1 as end, in the same millisecond scale as
        // System.currentTimeMillis.
        long startTime = pretime[0];
        long endTime = pretime[1];
        long[] time = new long[2];
        try {
            // Both unset: the hour ending a minute ago, e.g. now 10:00:00 gives 08:59:00 to
            // 09:59:00.
            if (startTime == DEFAULT_TIME && endTime == DEFAULT_TIME) {
                time[1] = System.currentTimeMillis() - DELAY_TIME;
                time[0] = time[1] - AN_HOUR;
                return time;
            } else if (startTime != DEFAULT_TIME && endTime == DEFAULT_TIME) {
                time[0] = Long.valueOf(startTime);
                time[1] = System.currentTimeMillis() - DELAY_TIME;
                long iterval = time[1] - time[0];
                if (iterval >= AN_HOUR) {
                    time[0] = time[1] - AN_HOUR;
                }
                return time;
            } else if (startTime != DEFAULT_TIME && endTime != DEFAULT_TIME) {
                time[0] = Long.valueOf(startTime);
                time[1] = Long.valueOf(endTime);
                return time;
            } else {
                LOGGER.error("Get host's metric startTime and endTime failed for startTime or endTime format error");
                return null;
            }
        } catch (NumberFormatException e) {
            LOGGER.error("Get host's metric startTime and endTime error ", e);
            return null;
        }

    }

    public Response exportMonitorData(MonitorBean request, MonitorRequestParams monitorRequestParams,HttpServletRequest httpRequest) {
        String lan = WebUtils.getLanFromCookies(httpRequest);
        
        // The request, host name, path and HTTP request must be present and the chart list must
        // not be empty; failures get the generic export message through code 1.
        if (ValidateUtil.isNull(request, monitorRequestParams.getHostName(),
                monitorRequestParams.getPath(), httpRequest)
                || CollectionUtils.isEmpty(request.getCharts())) {
            LOGGER.error("ExportFile fail for parameters is invalid.request={},monitorRequestParams={},httpRequest={}", request, monitorRequestParams,httpRequest);
            return getDefaultErrorResponse(lan, 1);
        }
        
        long[] time = rebuildTimePoint(monitorRequestParams.getTime());
        if (null == time) {
            LOGGER.error("Get startTime and endTime error, for null == long[] time");
            return getDefaultErrorResponse(lan, 1);
        }

        // Stored back so the default adapter's createCSVFile sees the normalized window.
        monitorRequestParams.setTime(time);
        
        // Zero means success; any other code comes from the plugin and selects the error message.
        int createCSVRtnCode = 0; 
        
        IMonitorQueryAdapter monitorPlugin = pluginClassLoader.getMonitorPlugin(monitorRequestParams.getServiceName());
        if (monitorPlugin instanceof IMonitorQueryAdapterDefault) {
            IMonitorQueryAdapterDefault monitorDefaultPlugin = (IMonitorQueryAdapterDefault) monitorPlugin;
            createCSVRtnCode = monitorDefaultPlugin.createCSVFile(monitorRequestParams, request.getCharts(), lan);
        }else{
            
            createCSVRtnCode = monitorPlugin.createCSVFile(time,request.getCharts(), 
                    monitorRequestParams.getHostName(), monitorRequestParams.getPath(), 
                    monitorRequestParams.getFileName(),monitorRequestParams.getServiceName(),lan); 
        }
        

        if (0 == createCSVRtnCode) {
            // The session keeps the path plus ".zip"; downMonitorData reads this attribute, so the
            // export must run first in the same session.
            httpRequest.getSession().setAttribute("exportFile", 
                    monitorRequestParams.getPath() + ".zip");
            Response response = new Response();
            response.setErrorCode(createCSVRtnCode);
            response.setState(State.COMPLETE);
            return response;
        }else{
            return getDefaultErrorResponse(lan, createCSVRtnCode);
        }

    }

    private Response getDefaultErrorResponse(String lan, int code) {
        Response response = new Response();
        // Codes 4, 5 and 6 have their own messages; any other code, including the 1 used for
        // validation failures, gets the generic message.
        switch (code) {
            case 4:
                response
                        .setErrorDescription(lan,
                                "RESID_OM_MONITOR_CONTROLLER_0005");
                break;
            case 5:
                response
                        .setErrorDescription(lan,
                                "RESID_OM_MONITOR_CONTROLLER_0006");
                break;
            case 6:
                response
                        .setErrorDescription(lan,
                                "RESID_OM_MONITOR_CONTROLLER_0007");
                break;   
            default:
                response
                        .setErrorDescription(lan,
                                "RESID_OM_MONITOR_CONTROLLER_0002");
        }
        // The response code is 1 whatever the input code; the input code appears only in the log.
        response.setErrorCode(1);
        response.setState(State.FAILED);
        LOGGER.error("Fail to export monitorData for errorCode is {} and errorDes is {}.",
                code,response.getErrorDescription());
                        
        return response;
    }
    
    /**
     * downMonitorData:(给浏览器发送下载文件的消息头信息)
     * @param webRequest
     * @param webResponse
     * @return
     */
    public Response downMonitorData(HttpServletRequest webRequest, HttpServletResponse webResponse) {
        Response response = new Response();
        String lan = WebUtils.getLanFromCookies(webRequest);
        if (ValidateUtil.isNull(webRequest, webResponse)) {
            LOGGER.error("downMonitorData fail for null == parameters,webRequest={},webResponse={} ", webRequest, webResponse);
            response.setErrorDescription(lan,"File download failed due to an internal error.");
            response.setErrorCode(1);
            response.setState(State.FAILED);
            return response;
        }

        // exportFile is set by exportMonitorData; exportMonitorFile, used as the download name, is
        // not set anywhere in this class.
        String exportFile = (String) webRequest.getSession().getAttribute("exportFile");
        String downFileName = (String) webRequest.getSession().getAttribute("exportMonitorFile");


        // The boolean returned by downloadFile alone decides whether the response is COMPLETE or
        // FAILED.
        if (DownloadFileUtil.downloadFile(webResponse, exportFile, downFileName, false)) {         
            response.setErrorCode(0);
            response.setState(State.COMPLETE);
        } else {
            response.setErrorDescription(lan,"File download failed due to an internal error.");
            response.setErrorCode(1);
            response.setState(State.FAILED);
        }
        
        return response;
    }
    
    
    /**
     * True only when both times are DEFAULT_TIME, which getRealTimeMonitorData treats as the first
     * poll and answers through the history path.
     */
    private boolean checkFirstQuery(long startTime, long endTime) {
        if (startTime == DEFAULT_TIME && endTime == DEFAULT_TIME) {
            return true;
        }
        return false;
    }


}

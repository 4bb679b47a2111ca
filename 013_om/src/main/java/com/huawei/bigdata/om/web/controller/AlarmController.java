/*
 * Serves the alarm and event HTTP endpoints under /alarm: querying, clearing, batch clearing,
 * exporting and downloading alarms and events, listing alarm services and definitions, and
 * shielding or unshielding alarms. Each handler follows the same pattern: it reads the display
 * language from cookies, decodes and validates request parameters, and converts time strings to
 * epoch seconds. It then hands a query or model to AlarmsClient or to controllerClient and wraps
 * the outcome in a response with a state, an error code and a localized error description.
 * Responses start as FAILED and become COMPLETE only after the backend call returns usable data.
 * The export and download endpoints share only session attributes: the download handlers stream
 * whatever file path is stored there.
 */
package com.huawei.bigdata.om.web.controller;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.alarms.AlarmConstants;
import com.huawei.bigdata.om.controller.api.common.alarms.bean.DefinitionsQueryCondition;
import com.huawei.bigdata.om.controller.api.common.alarms.comparator.AlarmComparator;
import com.huawei.bigdata.om.controller.api.common.alarms.request.AlarmsShieldRequest;
import com.huawei.bigdata.om.controller.api.common.alarms.response.AlarmServicesResponse;
import com.huawei.bigdata.om.controller.api.common.alarms.response.DefinitionsResponse;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.client.AlarmsClient;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.constant.IllegalParameterException;
import com.huawei.bigdata.om.web.data.ExportAlarms;
import com.huawei.bigdata.om.web.data.ExportEvents;
import com.huawei.bigdata.om.web.model.alarm.BaseAlarmsModel;
import com.huawei.bigdata.om.web.model.alarm.OmAlarmModel;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.alarm.BatchClearAlarmRequest;
import com.huawei.bigdata.om.web.model.proto.alarm.BatchClearAlarmsResponse;
import com.huawei.bigdata.om.web.model.proto.alarm.GetAlarmsResponse;
import com.huawei.bigdata.om.web.model.proto.alarm.GetEventsResponse;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;
import com.huawei.bigdata.om.web.util.WebUtils;
import com.zennorex.extern.fms.model.AlarmCleanModel;
import com.zennorex.extern.fms.model.QueryCondition;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 处理告警以及事件相关的http请求。
 */
@Controller
@RequestMapping("/alarm")
public class AlarmController extends BaseController
{
    /**
     * Shared by every handler; several handlers log both on entry and on exit, so a missing exit
     * line shows where a request stopped.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AlarmController.class);

    /**
     * Session attribute names read by downloadAlarms and downloadEvents to find the file path to
     * stream.
     */
    private static final String ALARM_FILE_SESSION = "AlarmInfo";
    private static final String EVENT_FILE_SESSION = "EventInfo";
    /**
     * Default for alarmType and alarmLevel when absent, and the zero base of the page offset;
     * getAlarms and getEvents add 1 to it to get page number 1.
     */
    private static final Integer DEFAULT_INDEX = 0;
    private static final Integer DEFAULT_LIMIT = 10;
    /**
     * Separates start and end seconds in the "time" entry of the event query map, giving for
     * example "-2147483648,2147483647" when neither bound is given.
     */
    private static final String TIME_SPLIT_FLAG = ",";
    /**
     * Joins alarm ID and serial number in the batch-clear result lists, e.g. ID 12345 with sn 7
     * becomes "12345/7".
     */
    private static final String ALARM_SPLIT_FLAG = "/";
    // 查询的开始时间，-2147483648
    private static final int DEFAULT_START_TIME = Integer.MIN_VALUE;
    // 查询的结束时间，2147483647
    private static final int DEFAULT_END_TIME = Integer.MAX_VALUE;
    // 排序字段:alarmLevel，告警等级 time, 产生时间
    private static final String DEFAULT_SORT_FIELD = "time";
    
    //返回给前端清除告警结果:失败
    private static final int RESULT_FAILURE=1;
    
    // 告警清除成功
    private static final int CLEAR_SUCCESS = 0;

    // 告警清除失败
    private static final int CLEAR_FAIL = 1;

    // 不支持手动清除
    private static final int NOT_SURPORT_MANUAL_CLEAR = 2;

    // 已经被清除的告警
    private static final int CLEARED_ALARM = 3;

    /**
     * Error codes for the batch-clear response: SUCCESSCODE only when the backend reports
     * CLEAR_SUCCESS, FAILCODE for every other backend result, and PARAMTERERROR when request
     * validation throws.
     */
    private static final int SUCCESSCODE = 0;

    private static final int FAILCODE = 1;

    private static final int PARAMTERERROR = 2;

    /**
     * Pattern for every incoming time string; parsed values are divided by 1000 to get epoch
     * seconds in the JVM default time zone.
     */
    private static final String ALARM_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * 配置用于转换的时间的格式
     */
    private final String dfstr = ALARM_FORMAT;

    /**
     * This mapping is used for getting alarm by condition
     * 
     * @param request
     * @return RESTResponse<GetAlarmsResponse>
     */
    @RequestMapping(value = "/alarms.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<GetAlarmsResponse> getAlarms(HttpServletRequest request)
    {
        LOGGER.info("Enter getAlarms");
        // The response is created as FAILED, so every early return below reports failure without
        // setting the state again.
        RESTResponse<GetAlarmsResponse> resp = new RESTResponse<>();
        GetAlarmsResponse alarmsResp = new GetAlarmsResponse();
        resp.setState(State.FAILED);
        String lan = WebUtils.getLanFromCookies(request);
        QueryCondition query = new QueryCondition();
        try
        {
            // Each optional parameter is URL-decoded as UTF-8 and trimmed when present; numeric
            // ones are parsed directly, so a non-numeric value throws NumberFormatException and is
            // caught below.
            String alarmName = null == request.getParameter("alarmName") ? null
                : URLDecoder.decode(request.getParameter("alarmName"), "UTF-8").trim();
            String alarmId = null == request.getParameter("alarmId") ? null
                : URLDecoder.decode(request.getParameter("alarmId"), "UTF-8").trim();
            // Missing alarmType or alarmLevel defaults to 0 (DEFAULT_INDEX), which validateParam
            // still has to accept.
            Integer alarmType = null == request.getParameter("alarmType") ? DEFAULT_INDEX
                : Integer.parseInt(request.getParameter("alarmType"));
            String startTime = null == request.getParameter("startTime") ? null
                : URLDecoder.decode(request.getParameter("startTime"), "UTF-8").trim();
            String endTime = null == request.getParameter("endTime") ? null
                : URLDecoder.decode(request.getParameter("endTime"), "UTF-8").trim();
            Integer alarmLevel = null == request.getParameter("alarmLevel") ? DEFAULT_INDEX
                : Integer.parseInt(request.getParameter("alarmLevel"));
            // The client sends a zero-based offset, but the query expects a one-based page number:
            // offset 0 or absent becomes page 1, offset 2 becomes page 3.
            Integer offset = null == request.getParameter("offset") ? DEFAULT_INDEX + 1
                : Integer.parseInt(request.getParameter("offset")) + 1;
            Integer limit = null == request.getParameter("limit") ? DEFAULT_LIMIT
                : Integer.parseInt(request.getParameter("limit"));
            // Default sort is descending; any other value must pass ValidateUtil.checkOrderType in
            // validateParam.
            String order = null == request.getParameter("order") ? "desc"
                : URLDecoder.decode(request.getParameter("order"), "UTF-8").trim();
            String orderBy = null == request.getParameter("orderBy") ? DEFAULT_SORT_FIELD
                : URLDecoder.decode(request.getParameter("orderBy"), "UTF-8").trim();
            String allSn = null == request.getParameter("allSn") ? "false"
                : URLDecoder.decode(request.getParameter("allSn"), "UTF-8").trim();
            // Missing syncNum becomes -1; validateParam checks only that it is a whole number.
            Integer syncNum = null == request.getParameter("syncNum") ? -1
                : Integer.parseInt(request.getParameter("syncNum"));
            
            // validateParam signals failure by setting a result object, so a non-null getResObj()
            // means at least one check failed; the caller's own response, still FAILED, is then
            // returned.
            if(validateParam(alarmId,lan,alarmType,alarmLevel,order,allSn,syncNum,alarmName).getResObj()!=null)
            {
                return resp;
            }
            
            // The query is filled in two steps, name/ID/allSn/syncNum/start time first, then end
            // time, type, level and paging; both may throw ParseException on a malformed time.
            buildQuery(query, alarmName, alarmId, allSn, syncNum, startTime);
            buildQueryAgain(query, endTime, alarmType, alarmLevel, offset, limit);

            Map<String, String> orderCondMap = new HashMap<>();
            // Only "alarmLevel" (any case) selects level sorting; every other orderBy value,
            // including unknown ones, falls back to time sorting, so the map always has exactly
            // one key.
            orderBy = "alarmLevel".equalsIgnoreCase(orderBy) ? "level"
                : "time";
            orderCondMap.put(orderBy, order);

            query.setOrderCondMap(orderCondMap);
        }
        catch (UnsupportedEncodingException e)
        {
            LOGGER.error("UnsupportedEncodingException Error (Select Alarms)", e);
            // Decoding, time-parse and number-format failures all produce the same
            // RESID_OM_ALARM_CONTROLLER_0002 description with the empty alarms response attached.
            return buildResponse(resp, alarmsResp, lan, "RESID_OM_ALARM_CONTROLLER_0002");
        }
        catch (ParseException e)
        {
            LOGGER.error("ParseException Error (Select Alarms - Begin or End Time)", e);
            return buildResponse(resp, alarmsResp, lan, "RESID_OM_ALARM_CONTROLLER_0002");
        }
        catch (NumberFormatException e)
        {
            LOGGER.error("NumberFormatException Error (Select Alarms )", e);
            return buildResponse(resp, alarmsResp, lan, "RESID_OM_ALARM_CONTROLLER_0002");
        }
        Locale locale = WebUtils.getLocale(request);
        // The backend call needs the controller client held by the session's WebClient.
        WebClient client = (WebClient) request.getSession().getAttribute("webClient");
        // 现在getAlarms()方法在连接fms时需要一个client对象，就需要在session中有该对象，否则引发空指针异常。
        Client controllerClient = client.getControllerClient();
        alarmsResp = new AlarmsClient().getAlarms(query, locale, controllerClient);
        // Converts the one-based page number returned by the backend back to the client's
        // zero-based form, clamping at 0: page 1 becomes 0, and page 0 also becomes 0.
        int pagenum = (alarmsResp.getPagenum() - 1) < 0 ? 0 : (alarmsResp.getPagenum() - 1);
        alarmsResp.setPagenum(pagenum);
        resp.setResObj(alarmsResp);
        resp.setState(State.COMPLETE);
        LOGGER.info("Leave getAlarms={}", alarmsResp);
        return resp;
    }
    
    /**
     * Runs every check on the decoded alarm query parameters and returns a response whose result
     * object is non-null when any check fails. The name check returns at once; the remaining
     * checks do not stop early, so several failures overwrite the same description with the same
     * resource ID. When all checks pass, the result object stays null and getAlarms proceeds.
     */
    public RESTResponse<GetAlarmsResponse> validateParam(String alarmId, String lan, Integer alarmType,
            Integer alarmLevel, String order, String allSn, Integer syncNum, String alarmName)
    {
        RESTResponse<GetAlarmsResponse> resp = new RESTResponse<GetAlarmsResponse>();
        GetAlarmsResponse alarmsResp = new GetAlarmsResponse();
        
        // The name is checked against the language-specific character rules before any other
        // field.
        if (!WebUtils.checkCharacterRules(alarmName, lan))
        {
            LOGGER.error("The alarm name contains special characters.");
            resp.setErrorDescription(lan, "RESID_OM_COMMON_0002");
            resp.setResObj(alarmsResp);
            return resp;
        }
        // The alarm ID must be a whole number; the same check is repeated on syncNum at the end.
        if (!ValidateUtil.isLong(alarmId))
        {
            LOGGER.error("The alarm id is not a number.");
            resp = buildResponse(resp, alarmsResp, lan, "RESID_OM_COMMON_0002");
        }
        if (!ValidateUtil.checkAlarmType(String.valueOf(alarmType)))
        {
            LOGGER.error("The alarm type is illegal.");
            resp = buildResponse(resp, alarmsResp, lan, "RESID_OM_COMMON_0002");
        }
        if (!ValidateUtil.checkAlarmLevel(String.valueOf(alarmLevel)))
        {
            LOGGER.error("The alarm level is illegal.");
            resp = buildResponse(resp, alarmsResp, lan, "RESID_OM_COMMON_0002");
        }
        if (!ValidateUtil.checkOrderType(order))
        {
            LOGGER.error("The order type is illegal.");
            resp = buildResponse(resp, alarmsResp, lan, "RESID_OM_COMMON_0002");
        }
        if (!ValidateUtil.checkAllSn(allSn))
        {
            LOGGER.error("The allsn type is illegal.");
            resp = buildResponse(resp, alarmsResp, lan, "RESID_OM_COMMON_0002");
        }
        if (!ValidateUtil.isLong(String.valueOf(syncNum)))
        {
            LOGGER.error("The syncNum is not a number.");
            resp = buildResponse(resp, alarmsResp, lan, "RESID_OM_COMMON_0002");
        }
        
        // A null result object here means all checks passed.
        return resp;
    }

    /**
     * Fills the given response with a localized error description and the (empty) alarms payload
     * and returns the same object; it does not change the state, which the caller already set to
     * FAILED.
     */
    private RESTResponse<GetAlarmsResponse> buildResponse(RESTResponse<GetAlarmsResponse> resp,
            GetAlarmsResponse alarmsResp, String lan, String resid)
    {
        resp.setErrorDescription(lan, resid);
        resp.setResObj(alarmsResp);
        return resp;
    }

    /**
     * Fills the end of the time range, the type and level filters, and paging. An absent end time
     * is stored as 0 and an absent start time in buildQuery is likewise 0; no other value is
     * passed for "no bound".
     */
    private void buildQueryAgain(QueryCondition query, String endTime, int alarmType, int alarmLevel, int offset,
            int limit) throws ParseException
    {
        if (null != endTime)
        {
            // Milliseconds are divided by 1000 and cast to int: e.g. 1500000000123 ms becomes
            // 1500000000 s. A new SimpleDateFormat is created per parse because an instance must
            // not be shared between concurrent requests.
            query.setEndTime((int) (new SimpleDateFormat(ALARM_FORMAT).parse(endTime).getTime() / 1000));
        }
        else
        {
            query.setEndTime(0);
        }
        query.setAlarmType(alarmType);
        query.setAlarmSeverity(alarmLevel);
        query.setCurrentPageNum(offset);
        query.setSinglePageNum(limit);
        // A display count of -1 asks the backend for all matching records rather than a fixed
        // number.
        query.setiDisplay(-1); // Query all data
    }

    /**
     * Fills the name, ID, allSn and syncNum filters and the start of the time range; the name and
     * ID may be null when the request omitted them.
     */
    private void buildQuery(QueryCondition query, String alarmName, String alarmId, String allSn, Integer syncNum,
            String startTime) throws ParseException
    {
        query.setAlarmName(alarmName);
        query.setAlarmID(alarmId);
        query.setAllSn(allSn);
        query.setSyncNum(syncNum);
        if (null != startTime)
        {
            query.setBegionTime((int) (new SimpleDateFormat(ALARM_FORMAT).parse(startTime).getTime() / 1000));
        }
        else
        {
            query.setBegionTime(0);
        }
    }

    /**
     * Clear the alarms
     * 
     * @param omAlarmModel
     * @param request
     * @return Response
     */
    @RequestMapping(value = "/alarms/clear.do", method = RequestMethod.POST)
    @ResponseBody
    public Response clearAlarms(@RequestBody OmAlarmModel omAlarmModel, HttpServletRequest request)
    {
        LOGGER.info("Enter clearAlarms.");
        Response rsp = new Response();
        AlarmCleanModel cleanModel=new AlarmCleanModel();
        // Only the ID and serial number are taken from the posted model; both are validated before
        // the clean request is built.
        String alarmID = omAlarmModel.getAlarmID();
        String lan=WebUtils.getLanFromCookies(request);
        if (!ValidateUtil.isLong(alarmID))
        {
            LOGGER.error("The alarm id is not a number.");
            rsp.setErrorDescription(lan, "RESID_OM_COMMON_0002");
            rsp.setState(State.FAILED);
            rsp.setErrorCode(RESULT_FAILURE);
            return rsp;
        }
        // The serial number is narrowed to int below, so values above Integer.MAX_VALUE are
        // rejected first instead of wrapping to a wrong serial.
        if (omAlarmModel.getSn() > Integer.MAX_VALUE)
        {
            LOGGER.error("The alarm id is too long.");
            rsp.setErrorDescription(lan, "RESID_OM_COMMON_0002");
            rsp.setState(State.FAILED);
            rsp.setErrorCode(RESULT_FAILURE);
            return rsp;
        }
        int sn = (int) omAlarmModel.getSn();
        cleanModel.setAlarmID(alarmID);
        cleanModel.setSn(sn);
        // 待清除的告警集合
        List<AlarmCleanModel> needCleanALarms = new ArrayList<AlarmCleanModel>();
        needCleanALarms.add(cleanModel);
        // 向FMS发送删除告警的请求
        int retResult = new AlarmsClient().cleanAlarm(cleanModel);
        // Any non-zero result (fail, manual clear not supported, already cleared or another code)
        // marks the request FAILED.
        if (retResult != CLEAR_SUCCESS)
        {
            rsp.setState(State.FAILED);
        }
        else
        {
            rsp.setState(State.COMPLETE);
        }
        // The backend's result code is passed through unchanged as the error code, so the client
        // can tell the reasons apart: 0 success, 1 fail, 2 manual clear not supported, 3 already
        // cleared.
        rsp.setErrorCode(retResult);
        LOGGER.info("Leave clearAlarms. retResult={}", retResult);
        return rsp;
    }

    /**
     * 批量清除告警
     * @param batchClearAlarmRequest
     * @param request
     * @return RESTResponse<BatchClearAlarmsResponse>
     */
    @RequestMapping(value = "/alarms/batchclear.do", method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<BatchClearAlarmsResponse> batchClearAlarms(
        @RequestBody BatchClearAlarmRequest batchClearAlarmRequest, HttpServletRequest request)
    {
        // The request text is passed through StringHelper.replaceBlank before logging.
        LOGGER.debug("Enter batchClearAlarms. batchClearAlarmRequest={}",
            StringHelper.replaceBlank(batchClearAlarmRequest.toString()));
        RESTResponse<BatchClearAlarmsResponse> rsp = new RESTResponse<>();

        BatchClearAlarmsResponse batchClearAlarmsRsp = new BatchClearAlarmsResponse();
        String lan=WebUtils.getLanFromCookies(request);
        // The result object is attached up front so every return path, including validation
        // failures, carries a BatchClearAlarmsResponse.
        rsp.setResObj(batchClearAlarmsRsp);
        try
        {
            // Validation failures throw IllegalParameterException whose message packs a resource
            // ID and its arguments; both are unpacked into the localized description below.
            WebUtils.checkBatchclearAlarms(batchClearAlarmRequest);
        }
        catch(IllegalParameterException exception)
        {
            LOGGER.error("Illegal parameter exception.");
            rsp.setState(State.FAILED);
            rsp.setErrorDescription(lan, LanguageRepository.unPackMessageForResid(exception.getMessage())
                ,LanguageRepository.unPackMessageForArgs(exception.getMessage()));
            rsp.setErrorCode(PARAMTERERROR);
            return rsp;
        }
        catch (Exception e)
        {
            LOGGER.error("enconter exception ",e);
            rsp.setState(State.FAILED);
            rsp.setErrorDescription(lan, "RESID_OM_COMMON_0002");
            rsp.setErrorCode(PARAMTERERROR);
            return rsp;
        }

        List<BaseAlarmsModel> clearAlarmsList = batchClearAlarmRequest.getClearAlarmList();
        List<AlarmCleanModel> cleanModel = new ArrayList<AlarmCleanModel>();
        // 待清除的告警集合
        List<String> needToClearAlarms = new ArrayList<String>();

        // Builds the clean models sent to the backend and, in parallel, the "alarmID/sn" strings
        // used to report the outcome; both lists keep the request order.
        for (BaseAlarmsModel baseAlarmsModel : clearAlarmsList)
        {
            AlarmCleanModel cleanModelTmp=new AlarmCleanModel();
            cleanModelTmp.setAlarmID(baseAlarmsModel.getAlarmID());
            // The serial number is narrowed to int for the clean model; the string form keeps the
            // original value.
            cleanModelTmp.setSn((int)baseAlarmsModel.getSn());
            cleanModel.add(cleanModelTmp);
            StringBuilder alarmInfo = new StringBuilder();
            alarmInfo.append(baseAlarmsModel.getAlarmID())
                .append(ALARM_SPLIT_FLAG)
                .append(baseAlarmsModel.getSn());
            needToClearAlarms.add(alarmInfo.toString());
        }

        // The backend answers the whole batch with one result code, so every alarm in the request
        // is reported under the same outcome.
        int retResult = new AlarmsClient().batchCleanAlarm(cleanModel);

        buildResponse(rsp, lan, needToClearAlarms, retResult);
        LOGGER.debug("leave batchClearAlarms.");
        return rsp;
    }

    /**
     * Maps the single batch result code onto the response. The full list of requested alarms goes
     * into exactly one bucket: 0 into success, 1 into failed, 2 into manual-clear-not-supported, 3
     * into already-cleared, and any other code into not-exist. The state and error code follow:
     * only 0 gives COMPLETE with SUCCESSCODE; already-cleared gets its own message
     * RESID_OM_ALARM_CONTROLLER_0023, and every other failure gets RESID_OM_ALARM_CONTROLLER_0008
     * with the alarm list as its argument.
     */
    private void buildResponse(RESTResponse<BatchClearAlarmsResponse> rsp, String lan, List<String> needToClearAlarms,
            int retResult)
    {
        if (retResult == CLEAR_SUCCESS)
        {
            rsp.getResObj().setClearSuccessAlarms(needToClearAlarms);
        }
        else if (retResult == CLEAR_FAIL)
        {
            LOGGER.warn("The alarms {} clear failed.", needToClearAlarms.toString());
            rsp.getResObj().setClearFailAlarms(needToClearAlarms);
        }
        else if (retResult == NOT_SURPORT_MANUAL_CLEAR)
        {
            LOGGER.warn("The alarms {} does not support manual clear.", needToClearAlarms.toString());
            rsp.getResObj().setNotSupportManuaClearAlarms(needToClearAlarms);
        }
        else if (retResult == CLEARED_ALARM)
        {
            LOGGER.warn("The alarms {} is already cleared.", needToClearAlarms.toString());
            rsp.getResObj().setClearedAlarms(needToClearAlarms);
        }
        else
        {
            LOGGER.warn("The alarms {} does not exist.", needToClearAlarms.toString());
            rsp.getResObj().setNotExistAlarms(needToClearAlarms);
        }

        if (retResult == CLEAR_SUCCESS)
        {
            rsp.setState(State.COMPLETE);
            rsp.setErrorCode(SUCCESSCODE);
        }
        else if (retResult == CLEARED_ALARM)
        {
            rsp.setState(State.FAILED);
            rsp.setErrorDescription(lan, "RESID_OM_ALARM_CONTROLLER_0023");
            rsp.setErrorCode(FAILCODE);
        }
        else
        {
            rsp.setState(State.FAILED);
            rsp.setErrorDescription(lan, "RESID_OM_ALARM_CONTROLLER_0008", needToClearAlarms.toString());
            rsp.setErrorCode(FAILCODE);
        }
    }

    /**
     * This interface is for exporting alarms into txt.
     * 
     * @param exportAlarm
     *            遍历所有条件到EXPORT模型当中
     * @param httpServletRequest
     * @return Response
     */
    @RequestMapping(value = "/alarms/export.do", method = RequestMethod.POST)
    @ResponseBody
    public Response exportAlarms(final HttpServletRequest httpServletRequest, @RequestBody ExportAlarms exportAlarm)
    {
        LOGGER.info("Enter exportAlarms.");
        Response rsp = new Response();
        // Starts as FAILED so every early return reports failure without setting the state again.
        rsp.setState(State.FAILED);
        String lan=WebUtils.getLanFromCookies(httpServletRequest);
        // paramCheck returns true on the first invalid field and has already written the error
        // description into rsp.
        if(paramCheck(exportAlarm,rsp,lan))
        {
            return rsp;
        }
        try
        {
            // Empty and absent times are both treated as "no bound"; a present time is replaced in
            // place on the model by its epoch-seconds string, so the client code later receives
            // seconds rather than the formatted text.
            String startTime = StringUtils.isEmpty(exportAlarm.getStartTime()) ? null : exportAlarm.getStartTime();
            if (null != startTime)
            {
                exportAlarm.setStartTime(Long.toString(new SimpleDateFormat(ALARM_FORMAT).parse(startTime).getTime() / 1000));
            }
            String endTime = StringUtils.isEmpty(exportAlarm.getEndTime()) ? null : exportAlarm.getEndTime();
            if (null != endTime)
            {
                exportAlarm.setEndTime(Long.toString(new SimpleDateFormat(ALARM_FORMAT).parse(endTime).getTime() / 1000));
            }
        }
        catch (ParseException e)
        {
            LOGGER.error("ParseException Error (Select Alarms - Begin or End Time)", e);
            rsp.setErrorDescription(lan, "RESID_OM_ALARM_CONTROLLER_0010");
            return rsp;
        }
        catch (Exception e)
        {
            LOGGER.error("Exception Error (Select Alarms - Begin or End Time)", e);
            rsp.setErrorDescription(lan, "RESID_OM_ALARM_CONTROLLER_0010");
            return rsp;
        }
        // Missing order defaults to descending; a present value must pass checkOrderType.
        String order = null == exportAlarm.getOrder() ? "desc"
            : exportAlarm.getOrder();
        if (!ValidateUtil.checkOrderType(order))
        {
            LOGGER.error("The order type is illegal.");
            rsp.setErrorDescription(lan, "RESID_OM_COMMON_0002");
            return rsp;
        }
        // The response built by AlarmsClient replaces the local one, so the state and description
        // come entirely from the export call.
        rsp = new AlarmsClient().getExportAlarmRsp(httpServletRequest, exportAlarm);
        LOGGER.info("Leave exportAlarms.");
        return rsp;
    }

    /**
     * Validates an alarm export request and returns true on the first failure, after writing a
     * localized error description into rsp. A null model fails immediately. Name and ID are always
     * checked; type, level, object and source are checked only when present, so an omitted filter
     * is accepted.
     */
    private boolean paramCheck(@RequestBody ExportAlarms exportAlarm, Response rsp,String lan)
    {
        if (null == exportAlarm)
        {
            LOGGER.error("invalid parameter, exportAlarm is null.");
            rsp.setErrorDescription(lan, "RESID_OM_COMMON_0002");
            return true;
        }
        if(!WebUtils.checkCharacterRules(exportAlarm.getAlarmName(), lan))
        {
            LOGGER.error("The alarm name contains special characters.");
            rsp.setErrorDescription(lan, "RESID_OM_COMMON_0002");
            return true;
        }
        if (!ValidateUtil.isLong(exportAlarm.getAlarmId()))
        {
            LOGGER.error("The alarm id is not a number.");
            rsp.setErrorDescription(lan, "RESID_OM_COMMON_0002");
            return true;
        }
        if (null != exportAlarm.getAlarmType()
            && !ValidateUtil.checkAlarmType(String.valueOf(exportAlarm.getAlarmType())))
        {
            LOGGER.error("The alarm type is illegal.");
            rsp.setErrorDescription(lan, "RESID_OM_COMMON_0002");
            return true;
        }
        if (null != exportAlarm.getAlarmLevel()
            && !ValidateUtil.checkAlarmLevel(String.valueOf(exportAlarm.getAlarmLevel())))
        {
            LOGGER.error("The alarm level is illegal.");
            rsp.setErrorDescription(lan, "RESID_OM_COMMON_0002");
            return true;
        }
        if (null != exportAlarm.getObject()
            && !ValidateUtil.checkAlarmObject(String.valueOf(exportAlarm.getObject())))
        {
            LOGGER.error("The alarm object is illegal.");
            rsp.setErrorDescription(lan, "RESID_OM_COMMON_0002");
            return true;
        }
        if (null != exportAlarm.getSource()
            && !ValidateUtil.checkAlarmSource(String.valueOf(exportAlarm.getSource())))
        {
            LOGGER.error("The alarm source is illegal.");
            rsp.setErrorDescription(lan, "RESID_OM_COMMON_0002");
            return true;
        }
        return false;
    }

    /**
     * This interface is for downloading file of exported alarms.
     * 
     * @param webRequest
     * @param webResponse
     * @return boolean
     */
    @RequestMapping(value = "/download.do", method = RequestMethod.GET)
    @ResponseBody
    public boolean downloadAlarms(HttpServletRequest webRequest, HttpServletResponse webResponse)
    {
        // Returns false without touching the response when no file path is stored under the alarm
        // session attribute or the stored path is empty.
        boolean isDown = false;
        String exportfile = (String) webRequest.getSession().getAttribute(ALARM_FILE_SESSION);
        if (StringUtils.isNotEmpty(exportfile))
        {
            // The download name is the part of the path after the last platform separator, e.g.
            // "/tmp/x/alarms.txt" is offered as "alarms.txt"; a path without a separator is used
            // whole.
            isDown = DownloadFileUtil.downloadFile(webResponse,
                exportfile,
                exportfile.substring(exportfile.lastIndexOf(File.separatorChar) + 1),
                false);
        }
        return isDown;
    }

    /**
     * This interface is for downloading the exported event file.
     * 
     * @param webRequest
     * @param webResponse
     * @return boolean
     */
    @RequestMapping(value = "/event/download.do", method = RequestMethod.GET)
    @ResponseBody
    public boolean downloadEvents(HttpServletRequest webRequest, HttpServletResponse webResponse)
    {
        // Same flow as downloadAlarms, but reads the event file path from the event session
        // attribute.
        boolean isDown = false;
        String exportfile = (String) webRequest.getSession().getAttribute(EVENT_FILE_SESSION);
        if (StringUtils.isNotEmpty(exportfile))
        {
            isDown = DownloadFileUtil.downloadFile(webResponse,
                exportfile,
                exportfile.substring(exportfile.lastIndexOf(File.separatorChar) + 1),
                false);
        }
        return isDown;
    }

    /**
     * Get the events by condition, order and single pages
     * 
     * @param request
     * @return RESTResponse<GetEventsResponse>
     */
    @RequestMapping(value = "/events.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<GetEventsResponse> getEvents(HttpServletRequest request)
    {
        LOGGER.info("Enter getEvents.");
        // The empty events payload is attached at construction, so every failure return still
        // carries a result object.
        RESTResponse<GetEventsResponse> response = new RESTResponse<GetEventsResponse>(new GetEventsResponse());
        String lan=WebUtils.getLanFromCookies(request);
        Map<String, String> orderCondMap = new HashMap<String, String>();
        Map<String, String> queryConditionMap = new HashMap<String, String>();
        String eventName;
        String eventId;
        response.setState(State.FAILED);
        // Offset and limit are declared outside the try block because the backend call after it
        // needs them.
        Integer offset=0;
        Integer limit=0;
        try
        {
            eventId = null == request.getParameter("alarmId") ? null
                : URLDecoder.decode(request.getParameter("alarmId"), "UTF-8").trim();
            
            // The event ID arrives in the "alarmId" parameter and is checked first; the name, in
            // "alarmName", is checked next against the character rules.
            if(!ValidateUtil.isLong(eventId))
            {
                LOGGER.error("The event id is not a number.");
                response.setErrorDescription(lan, "RESID_OM_COMMON_0002");
                return response;
            }
            eventName = null == request.getParameter("alarmName") ? null
                : URLDecoder.decode(request.getParameter("alarmName"), "UTF-8").trim();
            if(!WebUtils.checkCharacterRules(eventName,lan))
            {
                LOGGER.error("The event name contains special characters.");
                response.setErrorDescription(lan, "RESID_OM_COMMON_0002");
                return response;
            }
            // As in getAlarms, the zero-based offset becomes a one-based page: absent or 0 gives
            // 1, 4 gives 5.
            offset = null == request.getParameter("offset") ? DEFAULT_INDEX + 1
                : Integer.parseInt(request.getParameter("offset")) + 1;
            limit = null == request.getParameter("limit") ? DEFAULT_LIMIT
                : Integer.parseInt(request.getParameter("limit"));

            // Reads and converts the time range and adds the name and ID filters; a malformed time
            // throws ParseException, handled below.
            queryConditionMap = buildQueryConditionMap(request, queryConditionMap, offset, limit, eventId, eventName);
            String sortType = null == request.getParameter("order") ? null
                : URLDecoder.decode(request.getParameter("order"), "UTF-8").trim();
            // Unlike getAlarms, an unknown or missing order is not rejected but replaced by
            // "desc"; the comparison ignores case.
            if (!"desc".equalsIgnoreCase(sortType)
                && !"asc".equalsIgnoreCase(sortType))
            {
                sortType = "desc";
            }
            // Events are always sorted by time; only the direction comes from the request.
            orderCondMap.put(DEFAULT_SORT_FIELD, sortType);
        }
        catch (UnsupportedEncodingException e)
        {
            LOGGER.error("UnsupportedEncodingException Error (Select event)", e);
            response.setErrorDescription(lan, "RESID_OM_ALARM_CONTROLLER_0022");
            return response;
        }
        catch (ParseException e)
        {
            LOGGER.error("ParseException Error (Select event - Begin or End Time)", e);
            response.setErrorDescription(lan, "RESID_OM_ALARM_CONTROLLER_0022");
            return response;
        }
        catch (NumberFormatException e)
        {
            LOGGER.error("NumberFormatException Error (Select event )", e);
            // This branch sets the description without passing the cookie language.
            response.setErrorDescription("RESID_OM_ALARM_CONTROLLER_0022");
            return response;
        }
        Locale locale = WebUtils.getLocale(request);
        // Offset and limit are passed separately and are not part of the condition map.
        GetEventsResponse rsp = new AlarmsClient().getEvents(offset, limit, orderCondMap, queryConditionMap, locale);
        response.setResObj(rsp);
        response.setState(State.COMPLETE);
        LOGGER.info("Leave getAlarms.");
        return response;
    }

    /**
     * Builds the event filter map expected by AlarmsClient.getEvents. Its "time" entry is always
     * present as "start,end" in epoch seconds; a missing, empty or "all" bound is replaced by the
     * int minimum or maximum. Name and ID entries are added only when non-empty and not "all". The
     * given map is filled and returned, not copied.
     */
    private Map<String, String> buildQueryConditionMap(HttpServletRequest request,
            Map<String, String> queryConditionMap, Integer offset, Integer limit, String eventId, String eventName)
            throws UnsupportedEncodingException, ParseException
    {
        String timeEnd;
        String timeStart;
        timeEnd = null == request.getParameter("endTime") ? null
            : URLDecoder.decode(request.getParameter("endTime"), "UTF-8").trim();
        timeStart = null == request.getParameter("startTime") ? null
            : URLDecoder.decode(request.getParameter("startTime"), "UTF-8").trim();

        StringBuilder logBuilder = new StringBuilder("Enter getEvents. alarm_name=");
        logBuilder.append(eventName)
            .append(",alarm_id=")
            .append(eventId)
            .append(",time_start=")
            .append(timeStart)
            .append(",time_end=")
            .append(timeEnd)
            .append(",offset=")
            .append(offset)
            .append(",limit=")
            .append(limit);
        LOGGER.info(logBuilder.toString());
        // Example: no startTime and an endTime that parses to 1500000000 s gives
        // "-2147483648,1500000000".
        StringBuilder time = new StringBuilder();
        /** 查询的开始时间 */
        if (!StringUtils.isEmpty(timeStart) && !"all".equals(timeStart))
        {
            // Millisecond time is divided by 1000 and cast to int so the bound matches the int
            // range of the defaults.
            time.append((int) (new SimpleDateFormat(ALARM_FORMAT).parse(timeStart).getTime() / 1000))
                .append(TIME_SPLIT_FLAG);
        }
        else
        {
            time.append(DEFAULT_START_TIME).append(TIME_SPLIT_FLAG);
        }
        /** 查询的结束时间*/
        if (!StringUtils.isEmpty(timeEnd) && !"all".equals(timeEnd))
        {
            time.append((int) (new SimpleDateFormat(ALARM_FORMAT).parse(timeEnd).getTime() / 1000));
        }
        else
        {
            time.append(DEFAULT_END_TIME);
        }
        /** 判断名称是否是ALL */
        if (!StringUtils.isEmpty(eventName) && !"all".equals(eventName))
        {
            // "all" is treated like an empty value, meaning no filter on that field.
            queryConditionMap.put("name", eventName);
        }
        if (!StringUtils.isEmpty(eventId) && !"all".equals(eventId))
        {
            queryConditionMap.put("id", eventId);
        }
        queryConditionMap.put("time", time.toString());
        return queryConditionMap;
    }

    /**
     * This interface is for exporting event into txt file.
     * 
     * @param exportEvents
     * @param httpServletRequest
     * @return Response
     */
    @RequestMapping(value = "/events/export.do", method = RequestMethod.POST)
    @ResponseBody
    public Response exportEvents(final HttpServletRequest httpServletRequest,
            @RequestBody ExportEvents exportEvents)
    {
        LOGGER.info("Enter exportEvent.");
        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        Response rsp = new Response();
        rsp.setState(State.FAILED);
        // Same checks as paramCheck for alarms, except that object and source are checked
        // unconditionally, so a null value reaches the validator as the text "null".
        if (null == exportEvents)
        {
            LOGGER.error("invalid parameter, exportAlarm is null.");
            rsp.setErrorDescription(lan, "RESID_OM_COMMON_0002");
            return rsp;
        }
        
        if (!WebUtils.checkCharacterRules(exportEvents.getAlarmName(), lan))
        {
            LOGGER.error("The alarm name contains special characters.");
            rsp.setErrorDescription(lan, "RESID_OM_COMMON_0002");
            return rsp;
        }
        
        if (!ValidateUtil.isLong(exportEvents.getAlarmId()))
        {
            LOGGER.error("The alarm id is not a number.");
            rsp.setErrorDescription(lan, "RESID_OM_COMMON_0002");
            return rsp;
        }
        
        if (!ValidateUtil.checkAlarmObject(String.valueOf(exportEvents.getObject())))
        {
            LOGGER.error("The alarm object is illegal.");
            rsp.setErrorDescription(lan, "RESID_OM_COMMON_0002");
            return rsp;
        }
        if (!ValidateUtil.checkAlarmSource(String.valueOf(exportEvents.getSource())))
        {
            LOGGER.error("The alarm source is illegal.");
            rsp.setErrorDescription(lan, "RESID_OM_COMMON_0002");
            return rsp;
        }
        
        try
        {
            // Only null skips conversion here; an empty time string goes to the parser, fails and
            // is reported with RESID_OM_ALARM_CONTROLLER_0018.
            String startTime = null == exportEvents.getStartTime() ? null : exportEvents.getStartTime();
            if (null != startTime)
            {
                exportEvents.setStartTime(Long.toString(new SimpleDateFormat(ALARM_FORMAT).parse(startTime).getTime() / 1000));
            }
            String endTime = null == exportEvents.getEndTime() ? null : exportEvents.getEndTime();
            if (null != endTime)
            {
                exportEvents.setEndTime(Long.toString(new SimpleDateFormat(ALARM_FORMAT).parse(endTime).getTime() / 1000));
            }
        }
        catch (ParseException e)
        {
            LOGGER.error("ParseException Error (Select Alarms - Begin or End Time)", e);
            rsp.setErrorDescription(lan, "RESID_OM_ALARM_CONTROLLER_0018");
            return rsp;
        }
        catch (Exception e)
        {
            LOGGER.error("Exception Error (Select Alarms - Begin or End Time)", e);
            rsp.setErrorDescription(lan, "RESID_OM_ALARM_CONTROLLER_0018");
            return rsp;
        }
        // Missing order defaults to descending, then must pass the same order check as the alarm
        // export.
        String order = null == exportEvents.getOrder() ? "desc"
            : exportEvents.getOrder();
        if (!ValidateUtil.checkOrderType(order))
        {
            LOGGER.error("The order type is illegal.");
            rsp.setErrorDescription(lan, "RESID_OM_COMMON_0002");
            return rsp;
        }
        // The response from AlarmsClient replaces the local FAILED one, including its state and
        // description.
        rsp = new AlarmsClient().getExportEventRsp(httpServletRequest, exportEvents);
        LOGGER.info("Leave exportAlarms.");
        return rsp;
    }
    
    /**
     *  The entry point of get alarm services.
     *  
     *  <p> it is Restful interface, mapping to URL: host/oms/alarm/services.do
     *  
     *  @param request
     *  @return the result of get alarm services
     */
    @RequestMapping(value = "/services.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<AlarmServicesResponse> getAlarmServices(HttpServletRequest request) {
        LOGGER.debug("Enter get alarm services.");
        RESTResponse<AlarmServicesResponse> response = new RESTResponse<>(new AlarmServicesResponse());

        response.setState(State.FAILED);

        String lan = WebUtils.getLanFromCookies(request);

        // A cluster ID of -1 is treated as no usable cluster and stops the request before any
        // service lookup.
        int clusterId = WebUtils.getUniqueClusterId(controllerClient);
        if (clusterId == -1) {
            LOGGER.error("The clusterId is invalid.");
            response.setErrorDescription(lan, "RESID_OM_ALARM_SHIELD_0005");
            return response;
        }

        AlarmServicesResponse alarmServices = controllerClient.getAlarmServices(clusterId);

        // A null reply and an empty service list are treated the same: the request fails with
        // RESID_OM_ALARM_SHIELD_0001.
        if (alarmServices == null || CollectionUtils.isEmpty(alarmServices.getServiceList())) {
            LOGGER.error("The services list is empty.");
            response.setErrorDescription(lan, "RESID_OM_ALARM_SHIELD_0001");
            return response;
        }

        response.setState(State.COMPLETE);
        response.setResObj(alarmServices);

        LOGGER.debug("Leave get alarm services {}.", alarmServices.getServiceList());
        return response;
    }
    
    /**
     *  The entry point of get alarm definitions.
     *  
     *  <p> it is Restful interface, mapping to URL: host/oms/alarm/definitions.do
     *  
     *  @param request
     *  @return the result of get alarm definitions
     */
    @RequestMapping(value = "/definitions.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<DefinitionsResponse> getDefinitions(HttpServletRequest request) {
        LOGGER.debug("Enter get alarm definitions.");
        RESTResponse<DefinitionsResponse> response = new RESTResponse<>(new DefinitionsResponse());

        response.setState(State.FAILED);

        String lan = WebUtils.getLanFromCookies(request);
        DefinitionsQueryCondition queryCondition;

        // Every exception while resolving the cluster or building the condition (bad number,
        // illegal order or filter, decoding failure) is reported with the generic
        // RESID_OM_COMMON_0002.
        try {
            int clusterId = WebUtils.getUniqueClusterId(controllerClient);
            if (clusterId == -1) {
                LOGGER.error("The clusterId is invalid.");
                response.setErrorDescription(lan, "RESID_OM_ALARM_SHIELD_0005");
                return response;
            }

            // Language and source are set after the condition is built, so they override anything
            // the builders could have set; the source is the cluster ID as text.
            queryCondition = buildQueryDefinitionsCondition(clusterId, request);
            queryCondition.setLan(lan);
            queryCondition.setSource(String.valueOf(clusterId));
        } catch (Exception e) {
            LOGGER.error("Failed to build query definition condition for exception: .", e);
            response.setErrorDescription(lan, "RESID_OM_COMMON_0002");
            return response;
        }
        LOGGER.info("The query condition is {}.", queryCondition);
        // A null reply means the lookup failed; any non-null reply, even one with no definitions,
        // is returned as COMPLETE.
        DefinitionsResponse alarmDefinitions = controllerClient.getDefinitions(queryCondition);

        if (alarmDefinitions == null) {
            LOGGER.error("Failed to get alarm definitions from controller.");
            response.setErrorDescription(lan, "RESID_OM_ALARM_SHIELD_0002");
            return response;
        }

        response.setResObj(alarmDefinitions);
        response.setState(State.COMPLETE);

        LOGGER.debug("Leave get alarm definitions {}.", alarmDefinitions);
        return response;
    }
    
    /**
     * Applies filters, then ordering, then paging to a fresh condition; the first invalid
     * parameter throws and nothing is returned.
     */
    private DefinitionsQueryCondition buildQueryDefinitionsCondition(int clusterId, HttpServletRequest request)
        throws Exception {
        DefinitionsQueryCondition queryRequest = new DefinitionsQueryCondition();
        buildFilterCondition(clusterId, request, queryRequest);
        buildOrderCondition(request, queryRequest);
        buildPageCondition(request, queryRequest);
        return queryRequest;
    }
    
    /**
     * Offset and limit are set only when present and are parsed with no range check; a non-numeric
     * value throws NumberFormatException to getDefinitions.
     */
    private void buildPageCondition(HttpServletRequest request, DefinitionsQueryCondition queryRequest)
        throws NumberFormatException {
        if (request.getParameter("offset") != null) {
            Integer offset = Integer.valueOf(request.getParameter("offset"));
            queryRequest.setOffset(offset);
        }

        if (request.getParameter("limit") != null) {
            Integer limit = Integer.valueOf(request.getParameter("limit"));
            queryRequest.setLimit(limit);
        }
    }

    /**
     * Order and orderBy are each optional; when present, each is accepted only if the matching
     * AlarmComparator lookup knows it, and an unknown value throws IllegalParameterException.
     */
    private void buildOrderCondition(HttpServletRequest request, DefinitionsQueryCondition queryRequest)
        throws UnsupportedEncodingException, IllegalParameterException {
        if (request.getParameter("order") != null) {
            String order = URLDecoder.decode(request.getParameter("order"), "UTF-8").trim();

            if (AlarmComparator.Order.getOrder(order) == null) {
                // The rejected value is passed through replaceBlank before logging.
                LOGGER.error("The order {} is illegal.", StringHelper.replaceBlank(order));
                throw new IllegalParameterException("RESID_OM_COMMON_0002");
            }
            queryRequest.setOrder(order);
        }

        if (request.getParameter("orderBy") != null) {
            String orderBy = URLDecoder.decode(request.getParameter("orderBy"), "UTF-8").trim();

            if (AlarmComparator.OrderBy.getOrderBy(orderBy) == null) {
                LOGGER.error("The order by {} is illegal.", StringHelper.replaceBlank(orderBy));
                throw new IllegalParameterException("RESID_OM_COMMON_0002");
            }
            queryRequest.setOrderBy(orderBy);
        }
    }
    
    /**
     * Adds optional level, service name and shield-status filters; each present value is
     * validated, and the first invalid one throws. Level and shield status are parsed with
     * Integer.valueOf, so non-numeric text throws NumberFormatException.
     */
    private void buildFilterCondition(int clusterId, HttpServletRequest request,
        DefinitionsQueryCondition queryRequest) throws UnsupportedEncodingException, IllegalParameterException {
        if (request.getParameter("level") != null) {
            Integer level = Integer.valueOf(request.getParameter("level"));
            if (!ValidateUtil.checkAlarmLevel(String.valueOf(level))) {
                LOGGER.error("The level {} is illegal.", level);
                throw new IllegalParameterException("RESID_OM_COMMON_0002");
            }

            queryRequest.setLevel(level);
        }

        if (request.getParameter("serviceName") != null) {
            String serviceName = URLDecoder.decode(request.getParameter("serviceName"), "UTF-8").trim();

            // A service name is accepted when it is in the manager service list or exists in the
            // cluster; the list is checked first, so isExistService is not called for manager
            // services.
            if (!AlarmConstants.MANAGER_SERVICE_LIST.contains(serviceName) 
                && !WebUtils.isExistService(clusterId, serviceName, controllerClient)) {
                LOGGER.error("The service name {} is illegal.", StringHelper.replaceBlank(serviceName));
                throw new IllegalParameterException("RESID_OM_COMMON_0002");
            }
            queryRequest.setServiceName(serviceName);
        }

        if (request.getParameter("shieldStatus") != null) {
            Integer shieldStatus = Integer.valueOf(request.getParameter("shieldStatus"));
            // Shield status must pass checkShieldStatus before it is added to the query.
            if (!ValidateUtil.checkShieldStatus(shieldStatus)) {
                LOGGER.error("The shield status {} is illegal.", shieldStatus);
                throw new IllegalParameterException("RESID_OM_COMMON_0002");
            }

            queryRequest.setShieldStatus(shieldStatus);
        }
    }
    
    /**
     * 屏蔽告警
     * <p>
     * 
     * 对应URL: host/oms/alarm/shield/shield.do
     * 
     * @param request
     * @param shieldAlarmRequest
     * @return Response
     */
    @RequestMapping(value = "/shield/shield.do", method = RequestMethod.POST)
    @ResponseBody
    public Response shieldAlarm(HttpServletRequest request, @RequestBody AlarmsShieldRequest shieldAlarmRequest) {

        // No validation happens here; the request and the cookie language are passed straight to
        // AlarmsClient, which builds the whole response.
        String lan = WebUtils.getLanFromCookies(request);

        return new AlarmsClient().shieldAlarm(lan, shieldAlarmRequest);
    }

    /**
     * 取消屏蔽告警
     * <p>
     * 
     * 对应URL: host/oms/alarm/shield/cancel.do
     * 
     * @param request
     * @param cancelShieldAlarmRequest
     * @return Response
     */
    @RequestMapping(value = "/shield/cancel.do", method = RequestMethod.POST)
    @ResponseBody
    public Response cancelShieldAlarm(HttpServletRequest request,
        @RequestBody AlarmsShieldRequest cancelShieldAlarmRequest) {

        String lan = WebUtils.getLanFromCookies(request);

        // Same delegation as shieldAlarm, using the cancel operation of AlarmsClient.
        return new AlarmsClient().cancelShieldAlarm(lan, cancelShieldAlarmRequest);
    }

}

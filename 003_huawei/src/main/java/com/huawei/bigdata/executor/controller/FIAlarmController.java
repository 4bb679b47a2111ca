/*
 * Forwards alarm and event operations to a management service through the FiMngClient singleton,
 * and serves exported files from a local temp directory. Clear, batch clear and the two export
 * endpoints serialize the request, or a parameter object built from it, to JSON. They post it to a
 * fixed remote path and map the JSON reply back into a local response type. The export calls also
 * send the language from APIUtil and return only the file name the remote side reports. The
 * download endpoint reads such a name from the filePath query parameter, picks the event or alarm
 * subfolder of DOWNLOAD_DIR, and writes the file onto the current servlet response through
 * DownloadFileUtil.
 */
package com.huawei.bigdata.executor.controller;

import com.huawei.bigdata.executor.utils.APIUtil;
import com.huawei.bigdata.executor.fibean.DownloadFileUtil;
import com.huawei.bigdata.distribution.util.EnvUtil;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.utils.StringHelper;
import com.huawei.bigdata.executor.fibean.APIAlarmExport;
import com.huawei.bigdata.executor.fibean.APIEventsExport;
import com.huawei.bigdata.executor.fibean.APIExportResponse;
import com.huawei.bigdata.executor.fibean.BatchClearAlarmRequest;
import com.huawei.bigdata.executor.fibean.BatchClearAlarmsResponse;
import com.huawei.bigdata.executor.fibean.ExportAlarmsRequest;
import com.huawei.bigdata.executor.fibean.ExportEvents;
import com.huawei.bigdata.executor.fibean.FilePathResponse;
import com.huawei.bigdata.executor.fibean.OmAlarmModel;
import com.huawei.bigdata.executor.fibean.OperationState;
import com.huawei.bigdata.executor.fibean.State;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.beans.Response;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@RestController
@RequestMapping("")
public class FIAlarmController {

    private final static Logger LOG = LoggerFactory.getLogger(FIAlarmController.class);

    /**
     * Used as the fallback alarm type and alarm level when an alarm export request leaves them
     * null.
     */
    private final static Integer DEFUALT_INDEX = 0;

    /**
     * Fallback export format when the alarm export request gives no file type.
     */
    private final static String DEFUALT_FILE_TYPE = "txt";

    /**
     * The const value for Fi response object name.
     */
    private static final String FI_RESPONSE_OBJECT_NAME = "resObj";

    /**
     * BigData Data Home
     */
    private static final String BIGDATA_DATA_HOME = EnvUtil.getBigdataDataHome();

    /**
     * Download Dir
     */
    private static final String DOWNLOAD_DIR = BIGDATA_DATA_HOME + File.separator + "Manager"
            + File.separator + "temp";

    /**
     * Posts the alarm to clear.do and treats an error code of 0 in the reply as success, while any
     * other code gives FAILED. Any thrown failure, including errors, is logged and rethrown
     * unchanged.
     */
    @RequestMapping(value = "/alarm/alarms/clear", method = RequestMethod.POST)
    public OperationState clearAlarms(@RequestBody OmAlarmModel omAlarmModel) throws Exception {
        LOG.info("Enter clear single alarm.");
        try {
            String resJson = FiMngClient.getInstance().
                    callFiPost("alarm/alarms/clear.do", JsonUtils.toJsonStringQuietly(omAlarmModel));
            LOG.info("clearAlarms resJson is:{}", resJson);
            Response response = JsonUtils.toJavaBean(resJson, Response.class);
            return new OperationState(response.getErrorCode() == 0
                    ? State.COMPLETE : State.FAILED);
        } catch (Throwable e) {
            LOG.error("Error:", e);
            throw e;
        }
    }

    /**
     * Unlike the single clear, the reply is not read as a flat Response; getResponseBean unwraps
     * the result object from the resObj entry instead.
     */
    @RequestMapping(value = "/alarm/alarms/batchclear", method = RequestMethod.POST)
    public BatchClearAlarmsResponse batchClearAlarms(@RequestBody BatchClearAlarmRequest batchClearAlarmRequest)
            throws Exception {
        LOG.info("Enter batch clear alarm.");
        try {
            String resJson = FiMngClient.getInstance().
                    callFiPost("alarm/alarms/batchclear.do", JsonUtils.toJsonStringQuietly(batchClearAlarmRequest));
            LOG.info("batchClearAlarms resJson is:{}", resJson);
            return getResponseBean(resJson, BatchClearAlarmsResponse.class);
        } catch (Throwable e) {
            LOG.error("", e);
            throw e;
        }
    }

    /**
     * Parses the reply into a Map, takes the value under resObj, serializes it back to JSON and
     * binds that to the requested class. The round trip lets a nested object of unknown shape be
     * mapped to a concrete type. Other top-level entries of the reply, such as error codes, are
     * dropped.
     */
    private static <T> T getResponseBean(String response, Class<T> tClass) throws IOException{
        Map resMap = JsonUtils.toJavaBean(response, Map.class);
        String resObjStr = JsonUtils.toJsonString(resMap.get(FI_RESPONSE_OBJECT_NAME));
        return JsonUtils.toJavaBean(resObjStr, tClass);
    }

    /**
     * Builds the export parameters and posts them with the current language. It returns only the
     * file name the remote side reports, which is the kind of value downloadAlarms later reads
     * from its filePath parameter.
     */
    @RequestMapping(value = "/alarm/events/export", method = RequestMethod.POST)
    public FilePathResponse exportEvents(@RequestBody ExportEvents exportEvents) throws Exception {
        LOG.info("Enter export events.");
        FilePathResponse filePathResponse = new FilePathResponse("");
        try {
            APIEventsExport apiEventsExport = getEventsExportParameter(exportEvents);
            String resJson = FiMngClient.getInstance().
                    callFiPostWithLan("api/v2/events/export", JsonUtils.toJsonStringQuietly(apiEventsExport),
                            APIUtil.getLanguage());
            LOG.info("export events resJson is:{}", resJson);
            APIExportResponse response = JsonUtils.toJavaBean(resJson, APIExportResponse.class);
            filePathResponse.setFilePath(response.getFileName());
            return filePathResponse;
        } catch (Throwable e) {
            LOG.error("Error:", e);
            throw e;
        }
    }

    /**
     * Copies id, name, time range and format one to one from the request. Unlike the alarm export
     * builder, it does no decoding, trimming or defaulting.
     */
    private APIEventsExport getEventsExportParameter(ExportEvents exportEvents) {
        APIEventsExport apiEventsExport = new APIEventsExport();
        apiEventsExport.setId(exportEvents.getEventsId());
        apiEventsExport.setName(exportEvents.getEventsName());
        apiEventsExport.setStartTime(exportEvents.getStartTime());
        apiEventsExport.setEndTime(exportEvents.getEndTime());
        apiEventsExport.setFormat(exportEvents.getFileType());
        // The level is always sent as 0 for events, whatever the request holds.
        apiEventsExport.setLevel(0);
        return apiEventsExport;
    }

    /**
     * Resolves a bare file name from the filePath query parameter to a file under DOWNLOAD_DIR and
     * writes it to the current servlet response. It returns whether DownloadFileUtil reports
     * success. It also returns false for a rejected name or for a path that cannot be
     * canonicalized.
     */
    @RequestMapping(value = "/alarm/download", method = RequestMethod.GET)
    public boolean downloadAlarms() throws Exception {
        String fileName = getHttpServletRequest().getParameter("filePath");
        LOG.info("Download event or alarm enter {}.", fileName);
        // isEmpty covers both null and the empty string. Names containing a forward slash or ..
        // are refused before any path is built.
        if (StringUtils.isEmpty(fileName) || fileName.contains("/") || fileName.contains("..")) {
            LOG.error("The parameter is invalid.");
            return false;
        } else {
            String filePath = "";
            // The prefix test is case-sensitive. Events_1.csv resolves to
            // DOWNLOAD_DIR/event/Events_1.csv, while events_1.csv or any other name resolves under
            // DOWNLOAD_DIR/alarm.
            if (fileName.startsWith("Events")) {
                filePath = DOWNLOAD_DIR + File.separator + "event" + File.separator + fileName;
            } else {
                filePath = DOWNLOAD_DIR + File.separator + "alarm" + File.separator + fileName;
            }
            File file = new File(filePath);
            String canonicalPath = "";
            try {
                // Canonicalization resolves the built path but does not check that the file
                // exists, so a missing file is left to DownloadFileUtil.
                canonicalPath = file.getCanonicalPath();
            } catch (IOException e) {
                LOG.error("download file path is not legitimate.");
                return false;
            }
            boolean isDown = DownloadFileUtil
                    .downloadFile(getHttpServletResponse(), canonicalPath, fileName, false);
            LOG.info("Download event or alarm, result is {}.", isDown);
            return isDown;
        }
    }

    /**
     * get HTTPServletRequest.
     *
     * @return requet
     */
    private HttpServletRequest getHttpServletRequest() {
        // This works only on a thread Spring has bound to a current request. Elsewhere
        // getRequestAttributes returns null and this line throws a NullPointerException.
        return ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes())
                .getRequest();
    }

    /**
     * get HttpServletResponse.
     *
     * @return response
     */
    public static HttpServletResponse getHttpServletResponse() {
        // Same lookup as the request getter, but public and static. It returns the response of the
        // request being handled, which is where downloadAlarms writes the file.
        return ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes())
                .getResponse();
    }

    /**
     * Same flow as exportEvents, but the parameters come from constructExportAlarmParameter, which
     * fills defaults and decodes text fields first.
     */
    @RequestMapping(value = "alarm/alarms/export", method = RequestMethod.POST)
    public FilePathResponse exportAlarms(@RequestBody ExportAlarmsRequest exportAlarmsRequest)
            throws Exception {
        LOG.info("Enter alarm export, parameter :{}",
                StringHelper.replaceBlank(exportAlarmsRequest.toString()));
        FilePathResponse filePathResponse = new FilePathResponse("");
        String urlSuffix = "api/v2/alarms/export";
        try {
            String jsonString = JsonUtils.toJsonStringQuietly(constructExportAlarmParameter(exportAlarmsRequest));
            String resJson = FiMngClient.getInstance().callFiPostWithLan(urlSuffix,
                    jsonString, APIUtil.getLanguage());
            LOG.info("alarm export resJson: {}", resJson);
            APIExportResponse response = JsonUtils.toJavaBean(resJson, APIExportResponse.class);
            filePathResponse.setFilePath(response.getFileName());
            return filePathResponse;
        } catch (Exception e) {
            LOG.error("alarm export error: ", e);
            throw e;
        }
    }

    /**
     * Maps an alarm export request to API parameters. A null format falls back to txt, and a null
     * alarm type or level falls back to 0. Each non-null text field is URL-decoded as UTF-8 and
     * trimmed, while a null one stays null. For example, an alarm name of %20Disk+full%20 decodes
     * to " Disk full " and is trimmed to Disk full.
     */
    private APIAlarmExport constructExportAlarmParameter(ExportAlarmsRequest exportAlarmsRequest) {
        APIAlarmExport alarmExport = new APIAlarmExport();
        try {
            String fileType = null == exportAlarmsRequest.getFileType()
                    ? DEFUALT_FILE_TYPE : exportAlarmsRequest.getFileType();
            alarmExport.setFormat(fileType);
            Integer alarmType = null == exportAlarmsRequest.getAlarmType()
                    ? DEFUALT_INDEX : exportAlarmsRequest.getAlarmType();
            // The request's alarm type is sent as the export status field.
            alarmExport.setStatus(alarmType);
            String alarmName = null == exportAlarmsRequest.getAlarmName()
                    ? null : URLDecoder.decode(exportAlarmsRequest.getAlarmName(), "UTF-8").trim();
            alarmExport.setName(alarmName);
            String alarmId = null == exportAlarmsRequest.getAlarmId()
                    ? null : URLDecoder.decode(exportAlarmsRequest.getAlarmId(), "UTF-8").trim();
            alarmExport.setId(alarmId);
            String startTime = null == exportAlarmsRequest.getStartTime()
                    ? null : URLDecoder.decode(exportAlarmsRequest.getStartTime(), "UTF-8").trim();
            alarmExport.setStartTime(startTime);
            String endTime = null == exportAlarmsRequest.getEndTime()
                    ? null : URLDecoder.decode(exportAlarmsRequest.getEndTime(), "UTF-8").trim();
            alarmExport.setEndTime(endTime);
            Integer alarmLevel = null == exportAlarmsRequest.getAlarmLevel()
                    ? DEFUALT_INDEX : exportAlarmsRequest.getAlarmLevel();
            alarmExport.setLevel(alarmLevel);
            // Source and object filters are always sent as null, whatever the request holds.
            alarmExport.setSource(null);
            alarmExport.setObject(null);
        } catch (UnsupportedEncodingException e) {
            LOG.error("UnsupportedEncodingException Error (Select Alarms)", e);
        }
        return alarmExport;
    }
}

/*
 * Serves the /audit endpoints for searching, exporting and downloading audit logs, listing audit
 * object types, and reading or updating the audit log dump settings. Each handler reads the UI
 * language from cookies and hands the work to the injected AuditLogService. Search and export
 * first rewrite the request's own language from the cookie form (zh-cn, en-us) into the
 * zh_CN/en_US form, while the service still receives the cookie form as a separate argument. Dump
 * settings pass between the REST model and the service as a string map keyed by the FTP_*
 * constants, and checkAuditDump validates an update before it is saved. Both download handlers
 * read the file path from the same session attribute.
 */
package com.huawei.bigdata.om.web.controller;

import com.galaxmanager.iam.itfc.model.Result;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.auditlog.AuditTypesInfo;
import com.huawei.bigdata.om.web.model.proto.auditlog.DumppingConfiguration;
import com.huawei.bigdata.om.web.model.proto.auditlog.ObjectType;
import com.huawei.bigdata.om.web.model.proto.auditlog.SearchAuditLogRequest;
import com.huawei.bigdata.om.web.model.proto.auditlog.SearchAuditLogResponse;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * audit log search controller
 * 
 */
@Controller
@RequestMapping("/audit")
public class AuditController extends BaseController
{
    /**
     * Cookie language codes that changeDefaultLan recognises, matched case-insensitively;
     * IAM_CN_LAN and IAM_EN_LAN are what they are turned into.
     */
    public static final String DEFAULT_CN_LAN = "zh-cn";

    public static final String DEFAULT_EN_LAN = "en-us";

    public static final String IAM_CN_LAN = "zh_CN";

    public static final String IAM_EN_LAN = "en_US";

    private static final Logger LOGGER = LoggerFactory.getLogger(AuditController.class);

    /**
     * Keys of the dump settings map. lstAuditLogSavingCondition reads the map with these keys and
     * updateAuditLogSavingCondition builds it with them, so both sides must change together.
     */
    private static final String FTP_FLAG = "ftpflag";

    private static final String FTP_SWITCH = "ftpswitch";

    private static final String FTP_IP = "ftpip";

    private static final String FTP_PORT = "ftpport";

    /**
     * Port that checkAuditDump writes into an enabled configuration whose port is blank.
     */
    private static final String DEFAULT_FTP_PORT = "22";

    private static final String FTP_SAVEPATH = "savepath";

    private static final String FTP_USERNAME = "ftpusername";

    private static final String FTPSERVER_PUBLIC_KEY = "ftppublickey";

    private static final String FTP_PWD = "ftppassword";

    private static final String FTP_DATE = "ftpdate";

    /**
     * Upper length bounds checked by checkAuditDump with a greater-than test, so a value of
     * exactly 256 (or 4096 for the key) passes and one more character fails.
     */
    private static final int SAVE_PATH_MAX_LENGTH = 256;

    private static final int SAVE_USER_NAME_MAX_LENGTH = 256;

    private static final int SAVE_PASSWD_MAX_LENGTH = 256;

    private static final int SAVE_PUBLIC_KEY_MAX_LENGTH = 4096;

    /**
     * Exclusive bound for the dump date: checkDumpMode needs length < 20, so the 19-character
     * yyyy-MM-dd HH:mm:ss form fits and anything longer fails.
     */
    private static final int DATE_MAX_LENGTH = 20;

    /**
     * The save path must start with a slash. matches() needs the whole string to match, and '.'
     * does not match line terminators by default, so a path containing a newline is rejected.
     */
    private static final String SAVE_PATH_FORMAT_RULE = "^\\/.*$";

    /**
     * Error code used for rejected dump settings, a null service result and an empty or
     * non-numeric sno.
     */
    private static final int ERROR_CODE = -500;

    @Autowired
    private AuditLogService auditLogService;

    /**
     * search audit log
     * 
     * @param searchAuditRequest
     * @param httpServletRequest
     * @return
     */
    @RequestMapping(value = "/search.do", method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<SearchAuditLogResponse> searchAuditLog(@RequestBody SearchAuditLogRequest searchAuditRequest,
            HttpServletRequest httpServletRequest)
    {
        LOGGER.info("Enter searchAuditLog. ");
        RESTResponse<SearchAuditLogResponse> searchAuditLogResponse = null;

        // Read before the null check so that the error message for a null body can be localised.
        String language = WebUtils.getLanFromCookies(httpServletRequest);

        // A null body returns errorCode -1 with a localised message. It returns before
        // changeDefaultLan, which would otherwise call setLanguage on null.
        if (ValidateUtil.isNull(searchAuditRequest))
        {
            searchAuditLogResponse = new RESTResponse<>();
            searchAuditLogResponse.setErrorCode(-1);
            searchAuditLogResponse.setErrorDescription(LanguageRepository.getLanResById(language, "RESID_OM_ROLE_0008"));
            LOGGER.error("The parameters is null.");
            return searchAuditLogResponse;
        }

        // Changes only the request's language field; the unchanged cookie value in language is
        // what the service receives below.
        changeDefaultLan(httpServletRequest, searchAuditRequest);

        // remote info
        String remoteInfo = httpServletRequest.getRemoteUser() + "|" + httpServletRequest.getRemoteAddr();
        // The request's toString and the 'user|address' string both pass through replaceBlank
        // before they are logged.
        LOGGER.info("Enter searchAuditLog. searchAuditLogRequest={}, RemoteInfo={}.", StringHelper.replaceBlank(searchAuditRequest.toString()),
                StringHelper.replaceBlank(remoteInfo));

        searchAuditLogResponse = auditLogService.searchAuditLog(searchAuditRequest, language);

        LOGGER.info("Leave searchAuditLog, search result={}.", searchAuditLogResponse.getState());

        return searchAuditLogResponse;
    }

    /**
     * export audit log
     * 
     * @param httpServletRequest
     * @param searchAuditLogRequest
     * @return
     */
    @RequestMapping(value = "/export.do", method = RequestMethod.POST)
    @ResponseBody
    public Response exportAuditLog(HttpServletRequest httpServletRequest, @RequestBody SearchAuditLogRequest searchAuditLogRequest)
    {
        LOGGER.info("Enter exportAuditLog.");
        // The body is used here without a null check, so export needs a non-null request. The
        // rewrite runs before logging, so the log shows the zh_CN/en_US form.
        changeDefaultLan(httpServletRequest, searchAuditLogRequest);

        // remote info
        String remoteInfo = httpServletRequest.getRemoteUser() + "|" + httpServletRequest.getRemoteAddr();
        LOGGER.info("Enter exportAuditLog. exportAuditLogRequest={}, RemoteInfo={}", StringHelper.replaceBlank(searchAuditLogRequest.toString()),
                StringHelper.replaceBlank(remoteInfo));

        String language = WebUtils.getLanFromCookies(httpServletRequest);

        Response exportAuditLogResponse = auditLogService.exportAuditLog(httpServletRequest, searchAuditLogRequest, language);

        LOGGER.info("Leave exportAuditLog, export result={}.", exportAuditLogResponse.getState());
        return exportAuditLogResponse;
    }

    /**
     * download audit log
     * 
     * @param webRequest
     * @param webResponse
     * @return
     */
    @RequestMapping(value = "/download.do", method = RequestMethod.GET)
    @ResponseBody
    public boolean downAuditLog(HttpServletRequest webRequest, HttpServletResponse webResponse)
    {

        // The path comes from the session attribute exportauditlogfile and is passed on as read,
        // with no empty check, unlike in downAuditLogDetailContentBySno.
        String exportfile = (String) webRequest.getSession().getAttribute("exportauditlogfile");

        // The service's boolean is returned directly as the response body.
        boolean isDown = auditLogService.downAuditLog(webResponse, exportfile);

        return isDown;
    }

    /**
     * get audit type objects
     * 
     * @param httpServletRequest
     * @return
     */
    @RequestMapping(value = "/types.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<ObjectType> getObjectType(HttpServletRequest httpServletRequest)
    {
        // Both type lookups use the raw cookie language, without the zh_CN/en_US rewrite.
        return auditLogService.getObjectType(WebUtils.getLanFromCookies(httpServletRequest));
    }

    /**
     * get audit type info
     * 
     * @param httpServletRequest
     * @return
     */
    @RequestMapping(value = "/typesinfo.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<AuditTypesInfo> getAllObjectType(HttpServletRequest httpServletRequest)
    {
        return auditLogService.getAllObjectType(WebUtils.getLanFromCookies(httpServletRequest));
    }

    /**
     * lst audit saving condition
     * 
     * @return
     */
    @RequestMapping(value = "/dump/config.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<DumppingConfiguration> lstAuditLogSavingCondition()
    {
        // The empty config is attached before the service call, so every exit returns a non-null
        // resObj. Its fields are filled only when the service value is a Map.
        RESTResponse<DumppingConfiguration> restResponse = new RESTResponse<DumppingConfiguration>();
        DumppingConfiguration config = new DumppingConfiguration();
        restResponse.setResObj(config);
        Result result = auditLogService.lstSavingCondition();

        // A null result is reported as -500 and FAILED, with the empty configuration.
        if (result == null)
        {
            restResponse.setErrorCode(ERROR_CODE);
            restResponse.setState(State.FAILED);
            return restResponse;
        }

        // A value of any other type leaves the config empty, but the service result code is still
        // reported below.
        if (result.getValue() instanceof Map)
        {
            @SuppressWarnings("unchecked")
            Map<Object, Object> resultMap = (Map<Object, Object>) result.getValue();

            // Each value is cast to String, so a non-String value under one of these keys throws
            // ClassCastException; a missing key leaves that field null.
            config.setEnable((String) resultMap.get(FTP_SWITCH));
            config.setFtpIp((String) resultMap.get(FTP_IP));
            config.setFtpPort((String) resultMap.get(FTP_PORT));
            config.setFtpPassword((String) resultMap.get(FTP_PWD));
            config.setFtpUsername((String) resultMap.get(FTP_USERNAME));
            config.setFtpServicePublicKey((String) resultMap.get(FTPSERVER_PUBLIC_KEY));
            config.setMode((String) resultMap.get(FTP_FLAG));
            config.setSavePath((String) resultMap.get(FTP_SAVEPATH));
            config.setDate((String) resultMap.get(FTP_DATE));
        }
        // State is COMPLETE only for result code 0. Any other code, such as -1, gives FAILED and
        // keeps that code as errorCode.
        restResponse.setErrorCode(result.getIntResultCode());
        restResponse.setState(result.getIntResultCode() == 0 ? State.COMPLETE : State.FAILED);
        return restResponse;
    }

    /**
     * update audit saving condition
     * 
     * @param config
     * @param httpServletRequest
     * @return
     */
    @RequestMapping(value = "/dump/config.do", method = RequestMethod.PUT)
    @ResponseBody
    public Response updateAuditLogSavingCondition(@RequestBody DumppingConfiguration config, HttpServletRequest httpServletRequest)
    {
        String language = WebUtils.getLanFromCookies(httpServletRequest);

        // Validation can also change config: for an ON configuration with a blank port it sets the
        // port to 22 before the map is built.
        if (!checkAuditDump(config))
        {
            LOGGER.error("Invalid arguments.");
            Response response = new Response();
            response.setErrorCode(ERROR_CODE);
            response.setState(State.FAILED);
            response.setErrorDescription(language, "RESID_OM_AUDIT_0420");
            return response;
        }

        // Uses the same FTP_* keys that lstAuditLogSavingCondition reads back. Every field is
        // copied, nulls included, even when the switch is OFF.
        Map<String, String> saveConditionMap = new HashMap<>();
        saveConditionMap.put(FTP_FLAG, config.getMode());
        saveConditionMap.put(FTP_SWITCH, config.getEnable());
        saveConditionMap.put(FTP_IP, config.getFtpIp());
        saveConditionMap.put(FTP_PORT, config.getFtpPort());
        saveConditionMap.put(FTP_SAVEPATH, config.getSavePath());
        saveConditionMap.put(FTP_USERNAME, config.getFtpUsername());
        saveConditionMap.put(FTP_PWD, config.getFtpPassword());
        saveConditionMap.put(FTPSERVER_PUBLIC_KEY, config.getFtpServicePublicKey());
        saveConditionMap.put(FTP_DATE, config.getDate());

        // 配置IP路由
        this.controllerClient.configTargetAddressRoute("ftpip", saveConditionMap.get("ftpip"));

        // Runs after the ftpip route has been configured through controllerClient, so the route
        // call happens whether or not this save succeeds.
        Response result = auditLogService.updateSavingCondition(saveConditionMap, language);

        return result;
    }

    /**
     * Returns true when config may be saved. enable must be exactly OFF or ON, since equals is
     * case-sensitive. OFF skips every other check, and any other value, such as off, fails.
     */
    private boolean checkAuditDump(DumppingConfiguration config)
    {
        if (config == null)
        {
            return false;
        }
        if (StringUtils.isEmpty(config.getEnable()))
        {
            return false;
        }
        if (config.getEnable().equals("OFF"))
        {
            return true;
        }
        // For ON, username, save path, IP and dump mode are mandatory. Password and public key may
        // be null, but each is length-checked when present.
        if (config.getEnable().equals("ON"))
        {
            // 保存路径合法性校验
            Pattern pattern = Pattern.compile(SAVE_PATH_FORMAT_RULE);
            // matchSavePath stays null for a null path, and the combined check below treats that
            // as invalid instead of calling matcher on null.
            Matcher matchSavePath = null;
            if (config.getSavePath() != null)
            {
                matchSavePath = pattern.matcher(config.getSavePath());
            }

            // Short-circuit order matters here: each null test comes before the length() or
            // matches() call on the same value.
            boolean paramCheck =
                    config.getFtpUsername() == null || config.getFtpUsername().length() > SAVE_USER_NAME_MAX_LENGTH
                            || !WebUtils.checkName(config.getFtpUsername()) || config.getSavePath() == null
                            || config.getSavePath().length() > SAVE_PATH_MAX_LENGTH || matchSavePath == null
                            || !matchSavePath.matches() || !WebUtils.checkIp(config.getFtpIp())
                            || !checkDumpMode(config.getMode(), config.getDate());

            if (paramCheck)
            {
                return false;
            }
            if (config.getFtpPassword() != null)// 密码为非空时，长度256
            {
                if (config.getFtpPassword().length() > SAVE_PASSWD_MAX_LENGTH)
                {
                    return false;
                }
            }
            if (config.getFtpServicePublicKey() != null)// 公钥非空时，长度4096校验
            {
                if (config.getFtpServicePublicKey().length() > SAVE_PUBLIC_KEY_MAX_LENGTH)
                {
                    return false;
                }
            }
            // A blank port (null, empty or whitespace) becomes 22 and is written back into config,
            // which the caller then copies into the saved map.
            if (StringUtils.isBlank(config.getFtpPort()))
            {
                config.setFtpPort(DEFAULT_FTP_PORT);
            }
            if (config.getFtpPort() != null)
            {
                // The port must parse as an int in 1..65535. For example, 0, 65536 and 22a are all
                // rejected.
                int ftpPort = 0;
                try
                {
                    ftpPort = Integer.parseInt(config.getFtpPort());
                    if (ftpPort <= 0 || ftpPort > 65535)
                    {
                        return false;
                    }
                }
                catch (NumberFormatException nfe)
                {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * change default language
     * 
     * @param httpServletRequest
     * @param searchAuditLogRequest
     */
    private void changeDefaultLan(HttpServletRequest httpServletRequest, SearchAuditLogRequest searchAuditLogRequest)
    {
        // Cookie value EN-US becomes en_US and zh-CN becomes zh_CN. Any other value, such as
        // fr-fr, is kept unchanged and only logged.
        String language = WebUtils.getLanFromCookies(httpServletRequest);

        if (language.equalsIgnoreCase(DEFAULT_CN_LAN))
        {
            language = IAM_CN_LAN;
        }
        else if (language.equalsIgnoreCase(DEFAULT_EN_LAN))
        {
            language = IAM_EN_LAN;
        }
        else
        {
            LOGGER.info("language is {}.", language);
        }

        searchAuditLogRequest.setLanguage(language);
    }

    /**
     * check dump mode
     * 
     * @param dumpMode
     * @param date
     * @return
     */
    private boolean checkDumpMode(String dumpMode, String date)
    {

        // Mode 0 needs no date and mode 1 needs a parsable date. Any other mode, null included,
        // returns false.
        if ("0".equals(dumpMode))
        {
            return true;
        }
        else if ("1".equals(dumpMode))
        {
            // 时间合法性检查
            if ((date != null) && (date.length() < DATE_MAX_LENGTH))
            {
                // A new formatter is made on each call, so SimpleDateFormat, which is not
                // thread-safe, is never shared. The parse is lenient by default, and a
                // ParseException ends as false. A null date or one of 20 or more characters skips
                // parsing and also returns false.
                SimpleDateFormat timeDf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try
                {
                    timeDf.parse(date);
                    return true;
                }
                catch (Exception e)
                {
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * 根据会话中的导出文件下载详情
     * @param webRequest
     * @param webResponse
     * @return true表示成功
     */
    @RequestMapping(value = "/downloaddetail.do", method = RequestMethod.GET)
    @ResponseBody
    public boolean downAuditLogDetailContentBySno(HttpServletRequest webRequest, HttpServletResponse webResponse)
    {
        LOGGER.info("Enter downAuditLogDetailContentBySno.");
        // Reads the same session attribute as downAuditLog. A missing or empty path returns false
        // without calling the service.
        String exportfile = (String) webRequest.getSession().getAttribute("exportauditlogfile");
        if(StringUtils.isEmpty(exportfile))
        {
            LOGGER.error("Exportfile path is empty.");
            return false;
        }
        boolean isDownloadFinish = auditLogService.downAuditLogDetailContent(webResponse, exportfile);
        LOGGER.info("Exit downAuditLogDetailContentBySno,is download finish:{}.",isDownloadFinish);
   
        return isDownloadFinish;
    }
    
    /**
     * 根据sno 导出文件并返回state
     * @param httpServletRequest
     * @param sno
     * @return Response
     */
    @RequestMapping(value = "/exportdetail/{sno}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response exportAuditLogDetailContentBySno(HttpServletRequest httpServletRequest, @PathVariable String sno)
    {
        LOGGER.info("Enter exportAuditLogDetailContentBySno.");
        String language = WebUtils.getLanFromCookies(httpServletRequest);
        // An empty sno gets -500 and the RESID_OM_AUDIT_0435 message filled with an empty string.
        if(StringUtils.isEmpty(sno))
        {
            LOGGER.error("Sno is empty");
            Response response = new Response();
            response.setErrorCode(ERROR_CODE);
            response.setState(State.FAILED);
            response.setErrorDescription(LanguageRepository.getLanResById(language, "RESID_OM_AUDIT_0435", new Object[] {""}));
            return response;
        }
        try
        {
            // Parsing only checks that sno is an int: 42 passes, while 4x2 and the overflowing
            // 99999999999 throw NumberFormatException. The service still receives the original
            // string.
            int intSno = Integer.parseInt(sno);
            LOGGER.info("Int sno is:{}.",intSno);
            Response exportAuditLogResponse = auditLogService.exportAuditLogDetailContentBySno(httpServletRequest, sno);
            LOGGER.info("Leave exportAuditLogDetailContentBySno,the state is:{}",exportAuditLogResponse.getState());
            return exportAuditLogResponse;
        }
        catch(NumberFormatException e)
        {
            LOGGER.error("NumberFormatException,the sno contains wrong number");
            Response response = new Response();
            response.setErrorCode(ERROR_CODE);
            response.setState(State.FAILED);
            // The rejected sno text is placed into the localised message.
            response.setErrorDescription(LanguageRepository.getLanResById(language, "RESID_OM_AUDIT_0435", new Object[] {sno}));
            return response;
        }
    }

}

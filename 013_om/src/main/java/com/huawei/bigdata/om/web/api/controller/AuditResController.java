/*
 * Serves the audit-log REST operations: searching entries, listing operation types, exporting,
 * downloading, and reading and changing the dump configuration. No handler takes request arguments
 * except modifyAuditsConfig. The others pull the current servlet request from APIContextUtil and
 * pass it to AuditResourceService, AuditLogUtils or the controller Client. exportAudits returns
 * only a file name. downloadAudits reads a file named by the file_name parameter from a folder
 * under BIGDATA_DATA_HOME and sends it under a new timestamped name. Failures surface as
 * InternalServerException with error codes.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.galaxmanager.iam.itfc.model.Result;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.api.converter.AuditConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.audit.APIAuditConfig;
import com.huawei.bigdata.om.web.api.model.audit.APIAuditItems;
import com.huawei.bigdata.om.web.api.model.audit.APIAuditTypes;
import com.huawei.bigdata.om.web.api.service.AuditResourceService;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.auditlog.SearchAuditLogRequest;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;

import io.swagger.annotations.ApiParam;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * 审计资源
 *
 */
@RestController
public class AuditResController implements IAuditController {

    public static final String DEFAULT_CN_LAN = "zh-cn";

    public static final String IAM_CN_LAN = "zh_CN";

    public static final String IAM_EN_LAN = "en_US";

    public static final String UNDERLINE = "_";

    /**
     * Pattern for the timestamp in downloaded file names; a time of 14:05:09 gives a name ending
     * in -14-05-09.
     */
    public static final String TIME_FORMAT = "yyyy-MM-dd-HH-mm-ss";

    /**
     * Used twice in modifyAuditsConfig: as the route name given to the controller client and as
     * the key for looking up its value in the converted config map.
     */
    private static final String FTP_IP = "ftpip";

    /**
     * Read once when the class loads, so the folder below never follows later changes to the
     * environment.
     */
    private static final String BIGDATA_DATA_HOME = System.getenv("BIGDATA_DATA_HOME");

    /**
     * Base of download paths; downloadAudits appends auditlog and the file name, giving e.g.
     * <home>/Manager/audit/downloaddir/auditlog/x.zip where the separator is /.
     */
    private static final String AUDIT_DOWNLOAD_FOLDER =
            BIGDATA_DATA_HOME + File.separator + "Manager" + File.separator + "audit" + File.separator + "downloaddir";

    private static final Logger LOG = LoggerFactory.getLogger(AuditResController.class);

    /**
     * In the code shown, used only to update the ftpip address route.
     */
    @Autowired
    private Client controllerClient;

    @Autowired
    private AuditResourceService auditResourceService;

    /**
     * 查询审计日志
     *
     * @return 审计日志信息列表
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIAuditItems getAudits() {
        // The search criteria are not passed in; the service reads them from the current request.
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        APIAuditItems items = auditResourceService.searchAuditLog(request);

        return items;
    }

    /**
     * 查询所有审计类型
     *
     * @return 审计操作类型列表
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIAuditTypes getAuditsOperations() {
        APIAuditTypes types = auditResourceService.getAllAuditType();

        return types;
    }

    /**
     * Builds search criteria from the current request, logs them, and lets the service write the
     * export; only the resulting file name goes back to the caller.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIExportResponse exportAudits() {
        APIExportResponse response = new APIExportResponse();

        // 根据请求参数生成查询条件并导出
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        SearchAuditLogRequest protor = auditResourceService.getSearchAuditLogRequest(request);
        LOG.info("Enter exportAuditLog. SearchAuditLogRequest={}", protor);
        String filename = auditResourceService.exportAuditLog(request, protor);
        response.setFileName(filename);

        return response;
    }

    /**
     * Streams a stored audit file into the current HTTP response; both a rejected name and a
     * failed transfer end in the same error.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public void downloadAudits() {
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        String fileName = request.getParameter("file_name");
        // 文件名不允许包含路径
        if (fileName != null && (fileName.contains("..") || fileName.contains("/") || fileName.contains("\\"))) {
            // With '..', '/' and '\\' refused, the name cannot step out of or below the auditlog
            // folder.
            LOG.error("An exception occurred while download audits file.");
            throw new InternalServerException("16-5000013", "16-5000013");
        }
        String filePath = AUDIT_DOWNLOAD_FOLDER + File.separator + "auditlog" + File.separator + fileName;
        // A new SimpleDateFormat is built on each call, so no formatter is shared between request
        // threads.
        String downAuditLogTime = String.valueOf(new SimpleDateFormat(TIME_FORMAT)
                .format(System.currentTimeMillis()));
        // The client gets AuditLog_<timestamp>.zip, not the stored name.
        String newFileName = "AuditLog_" + downAuditLogTime + ".zip";
        if(!DownloadFileUtil.downloadFile(APIContextUtil.getHttpServletResponse(), filePath, newFileName, false)) {
            LOG.error("An exception occurred while download audits file.");
            throw new InternalServerException("16-5000013", "16-5000013");
        }
    }

    /**
     * 查询审计配置
     *
     * @return 审计配置信息
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIAuditConfig getAuditsConfig() {
        // Starts as an empty config, which is what the method returns when the result value is not
        // a Map.
        APIAuditConfig config = new APIAuditConfig();

        // 从controller获取转储配置参数
        Result result = AuditLogUtils.lstSavingCondition();
        // A null result means the dump parameters could not be queried at all.
        if (result == null) {
            LOG.error("Query dump parameter information failed!");
            throw new InternalServerException("16-5000001", "RESID_OM_API_AUDIT_0028");
        }

        if (result.getValue() instanceof Map) {
            // Unchecked cast: the value is assumed to be keyed by strings.
            Map<String, Object> resultMap = (Map<String, Object>) result.getValue();
            config = AuditConverter.converter2APIAuditConfig(resultMap);
        }

        return config;
    }

    /**
     * 修改审计配置信息
     *
     * @param config 配置信息
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void modifyAuditsConfig(
            @ApiParam(value = "审计配置", required = true) @RequestBody APIAuditConfig config) {
        // The request language is what gets passed as the description to updateSavingCondition.
        String description = APIContextUtil.getLanguage();
        // The ftpip route is changed before the saving condition. If the second step fails, the
        // route change has already happened.
        Map<String, String> map = AuditConverter.converter2Map(config);
        // 修改ftpip配置
        controllerClient.configTargetAddressRoute(FTP_IP, map.get(FTP_IP));

        // 修改保存条件
        Response response = AuditLogUtils.updateSavingCondition(map, description);

        // 处理错误
        if (response.getState().equals(State.FAILED)) {
            // Only the FAILED state leads to error handling. Any other state returns normally with
            // 204.
            int errorId = response.getErrorCode();
            auditResourceService.handleErrorCode(errorId);
        }
    }

}

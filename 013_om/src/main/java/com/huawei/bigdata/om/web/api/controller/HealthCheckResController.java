/*
 * Exposes REST endpoints that start health checks for a cluster, a service, a list of hosts, the
 * Manager and the whole system, list and read the resulting reports, export or download a report,
 * and read or change the health check configuration. Every start endpoint follows the same path:
 * it validates what it can, asks the injected controller Client to begin the check, and turns any
 * exception from the client into an InternalServerException with an endpoint-specific error code.
 * On success it hands the returned report id to ClusterResourceService.processCommandId and
 * returns that id with status 202. The read endpoints pass controller data through
 * HealthCheckConverter to build API models, and the single-report endpoints take the report
 * language from the request cookies. The download endpoint reads a zip file from a healthcheck
 * directory under the Manager data home.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckConf;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckProfile;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckQueryCondition;
import com.huawei.bigdata.om.controller.api.common.data.HealthcheckRequestExData;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.HealthCheckQueryResult;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.web.api.converter.HealthCheckConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.ResourceNotFoundException;
import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.healthcheck.APIHealthCheckConfig;
import com.huawei.bigdata.om.web.api.model.healthcheck.APIHealthCheckProfile;
import com.huawei.bigdata.om.web.api.model.healthcheck.APIHealthCheckProfiles;
import com.huawei.bigdata.om.web.api.model.healthcheck.APIHealthCheckResponse;
import com.huawei.bigdata.om.web.api.model.host.APIHostHealthCheckRequest;
import com.huawei.bigdata.om.web.api.service.ClusterResourceService;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.monitor.service.DefaultMonitorPlugin;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;
import com.huawei.bigdata.om.web.util.WebUtils;

import io.swagger.annotations.ApiParam;

import java.io.File;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * 集群&主机&Manager 健康检查
 *
 */
@RestController
public class HealthCheckResController implements IHealthCheckController {
    public static final String UNDERLINE = "_";

    /**
     * Name of the directory under the Manager data home that holds downloadable reports. For
     * example, file_name=abc resolves to <data home>/healthcheck/abc.zip.
     */
    public static final String HEALTH_CHECK_MARK = "healthcheck";

    public static final String TIME_FORMAT = "yyyy-MM-dd-HH-mm-ss";

    private static final Logger LOG = LoggerFactory.getLogger(HealthCheckResController.class);

    /**
     * Backend for every health check operation in this class. Any exception it throws is logged
     * and rethrown as an InternalServerException, so callers get a 500 with a fixed code instead
     * of the raw cause.
     */
    @Autowired
    private Client controllerClient;

    /**
     * Checks that clusters and services exist, records report ids after a check has started, and
     * builds the query condition used to list reports.
     */
    @Autowired
    private ClusterResourceService clusterService;

    @Autowired
    private DefaultMonitorPlugin defaultMonitorPlugin;

    /**
     * 控制器方法:开始集群健康检查
     *
     */
    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIHealthCheckResponse clusterHealthCheck(
            @ApiParam(
                    value = "\u96c6\u7fa4Id", required = true) @PathVariable("cluster_id") int clusterId) {
        LOG.info("StartClusterHealthCheck recv clusterId {}", clusterId);
        // 检查集群是否存在
        clusterService.checkClusterExist(clusterId);

        // Declared outside the try so it can be used after it. The catch block always throws, so
        // past that point reportId has been assigned.
        long reportId;
        try {
            // 发送健康检查请求至controller
            reportId = controllerClient.startClusterHealthCheck(clusterId, new HealthcheckRequestExData());
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            // 集群健康检查失败
            throw new InternalServerException("17-5000001",
                    "RESID_OM_API_HEALTHCHECK_0001");
        }
        // Runs only after the controller accepted the request, because the failure path has
        // already thrown. An id is therefore never recorded for a check that did not start.
        clusterService.processCommandId(reportId);
        // The body carries only the report id. The endpoint answers 202 Accepted rather than 200.
        APIHealthCheckResponse response = new APIHealthCheckResponse();
        response.setReportId(reportId);
        return response;
    }

    /**
     * 控制器方法:开始服务健康检查
     *
     */
    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIHealthCheckResponse serviceHealthCheck(
            @ApiParam(
                    value = "\u96c6\u7fa4Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(
                    value = "\u670d\u52a1\u540d\u79f0",
                    required = true) @PathVariable("service_name") String serviceName) {
        // Validation comes after this log line, so requests for a service that does not exist are
        // still logged.
        LOG.info("StartServiceHealthCheck recv clusterId {},ServiceName {}", clusterId, serviceName);

        // 检查集群和服务是否存在
        clusterService.checkClusterAndServiceExist(clusterId, serviceName);

        long reportId;
        try {
            // 发送健康检查请求至controller
            reportId = controllerClient.startServiceHealthCheck(clusterId, serviceName);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            // 服务健康检查失败
            throw new InternalServerException("17-5000002",
                    "RESID_OM_API_HEALTHCHECK_0002");
        }
        clusterService.processCommandId(reportId);
        APIHealthCheckResponse response = new APIHealthCheckResponse();
        response.setReportId(reportId);
        return response;
    }

    /**
     * 控制器方法: 开始主机健康检查
     *
     */
    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIHealthCheckResponse hostHealthCheck(
            @ApiParam(
                    value = "\u4e3b\u673a\u5065\u5eb7\u68c0\u67e5\u8bf7\u6c42",
                    required = true) @RequestBody APIHostHealthCheckRequest hostHealthCheckRequest) {

        // Turns the IP list from the body into controller Node objects. Unlike the cluster and
        // service endpoints, no existence check runs before the controller call.
        List<Node> nodeList = HealthCheckConverter.convert2NodeList(hostHealthCheckRequest.getIpList());

        long reportId;
        try {
            // 发送健康检查请求
            reportId = controllerClient.startHostsHealthCheck(nodeList);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            // 主机健康检查失败
            throw new InternalServerException("17-5000003",
                    "RESID_OM_API_HEALTHCHECK_0003");
        }
        clusterService.processCommandId(reportId);
        APIHealthCheckResponse response = new APIHealthCheckResponse();
        response.setReportId(reportId);
        return response;
    }

    /**
     * 控制器方法:开始Manager健康检查
     *
     */
    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIHealthCheckResponse omsHealthCheck() {
        // Takes no input. The check's scope is decided by the controller, and failures map to code
        // 17-5000004.
        LOG.info("Start oms healthCheck.");
        long reportId;
        try {
            // 发送健康检查请求至controller
            reportId = controllerClient.startOmsHealthCheck();
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            // OMS检查失败
            throw new InternalServerException("17-5000004",
                    "RESID_OM_API_HEALTHCHECK_0004");
        }
        clusterService.processCommandId(reportId);
        APIHealthCheckResponse response = new APIHealthCheckResponse();
        response.setReportId(reportId);
        return response;
    }

    /**
     * 控制器方法:开始系统健康检查
     *
     */
    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIHealthCheckResponse systemHealthCheck() {
        // Sends a fresh, empty HealthcheckRequestExData, as the cluster check does. Failures map
        // to 17-5000012 with message key RESID_OM_API_HEALTHCHECK_0022.
        LOG.info("Start System healthCheck.");
        long reportId;
        try {
            // 发送健康检查请求至controller
            reportId = controllerClient.startSystemHealthCheck(new HealthcheckRequestExData());
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            // 系统检查失败
            throw new InternalServerException("17-5000012",
                    "RESID_OM_API_HEALTHCHECK_0022");
        }
        clusterService.processCommandId(reportId);
        APIHealthCheckResponse response = new APIHealthCheckResponse();
        response.setReportId(reportId);
        return response;
    }

    /**
     * 控制器方法:查看健康检查报告信息
     *
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIHealthCheckProfiles getHealthCheckReports() {
        LOG.info("Enter get health check reports.");
        // The cluster service builds the filter for the listing. The request supplies no paging or
        // filter input to this endpoint.
        HealthCheckQueryCondition queryCondition = clusterService.buildHealthCheckQueryCondition();
        HealthCheckQueryResult reports;
        try {
            // 通过controller查询结果
            reports = controllerClient.getHealthCheckReports(queryCondition);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            // 获取健康检查结果失败
            throw new InternalServerException("17-5000005",
                    "RESID_OM_API_HEALTHCHECK_0005");
        }
        return HealthCheckConverter.convert2APIHealthCheckProfiles(reports);
    }

    /**
     * 控制器方法:查看单次健康检查报告
     *
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIHealthCheckProfile getHealthCheckReport(
            @ApiParam(value = "\u62a5\u544aId", required = true) @PathVariable("report_id")
            int reportId) {
        LOG.info("Enter get healthCheck reports. reportId is {}", reportId);
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        // The language taken from the cookies is passed to the controller so the returned report
        // matches the caller's language.
        String lan = WebUtils.getLanFromCookies(httpRequest);
        HealthCheckProfile report;
        try {
            report = controllerClient.getHealthCheckReport(lan, reportId, false);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            // 查询健康检查结果失败
            throw new InternalServerException("17-5000006",
                    "RESID_OM_API_HEALTHCHECK_0006");
        }
        // A null report from a successful call means the id is unknown, so the endpoint answers
        // with a not-found error rather than the 500 used when the client call itself throws.
        if (null == report) {
            throw new ResourceNotFoundException("17-4000004",
                    "RESID_OM_API_HEALTHCHECK_0015");
        }
        return HealthCheckConverter.convert2APIHealthCheckProfile(report);
    }

    /**
     * 控制器方法:导出单次健康检查报告
     *
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIExportResponse exportHealthCheckReport(
            @ApiParam(value = "\u62a5\u544aId", required = true) @PathVariable("report_id")
            int reportId) {
        LOG.info("Enter export healthCheck report. reportId is {}", reportId);
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        String lan = WebUtils.getLanFromCookies(httpRequest);
        APIExportResponse exportRsp = new APIExportResponse();
        String reportPath = null;

        try {
            // The controller produces the export and returns its path. That string is placed
            // unchanged into the response's file name field.
            reportPath = controllerClient.exportHealthCheckReport(lan, reportId);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            // 导出健康检查结果失败
            throw new InternalServerException("17-5000007",
                    "RESID_OM_API_HEALTHCHECK_0007");
        }
        LOG.info("Export healthcheck report successfully.exportPath is {}", reportPath);

        exportRsp.setFileName(reportPath);
        return exportRsp;
    }

    /**
     * 控制器方法:查看健康检查配置
     *
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIHealthCheckConfig getHeathCheckConfig() {
        LOG.info("Start getHealthCheckConf");

        HealthCheckConf conf;
        try {
            conf = controllerClient.getHealthCheckConf();
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            // 查询健康检查配置失败
            throw new InternalServerException("17-5000009",
                    "RESID_OM_API_HEALTHCHECK_0009");
        }
        // Blanks are stripped from the configuration text so the log entry stays on one line.
        LOG.info("GetHealthCheckConf successfully. conf {}", StringHelper.replaceBlank(conf.toString()));
        return HealthCheckConverter.convert2APIHealthCheckConfig(conf);
    }

    /**
     * 控制器方法:修改健康检查配置
     *
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void modifyHeathCheckConfig(
            @ApiParam(
                    value = "\u5065\u5eb7\u68c0\u67e5\u914d\u7f6e",
                    required = true) @RequestBody APIHealthCheckConfig healthCheckConfig) {
        LOG.info("Start modify health check config, healthCheckConfig is {}",
                StringHelper.replaceBlank(healthCheckConfig.toString()));
        // Conversion happens before the try block, so an exception thrown while converting is not
        // turned into the 17-5000010 error.
        HealthCheckConf updateHealthCheckConfRequest = HealthCheckConverter.convert2HealthCheckConfig(healthCheckConfig);

        try {
            controllerClient.updateHealthCheckConf(updateHealthCheckConfRequest);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            // 修改健康检查配置失败
            throw new InternalServerException("17-5000010",
                    "RESID_OM_API_HEALTHCHECK_0010");
        }
        // Reached only after the controller has accepted the update. The method returns no body,
        // and the status is 204 No Content.
        LOG.info("End modify health check config, healthCheckConfig is {}", healthCheckConfig);
    }

    /**
     * 控制器方法:下载巡检报告
     *
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public void downloadHealthCheckReport() {
        // Read from the query string, not from a path variable. When the parameter is absent,
        // fileName is null.
        String fileName = APIContextUtil.getHttpServletRequest().getParameter("file_name");

        LOG.info("Enter down load file fileName is {}", fileName);
        // 文件名不允许包含路径，防止跳出下载目录
        if (fileName != null && (fileName.contains("..") || fileName.contains("/") || fileName.contains("\\"))) {
            // Names containing "..", "/" or "\" are rejected. For example, "x/../y" is refused
            // while "report1" passes. This reuses the error code of a failed download, so the
            // caller cannot tell the two cases apart.
            throw new InternalServerException("17-5000011",
                    "RESID_OM_API_HEALTHCHECK_0011");
        }
        // File.separatorChar and File.separator give the same platform separator, so both joins
        // produce consistent paths.
        String downloadDir = EnvUtil.getManagerDataHome() + File.separatorChar + HEALTH_CHECK_MARK;
        // The extension is added here, so clients send the name without ".zip". For example,
        // file_name=report1 becomes report1.zip, which is used both as the file looked up and as
        // the download name.
        fileName = fileName + ".zip";
        String filePath = downloadDir + File.separator + fileName;
        // DownloadFileUtil writes the file into the current servlet response. A false return
        // becomes a 500 with the same code used for a rejected name.
        if (!DownloadFileUtil.downloadFile(APIContextUtil.getHttpServletResponse(), filePath, fileName, false)) {
            // 下载文件失败
            throw new InternalServerException("17-5000011",
                    "RESID_OM_API_HEALTHCHECK_0011");
        }
    }
}

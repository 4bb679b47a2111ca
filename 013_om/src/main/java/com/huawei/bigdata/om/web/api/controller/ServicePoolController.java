/*
 * Serves REST endpoints for a cluster's static service pool: reading its configuration, saving a
 * changed one, working out detailed per-service configs from a calculation request, and listing
 * the services a pool can cover. Every handler runs the same steps in the same order. It confirms
 * the cluster exists through the resource service, reads the caller's language, and refuses with
 * an internal server error when the web client says tenant management is not shown for that
 * cluster. It then calls the web client and passes any non-success result code to handleErrorCode
 * before converting the result with ServicePoolConverter. The save endpoint answers 202 with only
 * a command id.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.GenSspServicesConfigGroup;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SaveSspClusterConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspClusterConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspGenConfigRequest;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspSupportedServices;
import com.huawei.bigdata.om.web.api.converter.ServicePoolConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.servicepool.APISSPCalcRequest;
import com.huawei.bigdata.om.web.api.model.servicepool.APISSPDetailConfig;
import com.huawei.bigdata.om.web.api.model.servicepool.APISSPSupportedService;
import com.huawei.bigdata.om.web.api.model.servicepool.APIStaticServicePool;
import com.huawei.bigdata.om.web.api.service.ServicePoolResourceService;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;

import io.swagger.annotations.ApiParam;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ServicePoolController implements IServicePoolController {
    private static final Logger LOG = LoggerFactory.getLogger(ServicePoolController.class);

    /**
     * Language tag for the error description handed to handleErrorCode in the read and calculate
     * endpoints, while the log line uses the caller's own language.
     */
    private static final String LANGUAGE_ENGLISH = "en-us";

    @Autowired
    private ServicePoolResourceService sspResourceService;

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIStaticServicePool getStaticServicePool(
        @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId) {
        // The cluster check comes before the tenant-management gate, so an unknown cluster id is
        // handled by the resource service before the web client is asked about that cluster.
        sspResourceService.checkClusterExist(clusterId);
        String language = APIContextUtil.getLanguage();
        // Tenant management must be shown for the cluster, otherwise the request fails with code
        // 15-5000001 before any service pool call is made.
        if (!APIContextUtil.getWebClient().showTenantManage(clusterId)) {
            LOG.error("Can't find available services.");
            throw new InternalServerException("15-5000001", "RESID_OM_API_SSP_0025");
        }
        RESTResponse<SspClusterConfiguration> response =
            APIContextUtil.getWebClient().querySspSysConfiguration(clusterId, language);
        // Success is decided only by comparing the response's error code with ResultEnum.SUCCESS;
        // any other code goes to the error path.
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode()) {
            LOG.error("Get static service pool faild. Error Description is {}",
                response.getErrorDescription(language));
            // The error code and the English description go to the resource service, which owns
            // the mapping of controller errors to API errors.
            sspResourceService.handleErrorCode(response.getErrorCode(), response.getErrorDescription(LANGUAGE_ENGLISH));
        }
        // The configuration object carried in the response is turned into the API model returned
        // with status 200.
        return ServicePoolConverter.convert2APIStaticServicePool(response.getResObj());
    }

    @ResponseStatus(HttpStatus.ACCEPTED)
    @Override
    public APIAsyncResponse modifyStaticServicePool(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id")
    int clusterId, @ApiParam(value = "静态服务池", required = true) @RequestBody
    APIStaticServicePool servicePool) {
        // Only the command id is set on this response, after the save call succeeds.
        APIAsyncResponse apiAsyncResponse = new APIAsyncResponse();
        sspResourceService.checkClusterExist(clusterId);
        String language = APIContextUtil.getLanguage();
        if (!APIContextUtil.getWebClient().showTenantManage(clusterId)) {
            LOG.error("Can't find available services.");
            throw new InternalServerException("15-5000001", "RESID_OM_API_SSP_0025");
        }
        SaveSspClusterConfiguration sspSysConfiguration = new SaveSspClusterConfiguration();
        // The API pool model is converted to the controller's cluster configuration and wrapped in
        // the save request object the web client expects.
        sspSysConfiguration.setSspClusterConfiguration(ServicePoolConverter.convert2SspClusterConfiguration(servicePool));
        Response response =
            APIContextUtil.getWebClient().saveSspSysConfiguration(clusterId, sspSysConfiguration, language);
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode()) {
            LOG.error("Modify static service pool faild. Error Description is {}",
                response.getErrorDescription(language));
            // Unlike the other endpoints, this path passes the description recoder and the
            // caller's language to a three-argument handleErrorCode overload instead of an English
            // description string.
            sspResourceService.handleErrorCode(response.getErrorCode(),
                response.getErrorDescriptionRecoder().getRecoder(), language);
        }
        // The response id becomes the command id, so a caller can follow the save, which this
        // endpoint reports as accepted rather than finished.
        apiAsyncResponse.setCommandId(response.getId());
        return apiAsyncResponse;
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public List<APISSPDetailConfig> calcDetailConfigs(
        @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "动态计算请求", required = true) @RequestBody APISSPCalcRequest servicePoolCalcRequest) {
        sspResourceService.checkClusterExist(clusterId);
        String language = APIContextUtil.getLanguage();
        if (!APIContextUtil.getWebClient().showTenantManage(clusterId)) {
            LOG.error("Can't find available services.");
            throw new InternalServerException("15-5000001", "RESID_OM_API_SSP_0025");
        }
        // The API calculation request is converted to the controller's generation request before
        // the web client is called.
        SspGenConfigRequest sspGenConfigRequest =
            ServicePoolConverter.convert2SspGenConfigRequest(servicePoolCalcRequest);
        RESTResponse<GenSspServicesConfigGroup> response =
            APIContextUtil.getWebClient().genSspSerivcesConfigGroup(clusterId, language, sspGenConfigRequest);
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode()) {
            LOG.error("Get static service pool detailConfigs faild. Error Description is {}",
                response.getErrorDescription(language));
            sspResourceService.handleErrorCode(response.getErrorCode(), response.getErrorDescription(LANGUAGE_ENGLISH));
        }
        // The generated config group is flattened into a list of API detail configs.
        return ServicePoolConverter.convert2APISSPDetailConfigs(response.getResObj());
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public List<APISSPSupportedService> getSupportedServices(
        @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId) {
        sspResourceService.checkClusterExist(clusterId);
        String language = APIContextUtil.getLanguage();
        if (!APIContextUtil.getWebClient().showTenantManage(clusterId)) {
            LOG.error("Can't find available services.");
            throw new InternalServerException("15-5000001", "RESID_OM_API_SSP_0025");
        }
        RESTResponse<SspSupportedServices> response =
            APIContextUtil.getWebClient().querySspSupportedServices(clusterId, language);
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode()) {
            LOG.error("Get static service pool faild. Error Description is {}",
                response.getErrorDescription(language));
            sspResourceService.handleErrorCode(response.getErrorCode(), response.getErrorDescription(LANGUAGE_ENGLISH));
        }
        // The supported services result is converted to a list of API entries.
        return ServicePoolConverter.convert2APISSPSupportedServices(response.getResObj());
    }
}

/*
 * Serves read-only REST queries about installed packs, products, pack combinations, components and
 * component configurations. Each request is delegated to the injected controller client, and its
 * result is converted into API model objects. Each handler follows the same shape: it gathers
 * inputs from path variables or from query parameters of the current request, then calls the
 * client inside a try block that logs any exception and rethrows it as an InternalServerException
 * with a handler-specific code, then converts the result. The configuration handlers default an
 * empty security mode to "Sec", and two of them post-process the fetched summary before
 * conversion.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigEnums;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackInfoList;
import com.huawei.bigdata.om.controller.api.common.data.pack.Packs;
import com.huawei.bigdata.om.controller.api.common.data.response.RESTResponse;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.ConfigurationsTopo;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.web.api.converter.ConfigurationConverter;
import com.huawei.bigdata.om.web.api.converter.PackConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.model.config.APIComponentConfigClassifications;
import com.huawei.bigdata.om.web.api.model.config.APIComponentConfiguration;
import com.huawei.bigdata.om.web.api.model.config.APIComponentConfigurations;
import com.huawei.bigdata.om.web.api.model.pack.APIComponents;
import com.huawei.bigdata.om.web.api.model.pack.APIPackList;
import com.huawei.bigdata.om.web.api.model.pack.APIPacks;
import com.huawei.bigdata.om.web.api.model.pack.APIProducts;
import com.huawei.bigdata.om.web.api.service.PackResourceService;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.client.ConfigUtil;

import io.swagger.annotations.ApiParam;

import java.net.UnknownHostException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * 安装包、组件及组件配置查询接口。<br>
 */
@RestController
public class PackController implements IPackController
{
    
    /**
     * Every catch block logs the full exception here before translating it, so the cause is kept
     * in the log even though the caller only receives an error code and resource key.
     */
    private static final Logger LOG = LoggerFactory.getLogger(PackController.class);
    
    /**
     * Replaces the security_mode query parameter in all three configuration handlers when that
     * parameter is absent or empty; StringUtils.isEmpty covers both null and "".
     */
    private static final String DEFAULT_STACK_MODEL = "Sec";
    
    private static final String LINK_SPLITER = "_";
    
    /**
     * Source of all data this controller returns; no handler caches its answers, so each request
     * makes a fresh call.
     */
    @Autowired
    private Client controllerClient;
    
    /**
     * Used only by getRequiredConfigurations, to process the fetched configuration summary before
     * conversion.
     */
    @Autowired
    private PackResourceService packResourceService;
    
    /**
     * 查询安装包基线版本<br>
     *
     * @return 安装包列表
     */
    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIPacks getPacks()
    {
        // Set to null only to satisfy definite assignment; the catch always throws, so after the
        // try block this holds the client's response.
        RESTResponse<Packs> packsResponse = null;
        
        try
        {
            packsResponse = controllerClient.getInstalledBaselinePack();
        }
        catch (Exception e)
        {
            LOG.error("Error exists.", e);
            // getPacks and getProducts throw the same code and resource key, so the error alone
            // does not tell which of the two client calls failed.
            throw new InternalServerException("07-5000001", "RESID_OM_API_PACK_0004");
        }
        
        // Only the result object inside the response envelope is handed to the converter.
        return PackConverter.convert2APIPacks(packsResponse.getResObj());
    }
    
    /**
     * 查询安装包产品版本<br>
     *
     * @return 产品列表
     */
    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIProducts getProducts()
    {
        RESTResponse<Packs> packsResponse = null;
        
        try
        {
            // Unlike getPacks, this asks for installed packs rather than baseline ones, and
            // converts them into a product list instead of a pack list.
            packsResponse = controllerClient.getInstalledPack();
        }
        catch (Exception e)
        {
            LOG.error("Error exists.", e);
            throw new InternalServerException("07-5000001", "RESID_OM_API_PACK_0004");
        }
        
        return PackConverter.convert2APIProducts(packsResponse.getResObj());
    }
    
    /**
     * 查询产品版本下的集群安装包组合<br>
     *
     * @param product 产品名称
     * @return 安装包组合列表
     */
    @Override
    public APIPackList getPackCombination(@ApiParam(value = "产品名称", required = true) @PathVariable("product")
    String product)
    {
        RESTResponse<PackInfoList> packsResponse = null;
        
        try
        {
            // Optional query parameter, read from the current request rather than declared as a
            // method parameter.
            String referenceClusterId =
                APIContextUtil.getHttpServletRequest().getParameter("reference_cluster_id");
            // A missing parameter gives cluster 0, and "7" gives 7. A non-numeric value such as
            // "abc" throws NumberFormatException, which the catch below turns into the same
            // internal error as a client failure.
            int clusterId = (null == referenceClusterId) ? 0 : Integer.parseInt(referenceClusterId);
            packsResponse = controllerClient.getPackCombination(product, clusterId);
        }
        catch (Exception e)
        {
            LOG.error("Error exists.", e);
            throw new InternalServerException("07-5000001", "RESID_OM_API_PACK_0004");
        }
        PackInfoList packs = packsResponse.getResObj();
        return PackConverter.convert2APIPackList(packs);
    }
    
    /**
     * 查询组件列表<br>
     *
     * @return 组件列表
     */
    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIComponents getComponents()
    {
        List<Component> components = null;
        
        try
        {
            // All three filters are optional query parameters, passed through exactly as read
            // (possibly null), together with the language of the current request.
            components =
                controllerClient.getComponentsByLan(
                    APIContextUtil.getHttpServletRequest().getParameter("product"),
                    APIContextUtil.getHttpServletRequest().getParameter("pack_name"),
                    APIContextUtil.getHttpServletRequest().getParameter("component_id"),
                    APIContextUtil.getLanguage());
        }
        catch (Exception e)
        {
            LOG.error("Error exists.", e);
            throw new InternalServerException("07-5000002", "RESID_OM_API_PACK_0005");
        }
        return PackConverter.convert2APIComponents(components);
    }
    
    /**
     * 查询组件配置项列表，过滤隐藏配置。<br>
     *
     * @param componentId 组件ID
     * @return 配置项列表
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIComponentConfiguration getComponentConfigurations(@ApiParam(value = "组件ID", required = true)
    @PathVariable("component_id")
    String componentId)
    {
        // Read per request; for example, a request without security_mode queries the "Sec" model.
        String stackModel = APIContextUtil.getHttpServletRequest().getParameter("security_mode");
        
        if (StringUtils.isEmpty(stackModel))
        {
            stackModel = DEFAULT_STACK_MODEL;
        }
        
        // Both the component name and the pack name come from the single path id, and the client
        // receives them as separate arguments.
        String componentName = ToolUtils.getComponentNameFromComponentId(componentId);
        String packName = ToolUtils.getPackNameFromComponentId(componentId);
        
        ConfigurationsSummary configurationsSummary;
        try
        {
            // The stack is always the literal "DEFAULT_STACK"; only the model, component, pack and
            // language vary per request.
            configurationsSummary =
                controllerClient.getComponentConfigurations("DEFAULT_STACK",
                    componentName,
                    packName,
                    stackModel,
                    APIContextUtil.getLanguage());
        }
        catch (Exception e)
        {
            LOG.error("Error exists.", e);
            
            throw new InternalServerException("07-5000003", "RESID_OM_API_PACK_0006");
        }
        // Filters the summary by the HIDDEN config type, then runs a second filtering pass.
        // Neither return value is used, so their effect reaches the converter only through
        // configurationsSummary, and both must run before conversion.
        ConfigUtil.filterConfigurationsSummary(ConfigEnums.ConfigType.HIDDEN.toString(), configurationsSummary);
        ConfigUtil.filterConfigurations(configurationsSummary, true);
        try
        {
            // Conversion can throw UnknownHostException, which is mapped to a different error code
            // from the fetch failure above.
            return ConfigurationConverter.convert2APIComponentConfiguration(configurationsSummary);
        }
        catch (UnknownHostException e)
        {
            LOG.error("Error exists.", e);
            throw new InternalServerException("02-4000008", "RESID_OM_API_SERVICE_0008");
        }
    }
    
    /**
     * 查询组件的必选配置项。<br>
     *
     * @return 必选配置项列表
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIComponentConfigurations getRequiredConfigurations()
    {
        String stackModel = APIContextUtil.getHttpServletRequest().getParameter("security_mode");
        
        if (StringUtils.isEmpty(stackModel))
        {
            stackModel = DEFAULT_STACK_MODEL;
        }
        
        // Here the component id comes from the query string and is passed whole, unlike
        // getComponentConfigurations, which takes it from the path and splits it.
        String componentId = APIContextUtil.getHttpServletRequest().getParameter("component_id");
        
        ConfigurationsSummary configs;
        try
        {
            configs =
                controllerClient.getRequiredConfigurations("DEFAULT_STACK",
                    stackModel,
                    componentId,
                    APIContextUtil.getLanguage());
        }
        catch (Exception e)
        {
            LOG.error("Error exists.", e);
            
            throw new InternalServerException("07-5000004", "RESID_OM_API_PACK_0007");
        }
        
        // The return value is ignored, so the conversion below sees configs only as this call
        // leaves them.
        packResourceService.filterServiceEmptyManageEntity(configs);
        
        try
        {
            return ConfigurationConverter.convert2APIServiceRequiredConfigs(configs);
        }
        catch (UnknownHostException e)
        {
            LOG.error("Error exists.", e);
            throw new InternalServerException("02-4000008", "RESID_OM_API_SERVICE_0008");
        }
    }
    
    /**
     * 查询组件配置项的分类。<br>
     *
     * @param componentId 组件ID
     * @return 配置分类
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIComponentConfigClassifications getComponentConfigClassifications(@ApiParam(value = "组件ID", required = true)
    @PathVariable("component_id")
    String componentId)
    {
        String stackModel = APIContextUtil.getHttpServletRequest().getParameter("security_mode");
        if (StringUtils.isEmpty(stackModel))
        {
            stackModel = DEFAULT_STACK_MODEL;
        }
        ConfigurationsTopo configurationsTopo;
        try
        {
            // Fetches the configuration topology for the component under the fixed
            // "DEFAULT_STACK", with the boolean flag set to true; this is the only handler that
            // uses the topology call.
            configurationsTopo =
                controllerClient.getComponentConfigurationsTopo("DEFAULT_STACK",
                    stackModel,
                    componentId,
                    true,
                    APIContextUtil.getLanguage());
        }
        catch (Exception e)
        {
            LOG.error("Error exists.", e);
            throw new InternalServerException("07-5000005", "RESID_OM_API_PACK_0008");
        }
        // The topology is converted directly, with no filtering step, unlike the two configuration
        // handlers above.
        return ConfigurationConverter.convert2APIServiceConfigClassifications(configurationsTopo);
    }
}

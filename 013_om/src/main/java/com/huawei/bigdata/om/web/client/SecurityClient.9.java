package com.huawei.bigdata.om.web.client;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.UserResultDescEnum;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.ServicePermission;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.Role;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.RoleOperationResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantRecoveryRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.ClusterResourcePoolResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CommonTenantResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicCluster;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterCommonResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterMode;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterProperty;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterResponse;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * The AOS client and the REST template are transient, so a deserialized instance keeps only aosUrl
 * and has both of them null. Every remote call below starts from that state after deserialization.
 */
public class SecurityClient implements Serializable
{
    /**
     * Logger for security client
     */
    private static final Logger LOG = LoggerFactory.getLogger(SecurityClient.class);
	    
	/**
	 * AOS client.
	 */
	private transient Client aosClient = null;

	/**
	 * Base URL of the AOS REST interface.
	 */
	private String aosUrl = null;

	/**
	 * REST template for http request.
	 */
	private transient RestTemplate restTemplate = null;
		
	/**
	 * Delete Resource Pool, Such as Small Queue,HotDwareHouse And Temp Table.
	 *Function descripttion: Delete Resource Pool.
	 *@param clusterId cluster ID.
	 *@param serviceName service name.
	 *@param resourceName resource name.
	 *@param resourceType resource type.
	 *@param lan the language environment to use.
	 *@return Response The result of deleting class pool.
	 */
	public Response deleteResourcePool(int clusterId, String serviceName, String resourceName, String resourceType, String lan)
	{
		
		LOG.info("Aos delete resourcePool enter,resourceName is {}.", StringHelper.replaceBlank(resourceName));
		Response response = new Response();
		CommonTenantResponse deleteResourcePool = null;
		String userName = IAMUtil.getUserDetails().getUsername();
		try
        {
            // The user name is URL-encoded before it becomes a template variable. If encoding
            // fails, the method returns -500 and FAILED, with no error description set.
            userName = URLEncoder.encode(userName, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            LOG.error("The user name is invalid.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }
		// The placeholders are filled by position from the getForObject varargs: resourceName,
		// serviceName, resourceType, clusterId, userName. Reordering the placeholders means
		// reordering those arguments too.
		StringBuilder sb = new StringBuilder(aosUrl);
        sb.append("/tenantxml/resourcepool/")
          .append("{resourceName}")
          .append("?serviceName=")
          .append("{serviceName}")
          .append("&resourceType=")
          .append("{resourceType}")
          .append("&clusterId=")
          .append("{clusterId}")
          .append("&userName=")
          .append("{userName}");
        try
        {
            LOG.info("url is {}.", StringHelper.replaceBlank(sb.toString()));
            // The delete is sent as an HTTP GET. The AOS return code, not the HTTP verb, decides
            // success.
            deleteResourcePool =
                    (CommonTenantResponse) restTemplate.getForObject(sb.toString(), CommonTenantResponse.class,
                            resourceName, serviceName, resourceType, clusterId, userName);
        }
        catch (Exception e)
        {
            // After any exception, initAosClient() is called and the same request is retried
            // exactly once. A second failure returns -500 with RESID_OM_AOS_0012.
            LOG.error("Delete resourcePool has encountered an exception, retry.");
            initAosClient();
            try
            {
                LOG.info("url is {}.", StringHelper.replaceBlank(sb.toString()));
                deleteResourcePool =
                        (CommonTenantResponse) restTemplate.getForObject(sb.toString(), CommonTenantResponse.class,
                                resourceName, serviceName, resourceType, clusterId, userName);
            }
            catch (Exception ex)
            {
                LOG.error("Failed to deleteResourcePool.");
                response.setErrorCode(-500);
                response.setState(State.FAILED);
                response.setErrorDescription(lan, "RESID_OM_AOS_0012");
                return response;
            }
        }
        
        // An empty body is reported as -500 with RESID_OM_AOS_0019, apart from the connection
        // failure case.
        if (deleteResourcePool == null)
        {
            response.setErrorDescription(lan, "RESID_OM_AOS_0019");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }
        
        response.setErrorCode(deleteResourcePool.getReturnCode());
        response.setErrorDescriptionRecoder(deleteResourcePool.getResultDescriptionMap());
        response.setErrorDescription(deleteResourcePool.getResultDescription(lan));
        
        // Only return code 0 counts as COMPLETE. Every other code, including positive ones, is
        // FAILED, and the AOS code and description are passed through unchanged.
        if (deleteResourcePool.getReturnCode() == 0)
        {
            response.setState(State.COMPLETE);
        }
        else
        {
            response.setState(State.FAILED);
        }
        LOG.info("Aos delete resourcePool user exit, result is {}.",response.getErrorCode());
        
		return response;
	}
	
    /**
     * query resouce pool, contain all AOS resource,include small queue resource pool,colddwareHouse,hotdwareHouse(mppdb)
     * Function descripttion: Query Resource Pool.
     *@param serviceName service name.
     *@param resourceType resource type.
     *@param basedon basis of the query, treated as empty when null.
     *@param lan the language environment to use.
     *@return RESTResponse Query class pool results.
     */
    public RESTResponse<ClusterResourcePoolResponse> queryResourcePool(String serviceName, String resourceType, String basedon, String lan)
	{
		
		RESTResponse<ClusterResourcePoolResponse> queryResPoolresponse = new RESTResponse<ClusterResourcePoolResponse>();
		CommonTenantResponse rsp = null;
		// A null basedon is turned into an empty string, so the basedon parameter is still sent,
		// with an empty value.
		if(basedon == null)
		{
			basedon = "";
		}
		String userName = IAMUtil.getUserDetails().getUsername();
        try
        {
            userName = URLEncoder.encode(userName, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // Unlike the delete call, an encoding failure here also sets the RESID_OM_AOS_0021
            // description.
            LOG.error("The user name is invalid.");
            queryResPoolresponse.setErrorCode(-500);
            queryResPoolresponse.setState(State.FAILED);
            queryResPoolresponse.setErrorDescription(lan, "RESID_OM_AOS_0021");
            return queryResPoolresponse;
        }
		StringBuilder sb = new StringBuilder(aosUrl);
		// The placeholder order is serviceName, userName, resourceType, basedon, lan, and it must
		// match the getForObject argument order.
		sb.append("/tenantxml/clusterresourcepool/")
		  .append("?serviceName=")
		  .append("{serviceName}")
		  .append("&userName=")
		  .append("{userName}")
		  .append("&resourceType=")
		  .append("{resourceType}")
		  .append("&basedon=")
		  .append("{basedon}")
		  .append("&lan=")
		  .append("{lan}");
		try
        {
            LOG.info("url is {}.", StringHelper.replaceBlank(sb.toString()));
            rsp = (CommonTenantResponse) restTemplate.getForObject(sb.toString(), CommonTenantResponse.class,
                    serviceName, userName, resourceType, basedon, lan);
        }
        catch (Exception e)
        {
            LOG.error("Query resourcepool has encountered an exception, retry.");
            // There is one retry after initAosClient(). A second failure returns -500 with
            // RESID_OM_AOS_0013.
            initAosClient();
            try
            {
                rsp = (CommonTenantResponse) restTemplate.getForObject(sb.toString(), CommonTenantResponse.class,
                        serviceName, userName, resourceType, basedon, lan);
            }
            catch (Exception ex)
            {
                LOG.error("Failed to queryResourcePool.");
                queryResPoolresponse.setErrorCode(-500);
                queryResPoolresponse.setState(State.FAILED);
                queryResPoolresponse.setErrorDescription(lan, "RESID_OM_AOS_0013");
                return queryResPoolresponse;
            }
        }
        
        if (rsp == null)
        {
            queryResPoolresponse.setErrorDescription(lan, "RESID_OM_AOS_0019");
            queryResPoolresponse.setErrorCode(-500);
            queryResPoolresponse.setState(State.FAILED);
            return queryResPoolresponse;
        }
        
        queryResPoolresponse.setErrorCode(rsp.getReturnCode());
        queryResPoolresponse.setErrorDescription(rsp.getResultDescription(lan));
        
        if (rsp.getReturnCode() == 0)
        {
            // The payload is cast to ClusterResourcePoolResponse only when the return code is 0.
            // On any other code resObj stays unset.
            queryResPoolresponse.setResObj((ClusterResourcePoolResponse) rsp.getResponse());
            queryResPoolresponse.setState(State.COMPLETE);
        }
        else
        {
            queryResPoolresponse.setState(State.FAILED);
        }
        LOG.info("Query resourcepool exit, result is {}.",queryResPoolresponse.getErrorCode());
		
		return queryResPoolresponse;

	}
    
	/**
     * recovery tenant data:such as class pool,common user data(user and role)
     * Function descripttion: recovery tenant data.
     *@param clusterId The cluster ID.
     *@param request user request.
     *@param lan the language environment to use.
     *@return Response The recovery tenant Response.
     */
    public Response recoveryTenantData(int clusterId, TenantRecoveryRequest request, String lan)
	{
		Response recoveryTenResponse = new Response();
		ResponseEntity<CommonTenantResponse> rsp = null;

		// The recovery request is posted with an XML content type, so the body is written by an
		// XML message converter.
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_XML);
		HttpEntity<TenantRecoveryRequest> entity = new HttpEntity<TenantRecoveryRequest>(request, headers);
		
		StringBuilder sb = new StringBuilder(aosUrl);
		// Here the user name goes into the template as read, without the URLEncoder step used by
		// the query and delete calls.
		String userName = IAMUtil.getUserDetails().getUsername();
		sb.append("/tenantxml/rescovery/")
		  .append("?userName=")
		  .append("{userName}")
		  .append("&clusterId=")
		  .append("{clusterId}");
		try
        {
            LOG.info("url is {}.", StringHelper.replaceBlank(sb.toString()));
            rsp =
                    restTemplate.exchange(sb.toString(), HttpMethod.POST, entity, CommonTenantResponse.class,
                            userName, clusterId);
        }
        catch (Exception e)
        {
            LOG.error("Recovery tenant data has encountered an exception, retry.");
            // There is one retry after initAosClient(). A second failure returns -500 with
            // RESID_OM_AOS_0031.
            initAosClient();
            try
            {
                rsp =
                        restTemplate.exchange(sb.toString(), HttpMethod.POST, entity, CommonTenantResponse.class,
                                userName, clusterId);
            }
            catch (Exception ex)
            {
                LOG.error("Failed to recoveryTenantData.");
                recoveryTenResponse.setErrorCode(-500);
                recoveryTenResponse.setState(State.FAILED);
                recoveryTenResponse.setErrorDescription(lan, "RESID_OM_AOS_0031");
                return recoveryTenResponse;
            }
        }
        
        // A completed exchange always yields a ResponseEntity, but its body can be null when AOS
        // returns no content.
        CommonTenantResponse updateTenantResource = rsp.getBody();
        
        if (updateTenantResource == null)
        {
            recoveryTenResponse.setErrorDescription(lan, "RESID_OM_AOS_0019");
            recoveryTenResponse.setErrorCode(-500);
            recoveryTenResponse.setState(State.FAILED);
            return recoveryTenResponse;
        }
        
        recoveryTenResponse.setErrorCode(updateTenantResource.getReturnCode());
        recoveryTenResponse.setErrorDescriptionRecoder(updateTenantResource.getResultDescriptionMap());
        recoveryTenResponse.setErrorDescription(updateTenantResource.getResultDescription(lan));
        
        if (updateTenantResource.getReturnCode() == 0)
        {
            recoveryTenResponse.setState(State.COMPLETE);
        }
        else
        {
            recoveryTenResponse.setState(State.FAILED);
        }
        
        LOG.info("Recover tenant data  exit, result is {}.",recoveryTenResponse.getErrorCode());

		return recoveryTenResponse;
	}
    
    /**
     * rebuild the operation result of aos as failed
     * Function descripttion:  Rebuild dostcription and detail of a failed result.
     *@param response object about tenant operation result.
     *@param result object about OM result description.
     */
    private void rebuildResultDescAndRecoder(Response response, Result result) {
        // This overload marks the result FAILED whatever the error code is. An existing
        // description is kept, and the detail map comes from the given OM result.
        response.setState(State.FAILED);
        if (StringUtils.isEmpty(response.getErrorDescription())){
            response.setErrorDescription("Operation failed.");
        }
        response.setErrorDescriptionRecoder(result.getResultDescriptionMap());
    }
    
    /**
     * rebuild the operation result of aos
     * Function descripttion: Rebuild dostcription and detail of the result from its error code.
     *@param response object about tenant operation result.
     */
    private void rebuildResultDescAndRecoder(Response response) {
        // Code 0 overwrites any description with "Operation succeeded.". Any other code keeps an
        // existing description and takes its detail id from UserResultDescEnum.
        if (0 == response.getErrorCode()) {
            response.setErrorDescription("Operation succeeded.");
            response.setState(State.COMPLETE);
        } else {
            response.setState(State.FAILED);
            if (StringUtils.isEmpty(response.getErrorDescription())) {
                response.setErrorDescription("Operation failed.");
            }
            response.setErrorDescriptionRecoder(UserResultDescEnum.getDescIdByCode(response.getErrorCode()));
        }
    }
    
    /**
     * rebuild the operation result of aos when opretion role for service
     *@param lan the language environment to use.
     *@param response object about role operation result.
     */
    @SuppressWarnings("unchecked")
    private void rebuildResultDescAndRecoderForRole(String lan, RESTResponse<Object> response){
        // On a non-zero code the state becomes FAILED, any existing description is kept, and the
        // failed role's service names are put into the localized message. If resObj is not a
        // RoleOperationResponse, or the role or its permissions are null, the exception is only
        // logged and the fallback description stays.
        if (0 != response.getErrorCode()) {
            response.setState(State.FAILED);
            if (StringUtils.isEmpty(response.getErrorDescription())){
                response.setErrorDescription("Operation failed.");
            }
            try {
                LOG.error("before response.getResObj()");
                RoleOperationResponse roleOperationResponse = (RoleOperationResponse)response.getResObj();
                LOG.error("before commonResponse.getResponse()");
                Role failedRole = roleOperationResponse.getRole();
                LOG.error("before StringBuffer services");
                StringBuffer services = new StringBuffer("");
                List<ServicePermission> servicePermissions = failedRole.getRolePerm().getServicePermissions();
                LOG.error("after failedRole.getRolePerm().getServicePermissions();");
                // A null or empty permission list still builds the localized message, with an
                // empty service string.
                if (null == servicePermissions || servicePermissions.size() <= 0){
                    response.setErrorDescription(lan,UserResultDescEnum.getDescIdByCode(response.getErrorCode()),services.toString());
                    return;
                }
                if (servicePermissions.size() != 1){
                    // Each name except the last gets a separator, and the last is appended bare.
                    // For example, services A, B, C become "A, B, C", or use the full-width comma
                    // when lan is zh-cn. A null lan throws here and ends in the catch block.
                    for (int servicenum = 0; servicenum < servicePermissions.size()-1; servicenum++) {
                        services.append(servicePermissions.get(servicenum).getServiceName())
                                .append(lan.equalsIgnoreCase("zh-cn") ? "\uff0c" : ", ");
                    }
                    services.append(servicePermissions.get(servicePermissions.size() - 1).getServiceName());
                    response.setErrorDescription(lan,UserResultDescEnum.getDescIdByCode(response.getErrorCode()),services);
                    
                }
                else{
                    services.append(servicePermissions.get(0).getServiceName());
                    response.setErrorDescription(lan,UserResultDescEnum.getDescIdByCode(response.getErrorCode()),services.toString());
                }
            } catch (Exception e){
                LOG.error("Fail to get service list.  {}", e);
                return;
            }
        } else {
            response.setErrorDescription("Operation succeeded.");
            response.setState(State.COMPLETE);
        }
    }
    
    /**
     * Get Logic Clusters And Elastic Group.
     * @param clusterId clusterId
     * @return LogicClusterCommonResponse<LogicClusterResponse> logic clusters and elastic group list.
     */
    public LogicClusterCommonResponse<LogicClusterResponse> getLogicClustersAndElasticGroup(int clusterId){
        LOG.info("Begin to query logic clusters and elastic group list.");
        // This default object is replaced by a successful call. It survives only as the carrier
        // for the error when both attempts fail.
        LogicClusterCommonResponse<LogicClusterResponse> getLogicElasticResponse = new LogicClusterCommonResponse<LogicClusterResponse>();
        try{
            getLogicElasticResponse = aosClient.getLogicClustersAndElasticG(clusterId);
        }
        catch (Exception e) {
            // There is one retry after initAosClient(). If it also fails, the result is error code
            // 2 with an empty LogicClusterResponse, not the -500 used by the REST methods.
            initAosClient();
            try {
                getLogicElasticResponse = aosClient.getLogicClustersAndElasticG(clusterId);
            } catch (Exception ex) {
                LOG.error("query logic cluster exception, e is {}." , e);
                getLogicElasticResponse.setErrorCode(2);
                getLogicElasticResponse.setErrorDescription("connect to aos exception.");
                getLogicElasticResponse.setResObj(new LogicClusterResponse());
                return getLogicElasticResponse;
            }
        }
        
        LOG.info("End to query logic clusters and elastic group list.");
        LOG.debug("End to query logic clusters and elastic group list, list is {}",StringHelper.replaceBlank(getLogicElasticResponse.toString()));
        return getLogicElasticResponse;

    }
    /**
     * get cluster mode 
     * 
     * @param clusterID cluster id
     * @return LogicClusterCommonResponse<LogicClusterMode>
     */
    public LogicClusterCommonResponse<LogicClusterMode> getClusterMode(int clusterID)
    {
        LOG.info("get MPPServer cluster mode thorw security client.");
        // Callers get null when both attempts fail, because no error object is built here.
        LogicClusterCommonResponse<LogicClusterMode> response = null;
        try
        {
            response = aosClient.getMPPServerClusterPattern(clusterID);
        }
        catch (Exception e)
        {
            initAosClient();
            try
            {
                response = aosClient.getMPPServerClusterPattern(clusterID);
            }
            catch (Exception ex)
            {
                LOG.error("get MPPServer cluster mode thorw security client failed,error is {}", e);
                return response;
            }
        }
        LOG.info("End to get MPPServer cluster mode: {}", StringHelper.replaceBlank(response.getResObj().getCurrentMode()));
        return response;
    }
    /**
     * Create a logic cluster.
     * @param clusterId clusterId
     * @param logicCluster logic cluster.
     * @param lan the language environment to use.
     * @return Response create logic cluster response.
     */
    public Response createLogicCluster(int clusterId, LogicCluster logicCluster,String lan){
        LOG.info("Begin to create logic cluster {}." ,StringHelper.replaceBlank(logicCluster.getLogicClusterName()));
        Response createLogciResponse = new Response();
        ResponseEntity<CommonTenantResponse> repEntity;
        SimpleClientHttpRequestFactory simpleClientRequest = new SimpleClientHttpRequestFactory();
        // This is 1000 ms * 60 * 20 = 1,200,000 ms, a 20-minute connect and read timeout. A
        // separate RestTemplate carries it so that the shared restTemplate keeps its own timeouts.
        int timeOut = 1000 * 60 * 20;
        simpleClientRequest.setConnectTimeout(timeOut);
        simpleClientRequest.setReadTimeout(timeOut);
        RestTemplate restTemplateForMpp = new RestTemplate(simpleClientRequest);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<LogicCluster> entity = new HttpEntity<LogicCluster>(logicCluster, headers);
        
        StringBuilder sb = new StringBuilder(aosUrl);
        sb.append("/tenantxml")
          .append("/logicclusters");
        // The cluster id is appended directly as an int, with no template variable. No other value
        // is passed in this URL.
        sb.append("?clusterId=")
          .append(clusterId);
        
        // There is no retry here. A single failure, including a timeout, returns -500 with
        // RESID_OM_AOS_0010.
        try
		{
		    LOG.debug("create logic cluster via rest interface.");
            repEntity =
                    restTemplateForMpp.exchange(sb.toString(), HttpMethod.POST, entity, CommonTenantResponse.class);
		}
        catch (Exception e)
        {
            LOG.error("The connection to aos is not available.");
            createLogciResponse.setErrorCode(-500);
            createLogciResponse.setState(State.FAILED);
            createLogciResponse.setErrorDescription(lan, "RESID_OM_AOS_0010");
            return createLogciResponse;
        }

		// A null entity and a null body are both treated as "no response" and reported with
		// RESID_OM_AOS_0019.
		CommonTenantResponse rsp =
		        ((repEntity == null) || (repEntity.getBody() == null)) ? null : repEntity.getBody();
				
		if (rsp == null)
        {
            createLogciResponse.setErrorDescription(lan, "RESID_OM_AOS_0019");
            createLogciResponse.setErrorCode(-500);
            createLogciResponse.setState(State.FAILED);
            return createLogciResponse;
        }
		
        createLogciResponse.setErrorCode(rsp.getReturnCode());
        createLogciResponse.setErrorDescriptionRecoder(rsp.getResultDescriptionMap());
		createLogciResponse.setErrorDescription(rsp.getResultDescription(lan));
		
		if (rsp.getReturnCode() == 0)
		{
			createLogciResponse.setState(State.COMPLETE);
		}
		else
		{
			createLogciResponse.setState(State.FAILED);
		}
		LOG.info("End to create logic cluster {}",StringHelper.replaceBlank(logicCluster.getLogicClusterName()));
		return createLogciResponse;

    }
    
    /**
     * modify logicCluster Properties
     * 
     * @param clusterId cluster id
     * @param logicClusterName logicClusterName
     * @param logicClusterProperties logicClusterProperties
     * @param lan language
     * @return Response
     */
    public Response modifyLogicClusterProperties(int clusterId, String logicClusterName, LogicClusterProperty logicClusterProperties, String lan)
    {
        LOG.info("Begin to modify LogicCluster Properties,logic cluster is {}",StringHelper.replaceBlank(logicClusterName));
        Response modifyLogicResponse = new Response();
        CommonTenantResponse rsp = null;

        ResponseEntity<CommonTenantResponse> repEntity = null;
        SimpleClientHttpRequestFactory simpleClientRequest = new SimpleClientHttpRequestFactory();

        // This uses the same 20-minute (1,200,000 ms) timeouts and a dedicated template as logic
        // cluster creation.
        int timeOut = 1000 * 60 * 20;
        simpleClientRequest.setConnectTimeout(timeOut);
        simpleClientRequest.setReadTimeout(timeOut);
        RestTemplate restTemplateForMpp = new RestTemplate(simpleClientRequest);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<LogicClusterProperty> entity = new HttpEntity<LogicClusterProperty>(logicClusterProperties, headers);

        StringBuilder sb = new StringBuilder(aosUrl);
        // This endpoint takes the query parameter clusterID, with a capital ID. The placeholder
        // order clusterID, logicClusterName, lan must match the exchange arguments.
        sb.append("/tenantxml")
          .append("/logiclusterproperty")
          .append("?clusterID=")
          .append("{clusterID}")
          .append("&logicClusterName=")
          .append("{logicClusterName}")
          .append("&lan=")
          .append("{lan}");

        // The properties are sent as an XML PUT, with no retry. One failure returns -500 with
        // RESID_OM_AOS_0010.
        try
        {
            LOG.debug("modify logicCluster properties via rest interface");
            repEntity =
                    restTemplateForMpp.exchange(sb.toString(), HttpMethod.PUT, entity, CommonTenantResponse.class,
                            clusterId, logicClusterName, lan);
        }
        catch (Exception e)
        {
            LOG.error("The connection to aos is not available.");
            modifyLogicResponse.setErrorCode(-500);
            modifyLogicResponse.setState(State.FAILED);
            modifyLogicResponse.setErrorDescription(lan, "RESID_OM_AOS_0010");
            return modifyLogicResponse;
        }

        rsp = ((repEntity == null) || (repEntity.getBody() == null)) ? null : repEntity.getBody();

        if (rsp == null)
        {
            modifyLogicResponse.setErrorCode(-500);
            modifyLogicResponse.setState(State.FAILED);
            modifyLogicResponse.setErrorDescription(lan, "RESID_OM_AOS_0019");
            return modifyLogicResponse;
        }

        // The AOS code, detail map and localized description are copied as they are. Only code 0
        // sets COMPLETE.
        modifyLogicResponse.setErrorCode(rsp.getReturnCode());
        modifyLogicResponse.setErrorDescriptionRecoder(rsp.getResultDescriptionMap());
        modifyLogicResponse.setErrorDescription(rsp.getResultDescription(lan));

        if (rsp.getReturnCode() == 0)
        {
            modifyLogicResponse.setState(State.COMPLETE);
        }
        else
        {
            modifyLogicResponse.setState(State.FAILED);
        }
        LOG.info("end to modify logicCluster properties, logic cluster {}",StringHelper.replaceBlank(logicClusterName));
        return modifyLogicResponse;
    }
}

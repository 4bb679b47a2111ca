/*
 * Spring-managed client for a REST server whose base URL comes from the aos.rest.server.url key in
 * ACSConfiguration. It fetches the full role list as a map keyed by name, posts user-role,
 * user-group-role and user-sync requests, and triggers a tenant launcher job for a cluster.
 * Transport exceptions and null responses become null for the role query, an ERR_INNER_ERR Result
 * for the posts, and only a log line for the launcher job. The @PostConstruct hook stores the bean
 * in a static field so that code outside Spring can reach it through getInstance.
 */
package com.huawei.bigdata.om.acs.security.acs.service;

import com.huawei.bigdata.om.acs.api.model.security.acs.Description;
import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ACSConfiguration;
import com.huawei.bigdata.om.acs.extern.security.aos.service.SetUserGroupRoleRequest;
import com.huawei.bigdata.om.acs.extern.security.aos.service.SetUserRoleRequest;
import com.huawei.bigdata.om.acs.extern.security.aos.service.SynUserRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.common.CommonResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.RoleInformation;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.RoleInforQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CommonTenantResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * REST client for the AOS service.
 */
@Service
public class RestClient {
    private static final Logger LOG = LoggerFactory.getLogger(RestClient.class);

    /**
     * Injected by Spring, so these methods only work on the Spring-created bean and not on an
     * instance made with new.
     */
    @Autowired
    private RestTemplate restTemplate;

    /**
     * Read once when each instance is constructed; every request URL below starts with this value.
     */
    private String aosServerUrl = new ACSConfiguration().getString("aos.rest.server.url");

    /**
     * Start 0 and count Integer.MAX_VALUE together ask for every role in a single page.
     */
    public static final int MIN_QUERY_START = 0;

    public static final int MAX_QUERY_COUNT = Integer.MAX_VALUE;

    /**
     * Set by init; it stays null until Spring has built and initialized the bean, so an earlier
     * getInstance call returns null.
     */
    private static RestClient instance = null;

    @PostConstruct
    public void init() {
        instance = this;
    }

    public static RestClient getInstance() {
        return instance;
    }

    /**
     * Returns null, never an empty map, when the call throws, the response is null, the payload is
     * null or the role list is empty, so callers must check for null.
     */
    public Map<String, RoleInformation> getRoleInfoMap(){
        LOG.info("get role list from aos enter.");
        CommonResponse response =null;
        try {
            StringBuilder url = new StringBuilder();
            // With start 0 and count 2147483647 the path becomes
            // "/rolexml/information?start=0&count=2147483647&lan=en-us&filter=&source_filter=",
            // with both filters sent empty.
            url.append(aosServerUrl).append("/rolexml/information?start=").append(MIN_QUERY_START)
                    .append("&count=").append(MAX_QUERY_COUNT).append("&lan=")
                    .append("en-us").append("&filter=").append("&source_filter=");

            response = restTemplate.getForObject(url.toString(), CommonResponse.class);
        } catch (Exception e) {
            LOG.error("query role list from aos exception.",e);
            return null;
        }

        if(null == response){
            LOG.error("query role list from aos faild.");
            return null;
        }

        // The cast sits outside the try, so a payload of another type throws ClassCastException to
        // the caller instead of returning null.
        RoleInforQueryResponse roleQueryResponse = (RoleInforQueryResponse) response.getResponse();
        if(null == roleQueryResponse){
            LOG.error("query role list from aos is empty.");
            return null;
        }

        List<RoleInformation> roleInfoList = roleQueryResponse.getRoleInformations();
        if (null != roleInfoList && !roleInfoList.isEmpty()) {
            int iRolsCount = roleInfoList.size();
            Map<String, RoleInformation> roleMap = new HashMap<String, RoleInformation>(iRolsCount);
            String innerGroupName = null;
            StringBuilder builder = new StringBuilder();
            for(RoleInformation roleInfo: roleInfoList) {
                builder.delete(0, builder.length());
                builder.append(roleInfo.getName());
                builder.append('_');
                builder.append(roleInfo.getCtime());
                innerGroupName = builder.toString();
                // Keyed by role name, so if two roles share a name the later one in the list
                // replaces the earlier.
                roleMap.put(roleInfo.getName(), roleInfo);
            }
            return roleMap;
        } else {
            LOG.error("query role list from aos is empty.");
            return null;
        }
    }

    public Result setUserRole(SetUserRoleRequest setUserRoleRequest){
        LOG.info("set user role enter.");
        // A null request is rejected with ERR_INVALID_PARAM before any network call.
        if(null == setUserRoleRequest){
            LOG.error("setUserRoleRequest is empty.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(),"setUserRoleRequest is empty.");
        }

        CommonResponse response = null;
        try {
            response =
                    restTemplate.postForObject(aosServerUrl + "/rolexml/user", setUserRoleRequest, CommonResponse.class);
        } catch (Exception e) {
            LOG.error("Failed to set the user role.", e);
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(), "Failed to set the user role.");
        }

        if(null == response){
            LOG.error("Failed to set the user role.");
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),"Failed to set the user role.");
        }

        // The server's own code and description pass through unchanged, so a server-side failure
        // shows up as the server's code rather than ERR_INNER_ERR.
        return new Result(response.getReturnCode(),response.getResultDescription());
    }

    public Result synUserRole(SynUserRequest synUserRequest){
        LOG.info("syn user role enter.");
        if(null == synUserRequest){
            LOG.error("synUserRequest is empty.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(),"synUserRequest is empty.");
        }

        CommonResponse response = null;
        // An empty or null sync list returns SUCCESS at once without contacting the server.
        if(synUserRequest.getSynUserInfos() == null || synUserRequest.getSynUserInfos().size() == 0) {
            LOG.warn("user info is empty.");
            return new Result(ResultEnum.SUCCESS.getResultCode(), "Operation succeeded.");
        }

        try {
            response =
                    restTemplate.postForObject(aosServerUrl + "/rolexml/synuser", synUserRequest, CommonResponse.class);
        } catch (Exception e) {
            LOG.error("Failed to syn the user role.", e);
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(), "Failed to syn the user role.");
        }

        if(null == response){
            LOG.warn("Failed to syn the user role.");
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),"Failed to syn the user role.");
        }

        // Without error descriptions only the code and text are returned. Otherwise each server
        // Description is copied field by field (ID and args) into the local Description type and
        // returned together with the result description map.
        if (response.getErrorDescription() == null){
            return new Result(response.getReturnCode(),response.getResultDescription());
        } else {
            Description descriptionConvert;
            List<Description> errorDescription = new ArrayList<>();
            for(com.huawei.bigdata.om.aos.api.model.security.aos.common.Description description: response.getErrorDescription()){
                descriptionConvert= new Description();
                descriptionConvert.setErrorDescriptionID(description.getErrorDescriptionID());
                descriptionConvert.setArgs(description.getArgs());
                errorDescription.add(descriptionConvert);
            }
            return new Result(response.getReturnCode(),response.getResultDescription(),
                    errorDescription, response.getResultDescriptionMap());
        }

    }

    public Result setUserGroupRole(SetUserGroupRoleRequest setUserGroupRoleRequest){
        LOG.info("set user group role enter.");

        // Same flow as setUserRole, but it posts to /rolexml/group.
        if(null == setUserGroupRoleRequest){
            LOG.error("setUserGroupRoleRequest is empty.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(),"setUserGroupRoleRequest is empty.");
        }

        CommonResponse response = null;
        try {
            response =
                    restTemplate.postForObject(aosServerUrl + "/rolexml/group", setUserGroupRoleRequest, CommonResponse.class);
        } catch (Exception e) {
            LOG.error("Failed to set the user group role.", e);
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(), "Failed to set the user group role.");
        }

        if(null == response){
            LOG.error("Failed to set the user group role.");
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),"Failed to set the user group role.");
        }

        return new Result(response.getReturnCode(),response.getResultDescription());
    }

    /**
     * Returns nothing, so callers cannot tell whether it worked; it posts an empty body with
     * clusterId in the query string.
     */
    public void createLauncherJob(int clusterId){
        LOG.info("Create tenant launcher-job enter.");

        CommonTenantResponse response = null;
        try {
            response =
                    restTemplate.postForObject(aosServerUrl + "/tenantxml/addtenant/launcherjob?clusterId=" + clusterId, null, CommonTenantResponse.class);
        } catch (Exception e) {
            LOG.error("Failed to create tenant launcher-job.", e);
        }

        // An exception leaves response null, so it ends up in the same failure log as a
        // non-success return code.
        if(null == response || response.getReturnCode() != ResultEnum.SUCCESS.getResultCode()){
            LOG.error("Create tenant launcher-job is failed, response is {}", response);
        } else {
            LOG.info("Create tenant launcher-job successful.");
        }
    }
}

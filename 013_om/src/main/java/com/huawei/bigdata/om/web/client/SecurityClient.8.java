package com.huawei.bigdata.om.web.client;
import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.ListUserGroupResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroup;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.GetKeytabResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.GetKeytabResquest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.UnlockUserRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.common.CommonResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.RoleInformation;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.UsersAndGroups;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.RoleInforQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantResourceUpdateRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CommonTenantResponse;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.client.ClientProvider;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.FilesUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Wraps calls to the ACS and AOS services and turns their results into web Response objects. The
 * clients, provider and RestTemplate are transient, so after deserialization they are null and
 * only the two URLs remain.
 */
public class SecurityClient implements Serializable {
    private static final Logger LOG = LoggerFactory.getLogger(SecurityClient.class);

    private transient Client acsClient = null;
    private transient Client aosClient = null;

    private transient ClientProvider clientProvider = null;

    private String acsUrl = null;

    private String aosUrl = null;

    private transient RestTemplate restTemplate = null;
    /**
     * Keytab archives are exported into this folder and pruned by cleanKeytabTemporaryFiles.
     */
    private static final String KEYTAB_DOWNLOAD_FOLDER = SecurityClient.BIGDATA_DATA_HOME + File.separator + "Manager"
            + File.separator + "keytab" + File.separator + "downloaddir";

    public Response removePasswordPolicy(
            String policyName) {
        LOG.info("remove password policy enter.");
        Response response = new Response();
        Result result = null;
        try {
            // 根据策略名字删除策略
            result = acsClient.removePasswordPolicy(policyName);
        } catch (Exception e) {
            // On any failure, the ACS client is rebuilt and the call is retried exactly once. If
            // the provider or URL is null, initAcsClient keeps the old client and the retry reuses
            // it.
            initAcsClient();
            try {
                result = acsClient.removePasswordPolicy(policyName);
            } catch (Exception ex) {
                LOG.error("Failed to removePasswordPolicy.");
                response.setErrorCode(-500);
                response.setState(State.FAILED);
                response.setErrorDescription("The connection to acs is not available.");
                return response;
            }
        }
        // A null result becomes -500 with no description set.
        if (ValidateUtil.isNull(result)) {
            LOG.error("removePasswordPolicy return value is null.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }
        response.setErrorDescription(result.getResultDesc());
        response.setErrorCode(result.getResultCode());
        rebuildResultDescAndRecoder(response);
        LOG.info("Remove password policy exit, result is {}.", response.getErrorCode());
        return response;
    }

    //update the remind user table
    private Result updateRemindUserTable() {
        LOG.info("Update remind user enter.");
        StringBuilder sb = new StringBuilder(acsUrl);
        sb.append("/user/xml/usertableupdate");

        Result result = null;
        try {
            LOG.info("url : {}", StringHelper.replaceBlank(sb.toString()));
            result = restTemplate.getForObject(sb.toString(), Result.class);
        } catch (Exception e) {
            // Retries once with the same RestTemplate. A second failure returns ERR_INNER_ERR
            // instead of throwing.
            try {
                result = restTemplate.getForObject(sb.toString(), Result.class);
            } catch (Exception ex) {
                LOG.error("The connection to acs is not available.");
                result = new Result(ResultEnum.ERR_INNER_ERR);
                return result;
            }
        }
        return result;
    }

    public Response unlock(UnlockUserRequest unlockUserRequest,
            String language) {
        LOG.info("Acs unlock enter.");
        Response response = new Response();
        Result result = null;
        try {
            result = acsClient.unlockUser(unlockUserRequest);
        } catch (Exception e) {
            initAcsClient();
            try {
                result = acsClient.unlockUser(unlockUserRequest);
            } catch (Exception ex) {
                LOG.error("Failed to unlock.");
                response.setErrorCode(-500);
                response.setState(State.FAILED);
                // Unlike the other ACS calls, the connection-failure message here is localized by
                // the caller's language.
                response.setErrorDescription(LanguageRepository.getLanResById(language, "RESID_OM_USER_0069"));
                return response;
            }
        }
        if (ValidateUtil.isNull(result)) {
            LOG.error("unlock return value is null.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }
        response.setErrorCode(result.getResultCode());
        response.setErrorDescription(result.getResultDesc());
        rebuildResultDescAndRecoder(response);
        LOG.info("Acs unlock exit, result is {}.", response.getErrorCode());
        return response;
    }

    public RESTResponse<String> getUserKeytab(
            SecurityClient securityClient, GetKeytabResquest getKeytabResquest,
            HttpServletRequest httpServletRequest) {
        LOG.info("Acs get user keytab enter.");
        RESTResponse<String> response = new RESTResponse<>();
        // The export is always written into the fixed download folder, whatever save path the
        // caller set.
        getKeytabResquest.setSavePath(KEYTAB_DOWNLOAD_FOLDER);
        GetKeytabResponse result = null;
        cleanKeytabTemporaryFiles(KEYTAB_DOWNLOAD_FOLDER);
        try {
            result = acsClient.getKeytabFiles(getKeytabResquest);
        } catch (Exception e) {
            initAcsClient();
            try {
                result = acsClient.getKeytabFiles(getKeytabResquest);
            } catch (Exception ex) {
                LOG.error("Failed to getUserKeytab.");
                response.setErrorCode(-500);
                response.setState(State.FAILED);
                response.setErrorDescription("The connection to acs is not available.");
                return response;
            }
        }
        if (ValidateUtil.isNull(result)) {
            LOG.error("getUserKeytab return value is null.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }
        String fileName = StringUtils.substringAfterLast(result.getSavePath(), "/");
        response.setResObj(fileName);
        response.setErrorCode(result.getResultCode());
        response.setErrorDescription(result.getResultDesc());
        // The full server-side path goes only into the session under "KeytabInfo". The client gets
        // just the file name, and downloadKeytabFile reads the path back from this attribute.
        httpServletRequest.getSession().setAttribute("KeytabInfo", result.getSavePath());
        rebuildResultDescAndRecoder(response);
        LOG.info("Acs get user keytab exit, result is {}.", response.getErrorCode());
        return response;
    }

    /**
     * Runs before each keytab export so the download folder does not grow. Every failure is only
     * logged, so a failed cleanup never blocks the export.
     */
    private void cleanKeytabTemporaryFiles(String tempDir) {
        try {
            File tempRootFile = new File(tempDir);
            final long currentTimeMillis = System.currentTimeMillis();
            final File[] exportTempFiles = tempRootFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    int suffixIndex = name.lastIndexOf("_keytab.tar");
                    // The name must end in a 13-digit millisecond timestamp followed by
                    // "_keytab.tar" (11 chars), so the 24 chars from the end minus the suffix
                    // leave the timestamp, e.g. "x_1700000000000_keytab.tar" gives 1700000000000.
                    // A shorter or non-numeric name throws here, and the catch below logs it and
                    // skips the rest of the cleanup.
                    String prefixName = name.substring(name.length() - 24, suffixIndex);
                    long oldTime = Long.parseLong(prefixName);
                    // Matches archives older than 3 hours: 3 * 3600 * 1000 = 10,800,000 ms before
                    // now.
                    return oldTime < currentTimeMillis - (long) 3 * 3600L * 1000L;
                }
            });
            if (exportTempFiles != null) {
                for (File file : exportTempFiles) {
                    FilesUtil.deleteDirectory(file);
                }
            }
            // 删除多余文件
            File[] deleteEndFiles = tempRootFile.listFiles();
            List<File> deletedFileList = Arrays.asList(deleteEndFiles);
            // Keeps at most 10 entries: with 14 entries, the first 4 in the order given by
            // orderFileByName are removed. Directories among them are skipped, not deleted.
            if (deletedFileList.size() > (long) 10) {
                DownloadFileUtil.orderFileByName(deletedFileList);
                for (int i = 0; i < deletedFileList.size() - (long) 10; i++) {
                    if (deletedFileList.get(i).isFile()) {
                        DownloadFileUtil.deleteFile(FileUtil.getCanonicalPath(deletedFileList.get(i)));
                    }
                }
            }
        } catch (Exception e) {
            LOG.error("Delete temp export files failed.", e);
        }
    }

    public boolean downloadKeytabFile(SecurityClient securityClient,
            HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
        LOG.info("Acs download keytab enter.");
        // Relies on getUserKeytab having stored "KeytabInfo" in the same session first.
        String filePath = (String) httpServletRequest.getSession().getAttribute("KeytabInfo");
        File file = new File(filePath);
        String filename = null;
        try {
            // The canonical path resolves "." and ".." before the file name is taken. An
            // IOException here ends the download with false.
            String canonicalPath = file.getCanonicalPath();
            filename = canonicalPath.substring(canonicalPath.lastIndexOf("/") + 1);
        } catch (IOException e) {
            LOG.error("User download file path is not legitimate.");
            return false;
        }
        boolean isDown = DownloadFileUtil.downloadFile(httpServletResponse, filePath, filename, false);
        LOG.info("Acs download keytab exit, result is {}.", isDown);
        return isDown;
    }

    //get users list by role name
    public List<String> getUserListByRoleName(String queryRolename,
            String lan) {
        List<String> userResultList = new ArrayList<>();
        CommonResponse role = null;
        LOG.info("GetUserArrayByRoleName enter.");
        try {
            role = aosClient.getRoleInformation(queryRolename, lan);
        } catch (Exception e) {
            initAosClient();
            try {
                role = aosClient.getRoleInformation(queryRolename, lan);
            } catch (Exception ex) {
                LOG.error("Failed to getUserListByRoleName.");
                return userResultList;
            }
        }

        // Every early return gives an empty list, never null, so callers cannot tell a failed
        // lookup from a role with no users.
        if (ValidateUtil.isNull(role)) {
            LOG.info("role is null.");
            return userResultList;
        }
        // Assumes the AOS response for a role query is a RoleInforQueryResponse.
        RoleInforQueryResponse roleinforRes = (RoleInforQueryResponse) role.getResponse();
        List<RoleInformation> roleInfoList = roleinforRes.getRoleInformations();
        if (roleInfoList == null || roleInfoList.size() == 0) {
            LOG.info("roleInfoList is null.");
            return userResultList;
        }
        // Only the first matching role is used. Direct users are added first, then group members,
        // and a user found both ways appears twice.
        RoleInformation roleInfo = roleInfoList.get(0);
        UsersAndGroups usersAndGroups = roleInfo.getUsersAndGroups();
        if (usersAndGroups == null) {
            LOG.info("usersAndGroups is null.");
            return userResultList;
        }
        Map<String, String> userMap = usersAndGroups.getUsers();
        Map<String, String> groupMap = usersAndGroups.getGroups();
        LOG.info("Get user by userMap.{}", userMap);
        getUser(userResultList, userMap);
        LOG.info("Getuser by groupMap.{}", groupMap);
        getUserByGroup(userResultList, groupMap);
        LOG.info("GetUserArrayByRoleName leave.");
        return userResultList;
    }

    private void getUser(List<String> userResultList,
            Map<String, String> userMap) {
        if (userMap == null) {
            return;
        }
        Collection<String> users = userMap.values();
        if (users != null) {
            userResultList.addAll(users);
        }
    }

    /**
     * Calls ACS directly with no rebuild-and-retry and always asks for "en-us" descriptions. Only
     * the first UserGroup of each answer is read.
     */
    public void getUserByGroup(List<String> userResultList,
            Map<String, String> groupMap) {
        if (groupMap == null) {
            return;
        }
        Collection<String> groups = groupMap.values();
        for (String groupName : groups) {
            ListUserGroupResponse userGroupResponse = acsClient.listUserGroup(groupName, "en-us");
            // A null answer for one group stops the loop, so later groups are not added. Users
            // collected so far stay in the list.
            if (userGroupResponse == null) {
                return;
            }
            List<UserGroup> userGroupList = userGroupResponse.getUserGroups();
            if (userGroupList != null) {
                UserGroup userGroup = userGroupList.get(0);
                if (userGroup != null) {
                    List<String> userList = userGroup.getMembers();
                    if (userList != null) {
                        userResultList.addAll(userList);
                    }
                }
            }
        }
    }

    private void initAcsClient() {
        // Keeps the current client when the provider or URL is missing.
        if (!ValidateUtil.isNull(clientProvider, acsUrl)) {
            acsClient = clientProvider.newClient(acsUrl);
        }
    }

    private void initAosClient() {
        if (!ValidateUtil.isNull(clientProvider, aosUrl)) {
            aosClient = clientProvider.newClient(aosUrl);
        }
    }

    /**
     * Error code 0 means success and replaces any description. On failure, an existing description
     * is kept and only an empty one gets the generic text.
     */
    private void rebuildResultDesc(Response response) {
        if (0 == response.getErrorCode()) {
            response.setErrorDescription("Operation succeeded.");
            response.setState(State.COMPLETE);
        } else {
            response.setState(State.FAILED);
            if (StringUtils.isEmpty(response.getErrorDescription())) {
                response.setErrorDescription("Operation failed.");
            }
        }
    }

    /**
     * add Resource Pool
     * @return Response
     */
    public Response addResourcePool(int clusterId,
            TenantResourceUpdateRequest tenantResourceUpdateRequest, String lan) {
        Response addResPoolResponse = new Response();
        ResponseEntity<CommonTenantResponse> rsp = null;
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<TenantResourceUpdateRequest> entity = new HttpEntity<>(tenantResourceUpdateRequest, headers);

        // 获取当前登录用户的用户名
        String userName = IAMUtil.getUserDetails().getUsername();
        try {
            // The name goes into the query string, so it is URL-encoded first, e.g. "a b" becomes
            // "a+b". UTF-8 is always supported, so this catch exists only because the signature
            // requires it.
            userName = URLEncoder.encode(userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOG.error("The user name is invalid.");
            addResPoolResponse.setErrorCode(-500);
            addResPoolResponse.setState(State.FAILED);
            return addResPoolResponse;
        }
        StringBuilder sb = new StringBuilder(aosUrl);
        sb.append("/tenantxml/resourcepool/").append("?userName=").append(userName).append("&clusterId=").append(
                clusterId);
        try {
            LOG.info("url is {}.", StringHelper.replaceBlank(sb.toString()));
            rsp = restTemplate.exchange(sb.toString(), HttpMethod.POST, entity, CommonTenantResponse.class);
        } catch (Exception e) {
            LOG.error("Add resourcepool has encountered an exception, retry.");
            // initAosClient refreshes aosClient, but the retry is the same RestTemplate POST, sent
            // once more.
            initAosClient();
            try {
                rsp = restTemplate.exchange(sb.toString(), HttpMethod.POST, entity, CommonTenantResponse.class);
            } catch (Exception ex) {
                LOG.error("Failed to addResourcePool.");
                addResPoolResponse.setErrorCode(-500);
                addResPoolResponse.setState(State.FAILED);
                addResPoolResponse.setErrorDescription(lan, "RESID_OM_AOS_0010");
                return addResPoolResponse;
            }
        }

        // An empty body is reported with RESID_OM_AOS_0019 rather than the connection error
        // RESID_OM_AOS_0010.
        CommonTenantResponse updateTenantResource = rsp.getBody();
        if (null == updateTenantResource) {
            addResPoolResponse.setErrorDescription(lan, "RESID_OM_AOS_0019");
            addResPoolResponse.setErrorCode(-500);
            addResPoolResponse.setState(State.FAILED);
            return addResPoolResponse;
        }

        addResPoolResponse.setErrorCode(updateTenantResource.getReturnCode());
        // The raw description map is stored alongside the description localized for lan.
        addResPoolResponse.setErrorDescriptionRecoder(updateTenantResource.getResultDescriptionMap());
        addResPoolResponse.setErrorDescription(updateTenantResource.getResultDescription(lan));
        // Only return code 0 counts as COMPLETE, and any other code is FAILED.
        if (updateTenantResource.getReturnCode() == 0) {
            addResPoolResponse.setState(State.COMPLETE);
        } else {
            addResPoolResponse.setState(State.FAILED);
        }
        LOG.info("Add resourcepool exit, result is {}.", addResPoolResponse.getErrorCode());
        return addResPoolResponse;
    }

    /**
     * modify Resource Pool
     * @return Response
     */
    public Response modifyResourcePool(int clusterId,
            TenantResourceUpdateRequest tenantResourceUpdateRequest, String lan) {
        Response modifyResPoolResponse = new Response();
        ResponseEntity<CommonTenantResponse> rsp = null;
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<TenantResourceUpdateRequest> entity = new HttpEntity<TenantResourceUpdateRequest>(
                tenantResourceUpdateRequest, headers);

        // 获取当前登录用户的用户名
        String userName = IAMUtil.getUserDetails().getUsername();
        try {
            userName = URLEncoder.encode(userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOG.error("The user name is invalid.");
            modifyResPoolResponse.setErrorCode(-500);
            modifyResPoolResponse.setState(State.FAILED);
            return modifyResPoolResponse;
        }
        // Same query as addResourcePool but without the slash before "?". The request is sent as
        // PUT with an XML body.
        StringBuilder sb = new StringBuilder(aosUrl);
        sb.append("/tenantxml/resourcepool").append("?userName=").append(userName).append("&clusterId=").append(
                clusterId);
        try {
            LOG.info("url is {}.", StringHelper.replaceBlank(sb.toString()));
            rsp = restTemplate.exchange(sb.toString(), HttpMethod.PUT, entity, CommonTenantResponse.class);
        } catch (Exception e) {
            LOG.error("Modify resourcepool has encountered an exception, retry.");
            // Sends the PUT once more after refreshing aosClient. A second failure reports
            // RESID_OM_AOS_0011.
            initAosClient();
            try {
                rsp = restTemplate.exchange(sb.toString(), HttpMethod.PUT, entity, CommonTenantResponse.class);
            } catch (Exception ex) {
                LOG.error("Failed to modifyResourcePool.");
                modifyResPoolResponse.setErrorCode(-500);
                modifyResPoolResponse.setState(State.FAILED);
                modifyResPoolResponse.setErrorDescription(lan, "RESID_OM_AOS_0011");
                return modifyResPoolResponse;
            }
        }

        // An empty body is reported with RESID_OM_AOS_0019, the same as for add.
        CommonTenantResponse updateTenantResource = rsp.getBody();
        if (null == updateTenantResource) {
            modifyResPoolResponse.setErrorDescription(lan, "RESID_OM_AOS_0019");
            modifyResPoolResponse.setErrorCode(-500);
            modifyResPoolResponse.setState(State.FAILED);
            return modifyResPoolResponse;
        }
        modifyResPoolResponse.setErrorCode(updateTenantResource.getReturnCode());
        modifyResPoolResponse.setErrorDescriptionRecoder(updateTenantResource.getResultDescriptionMap());
        modifyResPoolResponse.setErrorDescription(updateTenantResource.getResultDescription(lan));
        if (updateTenantResource.getReturnCode() == 0) {
            modifyResPoolResponse.setState(State.COMPLETE);
        } else {
            modifyResPoolResponse.setState(State.FAILED);
        }
        LOG.info("Modify resourcepool exit, result is {}.", modifyResPoolResponse.getErrorCode());
        return modifyResPoolResponse;
    }
}

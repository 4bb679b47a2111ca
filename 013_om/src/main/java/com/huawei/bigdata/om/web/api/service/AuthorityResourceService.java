/*
 * Checks users, user groups and roles against the security service before the web API acts on
 * them, and turns security-service error codes into API exceptions. The check methods return
 * normally on success and throw a not-found or internal-server exception to stop the request, so
 * callers run them before the real change. Some checks also copy data onto the caller's request
 * model, such as the group source, the user source or a role's cluster source. User lookups build
 * a REST URL from the configured server address, while group, role and directory-user lookups go
 * through the security client. The class also removes stale export archives from a temporary
 * download folder.
 */
package com.huawei.bigdata.om.web.api.service;

import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.ListUserGroupResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroup;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.IsFirstLoginResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.RoleInformation;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.RoleInforQueryResponse;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.FilesUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.web.api.converter.AuthModelConverter;
import com.huawei.bigdata.om.web.api.converter.AuthResultConvertMap;
import com.huawei.bigdata.om.web.api.converter.SessionConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.ResourceNotFoundException;
import com.huawei.bigdata.om.web.api.model.auth.APIAuthResourceModel;
import com.huawei.bigdata.om.web.api.model.auth.APIUser;
import com.huawei.bigdata.om.web.api.model.auth.APIUserGroup;
import com.huawei.bigdata.om.web.api.model.auth.APIUserGroups;
import com.huawei.bigdata.om.web.api.model.auth.APIUserPwdResetRequest;
import com.huawei.bigdata.om.web.api.model.auth.APIUserRole;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.util.ApplicationConfiguration;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class AuthorityResourceService extends BaseResourceService{
    private static final Logger LOG = LoggerFactory.getLogger(AuthorityResourceService.class);

    /**
     * Age after which an export archive is stale: 3 * 60 * 60 * 1000 = 10,800,000 ms.
     */
    private static final long TEMP_EXPORT_FILEOUTOFDATE_TIME = 3 * 60 * 60 *1000;//3 hour
    private static final String UNDER_LINE = "_";
    private static final String TEMP_EXPORT_FILE_SUFFIX = ".zip";

    /**
     * Error codes below are passed over by the group and role checks so that an empty result gives
     * a not-found error rather than a general failure.
     */
    private static final int GET_USER_GROUP_FAILED_CODE = -306;
    private static final int GET_USER_ROLE_FAILED_CODE = -104;
    private static final int INNER_ERROR_CODE = -2;

    private static final String DEFAULT_SUPER_GROUP = "supergroup";
    private static final String INDEPDT_GROUP = "independent";

    private static final String HUMAN_MACHINE_ACCOUNT_OLD = "0";
    private static final String HUMAN_MACHINE_ACCOUNT_NEW = "HM";
    private static final String MACHINE_MACHINE_ACCOUNT_OLD = "1";

    private static final String SYSTEM_ADMINISTRATOR_ROLE_NAME = "System_administrator";
    private static final String SERVICE_MANAGER = "Manager";
    private static final String SPECIAL_CHAR = "\"";
    //密码规则
    private static final int MIN_MINLENGTH = 8;
    public static final int MIN_MINCLASSES = 4;
    private static final String DEFAULT_PASSWORD_FORMAT_RULE = "^[ \\~\\`\\!\\?\\@\\#\\$\\%\\^\\&\\(\\)\\[\\]\\{\\}\\|\\<\\>\\:\\;\\+\\-\\*\\,\\.\\_\\'\\=////a-zA-Z0-9]+$";
    private static final int MAX_PWD_LENGTH = 64;

    /**
     * 包含supergroup用户组的集群产品类型
     */
    private static final List<String> SUPERGROUPCLUB = Arrays.asList("HD","Management","DAYU");// NOSONAR

    /**
     * Number of entries the temporary folder may still hold after stale archives are removed;
     * older ones beyond this are deleted.
     */
    private static final long MAX_TEMP_FILE_NUM = 10;

    /**
     * check the user is exist.If not , return 404 response.
     * @param userName
     */
    public  void checkUserExist(String userName) {
        //call api: query user
        ListUserResponse response = getUserByName(userName);
        //use name not exist,return failed
        if(response.getTotal() == 0) {
            LOG.error("User :{} is not exist",StringHelper.replaceBlank(userName));
            throw new ResourceNotFoundException("12-4040001","RESID_OM_API_AUTHORITY_0039");
        }
    }

    /**
     * 校验用户是否存在，以及该用户是否为机机用户，如果是，则违反业务规则
     * @param userName
     */
    public void checkUserExistAndUserType(String userName){
        //call api: query user
        ListUserResponse response = getUserByName(userName);

        if(response.getTotal() == 0) {
            LOG.error("User :{} is not exist", StringHelper.replaceBlank(userName));
            throw new ResourceNotFoundException("12-4040001","RESID_OM_API_AUTHORITY_0039");
        }

        if ((response.getUsers()!=null) && (!response.getUsers().isEmpty())) {
            User user = response.getUsers().get(0);
            // User type "1" is the machine-account value, the same value checkUserAndUserGroup
            // maps non-"HM" types to.
            if ("1".equals(user.getUserType())) {
                LOG.error("The user :{} is machine account, cannot be locked.", StringHelper.replaceBlank(userName));
                throw new InternalServerException("12-5000118", "RESID_OM_API_AUTHORITY_0189");
            }
        }
    }

    /**
     * 对新密码进行解密
     *
     * @param userPwdRequest
     * @param isEncoded
     */
    public void reConstructUserPassword(APIUserPwdResetRequest userPwdRequest, boolean isEncoded) {
        // When the flag is false the password is left as sent.
        if (isEncoded) {
            userPwdRequest.setNewPassword(SessionConverter.base64Decode(userPwdRequest.getNewPassword()));
        }
    }

    /**
     * call restTemplate to check user exist
     * @param userName
     * @return
     */
    private ListUserResponse getUserByName (String userName) {
        ListUserResponse response = null;
        String language = APIContextUtil.getLanguage();
        try{
            // The server address is read from the application configuration on each call, and the
            // context is closed before the request goes out.
            AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ApplicationConfiguration.class);
            String url = context.getEnvironment().getProperty("acs.rest.server.url") + "/user/xml/queryuser?username={username}&lan={lan}";
            context.close();
            // Any failure here, including a failed connection or an unreadable reply, ends up as
            // one internal-server error.
            response = restTemplate.getForObject(url, ListUserResponse.class, userName, language);
        }catch(Exception e) {
            LOG.error("Query user faild.",e);
            throw new InternalServerException("12-5000090","RESID_OM_API_AUTHORITY_0133");
        }
        return response;
    }

    /**
     * 判断用户组是否存在
     * @param groupName
     */
    public void checkUserGroupExist(String groupName,APIUserGroup userGroup){
        RESTResponse<List<UserGroup>> response = null;
        String language = APIContextUtil.getLanguage();
        response = APIContextUtil.getSecurityClient().queryGroupByName(groupName, language);
        // Success and the "group not found" code both go on to the empty-result check below; any
        // other code makes handleErrorCode throw.
        if (!(ResultEnum.SUCCESS.getResultCode() == response.getErrorCode()) && !(GET_USER_GROUP_FAILED_CODE == response.getErrorCode())){
            LOG.error("User group :{} is not exist",StringHelper.replaceBlank(groupName));
            handleErrorCode(response.getErrorCode());
        }
        // Both a null and an empty result list count as a missing group.
        if(ValidateUtil.isNull(response.getResObj()) || response.getResObj().size() == 0) {
            LOG.error("User group :{} is not exist",StringHelper.replaceBlank(groupName));
            throw new ResourceNotFoundException("12-4040002","RESID_OM_API_AUTHORITY_0040");
        }

        // The group source is written onto the caller's model before the independent-group check,
        // so it is already set when that check throws.
        userGroup.setGroupSource(AuthModelConverter.convert2APIGroupSource(response.getResObj().get(0).getGroupSource()));

        if(groupName.equals(INDEPDT_GROUP)){
            LOG.error("Cannot modify independent group.");
            throw new InternalServerException("12-5000096","RESID_OM_API_AUTHORITY_0139");
        }
    }

    /**
     * 判断用户角色是否存在
     * @param roleName
     */
    public void checkUserRoleExist(String roleName){
        RESTResponse<RoleInforQueryResponse> response = null;
        String language = APIContextUtil.getLanguage();
        response = APIContextUtil.getSecurityClient().queryRoleByName(roleName, language);
        // As in the group check, the "role not found" code is let through so the zero-count test
        // below reports it as not-found.
        if (!(ResultEnum.SUCCESS.getResultCode() == response.getErrorCode()) && !(GET_USER_ROLE_FAILED_CODE == response.getErrorCode())){
            LOG.error("Get user role faild");
            handleErrorCode(response.getErrorCode());
        }
        if(response.getResObj().getTotalCount() == 0) {
            LOG.error("User role :{} is not exist",StringHelper.replaceBlank(roleName));
            throw new ResourceNotFoundException("12-4040003","RESID_OM_API_AUTHORITY_0041");
        }
        RoleInforQueryResponse roleInforQueryResponse = response.getResObj();
        // Only the first returned role is checked for the default flag; default roles are
        // rejected.
        if(roleInforQueryResponse.getRoleInformations() != null && roleInforQueryResponse.getRoleInformations().get(0) != null) {
            if(roleInforQueryResponse.getRoleInformations().get(0).getDefaultFlag()) {
                LOG.error("The default role {} does not support this function.",StringHelper.replaceBlank(roleName));
                throw new ResourceNotFoundException("12-5000011","RESID_OM_API_AUTHORITY_0054");
            }
        }

    }

    /**
     * clean temporary export files
     * which create 3 hours earlier.
     * @param tempDir (download file temporary directory)
     */
    public void cleanTemporaryFiles(String tempDir){
        try {
            File tempRootFile = new File(tempDir);
            final long currentTime = System.currentTimeMillis();
            // Accepts names in the form prefix_timestamp.zip whose timestamp is older than the
            // limit. Only the part after the first underscore is used, so "a_b_c.zip" gives "b",
            // has no ".zip" and is kept.
            File[] exportTempFiles = tempRootFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    String[] strList = name.split(UNDER_LINE);
                    if (strList.length < 2) {
                        return false;
                    }
                    String timeString = strList[1];
                    int suffixIndex = timeString.lastIndexOf(TEMP_EXPORT_FILE_SUFFIX);
                    if (suffixIndex < 0) {
                        return false;
                    }
                    String prefixName = timeString.substring(0,suffixIndex);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                    long oldTime = 0;
                    try {
                        // If the text does not parse, oldTime stays 0, so the entry counts as
                        // stale and is deleted.
                        Date date = format.parse(prefixName);
                        oldTime = date.getTime();
                    }catch(Exception e) {
                        LOG.error("Time format parsing error when clean temp export file.",e);

                    }
                     // Example: a timestamp four hours old is earlier than now minus three hours,
                     // so the entry is accepted.
                     return oldTime < currentTime - TEMP_EXPORT_FILEOUTOFDATE_TIME;
               }
            });

           if (exportTempFiles != null) {
               for (File tempFile : exportTempFiles) {
                   // Entries are removed with a directory delete, so a matching folder is removed
                   // along with its contents.
                   FilesUtil.deleteDirectory(tempFile);
               }
          }
          //keep only the newest files, ordered by name
          File[] deleteEndFiles =  tempRootFile.listFiles();
          List<File> deletedFileList = Arrays.asList(deleteEndFiles);
          if(deletedFileList.size() > MAX_TEMP_FILE_NUM){
              DownloadFileUtil.orderFileByName(deletedFileList);
              // With 13 entries, i runs from 0 to 2, so the first three entries in sorted order
              // are deletion candidates. Subfolders among them are skipped, which can leave more
              // than ten entries behind.
              for(int i = 0; i < deletedFileList.size() - MAX_TEMP_FILE_NUM; i++){
                  if(deletedFileList.get(i).isFile()){
                      DownloadFileUtil.deleteFile(FileUtil.getCanonicalPath(deletedFileList.get(i)));
                   }
                }
          }
        } catch (Exception e) {
            // Every error in the cleanup is only logged, so a failed cleanup never fails the
            // calling request.
            LOG.error("Delete temp export files failed.", e);
        }
    }


    /**
     * 处理错误码
     * @param code
     */
    public void handleErrorCode(int code){
        // Each overload always throws, so callers can treat a call as the end of their normal
        // path. The numeric code is mapped to an API error code and a message id.
        LOG.error(AuthResultConvertMap.getErrorMessageIdByCode(code));
        throw new InternalServerException(AuthResultConvertMap.getErrorCodeIdByCode(code),AuthResultConvertMap.getErrorMessageIdByCode(code));
    }

    /**
     * 处理带有字符串参数的错误码
     * @param code
     * @param args
     */
    public void handleErrorCode(int code,String... args){
        LOG.error(AuthResultConvertMap.getErrorMessageIdByCode(code));
        // Same as above, with string arguments passed on for the message.
        throw new InternalServerException(AuthResultConvertMap.getErrorCodeIdByCode(code),AuthResultConvertMap.getErrorMessageIdByCode(code),(Object[])args);
    }

    /**
     * 处理带有Map参数的错误码
     * @param code
     * @param str
     */
    public void handleErrorCode(int code,Map<String,String> str){
        LOG.error(AuthResultConvertMap.getErrorMessageIdByCode(code));
        // Same as above, with named arguments passed on as a map.
        throw new InternalServerException(AuthResultConvertMap.getErrorCodeIdByCode(code),AuthResultConvertMap.getErrorMessageIdByCode(code),str);
    }


    /**
     * 判断是否存在用户，以及用户是否独立用户组
     * @param userName
     * @param apiUser
     */
    public boolean checkUserAndUserGroup(String userName, APIUser apiUser){
        ListUserResponse response = getUserByName(userName);
        if(response.getTotal() == 0) {
            LOG.error("User :{} is not exist",StringHelper.replaceBlank(userName));
            throw new ResourceNotFoundException("12-4040001", "RESID_OM_API_AUTHORITY_0039");
        }
        User userInfo = response.getUsers().get(0);

        // Type "HM" becomes "0" and anything else becomes "1", to match the stored form. For
        // example, "HM" sent for a stored "1" user is rejected, because the type cannot change.
        String userType = (apiUser.getUserType().equals(HUMAN_MACHINE_ACCOUNT_NEW)) ? "0" : "1";
        //处理用户类型不允许修改的异常
        if(!StringUtils.equals(userInfo.getUserType(),userType)) {
            LOG.error("User type cannot be modified.");
            throw new InternalServerException("12-5000098", "RESID_OM_API_AUTHORITY_0141");
        }
        // The user source is copied only after the type check passes.
        apiUser.setUserSource(AuthModelConverter.convert2APIUserSource(userInfo.getUserSource()));
        // True means the user belongs to the independent group; the caller decides what that
        // allows.
        if (response.getUsers().get(0).getGroupList().contains(INDEPDT_GROUP)){
            return true;
        }
        return false;
    }

    /**
     * 判断是否存在Ad用户，以及用户是否独立用户组
     * @param userName
     * @param apiUser
     */
    public boolean checkAdUserAndUserGroup(String userName, APIUser apiUser){
        RESTResponse<ListUserResponse> response = APIContextUtil.getSecurityClient().queryAdUserByName(userName);
        // The user is looked up in the directory service, not by the REST user query, and an empty
        // list is reported as not found.
        if(response.getResObj().getUsers().size() == 0) {
            LOG.error("User :{} is not exist",StringHelper.replaceBlank(userName));
            throw new ResourceNotFoundException("12-4040001", "RESID_OM_API_AUTHORITY_0039");
        }
        User userInfo = response.getResObj().getUsers().get(0);
        String userType = (apiUser.getUserType().equals(HUMAN_MACHINE_ACCOUNT_NEW)) ? "0" : "1";
        if(!StringUtils.equals(userInfo.getUserType(),userType)) {
            LOG.error("User type cannot be modified.");
            throw new InternalServerException("12-5000098", "RESID_OM_API_AUTHORITY_0141");
        }

        // Unlike checkUserAndUserGroup, no user source is copied here.
        if (userInfo.getGroupList().contains(INDEPDT_GROUP)){
            return true;
        }
        return false;
    }

    /**
     * check is the user is first login
     */
    public IsFirstLoginResponse isFirstLogin(String userName) {
        IsFirstLoginResponse isFirstLoginResponse = null;
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ApplicationConfiguration.class);
        String url = context.getEnvironment().getProperty("acs.rest.server.url") + "/user/xml/isfirstlogin?userName={userName}";
        context.close();
        try{
            LOG.info("Begin to check is first login, userName = {}.", StringHelper.replaceBlank(userName));
            // A failed call and an empty reply both give the same internal-server error.
            isFirstLoginResponse = restTemplate.getForObject(url, IsFirstLoginResponse.class, userName);
        }catch(Exception e){
            LOG.error("The connection to acs is not available.");
            throw new InternalServerException("12-5000090", "RESID_OM_API_AUTHORITY_0133");
        }
        if(isFirstLoginResponse == null){
            LOG.error("Get user isFirstLogin status.");
            throw new InternalServerException("12-5000090", "RESID_OM_API_AUTHORITY_0133");
        }
        return isFirstLoginResponse;
    }

    public void checkUserGroup(List<String> userGroups){
        // The independent group may not be given when a user is added.
        if(userGroups.contains(INDEPDT_GROUP)){
            LOG.error("The user cannot be added to independent group when add user.");
            throw new InternalServerException("12-5000097", "RESID_OM_API_AUTHORITY_0140");
        }
    }

    public APIUserGroups getApiUserGroups(ListUserGroupResponse userGroupResponse) {
        APIUserGroups apiUserGroups = new APIUserGroups();
        // The total is copied from the response as is, even if the supergroup is filtered out
        // below.
        apiUserGroups.setTotalCount(userGroupResponse.getTotal());
        List<UserGroup> userGroups = userGroupResponse.getUserGroups();
        // With no groups in the response, the group list on the result is left unset.
        if (!ValidateUtil.isNull(userGroups) && userGroups.size() > 0) {
            List<APIUserGroup> userGroupList = new ArrayList<>();
            //only HD cluster contain supergroup
            //判断是否包含HD集群
            boolean containHDCluster = isContainHDCluster();
            for (UserGroup userGroup : userGroups) {
                // The supergroup is kept only when at least one cluster's product is in
                // SUPERGROUPCLUB; every other group is always converted.
                if (DEFAULT_SUPER_GROUP.equals(userGroup.getGroupName())) {
                    if (!containHDCluster) {
                        continue;
                    }
                }
                userGroupList.add(AuthModelConverter.convert2APIUserGroup(userGroup));
            }
            apiUserGroups.setUserGroups(userGroupList);
        }
        return apiUserGroups;
    }

    private boolean isContainHDCluster() {
        List<Cluster> clusters=null;
        try {
            // Any error here means "no such cluster", so listing groups still works when cluster
            // data is not available.
            clusters = controllerClient.getClusterInfos();
        }catch(Exception e){
            LOG.error("Get cluster info error:",e);
            return false;
        }

        if (clusters == null){
            return false;
        }

        for (Cluster cluster : clusters) {
            if (SUPERGROUPCLUB.contains(cluster.getProduct())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets a missing cluster source on a role's permission entries, but only when exactly one
     * cluster exists.
     */
    public void buildUserRoleSource(APIUserRole userRole) {
        //判断当前集群范围,设置Source
        List<Cluster> clusters = null;
        try {
            clusters = controllerClient.getClusterInfos();
        }catch(Exception e){
            LOG.error("Get cluster info error:",e);
            // handleErrorCode throws, so the code below never runs with a failed lookup.
            handleErrorCode(INNER_ERROR_CODE);
        }
        boolean isLonelyCluster = false;
        int clusterId = -1;
        if (CollectionUtils.isEmpty(clusters)){
            LOG.error("Get cluster info error null");
            handleErrorCode(INNER_ERROR_CODE);
        }else if(clusters.size() > 1){
            isLonelyCluster = false;
        }else{
            clusterId = clusters.get(0).getId();
            isLonelyCluster = true;
        }

        for(APIAuthResourceModel resourceModel : userRole.getAuthModel()){
            // Example: a single cluster with id 3 gives source "3" to every entry that has an
            // empty source and whose service is not "Manager". Entries that already have a source
            // are left alone.
            if(StringUtils.isEmpty(resourceModel.getSource()) && isLonelyCluster && !StringUtils.equals(SERVICE_MANAGER, resourceModel.getServiceName())){
               resourceModel.setSource(Integer.toString(clusterId));
            }
        }
    }
}

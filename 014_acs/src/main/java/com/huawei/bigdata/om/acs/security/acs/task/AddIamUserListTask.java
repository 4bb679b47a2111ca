/*
 * Adds one IAM user, with its groups and roles, as a Callable whose ResultRecord pairs the user
 * name with a Result. The checks run in a fixed order, and the first failure returns its error.
 * The name must not be taken, the user count must be under 1000, the group and role names must
 * pass UserService validation, and a non-default user must be neither in use nor reserved. The
 * user is then created in LDAP, then in Kerberos, and then bound to roles; the LDAP entry is
 * removed if a later step fails. Only users that go through role binding are finally written
 * through LdapUserServiceDaoImpl.
 */
package com.huawei.bigdata.om.acs.security.acs.task;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultRecord;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroup;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;
import com.huawei.bigdata.om.acs.security.acs.dao.impl.LdapUserServiceDaoImpl;
import com.huawei.bigdata.om.acs.security.acs.service.AccountServiceMain;
import com.huawei.bigdata.om.acs.security.acs.service.RestClient;
import com.huawei.bigdata.om.acs.security.acs.service.UserService;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.KerberosServiceInterface;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.LdapServiceInterface;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.UserRoleServiceInterface;
import com.huawei.bigdata.om.acs.security.acs.util.UserUtil;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.RoleInformation;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.wcc.framework.log.AppLogger;

/**
 * Each instance handles one request. call replaces addUserRequest with the request returned by
 * addExtraGroup, so every step after that point works on the extended request.
 */
public class AddIamUserListTask implements Callable<ResultRecord>
{
    /**
     * LOG.
     */
    private static final AppLogger LOG =
        AppLogger.getInstance(AddIamUserListTask.class);
    
    /**
     * The Iamuser.
     */
    private AddUserRequest addUserRequest;
    
    /**
     * Handed to UserService.checkModifyGroupName together with the request when the group names
     * are validated.
     */
    private List<UserGroup> userGroups;
    
    /**
     * The %s is filled with the user name, so the worker thread can be identified by the user it
     * is adding.
     */
    private static final String THREAD_NAME_RULE =
        "thread-iam-synchronize-task-%s";
    
    /** 
     * 系统支持的一页显示用户数的最小值
     */
    public static final int MIN_QUERY_OFFSET = 0;
    
    /**
     * 系统支持的一页显示用户数的最大值
     */
    public static final int MAX_QUERY_LIMIT = 1000;
    
    /**
     * 构造函数
     */
    public AddIamUserListTask(AddUserRequest iamUser, List<UserGroup> userGroups)
    {
        // Both references are stored as given; the list is not copied here, so the caller's later
        // changes to it are seen by call.
        this.addUserRequest = iamUser;
        this.userGroups = userGroups;
    }
    
    /**
     * iam user add task spawner.
     */
    @Override
    public ResultRecord call()
    {
        // The thread keeps this name after call returns, since the name is never restored.
        Thread thread = Thread.currentThread();
        thread.setName(String.format(THREAD_NAME_RULE,
            addUserRequest.getUserName()));
        
        Result checkResult;
        UserService service =
            (UserService) AccountServiceMain.getInstance()
                .getService(ServiceName.USER_SERVICE);
        
        LdapServiceInterface ldapService =
            (LdapServiceInterface) AccountServiceMain.getInstance()
                .getService(ServiceName.LDAP_SERVICE);
        // A nonzero total refuses the add with ERR_USER_EXIST unless the response code is
        // ERR_USER_IGNORE_CASE_EXIST. In that case a name that matches only when case is ignored
        // goes on to the later checks.
        ListUserResponse listUserResponse = ldapService.listUserInternal(new ListUserRequest(addUserRequest.getUserName()), false);
         
        //举例 提交的用户为 test,数据库中存在Test 
        if (null != listUserResponse && listUserResponse.getTotal() > 0
            && ResultEnum.ERR_USER_IGNORE_CASE_EXIST.getResultCode() != listUserResponse.getResultCode())
        {
            LOG.error("The user {} already exist.", addUserRequest.getUserName());
            return new ResultRecord(addUserRequest.getUserName(), new Result(ResultEnum.ERR_USER_EXIST));
          
        }
        // Only the total of this first page (offset 0, limit 1000) is read. With 1000 existing
        // users, 1000 <= 1000 holds and the add is refused, so it proceeds only while the total is
        // 999 or less. A null response skips this check.
        listUserResponse = ldapService.listUserInternal(new ListUserRequest(MIN_QUERY_OFFSET,MAX_QUERY_LIMIT), true); 
        if (null != listUserResponse 
            && MAX_QUERY_LIMIT <= listUserResponse.getTotal())
        {
            LOG.error("The number of users {} exceeds the maximum limit", listUserResponse.getTotal());
            return new ResultRecord(addUserRequest.getUserName(), new Result(ResultEnum.ERR_USER_EXCEED_LIMIT));
        }
        
        // A non-SUCCESS result is returned unchanged, keeping its own code and description.
        checkResult = service.checkModifyGroupName(addUserRequest, userGroups, false);
        if(ResultEnum.SUCCESS.getResultCode() != checkResult.getResultCode())
        {
            LOG.error("Add Iam user {} failed, error cause is {}",
                new Object[]{addUserRequest.getUserName(), checkResult.getResultDesc()});
            return new ResultRecord(addUserRequest.getUserName(), checkResult);
        }
    
        try
        {
            // Adds the hive group to the request. Any exception ends the task with
            // ERR_IAM_ADD_EXTRA_GROUP_FAILED before anything is written to LDAP or Kerberos.
            addUserRequest = service.addExtraGroup(addUserRequest, "hive");
        }
        catch (Exception e)
        {
            LOG.error("Add Iam user {} failed, error cause is add extra group {} failed.", 
                    new Object[]{addUserRequest.getUserName(), "hive"});
            return new ResultRecord(addUserRequest.getUserName(), new Result(ResultEnum.ERR_IAM_ADD_EXTRA_GROUP_FAILED));
        }
        
        
        // Both lists are read after addExtraGroup, so they reflect the request it returned.
        List<String> roleList = addUserRequest.getRoleList();
        List<String> groupList = addUserRequest.getGroupList();
        Map<String, RoleInformation> roleInfoMap = null;
        
        // Role information is fetched only when there is at least one role, or a group list other
        // than exactly one supergroup. Example: groups [supergroup] with no roles skip the fetch;
        // groups [supergroup, hive] fetch it.
        if ((roleList != null && !roleList.isEmpty())
                || ((groupList != null && !groupList.isEmpty())
                        && !(groupList.size() == 1 && groupList.contains("supergroup"))))
        {
            roleInfoMap = RestClient.getInstance().getRoleInfoMap();
        }
        // roleInfoMap is still null here whenever the condition above was false, and
        // checkModifyRoleName receives it either way.
        checkResult = service.checkModifyRoleName(addUserRequest.getRoleList(), roleInfoMap);
    
        
        if(ResultEnum.SUCCESS.getResultCode() != checkResult.getResultCode())
        {
            LOG.error("Add Iam user {} failed, error cause is {}",
                new Object[]{addUserRequest.getUserName(), checkResult.getResultDesc()});
            return new ResultRecord(addUserRequest.getUserName(), checkResult);
        }
        
        // Default users skip the sub-account and reserved-name checks.
        if (!UserUtil.isDefaultUser(addUserRequest))
        {
            if (!ldapService.hasNoKrbSubaccount(addUserRequest.getUserName()))
            {
                return new ResultRecord(addUserRequest.getUserName(), new Result(ResultEnum.ERR_ACCOUNT_IN_USE));
            }
            
            if (ldapService.isReservedUser(addUserRequest.getUserName()))
            {
                return new ResultRecord(addUserRequest.getUserName(), new Result(ResultEnum.ERR_ACCOUNT_RESERVED));
            }
        }
        
        // The LDAP entry is created first. Both failure paths below roll back by calling
        // ldapService.removeUser on this request.
        Result ldapResult = ldapService.addUser(addUserRequest);
        if (ldapResult.getResultCode() != ResultEnum.SUCCESS.getResultCode())
        {
            return new ResultRecord(addUserRequest.getUserName(), ldapResult);
        }
        
        KerberosServiceInterface kerberosService =
                (KerberosServiceInterface) AccountServiceMain.getInstance()
                    .getService(ServiceName.KERBEROS_SERVICE);
            // On Kerberos failure the LDAP entry is removed and the Kerberos result is returned; a
            // failed removal is only logged and does not change what is returned.
            Result result = kerberosService.addUser(addUserRequest);
            if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode())
            {
                LOG.error("add kerberos user faild.");
                

                Result removeResult = ldapService.removeUser(addUserRequest);
                if (removeResult.getResultCode() != ResultEnum.SUCCESS.getResultCode())
                {
                    LOG.error("ldap roll back faild, user name is {}.", addUserRequest.getUserName());
                
                }
                
                return new ResultRecord(addUserRequest.getUserName(), result);
            }        
        
        // Same condition as the role-map fetch above, so roleInfoMap has been fetched whenever
        // this branch runs.
        if ((roleList != null && !roleList.isEmpty())
                || ((groupList != null && !groupList.isEmpty())
                        && !(groupList.size() == 1 && groupList.contains("supergroup"))))
        {
            UserRoleServiceInterface userRoleService =
                (UserRoleServiceInterface) AccountServiceMain.getInstance()
                    .getService(ServiceName.USER_ROLE_SERVICE);
            // On role failure the LDAP entry is removed and the role result is returned; a failed
            // removal is only logged.
            result = userRoleService.addUserRole(addUserRequest, roleInfoMap);
            if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode())
            {
                LOG.error("add user role faild.");
            
                Result removeResult = ldapService.removeUser(addUserRequest);
                if (removeResult.getResultCode() != ResultEnum.SUCCESS.getResultCode())
                {
                    LOG.error("ldap roll back faild, user name is {}.", addUserRequest.getUserName());
                
                }
                return new ResultRecord(addUserRequest.getUserName(), result);
            }
            // Runs only after roles are bound successfully, deleting any failed record UserService
            // holds for this name.
            service.deleteUserFailedRecord(addUserRequest.getUserName());
        }
        else
        {
            // With no roles, and no groups beyond a lone supergroup, SUCCESS is returned here, so
            // the DAO writes below happen only for users that went through role binding.
            LOG.info("the role or group of user {} is empty. the role of information need not be set", addUserRequest.getUserName());
            return new ResultRecord(addUserRequest.getUserName(), new Result (ResultEnum.SUCCESS));
        }
        
        // Writes the user and its Kerberos entry through a fresh DAO instance; neither call's
        // outcome changes the SUCCESS returned below.
        LdapUserServiceDaoImpl ldapUserServiceDaoImpl = new LdapUserServiceDaoImpl();
        ldapUserServiceDaoImpl.addUser(addUserRequest);
        ldapUserServiceDaoImpl.addKrbUser(addUserRequest);
    
        LOG.info("Add Iam user {} successfully.", addUserRequest.getUserName());
        return new ResultRecord(addUserRequest.getUserName(), new Result (ResultEnum.SUCCESS));
    }
    

}

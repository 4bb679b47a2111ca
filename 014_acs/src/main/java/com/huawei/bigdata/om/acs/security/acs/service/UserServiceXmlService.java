/*
 * Spring controller that implements IUserServiceXml by forwarding each call to a service fetched
 * from the AccountServiceMain registry. User listing, query, add, delete, modify, password and
 * reminder calls go to UserService. AD user updates go to AdUserService, and the groups of a user
 * come from the LDAP service. The listing methods build a ListUserRequest from plain arguments,
 * fixing a default order and an empty orderBy. queryGroupsByUser is the only method here that
 * checks its input before delegating.
 */
package com.huawei.bigdata.om.acs.security.acs.service;

import com.huawei.bigdata.om.acs.api.model.security.acs.OrderEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.IsFirstLoginResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListGroupsByUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ModifyUserPwdRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.RemindDaysResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.RemoveUserResquest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ResetPasswordRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.SetUserIndepdtRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.UpgradeUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.acs.api.service.IUserServiceXml;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.LdapServiceInterface;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.wcc.framework.log.AppLogger;

@Controller
public class UserServiceXmlService implements IUserServiceXml {
    private static final AppLogger LOG = AppLogger.getInstance(UserService.class);
    /**
     * Builds a ListUserRequest from the paging, type, default-user, language and filter arguments,
     * fixes order to DEFAULT with an empty orderBy, adds userSource, and calls
     * UserService.listUser.
     */
    @Override
    public ListUserResponse listUser(int offset, int limit, String userType, String defaultUser, String userSource, String lan,
            String filter) {
        // Fetched from the registry on every call rather than stored in a field, and cast to
        // UserService, so the entry under USER_SERVICE must be of that type.
        UserService userService = (UserService) AccountServiceMain.getInstance().getService(ServiceName.USER_SERVICE);
        ListUserRequest listUserRequest = new ListUserRequest(offset, limit, userType, defaultUser);
        listUserRequest.setLan(lan);
        listUserRequest.setFilter(filter);
        listUserRequest.setOrder(OrderEnum.DEFAULT);
        listUserRequest.setOrderBy("");
        listUserRequest.setUserSource(userSource);
        return userService.listUser(listUserRequest);
    }
    
    /**
     * Builds the request the same way as listUser but sets no user source, and calls
     * listUserInternal instead of listUser.
     */
    @Override
    public ListUserResponse listUserInternal(int offset, int limit, String userType, String defaultUser,
            String lan, String filter) {
   
        UserService userService = (UserService) AccountServiceMain.getInstance().getService(ServiceName.USER_SERVICE);
        ListUserRequest listUserRequest = new ListUserRequest(offset, limit, userType, defaultUser);
        listUserRequest.setLan(lan);
        listUserRequest.setFilter(filter);
        listUserRequest.setOrder(OrderEnum.DEFAULT);
        listUserRequest.setOrderBy("");
        return userService.listUserInternal(listUserRequest);
    }
    
    @Override
    public ListUserResponse queryUser(String userName, String lan) {
        
        UserService userService = (UserService) AccountServiceMain.getInstance().getService(ServiceName.USER_SERVICE);
        return userService.queryUserByName(userName, lan);
    }
    
    /**
     * Passes the caller's request to listUserInternal unchanged, so order, orderBy and user source
     * come from the caller, not the defaults used above.
     */
    @Override
    public ListUserResponse listUserForXml(ListUserRequest listUserRequest) {
        
        UserService userService = (UserService) AccountServiceMain.getInstance().getService(ServiceName.USER_SERVICE);
        return userService.listUserInternal(listUserRequest);
    }
    
    /**
     * A blank userName, such as "  ", returns ERR_INVALID_PARAM before the LDAP service is looked
     * up; otherwise the LDAP response is returned as is.
     */
    @Override
    public ListGroupsByUserResponse queryGroupsByUser(String userName){
        if(StringUtils.isBlank(userName)){
            return new ListGroupsByUserResponse(ResultEnum.ERR_INVALID_PARAM);   
        }
        LdapServiceInterface ldapService = (LdapServiceInterface) AccountServiceMain.getInstance().getService(ServiceName.LDAP_SERVICE);
        return ldapService.getGroupNamesByUser(userName);
    }
    
    @Override
    public Result deleteUserForXml(RemoveUserResquest removeUserResquest) {

        UserService userService = (UserService) AccountServiceMain.getInstance().getService(ServiceName.USER_SERVICE);
        return userService.removeUser(removeUserResquest);
    }
    
    @Override
    public Result addUserForXml(AddUserRequest addUserRequest) {

        UserService userService = (UserService) AccountServiceMain.getInstance().getService(ServiceName.USER_SERVICE);
        return userService.addUser(addUserRequest);
    }
    
    @Override
    public Result modifyUserForXml(User user) {
        
        UserService userService = (UserService) AccountServiceMain.getInstance().getService(ServiceName.USER_SERVICE);
        return userService.modifyUser(user);
    }
    
    //修改AD用户信息
    @Override
    public Result modifyAdUserForXml(User user) {

        // AD user changes go to AdUserService.updateAdUser, not to UserService.modifyUser.
        AdUserService adUserService = (AdUserService) AccountServiceMain.getInstance().getService(ServiceName.AD_USER_SERVICE);
        return adUserService.updateAdUser(user);
    }
    /**
     * Unlike modifyAdUserForXml, the AD user query goes through UserService.
     */
    @Override
    public ListUserResponse queryAdUser(String username){

        UserService userService = (UserService) AccountServiceMain.getInstance().getService(ServiceName.USER_SERVICE);
        return userService.queryAdUser(username);
    }
    
    @Override
    public Result upgradeUser(UpgradeUserRequest upgradeUserRequest) {
        // Logs entry before delegating; the Result comes from UserService.upgradeUser.
        LOG.info("UserServiceXmlService upgradeUser enter.");
        UserService userService = (UserService) AccountServiceMain.getInstance().getService(ServiceName.USER_SERVICE);
        return userService.upgradeUser(upgradeUserRequest);
    }
    
    /**
     * Does no checks of its own; the whole request goes to UserService.modifyPassword.
     */
    @Override
    public Result modifyPassword(ModifyUserPwdRequest modifyUserRequest) {

        UserService userService = (UserService) AccountServiceMain.getInstance().getService(ServiceName.USER_SERVICE);
        return userService.modifyPassword(modifyUserRequest);
    }
    
    @Override
    public Result setIndepdt(SetUserIndepdtRequest setUserIndepdtRequest) {

        UserService userService = (UserService) AccountServiceMain.getInstance().getService(ServiceName.USER_SERVICE);
        return userService.setIndepdt(setUserIndepdtRequest);
    }
    
    @Override
    public Result resetPassword(ResetPasswordRequest resetPasswordRequest) {
        
        UserService userService = (UserService) AccountServiceMain.getInstance().getService(ServiceName.USER_SERVICE);
        return userService.resetPassword(resetPasswordRequest);
    }
    
    /**
     * userName is passed on without the blank check that queryGroupsByUser applies.
     */
    @Override
    public RemindDaysResponse getRemindDays(String userName) {
        UserService userService = (UserService) AccountServiceMain.getInstance().getService(ServiceName.USER_SERVICE);
        return userService.getRemindDays(userName);
    }

    @Override
    public Result updateRemindUserTable() {
        
        UserService userService = (UserService) AccountServiceMain.getInstance().getService(ServiceName.USER_SERVICE);
        return userService.updateRemindUserTable();
    }

    /**
     * As with getRemindDays, userName goes to UserService unchecked, and its response is returned
     * directly.
     */
    @Override
    public IsFirstLoginResponse isFirstLogin(String userName) {
        UserService userService = (UserService) AccountServiceMain.getInstance().getService(ServiceName.USER_SERVICE);
        return userService.isFirstLogin(userName);
    }
}

/*
 * Exposes user-group operations by looking up another service from AccountServiceMain on every
 * call and delegating the request to it. Creation, deletion, modification, membership changes and
 * batch role-group additions go to the LDAP service. Listing, upgrading and the web-specific add
 * and modify go to the user-group service. The class keeps no state of its own and its lifecycle
 * methods do nothing, so each call depends only on those services being registered. Null requests
 * in add, remove and batch-add are answered with an ERR_INVALID_PARAM result instead of being
 * passed on.
 */
package com.huawei.bigdata.om.acs.security.acs.service;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.BatchGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.BatchResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.ListUserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.ListUserGroupResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.SetUserToGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UpgradeUserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroup;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroupRequest;
import com.huawei.bigdata.om.acs.api.service.IUserGroupServiceXml;
import com.huawei.bigdata.om.acs.security.acs.common.service.AbstractService;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.LdapServiceInterface;

import org.springframework.stereotype.Controller;
import org.wcc.framework.log.AppLogger;

/**
 * 内部用户组服务
 *
 */
@Controller
public class UserGroupXmlService extends AbstractService implements IUserGroupServiceXml {

    private static final AppLogger LOG = AppLogger.getInstance(UserGroupService.class);

    public UserGroupXmlService() {
        super(ServiceName.USERGROUP_XML_SERVICE.getServiceName());
    }

    /**
     * 初始化Service
     *
     */
    @Override
    public void init() throws Exception {

    }


    @Override
    public void start() throws Exception {

    }

    /**
     * 停止Service
     *
     */
    @Override
    public void stop() throws Exception {

    }

    /**
     * Builds a fresh UserGroup that carries only the request's name and description, and hands it
     * to the LDAP service's inner-group creation. A null request is logged and answered with
     * ERR_INVALID_PARAM without looking up LDAP.
     */
    public Result addUserGroup(UserGroupRequest request) {
        if (null != request) {
            LdapServiceInterface service = (LdapServiceInterface) AccountServiceMain.getInstance()
                    .getService(ServiceName.LDAP_SERVICE);
            UserGroup userGroup = new UserGroup();
            userGroup.setGroupName(request.getGroupName());
            userGroup.setGroupDesc(request.getGroupDesc());
            return service.addInnerUserGroup(userGroup);
        } else {
            LOG.error("Invalid request.");
            return new Result(ResultEnum.ERR_INVALID_PARAM);
        }
    }

    /*
     * 查询内部用户组信息
     */
    public ListUserGroupResponse listUserGroup(int offset, int limit, String lan, String filter,
                                               String sourceFilter, String serviceFilter, String groupSource) {
        // The paging, language and filter arguments go into the ListUserGroupRequest constructor.
        // groupSource has no constructor slot, so it is set afterwards and before the query runs.
        UserGroupService service = (UserGroupService) AccountServiceMain.getInstance()
                .getService(ServiceName.USERGROUP_SERVICE);
        ListUserGroupRequest request = new ListUserGroupRequest(offset, limit, lan, filter, sourceFilter,
                serviceFilter);
        request.setGroupSource(groupSource);
        return service.listUserGroup(request);
    }

    /**
     * Same query path as the paged overload, but the caller supplies a ready-made request and so
     * controls every field.
     */
    public ListUserGroupResponse listUserGroupForXml(ListUserGroupRequest listUserGroupRequest) {
        UserGroupService service = (UserGroupService) AccountServiceMain.getInstance()
                .getService(ServiceName.USERGROUP_SERVICE);
        return service.listUserGroup(listUserGroupRequest);
    }

    /**
     * 通过groupName查询内部用户组信息
     *
     */
    public ListUserGroupResponse listUserGroup(String groupName, String lan) {
        // Name lookup is passed straight to the user-group service together with the display
        // language.
        UserGroupService service = (UserGroupService) AccountServiceMain.getInstance()
                .getService(ServiceName.USERGROUP_SERVICE);
        return service.listUserGroup(groupName, lan);
    }

    /**
     * The result is cast to the concrete LdapService class rather than the interface, so the
     * registered LDAP service must be that class. Only the group name from the request is used for
     * removal.
     */
    public Result removeUserGroup(UserGroupRequest userGroup) {
        LdapService ldapService = (LdapService) AccountServiceMain.getInstance()
                .getService(ServiceName.LDAP_SERVICE);
        // The service lookup above happens even for a null request, but no LDAP call is made in
        // that case.
        if (userGroup == null) {
            return new Result(ResultEnum.ERR_INVALID_PARAM);
        }

        return ldapService.removeUserGroup(userGroup.getGroupName());
    }

    public Result modifyUserGroup(UserGroupRequest userGroup) {
        LdapServiceInterface ldapService = (LdapServiceInterface) AccountServiceMain.getInstance()
                .getService(ServiceName.LDAP_SERVICE);

        // The request is passed through unchanged and is not null-checked here.
        return ldapService.modifyUserGroup(userGroup);
    }

    public Result setUserToGroup(SetUserToGroupRequest setUserToGroupRequest) {
        LdapServiceInterface ldapService = (LdapServiceInterface) AccountServiceMain.getInstance()
                .getService(ServiceName.LDAP_SERVICE);
        // Membership add and delete lists travel to LDAP exactly as the caller built them.
        return ldapService.setUserToGroup(setUserToGroupRequest);
    }

    /*
     * 批量新增角色关联的用户组
     */
    public BatchResponse addGroupsForRole(BatchGroupRequest batchUserGroupRequest) {
        // Logs only the number of groups in the request, not their contents.
        LOG.info("Add groups for role, request={}.",
                null == batchUserGroupRequest ? null : batchUserGroupRequest.getGroups().size());
        // ERR_INVALID_PARAM is the default answer and survives only when the request is null;
        // otherwise the LDAP service's batch result replaces it.
        BatchResponse rsp = new BatchResponse(new Result(ResultEnum.ERR_INVALID_PARAM));
        if (null != batchUserGroupRequest) {
            LdapServiceInterface service = (LdapServiceInterface) AccountServiceMain.getInstance()
                    .getService(ServiceName.LDAP_SERVICE);

            rsp = service.addRoleGroups(batchUserGroupRequest.getGroups());
        }
        LOG.info("Add groups for role over, result={}.", rsp);
        return rsp;
    }

    /*
     * 升级用户组
     */
    public Result upgradeUserGroup(UpgradeUserGroupRequest upgradeUserGroupRequest) {
        LOG.info("UserGroupXmlService upgradeUserGroup enter.");

        UserGroupService service = (UserGroupService) AccountServiceMain.getInstance()
                .getService(ServiceName.USERGROUP_SERVICE);

        // The upgrade request is handed to the user-group service without any checks here.
        return service.upgradeUserGroup(upgradeUserGroupRequest);
    }

    /**
     * 为了web端能单独新增用户组利用原来的Service中的addUserGroup
     */
    public Result addUserGroupForWeb(UserGroupRequest userGroup) {
        UserGroupService service = (UserGroupService) AccountServiceMain.getInstance()
                .getService(ServiceName.USERGROUP_SERVICE);
        // Web adds go through UserGroupService.addUserGroup rather than the direct LDAP path used
        // by addUserGroup in this class.
        return service.addUserGroup(userGroup);
    }

    /**
     * 为了web端能单独修改用户组利用原来的Service中的modifyUserGroup
     */
    public Result modifyUserGroupForweb(UserGroupRequest userGroup) {
        UserGroupService service = (UserGroupService) AccountServiceMain.getInstance()
                .getService(ServiceName.USERGROUP_SERVICE);
        // Web modifications go through UserGroupService.modifyUserGroup rather than straight to
        // LDAP as modifyUserGroup in this class does.
        return service.modifyUserGroup(userGroup);
    }

}

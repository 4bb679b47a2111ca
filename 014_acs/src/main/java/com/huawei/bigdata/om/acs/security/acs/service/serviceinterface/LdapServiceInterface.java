/*
 * Declares the LDAP account store operations covering users, user groups, group membership and
 * password policies; most of them return a Result or a response that carries a result code. The
 * listing methods take offset and limit as strings, and the two constants below are their
 * defaults. AddIamUserListTask looks a user up with listUserInternal, checks hasNoKrbSubaccount
 * and isReservedUser, and then calls addUser. If a later step fails, it calls removeUser to undo
 * the add.
 */
package com.huawei.bigdata.om.acs.security.acs.service.serviceinterface;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.BatchResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.ListUserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.ListUserGroupResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.SetUserToGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroup;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.PasswordPolicy;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.QueryPwdPolicyDetailResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.QueryPwdPolicyResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListGroupsByUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.acs.security.acs.common.type.PolicyType;

import java.util.List;

public interface LdapServiceInterface {

	/**
	 * Default first-record offset for paged queries, kept as a string to match the String offset
	 * parameters of the listing methods.
	 */
	String DEFAULT_QUERY_OFFSET = "0";

	/**
	 * Default page size for paged queries, held as a string like the limit parameters.
	 */
	String DEFUALT_QUERY_LIMIT = "10";

	Result addUser(AddUserRequest item);

	Result addAdUser(AddUserRequest item);

	ListUserResponse listUser(ListUserRequest item, String offset,
			String limit);

	ListUserResponse listUser(ListUserRequest item, String offset,
			boolean isInternal, String limit);

	/**
	 * AddIamUserListTask calls this twice. With isInternal false it looks up one name, and a
	 * nonzero total counts as an existing user unless the code is ERR_USER_IGNORE_CASE_EXIST. With
	 * isInternal true and an offset 0, limit 1000 request, it uses only the total to check the
	 * user limit.
	 */
	ListUserResponse listUserInternal(ListUserRequest item, boolean isInternal);

	Result modifyUser(User user, boolean isUserChanged);

	/**
	 * AddIamUserListTask also uses this as the rollback after a successful LDAP add when the later
	 * Kerberos or role step fails.
	 */
	Result removeUser(User user);

	Result addUserGroup(UserGroupRequest request);

	ListUserGroupResponse listUserGroup(ListUserGroupRequest item);

	ListUserGroupResponse listUserGroup(String offset, String limit);

	Result removeUserGroup(String groupName);

	Result modifyUserGroup(UserGroupRequest request);

	QueryPwdPolicyResponse queryPasswordPolicy(PolicyType type);

	QueryPwdPolicyDetailResponse queryPasswordExpiredTimeByUsername(
			String userName);

	QueryPwdPolicyDetailResponse queryPasswordExpiredTimeInLdapByUsername(
			String userName);

	Result modifyPasswordPolicy(PasswordPolicy policy, String role);

	Result addPasswordPolicy(String type, String accountExpireTime,
			String userExpireTime, PasswordPolicy policy);

	Result addExtraPasswordPolicy(String type, String priority);

	Result delPasswordPolicy(String policyName);

	boolean isExistPolicy(String policyName);

	Result setUserToGroup(SetUserToGroupRequest request);

	Result addInnerUserGroup(UserGroup item);

	/**
	 * add members to group.
	 */
	Result assignGroupMembers(String groupName, String members);

	/**
	 * 
	 * @param groupName
	 *            name of group.
	 */
	List<String> getUsersFromGroup(String groupName);

	Result synchronizePolicym();

	Result addDefaultUserGroup(UserGroupRequest item);

	boolean isDefaultGroup(String groupName);

	/**
	 * A false result makes AddIamUserListTask refuse a non-default user with ERR_ACCOUNT_IN_USE.
	 */
	boolean hasNoKrbSubaccount(String userName);

	ListGroupsByUserResponse getGroupNamesByUser(String userName);

	Result completeUserInfo(User item, boolean isNeedNotify);

	/**
	 * A true result makes AddIamUserListTask refuse a non-default user with ERR_ACCOUNT_RESERVED.
	 */
	boolean isReservedUser(String userName);

	Result hasUser(String userName);

	BatchResponse addRoleGroups(List<UserGroup> userGroups);

	Result addPolicyCn(String policyName, String userGroupName);

	Result modifyUserAndGroupRelation(User item, String groupName,
			boolean isMemberChanged);

	boolean isInnerUser(String userName, String groupName);

	List<String> getAllUserGroupNames(String type, String excludeUserGroup);

}

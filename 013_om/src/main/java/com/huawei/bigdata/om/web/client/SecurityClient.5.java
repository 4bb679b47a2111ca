package com.huawei.bigdata.om.web.client;
import com.huawei.bigdata.om.acs.api.model.security.acs.AcsCommonResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroup;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchAccountResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchExportRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchExportResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchNameRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.IndepdtStatusResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListStringResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.LockUserResquest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.RemoveUserResquest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.aos.api.model.security.aos.common.CommonResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.BatchExportRoleResponse;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.api.model.auth.APIUser;
import com.huawei.bigdata.om.web.model.proto.BatchOperateResponse;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;
import com.huawei.bigdata.om.web.service.ExportFileService;
import com.huawei.bigdata.om.web.util.BatchResponseUtil;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;
import java.io.Serializable;
import java.util.List;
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
 * Client for the acs and aos security services. Every remote call is attempted at most twice, and
 * only the second failure is reported. The two clients and the rest template are transient, so
 * they come back null after deserialization, while both base URLs survive it.
 */
public class SecurityClient implements Serializable {

	private static final Logger LOG = LoggerFactory.getLogger(SecurityClient.class);

	private transient Client acsClient = null;

	private transient Client aosClient = null;

	/**
	 * 默认初始化为null
	 */
	private String acsUrl = null;

	/**
	 * 默认初始化为 null
	 */
	private String aosUrl = null;

	/**
	 * 默认初始化为null
	 */
	private transient RestTemplate restTemplate = null;

	public Response addUser(AddUserRequest addUserRequest, String lan) {
		LOG.info("Begin to add user.");
		Response response = new Response();
		Result addUser = null;
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_XML);
		HttpEntity<AddUserRequest> entity = new HttpEntity<>(addUserRequest,
				headers);
		ResponseEntity<Result> rsp = null;
		try {
			// The path has no leading slash, so it is appended directly to acsUrl. The same entity
			// is posted again on the retry, with no reinitialization in between.
			rsp = restTemplate.exchange(acsUrl + "user/xml/adduser",
					HttpMethod.POST, entity, Result.class);
			addUser = rsp.getBody();

		} catch (Exception e) {
			LOG.warn("Retry to add user from acs.");
			try {
				rsp = restTemplate.exchange(acsUrl + "user/xml/adduser",
						HttpMethod.POST, entity, Result.class);
				addUser = rsp.getBody();
			} catch (Exception ex) {
				LOG.error("Failed to addUser.", ex);
				// Reaching this point means both attempts threw. The caller gets -500 with a fixed
				// English text rather than a localized one.
				response.setErrorCode(-500);
				response.setState(State.FAILED);
				response.setErrorDescription("The connection to acs is not available.");
				return response;
			}
		}

		// A call that succeeds but returns an empty body is a separate failure from a lost
		// connection, and it gets the localized message RESID_OM_ROLE_0008.
		if (ValidateUtil.isNull(addUser)) {
			LOG.error("addUser return value is null.");
			response.setErrorCode(-500);
			response.setState(State.FAILED);
			response.setErrorDescription(lan, "RESID_OM_ROLE_0008");
			return response;
		}
		response.setErrorCode(addUser.getResultCode());
		response.setErrorDescription(addUser.getResultDesc());
		// Only for result code -39 is the description localized with lan and the whole Result
		// passed on. Every other code keeps the raw description and goes through the one-argument
		// rebuild.
		if (addUser.getResultCode() == -39) {
			response.setErrorDescription(addUser.getResultDesc(lan));
			rebuildResultDescAndRecoder(response, addUser);
		} else {
			rebuildResultDescAndRecoder(response);
		}

		LOG.info("Acs add user exit, result is {}. errorDescription is {}", response.getErrorCode(), response.getErrorDescription());
		return response;
	}

	public List<String> getAllUserNames(String filter) {
		LOG.info("Get all user names enter.");
		LOG.info("filter:{}.", StringHelper.replaceBlank(filter));
		ListStringResponse userNamesResponse = null;
		try {
			// The filter is logged only after StringHelper.replaceBlank, and the second argument
			// is always null here. The client is rebuilt once before the retry.
			userNamesResponse = acsClient.getAllUserNames(filter,null);
		} catch (Exception e) {
			initAcsClient();
			try {
				userNamesResponse = acsClient.getAllUserNames(filter,null);
			} catch (Exception ex) {
				// Returning null means both attempts failed. A caller has to tell this apart from
				// an empty list.
				return null;
			}
		}


		return userNamesResponse.getList();
	}

	public String getIndepdtInConfig() {
		LOG.info("Get indepdt status enter.");
		IndepdtStatusResponse indepdtStatusResponse = null;
		try {
			indepdtStatusResponse = acsClient.getIndepdtInConfig();
		} catch (Exception e) {
			initAcsClient();
			try {
				indepdtStatusResponse = acsClient.getIndepdtInConfig();
			} catch (Exception ex) {
				// Returning null means acs could not be reached twice, not that no status is set.
				return null;
			}
		}

		return indepdtStatusResponse.getIndepdtStatus();
	}

	public List<String> getAllUserGroupNames(String filter) {
		LOG.info("Get all user group names enter.");
		LOG.info("filter:{}.", StringHelper.replaceBlank(filter));
		ListStringResponse userGroupNamesResponse = null;
		try {
			userGroupNamesResponse = acsClient.getAllUserGroupNames(filter,null,true);
		} catch (Exception e) {
			initAcsClient();
			try {
				userGroupNamesResponse = acsClient.getAllUserGroupNames(filter,null,true);
			} catch (Exception ex) {
				// Returning null means both attempts failed, as opposed to there being no groups.
				return null;
			}
		}

		return userGroupNamesResponse.getList();

	}

	public List<String> getAllUserRoleNames(String filter, String lan) {
		LOG.info("Get all user role names enter.");
		LOG.info("filter:{}.", StringHelper.replaceBlank(filter));
		com.huawei.bigdata.om.aos.api.model.security.aos.role.response.ListStringResponse userRoleNameResponse = null;
		try {
			userRoleNameResponse = aosClient.getAllUserRoleNames(filter, true, lan);
		} catch (Exception e) {
			initAosClient();
			try {
				userRoleNameResponse = aosClient.getAllUserRoleNames(filter, true, lan);
			} catch (Exception ex) {
				// Returning null means both attempts failed, as opposed to there being no roles.
				return null;
			}
		}

		return userRoleNameResponse.getList();
	}

	public RESTResponse<String> exportUser(BatchExportRequest batchExportRequest, HttpServletRequest httpServletRequest) {
		LOG.info("Acs export user information enter.");
		RESTResponse<String> response = new RESTResponse<>();
		BatchExportResponse<User> exportUser = null;
		try {
			exportUser = acsClient.exportUser(batchExportRequest);
		} catch (Exception e) {
			initAcsClient();
			try {
				exportUser = acsClient.exportUser(batchExportRequest);
			} catch (Exception ex) {
				LOG.error("Failed to exportUser.", ex);
				response.setErrorCode(-500);
				response.setState(State.FAILED);
				response.setErrorDescription("The connection to acs is not available.");
				return response;
			}
		}

		// A null export result returns -500 with no description and writes no file.
		if (ValidateUtil.isNull(exportUser)) {
			LOG.error("exportUser return value is null.");
			response.setState(State.FAILED);
			response.setErrorCode(-500);
			return response;
		}
		// The exported list is written to a file in the requested format. The Result description
		// holds that file's path.
		Result result = ExportFileService.exportUserInfo(exportUser.getExportList(), batchExportRequest.getFormat());
		response.setErrorCode(result.getResultCode());
		response.setErrorDescription(result.getResultDesc());
		rebuildResultDescAndRecoder(response);
		// The full path of the export file stays in the session under "exportuserfile" for a later
		// downloadInfo call, and only the part after the last "/" goes back to the caller. For
		// example, "/a/b/users.xlsx" yields "users.xlsx", and a path with no "/" yields an empty
		// name. The attribute is set whatever the result code is.
		httpServletRequest.getSession().setAttribute("exportuserfile", result.getResultDesc());
		String fileName = StringUtils.substringAfterLast(result.getResultDesc(), "/");
		response.setResObj(fileName);
		LOG.info("Acs export user exit.");
		return response;
	}

	/**
	 * Sends the export file with its base name as the download name. The download is tried twice
	 * without any reinitialization, and the method returns false only if both attempts throw.
	 */
	public boolean downloadInfo(HttpServletResponse webResponse, String exportfile) {
		LOG.info("Begin to download user/group/role information.");
		String exportName = StringUtils.substringAfterLast(exportfile, "/");
		LOG.info("exportName:{}.", StringHelper.replaceBlank(exportName));
		boolean flag;
		try {
			flag = DownloadFileUtil.downloadFile(webResponse, exportfile, exportName, false);
		} catch (Exception e) {
			try {
				flag = DownloadFileUtil.downloadFile(webResponse, exportfile, exportName, false);
			} catch (Exception ex) {
				return false;
			}
		}
		return flag;
	}

	public RESTResponse<String> exportGroup(BatchExportRequest batchExportRequest,
			HttpServletRequest httpServletRequest) {
		LOG.info("Acs export group information enter.");
		RESTResponse<String> response = new RESTResponse<>();
		BatchExportResponse<UserGroup> exportGroup = null;
		try {
			exportGroup = acsClient.exportGroup(batchExportRequest);
		} catch (Exception e) {
			initAcsClient();
			try {
				exportGroup = acsClient.exportGroup(batchExportRequest);
			} catch (Exception ex) {
				LOG.error("Failed to exportGroup.", ex);
				response.setErrorCode(-500);
				response.setState(State.FAILED);
				response.setErrorDescription("The connection to acs is not available.");
				return response;
			}
		}

		// A null export result returns -500 with no description and writes no file.
		if (ValidateUtil.isNull(exportGroup)) {
			LOG.error("exportGroup return value is null.");
			response.setState(State.FAILED);
			response.setErrorCode(-500);
			return response;
		}
		Result result = ExportFileService.exportGroupInfo(exportGroup.getExportList(), batchExportRequest.getFormat());
		response.setErrorCode(result.getResultCode());
		response.setErrorDescription(result.getResultDesc());
		rebuildResultDescAndRecoder(response);
		// This is stored under "exportgroupfile" for downloadInfo. The file name after the last
		// "/" is what the caller gets.
		httpServletRequest.getSession().setAttribute("exportgroupfile", result.getResultDesc());
		String fileName = StringUtils.substringAfterLast(result.getResultDesc(), "/");
		response.setResObj(fileName);
		LOG.info("Acs export group exit.");
		return response;
	}

	public RESTResponse<String> exportRole(BatchExportRequest batchExportRequest,
			HttpServletRequest httpServletRequest) {
		LOG.info("Aos export role information enter.");
		RESTResponse<String> response = new RESTResponse<>();
		ResponseEntity<CommonResponse> rsp = null;
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_XML);
		HttpEntity<BatchExportRequest> entity = new HttpEntity<>(batchExportRequest,
				headers);
		try {
			// Unlike the acs paths, this path starts with "/", so aosUrl is used without a
			// trailing separator.
			rsp = restTemplate.exchange(aosUrl + "/rolexml/role/exportrole",
					HttpMethod.POST, entity, CommonResponse.class);

		} catch (Exception e) {
			initAosClient();
			try {
				rsp = restTemplate.exchange(aosUrl + "/rolexml/role/exportrole",
						HttpMethod.POST, entity, CommonResponse.class);
			} catch (Exception ex) {
				LOG.error("Failed to exportRole.", ex);
				response.setErrorCode(-500);
				response.setErrorDescription("The connection to acs is not available.");
				response.setState(State.FAILED);
				return response;
			}
		}

		if (ValidateUtil.isNull(rsp)) {
			LOG.error("exportRole return value is null.");
			response.setErrorCode(-500);
			response.setState(State.FAILED);
			return response;
		}
		// The body's payload is cast to BatchExportRoleResponse. A payload of any other type
		// throws ClassCastException.
		BatchExportRoleResponse roleResponse = (BatchExportRoleResponse)rsp.getBody().getResponse();
		Result result = ExportFileService.exportRoleInfo(roleResponse.getRoleList(), batchExportRequest.getFormat());
		response.setErrorCode(result.getResultCode());
		response.setErrorDescription(result.getResultDesc());
		rebuildResultDescAndRecoder(response);
		// This is stored under "exportrolefile" for downloadInfo. The file name after the last "/"
		// is what the caller gets.
		httpServletRequest.getSession().setAttribute("exportrolefile", result.getResultDesc());
		String fileName = StringUtils.substringAfterLast(result.getResultDesc(), "/");
		response.setResObj(fileName);
		LOG.info("Aos export role exit.");
		return response;
	}

	public Response deleteUser(String userName, String lan) {
		LOG.info("Begin to delete user.");
		Response response = new Response();
		Result removeUser = null;
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_XML);
		ResponseEntity<Result> rsp = null;
		// This needs an authenticated user in the current context, because getUsername is called
		// on the result directly.
		IAMUserDetails details = IAMUtil.getUserDetails();
		String loginName = details.getUsername();
		RemoveUserResquest removeUserResquest = new RemoveUserResquest();
		removeUserResquest.setUserName(userName);
		// The admin name is sent only when the login name is known. Otherwise the request carries
		// just the target user name.
		if (!ValidateUtil.isNull(loginName)) {
			removeUserResquest.setAdminUserName(loginName);
		}
		HttpEntity<RemoveUserResquest> entity = new HttpEntity<>(removeUserResquest,
				headers);
		try {
			rsp = restTemplate.exchange(acsUrl + "user/xml/deleteuser",
					HttpMethod.POST, entity, Result.class);
			removeUser = rsp.getBody();

		} catch (Exception e) {
			LOG.warn("Retry to delete user.");
			try {
				rsp = restTemplate.exchange(acsUrl + "user/xml/deleteuser",
						HttpMethod.POST, entity, Result.class);
				removeUser = rsp.getBody();
			} catch (Exception ex) {
				LOG.error("Failed to deleteUser.", ex);
				response.setErrorCode(-500);
				response.setState(State.FAILED);
				response.setErrorDescription("The connection to acs is not available.");
				return response;
			}
		}

		if (ValidateUtil.isNull(removeUser)) {
			LOG.error("deleteUser return value is null.");
			response.setState(State.FAILED);
			response.setErrorCode(-500);
			response.setErrorDescription(lan, "RESID_OM_ROLE_0008");
			return response;
		}
		response.setErrorCode(removeUser.getResultCode());
		response.setErrorDescription(removeUser.getResultDesc());
		if (removeUser.getResultCode() == -39) {
			response.setErrorDescription(removeUser.getResultDesc(lan));
			rebuildResultDescAndRecoder(response, removeUser);
		} else {
			rebuildResultDescAndRecoder(response);
		}

		LOG.info("Acs delete user exit, result is {}.", response.getErrorCode());
		return response;
	}

	public Response deleteAdUser(String userName) {
		LOG.debug("Enter deleteAdUser.");
		Response response = new Response();
		Result result = null;
		try {
			// Only the result code is copied back here. The description is not.
			result = acsClient.removeAdUser(userName);
		} catch (Exception e) {
			initAcsClient();
			try {
				result = acsClient.removeAdUser(userName);
			} catch (Exception ex) {
				LOG.error("Failed to deleteAdUser.", ex);
				response.setErrorCode(-500);
				response.setState(State.FAILED);
				response.setErrorDescription("The connection to acs is not available.");
				return response;
			}
		}

		response.setErrorCode(result.getResultCode());
		LOG.info("Acs delete user exit, result is {}.", response.getErrorCode());
		return response;
	}

	private User converterToUser(APIUser apiUser) {
		User user = new User();
		if (apiUser != null) {
			user.setUserName(apiUser.getUserName());
			user.setUserType(apiUser.getUserType());
			user.setPassword(apiUser.getPassword());
			if (apiUser.isDomainUser()) {
				user.setDefaultUser(String.valueOf(2));
			}
			else if (apiUser.isDefaultUser()) {
				user.setDefaultUser(String.valueOf(0));
			}
			else {
				user.setDefaultUser(String.valueOf(1));
			}
			user.setCreateTime(apiUser.getCreateTime());
			user.setDescription(apiUser.getDescription());
			user.setGroupList(apiUser.getUserGroups());
			user.setRoleList(apiUser.getUserRoles());
			switch(apiUser.getSynchroStatus()) {
				case SYNCHRO:
					user.setSynchroStatus("0");
					break;
				case EMPOWER:
					user.setSynchroStatus("1");
					break;
				case CONFLICT:
					user.setSynchroStatus("2");
					break;
				case INVALID:
					user.setSynchroStatus("3");
					break;
				default:
					user.setSynchroStatus("0");
			}
		}
		return user;
	}

	public BatchOperateResponse batchDeleteUser(BatchNameRequest batchNameRequest, String lan) {
		LOG.info("Acs batch delete user enter.");
		BatchOperateResponse response = new BatchOperateResponse();
		// A null or empty user list finishes as COMPLETE without contacting acs.
		if (ValidateUtil.isNull(batchNameRequest.getUserList())) {
			response.setState(State.COMPLETE);
			return response;
		}

		IAMUserDetails details = IAMUtil.getUserDetails();
		String loginName = details.getUsername();
		if (!ValidateUtil.isNull(loginName)) {
			LOG.info("Acs delete user enter. Login Name is {}.", loginName);
		}
		ResponseEntity<AcsCommonResponse> rsp = null;
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_XML);
		HttpEntity<BatchNameRequest> entity = new HttpEntity<>(batchNameRequest,
				headers);
		try {
			// The login name is concatenated into the query string as it is. A null name becomes
			// the text "null", because Java string concatenation turns null into that text.
			rsp = restTemplate.exchange(acsUrl + "/user/batchdeleteuser?loginname="+ loginName, HttpMethod.POST, entity, AcsCommonResponse.class);
		} catch (Exception e) {
			try {
				// The retry posts the same entity again and does not reinitialize anything first.
				rsp = restTemplate.exchange(acsUrl + "/user/batchdeleteuser?loginname="+ loginName, HttpMethod.POST, entity, AcsCommonResponse.class);
					} catch (Exception ex) {
				LOG.error("Failed to batchDeleteUser.", ex);
				response.setErrorCode(-500);
				response.setState(State.FAILED);
				response.setErrorDescription("The connection to acs is not available.");
				return response;
			}
		}

		// Null failedList and errorInfoMap tell the caller that no per-user outcome is available.
		if (ValidateUtil.isNull(rsp)) {
			LOG.error("batchDeleteUser return value is null.");
			response.setState(State.FAILED);
			response.setErrorCode(-500);
			response.setFailedList(null);
			response.setErrorInfoMap(null);
			return response;
		}
		// The body's payload is cast to BatchAccountResponse. A payload of any other type throws
		// ClassCastException. The converter's result replaces the response built above.
		BatchAccountResponse batchAccountResponse = (BatchAccountResponse)rsp.getBody().getResponse();
		response = BatchResponseUtil.converResultAccount(batchAccountResponse, lan);
		LOG.info("Acs batch delete user exit, result is {}.", response.getErrorCode());
		return response;

	}

	/**
	 * Locks userName through the acs client, recording the caller as admin when known. The client
	 * is rebuilt once before the retry.
	 */
	public Response lockUser(String userName) {
		LOG.info("web lock user enter.");

		Response response = new Response();
		IAMUserDetails details = IAMUtil.getUserDetails();
		String loginName = details.getUsername();
		LockUserResquest lockUserResquest = new LockUserResquest();
		lockUserResquest.setUserName(userName);
		if (!ValidateUtil.isNull(loginName)) {
			LOG.info("web lock user enter. Login Name is {}.", loginName);
			lockUserResquest.setAdminUserName(loginName);
		}

		Result lockUser = null;
		try {
			lockUser = acsClient.lockUser(lockUserResquest);
		} catch (Exception e) {
			initAcsClient();
			try {
				lockUser = acsClient.lockUser(lockUserResquest);
			} catch (Exception ex) {
				LOG.error("Failed to lockUser.");
				response.setErrorCode(-500);
				response.setState(State.FAILED);
				response.setErrorDescription("The connection to acs is not available.");
				return response;
			}
		}

		// A null Result is reported as -500 with no description.
		if (ValidateUtil.isNull(lockUser)) {
			LOG.error("lockUser return value is null.");
			response.setState(State.FAILED);
			response.setErrorCode(-500);
			return response;
		}

		response.setErrorCode(lockUser.getResultCode());
		response.setErrorDescription(lockUser.getResultDesc());
		rebuildResultDescAndRecoder(response);
		LOG.info("web lock user exit, result is {}.", response.getErrorCode());
		return response;
	}


}

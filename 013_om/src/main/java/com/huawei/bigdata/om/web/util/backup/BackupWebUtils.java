/*
 * Turns controller Responses into web Responses for the page, and checks input before backup and
 * recovery actions. The parse methods map a null reply to a fixed failure, a successful one to
 * COMPLETE with the given message, and a failed one to FAILED with code -500 and a localized error
 * from the reply's message. The check methods first test the license and the cluster id, then the
 * task name or task. Each returns a Response whose state the caller tests. Path checks select the
 * target path for the backup's directory type, then test its characters, any "../" and whether it
 * is a valid Linux directory.
 */
package com.huawei.bigdata.om.web.util.backup;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupTask;
import com.huawei.bigdata.om.controller.api.common.backup.util.BackupRecoveryUtils;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupDirType;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupEntity;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.InvalidParameterException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 备份恢复工具类
 * 
 */
public class BackupWebUtils {
	private static final Logger LOG = LoggerFactory
			.getLogger(BackupWebUtils.class);

	/**
	 * Error code set on every failure built from a controller reply, including the null case.
	 */
	private static final int REST_ERROR_CODE = -500;

	/**
	 * Substring whose presence makes a target path invalid.
	 */
	private static final String RELATIVE_PATH = "../";

	/**
	 * 根据返回状态码，转换为页面可用类型
	 * 
	 * @param cxfRsp
	 * @param lan
	 * @param successMsg
	 * @return
	 */
	public static Response parseCxfRspWithArgs(
			com.huawei.bigdata.om.controller.api.common.license.Response cxfRsp,
			String lan, String successMsg) {
		Response response = new Response();
		// A null reply becomes the fixed failure from parseNullCxfRsp; the Response built above is
		// not used on this path.
		if (cxfRsp == null) {
			return parseNullCxfRsp(lan);
		}

		// On success the given message resource is shown, localized for lan.
		if (cxfRsp.isStatus()) {
			response.setState(State.COMPLETE);
			response.setErrorDescription(lan, successMsg);
			return response;
		}
		return parseFailedCxfRspWithArgs(cxfRsp, lan);
	}

	/**
	 * Does not test the status itself, so it is meant for replies already known to have failed.
	 * The error message carries a resource id with optional packed arguments, which are unpacked
	 * and applied to the text.
	 */
	public static Response parseFailedCxfRspWithArgs(
			com.huawei.bigdata.om.controller.api.common.license.Response cxfRsp,
			String lan) {
		Response response = new Response();
		if (cxfRsp == null) {
			return parseNullCxfRsp(lan);
		}

		LOG.error("cxf resp fail, errMsg is {}.", cxfRsp.getErrorMsg());
		response.setErrorCode(REST_ERROR_CODE);
		response.setState(State.FAILED);
		String resId = LanguageRepository.unPackMessageForResid(cxfRsp
				.getErrorMsg());
		Object[] args = LanguageRepository.unPackMessageForArgs(cxfRsp
				.getErrorMsg());
		// With no packed arguments, the plain resource text is used.
		if (args.length <= 0) {
			response.setErrorDescription(lan, resId);
		} else {
			response.setErrorDescription(lan, resId, args);
		}
		return response;
	}

	/**
	 * 根据返回状态码，转换为页面可用类型
	 *
	 * @param cxfRsp
	 * @param lan
	 * @param successMsg
	 * @return
	 */
	public static Response parseCxfRsp(
			com.huawei.bigdata.om.controller.api.common.license.Response cxfRsp,
			String lan, String successMsg) {
		// 初始状态都设为complete
		Response response = new Response();
		// Starts as COMPLETE, so the success branch only has to add the message.
		response.setState(State.COMPLETE);
		if (cxfRsp == null) {
			LOG.error("cxf resp fail, cxfRsp is null.");
			return parseNullCxfRsp(lan);
		}

		// Unlike parseFailedCxfRspWithArgs, the error message is used directly as the resource id,
		// with no argument unpacking.
		if (!cxfRsp.isStatus()) {
			LOG.error("cxf resp fail, errMsg is {}.", cxfRsp.getErrorMsg());
			response.setState(State.FAILED);
			response.setErrorCode(REST_ERROR_CODE);
			response.setErrorDescription(lan, cxfRsp.getErrorMsg());
			return response;
		} else {
			response.setErrorDescription(lan, successMsg);
			return response;
		}
	}

	/**
	 * 解析返回为null的异常状态码
	 * 
	 * @param lan
	 * @return
	 */
	private static Response parseNullCxfRsp(String lan) {
		// Gives the same FAILED state, -500 code and fixed resource for every null reply.
		Response response = new Response();
		LOG.error("cxf rsp is null.");
		response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0057");
		response.setErrorCode(REST_ERROR_CODE);
		response.setState(State.FAILED);
		return response;
	}

	/**
	 * 配置类动作前，检查license状态和集群ID有效性
	 * 
	 * @param clusterId
	 * @param controlerClient
	 * @param lan
	 * @return
	 */
	public static Response checkDefaultInfo(int clusterId,
			Client controlerClient, String lan, String taskName) {
		// 首先检测license,clusterId有效性
		Response response = checkLicAndClusterId(clusterId, controlerClient,
				lan);
		// A license or cluster-id failure is returned as is, so the task name is only checked
		// after those pass.
		if (response.getState() == State.FAILED) {
			return response;
		}

		// A bad task name sets FAILED and a message, but not the -500 code.
		if (!BackupRecoveryUtils.isValidTaskName(taskName)) {
			response.setState(State.FAILED);
			response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0008");
			return response;
		}

		response.setState(State.COMPLETE);
		return response;
	}

	/**
	 * 启动、停止、修改任务、删除任务前，检查license状态和集群ID有效性
	 * 
	 * @param clusterId
	 * @param controlerClient
	 * @param lan
	 * @return
	 */
	public static Response checkDefaultInfoAndTask(int clusterId,
			Client controlerClient, String lan, BackupTask task) {
		// 首先检测license,clusterId有效性
		Response response = checkLicAndClusterId(clusterId, controlerClient,
				lan);
		// Same license and cluster-id gate as checkDefaultInfo, after which the task object is
		// checked instead of a name.
		if (response.getState() == State.FAILED) {
			return response;
		}

		try {
			// checkBackupTask reports problems by throwing InvalidParameterException, whose
			// message is used as the resource id shown to the user.
			WebUtils.checkBackupTask(clusterId, task, controlerClient);
		} catch (InvalidParameterException e) {
			LOG.error("Invalid backup task. ");
			response.setState(State.FAILED);
			response.setErrorDescription(lan, e.getMessage());
			return response;
		}

		response.setState(State.COMPLETE);
		return response;
	}

	/**
	 * 检查license和clusterId有效性
	 * 
	 * @param clusterId
	 * @param controlerClient
	 * @param lan
	 * @return
	 */
	private static Response checkLicAndClusterId(int clusterId,
			Client controlerClient, String lan) {
		// Starts as FAILED, so each early return below is already a failure and only the last step
		// sets COMPLETE.
		Response response = new com.huawei.bigdata.om.web.model.proto.Response();
		response.setState(State.FAILED);

		// 鉴权check license状态
		if (!WebUtils.isLicValid(controlerClient)) {
			LOG.error("License is invalid.Please import a new license.");
			response.setErrorDescription(lan,
					"RESID_OM_LICENSE_CONTROLLER_0013");
			return response;
		}

		// Zero counts as a valid cluster id; -1 or any other negative id is rejected.
		if (clusterId < 0) {
			LOG.error("invalid parameter, clusterId={}.", clusterId);
			response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0001");
			return response;
		}

		response.setState(State.COMPLETE);
		return response;
	}

	/**
	 * 从Http请求中获取参数
	 * 
	 * @param req
	 * @param fieldName
	 * @param defaultValue
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String getParameterFromRequest(HttpServletRequest req,
			String fieldName, String defaultValue)
			throws UnsupportedEncodingException {
		// A missing parameter returns defaultValue as is. A present one is URL-decoded as UTF-8
		// and trimmed, so "%2Fsrv%2Fbk+" becomes "/srv/bk " and then "/srv/bk", and an empty value
		// gives "".
		return null == req.getParameter(fieldName) ? defaultValue : URLDecoder
				.decode(req.getParameter(fieldName), "UTF-8").trim();
	}

	/**
	 * 检查客户端数据库路径是否合法
	 * 
	 * @param targetPath
	 * @return
	 */
	private static boolean isValidTargetPath(String targetPath) {
		// Null and empty paths fail before any pattern check.
		if (StringUtils.isEmpty(targetPath)) {
			return false;
		}
		// 检查传入的路径中的所有字符是否都是合法字符，并且以开头是"/"
		if (!WebUtils.isValidSavePath(targetPath)) {
			LOG.error("The input client path is invalid.");
			return false;
		}

		// 路径中是否包含"../"
		if (targetPath.contains(RELATIVE_PATH)) {
			LOG.error("The input client path contains relation path.");
			return false;
		}
		// 检查是否是一个合法的Linux目录
		if (!WebUtils.isValidLinuxDirectory(targetPath)) {
			return false;
		}
		return true;
	}

	/**
	 * 检查备份路径格式
	 * 
	 * @param apibackupEntity
	 * @return
	 */
	public static boolean isValidBackupTargetPath(
			APIBackupEntity apibackupEntity) {
		// Selects the target path of the configured directory type. For example, an SFTP backup
		// checks getSftp().getTargetPath().
		APIBackupDirType backupDirType = apibackupEntity.getPathConfig()
				.getDirType();

		String targetPath = "";

		switch (backupDirType) {
		case CIFS:
			targetPath = apibackupEntity.getPathConfig().getCifs()
					.getTargetPath();
			break;
		case SFTP:
			targetPath = apibackupEntity.getPathConfig().getSftp()
					.getTargetPath();
			break;
		case NFS:
			targetPath = apibackupEntity.getPathConfig().getNfs()
					.getTargetPath();
			break;
		case DistCp:
			targetPath = apibackupEntity.getPathConfig().getRemoteHDFS()
					.getTargetPath();
			break;
		case LocalHDFS:
			targetPath = apibackupEntity.getPathConfig().getLocalHDFS()
					.getTargetPath();
			break;
		// Any other directory type has no target path to check and is accepted.
		default:
			return true;
		}

		if (!isValidTargetPath(targetPath)) {
			LOG.error("targetPath is illegal");
			return false;
		}
		return true;
	}

}

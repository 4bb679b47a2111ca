/*
 * Translates between backend login, heartbeat, privilege and user-management objects and the REST
 * API models, using only static methods with no instance state. Login check results become session
 * init results. Heartbeat lists become status infos: alarm events carry a nested per-level count
 * map, and other events carry a plain string. Privilege id strings become permission enums.
 * Passwords that arrive encoded are unwrapped by base64Decode before they go into password-change
 * or independent-user requests. The independent-user view combines a config switch with the group
 * list of the first returned user.
 */
package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.acs.api.model.security.acs.user.IndepdtSetType;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ModifyUserPwdRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.SetUserIndepdtRequest;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmLevel;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmStatInfo;
import com.huawei.bigdata.om.web.api.model.auth.APIIndepdtStatus;
import com.huawei.bigdata.om.web.api.model.auth.APIPermission;
import com.huawei.bigdata.om.web.api.model.auth.APIUserPwdModifyRequest;
import com.huawei.bigdata.om.web.api.model.session.APISessionInitResult;
import com.huawei.bigdata.om.web.api.model.session.APISessionUser;
import com.huawei.bigdata.om.web.api.model.session.APIUserPwd;
import com.huawei.bigdata.om.web.api.model.ui.APISysStatusInfo;
import com.huawei.bigdata.om.web.model.proto.LogInCheckResponse;
import com.huawei.bigdata.om.web.model.proto.UIHeartBeatResponse;
import com.huawei.bigdata.om.web.security.iam.HeartbeatEventManager;
import com.huawei.bigdata.om.web.security.iam.IAMUserPreviligeInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class SessionConverter {
    private static final Logger LOG = LoggerFactory.getLogger(SessionConverter.class);

    /**
     * Key in an alarm heartbeat's content map whose value maps level numbers (as strings) to alarm
     * counts (as strings).
     */
    private static final String ALARMSTATISTICSBYLEVEL = "alarmstatisticsbylevel";

    /**
     * The privilege ids below are matched exactly, as whole strings, against the user's privilege
     * names; any id not listed here is dropped without error.
     */
    private static final String PERMISSION_CLUSTER_VIEW = "1001001";

    private static final String PERMISSION_CLUSTER_MANAGEMENT = "1001002";

    private static final String PERMISSION_USER_VIEW = "1002001";

    private static final String PERMISSION_USER_MANAGEMENT = "1002002";

    private static final String PERMISSION_AUDIT_MANAGEMENT = "1003002";

    // tenant management id
    private static final String PERMISSION_TENANT_MANAGEMENT = "1004002";

    // system management id
    private static final String PERMISSION_SYSTEM_MANAGEMENT = "1005002";

    // 独立用户
    private static final String INDEPDT_GROUP = "independent";

    // base64 解码的对象
    private static final Base64.Decoder DECODER = Base64.getDecoder();

    /**
     * A null or empty firstLogin marks the session as a first login, and a non-empty value marks
     * it as not. An empty remind-days string yields 0; otherwise it must parse as an integer or
     * NumberFormatException escapes, e.g. "7" gives 7 expiry days.
     */
    public static APISessionInitResult convert2APISessionInitResult(LogInCheckResponse result, String firstLogin) {
        APISessionInitResult sessionInitResult = new APISessionInitResult();
        sessionInitResult.setFirstLogin(StringUtils.isEmpty(firstLogin));
        sessionInitResult.setPwdExpired(result.isModifyPwd());
        sessionInitResult
                .setPwdExpireDays(StringUtils.isEmpty(result.getRemindDays()) ? 0 : Integer.valueOf(result.getRemindDays()));
        sessionInitResult.setRemindPwdExpire(result.isRemindPwd());
        sessionInitResult.setToken(result.getToken());
        sessionInitResult.setNeedOTP(result.isNeedOTP());
        return sessionInitResult;
    }

    /**
     * Produces one status info per heartbeat in the input order; a null list throws
     * NullPointerException.
     */
    public static List<APISysStatusInfo> convert2APISysStatusInfos(List<UIHeartBeatResponse> uIHeartBeatResponseList) {
        List<APISysStatusInfo> apiSysStatusInfoList = new ArrayList<>();
        for (UIHeartBeatResponse uiHBRsp : uIHeartBeatResponseList) {
            apiSysStatusInfoList.add(convert2APISysStatusInfo(uiHBRsp));
        }
        return apiSysStatusInfoList;
    }

    /**
     * The heartbeat id must be numeric because it becomes the info type. Only the alarm event id
     * gets structured content; every other id expects String content, or the cast throws
     * ClassCastException.
     */
    private static APISysStatusInfo convert2APISysStatusInfo(UIHeartBeatResponse uiHBRsp) {
        APISysStatusInfo apiSysStatusInfo = new APISysStatusInfo();
        apiSysStatusInfo.setInfoType(Integer.valueOf(uiHBRsp.getId()));
        apiSysStatusInfo.setTimestamp(uiHBRsp.getTimestamp());
        apiSysStatusInfo.setTimezoneOffset(uiHBRsp.getUtcTimeOffset());
        if (HeartbeatEventManager.EventID.ALARM_ID.getValue().equals(uiHBRsp.getId())) {
            apiSysStatusInfo.setAlarmStat(convert2AlarmStat(uiHBRsp.getContent()));
        }
        else {
            apiSysStatusInfo.setInfoContent((String)uiHBRsp.getContent());
        }
        return apiSysStatusInfo;
    }

    /**
     * Content must be a map holding the level map under ALARMSTATISTICSBYLEVEL; if the key is
     * absent, the iterator call throws NullPointerException. Each entry becomes one stat in the
     * map's iteration order, e.g. {"1":"3","4":"0"} gives Critical with 3 and Warning with 0.
     * Counts must parse as integers.
     */
    private static List<APIAlarmStatInfo> convert2AlarmStat(Object content) {
        List<APIAlarmStatInfo> apiAlarmStatInfoList = new ArrayList<>();
        Map<String, Object> contentMap = (Map<String, Object>)content;
        Map<String, String> alarmStatisticsByLevel =
                (Map<String, String>)contentMap.get(ALARMSTATISTICSBYLEVEL);
        Iterator<Map.Entry<String, String>> iter = alarmStatisticsByLevel.entrySet().iterator();
        while (iter.hasNext()) {
            APIAlarmStatInfo apiAlarmStatInfo = new APIAlarmStatInfo();
            Map.Entry<String, String> entry = iter.next();
            apiAlarmStatInfo.setLevel(convert2AlarmLevel(entry.getKey()));
            apiAlarmStatInfo.setNum(Integer.valueOf(entry.getValue()));
            apiAlarmStatInfoList.add(apiAlarmStatInfo);
        }
        return apiAlarmStatInfoList;
    }

    private static APIAlarmLevel convert2AlarmLevel(String level) {
        // A non-numeric level throws NumberFormatException; numbers outside 1..4 fall through to
        // Warning, the same as 4.
        int intLevel = Integer.valueOf(level);
        switch (intLevel) {
            case 1:
                return APIAlarmLevel.Critical;
            case 2:
                return APIAlarmLevel.Major;
            case 3:
                return APIAlarmLevel.Minor;
            case 4:
                return APIAlarmLevel.Warning;
            default:
                return APIAlarmLevel.Warning;
        }
    }

    public static APISessionUser convert2APISessionUser(IAMUserPreviligeInfo userPreviligeInfo) {
        APISessionUser sessionUser = new APISessionUser();
        sessionUser.setUserName(userPreviligeInfo.getUserName());
        // 转换权限 id
        List<APIPermission> permissionSet = new ArrayList<>();
        // Duplicate ids in the input produce duplicate permissions, because a list rather than a
        // set collects them.
        for (String privilegeName : userPreviligeInfo.getPrivilegeName()) {
            switch (privilegeName) {
                case PERMISSION_CLUSTER_VIEW:
                    permissionSet.add(APIPermission.cluster_view);
                    break;
                case PERMISSION_CLUSTER_MANAGEMENT:
                    permissionSet.add(APIPermission.cluster_management);
                    break;
                case PERMISSION_USER_VIEW:
                    permissionSet.add(APIPermission.user_view);
                    break;
                case PERMISSION_USER_MANAGEMENT:
                    permissionSet.add(APIPermission.user_management);
                    break;
                case PERMISSION_AUDIT_MANAGEMENT:
                    permissionSet.add(APIPermission.audit_management);
                    break;
                case PERMISSION_TENANT_MANAGEMENT:
                    permissionSet.add(APIPermission.tenant_management);
                    break;
                case PERMISSION_SYSTEM_MANAGEMENT:
                    permissionSet.add(APIPermission.system_management);
                    break;
            }
        }
        sessionUser.setPermissionSet(permissionSet);
        return sessionUser;
    }

    /**
     * 重建 APIUserPwd 对象
     */
    public static void reconstructAPIUserPwd(APIUserPwd userPwd, boolean isEncoded) {
        // Changes the object in place; when isEncoded is false, the password is left untouched.
        if (isEncoded) {
            userPwd.setPassword(base64Decode(userPwd.getPassword()));
        }
    }

    /**
     * 将 APIUserPwdModifyRequest 转换为 ModifyUserPwdRequest
     */
    public static ModifyUserPwdRequest convert2ModifyUserPwdRequest(String userName,
            APIUserPwdModifyRequest pwdModifyRequest, boolean isEncoded) {
        ModifyUserPwdRequest modifyUserRequest = new ModifyUserPwdRequest();

        // 用户名
        modifyUserRequest.setUserName(userName);
        // 旧密码
        String oldPassword = isEncoded ? base64Decode(pwdModifyRequest.getOldPassword()) : pwdModifyRequest.getOldPassword();
        modifyUserRequest.setOldPassword(oldPassword);
        // 新密码
        String newPassword = isEncoded ? base64Decode(pwdModifyRequest.getNewPassword()) : pwdModifyRequest.getNewPassword();
        modifyUserRequest.setNewPassword(newPassword);
        // Confirmation is filled from the same decoded new password, so the two always match in
        // the outgoing request.
        modifyUserRequest.setConfirmPassword(newPassword);
        return modifyUserRequest;
    }

    /**
     * 去掉固定长度的前缀和后缀后，利用base64解码字符串
     */
    public static String base64Decode(String password) {
        // The input must be at least 248 characters (123 + 125), or substring throws
        // StringIndexOutOfBoundsException. Only the middle is decoded; e.g. a 252-character input
        // passes the four characters at indices 123 to 126 to the decoder.
        int prefixLen = 123;
        int postfixLen = 125;
        String originCore = password.substring(prefixLen, password.length() - postfixLen);
        String decodePassword = originCore;
        // The catch covers the charset exception from the String constructor, which is an
        // IOException; if it fires, the stripped but undecoded core is returned. Malformed base64
        // raises IllegalArgumentException, which this catch does not handle.
        try {
            decodePassword = new String(DECODER.decode(originCore), "utf-8");
        }
        catch (IOException e) {
            LOG.error("error exception {}", e);
        }
        return decodePassword;
    }

    public static SetUserIndepdtRequest convert2SetUserIndepdtRequest(String userName,
            APIIndepdtStatus apiIndepdtStatus, boolean isEncoded) {
        SetUserIndepdtRequest setUserIndepdtRequest = new SetUserIndepdtRequest();
        // 用户名
        setUserIndepdtRequest.setUserName(userName);
        // 密码
        String password = isEncoded ? base64Decode(apiIndepdtStatus.getPassword()) : apiIndepdtStatus.getPassword();
        setUserIndepdtRequest.setPassword(password);
        // 独立用户开关状态
        setUserIndepdtRequest.setIndepdtSetType(apiIndepdtStatus.getIndepdtStatus().toString().equals(IndepdtSetType.ON.toString())?IndepdtSetType.ON:IndepdtSetType.OFF);
        return setUserIndepdtRequest;
    }

    /**
     * 将配置中的开关和 ListUserResponse 转换为 APIIndepdtStatus
     */
    public static APIIndepdtStatus convert2APIShowIndepdtStatus(String indepdtInConfig, ListUserResponse userResponse) {
        APIIndepdtStatus apiIndepdtStatus = new APIIndepdtStatus();
        // Only the first returned user is read; an empty user list throws
        // IndexOutOfBoundsException.
        List<String> groupList = userResponse.getUsers().get(0).getGroupList();
        // 配置中的开关
        if (indepdtInConfig.equals("ON")) {
            apiIndepdtStatus.setIndepdtSwitch(APIIndepdtStatus.IndepdtSetType.ON);
        }
        else {
            apiIndepdtStatus.setIndepdtSwitch(APIIndepdtStatus.IndepdtSetType.OFF);
        }

        // The status comes from membership in the independent group and is set separately from the
        // config switch above.
        if (groupList.contains(INDEPDT_GROUP)) {
            apiIndepdtStatus.setIndepdtStatus(APIIndepdtStatus.IndepdtSetType.ON);
        }
        else {
            apiIndepdtStatus.setIndepdtStatus(APIIndepdtStatus.IndepdtSetType.OFF);
        }
        return apiIndepdtStatus;
    }

}

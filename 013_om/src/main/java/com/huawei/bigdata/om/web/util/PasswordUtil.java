/*
 * Validates password-change requests through separate checks that callers invoke as needed.
 * checkValid rejects a null request and relies on ValidateUtil to reject empty passwords, user
 * name or component name. checkFormat applies length, blank, regex and character-set rules to a
 * new password. checkState rejects a change while one is in progress or awaiting restart, and
 * checkDirSpace requires enough free space under the web home directory. All four checks signal
 * failure by throwing and return nothing on success.
 */
package com.huawei.bigdata.om.web.util;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.CommonUtil;
import com.huawei.bigdata.om.web.model.PasswordState;
import com.huawei.bigdata.om.web.model.proto.database.PasswordModifyRequest;

import java.text.Normalizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 修改密码时使用的校验工具类
 *
 */
public class PasswordUtil {
    private static final Logger LOG = LoggerFactory.getLogger(PasswordUtil.class);

    /**
     * Upper limit on password length in characters, checked on the raw input before normalization.
     */
    private static final int PWD_MAX_LEN = 128;

    private static final String BLANK_IN_PASSWORD = " ";

    /** 支持的字符列表 **/
    private static final String SUPPORTED_CHAR_REGEX =
        "^[A-Za-z0-9~`!@#$%^&*()\\-+_=\\\\|\\[\\{\\}\\];:\",<.>/?]+$";

    private static final String LDAP_SERVER_NAME = "LdapServer";


    private static final String DBSERVICE_SERVER_NAME = "DBService";


    /**
     * 检查是否有效
     *
     * @param request
     *            PasswordModifyRequest
     */
    public static void checkValid(PasswordModifyRequest request) {
        if (request == null) {
            throw new IllegalArgumentException("Request is invalid.");
        }

        // 密码不能为空
        if (ValidateUtil.isEmpty(request.getOldPassword(), request.getNewPassword())) {
            throw new IllegalArgumentException("The username or password cannot be null or empty.");
        }

        if (ValidateUtil.isEmpty(request.getUserName(), request.getComponentName())) {
            throw new IllegalArgumentException("Request is invalid.");
        }
    }

    /**
     * 检查字段是否规范
     *
     * @param serviceName
     *            数据库前缀
     * @param password
     *            新密码
     */
    public static void checkFormat(String serviceName, String password) {
        String format = "";
        // 密码不能为空
        if (StringUtils.isEmpty(password)) {
            LOG.error("Password is empty.");
            throw new IllegalArgumentException("Request is invalid.");
        }
        // 密码长度不能超过128位
        if (password.length() > PWD_MAX_LEN) {
            LOG.error("The length of Password is over {} digits.", PWD_MAX_LEN);
            throw new IllegalArgumentException("Request is invalid.");
        }
        // 密码不能包含空格
        if (password.contains(BLANK_IN_PASSWORD)) {
            // Only the ASCII space is tested here; other whitespace such as tabs is rejected later
            // by the supported-character check.
            LOG.error("Password complexity verification failed, password contain blank.");
            throw new IllegalArgumentException("Password complexity verification failed.");
        }

        // The service name is matched by prefix, so it must be non-null. Any name starting with
        // "LdapServer" or "DBService" gets that service's pattern, and all others use the general
        // pattern; each pattern is read from WebPropertyReader on every call.
        if (serviceName.startsWith(LDAP_SERVER_NAME)) {
            format = WebProperty.getWebPropertyReader().getPwdCheckRegexForLdapServer();
        } else if (serviceName.startsWith(DBSERVICE_SERVER_NAME)) {
            format = WebProperty.getWebPropertyReader().getPwdCheckRegexForDBService();
        } else {
            format = WebProperty.getWebPropertyReader().getPwdCheckRegex();
        }

        if (StringUtils.isEmpty(format)) {
            LOG.error("Validate complie format failed, pwdFormat={}", format);
            throw new IllegalArgumentException("Validate complie format failed, pwdFormat=" + format);
        }

        // Both pattern checks run on the NFKC form, so compatibility characters such as full-width
        // letters are folded to their plain forms before matching; the length limit above was
        // applied before this folding.
        password = Normalizer.normalize(password, Normalizer.Form.NFKC);

        Pattern ptn = Pattern.compile(format);
        Matcher matcher = ptn.matcher(password);

        // matches requires the whole password to fit the configured pattern, not just a part of
        // it.
        if (!matcher.matches()) {
            LOG.error("New password is invalid.");
            throw new IllegalArgumentException("Password complexity verification failed.");
        }

        // 密码特殊字元加强校验
        Pattern specialCharPat = Pattern.compile(SUPPORTED_CHAR_REGEX);

        // Apart from the configured rule, every character must be a letter, a digit or one of the
        // listed ASCII symbols.
        if (!specialCharPat.matcher(password).matches()) {
            LOG.error("New password contains invalid characters.");
            throw new IllegalArgumentException("Password character verification failed.");
        }
    }


    /**
     * 检查修改状态
     *
     * @param state
     *            当前状态
     */
    public static void checkState(String state) {
        ValidateUtil.checkNull(state);
        // PasswordState.valueOf throws IllegalArgumentException for a name that is not a constant,
        // so an unknown state is rejected like a blocked one.
        PasswordState currentStatus = PasswordState.valueOf(state);

        switch (currentStatus) {
            /**
             * 修改中
             */
            case OPERATING:
                LOG.error("Current modify password state: {}", currentStatus);
                throw new IllegalArgumentException(
                    "The database password is being changed. Do not change the password repeatedly.");

            /**
             * 等待重启
             */
            case WAIT_FOR_RESTART:
                LOG.error("Current modify password state: {}", currentStatus);
                throw new IllegalArgumentException("After changing the password, the OMS needs to be restarted.");

            // Any other state allows the change.
            default:
                break;
        }
    }


    /**
     * 检查磁盘剩余空间
     */
    public static void checkDirSpace() {
        String configFileDir = WebProperty.getWebPropertyReader().getWebHome();
        // The configured minimum is parsed with Long.valueOf, so a non-numeric setting throws
        // NumberFormatException; the exception thrown on too little space carries a resource key
        // as its message.
        long minSpace = Long.valueOf(WebProperty.getWebPropertyReader().getMinSpace());
        if (!CommonUtil.validateDirSpace(configFileDir, minSpace)) {
            LOG.error("The minimum disk space config info: minSpace={}, dir={}", minSpace, configFileDir);
            throw new IllegalArgumentException("RESID_OM_PATCH_0016");
        }
    }

}

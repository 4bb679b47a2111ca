/*
 * Validates user, keytab and password-policy input, builds argument lists for shell scripts that
 * add users, check passwords, check user status and generate keytabs, and compares, filters and
 * sorts User objects. Each check method returns a Result that is SUCCESS or carries an error code
 * and message, and it stops at the first failed rule, so callers can chain checks and return the
 * first failure. The static CONFIG object is shared by the methods that read the LDAP password,
 * the reserved-user list and the no-supergroup list. AD user types are packed as a number whose
 * tens digit is a sync status and whose units digit is the human/computer type; the last three
 * methods pack and unpack it.
 */
package com.huawei.bigdata.om.acs.security.acs.util;

import com.huawei.bigdata.om.acs.api.model.security.acs.OrderEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.GenKeytabRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.GetKeytabResquest;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.PasswordPolicy;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ACSConfiguration;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.UserSourceEnum;
import com.huawei.bigdata.om.acs.security.acs.client.ControllerUtil;
import com.huawei.bigdata.om.acs.security.acs.common.exception.BindLdapException;
import com.huawei.bigdata.om.acs.security.acs.common.exception.CommonException;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;
import com.huawei.bigdata.om.acs.security.acs.repository.LdapRepository;
import com.huawei.bigdata.om.acs.security.acs.service.AccountServiceMain;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.LdapServiceInterface;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.config.ConfigFileCreation;
import com.unboundid.ldap.sdk.LDAPException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.wcc.framework.log.AppLogger;

/**
 * Every member is static except createResetPasswordCmdLine, so only that method needs an instance.
 */
public class UserUtil {
    /**
     * Stands in for blank values in script arguments, so every flag is still followed by a
     * non-empty token; getCmdString, getListString and getWhiteSpaceListString all return it.
     */
    protected static final String SPACE = " ";

    private static final AppLogger LOG = AppLogger.getInstance(UserUtil.class);

    /** 添加用户时，默认所在的用户组。 */
    public static final String DEFAULT_GROUP = "compcommon";

    /** 独立用户所在的组 */
    public static final String INDEPDT_GROUP = "independent";

    /** 添加用户时，默认所在的super group。 */
    public static final String DEFAULT_SUPER_GROUP = "supergroup";

    /** 添加用户时，默认所在的角色。 */
    public static final String SUBMIT_JOB_DEFAULT_ROLE = "default";

    public static final String HIVE_GROUP = "hive";

    public static final String USER_STATUS_LOCKED = "1";

    public static final String USER_STATUS_NOT_LOCKED = "0";

    /**
     * matchCriteria exempts the user with exactly this name from the type, default-user and source
     * filters.
     */
    public static final String ADMIN = "admin";

    // 用户类型 0 人机用户；1计算机用户
    public static final int USER_TYPE_BASE_NUM = 10;

    // 用户类型 0 人机用户；1计算机用户
    public static final int USER_TYPE_MM_NUM = 1;

    /** 校验修改密码时，用户登录错误或者将被锁定 */
    private static final String USER_LOCKED_DES = "javax.security.auth.login.LoginException: Client's"
            + " credentials have been revoked (18) - LOCKED_OUT";

    /** 校验修改密码时，用户登录错误或者将被锁定 */
    private static final String AUTH_FAILED_DES = "javax.security.auth.login.LoginException: Integrity check on"
            + " decrypted field failed (31) - PREAUTH_FAILED";

    /** 密码过期错误 */
    private static final String USER_EXPIRED_DES = "javax.security.auth.login.LoginException: Password has expired"
            + " - change password to reset (23) - CLIENT KEY EXPIRED";

    /** 校验成功 */
    private static final String CHECK_SUCCESS_DES = "check password successflly";

    /**
     * Passed as the timeout argument of the shell execution in setIndepdtCheckPwd.
     */
    private static final long TASK_TIMEOUT = 10000L;

    /** 用户名和用户组名的最大长度，长度为中文长度 */
    private static final int MAX_USER_NAME_LENGTH = 64;

    /** 用户名的最小长度 */
    private static final int MIN_USER_NAME_LENGTH = 2;

    /**
     * Group names must be from MIN_GROUP_NAME_LENGTH to this length, inclusive, as checkGroupList
     * checks.
     */
    private static final int MAX_GROUP_NAME_LENGTH = 64;

    private static final int MIN_GROUP_NAME_LENGTH = 1;

    /** 用户邮箱长度最大值，等值 */
    private static final int MAX_EMAIL_LENGTH = 256;

    /** 用户描述长度 */
    private static final int MAX_DESC_LENGTH = 1024;

    /** 用户电话长度 */
    private static final int MAX_PHONE_NUM_LENGTH = 20;

    /** 用户名的匹配规则 */
    private static final String DEFAULT_USER_NAME_FORMAT_RULE = "^[._////a-zA-Z0-9\\_\\-$&{} ]+$";

    /** 用户名的匹配规则 */
    private static final String COMMON_USER_NAME_FORMAT_RULE = "^(\\.?[_////a-zA-Z0-9\\_\\-$&{} ])+\\.?$";

    /** 用户组的匹配规则 */
    private static final String USER_GROUP_FORMAT_RULE = "^[\\u4e00-\\u9fa5a-zA-Z0-9\\_\\- ]+$";

    /** 电话号码的匹配规则 */
    private static final String PHONE_NUM_FORMAT_RULE = "^\\+?[0-9]+$";

    /** 数字的匹配规则 */
    private static final String NUMBER_RULE = "^[0-9]+$";

    /** 电子邮件的匹配规则 */
    private static final String EMAIL_FORMAT_RULE = "^\\w+([\\.\\-]\\w+)*\\@\\w+([\\.\\-]\\w+)*\\.\\w+$";

    /**
     * checkUserType accepts only this value and COMPUTER_COMPUTER_ACCOUNT, and isHumanComputerUser
     * compares the units digit of a packed type with this value.
     */
    public static final String HUMAN_COMPUTER_ACCOUNT = "0";

    /**
     * Holds the same text as COMMON_USER, so addUsercheckConfirmPassword's COMMON_USER test
     * matches computer accounts.
     */
    public static final String COMPUTER_COMPUTER_ACCOUNT = "1";

    /** 默认用户字段 ,0是默认用户 */
    public static final String DEFAULT_USER = "0";

    /** 默认用户字段 ,1是普通用户 */
    public static final String COMMON_USER = "1";

    /** 默认用户字段 ,2是域用户 */
    public static final String DOMAIN_USER = "2";

    /** 0：同步状态 */
    public static final String AD_SYNCHRO_STATUS = "0";

    /** 1：赋能状态 */
    public static final String AD_EMPOWERING_STATUS = "1";

    /** 2：冲突状态 */
    public static final String AD_CONFLICTING_STATUS = "2";

    /** 3：权限超出 */
    public static final String AD_OVERPOWER_STATUS = "3";

    /** 用户的deleteFlag字段名 */
    public static final String AD_CACHE_DEL_STATUS = "deleteFlag";

    /** 用户的deleteFlag为0，已有的值 */
    public static final String AD_CACHE_DEL_ZERO = "0";

    /** 用户的deleteFlag为1，新增的值 */
    public static final String AD_CACHE_DEL_ONE = "1";

    /** 用户的deleteFlag为2，待删除的值 */
    public static final String AD_CACHE_DEL_TWO = "2";

    /** 用户AD同步状态字段 */
    public static final String AD_SYNC_STATUS = "synchroStatus";

    /** 配置密码策略的前缀 */
    public static final String POLICY_PREFIX = "policy";

    /** 域用户名前缀 */
    public static final String COMMON_NAME_PREFIX = "cn=";

    /** 用户描述字段具体规则，支持输入数字、字母、中文、空格及一些常用标点符号的匹配 */
    private static final String USER_DESCRIBE_IDENTIFY_RULE = "^[\\s_a-zA-Z0-9(\u4e00-\u9fa5)\\.\\,。，]*$";

    /** 默认用户 和 AD同步用户的描述字段 ，表示字符串的第二部分可以输入#。 */
    private static final String DEFAULT_USER_DESCRIBE_IDENTIFY_RULE = "^[\\s_a-zA-Z0-9(\u4e00-\u9fa5)\\.\\,\\#。，]*$";

    /** krb内部用户 */
    public static final List<String> KBR_INNER_ACCOUNTS = Arrays.asList("K/M", "krbtgt/HADOOP.COM",
        "kadmin/admin", "kadmin/changepw", "kadmin/history");

    /** 序列化密码策略系数 */
    public static final int PASSWORD_DEFAULT_POLICY = 65535;

    /** 1970年1月1日零点 */
    public static final String TIME_ZERO = "19700101000000Z";

    public static final int USER_EXIST_EXACT = 0;

    public static final int USER_EXIST_IGNORECASE = 1;

    public static final int USER_NOT_EXIST = 2;

    /**
     * Created once when the class loads and shared by every method that reads configuration keys.
     */
    private static final ACSConfiguration CONFIG = new ACSConfiguration();

    /**
     * Resolved once when the class loads, so a later change to CONTROLLER_HOME has no effect; it
     * is used only when KEYTAB_SCRIPT_PATH is blank.
     */
    private static final String GEN_KEYTAB_FILE = System.getenv(
        "CONTROLLER_HOME") + "/meta-0.0.1-SNAPSHOT/kerberos/scripts" + "/genkeytab.sh";

    /**
     * MIN_LIFE and MAX_LIFE bound both minLife and maxLife in passwordPolicycheckParams,
     * inclusively; maxLife also caps pwdPromptDays at half its value.
     */
    private static final int MIN_LIFE = 0;

    private static final int MAX_LIFE = 90;

    /**
     * maxFailure must be from 3 to 30, inclusive.
     */
    private static final int MIN_MAXFAILURE = 3;

    private static final int MAX_MAXFAILURE = 30;

    /**
     * failRecountInterval must be from 0 to 1440, inclusive.
     */
    private static final int MIN_FAIL_RECOUNT_INTERVAL = 0;

    private static final int MAX_FAIL_RECOUNT_INTERVAL = 1440;

    /**
     * lockoutDuration must be from 5 to 120, inclusive.
     */
    private static final int MIN_LOCK_DURATION = 5;

    private static final int MAX_LOCK_DURATION = 120;

    /**
     * minLength must be from 8 to 32, inclusive.
     */
    public static final int MIN_MINLENGTH = 8;

    public static final int MAX_MINLENGTH = 32;

    /**
     * With MAX_MINCLASSES, minClasses is limited to 4 or 5.
     */
    public static final int MIN_MINCLASSES = 4;

    /**
     * historyLength must be from 1 to 5, inclusive.
     */
    public static final int MIN_HISTORY_PWD_RECORD = 1;

    public static final int MAX_HISTORY_PWD_RECORD = 5;

    /** 密码最小类别数量 */
    private static final int MAX_MINCLASSES = 5;

    /** 密码过期提前提示天数的空时默认值 */
    private static final String NULL_PROMPTDAYS = "0";

    /** 密码过期提前提示天数最小值 */
    private static final int MINPROMPTDAYS = 0;

    /**
     * Last part of every name built by getKeytabResquestgerFileName.
     */
    public static final String KEYTAB_SUFFIX = "keytab.tar";

    /**
     * Built when the class loads from the controller home; createCheckUserStatus passes it as the
     * script argument.
     */
    private static final String CHECK_USER_SCRTPT = EnvUtil.getControllerHome() + "/share/om/acs/config/checkuser.sh";

    /**
     * Builds flag/value pairs in a fixed order, 14 pairs in all, ending with the LDAP password
     * from CONFIG. Every single value goes through getCmdString first, so a blank field becomes
     * one space before any encoding. The group and role lists must not be null, because
     * getListString calls isEmpty on them.
     */
    public static List<String> createAddUserCmdLine(User user) {

        List<String> cmdList = new ArrayList<>(20);
        cmdList.add("--userName");
        cmdList.add(getCmdString(user.getUserName()));
        cmdList.add("--userType");
        cmdList.add(getCmdString(user.getUserType()));
        cmdList.add("--password");
        // The blank check runs before encoding, so a blank password is sent as the encoded form of
        // a single space.
        cmdList.add(EncodeUtil.encode(getCmdString(user.getPassword())));
        cmdList.add("--groupList");
        cmdList.add(getListString(user.getGroupList()));
        cmdList.add("--roleList");
        cmdList.add(getListString(user.getRoleList()));
        cmdList.add("--phoneNum");
        cmdList.add(EncodeUtil.encode(getCmdString(user.getPhoneNum())));
        cmdList.add("--email");
        cmdList.add(EncodeUtil.encode(getCmdString(user.getEmail())));
        //对描述字段做Base64编码后传给脚本
        cmdList.add("--desc");
        cmdList.add(EncodeUtil.encodeForBase64(getCmdString(user.getDescription())));
        cmdList.add("--createTime");
        cmdList.add(getCmdString(user.getCreateTime()));
        cmdList.add("--defaultUser");
        cmdList.add(getCmdString(user.getDefaultUser()));
        cmdList.add("--userSource");
        // String.valueOf never returns blank text, so getCmdString never swaps in SPACE here; a
        // null source is sent as the text "null".
        cmdList.add(getCmdString(String.valueOf(user.getUserSource())));
        cmdList.add("--iamCustomPolicyUser");
        // The value is always "true" or "false", so SPACE never replaces it.
        cmdList.add(getCmdString(String.valueOf(user.isIamCustomPolicyUser())));
        cmdList.add("--primaryGroup");
        cmdList.add(getCmdString(user.getPrimaryGroup()));
        // A missing or blank configured password is sent as SPACE, like any other blank value.
        String password = CONFIG.getString("acs.ldap.password");
        cmdList.add("--ldappasswd");
        cmdList.add(getCmdString(password));

        return cmdList;
    }

    /**
     * Unlike getListString, keeps the ", " separators and wraps the result in literal double
     * quotes, which makes the whole list one argument. For standard JDK lists, ["u1", "u2"]
     * becomes "[u1, u2]", then u1, u2 once the brackets are cut, then "\"u1, u2\"". An empty list
     * gives unquoted SPACE, and a null list throws.
     */
    public static String getWhiteSpaceListString(List<String> list) {
        if (list.isEmpty()) {
            return SPACE;
        }
        String strList = list.toString();
        String str = strList.substring(1, strList.length() - 1);
        return "\"" + str + "\"";
    }

    /**
     * Values pass only through getCmdString, so the name and password go in as given, or as SPACE
     * when blank.
     */
    public List<String> createResetPasswordCmdLine(User user) {
        List<String> cmdList = new ArrayList<>(10);
        cmdList.add("--userName");
        cmdList.add(getCmdString(user.getUserName()));
        cmdList.add("--password");
        cmdList.add(getCmdString(user.getPassword()));

        return cmdList;
    }

    /**
     * isBlank covers null, empty and whitespace-only text, and all of them become SPACE. Any other
     * value comes back unchanged and untrimmed: "  a " stays "  a ".
     */
    private static String getCmdString(String param) {
        if (StringUtils.isBlank(param)) {
            return SPACE;
        }
        return param;
    }

    /**
     * Joins the list with commas and removes every whitespace character, including those inside
     * names. For example, ["g1", "my group"] gives "g1, my group", then "g1,mygroup". An empty
     * list gives SPACE, and a null list throws.
     */
    public static String getListString(List<String> list) {
        if (list.isEmpty()) {
            return SPACE;
        }
        String strList = list.toString();
        String str = strList.substring(1, strList.length() - 1);
        return org.springframework.util.StringUtils.trimAllWhitespace(str);
    }

    /**
     * A default user ("0") gets the looser checkDefaultUserName rule, with no upper length limit
     * and dots allowed anywhere. Every other value, null included, gets the stricter checkUserName
     * rule.
     */
    public static Result checkUserName(User user) {
        return "0".equals(user.getDefaultUser()) ? checkDefaultUserName(user.getUserName())
                : checkUserName(user.getUserName());
    }

    /**
     * Length is counted in Java chars and must be from 2 to 64, inclusive.
     */
    public static Result checkUserName(String userName) {
        if (StringUtils.isBlank(userName)) {
            LOG.error("the user name is empty.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The user name is empty.");
        }
        int length = userName.length();
        if (MIN_USER_NAME_LENGTH <= length && MAX_USER_NAME_LENGTH >= length) {
            // In the common pattern each allowed character may carry one leading dot, and one dot
            // may end the name. So "a.b" and ".ab" pass, while "a..b" fails.
            if (!ValidateUtil.isMatchRule(userName, COMMON_USER_NAME_FORMAT_RULE)) {
                LOG.error("user name contains invalid character.");
                return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(),
                        "The user name contains invalid characters.");
            }
            return new Result(ResultEnum.SUCCESS);
        }
        LOG.error("user name length :{} is invalid.", length);
        return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The user name length is invalid.");
    }

    /**
     * Used for default users and for inner users in genKeytabRequestcheckParam. There is only a
     * lower length bound, and the pattern admits dots anywhere, so "a..b" passes here.
     */
    public static Result checkDefaultUserName(final String userName) {
        if (StringUtils.isBlank(userName)) {
            LOG.error("The user name is empty.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The user name is empty.");
        }
        int length = userName.length();
        if (MIN_USER_NAME_LENGTH > length) {
            LOG.error("user name length :{} is invalid.", length);
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The user name length is invalid.");
        }
        if (!ValidateUtil.isMatchRule(userName, DEFAULT_USER_NAME_FORMAT_RULE)) {
            LOG.error("user name contains invalid character.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(),
                    "The user name contains invalid characters.");
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * Only the raw types "0" and "1" pass; packed AD types such as "10", and null, are rejected.
     */
    public static Result checkUserType(User user) {
        if (!HUMAN_COMPUTER_ACCOUNT.equals(user.getUserType())
                && !COMPUTER_COMPUTER_ACCOUNT.equals(user.getUserType())) {
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The user type is invalid.");
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * Duplicates are found by comparing the size of a HashSet with the list size, so ["a", "a"]
     * gives 1 against 2 and fails. The match is case-sensitive, so "a" and "A" both pass. A null
     * list throws, and an empty list passes.
     */
    public static Result checkGroupList(User user) {
        HashSet<String> set = new HashSet<>(10);
        set.addAll(user.getGroupList());
        if (set.size() != user.getGroupList().size()) {
            LOG.error("Duplicate group name.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "Duplicate group name.");
        }
        int length = 0;
        // Stops at the first group whose length is outside 1..64 or whose characters fail the
        // group pattern. The pattern admits CJK characters, letters, digits, '_', '-' and spaces.
        for (String groupName : user.getGroupList()) {
            length = groupName.length();
            if ((MIN_GROUP_NAME_LENGTH > length || MAX_GROUP_NAME_LENGTH < length)) {
                LOG.error("user group name length :{} is invalid.", length);
                return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The user group name length is invalid.");
            }

            if (!ValidateUtil.isMatchRule(groupName, USER_GROUP_FORMAT_RULE)) {
                LOG.error("The group name contains invalid characters.");
                return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(),
                        "The group name contains invalid characters.");
            }
        }

        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * Only the two listed sources pass, and a null source fails.
     */
    public static Result checkUserSource(User user) {
        if (!UserSourceEnum.MRS_MANAGER_USER.equals(user.getUserSource())
                && !UserSourceEnum.IAM_SYNCHRONIZE_USER.equals(user.getUserSource())) {
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "userSource is invalid.");
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * A null role list is accepted, unlike the group list. A non-null list must have no duplicates
     * and no blank names.
     */
    public static Result checkRoleList(User user) {
        if (null != user.getRoleList()) {
            HashSet<String> set = new HashSet<>(10);
            set.addAll(user.getRoleList());
            if (set.size() != user.getRoleList().size()) {
                LOG.error("Duplicate role name.");
                return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "Duplicate role name.");
            }
            for (String roleName : user.getRoleList()) {
                if (StringUtils.isBlank(roleName)) {
                    LOG.error("The role name is invalid.");
                    return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The role name is invalid.");
                }
            }
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * A blank number is accepted. Otherwise the pattern admits an optional leading '+' and then
     * digits only, and the length limit of 20 counts the '+'. For example, "+123" passes, and
     * "12-3" fails on the pattern before its length is checked.
     */
    public static Result checkPoneNum(User user) {
        if (StringUtils.isBlank(user.getPhoneNum())) {
            return new Result(ResultEnum.SUCCESS);
        }
        if (!ValidateUtil.isMatchRule(user.getPhoneNum(), PHONE_NUM_FORMAT_RULE)) {
            LOG.error("The phone name contains invalid characters.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(),
                    "The phone name contains invalid characters.");
        }
        int length = user.getPhoneNum().length();
        if (MAX_PHONE_NUM_LENGTH < length) {
            LOG.error("phone number length :{} is invalid.", length);
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The phone number length is invalid.");
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * A blank email is accepted. The length limit of 256 is checked before the pattern, so text
     * that is too long reports a length error even when it is also malformed.
     */
    public static Result checkEmail(User user) {
        if (StringUtils.isBlank(user.getEmail())) {
            return new Result(ResultEnum.SUCCESS);
        }
        if (user.getEmail().length() > MAX_EMAIL_LENGTH) {
            LOG.error("email length :{} is invalid.", user.getEmail().length());
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The email length is invalid.");
        }
        if (!ValidateUtil.isMatchRule(user.getEmail(), EMAIL_FORMAT_RULE)) {
            LOG.error("The email contains invalid characters.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The email contains invalid characters.");
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * 用户名中含有'/'的默认用户不允许修改
     * 
     * @param user
     * @return
     */
    public static Result checkIfOldUserName(User user) {
        // Fails only when both hold: the name contains '/' and defaultUser is "0".
        // StringUtils.contains returns false for a null name, so such a user passes.
        if (StringUtils.contains(user.getUserName(), '/') && isDefaultUser(user)) {
            LOG.warn("The user whose name contains '/' cannot be modifed.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(),
                    "The user whose name contains '/' cannot be modifed.");
        } else {
            return new Result(ResultEnum.SUCCESS);
        }
    }

    /**
     * A blank description is accepted, and otherwise the length may be at most 1024. Default users
     * may also use '#', which matches equalsDescEn's comparison of only the text before '#'. Both
     * patterns otherwise admit whitespace, '_', letters, digits, parentheses, CJK characters and
     * both ASCII and full-width periods and commas.
     */
    public static Result checkDescription(User user) {
        if (StringUtils.isBlank(user.getDescription())) {
            return new Result(ResultEnum.SUCCESS);
        }
        if (user.getDescription().length() > MAX_DESC_LENGTH) {
            LOG.error("The description length :{} is invalid.", user.getDescription().length());
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The description length is invalid.");
        }

        if (isDefaultUser(user)) {
            if (!ValidateUtil.isMatchRule(user.getDescription(), DEFAULT_USER_DESCRIBE_IDENTIFY_RULE)) {
                LOG.error("It contains invalid character.");
                return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "It contains invalid character.");
            }
        } else {
            if (!ValidateUtil.isMatchRule(user.getDescription(), USER_DESCRIBE_IDENTIFY_RULE)) {
                LOG.error("It contains invalid character.");
                return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "It contains invalid character.");
            }
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * Accepts "0", "1" and "2"; isInnerUser accepts only "0" and "1".
     */
    public static Result checkDefaultUser(User user) {
        if (!(DEFAULT_USER.equals(user.getDefaultUser()) || COMMON_USER.equals(user.getDefaultUser())
                || DOMAIN_USER.equals(user.getDefaultUser()))) {
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The defaultUser value is invalid.");
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * 判断用户是否是默认用户 返回结果： true 表示此用户为默认用户 false 表示非默认用户
     */
    public static boolean isDefaultUser(User user) {
        // Null and any value other than "0" give false.
        return DEFAULT_USER.equals(user.getDefaultUser());
    }

    /**
     * 判断用户是否是人机用户 返回结果： true 表示此用户为人机用户 false 表示非人机用户
     */
    public static boolean isHumanComputerUser(User user) {
        // 根据userType转换为AD用户类型 转换为 0 人机用户；1计算机用户
        String newUserType = UserUtil.getUserHmType(user.getUserType());
        // Only the units digit counts, so packed types "10" and "20" are human accounts and "11"
        // is not. A null or non-numeric type makes Integer.parseInt throw NumberFormatException.
        return HUMAN_COMPUTER_ACCOUNT.equals(newUserType);
    }

    /**
     * 修改添加系统内置用户的参数
     * 
     * @param user
     *            解析响应结果的内部方法，不做参数有效性校验。
     */
    public static void setDefaultParam(User user) {
        // Names in KBR_INNER_ACCOUNTS, matched exactly and case-sensitively, are left untouched.
        // Every other user becomes a computer account with defaultUser "1", a SPACE password and
        // primary group DEFAULT_GROUP, overwriting any values already set.
        if (!UserUtil.KBR_INNER_ACCOUNTS.contains(user.getUserName())) {
            LOG.info("setDefaultParam enter. user: " + user.getUserName());
            user.setUserType(COMPUTER_COMPUTER_ACCOUNT);
            user.setPassword(SPACE);
            user.setDefaultUser("1");
            user.setPrimaryGroup(DEFAULT_GROUP);
        }
    }

    /**
     * Runs expired_user_status.sh and classifies the output by its last character after all
     * whitespace is removed: "0" gives code 0, "1", "2" and "3" give code -2 with the lock,
     * pre-auth or expiry text, and anything else gives -3. The test is a suffix match, so the
     * output "status: 3\n" becomes "status:3" and counts as expired, and an output ending in "10"
     * counts as success. Null output matches no branch and gives -3.
     */
    public static Result setIndepdtCheckPwd(String username, String password) {
        // 判断返回的结果。
        Result result = new Result();
        try {
            String commandResult = Shell.ShellCommandExecutor.execCommand(null,
                    createModifyPwdCmdLine(username, password), TASK_TIMEOUT);
            if (StringUtils.endsWith(StringUtils.deleteWhitespace(commandResult), "0")) {
                LOG.info("password check success");
                result.setResultCode(0);
                result.setResultDesc(CHECK_SUCCESS_DES);
            } else if (StringUtils.endsWith(StringUtils.deleteWhitespace(commandResult), "1")) {
                LOG.info("Client's credentials have been revoked. ");
                result.setResultCode(-2);
                result.setResultDesc(USER_LOCKED_DES);
            } else if (StringUtils.endsWith(StringUtils.deleteWhitespace(commandResult), "2")) {
                LOG.info("Principal information error.");
                result.setResultCode(-2);
                result.setResultDesc(AUTH_FAILED_DES);
            } else if (StringUtils.endsWith(StringUtils.deleteWhitespace(commandResult), "3")) {
                LOG.info("Password expired.");
                result.setResultCode(-2);
                result.setResultDesc(USER_EXPIRED_DES);
            } else {
                LOG.info("Unknown error.");
                result.setResultCode(-3);
                result.setResultDesc(AUTH_FAILED_DES);
            }
        } catch (IOException e) {
            LOG.info("Executor shell check old password failed. ");
            // An IOException and an unknown script result both give code -3 with the pre-auth
            // text, so callers can tell them from the -2 cases only by the code.
            result.setResultCode(-3);
            result.setResultDesc(AUTH_FAILED_DES);
        }            
        return result;
    }

    /**
     * Builds the script path from the controller home on each call and passes the encoded
     * password, never the plain text, as the fourth element.
     */
    private static String[] createModifyPwdCmdLine(String username, String password) {
        String chkInitLoginCmd = EnvUtil.getControllerHome() + "/share/om/acs/config/expired_user_status.sh";
        return new String[] {"sh", chkInitLoginCmd, username, EncodeUtil.encode(password)};
    }

    /**
     * True when createTime is null, empty or whitespace only.
     */
    public static boolean isExtdataNotExist(User user) {
        return StringUtils.isBlank(user.getCreateTime());
    }

    /**
     * A null group list passes. Otherwise the primary group must be an exact, case-sensitive
     * element of the list, so a null primary group fails unless the list holds null.
     */
    public static Result checkPrimaryGroup(User user) {
        if (user.getGroupList() != null && !user.getGroupList().contains(user.getPrimaryGroup())) {
            LOG.error("The primary group does not exist in the group list.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(),
                    "The primary group does not exist in the group list.");
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * Asks the controller client for the KrbServer/KerberosServer krb5.conf file, written under
     * the controller home. Any exception, checked or not, becomes ERR_INNER_ERR, and the exception
     * itself is not logged.
     */
    public static Result generateKrbConfigById(int clusterId){
        LOG.info("Begin to generate krb config by id {}." , clusterId);
        Client controllerClient = ControllerUtil.getControllerClient();
        final String savePath = EnvUtil.getControllerHome() + "/packaged-distributables/home/keytabs/krbconfig/";
        ConfigFileCreation confCreation = new ConfigFileCreation();
        confCreation.setService("KrbServer");
        confCreation.setRole("KerberosServer");
        confCreation.setFile("krb5.conf");
        confCreation.setPath(savePath);
        LOG.info("Begin to generate krb config path{}.",savePath);       
        try {
            controllerClient.createConfigFile(clusterId, confCreation);
        } catch (Exception e) {
            LOG.error("Exception occur when try to create krb5.conf.");
            return new Result(ResultEnum.ERR_INNER_ERR);
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * Type "1" returns at once. Type "0" needs a non-blank confirmation that equals the password
     * exactly, so a null password gives a mismatch. Any other type value passes without a check.
     */
    public static Result addUsercheckConfirmPassword(AddUserRequest addUserRequest) {
        if (COMMON_USER.equals(addUserRequest.getUserType())) {
            return new Result(ResultEnum.SUCCESS);
        }
        if (HUMAN_COMPUTER_ACCOUNT.equals(addUserRequest.getUserType())) {
            if (StringUtils.isBlank(addUserRequest.getConfirmPassword())) {
                return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The confirm password is invalid.");
            }
            if (!addUserRequest.getConfirmPassword().equals(addUserRequest.getPassword())) {
                return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The passwords do not match.");
            }
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * Checks in a fixed order: the user list must be non-empty, then each name is checked in turn,
     * then savePath must be non-blank. The first failing Result is returned unchanged. innerUser
     * selects the looser default-user name rule.
     */
    public static Result genKeytabRequestcheckParam(GenKeytabRequest genKeytabRequest, boolean innerUser) {
        if (null == genKeytabRequest.getUsers() || genKeytabRequest.getUsers().isEmpty()) {
            LOG.error("The Users parameter is empty.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The Users parameter is empty.");
        }

        Result checkUserName;
        for (String userName : genKeytabRequest.getUsers()) {
            checkUserName = innerUser ? checkDefaultUserName(userName) : checkUserName(userName);
            if (ResultEnum.SUCCESS.getResultCode() != checkUserName.getResultCode()) {
                return checkUserName;
            }
        }

        if (StringUtils.isBlank(genKeytabRequest.getSavePath())) {
            LOG.error("The savePath parameter is empty.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The savePath parameter is empty.");
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * Uses KEYTAB_SCRIPT_PATH when it is set; otherwise it logs at error level and falls back to
     * GEN_KEYTAB_FILE without failing. For users ["a", "b"] and savePath "/tmp/x" the result is
     * sh, the script, "\"a, b\"", "/tmp/x" and "keytab". The joined string is built only for the
     * log.
     */
    public static String[] genKeytabRequestcreateCmdLine(GenKeytabRequest genKeytabRequest) {
        String strGenKeyTabFilePath = System.getenv("KEYTAB_SCRIPT_PATH");
        if (StringUtils.isBlank(strGenKeyTabFilePath)) {
            LOG.error("get KEYTAB_SCRIPT_PATH from env faild.");
            strGenKeyTabFilePath = GEN_KEYTAB_FILE;
        }
        // 调用脚本的命令。
        List<String> cmdList = new ArrayList<>();
        cmdList.add("sh");
        cmdList.add(strGenKeyTabFilePath);
        cmdList.add(getWhiteSpaceListString(genKeytabRequest.getUsers()));
        cmdList.add(genKeytabRequest.getSavePath());
        cmdList.add("keytab");

        StringBuilder buffer = new StringBuilder();
        for (String str : cmdList) {
            buffer.append(str).append(' ');
        }
        LOG.info("cmd: " + buffer.toString());
        return cmdList.toArray(new String[] {});
    }

    /**
     * Checks in a fixed order and returns the first failure: maxLife, history, minLife, then
     * minLife against maxLife, maxFailure, failRecountInterval, lockoutDuration, minLength,
     * minClasses and pwdPromptDays.
     */
    public static Result passwordPolicycheckParams(PasswordPolicy passwordPolicy) {
        Result result = passwordPolicycheckNumberRange(passwordPolicy.getMaxLife(), "maxLife", MIN_LIFE, MAX_LIFE);
        if (ResultEnum.SUCCESS.getResultCode() != result.getResultCode()) {
            return result;
        }

        result = passwordPolicycheckNumberRange(passwordPolicy.getHistory(), "historyLength", MIN_HISTORY_PWD_RECORD,
                MAX_HISTORY_PWD_RECORD);
        if (ResultEnum.SUCCESS.getResultCode() != result.getResultCode()) {
            return result;
        }

        result = passwordPolicycheckNumberRange(passwordPolicy.getMinLife(), "minLife", MIN_LIFE, MAX_LIFE);
        if (ResultEnum.SUCCESS.getResultCode() != result.getResultCode()) {
            return result;
        }

        result = passwordPolicycheckPwdLife(passwordPolicy);
        if (ResultEnum.SUCCESS.getResultCode() != result.getResultCode()) {
            return result;
        }

        result = passwordPolicycheckNumberRange(passwordPolicy.getMaxFailure(), "maxFailure", MIN_MAXFAILURE,
                MAX_MAXFAILURE);
        if (ResultEnum.SUCCESS.getResultCode() != result.getResultCode()) {
            return result;
        }

        result = passwordPolicycheckNumberRange(passwordPolicy.getFailureCountInterval(), "failRecountInterval",
                MIN_FAIL_RECOUNT_INTERVAL, MAX_FAIL_RECOUNT_INTERVAL);
        if (ResultEnum.SUCCESS.getResultCode() != result.getResultCode()) {
            return result;
        }

        result = passwordPolicycheckNumberRange(passwordPolicy.getLockoutDuration(), "lockoutDuration",
                MIN_LOCK_DURATION, MAX_LOCK_DURATION);
        if (ResultEnum.SUCCESS.getResultCode() != result.getResultCode()) {
            return result;
        }

        // 密码最小长度
        result =
                passwordPolicycheckNumberRange(passwordPolicy.getMinLength(), "minLength", MIN_MINLENGTH, MAX_MINLENGTH);
        if (ResultEnum.SUCCESS.getResultCode() != result.getResultCode()) {
            return result;
        }

        // 密码最小类别
        result =
                passwordPolicycheckNumberRange(passwordPolicy.getMinClasses(), "minClasses", MIN_MINCLASSES, MAX_MINCLASSES);
        if (ResultEnum.SUCCESS.getResultCode() != result.getResultCode()) {
            return result;
        }

        // A blank prompt-days value is treated as "0". The upper bound is maxLife / 2 by integer
        // division, so maxLife 15 allows 0..7, and maxLife 0 allows only 0.
        String promptDays = NULL_PROMPTDAYS;
        if (!StringUtils.isBlank(passwordPolicy.getPwdPromptDays())) {
            promptDays = passwordPolicy.getPwdPromptDays();
        }
        // maxLife has already passed the digit pattern and the 0..90 range check by this point.
        int maxPwdPromptDays = Integer.parseInt(passwordPolicy.getMaxLife()) / 2;
        result = passwordPolicycheckNumberRange(promptDays, "pwdPromptDays", MINPROMPTDAYS, maxPwdPromptDays);
        if (ResultEnum.SUCCESS.getResultCode() != result.getResultCode()) {
            return result;
        }

        return new Result(ResultEnum.SUCCESS);
    }
    
    /**
     * Equal values pass, and only minLife greater than maxLife fails; min 10 with max 5 is
     * rejected. NumberUtils.toInt turns text that cannot be parsed into 0.
     */
    public static Result passwordPolicycheckPwdLife(PasswordPolicy passwordPolicy) {
        int iMaxLife = NumberUtils.toInt(passwordPolicy.getMaxLife());
        int iMinLife = NumberUtils.toInt(passwordPolicy.getMinLife());

        if (iMinLife > iMaxLife) {
            LOG.error(ResultEnum.ERR_MAXLIFE_MUST_BIG_THAN_MINLIFE.getResultDesc());
            return new Result(ResultEnum.ERR_MAXLIFE_MUST_BIG_THAN_MINLIFE);
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * The value must be unsigned digits only, so "-1", "+5" and " 5" fail on characters, and the
     * range check is inclusive at both ends. A digit string too large for an int converts to 0
     * through NumberUtils.toInt and is then range-checked as 0.
     */
    private static Result passwordPolicycheckNumberRange(String paramValue, String paramName, int iminValue,
            int iMaxValue) {
        if (!ValidateUtil.isMatchRule(paramValue, NUMBER_RULE)) {
            LOG.error("{} contains invalid character.", paramName);
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), paramName + " contains invalid character.");
        }

        int iParamValue = NumberUtils.toInt(paramValue);
        if (iParamValue >= iminValue && iParamValue <= iMaxValue) {
            return new Result(ResultEnum.SUCCESS);
        }
        
        LOG.error("The value range of {} is invalid.", paramName);
        return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(),
                "The value range of " + paramName + " is invalid.");
    }

    /**
     * Rejects a null request and an empty user list, then checks each name in turn. Unlike
     * genKeytabRequestcheckParam, it does not check savePath.
     */
    public static Result getKeytabResquestcheckParam(GetKeytabResquest getKeytabResquest) {
        if (getKeytabResquest == null) {
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The getKeytabResquest is null.");
        }

        if (null == getKeytabResquest.getUsers() || getKeytabResquest.getUsers().isEmpty()) {
            LOG.error("The Users parameter is empty.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The Users parameter is empty.");
        }

        Result checkUserName;
        for (String userName : getKeytabResquest.getUsers()) {
            checkUserName = getKeytabResquestcheckUserName(userName);
            if (ResultEnum.SUCCESS.getResultCode() != checkUserName.getResultCode()) {
                return checkUserName;
            }
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * Resolves the script as genKeytabRequestcreateCmdLine does, but the target is a file,
     * savePath + '/' + fileName, and the mode is "tar". A cluster id of 0 adds OLDAPI, and any
     * other id adds NEWAPI.
     */
    public static String[] getKeytabResquestcreateCmdLine(String fileName, GetKeytabResquest getKeytabResquest) {
        String strGenKeyTabFilePath = System.getenv("KEYTAB_SCRIPT_PATH");
        if (StringUtils.isBlank(strGenKeyTabFilePath)) {
            LOG.error("get KEYTAB_SCRIPT_PATH from env faild.");
            strGenKeyTabFilePath = GEN_KEYTAB_FILE;
        }

        List<String> cmdList = new ArrayList<>(10);
        cmdList.add("sh");

        cmdList.add(strGenKeyTabFilePath);
        cmdList.add(getWhiteSpaceListString(getKeytabResquest.getUsers()));
        cmdList.add(getKeytabResquest.getSavePath() + '/' + fileName);
        cmdList.add("tar");
        if (0 == getKeytabResquest.getClusterId()) {
            cmdList.add("OLDAPI");
        } else {
            cmdList.add("NEWAPI");
        }

        StringBuilder buffer = new StringBuilder();
        for (String str : cmdList) {
            buffer.append(str).append(' ');
        }
        LOG.info("cmd: " + buffer.toString());
        return cmdList.toArray(new String[] {});
    }

    /**
     * Each user name is followed by '_', then come the current time in milliseconds, '_' and
     * KEYTAB_SUFFIX. For example, users ["u1", "u2"] at time 12345 give "u1_u2_12345_keytab.tar".
     */
    public static String getKeytabResquestgerFileName(GetKeytabResquest getKeytabResquest) {
        StringBuilder builder = new StringBuilder();
        for (String userName : getKeytabResquest.getUsers()) {
            builder.append(userName);
            builder.append('_');
        }
        builder.append(System.currentTimeMillis());
        builder.append('_');
        builder.append(UserUtil.KEYTAB_SUFFIX);

        return builder.toString();
    }

    /**
     * Same as checkUserName(String) except that there is no 64-character upper limit, and a blank
     * name is not logged.
     */
    private static Result getKeytabResquestcheckUserName(String userName) {
        if (StringUtils.isBlank(userName)) {
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The user name is empty.");
        }
        int length = userName.length();
        if (MIN_USER_NAME_LENGTH > length) {
            LOG.error("user name length :{} is invalid.", length);
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The user name length is invalid.");
        }
        if (!ValidateUtil.isMatchRule(userName, COMMON_USER_NAME_FORMAT_RULE)) {
            LOG.error("user name contains invalid character.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(),
                    "The user name contains invalid characters.");
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * 检查数据库中默认用户并和operation用户列表对比，查看默认用户是否被篡改
     * 
     * @param users
     * @param other
     * @return
     */
    public static boolean existDefaultUser(List<User> users,User other) {
        // Returns true as soon as one stored user passes checkExistDefaultUser against other. A
        // null or empty list, or a null other, gives false.
        if(CollectionUtils.isNotEmpty(users)&&other!=null){
            for(User user : users){
                if(checkExistDefaultUser(user,other)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断已有的默认用户与给定用户的属性、角色和用户组是否一致
     * 
     * @param existUser
     * @param other
     * @return
     */
    private static boolean checkExistDefaultUser(User existUser, User other) {
        // Only a stored default user can match. GroupUtil.contains is called for the role lists in
        // both argument orders, but for the group lists only with other's list first.
        boolean same = false;
        if (isDefaultUser(existUser)) {
            same = checkUserEquals(existUser, other);
            same = same && GroupUtil.contains(existUser.getRoleList(), other.getRoleList())
                && GroupUtil.contains(other.getRoleList(), existUser.getRoleList())
                && GroupUtil.contains(other.getGroupList(), existUser.getGroupList());
        }
        return same;
    }

    /**
     * Returns false unless existUser is a default user. Name, type and defaultUser must match
     * exactly, the descriptions only before '#', and email, phone and primary group after
     * trimming, with all blank values treated as equal.
     */
    public static boolean checkUserEquals(User existUser, User other) {
        LOG.info("Compare user:{}and user:{}.", existUser, other);
        boolean same = false;

        if (isDefaultUser(existUser)) {
            same = StringUtils.equals(existUser.getUserName(), other.getUserName())
                    && StringUtils.equals(existUser.getUserType(), other.getUserType())
                    && StringUtils.equals(existUser.getDefaultUser(), other.getDefaultUser())
                    && equalsDescEn(existUser.getDescription(), other.getDescription())
                    && equalsIgnoreBlank(existUser.getEmail(), other.getEmail())
                    && equalsIgnoreBlank(existUser.getPhoneNum(), other.getPhoneNum())
                    && equalsIgnoreBlank(existUser.getPrimaryGroup(), other.getPrimaryGroup());
        }

        return same;
    }

    /**
     * 比较两个描述中#号之前的部分是否一致
     * 
     * @param description
     * @param description2
     * @return
     */
    public static boolean equalsDescEn(String description, String description2) {
        // substringBefore returns the whole text when there is no '#' and null for null. So "Ops
        // user#note" and "Ops user" compare as equal.
        String descEn = StringUtils.substringBefore(description, "#");
        String desc2En = StringUtils.substringBefore(description2, "#");
        return equalsIgnoreBlank(descEn, desc2En);
    }

    /**
     * Null, empty and whitespace-only values all count as equal. Other values are compared after
     * trimming both, so " a " equals "a".
     */
    private static boolean equalsIgnoreBlank(String str1, String str2) {
        return StringUtils.isBlank(str1) ? StringUtils.isBlank(str2) : StringUtils.equals(str1.trim(), StringUtils.trim(str2));
    }

    /**
     * A null or empty name gives false before the list is read. Otherwise the match is exact and
     * case-sensitive, and a null list or null element throws.
     */
    public static boolean checkUserInSpecifiedList(String userName, List<String> userNameList) {

        LOG.info("checkUserInSpecifiedList:{}and user:{}.", userName, userNameList);
        if (StringUtils.isEmpty(userName)) {
            return false;
        }
        for (String userNameInList : userNameList) {
            if (userNameInList.equals(userName)) {
                return true;
            }
        }
        return false;
    }

    public static List<String> getnoSuperGroupUserList() {
        String userList = CONFIG.getString("acs.nosg.tag.list");
        List<String> noSuperGroupUserList = new ArrayList<>(Arrays.asList(StringUtils.split(userList, '@')));

        LOG.info("getnoSuperGroupUserList:{}.", userList);
        return noSuperGroupUserList;
    }

    /**
     * 获取配置中定义的预置用户名称列表
     * 
     * @return
     */
    public static List<String> getReservedUserList() {
        // Reads CONFIG on each call; the result is split on '@' in the same way as
        // getnoSuperGroupUserList.
        String userList = CONFIG.getString("acs.reserved.userlist");
        return new ArrayList<>(Arrays.asList(StringUtils.split(userList, '@')));
    }

    // 获取用户名中第一个'/'之前的部分
    public static String getAccountCn(String userName) {
        // With no '/' the whole name is returned, and null gives null; for example, "svc/node1"
        // gives "svc".
        return StringUtils.substringBefore(userName, "/");
    }

    /**
     * 判断用户名是否为预置用户
     * 
     * @param userName
     * @return
     */
    public static boolean isReservedUser(String userName) {
        // Only the part before '/' is lower-cased and compared, so "SVC/node1" becomes "svc". List
        // entries are compared as stored, so only lower-case entries can match.
        return getReservedUserList().contains(StringUtils.lowerCase(getAccountCn(userName)));
    }

    /**
     * 判断用户是否匹配查询条件
     * 
     * @param user
     * @param userTypeCriteria
     * @param defaultUserCriteria
     * @return
     */
    public static boolean matchCriteria(User user, String userTypeCriteria, String defaultUserCriteria) {
        // Blank criteria apply no filter. The admin user skips the type and default-user filters
        // but can still be excluded by the reserved-user rule below.
        if (!StringUtils.equals(user.getUserName(), ADMIN)) {
            if (!StringUtils.isBlank(userTypeCriteria) && !StringUtils.equals(user.getUserType(), userTypeCriteria)) {
                return false;
            }

            if (!StringUtils.isBlank(defaultUserCriteria)
                    && !StringUtils.equals(defaultUserCriteria, user.getDefaultUser())) {
                return false;
            }
        }
        // 查询普通用户时不返回预置用户
        if (StringUtils.equals(defaultUserCriteria, COMMON_USER) && isReservedUser(user.getUserName())) {
            return false;
        }
        return true;
    }

    /**
     * Same as the three-argument form, plus a source filter that compares the source description
     * with the criterion, both lower-cased. The source filter also does not apply to admin.
     */
    public static boolean matchCriteria(User user, String userTypeCriteria, String defaultUserCriteria, String userSourceCriteria) {
        if (!StringUtils.equals(user.getUserName(), ADMIN)) {
            if (!StringUtils.isBlank(userTypeCriteria) && !StringUtils.equals(user.getUserType(), userTypeCriteria)) {
                return false;
            }
            if (!StringUtils.isBlank(defaultUserCriteria)
                && !StringUtils.equals(defaultUserCriteria, user.getDefaultUser())) {
                return false;
            }
            if(!StringUtils.isBlank(userSourceCriteria)&& !StringUtils.equals(user.getUserSource().getDescription().toLowerCase(),userSourceCriteria.toLowerCase())){
                return false;
            }
        }
        // 查询普通用户时不返回预置用户
        if (StringUtils.equals(defaultUserCriteria, COMMON_USER) && isReservedUser(user.getUserName())) {
            return false;
        }
        return true;
    }

    /**
     * 判断查看用户信息是否包括内容
     * 
     * @param user
     * @return
     */
    public static boolean matchUser(User user, String filter) {
        // A null user, or a null name, description or createTime, excludes the user even when the
        // filter is blank. Each field is tested with the untrimmed filter through contains and
        // with the trimmed filter through BeanUtil.matchFilter, and any single hit is enough.
        if (null == user) {
            return false;
        }
        if (null == user.getDescription() || null == user.getUserName() || null == user.getCreateTime()) {
            return false;
        }

        if (StringUtils.isBlank(filter)) {
            return true;
        }

        final String trimFilter = filter.trim();
        if (user.getUserName().contains(filter) || BeanUtil.matchFilter(user.getUserName(), trimFilter)) {
            return true;
        }

        if (user.getDescription().contains(filter) || BeanUtil.matchFilter(user.getDescription(), trimFilter)) {
            return true;
        }

        if (user.getCreateTime().contains(filter) || BeanUtil.matchFilter(user.getCreateTime(), trimFilter)) {
            return true;
        }

        return false;
    }

    /**
     * Returns sh, CHECK_USER_SCRTPT and the user name as separate elements.
     */
    public static String[] createCheckUserStatus(String username) {
        return new String[] {"sh", CHECK_USER_SCRTPT, username};
    }

    /**
     * A null user is reported as ERR_USER_NOTEXIST and is not treated as invalid input.
     */
    public static boolean isInnerUser(User user) throws CommonException {
        if(user==null){
            throw new CommonException(ResultEnum.ERR_USER_NOTEXIST);
        }
        return isInnerUser(user.getUserName(), user.getDefaultUser());
    }

    /**
     * A blank name throws ERR_USER_NOTEXIST, and a defaultUser other than "0" or "1", domain user
     * "2" included, throws ERR_INVALID_PARAM. The LDAP service is looked up on each call, and a
     * missing service throws ERR_INNER_ERR.
     */
    private static boolean isInnerUser(String userName, String defaultUser) throws CommonException {
        if (StringUtils.isBlank(userName)) {
            throw new CommonException(ResultEnum.ERR_USER_NOTEXIST);
        }

        if (!DEFAULT_USER.equals(defaultUser) && !COMMON_USER.equals(defaultUser)) {
            throw new CommonException(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The defaultUser value is invalid.");
        }
        AccountServiceMain accountService = AccountServiceMain.getInstance();
        final LdapServiceInterface ldapService =
                (LdapServiceInterface) accountService.getService(ServiceName.LDAP_SERVICE);
        if (ldapService == null) {
            throw new CommonException(ResultEnum.ERR_INNER_ERR.getResultCode(), "Cannot get LdapService module.");
        }
        return ldapService.isInnerUser(userName,defaultUser);
    }

    /**
     * 根据用户列表的属性，给用户列表排序
     *
     * @param users
     * @param order
     * @param orderBy
     */
    public static void sortUser(List<User> users, final OrderEnum order, final String orderBy) {
        // Sorts the list in place. A null list, an empty orderBy or the DEFAULT order leaves it
        // unchanged, and a null order throws. An unknown orderBy makes every field null, so all
        // comparisons give 0 and the stable sort keeps the current order.
        if (null == users || StringUtils.isEmpty(orderBy) || order.equals(OrderEnum.DEFAULT)) {
            return;
        }
        Collections.sort(users, new Comparator<User>() {

            @Override
            public int compare(User user1, User user2) {
                // Any order other than ASC, once DEFAULT is excluded, sorts in descending order.
                int orderVal = order.equals(OrderEnum.ASC) ? 1 : -1;
                String field1 = findUserField(user1, orderBy);
                String field2 = findUserField(user2, orderBy);
                int returnVal;
                // Empty fields sort after filled ones in ascending order, and the sign flip puts
                // them first in descending order. For ASC, "b", "" and "a" become "a", "b", "";
                // for DESC they become "", "b", "a". Comparison is by text, so "10" sorts before
                // "9".
                returnVal = StringUtils.isEmpty(field1) ? (StringUtils.isEmpty(field2) ? 0 : 1)
                        : (StringUtils.isEmpty(field2) ? -1 : field1.compareTo(field2));
                return returnVal * orderVal;
            }
        });
    }

    /**
     * Only "userName" and "createTime" are supported; any other key gives null.
     */
    private static String findUserField(User user, String field) {
        switch (field) {
            case "userName":
                return user.getUserName();
            case "createTime":
                return user.getCreateTime();
            default:
                return null;
        }
    }

    /**
     * 判断小写后的用户名是否在列表中
     *
     * @param userList
     * @param userName
     * @return
     */
    public static boolean isInUserList(List<String> userList, String userName) {
        // Only the given name is lower-cased, with Locale.ENGLISH; list entries are compared as
        // stored. A null name throws.
        for (String user : userList) {
            if (userName.toLowerCase(Locale.ENGLISH).equals(user)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 新增或者修改AD用户同步状态的用户类型返回给页面
     * 
     * @param userType
     * @param synchroStatus
     * @return
     */
    public static String generateAdUserType(String userType, String synchroStatus, String userName) {
        // Packs the type as synchroStatus * 10 plus the human/computer digit; for example,
        // userType "1" with status "2" gives "21". For types 2..9 the digit comes from the
        // Kerberos user record instead. If binding or the LDAP call fails, the digit stays type %
        // 10, so "5" with status "1" gives "15". Types of 10 or more use their units digit.
        String newUserType = userType;
        int userIntType = Integer.parseInt(newUserType);
        int hmIntType = userIntType % USER_TYPE_BASE_NUM;
        if (1 < userIntType && USER_TYPE_BASE_NUM > userIntType) {
            // 从krb中获取用户的实际类型
            LdapRepository ldapRepository = null;
            try {
                ldapRepository = new LdapRepository();
                User user = ldapRepository.getUserInfoFromKrb(userName);
                hmIntType = Integer.parseInt(user.getUserType());
                LOG.info("Set user {} type from {} to {}.", userName, newUserType, hmIntType);
            } catch (BindLdapException e) {
                LOG.warn("Can't bind to ldap server.");
            } catch (LDAPException e) {
                LOG.warn("operation ldap exception {}.", e);
            }
        }

        // A null or non-numeric status makes Integer.parseInt throw NumberFormatException.
        int synchroIntStatus = Integer.parseInt(synchroStatus);
        int newUserIntType = (synchroIntStatus * USER_TYPE_BASE_NUM) + hmIntType;

        // 返回新组装的用户类型：同步状态 * 10 + 计算机/人机类型
        newUserType = String.valueOf(newUserIntType);
        return newUserType;
    }

    /**
     * 根据用户类型去获得AD用户的同步状态
     * 
     * @param userType
     * @return
     */
    public static String getAdUserSynchroType(String userType) {
        // Returns the tens digit for packed types, so "21" gives "2". A value below 10 is
        // multiplied by 10 before the division, so it comes back unchanged: "1" becomes 10, then
        // "1".
        String userSynchroType = userType;
        int userIntType = Integer.parseInt(userSynchroType);

        if (USER_TYPE_BASE_NUM > userIntType) {
            userIntType = userIntType * USER_TYPE_BASE_NUM;
        }

        int synchroIntStatus = userIntType / USER_TYPE_BASE_NUM;

        userSynchroType = String.valueOf(synchroIntStatus);
        return userSynchroType;
    }

    /**
     * 根据用户类型 返回原始的计算机用户/人机用户
     * 
     * @param userType
     * @return
     */
    public static String getUserHmType(String userType) {
        // Keeps only the units digit, so "21" gives "1", "10" gives "0" and "1" stays "1".
        String userHmType = userType;
        int userIntType = Integer.parseInt(userHmType);

        int userHmIntStatus = userIntType % USER_TYPE_BASE_NUM;

        userHmType = String.valueOf(userHmIntStatus);
        return userHmType;
    }
}

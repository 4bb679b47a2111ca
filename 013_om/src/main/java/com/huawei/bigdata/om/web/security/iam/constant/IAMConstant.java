/*
 * Defines fixed values: database column names and UI column keys for user and role lists, keys and
 * allowed ranges for password and lock policy, login result texts with numeric-string codes, date
 * patterns, locale tags and paging defaults. No field holds mutable state, and the only runtime
 * work is the two script paths, which read OMS_RUN_PATH when the class is initialized. Every other
 * field is a compile-time constant that Java copies into the classes using it, so changing a value
 * means recompiling those classes as well. Several names share one value, so code comparing values
 * cannot tell such constants apart.
 */
package com.huawei.bigdata.om.web.security.iam.constant;

public class IAMConstant {
    public static final int MAX_OPERATELOG_ROWINDEX = 600000;
    /**
     * Codes here are Strings, so compare them with equals. "0" and "1" are reused by many
     * unrelated constants below, so a value alone does not show which constant produced it.
     */
    public static final String DOMAIN_TYPE_LOCAL = "0";
    public static final String DOMAIN_TYPE_DOMAIN = "1";
    public static final String GAUSS_DB = "GaussDB";
    public static final int PARAM_VALID = 0;
    public static final int OPER_SUCCESS = 0;
    public static final String IAM_SPACE = "";
    /**
     * 参数长度
     */
    public static final int OPLOG_FOUR = 4;
    public static final int OPLOG_SIX = 6;
    public static final int MAXLENGTH_OPNAME = 128;
    public static final int MAXLENGTH_OPUSERNAME = 20;
    public static final int MAXLENGTH_BELONGAPPID = 20;
    public static final int MAXLENGTH_OPUSERIP = 96;
    public static final int MAXLENGTH_FAILREASON = 1024;
    public static final int MAXLENGTH_DETAILINFO = 4096;
    /**
     * 用于页面显示语言区分
     */
    public static final String ENFLAG_OPLOG = "en_US";
    public static final long ONE_SEC = 1000;
    /**
     * The int product 10 * 60 * 1000 is 600000, widened to long. At this size the int arithmetic
     * cannot overflow.
     */
    public static final long OPLOG_DEPOSITE_SLEEP_SECOND = 10 * 60 * 1000;
    public static final int DEPOSITE_PERIOD = 1000;
    public static final String CHFLAG_OPLOG = "zh_CN";
    public static final String DEFAULT_SYSDATASOURCE = "SYSDATASOURCE_DEFAULT";
    /**
     * Not a compile-time constant: System.getenv is read once, during class initialization. If
     * OMS_RUN_PATH is unset, getenv returns null and the string starts with "null/workspace0".
     */
    public static final String CREATE_CSV_COMMOND             = System.getenv("OMS_RUN_PATH") + "/workspace0/bin/createCSV.sh";
    public static final String CREATE_BY_BLOGTIME_CSV_COMMOND = System.getenv("OMS_RUN_PATH") + "/workspace0/bin/createByBlogTimeCSV.sh";
    public static final int OPLOG_MIN_NUM = 10000;

    /**
     * These are String digits, while ZERO_NUM and ONE_NUM below hold the int forms. A String never
     * equals a boxed Integer, so the two kinds cannot be mixed in equals checks.
     */
    public static final String ZERO = "0";
    public static final String ONE = "1";
    /**
     * 用户列表字段常量
     */
    public static final String USER_DB_USER_TYPE = "usertype";
    /**
     * Each USER_DB_ column name pairs with the USER_UI_ list-column key of the same suffix, for
     * example USER_DB_USER_NAME with USER_UI_USER_NAME.
     */
    public static final String USER_DB_USER_DOMAIN_TYPE = "usertypelocal";
    public static final String USER_DB_USER_STATUS = "userstatus";
    public static final String USER_DB_USER_ONLINE = "isuseronline";
    public static final String USER_DB_USER_CREATE_TIME = "createtime";
    public static final String USER_DB_USER_NAME = "username";
    public static final String USER_UI_USER_TYPE = "iam_user_userList_columnUserType";
    public static final String USER_UI_USER_DOMAIN_TYPE = "iam_user_userList_columnUserDomainType";
    public static final String USER_UI_USER_STATUS = "iam_user_userList_columnaccountStatus";
    public static final String USER_UI_USER_ONLINE = "iam_user_userList_columnOnLine";
    public static final String USER_UI_USER_CREATE_TIME = "iam_user_userList_columnCreateTime";
    public static final String USER_UI_USER_NAME = "iam_user_userList_columnUserName";
    public static final String TWO = "2";

    /**
     * 数字
     */
    public static final int ZERO_NUM = 0;
    public static final int THOUSAND = 1000;
    public static final int ONE_NUM = 1;
    public static final int TWO_NUM = 2;
    public static final int FOUR_NUM = 4;

    /**
     * 字符
     */
    public static final String STRING_KEY = "key";

    /**
     * 用户名规则
     */
    public static final String USERNAME_RULE = "^[_a-zA-Z0-9]{1,20}$";

    public static final String PLUGIN_MODULE_ID = "moduleencrypt";

    public static final String STRING_VALUE = "value";

    /**
     * 插件组件名称
     */
    public static final String GALAX_MANAGER_NAME = "GalaxManager";
    public static final String GALAX_NAME = "Galax";
    public static final String ANY_DESK_NAME = "AnyDesk";
    public static final String UNI_CUBE_NAME = "UniCube";
    public static final String ISM_NAME = "ISM";
    public static final String UHM_NAME = "UHM";

    /**
     * 角色名称及描述长度限制
     */
    public static final int ROLENAME_MINLENGTH = 1;
    public static final int ROLENAME_MAXLENGTH = 20;
    public static final int ROLEDESC_MINLENGTH = 1;
    public static final int ROLEDESC_MAXLENGTH = 128;
    /**
     * USERNAME_RULE's {1,20} quantifier caps names at 20 characters, so ops_admin1 matches and a
     * 21-character name fails. This pattern instead accepts one or more underscores, ASCII letters
     * or digits with no upper length, and role-1 fails on the hyphen. FUZZY_ROLENAME_RULE holds
     * the same pattern.
     */
    public static final String ROLENAME_RULE = "^[_a-zA-Z0-9]+$";
    public static final String FUZZY_ROLENAME_RULE = "^[_a-zA-Z0-9]+$";

    //每秒毫秒数
    public static final int MILLISECOND_PERSECOND = 1000;
    //角色是否为默认角色
    public static final String DEFAULT_ROLE = "0";
    /**
     * Default flags use "0" for default and "1" for not default, and the user flags below follow
     * the same order.
     */
    public static final String NOT_DEFAULT_ROLE = "1";
    /**
     * 用户是否为默认用户
     */
    public static final String DEFAULT_USER = "0";
    public static final String NOT_DEFAULT_USER = "1";
    /**
     * 默认分页参数
     */

    public static final int DEFAULT_PAGESIZE = 10;
    /**
     * Paging defaults to ten rows on page 1, so the first page is numbered 1, not 0.
     */
    public static final int DEFAULT_PAGENUM = 1;

    /**
     * APPCONFIG配置文件位置常量，相对路径。
     */
    public static final String APPCONFIG_FILEPATH = "/iam/restserver.xml";
    public static final String CONFIG_FILE_PATH = "/iam/config.properties";

    /**
     * 前台查询排序字段对应的键
     * */
    public static final String ORDERKEY_ROLENAME = "iam_role_roleList_columnRoleName";
    public static final String ORDERKEY_ROLETYPE = "iam_role_roleList_columnRoleType";
    public static final String ORDERKEY_APPNAME  = "iam_role_roleList_columnAppName";
    public static final String ORDERKEY_ROLEDESC = "iam_role_roleList_columnRoleDesc";
    /**
     * Unlike the other ORDERKEY_ values, this is a plain field name rather than an
     * iam_role_roleList_ column key.
     */
    public static final String ORDERKEY_CREATETIME = "createTime";


    public static final String BLANK = "";
    /**
     * 分隔符
     */
    public static final String COMMA = ",";
    public static final String INVERTED_COMMA = "'";
    public static final String RIGHT_PARENTHESIS = ")";
    /**
     * 返回结果键
     */
    public static final String ERROR_CODE = "errorCode";
    public static final String PRIVILEGE = "privilege";
    public static final String APP = "app";
    /**
     * 语言常量
     * */
    public static final String LANGUAGE_EN = "en_US";

    /**
     * LANGUAGE_EN and LANGUAGE_ZH hold the same locale tags as ENFLAG_OPLOG and CHFLAG_OPLOG, so
     * either pair matches the same input.
     */
    public static final String LANGUAGE_ZH = "zh_CN";
    /**
     * 认证过程在线用户中心的返回结果
     * */
    public static final String SUCCESS = "success";
    public static final String ERROR = "error";
    public static final String LOCKED = "locked";
    public static final String LOCKING = "locking";
    public static final String EXCEPTION = "exception";
    public static final String FREEZE = "freeze";
    public static final String ISPWDMODIFY = "ispwdmodify";
    /**
     * Each password-change result has a text form and an INT_ form holding a numeric code as a
     * String. The three INT_ codes run consecutively in the order ispwdmodify, expireispwdmodify,
     * pwdmodify.
     */
    public static final String INT_ISPWDMODIFY = "6110000";
    public static final String EXPIREISPWDMODIFY = "expireispwdmodify";
    public static final String INT_EXPIREISPWDMODIFY = "6110001";
    public static final String PWDMODIFY = "pwdmodify";
    public static final String INT_PWDMODIFY = "6110002";

    public static final int SIX_NUM = 60;
    public static final int TWEENTY_NUM = 20;

    public static final String TRUE = "true";

    public static final int FIVE_NUM = 5;
    public static final int NINE_NUM = 9;
    public static final int TEN_NUM = 10;
    public static final int NINETY_NUM = 90;
    public static final int SEVEN_NUM = 7;
    public static final int SIXTY_NUM = 60;


    /**
     * In Java date patterns HH is the 0-23 hour, mm is minutes and MM is the month. DATE_FORMAT
     * adds .SSS, three digits of milliseconds.
     */
    public static final String DATE_FORMAT_YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /*安全配置项*/
    public static final String PWD_MIN_LEN = "pwdminlen";
    public static final String PWD_MAX_LEN = "pwdmaxlen";
    public static final String IS_CONTAIN_SPECAL = "iscontainspecialset";
    public static final String IS_CONTAIN_NAME = "iscontainusername";
    public static final String PWD_HISTORY = "pwdhistory";
    public static final String PWD_MOD_DURATION = "pwdmodduration";
    public static final String PWD_VALID_TIME = "pwdvalidtime";
    public static final String PWD_PROMPT_DAYS = "pwdpromptdays";
    public static final String PWD_FORBBIDEN_TIME = "pwdfobbidentime";
    public static final String IS_MODIFY_PWD = "ismodifypwd";
    public static final String LOCK_TIME_PERIOD = "lockedtimeperiod";
    public static final String LOCK_ERROR_PWD_TIMES = "lockederrorpwdtimes";
    public static final String LOCKED_LENGTH = "lockedlength";

    /**
     * Java charset lookup ignores case, so "utf-8" resolves to UTF-8.
     */
    public static final String UTF8 = "utf-8";

    /**
     * The hex literal is the int -2147483648, the same value as Integer.MIN_VALUE.
     */
    public static final int INTEGER_MIN_VALUE = 0x80000000;
    /**
     * Each _MIN/_MAX pair bounds one policy setting, and in every pair MIN does not exceed MAX.
     * For example, LOCK_ERROR_PWD_TIME runs from 3 to 30 and PWD_MODDURATION from 0 to 9999.
     */
    public static final int SECURITY_LOCK_ERROR_PWD_TIME_MAX = 30;
    public static final int SECURITY_LOCK_ERROR_PWD_TIME_MIN = 3;
    public static final int SECURITY_LOCK_LENGTH_MAX = 120;
    public static final int SECURITY_LOCK_LENGTH_MIN = 10;
    public static final int SECURITY_PWD_HISTORY_MAX = 32;
    public static final int SECURITY_PWD_HISTORY_MIN = 3;
    public static final int SECURITY_PWD_MODDURATION_MAX = 9999;
    public static final int SECURITY_PWD_MODDURATION_MIN = 0;
    public static final int SECURITY_PWD_VALIDTIME_MAX = 999;
    public static final int SECURITY_PWD_VALIDTIME_MIN = 1;
    public static final int SECURITY_PWD_PROMPTDAYS_MAX = 15;
    public static final int SECURITY_PWD_PROMPTDAYS_MIN = 0;
    public static final int SECURITY_PWD_FOBBIDENTIME_MAX = 90;
    public static final int SECURITY_PWD_FOBBIDENTIME_MIN = 0;

    public static final int SECURITY_LOCKTIME_PERIOD_MAX = 30;
    public static final int SECURITY_LOCKTIME_PERIOD_MIN = 3;
    /**
     * Both password length pairs share the range 8 to 32, so a policy with equal minimum and
     * maximum, such as 8 and 8, fits both.
     */
    public static final int SECURITY_PWD_MAXLEN_MAX = 32;
    public static final int SECURITY_PWD_MAXLEN_MIN = 8;
    public static final int SECURITY_PWD_MINLEN_MAX = 32;
    public static final int SECURITY_PWD_MINLEN_MIN = 8;


    /**
     * All three are -1, which is below every MIN above, so -1 never collides with an in-range
     * setting. The three cannot, however, be told apart from one another by value.
     */
    public static final int SECURITY_MODIFY_POLICYINFO_FAIL = -1;
    public static final int SECURITY_INVALID_PWD_TIME = -1;
    public static final int SECURITY_PWD_VALID_FOREVER = -1;


    /**
     * Multiplied together these give 24 * 60 * 60 = 86400 seconds per day.
     */
    public static final int TIME_DAY_TO_HOUR = 24;
    public static final int TIME_HOUR_TO_MIN = 60;
    public static final int TIME_MIN_TO_SEC = 60;

    /**
     * "0" stands for true and "1" for false here, the same order as the default-role and
     * login-success flags.
     */
    public static final String SECURITY_TRUE = "0";
    public static final String SECURITY_FALSE = "1";

    /*域类型存放*/
    public static final String DOMAIN_ROOT_NAME     = "domain";
    /**
     * Equals DOMAIN_ROOT_NAME followed by "/default", and matches IAMConstants.DOMAIN_ID.
     */
    public static final String DOMAIN_DEFAULT_PATH  = "domain/default";
    /**
     * NODE_TYPE_DOMAIN, DEFAULT_DOMAIN and DOMAIN_TYPE_ORGANIZATION are all "1", as is
     * DOMAIN_TYPE_DOMAIN above.
     */
    public static final String NODE_TYPE_DOMAIN     = "1";
    public static final String DEFAULT_DOMAIN       = "1";
    public static final String DOMAIN_TYPE_ORGANIZATION = "1";
    /**
     * admin角色-adminconfig配置参数获取失败返回值
     */
    public static final int ADMIN_CONFIG_PARAMETER_INVALD = -1;
    /**
     * A port of -1 lies outside 0 to MAX_PORT_NUMBER, and 65535 is the largest value a 16-bit TCP
     * or UDP port can take, so -1 can never be a real port.
     */
    public static final int ADMIN_CONFIG_INVALD_PORT = -1;
    public static final int MAX_PORT_NUMBER = 65535;

    public static final String AD_IP = "ad_ip";
    public static final String AD_PORT1 = "ad_port1";
    public static final String AD_PORT2 = "ad_port2";
    public static final String AD_SSLCONN = "ad_sslconn";
    public static final String AD_STORE_PATH = "ad_store_path";
    public static final String AD_STORE_PASS = "ad_store_pass";
    public static final String AD_DOMAIN_NAME = "ad_domain_name";
    public static final String AD_ADMIN_NAME = "ad_admin_name";
    public static final String AD_ADMIN_PASSWORD = "ad_admin_password";


    /**
     * 角色管理类型
     */
    public static final String ROLE_MANAGER_TYPE = "0";
    public static final String ROLE_TENANT_TYPE = "1";
    /**
     * admin角色-language配置参数获取失败返回值
     */
    public static final int LANGUAGE_CONFIG_PARAMETER_INVALD = -1;
    /*
     * admin角色-preDefinedRoleId
     */
    public static final String DEFAULTROLE_ADMIN = "administrator";
    public static final String DEFAULTROLE_OPERATOR = "operator";
    public static final String DEFAULTROLE_AUDITOR = "auditor";
    public static final String DEFAULTROLE_DOMAINMGR = "domainmanager";
    public static final String DEFAULTROLE_USER = "user";
    //默认审计员Id
    public static final String DEFAULT_AUDITOR_ID = "3";
    //业务配置项键值key
    public static final String KEY_SAVING_COND_PSSWD = "ftppassword";
    public static final String KEY_SAVING_COND_ENABLE = "ftpswitch";
    public static final String KEY_SAVING_COND_IP = "ftpip";
    public static final String KEY_SAVING_COND_PATH = "savepath";
    public static final String KEY_SAVING_COND_FTPUSERNAME = "ftpusername";
    public static final String KEY_SAVING_COND_FTPFLAG = "ftpflag";
    public static final String KEY_SAVING_COND_FTPDATE = "ftpdate";

    public static final String KEY_SVRESERVED1 = "svreserved1";
    public static final String KEY_SVRESERVED2 = "svreserved2";
    public static final String KEY_SVRESERVED3 = "svreserved3";

    //定义业务配置项开关具体含义的取值
    public static final String ENABLE_OPEN = "ON";
    /**
     * Switch values are uppercase, and String.equals is case-sensitive, so "on" does not match
     * ENABLE_OPEN.
     */
    public static final String ENABLE_CLOSE = "OFF";

    public static final int SAVING_COND_PORT = 22;
    public static final int MAX_PATH_LENGTH = 256;
    public static final int MAX_USERNAME_LENGTH = 20;
    public static final int MAX_PASSWD_LENGTH = 256;

    public static final int SAVING_COND_NOT_EXIST = 0;

    /**
     * The log pattern separates every field with underscores. DEPOSITE_DATE_FORMAT writes the date
     * as eight digits, a space, then HH:mm:ss.
     */
    public static final String DEPOSITE_LOG_DATE_FORMAT = "yyyy_MM_dd_HH_mm_ss";
    public static final String DEPOSITE_DATE_FORMAT = "yyyyMMdd HH:mm:ss";

    /**
     * Written in the HH:mm:ss form used by the time part of the patterns above.
     */
    public static final String TASK_START_TIME = "00:00:00";

    /**
     * job 执行sql常量
     */
    public static final String QUERY_SQL = "QUERY_SQL";
    public static final String QUERY_PARAM = "QUERY_PARAM";

    /**
     * 在线用户-用户登录状态
     */
    public static final String LOGIN_SUCCESS = "0";
    /**
     * Login status "0" means success here, whereas IAMConstants.LOGIN_SUCCESS is the word
     * "success".
     */
    public static final String LOGIN_FAILED = "1";

    /**
     * 在线用户-用户IP,登录时间，状态在数组中的位置
     */
    public static final int IPV6_LENGTH = 39;
    /**
     * IPV6_LENGTH is 39 because the longest IPv6 text form is eight groups of four hex digits plus
     * seven colons, 32 + 7. These indexes address an array of at least three entries: IP, login
     * time, status.
     */
    public static final int USERIP_INDEX = 0;          // IP所在数组下标
    public static final int LOGIN_TIME_INDEX = 1;      // 登录时间所在数组下标
    public static final int LOGIN_STATUS_INDEX = 2;    // 登录状态所在的数组下标
}

/*
 * Defines pairs of string constants for service-related API errors: each pair holds an error code
 * such as 02-4000001 and a message identifier such as RESID_OM_API_SERVICE_0001. The two halves of
 * a pair are linked only by their place in the file and, in most cases, a shared name stem. Codes
 * in the 02-4000xxx range sit next to comments about invalid or malformed input, and codes in the
 * 02-5000xxx range sit next to comments about operations that failed. Every field is a public
 * static final String with a literal value, so Java copies it as a compile-time constant into each
 * class that reads it, and changing a value means recompiling those readers. The class holds no
 * state and no methods.
 */
package com.huawei.bigdata.om.web.api.consts;

/**
 * 服务错误码；
 *
 */
public class ServiceErrorConsts
{
    /**
     * 集群id错误
     */
    public final static String ERROR_CODE_CLUSTER_ID_INVALID = "02-4000001";
    /**
     * Code and message numbers start in step here (4000001 with 0001) but drift apart further
     * down. For example, 02-4000033 pairs with 0053, not 0033, so a message identifier cannot be
     * computed from its code and pairs must be matched by constant name.
     */
    public final static String ERROR_MSG_CLUSTER_ID_INVALID = "RESID_OM_API_SERVICE_0001";

    /**
     * 操作系统用户名错误
     */
    public final static String ERROR_CODE_OS_USERNAME_INVALID = "02-4000002";
    /**
     * Kept apart from the database user name pair at 02-4000026, so a rejected operating system
     * account and a rejected database account produce different codes.
     */
    public final static String ERROR_MSG_OS_USERNAME_INVALID = "RESID_OM_API_SERVICE_0002";

    /**
     * 操作系统用户密码错误
     */
    public final static String ERROR_CODE_OS_PASSWORD_INVALID = "02-4000003";
    /**
     * Operating system passwords share no code with the database password checks at 02-4000027
     * (old) and 02-4000028 (new).
     */
    public final static String ERROR_MSG_OS_PASSWORD_INVALID = "RESID_OM_API_SERVICE_0003";

    /**
     * 服务名称错误
     */
    public final static String ERROR_CODE_SERVICE_NAME_INVALID = "02-4000004";
    /**
     * Distinct from the source and destination service name pairs (02-4000050, 02-4000051) and
     * from 02-5000032, whose comment speaks of an exception rather than invalid input. Choose the
     * pair that matches where the name is rejected.
     */
    public final static String ERROR_MSG_SERVICE_NAME_INVALID = "RESID_OM_API_SERVICE_0004";

    /**
     * 角色名称错误
     */
    public final static String ERROR_CODE_ROLE_NAME_INVALID = "02-4000005";
    public final static String ERROR_MSG_ROLE_NAME_INVALID = "RESID_OM_API_SERVICE_0005";

    /**
     * 实例组名称错误
     */
    public final static String ERROR_CODE_INSTANCE_GROUP_NAME_INVALID = "02-4000006";
    public final static String ERROR_MSG_INSTANCE_GROUP_NAME_INVALID = "RESID_OM_API_SERVICE_0006";

    /**
     * 实例组描述错误
     */
    public final static String ERROR_CODE_INSTANCE_GROUP_DESCRIPTION_INVALID = "02-4000007";
    public final static String ERROR_MSG_INSTANCE_GROUP_DESCRIPTION_INVALID = "RESID_OM_API_SERVICE_0007";

    /**
     * IP地址错误
     */
    public final static String ERROR_CODE_IP_ADDRESS_INVALID = "02-4000008";
    /**
     * IP checks use three separate pairs: a general address here, an instance address at
     * 02-4000010 and a business address at 02-4000011. Each has its own message identifier (0008,
     * 0010, 0011).
     */
    public final static String ERROR_MSG_IP_ADDRESS_INVALID = "RESID_OM_API_SERVICE_0008";

    /**
     * 名称对名称错误
     */
    public final static String ERROR_CODE_PAIR_NAME_INVALID = "02-4000009";
    public final static String ERROR_MSG_PAIR_NAME_INVALID = "RESID_OM_API_SERVICE_0009";

    /**
     * 实例IP地址格式错误
     */
    public final static String ERROR_CODE_INSTANCE_IP_INVALID = "02-4000010";
    public final static String ERROR_MSG_INSTANCE_IP_INVALID = "RESID_OM_API_SERVICE_0010";

    /**
     * 业务IP地址格式错误
     */
    public final static String ERROR_CODE_BUSINESS_IP_ADDRESS_INVALID = "02-4000011";
    public final static String ERROR_MSG_BUSINESS_IP_ADDRESS_INVALID = "RESID_OM_API_SERVICE_0011";

    /**
     * 机架名称格式错误
     */
    public final static String ERROR_CODE_RACK_NAME_INVALID = "02-4000012";
    /**
     * Malformed rack names use this pair, while 02-4000020 (message 0020) covers racks not being
     * supported for the deployment mode. A well-formed name can therefore still end with the later
     * code.
     */
    public final static String ERROR_MSG_RACK_NAME_INVALID = "RESID_OM_API_SERVICE_0012";

    /**
     * 主机名格式错误
     */
    public final static String ERROR_CODE_HOSTNAME_INVALID = "02-4000013";
    public final static String ERROR_MSG_HOSTNAME_INVALID = "RESID_OM_API_SERVICE_0013";

    /**
     * 重试次数错误
     */
    public final static String ERROR_CODE_RETRY_INVALID = "02-4000014";
    public final static String ERROR_MSG_RETRY_INVALID = "RESID_OM_API_SERVICE_0014";

    /**
     * 下级服务错误
     */
    public final static String ERROR_CODE_UNDER_SERVICE_INVALID = "02-4000015";
    public final static String ERROR_MSG_UNDER_SERVICE_INVALID = "RESID_OM_API_SERVICE_0015";
    
    /**
     * 上级服务错误
     */
    public final static String ERROR_CODE_UPPER_SERVICE_INVALID = "02-4000016";
    /**
     * The under and upper service pairs (02-4000015, 02-4000016) mirror each other. 02-4000019
     * further down is the one whose comment describes an upper service that does not exist, as
     * opposed to one that is wrong.
     */
    public final static String ERROR_MSG_UPPER_SERVICE_INVALID = "RESID_OM_API_SERVICE_0016";

    /**
     * 配置项命名错误
     */
    public final static String ERROR_CODE_CONFIG_NAME_INVALID = "02-4000017";
    public final static String ERROR_MSG_CONFIG_NAME_INVALID = "RESID_OM_API_SERVICE_0017";

    /**
     * 配置文件名错误
     */
    public final static String ERROR_CODE_CONFIG_FILE_NAME_INVALID = "02-4000018";
    /**
     * A configuration item name and a configuration file name have separate pairs (02-4000017 and
     * 02-4000018), so the code alone shows which of the two was rejected.
     */
    public final static String ERROR_MSG_CONFIG_FILE_NAME_INVALID = "RESID_OM_API_SERVICE_0018";

    /**
     * 上级服务不存在
     */
    public final static String ERROR_CODE_CASCADE_UPPER_INVALID = "02-4000019";
    public final static String ERROR_MSG_CASCADE_UPPER_INVALID = "RESID_OM_API_SERVICE_0019";

    /**
     * 该部署方式下不支持机架方式
     */
    public final static String ERROR_CODE_RACK_SUPPORT_INVALID = "02-4000020";
    public final static String ERROR_MSG_RACK_SUPPORT_INVALID = "RESID_OM_API_SERVICE_0020";

    /**
     * modifyOnly 参数无效
     */
    public final static String ERROR_CODE_MODIFY_ONLY_INVALID = "02-4000021";
    /**
     * This pair and the four after it, 02-4000021 to 02-4000025 with messages 0021 to 0025, each
     * cover one parameter: modifyOnly, batchSize, batchInterval, tolerateThreshold and
     * decommissionTimeOut.
     */
    public final static String ERROR_MSG_MODIFY_ONLY_INVALID = "RESID_OM_API_SERVICE_0021";

    /**
     * batchSize 参数无效
     */
    public final static String ERROR_CODE_BATCH_SIZE_INVALID = "02-4000022";
    public final static String ERROR_MSG_BATCH_SIZE_INVALID = "RESID_OM_API_SERVICE_0022";

    /**
     * batchInterval 参数无效
     */
    public final static String ERROR_CODE_BATCH_INTERVAL_INVALID = "02-4000023";
    public final static String ERROR_MSG_BATCH_INTERVAL_INVALID = "RESID_OM_API_SERVICE_0023";

    /**
     * tolerateThreshold 参数无效
     */
    public final static String ERROR_CODE_TOLERATE_THRESHOLD_INVALID = "02-4000024";
    public final static String ERROR_MSG_TOLERATE_THRESHOLD_INVALID = "RESID_OM_API_SERVICE_0024";

    /**
     * decommissionTimeOut 参数无效
     */
    public final static String ERROR_CODE_DECOMMISSION_TIME_OUT_INVALID = "02-4000025";
    public final static String ERROR_MSG_DECOMMISSION_TIME_OUT_INVALID = "RESID_OM_API_SERVICE_0025";

    /**
     * 数据库用户名无效
     */
    public final static String ERROR_CODE_DB_USERNAME_INVALID = "02-4000026";
    public final static String ERROR_MSG_DB_USERNAME_INVALID = "RESID_OM_API_SERVICE_0026";

    /**
     * 原密码无效
     */
    public final static String ERROR_CODE_OLD_PASSWORD_INVALID = "02-4000027";
    public final static String ERROR_MSG_OLD_PASSWORD_INVALID = "RESID_OM_API_SERVICE_0027";

    /**
     * 新密码无效
     */
    public final static String ERROR_CODE_NEW_PASSWORD_INVALID = "02-4000028";
    public final static String ERROR_MSG_NEW_PASSWORD_INVALID = "RESID_OM_API_SERVICE_0028";

    /**
     * 命令名称无效
     */
    public final static String ERROR_CODE_COMMAND_NAME_INVALID = "02-4000029";
    public final static String ERROR_MSG_COMMAND_NAME_INVALID = "RESID_OM_API_SERVICE_0029";

    /**
     * 服务的数据库用户名不正确
     */
    public final static String ERROR_CODE_SERVICE_DB_USRENAME_INCORRECT = "02-4000030";
    public final static String ERROR_MSG_SERVICE_DB_USRENAME_INCORRECT = "RESID_OM_API_SERVICE_0030";
    
    /**
     * 新密码和旧密码相同
    */
    public final static String ERROR_CODE_OLDPWD_SAME_AS_NEWPWD = "02-4000031";
    /**
     * The two password-change rules here build on the basic old and new password checks above.
     * 02-4000031 covers a new password equal to the old one, and 02-4000032 covers one that fails
     * the complexity rule. Both still belong to the 4000 range.
     */
    public final static String ERROR_MSG_OLDPWD_SAME_AS_NEWPWD = "RESID_OM_API_SERVICE_0031";
    
    /**
     * 新密码不满足复杂度
    */
    public final static String ERROR_CODE_NEWPWD_FORMAT_INCORRECT = "02-4000032";
    /**
     * This pair closes the first unbroken run, in which codes 02-4000001 to 02-4000032 match
     * messages 0001 to 0032 one for one. From the next pair on, the message numbers keep rising
     * (0033) while the codes restart at 02-5000001, so message numbers are shared across both code
     * ranges.
     */
    public final static String ERROR_MSG_NEWPWD_FORMAT_INCORRECT = "RESID_OM_API_SERVICE_0032";
    
    /**
     * 创建服务异常
     */
    public final static String ERROR_CODE_SERVICE_CREATE_EXCEPTION = "02-5000001";
    /**
     * Starts the failed-operation run 02-5000001 to 02-5000020, which maps to messages 0033 to
     * 0052 (33 + 19 = 52). It has one pair per service operation, such as create, delete, query,
     * start, stop and restart.
     */
    public final static String ERROR_MSG_SERVICE_CREATE_EXCEPTION = "RESID_OM_API_SERVICE_0033";

    /**
     * 删除服务异常
     */
    public final static String ERROR_CODE_SERVICE_DELETE_EXCEPTION = "02-5000002";
    public final static String ERROR_MSG_SERVICE_DELETE_EXCEPTION = "RESID_OM_API_SERVICE_0034";

    /**
     * 查询服务异常
     */
    public final static String ERROR_CODE_SERVICE_GET_EXCEPTION = "02-5000003";
    public final static String ERROR_MSG_SERVICE_GET_EXCEPTION = "RESID_OM_API_SERVICE_0035";

    /**
     * 查询服务概要异常
     */
    public final static String ERROR_CODE_SERVICE_GET_SUMMARY_EXCEPTION = "02-5000004";
    public final static String ERROR_MSG_SERVICE_GET_SUMMARY_EXCEPTION = "RESID_OM_API_SERVICE_0036";

    /**
     * 查询所有服务异常
     */
    public final static String ERROR_CODE_SERVICE_GETALL_EXCEPTION = "02-5000005";
    public final static String ERROR_MSG_SERVICE_GETALL_EXCEPTION = "RESID_OM_API_SERVICE_0037";

    /**
     * 查询服务配置异常
     */
    public final static String ERROR_CODE_SERVICE_GET_CONFIG_EXCEPTION = "02-5000006";
    public final static String ERROR_MSG_SERVICE_GET_CONFIG_EXCEPTION = "RESID_OM_API_SERVICE_0038";

    /**
     * 查询服务配置拓扑模型异常
     */
    public final static String ERROR_CODE_SERVICE_GET_CONFIGTOPO_EXCEPTION = "02-5000007";
    public final static String ERROR_MSG_SERVICE_GET_CONFIGTOPO_EXCEPTION = "RESID_OM_API_SERVICE_0039";

    /**
     * 启动服务异常
     */
    public final static String ERROR_CODE_SERVICE_START_EXCEPTION = "02-5000008";
    public final static String ERROR_MSG_SERVICE_START_EXCEPTION = "RESID_OM_API_SERVICE_0040";

    /**
     * 停止服务异常
     */
    public final static String ERROR_CODE_SERVICE_STOP_EXCEPTION = "02-5000009";
    public final static String ERROR_MSG_SERVICE_STOP_EXCEPTION = "RESID_OM_API_SERVICE_0041";

    /**
     * 重启服务异常
     */
    public final static String ERROR_CODE_SERVICE_RESTART_EXCEPTION = "02-5000010";
    public final static String ERROR_MSG_SERVICE_RESTART_EXCEPTION = "RESID_OM_API_SERVICE_0042";

    /**
     * 同步服务配置异常
     */
    public final static String ERROR_CODE_SERVICE_SYNCHRONIZE_CONFIG_EXCEPTION = "02-5000011";
    public final static String ERROR_MSG_SERVICE_SYNCHRONIZE_CONFIG_EXCEPTION = "RESID_OM_API_SERVICE_0043";

    /**
     * 滚动重启服务异常
     */
    public final static String ERROR_CODE_SERVICE_ROLLING_RESTART_EXCEPTION = "02-5000012";
    /**
     * Rolling restart has its own pair (02-5000012), separate from plain restart at 02-5000010, so
     * the two operations can be told apart by code alone.
     */
    public final static String ERROR_MSG_SERVICE_ROLLING_RESTART_EXCEPTION = "RESID_OM_API_SERVICE_0044";

    /**
     * 执行额外命令异常
     */
    public final static String ERROR_CODE_SERVICE_EXTRA_COMMAND_EXECUTE_EXCEPTION = "02-5000013";
    public final static String ERROR_MSG_SERVICE_EXTRA_COMMAND_EXECUTE_EXCEPTION = "RESID_OM_API_SERVICE_0045";

    /**
     * 查询服务下组件异常
     */
    public final static String ERROR_CODE_COMPONENTS_GET_EXCEPTION = "02-5000014";
    public final static String ERROR_MSG_COMPONENTS_GET_EXCEPTION = "RESID_OM_API_SERVICE_0046";

    /**
     * 查询服务告警异常，
     */
    public final static String ERROR_CODE_SERVICE_GET_ALARM_EXCEPTION = "02-5000015";
    public final static String ERROR_MSG_SERVICE_GET_ALARM_EXCEPTION = "RESID_OM_API_SERVICE_0047";

    /**
     * 查询数据库用户名异常
     */
    public final static String ERROR_CODE_SERVICE_GET_DBUSER_EXCEPTION = "02-5000016";
    public final static String ERROR_MSG_SERVICE_GET_DBUSER_EXCEPTION = "RESID_OM_API_SERVICE_0048";

    /**
     * 修改数据库密码异常
     */
    public final static String ERROR_CODE_SERVICE_MODIFY_DBPWD_EXCEPTION = "02-5000017";
    /**
     * Failures while changing a database password use this 5000-series pair. Bad input for the
     * same request uses the 4000-series pairs for database user name, old password and new
     * password (02-4000026 to 02-4000028 and 02-4000030 to 02-4000032).
     */
    public final static String ERROR_MSG_SERVICE_MODIFY_DBPWD_EXCEPTION = "RESID_OM_API_SERVICE_0049";

    /**
     * 查询服务非统一配置异常
     */
    public final static String ERROR_CODE_SERVICE_GET_NONUNIFORMCONFIG_EXCEPTION = "02-5000018";
    public final static String ERROR_MSG_SERVICE_GET_NONUNIFORMCONFIG_EXCEPTION = "RESID_OM_API_SERVICE_0050";

    /**
     * 获取NameService概要失败
     */
    public final static String ERROR_CODE_NAMESERVICE_GET_SUMMARY_EXCEPTION = "02-5000019";
    public final static String ERROR_MSG_NAMESERVICE_GET_SUMMARY_EXCEPTION = "RESID_OM_API_SERVICE_0051";

    /**
     * 获取服务的数据库用户信息失败
     */
    public final static String ERROR_CODE_GET_DATABASE_USERINFO_EXCEPTION = "02-5000020";
    public final static String ERROR_MSG_GET_DATABASE_USERINFO_EXCEPTION = "RESID_OM_API_SERVICE_0052";

    /**
     * 组件类型参数格式错误
     */
    public final static String ERROR_CODE_COMPONENT_NAME_INVALID = "02-4000033";
    /**
     * The 4000 series resumes here at 02-4000033 after the 5000 block, but the message number
     * continues from that block, giving 0053 instead of 0033.
     */
    public final static String ERROR_MSG_COMPONENT_NAME_INVALID = "RESID_OM_API_SERVICE_0053";

    /**
     * 日志列表查询页数错误
     */
    public final static String ERROR_CODE_NO_PAGE_INVALID = "02-4000034";
    public final static String ERROR_MSG_NO_PAGE_INVALID = "RESID_OM_API_SERVICE_0054";

    /**
     * 服务别名参数错误
     */
    public final static String ERROR_CODE_DISPLAY_NAME_INVALID = "02-4000035";
    public final static String ERROR_MSG_DISPLAY_NAME_INVALID = "RESID_OM_API_SERVICE_0055";

    /**
     * 运行状态参数错误
     */
    public final static String ERROR_CODE_RUNNING_STATUS_INVALID = "02-4000036";
    public final static String ERROR_MSG_RUNNING_STATUS_INVALID = "RESID_OM_API_SERVICE_0056";

    /**
     * 配置状态参数错误
     */
    public final static String ERROR_CODE_CONFIG_STATUS_INVALID = "02-4000037";
    public final static String ERROR_MSG_CONFIG_STATUS_INVALID = "RESID_OM_API_SERVICE_0057";

    /**
     * 服务排序参数错误
     */
    public final static String ERROR_CODE_ORDER_BY_INVALID = "02-4000038";
    public final static String ERROR_MSG_ORDER_BY_INVALID = "RESID_OM_API_SERVICE_0058";

    /**
     * 服务排序方式参数错误
     */
    public final static String ERROR_CODE_ORDER_INVALID = "02-4000039";
    public final static String ERROR_MSG_ORDER_INVALID = "RESID_OM_API_SERVICE_0059";

    /**
     * 分页查询偏移量错误
     */
    public final static String ERROR_CODE_OFFSET_INVALID = "02-4000040";
    public final static String ERROR_MSG_OFFSET_INVALID = "RESID_OM_API_SERVICE_0060";

    /**
     * 分页查询单页行数错误
     */
    public final static String ERROR_CODE_LIMIT_INVALID = "02-4000041";
    /**
     * Paging uses two pairs, 02-4000040 for the offset and 02-4000041 for rows per page. The
     * page-number pair 02-4000034 above belongs to log list queries.
     */
    public final static String ERROR_MSG_LIMIT_INVALID = "RESID_OM_API_SERVICE_0061";
    
    /**
     * 安全模式参数不合法
     */
    public final static String ERROR_CODE_SECURITY_MODE_INVALID = "02-4000042";
    public final static String ERROR_MSG_SECURITY_MODE_INVALID = "RESID_OM_API_SERVICE_0062";
    
    /**
     * isInstall参数无效
     */
    public final static String ERROR_CODE_IS_INSTALL_INVALID = "02-4000043";
    /**
     * Out of step with its neighbours: 02-4000043 pairs with message 0065, while 0063 and 0064
     * belong to the two 5000-series pairs that follow. Message numbers here do not rise with file
     * order.
     */
    public final static String ERROR_MSG_IS_INSTALL_INVALID = "RESID_OM_API_SERVICE_0065";
    
    /**
     * 获取服务依赖关系
     */
    public final static String ERROR_CODE_GET_DEPENDENCY_SERVICE_EXCEPTION = "02-5000021";
    public final static String ERROR_MSG_GET_DEPENDENCY_SERVICE_EXCEPTION = "RESID_OM_API_SERVICE_0063";
    
    /**
     * 获取服务关联关系
     */
    public final static String ERROR_CODE_GET_RELATED_SERVICE_EXCEPTION = "02-5000022";
    /**
     * The dependency and relation lookups (02-5000021, 02-5000022) have matching input pairs below
     * for dependOnService and relateToService (02-4000044 and 02-4000045, messages 0066 and 0067).
     */
    public final static String ERROR_MSG_GET_RELATED_SERVICE_EXCEPTION = "RESID_OM_API_SERVICE_0064";
    
    
    /**
     * dependOnService参数无效
     */
    public final static String ERROR_CODE_DEPEND_ON_SERVICE_INVALID = "02-4000044";
    public final static String ERROR_MSG_DEPEND_ON_SERVICE_INVALID = "RESID_OM_API_SERVICE_0066";
    
    /**
     * relateToService参数无效
     */
    public final static String ERROR_CODE_RELATE_TO_SERVICE_INVALID = "02-4000045";
    public final static String ERROR_MSG_RELATE_TO_SERVICE_INVALID = "RESID_OM_API_SERVICE_0067";
    
    /**
     * 重新部署物理形态异常
     */
    public final static String ERROR_CODE_REDISTRIBUTE_PHYSIC_CLUSTER_EXCEPTION = "02-5000023";
    /**
     * Uses message 0102, the highest in the class, even though its code 02-5000023 falls in the
     * middle of the 5000 series. The next unused message number is therefore 0103, not the 0068
     * that follows in file order.
     */
    public final static String ERROR_MSG_REDISTRIBUTE_PHYSIC_CLUSTER_EXCEPTION = "RESID_OM_API_SERVICE_0102";

	/**
	 * 配置项取值无效
	 */
	public final static String ERROR_CODE_CONFIGURATION_VALUE_INVALID = "02-4000046";
	/**
	 * Four configuration item pairs, 02-4000046 to 02-4000049 with messages 0068 to 0071, separate
	 * a bad value, a bad default, a bad overwrite and a bad inherit setting. 02-4000057 further
	 * down adds the item type.
	 */
	public final static String ERROR_MSG_CONFIGURATION_VALUE_INVALID  = "RESID_OM_API_SERVICE_0068";

	/**
	 * 配置项默认值无效
	 */
	public final static String ERROR_CODE_CONFIGURATION_DEFAULT_VALUE_INVALID = "02-4000047";
	public final static String ERROR_MSG_CONFIGURATION_DEFAULT_VALUE_INVALID  = "RESID_OM_API_SERVICE_0069";

	/**
	 * 配置项覆盖无效
	 */
	public final static String ERROR_CODE_CONFIGURATION_OVERWRITE_INVALID = "02-4000048";
	public final static String ERROR_MSG_CONFIGURATION_OVERWRITE_INVALID  = "RESID_OM_API_SERVICE_0070";

	/**
	 * 配置项继承无效
	 */
	public final static String ERROR_CODE_CONFIGURATION_INHERIT_INVALID = "02-4000049";
	public final static String ERROR_MSG_CONFIGURATION_INHERIT_INVALID  = "RESID_OM_API_SERVICE_0071";
	
    /**
     * 源服务名称错误
     */
    public final static String ERROR_CODE_SRC_SERVICE_NAME_INVALID = "02-4000050";
    public final static String ERROR_MSG_SRC_SERVICE_NAME_INVALID = "RESID_OM_API_SERVICE_0072";
	
    /**
     * 目标服务名称错误
     */
    public final static String ERROR_CODE_DEST_SERVICE_NAME_INVALID = "02-4000051";
    public final static String ERROR_MSG_DEST_SERVICE_NAME_INVALID = "RESID_OM_API_SERVICE_0073";
    
    /**
     * oldDisplayName 与 newDisplayName 相同
     */
    public final static String ERROR_CODE_OLDDISPLAYNAME_SAME_AS_NEW = "02-4000052";
    /**
     * Together with 02-4000053 to 02-4000056 below, this pair covers input checks for a display
     * name change. 02-5000024 is the pair used when the change itself fails.
     */
    public final static String ERROR_MSG_OLDDISPLAYNAME_SAME_AS_NEW = "RESID_OM_API_SERVICE_0074";
    
    /**
     * 参数 oldDisplayName 为空或null
     */
    public final static String ERROR_CODE_DISPLAYNAME_IS_OBLIGATE_PARAM = "02-4000053";
    /**
     * This message constant's stem (ODISPLAYNAME) differs from its partner's (DISPLAYNAME), so
     * only position ties the pair together. Search for both names when renaming or removing either
     * one.
     */
    public final static String ERROR_MSG_ODISPLAYNAME_IS_OBLIGATE_PARAM = "RESID_OM_API_SERVICE_0075";
    /**
     * From here the message numbers run 0077, 0078, 0079 and then 0076 for the 5000-series pair
     * two lines below. The order in the file does not follow message order.
     */
    public final static String ERROR_CODE_OLDDISPLAYNAME_INVALID = "02-4000054";
    public final static String ERROR_MSG_OLDDISPLAYNAME_INVALID = "RESID_OM_API_SERVICE_0077";
    public final static String ERROR_CODE_OLDDISPLAYNAME_NOT_EXIT_INVALID = "02-4000055";
    public final static String ERROR_MSG_OLDDISPLAYNAME_NOT_EXIT_INVALID = "RESID_OM_API_SERVICE_0078";
    public final static String ERROR_CODE_DISPLAYNAME_NOT_SAME_AS_OTHER_DISPLAYNAME_INVALID = "02-4000056";
    public final static String ERROR_MSG_DISPLAYNAME_NOT_SAME_AS_OTHER_DISPLAYNAME_INVALID = "RESID_OM_API_SERVICE_0079";
    
    /**
     * The only 5000-series pair in the display name group (02-5000024, message 0076).
     */
    public final static String ERROR_CODE_UPDATE_DISPALYNAME_EXCEPTION = "02-5000024";
    public final static String ERROR_MSG_UPDATE_DISPALYNAME_EXCEPTION = "RESID_OM_API_SERVICE_0076";
    
    /**
     * 服务合并请求修改服务关系异常
     */
	public final static String ERROR_CODE_MODIFY_SERVICE_RELATION_EXCEPTION = "02-5000028";
	/**
	 * 02-5000028 appears before 02-5000025 to 02-5000027, which are filled in by the logical
	 * cluster pairs further down. File order is not code order.
	 */
	public final static String ERROR_MSG_MODIFY_SERVICE_RELATION_EXCEPTION = "RESID_OM_API_SERVICE_0080";
	
    /**
     * 作业配置数据-查询数据异常
     */
    public final static String ERROR_CODE_QUERY_EXCEPTION                         = "01-5000029";
    public final static String ERROR_MSG_QUERY_EXCEPTION                          = "RESID_OM_API_SERVICE_0081";

    /**
     * 名称转发异常
     */
    public final static String ERROR_CODE_NAME_FORWARD_EXCEPTION = "02-5000030";
    public final static String ERROR_MSG_NAME_FORWARD_EXCEPTION = "RESID_OM_API_SERVICE_0082";

    /**
     * 集群id异常
     */
    public final static String ERROR_CODE_CLUSTER_ID_EXCEPTION = "02-5000031";
    public final static String ERROR_MSG_CLUSTER_ID_EXCEPTION = "RESID_OM_API_SERVICE_0083";

    /**
     * 服务名称异常
     */
    public final static String ERROR_CODE_SERVICE_NAME_EXCEPTION = "02-5000032";
    /**
     * Unlike 02-4000004 near the top, which sits among invalid-input codes, this pair sits among
     * the 5000-series failures. The same service name can map to either pair, depending on where
     * it is rejected.
     */
    public final static String ERROR_MSG_SERVICE_NAME_EXCEPTION = "RESID_OM_API_SERVICE_0084";

    /**
     * 并行度异常
     */
    public final static String ERROR_CODE_PARALLEL_EXCEPTION = "02-5000033";
    /**
     * Together with the three pairs after it, 02-5000033 to 02-5000036 with messages 0085 to 0088,
     * this covers parallelism, table count, insert mode and table list. In this run each message
     * number is the code's last digits plus 52.
     */
    public final static String ERROR_MSG_PARALLEL_EXCEPTION = "RESID_OM_API_SERVICE_0085";

    /**
     * 表数量异常
     */
    public final static String ERROR_CODE_TABLE_NUM_EXCEPTION = "02-5000034";
    public final static String ERROR_MSG_TABLE_NUM_EXCEPTION = "RESID_OM_API_SERVICE_0086";

    /**
     * 插入模式异常
     */
    public final static String ERROR_CODE_INSERT_MODE_EXCEPTION = "02-5000035";
    public final static String ERROR_MSG_INSERT_MODE_EXCEPTION = "RESID_OM_API_SERVICE_0087";

    /**
     * 表列表异常
     */
    public final static String ERROR_CODE_TABLE_LIST_EXCEPTION = "02-5000036";
    public final static String ERROR_MSG_TABLE_LIST_EXCEPTION = "RESID_OM_API_SERVICE_0088";
    
    /**
     * 配置项类型无效。
     */
	public final static String ERROR_CODE_CONFIG_TYPE_INVALID = "02-4000057";
	public final static String ERROR_MSG_CONFIG_TYPE_INVALID  = "RESID_OM_API_SERVICE_0089";
    
    /**
     * 重启逻辑集群异常
     */
    public final static String ERROR_CODE_LOGICCLUSTER_RESTART_EXCEPTION = "02-5000025";
    /**
     * Logical cluster restart, delete and shrink use codes 02-5000025 to 02-5000027 with messages
     * 0090 to 0092, closing the gap left before 02-5000028.
     */
    public final static String ERROR_MSG_LOGICCLUSTER_RESTART_EXCEPTION = "RESID_OM_API_SERVICE_0090";

	/**
	 * 删除逻辑集群异常
	 */
	public final static String ERROR_CODE_LOGICCLUSTER_DELETE_EXCEPTION = "02-5000026";
	public final static String ERROR_MSG_LOGICCLUSTER_DELETE_EXCEPTION = "RESID_OM_API_SERVICE_0091";
	
	/**
	 * 缩容逻辑集群异常
	 */
	public final static String ERROR_CODE_LOGICCLUSTER_SHRINK_EXCEPTION = "02-5000027";
	public final static String ERROR_MSG_LOGICCLUSTER_SHRINK_EXCEPTION = "RESID_OM_API_SERVICE_0092";
	
	/**
	 * 子目录名称错误
	 */
	public final static String ERROR_CODE_SUBDIRECTORY_INVALID = "02-4000058";
	public final static String ERROR_MSG_SUBDIRECTORY_INVALID  = "RESID_OM_API_SERVICE_0093";
	
	/**
	 * 组件ID错误
	 */
	public final static String ERROR_CODE_COMPONENT_ID_INVALID = "02-4000059";
	/**
	 * Paired with ERROR_CODE_COMPONENT_ID_INVALID only by position, since the two names do not
	 * share a stem and a search for one will not find the other.
	 */
	public final static String ERROR_MSG_SOOMPONENT_ID_INVALID  = "RESID_OM_API_SERVICE_0094";
	
	
	/**
	 * 是否包含间接上游错误
	 */
	public final static String ERROR_CODE_INCLUDE_INDIRECT_UPPER_INVALID = "02-4000060";
	/**
	 * Mirrors the downstream pair 02-4000064 (message 0099) further below. The two sit apart, with
	 * unrelated pairs between them.
	 */
	public final static String ERROR_MSG_INCLUDE_INDIRECT_UPPER_INVALID = "RESID_OM_API_SERVICE_0095";
	
	/**
	 * 实例ID错误
	 */
	public final static String ERROR_CODE_INSTANCE_ID_INVALID = "02-4000061";
	public final static String ERROR_MSG_INSTANCE_ID_INVALID = "RESID_OM_API_SERVICE_0096";
	
	
	/**
	 * 可用区名称错误
	 */
	public final static String ERROR_CODE_INVALID_AZ_NAME = "02-4000062";
	public final static String ERROR_MSG_INVALID_AZ_NAME = "RESID_OM_API_SERVICE_0097";

	
	/**
	 * subdirName参数错误
	 */
	public final static String ERROR_CODE_SUB_DIRNAME_INVALID = "02-4000063";
	/**
	 * Separate from the subdirectory pair at 02-4000058 (message 0093), and each keeps its own
	 * message identifier.
	 */
	public final static String ERROR_MSG_SUB_DIRNAME_INVALID = "RESID_OM_API_SERVICE_0098";

	
	/**
	 * 是否包含间接下游错误
	 */
	public final static String ERROR_CODE_INCLUDE_INDIRECT_UNDER_INVALID= "02-4000064";
	public final static String ERROR_MSG_INCLUDE_INDIRECT_UNDER_INVALID ="RESID_OM_API_SERVICE_0099";
	
	/**
	 * 获取过期配置相关异常
	 */
	public final static String ERROR_CODE_GET_EXPIRED_CONFIG_EXCEPTION = "02-5000037";
	public final static String ERROR_MSG_GET_EXPIRED_CONFIG_EXCEPTION = "RESID_OM_API_SERVICE_0100";	

	/**
	 * 目标状态无效
	 */
	public final static String ERROR_CODE_TARGET_STATUS_INVALID= "02-4000065";
	/**
	 * Highest 4000-series code in the class (02-4000065, message 0101). A new input-error pair
	 * would take 02-4000066, a new failure pair 02-5000038 and a new message 0103, provided no
	 * other class already uses those values.
	 */
	public final static String ERROR_MSG_TARGET_STATUS_INVALID ="RESID_OM_API_SERVICE_0101";
}

/*
 * Holds the codes, alarm ids, formats, map keys and script paths shared by the alarm code.
 * AlarmHandle writes the category and level codes and AGENT_NAME into each AlarmInfo it sends,
 * parses deadlines with FORMAT_DATE_MMM, divides by HOUR_SPAN_ONE_DAY to count whole days,
 * compares against EXPIRED_LIMIT, and returns a map keyed by EXPIRE_GISN and EXPIRE_DAYS with
 * values NORMAL, EXPIRING, EXPIRED or MARK_ERROR. The script paths are read once from the
 * nodeagent.home system property when the class is initialised, so a later change of that property
 * has no effect and an unset property makes each path begin with "null". The int alarm ids widen
 * without loss when passed to the long alarmId parameters of AlarmHandle.
 */
package com.huawei.bigdata.om.agent.alarm;

public class Constants {
    
    /** 
      * 告警类别：告警 
      * 告警类别：恢复 
      * 告警类别：事件 
      * 告警等级：紧急 
      * 告警等级：重要 
      * 告警等级：次要 
      * 告警等级：提示  
      * 告警等级：无 
      */  
    public static final int ALARM_CATEGORY_FAULT = 0;
    /**
     * AlarmHandle uses FAULT for each sendAlarm overload, RESTORE for each clearAlarm and EVENT
     * for sendEvent; category and level are separate fields, so the shared numbers 1 and 2 do not
     * clash.
     */
    public static final int ALARM_CATEGORY_RESTORE = 1;
    public static final int ALARM_CATEGORY_EVENT = 2;
    /**
     * Lower numbers are more severe; the first two sendAlarm overloads fix the level at MAJOR,
     * while sendEvent and the six-argument sendAlarm pass the caller's value through unchanged.
     */
    public static final int ALARM_LEVEL_CRITICAL = 1;
    public static final int ALARM_LEVEL_MAJOR = 2;
    public static final int ALARM_LEVEL_MINOR = 3;
    public static final int ALARM_LEVEL_NORMAL = 4;
    public static final int ALARM_LEVEL_NA = 5;
    
    /** 
     * 无定位信息，或者无组件名称 
     */ 
    public static final String NO_INFO_STR = "NOINFO";
  
    public static final String NAME_NA = "NA"; 
  
    /** 
     * 组件名称为Manager
     */ 
    public static final String MANAGER_NAME = "Manager";
    
    // omm用户密码即将过期
    public static final long ALARM_ID_OMM_EXPIRE = 12031L;
    // ommdba用户密码即将过期
    public static final long ALARM_ID_OMMDBA_EXPIRE = 12032L;
    // omm用户账号即将过期
    public static final long ALARM_ID_OMM_ACCOUNT_EXPIRE = 12077L;
    // ommdba用户账号即将过期
    public static final long ALARM_ID_OMMDBA_ACCOUNT_EXPIRE = 12081L;
    // omm用户密码即将过期
    public static final long ALARM_ID_OMM_PASSWORD_EXPIRE = 12078L;
    // ommdba用户密码即将过期
    public static final long ALARM_ID_OMMDBA_PASSWORD_EXPIRE = 12084L;
    // omm账号密码15天内即将过期
    public static final long ALARM_ID_OMM_ACCOUNT_ABOUT_EXPIRE = 12079L;
    // ommdba账号密码15天内即将过期
    public static final long ALARM_ID_OMMDBA_ACCOUNT_ABOUT_EXPIRE = 12082L;
    // omm密码15天内即将过期
    public static final long ALARM_ID_OMM_PASSWORD_ABOUT_EXPIRE = 12080L;
    // ommdba密码15天内即将过期
    public static final long ALARM_ID_OMMDBA_PASSWORD_ABOUT_EXPIRE = 12083L;
    
    // OMM的用户账号馬上过期
    public static final int ALARM_CAUSE_ID_OMM_USER_WILL_EXPIRE = 275;
    // OMM的用户密码馬上过期
    public static final int ALARM_CAUSE_ID_OMM_PASSWD_WILL_EXPIRE = 276;
    // OMM的用户账号已过期
    public static final int ALARM_CAUSE_ID_OMM_USER_HAS_EXPIRED = 277;
    // OMM的用户密码已过期
    public static final int ALARM_CAUSE_ID_OMM_PASSWD_HAS_EXPIRED = 278;
    
    // OMMDBA的用户账号馬上过期
    public static final int ALARM_CAUSE_ID_OMMDBA_USER_WILL_EXPIRE = 280;
    // OMMDBA的用户密码馬上过期
    public static final int ALARM_CAUSE_ID_OMMDBA_PASSWD_WILL_EXPIRE = 281;
    // OMMDBA的用户账号已过期
    public static final int ALARM_CAUSE_ID_OMMDBA_USER_HAS_EXPIRED = 282;
    // OMMDBA的用户密码已过期
    public static final int ALARM_CAUSE_ID_OMMDBA_PASSWD_HAS_EXPIRED = 283;
    
    /**
     * 定义常量0为发送告警成功。
     */
    public static final int SENDALARM_SUCCESS = 0;
    /**
     * Set as the resource id on every AlarmInfo that AlarmHandle builds; it has the same text as
     * CheckScriptRunner.AGENT_ROLE_NAME, but the two are separate constants, so changing one
     * leaves the other as it is.
     */
    public static final String AGENT_NAME = "Agent";
    /**
     * 日期格式
     */
    public static final String FORMAT_DATE_FULL = "yyyy-MM-dd HH:mm:ss";

    /**
     * 日期格式
     */
    public static final String FORMAT_DATE_ZERO = "yyyy-MM-dd '00:00:00'";
    
    /**
     * 日期格式:"MMM dd, yyyy"
     */
    public static final String FORMAT_DATE_MMM = "MMM dd, yyyy";
    
    /**
     * 时区差 
     */
    public static final long HOUR_SPAN_EIGHT = 8 * 60 * 60 * 1000;
    
    /**
     * 一天的毫秒数 
     */
    public static final long HOUR_SPAN_ONE_DAY = 24 * 60 * 60 * 1000;
    
    /**
     * 字符串：“:”
     */
    public static final String SEPARATOR_COLON = ":";
    
    /**
     * 字符串：“;”
     */
    public static final String SEPARATOR_SEMICOLON = ";";
    
    /**
     * 字符串：“ ”
     */
    public static final String SEPARATOR_BLANK = " ";
    
    /**
     * 标记：“1”
     */
    public static final String MARK_SUCCESS = "1";
    
    /**
     * 标记：“0”
     */
    public static final String MARK_FAIL = "0";
    
    /**
     * 标记：“-1”
     */
    public static final String MARK_ERROR = "-1";
    
    /**
     * "Password Expires"
     */
    public static final String PASSWORD_DESC = "Password Expires";
    
    /**
     * "Account Expires"
     */
    public static final String ACCOUNT_DESC = "Account Expires";

    /**
     * "omm"
     */
    public static final String USER_OMM = "omm";
    
    /**
     * "ommdba"
     */
    public static final String USER_OMMDBA = "ommdba";
    
    /**
     * "user"
     */
    public static final String USER = "user";
    
    /**
     * "password"
     */
    public static final String PASSWORD = "password";

    /**
     * Three %s slots filled in order, e.g. String.format(USER_EXPIRE_DESC, "omm", "password",
     * "14") gives "omm password is about to expire in 14 days.".
     */
    public static final String USER_EXPIRE_DESC = "%s %s is about to expire in %s days.";
    /**
     * Same three slots for the past case, e.g. "ommdba", "user", "3" gives "ommdba user has
     * expired for 3 days.".
     */
    public static final String USER_EXPIRED_DESC = "%s %s has expired for %s days.";
    
    /**
     * 天数：15
     */
    public static final long EXPIRED_LIMIT = 15L;
    
    /**
     * "never"
     */
    public static final String EXPIRED_NEVER = "never";
    
    /** 
     * 获取userInfo的结果。
     * 
     */ 
    public static final String USERINFO_SCRIPT_PATH = System.getProperty("nodeagent.home")+"/bin/getUserInfo.sh";
    
    /** 
     * 检测系统熵值的脚本。
     * 
     */  
    public static final String ENTROPY_CHECK_PATH = System.getProperty("nodeagent.home")+"/bin/entropycheck.sh";
    
    /** 
     * 获取端口区间的shell脚本。
     * 
     */ 
    public static final String PORTRANGE_CHECK_PATH = System.getProperty("nodeagent.home")+"/bin/checkDiskAvailability.sh";
    
    /**
     * 检测磁盘可用情况的脚本。
     * 
     */ 
    public static final String DISKAVAILABLE_CHECK_PATH = System.getProperty("nodeagent.home")+"/bin/checkPortRange.sh";

    /** 
     * 定义常量ALARMSIGN用于作为判断需要上报告警或清除告警的依据。<br/>
     * 
     */ 
    public static final String ALARM_SIGN = "ALARMSIGN";
    
    /** 
     * 定义EXPIRESIGN的key值。
     * 
     */ 
    public static final String EXPIRE_GISN = "EXPIRESIGN";
    
    /** 
     * 定义EXPIREDAYS的key值。
     * 
     */ 
    public static final String EXPIRE_DAYS = "EXPIREDAYS";

    /** 
     * 定义常用常量NORMAL。
     * 
     */ 
    public static final String NORMAL = "NORMAL";
    
    /** 
     * 定义常用常量EXPIRING。
     * 
     */ 
    public static final String EXPIRING = "EXPIRING";
    
    /** 
     * 定义常用常量EXPIRED。
     * 
     */ 
    public static final String EXPIRED = "EXPIRED";

    /**
     *正常状态为0
     */
    public static final int STATE_NORMAL = 0;
    /**
     *账户过期为1
     */
    public static final int ACCOUNT_EXPIRED = 1;
    /**
     * 即将过期为2
     */
    public static final int ACCOUNT_EXPIRING = 2;
    /**
     *密码过期为3
     */
    public static final int PASSWORD_EXPIRED = 3;
    /**
     * 密码即将过期为4
     */
    public static final int PASSWORD_EXPIRING = 4;

   
    /**
     * 熵值不足告警
     */
    public static final int ENTROTY_ALARM_ID = 12040;
    /**
     * 磁盘可用量不足告警
     */
    public static final int DISKAVAILABLE_ALARM_ID = 12063;
    /**
     * 端口范围告警
     */
    public static final int PORTRANGE_ALARM_ID = 12064;
    
    /**
     * NODE节点互信失败 上报或清除告警
     */
    public static final int NODE_INTEROPERABILITY_ALARM_ID = 12089;
    
    /**
     * 磁盘服务故障
     */
    public static final int DISKMGT_SERVICE_UNAVAILABLE_ALARM_ID = 12188;

}

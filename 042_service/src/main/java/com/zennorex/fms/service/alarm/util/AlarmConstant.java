package com.zennorex.fms.service.alarm.util;

import org.wcc.framework.AppProperties;

public final class AlarmConstant {

    /** Utf8 */
    public static final String UTF8 = "utf-8";

    /** 密钥文件路径 */
    public static final String KEY_FILE_PATH = "key_file_path";

    /** Key */
    public static final String KEY = "key";

    /** 读取安装根路径 */
    public static final String CONF_FILE_PATH = "OMS_DATA_PATH";

    /** http request send to FMS to WS */
    public static final String CONFIG_ITEM = "fmsToWsUrl";

    /** Defaule url configuration. */
    public static final String DEFAULT_URL = "http://127.0.0.1:7777/fm/";

    /** Gauss DB. */
    public static final String GAUSS_DB = "GaussDB";

    /** Active table max size. */
    public static final int MAX_ACTIVE_TBL_SIZE = 3000;
    /** Alarm log table max size. */
    public static final int MAX_ALAMRLOG_TBL_SIZE = 100000;
    /** If excess The size. */
    public static final int MAX_ALAMRLOG_TBL_OVER_SIZE = 10000;
    /** Deposite log count. */
    public static final int DEPOSITE_LOG_COUNT = 10000;
    /** Acknowledge table size . */
    public static final int MAX_ALARM_ACK_SIZE = 50000;

    /** Max acknowledge batch size . */
    public static final int MAX_ACK_BATCH_SIZE = 5000;
    /**
     * Insert or update cache queue size.
     */
    public static final int MAX_CACHE_QUEUE_SIZE = 100000;
    /** Max single Alarm cache queue size. */
    public static final int MAX_SINGLE_CACHE_QUEUE_SIZE = 500;
    /** Max single store quueue size. */
    public static final int MAX_SINGLE_BESTORE_QUEUE_SIZE = 500;
    /** Max store queue size. */
    public static final int MAX_BESTORE_QUEUE_SIZE = 100000;
    /** Max batch quueue size. */
    public static final int MAX_BATCH_STORE_SIZE = 5000;
    /** Report queue size. */
    public static final int MAX_REPORT_QUEUE_SIZE = 5000;
    /** MAX Report size. */
    public static final int MAX_BATCH_REPORT_SIZE = 500;
    /** Zombie check period. */
    public static final int ZOMBIE_CHECK_TIME = 30000;
    /** Conditionary wait time. */
    public static final int WAIT_TIME = 50;
    /** Deposite period time. */
    public static final int DESPSITE_TIME = 60000;
    /** Zombie suicide limit. */
    public static final int ZOMBIE_SUCIDE_LIMIT = 3;
    /**
     * Alarm item status code
     */
    public static final int STATUS_NORMAL = 0;
    /**
     * Abnornal status code
     */
    public static final int STATUS_ABNORMAL = 1;
    /**
     * Minimum threads.
     */
    public static final int DEFAUST_MINTHREADS = 10;
    /**
     * Maximum threads.
     */
    public static final int DEFAULT_MAXTHREADS = 100;
    /**
     * Schedule threads.
     */
    public static final int DEFAULT_SCHEDULEDTHREADS = 2;
    /**
     * Keep alive time.
     */
    public static final int DEFAULT_KEEPALIVETIME = 5;
    /**
     * Thread shutdown hook timeout time(s).
     */
    public static final long THREAD_POOL_TIMEOUT = 2;

    /** Need Acknowledge. */
    public static final int NEEDACK_CODE = 1;
    /** No need to acknowledge. */
    public static final int NO_NEEDACK_CODE = 2;

    /** Schedule start time. */
    public static final String TASK_START_TIME = "00:00:00";
    /** Cause node type. */
    public static final String CAUSE_RES_NAME = "alarmcause";

    /** Alarm status type. */
    public static final int ALARM_TYPE = 0;
    /** Clear status type. */
    public static final int CLEAR_TYPE = 1;
    /** Event status type. */
    public static final int EVENT_TYPE = 2;
    /** Update status type. */
    public static final int UPDATE_TYPE = 4;
    /** Alarm level 1: Serious. */
    public static final int CRITICAL = 1;
    /** Alarm level 2: Major. */
    public static final int MAJOR = 2;
    /** Alarm level 3: Minor. */
    public static final int MINOR = 3;
    /** Alarm level 4: Warning. */
    public static final int WARNING = 4;

    /** Alarm leve 5: Indeterminate. */
    public static final int INDETERMINATE = 5;

    /** Number. */
    public static final int ZERO = 0;
    /** Number. */
    public static final int ONE = 1;
    /** Number. */
    public static final int TWO = 2;
    /** Number. */
    public static final int THREE = 3;
    /** Number. */
    public static final int FOUR = 4;
    /** Number. */
    public static final int NINE = 9;
    /**
     * Min Sequence
     */
    public static final int MIN_SEQUENCE = -1;
    /**
     * invalid Sequence
     */
    public static final int INVALID_SEQUENCE = 0;
    /** Max act count. */
    public static final int MAX_ACT_COUNT = 2000;
    /** Min act count. */
    public static final int MIN_ACT_COUNT = 0;
    /** Alarm display on webui. */
    public static final int ALARM_YDISPLAY_WEBUI = -1;
    /** Alarm not display on webui. */
    public static final int ALARM_NDISPLAY_WEBUI = 1;
    /** Southbound service id. */
    public static final String HOST_SERVICE = "HOST";
    /** Received alarm param invalid. */
    public static final int RECEIVED_ALARM_PARAM_INVALID = -1;
    /** StopTime add sufix .999. */
    public static final String STOP_TIME_SUFFIX = ".999";
    /** Alarm update display on WEB UI. */
    public static final int ACTIVE_ALARM_UPDATE = 1;
    /** Alarm not update. */
    public static final int ACTIVE_ALARM_NOUPDATE = 0;

    /** Alarm reported to NBI. */
    public static final int ALARM_REPORT_NBI = 0;
    /** Alarm not report to NBI. */
    public static final int ALARM_NOT_REPORT_NBI = 1;
    /** Alarm display on WEB UI. */
    public static final int ALARM_DISPLAY_ALL = -1;

    /** Alarm not display on WEB UI. */
    public static final int ALARM_NOT_DISPLAY_WEBUI = 1;
    /** Different source: alarm. */
    public static final int DIFF_SOURCE_ALARM = 1;
    /** Different source alarm not create thread. */
    public static final int DIFF_SOURCE_ALARM_UNINTO_INQUEUE = 0;
    /** Different source alarm has creater thread. */
    public static final int DIFF_SOURCE_ALARM_INTO_INQUEUE = 1;
    /** Different source alarm time interval. */
    public static final int DIFF_SOURCE_ALARM_TIME_INTERVAL = 35;

    /** invalid AlarmLevelNO */
    public static final int ALARM_INVALID_LEVEL = -1;
    // 告警等级为0的告警
    public static final String ALARM_LEVEL_ZERO = "0";

    /**
     * Blank time string.
     */
    public static final String BLANKTIME = null;
    /** DATE FORMAT String format. */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    /** DATE FORMAT WITHOUT MINSECONDS String format. */
    public static final String DATE_FORMAT_SS = "yyyy-MM-dd HH:mm:ss";
    /** Despsite format data. */
    public static final String DEPOSITE_DATE_FORMAT = "yyyyMMdd HH:mm:ss";

    /** Date format for deposite log. */
    public static final String DEPOSITE_LOG_DATE_FORMAT = "yyyy_MM_dd_HH_mm_ss";
    /** code operation fail. */
    public static final int CODE_FAIL = -1;
    /** code operation success. */
    public static final int CODE_SUCCESS = 0;
    /** condition add or. */
    public static final int ADD_OR = 1;
    /** condition add and. */
    public static final int ADD_AND = 0;
    /** condition add bracket. */
    public static final int ADD_BRACKET = 1;
    /** condition not add bracket. */
    public static final int NOT_BRACKET = 0;
    /** query whereclause, not first order. */
    public static final Boolean NOT_FIRSTORDER = false;
    /** query whereclause first order. */
    public static final Boolean HAVE_FIRST_ORDER = true;
    /** query whereclause match whith case. */
    public static final String MATCH_ILIKE = " ilike ";
    /** newline string. */
    public static final String NEW_LINE_SINGLE = System.getProperty("line.separator");
    /** print record count. */
    public static final int INIT_RECORD_COUNT = -1;
    /** schedule task immediately. */
    public static final int DELAY_TIME = 0;
    /** Despity time interval. */
    public static final int DEPOSITE_PERIOD = 1000;
    /** Alarm source interval. */
    public static final int DIFF_SOURCE_ALARM_PERIOD = 1000 * 10;
    /** Depostie time. */
    public static final String DEPOSITE_TIME = "00:00:00";
    /** Max file delete size. */
    public static final int DELETE_DEPOSITE_FILE_SIZE = 1024;
    /** Int variable 1000. */
    public static final Integer CONST_INT_1000 = 1000;
    /** Default max window size. */
    public static final Integer DEFAULT_MAX_WINDOW = 100;
    /** Enable update alarm. */
    public static final boolean DEFAULT_ENABLE_UPDATE_ALARM = true;
    /** fma address separator. */
    public static final String FMA_IPPORT_SEPARATOR = ":";
    /** alarm log max contain. */
    public static final int ALARM_LOG_MAX_CONTAIN = MAX_ALAMRLOG_TBL_SIZE + MAX_ALAMRLOG_TBL_OVER_SIZE;

    /** tag */
    public static final int SEQUENCEINDEX = 30;

    /** 无效的sync号. */
    public static final int SYNCNO_INVALID = 0x80000000;

    /** 默认的sync号. */
    public static final int SYNCNO_DEFAULT = 0;

    /** 清除类型默认值. */
    public static final int CLEAR_TYPE_DEFAULT = -1;

    /** 自动清除类型. */
    public static final int CLEAR_TYPE_AUTO = 0;

    /** 手动清除类型. */
    public static final int CLEAR_TYPE_MANUAL = 2;

    /** 缺省字符串. */
    public static final String STR_EMPTY = "";

    /** 英文描述: unkown. */
    public static final String EN_UNKNOW_CAUSE = "unknown";

    /** 中文描述: 未知 . */
    public static final String CH_UNKNOW_CAUSE = "未知";

    /** Default serer Ip. */
    public static final String DEFAULT_SERVER_IP = "0.0.0.0";

    /** GM用到的时区. */
    public static final String GM_TIME_ZONE = "UTC";

    /** 告警来源. */
    public static final int ALARM_FROM = 6;

    /** 告警线程启动延迟时间5s. */
    public static final long THREADPOOL_STORE_START_DELAY = 5000L;

    /** 告警线程启动间隔时间5s. */
    public static final long ALARM_STORE_INTERVAL = 5000L;

    /** 清除全部告警成功. */
    public static final int CLEAN_ALARM_OK = 0;

    /** 清除全部告警失败. */
    public static final int CLEAN_ALARM_FAIL = 1;

    /** 清除全部告警没有权限. */
    public static final int CLEAN_ALARM_POPEDOM = 2;

    /** 清除全部告警重复. */
    public static final int CLEAN_ALARM_ALREADY = 3;

    /** 清除全部告警告警不存在. */
    public static final int CLEAN_ALARM_DISAPPEAR = 4;

    /** 最大秒. */
    public static final int BIGGEST_SECOND = 2147483647;

    /** 公共: 参数无效. */
    public static final int PARAM_INVALID = 5;

    /** 公共: 操作数据库失败. */
    public static final int OPER_FAIL = 6;

    /** shieldrule: 过滤规则已经存在. */
    public static final int RULE_ALREADY_EXIST = 7;

    /** shieldrule: 过滤规则不存在. */
    public static final int RULE_NOT_EXIST = 8;

    /** 操作数据库成功. */
    public static final int OPER_SUCCESS = 0;

    /** 参数有效. */
    public static final int PARAM_VALID = 0;

    /** 最小页数. */
    public static final int MIN_PAGEINDX = 1;

    /** 最小行数. */
    public static final int MIN_PAGECOUNT = 1;

    /** 最大行数. */
    public static final int MAX_PAGECOUNT = 2000;

    /** 查询恢复告警最大条数. */
    public static final int MAX_MAP_SIZE = 1;

    /** 客户端请求查询告警注册数目. */
    public static final int QUECOND_COPY_LENGTH = 6;

    /** 客户端请求查询网元事件注册数目. */
    public static final int EVENT_QUECOND_COPY_LENGTH = 2;

    /** 最大时间字符串长度. */
    public static final int MAX_TIME_LENGTH = 13;

    /** IP非法错误码. */
    public static final int PARAM_IP_INVALID = 9;

    /** 连接FTP失败. */
    public static final int CONNECT_FTP_FAIL = 10;

    /** 连接FTP成功，文件路径不存在. */
    public static final int FILEPATH_NOT_EXIST = 11;

    /** 连接配置不存在. */
    public static final int SAVING_COND_NOT_EXIST = 0;

    /** 连接配置哈希Key值-Enable. */
    public static final String KEY_SAVING_COND_ENABLE = "enable";

    /** 连接配置哈希Key值-ip. */
    public static final String KEY_SAVING_COND_IP = "ip";

    /** 连接配置哈希Key值-path. */
    public static final String KEY_SAVING_COND_PATH = "path";

    /** 连接配置哈希Key值-FTPUserName. */
    public static final String KEY_SAVING_COND_FTPUSERNAME = "ftpusername";

    /** 连接配置哈希Key值-passwd. */
    public static final String KEY_SAVING_COND_PSSWD = "passwd";

    /** 连接配置哈希Key值-status. */
    public static final String KEY_SAVING_COND_STATUS = "status";

    /** 持久化告警成功状态. */
    public static final int DEPOSITE_SUCCESS_STATUS = 0;

    /** 持久化告警失败状态. */
    public static final int DEPOSITE_FAIL_STATUS = 1;

    /** 分隔IP和路径的字符. */
    public static final String BLANK = " ";

    /** 连接配置端口号. */
    public static final int SAVING_COND_PORT = 22;

    /** 定时持久化开启状态. */
    public static final String ENABLE_OPEN = "ON";

    /** 定时持久化关闭状态. */
    public static final String ENABLE_CLOSE = "OFF";

    /**
     * 保存路径最大长度.
     */
    public static final int MAX_PATH_LENGTH = 256;

    /**
     * 用户名最大长度.
     */
    public static final int MAX_USERNAME_LENGTH = 20;

    /**
     * 密码最大长度.
     */
    public static final int MAX_PASSWD_LENGTH = 20;

    /**
     * 状态key.
     */
    public static final String STATUS_KEY = "status";

    /**
     * LOCALHOST.
     */
    public static final String LOCAL_WS_IP = "127.0.0.1";

    /**
     * LOCALHOST RPCPORT.
     */
    public static final int LOCAL_WS_RPC_PORT = 23133;

    /**
     * CONNECTION_TIMEOUT.
     */
    public static final int CON_TIME_OUT = 15000;

    /**
     * RECEIVE_TIMEOUT.
     */
    public static final int RCV_TIME_OUT = 60000;

    /**
     * ws如果是国密模式，需要开启国密通信. 0: 国密、1: 非国密.
     */
    public static final String CRYPT_ADAPTER = AppProperties.get("crypt_adapter", "0");

    /** 订订阅关系不存在. */
    public static final int SUBSCRIBE_NOT_EXIST = 12;

    /** 告警等级CRITICAL. */
    public static final String LEVEL_CRITICAL = "1";

    /** 告警等级MAJIOR. */
    public static final String LEVEL_MAJIOR = "2";

    /** 告警等级MINIOR. */
    public static final String LEVEL_MINIOR = "3";

    /** 告警等级WARING. */
    public static final String LEVEL_WARING = "4";

    /**
     * 维护模式开启.
     */
    public static final String MAINTENANCE_MODE_ON = "ON";

    /**
     * 维护模式关闭.
     */
    public static final String MAINTENANCE_MODE_OFF = "OFF";

    /**
     * 维护模式设置类型为集群.
     */
    public static final String MAINTENANCE_TYPE_CLUSTER = "cluster";

    /**
     * 维护模式设置类型为业务.
     */
    public static final String MAINTENANCE_TYPE_SERVICE = "service";

    /**
     * 维护模式设置类型为节点.
     */
    public static final String MAINTENANCE_TYPE_NODE = "node";

    /**
     * 集群维护模式，设置成功.
     */
    public static final int OPERATE_MAINTENANCE_MODE_OK = 0;

    /**
     * 集群维护模式，设置失败.
     */
    public static final int OPERATE_MAINTENANCE_MODE_FAIL = 1;

    /**
     * 集群类型的分割符号.
     */
    public static final String CLUSTER_SPLIT_SYMBOL = "#";

    /**
     * 告名统计项目数目.
     */
    public static final int STAT_NUM = 20;

    /**
     * 统计时间跨度.
     */
    public static final int TIME_SPAN = 6;

    /**
     * 是managed object处理.
     */
    public static final String IS_MO = "true";

    /**
     * 不是managed object处理.
     */
    public static final String IS_NOT_MO = "false";

    /**
     * 默认sync number.
     */
    public static final int SYNCNUM_DEFAULT = -1;

    /**
     * private.
     */
    private AlarmConstant() {

    }
}

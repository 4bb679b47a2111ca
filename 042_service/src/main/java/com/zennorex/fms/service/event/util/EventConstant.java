/*
 * Collects in one class the names, SQL text, limits and flag values that the event-log code
 * shares. These cover table and column names for tbl_fm_event_log, prepared and partial statements
 * over it, and int or string markers for paging, export and query building. Several statements are
 * fragments that get finished by concatenation, so their trailing spaces, dangling "from " and
 * "VALUES ", and "where 1 = 1" tails are part of how they join. FIELDS_ALL and
 * SQL_STORE_INTO_EVENT_LOG are built from the FIELD_ constants, so renaming one of those changes
 * both statements.
 */
package com.zennorex.fms.service.event.util;

public final class EventConstant {
	
    /**
     * -1 reports a failed query and 0 a successful one; any code added later must stay distinct
     * from both.
     */
    public static final int EVENT_QUERY_RESPONSE_NG = -1;
    public static final int EVENT_QUERY_RESPONSE_OK = 0;
    public static final String SYSDATASOURCE_DEFAULT = "SYSDATASOURCE_DEFAULT";

    // tables name
    public static final String TBL_EVENT_LOG = "tbl_fm_event_log ";
    /**
     * Both table names end in a space so that a clause can follow right after them when
     * concatenated. The lookup statement below binds seven values in this order: alarm id,
     * location info, occur time, MOC, DN, alarm cause, alarm level. The update below it has no
     * WHERE clause, so it sets ISERIALNO on every row of the allocation table.
     */
    public static final String TBL_ALLOC_NO =  "tbl_fm_alloc_no ";
    // sql
    public static final String SQL_QUERY_TBL_EVENT_LOG =
    	    "SELECT * FROM tbl_fm_event_log"
    		          + " WHERE (SVALARMID = ?"
                      + " AND SVLOCATIONINFO = ?"
                      + " AND DTOCCURTIME = ?"
                      + " AND SVMOC = ?"
                      + " AND SVDN = ?"
                      + " AND SVALARMCAUSE = ?"
                      + " AND IALARMLEVEL = ?) ";
    // update event no record
    public static final String SQL_UPDATE_EVENT_ALLOC_NO_RECORD = 
    	    "UPDATE TBL_FM_ALLOC_NO SET ISERIALNO = ?";
	
    // =============================表字段 start=================================//
    // 事件发生时间
    public static final String FIELD_OCCUR_TIME = "dtoccurtime";
    // 事件Id
    public static final String FIELD_EVENT_ID = "sveventid";
    // 事件发生实体信息
    public static final String FIELD_LOCATION_INFO = "svlocationinfo";
    // 事件名称
    public static final String FIELD_EVENT_NAME = "sveventname";
    // 监控对象类型
    public static final String FIELD_MOTYPE = "imotype";
    // 产品Id
    public static final String FIELD_PRODUCT_ID = "iproductid";
    // 网元DN
    public static final String FIELD_DN = "svdn";
    // 监控对象类
    public static final String FIELD_MOC = "svmoc";
    // 附加信息
    public static final String FIELD_ADDITIONAL_INFO = "svadditionalinfo";
    // 事件来源
    public static final String FIELD_PARSE = "iparse";
    // 事件序列号
    public static final String FIELD_SEQUENCE_NO = "svsequenceno";
    // 事件全局索引号
    public static final String FIELD_SERIAL_NO = "iserialno";
    // 事件同步索引
    public static final String FIELD_SYNC_NO = "isyncno";
    // 告警流水号
    public static final String FIELD_GLOBAL_SN = "iglobalsn";
    // 事件类别
    public static final String FIELD_EVENT_CATEGORY = "ieventcategory";
    // 事件原因
    public static final String FIELD_EVENT_CAUSE = "sveventcause";
    // 事件类型
    public static final String FIELD_EVENT_TYPE = "sveventtype";
    // 影响org标志
    public static final String FIELD_AFFECT_OP_FLAG = "iaffectopflag";
    // 事件级别
    public static final String FIELD_EVENT_LEVEL = "ieventlevel";
    // 前一次的事件级别
    public static final String FIELD_LAST_EVENT_LEVEL = "ilasteventlevel";
    // 清除类型
    public static final String FIELD_CLEAR_TYPE = "icleartype";
    // 清除时间
    public static final String FIELD_CLEAR_TIME = "dtcleartime";
    // 状态 变化时间
    public static final String FIELD_UPDATE_TIME = "dtupdatetime";
    // 确认时间
    public static final String FIELD_CONFIRM_TIME = "dtconfirmtime";
    // 到达时间
    public static final String FIELD_ARRIVED_TIME = "dtarrivedtime";
    // 手动清除事件的用户名
    public static final String FIELD_CLEAR_EVENT_USER_NAME = "svcleareventusername";
    // 确认状态
    public static final String FIELD_CONFIRM_STATE = "iconfirmstate";
    // 确认者
    public static final String FIELD_CONFIRM_USER_NAME = "svconfirmusername";
    // 是否呈现给用户
    public static final String FIELD_DISPLAY = "idisplay";
    // 类型
    public static final String FIELD_NBI = "inbi";
    // 是否是自动清除
    public static final String FIELD_IS_AUTO_CLEAR = "iisautoclear";
    // 重复次数
    public static final String FIELD_REPEAT_TIMES = "irepeattimes";
    // 根源事件标志
    public static final String FIELD_ROOT_CAUSE_EVETN_INDICATOR = "irootcauseeventindicator";
    // 根源事件序列号
    public static final String FIELD_ROOT_CAUSE_SEQ_NO = "svrootcauseseqno";
    // 根源事件流水号
    public static final String FIELD_ROOT_CAUSE_SERIAL_NO = "svrootcauseserialno";
    // 备份标志
    public static final String FIELD_BACKUP_STATE = "ibackupstate";
    /**
     * Like every FIELD_ constant in this block, this column name is joined into FIELDS_ALL below,
     * so removing it here also drops it from that list.
     */
    public static final String FIELD_PID = "ipid";
    // 参数值缓冲区
    public static final String FIELD_PARAM_BUFFER = "svparambuffer";
    // 参数值缓冲区长度
    public static final String FIELD_PARAM_BUFFER_LEN = "iparambufferlen";
    // 特殊事件状态
    public static final String FIELD_SPECIAL_EVENT_STATUS = "ispecialeventstatus";
    // 简单描述
    public static final String FIELD_SHORT_COMMENT = "svshortcomment";
    // 描述时间
    public static final String FIELD_COMMENT_TIME = "dtcommenttime";
    // 写描述的操作员
    public static final String FIELD_COMMENT_OPERATOR = "svcommentoperator";
    // 告警是否远程确认过
    public static final String FIELD_WSCONFIRM = "iwsconfirm";
    // 最后一个事件时间
    public static final String FIELD_LAST_EVENT_TIME = "dtlasteventtime";
    // 归档标记
    public static final String FIELD_DEPOSITE_TAG = "idepositetag";
    // 保留字段
    public static final String FIELD_I_RESERVED1 = "ireserved1";
    // 保留字段
    public static final String FIELD_I_RESERVED2 = "ireserved2";
    // 保留字段
    public static final String FIELD_I_RESERVED3 = "ireserved3";
    // 保留字段
    public static final String FIELD_I_RESERVED4 = "ireserved4";
    // 保留字段
    public static final String FIELD_I_RESERVED5 = "ireserved5";
    // 保留字段
    public static final String FIELD_I_RESERVED6 = "ireserved6";
    // 保留字段
    public static final String FIELD_I_RESERVED7 = "ireserved7";
    // 保留字段
    public static final String FIELD_I_RESERVED8 = "ireserved8";
    // 保留字段
    public static final String FIELD_I_RESERVED9 = "ireserved9";
    // 保留字段
    public static final String FIELD_I_RESERVED10 = "ireserved10";
    // 保留字段
    public static final String FIELD_SV_RESERVED1 = "svreserved1";
    // 保留字段
    public static final String FIELD_SV_RESERVED2 = "svreserved2";
    // 保留字段
    public static final String FIELD_SV_RESERVED3 = "svreserved3";
    // 保留字段
    public static final String FIELD_SV_RESERVED4 = "svreserved4";
    // 保留字段
    public static final String FIELD_SV_RESERVED5 = "svreserved5";
    // 保留字段
    public static final String FIELD_DT_RESERVED1 = "dtreserved1";
    // 保留字段
    public static final String FIELD_DT_RESERVED2 = "dtreserved2";

    // =============================表字段 end=================================//  
    // 事件日志流水号seq
    public static final String SEQ_OF_TBL_FM_EVENT_LOG = "tblfmeventlogsequence";
    
    /**
     * Joins every FIELD_ column constant above with commas and no leading or trailing comma,
     * starting "iproductid,svdn,svmoc,..." and ending with dtreserved2. The order differs from the
     * declaration order above, so code that reads columns by position must follow this list.
     */
    public static final String FIELDS_ALL =
             FIELD_PRODUCT_ID
    + "," + FIELD_DN
    + "," + FIELD_MOC
    + "," + FIELD_EVENT_ID
    + "," + FIELD_EVENT_NAME
    + "," + FIELD_OCCUR_TIME
    + "," + FIELD_LOCATION_INFO
    + "," + FIELD_ADDITIONAL_INFO
    + "," + FIELD_MOTYPE
    + "," + FIELD_PARSE
    + "," + FIELD_SEQUENCE_NO
    + "," + FIELD_SERIAL_NO
    + "," + FIELD_SYNC_NO
    + "," + FIELD_GLOBAL_SN
    + "," + FIELD_EVENT_CATEGORY
    + "," + FIELD_EVENT_CAUSE
    + "," + FIELD_EVENT_TYPE
    + "," + FIELD_AFFECT_OP_FLAG
    + "," + FIELD_EVENT_LEVEL
    + "," + FIELD_LAST_EVENT_LEVEL
    + "," + FIELD_CLEAR_TYPE
    + "," + FIELD_CLEAR_TIME
    + "," + FIELD_UPDATE_TIME
    + "," + FIELD_CONFIRM_TIME
    + "," + FIELD_ARRIVED_TIME
    + "," + FIELD_CLEAR_EVENT_USER_NAME
    + "," + FIELD_CONFIRM_STATE
    + "," + FIELD_CONFIRM_USER_NAME
    + "," + FIELD_DISPLAY
    + "," + FIELD_NBI
    + "," + FIELD_IS_AUTO_CLEAR
    + "," + FIELD_REPEAT_TIMES
    + "," + FIELD_ROOT_CAUSE_EVETN_INDICATOR
    + "," + FIELD_ROOT_CAUSE_SEQ_NO
    + "," + FIELD_ROOT_CAUSE_SERIAL_NO
    + "," + FIELD_BACKUP_STATE
    + "," + FIELD_PID
    + "," + FIELD_PARAM_BUFFER
    + "," + FIELD_PARAM_BUFFER_LEN
    + "," + FIELD_SPECIAL_EVENT_STATUS
    + "," + FIELD_SHORT_COMMENT
    + "," + FIELD_COMMENT_TIME
    + "," + FIELD_COMMENT_OPERATOR
    + "," + FIELD_WSCONFIRM
    + "," + FIELD_LAST_EVENT_TIME
    + "," + FIELD_DEPOSITE_TAG
    + "," + FIELD_I_RESERVED1
    + "," + FIELD_I_RESERVED2
    + "," + FIELD_I_RESERVED3
    + "," + FIELD_I_RESERVED4
    + "," + FIELD_I_RESERVED5
    + "," + FIELD_I_RESERVED6
    + "," + FIELD_I_RESERVED7
    + "," + FIELD_I_RESERVED8
    + "," + FIELD_I_RESERVED9
    + "," + FIELD_I_RESERVED10
    + "," + FIELD_SV_RESERVED1
    + "," + FIELD_SV_RESERVED2
    + "," + FIELD_SV_RESERVED3
    + "," + FIELD_SV_RESERVED4
    + "," + FIELD_SV_RESERVED5
    + "," + FIELD_DT_RESERVED1
    + "," + FIELD_DT_RESERVED2
    ;
    
    /**
     * Held as text with a trailing space rather than as an int, so concatenating it into SQL
     * leaves a separator before the next token; the same 10000 is the LIMIT in SQL_TIME_RANGE.
     */
    public static final String DELET_REPORT_COUNT = "10000 ";
    /**
     * Matches the "as total" alias in QUERYCOUNT and QUERYALL_EVETN_COUNT, so a count can be read
     * from the result by this label. SQL_QUERY_ALL below selects eight columns and ends in "where
     * 1 = 1", so each condition can be appended as " and ..." without first checking whether
     * another one came before it.
     */
    public static final String FIELD = "total";
  //事件查询语句

    public static final String SQL_QUERY_ALL =  "select svdn,sveventid,sveventname,dtoccurtime,"
    		+ "svlocationinfo,svadditionalinfo,imotype,iparse"
    		+ " from tbl_fm_event_log  where 1 = 1";
    
    /**
     * Ends at "from ", so a table name must be appended: QUERYCOUNT + TBL_EVENT_LOG + " where 1 =
     * 1" gives exactly the text of QUERYALL_EVETN_COUNT.
     */
    public static final String QUERYCOUNT =  "select count(isyncno) as total from ";
    
    /**
     * Built when the class loads, giving "...from tbl_fm_event_log  where 1 = 1"; SQL reads the
     * double space as one separator.
     */
    public static final String QUERYALL_EVETN_COUNT =
            "select count(isyncno) as total from "
            + TBL_EVENT_LOG
            + " where 1 = 1";
    /**
     * This count has no alias, so it must be read by column index rather than by FIELD, and any
     * clause appended to it must start with "where".
     */
    public static final String SQL_QUERY_COUNT = "select count(isyncno) from tbl_fm_event_log ";
    
    /**
     * Ends at "VALUES " with no tuple, so the caller appends parenthesised tuples whose nine
     * values follow the column order svdn, svmoc, sveventid, sveventname, dtoccurtime,
     * svlocationinfo, svadditionalinfo, imotype, iparse.
     */
    public static final String SQL_INSERT_EVENT= "insert into tbl_fm_event_log  " 
             	+ "(svdn,svmoc,sveventid,sveventname," 
            	+ "dtoccurtime,svlocationinfo,svadditionalinfo,imotype,iparse) VALUES ";
    
    /**
     * Placeholders are bound in the column order listed here, imotype first and icleartype last.
     * This order differs from both FIELDS_ALL and SQL_INSERT_EVENT, so a column added here needs a
     * matching ? and a bind at the same position.
     */
    public static final String SQL_STORE_INTO_EVENT_LOG = "insert into tbl_fm_event_log  ("     
    		+ FIELD_MOTYPE
    		+ "," + FIELD_DN 
    		+ "," + FIELD_EVENT_ID 
    		+ "," + FIELD_EVENT_NAME 
    		+ "," + FIELD_OCCUR_TIME 
    		+ "," + FIELD_LOCATION_INFO 
    		+ "," + FIELD_ADDITIONAL_INFO
            + "," + FIELD_SEQUENCE_NO
            + "," + FIELD_PARSE
            + "," + FIELD_MOC
            + "," + FIELD_EVENT_CAUSE
            + "," + FIELD_ROOT_CAUSE_EVETN_INDICATOR
            + "," + FIELD_ROOT_CAUSE_SEQ_NO
            + "," + FIELD_BACKUP_STATE
            + "," + FIELD_PID
            + "," + FIELD_EVENT_CATEGORY
            + "," + FIELD_EVENT_TYPE
            + "," + FIELD_EVENT_LEVEL
            + "," + FIELD_IS_AUTO_CLEAR
            + ","
            + FIELD_SPECIAL_EVENT_STATUS
            + "," + FIELD_AFFECT_OP_FLAG
            + "," + FIELD_CLEAR_TYPE
            + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    
    /**
     * Yields the iserialno values of the 10000 rows with the earliest dtoccurtime. The parentheses
     * let it stand as a subquery operand.
     */
    public static final String SQL_TIME_RANGE = "(select iserialno from tbl_fm_event_log  order by dtoccurtime asc limit 10000  ); ";


    // =============================VALUES的值定义 start========================//
    // Defined
    // 网元DN最大长度;
    public static final int DN_LENGHT_MAX = 512;
    // EVENTID最大长度;
    public static final int EVENT_ID_LENGHT_MAX = 100;
    // 事件名称最大长度;
    public static final int EVENT_NAME_LENGHT_MAX = 100;
    // 事件实体信息;
    public static final int EVENT_LOCATION_LENGHT_MAX = 512;
    //事件监控对象名称   ;
    public static final int EVENT_MOC_NAME_LENGHT_MAX = 30;
    // undefined
    public final static String BLANK_TIME = null;
    /**
     * Like BLANK_TIME, these BLANK_ values are null, so test them with == or a null check; calling
     * equals on one of them throws NullPointerException.
     */
    public final static String BLANK_EVENT_ID = null;
    public final static String BLANK_EVENT_NAME = null;
    public final static String BLANK_EXPORT_FLAG = null;
    // 是否存在过查询
    public static final Boolean HAVE_FIRST_QUERY = true;
    /**
     * Autoboxing turns true and false into the shared Boolean.TRUE and Boolean.FALSE instances, so
     * neither constant is null.
     */
    public static final Boolean NOT_FIRSTQUERY = false;
    /**
     * The two pairs share the values 1 and 0, so ADD_OR equals ADD_BRACKET and ADD_AND equals
     * NOT_BRACKET; only the parameter a value is passed to tells them apart.
     */
    public static final int ADD_OR = 1;
    public static final int ADD_AND = 0;
    public static final int ADD_BRACKET = 1;
    public static final int NOT_BRACKET = 0;
    // 分页查询的limit和offset范围
    public static final int MIN_LIMIT = 0;
    /**
     * Paging bounds: a limit is expected within 0..500 and an offset at 0 or above. MAX_LIMIT has
     * the same value as MAX_LENGTH below.
     */
    public static final int MAX_LIMIT = 500;
    public static final int MIN_OFFSET = 0;

    // 事件类型 检测对象类型
    public static final int MOTYPE_BLANK = -1;
    /**
     * -1 lies outside the 0/1 pair, so MOTYPE_BLANK never equals either real type value.
     */
    public static final int MOTYPE_IN = 0;
    public static final int MOTYPE_OUT = 1;
    /**
     * Uses 24-hour HH and zero-padded fields, so with four-digit years a formatted value is 19
     * characters long and sorts as text in time order.
     */
    public final static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    
    // 导出确认提示信息数字大小值
    public static final int CONFIRM_EXPORT_NUM = 2000;
    // 导出标志 沿按钮自动确认 
    public static final String EXPORT_FLAG_BUTTON = "0";
    // 导出标志 提示框需要确认
    public static final String EXPORT_FLAG_CONFIRM= "1";
    // 初始化查询记录数量
    public static final int INIT_RECORD_COUNT = -1; 

    //记录时间时使用，决定是导出还是查询
    public static final String EXPORT_FUN_FLAG = "inExportFunc";
    public static final String QUERY_FUN_FLAG = "inQueryFunc";
    //导出最大数量
    public static final int EXPORT_MAX_LIMIT = 1000;
    //上报最大数量
    public static final int MAX_REPORT = 100000;
    //数字
    public static final int ZERO = 0;
    public static final int ONE =1;
    public static final int MAX_LENGTH = 500;

    /**
     * Together with final, the private constructor keeps the class from being instantiated or
     * extended.
     */
    private EventConstant() {}
}

/*
 * Holds the table names, column names and SQL text, as string and int constants, that the alarm
 * service uses to read and change its PostgreSQL alarm, event, mask-rule, subscription and
 * saving-condition tables. Nothing here runs a query: each constant is a complete statement with ?
 * placeholders, a String.format template whose %s or %d slots are filled first, or a fragment such
 * as a WHERE tail or condition that becomes valid SQL only once joined to other text. Several
 * constants are built from others at class load, such as the count queries from QUERYCOUNT and the
 * QueryMsg queries from SQL_QUERY_ALARM_FIEID, so editing a base string changes every query built
 * on it. Throughout, icleartype = -1 marks an uncleared alarm, as the inline comments state. The
 * statistics templates at the end take a day count for %s: with "7", current_date - interval '7
 * day' keeps rows that occurred on or after midnight seven days back.
 */
package com.zennorex.fms.service.alarm.util;

/**
 * Every member is public static final, so the class has no state and is only read for its values.
 * Each ? is bound by position, so the order of ? in a string is the order in which a caller must
 * set parameters.
 */
public class SqlConstant {

    // 数据库源
    public static final String SYSDATASOURCE_DEFAULT = "SYSDATASOURCE_DEFAULT";

    /**
     * Table names are padded with a space on each side so they can sit between keywords as they
     * are: "SELECT * FROM " + TBL_ALARM_ACTIVE + "WHERE (" gives "SELECT * FROM
     * tbl_fm_alarm_active WHERE (". Without the trailing space the name would fuse with WHERE.
     */
    public static final String TBL_ALARM_ACTIVE = " tbl_fm_alarm_active ";

    /**
     * Only SQL_QUERY_ACTIVE_ALARM and QUERY_COUNT_ALARMLOG refer to this constant; the other
     * statements spell tbl_fm_alarm_log out literally, so renaming the table means editing both
     * kinds.
     */
    public static final String TBL_ALARM_LOG = " tbl_fm_alarm_log ";

    /**
     * Used by QUERY_COUNT_EVENTLOG; the event queries further down write tbl_fm_event_log
     * literally.
     */
    public static final String TBL_EVENT_LOG = " tbl_fm_event_log ";

    /**
     * SQL_DELETE_DIFF_SOURCE_ALARM names this table literally, and SQL_QUERY_DIFF_SOURCE_ALARM is
     * only a WHERE and ORDER BY tail, so reading the table takes "SELECT * FROM " + this + that
     * tail.
     */
    public static final String TBL_DIFF_SOURCE_ALARM = " tbl_fm_alarm_different_sources ";

    public static final String DB_ALARM_DEPOSITERULE = " tbl_fm_alarm_deposited_rule ";

    public static final String TBL_ALARM_COUNT_TEMP = " tbl_fm_alarm_count_temp ";

    // 数据库字段
    public static final String FIELD = "total";

    /**
     * Column names are upper case here while the SQL text below writes them in lower or mixed
     * case. PostgreSQL folds unquoted identifiers to lower case, so both spellings name the same
     * column as long as neither is quoted.
     */
    public static final String FIELD_SEQUENCE_NO = "SVSEQUENCENO";

    public static final String FIELD_SERIAL_NO = "ISERIALNO";

    public static final String FIELD_GLOBAL_SN = "IGLOBALSN";

    /**
     * Several log rows can share one ISERIALNO, and queries pick the newest by the largest
     * ISYNCNO: rows (serial 5, sync 8) and (serial 5, sync 12) collapse to the sync 12 row.
     * SQL_SYNC_ALARM_TBL_LOG binds a lower and upper sync number twice and also returns category 1
     * rows that share a serial with a row in range. For 10..20, a category 1 row at sync 3 comes
     * back if its serial also appears at sync 12.
     */
    public static final String FIELD_SYNC_NO = "ISYNCNO";

    public static final String FIELD_ALARM_ID = "SVALARMID";

    public static final String FIELD_ALARM_NAME = "SVALARMNAME";

    public static final String FIELD_ALARM_CATEGORY = "IALARMCATEGORY";

    public static final String FIELD_ALARM_LEVEL = "IALARMLEVEL";

    public static final String FIELD_ALARM_MOC = "SVMOC";

    public static final String FIELD_CLEAR_TYPE = "ICLEARTYPE";

    /**
     * The statistics queries pass DTOCCURTIME to to_timestamp, which reads a number as seconds
     * since the epoch, so the column is treated as such there.
     */
    public static final String FIELD_OCCUR_TIME = "DTOCCURTIME";

    public static final String FIELD_CLEAR_TIME = "DTCLEARTIME";

    public static final String FIELD_UPDATE_TIME = "DTUPDATETIME";

    public static final String FIELD_CONFIRM_TIME = "DTCONFIRMTIME";

    public static final String FIELD_ARRIVED_TIME = "DTARRIVEDTIME";

    public static final String FIELD_CLEAR_ALARM_USER_NAME = "SVCLEARALARMUSERNAME";

    public static final String FIELD_CONFIRM_STATE = "ICONFIRMSTATE";

    public static final String FIELD_CONFIRM_USER_NAME = "SVCONFIRMUSERNAME";

    public static final String FIELD_DN = "SVDN";

    /**
     * The sort view and pie statistics cut SVLOCATIONINFO with substring(... from '#.*$'), which
     * keeps the text from the first # to the end. "a#b#c" gives "#b#c", and a value with no #
     * gives NULL, so such rows group together under NULL.
     */
    public static final String FIELD_LOCATION_INFO = "SVLOCATIONINFO";

    public static final String FIELD_ADDITIONAL_INFO = "SVADDITIONALINFO";

    public static final String FIELD_ALARM_CAUSE = "SVALARMCAUSE";

    public static final String FIELD_MO_TYPE = "IMOTYPE";

    public static final String FIELD_EVENT_TYPE = "SVEVENTTYPE";

    /**
     * The mask-rule updates set IDISPLAY to -1, and SQL_QUERY_DEFALARM reads uncleared log rows
     * with that value. Other queries filter on 1, and TBL_SEVERITY_COUNT filters on 0.
     */
    public static final String FIELD_DISPLAY = "IDISPLAY";

    public static final String FIELD_NBI = "INBI";

    public static final String FIELD_IS_AUTO_CLEAR = "IISAUTOCLEAR";

    public static final String FIELD_REPEAT_TIMES = "IREPEATTIMES";

    public static final String FIELD_ROOT_CAUSE_ALARM_INDICATOR = "IROOTCAUSEALARMINDICATOR";

    public static final String FIELD_ROOT_CAUSE_SEQ_NO = "SVROOTCAUSESEQNO";

    public static final String FIELD_ROOT_CAUSE_SERIAL_NO = "SVROOTCAUSESERIALNO";

    public static final String FIELD_BACKUP_STATE = "IBACKUPSTATE";

    public static final String FIELD_SPECIAL_ALARM_STATUS = "ISPECIALALARMSTATUS";

    public static final String FIELD_SHORT_COMMENT = "SVSHORTCOMMENT";

    public static final String FIELD_COMMENT_TIME = "DTCOMMENTTIME";

    public static final String FIELD_COMMENT_OPERATOR = "SVCOMMENTOPERATOR";

    public static final String FIELD_AFFECT_OP_FLAG = "IAFFECTOPFLAG";

    /**
     * Same column as FIELD_ALARM_MOC; both constants name SVMOC.
     */
    public static final String FIELD_MOC = "SVMOC";

    public static final String FIELD_LAST_ALARM_LEVEL = "ILASTALARMLEVEL";

    public static final String FIELD_LAST_ALARM_TIME = "DTLASTALARMTIME";

    /**
     * Holds SIGN_ALARM_WS_CONFIRMED or SIGN_ALARM_WS_NOT_CONFIRMED, and
     * SQL_UPDATE_ALARM_LOG_WSCONFIRM writes the confirmed value.
     */
    public static final String FIELD_WSCONFIRM = "IWSCONFIRM";

    public static final String FIELD_PARSE = "IPARSE";

    public static final String FIELD_UPDATE_FLAG = "IUPDATEFLAG";

    // 常量
    public static final String STR_TRUE_CONDITION = "1=1";

    public static final String STR_FIELDNAME_EMPTY = "";

    public static final String NOT_ORDER_BY = "";

    /**
     * Lower-case sort directions to be placed after an ORDER BY column.
     */
    public static final String STR_ORDERBY_ASC = "asc";

    public static final String STR_ORDERBY_DESC = "desc";

    // 根据告警ID、位置、管理对象、网元查询活动告警信息
    public static final String SQL_QUERY_SELF_ACTIVE_ALARM =
            "SELECT * FROM " + TBL_ALARM_ACTIVE + "WHERE (SVALARMID = ? AND SVLOCATIONINFO = ? AND SVMOC = ?" +
            " AND SVDN = ? AND ICLEARTYPE = -1) ORDER BY ISERIALNO";

    /**
     * Reads uncleared rows from the alarm log table, not the active table, and has no ? to bind.
     */
    public static final String SQL_QUERY_ACTIVE_ALARM =
            "SELECT * FROM " + TBL_ALARM_LOG + "WHERE ICLEARTYPE = -1";

    //  根据告警ID、位置信息查询前置告警注册的活动告警
    public static final String SQL_QUERY_THIRD_ACTIVE_ALARM =
            "SELECT * FROM " + TBL_ALARM_ACTIVE +
                    "WHERE (SVALARMID = ? AND SVLOCATIONINFO = ? AND ICLEARTYPE = -1) ";

    // 查询记录总数的sql
    public static final String QUERYCOUNT = "SELECT COUNT(1) AS total FROM ";

    /**
     * Counts every row of the active table with no filter. The single result column is aliased
     * total, which is also the value of FIELD, so a reader can fetch the count by that name.
     */
    public static final String QUERY_COUNT_ALARMACTIVE = QUERYCOUNT + TBL_ALARM_ACTIVE;

    /**
     * Concatenation gives "SELECT COUNT(1) AS total FROM  tbl_fm_alarm_log  WHERE IALARMCATEGORY =
     * 1"; the padding spaces of the table name keep the words apart.
     */
    public static final String QUERY_COUNT_ALARMLOG = QUERYCOUNT + TBL_ALARM_LOG + " WHERE IALARMCATEGORY = 1";

    /**
     * There is no WHERE here, so any extra condition appended later must bring its own WHERE
     * keyword.
     */
    public static final String QUERY_COUNT_EVENTLOG = QUERYCOUNT + TBL_EVENT_LOG;

    // 查询告警静态表的sql:主要为获取告警类型、是否自动清除和告警名称属性
    public static final String SQL_QUERY_STATIC_TABLE =
            "SELECT SVEVENTTYPE,IAUTOCLEAR,SVALARMENNAME FROM TBL_FM_ALARM_DEFINITION WHERE SVALARMID = ?";

    //  查询异源异名告警表数据的sql
    public static final String SQL_QUERY_DIFF_SOURCE_ALARM = "WHERE 1=1 ORDER BY svalarmid,dtOccurTime";

    //  查询所有活动告警的sql
    public static final String SQL_QUERY_ACTIVE_ALL_ALARM = "WHERE ICLEARTYPE = -1";

    //  删除异源异名告警的sql
    public static final String SQL_DELETE_DIFF_SOURCE_ALARM = "delete from tbl_fm_alarm_different_sources";

    //  删除空余告警的sql
    public static final String SQL_DELETE_IDLE_ALARM = "DELETE FROM TBL_FM_ALARM_ACTIVE WHERE ISYNCNO IN" +
            " (SELECT ISYNCNO FROM TBL_FM_ALARM_ACTIVE WHERE (ICLEARTYPE != -1) ORDER BY DTOCCURTIME ASC LIMIT ?)";

    // 删除已经清除告警的sql
    public static final String SQL_DELETE_ALARM_ACTIVE = "delete from tbl_fm_alarm_active where" +
            " icleartype != -1 and dtcleartime <= ?";

    // 删除事件历史信息
    public static final String SQL_DELETE_FM_EVENT = "delete from tbl_fm_event_log where SVLOCATIONINFO like" +
            " ? AND SVLOCATIONINFO like ?";

    // 删除告警历史信息
    public static final String SQL_DELETE_FM_ALARM_LOG = "delete from tbl_fm_alarm_log where SVMOC like ? AND" +
            " SVLOCATIONINFO like ?";

    // 删除权限内的事件历史信息
    public static final String SQL_DELETE_FM_EVENT_ROLE = "delete from tbl_fm_event_log where SVLOCATIONINFO" +
            " like ? AND SVLOCATIONINFO like ?";

    // 删除权限内的告警历史信息
    public static final String SQL_DELETE_FM_ALARM_LOG_ROLE = "delete from tbl_fm_alarm_log where" +
            " SVLOCATIONINFO like ? AND SVLOCATIONINFO like ?";

    // 排序字段
    public static final String ORDER_GEN_TIME = "occurtime";

    public static final String ORDER_ALARM_ID = "alarmId";

    public static final String ORDER_ALARM_CLEARTYPE = "cleartype";

    public static final String ORDER_ALARM_LEVEL = "alarmLevel";

    public static final String ORDER_SYNC_NO = "syncNo";

    // 告警清除相关操作字段
    public static final String FIELD_CLEAR_USER = "svclearalarmusername";

    // SQL
    public static final String SQL_QUERY_ALLOC_NO_RECORD = "SELECT ISERIALNO, ISYNCNO FROM TBL_FM_ALLOC_NO";

    /**
     * There is no WHERE clause, so one execution writes the two bound numbers into every row of
     * TBL_FM_ALLOC_NO. Bind the serial number first, then the sync number, the same column order
     * that SQL_QUERY_ALLOC_NO_RECORD reads.
     */
    public static final String SQL_UPDATE_ALLOC_NO_RECORD = "UPDATE TBL_FM_ALLOC_NO SET ISERIALNO = ?, ISYNCNO = ?";

    /**
     * %s is pasted in as text and must already be a comma-separated list of numbers:
     * String.format(SQL_DELETE_SYNCNO_ALARM, "3,7,9") gives DELETE FROM TBL_FM_ALARM_ACTIVE WHERE
     * ISYNCNO IN ( 3,7,9 ).
     */
    public static final String SQL_DELETE_SYNCNO_ALARM = "DELETE FROM TBL_FM_ALARM_ACTIVE WHERE ISYNCNO IN ( %s )";

    /**
     * Filled with String.format: the clear time goes inside quotes through %s, while both %d slots
     * need integral arguments such as Integer or Long. Passing a String or Double to %d throws
     * IllegalFormatConversionException. The first %d sets the clear type and the second picks the
     * serial number.
     */
    public static final String SQL_UPDATE_LOG_ALARM = "UPDATE TBL_FM_ALARM_LOG SET DTCLEARTIME = '%s', " +
            "ICLEARTYPE = %d WHERE ISERIALNO = %d;";

    // 查询字段
    public static final String SQL_QUERY_ALARM_FIEID = "select cast(ialarmcategory as text) as type, svalarmid " +
            "as id, cast(ialarmlevel as text) as level, cast(iserialno as text) as sequence, dtoccurtime as time, " +
            "dtcleartime as clearTime, dtcleartime as recoveryTime, svclearalarmusername as clearUserName, " +
            "svadditionalinfo as parameter, svreserved1 as count, svmoc as moc, svdn as sourceID, " +
            "cast(iisautoclear as text) as autoclear ,cast(isyncno as text) as syncno, svlocationinfo as location, " +
            "sveventtype as eventtype, cast(icleartype as text) as cleartype, svalarmname as alarmname, " +
            "svAlarmCause as alarmcause ";

    // QueryMsg 请求告警日志: 未清除且idisplay为-1的告警，按产生时间取前N条
    public static final String SQL_QUERY_DEFALARM = SQL_QUERY_ALARM_FIEID + "from (select * from " +
            "tbl_fm_alarm_log where icleartype = -1 and idisplay = " +
            "-1 order by dtoccurtime limit ?) as fm_active_alarm_table";

    // QueryMsg 请求MaxSerialNo 对应告警
    public static final String SQL_QUERY_SPEALARM = SQL_QUERY_ALARM_FIEID +
            "from tbl_fm_alarm_log where iserialno >= ? and icleartype = -1 and idisplay = -1 order by iserialno limit ?";

    //by serialnum
    public static final String SQL_QUERY_BYSERIALNUM_SPEALARM = "select * from tbl_fm_alarm_log ";
    /**
     * Appended to SQL_QUERY_BYSERIALNUM_SPEALARM after formatting: " where iserialno in (1,2)"
     * gives "select * from tbl_fm_alarm_log  where iserialno in (1,2)". This returns every version
     * of each serial number.
     */
    public static final String QUERY_BYSERIALNUM_SPEALARM = " where iserialno in (%s)";

    // QueryMsg 请求MaxSerialNo 对应事件
    public static final String SQL_QUERY_SPEEVENT = SQL_QUERY_ALARM_FIEID + "from tbl_fm_event_log" +
            " where iserialno >= ? order by iserialno limit ?";


    // 告警管理/浏览告警/通过序列号查询告警信息列表
    public static final String SQL_QUERY_SPECIFY_ALARM = SQL_QUERY_ALARM_FIEID +
            "from (select * from tbl_fm_alarm_log where iserialno = ? order by isyncno desc limit 1) as fm_log_alarm_table";

    // 屏蔽规则的增删
    public static final String SQL_INSERT_MASK_RULE = "insert into tbl_fm_mask_rule (alamid, servicename, source)" +
            " values (?, ?, ?)";

    /**
     * Removes a rule only when all three columns match. The order of binding is alarm ID, service
     * name, source, as in SQL_INSERT_MASK_RULE, which uses the same alamid column spelling.
     */
    public static final String SQL_DEL_MASK_RULE = "delete from tbl_fm_mask_rule where alamid = ? and" +
            " servicename = ? and source = ?";

    /**
     * Returns every log version of the serial number, in no set order. SQL_QUERY_SPECIFY_ALARM, by
     * contrast, keeps only the row with the largest isyncno.
     */
    public static final String SQL_QUERY_SELECTED_ALARM = "select * from tbl_fm_alarm_log where iserialno = ?";

    // 查询默认过滤条件的历史告警
    public static final String SQL_QUERY_DEF_FILTER_ALARM = "select cast(ialarmcategory as text) as type, " +
            "svalarmid as id, cast(ialarmlevel as text) as level, cast(iserialno as text) as sequence, " +
            "dtoccurtime as time, dtcleartime as clearTime, dtcleartime as recoveryTime, " +
            "svclearalarmusername as clearUserName, svadditionalinfo as parameter, svreserved1 as count, " +
            "svmoc as moc, svdn as sourceID from (select * from" +
            " tbl_fm_alarm_active where icleartype = -1 and idisplay = 1 order by dtoccurtime limit ?) as" +
            " fm_active_alarm_table";

    // 查询自定义过滤条件的历史告警
    public static final String SQL_QUERY_SPE_FILTER_ALARM = "select cast(ialarmcategory as text) as type, " +
            "svalarmid as id, cast(ialarmlevel as text) as level, cast(iserialno as text) as sequence, " +
            "dtoccurtime as time, dtcleartime as clearTime, dtcleartime as recoveryTime, " +
            "svclearalarmusername as clearUserName, svadditionalinfo as parameter, svreserved1 as count, " +
            "svmoc as moc, svdn as sourceID from " +
            "(select * from tbl_fm_alarm_active where dtoccurtime >= " +
            "(select dtoccurtime from tbl_fm_alarm_active where iserialno >= ? and icleartype = -1 and " +
            "idisplay = 1 order by iserialno limit 1) and icleartype = -1 and idisplay = 1" +
            " order by dtoccurtime limit ?) as fm_active_alarm_table";

    /**
     * Template with seven %s slots filled by position. Slots one to three shape the totalCount
     * subquery, slots four to six repeat those places in the outer FROM, and the seventh follows
     * the alias log, so pass the same three conditions twice or the count won't match the rows.
     * Because AND binds tighter than OR, each first slot limits only category 1 rows. Each second
     * slot limits only category 0 or 4 rows that are uncleared, have idisplay 1, and whose occur
     * time and sync number equal their serial's maxima. Each third slot limits only category 2
     * events.
     */
    public static final String SQL_QUERY_LOG_ALARM = "select cast(ialarmcategory as text) as type, svalarmid " +
            "as id, cast(ialarmlevel as text) as level, cast(iserialno as text) as sequence, dtoccurtime as time, " +
            "dtcleartime as clearTime, dtcleartime as recoveryTime, svclearalarmusername as clearUserName, svLocationInfo " +
            "as location, svadditionalinfo as parameter, " +
            "(select cast(count(*) as text) from (select * from tbl_fm_alarm_log where %s and ialarmcategory = 1 or " +
            "(iserialno, dtoccurtime, isyncno) in (select iserialno, max(dtoccurtime), max(isyncno) from " +
            "tbl_fm_alarm_log where (ialarmcategory = 0 or ialarmcategory = 4) group by iserialno) and idisplay =" +
            " 1 and icleartype = -1 and %s " +
            "union all select * from tbl_fm_event_log where %s and ialarmcategory = 2) as log) " +
            "as totalCount, svmoc as moc, svdn as sourceID, cast(iisautoclear as text) as autoclear, " +
            "cast(icleartype as text) as cleartype " +
            "from (select * from tbl_fm_alarm_log where %s and ialarmcategory = 1 or (iserialno, dtoccurtime," +
            " isyncno) in (select iserialno, max(dtoccurtime), max(isyncno) from tbl_fm_alarm_log where " +
            "(ialarmcategory = 0 or ialarmcategory = 4) group by iserialno) and idisplay = 1 and icleartype =" +
            " -1 and %s union all select * from tbl_fm_event_log where %s and ialarmcategory = 2) as log %s";

    /**
     * Three %s slots: the first two must carry the same condition so totalCount matches the listed
     * events, and the third follows the alias log. The count is cast to text like the other
     * columns of SQL_QUERY_ALARM_FIEID.
     */
    public static final String SQL_QUERY_LOG_EVENT = SQL_QUERY_ALARM_FIEID +
            ", (select cast (count(*) as text) from (select * from tbl_fm_event_log where %s and ialarmcategory = 2) as log) " +
            "as totalCount from (select * from tbl_fm_event_log where %s and ialarmcategory = 2) as log %s";

    /**
     * Condition fragments with one ? each, meant to be joined with AND into the %s slots of the
     * templates above.
     */
    public static final String SQL_QUERY_SVDN = "svdn = ?";

    /**
     * Casts ialarmlevel to integer before comparing, so the bound value is compared as a number.
     */
    public static final String SQL_QUERY_IALARMLEVEL = "cast(ialarmlevel as integer) = ?";

    public static final String SQL_QUERY_ISERIALNO = "iserialno = ?";

    /**
     * Binds five values in column order: flag, ip, path, ftp user name, password.
     */
    public static final String SQL_ADD_SAVING_COND = "insert into tbl_fm_saving_condition(flag, ip, path," +
            " ftpusername, password) values (?, ?, ?, ?, ?)";

    /**
     * There is no WHERE, so every row of tbl_fm_saving_condition gets the same five values, in the
     * same order as SQL_ADD_SAVING_COND.
     */
    public static final String SQL_UPDATE_SAVING_COND_FLAGOPEN = "update tbl_fm_saving_condition " +
            "set flag = ?, ip = ?, path = ?, ftpusername = ?, password = ?";

    /**
     * Changes only flag in every row; ip, path and credentials keep their stored values.
     */
    public static final String SQL_UPDATE_SAVING_COND_FLAGCLOSE = "update tbl_fm_saving_condition set flag = ?";

    // ws 确认状态 1为已确认，0为未确认
    public static final int SIGN_ALARM_WS_CONFIRMED = 1;

    /**
     * Int flags for IWSCONFIRM. The update below writes the literal 1 rather than reading these
     * constants.
     */
    public static final int SIGN_ALARM_WS_NOT_CONFIRMED = 0;

    /**
     * Ends with "ISYNCNO = " so the sync number is appended as text, with no ? to bind: appending
     * 42 gives "... SET IWSCONFIRM = 1 WHERE ISYNCNO = 42".
     */
    public static final String SQL_UPDATE_ALARM_LOG_WSCONFIRM = "UPDATE TBL_FM_ALARM_LOG " +
            " SET IWSCONFIRM = 1 WHERE ISYNCNO = ";

    //获取告警日志表的记录总数
    public static final String SQL_GET_ALARM_ACTIVE_COUNT = "SELECT COUNT(1) FROM TBL_FM_ALARM_LOG";

    //获取已经清除的告警总数
    public static final String SQL_GET_CLEARED_ACTIVE_COUNT = "SELECT COUNT(1) FROM TBL_FM_ALARM_LOG " +
            "WHERE IALARMCATEGORY=0 and ICLEARTYPE != -1";

    //按告警级别统计未清除的活动告警数量
    public static final String TBL_SEVERITY_COUNT = "select count(1) from tbl_fm_alarm_active " +
            "where idisplay=0 and icleartype=-1 and ialarmlevel = ?";

    // 告警同步 sql
    // 获取下面数据库表对应的isyncno最小值
    public static final String SQL_MINSYNCNO_TBL_ACTIVE = "select min(isyncno) from tbl_fm_alarm_active" +
            " where icleartype = -1;";

    // 获取下面数据库表对应的isyncno和iserialno最大值
    public static final String SQL_MAXSYNCNO_TBL_LOG = "select max(isyncno) from tbl_fm_alarm_log;";

    /**
     * On an empty table max returns one row holding NULL, not zero rows, so the reader sees null
     * rather than 0. The same holds for the min and max sync queries above.
     */
    public static final String SQL_MAXSERIALNO_TBL_LOG = "select max(iserialno) from tbl_fm_alarm_log;";

    // 同步活动告警和对应产生告警
    public static final String SQL_SYNC_ALARM_TBL_LOG = "where isyncno >= ? and isyncno <= ? or" +
            " (ialarmcategory = 1 and iserialno in (select iserialno from tbl_fm_alarm_log where isyncno >= ?" +
            " and isyncno <= ?)) order by isyncno asc;";

    // 查询告警状态
    public static final String SQL_QUE_STATUS_ALARM_TBL_LOG = "where svAlarmId = ? and svDn = ?" +
            " order by dtOccurTime desc;";

    /**
     * Same text as SQL_QUE_STATUS_ALARM_TBL_LOG. It is only a WHERE tail, so the prefix a caller
     * adds picks the table. It binds alarm ID then DN and lists the newest occurrence first.
     */
    public static final String SQL_QUE_STATUS_ALARM_TBL_ACTIVE = "where svAlarmId = ? and svDn = ?" +
            " order by dtOccurTime desc;";

    // 清除告警
    public static final String SQL_UPDATE_CLEAR_TBL_ACTIVE = "update tbl_fm_alarm_active set dtcleartime = ?, icleartype"
            + " = ?, svclearalarmusername = ? where iserialno = ?;";

    /**
     * No WHERE clause: the caller appends the row condition, and whatever it appends decides which
     * rows change. The three leading ? match SQL_UPDATE_CLEAR_TBL_ACTIVE: clear time, clear type,
     * user name.
     */
    public static final String SQL_UPDATE_CLEAR_TBL_ACTIVE_LIST = "update tbl_fm_alarm_active set dtcleartime = ?," +
            " icleartype = ?, svclearalarmusername = ? ";

    /**
     * Matches by serial number, so every log version sharing that serial gets the same clear time,
     * type and user.
     */
    public static final String SQL_UPDATE_CLEAR_TBL_LOG = "update tbl_fm_alarm_log set dtcleartime = ?," +
            " icleartype = ?, svclearalarmusername = ? where iserialno = ?;";

    /**
     * Log counterpart of SQL_UPDATE_CLEAR_TBL_ACTIVE_LIST; the appended condition supplies the row
     * filter and any later ? come after the first three.
     */
    public static final String SQL_UPDATE_CLEAR_TBL_LOG_LIST = "update tbl_fm_alarm_log set dtcleartime = ?," +
            " icleartype = ?, svclearalarmusername = ? ";

    public static final String SQL_QUERY_ALARM_DEFINE_TABLE = "SELECT * FROM TBL_FM_ALARM_DEFINITION";

    /**
     * ORDER BY ID gives the rows in a stable order on each read; the additional-info query below
     * does the same.
     */
    public static final String SQL_QUERY_ALARM_LOCATION_INFO_TABLE = "SELECT * FROM TBL_FM_ALARM_LOCATIONINFO " +
            "ORDER BY ID ASC";

    public static final String SQL_QUERY_ALARM_ADDATIONAL_INFO_TABLE = "SELECT * FROM TBL_FM_ALARM_ADDITIONALINFO " +
            "ORDER BY ID ASC";

    public static final String SQL_QUERY_EVENT_DEFINE_TABLE = "SELECT * FROM TBL_FM_EVENT_DEFINITION";

    public static final String SQL_QUERY_MASK_RULE_TABLE = "SELECT * FROM TBL_FM_MASK_RULE";

    /**
     * Renames columns for the reader: flag becomes enable, password becomes passwd, reserved1
     * becomes status.
     */
    public static final String SQL_QUERY_SAVING_CONDITION_TABLE = "select flag as enable, ip, path, " +
            "ftpusername, password as passwd, reserved1 as status from tbl_fm_saving_condition";

    /**
     * Binds the new occur time first, then the alarm ID. It sets idisplay to -1 and overwrites
     * dtoccurtime only on uncleared rows of that ID, so cleared rows keep their values.
     */
    public static final String SQL_UPDATE_ACTIVE_MASK_RULE = "update tbl_fm_alarm_active set idisplay = -1," +
            " dtoccurtime = ? where svalarmid = ? and icleartype = -1";

    /**
     * Log counterpart of the active-table mask update, with the same parameter order. The rows it
     * marks with idisplay -1 are the ones SQL_QUERY_DEFALARM reads.
     */
    public static final String SQL_UPDATE_LOG_MASK_RULE = "update tbl_fm_alarm_log set idisplay = -1," +
            " dtoccurtime = ? where svalarmid = ? and icleartype = -1";

    public static final String SQL_QUERY_ALARM_RES_INFO_TABLE = "SELECT * FROM TBL_FM_RES ORDER BY ID ASC";

    // 查询UI端展示的告警，排除ialarmcategory为1的记录
    public static final String SQL_QUERY_ALARM_FOR_UI = "select * from tbl_fm_alarm_log where isyncno in" +
            " (select max(isyncno) from tbl_fm_alarm_log where (ialarmcategory = 0 or ialarmcategory = 4)" +
            " %s group by iserialno) and ialarmcategory !=1 ";

    // 同步UI端告警
    public static final String SQL_QUERY_ALARM_FOR_MO = "select * from tbl_fm_alarm_log where isyncno in" +
            " (select max(isyncno) from tbl_fm_alarm_log where (ialarmcategory = 0 or ialarmcategory = 4" +
            " or ialarmcategory =1) %s group by iserialno)";

    /**
     * SQL_QUERY_ALARM_FOR_MO keeps only the largest isyncno per serial and places its %s filter
     * inside that grouping. This one has no grouping and no slot, so it returns every version of
     * category 0, 1 and 4 rows, and any appended condition must start with AND.
     */
    public static final String SQL_QUERY_ALARM_FOR_MO_MAX = "select * from tbl_fm_alarm_log where " +
            "(ialarmcategory = 0 or ialarmcategory = 4 or ialarmcategory =1) ";

    //在浏览当前告警层面查询当前活动告警--分级统计
    public static final String SQL_QUERY_ALARM_FOR_UI_STATISTICS = "select ialarmlevel, count(1)" +
            " as totalcount from tbl_fm_alarm_log where (ialarmcategory = 0 or ialarmcategory = 4) " +
            "and icleartype = -1 %s group by ialarmlevel order by ialarmlevel asc";

    //向TBL_FM_ALARM_SUBSCRIBE表插入网元信息、url
    public static final String SQL_INSERT_SUBSCRIBE = "insert into tbl_fm_alarm_subscribe (id, url) values (?,?)";


    //在浏览当前告警层面查询当前活动告警--按管理对象分级统计

    public static final String SQL_QUERY_ALARM_FOR_UI_LEVEL = "select svmoc as moc," +
            "sum( case when ialarmlevel=1 then 1 else 0 end ) as ialarmlevel1," +
            "sum( case when ialarmlevel=2 then 1 else 0 end ) as ialarmlevel2," +
            "sum( case when ialarmlevel=3 then 1 else 0 end ) as ialarmlevel3," +
            "sum( case when ialarmlevel=4 then 1 else 0 end ) as ialarmlevel4" +
            " from tbl_fm_alarm_log  where (ialarmcategory = 0 or ialarmcategory = 4) and icleartype = -1 %s group by svmoc order by svmoc asc";

    /**
     * Same shape as SQL_QUERY_ALARM_FOR_UI_LEVEL, but over category 2 events with icleartype = 0.
     * Levels 1 to 4 each get a column per MOC, and rows with any other level add to none of them.
     * %s must start with AND.
     */
    public static final String SQL_QUERY_EVENT_LEVEL_FOR_MONITOR = "select svmoc as moc," +
            "sum( case when ialarmlevel=1 then 1 else 0 end ) as ialarmlevel1," +
            "sum( case when ialarmlevel=2 then 1 else 0 end ) as ialarmlevel2," +
            "sum( case when ialarmlevel=3 then 1 else 0 end ) as ialarmlevel3," +
            "sum( case when ialarmlevel=4 then 1 else 0 end ) as ialarmlevel4" +
            " from tbl_fm_event_log  where ialarmcategory = 2  and icleartype = 0  %s group by svmoc order by svmoc asc";


    // 告警同步接口，取消同步操作时删除对应的同步hook
    public static final String SQL_DELETE_SUBSCRIBE = "delete from tbl_fm_alarm_subscribe where id= ?";

    // 告警订阅接口查询
    public static final String SQL_SELECT_SUBSCRIBE_LIST = "select id, url from tbl_fm_alarm_subscribe";

    // 告警排序
    public static final String SQL_SELECT_ALARM_SORT_VIEW = "select * from (select distinct(b.svAlarmId) " +
            "svAlarmId,b.%s svAlarmName,a.iAlarmLevel iAlarmLevel,a.dtoccurtime dtOccurTime, a.svLocationInfo " +
            "svLocationInfo,a.noClearCount noClearCount from (SELECT SVALARMID,substring(svLocationInfo from " +
            "'#.*$') svLocationInfo,  MIN(ialarmlevel) iAlarmLevel,MAX(DTOCCURTIME) dtOccurTime, count(1) " +
            "noClearCount FROM tbl_fm_alarm_log where ialarmcategory!=1 and icleartype = -1 %s   GROUP BY " +
            "SVALARMID,substring(svLocationInfo from '#.*$') ) a  left join public.tbl_fm_alarm_definition b " +
            "on a.SVALARMID= b.SVALARMID  where 1 = 1  %s ) ";


    /**
     * Two %s slots, each starting with AND: the first filters log rows of any category except 1,
     * the second filters category 2 event rows. Both branches alias their columns identically so
     * the UNION ALL lines up. The combined rows come back newest occurrence first.
     */
    public static final String SQL_SELECT_ALARMS_AND_EVENATS = "select * from " +
            "( select c.ISERIALNO as sn,c.ISYNCNO as syncNo,c.svalarmid as id,c.SVALARMNAME as name," +
            "c.ialarmlevel as level, c.svLocationInfo as location, c.dtoccurtime occurTime, c.dtcleartime as clearTime," +
            "c.IDISPLAY as shield, c.icleartype as status,c.svAlarmCause as cause," +
            "c.svmoc as object,c.svAdditionalInfo as additionalInfo,c.IALARMCATEGORY as type" +
            " from tbl_fm_alarm_log c where ialarmcategory!=1 %s   union all  " +
            "select a.ISERIALNO as sn,a.ISYNCNO as syncNo,a.svalarmid as id,a.SVALARMNAME " +
            "as name,a.ialarmlevel as level, a.svLocationInfo as location, a.dtoccurtime as occurTime, " +
            "a.dtcleartime as clearTime,a.IDISPLAY as shield, a.icleartype as status,a.svAlarmCause as cause," +
            "a.svmoc as object,a.svAdditionalInfo as additionalInfo,a.IALARMCATEGORY as type  " +
            "from tbl_fm_event_log a where ialarmcategory=2 %s ) order by occurTime desc";


    // 服务告警
    // 告警监控服务--获取业务维护状态
    public static final String SQL_SELECT_MAINTENANCE_MODE_LIST = "SELECT * FROM TAB_ALARM_MAINTENANCE_MODE";

    // 告警监控服务--更新 业务状态
    public static final String SQL_UPDATE_FM_ALARM_MAINTENACEMODE = "UPDATE TAB_ALARM_MAINTENANCE_MODE SET %s = %s;";

    // 告警统计接口

    // 统计最近的alarm告警次数
    public static final String SQL_ALARM_STAT = "select distinct(a.svalarmid) svalarmid,a.ialarmlevel,a.stat,b.SVALARMENNAME,b.SVALARMCHNAME from " +
            "( select svalarmid,MIN(ialarmlevel) ialarmlevel,count(1) stat from tbl_fm_alarm_log where ialarmcategory!=1  and to_timestamp(DTOCCURTIME/1) >= current_date - interval '%s day'  group by svalarmid ) a " +
            " left join public.tbl_fm_alarm_definition b on a.SVALARMID = b.SVALARMID order by stat desc";

    // 最近某个告警类型的饼图统计
    public static final String SQL_PIE_ALARM_STAT = "select * from ( select svalarmid,substring(svLocationInfo from '#.*$') source,count(1) stat  from tbl_fm_alarm_log where ialarmcategory!=1 and to_timestamp(DTOCCURTIME/1) >= current_date - interval '%s day'  and svalarmid=%s group by svalarmid,source )order by stat desc ";


    // 最近某个告警类型的柱状图统计
    public static final String SQL_BAR_ALARM_STAT = "select * from ( select svalarmid,to_char(to_timestamp(DTOCCURTIME/1),'yyyy-MM-dd') occurTime,count(1) stat  from tbl_fm_alarm_log where ialarmcategory!=1  and to_timestamp(DTOCCURTIME/1) >= current_date - interval '%s day'  and svalarmid=%s group by svalarmid,occurTime )order by occurTime desc";

}

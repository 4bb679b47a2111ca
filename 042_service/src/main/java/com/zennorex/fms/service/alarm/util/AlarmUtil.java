/*
 * Turns request maps of short keys into SQL fragments for alarm queries, and checks alarm-related
 * input. For query maps, assembleQuerCond maps each key to a column with getQueryFieldName and
 * checks the value with valdteQuerValue and isTimeValid. It then emits a fragment with ?
 * placeholders, appends the bound values to the caller's paramList in placeholder order, and joins
 * the fragments with " and ". Sort maps go through getOrderByFieldName and the two-argument
 * assembleOrdCond. In these builders null means rejected input, while "" or "1=1" means no
 * restriction. The other methods check mask-rule alarm ids, fold per-level count rows into a map,
 * and set an alarm's display flag from mask rules held by AlarmStaticDataManager.
 */
package com.zennorex.fms.service.alarm.util;

import com.zennorex.extern.fms.model.AlarmDefinition;
import com.zennorex.extern.fms.model.AlarmModel;
import com.zennorex.fms.service.alarm.statictbl.AlarmStaticDataManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.log.AppLogger;

/**
 * 查询告警/安全告警共用方法<br>
 * 
 */
public final class AlarmUtil
{
    /**
     * 日志打印类
     */
    private static final AppLogger LOGGER = AppLogger.getInstance(AlarmUtil.class);
    
    /**
     * 告警级别
     */
    private static final String KEY_ALARM_LEVEL = "level";
    
    /**
     * 产生告警的moc
     */
    private static final String KEY_ALARM_MOC = "moc";
    
    /**
     * 产生告警的时间
     */
    private static final String KEY_ALARM_TIME = "time";
    
    /**
     * 产生告警的网元
     */
    private static final String KEY_ALARM_SOURCEID = "sourceid";
    
    /**
     * 告警id
     */
    private static final String KEY_ALARM_ID = "id";
    
    /**
     * 告警流水号
     */
    private static final String KEY_ALARM_SEQUENCE = "sequence";
    
    /**
     * 告警清除时间
     */
    private static final String KEY_ALARM_CLEAR_TIME = "cleartime";
    
    /**
     * 告警名称
     */
    private static final String KEY_ALARM_NAME = "name";
    
    /**
     * 定位信息
     */
    private static final String KEY_SOURCE_NAME = "source";
    
    /**
     * 时间参数个数
     */
    private static final int TIME_ARRAY_LENGTH = 2;
    
    /**
     * 私有构造方法
     */
    private AlarmUtil()
    {
        
    }
    
    /**
     * 
     * 拼装排序条件
     * @param orderCondMap
     *            排序条件map
     * @return 拼装的排序条件
     */
    public static String assembleOrdCond(Map<String, String> orderCondMap)
    {
        String strKey = null;
        // Only a single sort key is accepted: a null or empty map means no ordering and yields "",
        // and more than one key yields null.
        if (null != orderCondMap && !orderCondMap.isEmpty())
        {
            // 判断map中的key，如果有超过一个key，不合法，直接返回
            if (1 < orderCondMap.size())
            {
                return null;
            }
            
            // The size check above leaves exactly one entry, so this loop just picks out its key.
            for (String strMapKey : orderCondMap.keySet())
            {
                strKey = strMapKey;
            }
            String strOrdCond = orderCondMap.get(strKey);
            // Only level, time and id are sortable; e.g. {"time":"desc"} becomes "order by
            // DTOCCURTIME desc", while {"moc":"asc"} yields null because moc has no sort column
            // here.
            String strFieldName = getOrderByFieldName(strKey);
            if (null == strFieldName)
            {
                return null;
            }
            else if (strFieldName.equals(""))
            {
                // An empty key means no ordering clause, which is kept apart from the null
                // returned for an unknown key.
                return "";
            }
            else
            {
                return assembleOrdCond(strFieldName, strOrdCond);
            }
        }
        
        return "";
    }
    
    /**
     * getQueryFieldName 获取查询的字段名
     * 
     * @param strKey
     *            字段名简称
     * @return 返回查询的字段名
     */
    public static String getQueryFieldName(String strKey)
    {
        // 如果传入字段名为空，或者不在定义的范围内，则不合法
        if (null == strKey)
        {
            // Maps the nine short request keys to table columns. Null and unknown keys return
            // null, so the whole query is rejected; an empty key returns "", which
            // assembleQuerCond turns into 1=1.
            return null;
        }
        else if (strKey.isEmpty())
        {
            return "";
        }
        else if (strKey.equals(KEY_ALARM_LEVEL))
        {
            return "IALARMLEVEL";
        }
        else if (strKey.equals(KEY_ALARM_MOC))
        {
            return "SVMOC";
        }
        else if (strKey.equals(KEY_ALARM_TIME))
        {
            return "DTOCCURTIME";
        }
        else if (strKey.equals(KEY_ALARM_SOURCEID))
        {
            return "SVDN";
        }
        else if (strKey.equals(KEY_ALARM_SEQUENCE))
        {
            return "ISERIALNO";
        }
        else if (strKey.equals(KEY_ALARM_CLEAR_TIME))
        {
            return "DTCLEARTIME";
        }
        else if (strKey.equals(KEY_ALARM_ID))
        {
            return "SVALARMID";
        }
        else if (strKey.equals(KEY_ALARM_NAME))
        {
            return "SVALARMNAME";
        }
        else if (strKey.equals(KEY_SOURCE_NAME))
        {
            return "SVLOCATIONINFO";
        }
        else
        {
            return null;
        }
    }
    
    /**
     * getOrderByFieldName 获取排序字段名
     * 
     * @param strKey
     *            字段名简称
     * @return 返回排序字段名
     */
    public static String getOrderByFieldName(String strKey)
    {
        // 如果传入字段名为空，或者不在定义的范围内，则不合法
        if (null == strKey)
        {
            // A narrower mapping than getQueryFieldName: only level, time and id have sort
            // columns, so other valid query keys such as sequence are rejected here.
            return null;
        }
        else if (strKey.isEmpty())
        {
            return "";
        }
        else if (strKey.equals(KEY_ALARM_LEVEL))
        {
            return "IALARMLEVEL";
        }
        else if (strKey.equals(KEY_ALARM_TIME))
        {
            return "DTOCCURTIME";
        }
        else if (strKey.equals(KEY_ALARM_ID))
        {
            return "SVALARMID";
        }
        else
        {
            return null;
        }
    }
    
    /**
     * 拼装排序条件
     * 
     * @param strFieldName
     *            字段名
     * @param strOrdCond
     *            排序关键字 升序 降序
     * @return 拼装的排序条件
     */
    public static String assembleOrdCond(String strFieldName, String strOrdCond)
    {
        // The direction must be exactly lowercase asc or desc; "DESC" or "Asc" fails the
        // case-sensitive equals and yields null, as a missing value does.
        if (null == strOrdCond || strOrdCond.isEmpty())
        {
            return null;
        }
        
        // 如果strOrdCond不是asc或desc，则排序条件不合法，返回null，都小写
        if (!strOrdCond.equals("asc") && !strOrdCond.equals("desc"))
        {
            return null;
        }
        
        // 拼装条件
        StringBuilder strCondition = new StringBuilder();
        // The column name goes into the SQL text as given rather than as a bound parameter; the
        // map overload only passes names produced by getOrderByFieldName.
        strCondition.append("order by ").append(strFieldName).append(" ").append(strOrdCond);
        
        LOGGER.debug("[fms] assembleOrdCond strCondition:{}.", strCondition);
        
        return strCondition.toString();
    }
    
    /**
     * 根据statement方式拼装查询条件
     * 
     * @param queryCondMap
     *            query查询条件
     * @param paramList
     *            用于传递查询的字段值
     * @return 拼装的查询条件
     */
    public static String assembleQuerCond(Map<String, String> queryCondMap, List<Object> paramList)
    {
        // 判断查询map是否为空，为空返回1=1
        if (null == queryCondMap || queryCondMap.isEmpty())
        {
            // No conditions yields the always-true 1=1 and adds nothing to paramList, so the
            // result can follow a WHERE unchanged.
            return "1=1";
        }
        
        // temp counts the fragments emitted so far, so that only the second and later ones get the
        // " and " prefix.
        int temp = 0;
        StringBuilder strCondition = new StringBuilder();
        
        Iterator<Map.Entry<String, String>> entryKeyIterator = queryCondMap.entrySet().iterator();
        
        while (entryKeyIterator.hasNext())
        {
            // 获取map中的key-value值
            Map.Entry<String, String> entry = entryKeyIterator.next();
            String strKey = entry.getKey();
            String strValue = queryCondMap.get(strKey);
            
            // 获取查询字段名
            String strFieldName = getQueryFieldName(strKey);
            if (null == strFieldName)
            {
                // An unknown key rejects the whole map; values already appended to paramList for
                // earlier entries are not removed.
                return null;
            }
            else
            {
                // 生成查询语句
                String strQuerCond = assembleQuerCond(strFieldName, strValue, paramList);
                // An invalid value is rejected the same way; e.g. {"level":"0"} fails the
                // positive-integer check and the whole result is null.
                if (null == strQuerCond)
                {
                    return null;
                }
                
                // 拼装条件
                if (0 == temp)
                {
                    // Fragments and their parameters are appended in the same iteration order, so
                    // the placeholders line up with paramList; e.g. entries level=2 then
                    // sequence=15 give "cast(ialarmlevel as integer) = ? and iserialno = ?" with
                    // ["2", "15"].
                    strCondition.append(strQuerCond);
                }
                else
                {
                    strCondition.append(" and ").append(strQuerCond);
                }
                
                // 拼装个数递增
                temp++;
            }
        }
        
        return strCondition.toString();
    }
    
    /**
     * 拼装查询条件
     * 
     * @param strFieldName
     *            字段名
     * @param strValue
     *            查询字段的值
     * @param paramList
     *            用于传递查询的字段值
     * @return 拼装的查询条件
     */
    public static String assembleQuerCond(String strFieldName, String strValue, List<Object> paramList)
    {
        String strCondition = null;
        
        // strFieldName must be non-null because equals is called on it, and the map overload only
        // passes non-null names. An empty name, which comes from an empty key, means no condition.
        if (strFieldName.equals(""))
        {
            return "1=1";
        }
        
        // 验证数据库查询的值是否合法
        if (null == valdteQuerValue(strFieldName, strValue))
        {
            // Validation runs before any parameter is added, so a rejected value leaves paramList
            // untouched.
            return null;
        }
        
        // Equality fragments bind the raw string; the cast on ialarmlevel below compares the
        // column as an integer.
        if (strFieldName.equals("SVDN"))
        {
            strCondition = "svdn = ?";
            paramList.add(strValue);
        }
        else if (strFieldName.equals("IALARMLEVEL"))
        {
            strCondition = "cast(ialarmlevel as integer) = ?";
            paramList.add(strValue);
        }
        else if (strFieldName.equals("SVMOC"))
        {
            StringBuilder alarmIdSql = new StringBuilder();
            // The moc value has the form flag/text. The -1 limit keeps a trailing empty piece, so
            // "false/" splits into ["false", ""] and reaches the empty-text check rather than the
            // no-flag branch. Any text after a second slash is ignored.
            String[] value = strValue.split("\\/", -1);
            if (value.length < 2)
            {
                // No flag: a substring match on the whole value, as the alarm query does by default.
                value = new String[] {"true", strValue};
            }
            if (value[1].trim().isEmpty())
            {
                // A flag with no text sets no moc condition.
                return "1=1";
            }
            // Only the exact flag "false" selects exact matching on a comma-separated list; "true"
            // or any other flag falls to the substring branch below.
            if (value[0].equals("false"))
            {
                StringBuilder searchStr1 = new StringBuilder();
                searchStr1.append("(svmoc in (select svmoc from tbl_fm_event_definition where ");
                
                StringBuilder searchStr2 = new StringBuilder();
                searchStr2.append("svmoc in (select svmoc from tbl_fm_alarm_definition where ");
                
                // List items are not trimmed, so "false/A, B" looks for " B" with its leading
                // space.
                String[] alarmMocs = value[1].split("\\,");
                // Builds one "svmoc = ?" per item, joined by or; the last item gets no trailing
                // or.
                for (int i = 0; i < alarmMocs.length; i++)
                {
                    if (i == alarmMocs.length - 1)
                    {
                        searchStr1.append("svmoc = ? ");
                        
                        searchStr2.append("svmoc = ? ");
                    }
                    else
                    {
                        searchStr1.append("svmoc = ? or ");
                        
                        searchStr2.append("svmoc = ? or ");
                    }
                }
                // 按占位符出现的顺序添加参数：先事件定义子查询，再告警定义子查询
                for (String alarmMoc : alarmMocs)
                {
                    paramList.add(alarmMoc);
                }
                for (String alarmMoc : alarmMocs)
                {
                    paramList.add(alarmMoc);
                }
                searchStr1.append(")");
                searchStr2.append(") ");
                
                // e.g. "false/A,B" gives (svmoc in (select svmoc from tbl_fm_event_definition
                // where svmoc = ? or svmoc = ? ) or svmoc in (select svmoc from
                // tbl_fm_alarm_definition where svmoc = ? or svmoc = ? ) ) with parameters A, B,
                // A, B.
                alarmIdSql.append(searchStr1).append(" or ").append(searchStr2).append(")");
            }
            else
            {
                // Substring branch: the trimmed text is passed through FmsUtil.convertParams,
                // wrapped in %...% and matched case-insensitively with ilike, with $ declared as
                // the escape character. The same pattern is bound once for each subquery.
                String mocPattern = "%" + FmsUtil.convertParams(value[1].trim()) + "%";
                alarmIdSql.append("(svmoc in (select svmoc from tbl_fm_event_definition ");
                alarmIdSql.append("where svmoc ilike ? escape '$')");
                alarmIdSql.append(" or ");
                alarmIdSql.append("svmoc in (select svmoc from tbl_fm_alarm_definition where svmoc ilike ? escape '$'))");
                paramList.add(mocPattern);
                paramList.add(mocPattern);
            }
            
            strCondition = alarmIdSql.toString();
        }
        else if (strFieldName.equals("SVLOCATIONINFO"))
        {
            StringBuilder idSearchStr = new StringBuilder();
            LOGGER.info("The source is {}!", strValue);
            idSearchStr.append(" svlocationinfo ilike ? escape '$'");
            // The pattern starts with %# and ends with # but has no trailing %, so only location
            // info ending in #text# matches.
            paramList.add("%#" + FmsUtil.convertParams(strValue.trim()) + "#");
            strCondition = idSearchStr.toString();
        }
        else if (strFieldName.equals("DTOCCURTIME") || strFieldName.equals("DTCLEARTIME"))
        {
            // 按照时间条件查询
            strCondition = queryByTimeCond(strFieldName, strValue, paramList);
        }
        else if (strFieldName.equals("ISERIALNO"))
        {
            strCondition = "iserialno = ?";
            paramList.add(strValue);
        }
        else if (strFieldName.equals("SVALARMID"))
        {
            StringBuilder alarmIdSql = new StringBuilder();
            // The id has already been checked to parse as a Long. Here it is matched as a
            // substring of the external id columns with case-sensitive like, once in each
            // definition table.
            String alarmIdPattern = "%" + FmsUtil.convertParams(strValue.trim()) + "%";
            alarmIdSql.append("(svalarmid in (select sveventid from tbl_fm_event_definition ");
            alarmIdSql.append("where svexteventid like ? escape '$')");
            alarmIdSql.append(" or ");
            alarmIdSql.append("svalarmid in (select svalarmid from tbl_fm_alarm_definition where svextalarmid like ? escape '$'))");
            paramList.add(alarmIdPattern);
            paramList.add(alarmIdPattern);
            
            strCondition = alarmIdSql.toString();
        }
        
        else if (strFieldName.equals("SVALARMNAME"))
        {
            StringBuilder alarmNameSql = new StringBuilder();
            // The trimmed name is matched case-insensitively against four name columns across the
            // event and alarm definition tables, so the same pattern is bound four times, once per
            // placeholder.
            String alarmNamePattern = "%" + FmsUtil.convertParams(strValue.trim()) + "%";
            alarmNameSql.append("(svalarmname in (select sveventenname from tbl_fm_event_definition where sveventenname ilike ? escape '$')");
            alarmNameSql.append(" or ");
            alarmNameSql.append("svalarmname in (select sveventenname from tbl_fm_event_definition where sveventchname ilike ? escape '$')");
            alarmNameSql.append(" or ");
            alarmNameSql.append("svalarmname in (select svalarmenname from tbl_fm_alarm_definition where svalarmenname ilike ? escape '$')");
            alarmNameSql.append(" or ");
            alarmNameSql.append("svalarmname in (select svalarmenname from tbl_fm_alarm_definition where svalarmchname ilike ? escape '$'))");
            paramList.add(alarmNamePattern);
            paramList.add(alarmNamePattern);
            paramList.add(alarmNamePattern);
            paramList.add(alarmNamePattern);
            
            strCondition = alarmNameSql.toString();
        }
        else
        {
            // Any column name without a branch here yields null.
            return null;
        }
        
        return strCondition;
    }
    
    /**
     * queryByTimeCond 拼装按照时间查询语句
     * 
     * @param strFieldName
     *            字段名
     * @param strValue
     *            查询字段的值
     * @param paramList
     *            用于传递查询的字段值
     * @return 字段值
     */
    private static String queryByTimeCond(String strFieldName, String strValue, List<Object> paramList)
    {
        String strCondition = null;
        StringBuilder strSql = new StringBuilder();
        
        // isTimeValid has already checked that the value holds exactly two comma-separated
        // numbers, so both indexes exist. Equal bounds give one exact-match placeholder; different
        // bounds give an inclusive range with two.
        Object[] timeArray;
        // 产生告警的时间, 格式为startTime,endTime
        timeArray = strValue.split(",");
        // 如果时间相等，按照时间精确查询
        if (timeArray[0].toString().trim().equals(timeArray[1].toString().trim()))
        {
            strCondition = strSql.append("cast(").append(strFieldName).append(" as bigint) = ?").toString();
            
            // Each bound value is the trimmed number prefixed with the literal "time"; e.g.
            // "100,100" binds the single value "time100".
            paramList.add("time" + timeArray[0].toString().trim());
        }
        else
        {
            // 如果时间不相等，按照时间大于等于startTime且小于等于endTime查询
            strCondition =
                strSql.append("cast(").append(strFieldName).append(" as bigint) >= ? and cast(").append(strFieldName)
                    .append(" as bigint) <= ?").toString();
            // e.g. "100, 200" binds "time100" to the lower and "time200" to the upper placeholder.
            paramList.add("time" + timeArray[0].toString().trim());
            paramList.add("time" + timeArray[1].toString().trim());
        }
        LOGGER.debug("[fms] queryByTimeCond strCondition:{}.", strCondition);
        return strCondition;
    }
    
    /**
     * 
     * 验证数据库查询的值是否合法
     * 
     * @param strFieldName
     *            字段名
     * @param strValue
     *            查询字段的值
     * @return 字段值
     */
    public static String valdteQuerValue(String strFieldName, String strValue)
    {
        // Returns the value unchanged when it passes, or null. Only level, serial number, the two
        // time columns and alarm id are checked; values for other columns pass through as they
        // are.
        LOGGER.debug("[fms] valdteQuerValue enter. strFieldName:{}, strValue:{}.",
            new Object[] {strFieldName, strValue});
        
        if (strFieldName.equals("IALARMLEVEL") || strFieldName.equals("ISERIALNO"))
        {
            // 级别和流水号必须为正整数
            try
            {
                // Level and serial number must parse as an int greater than zero. "3" passes,
                // while "0", "-3", "abc" and values with surrounding spaces return null; the parse
                // failures are logged.
                int temp = Integer.valueOf(strValue);
                if (0 >= temp)
                {
                    return null;
                }
            }
            catch (NumberFormatException e)
            {
                LOGGER.error("[fms] can not transform the value : " + strValue, e);
                return null;
            }
        }
        // 验证时间信息是否合法
        if (!isTimeValid(strFieldName, strValue))
        {
            // Reached only for occur or clear time values, because isTimeValid accepts every other
            // column.
            LOGGER.error("[fms] time is invalid, strValue:{}", strValue);
            return null;
        }
        
        if (strFieldName.equals("SVALARMID"))
        {
            try
            {
                // The alarm id must parse as a long, so "1024" passes and "A1" is rejected, even
                // though the query later matches it as a substring.
                Long.valueOf(strValue);
            }
            catch (NumberFormatException e)
            {
                LOGGER.error("[fms] can not transform the value : " + strValue, e);
                return null;
            }
        }
        
        LOGGER.debug("[fms] valdteQuerValue leave.");
        return strValue;
    }
    
    /**
     * 验证时间信息是否合法<br>
     * 
     * @param strFieldName
     *            字段名
     * @param strValue
     *            查询字段的值
     * @return true：time valid, false：time invalid
     */
    private static boolean isTimeValid(String strFieldName, String strValue)
    {
        // 验证时间信息是否合法
        if (strFieldName.equals("DTOCCURTIME") || strFieldName.equals("DTCLEARTIME"))
        {
            // 产生告警的时间, 格式为startTime,endTime
            String[] timeArray = strValue.split(",");
            
            // split drops trailing empty pieces, so "100," gives one piece and fails here, as does
            // any value with more than one comma.
            if (TIME_ARRAY_LENGTH != timeArray.length)
            {
                LOGGER.error("[fms] time param is invalid.");
                return false;
            }
            else
            {
                for (int i = 0; i < timeArray.length; i++)
                {
                    String strTime = timeArray[i].trim();
                    // Each bound is trimmed and may have at most 13 characters; this is checked
                    // before parsing.
                    if (strTime.length() > 13)
                    {
                        return false;
                    }
                    try
                    {
                        // A bound must be positive or exactly -2147483648; e.g. "0,100" fails
                        // because 0 is neither.
                        if (!(Long.valueOf(strTime) > 0 || -2147483648 == Long.valueOf(strTime)))
                        {
                            return false;
                        }
                    }
                    catch (NumberFormatException e)
                    {
                        LOGGER.error("[fms] can not transform the value.", e);
                        return false;
                    }
                }
            }
        }
        // Columns other than the two time columns always count as valid here.
        return true;
    }
    
    /**
     * validateAlarmId<br>
     * 
     * @param maskRuleMap
     *            maskRuleMap
     * @return 有效性
     */
    public static int validateAlarmId(Map<String, List<String>> maskRuleMap)
    {
        // 获取所有告警的ExtAlarmId
        List<String> extAlarmIdLst = AlarmStaticDataManager.getInstance().getExtAlarmIdLst();
        // Returns 5 at the first rule that fails and 0 only when every entry passes; an empty map
        // returns 0.
        String[] value;
        for (Map.Entry<String, List<String>> entry : maskRuleMap.entrySet())
        {
            List<String> alarmIdList = entry.getValue();
            // Each key must split on / into exactly two pieces. split drops trailing empties, so
            // "src/" and "src" fail, while "/svc" still gives two pieces and passes.
            value = entry.getKey().split("\\/");
            if (2 != value.length)
            {
                LOGGER.error("[fms] the source or service is empty.");
                return 5;
            }
            // 如果alarmId为空直接返回失败
            if (null == alarmIdList || alarmIdList.isEmpty())
            {
                LOGGER.error("[fms] alarmIdList is null or empty. ");
                return 5;
            }
            
            // Every id in the list must be non-empty and present in the external alarm id list
            // taken from AlarmStaticDataManager.
            for (String strAlarmId : alarmIdList)
            {
                // alarmId不能为空或者空串
                if (null == strAlarmId || strAlarmId.isEmpty())
                {
                    LOGGER.error("[fms] alarmId is null or empty.");
                    return 5;
                }
                // 验证alarmId是否合法
                if (!extAlarmIdLst.contains(strAlarmId))
                {
                    LOGGER.error("[fms] alarmId is invalid. alarmId:{}", strAlarmId);
                    return 5;
                }
            }
        }
        return 0;
        
    }
    
    /**
     * 统计按级别统计出来的告警数量<br>
     * 
     * @param alarmLevelList
     *            alarmLevelList
     * @return 返回按级别统计出来的告警数量
     */
    public static Map<String, String> statisticsAlarmLevel(List<Map<String, Object>> alarmLevelList)
    {
        LOGGER.debug("[fms] statisticsAlarmLevel enter. alarmLevelList:{}", alarmLevelList);
        String level;
        String count;
        // A map is always returned; it is empty when the list is null or empty.
        Map<String, String> levelMap = new HashMap<String, String>();
        if (null != alarmLevelList && !alarmLevelList.isEmpty())
        {
            for (Map<String, Object> alarmLevelMap : alarmLevelList)
            {
                // Each row is read by its ialarmlevel and totalcount columns. String.valueOf turns
                // a missing column into "null", and a repeated level overwrites the earlier count.
                // E.g. rows {ialarmlevel=1,totalcount=7} and {ialarmlevel=2,totalcount=3} give
                // {"1":"7","2":"3"}.
                level = String.valueOf(alarmLevelMap.get("ialarmlevel"));
                count = String.valueOf(alarmLevelMap.get("totalcount"));
                LOGGER.debug("[fms] alarmLevelMap levelValue:{}, countValue:{}", new Object[] {level, count});
                levelMap.put(level, count);
            }
            
            LOGGER.debug("[fms] statisticsAlarmLevel leave. AlarmStatisticsByLevel:{}", levelMap);
            return levelMap;
        }
        
        LOGGER.debug("[fms] alarmLevelList is null or empty.");
        return levelMap;
    }
    
    /**
     * 根据屏蔽规则设置实时告警的显示标志<br>
     * 
     * @param alarm
     *            alarm
     */
    public static void setActAlarmMask(AlarmModel alarm)
    {
        // 获取告警定义
        AlarmDefinition alarmDefinition =
            AlarmStaticDataManager.getInstance().getAlarmDefinition(StringUtils.trim(alarm.getSvAlarmId()));
        // The alarm id is trimmed before the lookup; an alarm without a definition keeps its
        // display flag as it was.
        if (null == alarmDefinition)
        {
            LOGGER.error("alarmDefinition is null", alarm);
            return;
        }
        
        List<String> maskExtAlarmLst = AlarmStaticDataManager.getInstance().getMaskExtAlarmLst();
        
        // The mask key uses the second #-separated piece of the location info, e.g. "x#eth0#y"
        // yields eth0; locations without # are never masked.
        if (alarm.getSvLocationInfo().contains("#"))
        {
            String[] locs = alarm.getSvLocationInfo().split("\\#");
            
            // 屏蔽规则为扩展告警ID+MOC+定位信息，或扩展告警ID+HOST+定位信息
            if (maskExtAlarmLst.contains(alarmDefinition.getSvExtAlarmId() + alarm.getSvMoc() + locs[1])
                || maskExtAlarmLst.contains(alarmDefinition.getSvExtAlarmId() + "HOST" + locs[1]))
            {
                // A match on either rule key sets the display flag to 1, and the method never sets
                // any other value. E.g. external id 100, moc NODE and location piece eth0 look up
                // "100NODEeth0" and "100HOSTeth0".
                alarm.setIDisplay(1);
            }
        }
        
    }
}

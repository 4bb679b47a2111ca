/*
 * Builds SQL text for alarm and event log queries from filter values that callers set through the
 * accessors. getSqlStrByCondition resolves the alarm name and extended-ID filters to inner alarm
 * IDs through the static alarm definition map and intersects them. getSqlString then adds the ID
 * placeholders to the caller's paramList and appends the remaining filters, the time range, the
 * ordering and a select head that depends on the sync settings. The other public methods build
 * separate statements or condition fragments: a grouped view of uncleared alarms, a per-level
 * count, a union of alarms and events, and statistics conditions. Only alarm IDs are bound as
 * parameters; the other string filters are written into the SQL text after FmsUtil.convertParams
 * or quote doubling, and the builders log and return null on invalid settings.
 */
package com.zennorex.extern.fms.model;

import com.zennorex.fms.service.alarm.statictbl.AlarmStaticDataManager;
import com.zennorex.fms.service.alarm.util.AlarmUtil;
import com.zennorex.fms.service.alarm.util.FmsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.log.AppLogger;

/**
 * Serializable holder of filter settings. For most fields the default of 0 or null means the
 * matching filter is left out of the generated SQL, because each builder checks for that value
 * before appending a condition.
 */
public class QueryCondition implements Serializable{
    private static final long serialVersionUID = 1L;
    private static final AppLogger LOGGER = AppLogger.getInstance(QueryCondition.class);
    /**
     * 查询条件为空
     */
    private static final String EMPTY_STR = " ";
    /**
     * 排序字段名格式
     */
    private static final Pattern ORDER_COLUMN_PATTERN = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
    /**
     * 当前页码
     */
    private int currentPageNum = 0;
    /**
     * 每页告警条数
     */
    private int singlePageNum = 0;
    /**
     * 告警级别：0 不过滤, 1 紧急, 2重要，3次要, 4提示
     */
    private int alarmSeverity = 0;
    /**
     * 告警状态：0 全部告警, 1 icleartype = -1, 2 icleartype != -1
     */
    private int alarmType = 0;
    /**
     * 告警的显示： 0 全部告警, -1 非屏蔽,1 屏蔽
     */
    private int iDisplay = 0;
    /**
     * 告警发生的开始时间
     */
    private int begionTime = 0;
    /**
     * 告警发生的结束时间
     */
    private int endTime = 0;
    /**
     * 设备类型
     */
    private String mocType = null;
    /**
     * 资源对象
     */
    private String source = null;
    /**
     * 资源对象名字
     */
    private String resourceId = null;
    /**
     * 告警ID:likely
     */
    private String alarmId = null;
    /**
     * Extended alarm IDs. Each entry must resolve to at least one definition, and the list must
     * pass the duplicate check, or getSqlStrByCondition returns null.
     */
    private List<String> alarmIdList = null;
    /**
     * 告警名字:likely
     */
    private String alarmName = null;
    /**
     * 告警位置信息:likely
     */
    private String locationInfo = null;
    /**
     * 语言:
     */
    private Locale locale = null;
    /**
     * moc列表
     */
    private List<String> mocList = null;
    /**
     * 排序控制表：控制查询的排序字段
     * 键代表排序字段名，值代表排序方向
     */
    private Map<String, String> orderCondMap = null;

    /**
     * 是否获取所有serialno的最大syncno
     */
    private String allSn = null;

    /**
     * 同步return增量时候的起始值，>=SyncNum
     */
    private int syncNum = -1;
    
    /**
     * 设备类型是否模糊匹配，否则按逗号分隔精确匹配
     */
    private boolean isFuzzy = true;
    
    public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}
    
    public boolean isFuzzy() {
		return isFuzzy;
	}

	public void setFuzzy(boolean isFuzzy) {
		this.isFuzzy = isFuzzy;
	}

	public int getCurrentPageNum() {
        return currentPageNum;
    }

    public void setCurrentPageNum(int currentPageNum) {
        this.currentPageNum = currentPageNum;
    }

    public int getSinglePageNum() {
        return singlePageNum;
    }

    public void setSinglePageNum(int singlePageNum) {
        this.singlePageNum = singlePageNum;
    }

    public int getAlarmSeverity() {
        return alarmSeverity;
    }

    public void setAlarmSeverity(int alarmSeverity) {
        this.alarmSeverity = alarmSeverity;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public int getiDisplay() {
        return iDisplay;
    }

    /**
     * The value is validated only when SQL is built: anything other than -1, 0 or 1 makes the
     * display-aware builders log an error and return null.
     */
    public void setiDisplay(int iDisplay) {
        this.iDisplay = iDisplay;
    }

    public int getBegionTime() {
        return begionTime;
    }

    /**
     * getSqlString compares this value against dtoccurtime cast to integer, so it must use the
     * same integer scale as that column; 0 still adds a lower bound of >= 0 there.
     */
    public void setBegionTime(int begionTime) {
        this.begionTime = begionTime;
    }

    public int getEndTime() {
        return endTime;
    }

    /**
     * 0 means open-ended. getSqlStrByCondition overwrites 0 with Integer.MAX_VALUE before it
     * checks the range.
     */
    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getMocType() {
        return mocType;
    }

    /**
     * In exact mode (isFuzzy false) this is a comma-separated list, and each element becomes an
     * OR'd svmoc equality. In fuzzy mode the whole string is one ilike substring pattern.
     * getStatisticsQueryCondition always uses it as a single exact value.
     */
    public void setMocType(String mocType) {
        this.mocType = mocType;
    }
    
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getResourceID() {
        return resourceId;
    }

    public void setResourceID(String resourceID) {
        this.resourceId = resourceID;
    }

    public String getAlarmID() {
        return alarmId;
    }

    public void setAlarmID(String alarmID) {
        this.alarmId = alarmID;
    }

    public List<String> getAlarmIDList() {
        return alarmIdList;
    }

    public void setAlarmIDList(List<String> alarmIDList) {
        this.alarmIdList = alarmIDList;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public String getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(String locationInfo) {
        this.locationInfo = locationInfo;
    }

    public Map<String, String> getOrderCondMap() {
        return orderCondMap;
    }

    /**
     * Keys name sort columns and values give directions. getSqlString hands the map to
     * AlarmUtil.assembleOrdCond, while getAlarmSortViewSqlByCondition maps the time/occurTime and
     * level aliases itself and skips invalid entries.
     */
    public void setOrderCondMap(Map<String, String> orderCondMap) {
        this.orderCondMap = orderCondMap;
    }

    public List<String> getMocList() {
		return mocList;
	}

	public void setMocList(List<String> mocList) {
		this.mocList = mocList;
	}

	public String getAllSn() {
        return allSn;
    }

    /**
     * Only the exact, case-sensitive string "true" selects the sync-aware branch in getSqlString.
     * Any other value, including null, uses the latest-row-per-serial query that excludes category
     * 1.
     */
    public void setAllSn(String allSn) {
        this.allSn = allSn;
    }

    public int getSyncNum() {
        return syncNum;
    }

    /**
     * Used only when allSn is "true". -1 selects the latest row for each serial number; 0 or more
     * selects every row whose isyncno is at least this value.
     */
    public void setSyncNum(int syncNum) {
        this.syncNum = syncNum;
    }

    /**
     * Description: Convert query conditions into sql statement <br>
     * 
     * @param paramList
     * @return
     */
    public String getSqlStrByCondition(List<String> paramList) {
        // paramList must be mutable. getSqlString appends each inner alarm ID in the order its ?
        // placeholder appears, so the caller binds them by position. A null result means the
        // filters are invalid or match no defined alarm.
        LOGGER.debug("[fms] getSqlStrByCondition enter.");

        // 获取告警索引表
        Map<String, AlarmDefinition> alarmDefInfo = AlarmStaticDataManager.getInstance().getAlarmDefinitionMap();
        List<String> alarmIdListByName = null;
        List<String> alarmIdListById = new ArrayList<String>();
        List<String> alarmAllIdList = null;
        String sqlStr = null;

        // This changes the instance: an end time of 0 is stored as Integer.MAX_VALUE, so later
        // calls see it. getStatisticsQueryCondition, for example, then adds an upper bound of
        // 2147483647.
        if (0 == getEndTime()) {
            setEndTime(Integer.MAX_VALUE);
        }

        // The check runs after the substitution, so a start time with no end time never fails
        // here. For example, begin 100 with end 0 becomes end 2147483647 and passes.
        if (getBegionTime() > getEndTime()) {
            // 开始时间大于截止时间
            LOGGER.error(
                    "[fms] the set of time is error." + "the begionTime is " + getBegionTime() + " the endTime is "
                            + getEndTime());
            return null;
        }

        // 通过名称取告警ID集
        if (null != getAlarmName()) {
            // The name is non-null here, so null comes back only when the definition map is null.
            // An empty match list passes this check and is rejected later at the intersection
            // check.
            alarmIdListByName = getIdListByName(getAlarmName(), alarmDefInfo, locale);
            if (null == alarmIdListByName) {
                LOGGER.warn("[fms] the alarm name not in alarm definetable,name is {}", getAlarmName());
                return null;
            }
        }

        // 通过扩展ID取告警ID
        if (!FmsUtil.isEmpty(getAlarmIDList())) {
            // The query is refused when FmsUtil.isContainReplication reports true for the list.
            if (FmsUtil.isContainReplication(getAlarmIDList())) {
                LOGGER.error("[fms] there has same alarmID in the alarmList.");
                return null;
            }

            List<String> alarmExtendIdList = new ArrayList<String>();
            List<String> alarmIDList = getAlarmIDList();
            for (String alarmID : alarmIDList) {
                // Each extended ID is resolved by substring match, so one input can yield several
                // inner IDs. Any input that yields none aborts the whole query rather than being
                // skipped.
                List<String> alarmIDListByExtendID = getIdListByExtenId(alarmID, alarmDefInfo);
                if (FmsUtil.isEmpty(alarmIDListByExtendID)) {
                    LOGGER.warn("[fms] the alarm id not in alarm definetable,name is {}", alarmID);
                    return null;
                }
                for (String alarmIdByExtenId : alarmIDListByExtendID) {
                    // An empty inner ID inside a match list also aborts the query, so the IN list
                    // never receives an empty entry.
                    if (FmsUtil.isEmpty(alarmIdByExtenId)) {
                        LOGGER.warn("[fms] the alarm id not in alarm definetable,name is {}", alarmID);
                        return null;
                    } else {
                        alarmExtendIdList.add(alarmIdByExtenId);
                    }
                }
            }
            alarmIdListById.addAll(alarmExtendIdList);
        }

        // 通过扩展ID取告警ID
        if (null != getAlarmID()) {
            // Taken only when the list is non-null and already contains the single ID. That ID was
            // resolved in the loop above, so it is only logged and not added a second time.
            if (null != getAlarmIDList()
                    && (null == getAlarmIDList() || getAlarmIDList().contains(getAlarmID()))) {
                    // 包含
                    LOGGER.warn("[fms] the alarmId:{} is in the alarmList.", getAlarmID());
            } else {
                // The single ID's matches are appended to those from the list. The emptiness check
                // runs on the combined list, so it fails only when neither source produced any ID.
                alarmIdListById.addAll(getIdListByExtenId(getAlarmID(), alarmDefInfo));
                if(alarmIdListById.isEmpty()){
                    LOGGER.warn("[fms] the alarm id not in alarm definetable,name is {}", getAlarmID());
                    return null;
                }
            }

        }

        // An empty ID list becomes null so that combinateIdList treats it as "no ID restriction"
        // rather than as an empty match.
        if (0 == alarmIdListById.size()) {
            alarmIdListById = null;
        }

        // 告警ID合并
        alarmAllIdList = combinateIdList(alarmIdListByName, alarmIdListById);
        // combinateIdList returns null only when both inputs are null, which means no ID filter. A
        // non-null empty result means the name and ID filters share no alarm. For example, name
        // matches [A,B] and ID matches [C] give [], and the query is abandoned.
        if (null != alarmAllIdList && 0 == alarmAllIdList.size()) {
            // 名称与ID无共同的告警
            LOGGER.warn("[fms] can not get alarmid info with " + getAlarmName() + " and "
                    + getAlarmID() + " and " + getAlarmIDList());

            return null;
        }

        // 拼SQL
        sqlStr = getSqlString(alarmAllIdList, paramList);
        LOGGER.debug("[fms] conditionToSql leave.");
        return sqlStr;
    }

    /**
     * Description: Get query sql statement <br>
     * 
     * @param alarmInnerIdList
     * @param paramList
     * @return
     */
    private String getSqlString(List<String> alarmInnerIdList, List<String> paramList) {
        // Builds the tail of the WHERE clause in a fixed order: IDs, clear type, display,
        // severity, moc, location, source, resource, time, then ordering. One of the select heads
        // chosen by allSn and syncNum is placed in front of that tail.
        LOGGER.debug("[fms] getSqlString enter.");

        // SQL字段匹配标志
        boolean flag = false;

        // 先拼ID的SQL
        StringBuilder idSearchStr = new StringBuilder();
        // Each ID becomes a ? and is added to paramList in the same order. For example, [X,Y]
        // yields " and svalarmid in (?,?)", and paramList gains X and then Y.
        if (null != alarmInnerIdList) {
            idSearchStr.append(" and svalarmid in (");
            for (String id : alarmInnerIdList) {
                if (!flag) {
                    idSearchStr.append("?");
                    paramList.add(id);
                    flag = true;
                } else {
                    // 不是第一个id，SQL前面应该加,
                    idSearchStr.append(",");
                    idSearchStr.append("?");
                    paramList.add(id);
                }
            }
            idSearchStr.append(")");
        }
        // 子查询中使用的告警状态条件
        String iclearTypeCond = "";
        //拼接告警状态
        if (0 != getAlarmType()) {
            idSearchStr.append(" and icleartype ");
            if (1 == getAlarmType()) {
                idSearchStr.append("= -1");
                iclearTypeCond = "and icleartype = -1";
            } else if (2 == getAlarmType()) {
                idSearchStr.append("!= -1");
                iclearTypeCond = "and icleartype != -1";
            } else {
                LOGGER.error("[fms] the parm of AlarmType is wrong,{}", getAlarmType());
                return null;
            }
        }

        // 拼接屏蔽标志
        if (0 != getiDisplay()) {
            idSearchStr.append(" and idisplay ");
            if (-1 == getiDisplay()) {
                idSearchStr.append("= -1");
            } else if(1==getiDisplay()) {
                idSearchStr.append("= 1");
            }else {
                LOGGER.error("[fms] the parm of alarm display is wrong,{}", getiDisplay());
                return null;
            }
        }

        // 拼接告警级别
        if (0 != getAlarmSeverity()) {
            // Severity is an int, so it is appended as a numeric literal; 0 adds no level filter.
            idSearchStr.append(" and ialarmlevel = " + getAlarmSeverity());
        }

        // 拼接设备类型
        if (null != getMocType()) {
        	if(!isFuzzy()){
        		 // Example: "A,B" yields " and (  svmoc = 'A' or  svmoc = 'B'  ) ". Single quotes
        		 // in each element are doubled, which is the SQL escape for a quote inside a
        		 // string literal.
        		 String[] mocTypes = getMocType().split("\\,");
        		 idSearchStr.append(" and ( ");
        		 for(int i = 0;i<mocTypes.length;i++){
        			 if(i == mocTypes.length-1){
        				 idSearchStr.append(" svmoc = ");
        				 idSearchStr.append("'");
                         idSearchStr.append(mocTypes[i].replace("'", "''"));
                         idSearchStr.append("' ");
        			 }else{
        				 idSearchStr.append(" svmoc = ");
        				 idSearchStr.append("'");
                         idSearchStr.append(mocTypes[i].replace("'", "''"));
                         idSearchStr.append("' or ");
        			 }
        		 }
        		 idSearchStr.append(" ) ");
        	}else{
        		// Fuzzy mode wraps the converted value in % for a case-insensitive substring
        		// match. The pattern declares '$' as its escape character.
        		idSearchStr.append(" and svmoc ilike '%");
                idSearchStr.append(FmsUtil.convertParams(getMocType()));
                idSearchStr.append("%' escape '$'");
        	}
        }

        // 拼接资源对象
        if (null != getLocationInfo()) {
            // Location info is matched as a case-insensitive substring anywhere in svlocationinfo.
            idSearchStr.append(" and svlocationinfo ilike '%");
            idSearchStr.append(FmsUtil.convertParams(getLocationInfo()));
            idSearchStr.append("%' escape '$'");
        }
        
        //拼接数据源
        if (null != getSource() && !getSource().isEmpty()) {
            LOGGER.info("Enter getSource(),the source is {}!",getSource());
            idSearchStr.append(" and svlocationinfo ilike '%#");
            idSearchStr.append(FmsUtil.convertParams(getSource()));
            idSearchStr.append("#' escape '$'");
        }

        // 拼接网元类型
        if (null != getResourceID()) {
            // The resource ID filter is matched as a substring of svdn, not as an exact value.
            idSearchStr.append(" and svdn ilike '%");
            idSearchStr.append(FmsUtil.convertParams(getResourceID()));
            idSearchStr.append("%' escape '$'");
        }

        // 拼接时间
        idSearchStr.append(" and cast(dtoccurtime as integer) >= ").append(getBegionTime())
                .append(" and cast(dtoccurtime as integer) <= ").append(getEndTime());

        // 拼接排序条件
        String orderCond = AlarmUtil.assembleOrdCond(getOrderCondMap());
        if (null == orderCond) {
            LOGGER.error("[fms] the parm of orderCondtion is wrong,{}", getOrderCondMap());
            return null;
        }
        idSearchStr.append(" ").append(orderCond);

        // 拼接同步标志
        String sqlStr = "";
        if (null != getAllSn() && getAllSn().equals("true")) {
            // 不传入同步标志
            if (-1 == getSyncNum()) {
            	sqlStr = String.format(Locale.ENGLISH,
            	        "select * from tbl_fm_alarm_log where (iserialno, isyncno) in (select iserialno, max(isyncno) from tbl_fm_alarm_log where (ialarmcategory = 0 or ialarmcategory = 4 or ialarmcategory =1) %s group by iserialno)",
            	        iclearTypeCond) + idSearchStr.toString();
            }

            // 传入同步标志
            if (-1 < getSyncNum()) {
                StringBuilder synNumSearchStr = new StringBuilder();
                synNumSearchStr.append(" and cast(isyncno as integer) >= ").append(getSyncNum());

                sqlStr = String.format(Locale.ENGLISH,
                        "select * from tbl_fm_alarm_log where (ialarmcategory = 0 or ialarmcategory = 4 or ialarmcategory =1) ",
                        iclearTypeCond)
                		+ synNumSearchStr.toString()+idSearchStr.toString();
            }
        } else {
        	// The default branch keeps the latest row for each serial among categories 0 and 4,
        	// and the outer filter also excludes category 1.
        	sqlStr = String.format(Locale.ENGLISH,
        	        "select * from tbl_fm_alarm_log where (iserialno, isyncno) in (select iserialno, max(isyncno) from tbl_fm_alarm_log where (ialarmcategory = 0 or ialarmcategory = 4) %s group by iserialno) and ialarmcategory !=1 ",
        	        iclearTypeCond)
        			+idSearchStr.toString();
        }

        LOGGER.debug("[fms] getSqlString leave. the SqlStr is {}", sqlStr);
        return sqlStr;
    }

    /**
     * get alarm ids whose name contains the given name
     * 
     * @param alarmName
     * @param alarmDefInfo
     * @param locale
     * @return
     */
    private static List<String> getIdListByName(String alarmName,
            Map<String, AlarmDefinition> alarmDefInfo, Locale locale) {
        // Matching depends on the locale language. Chinese checks only the Chinese name,
        // case-sensitively. Locale.US.getLanguage() is "en", so any English locale checks the
        // English name case-insensitively. Other languages match nothing and get an empty list,
        // and a null locale accepts a hit in either name.
        LOGGER.debug("[fms] getIdListByName enter.");

        if (null != alarmName && null != alarmDefInfo) {
            List<String> alarmList = new ArrayList<String>();

            for (Map.Entry<String, AlarmDefinition> entry : alarmDefInfo.entrySet()) {
                // Null definitions are logged and skipped, so one bad entry does not stop the
                // search.
                if (null == entry.getValue()) {
                    LOGGER.error("[fms] the AlarmDefinition is null by alarmId {}", entry.getKey());
                    continue;
                }

                if (null != locale) {
                    if (locale.getLanguage().equalsIgnoreCase(Locale.CHINESE.getLanguage())) {
                        if (entry.getValue().getSvAlarmChName().contains(alarmName)) {
                            alarmList.add(entry.getValue().getSvAlarmId());
                        }
                    } else if (locale.getLanguage().equalsIgnoreCase(Locale.US.getLanguage())) {
                        // Both sides are lowered with Locale.US, so the comparison does not depend
                        // on the default locale.
                        if (entry.getValue().getSvAlarmEnName().toLowerCase(Locale.US)
                                .contains(alarmName.toLowerCase(Locale.US))) {
                            alarmList.add(entry.getValue().getSvAlarmId());
                        }
                    }
                } else {
                    if (entry.getValue().getSvAlarmChName().contains(alarmName)
                            || entry.getValue().getSvAlarmEnName().toLowerCase(Locale.US)
                                    .contains(alarmName.toLowerCase(Locale.US))) {
                        alarmList.add(entry.getValue().getSvAlarmId());
                    }
                }
            }

            LOGGER.debug("[fms] getIdListByName leave.");
            return alarmList;
        } else {
            LOGGER.error("[fms] the parm of getIdListByName is null.");
            // Null is returned only for a null name or map; no matches give an empty list.
            return null;
        }
    }

    /**
     * get alarm ids whose extended id contains the given id
     * 
     * @param alarmId
     * @param alarmDefInfo
     * @return
     */
    private static List<String> getIdListByExtenId(String alarmId,
            Map<String, AlarmDefinition> alarmDefInfo) {
        // Matches by substring on each definition's extended ID and collects its inner svAlarmId.
        // For example, "12" matches the extended IDs "123" and "412".
        LOGGER.debug("[fms] getIdListById enter.");

        if (null != alarmId && null != alarmDefInfo) {
            List<String> alarmIdList = new ArrayList<String>();

            for (Map.Entry<String, AlarmDefinition> entry : alarmDefInfo.entrySet()) {
                if (null == entry.getValue()) {
                    LOGGER.error("[fms] the AlarmDefinition is null by alarmId {}", entry.getKey());
                    continue;
                }

                // contains() gives partial matches, so short inputs can resolve to many
                // definitions.
                if (entry.getValue().getSvExtAlarmId().contains(alarmId)) {
                    alarmIdList.add(entry.getValue().getSvAlarmId());
                }
            }

            LOGGER.debug("[fms] getIdListById leave.");
            return alarmIdList;
        } else {
            LOGGER.error("[fms] the parm of getIdListById is null.");
            return null;
        }
    }

    /**
     * Description: intersect the id lists; a null list means no restriction <br>
     * 
     * @param alarmIdListByName
     * @param alarmIdListById
     * @return
     */
    private static List<String> combinateIdList(List<String> alarmIdListByName,
            List<String> alarmIdListById) {
        // Intersects the two lists and keeps the order of the name list; a null list places no
        // restriction. For example, name [A,B,C] and ID [C,A] give [A,C].
        LOGGER.debug("[fms] combinateIdList enter.");
        if (null == alarmIdListByName) {
            LOGGER.info("[fms] name and id no set.");
            return alarmIdListById;
        }

        if (null == alarmIdListById) {
            return alarmIdListByName;
        }

        List<String> combinateIdList = new ArrayList<String>();

        // 双方都有值，但是可能没有交集
        for (String nameId : alarmIdListByName) {
            for (String idId : alarmIdListById) {
                if (idId.equals(nameId)) {
                    combinateIdList.add(idId);
                    // The break stops after the first equal ID, so duplicates in the ID list add
                    // only one copy.
                    break;
                }
            }
        }

        LOGGER.debug("[fms] combinateIdList leave.");
        return combinateIdList;
    }
    
    /**
     * Description: 根据告警条件查询合并的告警,带语言切换<br>
     * 
     * @param locale
     * @return
     */
    public String getAlarmSortViewSqlByCondition(Locale locale) {
        // locale must be non-null because its language is read directly. Chinese selects the
        // Chinese name column and any other language selects the English one. The inner query
        // groups uncleared alarms outside category 1 by alarm ID and by the location suffix
        // starting at its first '#'. For each group it keeps the lowest level, the latest occur
        // time and the row count, then joins the definitions to get the name.
        LOGGER.debug("[fms] getAlarmSortSqlByCondition enter.");

        String svAlarmNameLocale = Locale.CHINESE.getLanguage().equals(locale.getLanguage())
                ? "SVALARMCHNAME"
                : "SVALARMENNAME";

        // 根据告警级别，告警类别拼接排序表的查询条件
        String alarmSortQuerySql = getAlarmSortQuerySql();
        // Null here comes only from an invalid display value.
        if (null == alarmSortQuerySql) {
            return null;
        }

        // 根据告警名称拼接告警名称查询条件
        String alarmNameQuerySql = getAlarmNameQuerySql(svAlarmNameLocale);

        // 根据告警类别排序条件拼接排序查询条件
        String oderSql = getAlarmSortSql();

        // 拼装告警排序查询SQL
        String sqlStr = String.format(Locale.ENGLISH,
                "select * from (select distinct(b.svAlarmId) svAlarmId,b.%s svAlarmName,a.iAlarmLevel iAlarmLevel,a.dtoccurtime dtOccurTime, a.svLocationInfo svLocationInfo,a.noClearCount noClearCount from (SELECT SVALARMID,substring(svLocationInfo from '#.*$') svLocationInfo,  "
                        + "MIN(ialarmlevel) iAlarmLevel,MAX(DTOCCURTIME) dtOccurTime, count(1) noClearCount FROM tbl_fm_alarm_log where ialarmcategory!=1 and icleartype = -1 %s   GROUP BY SVALARMID,substring(svLocationInfo from '#.*$') "
                        + ") a  left join public.tbl_fm_alarm_definition b on a.SVALARMID= b.SVALARMID  where 1 = 1  %s ) ",
                svAlarmNameLocale, alarmSortQuerySql, alarmNameQuerySql) + oderSql;

        LOGGER.debug("[fms] getAlarmSortSqlByCondition leave.");
        return sqlStr;
    }

    /**
     * Description: 根据告警名称拼接告警名称查询条件<br>
     * 
     * @return
     */
    private String getAlarmNameQuerySql(String svAlarmNameLocale) {
        // A blank name adds nothing. The column name comes from the caller, which supplies one of
        // two fixed names.
        StringBuffer alarmNameSql = new StringBuffer();
        if (StringUtils.isNotBlank(getAlarmName())) {
            alarmNameSql.append(" and b." + svAlarmNameLocale + " ilike  '%");
            alarmNameSql.append(FmsUtil.convertParams(getAlarmName()));
            alarmNameSql.append("%' escape '$'");
        }
        return alarmNameSql.toString();
    }

    /**
     * Description: 根据告警级别，告警类别拼接排序表的查询条件<br>
     * 
     * @return
     */
    private String getAlarmSortQuerySql() {
        // The fragment is inserted after "icleartype = -1" inside the grouped subquery. Here the
        // alarm ID is a substring match on SVALARMID itself, unlike getSqlStrByCondition, which
        // resolves extended IDs.
        StringBuffer sql = new StringBuffer();

        if (0 != getiDisplay()) {
            if (-1 == getiDisplay() || 1 == getiDisplay()) {
                sql.append("and iDisplay = " + getiDisplay());
            } else {
                LOGGER.error("[fms] the param of alarm display is wrong, {}", getiDisplay());
                return null;
            }
        }

        if (StringUtils.isNotBlank(getAlarmID())) {
            sql.append(" and SVALARMID ilike '%");
            sql.append(FmsUtil.convertParams(getAlarmID()));
            sql.append("%' escape '$'");
        }

        if (0 != getAlarmSeverity()) {
            sql.append(" and ialarmlevel  = ");
            sql.append(getAlarmSeverity());
        }

        if (StringUtils.isNotBlank(getSource())) {
        	sql.append(" and svlocationinfo ilike '%#");
        	sql.append(FmsUtil.convertParams(getSource()));
            sql.append("#' escape '$'");
        }
        return sql.toString();
    }

    /**
     * Description: 根据告警类别排序条件拼接排序查询条件<br>
     * 
     * @return
     */
    private String getAlarmSortSql() {
        // Maps the aliases time/occurTime and level to the view's column names and accepts other
        // keys only if they match ORDER_COLUMN_PATTERN. Entries with a bad key or direction are
        // logged and skipped. Columns appear in map iteration order, each followed by a comma.
        StringBuffer orderSql = new StringBuffer();
        if (null != getOrderCondMap() && getOrderCondMap().size() > 0) {
            Set<String> keys = getOrderCondMap().keySet();
            for (String key : keys) {
                String column;
                if ("time".equalsIgnoreCase(key) || "occurTime".equalsIgnoreCase(key)) {
                    column = " dtOccurTime ";
                } else if ("level".equalsIgnoreCase(key)) {
                    column = " iAlarmLevel ";
                } else if (null != key && ORDER_COLUMN_PATTERN.matcher(key).matches()) {
                    column = key;
                } else {
                    column = null;
                }
                String direction = getOrderCondMap().get(key);
                if (null == column || !isSortDirection(direction)) {
                    LOGGER.error("[fms] the param of order condition is wrong, {}", key);
                    continue;
                }
                // The prefix is written only before the first accepted entry, so skipped entries
                // leave no dangling "order by".
                if (0 == orderSql.length()) {
                    orderSql.append(" order by ");
                }
                orderSql.append(column);
                orderSql.append(" ");
                orderSql.append(direction.trim());
                orderSql.append(",");
            }
        }
        if (0 == orderSql.length()) {
            // Used when the map is null, empty or entirely invalid.
            orderSql.append(" order by dtOccurTime desc ");
        }
        if (0 < orderSql.length()) {
            // Drops the last character, which is the trailing comma of the built list or the
            // trailing space of the default clause. For example, {level: "asc "} gives " order by
            // iAlarmLevel  asc".
            return orderSql.substring(0, orderSql.length() - 1);
        }
        return null;
    }

    /**
     * Accepts asc or desc in any case, with surrounding whitespace; null is rejected.
     */
    private static boolean isSortDirection(String direction) {
        if (null == direction) {
            return false;
        }
        String value = direction.trim();
        return "asc".equalsIgnoreCase(value) || "desc".equalsIgnoreCase(value);
    }

    /**
     * Description: 按告警级别统计未清除告警数量的sql <br>
     * 
     * @return
     */
    public String getSqlStrByLevel() {
        // Counts uncleared alarms in categories 0 and 4 per level, in ascending level order. Only
        // the display setting filters this query.
        LOGGER.debug("[fms] getSqlStrByCondition enter, iDisplay is {}.", getiDisplay());

        StringBuilder strSql = new StringBuilder();
        strSql.append("select ialarmlevel, count(1) as totalcount from tbl_fm_alarm_log where")
                .append(" (ialarmcategory = 0 or ialarmcategory = 4) and icleartype = -1");

        // 拼接屏蔽标志
        if (0 != getiDisplay()) {
            if (-1 == getiDisplay() || 1 == getiDisplay()) {
                strSql.append(" and iDisplay = " + getiDisplay());
            } else {
                LOGGER.error("[fms] the parm of alarm display is wrong,{}", getiDisplay());
                return null;
            }
        }
        strSql.append(" group by ialarmlevel order by ialarmlevel asc");

        LOGGER.debug("[fms] getSqlStrByCondition leave.");
        return strSql.toString();
    }

    /**
     * Lists most fields; source, locationInfo, locale and isFuzzy are not included.
     */
    @Override
    public String toString() {
        return "QueryCondition [currentPageNum=" + currentPageNum + ", singlePageNum="
                + singlePageNum + ", alarmSeverity=" + alarmSeverity + ", alarmType=" + alarmType
                + ", iDisplay=" + iDisplay + ", begionTime=" + begionTime + ", endTime="
                + endTime + ", mocType=" + mocType + ", resourceId=" + resourceId
                + ", alarmId=" + alarmId + ", alarmIdList=" + alarmIdList
                + ", alarmName=" + alarmName + ", orderCondMap=" + orderCondMap
                + ", mocList=" + mocList + ", allSn=" + allSn + ", syncNum=" + syncNum + "]";
    }

    /** 
    * @Description:  ialarmcategory!=1的告警与ialarmcategory=2的事件合并查询
    * @return 
    */ 
   public String getAlarmsAndEventsSql(int clusterID,String serviceName,String hostName) {
       // The same condition fragment goes into both union branches. Both branches alias their
       // columns identically so that the union all lines up. The alarm log excludes category 1,
       // the event log contributes only category 2, and the combined rows are sorted by occurTime,
       // newest first.
       String queryAlarmsCondition=queryAlarmsAndEventsByCondition(clusterID,serviceName,hostName);
       // 拼装告警事件查询SQL
       String sqlStr = String.format(Locale.ENGLISH,
               "select * from ( select c.ISERIALNO as sn,c.ISYNCNO as syncNo,c.svalarmid as id,c.SVALARMNAME as name,c.ialarmlevel as level, c.svLocationInfo as location,"
                       + " c.dtoccurtime occurTime, c.dtcleartime as clearTime,c.IDISPLAY as shield, c.icleartype as status,c.svAlarmCause as cause,c.svmoc as object,"
                       + "c.svAdditionalInfo as additionalInfo,c.IALARMCATEGORY as type from tbl_fm_alarm_log c where ialarmcategory!=1 %s "
                       + "  union all  select a.ISERIALNO as sn,a.ISYNCNO as syncNo,a.svalarmid as id,a.SVALARMNAME as name,a.ialarmlevel as level, a.svLocationInfo as location,"
                       + " a.dtoccurtime as occurTime, a.dtcleartime as clearTime,a.IDISPLAY as shield, a.icleartype as status,a.svAlarmCause as cause,a.svmoc as object,"
                       + "a.svAdditionalInfo as additionalInfo,a.IALARMCATEGORY as type  from tbl_fm_event_log a where ialarmcategory=2 %s )"
                       + " order by occurTime desc",queryAlarmsCondition,queryAlarmsCondition);

       return sqlStr;
   }

   /** 
   * @Description: 拼装告警查询条件
   * @param clusterID
   * @param serviceName
   * @param hostName
   * @return 
   */ 
   private String queryAlarmsAndEventsByCondition(int clusterID, String serviceName,String hostName) {
	   // clusterID is used only when serviceName is non-blank. In that case the location must end
	   // with #clusterID# and svmoc must equal the service name.
	   StringBuffer sqlCondition = new StringBuffer();
	   if(StringUtils.isNotBlank(serviceName)) {
           sqlCondition.append(" and svLocationInfo ilike '%#");
           sqlCondition.append(FmsUtil.convertParams(String.valueOf(clusterID)));
           sqlCondition.append("#' escape '$'");
            
           sqlCondition.append(" and svmoc = '");
		   // Single quotes are doubled so the name stays inside the string literal.
		   sqlCondition.append(serviceName.replace("'", "''"));
		   sqlCondition.append("' ");
	   }
	   if (StringUtils.isNotBlank(hostName)) {
		   // A non-blank host name adds its own exact svmoc equality.
		   sqlCondition.append(" and svmoc = '");
		   sqlCondition.append(hostName.replace("'", "''"));
		   sqlCondition.append("' ");
	   }
       return sqlCondition.toString();
    }
   
   /** 
    * @Description: 统计sql语句条件（告警）
    * @return 
    */ 
    public String getStatisticsQueryCondition() {
       // Returns a fragment of conditions to append to an alarm statistics query, or null for an
       // invalid display value. The time bounds are compared as quoted values against DTOCCURTIME.
       // The start is exclusive and the end inclusive, unlike the inclusive integer casts in
       // getSqlString.
       StringBuilder queryCondition = new StringBuilder();
       // 拼接屏蔽标志
       if (0 != getiDisplay()) {
           if (-1 == getiDisplay() || 1 == getiDisplay()) {
               queryCondition.append("and iDisplay = " + getiDisplay());
           } else {
               LOGGER.error("[fms] the parm of alarm display is wrong, {}", getiDisplay());
               return null;
           }
       }
       //设备类型 svmoc
       if (null != getMocType()) {
    	   // Here the moc type is always one exact value, whatever isFuzzy says; commas are not
    	   // split.
    	   queryCondition.append(" and svmoc = "); 
    	   queryCondition.append("'");
    	   queryCondition.append(getMocType().replace("'", "''"));
    	   queryCondition.append("'");
       }
       //拼接数据源
       if (null != getSource() && !getSource().isEmpty()) {
    	   queryCondition.append(" and svlocationinfo ilike '%#");
    	   queryCondition.append(FmsUtil.convertParams(getSource()));
    	   queryCondition.append("#' escape '$'");
       }
       //开始时间 DTOCCURTIME
       if (getBegionTime() != 0) {
    	   // 0 means no lower bound; any other value adds a strict greater-than.
    	   queryCondition.append(" and DTOCCURTIME >");
    	   queryCondition.append("'");
    	   queryCondition.append(getBegionTime());
    	   queryCondition.append("'");
       }
       //结束时间
       if (getEndTime() != 0) {
    	   // 0 means no upper bound. After an earlier getSqlStrByCondition call, endTime may
    	   // already hold Integer.MAX_VALUE.
    	   queryCondition.append(" and DTOCCURTIME <=");
    	   queryCondition.append("'");
    	   queryCondition.append(getEndTime());
    	   queryCondition.append("'");
       }
       return queryCondition.toString();
    }
    
    /**
     * Event counterpart of getStatisticsQueryCondition. It applies the same source and time rules
     * but has no display or moc filter, so it never returns null.
     */
    public String getEventStatisticsQueryCondition() {
        StringBuilder queryCondition = new StringBuilder();
        
        //拼接数据源
        if (null != getSource() && !getSource().isEmpty()) {
     	   // As in getSqlString, svlocationinfo must end with #source#, and an empty source adds
     	   // nothing.
     	   queryCondition.append(" and svlocationinfo ilike '%#");
     	   queryCondition.append(FmsUtil.convertParams(getSource()));
     	   queryCondition.append("#' escape '$'");
        }
        //开始时间 DTOCCURTIME
        if (getBegionTime() != 0) {
     	   queryCondition.append(" and DTOCCURTIME >");
     	   queryCondition.append("'");
     	   queryCondition.append(getBegionTime());
     	   queryCondition.append("'");
        }
        //结束时间
        if (getEndTime() != 0) {
     	   queryCondition.append(" and DTOCCURTIME <=");
     	   queryCondition.append("'");
     	   queryCondition.append(getEndTime());
     	   queryCondition.append("'");
        }
        return queryCondition.toString();
     }
    

}

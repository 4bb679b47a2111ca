/*
 * Data access for the event log table on the SYSDATASOURCE_DEFAULT data source: counting rows with
 * caller SQL or over the whole table, batch inserting EventModel rows through a TableOperator, and
 * checking whether an identical event is already stored. The count methods turn bad input, or a
 * failure while building the query, into -1. queryDuplicateEvent instead lets query exceptions
 * reach its caller. ProcessStoreEvent uses a plain instance for duplicate checks and the proxy
 * from ServiceProxyFactory for batchStore.
 */
package com.zennorex.fms.service.event.store;

import com.zennorex.extern.fms.model.EventModel;
import com.zennorex.fms.service.alarm.util.FmsUtil;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.business.common.tst.ServiceMethodWithTransaction;
import org.wcc.framework.log.AppLogger;
import org.wcc.framework.persistence.access.operator.QueryOperator;
import org.wcc.framework.persistence.access.operator.TableOperator;

public class EventDAOImpl implements IEventDAO {
    
    // 日志对象
    private static final AppLogger LOGGER = AppLogger.getInstance(EventDAOImpl.class);
    
    // 操作事件信息表
    // CHECKSTYLE:OFF
    private TableOperator<EventModel> eventTable = null;
    // CHECKSTYLE:ON

    /**
     * 构造函数
     */
    public EventDAOImpl() {
        // On GaussDB the table name is upper-cased, and Locale.US keeps that conversion
        // independent of the default locale. Other databases get the lower-case name, and trim
        // drops the trailing space in the literal either way.
        if ("GaussDB".equals(FmsUtil.getDBName())) {
            eventTable = new TableOperator<EventModel>("SYSDATASOURCE_DEFAULT",
                    "tbl_fm_event_log ".trim().toUpperCase(Locale.US), EventModel.class);
        } else {
            eventTable = new TableOperator<EventModel>("SYSDATASOURCE_DEFAULT",
                    "tbl_fm_event_log ".trim(), EventModel.class);
        }
    }
    
    /**
     * 查询事件的数量
     * 
     * @return count 事件的数量
     */
    @Override
    public int queryCout(String strSql, List<Object> paramsList) {
        LOGGER.debug("[fms] queryCout enter.");
        // isBlank also rejects whitespace-only SQL. Because an empty parameter list also yields
        // -1, this method cannot run parameterless SQL; queryEventCount handles that case by
        // passing null parameters.
        if(StringUtils.isBlank(strSql) || null == paramsList || paramsList.isEmpty()){
            LOGGER.error("[fms] strSql or param is null.");
            return -1;
        }
        QueryOperator query = null;
        try{
            query = FmsUtil.queryOperate(strSql, paramsList, "SYSDATASOURCE_DEFAULT");
        }
        catch(Exception e){
            LOGGER.error("[fms] queryCout query oper exception.", e);
            return -1;
        }
        int count = FmsUtil.getCountByQuery(query);
        return count;
    }
    
    /**
     * 查询事件的数量
     * 
     * @return iCount 事件的数量
     */
    @Override
    public int queryEventCount() {
        
        LOGGER.debug("[fms] queryEventCount enter.");
        String sql = "select count(isyncno) from tbl_fm_event_log ";
        QueryOperator query = null;
        try{
            // Parameters are null because this statement has no placeholders.
            query = FmsUtil.queryOperate(sql, null, "SYSDATASOURCE_DEFAULT");
        }
        catch(Exception e){
            LOGGER.error("[fms] queryEventCount query oper exception.", e);
            return -1;
        }
        int count = FmsUtil.getCountByQuery(query);
        return count;
    }

    /**
     * 批量插入事件
     * 
     * @param eventInfolist
     *            事件列表
     */
    @Override
    @ServiceMethodWithTransaction
    public void batchStore(List<EventModel> eventInfolist) {

        LOGGER.debug("[fms] EventDAOImpl:batchStore enter.");
        if (null == eventInfolist || eventInfolist.isEmpty()) {
            LOGGER.warn("[fms] storeEvent eventInfolist is null.");
            return;
        }
        // insertBatch is not wrapped in a try, so a database failure propagates to
        // ProcessStoreEvent, which keeps its eventList for a retry.
        eventTable.insertBatch(eventInfolist);
        LOGGER.debug("[fms] EventDAOImpl:batchStore leave.");
    }
    
    /**
     * 查询重复存储事件
     * 
     * @param event
     *            事件信息模型
     */
    @Override
    public boolean queryDuplicateEvent(EventModel event) {
        LOGGER.debug("[fms] EventDAOImpl: queryDuplicateEvent, enter.");
        if (null == event) {
            LOGGER.error("[fms] AlarmDAOImpl: queryDuplicateEvent event is null.");
            return false;
        }
        List<Object> params = event.getQueryEventParam();
        String strSql;

        // An empty additional-info value is matched with IS NULL instead of a bound parameter. The
        // first form has seven placeholders and the second eight, and the list from
        // getQueryEventParam is passed unchanged to whichever form is chosen.
        if (event.getSvAdditionalInfo().isEmpty()) {
            strSql = "SELECT * FROM tbl_fm_event_log WHERE (" 
                    + "SVALARMID = ? AND SVLOCATIONINFO = ? AND DTOCCURTIME = ? AND SVMOC = ? AND SVDN = ? AND SVALARMCAUSE = ? AND IALARMLEVEL = ? "
                    + "AND SVADDITIONALINFO IS NULL)";  
        } else {
            strSql = "SELECT * FROM tbl_fm_event_log WHERE (" 
                    + "SVALARMID = ? AND SVLOCATIONINFO = ? AND DTOCCURTIME = ? AND SVMOC = ? AND SVDN = ? AND SVALARMCAUSE = ? AND IALARMLEVEL = ? "
                    + "AND SVADDITIONALINFO = ?)";
        }
        // There is no try here: an exception from queryOperate or getResultList passes up through
        // treatEvent to batchInsertEvent, which logs it and reports failure.
        QueryOperator query = FmsUtil.queryOperate(strSql, params, "SYSDATASOURCE_DEFAULT");
        if (null == query) {
            LOGGER.error("[fms] queryDuplicateEvent query is null.");
            return false;
        }
        List<EventModel> eventModels = query.getResultList(EventModel.class);
        // A single matching row is enough to count as a duplicate, and the rows themselves are not
        // inspected.
        if (null == eventModels || eventModels.isEmpty()) {
            LOGGER.info("[fms] queryDuplicateEvent eventModels is null.");
            return false;
        }
        LOGGER.debug("[fms] EventDAOImpl: queryDuplicateEvent, leave.");
        return true;
    }
}

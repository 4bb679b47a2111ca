/*
 * Counts rows for a caller-supplied SQL statement and parameter list on the SYSDATASOURCE_DEFAULT
 * data source. It returns -1 when the SQL is empty, when the parameter list is null or empty, or
 * when building the query throws; otherwise the count comes from FmsUtil.getCountByQuery.
 */
package com.zennorex.fms.service.event.command;

import com.zennorex.fms.service.alarm.util.FmsUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.log.AppLogger;
import org.wcc.framework.persistence.access.operator.QueryOperator;

public class EventDBImpl implements IEventDB{

    private static final AppLogger LOGGER = AppLogger.getInstance(EventDBImpl.class);
    
    @Override
    public int queryEventDBCount(String strSql, List<Object> paramsList) {
        LOGGER.debug("[fms] queryEventDBCount enter.");
        if(StringUtils.isEmpty(strSql) || null == paramsList || paramsList.isEmpty()){
            LOGGER.error("[fms] queryEventDBCount request is null.");
            return -1;
        }
        QueryOperator query = null;
        try{
            query = FmsUtil.queryOperate(strSql, paramsList, "SYSDATASOURCE_DEFAULT");
        }
        catch(Exception e){
            LOGGER.error("[fms] queryEventDBCount query oper exception.", e);
            return -1;
        }
        int count = FmsUtil.getCountByQuery(query);
        return count;
    }

}

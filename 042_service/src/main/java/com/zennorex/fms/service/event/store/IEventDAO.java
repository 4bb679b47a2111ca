package com.zennorex.fms.service.event.store;

import com.zennorex.extern.fms.model.EventModel;

import java.util.List;

/**
 * 事件操作接口类
 * 
 */
public interface IEventDAO {
    
    /**
     * 查询事件的数量
     * 
     * @return count 事件的数量
     */
    public int queryCout(String strSql, List<Object> paramsList);

    /**
     * 查询重复事件
     * 
     * @param event
     *            事件实体
     * @return isDuplicated 是否已存在重复事件日志
     */
    public boolean queryDuplicateEvent(EventModel event);

    /**
     * 查询事件的数量
     * 
     * @return iCount 事件的数量
     */
    public int queryEventCount();

    /**
     * 批量插入事件
     * 
     * @param eventlist
     *            事件列表
     */
    public void batchStore(List<EventModel> eventlist);
}

package com.zennorex.fms.service.event.command;

import java.util.List;

/**
 * EventDBImpl returns -1 for rejected input as well as for query errors.
 */
public interface IEventDB {

	/**
     * 数据库查询数据的数量
     * @param strSql 待查询sql
     * @param paramsList 查询的sql参数
     * @return count 数据库查询数据的数量或-1(失败)
     */
	public int queryEventDBCount(String strSql, List<Object> paramsList);

}

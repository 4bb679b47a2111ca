/*
 * Declares storage for OperationCmdBean records and their OperationCmdNodeBean entries, both
 * looked up by a uuid string, with one command but a list of nodes per uuid. Every method declares
 * SQLException and IOException as well as Spring's DataAccessException, so callers handle both
 * kinds of failure.
 */
package com.huawei.bigdata.executor.dao;

import com.huawei.bigdata.executor.domain.OperationCmdBean;
import com.huawei.bigdata.executor.domain.OperationCmdNodeBean;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import org.springframework.dao.DataAccessException;

public interface IOperationCmdDao {
    void addOperationCmd(OperationCmdBean op) throws SQLException, DataAccessException, IOException;

    void updateOperationCmd(OperationCmdBean op) throws SQLException, DataAccessException, IOException;

    OperationCmdBean queryOperationCmd(String uuid) throws SQLException, DataAccessException, IOException;

    List<OperationCmdBean> queryKeepScript() throws SQLException, DataAccessException, IOException;

    List<OperationCmdBean> queryKeepResult() throws SQLException, DataAccessException, IOException;

    void addOperationCmdNode(OperationCmdNodeBean opnBean) throws SQLException, DataAccessException, IOException;

    List<OperationCmdNodeBean> queryOperationCmdNode(String uuid) throws SQLException, DataAccessException, IOException;

    /**
     * Takes a raw SQL condition string alongside a time as a long and returns a boxed Integer.
     */
    Integer getOverTimeDataCountForCmdTable(String sqlCondition, long time)
            throws SQLException, DataAccessException, IOException;

    void deleteOverTimeDataForCmdTable(String condition, int days) throws SQLException, DataAccessException, IOException;
}

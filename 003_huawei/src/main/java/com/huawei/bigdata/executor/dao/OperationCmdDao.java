/*
 * Stores operation commands and their per-node results in the OPERATION_CMD and OPERATION_CMD_NODE
 * tables, using the JdbcTemplate that OMMBaseDao supplies. Inserts bind bean getters to positional
 * placeholders. updateOperationCmd builds its SET clause only from the fields the bean actually
 * carries. Single-row reads map quoted column aliases onto bean properties by name. List reads go
 * through inner row mappers, whose column labels must match those aliases exactly. Two cleanup
 * methods act on a table chosen by the caller: one counts rows whose COMPLETE_TIME is at or before
 * a cut-off, the other deletes up to a limit of rows, oldest COMPLETE_TIME first.
 */
package com.huawei.bigdata.executor.dao;

import com.huawei.bigdata.common.server.SpringContextHolder;
import com.huawei.bigdata.executor.domain.OperationCmdBean;
import com.huawei.bigdata.executor.domain.OperationCmdNodeBean;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Component;

/**
 * Will get operation cmd information from omm
 */
@Component("operationCmdDao")
public class OperationCmdDao extends OMMBaseDao implements IOperationCmdDao {
    private static final Logger LOG = LoggerFactory.getLogger(OperationCmdDao.class);

    @Value(value = "${datasource_conf}")
    private String dataSourceConfig;

    /**
     * Holds the Spring-managed singleton. It is volatile so the double-checked lock in getInstance
     * publishes a fully built reference to other threads.
     */
    private static volatile IOperationCmdDao instance = null;

    /**
     * Will get operation-cmd table services
     * @return Service instance
     */
    public static IOperationCmdDao getInstance() {
        // The outer check skips locking once the instance is set. The inner check stops two
        // threads that both saw null from each looking up the bean.
        if (null == instance) {
            synchronized (OperationCmdDao.class) {
                if (null == instance) {
                    // Returns the same bean that the Spring context holds under "operationCmdDao".
                    // If that name were bound to another type, the cast would throw
                    // ClassCastException.
                    instance = (OperationCmdDao) SpringContextHolder.getBean("operationCmdDao");
                }
            }
        }

        return instance;
    }

    /**
     *add operation cmd information to omm
     * @param bean operation cmd bean
     * @throws SQLException
     * @throws DataAccessException
     * @throws IOException
     */
    @Override
    public void addOperationCmd(OperationCmdBean bean) throws SQLException, DataAccessException, IOException {
        LOG.debug("begin insert operation_cmd  id: {}", bean.getId());
        // Ten columns are inserted. RESULT_DETAIL is not among them, so it keeps the column
        // default until updateOperationCmd sets it.
        String sql = "insert into OPERATION_CMD (ID, NAME, VERSION, TYPE, STATUS, DURATION_PERIOD, RESULT_KEEP_PERIOD,"
                + "UPDATE_TIME,CREATE_TIME,COMPLETE_TIME) values (?, ?, ?, ?, ?, ?, ?, ?, ?,?)";
        // The order of the array must match the column list. ret is the number of affected rows,
        // normally 1.
        int ret = getJdbcTemplate().update(sql,
                new Object[] {bean.getId(), bean.getName(), bean.getVersion(), bean.getType(), bean.getStatus(),
                        bean.getDurationPeriod(), bean.getResultKeepPeriod(), bean.getUpdateTime(),
                        bean.getCreateTime(), bean.getCompleteTime()});
        LOG.info("operation_cmd insert result:" + ret);
    }

    /**
     * update operation cmd information from omm
     * @param bean operation cmd bean
     * @throws SQLException
     * @throws DataAccessException
     * @throws IOException
     */
    @Override
    public void updateOperationCmd(OperationCmdBean bean) throws SQLException, DataAccessException, IOException {
        LOG.debug("begin update OPERATION_CMD  id: {}", bean.getId());

        StringBuilder sb = new StringBuilder();
        List<Object> list = new ArrayList<Object>();
        // UPDATE_TIME is always set first, so every optional clause after it can safely start with
        // a comma. A null update time falls back to the current epoch milliseconds.
        sb.append(" UPDATE_TIME = ? ");
        list.add(bean.getUpdateTime() != null ? bean.getUpdateTime() : System.currentTimeMillis());
        // A blank status (null, empty or whitespace) leaves the column unchanged. The same applies
        // to null numeric fields and a blank resultDetail, so this method can never clear a
        // column. For example, id "c1" with status "DONE", completeTime 1000 and the rest null
        // binds [now, "DONE", 1000, "c1"] to "UPDATE_TIME = ?, STATUS = ?, COMPLETE_TIME = ? where
        // ID = ?".
        if (StringUtils.isNotBlank(bean.getStatus())) {
            sb.append(", STATUS = ? ");
            list.add(bean.getStatus());
        }

        if (bean.getDurationPeriod() != null) {
            sb.append(", DURATION_PERIOD = ? ");
            list.add(bean.getDurationPeriod());
        }

        if (bean.getResultKeepPeriod() != null) {
            sb.append(", RESULT_KEEP_PERIOD = ? ");
            list.add(bean.getResultKeepPeriod());
        }

        if (bean.getCompleteTime() != null) {
            sb.append(", COMPLETE_TIME = ? ");
            list.add(bean.getCompleteTime());
        }

        if (StringUtils.isNotBlank(bean.getResultDetail())) {
            sb.append(", RESULT_DETAIL = ? ");
            list.add(bean.getResultDetail());
        }
        // The WHERE clause and its id go last, so each placeholder lines up with its list entry.
        sb.append(" where ID = ?");
        list.add(bean.getId());

        // An unknown id updates 0 rows and throws nothing.
        int ret = getJdbcTemplate().update(" UPDATE OPERATION_CMD SET " + sb.toString(), list.toArray());
        LOG.info("update operation_cmd result:" + ret);
    }

    /**
     * query operation cmd information from omm
     * @param id operation cmd id
     * @throws SQLException
     * @throws DataAccessException
     * @throws IOException
     */
    @Override
    public OperationCmdBean queryOperationCmd(String id) throws SQLException, DataAccessException, IOException {
        // The quoted aliases keep their exact case, so BeanPropertyRowMapper can match them to
        // OperationCmdBean properties. UPDATE_TIME and CREATE_TIME are not selected and stay unset
        // on the result.
        StringBuilder sql = new StringBuilder();
        sql.append(" SELECT ID as \"id\",");
        sql.append(" NAME as \"name\",");
        sql.append(" VERSION as \"version\",");
        sql.append(" TYPE as \"type\",");
        sql.append(" STATUS as \"status\",");
        sql.append(" DURATION_PERIOD as \"durationPeriod\",");
        sql.append(" RESULT_KEEP_PERIOD as \"resultKeepPeriod\",");
        sql.append(" COMPLETE_TIME as \"completeTime\",");
        sql.append(" RESULT_DETAIL as \"resultDetail\"");
        sql.append(" FROM OPERATION_CMD WHERE id = ?");

        // queryForObject throws EmptyResultDataAccessException when no row matches the id, and
        // IncorrectResultSizeDataAccessException when more than one row does.
        return (OperationCmdBean) getJdbcTemplate().queryForObject(sql.toString(),
                new BeanPropertyRowMapper(OperationCmdBean.class), id);
    }

    /**
     * Common select clause for operation cmd queries, ending with WHERE
     */
    private StringBuilder getOperationCommonHeader() {
        // Each call returns a new builder, so callers can append their own condition right after
        // the trailing WHERE. TYPE is not selected here. The aliases must match the labels read by
        // OperationCmdRowMapper.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ID as \"id\",");
        sql.append(" NAME as \"name\",");
        sql.append(" version as \"version\",");
        sql.append(" STATUS as \"status\",");
        sql.append(" DURATION_PERIOD as \"durationPeriod\",");
        sql.append(" RESULT_KEEP_PERIOD as \"resultKeepPeriod\",");
        sql.append(" COMPLETE_TIME as \"completeTime\",");
        sql.append(" RESULT_DETAIL as \"resultDetail\" ");
        sql.append(" FROM OPERATION_CMD WHERE ");
        return sql;
    }

    /**
     * read commands whose DURATION_PERIOD is set and not zero from cmd table.
     * @return List<OperationCmdBean>
     * @throws SQLException
     * @throws DataAccessException
     * @throws IOException
     */
    @Override
    public List<OperationCmdBean> queryKeepScript() throws SQLException, DataAccessException, IOException {
        StringBuilder sql = getOperationCommonHeader();
        // Completes the WHERE clause, leaving out commands whose DURATION_PERIOD is 0 or NULL.
        sql.append(" DURATION_PERIOD <> 0 and DURATION_PERIOD is not null  ");
        return getOperationCmdBeanList(sql);
    }

    /**
     * read commands whose result_keep_period is set and not zero from cmd table.
     * @return List<OperationCmdBean>
     * @throws SQLException
     * @throws DataAccessException
     * @throws IOException
     */
    @Override
    public List<OperationCmdBean> queryKeepResult() throws SQLException, DataAccessException, IOException {
        StringBuilder sql = getOperationCommonHeader();
        // Completes the WHERE clause, leaving out commands whose RESULT_KEEP_PERIOD is 0 or NULL.
        sql.append(" result_keep_period <> 0 and result_keep_period is not null ");
        return getOperationCmdBeanList(sql);
    }

    private List<OperationCmdBean> getOperationCmdBeanList(StringBuilder sql)
    throws SQLException, DataAccessException, IOException {
        // The query has no bind parameters. When nothing matches, the result is an empty list
        // rather than null.
        List<OperationCmdBean> cmdList = getJdbcTemplate().query(sql.toString(), new OperationCmdRowMapper());
        LOG.debug("query job from operation cmd size:" + cmdList.size());
        return cmdList;
    }

    /**
     * Reads columns by the aliases from getOperationCommonHeader. getInt and getLong return 0 for
     * SQL NULL, so a missing period or completion time comes back as 0, not null.
     */
    class OperationCmdRowMapper implements RowMapper<OperationCmdBean> {
        @Override
        public OperationCmdBean mapRow(ResultSet rs, int i) throws SQLException {
            OperationCmdBean bean = new OperationCmdBean();
            bean.setId(rs.getString("id"));
            bean.setName(rs.getString("name"));
            bean.setVersion(rs.getString("version"));
            bean.setStatus(rs.getString("status"));
            bean.setDurationPeriod(rs.getInt("durationPeriod"));
            bean.setResultKeepPeriod(rs.getInt("resultKeepPeriod"));
            bean.setCompleteTime(rs.getLong("completeTime"));
            bean.setResultDetail(rs.getString("resultDetail"));
            return bean;
        }
    }

    /**
     * add operation cmd node information to omm
     * @param bean operation cmd node bean
     * @throws SQLException
     * @throws DataAccessException
     * @throws IOException
     */
    @Override
    public void addOperationCmdNode(OperationCmdNodeBean bean) throws SQLException, DataAccessException, IOException {
        LOG.debug("begin insert operation_cmd node id: {}", bean.getId());
        // Seven columns are bound in array order. COMPLETE_TIME is not written here.
        String sql = "insert into OPERATION_CMD_NODE (ID, TASK_ID, NODE_ID, NODE_IP, STATUS, RESULT, CREATE_TIME)"
                + " values (?, ?, ?, ?, ?, ?, ?)";
        int ret = getJdbcTemplate().update(sql,
                new Object[] {bean.getId(), bean.getTaskId(), bean.getNodeId(), bean.getNodeIp(), bean.getStatus(),
                        bean.getResult(), bean.getCreateTime()});
        LOG.info("insert result:" + ret);
    }

    /**
     * count rows of the given table whose COMPLETE_TIME is no later than cutOffTime
     * @param tableName table name:OPERATION_CMD_NODE
     * @param cutOffTime time No later than this time
     * @throws SQLException
     * @throws DataAccessException
     * @throws IOException
     */
    @Override
    public Integer getOverTimeDataCountForCmdTable(String tableName, long cutOffTime) throws SQLException,
            DataAccessException, IOException {
        StringBuilder sql = new StringBuilder();
        // cutOffTime is written as a literal, and rows with exactly that time are counted. For
        // example, OPERATION_CMD_NODE with 5000 gives "SELECT COUNT(*) FROM OPERATION_CMD_NODE
        // WHERE COMPLETE_TIME <= 5000". Rows with a NULL COMPLETE_TIME are not counted.
        sql.append("SELECT COUNT(*) FROM ").append(tableName).append(" WHERE COMPLETE_TIME <= ").append(cutOffTime);
        return getJdbcTemplate().queryForObject(sql.toString(), Integer.class);
    }

    /**
     * delete operation cmd node information from table OPERATION_CMD_NODE order by COMPLETE_TIME limit:
     * @param tableName table name :OPERATION_CMD_NODE
     * @param limit limit dataNum
     * @throws SQLException
     * @throws DataAccessException
     * @throws IOException
     */
    @Override
    public void deleteOverTimeDataForCmdTable(String tableName, int limit) throws SQLException, DataAccessException,
            IOException {
        LOG.debug("Begin to deleteOverTimeDataForCmdNodeTable.");
        // A negative limit is logged and no SQL runs. A limit of zero is passed through.
        if (limit < 0) {
            LOG.error("count number is invalid.");
            return;
        }

        // No cut-off is applied here: rows go oldest COMPLETE_TIME first, up to limit. For
        // example, limit 100 gives "DELETE FROM OPERATION_CMD_NODE ORDER BY COMPLETE_TIME LIMIT
        // 100".
        StringBuilder sb = new StringBuilder("DELETE FROM ").append(tableName);
        sb.append(" ORDER BY COMPLETE_TIME").append(" LIMIT ").append(limit);
        // execute runs the statement as plain SQL and reports no row count.
        getJdbcTemplate().execute(sb.toString());
    }

    /**
     * query operation cmd node information from omm,get operation-cmd result
     * @param taskId operation cmd node task-id
     * @throws SQLException
     * @throws DataAccessException
     * @throws IOException
     */
    @Override
    public List<OperationCmdNodeBean> queryOperationCmdNode(String taskId) throws SQLException, DataAccessException,
            IOException {
        // Returns every node row for the task, in the order the database yields them. CREATE_TIME
        // is not selected.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ID as \"id\",");
        sql.append(" TASK_ID as \"taskId\",");
        sql.append(" NODE_ID as \"nodeId\",");
        sql.append(" NODE_IP as \"nodeIp\",");
        sql.append(" STATUS as \"status\",");
        sql.append(" RESULT as \"result\" ");
        sql.append(" FROM OPERATION_CMD_NODE").append(" WHERE task_id=?");
        List<OperationCmdNodeBean> cmdList =
                getJdbcTemplate().query(sql.toString(), new OperationCmdNodeRowMapper(), taskId);
        // Logs the whole result list at info level through its toString.
        LOG.info("query job from operation cmd node size:" + cmdList.size() + ",job result:" + cmdList.toString());
        return cmdList;
    }

    /**
     * Reads the six aliases selected in queryOperationCmdNode. The labels must keep their exact
     * case.
     */
    class OperationCmdNodeRowMapper implements RowMapper<OperationCmdNodeBean> {
        @Override
        public OperationCmdNodeBean mapRow(ResultSet rs, int i) throws SQLException {
            OperationCmdNodeBean bean = new OperationCmdNodeBean();
            bean.setId(rs.getString("id"));
            bean.setTaskId(rs.getString("taskId"));
            bean.setNodeId(rs.getString("nodeId"));
            bean.setNodeIp(rs.getString("nodeIp"));
            bean.setResult(rs.getString("result"));
            bean.setStatus(rs.getString("status"));
            return bean;
        }
    }

}

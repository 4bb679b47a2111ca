/*
 * Stores tasks and their steps in the CLUSTER_TASK and CLUSTER_TASK_STEP tables through the
 * JdbcTemplate inherited from OMMBaseDao. A task row is keyed by the enum name of its action type.
 * A step row is keyed by its step name together with its task's name, and a task row refers to its
 * current step only through CUR_STEP_NAME. Write methods return the JDBC update count, or -2 when
 * the input fails the up-front check, so callers can tell a rejected call from one that matched no
 * row. Read methods return null for blank input or when no single row matches. queryTaskByTaskName
 * calls queryStepByStepName to swap the name-only current step for the full step row.
 */
package com.huawei.bigdata.executor.dao;

import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.distribution.util.ValidateUtil;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.step.Step;
import com.huawei.bigdata.executor.service.task.Task;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class TaskDao extends OMMBaseDao implements ITaskDao
{
    private static final Logger LOG = LoggerFactory.getLogger(TaskDao.class);
    
    
    /**
     * Has eight placeholders in column order, and addTask binds them by position 1 to 8. Adding a
     * column means changing both this list and the setter indexes.
     */
    private static final String ADD_TASK = "INSERT INTO CLUSTER_TASK (ID, NAME, BEGIN_TIME, END_TIME, STATE, PROGRESS, DESCRIPTION, CUR_STEP_NAME) values (?,?,?,?,?,?,?,?)";
    
    /**
     * Changes only progress and the current step name, matching on NAME. Begin time, end time,
     * state and description keep their inserted values.
     */
    private static final String UPDATE_TASK_PROGRESS = "UPDATE CLUSTER_TASK SET PROGRESS = ?, CUR_STEP_NAME = ? WHERE NAME = ?";
    
    private static final String DELETE_TASK = "DELETE FROM CLUSTER_TASK WHERE NAME = ?";
    
    private static final String QUERY_TASK_BY_TASK_NAME = "SELECT ID, NAME, BEGIN_TIME, END_TIME, STATE, PROGRESS, DESCRIPTION, CUR_STEP_NAME FROM CLUSTER_TASK WHERE NAME = ?";
    
    private static final String ADD_STEP = "INSERT INTO CLUSTER_TASK_STEP (ID, NAME, BEGIN_TIME, END_TIME, STATUS, DESCRIPTION, DETAIL, TASK_NAME) values (?,?,?,?,?,?,?,?)";
    
    /**
     * The pair of step name and task name selects the row, so the same step name can be updated
     * separately under different tasks.
     */
    private static final String UPDATE_STEP = "UPDATE CLUSTER_TASK_STEP SET END_TIME = ?, STATUS = ?, DETAIL = ? WHERE NAME = ? AND TASK_NAME = ?";
    
    private static final String DELETE_STEP = "DELETE FROM CLUSTER_TASK_STEP WHERE NAME = ? AND TASK_NAME = ?";
    
    /**
     * Removes every step of one task in a single statement.
     */
    private static final String DELETE_STEP_BY_TASK_NAME = "DELETE FROM CLUSTER_TASK_STEP WHERE TASK_NAME = ?";
    
    private static final String QUERY_STEP_BY_STEP_NAME = "SELECT ID, NAME, BEGIN_TIME, END_TIME, STATUS, DESCRIPTION, DETAIL, TASK_NAME FROM CLUSTER_TASK_STEP WHERE NAME = ? AND TASK_NAME = ?";

    @Override
    public int addTask(final Task task) throws DataAccessException
    {
        // A null task is rejected before any SQL runs. The -2 keeps this case apart from update
        // counts, which are 0 or more.
        if(ValidateUtil.isNull(task))
        {
            LOG.error("Insert task error, task is null.");
            return -2;
        }
        
        int ret = getJdbcTemplate().update(ADD_TASK, new PreparedStatementSetter(){

            @Override
            public void setValues(PreparedStatement ps) throws SQLException
            {
                ps.setString(1, task.getId());
                // NAME holds the enum constant's name, which TaskRowMapper turns back into the
                // constant with ClusterActionType.valueOf.
                ps.setString(2, task.getName().name());
                ps.setString(3, task.getBeginTime());
                ps.setString(4, task.getEndTime());
                ps.setString(5, task.getState().name());
                ps.setInt(6, task.getProgress());
                ps.setString(7, task.getDescription());
                // With no current step an empty string is stored. On reading, that blank name
                // makes queryTaskByTaskName leave the current step null.
                ps.setString(8, task.getCurStep() == null ? "" : task.getCurStep().getName());
            }});
        
        return ret;
    }
    
    @Override
    public int updateTaskProgress(final Task task) throws DataAccessException
    {
        if(ValidateUtil.isNull(task))
        {
            LOG.error("Update task progress error, task is null.");
            return -2;
        }
        
        int ret = getJdbcTemplate().update(UPDATE_TASK_PROGRESS, new PreparedStatementSetter(){
            
            @Override
            public void setValues(PreparedStatement ps) throws SQLException
            {
                // The binding order follows UPDATE_TASK_PROGRESS: progress, then step name, then
                // the task's name for the WHERE clause.
                ps.setInt(1, task.getProgress());
                ps.setString(2, task.getCurStep() == null ? "" : task.getCurStep().getName());
                ps.setString(3, task.getName().name());
            }
        });
        
        return ret;
    }

    @Override
    public int deleteTaskByTaskName(final String taskName) throws DataAccessException
    {
        // isBlank rejects null, empty and whitespace-only names, so no DELETE runs for them.
        if(StringUtils.isBlank(taskName))
        {
            LOG.error("Delete task error, taskName is null.");
            return -2;
        }
        
        // Returns the number of task rows removed, or 0 if none matched. This statement does not
        // touch rows in CLUSTER_TASK_STEP.
        return getJdbcTemplate().update(DELETE_TASK, new Object[]{taskName});
    }

    @Override
    public Task queryTaskByTaskName(final String taskName) throws DataAccessException
    {
        if(StringUtils.isBlank(taskName))
        {
            LOG.error("Query task error, taskName is null.");
            return null;
        }
        
        try
        {
            // queryForObject needs exactly one row. No row or several rows raise a
            // DataAccessException subclass, which the catch below turns into null.
            Task task = getJdbcTemplate().queryForObject(QUERY_TASK_BY_TASK_NAME, new TaskRowMapper(), new Object[]{taskName});
            // TaskRowMapper always sets a step holding only CUR_STEP_NAME, so this holds for every
            // mapped row, and the lookup replaces that step with the full one. Example: a task
            // added with no current step stored "". The mapper builds a Step named "",
            // queryStepByStepName returns null for that blank name, and the task comes back with
            // curStep null.
            if(task.getCurStep() != null)
            {
                String stepName = task.getCurStep().getName();
                Step step = queryStepByStepName(stepName, taskName);
                task.setCurStep(step);
            }
            return task;
        }
        catch(DataAccessException e)
        {
            // The exception is logged and swallowed, so callers see null both for a missing task
            // and for a failed query.
            LOG.warn("Query task by task name error, errMsg is {}", e.getMessage());
            return null;
        }
    }

    @Override
    public int addStep(final Step step, final String taskName) throws DataAccessException
    {
        // ValidateUtil.isNull is given both step and taskName, and the log text names either one
        // as the cause of the -2.
        if(ValidateUtil.isNull(step, taskName))
        {
            LOG.error("Insert step error, step or taskName is null.");
            return -2;
        }
        
        int ret = getJdbcTemplate().update(ADD_STEP, new PreparedStatementSetter(){

            @Override
            public void setValues(PreparedStatement ps) throws SQLException
            {
                // The step ID is bound as a long, while addTask binds the task ID as a string.
                ps.setLong(1, step.getId());
                ps.setString(2, step.getName());
                ps.setString(3, step.getBeginTime());
                ps.setString(4, step.getEndTime());
                ps.setString(5, step.getStatus().name());
                ps.setString(6, step.getDescription());
                ps.setString(7, step.getDetail());
                // The step row is linked to its task only through this TASK_NAME text.
                ps.setString(8, taskName);
            }
        });
        
        return ret;
    }

    @Override
    public int updateStep(final Step step, final String taskName) throws DataAccessException
    {
        // Only step is checked here, and taskName goes straight into the WHERE clause.
        if(ValidateUtil.isNull(step))
        {
            LOG.error("Update step error, step is null.");
            return -2;
        }
        
        int ret = getJdbcTemplate().update(UPDATE_STEP, new PreparedStatementSetter(){

            @Override
            public void setValues(PreparedStatement ps) throws SQLException
            {
                // END_TIME is set to the current epoch milliseconds at the moment of the update;
                // the step's own end time is not used.
                ps.setLong(1, System.currentTimeMillis());
                // Status and detail come from the step. Its name plus taskName select the row, so
                // the result is 0 if no such step was added.
                ps.setString(2, step.getStatus().name());
                ps.setString(3, step.getDetail());
                ps.setString(4, step.getName());
                ps.setString(5, taskName);
            }
        });
        
        return ret;
    }

    @Override
    public int deleteStepByTaskName(String taskName) throws DataAccessException
    {
        if(StringUtils.isBlank(taskName))
        {
            LOG.error("Delete step error, taskName is null.");
            return -2;
        }
        
        return getJdbcTemplate().update(DELETE_STEP_BY_TASK_NAME, new Object[]{taskName});
    }

    @Override
    public int deleteStep(String stepName, String taskName) throws DataAccessException
    {
        // Only stepName is checked. With a null taskName, the test TASK_NAME = ? matches no rows
        // under SQL null rules.
        if(StringUtils.isBlank(stepName))
        {
            LOG.error("Delete step error, stepName is null.");
            return -2;
        }
        
        return getJdbcTemplate().update(DELETE_STEP, new Object[]{stepName, taskName});
    }

    @Override
    public Step queryStepByStepName(String stepName, String taskName) throws DataAccessException
    {
        // Both names must be non-blank. queryTaskByTaskName relies on this blank-name case to turn
        // a task with no current step into a null curStep.
        if(StringUtils.isBlank(stepName) || StringUtils.isBlank(taskName))
        {
            LOG.error("Query step error, stepName or taskName is null.");
            return null;
        }
        
        try
        {
            // Through the catch below, returns null when no step or more than one step matches the
            // pair.
            return getJdbcTemplate().queryForObject(QUERY_STEP_BY_STEP_NAME, new StepRowMapper(), new Object[]{stepName, taskName});
        }
        catch(DataAccessException e)
        {
            LOG.warn("Query step by step name error, errMsg is {}.", e.getMessage());
            return null;
        }
    }
    
    /**
     * Rebuilds a Task from one CLUSTER_TASK row. Its current step is reduced to a Step that
     * carries only its name.
     */
    private class TaskRowMapper implements RowMapper<Task>
    {

        @Override
        public Task mapRow(ResultSet rs, int rowNum) throws SQLException
        {
            Task task = new Task();
            task.setId(rs.getString("ID"));
            // valueOf throws IllegalArgumentException when the stored NAME or STATE text is not a
            // constant of the enum. That is not a DataAccessException, so the catch in
            // queryTaskByTaskName does not handle it.
            task.setName(ClusterActionType.valueOf(rs.getString("NAME")));
            task.setBeginTime(rs.getString("BEGIN_TIME"));
            task.setEndTime(rs.getString("END_TIME"));
            task.setState(Response.State.valueOf(rs.getString("STATE")));
            task.setProgress(rs.getInt("PROGRESS"));
            task.setDescription(rs.getString("DESCRIPTION"));
            
            // The step is set even when CUR_STEP_NAME is empty or null, and queryTaskByTaskName
            // then resolves or clears it.
            Step step  = new Step();
            step.setName(rs.getString("CUR_STEP_NAME"));
            task.setCurStep(step);
            return task;
        }
    }
    
    /**
     * Rebuilds a Step from one CLUSTER_TASK_STEP row. TASK_NAME is selected but not copied onto
     * the step.
     */
    private class StepRowMapper implements RowMapper<Step>
    {

        @Override
        public Step mapRow(ResultSet rs, int rowNum) throws SQLException
        {
            Step step = new Step();
            step.setId(rs.getLong("ID"));
            step.setName(rs.getString("NAME"));
            step.setBeginTime(rs.getString("BEGIN_TIME"));
            step.setEndTime(rs.getString("END_TIME"));
            // Fails the same way as the task enums when the STATUS text is not a constant name.
            step.setStatus(Step.Status.valueOf(rs.getString("STATUS")));
            step.setDetail(rs.getString("DETAIL"));
            step.setDescription(rs.getString("DESCRIPTION"));
            return step;
        }
    }
}

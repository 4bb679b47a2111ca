/*
 * Reads and writes rows of the JOB table through the JdbcTemplate from OMMBaseDao. Reads select
 * columns under quoted aliases and fetch each row as a column-to-value map. Each map is turned
 * into JSON and parsed back into a Job by JsonUtils, so the alias spelling must match Job's JSON
 * property names. Writes bind Job getters positionally. testSql and deleteJobIdIsNull both reuse
 * queryJob with a raw WHERE fragment.
 */
package com.huawei.bigdata.executor.dao;

import com.huawei.bigdata.common.server.SpringContextHolder;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.domain.Job;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Component;

@Component("sqliteDao")
@Lazy(true)
public class SqliteDao extends OMMBaseDao implements ISqliteDao {
    private static final Logger LOG = LoggerFactory.getLogger(SqliteDao.class);

    @Value(value = "${datasource_conf}")
    private String dataSourceConfig;

    /**
     * Holds the Spring-managed singleton. It is volatile so the double-checked lock in getInstance
     * publishes a complete reference.
     */
    private static volatile ISqliteDao instance = null;

    public static ISqliteDao getInstance() {
        if (null == instance) {
            // The lock is on the interface's class object. Both checks are needed, as in any
            // double-checked lock.
            synchronized (ISqliteDao.class) {
                if (null == instance) {
                    instance = (SqliteDao) SpringContextHolder.getBean("sqliteDao");
                }
            }
        }

        return instance;
    }

    @Override
    public List<Job> queryJob() throws SQLException, JsonGenerationException, JsonMappingException, DataAccessException,
            IOException {
        // An empty filter adds no WHERE clause, so every JOB row is returned.
        return queryJob("");
    }

    public List<Job> queryJob(String where) throws SQLException, JsonGenerationException, JsonMappingException,
            DataAccessException, IOException {
        LOG.debug("begin queryJob from sqlite.");
        List<Job> jobList = new LinkedList<Job>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT INNERID as \"InnerId\",");
        sql.append("CLUSTERID as \"ClusterId\",");
        sql.append("JOBID as \"JobId\",");
        sql.append("JOBNAME as \"JobName\",");
        sql.append("JARPATH as \"JarPath\",");
        sql.append("JOBTYPE as \"JobType\",");
        sql.append("HIVESCRIPTPATH as \"HiveScriptPath\",");
        sql.append("Input as \"INPUT\",");
        sql.append("OUTPUT as \"Output\",");
        sql.append("ARGUMENTS as \"Arguments\",");
        sql.append("PROGRESS as \"Progress\",");
        sql.append("STARTTIME as \"StartTime\",");
        sql.append("ENDTIME as \"EndTime\",");
        sql.append("STATE as \"State\",");
        sql.append("JOBLOG as \"JobLog\",");
        sql.append("HQL as \"Hql\",");
        sql.append("ISLOGED as \"IsLoged\",");
        sql.append("ISSTOP as \"IsStop\",");
        sql.append("CREDENTIALS as \"Credentials\"  FROM JOB");
        // The fragment is inserted verbatim after WHERE. A blank fragment selects the whole table.
        if (StringUtils.isNotBlank(where)) {
            sql.append(" WHERE " + where);
        }
        // Each map is keyed by the column labels set by the aliases above.
        List<Map<String, Object>> list = getJdbcTemplate().queryForList(sql.toString());
        for (Iterator i = list.iterator(); i.hasNext(); ) {
            Map map = (Map) i.next();
            // The map goes through a JSON round trip, so column values must be convertible to the
            // types of Job's properties, or parsing throws.
            String jobJson = JsonUtils.toJsonString(map);
            Job job = JsonUtils.toJavaBean(jobJson, Job.class);
            jobList.add(job);
        }
        // Logs the full job list at info level.
        LOG.info("query job from sqlite size:" + jobList.size() + ",job result:" + jobList.toString());
        return jobList;
    }

    @Override
    public void addJob(Job job) throws SQLException, JsonGenerationException, JsonMappingException,
            DataAccessException, IOException {
        LOG.info("begin addJob to sqlite {}", job.getInnerId());
        // Fourteen columns are inserted. JARPATH, INPUT, OUTPUT, JOBLOG and CREDENTIALS are not
        // written here.
        String sql = "insert into job (innerId, clusterId, jobId, jobName, jobType, hiveScriptPath, arguments, "
                + "progress, startTime, endTime, state, hql, isStop, isLoged) values "
                + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        LOG.info("SQL: " + sql);
        int ret =
                getJdbcTemplate().update(sql, new Object[] {job.getInnerId(), job.getClusterId(), job.getJobId(),
                        job.getJobName(), job.getJobType(), job.getHiveScriptPath(), job.getArguments(),
                        job.getProgress(), job.getStartTime(), job.getEndTime(), job.getState(), job.getHql(),
                        job.isStop(), job.isLoged()});
        LOG.info("insert result:" + ret);
    }

    @Override
    public void updateJob(Job job) throws SQLException, JsonGenerationException, JsonMappingException,
            DataAccessException, IOException {
        LOG.info("begin updateJob to sqlite {}", job.getInnerId());
        // Overwrites twelve columns from the job, including nulls, for the row with the matching
        // InnerId. IsLoged is left unchanged.
        StringBuilder sb = new StringBuilder("update job set");
        sb.append(" ClusterId=?,");
        sb.append(" JobId=?,");
        sb.append(" JobName=?,");
        sb.append(" JobType=?,");
        sb.append(" HiveScriptPath=?,");
        sb.append(" Arguments=?,");
        sb.append(" Progress=?,");
        sb.append(" StartTime=?,");
        sb.append(" EndTime=?,");
        sb.append(" State=?,");
        sb.append(" Hql=?,");
        sb.append(" IsStop=?");
        sb.append(" where InnerId=?");
        String sql = sb.toString();
        LOG.info("SQL: " + sql);
        int ret = getJdbcTemplate().update(
                sql,
                new Object[] {job.getClusterId(), job.getJobId(), job.getJobName(), job.getJobType(),
                        job.getHiveScriptPath(), job.getArguments(), job.getProgress(), job.getStartTime(),
                        job.getEndTime(), job.getState(), job.getHql(), job.isStop(), job.getInnerId()});
        LOG.info("update result:" + ret);
    }

    @Override
    public void deleteJob(Job job) throws SQLException, JsonGenerationException, JsonMappingException,
            DataAccessException, IOException {
        // Deletes by the job's InnerId only. The other fields are ignored.
        deleteJob(job.getInnerId());
    }

    @Override
    public void deleteJob(String innerJobId) throws SQLException, JsonGenerationException, JsonMappingException,
            DataAccessException, IOException {
        LOG.info("begin deleteJob to sqlite {}", innerJobId);
        // If no row matches the id, nothing is deleted and no error is raised.
        getJdbcTemplate().update("delete from job where InnerId = ?", new Object[] {innerJobId});
    }

    @Override
    public boolean testSql() {
        try {
            // The condition 1=2 matches no row, so this only checks that the query runs and maps.
            // Any exception makes the method return false.
            queryJob(" 1=2 ");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void deleteJobIdIsNull() throws SQLException, JsonGenerationException, JsonMappingException,
            DataAccessException, IOException {
        // Queries first, so the DELETE is only issued when at least one running job has no JOBID.
        List<Job> job = queryJob(" JOB.STATE='RUNNING' AND JOB.JOBID IS NULL ");
        LOG.info("begin Job Id Is Null job size {}", job.size());
        if (job.size() > 0) {
            LOG.info("begin deleteJobIdIsNull to sqlite");
            // Uses the same condition as the query above, with J as the alias for JOB.
            getJdbcTemplate()
                    .update("DELETE FROM JOB J WHERE J.STATE='RUNNING'  AND  J.JOBID IS NULL", new Object[0]);
        }
    }

}

/*
 * Stores and reads job records in the MRS_JOB table through the JdbcTemplate that OMMBaseDao
 * exposes. Inserts, updates and the single and list deletes bind their values through ?
 * placeholders. Reads either append a caller-supplied clause after a fixed SELECT or COUNT header,
 * or embed job ids that have first passed checkJobId. Rows come back as beans in two ways: aliased
 * columns feed a map-to-JSON conversion or BeanPropertyRowMapper, and raw column names feed
 * JobRowMapper. getInstance hands callers outside Spring the managed jobDao bean, which @DependsOn
 * creates only after springContextHolder.
 */
package com.huawei.bigdata.executor.dao;

import com.huawei.bigdata.common.server.SpringContextHolder;
import com.huawei.bigdata.common.util.CommUtil;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.domain.JobPersistenceBean;
import com.huawei.bigdata.executor.domain.JobResult;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.Normalizer;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.DependsOn;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Component;

/**
 * Job dao implementation on the MRS_JOB table
 */
@Component("jobDao")
@DependsOn({ "springContextHolder" })
public class JobDao extends OMMBaseDao implements IJobDao {
    /**
     * Log instance.
     */
    private static final Logger LOG = LoggerFactory.getLogger(JobDao.class);

    // Anchored at both ends, so the whole id must be one or more ASCII letters, digits or hyphens;
    // quotes and spaces cannot appear.
    private static final String JOBID_REGEX = "^[a-z0-9A-Z-]+$";

    private static final Pattern JOBID_PATTEN = Pattern.compile(JOBID_REGEX);

    // volatile, so a thread that sees a non-null value in the unlocked check of getInstance also
    // sees the fully set bean reference.
    private static volatile IJobDao instance = null;

    // Both the raw id and its NFKC-normalized form must match. Because the pattern is anchored,
    // find() here acts as a full match: "job-01" passes, while "job 01" or "job'01" fail. jobId
    // must not be null, since Pattern.matcher rejects null.
    private boolean checkJobId(String jobId) {
        Matcher matcher1 = JOBID_PATTEN.matcher(jobId);

        String temp = Normalizer.normalize(jobId, Normalizer.Form.NFKC);
        Matcher matcher2 = JOBID_PATTEN.matcher(temp);

        return (matcher1.find() && matcher2.find());
    }

    /**
     * get instance.
     *
     * @return IJobDao instance
     */
    public static IJobDao getInstance() {
        // Double-checked locking: the lock is taken only while instance is still null, and the
        // second check stops two racing threads from both assigning it.
        if (instance == null) {
            synchronized (IJobDao.class) {
                if (instance == null) {
                    instance = (JobDao) SpringContextHolder.getBean("jobDao");
                }
            }
        }

        return instance;
    }

    /**
     * Add Job to Db Method
     *
     * @param job
     */
    @Override
    public void addJob(JobPersistenceBean job) throws SQLException, DataAccessException, IOException {
        LOG.debug("Begin addJob {} to MRS_JOB Dao", job.getJobName());
        // The column order here must match the order of the 20 values in the array below; swapping
        // either shifts values into the wrong columns.
        String sql = "INSERT INTO MRS_JOB "
            + "(JOB_ID, USER_NAME, JOB_NAME, JOB_TYPE, LAUNCHER_ID, APP_ID, JOB_PROGRESS, JOB_STATE, JOB_RESULT, "
            + "EXECUTE_SQL, MAIN_JAR, ARGS, PROPERTIES, SUBMIT_TIME, START_TIME, END_TIME, ELAPSED_TIME, QUEUE, "
            + "TRACKING_URL, EXTRA_INFO) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        LOG.debug("SQL:" + sql);
        // Returns the number of inserted rows, which is only logged. Spring reports SQL errors
        // such as a duplicate key as a DataAccessException.
        int result = getJdbcTemplate().update(sql, new Object[] {job.getJobId(), job.getUser(), job.getJobName(),
            job.getJobType(), job.getLauncherId(), job.getAppId(), job.getJobProgress(), job.getJobState(),
            job.getJobResult(), job.getExecuteSql(), job.getMainJar(), job.getArguments(), job.getProperties(),
            job.getSubmitTime(), job.getStartTime(), job.getEndTime(), job.getElapsedTime(), job.getQueue(),
            job.getTrackingUrl(), job.getExtraInfo()});
        LOG.debug("insert result:" + result);
    }

    /**
     * update Job in Db Method
     *
     * @param job
     */
    @Override
    public void updateJobByJobId(JobPersistenceBean job) throws SQLException, DataAccessException, IOException {
        LOG.debug("Begin updateJob to mrs_job dao {} by jobId", job.getJobId());
        // Rewrites every column except JOB_ID, so any field left null on the bean becomes NULL in
        // the row.
        StringBuilder sb = new StringBuilder("UPDATE MRS_JOB SET");
        sb.append(" USER_NAME=?,");
        sb.append(" JOB_NAME=?,");
        sb.append(" JOB_TYPE=?,");
        sb.append(" LAUNCHER_ID=?,");
        sb.append(" APP_ID=?,");
        sb.append(" JOB_PROGRESS=?,");
        sb.append(" JOB_STATE=?,");
        sb.append(" JOB_RESULT=?,");
        sb.append(" EXECUTE_SQL=?,");
        sb.append(" MAIN_JAR=?,");
        sb.append(" ARGS=?,");
        sb.append(" PROPERTIES=?,");
        sb.append(" SUBMIT_TIME=?,");
        sb.append(" START_TIME=?,");
        sb.append(" END_TIME=?,");
        sb.append(" ELAPSED_TIME=?,");
        // TRACKING_URL, EXTRA_INFO and QUEUE come in a different order than in the INSERT. The
        // value array below follows this order, with JOB_ID last for the WHERE.
        sb.append(" TRACKING_URL=?,");
        sb.append(" EXTRA_INFO=?,");
        sb.append(" QUEUE=?");
        sb.append(" WHERE JOB_ID=?");

        String sql = sb.toString();
        LOG.debug("SQL: " + sql);
        // When no row has this JOB_ID, the update affects 0 rows and no exception is raised; the 0
        // only appears in the log.
        int result = getJdbcTemplate().update(sql,
            new Object[] {job.getUser(), job.getJobName(), job.getJobType(), job.getLauncherId(), job.getAppId(),
                job.getJobProgress(), job.getJobState(), job.getJobResult(), job.getExecuteSql(), job.getMainJar(),
                job.getArguments(), job.getProperties(), job.getSubmitTime(), job.getStartTime(), job.getEndTime(),
                job.getElapsedTime(), job.getTrackingUrl(), job.getExtraInfo(), job.getQueue(), job.getJobId()});
        LOG.debug("Update result:" + result);
    }

    /**
     * query all Jobs from DB Method
     *
     * @return JobList
     */
    @Override
    public List<JobPersistenceBean> queryJob() throws SQLException, DataAccessException, IOException {
        // An empty condition is blank, so queryJob(String) appends nothing and returns every row
        // of the table.
        return queryJob("");
    }

    /**
     * Builds the SELECT clause mapping the MRS_JOB columns to the bean property names.
     */
    private StringBuilder getJobQueryHeader() {
        // A new builder is made on each call, so callers can append their own WHERE clause without
        // affecting other queries.
        StringBuilder sql = new StringBuilder();
        // Quoted aliases keep their camel case under PostgreSQL. The column labels then equal the
        // bean property names that the JSON conversion and BeanPropertyRowMapper match against.
        sql.append("SELECT JOB_ID as \"jobId\",");
        sql.append("USER_NAME as \"user\",");
        sql.append("JOB_NAME as \"jobName\",");
        sql.append("JOB_TYPE as \"jobType\",");
        sql.append("LAUNCHER_ID as \"launcherId\",");
        sql.append("APP_ID as \"appId\",");
        sql.append("JOB_PROGRESS as \"jobProgress\",");
        sql.append("JOB_STATE as \"jobState\",");
        sql.append("JOB_RESULT as \"jobResult\",");
        sql.append("EXECUTE_SQL as \"executeSql\",");
        sql.append("MAIN_JAR as \"mainJar\",");
        sql.append("ARGS as \"arguments\",");
        sql.append("PROPERTIES as \"properties\",");
        sql.append("SUBMIT_TIME as \"submitTime\",");
        sql.append("START_TIME as \"startTime\",");
        sql.append("END_TIME as \"endTime\",");
        sql.append("ELAPSED_TIME as \"elapsedTime\",");
        sql.append("QUEUE as \"queue\",");
        sql.append("TRACKING_URL as \"trackingUrl\",");
        // The trailing space lets a caller append a clause such as "WHERE ..." directly after the
        // table name.
        sql.append("EXTRA_INFO as \"extraInfo\" FROM MRS_JOB ");
        return sql;
    }

    /**
     * query Jobs from DB Method
     *
     * @return JobList
     */
    @Override
    public List<JobPersistenceBean> queryJob(String condition) throws SQLException, DataAccessException, IOException {
        LOG.debug("Begin to query job from MRS_JOB Dao");
        List<JobPersistenceBean> jobList = new LinkedList<JobPersistenceBean>();

        StringBuilder sql = getJobQueryHeader();

        // A non-blank condition is appended exactly as given, so it must be a complete SQL
        // fragment.
        if (StringUtils.isNotBlank(condition)) {
            sql.append(condition);
        }

        LOG.debug("sql:{}", sql.toString());

        // Returns one map per row, keyed by the quoted aliases, in the order the database returns
        // them.
        List<Map<String, Object>> list = getJdbcTemplate().queryForList(sql.toString());

        for (Map<String, Object> map : list) {
            // The JSON round trip copies each map key onto the bean property of the same name.
            String jobJson = JsonUtils.toJsonString(map);
            JobPersistenceBean job = JsonUtils.toJavaBean(jobJson, JobPersistenceBean.class);
            jobList.add(job);
        }

        // The list text passes through CommUtil.filterSensitive before it is logged.
        LOG.debug("query job from mrs_job, size=" + jobList.size() + ",job result="
            + CommUtil.filterSensitive(jobList.toString()));

        return jobList;
    }

    /**
     * query Job from DB by jobID
     *
     * @param jobId
     * @return JobPersistenceBean
     */
    @Override
    public JobPersistenceBean queryJobByJobId(String jobId) throws SQLException, DataAccessException, IOException {
        LOG.debug("Begin to query job from MRS_JOB, jobId={}", jobId);
        StringBuilder sql = getJobQueryHeader();

        // With a blank jobId no WHERE is added, and Spring's queryForObject then reads the whole
        // table. It throws EmptyResultDataAccessException on zero rows and
        // IncorrectResultSizeDataAccessException on more than one, so it returns a bean only when
        // exactly one row exists.
        if (StringUtils.isNotBlank(jobId)) {
            // The id is checked before it is put inside the quoted SQL literal. The pattern admits
            // no quote character, so the id cannot close the literal.
            if (!checkJobId(jobId)) {
                throw new IllegalArgumentException("Invalid jobId.");
            }
            sql.append("WHERE JOB_ID ='" + jobId + "'");
        }

        return getJdbcTemplate().queryForObject(sql.toString(), new BeanPropertyRowMapper<JobPersistenceBean>(
            JobPersistenceBean.class));
    }

    /**
     * Query jobs from db by jobIdList
     *
     * @param jobIdList
     * @return list of JobPersistenceBean
     * @throws SQLException
     * @throws DataAccessException
     * @throws IOException
     */
    @Override
    public List<JobPersistenceBean> queryJobList(List<String> jobIdList) throws SQLException, DataAccessException,
        IOException {

        // A null or empty list returns null, not an empty list, so callers must check for null.
        if (jobIdList == null || jobIdList.isEmpty()) {
            LOG.error("jobIdList is empty.");
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder("SELECT * FROM MRS_JOB WHERE");
        // Every id is checked as it is appended, and one invalid id rejects the whole list with
        // IllegalArgumentException before any SQL runs.
        for (String jobId : jobIdList) {
            if (!checkJobId(jobId)) {
                throw new IllegalArgumentException("Invalid jobId.");
            }
            stringBuilder.append(" JOB_ID='").append(jobId).append("'");
            stringBuilder.append(" OR ");
        }

        String sql = stringBuilder.toString();
        // remove the redundant "OR".
        int index = sql.lastIndexOf("OR");
        // For ids a1 and b2 the builder holds "... WHERE JOB_ID='a1' OR JOB_ID='b2' OR ". The last
        // "OR" is always the appended one, so the cut plus trim leaves "... JOB_ID='b2'".
        if (index != -1) {
            sql = sql.substring(0, index).trim();
        }
        // SELECT * returns the raw column names rather than the camel-case aliases, so
        // JobRowMapper is used here instead of BeanPropertyRowMapper.
        return getJdbcTemplate().query(sql, new JobRowMapper());
    }

    /**
     * Maps a raw MRS_JOB row to a job bean.
     */
    class JobRowMapper implements RowMapper<JobPersistenceBean> {

        /**
         * Copies each column by its raw name into a new bean. The numeric fields are read as text
         * and parsed into Integer, Float or Long.
         */
        @Override
        public JobPersistenceBean mapRow(ResultSet rs, int rowNum) throws SQLException {

            JobPersistenceBean jobPersistenceBean = new JobPersistenceBean();
            jobPersistenceBean.setJobId(rs.getString("JOB_ID"));
            jobPersistenceBean.setUser(rs.getString("USER_NAME"));
            jobPersistenceBean.setJobName(rs.getString("JOB_NAME"));
            // JOB_TYPE, JOB_PROGRESS, JOB_STATE, JOB_RESULT and the four time columns must hold
            // non-NULL numeric text; otherwise the valueOf parse throws and the whole query fails.
            jobPersistenceBean.setJobType(Integer.valueOf(rs.getString("JOB_TYPE")));
            jobPersistenceBean.setLauncherId(rs.getString("LAUNCHER_ID"));
            jobPersistenceBean.setAppId(rs.getString("APP_ID"));
            jobPersistenceBean.setJobProgress(Float.valueOf(rs.getString("JOB_PROGRESS")));
            jobPersistenceBean.setJobState(Integer.valueOf(rs.getString("JOB_STATE")));
            jobPersistenceBean.setJobResult(Integer.valueOf(rs.getString("JOB_RESULT")));
            jobPersistenceBean.setMainJar(rs.getString("MAIN_JAR"));
            jobPersistenceBean.setExecuteSql(rs.getString("EXECUTE_SQL"));
            jobPersistenceBean.setArguments(rs.getString("ARGS"));
            jobPersistenceBean.setProperties(rs.getString("PROPERTIES"));
            jobPersistenceBean.setStartTime(Long.valueOf(rs.getString("START_TIME")));
            jobPersistenceBean.setEndTime(Long.valueOf(rs.getString("END_TIME")));
            jobPersistenceBean.setElapsedTime(Long.valueOf(rs.getString("ELAPSED_TIME")));
            jobPersistenceBean.setQueue(rs.getString("QUEUE"));
            jobPersistenceBean.setTrackingUrl(rs.getString("TRACKING_URL"));
            jobPersistenceBean.setExtraInfo(rs.getString("EXTRA_INFO"));
            jobPersistenceBean.setSubmitTime(Long.valueOf(rs.getString("SUBMIT_TIME")));

            return jobPersistenceBean;
        }

    }

    /**
     * update Job in Db Method
     *
     * @param job
     */
    @Override
    public void updateJob(JobPersistenceBean job) throws SQLException, DataAccessException, IOException {
        // Writes only the run-time columns. USER_NAME, JOB_NAME, JOB_TYPE, EXECUTE_SQL, MAIN_JAR,
        // ARGS and PROPERTIES keep their stored values.
        LOG.debug("Begin updateJob to mrs_job dao {}", job.getJobId());
        StringBuilder sb = new StringBuilder("UPDATE MRS_JOB SET");
        sb.append(" LAUNCHER_ID=?,");
        sb.append(" APP_ID=?,");
        sb.append(" JOB_PROGRESS=?,");
        sb.append(" JOB_STATE=?,");
        sb.append(" JOB_RESULT=?,");
        sb.append(" SUBMIT_TIME=?,");
        sb.append(" START_TIME=?,");
        sb.append(" END_TIME=?,");
        sb.append(" ELAPSED_TIME=?,");
        sb.append(" TRACKING_URL=?,");
        sb.append(" EXTRA_INFO=?,");
        sb.append(" QUEUE=?");
        sb.append(" WHERE JOB_ID=?");

        String sql = sb.toString();
        LOG.debug("SQL: " + sql);
        // 13 values: 12 for SET in the order appended above, and the JOB_ID last for the WHERE.
        int result = getJdbcTemplate().update(sql,
            new Object[] {job.getLauncherId(), job.getAppId(), job.getJobProgress(), job.getJobState(),
                job.getJobResult(), job.getSubmitTime(), job.getStartTime(), job.getEndTime(), job.getElapsedTime(),
                job.getTrackingUrl(), job.getExtraInfo(), job.getQueue(), job.getJobId()});
        LOG.debug("Update result:" + result);
    }

    /**
     * delete Job from DB Method
     *
     * @param job the reference of the job bean.
     * @throws IOException IOException
     * @throws DataAccessException DataAccessException
     * @throws SQLException SQLException
     */
    @Override
    public void deleteJob(JobPersistenceBean job) throws SQLException, DataAccessException, IOException {
        // Only the bean's job id is used; the other fields do not affect which row is deleted.
        deleteJob(job.getJobId());
    }

    /**
     * delete Job from DB Method
     *
     * @param jobId
     */
    public void deleteJob(String jobId) throws SQLException, DataAccessException, IOException {
        LOG.debug("Begin deleteJob from mrs_job dao {}", jobId);
        // The id is bound as a parameter. An id with no matching row deletes nothing and raises no
        // error.
        getJdbcTemplate().update("DELETE FROM MRS_JOB WHERE JOB_ID = ?", new Object[] {jobId});
    }

    /**
     * Batch delete from list of jobIds
     *
     * @param jobIdList
     * @throws SQLException
     * @throws DataAccessException
     * @throws IOException
     */
    @Override
    public void deleteJobByJobIdList(List<String> jobIdList) throws SQLException, DataAccessException, IOException {
        LOG.debug("Begin to delete Job by jobIdList {}", jobIdList);
        // isEmpty is called directly, so the list must not be null. An empty list sends no
        // statement at all.
        if (jobIdList.isEmpty()) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder("DELETE FROM MRS_JOB WHERE");
        for (String jobId : jobIdList) {
            // Each id gets its own placeholder, and its value is bound later rather than written
            // into the SQL text.
            stringBuilder.append(" JOB_ID=?");
            stringBuilder.append(" OR ");
        }

        String sql = stringBuilder.toString();
        // remove the redundant "OR".
        int index = sql.lastIndexOf("OR");
        if (index != -1) {
            // For two ids, "DELETE FROM MRS_JOB WHERE JOB_ID=? OR JOB_ID=? OR " is trimmed to "...
            // JOB_ID=? OR JOB_ID=?".
            sql = sql.substring(0, index).trim();
        }
        // toArray keeps list order, which matches the placeholder order, so the first id binds to
        // the first ?.
        getJdbcTemplate().update(sql, jobIdList.toArray());
    }

    // Deletes up to count rows whose JOB_RESULT is not UNDEFINED. The subquery picks them by
    // earliest SUBMIT_TIME, then START_TIME, and the outer DELETE removes the chosen ids.
    @Override
    public void deleteOverdueJob(Integer count) throws SQLException, DataAccessException, IOException {
        LOG.debug("Begin to delete overdue job.");
        // A null or negative count only logs an error and deletes nothing. A count of 0 gives
        // LIMIT 0, so the subquery is empty and nothing is deleted.
        if (null == count || count < 0) {
            LOG.error("count number is invalid.");
        } else {
            StringBuilder sb = new StringBuilder("DELETE FROM MRS_JOB WHERE JOB_ID IN ( ");
            // count is an Integer, so its digits go into the SQL text directly. With count 100,
            // the LIMIT is 100 and at most the 100 oldest finished jobs are removed.
            sb.append(" SELECT JOB_ID FROM MRS_JOB ").append(" WHERE JOB_RESULT != ")
                .append(JobResult.UNDEFINED.toIndex()).append(" ORDER BY SUBMIT_TIME , START_TIME ASC LIMIT ")
                .append(count).append(" )");

            getJdbcTemplate().execute(sb.toString());
        }

    }

    /**
     * get Total Job counts
     *
     * @return int
     */
    @Override
    public int getJobCounts(String condition) throws SQLException, DataAccessException, IOException {
        LOG.debug("Begin to get total job counts.");

        StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM MRS_JOB ");
        // A blank condition counts the whole table; any other condition is appended verbatim after
        // the table name.
        if (StringUtils.isNotBlank(condition)) {
            sql.append(condition);
        }

        // The Integer result is unboxed to the int return value.
        return getJdbcTemplate().queryForObject(sql.toString(), Integer.class);
    }

    /**
     * get Total Job counts
     *
     * @return int
     */
    @Override
    public int getJobCountsBySubmitTime(long submittedTime) throws SQLException, DataAccessException, IOException {
        LOG.debug("Begin to get total job counts.");

        // Get executed job count.
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM MRS_JOB ");
        sql.append("WHERE JOB_RESULT !=  ");
        sql.append(JobResult.UNDEFINED.toIndex());
        // A submittedTime of 0 or less adds no time bound, so every row whose result is not
        // UNDEFINED is counted.
        if (submittedTime > 0) {
            sql.append(" AND SUBMIT_TIME <= ");
            // With submittedTime 1000, the query becomes "... WHERE JOB_RESULT != <index> AND
            // SUBMIT_TIME <= 1000", so the bound includes that time.
            sql.append(submittedTime);
        }

        return getJdbcTemplate().queryForObject(sql.toString(), Integer.class);
    }
}

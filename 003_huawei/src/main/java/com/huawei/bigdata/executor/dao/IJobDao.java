package com.huawei.bigdata.executor.dao;

import com.huawei.bigdata.executor.domain.JobPersistenceBean;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * job类型Dao层操作的接口
 */
public interface IJobDao {
    /**
     * 往数据库中插入一条作业信息
     *
     * @param job 作业的持久化信息
     * @throws SQLException
     * @throws DataAccessException
     * @throws IOException
     */
    void addJob(JobPersistenceBean job) throws SQLException, DataAccessException, IOException;

    /**
     * 根据作业ID更新作业
     *
     * @param job 作业的持久化信息
     * @throws SQLException
     * @throws DataAccessException
     * @throws IOException
     */
    void updateJobByJobId(JobPersistenceBean job) throws SQLException, DataAccessException, IOException;

    /**
     * 查询数据库中的所有job
     *
     * @return 返回所有作业的持久化信息
     * @throws SQLException
     * @throws DataAccessException
     * @throws IOException
     */
    List<JobPersistenceBean> queryJob() throws SQLException, DataAccessException, IOException;

    /**
     * 根据条件在数据库中查询相关作业
     *
     * @param condition 查询条件
     * @return 返回符合条件的作业
     * @throws SQLException
     * @throws DataAccessException
     * @throws IOException
     */
    List<JobPersistenceBean> queryJob(String condition) throws SQLException, DataAccessException, IOException;

    /**
     * 根据作业Id查询作业
     *
     * @param jobId 作业Id信息
     * @return 返回该Id对应的作业持久化信息, 如果没有返回null
     * @throws SQLException
     * @throws DataAccessException
     * @throws IOException
     */
    JobPersistenceBean queryJobByJobId(String jobId) throws SQLException, DataAccessException, IOException;

    /**
     * 根据条件在数据库中查询具体的作业
     *
     * @param condition id列表
     * @return 返回符合条件的作业
     * @throws SQLException
     * @throws DataAccessException
     * @throws IOException
     */
    List<JobPersistenceBean> queryJobList(List<String> condition) throws SQLException, DataAccessException, IOException;

    /**
     * 更新作业
     *
     * @param job 作业持久化信息
     * @throws SQLException
     * @throws DataAccessException
     * @throws IOException
     */
    void updateJob(JobPersistenceBean job) throws SQLException, DataAccessException, IOException;

    /**
     * 删除数据库中的作业
     *
     * @param job 作业持久化信息
     * @throws SQLException
     * @throws DataAccessException
     * @throws IOException
     */
    void deleteJob(JobPersistenceBean job) throws SQLException, DataAccessException, IOException;

    /**
     * 批量删除作业
     *
     * @param condition
     * @throws SQLException
     * @throws DataAccessException
     * @throws IOException
     */
    void deleteJobByJobIdList(List<String> condition) throws SQLException, DataAccessException, IOException;

    /**
     * 删除过期数据
     * @param days
     * @throws SQLException
     * @throws DataAccessException
     * @throws IOException
     */
    void deleteOverdueJob(Integer days)
            throws SQLException, DataAccessException, IOException;

    /**
     * 按查询条件获取在表job中要查询的数据数量
     *
     * @param sqlCondition
     * @return 返回job的数量
     * @throws SQLException
     * @throws DataAccessException
     * @throws IOException
     */
    int getJobCounts(String sqlCondition) throws SQLException, DataAccessException, IOException;


    /**
     * 获取某一时间区间的查询条数
     *
     * @param startTime 开始时间
     * @return 返回数据条数
     * @throws SQLException
     * @throws DataAccessException
     * @throws IOException
     */
    int getJobCountsBySubmitTime(long startTime)
            throws SQLException, DataAccessException, IOException;
}

/*
 * Declares storage operations on Job objects: listing all, adding, updating and deleting, plus
 * testSql and a no-argument deleteJobIdIsNull. Every method except testSql declares SQLException,
 * Jackson's JsonGenerationException and JsonMappingException, DataAccessException and IOException.
 */
package com.huawei.bigdata.executor.dao;

import com.huawei.bigdata.executor.domain.Job;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.springframework.dao.DataAccessException;

public interface ISqliteDao {

    /**
     * 查询数据库中的所有job
     *
     * @return 返回所有作业的持久化信息
     * @throws JsonMappingException
     * @throws SQLException
     * @throws DataAccessException
     * @throws IOException
     */
    public List<Job> queryJob()
            throws SQLException, JsonGenerationException, JsonMappingException, DataAccessException, IOException;

    public void addJob(Job job)
            throws SQLException, JsonGenerationException, JsonMappingException, DataAccessException, IOException;

    public void updateJob(Job job)
            throws SQLException, JsonGenerationException, JsonMappingException, DataAccessException, IOException;

    /**
     * deleteJob is overloaded to take either a bare job id string or a whole Job.
     */
    public void deleteJob(String jobId)
            throws SQLException, JsonGenerationException, JsonMappingException, DataAccessException, IOException;

    public void deleteJob(Job job)
            throws SQLException, JsonGenerationException, JsonMappingException, DataAccessException, IOException;

    /**
     * The only method declaring no checked exception; it reports its outcome as a boolean.
     */
    public boolean testSql();

    public void deleteJobIdIsNull()
            throws SQLException, JsonGenerationException, JsonMappingException, DataAccessException, IOException;
}

/*
 * Runs Spark SQL text over JDBC and returns the rows as a JSON string, optionally rewriting a
 * select first so it asks for at most 100 rows. limitSql splits the text into words with
 * splitSparkSql, then appends a limit, lowers an existing one, or passes a one-word "limit n" or
 * "limit m,n" tail to processSqlWith2limit. executeSparkSql makes the injected Spark SQL loader
 * the thread's context loader, registers the driver and runs the query through the subclass's
 * JdbcTemplate. It then undoes both in closeDriver and a finally block.
 */
package com.huawei.bigdata.executor.dao;

import com.huawei.bigdata.executor.report.JsonUtils;

import java.io.IOException;
import java.net.URLClassLoader;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public abstract class AbstractCommonDao implements ICommonDao {

    /**
     * Numeric row cap, used both to lower user limits and as JdbcTemplate max rows; LIMIT_STR is
     * the text written into rewritten SQL and must stay equal to it.
     */
    protected static final int MAX_RESULT_COUNT = 100;

    protected static final String LIMIT_STR = "100";

    protected static final String SELECT = "select";

    protected static final String LIMIT = "limit";

    /**
     * Offsets from the end where limit sits when its tail spans three words ("limit 5, 200") or
     * four ("limit 5 , 200").
     */
    protected static final int LIMIT_INDEX_3 = 3;

    protected static final int LIMIT_INDEX_4 = 4;

    private static final Logger LOG = LoggerFactory.getLogger(AbstractCommonDao.class);

    @Resource(name = "sparkSqlClassLoader")
    private URLClassLoader sparkSqlClassLoader;

    /**
     * Only text whose first word is select, in any case, is rewritten, while limit is matched
     * exactly, so only lowercase limit counts. When limit is not the second-, third- or
     * fourth-to-last word, " limit 100" is appended: "select * from t" becomes "select * from t
     * limit 100". Empty or all-blank input leaves no first word, and get(0) throws
     * IndexOutOfBoundsException.
     */
    protected String limitSql(String sparkSql) throws SQLException {
        // 确保sqlWords中blank是去掉的
        List<String> sqlWordList = splitSparkSql(sparkSql);
        // 如果不是以select开头的，就不加limit限制
        if (!SELECT.equalsIgnoreCase(sqlWordList.get(0))) {
            return sparkSql;
        }

        try {
            int size = sqlWordList.size();
            if (size > 2 && sqlWordList.get(size - 2).contentEquals(LIMIT)) {
                return processSqlWith2limit(sqlWordList);
            } else if ((size > LIMIT_INDEX_3 && sqlWordList.get(size - 3).contentEquals(LIMIT))
                    || (size > LIMIT_INDEX_4 && sqlWordList.get(size - LIMIT_INDEX_4).contentEquals(LIMIT))) {
                // limit后的偏移量和行数被空格分成多个词，行数取用户值和上限中的较小值

                StringBuilder newSparkSql = new StringBuilder();
                String limitWord = "";

                // For "... t limit 5, 200" the words end limit, "5,", 200, so copying i < size-2
                // keeps every word through limit; the four-word form copies i < size-3 for the
                // same reason.
                if (sqlWordList.get(size - LIMIT_INDEX_3).contentEquals(LIMIT)) {
                    limitWord = sqlWordList.get(size - LIMIT_INDEX_3);
                    for (int i = 0; i < size - 2; i++) {
                        newSparkSql.append(sqlWordList.get(i));
                        newSparkSql.append(" ");
                    }
                } else {
                    limitWord = sqlWordList.get(size - LIMIT_INDEX_4);
                    for (int i = 0; i < size - LIMIT_INDEX_3; i++) {
                        newSparkSql.append(sqlWordList.get(i));
                        newSparkSql.append(" ");
                    }
                }

                // statement is the raw text after the last "limit". In the example that is "
                // 5 , 200", giving numbers " 5 " and " 200".
                String statement = sparkSql.substring(sparkSql.lastIndexOf(limitWord) + limitWord.length());
                String[] numbers = statement.split(",");
                // Text without exactly one comma, such as "limit 5 200 300", cannot give an offset
                // and a count and is rejected.
                if (numbers.length != 2) {
                    LOG.error("limit statement error");
                    throw new SQLException();
                }
                // 如果用户的限制大于100
                if (Integer.parseInt(numbers[1].trim()) > MAX_RESULT_COUNT) {
                    newSparkSql.append(numbers[0].trim());
                    newSparkSql.append(" , ");
                    newSparkSql.append(LIMIT_STR);
                } else {
                    newSparkSql.append(numbers[0].trim());
                    newSparkSql.append(" , ");
                    newSparkSql.append(numbers[1].trim());
                }
                return newSparkSql.toString();
            } else {
                return sparkSql + " limit " + LIMIT_STR;
            }
        } catch (NumberFormatException e) {
            LOG.error("limit statement error", e);
            throw new SQLException();
        }
    }

    /**
     * Copies every word but the last, then reads the last as "m,n" or "n": "limit 500" becomes
     * "limit 100" and "limit 5,200" becomes "limit 5 , 100". A word such as "5," fails the regex,
     * and parseInt throws.
     */
    private String processSqlWith2limit(List<String> sqlWordList) throws SQLException {
        StringBuilder newSparkSql = new StringBuilder();
        int size = sqlWordList.size();

        // 用户写了一个limit，那么直接取比较小的值
        for (int i = 0; i < size - 1; i++) {
            newSparkSql.append(sqlWordList.get(i));
            newSparkSql.append(" ");
        }
        // 判断用户最后一词的语法是否正确
        if (sqlWordList.get(size - 1).matches("[0-9]+,[0-9]+")) {
            String[] numbers = sqlWordList.get(size - 1).split(",");
            if (numbers.length == 2) {
                if (Integer.parseInt(numbers[1]) > MAX_RESULT_COUNT) {
                    newSparkSql.append(numbers[0]);
                    newSparkSql.append(" , ");
                    newSparkSql.append(LIMIT_STR);
                } else {
                    newSparkSql.append(numbers[0]);
                    newSparkSql.append(" , ");
                    newSparkSql.append(numbers[1]);
                }
                return newSparkSql.toString();
            } else {
                LOG.error("limit statement error");
                throw new SQLException();
            }
        } else {
            // 仅剩的情况就是limit 100，即只有一个数字
            if (Integer.parseInt(sqlWordList.get(size - 1)) > MAX_RESULT_COUNT) {
                newSparkSql.append(LIMIT_STR);
            } else {
                newSparkSql.append(sqlWordList.get(size - 1));
            }
            return newSparkSql.toString();
        }
    }

    private List<String> splitSparkSql(String sparkSql) {
        // Splits on the space character only and drops the empty pieces that repeated spaces
        // produce; tabs and newlines stay inside words.
        String[] sqlWords = sparkSql.split(" ");
        List<String> sqlWordList = new ArrayList<String>();
        for (int i = 0; i < sqlWords.length; i++) {
            if (StringUtils.isNotBlank(sqlWords[i])) {
                sqlWordList.add(sqlWords[i]);
            }
        }
        return sqlWordList;
    }

    @Override
    public String executeSparkSqlWithLimit(String sparkSql, boolean limitOrNot) throws SQLException,
            DataAccessException, IOException, InstantiationException, IllegalAccessException, ClassNotFoundException {
        if (limitOrNot) {
            return executeSparkSql(limitSql(sparkSql));
        } else {
            return executeSparkSql(sparkSql);
        }
    }

    @Override
    public String executeSparkSql(String sparkSql) throws SQLException, DataAccessException, IOException,
            InstantiationException, IllegalAccessException, ClassNotFoundException {
        // Saved so the finally block restores it even when loading the driver or running the query
        // throws.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(sparkSqlClassLoader);
        DriverShim driverShim = null;
        List<Map<String, Object>> result = null;
        String sql = sparkSql;
        PreparedStatementCreatorSparkSqlImpl psCreator = null;
        PreparedStatementCallbackImpl psCallback = null;
        try {
            // The class name comes from the subclass's data source, but the class is loaded and
            // initialised through sparkSqlClassLoader. The instance is registered wrapped in
            // DriverShim, and closeDriver deregisters that same wrapper.
            Driver d = (Driver) Class.forName(getDatasource().getDriverClassName(), true, sparkSqlClassLoader).newInstance();
            driverShim = new DriverShim(d);
            DriverManager.registerDriver(driverShim);
            // Sets a 100-row maximum that JdbcTemplate applies to the statement, even when
            // limitOrNot is false and the SQL carries no limit.
            getJdbcTemplate().setMaxRows(MAX_RESULT_COUNT);

            long begin = System.currentTimeMillis();
            psCreator = new PreparedStatementCreatorSparkSqlImpl(sql);
            psCallback = new PreparedStatementCallbackImpl();
            result = getJdbcTemplate().execute(psCreator, psCallback);
            long end = System.currentTimeMillis();
            LOG.info("It takes " + (end - begin) + " milliseconds to run sql.");
            return JsonUtils.toJsonString(result);
        } finally {
            closeDriver(driverShim, psCreator, psCallback);
            Thread.currentThread().setContextClassLoader(classLoader);
        }
    }

    /**
     * Each close runs in its own try, so one failure is only logged and the rest still run.
     * Nothing is rethrown, so cleanup errors never replace the query's result or exception. An
     * argument is null when executeSparkSql failed before creating it.
     */
    private void closeDriver(DriverShim driverShim, PreparedStatementCreatorSparkSqlImpl psCreator,
            PreparedStatementCallbackImpl psCallback) {
        if (psCreator != null) {
            try {
                if (psCreator.getPreparedStatement() != null) {
                    psCreator.getPreparedStatement().close();
                }
            } catch (SQLException e) {
                LOG.error("delete preparedStatement failed, errorCode is: {}", e.getErrorCode());
            }
            try {
                if (psCreator.getConnection() != null) {
                    psCreator.getConnection().close();
                }
            } catch (SQLException e) {
                LOG.error("delete connection failed, errorCode is: {}", e.getErrorCode());
            }
        }
        try {
            if (psCallback != null && psCallback.getPreparedStatement() != null) {
                psCallback.getPreparedStatement().close();
            }
        } catch (SQLException e) {
            LOG.error("delete preparedStatement failed,  errorCode is: {}", e.getErrorCode());
        }
        try {
            if (null != driverShim) {
                DriverManager.deregisterDriver(driverShim);
            }
        } catch (Exception e) {
            LOG.error("delete preparedStatement failed : {}", e.getMessage());
        }
    }

    /**
     * Package-private abstract methods, so only subclasses in this package can implement them.
     */
    abstract JdbcTemplate getJdbcTemplate();

    abstract BasicDataSource getDatasource();

    abstract URLClassLoader getClassLoader();

}

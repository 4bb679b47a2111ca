package com.huawei.bigdata.om.controller.userlocked;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.wcc.framework.AppProperties;
import org.wcc.framework.persistence.access.ConnectionFactory;
import org.wcc.framework.persistence.access.operator.DBOperatorException;
import org.wcc.framework.persistence.access.operator.QueryOperator;
import org.wcc.framework.persistence.access.operator.UpdateOperator;
import org.wcc.framework.persistence.dao.DaoFactory;

/**
 * UserUtils tools
 * Mainly providing the function of locking and unlocking users
 */
public class UserUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(UserUtils.class);

    private static final String OM_USER_LOCK_TABLE_NAME = "OM_USER_LOCK";

    private static final String ADD_USER_BLOCK_SQL =
            "insert into " + OM_USER_LOCK_TABLE_NAME + " (USER_NAME, USER_LOCKED) values(?,?)";

    private static final String DEL_USER_BLOCK_SQL =
            "delete from " + OM_USER_LOCK_TABLE_NAME + " where USER_NAME = ?";

    private static final String QUERY_USER_BLOCK_BY_NAME_SQL =
            "select USER_NAME, USER_LOCKED from " + OM_USER_LOCK_TABLE_NAME + " where USER_NAME = ?";

    public static final String DATA_SOURCE_NAME = "SYSDATASOURCE_DEFAULT";

    /**
     * Result codes of the int methods. QueryUserLockedStatusImpl treats only OPERATION_SUCCESS (0)
     * as success.
     */
    public static final int OPERATION_SUCCESS = 0;

    public static final int OPERATION_ERR = -1;

    public static final int NO_USER_INFO = -2;

    static {
        // Runs once, on first use of the class. Every method reads through DATA_SOURCE_NAME, so
        // the data sources must be initialized before any query.
        LOGGER.info("Init database connection pool and data source.");
        ConnectionFactory.initializeAllDataSources();
        DaoFactory.initialize();
    }

    /**
     * Adds the user to the locked state, returns success or failure of the operation.
     *
     * @param userName user name
     * @return operation result code
     */
    public static int addUserBlock(String userName) {
        final String appHome = AppProperties.getAppHome();
        // appHome is only logged and plays no part in the insert.
        LOGGER.info("AppProperties.getAppHome is {}.", appHome);
        List<UserLocked> userLockedList;
        // to check the user has lock in the database
        userLockedList = queryUserBlockStatusByName(userName);
        // An existing row counts as success, so locking an already locked user inserts no second
        // row. A failed lookup also returns an empty list, and an insert is then attempted.
        if (!userLockedList.isEmpty()) {
            return OPERATION_SUCCESS;
        }
        // add the user lock info to database
        UpdateOperator updateOperator = new UpdateOperator();
        updateOperator.setDataSourceName(DATA_SOURCE_NAME);
        updateOperator.setSql(ADD_USER_BLOCK_SQL);
        updateOperator.addParameter(userName);
        // USER_LOCKED is always written as "1". The query methods check only whether a row exists,
        // never this value.
        updateOperator.addParameter("1");
        try {
            updateOperator.access();
            return OPERATION_SUCCESS;
        } catch (DBOperatorException dbe) {
            LOGGER.error("add user locked exception:{}", dbe);
            return OPERATION_ERR;
        }
    }

    /**
     * query user status locked, and return specified results.
     *
     * @param userName user name
     * @return operation result code
     */
    public static int queryUserBlockStatus(String userName) {
        QueryOperator queryOperator = new QueryOperator();
        queryOperator.setDataSourceName(DATA_SOURCE_NAME);
        queryOperator.setSql(QUERY_USER_BLOCK_BY_NAME_SQL);
        queryOperator.addParameter(userName);

        try {
            queryOperator.access();
        } catch (DBOperatorException dbe) {
            LOGGER.error("query role user group exception.", dbe);
            return OPERATION_ERR;
        }
        List<UserLocked> roleUserGroups = queryOperator.getResultList(UserLocked.class);

        // Three outcomes: -1 for a query error or a null list, -2 when no row matches, and 0 when
        // at least one row matches.
        if (roleUserGroups == null) {
            LOGGER.error("The database no user locked info.");
            return OPERATION_ERR;
        }

        if (roleUserGroups.isEmpty()) {
            LOGGER.info("The database no user locked info.");
            return NO_USER_INFO;
        }

        return OPERATION_SUCCESS;
    }

    /**
     * delete user status locked, and specify returned results.
     *
     * @param userName user name
     * @return int
     */
    public static int deleteUserBlock(String userName) {
        // to check the user status in the database
        int blockStatus = queryUserBlockStatus(userName);
        if (blockStatus == OPERATION_ERR) {
            return OPERATION_ERR;
        }
        // With no row there is nothing to unlock, so this reports success.
        if (blockStatus == NO_USER_INFO) {
            return OPERATION_SUCCESS;
        }

        // del the user lock info at database
        UpdateOperator updateOperator = new UpdateOperator();
        updateOperator.setDataSourceName(DATA_SOURCE_NAME);
        updateOperator.setSql(DEL_USER_BLOCK_SQL);
        updateOperator.addParameter(userName);
        try {
            updateOperator.access();
            return OPERATION_SUCCESS;
        } catch (DBOperatorException dbe) {
            LOGGER.error("delete user locked exception:{}", dbe);
            return OPERATION_ERR;
        }
    }

    /**
     * query user status locked, and return specified results.
     *
     * @param userName user name
     * @return List
     */
    public static List<UserLocked> queryUserBlockStatusByName(String userName) {
        List<UserLocked> userLockedList = new ArrayList<UserLocked>();
        QueryOperator queryOperator = new QueryOperator();
        queryOperator.setDataSourceName(DATA_SOURCE_NAME);
        queryOperator.setSql(QUERY_USER_BLOCK_BY_NAME_SQL);
        queryOperator.addParameter(userName);

        try {
            queryOperator.access();
        } catch (DBOperatorException dbe) {
            LOGGER.error("query role user group exception:{}", dbe);
            // On a query error the empty list is returned, so callers see the same result as for a
            // user with no lock.
            return userLockedList;
        }
        userLockedList = queryOperator.getResultList(UserLocked.class);
        return userLockedList;
    }
}

/*
 * Stores per-user authentication failure records in the AUTH_FAILED_RECORD table of the
 * SYSDATASOURCE_DEFAULT data source. There is one insert, one update, one delete and one select
 * statement, each keyed by username. Each public method builds a fresh operator through one of the
 * two private helpers, binds parameters in the order its SQL placeholders expect, and runs it.
 * Database errors are logged and swallowed, so the write methods return normally whether or not a
 * row changed. Callers decide between adding and updating a record themselves, using what
 * getFailedRecord returns.
 */
package com.huawei.bigdata.om.acs.security.acs.service;

import com.huawei.bigdata.om.acs.api.model.security.acs.auth.AuthFailedRecord;
import com.huawei.bigdata.om.acs.security.acs.common.service.AbstractService;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.UserLockServiceInterface;

import java.util.List;

import org.apache.cxf.common.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.wcc.framework.persistence.access.operator.DBOperatorException;
import org.wcc.framework.persistence.access.operator.QueryOperator;
import org.wcc.framework.persistence.access.operator.UpdateOperator;

/**
 * user lock service
 * 
 * 
 */
public class UserLockService extends AbstractService implements UserLockServiceInterface {
    public UserLockService() {
        super(ServiceName.USER_LOCK_SERVICE.getServiceName());
    }

    private static final Logger LOG = LoggerFactory.getLogger(UserLockService.class);

    private static final String FAILED_RECORD_TABLE_NAME = "AUTH_FAILED_RECORD";

    /**
     * Placeholder order is USERNAME, LASTFAILEDTIME, FAILEDATTEMPTS, and addFailedRecord binds its
     * values in that same order.
     */
    private static final String ADD_FAILED_RECORD_SQL = "insert into " + FAILED_RECORD_TABLE_NAME + "(USERNAME,LASTFAILEDTIME,FAILEDATTEMPTS) values (?,?,?)";

    private static final String DEL_FAILED_RECORD_SQL = "delete from " + FAILED_RECORD_TABLE_NAME + " where USERNAME=?";

    /**
     * Username is the last placeholder here because it sits in the WHERE clause, so
     * updateFailedRecord binds it last, unlike the insert.
     */
    private static final String UPDATE_FAILED_RECORD_SQL = "update " + FAILED_RECORD_TABLE_NAME + " set LASTFAILEDTIME=? , FAILEDATTEMPTS=? where USERNAME=?";

    /**
     * Selects every column for the username, but getFailedRecord uses only the first row returned.
     */
    private static final String QUERY_FAILED_RECORD_SQL = "select * from  " + FAILED_RECORD_TABLE_NAME + " where USERNAME=?";

      /**
       * Inserts a new row without checking whether one already exists for the username; a null
       * record is logged and nothing is written.
       */
      @Override
    public void addFailedRecord(AuthFailedRecord authFailedRecord) {
        if (null == authFailedRecord) {
            LOG.error("Request is bad. add auth failed record failed.");
            return;
        }

        UpdateOperator updateOperator = updateOperation(ADD_FAILED_RECORD_SQL);
        updateOperator.addParameter(authFailedRecord.getUsername());
        updateOperator.addParameter(authFailedRecord.getLastFailedTime());
        updateOperator.addParameter(authFailedRecord.getFailedAttempts());

        // A DBOperatorException is logged with its code and message and not rethrown, so the
        // caller cannot tell a failed insert from a successful one.
        try {
            updateOperator.access();
        } catch (DBOperatorException e) {
            LOG.error("Add failed record failed cause by DBOperatorException(code={}, msg={}).", e.getErrCode(),
                    e.getMessage());
        }
    }

      @Override
    public void deleteFailedRecord(String username) {
        // cxf StringUtils.isEmpty treats both null and "" as empty, so the delete never runs with
        // a missing key.
        if (StringUtils.isEmpty(username)) {
            LOG.error("Username is empty. delete auth failed record failed.");
            return;
        }

        UpdateOperator updateOperator = updateOperation(DEL_FAILED_RECORD_SQL);
        updateOperator.addParameter(username);

        try {
            updateOperator.access();
        } catch (DBOperatorException e) {
            LOG.error("Delete failed record failed cause by DBOperatorException(code={}, msg={}).", e.getErrCode(),
                    e.getMessage());
        }
    }

      /**
       * Binds time and attempts first and username last, matching the SET ... WHERE order. If no
       * row has that username, nothing changes and nothing is reported here.
       */
      @Override
    public void updateFailedRecord(AuthFailedRecord authFailedRecord) {
        if (null == authFailedRecord) {
            LOG.error("Request is bad. update auth failed record failed.");
            return;
        }

        UpdateOperator updateOperator = updateOperation(UPDATE_FAILED_RECORD_SQL);
        updateOperator.addParameter(authFailedRecord.getLastFailedTime());
        updateOperator.addParameter(authFailedRecord.getFailedAttempts());
        updateOperator.addParameter(authFailedRecord.getUsername());

        try {
            updateOperator.access();
        } catch (DBOperatorException e) {
            LOG.error("Add failed record failed cause by DBOperatorException(code={}, msg={}).", e.getErrCode(),
                    e.getMessage());
        }
    }

       /**
        * Has three outcomes. An empty username gives a new AuthFailedRecord with no fields set
        * here. A database error gives null, so callers must handle null. Otherwise the method
        * returns the first stored row, or a zeroed record for the username when none is stored.
        */
       @Override
    public AuthFailedRecord getFailedRecord(String username) {
        if (StringUtils.isEmpty(username)) {
            LOG.error("Username is empty. delete auth failed record failed.");
            return new AuthFailedRecord();
        }

        QueryOperator queryOperator = queryOperation(QUERY_FAILED_RECORD_SQL);
        queryOperator.addParameter(username);

        try {
            queryOperator.access();
        } catch (DBOperatorException e) {
            LOG.error("Delete failed record failed cause by DBOperatorException(code={}, msg={}).", e.getErrCode(),
                    e.getMessage());
            return null;
        }

        // The operator maps result rows onto AuthFailedRecord objects.
        List<AuthFailedRecord> failedRecords = queryOperator.getResultList(AuthFailedRecord.class);
        if (failedRecords != null && !failedRecords.isEmpty()) {
            return failedRecords.get(0);
        }

        // With no stored row, the result has 0 attempts and last-failed time 0 for the username,
        // so callers can treat it as "no failures yet".
        AuthFailedRecord authFailedRecord = new AuthFailedRecord();
        authFailedRecord.setUsername(username);
        authFailedRecord.setFailedAttempts(0L);
        authFailedRecord.setLastFailedTime(0L);
        return authFailedRecord;
    }


    /**
     * Every call creates a new operator bound to SYSDATASOURCE_DEFAULT, so parameters added in one
     * method never mix with another call's parameters.
     */
    private UpdateOperator updateOperation(String sql) {
        UpdateOperator simpleSqlOperation = new UpdateOperator();
        simpleSqlOperation.setDataSourceName("SYSDATASOURCE_DEFAULT");
        simpleSqlOperation.setSql(sql);
        return simpleSqlOperation;
    }

    /**
     * Query counterpart of updateOperation: a fresh operator for each call on the same data
     * source.
     */
    private QueryOperator queryOperation(String sql) {
        QueryOperator simpleSqlOperation = new QueryOperator();
        simpleSqlOperation.setDataSourceName("SYSDATASOURCE_DEFAULT");
        simpleSqlOperation.setSql(sql);
        return simpleSqlOperation;
    }

    @Override
    public void start() throws Exception {

    }

    @Override
    public void stop() throws Exception {

    }
}

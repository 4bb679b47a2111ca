package com.huawei.bigdata.om.controller.userlocked;

/**
 * IQueryUserLockedStatus
 */

public interface IQueryUserLockedStatus {
    /**
     * Insert the user to the locked state and return the specified result.
     *
     * @param userName userName
     * @return String Successful user name, failed to return empty
     */

    String instUserBlocked(String userName);

    /**
     * Query whether the user is in lock state and return specified results.
     *
     * @param userName userName
     * @return String Successful user name, failed to return empty
     */
    String queryUserBlocked(String userName);

    /**
     * Delete user status locked, and specify returned results.
     *
     * @param userName userName
     * @return String Successful user name, failed to return empty
     */
    String deleteUserBlocked(String userName);
}

package com.huawei.bigdata.om.controller.userlocked;

import org.apache.commons.lang3.StringUtils;

/**
 * Maps UserUtils result codes to strings. A code of 0 gives back the user name. An empty name or
 * any nonzero code gives an empty string.
 */
public class QueryUserLockedStatusImpl implements IQueryUserLockedStatus {
    /**
     * Insert the user to the locked state and return the specified result.
     *
     * @param userName userName
     * @return String Successful user name, failed to return empty
     */
    @Override
    public String instUserBlocked(String userName) {
        String result = "";

        if (StringUtils.isEmpty(userName)) {
            return result;
        }

        int instResult = UserUtils.addUserBlock(userName);
        if (instResult != 0) {
            return result;
        }

        return userName;
    }

    /**
     * Query whether the user is in lock state and return specified results.
     *
     * @param userName userName
     * @return String Successful user name, failed to return empty
     */
    @Override
    public String queryUserBlocked(String userName) {
        String result = "";

        if (StringUtils.isEmpty(userName)) {
            return result;
        }

        int queryResult = UserUtils.queryUserBlockStatus(userName);
        // A failed query and a user with no lock row both give a nonzero code here, so an empty
        // result cannot tell them apart.
        if (queryResult != 0) {
            return result;
        }

        return userName;
    }

    /**
     * Delete user status locked, and specify returned results.
     *
     * @param userName userName
     * @return String Successful user name, failed to return empty
     */
    @Override
    public String deleteUserBlocked(String userName) {
        String result = "";

        if (StringUtils.isEmpty(userName)) {
            return result;
        }

        // UserUtils returns 0 when no lock row exists, so unlocking a user who is not locked also
        // returns the name.
        int delResult = UserUtils.deleteUserBlock(userName);
        if (delResult != 0) {
            return result;
        }

        return userName;
    }


}

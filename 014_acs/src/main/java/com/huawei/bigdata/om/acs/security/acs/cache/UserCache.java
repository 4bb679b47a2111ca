package com.huawei.bigdata.om.acs.security.acs.cache;

import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class UserCache<T> {
    /*
     * UserCache : Map<UserName,User>
     */
    private Map<String, T> userMap;

    /**
     * Constructor
     */
    public UserCache() {
        // The TreeMap keeps users ordered by name, using case-sensitive string comparison.
        this.userMap = new TreeMap<String, T>();
    }

    /**
     * Get User Cache
     *
     * @return user map
     */
    public Map<String, T> getUserCache() {
        return userMap;
    }

    /**
     * addUser
     *
     * @param userName - name
     * @param user - user
     * @return added user
     */
    public T addUser(String userName, T user) {
        // Null or empty names are never stored, which also keeps a null key out of the TreeMap. An
        // existing entry under the same name is replaced.
        if (StringUtils.isEmpty(userName)) {
            return null;
        }

        userMap.put(userName, user);
        return user;
    }

    /**
     * Get User
     *
     * @param userName - name
     * @return user
     */
    public T getUser(String userName) {
        if (StringUtils.isEmpty(userName)) {
            return null;
        }
        return userMap.get(userName);
    }

    /**
     * removeUser
     *
     * @param userName - name
     * @return removed user
     */
    public T removeUser(String userName) {
        if (StringUtils.isEmpty(userName)) {
            return null;
        }
        T user = getUser(userName);
        if (user != null) {
            userMap.remove(userName);
        }
        return user;
    }
}

/*
 * Keeps, per user name, two parallel maps keyed by HTTP session ID: one holding the HttpSession
 * objects and one holding the IAMUserDetails for the same login. addPrincipalAndUserDetails writes
 * an entry into both maps under one session ID. deleteUserSessionAndUserDetails removes that ID
 * from both maps, and deleteUserSessionsMapAndUserDetailsMap drops a user's whole entry from both.
 * The add and delete methods are synchronized on the instance and reach the maps only through the
 * getters, so a map installed by a setter is the one later calls use.
 */
package com.huawei.bigdata.om.web.security.iam.util;

import com.huawei.bigdata.om.common.utils.StringHelper;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 中心存储点，单点登录的用户session集合，管理多个服务器session
 * 
 * 
 */
public class FISessionRegistryImp
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FISessionRegistryImp.class);
    // 存放整个集群用户登录数据信息
    private Map<String, Map<String, HttpSession>> allUserSessionsMap = new HashMap<String, Map<String, HttpSession>>();

    // 存放整个集群所有用户数据信息，key为用户名称
    private Map<String, Map<String, IAMUserDetails>> allUserDetailsMap = new HashMap<String, Map<String, IAMUserDetails>>();

    public Map<String, Map<String, HttpSession>> getAllUserSessionsMap()
    {
        return allUserSessionsMap;
    }

    /**
     * Replaces the whole outer map; later add, get and delete calls work on the new map because
     * they read it through the getter.
     */
    public void setAllUserSessionsMap(Map<String, Map<String, HttpSession>> allUserSessionsMap)
    {
        this.allUserSessionsMap = allUserSessionsMap;
    }

    public Map<String, Map<String, IAMUserDetails>> getAllUserDetailsMap()
    {
        return allUserDetailsMap;
    }

    public void setAllUserDetailsMap(Map<String, Map<String, IAMUserDetails>> allUserDetailsMap)
    {
        this.allUserDetailsMap = allUserDetailsMap;
    }

    /**
     * Reuses the user's existing inner maps so earlier sessions survive: user "u" holding "s1" who
     * logs in again as "s2" ends with {s1, s2} in both maps. The outer put is a no-op in effect
     * for an existing user, but it is required when the inner map was just created. The session
     * must not be null, and re-adding the same session ID overwrites the previous session and
     * details.
     */
    public synchronized void addPrincipalAndUserDetails(String userName, HttpSession session, IAMUserDetails userDetails)
    {
        LOGGER.info("Add principal {} to all user sessions map", StringHelper.replaceBlank(userName));
        Map<String, HttpSession> userSessionMap = this.getUserSessionsMap(userName);
        if (userSessionMap == null)
        {
            userSessionMap = new HashMap<String, HttpSession>();
        }
        userSessionMap.put(session.getId(), session);
        Map<String, Map<String, HttpSession>> allUsersSessionMap = this.getAllUserSessionsMap();
        allUsersSessionMap.put(userName, userSessionMap);

        LOGGER.info("Add userDetails {} to all userDetails map", StringHelper.replaceBlank(userName));
        Map<String, IAMUserDetails> userDetailsMap = this.getUserDetailsMap(userName);
        if (userDetailsMap == null)
        {
            userDetailsMap = new HashMap<String, IAMUserDetails>();
        }
        userDetailsMap.put(session.getId(), userDetails);
        Map<String, Map<String, IAMUserDetails>> allUserDetailMap = this.getAllUserDetailsMap();
        allUserDetailMap.put(userName, userDetailsMap);
    }

    /**
     * Returns null for a user never added or one removed wholesale, so callers must null-check, as
     * the add and delete methods do.
     */
    public Map<String, HttpSession> getUserSessionsMap(String userName)
    {
        LOGGER.info("Get session map by user name {}.", StringHelper.replaceBlank(userName));
        // 从全局session列表获取某个登录用户的所有session
        Map<String, Map<String, HttpSession>> principaMap = this.getAllUserSessionsMap();
        return principaMap.get(userName);
    }

    public Map<String, IAMUserDetails> getUserDetailsMap(String userName)
    {
        LOGGER.info("Get userdetails name {}.", StringHelper.replaceBlank(userName));
        Map<String, Map<String, IAMUserDetails>> allUserDetailMap = this.getAllUserDetailsMap();
        return allUserDetailMap.get(userName);
    }

    /**
     * Removing a user's last session leaves an empty inner map under the user name rather than
     * removing the key; an unknown user or session ID changes nothing.
     */
    public synchronized void deleteUserSessionAndUserDetails(String userName, String sessionId)
    {
        LOGGER.info("Delete user {} a session from userSessionsMap", StringHelper.replaceBlank(userName));
        Map<String, HttpSession> userSessionsMap = this.getUserSessionsMap(userName);
        if (userSessionsMap != null)
        {
            userSessionsMap.remove(sessionId);
        }
        LOGGER.info("Delete userdetails {} from userDetailsMap", StringHelper.replaceBlank(userName));
        Map<String, IAMUserDetails> userDetailsMap = this.getUserDetailsMap(userName);
        if (userDetailsMap != null)
        {
            userDetailsMap.remove(sessionId);
        }
    }

    /**
     * Removing an unknown user is a no-op in both maps.
     */
    public synchronized void deleteUserSessionsMapAndUserDetailsMap(String userName)
    {
        LOGGER.info("Delete user {} all sessions", StringHelper.replaceBlank(userName));
        Map<String, Map<String, HttpSession>> allUserSessionMap = this.getAllUserSessionsMap();
        allUserSessionMap.remove(userName);
        LOGGER.info("Delete user {} all userDetails", StringHelper.replaceBlank(userName));
        Map<String, Map<String, IAMUserDetails>> allUserDetailMap = this.getAllUserDetailsMap();
        allUserDetailMap.remove(userName);
    }

}

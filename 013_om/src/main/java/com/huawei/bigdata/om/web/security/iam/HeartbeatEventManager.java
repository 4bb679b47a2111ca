/*
 * Records delete-user and modify-user events for each live session of a user, and strips the
 * user's cached details of all authorities. Both record methods read the user's sessions and
 * details from the session registry and mark them. Only then do they remove the user from the
 * registry; marking must come first, because afterwards those sessions can no longer be found.
 * Other classes read a session's pending event from the event map by session id. EventID holds
 * string codes for event kinds and is separate from UserEvent.
 */
package com.huawei.bigdata.om.web.security.iam;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.web.security.iam.util.FISessionRegistryImp;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class HeartbeatEventManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(HeartbeatEventManager.class);

    /**
     * Maps session id to the last event recorded for it. A later event on the same session
     * replaces the earlier one, and an unknown id gives null from getUserEventBySessionId.
     */
    Map<String, UserEvent> userEventMap = Collections.synchronizedMap(new HashMap<String, UserEvent>());

    @Autowired
    private FISessionRegistryImp sessionRegistry;

    public Map<String, UserEvent> getUserEventMap() {
        // Returns the live synchronized map, not a copy; callers that iterate over it must
        // synchronize on the map itself, as Collections.synchronizedMap requires.
        return userEventMap;
    }

    private void setUserEventMap(String sessionId, UserEvent eventValue) {
        userEventMap.put(sessionId, eventValue);
    }

    public UserEvent getUserEventBySessionId(String sessionId) {
        return userEventMap.get(sessionId);
    }

    /**
     * Each constant carries a string code from "1" to "5", returned by getValue.
     */
    public enum EventID {

        ALARM_ID("1"),
        SESSION_TIMEOUT_ID("2"),
        DELUSER_ID("3"),
        MODUSER_ID("4"),
        LOCKSCREEN_ID("5");

        private EventID(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        private String value;
    }

    public enum UserEvent {
        DELUSER,
        MODUSER,
        LOCKSCREEN;
    }

    /**
     * When the user has no sessions or no cached details, that step only logs; removal from the
     * registry runs in every case.
     */
    public synchronized void recordDelUserEvent(String delUserName) {

        LOGGER.info("Delete user event, remove user {} all session", delUserName);
        Map<String, Map<String, HttpSession>> allUserSessionsMap = sessionRegistry.getAllUserSessionsMap();
        // all sessions of the deleted user
        Map<String, HttpSession> userSessionsMap = allUserSessionsMap.get(delUserName);

        if (userSessionsMap != null) {
            Collection<HttpSession> sessions = userSessionsMap.values();
            LOGGER.info("The user concurrent login {} pleace", sessions.size());
            for (HttpSession httpSession : sessions) {
                LOGGER.info("Add session delete event");
                // Each concurrent session gets its own entry; for example, two browser logins by
                // the user give two DELUSER entries.
                setUserEventMap(httpSession.getId(), UserEvent.DELUSER);
            }
        } else {
            LOGGER.info("The userSessionMap is unll, user {} concurrent no login", delUserName);
        }

        LOGGER.info("Delete user event, remove user {} all userDetails", delUserName);
        Map<String, Map<String, IAMUserDetails>> allUserDetailsMap = sessionRegistry.getAllUserDetailsMap();
        Map<String, IAMUserDetails> userDetailsMap = allUserDetailsMap.get(delUserName);
        if (userDetailsMap != null) {
            Collection<IAMUserDetails> userDetails = userDetailsMap.values();
            for (IAMUserDetails userDetail : userDetails) {
                LOGGER.info("Delete user all right");
                // Replaces the authority set with an empty one and flags the details, so any
                // session still holding these details has no authorities left.
                userDetail.setAuthoritySet(new LinkedHashSet<>());
                userDetail.setModifyOrDelete(true);
            }
        } else {
            LOGGER.info("The userDetailsMap is unll, user {} concurrent no login", StringHelper.replaceBlank(delUserName));
        }
        // Must run after both loops, because it removes the registry entries those loops read.
        sessionRegistry.deleteUserSessionsMapAndUserDetailsMap(delUserName);
    }

    /**
     * Same steps as recordDelUserEvent except that MODUSER is recorded; a modified user also loses
     * all authorities in the cached details.
     */
    public synchronized void recordModUserEvent(String userName) {

        LOGGER.info("Modify user event, remove user {} all session", userName);
        Map<String, Map<String, HttpSession>> allUserSessionsMap = sessionRegistry.getAllUserSessionsMap();
        // all sessions of the modified user
        Map<String, HttpSession> userSessionMap = allUserSessionsMap.get(userName);
        if (userSessionMap != null) {
            Collection<HttpSession> sessions = userSessionMap.values();
            LOGGER.info("The user concurrent login {} pleace", sessions.size());
            for (HttpSession httpSession : sessions) {
                LOGGER.info("Add session modify event");
                setUserEventMap(httpSession.getId(), UserEvent.MODUSER);
            }
        } else {
            LOGGER.info("The userSessionMap is unll, user {} concurrent no login", StringHelper.replaceBlank(userName));
        }

        LOGGER.info("Delete user event, remove user {} all userDetails", userName);
        Map<String, Map<String, IAMUserDetails>> allUserDetailsMap = sessionRegistry.getAllUserDetailsMap();
        Map<String, IAMUserDetails> userDetailsMap = allUserDetailsMap.get(userName);
        if (userDetailsMap != null) {
            Collection<IAMUserDetails> userDetails = userDetailsMap.values();
            for (IAMUserDetails userDetail : userDetails) {
                LOGGER.info("Delete user all right");
                userDetail.setAuthoritySet(new LinkedHashSet<>());
                userDetail.setModifyOrDelete(true);
            }
        } else {
            LOGGER.info("The userDetailsMap is unll, user {} concurrent no login", StringHelper.replaceBlank(userName));
        }
        // As in the delete path, this runs last so the marking loops can still find the user's
        // entries.
        sessionRegistry.deleteUserSessionsMapAndUserDetailsMap(userName);
    }

}

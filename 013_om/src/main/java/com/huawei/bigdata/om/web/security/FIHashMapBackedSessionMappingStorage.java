/*
 * Stores CAS single sign-out mappings in two HashMaps kept in step: mapping id to session, and
 * session id to mapping id. Every method is synchronized on the instance, so no caller sees one
 * map changed without the other.
 */
package com.huawei.bigdata.om.web.security;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.jasig.cas.client.session.SessionMappingStorage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FIHashMapBackedSessionMappingStorage
    implements SessionMappingStorage {

    private static final Logger LOGGER = LoggerFactory.getLogger(FIHashMapBackedSessionMappingStorage.class);

    private final Map<String, HttpSession> managedSessions = new HashMap<String, HttpSession>();

    /**
     * Reverse index from HttpSession id to mapping id, so a session can be dropped knowing only
     * its id.
     */
    private final Map<String, String> idToSessionKeyMapping = new HashMap<String, String>();

    @Override
    public synchronized void addSessionById(String mappingId, HttpSession session) {
        this.idToSessionKeyMapping.put(session.getId(), mappingId);
        this.managedSessions.put(mappingId, session);
    }

    @Override
    public synchronized void removeBySessionById(String sessionId) {
        if (sessionId == null) {
            return;
        }

        final String key = this.idToSessionKeyMapping.get(sessionId);

        if (key != null) {
            LOGGER.debug("Found mapping for session.  Session Removed.");
            this.managedSessions.remove(key);
        } else {
            LOGGER.debug("No mapping for session found.  Ignoring.");
        }

        // The reverse entry is removed even when no mapping was found, so unknown ids are handled
        // without error.
        this.idToSessionKeyMapping.remove(sessionId);
    }

    public synchronized String getKeyBySessionId(String sessionId) {
        return this.idToSessionKeyMapping.get(sessionId);
    }

    @Override
    public synchronized HttpSession removeSessionByMappingId(String mappingId) {
        final HttpSession session = this.managedSessions.get(mappingId);

        if (session != null) {
            // Delegates to removeBySessionById so that both maps lose their entries; the nested
            // call re-enters the same monitor, which Java allows. Returns null for an unknown
            // mapping id.
            this.removeBySessionById(session.getId());
        }

        return session;
    }
}

/*
 * Removes a session's single sign-out mapping when the container destroys that session, using the
 * mapping storage of the handler shared through FISingleSignOutFilter. Session creation is
 * ignored.
 */
package com.huawei.bigdata.om.web.security;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.jasig.cas.client.session.SessionMappingStorage;

public class FISingleSignOutHttpSessionListener implements HttpSessionListener {

    private SessionMappingStorage sessionMappingStorage;

    protected static SessionMappingStorage getSessionMappingStorage() {
        return FISingleSignOutFilter.getSingleSignOutHandler().getSessionMappingStorage();
    }

    @Override
    public void sessionCreated(final HttpSessionEvent event) {
        // nothing to do
    }

    @Override
    public void sessionDestroyed(final HttpSessionEvent event) {
        // The storage is fetched on the first destruction and then cached in the field, so later
        // calls reuse it even if the handler's storage is replaced afterwards.
        if (this.sessionMappingStorage == null) {
            this.sessionMappingStorage = getSessionMappingStorage();
        }

        final HttpSession session = event.getSession();

        this.sessionMappingStorage.removeBySessionById(session.getId());
    }
}

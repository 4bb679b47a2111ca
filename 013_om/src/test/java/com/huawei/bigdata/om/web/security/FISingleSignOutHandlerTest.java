/*
 * Follows a single sign-out round trip through the handler. A sign-in request with a service
 * ticket records its session against that ticket. A SAML logout for a different ticket leaves the
 * session alone. A POSTed logout naming the ticket in its SessionIndex invalidates the session.
 * init is called before any request is handled.
 */
package com.huawei.bigdata.om.web.security;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

class FISingleSignOutHandlerTest
{
    /**
     * The ticket travels in SessionIndex, so replacing it gives a logout for a different ticket.
     */
    private static final String LOGOUT = "<samlp:LogoutRequest xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\">"
        + "<samlp:SessionIndex>ST-1</samlp:SessionIndex></samlp:LogoutRequest>";

    @Test
    void aCasLogoutInvalidatesTheSessionOfItsTicket()
    {
        FISingleSignOutHandler handler = new FISingleSignOutHandler();
        handler.init();
        HttpSession session = mock(HttpSession.class);
        when(session.getId()).thenReturn("s1");
        HttpServletRequest signIn = mock(HttpServletRequest.class);
        when(signIn.getQueryString()).thenReturn("ticket=ST-1");
        when(signIn.getParameter("ticket")).thenReturn("ST-1");
        // Only getSession(true) is stubbed, so the session the handler records is the one this
        // call returns.
        when(signIn.getSession(true)).thenReturn(session);
        assertTrue(handler.isTokenRequest(signIn));
        handler.recordSession(signIn);

        HttpServletRequest otherLogout = mock(HttpServletRequest.class);
        when(otherLogout.getMethod()).thenReturn("POST");
        when(otherLogout.getParameter("logoutRequest")).thenReturn(LOGOUT.replace("ST-1", "ST-2"));
        handler.destroySession(otherLogout);
        // never() here shows the lookup is by ticket: a logout for a different ticket does not
        // reach this session.
        verify(session, never()).invalidate();

        HttpServletRequest logout = mock(HttpServletRequest.class);
        when(logout.getMethod()).thenReturn("POST");
        when(logout.getParameter("logoutRequest")).thenReturn(LOGOUT);
        assertTrue(handler.isLogoutRequest(logout));
        // The logout mock has no ticket parameter, so getParameter returns null and the request
        // must not count as a token request.
        assertFalse(handler.isTokenRequest(logout));
        handler.destroySession(logout);
        verify(session).invalidate();
    }
}

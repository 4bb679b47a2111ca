/*
 * handle walks every callback of the batch in order; the first one that is not an
 * AuthorizeCallback stops the walk with an exception, leaving the earlier ones already decided.
 */
package com.huawei.bigdata.om.common.rpc;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.sasl.AuthorizeCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server-side SASL (GSSAPI) callback: a client is authorized to act only as the principal it
 * authenticated as.
 */
public class SaslCallbackHandler implements CallbackHandler {
    private static final Logger log = LoggerFactory.getLogger(SaslCallbackHandler.class);

    @Override
    public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
        for (Callback callback : callbacks) {
            if (!(callback instanceof AuthorizeCallback)) {
                throw new UnsupportedCallbackException(callback, "Unrecognized SASL callback");
            }
            AuthorizeCallback authorizeCallback = (AuthorizeCallback) callback;
            String authenticationId = authorizeCallback.getAuthenticationID();
            String authorizationId = authorizeCallback.getAuthorizationID();
            // The two IDs must match exactly, so svc1@REALM asking to act as svc2@REALM is
            // refused; the refusal is logged and reported through setAuthorized(false), not
            // thrown.
            boolean authorized = authenticationId.equals(authorizationId);
            if (authorized) {
                authorizeCallback.setAuthorizedID(authorizationId);
            } else {
                log.error("SASL authorization of {} as {} refused.", authenticationId, authorizationId);
            }
            authorizeCallback.setAuthorized(authorized);
        }
    }
}

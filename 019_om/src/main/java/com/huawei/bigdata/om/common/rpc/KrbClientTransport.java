/*
 * Opens a Thrift SASL client transport inside Subject.doAs so the GSSAPI handshake runs with the
 * Kerberos credentials of the given subject. Open failures are logged and not thrown, so callers
 * see them only on later use of the transport. close releases the wrapped transport when one is
 * set.
 */
package com.huawei.bigdata.om.common.rpc;

import java.security.PrivilegedAction;

import javax.security.auth.Subject;

import org.apache.thrift.transport.TSaslClientTransport;
import org.apache.thrift.transport.TTransportException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KrbClientTransport {
    private static final Logger log = LoggerFactory.getLogger(KrbClientTransport.class);

    protected TSaslClientTransport wrapped;
    private final Subject subject;

    public KrbClientTransport(TSaslClientTransport wrapped, Subject subject) {
        this.wrapped = wrapped;
        this.subject = subject;
    }

    public void open() {
        try {
            Subject.doAs(subject, (PrivilegedAction<Void>) () -> {
                try {
                    wrapped.open();
                } catch (TTransportException e) {
                    log.error("KrbTransport", e);
                }
                return null;
            });
        } catch (Exception e) {
            log.error("open: ", e);
        }
    }

    public void close() {
        if (wrapped != null) {
            wrapped.close();
        }
    }
}

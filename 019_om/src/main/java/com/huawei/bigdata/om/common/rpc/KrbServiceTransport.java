package com.huawei.bigdata.om.common.rpc;

import java.security.PrivilegedAction;

import javax.security.auth.Subject;

import org.apache.thrift.transport.TSaslServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KrbServiceTransport extends TTransportFactory {
    private static final Logger log = LoggerFactory.getLogger(KrbServiceTransport.class);
    private final TSaslServerTransport.Factory saslTransportFactory;
    private final Subject subject;

    public KrbServiceTransport(final Subject subject,
                               final TSaslServerTransport.Factory saslTransportFactory) {
        this.saslTransportFactory = saslTransportFactory;
        this.subject = subject;
    }

    @Override
    public TTransport getTransport(final TTransport trans) {
        // Each accepted connection is wrapped by the SASL factory under subject, so the handshake
        // uses the server's Kerberos credentials. On failure the error is logged and rethrown so
        // the server drops the connection.
        return Subject.doAs(subject,
                (PrivilegedAction<TTransport>) () -> {
                    try {
                        return saslTransportFactory.getTransport(trans);
                    } catch (Exception e) {
                        log.error("getTransport: ", e);
                        throw new RuntimeException(e);
                    }
                });
    }
}

/*
 * Stand-in for the product's southbound Thrift client wrapper (outside code that no registry
 * serves): opens a framed binary-protocol Thrift connection and builds the generated client T on it.
 */
package omm.south.client;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.transport.layered.TFramedTransport;

/**
 * A connection to one Thrift server for the generated client class T (X.Client).
 */
public abstract class AbstractClient<T> {
    /** Default connect and receive timeouts in milliseconds. */
    private static final int DEFAULT_TIMEOUT = 30000;

    protected final String ip;

    protected final int port;

    protected final Class<T> clientClass;

    private TTransport transport;

    protected AbstractClient(String ip, int port, Class<T> clientClass) {
        this.ip = ip;
        this.port = port;
        this.clientClass = clientClass;
    }

    /** Opens the connection with the default timeouts. */
    public T open() throws ThriftClientException {
        return open(DEFAULT_TIMEOUT, DEFAULT_TIMEOUT);
    }

    /** Opens the connection (timeouts in milliseconds) and returns the client on it. */
    public T open(int connTimeout, int rcvTimeout) throws ThriftClientException {
        close();
        try {
            TTransport socket = createSocket(connTimeout, rcvTimeout);
            transport = new TFramedTransport(socket);
            if (!transport.isOpen()) {
                transport.open();
            }
            TProtocol protocol = new TBinaryProtocol(transport);
            return clientClass.getConstructor(TProtocol.class).newInstance(protocol);
        } catch (TTransportException | ReflectiveOperationException e) {
            close();
            throw new ThriftClientException("Cannot open Thrift connection to " + ip + ":" + port, e);
        }
    }

    /** The transport to the server, not yet opened for a plain socket. */
    protected abstract TTransport createSocket(int connTimeout, int rcvTimeout) throws TTransportException;

    /** Closes the connection if open. */
    public void close() {
        if (transport != null) {
            transport.close();
            transport = null;
        }
    }
}

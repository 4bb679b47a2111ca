/*
 * Stand-in for the product's southbound plain-TCP Thrift client (outside code that no registry serves).
 */
package omm.south.client;

import org.apache.thrift.TConfiguration;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * Thrift client over a plain TCP socket.
 */
public class ThriftClient<T> extends AbstractClient<T> {
    public ThriftClient(String ip, int port, Class<T> clientClass) {
        super(ip, port, clientClass);
    }

    @Override
    protected TTransport createSocket(int connTimeout, int rcvTimeout) throws TTransportException {
        String host = ip.startsWith("[") && ip.endsWith("]") ? ip.substring(1, ip.length() - 1) : ip;
        return new TSocket(new TConfiguration(), host, port, rcvTimeout, connTimeout);
    }
}

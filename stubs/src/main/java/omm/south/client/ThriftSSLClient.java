/*
 * Stand-in for the product's southbound SSL Thrift client (outside code that no registry serves).
 * Trust and key stores come from the JVM's javax.net.ssl.* system properties.
 */
package omm.south.client;

import org.apache.thrift.transport.TSSLTransportFactory;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * Thrift client over an SSL socket.
 */
public class ThriftSSLClient<T> extends AbstractClient<T> {
    public ThriftSSLClient(String ip, int port, Class<T> clientClass) {
        super(ip, port, clientClass);
    }

    @Override
    protected TTransport createSocket(int connTimeout, int rcvTimeout) throws TTransportException {
        String host = ip.startsWith("[") && ip.endsWith("]") ? ip.substring(1, ip.length() - 1) : ip;
        return TSSLTransportFactory.getClientSocket(host, port, rcvTimeout);
    }
}

/*
 * Stand-in for the product's southbound SSL Thrift server (outside code that no registry serves):
 * Thrift's thread-pool server on an SSL socket whose key store comes from the JVM's
 * javax.net.ssl.* system properties.
 */
package omm.south.server;

import java.net.InetSocketAddress;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TSSLTransportFactory;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.transport.layered.TFramedTransport;

/**
 * Thrift server on an SSL socket.
 */
public class ThriftSSLServer extends AbstractServer {
    public ThriftSSLServer(InetSocketAddress bindAddr, int clientTimeout) {
        super(bindAddr, clientTimeout);
    }

    @Override
    protected TServer createServer(int workThreads) throws TTransportException {
        int timeout = deadSocketTimeout > 0 ? deadSocketTimeout : clientTimeout;
        TServerSocket socket = TSSLTransportFactory.getServerSocket(bindAddr.getPort(), timeout, false, bindAddr.getAddress());
        TThreadPoolServer.Args args = new TThreadPoolServer.Args(socket).minWorkerThreads(1).maxWorkerThreads(workThreads);
        args.processor(processor);
        args.protocolFactory(new TBinaryProtocol.Factory());
        args.transportFactory(new TFramedTransport.Factory((int) Math.min(maxReadBufferBytes, Integer.MAX_VALUE)));
        return new TThreadPoolServer(args);
    }
}

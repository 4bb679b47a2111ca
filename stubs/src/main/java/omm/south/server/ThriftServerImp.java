/*
 * Stand-in for the product's southbound plain-TCP Thrift server (outside code that no registry
 * serves): Thrift's non-blocking threaded-selector server.
 */
package omm.south.server;

import java.net.InetSocketAddress;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadedSelectorServer;
import org.apache.thrift.transport.TNonblockingServerSocket;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.transport.layered.TFramedTransport;

/**
 * Thrift server on a plain TCP socket; subclasses name the service.
 */
public class ThriftServerImp extends AbstractServer {
    public ThriftServerImp(InetSocketAddress bindAddr, int clientTimeout) {
        super(bindAddr, clientTimeout);
    }

    @Override
    protected TServer createServer(int workThreads) throws TTransportException {
        int timeout = deadSocketTimeout > 0 ? deadSocketTimeout : clientTimeout;
        TNonblockingServerSocket socket = new TNonblockingServerSocket(bindAddr, timeout);
        TThreadedSelectorServer.Args args = new TThreadedSelectorServer.Args(socket)
                .selectorThreads(Math.max(selectorThreads, 1))
                .workerThreads(workThreads);
        args.processor(processor);
        args.protocolFactory(new TBinaryProtocol.Factory());
        args.transportFactory(new TFramedTransport.Factory((int) Math.min(maxReadBufferBytes, Integer.MAX_VALUE)));
        args.maxReadBufferBytes = maxReadBufferBytes;
        return new TThreadedSelectorServer(args);
    }
}

/*
 * Stand-in for the product's southbound Thrift server wrapper (outside code that no registry
 * serves): serves one registered processor with framed binary-protocol Thrift in a background thread.
 */
package omm.south.server;

import java.net.InetSocketAddress;

import org.apache.thrift.TProcessor;
import org.apache.thrift.server.TServer;
import org.apache.thrift.transport.TTransportException;

/**
 * A Thrift server at one address.
 */
public abstract class AbstractServer {
    protected final InetSocketAddress bindAddr;

    protected final int clientTimeout;

    protected TProcessor processor;

    protected long maxReadBufferBytes = 16 * 1024 * 1024;

    protected int selectorThreads = 2;

    protected int deadSocketTimeout;

    private int tryTimes = 1;

    private TServer server;

    protected AbstractServer(InetSocketAddress bindAddr, int clientTimeout) {
        this.bindAddr = bindAddr;
        this.clientTimeout = clientTimeout;
    }

    public void registerProcessor(TProcessor tProcessor) {
        this.processor = tProcessor;
    }

    public void setMaxReadBufferBytes(long maxReadBufferBytes) {
        this.maxReadBufferBytes = maxReadBufferBytes;
    }

    public void setSelectorThreads(int selectorThreads) {
        this.selectorThreads = selectorThreads;
    }

    /** Milliseconds after which a silent client connection is dropped. */
    public void setDeadSocketTimeout(int deadSocketTimeout) {
        this.deadSocketTimeout = deadSocketTimeout;
    }

    /** How many times binding the address is tried (one second apart) before start fails. */
    public void setTryTimes(int tryTimes) {
        this.tryTimes = Math.max(tryTimes, 1);
    }

    /** Binds the address and serves with the given number of worker threads in the background. */
    public synchronized void start(int workThreads) throws ThriftServerException {
        if (processor == null) {
            throw new ThriftServerException("No processor registered", null);
        }
        TTransportException last = null;
        for (int i = 0; i < tryTimes && server == null; i++) {
            try {
                server = createServer(Math.max(workThreads, 1));
            } catch (TTransportException e) {
                last = e;
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        if (server == null) {
            throw new ThriftServerException("Cannot bind Thrift server to " + bindAddr, last);
        }
        TServer serving = server;
        Thread t = new Thread(serving::serve, "thrift-" + bindAddr.getPort());
        t.setDaemon(true);
        t.start();
    }

    /** Builds the server on a bound socket. */
    protected abstract TServer createServer(int workThreads) throws TTransportException;

    /** Stops serving and closes the socket. */
    public synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}

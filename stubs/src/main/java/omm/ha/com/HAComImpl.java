/*
 * Stand-in for the HA daemon's client (outside code that no registry serves): each call opens a
 * Thrift connection (binary protocol) to the HA service at the given address and port.
 */
package omm.ha.com;

import omm.ha.thrift.HA_HAStatus;
import omm.ha.thrift.HA_Service;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

/**
 * Client of the HA service.
 */
public class HAComImpl implements IHACom {
    private static final int TIMEOUT_MS = 30000;

    private final String ip;

    private final int port;

    public HAComImpl(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    @Override
    public HA_HAStatus getHAStatus() throws TException {
        return call(HA_Service.Client::getHAStatus);
    }

    @Override
    public int syncFile(String fileName) throws TException {
        return call(client -> client.syncFile(fileName));
    }

    @Override
    public int getSyncFileProcess(String fileName) throws TException {
        return call(client -> client.getSyncFileProcess(fileName));
    }

    @Override
    public int disabledSync(String name) throws TException {
        return call(client -> client.disabledSync(name));
    }

    @Override
    public int enabledSync(String name) throws TException {
        return call(client -> client.enabledSync(name));
    }

    private <T> T call(HaCall<T> haCall) throws TException {
        try (TTransport transport = new TSocket(ip, port, TIMEOUT_MS)) {
            transport.open();
            return haCall.apply(new HA_Service.Client(new TBinaryProtocol(transport)));
        }
    }

    private interface HaCall<T> {
        T apply(HA_Service.Client client) throws TException;
    }
}

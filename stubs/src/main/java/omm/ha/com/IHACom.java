/*
 * Stand-in for the HA daemon's client interface (outside code that no registry serves): the
 * calls the manager makes on the HA daemon over Thrift (see stubs/src/main/thrift/omm_ha.thrift).
 */
package omm.ha.com;

import omm.ha.thrift.HA_HAStatus;

import org.apache.thrift.TException;

/**
 * HA status and file synchronisation to the standby node.
 */
public interface IHACom {
    HA_HAStatus getHAStatus() throws TException;

    int syncFile(String fileName) throws TException;

    int getSyncFileProcess(String fileName) throws TException;

    int disabledSync(String name) throws TException;

    int enabledSync(String name) throws TException;
}

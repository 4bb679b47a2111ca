/*
 * Eagerly created singleton observable that passes each decoded RPC message to its registered
 * syslog observers, synchronously on the caller's thread.
 */
package com.huawei.bigdata.om.northbound.communication.hadooprpc;

import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyslogAlarmObservable extends Observable {

    private static final Logger LOG = LoggerFactory.getLogger(SyslogAlarmObservable.class);

    private static SyslogAlarmObservable instance = new SyslogAlarmObservable();

    private SyslogAlarmObservable() {
    }

    public static SyslogAlarmObservable getInstance() {
        return instance;
    }

    public void notifyInfoListerner(Object msg) {
        LOG.debug("Syslog period alarm notifyInfoListerner enter:{}", msg);
        // Without setChanged the following notifyObservers does nothing, because Observable only
        // notifies when the changed flag is set.
        setChanged();
        notifyObservers(msg);
    }
}

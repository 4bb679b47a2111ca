/*
 * Eagerly created singleton observable that relays each decoded RPC message to its registered
 * observers, synchronously on the calling thread.
 */
package com.huawei.bigdata.om.northbound.communication.hadooprpc;

import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Message2AppUtil extends Observable {

    private static final Logger LOG = LoggerFactory.getLogger(Message2AppUtil.class);

    private static Message2AppUtil instance = new Message2AppUtil();

    private Message2AppUtil() {
    }

    public static Message2AppUtil getInstance() {
        return instance;
    }

    public void notifyInfoListerner(Object msg) {
        LOG.debug("notifyInfoListerner enter:{}", msg);
        // Observable ignores notifyObservers unless the changed flag is set, so this call must
        // come first.
        setChanged();
        notifyObservers(msg);

    }
}

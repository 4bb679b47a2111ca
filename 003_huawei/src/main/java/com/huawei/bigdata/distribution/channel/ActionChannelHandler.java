/*
 * Contract for running an action against a node of type T over a channel. Node parameters are set
 * by QName or string key, and execute returns the command result, optionally with a session
 * timeout.
 */
package com.huawei.bigdata.distribution.channel;

import com.huawei.bigdata.distribution.reader.ActionResponse;
import com.huawei.bigdata.distribution.reader.CommandResponse;
import com.huawei.bigdata.distribution.reader.model.Action;

import javax.xml.namespace.QName;

public interface ActionChannelHandler<T> {
    void putNodeParam(QName key, String value);

    void putNodeParam(String key, String value);

    CommandResponse execute(Action action, T node, ActionResponse nodeResponse);

    CommandResponse execute(Action action, T node, ActionResponse nodeResponse, int sessionTimeout);
}

/*
 * Picks the channel handler for an action from the type of its ActionChannel. SSH yields
 * SshActionChannelHandler and SCP yields ScpActionChannelHandler; any other type is logged and
 * rejected with IllegalArgumentException.
 */
package com.huawei.bigdata.distribution.channel;

import com.huawei.bigdata.distribution.reader.model.Action;
import com.huawei.bigdata.distribution.reader.model.ActionChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ActionChannelFactory
 */
public class ActionChannelFactory {
    private static final Logger LOG = LoggerFactory.getLogger(ActionChannelFactory.class);

    public static ActionChannelHandler produceActionChannel(Action action) {
        ActionChannel ch = action.getActionChannel();

        // equals is called on the constant, so a null channel type falls through to the exception
        // rather than failing here.
        if (ActionChannel.Type.SSH.equals(ch.getType())) {
            return new SshActionChannelHandler();
        }
        else if (ActionChannel.Type.SCP.equals(ch.getType())) {
            return new ScpActionChannelHandler();
        }
        LOG.error("this is error.");
        throw new IllegalArgumentException("Invalid channel.xml configuration file. Currently only SSH is supported. Missconfigured ActionChannel.Type " + ch.getType());
    }
}

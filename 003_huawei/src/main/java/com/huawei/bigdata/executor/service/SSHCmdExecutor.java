/*
 * Runs shell commands on a remote host over SSH using JSch. init stores the destination and opens
 * a password-authenticated session. Each executeCommand then opens a new exec channel on that
 * session, streams its merged stdout and stderr line by line to a listener or the log, and
 * disconnects the channel. init must run before any command; finish closes the last channel and
 * the session, and stop ends reading loops early.
 */
package com.huawei.bigdata.executor.service;

import com.huawei.bigdata.common.util.CommUtil;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Properties;

import org.apache.commons.io.LineIterator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Desc Execute commands by SSH protocols.
 */
public class SSHCmdExecutor implements CmdExecutor {
    private static final Logger LOG = LoggerFactory.getLogger(SSHCmdExecutor.class);

    private Destination dest;

    private Session session;

    /**
     * The last channel opened by createChannel, kept so finish can disconnect it if it is still
     * connected.
     */
    private Channel channel;

    /**
     * Volatile so a stop call from another thread is seen by the reading loop. It is never
     * cleared, so after stop every later read loop on this instance ends at its first check.
     */
    private volatile boolean isStop = false;

    private static final long TIME = 50;

    private static final int RETRYCOUNT = 5;

    @Override
    public void init(Destination dest)
        throws JSchException {
        this.dest = dest;
        connectSession();
    }

    public void executeCommand(String command)
        throws JSchException, IOException {
        executeCommand(command, null);
    }

    @Override
    public Object executeCommandWithResult(String command, ConsoleTailerListener listener)
        throws JSchException, IOException {
        // The appended echo makes the last output line carry the command's shell exit status, e.g.
        // "cmdResult=0", for the listener to parse.
        return executeCommand(command + ";echo cmdResult=$?", listener);
    }

    @Override
    public Object executeCommand(String command, ConsoleTailerListener listener)
        throws JSchException, IOException {
        LOG.info("command is :" + CommUtil.filterSensitive(command));
        ChannelExec channelExec = this.createChannel("exec");
        if (channelExec == null) {
            LOG.error("createChannel is null");
            return null;
        }
        channelExec.setCommand(command + "\n");
        Object obj = null;
        // Stdout and stderr write into one pipe, so their lines arrive interleaved. JSch writes
        // from its own thread while this thread reads, as piped streams require.
        try (PipedInputStream in = new PipedInputStream();
             PipedOutputStream out = new PipedOutputStream(in);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
             LineIterator lineIterator = new LineIterator(reader)) {
            channelExec.setErrStream(out);
            channelExec.setOutputStream(out);
            channelExec.connect();
            // Each step blocks until a line arrives or the stream ends, so stop takes effect only
            // between lines.
            while (lineIterator.hasNext() && !isStop) {
                String line = lineIterator.next();
                if (line == null) {
                    try {
                        Thread.sleep(TIME);
                        continue;
                    } catch (InterruptedException interEx) {
                       LOG.error("InterruptedException:" + interEx.getMessage());
                    }
                }
                if (listener != null && line != null) {
                    listener.handle(line);
                } else {
                    LOG.info(CommUtil.filterSensitive(line));
                }
            }
            // Returns whatever the listener builds from the output, always passing 0. Without a
            // listener the lines are only logged and null is returned.
            if (listener != null) {
                obj = listener.finished(0);
            }
        } finally {
            // Runs even when reading throws; the session stays open for later commands.
            channelExec.disconnect();
        }
        return obj;
    }

    private ChannelExec createChannel(String type)
        throws JSchException {
        channel = this.session.openChannel("exec");
        return (ChannelExec) channel;
    }

    /**
     * @Desc Connecting ssh service.
     */
    public void connectSession()
        throws JSchException {
        this.connectSession(RETRYCOUNT);
    }

    private void connectSession(int retryCount)
        throws JSchException {
        JSch jsch = new JSch();
        Properties config = new Properties();
        config.put("StrictHostKeyChecking", "no");
        // The counter starts at -1, so with RETRYCOUNT 5 there are up to six attempts: failures at
        // i = -1 through 3 advance i, and a failure at i = 4 is rethrown. Attempts follow each
        // other without delay, and each one builds a new Session.
        for (int i = -1; i < retryCount; ) {
            try {
                this.session = jsch.getSession(dest.getUserName(), dest.getHost(), dest.getPort());
                this.session.setConfig(config);
                this.session.setPassword(dest.getPassW());
                this.session.connect();
            } catch (JSchException jSchException) {
                LOG.error("JSchException:" + jSchException.getMessage());
                if (i < retryCount - 1) {
                    i++;
                    continue;
                } else {
                    throw jSchException;
                }
            }
            break;
        }
    }

    /**
     * @Desc Disconnecting ssh service.
     */
    @Override
    public void finish() {
        // Only the most recent channel is tracked, because executeCommand already disconnected the
        // channels of earlier commands.
        if (this.channel != null && this.channel.isConnected()) {
            this.channel.disconnect();
        }
        if (this.session != null && this.session.isConnected()) {
            this.session.disconnect();
        }
    }

    @Override
    public void stop() {
        isStop = true;
    }
}

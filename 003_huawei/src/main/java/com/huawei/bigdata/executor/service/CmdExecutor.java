/*
 * Contract for running shell commands against a destination. init comes first, and each command
 * streams its output lines to a listener. finish and stop end the work.
 */
package com.huawei.bigdata.executor.service;

import com.jcraft.jsch.JSchException;

import java.io.IOException;

public interface CmdExecutor {

    void init(Destination dest) throws IOException, JSchException;

    Object executeCommand(String cmd, ConsoleTailerListener listener) throws InterruptedException, JSchException,
            IOException;

    Object executeCommandWithResult(String cmd, ConsoleTailerListener listener) throws InterruptedException, JSchException,
            IOException;

    void finish();

    void stop();

}

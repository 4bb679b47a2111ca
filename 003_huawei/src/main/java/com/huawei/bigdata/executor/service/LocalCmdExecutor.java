/*
 * Runs a command on the local machine through /bin/sh -c, with stderr merged into stdout, and
 * passes each output line to a listener, or to the debug log when there is none. Once output ends,
 * a helper thread waits for the process for up to twenty minutes. stop, called from another
 * thread, can end the run early. The listener's finished result, or null without a listener, is
 * returned.
 */
package com.huawei.bigdata.executor.service;

import com.huawei.bigdata.common.util.CommUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.text.Normalizer;

import org.apache.commons.io.LineIterator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalCmdExecutor implements CmdExecutor {

    private static final Logger LOG = LoggerFactory.getLogger(LocalCmdExecutor.class);

    /**
     * 20 * 60 * 1000 = 1,200,000 ms, counted only after the output stream has ended.
     */
    private static final long CMD_TIMEOUT = 20 * 60 * 1000L;

    private volatile Process process;

    private boolean isWindows = false;

    private volatile boolean isStop = false;

    @Override
    public void init(Destination dest) throws IOException {
        String osName = System.getProperties().getProperty("os.name");
        osName = Normalizer.normalize(osName, Normalizer.Form.NFKC);
        isWindows = osName.contains("Windows");
    }

    @Override
    public Object executeCommandWithResult(String cmd, ConsoleTailerListener listener)
            throws InterruptedException, IOException {
        // Adds the command's shell exit status as a marker line for the listeners, e.g. "ls"
        // becomes "ls;echo cmdResult=$?".
        return executeCommand(cmd + ";echo cmdResult=$?", listener);
    }

    @Override
    public Object executeCommand(String command, ConsoleTailerListener listener)
            throws InterruptedException, IOException {
        LOG.info("common is :" + CommUtil.filterSensitive(command));

        // Each backtick gets a backslash, e.g. `date` becomes \`date\`, so unquoted text is not
        // run as command substitution.
        command = command.replace("`", "\\`");

        String[] strs = new String[]{"/bin/sh", "-c", command};
        ProcessBuilder pb = new ProcessBuilder(strs);
        // With stderr merged, one stream carries all output, and reading it to the end keeps the
        // child from stalling on a full pipe.
        pb = pb.redirectErrorStream(true);

        this.process = pb.start();
        // Stays -1 when the run is stopped or times out, and the listener then receives -1.
        int exitCode = -1;
        try(InputStreamReader inputReader = new InputStreamReader(process.getInputStream(), "UTF-8");
        	LineNumberReader input = new LineNumberReader(inputReader);
        	LineIterator lineIterator = new LineIterator(input)) {
            // isStop is checked between lines. stop also destroys the process, which ends the
            // stream and so ends the loop.
            while (lineIterator.hasNext() && !isStop) {
                String line = lineIterator.next();
                if (listener == null) {
                    LOG.debug(CommUtil.filterSensitive(line));
                }
                else {
                    listener.handle(line);
                }
            }
            if (isStop) {
                this.process.destroy();
            }
            else {
                LOG.debug("**waitting for command.");
                // waitFor runs in a Worker so that join can bound the wait. If join returns while
                // exit is still null, the command has timed out.
                Worker worker = new Worker(process);
                worker.start();
                worker.join(CMD_TIMEOUT);
                if (worker.exit != null) {
                    exitCode = worker.exit;
                    if (worker.exit < 0) {
                        LOG.error("process error, exit value: " + worker.exit);
                    }
                } else {
                    LOG.error("process error, command timeout.");
                    this.process.destroy();
                }
            }
        }
        
        // Without a listener, null is returned whatever the exit code.
        if (listener != null) {
            return listener.finished(exitCode);
        }
        return null;
    }

    /**
     * exit stays null if the wait is interrupted or has not finished when join gives up.
     */
    private final static class Worker extends Thread {
        private final Process process;
        private Integer exit;

        private Worker(Process process) {
            this.process = process;
        }

        @Override
        public void run() {
            try {
                this.exit = this.process.waitFor();
            }
            catch (InterruptedException e) {
                LocalCmdExecutor.LOG.error(e.getMessage());
            }
        }
    }

    @Override
    public void finish() {

    }

    @Override
    public void stop() {
        // The flag is set first so that the read loop exits. A null process, before any command
        // has run, is skipped.
        isStop = true;
        if (null != process) {
            process.destroy();
        }
    }
}

/*
 * Runs shell commands as child processes and collects the exit code, standard output and error
 * output into a LinuxScriptExecutionResult. execute prepends a launcher script found under
 * BIGDATA_COMMON, while executeLocalShell runs the given array as is; both go through runCommand.
 * runCommand starts two reader threads that drain the process streams into StringBuffers and, when
 * asked, schedules a timer task that kills the process at the timeout. It then waits for exit,
 * joins the readers with bounded waits and closes everything. Output is cut at the "--EOF--"
 * marker, and error text may pass through a sensitive-data filter.
 */
package com.huawei.bigdata.om.common.utils;

import com.huawei.us.common.log.tools.SensitiveFilterTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxScriptExecutor {
    private static final Logger LOG = LoggerFactory.getLogger(LinuxScriptExecutor.class);

    /**
     * The reader logs when a stream contained this marker. The returned text is cut at its first
     * occurrence.
     */
    private static final String STREAMENDFLAG = "--EOF--";
    private static final String US_DESENSITIVE_SWITH = "us.desensitive.flag";
    private static final String US_DESENSITIVE_SWITH_ON = "true";

    /**
     * These are upper bounds for joining the reader threads after the process exits. If a reader
     * is still busy after its bound, the result holds only what was read so far.
     */
    private static final int OUTPUT_THREAD_TIMEOUT = 10000; // 10s

    private static final int ERROR_THREAD_TIMEOUT = 5000; // 5s

    /**
     * Runs once when the timeout expires. It logs, interrupts both reader threads, then destroys
     * the process and waits for it to end, which makes the main thread's waitFor return.
     */
    private static class TimeoutTimerTask extends TimerTask {
        private Process process;
        private String[] command;
        private int timeOutInterval;
        private Thread errThread;
        private Thread outputThread;

        @Override
        public void run() {
            try {
                // exitValue throws IllegalThreadStateException while the process is still running,
                // so in the usual timeout case this logs an error and the finally block does the
                // cleanup.
                int exitValue = this.process.exitValue();
                LOG.info("Command:{} execute timeout, timeout value: {}, exit value:{}.", Arrays.toString(command),
                        this.timeOutInterval, exitValue);
            } catch (Exception e) {
                LOG.error("Process exit error:", e);
            } finally {
                if (null != this.errThread) {
                    try {
                        errThread.interrupt();
                    } catch (Exception e) {
                        LOG.error("Interrupt the errThread error", e);
                    }
                }

                if (null != this.outputThread) {
                    try {
                        outputThread.interrupt();
                    } catch (Exception e) {
                        LOG.error("Interrupt the outputThread error", e);
                    }
                }

                if (null != process) {
                    process.destroy();
                    try {
                        // Blocks the timer thread until the destroyed process has actually exited.
                        process.waitFor();
                    } catch (InterruptedException e) {
                        LOG.error("Interrupt waitFor error", e);
                    }
                }

                LOG.warn("Timing out the script execution for command " + StringHelper.replaceBlank(Arrays.toString(command)) + " and timeout value: " + StringHelper.toStringNoWordWrap(this.timeOutInterval));
            }
        }

        public TimeoutTimerTask(Process process, String[] command, int timeOutInterval, Thread errThread,
                Thread outputThread) {

            this.process = process;
            this.command = command;
            this.timeOutInterval = timeOutInterval;
            this.errThread = errThread;
            this.outputThread = outputThread;
        }
    }

    public static LinuxScriptExecutionResult execute(String[] command, int executionTimeout, Map<String, String> envMap,
            boolean shouldLog) {
        // An unset or empty BIGDATA_COMMON gives a FAILED result without running anything.
        String commonToolsPath = System.getenv("BIGDATA_COMMON");
        if (StringUtils.isEmpty(commonToolsPath)) {
            return new LinuxScriptExecutionResult(LinuxScriptExecutionResult.FAILED, StringUtils.EMPTY,
                    "BIGDATA_COMMON is null");
        }

        try {
            String script = new File(commonToolsPath).getCanonicalPath() + "/tools/scriptLauncher.sh";
            // Example: with BIGDATA_COMMON resolving to /opt/common and command {"a.sh","x"}, the
            // new array is {"/opt/common/tools/scriptLauncher.sh","a.sh","x"}. ArrayUtils.add
            // returns a new array and leaves the caller's array untouched.
            command = ArrayUtils.add(command, 0, script);
            logMessage(command, executionTimeout, envMap, shouldLog);
            return runCommand(command, executionTimeout, envMap);
        } catch (IOException e) {
            // An IOException from canonicalizing the path, starting the process or an interrupted
            // wait becomes a FAILED result whose error text is the exception message.
            LOG.error("Error while executing the script.", e);
            return new LinuxScriptExecutionResult(LinuxScriptExecutionResult.FAILED, StringUtils.EMPTY, e.getMessage());
        }
    }

    private static void logMessage(String[] command, int executionTimeout, Map<String, String> envMap,
            boolean shouldLog) {

        // Only the command and the timeout are written, and only when shouldLog is true.
        if (shouldLog) {
            LOG.info("Executing the command with arguments: {} ,timeout: {}",
                    StringHelper.replaceBlank(Arrays.toString(command)),
                    StringHelper.toStringNoWordWrap(executionTimeout));
        }
    }

    /**
     * Unless the thread is already interrupted, reads the stream once to its end. The reader then
     * stops, whether or not it has seen the marker.
     */
    private static void handleThreadStream(final InputStream stream, final Thread thread, final StringBuffer msg) {

        try (BufferedReader in = new BufferedReader(new InputStreamReader(stream))) {
            if (thread.isInterrupted()) {
                return;
            }
            String line;
            // readLine blocks until a full line arrives or the stream ends. Each line is stored
            // followed by the platform line separator, so lines "a" and "b" become "a\nb\n" on
            // Linux.
            while ((line = in.readLine()) != null) {
                msg.append(line);
                msg.append(System.getProperty("line.separator"));
            }

            if (msg.toString().contains(STREAMENDFLAG)) {
                LOG.debug("Exiting as received " + STREAMENDFLAG + " in {} stream.", thread.getName());
            }
        } catch (IOException e) {
            LOG.warn("Error reading the {} stream", thread.getName());
        }
    }

    /**
     * Closes the process's error and output streams, then destroys the process. It runs on every
     * exit from runCommand, including timeouts and interrupts.
     */
    private static void closeProcessStream(Process process) {
        if (process != null) {

            try {
                process.getErrorStream().close();
            } catch (IOException e1) {
                LOG.error("Close the ErrorStream error", e1);
            }

            try {
                process.getInputStream().close();
            } catch (IOException e1) {
                LOG.error("Close the InputStream error", e1);
            }

            process.destroy();
        }
    }

    /**
     * Creates a thread with the given name that reads the stream into msg.
     */
    private static Thread createThread2HandleCommandMsg(final String threadName, final InputStream stream,
            final StringBuffer msg) {
        return new Thread() {
            @Override
            public void run() {
                // The name is set inside run, and the reader uses it when it logs the marker or a
                // read error.
                setName(threadName);
                handleThreadStream(stream, this, msg);
            }
        };
    }

    private static LinuxScriptExecutionResult runCommand(String[] command, int timeOutInterval,
            Map<String, String> envMap) throws IOException {

        ProcessBuilder builder = new ProcessBuilder(command);

        if (null != envMap) {
            // Entries from envMap are added to, or replace, the environment inherited from this
            // JVM; they do not clear it.
            builder.environment().putAll(envMap);
        }

        Process process = builder.start();

        // StringBuffer is synchronized. The reader threads append to it, and this thread reads it
        // only after the joins.
        final StringBuffer output = new StringBuffer();
        final StringBuffer errMsg = new StringBuffer();

        Thread errThread = createThread2HandleCommandMsg("errThread", process.getErrorStream(), errMsg);

        Thread outputThread = createThread2HandleCommandMsg("outputThread", process.getInputStream(), output);

        // Both readers start before the wait, so a process that fills a pipe buffer is drained and
        // does not stall on its writes.
        errThread.start();
        outputThread.start();

        Timer timeOutTimer = null;
        TimerTask timeoutTimerTask = null;

        // A timeout of zero or less disables the timer, and the call then waits for as long as the
        // process runs.
        if (timeOutInterval > 0) {
            // Timer(String) starts a non-daemon thread; the cancel in the finally block ends it.
            timeOutTimer = new Timer("Shell command timeout");
            timeoutTimerTask = new TimeoutTimerTask(process, command, timeOutInterval, errThread, outputThread);
            timeOutTimer.schedule(timeoutTimerTask, timeOutInterval);
        }
        int exitCode;
        try {
            // After a timeout the destroyed process ends, so waitFor still returns an exit code
            // and a result is built from the partial output.
            exitCode = process.waitFor();

            try {
                // The joins are bounded: up to 5 s for stderr, then up to 10 s for stdout. An
                // interrupt here is logged and the result is still returned.
                errThread.join(ERROR_THREAD_TIMEOUT);
            } catch (InterruptedException ie) {
                LOG.warn("Interrupted while reading the error stream", ie);
            }
            try {
                outputThread.join(OUTPUT_THREAD_TIMEOUT);
            } catch (InterruptedException ie) {
                LOG.warn("Interrupted while reading the output stream", ie);
            }
        } catch (InterruptedException ie) {
            // An interrupt while waiting for exit becomes an IOException, which both public entry
            // points turn into a FAILED result.
            throw new IOException(ie.toString());
        } finally {
            closeProcessStream(process);
            if (null != timeOutTimer) {
                timeOutTimer.cancel();
            }
        }

        // Only the error text goes through the sensitive-data filter; standard output only has the
        // marker cut.
        return new LinuxScriptExecutionResult(exitCode, parsesExecString(output, false),
                parsesExecString(errMsg, true));
    }

    private static String filterMsg(String msg) {
        String filteredMsg = msg;
        String usDesentiveFlag = System.getProperty(US_DESENSITIVE_SWITH);
        // Filtering happens only when the system property us.desensitive.flag is exactly "true";
        // otherwise the text is unchanged.
        if (StringUtils.isNotEmpty(usDesentiveFlag) && US_DESENSITIVE_SWITH_ON.equals(usDesentiveFlag)) {
            filteredMsg = SensitiveFilterTools.filterSensitiveMsg(filteredMsg);
        }
        return filteredMsg;
    }

    /**
     * Returns the text before the first "--EOF--". Example: "ok\n--EOF--\n" has the marker at
     * index 3, giving "ok\n"; a marker at index 0 gives ""; with no marker (index -1) the whole
     * text is kept. Empty input is returned as is.
     */
    public static String parsesExecString(final StringBuffer strBuffer, final boolean isErrMsg) {
        String str = strBuffer.toString();
        if (StringUtils.isEmpty(str)) {
            return str;
        }

        int index = str.indexOf(STREAMENDFLAG);
        if (index > 0) {
            str = str.substring(0, index);
        } else if (index == 0) {
            str = "";
        }

        if (isErrMsg) {
            str = filterMsg(str);
        }

        return str;
    }

    /**
     * 本机执行相关脚本
     * 
     * @param cmd 命令得字符数组
     * @param executionTimeout 本次执行超时时间
     * @param envMap 执行命令需要的环境变量
     * @param shouldLog 是否记录执行的命令
     * @return 执行结果
     */
    public static LinuxScriptExecutionResult executeLocalShell(String[] cmd, int executionTimeout,
            Map<String, String> envMap, boolean shouldLog) {
        // A null or zero-length array gives FAILED without starting a process. Unlike execute, no
        // launcher script is prepended.
        if (null == cmd || 0 == cmd.length) {
            LOG.error("Execute scription error, for command is null or command is \"\".");
            return new LinuxScriptExecutionResult(LinuxScriptExecutionResult.FAILED, StringUtils.EMPTY,
                    "script is null.");
        }

        try {
            logMessage(cmd, executionTimeout, envMap, shouldLog);
            return runCommand(cmd, executionTimeout, envMap);
        } catch (IOException e) {
            LOG.error("Error while executing the script.", e);
            return new LinuxScriptExecutionResult(LinuxScriptExecutionResult.FAILED, StringUtils.EMPTY, e.getMessage());
        }
    }
}

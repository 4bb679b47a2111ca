/*
 * Runs a command line through bash on the local machine. Both public methods go through run, which
 * drains the merged output on a daemon thread and waits at most TIMEOUT_MINUTES. runCommand
 * returns the trimmed output whatever the exit code, while executeShellCommand only tells whether
 * the code was 0.
 */
package com.huawei.bigdata.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs shell command lines on this node through /bin/bash -c.
 */
public final class ShellUtil {
    private static final Logger LOG = LoggerFactory.getLogger(ShellUtil.class);

    /**
     * Bounds the wait for the process and, measured from the same deadline, the wait for the
     * output reader.
     */
    private static final long TIMEOUT_MINUTES = 30L;

    private ShellUtil() {
    }

    /**
     * The command's standard output, trimmed.
     */
    public static String runCommand(String command) throws IOException {
        try {
            Result result = run(command);
            // A nonzero exit, including -1 after a timeout, is only logged; the caller still gets
            // the output.
            if (result.exitCode != 0) {
                LOG.warn("Command exited with {}.", result.exitCode);
            }
            return result.output.trim();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Interrupted while running a command.");
        }
    }

    /**
     * True when the command ran and exited with 0.
     */
    public static boolean executeShellCommand(String command) {
        try {
            Result result = run(command);
            if (result.exitCode != 0) {
                LOG.error("Command exited with {}: {}", result.exitCode, CommUtil.filterSensitive(result.output));
            }
            return result.exitCode == 0;
        } catch (IOException e) {
            LOG.error("Run command failed: {}", e.getMessage());
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private static Result run(String command) throws IOException, InterruptedException {
        // Standard error is merged into standard output, so one reader drains both and the
        // captured text interleaves them.
        Process process = new ProcessBuilder("/bin/bash", "-c", command).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            try (InputStream in = process.getInputStream()) {
                in.transferTo(out);
            } catch (IOException e) {
                LOG.warn("Read command output failed: {}", e.getMessage());
            }
        });
        reader.setDaemon(true);
        reader.start();
        long deadline = System.nanoTime() + TimeUnit.MINUTES.toNanos(TIMEOUT_MINUTES);
        // On timeout the process is killed and -1 stands for its exit code, with whatever output
        // was read so far.
        if (!process.waitFor(TIMEOUT_MINUTES, TimeUnit.MINUTES)) {
            process.destroyForcibly();
            return new Result(-1, out.toString(StandardCharsets.UTF_8));
        }
        // Waits for the reader only for what is left of the deadline, and at least 1 ms because
        // join(0) would wait forever. For example, a process that ended after 10 minutes leaves
        // the reader up to about 20.
        reader.join(Math.max(1L, TimeUnit.NANOSECONDS.toMillis(deadline - System.nanoTime())));
        return new Result(process.exitValue(), out.toString(StandardCharsets.UTF_8));
    }

    private static final class Result {
        private final int exitCode;

        private final String output;

        private Result(int exitCode, String output) {
            this.exitCode = exitCode;
            this.output = output;
        }
    }
}

package com.huawei.bigdata.om.acs.security.acs.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Runs the scripts of the account service.
 */
public final class Shell {
    private Shell() {
    }

    /**
     * Runs a command and answers its output; a command that exits with another code than 0, or
     * that outlives its time limit, is an IOException.
     */
    public static final class ShellCommandExecutor {
        private ShellCommandExecutor() {
        }

        public static String execCommand(String... cmd) throws IOException {
            return execCommand(null, cmd, 0L);
        }

        /**
         * @param env variables added to the environment of the command, or null
         * @param cmd the command and its arguments
         * @param timeout the time limit in milliseconds, 0 for none
         */
        public static String execCommand(Map<String, String> env, String[] cmd, long timeout) throws IOException {
            ProcessBuilder builder = new ProcessBuilder(cmd).redirectErrorStream(true);
            if (env != null) {
                builder.environment().putAll(env);
            }
            Process process = builder.start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Thread reader = new Thread(() -> copy(process.getInputStream(), out));
            reader.start();
            try {
                if (timeout > 0 && !process.waitFor(timeout, TimeUnit.MILLISECONDS)) {
                    process.destroyForcibly();
                    throw new IOException("Command timed out: " + cmd[0]);
                }
                int exitCode = process.waitFor();
                reader.join();
                String output = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
                if (exitCode != 0) {
                    throw new IOException("Command " + Arrays.asList(cmd).get(0) + " exited with " + exitCode + ": "
                            + output);
                }
                return output;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                process.destroyForcibly();
                throw new IOException("Interrupted while running " + cmd[0], e);
            }
        }

        private static void copy(InputStream in, ByteArrayOutputStream out) {
            byte[] buffer = new byte[4096];
            try {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    synchronized (out) {
                        out.write(buffer, 0, n);
                    }
                }
            } catch (IOException e) {
                // the process ended; what was read stays
            }
        }
    }
}

package com.zennorex.fms.service.alarm.task;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Copies a child process's output stream line by line to a print stream, so that the child never
 * blocks on a full pipe.
 */
public class StreamGobbler extends Thread {
    private final InputStream in;

    private final PrintStream out;

    public StreamGobbler(InputStream in, PrintStream out) {
        this.in = in;
        this.out = out;
        setDaemon(true);
    }

    @Override
    public void run() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                out.println(line);
            }
        } catch (IOException e) {
            out.println("[fms] read process output failed: " + e.getMessage());
        }
    }
}

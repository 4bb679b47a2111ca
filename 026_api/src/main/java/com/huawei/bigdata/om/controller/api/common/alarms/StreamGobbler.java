package com.huawei.bigdata.om.controller.api.common.alarms;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Copies a child process's output stream to a print stream on its own thread, so that the child
 * never blocks on a full pipe.
 */
public class StreamGobbler extends Thread {
    private static final Logger LOG = LoggerFactory.getLogger(StreamGobbler.class);

    private final InputStream is;

    private final PrintStream os;

    public StreamGobbler(InputStream is, PrintStream os) {
        this.is = is;
        this.os = os;
    }

    @Override
    public void run() {
        try {
            int ch;
            while ((ch = is.read()) != -1) {
                os.write(ch);
            }
        } catch (IOException e) {
            LOG.error("Error occurred while read stream.", e);
        }
    }
}

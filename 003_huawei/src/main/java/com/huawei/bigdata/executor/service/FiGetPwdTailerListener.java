/*
 * Keeps the last non-empty output line that is not a marker as the password value, and records
 * success when the exact "cmdResult=0" line appears.
 */
package com.huawei.bigdata.executor.service;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.text.Normalizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FiGetPwdTailerListener implements ConsoleTailerListener {

    private static final Logger LOG = LoggerFactory.getLogger(FiGetPwdTailerListener.class);

    private boolean isCmdSucc = false;

    private String pwd = "";

    public String getPwd() {
        return this.pwd;
    }

    private SeekableByteChannel sbc = null;

    @Override
    public void handle(String line) {
        // Stored before normalization, so pwd keeps the original characters. Each later qualifying
        // line overwrites the earlier one.
        if (line.length() != 0 && !line.startsWith("cmdResult=")) {
            this.pwd = line;
        }
        line = Normalizer.normalize(line, Normalizer.Form.NFKC);
        if (sbc != null) {
            try {
                byte[] bytes = (line + "\r\n").getBytes("UTF-8");
                ByteBuffer byteLine = ByteBuffer.wrap(bytes);
                sbc.write(byteLine);
            }
            catch (IOException e) {
                LOG.debug(e.getMessage());
            }
        }
        // Marker matching uses the NFKC-normalized line, so full-width digits still match.
        if (line.startsWith("cmdResult=")) {
            if ("cmdResult=0".contentEquals(line)) {
                isCmdSucc = true;
            }
        }
    }

    public boolean isCmdSucc() {
        return isCmdSucc;
    }

    @Override
    public Object finished(int exitCode) {
        // Ignores exitCode. The result depends only on the marker line.
        LOG.debug("FiClusterTailerListener tail finished.");
        return isCmdSucc;
    }
}

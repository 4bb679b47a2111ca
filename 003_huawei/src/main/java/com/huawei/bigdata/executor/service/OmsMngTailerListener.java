/*
 * Watches the console output of an OMS management command for a line starting with "cmdResult=".
 * An exact "cmdResult=0" sets the success flag that finished returns. Any other value is parsed
 * into the exit code that getExitCode returns.
 */
package com.huawei.bigdata.executor.service;

import com.huawei.bigdata.common.util.CommUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.text.Normalizer;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OmsMngTailerListener  implements ConsoleTailerListener
{
    private static final Logger LOG = LoggerFactory.getLogger(OmsMngTailerListener.class);

    private boolean isCmdSucc = false;

    /**
     * Stays 0 until a nonzero cmdResult line is parsed, and a later "cmdResult=0" does not reset
     * it.
     */
    private int exitCode;

    private SeekableByteChannel sbc = null;

    @Override
    public void handle(String line)
    {
        LOG.info("OmsMngTailerListener tail::{}", CommUtil.filterSensitive(line));
        line = Normalizer.normalize(line, Normalizer.Form.NFKC);
        if (sbc != null) {
            try {
                ByteBuffer byteLine = ByteBuffer.wrap((line + "\r\n").getBytes("UTF-8"));
                sbc.write(byteLine);
            } catch (IOException e) {
                LOG.debug(e.getMessage());
            }
        }
        // result [cmdResult=0]为命令执行成功
        if (line.startsWith("cmdResult="))
        {
            if("cmdResult=0".contentEquals(line))
            {
                isCmdSucc = true;
            }
            else
            {
                // For example, "cmdResult=3" splits into ["cmdResult","3"] and gives exit code 3.
                // "cmdResult=" splits to one element, so parts[1] throws and is caught. A
                // non-numeric value fails parseInt and is caught the same way, and the code stays
                // unchanged in both cases.
                String[] parts = line.split("=");
                try {
                    String code = parts[1];
                    if (!StringUtils.isBlank(code)) {
                        int eCode = Integer.parseInt(code.trim());
                        setExitCode(eCode);
                    }
                } catch (Exception e) {

                }
            }
        }

    }

    public boolean isCmdSucc()
    {
        return isCmdSucc;
    }

    @Override
    public Object finished(int exitCode)
    {
        LOG.debug("OmsMngTailerListener tail finished.");

        // The exitCode argument is not used. The result is the success flag from the output, boxed
        // as a Boolean.
        return isCmdSucc;
    }

    public int getExitCode(){
        return exitCode;
    }

    private void setExitCode(int eCode) {
        this.exitCode = eCode;
    }
}

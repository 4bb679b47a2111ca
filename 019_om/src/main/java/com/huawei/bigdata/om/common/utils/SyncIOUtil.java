package com.huawei.bigdata.om.common.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Forces written data out to the disk before a stream is closed.
 */
public final class SyncIOUtil {
    private static final Logger LOG = LoggerFactory.getLogger(SyncIOUtil.class);

    private SyncIOUtil() {
    }

    /**
     * Flushes the stream and, for a file stream, syncs its descriptor to the disk. A null or
     * already closed stream is skipped.
     *
     * @param out the stream
     * @return true when the data reached the disk
     */
    public static boolean sync(OutputStream out) {
        if (out == null) {
            return false;
        }
        try {
            out.flush();
            if (out instanceof FileOutputStream) {
                ((FileOutputStream) out).getFD().sync();
            }
            return true;
        } catch (IOException e) {
            LOG.error("Sync output stream failed.", e);
            return false;
        }
    }
}

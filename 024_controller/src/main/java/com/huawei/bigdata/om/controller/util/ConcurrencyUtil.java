package com.huawei.bigdata.om.controller.util;

import com.huawei.bigdata.om.common.utils.AwareObjectInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * util class of concurrency copy
 * 
 */
public class ConcurrencyUtil {

    private static final Logger LOG = LoggerFactory.getLogger(ConcurrencyUtil.class);
    
    private static final String ERR_MSG = "Object copying failed.";

    /**
     * Deep copy all the data of the original list to the target list.
     */
    @SuppressWarnings("unchecked")
    public static <E extends Serializable, C extends List<E>> C deepCopy(C original) {
        // The list object must be serializable at runtime, or the copy fails with
        // IllegalArgumentException.
        synchronized (original) {
            return deepCopyObject(original);
        }
    }

    /**
     * Deep copy all the data from the original map to the target map.
     */
    @SuppressWarnings("unchecked")
    public static <K extends Serializable, E, M extends Map<K, E>> M deepCopy(M original) {
        // Only keys are bounded to Serializable. A value that cannot be serialized fails at
        // runtime with IllegalArgumentException.
        synchronized (original) {
            return deepCopyObject(original);
        }
    }

    /**
     * Deep copy all the data of the original object into the target object.
     */
    public static <T extends Serializable> T deepCopy(T original) {
        return deepCopyObject(original);
    }

    /**
     * Unified deep copy processing.
     */
    @SuppressWarnings("unchecked")
    private static <T> T deepCopyObject(T original) {
        // Null input is returned as null, with no stream work.
        if (original == null) {
            return null;
        }

        ObjectOutputStream oos = null;
        AwareObjectInputStream ois = null;

        try {
            // Copies by writing to and reading back from a byte array. Transient fields come back
            // as their defaults.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);

            // Serialize and pass in objects
            oos.writeObject(original);
            // ObjectOutputStream buffers data, so it must be flushed before toByteArray or the
            // reader sees truncated data.
            oos.flush();

            ByteArrayInputStream bin = new ByteArrayInputStream(bos.toByteArray());
            ois = new AwareObjectInputStream(bin);

            // Return the generated copy
            return (T) ois.readObject();
        } catch (IOException e) {
            LOG.error(ERR_MSG, e);
            throw new IllegalArgumentException(ERR_MSG, e);
        } catch (ClassNotFoundException e) {
            LOG.error(ERR_MSG, e);
            throw new IllegalArgumentException(ERR_MSG, e);
        } finally {

            // Close the stream
            try {
                // A failure while closing is also rethrown as IllegalArgumentException, even when
                // the read itself succeeded.
                if (oos != null) {
                    oos.close();
                }
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                LOG.error(ERR_MSG, e);
                throw new IllegalArgumentException(ERR_MSG, e);
            }
        }
    }
}

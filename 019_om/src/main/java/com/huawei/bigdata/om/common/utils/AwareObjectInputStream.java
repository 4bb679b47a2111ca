/*
 * Deserializes objects like a plain ObjectInputStream, but first passes each class descriptor's
 * name to ValidateUtil.isValidClassName. A rejected name is logged and the read is aborted with
 * InnerErrorException, so that class is never resolved.
 */
package com.huawei.bigdata.om.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AwareObjectInputStream extends ObjectInputStream {
    private static final Logger LOG = LoggerFactory.getLogger(AwareObjectInputStream.class);

    public AwareObjectInputStream() throws IOException, SecurityException {
        super();
    }

    public AwareObjectInputStream(final InputStream in) throws IOException {
        super(in);
    }

    @Override
    protected Class<?> resolveClass(final ObjectStreamClass desc) throws IOException,
            ClassNotFoundException {
        // resolveClass runs for the class descriptors read from the stream, so a rejection stops
        // the read before that class is looked up.
        if (!ValidateUtil.isValidClassName(desc.getName())) {
            LOG.error("Invalid serialized object : {}.", desc
                    .getName());
            throw new InnerErrorException("Inner Exception");
        }
        return super.resolveClass(desc);
    }
}

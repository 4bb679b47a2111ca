package com.huawei.bigdata.om.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Reads serialized objects with the classes of a given class loader, falling back to the
 * thread's context class loader.
 */
public class ClassLoaderAwareObjectInputStream extends ObjectInputStream {
    private final ClassLoader classLoader;

    public ClassLoaderAwareObjectInputStream(final InputStream in, final ClassLoader classLoader)
            throws IOException {
        super(in);
        this.classLoader = classLoader;
    }

    @Override
    protected Class<?> resolveClass(final ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        final String name = desc.getName();
        try {
            return Class.forName(name, false, classLoader);
        } catch (final ClassNotFoundException ex) {
            try {
                return Class.forName(name, false, Thread.currentThread().getContextClassLoader());
            } catch (final ClassNotFoundException cnfe) {
                // primitive types and arrays of them
                return super.resolveClass(desc);
            }
        }
    }
}

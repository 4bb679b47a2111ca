package com.huawei.bigdata.om.common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

import org.apache.commons.lang3.SerializationException;
import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloneUtil {

    private static final Logger LOG = LoggerFactory.getLogger(CloneUtil.class);

    /**
     * 实现对象的深度复制－通过序列化/反序列化实现
     *
     * @param srcObject
     *            源数据
     * @return 复制出来的对象
     */
    public static Object cloneObject(final Object srcObject) {
        // Any failure, including a source that is not Serializable, is logged and yields null.
        // Callers cannot tell a failed copy from a null source.
        Object cloneObject = null; // 复制出来的对象
        ByteArrayOutputStream byteOut = null; // 用于保存内存流数据
        ByteArrayInputStream byteIn = null;   // 内存流数据
        ObjectOutputStream objectOutputStream = null;  // Object输出流
        AwareObjectInputStream objectInputStream = null;   // Object输入流
        // The copy is resolved through AwareObjectInputStream, so every class in the object graph
        // must pass its name check.
        try {
            byteOut = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteOut);
            objectOutputStream.writeObject(srcObject);
            byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            objectInputStream = new AwareObjectInputStream(byteIn);
            cloneObject = objectInputStream.readObject();
        } catch (Exception e) {
            LOG.error("", e);
        } finally {
            // Each close has its own try so one failing close still lets the remaining streams
            // close; readers are closed before writers.
            try {
                if (objectInputStream != null){
                    objectInputStream.close();
                }
            } catch (IOException e) {
                LOG.error("", e);
            }
            try {
                if (byteIn != null){
                    byteIn.close();
                }
            } catch (IOException e) {
                LOG.error("", e);
            }
            try {
                if (objectOutputStream != null){
                    objectOutputStream.close();
                }
            } catch (IOException e) {
                LOG.error("", e);
            }
            try {
                if (byteOut != null){
                    byteOut.close();
                }
            } catch (IOException e) {
                LOG.error("", e);
            }
        }
        return cloneObject;
    }

    /**
     * <p>Deep clone an {@code Object} using serialization.</p>
     *
     * <p>All the objects must be {@code Serializable}.</p>
     *
     * @param object  the {@code Serializable} object to clone, null returns null
     * @param <T> the type of the object involved
     * @return the cloned object, null if null passed in
     * @throws SerializationException (runtime) if the serialization fails
     */
    public static <T extends Serializable> T clone(final T object) {
        // Null passes straight through without touching any stream.
        if (object == null) {
            return null;
        }
        final byte[] objectData = CloneUtil.serialize(object);
        final ByteArrayInputStream bais = new ByteArrayInputStream(objectData);
        // The source object's own class loader is passed to the input stream used for reading
        // back.
        try (final ClassLoaderAwareObjectInputStream in =
                     new ClassLoaderAwareObjectInputStream(bais, object.getClass().getClassLoader())) {

            /*
             * when we serialize and deserialize an object,
             * it is reasonable to assume the deserialized object
             * is of the same type as the original serialized object
             */
            @SuppressWarnings("unchecked") // see above
            final T readObject = (T) in.readObject();
            return readObject;

        } catch (final ClassNotFoundException ex) {
            throw new SerializationException("ClassNotFoundException while reading cloned object data", ex);
        } catch (final IOException ex) {
            throw new SerializationException("IOException while reading or closing cloned object data", ex);
        }
    }

    /**
     * <p>Serializes an {@code Object} to a byte array for
     * storage/serialization.</p>
     *
     * @param obj  the object to serialize to bytes
     * @return a byte[] with the converted Serializable
     * @throws SerializationException (runtime) if the serialization fails
     */
    private static byte[] serialize(final Serializable obj) {
        // 512 is only the initial capacity; the buffer grows as needed.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
        // This closes baos through the ObjectOutputStream; toByteArray still works because closing
        // a ByteArrayOutputStream has no effect.
        CloneUtil.serialize(obj, baos);
        return baos.toByteArray();
    }

    /**
     * <p>Serializes an {@code Object} to the specified stream.</p>
     * <p> Note! the {@code ObjectOutputStream} is closed
     *
     * @param obj  the object to serialize to bytes, may be null
     * @param outputStream  the stream to write to, must not be null
     * @throws IllegalArgumentException if {@code outputStream} is {@code null}
     * @throws SerializationException (runtime) if the serialization fails
     */
    private static void serialize(final Serializable obj, final OutputStream outputStream) {
        Validate.isTrue(outputStream != null, "The OutputStream must not be null");
        // try-with-resources closes the caller's outputStream too.
        try (final ObjectOutputStream out = new ObjectOutputStream(outputStream)) {
            out.writeObject(obj);
        } catch (final IOException ex) {
            throw new SerializationException(ex);
        }
    }
}

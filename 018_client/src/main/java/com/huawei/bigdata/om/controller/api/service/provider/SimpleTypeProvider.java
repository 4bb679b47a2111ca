/*
 * isSimpleType decides which classes this provider claims, and ApiBeanProvider runs the same test
 * to step aside, so the two never both claim a type. Writing turns the value into its
 * String.valueOf text in UTF-8. Reading decodes the whole stream as UTF-8 and returns the text
 * unchanged for String; for any other type it trims the text and parses it into the declared type,
 * and a parse failure surfaces as HTTP 400.
 */
package com.huawei.bigdata.om.controller.api.service.provider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import javax.ws.rs.Consumes;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

/**
 * JAX-RS provider for bodies of simple types (String, the primitives and their wrappers) under any
 * media type. The REST contracts send such values as the body of calls declared as XML, which the
 * JAXB provider cannot bind; this provider writes them as their text form and parses them back.
 */
@Provider
@Produces(MediaType.WILDCARD)
@Consumes(MediaType.WILDCARD)
public class SimpleTypeProvider implements MessageBodyReader<Object>, MessageBodyWriter<Object> {

    static boolean isSimpleType(Class<?> type) {
        // A number counts only when its class lives in java.lang, so Integer and Double qualify
        // while BigDecimal from java.math does not.
        return type.isPrimitive() || type == String.class || type == Boolean.class || type == Character.class
            || (Number.class.isAssignableFrom(type) && type.getName().startsWith("java.lang."));
    }

    @Override
    public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        return isSimpleType(type);
    }

    @Override
    public Object readFrom(Class<Object> type, Type genericType, Annotation[] annotations, MediaType mediaType,
        MultivaluedMap<String, String> httpHeaders, InputStream entityStream) throws IOException,
        WebApplicationException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // The body is read in full before any parsing and is decoded as UTF-8, whatever charset
        // the media type names.
        entityStream.transferTo(buffer);
        String text = buffer.toString(StandardCharsets.UTF_8.name());
        // Strings are returned untrimmed, so surrounding whitespace survives; only the other types
        // are trimmed below.
        if (String.class.equals(type)) {
            return text;
        }
        text = text.trim();
        if (text.isEmpty()) {
            // An empty body gives null for a wrapper and the default value for a primitive.
            return type.isPrimitive() ? defaultValue(type) : null;
        }
        return parse(type, text);
    }

    /**
     * Branches on the exact class, primitive or wrapper alike. Boolean.valueOf gives false for any
     * text except true in any case, so yes reads as false, while a number such as 12abc raises
     * NumberFormatException and becomes a 400.
     */
    private static Object parse(Class<?> type, String text) {
        try {
            if (type == boolean.class || type == Boolean.class) {
                return Boolean.valueOf(text);
            } else if (type == int.class || type == Integer.class) {
                return Integer.valueOf(text);
            } else if (type == long.class || type == Long.class) {
                return Long.valueOf(text);
            } else if (type == short.class || type == Short.class) {
                return Short.valueOf(text);
            } else if (type == byte.class || type == Byte.class) {
                return Byte.valueOf(text);
            } else if (type == double.class || type == Double.class) {
                return Double.valueOf(text);
            } else if (type == float.class || type == Float.class) {
                return Float.valueOf(text);
            } else if (type == char.class || type == Character.class) {
                // Only the first character is kept, so xy reads as x; the text is never empty here
                // because readFrom handles the empty case first.
                return text.charAt(0);
            }
        } catch (NumberFormatException e) {
            throw new WebApplicationException(e, 400);
        }
        throw new WebApplicationException("unsupported simple type " + type, 400);
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return Boolean.FALSE;
        } else if (type == char.class) {
            return '\0';
        }
        // A numeric primitive gets its zero by parsing 0, which gives 0 for int and 0.0 for
        // double, each in the matching box type.
        return parse(type, "0");
    }

    @Override
    public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        return isSimpleType(type);
    }

    @Override
    public long getSize(Object value, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        // -1 tells the JAX-RS runtime that the length is not known in advance.
        return -1;
    }

    @Override
    public void writeTo(Object value, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType,
        MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream) throws IOException,
        WebApplicationException {
        // 42L is written as 42 and Boolean.TRUE as true, the same text the parse branches read
        // back.
        entityStream.write(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
    }
}
